/*
 * Names three custom event platform slots as plain constants.
 */
package cn.edu.allevio.gkzs.adp;

public enum GkzsCustomEventPlatformEnum {
	GkzsCustomEventPlatform_1,
	GkzsCustomEventPlatform_2,
	GkzsCustomEventPlatform_3;
}
