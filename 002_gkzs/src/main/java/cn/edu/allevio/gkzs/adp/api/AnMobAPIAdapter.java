package cn.edu.allevio.gkzs.adp.api;

import android.view.View;

/**
 * The parts of the AnMob API banner that AnMobRequestRunnable reads. No ration reaches it and no
 * server address for it is known, so requestAd answers "no ad".
 */
final class AnMobAPIAdapter {
	AdResponse adResponse;
	View adView;

	static void requestAd(AnMobAPIAdapter adapter, String key) {
		adapter.adResponse = new AdResponse();
	}

	static final class AdResponse {
		/** "0" means an ad was served. */
		String status = "";
	}
}
