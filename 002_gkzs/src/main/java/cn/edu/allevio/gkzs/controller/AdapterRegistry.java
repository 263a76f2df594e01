package cn.edu.allevio.gkzs.controller;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapters waiting for GkzsWebView to report their click, keyed by adapter.toString().
 */
public class AdapterRegistry {
	private static Map<String, GkzsAdapter> adapters;

	public static void init() {
		if (adapters == null) {
			adapters = new HashMap<String, GkzsAdapter>();
		}
	}

	/** Null before init(). */
	public static Map<String, GkzsAdapter> getAdapters() {
		return adapters;
	}
}
