package cn.edu.allevio.gkzs.itl;

/**
 * Counts of one interstitial core. Adapters only hold it.
 */
public class GkzsInterstitialCount {
}
