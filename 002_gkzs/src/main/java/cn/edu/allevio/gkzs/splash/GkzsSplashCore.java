/*
 * Declares no methods, so implementing it requires no calls.
 */
package cn.edu.allevio.gkzs.splash;

public interface GkzsSplashCore {
}
