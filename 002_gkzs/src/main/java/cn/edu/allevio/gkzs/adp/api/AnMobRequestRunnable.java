/*
 * Runs one AnMob API request with the ration's key; only a response with status "0" and a view set
 * goes on to show that view.
 */
package cn.edu.allevio.gkzs.adp.api;

import android.os.Handler;

import cn.edu.allevio.gkzs.model.obj.Ration;

final class AnMobRequestRunnable implements Runnable {

	public AnMobRequestRunnable(AnMobAPIAdapter apiAdapter,
			AnMobAPIAdapter anMobAdapter, Ration ration) {
		this.apiAdapter = apiAdapter;
		this.anMobAdapter = anMobAdapter;
		this.ration = ration;
	}

	@Override
	public final void run() {
		AnMobAPIAdapter.requestAd(apiAdapter, ration.key);
		if (!apiAdapter.adResponse.status.equals("0") || apiAdapter.adView == null) {
			return;
		}
		// getHandler is null while the view is not attached to a window, and then nothing is
		// posted.
		final Handler adViewHandler = apiAdapter.adView.getHandler();
		if (adViewHandler != null) {
			adViewHandler.post(new RequestSuccessRunnable(apiAdapter, anMobAdapter));
		}
	}

	private AnMobAPIAdapter apiAdapter;
	private AnMobAPIAdapter anMobAdapter;
	private Ration ration;

}
