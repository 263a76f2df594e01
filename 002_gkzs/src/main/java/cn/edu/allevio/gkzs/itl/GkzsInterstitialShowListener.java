/*
 * Declares no methods, so implementing it requires no calls.
 */
package cn.edu.allevio.gkzs.itl;

public interface GkzsInterstitialShowListener {
}
