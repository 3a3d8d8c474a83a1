/*
 * Static helpers around the f1game SDK that start and stop its CheckService, launch the F1Main
 * login screen for a result, read the returned uid, create a PurchaseControl and start a purchase.
 * Login runs as onCreateLogin, then the caller forwards its result to the three-argument
 * onActivityResult, then goLoginOnSuc carries the uid to the next screen. Purchase results must be
 * passed to the four-argument onActivityResult so the PurchaseControl made here can handle them.
 * Each step logs through GameLogUt.
 */
package com.calnemex.rh.zhijianapplication.utils;

import android.app.Activity;
import android.content.Intent;

import com.f1game.sdk.F1Main;
import com.f1game.sdk.util.CheckService;
import com.f1game.sdk.util.PurchaseControl;

public class GameFreeTopUt {

    /**
     * Request code that onActivityResult matches to recognise the login result, so both must stay
     * the same value.
     */
    public static final int GET_UID_REQUESTCODE = 66;
    /**
     * Extra key under which goLoginOnSuc hands the uid to the target screen.
     */
    public static final String KEY_EXTRA_UID = "GOOGLE_UID";


    /**
     * 开启游戏服务
     */
    public static void onCreateService(Activity activity) {
        GameLogUt.inVss("开启游戏的服务");
        activity.startService(new Intent(activity, CheckService.class));
    }

    /**
     * 关闭游戏服务
     */
    public static void onDestroyService(Activity activity) {
        GameLogUt.inVss("结束游戏的服务");
        activity.stopService(new Intent(activity, CheckService.class));
    }

    /**
     * 开始登录
     */
    public static void onCreateLogin(Activity activity) {
        GameLogUt.inVss("开始登录");
        Intent intent = new Intent();
        intent.setClass(activity, F1Main.class);
        activity.startActivityForResult(intent, GET_UID_REQUESTCODE);
    }

    /**
     * 登录回来，返回登录状态
     */
    public static String onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, requestCode 66 with RESULT_OK reads the "uid" extra; any other request code
        // or result gives an empty string, so a cancelled login and another screen's result look
        // alike.
        if (requestCode == GET_UID_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            String uid = data.getExtras().getString("uid");
            GameLogUt.inVss("登录回来，获取UID：" + uid);
            return uid;
        } else {
            GameLogUt.inVss("登录回来，获取UID失败：");
            return "";
        }
    }

    /**
     * 支付回来，该方法接收
     */
    public static void onActivityResult(PurchaseControl mPurchaseControl, int requestCode, int resultCode, Intent data) {
        GameLogUt.inVss("支付getHasActivityResult()");
        mPurchaseControl.getHasActivityResult(requestCode, resultCode, data);
    }


    /**
     * 实例化支付
     */
    public static PurchaseControl getPurchaseControl(Activity activity) {
        return new PurchaseControl(activity);
    }

    /**
     * 去支付
     */
    public static void gotoPurchase(PurchaseControl xPurchaseControl, String productID, String uid, String serverID, String roleID, String ext) {
        GameLogUt.inVss("支付信息：商品ID " + productID);
        GameLogUt.inVss("支付信息：UID " + uid);
        GameLogUt.inVss("支付信息：seID " + serverID);
        GameLogUt.inVss("支付信息：roID " + roleID);
        GameLogUt.inVss("支付信息：ext " + ext);
        xPurchaseControl.PurchaseFlow(productID, uid, serverID, roleID, ext);
    }


    /**
     * 登录完成，跳转到目标页面并带上UID
     * FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK 清除原有任务栈
     *
     * @param activity
     * @param toAct
     * @param sdkUids
     */
    public static void goLoginOnSuc(Activity activity, Class toAct, String sdkUids) {
        Intent intent = new Intent();
        // The target starts as the root of a fresh task, so back does not return to the login
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(GameFreeTopUt.KEY_EXTRA_UID, sdkUids);
        intent.setClass(activity, toAct);
        activity.startActivity(intent);
    }


}
