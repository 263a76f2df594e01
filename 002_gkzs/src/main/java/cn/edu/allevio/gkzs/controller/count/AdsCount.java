package cn.edu.allevio.gkzs.controller.count;

/**
 * Banners one core has shown, and the clicks on them.
 */
public class AdsCount {
	public int shows;
	public int clicks;
}
