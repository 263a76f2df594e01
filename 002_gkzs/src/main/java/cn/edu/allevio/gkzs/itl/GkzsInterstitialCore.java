package cn.edu.allevio.gkzs.itl;

import cn.edu.allevio.gkzs.model.obj.Ration;

/**
 * What an interstitial adapter reports to the core that drives it.
 */
public interface GkzsInterstitialCore {

	boolean canCloseInterstitial();

	void onShowSucceed(Ration ration);

	void countClick(Ration ration);

	void onStaleDated(String name);
}
