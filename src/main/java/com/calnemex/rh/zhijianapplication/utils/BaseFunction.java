/*
 * Shows and hides an indeterminate, cancelable progress dialog and builds an exit-confirmation
 * alert dialog. One ProgressDialog is created on the first show call and then reused, so it stays
 * bound to the Activity from that first call; later calls only change its message and show it
 * again. The hide methods cancel and then dismiss that same dialog, and do nothing before any
 * show. Exceptions in these show and hide steps are swallowed.
 */
package com.calnemex.rh.zhijianapplication.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class BaseFunction {


    //加运行提示
    private ProgressDialog progressDialog = null;

    public BaseFunction baseFunction;

    /**
     * 显示加载信息
     */
    public void showProgressDialog(Activity context, String message) {
        // A null Activity returns before any dialog is created or shown.
        if (context == null) {
            return;
        }
        try {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(context);
            }
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setMessage(message);
            this.progressDialog.setOnCancelListener(new CancelDid());
            this.progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The Activity argument is not used, so this behaves like the no-argument version below.
     */
    public void hideProgressDialog(Activity context) {
        try {
            if (this.progressDialog == null) {
                return;
            }
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void hideProgressDialog() {
        try {
            if (this.progressDialog == null) {
                return;
            }
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Cancel listener attached on each show; its onCancel body is empty, so a back-press cancel
     * only closes the dialog.
     */
    class CancelDid implements android.content.DialogInterface.OnCancelListener {
        CancelDid() {
        }

        public void onCancel(DialogInterface dialogInterface) {
        }
    }
    //加运行提示  END




    //显示讯息对话框 加监听事件

    /**
     * 显示讯息对话框 加监听事件
     */
    public void showAlertDialog(Activity context, DialogInterface.OnClickListener cancelOncliClickListener, DialogInterface.OnClickListener neutralOncliClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("退出确认");
        builder.setMessage("主公，现在还早，要不要再玩一会？");
        builder.setCancelable(true);
        // The caller's listeners handle the positive (stay) and neutral (exit) buttons; no
        // negative button is set.
        builder.setPositiveButton("好吧，再玩一会", cancelOncliClickListener);
        builder.setNeutralButton("不要，我要退出", neutralOncliClickListener);
        builder.show();

    }


    /**
     * Same dialog, but the positive button gets an empty listener, so pressing it just closes the
     * dialog and only the exit choice reaches the caller.
     */
    public void showAlertDialog(Activity context, DialogInterface.OnClickListener neutralOncliClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("退出确认");
        builder.setMessage("主公，现在还早，要不要再玩一会？");
        builder.setCancelable(true);
        builder.setPositiveButton("好吧，再玩一会", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("不要，我要退出", neutralOncliClickListener);
        builder.show();

    }
    //显示讯息对话框 加监听事件  END


}
