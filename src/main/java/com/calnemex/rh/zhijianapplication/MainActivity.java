/*
 * Launcher screen: onCreate starts the game service and then the sign-in screen through
 * GameFreeTopUt. When sign-in returns, the uid taken from its result opens the game page
 * X5CoolWView, and this activity finishes.
 */
package com.calnemex.rh.zhijianapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnemex.rh.zhijianapplication.cs.a.X5CoolWView;
import com.calnemex.rh.zhijianapplication.utils.GameFreeTopUt;

/**
 * 启动页：开启游戏服务并登录，登录回来后带上UID打开游戏页面
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameFreeTopUt.onCreateService(this);
        GameFreeTopUt.onCreateLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String uid = GameFreeTopUt.onActivityResult(requestCode, resultCode, data);
        // StartTest checks that this runs on a cancelled sign-in too, where the page loads with
        // user_id=1, and that the page starts with NEW_TASK|CLEAR_TASK as its only flags.
        GameFreeTopUt.goLoginOnSuc(this, X5CoolWView.class, uid);
        finish();
    }
}
