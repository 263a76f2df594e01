/*
 * Declares three no-argument callbacks about an interstitial ending or closing.
 */
package cn.edu.allevio.gkzs.itl;

public interface GkzsInterstitialCloseedListener {

	void onInterstitialEnd();

	void onInterstitialAutomaticClosingCloseed();

	void onInterstitialCloseed();
}
