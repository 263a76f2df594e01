/*
 * Timer task for a shown interstitial: once the delay passes, it cancels the adapter's close timer
 * and reports the ad as closed.
 */
package cn.edu.allevio.gkzs.adp;

import cn.edu.allevio.gkzs.util.L;

import java.util.TimerTask;

final class InterstitialCloseTimeOutTask extends TimerTask {
	InterstitialCloseTimeOutTask(GkzsInterstitialCustomEventPlatformAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		L.d("AdsMOGO SDK",
				"GkzsInterstitialCustomEventPlatform colseedTimeOut");
		adapter.cancelCloseTimer();
		adapter.sendInterstitialCloseed(false);
	}

	private GkzsInterstitialCustomEventPlatformAdapter adapter;
	/**
	 * The delay is 90 * 1000 milliseconds, i.e. 90 seconds.
	 */
	static final int INTERVAL = 90 * 1000;
}
