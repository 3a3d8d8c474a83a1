/*
 * Full-screen activity that creates a WebView at runtime, loads an H5 SDK init page keyed by the
 * user id from the launching intent, and lets page script call back into the app through a
 * JavaScript bridge. onCreate must run in this order: create the static WebView, wrap and size it,
 * read the intent's uid and purchase control, attach settings and clients, and only then load the
 * URL, because loadForURL reads sdkUid. Page script starts payment through loadPayBox, which
 * parses JSON and hands it to paySdk. paySdk forwards the request to GameFreeTopUt only when a uid
 * is present. Because the WebView is a shared static field, onDestroy destroys it and sets it to
 * null.
 */
package com.calnemex.rh.zhijianapplication.cs.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.f1game.sdk.util.PurchaseControl;
import com.calnemex.rh.zhijianapplication.cs.b.PhoneWindowManagerUtils;
import com.calnemex.rh.zhijianapplication.utils.BaseFunction;
import com.calnemex.rh.zhijianapplication.utils.GameFreeTopUt;
import com.calnemex.rh.zhijianapplication.utils.GameLogUt;
import com.calnemex.rh.zhijianapplication.utils.Loge;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class X5CoolWView extends Activity implements View.OnClickListener {
	/**
	 * Set to false after the first onPageFinished, so the post in afterPageFinished happens only
	 * for the first page that finishes loading.
	 */
	private boolean isFirst = true;
	BaseFunction baseFunction;
	Activity mActivity;
	/**
	 * Read by onKeyDown: with "1", a Back press while history exists calls exitExeByH5 instead of
	 * navigating.
	 */
	String loadURLType = "1";
	/**
	 * Fixed at "2" here, so onCreate requests portrait; "1" would select landscape.
	 */
	String screen = "2"; // 屏幕方向：1 横屏
	/**
	 * Static so the layout helpers can reach it; each onCreate replaces it and onDestroy destroys
	 * and clears it, so all instances of this activity share one reference.
	 */
	static WebView pWebView;
	public static String CLOSE_FINAL = "JavaScript:closeIframe();";
	static String appId, channel, channelName;
	static String needLoginBtn = "false";
	static String imageURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		// requestWindowFeature must come before setContentView, which setContentViews calls below;
		// calling it after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if ("1".equals(screen))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏

		// Devices without a usable WebView implementation can fail here with NoClassDefFoundError;
		// the activity then closes before any later step touches the WebView.
		try {
			pWebView = new WebView(mActivity);
		}catch (NoClassDefFoundError e){
			Log.i("test","webview error:"+e.getMessage());
			finish();
			return;
		}
		setContentViews();
		// The uid and purchase control must be read before loadForURL, which puts sdkUid into the
		// URL, and before any payment, which is refused when the uid is empty.
		Intent intent = getIntent();
		if (intent != null) {
			sdkUid = intent.getStringExtra(GameFreeTopUt.KEY_EXTRA_UID);
			sdkPurchaseControl = GameFreeTopUt.getPurchaseControl(this);
		}

		initWebView();
		initYinHuSDK();
		loadForURL();
	}

	private void initYinHuSDK() {
		Log.i("test","main===>oncreate()");
	} 

	/**
	 * Called by submitDataA on the bridge thread; here it discards the role JSON, and subclasses
	 * may override it.
	 */
	protected void sendExtraDatas(String k) {
		return;
	}

	/**
	 * Registered under the name "wst" in initWebView; only methods with the annotation are visible
	 * to page script. Calls arrive on a WebView background thread, so methods that touch UI move
	 * their work to the UI thread with context.runOnUiThread.
	 */
	public class JavascriptInterface {// 供 JS 调用的本地方法

		private Activity context;

		public JavascriptInterface(Activity context) {
			this.context = context;
		}

		/**
		 * Leaves context null, so every method that checks context returns without doing anything.
		 */
		public JavascriptInterface() {
		}

		@android.webkit.JavascriptInterface
		public void back2Game() {// 关闭页面，返回游戏
			if (context == null)
				return;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Calls the outer activity's finish, closing the page and returning to the
					// activity that launched it.
					finish();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void loadPayBox() { // 无参版本，不支持
			if (context == null)
				return;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("test", "---->不支持");
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void loadPayBox(final String payJson) { // 唤起支付，有参数
			if (context == null)
				return;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Expects an object such as
					// {"pay_money":"6","role_id":"r1","server_id":"s2","item_id":"gold60","params":"x"}.
					// optString yields "" for missing keys, so a missing item_id gives productID
					// "1". Malformed JSON is caught and only logged, so no payment starts.
					try {
						Loge.iii("loadPayBox----------->json: " + payJson);
						JSONObject json = new JSONObject(payJson);
						String pay_money = json.optString("pay_money");
						String data_role_id = json.optString("role_id");
						String data_server_id = json.optString("server_id");
						String data_item_id = json.optString("item_id");
						String data_params = json.optString("params");

						Loge.iii("loadPayBox----------->   msg: " + pay_money);
						Loge.iii("loadPayBox----------->   msg: " + data_role_id);
						Loge.iii("loadPayBox----------->   msg: " + data_server_id);
						Loge.iii("loadPayBox----------->   msg: " + data_item_id);
						Loge.iii("loadPayBox----------->   msg: " + data_params);
						String productID = data_item_id;
						if(TextUtils.isEmpty(productID)){
							productID="1";
						}

						// Positions map to paySdk's money, role_id, role_name, serverId,
						// server_name, productName, orderNo, productDesc, productID, quantity and
						// ext. item_id fills the name, order number and description, and quantity
						// is fixed at "1".
						paySdk(pay_money, data_role_id, "", data_server_id, "",
								data_item_id, data_item_id, data_item_id, productID,"1",data_params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void login1go() {
			if (context == null)
				return;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.w("test", "lg...");
					login();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void submitDataA(final String roleJson) { // 游戏角色信息上报
			Log.i("test", "shangbao------->");
			sendExtraDatas(roleJson);
		}

		@android.webkit.JavascriptInterface
		public void closeIframe() {
			Log.i("test", "dinghao------->");
		}
	}

	private void login() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Obtained in onCreate from GameFreeTopUt and handed back to it for purchases, activity
	 * results being forwarded in onActivityResult.
	 */
	protected PurchaseControl sdkPurchaseControl;

	/**
	 * Only productID, sdkUid, serverId, role_id and ext reach GameFreeTopUt.gotoPurchase; the
	 * money, names, order number, description and quantity parameters are not passed on.
	 */
	private void paySdk(final String money, final String role_id, String role_name, final String serverId, String server_name, final String productName, final String orderNo, final String productDesc,
						final String productID,
						final String quantity,
						final String ext) {
		// An empty sdkUid means the launching intent carried no uid, so the purchase is refused
		// and only logged.
		if (!TextUtils.isEmpty(sdkUid))
		{
			GameLogUt.inVss("准备支付");
			GameFreeTopUt.gotoPurchase(sdkPurchaseControl,  productID,  sdkUid,  serverId, role_id,ext);
		}
		else{
			GameLogUt.inVss("取消支付，非法登录");
		}
	}

	/**
	 * Must run after the WebView exists and before loadForURL, so that settings, the bridge and
	 * the clients apply to the first load.
	 */
	private void initWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// setSafeBrowsingEnabled exists only from API 26, hence the version guard.
			pWebView.getSettings().setSafeBrowsingEnabled(false);
		}
		pWebView.setBackgroundColor(Color.WHITE);
		pWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
		pWebView.getSettings().setJavaScriptEnabled(true);
		pWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		pWebView.getSettings().setTextZoom(100);
		pWebView.getSettings().setLoadWithOverviewMode(true);
		pWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		pWebView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		pWebView.getSettings().setDomStorageEnabled(true);
		// 启用插件支持
		pWebView.getSettings().setPluginState(PluginState.ON);
		pWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
		pWebView.getSettings().setUseWideViewPort(true);
		pWebView.getSettings().setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提
		pWebView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件
		pWebView.getSettings().setDisplayZoomControls(false); // 隐藏原生的缩放控件
		pWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		pWebView.getSettings().supportMultipleWindows(); // 多窗口

		pWebView.getSettings().setAllowFileAccess(true);
		pWebView.getSettings().setNeedInitialFocus(true);
		pWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		pWebView.getSettings().setLoadsImagesAutomatically(true);
		// Lets page audio and video start without a tap.
		pWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);// 自动播放问题
		pWebView.setVerticalScrollBarEnabled(false);
		pWebView.setHorizontalScrollBarEnabled(false);
		pWebView.setFocusable(true);
		// Downloads are handed to the system with ACTION_VIEW; if no app can handle the URL,
		// startActivity throws and the error is only logged.
		pWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					Log.e("test", e.getMessage());
				}
			}
		});
		pWebView.addJavascriptInterface(new JavascriptInterface(mActivity), "wst");// 添加JS监听
		// Maps density to default zoom: hdpi gives FAR, mdpi gives MEDIUM, and every other
		// density, including xhdpi and above, gives CLOSE.
		int densityDpi = getResources().getDisplayMetrics().densityDpi; // 按屏幕密度设置默认缩放
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			pWebView.getSettings().setDefaultZoom(ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			pWebView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
		} else {
			pWebView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
		}

		// Created here for the clients' loading dialog; onDestroy clears it, which is why the
		// timer task checks for null.
		baseFunction = new BaseFunction();

		pWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, "请先安装微信后再支付！", Toast.LENGTH_LONG).show();
						finish();
					}
				} else if (url.startsWith("alipays://platformapi")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, "请先安装支付宝后再支付！", Toast.LENGTH_LONG).show();
						finish();
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					baseFunction.hideProgressDialog(mActivity);
					afterPageFinished();
				} catch (Exception e) {
					Loge.eee(e.getMessage());
				}
			}

			private void afterPageFinished() {
				if (isFirst) {
					pWebView.post(new Runnable() {
						@Override
						public void run() {
						}
					});
					isFirst = false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					super.onPageStarted(view, url, favicon);
					baseFunction.showProgressDialog(mActivity, "努力加载中…");
					// Backup that hides the dialog after 4000 ms even if onPageFinished never
					// arrives. It runs on the Timer's own thread, and each page start creates a
					// new Timer.
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							if (baseFunction != null)
								baseFunction.hideProgressDialog(mActivity);
						}
					};
					new Timer().schedule(timerTask, 4000);
				} catch (Exception e) {
					Loge.eee(e.getMessage() + " -");
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				try {
					if (baseFunction != null)
						baseFunction.hideProgressDialog(mActivity);
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					String ret = "A generic error occurred";
					switch (error.getPrimaryError()) {
						case SslError.SSL_UNTRUSTED:
							ret = "The certificate authority is not trusted.";
							break;
						case SslError.SSL_EXPIRED:
							ret = "The certificate has expired.";
							break;
						case SslError.SSL_IDMISMATCH:
							ret = "The certificate Hostname mismatch.";
							break;
						case SslError.SSL_NOTYETVALID:
							ret = "The certificate is not yet valid.";
							break;
						case SslError.SSL_DATE_INVALID:
							ret = "The date of the certificate is invalid";
							break;
					}
					builder.setTitle("SSL Certificate Error");
					builder.setMessage(ret);
					builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("test", "ssl error, not loaded");
							handler.cancel();
						}
					});
					builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.setCancelable(false);
					final AlertDialog dialog = builder.create();
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pWebView.setWebChromeClient(webChromeClient);
	}

	private static String er = "http://demo.example";

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setMessage(message).setPositiveButton("确定", null);
			b.setCancelable(false);
			AlertDialog d = b.create();
			d.show();
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Loge.iii("onReceivedTitle:" + title);
		}
	};

	/**
	 * Holds the last URL that loadForURL passed to loadUrl.
	 */
	String urlFinally = "";
	String sdkUid = "";

	private void loadForURL() {
		try {
			// An empty uid falls back to user_id=1; otherwise the uid is appended as given without
			// URL encoding, so uid "abc" yields user_id=abc.
			if (TextUtils.isEmpty(sdkUid)) {
				urlFinally="https://h5sdk.example/api/h5sdk/init/106/comf1gamexkm?type=1&user_id=1";
				pWebView.loadUrl(urlFinally);
			} else {
				urlFinally="https://h5sdk.example/api/h5sdk/init/106/comf1gamexkm?type=1&user_id="+sdkUid;
				pWebView.loadUrl(urlFinally);
			}
		} catch (Exception e) {
			Loge.eee("" + e.getMessage());
			Toast.makeText(getApplicationContext(), "提示：出错,请及时联系相关客服人员", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so the purchase flow started by gotoPurchase can receive its
		// outcome.
		GameFreeTopUt.onActivityResult(sdkPurchaseControl, requestCode, resultCode, data);
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Guarded because onCreate may finish early when the WebView fails to construct.
		// baseFunction is cleared before the WebView is destroyed, so a pending timer task's null
		// check then skips the dialog.
		if (pWebView != null) {
			baseFunction.hideProgressDialog(mActivity);
			baseFunction = null;
			pWebView.destroy();
			pWebView = null;
		}
		GameFreeTopUt.onDestroyService(this);
		super.onDestroy();
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private long exitTime = 0;

	/**
	 * Two calls within 2000 ms exit. For example, calls at t=0 and t=1500 finish the activity and
	 * end the process, while calls at t=0 and t=2500 only show the toast again.
	 */
	public void exitApp() {
		if (System.currentTimeMillis() - exitTime >= 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history present, Back always returns true from this branch; when loadURLType is "1"
		// it calls exitExeByH5 and the page does not navigate back.
		if (pWebView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				Log.i("test", "关闭返回");
				Log.i("test", "关闭返回" + loadURLType.trim());
				if (loadURLType.trim().equals("1")) {
					Log.i("test", "关闭返回1");
					exitExeByH5();
				} else {
					Log.i("test", "关闭返回2");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		if ((pWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			try {
				Log.i("test", "返回上一层");
				pWebView.goBack();
			} catch (Exception e) {
				Loge.eee("" + e.getMessage());
			}
			return true;
		}
		// Without WebView history, Back falls through to the default handling, which finishes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i("test", "=>APK permission result........");
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	public void exitExeByH5() {
		Log.i("test", "退出");
	}

	private void setContentViews() {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		// FILL_PARENT is the older name of MATCH_PARENT, so the layout fills the window.
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(X5CoolWView.pWebView);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
		// Must follow addView, because the WebView's getLayoutParams is null until it is placed in
		// a layout.
		editWebViewHeight();
	}

	/**
	 * Replaces the WebView height with the window height from PhoneWindowManagerUtils and keeps
	 * the width from the existing layout params.
	 */
	private void editWebViewHeight() {
		final PhoneWindowManagerUtils utils = PhoneWindowManagerUtils.getInstance(mActivity);
		int height = utils.getWindowHeight();
		ViewGroup.LayoutParams lp = pWebView.getLayoutParams();
		lp.height = height;
		pWebView.setLayoutParams(lp);
	}
}
