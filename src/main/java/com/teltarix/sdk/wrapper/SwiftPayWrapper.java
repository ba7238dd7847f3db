/*
 * Runs a web payment inside the host activity: it shows the page from the intent's pay_url in a
 * WebView and reduces the outcome to one result code (0 paid, 1 failed, 2 cancelled), which
 * notifyPayResult sends back before finishing the activity. A weixin: link is handed to an
 * external app. A whalepay: link starts a server-side order query. The injected doCallback script
 * and the back-button dialog can only cancel. Success is reported only after PayRequestImpl's
 * query returns SUCCESS; the query is retried with growing delays while the server answers -1 or
 * nothing. Dialog work is posted to a main-looper Handler because JavaScript bridge calls run off
 * the main thread.
 */
package com.teltarix.sdk.wrapper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltarix.sdk.dlg.CancelPayDialog;
import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.http.Response;
import com.teltarix.sdk.request.IPayRequest;
import com.teltarix.sdk.request.PayRequestImpl;
import com.teltarix.sdk.utils.Log;
import com.teltarix.sdk.utils.Utils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwiftPayWrapper extends ActivityWrapper {
	
	/**
	 * Injected after every page load; it defines doCallback, which the page may call to report a
	 * cancel (code 2) through the swiftpay bridge, and it swallows the error if the bridge is
	 * absent.
	 */
	private static final String JS_PAY_CANCEL = "function doCallback() {"
			+ "     try {"
			+ "         swiftpay.notifyWebPayResult(2, '支付取消');"
			+ "     } catch(e) {"
			+ "     }"
			+ "}";
	
	private IPayRequest mPayRequest = null;

	private WebView mWebView;
	private Handler mHandler = null;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * appId and channel come from the intent extras and are sent with every order query; either is
	 * null if its extra is missing.
	 */
	private String appId;
	private String channel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String url = getPayUrl();
		Log.d("moyoisdk", "url : " + url);
		if (TextUtils.isEmpty(url)) {
			// Returns before the Handler is created; dismissProgress relies on that null to skip
			// posting.
			notifyPayResult(1, getActivity().getString(Utils.getStringId(getActivity(), "jy_url_not_found")));
			return ;
		}
		
		fetchParams();
		mHandler = new Handler(Looper.getMainLooper());
		mPayRequest = new PayRequestImpl(getActivity());
		
		mWebView = new WebView(getActivity());
		getActivity().setContentView(mWebView);
		// Exposes this object to page scripts as swiftpay; only notifyWebPayResult is annotated,
		// so it is the only method they can call.
		mWebView.addJavascriptInterface(this, "swiftpay");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("moyoisdk", "url : " + url);
				boolean result = true;
				// A weixin: link is handed to whatever app handles it. If none starts, the default
				// handling is called but its value is ignored, so the WebView still does not load
				// the link.
				if (url.startsWith("weixin:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);     
					intent.setData(Uri.parse(url));
					try {
						getActivity().startActivity(intent);
					} catch (Exception e) {
						super.shouldOverrideUrlLoading(view, url);
					}
				} else if (url.startsWith("whalepay:")) {
					querySwiftPayResult(url, parseQuery(url));
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("moyoisdk", "url : " + url);
				// Runs for every finished page, including the about:blank loaded when a query
				// starts.
				mWebView.loadUrl("javascript:" + JS_PAY_CANCEL);
			}
		});
		mWebView.loadUrl(url);
	}
	
	/**
	 * Returns null when the extra is absent, and onCreate then reports failure code 1.
	 */
	private String getPayUrl() {
		String url = null;
		try {
			url = getActivity().getIntent().getStringExtra("pay_url");
		} catch (Exception e) {}
		return url;
	}
	
	private void fetchParams() {
		try {
			appId = getActivity().getIntent().getStringExtra("appid");
			channel = getActivity().getIntent().getStringExtra("channel");
		} catch (Exception e) {}
	}
	 
	@JavascriptInterface  
	public void notifyWebPayResult(int code, String desc) {
		// Any page can call this, so it may end the pay but not report success; a paid order is
		// reported only by the server's answer to querySwiftPayResult.
		if (code != 0) {
			notifyPayResult(code, desc);
		}
	}
	
	private void notifyPayResult(int code, String desc) {
		Utils.sendPayResult(getActivity(), code, desc, getCallbackAction());
		dismissProgress();
		getActivity().finish();
	}
	
	private void showProgress(final String desc) {
		// Posted so the dialog is created on the main thread even when this is called from the
		// JavaScript bridge.
		mHandler.post(new Runnable() {
						
			@Override
			public void run() {
				mProgressDialog = ProgressDialog.show(getActivity(),
						null, desc);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
		});
	}

	private void dismissProgress() {
		// No handler yet means no progress dialog was ever shown
		if (mHandler == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}
	
	/**
	 * Splits the query into key=value pairs, keeping only pairs with exactly one '='; URI decodes
	 * percent escapes first. A link with no query makes getQuery return null, the split throws,
	 * and null is returned, which querySwiftPayResult reports as failure code 1. A URL that URI
	 * cannot parse also gives null.
	 */
	private Map<String,String> parseQuery(String url) {
		Map<String,String> map = null;
		try {
			URI uri = new URI(url);
			final String query = uri.getQuery();
			final String[] args = query.split("&");
			map = new HashMap<String, String>();
			for (String arg : args) {
				if (arg == null) {
					continue;
				}
				final String [] tmp = arg.split("=");
				if (tmp == null || tmp.length != 2) {
					continue;
				}
				map.put(tmp[0], tmp[1]);
			}
		} catch (Exception e) {
		}
		
		return map;
	}
	
	private void querySwiftPayResult(String url, Map<String, String> params) {
		showProgress(getActivity().getString(Utils.getStringId(getActivity(), "jy_querying_pay_result")));
		// Clears the payment page so it can no longer be used while the order is queried.
		mWebView.loadUrl("about:blank");
		String orderId = null;
		if (params != null && params.containsKey("order_id")) {
			orderId = params.get("order_id");
		}
		Log.d("moyoisdk", "orderId : " + orderId);
		if (TextUtils.isEmpty(orderId)) {
			notifyPayResult(1, "无法获取订单号");
		} else {
			// The first query runs at once, as attempt 0.
			retryQueryPayResultDelay(orderId, 0, 0);
		}
	}
	
	private void retryQueryPayResultDelay(final String orderId, final int times, long delay) {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				queryOrderResultRetry(orderId, times);
			}
		}, delay);
	}
	
	private void queryOrderResultRetry(final String orderId, final int times) {
		Log.d("moyoisdk", "times : " + times);
		// Attempts 0 to 3 query the server, and each retry waits 1000 ms longer than the last.
		// Ignoring response time, unanswered queries run at 0, 1, 3 and 6 seconds, and the call at
		// 10 seconds reports failure without querying.
		if (times > 3) {
			notifyPayResult(1, getActivity().getString(Utils.getStringId(getActivity(), "jy_unicon_activity_pay_fail")));
		} else {
			mPayRequest.querySwiftPayResult(channel, orderId, appId, new ResponseCallback<JSONObject>() {
				
				@Override
				public void onCallback(Response<JSONObject> response) {
					Log.d("moyoisdk", "response : " + response);
					// A null response or code -1 counts as not yet known and is retried; any other
					// code is final, and only SUCCESS counts as paid.
					if (response == null || "-1".equals(response.getCode())) {
						retryQueryPayResultDelay(orderId, times+1, (times+1)*1000);
					} else {
						if ("SUCCESS".equals(response.getCode())) {
							notifyPayResult(0, getActivity().getString(Utils.getStringId(getActivity(), "jy_unicon_activity_pay_success")));
						} else {
							notifyPayResult(1, getActivity().getString(Utils.getStringId(getActivity(), "jy_unicon_activity_pay_fail")));
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		if (mWebView != null) {
			// Tears the WebView down before the wrapped activity is destroyed; nulling the field
			// makes a second call do nothing.
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onBackPressed() {
		// Back never leaves directly; the payment ends only if OK is pressed in the dialog, which
		// reports cancel code 2.
		showCancelPayDialog();
		return true ;
	}
	
	private void showCancelPayDialog() {
		CancelPayDialog cancelPayDialog = new CancelPayDialog(getActivity());
		cancelPayDialog.setOnOkClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				notifyPayResult(2, getActivity().getString(Utils.getStringId(getActivity(), "jy_cancel_pay")));
			}
		});
		cancelPayDialog.show();
	}
}
