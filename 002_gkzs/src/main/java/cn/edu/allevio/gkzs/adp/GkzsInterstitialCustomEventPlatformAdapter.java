/*
 * Abstract base for interstitial adapters, where subclasses load and show the ad and the base does
 * the reporting. handle starts the full timer and then calls startRequestInterstitialAd.
 * Subclasses report back through the notify methods, which forward to the inherited send methods.
 * A successful show starts a close timer. Either an explicit close or that timer's expiry cancels
 * the timer and reports the ad closed. Keys come from a JSON object stored in the ration's key
 * string.
 */
package cn.edu.allevio.gkzs.adp;

import android.app.Activity;

import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class GkzsInterstitialCustomEventPlatformAdapter extends
		GkzsAdapter {
	public GkzsInterstitialCustomEventPlatformAdapter(GkzsConfigInterface gci,
			Ration ration) {
		super(gci, ration);
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform start,name:" + ration.name);
	}

	public abstract void onFinishClearCache();

	/**
	 * Parses the ration key as JSON on every call and returns the string stored under the given
	 * key. If parsing fails or the key is missing (getString throws), it logs the error and
	 * returns an empty string instead of throwing. For example, a key JSON holding only APPID-1
	 * yields a value for getAPPID_1 and an empty string for getAPPID_2.
	 */
	private String readKeyValue(String key) {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform getAPPID");
		String value = "";
		JSONObject keysJson;
		try {
			keysJson = new JSONObject(getRation().key);
			value = keysJson.getString(key);
		} catch (Exception ex) {
			L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:"
					+ ex.getMessage());
		}
		return value;
	}

	public String getAPPID_1() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform getAPPID_1");
		return readKeyValue("APPID-1");
	}

	public String getAPPID_2() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform getAPPID_2");
		return readKeyValue("APPID-2");
	}

	/**
	 * Returns the ration's name, or an empty string when there is no ration, so the timeout log
	 * line can always be built.
	 */
	protected String getAdsPlatformName() {
		String name = "";
		if (getRation() != null)
			name = getRation().name;
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform getAdsPlatformName:"
						+ name);
		return name;
	}

	public abstract void startRequestInterstitialAd();

	public abstract void startShowInterstitialAd();

	/**
	 * Follows two weak references. It returns null if the config interface or the activity has
	 * been collected, or if no activity reference is set, so callers must null-check the result.
	 */
	protected Activity getCurrActivity() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform getGkzsActivity");
		GkzsConfigInterface gkzsConfigInterface = adsMogoConfigInterfaceReference
				.get();
		if (gkzsConfigInterface == null)
			return null;
		WeakReference<Activity> activityReference = gkzsConfigInterface.getActivityReference();
		if (activityReference == null)
			return null;
		return activityReference.get();
	}

	/**
	 * Success and failure both go through sendInterstitialRequestResult, the same call that
	 * requestTimeOut makes with false.
	 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		sendInterstitialRequestResult(true);
	}

	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		sendInterstitialRequestResult(false);
	}

	/**
	 * Reports the show first, then replaces any pending close timer with a new one so at most one
	 * close timeout is scheduled. If no close is reported within
	 * InterstitialCloseTimeOutTask.INTERVAL, the task reports the ad closed itself.
	 */
	protected void notifyAdsmogoAdShowSuccess() {
		sendInterstitialShowSucceed();
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform startColseedTimer");
		cancelCloseTimer();
		timer = new Timer();
		timer.schedule(new InterstitialCloseTimeOutTask(this),
				InterstitialCloseTimeOutTask.INTERVAL);

	}

	protected void notifyAdsmogoAdClicked() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform notifyAdsmogoAdClicked");
		sendInterstitialClickCount();
	}

	/**
	 * The timer is cancelled before reporting the close, so the timeout task cannot report a
	 * second close later.
	 */
	protected void notifyAdsmogoAdCloseed() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
		cancelCloseTimer();
		sendInterstitialCloseed(false);
	}

	/**
	 * Package-private so the timeout task can call it. Repeated calls are harmless because the
	 * field is nulled after the first cancel.
	 */
	final void cancelCloseTimer() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform shoutdownColseedTimer");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Non-null only while a close timeout is pending.
	 */
	private Timer timer = null;

	/**
	 * No ration is handed back on click for interstitials.
	 */
	@Override
	public Ration click() {
		return null;
	}

	/**
	 * The base cache is cleared before the subclass hook runs.
	 */
	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}

	/**
	 * The full timer starts before the request, so a request that never answers still reaches
	 * requestTimeOut.
	 */
	@Override
	public void handle() {
		startFullTimer();
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform startRequestInterstitialAd");
		startRequestInterstitialAd();
	}

	@Override
	public void finish() {
	}

	/**
	 * A timeout is reported exactly like notifyAdsmogoAdRequestAdFail, as a failed request.
	 */
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform startShowInterstitialAd");
		// The inherited show step runs before the subclass is asked to display the ad.
		super.showInterstitialAd();
		startShowInterstitialAd();
	}

}
