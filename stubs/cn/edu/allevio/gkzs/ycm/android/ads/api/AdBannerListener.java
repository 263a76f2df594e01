// Stand-in for the ycm ad SDK's banner listener.
package cn.edu.allevio.gkzs.ycm.android.ads.api;

public interface AdBannerListener {

	void onClickBanner(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onReceiveAd(AdView adView);
}
