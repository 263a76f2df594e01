/*
 * Banner adapter that fetches its ad through an HTTP API. handle resolves the activity, scheduler
 * and config center, accepts only ad type 2, and starts a timeout. It then sizes a 320 by 50
 * banner, records a user-agent string, and schedules ApiRequestRunnable. Static helpers fill
 * adData from JSON, build the banner WebView and pass results on. All results go through
 * notifyResult, which reports only once because it clears the listener. Clicks pass through
 * reportClick, which counts every click but sends the event request only once.
 */
package cn.edu.allevio.gkzs.adp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.av.GkzsWebView;
import cn.edu.allevio.gkzs.controller.AdapterRegistry;
import cn.edu.allevio.gkzs.controller.GkzsCore;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.ApiAd;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.GkzsScheduler;
import cn.edu.allevio.gkzs.util.GkzsScreenCalc;
import cn.edu.allevio.gkzs.util.L;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class APIAdapter extends GkzsAdapter {

	public APIAdapter(GkzsConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * Set in handle. notifyResult reports nothing while this is null or the activity is finishing.
	 */
	Activity activity;
	String version = "1.0.1";

	@Override
	public void clearCache() {
		super.clearCache();
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "API Finished");
		adsMogoCoreListener = null;
	}

	/**
	 * Pixel size of the banner, converted in handle from 320 by 50 using the screen density. It is
	 * passed to the listener on success.
	 */
	private double bannerWidth, bannerHeight, density;

	/**
	 * Each missing dependency causes a return without notifying the listener and before any timer
	 * starts.
	 */
	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}

		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}

		activity = activityReference.get();
		if (activity == null) {
			return;
		}

		GkzsScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}

		configCenter = configInterface.getGkzsConfigCenter();
		if (configCenter == null) {
			return;
		}

		// Only ad type 2 is served here; any other type fails immediately.
		if (configCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}

		// The timeout budget is 8000 more than TIMEOUT_TIME.
		startTimer(APIAdapter.TIMEOUT_TIME + 8000);
		density = GkzsScreenCalc.getDensity(activity);
		bannerHeight = GkzsScreenCalc.convertToScreenPixels(50, density);
		bannerWidth = GkzsScreenCalc.convertToScreenPixels(320, density);
		configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

		// The WebView is created only to read its default user-agent string into the static
		// userAgent, then dropped.
		userAgentWebView = new WebView(activity);
		userAgent = activity == null ? "" : userAgentWebView.getSettings()
				.getUserAgentString();
		userAgentWebView = null;

		// a true result is treated as a failed request
		if (scheduler.schedule(new ApiRequestRunnable(this, this, getRation()), 0L, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		// Finishing the page load counts as a click.
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "API time out");
		// Reports failure with the current webView, which is still null if no HTML has been
		// loaded.
		notifyResult(false, webView);
	}

	/**
	 * Shuts down the timer first so a later timeout cannot report again. The listener is nulled
	 * only inside the activity check, so after a result is delivered, later calls reach no
	 * listener. For example, a success followed by a timeout reports just the success.
	 */
	private void notifyResult(boolean result, ViewGroup webView) {
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (result == false) {
					adsMogoCoreListener.requestAdFail(webView);
				} else {
					adsMogoCoreListener.requestAdSuccess(webView,
							NETWORK_TYPE_API, (int) bannerWidth,
							(int) bannerHeight);
				}
			}
			adsMogoCoreListener = null;
		}

	}

	WebView webView;
	/**
	 * Static, so it is shared by every adapter instance.
	 */
	private static WebView userAgentWebView;
	/**
	 * Static and rewritten on every handle, so the last captured user agent is what all instances
	 * use.
	 */
	static String userAgent = "";
	ApiAd adData;

	static String adUrl = "http://api.adsmogo.net/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";
	/**
	 * Single-threaded pool shared by all instances; it runs the click event reports.
	 */
	public static final ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(1);
	String sessionId;
	GkzsConfigCenter configCenter;
	GkzsConfigInterface configInterface;
	/**
	 * Keeps the click event to at most one per adapter instance.
	 */
	private boolean eventSent = false;
	static String eventUrl = "http://api.adsmogo.net/Event.mh?type=%s&appid=%s&sessionid=%s";

	/**
	 * A missing field gives an empty string, and so does a JSONException, after its stack trace is
	 * printed.
	 */
	private static String getStringOrEmpty(JSONObject jsonObject,
			String fieldName) {
		String result = "";
		try {
			if (jsonObject.has(fieldName)) {
				result = jsonObject.getString(fieldName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Like getStringOrEmpty, but defaults to 0. For example, a non-numeric ad_type yields 0.
	 */
	static int getIntOrZero(JSONObject jsonObject, String fieldName) {
		int result = 0;
		try {
			if (jsonObject.has(fieldName)) {
				result = jsonObject.getInt(fieldName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// opens the link in the in-app web view, falling back to the system browser
	static void openLink(APIAdapter adapter, Context context, String link) {
		// The adapter is registered under its toString key, and that key travels in the intent
		// extras so the web view activity can find the adapter. On failure the entry is removed,
		// the link goes to an ACTION_VIEW intent, and the click is reported directly.
		AdapterRegistry.init();
		String adapterKey = adapter.toString();
		try {
			AdapterRegistry.getAdapters().put(adapterKey, adapter);
			Intent intent = new Intent(context, GkzsWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", adapterKey);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			AdapterRegistry.getAdapters().remove(adapterKey);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
			adapter.reportClick();
		}
	}

	/**
	 * An empty body fails, and malformed JSON fails. Missing fields only fall back to empty or 0
	 * defaults. This method reports failures only and never reports success.
	 */
	static void parseAdJson(APIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "API request Fail at json is null");
			adapter.notifyResult(false, null);
		} else {
			try {
				JSONObject object = new JSONObject(json);
				adapter.adData = new ApiAd();
				adapter.adData.setId(getStringOrEmpty(object, "sid"));
				adapter.adData.setText(getStringOrEmpty(object, "ad_text"));
				adapter.adData.setImg(getStringOrEmpty(object, "ad_img"));
				adapter.adData.setLinkUrl(getStringOrEmpty(object, "link_url"));
				adapter.adData.setApk(getStringOrEmpty(object, "apk"));
				adapter.adData.setType(getIntOrZero(object, "ad_type"));
				adapter.adData.setLinkType(getIntOrZero(object, "link_type"));
			} catch (JSONException e) {
				L.w("AdsMOGO SDK", "API analysis json Fail :" + e);
				adapter.notifyResult(false, null);
			}
		}
	}

	static void notifyRequestResult(APIAdapter adapter, boolean result,
			ViewGroup group) {
		adapter.notifyResult(result, group);
	}

	/**
	 * Does nothing if handle never set an activity. The HTML is loaded with a null base URL, and
	 * page events go to BannerWebViewClient.
	 */
	static void loadBannerHtml(APIAdapter adapter, String html) {
		if (adapter.activity != null) {
			L.d("AdsMOGO SDK", "Serving API type: banner");
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new BannerWebViewClient(adapter));
		}
	}

	/**
	 * Counts the click on the core each time it is called, if the core is still alive, but
	 * schedules the type "2" event at most once.
	 */
	public final void reportClick() {
		GkzsCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
		if (!eventSent) {
			eventSent = true;
			executor.schedule(new EventReportRunnable(this, "2", sessionId, adData.id), 0,
					TimeUnit.MILLISECONDS);
		}
	}
}
