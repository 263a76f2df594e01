package cn.edu.allevio.gkzs.adp.api;

import android.view.View;

/**
 * Shows the loaded AnMob ad view, on its handler's thread.
 */
final class RequestSuccessRunnable implements Runnable {
	private final AnMobAPIAdapter apiAdapter;

	RequestSuccessRunnable(AnMobAPIAdapter apiAdapter, AnMobAPIAdapter anMobAdapter) {
		this.apiAdapter = apiAdapter;
	}

	@Override
	public void run() {
		apiAdapter.adView.setVisibility(View.VISIBLE);
	}
}
