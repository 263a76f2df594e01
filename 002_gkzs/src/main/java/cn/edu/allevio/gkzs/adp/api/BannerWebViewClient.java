package cn.edu.allevio.gkzs.adp.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link followed in an API banner is the click: it opens through APIAdapter.openLink.
 */
final class BannerWebViewClient extends WebViewClient {
	private final APIAdapter adapter;

	BannerWebViewClient(APIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openLink(adapter, view.getContext(), url);
		return true;
	}
}
