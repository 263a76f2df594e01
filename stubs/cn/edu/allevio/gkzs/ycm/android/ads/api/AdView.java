// Stand-in for the ycm ad SDK's banner view: shows a plain placeholder and reports success.
package cn.edu.allevio.gkzs.ycm.android.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {
	private final String key;
	private AdBannerListener listener;

	public AdView(Activity activity, String key, boolean testMode, boolean autoStart) {
		super(activity);
		this.key = key;
	}

	public void setAdRefreshTime(int seconds) {
	}

	public void setAdBannerListener(AdBannerListener listener) {
		this.listener = listener;
	}

	/** Adds the placeholder, then tells the listener on the main thread that an ad arrived. */
	public void start() {
		TextView banner = new TextView(getContext());
		banner.setText("广告 " + key);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.GRAY);
		banner.setGravity(Gravity.CENTER);
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}
