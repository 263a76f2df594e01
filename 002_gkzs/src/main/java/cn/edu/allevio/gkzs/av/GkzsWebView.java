package cn.edu.allevio.gkzs.av;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.controller.AdapterRegistry;

/**
 * Opens the link of a clicked API ad. Extras: "link", and "sendClickSingleton", the
 * AdapterRegistry key of the adapter told once the page has loaded.
 */
public class GkzsWebView extends Activity {
	private String adapterKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapterKey = getIntent().getStringExtra("sendClickSingleton");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				GkzsAdapter adapter = takeAdapter();
				if (adapter != null) {
					adapter.onPageComplete();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("link"));
	}

	@Override
	protected void onDestroy() {
		takeAdapter();
		super.onDestroy();
	}

	private GkzsAdapter takeAdapter() {
		AdapterRegistry.init();
		return adapterKey == null ? null : AdapterRegistry.getAdapters().remove(adapterKey);
	}
}
