// Stand-in for the F1 game SDK's billing (com.f1game.sdk.util), which no registry serves:
// it logs each order and answers unpaid; it takes no money and opens no screen.
package com.f1game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class PurchaseControl {
    private static final String TAG = "PurchaseControl";
    private Activity activity;

    public PurchaseControl(Activity activity) {
        this.activity = activity;
    }

    public void PurchaseFlow(String productID, String uid, String serverID, String roleID, String ext) {
        Log.i(TAG, "PurchaseFlow productID=" + productID + " uid=" + uid + " serverID=" + serverID
                + " roleID=" + roleID + " ext=" + ext + ": unpaid");
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }

    public boolean getHasActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "getHasActivityResult requestCode=" + requestCode + ": not handled");
        return false;
    }
}
