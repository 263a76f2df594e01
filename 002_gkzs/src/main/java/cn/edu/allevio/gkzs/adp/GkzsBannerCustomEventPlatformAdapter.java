/*
 * Adapts a custom event banner network to the adapter base: handle() starts the full-ad request
 * timer and asks the subclass to request a banner through startRequestBannerAd. The subclass reads
 * its ids from the Ration key JSON, gets the host activity from getGkzsActivity, places its view
 * with addAdView and then calls notifyAdsmogoAdRequestAdSuccess or notifyAdsmogoAdRequestAdFail.
 * Success, failure and requestTimeOut all go through notifyRequestResult, which stops the timer
 * and passes the view to the core listener once.
 */
package cn.edu.allevio.gkzs.adp;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class GkzsBannerCustomEventPlatformAdapter extends GkzsAdapter {
	/**
	 * Set by addAdView; success is only reported once it is non-null.
	 */
	private ViewGroup adView = null;

	public GkzsBannerCustomEventPlatformAdapter(GkzsConfigInterface gci, Ration ration) {
		super(gci, ration);
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform start,name:" + ration.name);
	}

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}
	
	public abstract void onFinishClearCache();

	/** 开始计时并请求横幅广告 */
	@Override
	public void handle() {
		// Uses the full-ad timeout, 15000 ms unless a Ration has set another.
		startFullTimer();
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform startRequestBannerAd");
		startRequestBannerAd();
	}
	
	public abstract void startRequestBannerAd();

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
	}

	/** 获得广告名称 */
	protected String getAdsPlatformName() {
		String name = "";
		if (getRation() != null) {
			name = getRation().name;
		}
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform getAdsPlatformName:" + name);
		return name;
	}

	/** 广告请求结果回调 成功 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		// A success reported before addAdView is ignored and the pending request timer keeps
		// running.
		if (adView != null) {
			notifyRequestResult(true);
		}
	}

	/** 广告请求结果回调 失败 */
	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		notifyRequestResult(false);
	}

	/** 请求超时 */
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
		notifyRequestResult(false);
	}

	/** 通知 请求结果 */
	private void notifyRequestResult(boolean success) {
		shoutdownTimer();
		// Looked up here without getGkzsActivity(), which reports a failure through this method.
		GkzsConfigInterface gci = adsMogoConfigInterfaceReference.get();
		Activity gkzsActivity = gci == null || gci.getActivityReference() == null ? null : gci.getActivityReference().get();
		if (gkzsActivity != null) {
			if (!gkzsActivity.isFinishing()) {
				if (adsMogoCoreListener != null) {
					if (!success) {
						adsMogoCoreListener.requestAdFail(adView);
					} else {
						adsMogoCoreListener.requestAdSuccess(adView, getRation().type);
					}
					adsMogoCoreListener = null;
				}
			}
		}
	}

	/** 获取 key-value */
	private String readKeyValue(String key) {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform getAPPID");
		String value = "";
		try {
			JSONObject keysJsonObject = new JSONObject(getRation().key);
			if (keysJsonObject != null) {
				value = keysJsonObject.getString(key);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK",
					"CustomEventPlatform getAPPID error:" + e.getMessage());
		}
		return value;
	}

	/** 获取 AppId_1 */
	public String getAPPID_1() {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform getAPPID_1");
		return readKeyValue("APPID-1");
	}

	/** 获取 AppId_2 */
	public String getAPPID_2() {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform getAPPID_2");
		return readKeyValue("APPID-2");
	}

	/** 获取 Activity */
	protected Activity getGkzsActivity() {
		L.d("AdsMOGO SDK", "GkzsBannerCustomEventPlatform getGkzsActivity");
		GkzsConfigInterface gci = adsMogoConfigInterfaceReference.get();
		if (gci == null) {
			notifyRequestResult(false);
			return null;
		}
		WeakReference<Activity> activityReference = gci.getActivityReference();
		if (activityReference == null) {
			notifyRequestResult(false);
			return null;
		}
		Activity activity = activityReference.get();
		if (activity != null) {
			return activity;
		} else {
			notifyRequestResult(false);
		}
		return null;
	}

	/** 添加AdView */
	public void addAdView(ViewGroup adView) {
		L.d("AdsMOGO SDK",
				"GkzsBannerCustomEventPlatform adView:" + adView);
		this.adView = adView;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		GkzsConfigInterface gci = adsMogoConfigInterfaceReference.get();
		if (gci != null) {
			gci.addMogoView(adView, lp);
		} else {
			notifyRequestResult(false);
		}
	}
}
