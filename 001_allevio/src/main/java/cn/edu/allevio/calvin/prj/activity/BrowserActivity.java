package cn.edu.allevio.calvin.prj.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 内置浏览器
 * <p/>
 * Shows the page under the URL extra, with the TITLE extra as the title when given. Links open
 * in the same view; back goes back through the pages before it leaves.
 */
@ContentView(R.layout.browser)
public class BrowserActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.webview)
	private WebView webView;
	@InjectView(R.id.header_back)
	private TextView backBtn;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initComponents() {
		showBackBtn();
		String title = getIntent().getStringExtra(TITLE);
		if (!StringUtil.isEmpty(title)) {
			showTitle(title);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		startLoading();
		webView.loadUrl(getIntent().getStringExtra(URL));
	}

	@Override
	public void initLiseners() {
		// Replaces the finish-at-once listener of showBackBtn.
		backBtn.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				startLoading();
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
