// Stand-in for the F1 game SDK's sign-in screen (com.f1game.sdk), which no registry serves:
// no password and no server; the typed user id comes back as the extra "uid".
package com.f1game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class F1Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText uidText = new EditText(this);
        uidText.setHint("uid");
        Button loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("uid", uidText.getText().toString()));
                finish();
            }
        });
        layout.addView(uidText);
        layout.addView(loginButton);
        setContentView(layout);
    }
}
