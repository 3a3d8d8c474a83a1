/*
 * Robolectric tests of the game page X5CoolWView, opened directly with a uid extra instead of
 * through sign-in; @Before gives every test a fresh page for "u1". The fixture takes the page's
 * static pWebView, its WebViewClient and the JavaScript bridge registered as "wst", and calls them
 * directly. Results are read from Robolectric shadows: started activities, toasts, dialogs and the
 * log tag PurchaseControl, under which billing logs each order. calls records callback names in
 * order, so a test can tell which listener or handler method ran.
 */
package com.calnemex.rh.zhijianapplication.cs.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.calnemex.rh.zhijianapplication.cs.b.PhoneWindowManagerUtils;
import com.calnemex.rh.zhijianapplication.utils.BaseFunction;
import com.calnemex.rh.zhijianapplication.utils.GameFreeTopUt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
    private X5CoolWView page;
    private ShadowWebView web;
    private WebViewClient client;
    private X5CoolWView.JavascriptInterface wst;
    private final List<String> calls = new ArrayList<String>();

    private void open(String uid) {
        page = Robolectric.buildActivity(X5CoolWView.class, new Intent().putExtra(GameFreeTopUt.KEY_EXTRA_UID, uid)).setup().get();
        // pWebView is static, so it always refers to the WebView of the page opened last;
        // open(null) in a test moves these fields to the new page.
        web = shadowOf(X5CoolWView.pWebView);
        client = web.getWebViewClient();
        // "wst" is the name the page exposes to JavaScript. Casting to the page's inner class lets
        // tests call the hooks as plain Java.
        wst = (X5CoolWView.JavascriptInterface) web.getJavascriptInterface("wst");
    }

    @Before
    public void openAsUser() {
        open("u1");
    }

    /**
     * Joins every message logged under PurchaseControl, one per line, so contains matches any
     * order logged earlier in the same test.
     */
    private String purchases() {
        StringBuilder orders = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PurchaseControl")) {
            orders.append(item.msg).append('\n');
        }
        return orders.toString();
    }

    /**
     * Builds a listener that appends its name to calls, so a test can see which dialog button
     * reached which listener, and in what order.
     */
    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(name);
            }
        };
    }

    private Intent nextStarted() {
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Idling the main looper runs the work a button click posts, such as the listener call, before
     * the test asserts.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a whole press, down then up, so the page gets the back key whichever half it acts on.
     */
    private void pressBack() {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void gamePageIsFullScreenPortraitAndWindowTall() {
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        Display display = page.getWindowManager().getDefaultDisplay();
        // The WebView's layout height must equal the display height, and PhoneWindowManagerUtils
        // must report the display width.
        assertEquals(display.getHeight(), X5CoolWView.pWebView.getLayoutParams().height);
        assertEquals(display.getWidth(), PhoneWindowManagerUtils.getInstance(page).getWindowWidth());
    }

    @Test
    public void payBoxHandsOrderToBillingWhichAnswersUnpaid() {
        // JSON keys map to billing arguments: item_id becomes productID, server_id becomes
        // serverID, role_id becomes roleID and params becomes ext. The uid comes from the page's
        // intent extra, and pay_money is not logged.
        wst.loadPayBox("{\"pay_money\":\"6\",\"role_id\":\"r3\",\"server_id\":\"s2\",\"item_id\":\"7\",\"params\":\"p4\"}");
        assertTrue(purchases().contains("productID=7 uid=u1 serverID=s2 roleID=r3 ext=p4: unpaid"));
        // An empty item_id is sent as productID=1.
        wst.loadPayBox("{\"role_id\":\"r3\",\"server_id\":\"s2\",\"item_id\":\"\"}");
        assertTrue(purchases().contains("productID=1 uid=u1"));
    }

    @Test
    public void payBoxMakesNoPurchaseWithoutUidOrValidJson() {
        // Malformed JSON, a call with no argument, and a page opened without a uid must all give
        // no billing log at all.
        wst.loadPayBox("{not json");
        wst.loadPayBox();
        open(null);
        wst.loadPayBox("{\"item_id\":\"7\"}");
        assertEquals("", purchases());
    }

    @Test
    public void activityResultGoesToBilling() {
        // The page must pass its activity results on to billing's getHasActivityResult.
        page.onActivityResult(5, Activity.RESULT_OK, null);
        assertTrue(purchases().contains("getHasActivityResult requestCode=5"));
    }

    @Test
    public void back2GameClosesPageWhileLogOnlyHooksLeaveIt() {
        // login1go, submitDataA and closeIframe neither close the page nor start an activity; only
        // back2Game finishes it.
        wst.login1go();
        wst.submitDataA("{\"role_id\":\"r3\"}");
        wst.closeIframe();
        assertFalse(page.isFinishing());
        assertEquals(null, nextStarted());
        wst.back2Game();
        assertTrue(page.isFinishing());
    }

    @Test
    public void paymentLinksOpenOutsideAppsAndOtherLinksLoadInPage() {
        client.shouldOverrideUrlLoading(X5CoolWView.pWebView, "weixin://wap/pay?x=1");
        assertEquals("weixin://wap/pay?x=1", nextStarted().getDataString());
        client.shouldOverrideUrlLoading(X5CoolWView.pWebView, "alipays://platformapi/startApp");
        Intent alipay = nextStarted();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("alipays://platformapi/startApp", alipay.getDataString());
        client.shouldOverrideUrlLoading(X5CoolWView.pWebView, "https://h5sdk.example/next");
        assertEquals("https://h5sdk.example/next", web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void paymentLinkWithoutItsAppToastsAndClosesPage() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent, as when the payment app is not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(X5CoolWView.pWebView, "weixin://wap/pay?x=1");
        assertEquals("请先安装微信后再支付！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The page is already finishing, yet an Alipay link still toasts its own message.
        client.shouldOverrideUrlLoading(X5CoolWView.pWebView, "alipays://platformapi/startApp");
        assertEquals("请先安装支付宝后再支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogShowsWhilePageLoads() {
        // onPageStarted must show a loading AlertDialog, and onPageFinished must dismiss it.
        client.onPageStarted(X5CoolWView.pWebView, "https://h5sdk.example/", null);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        assertEquals("努力加载中…", shadowOf(loading).getMessage().toString());
        client.onPageFinished(X5CoolWView.pWebView, "https://h5sdk.example/");
        assertFalse(loading.isShowing());
    }

    /**
     * Reports an SslError of the given kind, checks the dialog's title and reason text, then
     * clicks the given button. The last handler call must be cancel, so neither button lets the
     * load proceed.
     */
    private void sslErrorIsCancelled(int kind, String reason, int button) {
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        SslError error = new SslError(kind, new SslCertificate("a", "b", "c", "d"), "https://h5sdk.example/");
        client.onReceivedSslError(X5CoolWView.pWebView, handler, error);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SSL Certificate Error", shadowOf(dialog).getTitle().toString());
        assertEquals(reason, shadowOf(dialog).getMessage().toString());
        click(dialog, button);
        assertEquals("cancel", calls.get(calls.size() - 1));
    }

    @Test
    public void sslErrorDialogGivesReasonAndBothButtonsCancel() {
        // Each error kind is tried with a different button, which covers both buttons.
        sslErrorIsCancelled(SslError.SSL_EXPIRED, "The certificate has expired.", DialogInterface.BUTTON_POSITIVE);
        sslErrorIsCancelled(SslError.SSL_UNTRUSTED, "The certificate authority is not trusted.", DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void javascriptAlertShowsAndIsConfirmed() {
        // The receiver records "complete" when the JsResult is confirmed or cancelled.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                calls.add("complete");
            }
        });
        // onJsAlert returns true, so the page handles the alert itself; the result is confirmed at
        // once, before any button is clicked.
        assertTrue(web.getWebChromeClient().onJsAlert(X5CoolWView.pWebView, "https://h5sdk.example/", "hi", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hi", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(result.getResult());
        assertEquals("complete", calls.get(0));
    }

    @Test
    public void downloadOpensViewIntent() {
        // The download listener opens the file URL with ACTION_VIEW and ignores the other
        // arguments as far as the test checks.
        web.getDownloadListener().onDownloadStart("https://h5sdk.example/a.apk", "ua", "", "application/octet-stream", 1);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5sdk.example/a.apk", view.getDataString());
    }

    @Test
    public void backKeyStaysWithHistoryAndClosesWithout() {
        // setCanGoBack on the shadow sets what canGoBack reports. With history, Back stays on the
        // page; without it, Back finishes the page.
        web.setCanGoBack(true);
        pressBack();
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        pressBack();
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitDialogsCallTheirListeners() {
        // With two listeners, the positive button calls the first and the neutral button the
        // second. With one listener, only the neutral button calls it, and the positive button
        // calls nothing, as the final list shows.
        BaseFunction baseFunction = new BaseFunction();
        baseFunction.showAlertDialog(page, record("stay"), record("quit"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        baseFunction.showAlertDialog(page, record("quit only"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("[stay, quit, quit only]", calls.toString());
    }

    @Test
    public void progressHidesAndFirstExitPressOnlyWarns() {
        BaseFunction baseFunction = new BaseFunction();
        // The progress dialog is found as the latest Dialog, and hideProgressDialog must dismiss
        // it.
        baseFunction.showProgressDialog(page, "wait");
        Dialog loading = ShadowDialog.getLatestDialog();
        baseFunction.hideProgressDialog();
        assertFalse(loading.isShowing());
        // A first exitApp only shows the warning toast and leaves the page open.
        page.exitApp();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
