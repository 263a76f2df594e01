/*
 * Banner adapter wrapping the AdView from the bundled ads library. handle resolves the activity
 * and config center, applies global AdManager settings and accepts only ad type 2. It then starts
 * the timer, builds an AdView from the ration key, and chooses its layout from the configured ad
 * size. Finally it adds the view to the host container and starts it with this adapter as
 * listener. The library callbacks and the timeout all end in notifyResult, which stops the timer
 * and reports at most one result.
 */
package cn.edu.allevio.gkzs.adp.api;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.GkzsScreenCalc;
import cn.edu.allevio.gkzs.util.L;
import cn.edu.allevio.gkzs.ycm.android.ads.api.AdBannerListener;
import cn.edu.allevio.gkzs.ycm.android.ads.api.AdView;
import cn.edu.allevio.gkzs.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

public class AXdXCXhXiXnXaApiAdapter extends GkzsAdapter implements AdBannerListener{
	private Activity activity;
	private AdView adView;
	private boolean firstRequest = true;

	private GkzsConfigInterface configInterface;
	private GkzsConfigCenter configCenter;

	public AXdXCXhXiXnXaApiAdapter(GkzsConfigInterface configInterface, Ration ration) {

		super(configInterface, ration);

	}

	/**
	 * Removes the view's children and drops the listener so later callbacks report nothing.
	 */
	@Override
	public void clearCache() {
		super.clearCache();
		L.d("AdsMOGO SDK", "ycm banner clearCache");
		if (adView != null) {
			adView.removeAllViews();
			adView = null;
		}

		adsMogoCoreListener = null;
	}

	@Override
	public Ration click() {
		// Unlike the interstitial base, this returns the ration on click.
		return getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "ycm banner finish");
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "ycm banner api handle");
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

		configCenter = configInterface.getGkzsConfigCenter();
		if (configCenter == null) {
			return;
		}

		// Global library settings are applied before any view exists. If applying them throws, the
		// request fails.
		try {
			AdManager.setAnimation(false);
			AdManager.setLocationManager((LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE));
			AdManager.setDebugMode(false);
			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adhcina err :" + e);
			notifyResult(false, null);
			return;
		}

		try {
			if (configCenter.getAdType() != 2) {
				L.e("AdsMOGO SDK", "nonsupport type");
				notifyResult(false, null);
				return;
			}

			// The timer starts before the view is built, so the timeout covers the whole request.
			startTimer();
			adView = new AdView(activity, getRation().key, true, false);

			double density = GkzsScreenCalc.getDensity(activity);
			int height, width;
			RelativeLayout.LayoutParams layoutParams = null;

			// Size 0 uses a fixed 320 by 50 layout converted to pixels. Sizes 1 and 2 fail unless
			// the host allows other sizes. Size 3 always uses wrap-content. Sizes 1 to 3 also turn
			// on screen-rotation handling.
			if (configCenter.getAdSize() == 0) {
				width = GkzsScreenCalc.convertToScreenPixels(320, density);
				height = GkzsScreenCalc.convertToScreenPixels(50, density);
				layoutParams = new RelativeLayout.LayoutParams(width, height);
			} else if (configCenter.getAdSize() == 1) {
				if (!configInterface.getIsOtherSizes()) {
					notifyResult(false, adView);
					return;
				}
				AdManager.setRelateScreenRotate(activity, true);
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else if (configCenter.getAdSize() == 2) {
				if (!configInterface.getIsOtherSizes()) {
					notifyResult(false, adView);
					return;
				}
				AdManager.setRelateScreenRotate(activity, true);
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else if (configCenter.getAdSize() == 3) {
				AdManager.setRelateScreenRotate(activity, true);
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}  

			// Centers the banner within its parent.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			configInterface.addMogoView(adView, layoutParams);
			firstRequest = true;
			adView.setAdRefreshTime(-1);
			// The listener is attached before start so the first callback is not missed.
			adView.setAdBannerListener(this);
			adView.start();
		} catch (IllegalArgumentException e) {
			notifyResult(false, adView);
			L.e("AdsMOGO SDK", "ycm banner err :" + e);
		}
	}
	
	
	/**
	 * Stops the timer, then returns while the activity is missing or finishing, leaving the
	 * listener in place. Otherwise the listener is cleared after reporting, so only the first
	 * result gets through. A failure also drops the interstitial close listener.
	 */
	private void notifyResult(boolean result, ViewGroup adView) {
		shoutdownTimer();

		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (adsMogoCoreListener != null) {
			if (result == false) {
				if (adsMogoInterstitialCloseedListener != null) {
					adsMogoInterstitialCloseedListener = null;
				}
				adsMogoCoreListener.requestAdFail(adView);
			} else {
				adsMogoCoreListener.requestAdSuccess(adView,
						NETWORK_TYPE_ADCHINA);
			}

		}

		adsMogoCoreListener = null;

	}

	@Override
	public void requestTimeOut() {
		// The inherited timeout handling runs before the failure is reported.
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ycm banner Time out");
		notifyResult(false, adView);
	}

	@Override
	public void onClickBanner(AdView view) {
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		L.d("AdsMOGO SDK", "ycm banner onFailedToReceiveAd");
		// Reports the adapter's own view rather than the callback argument, then clears the
		// callback view's drawing cache.
		notifyResult(false, adView);
		view.destroyDrawingCache();
	}

	@Override
	public void onReceiveAd(AdView view) {
		L.d_developer("AdsMOGO SDK", "ycm banner BannerAd success");
		// Success is reported only while the activity is still running.
		if (!activity.isFinishing()) {
			notifyResult(true, view);
		}
	}

}
