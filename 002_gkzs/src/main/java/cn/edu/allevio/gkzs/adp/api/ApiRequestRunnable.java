package cn.edu.allevio.gkzs.adp.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import cn.edu.allevio.gkzs.model.obj.ApiAd;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.GkzsUtil;

import java.util.UUID;

/**
 * Requests one API ad from ad.mh on the scheduler thread, then, on the UI thread, loads it into
 * the adapter's WebView and reports the result. Device ids, location and cell are sent empty.
 */
public final class ApiRequestRunnable implements Runnable {

	/** The config service, on the server that APIAdapter's URLs name: appid, adtype, country, ts. */
	public static final String configUrl = APIAdapter.adUrl.substring(0, APIAdapter.adUrl.indexOf("/ad.mh"))
			+ "/config.mh?appid=%s&adtype=%s&country=%s&ts=%s";

	private final APIAdapter adapter;

	ApiRequestRunnable(APIAdapter adapter, APIAdapter owner, Ration ration) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		Activity activity = adapter.activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		adapter.sessionId = UUID.randomUUID().toString();
		Object[] args = { adapter.configCenter.getAppid(), 320, 50, "", "", adapter.version, "", "", "",
				Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, metrics.widthPixels, metrics.heightPixels,
				"", APIAdapter.userAgent, "", "", "", metrics.density, activity.getPackageName(),
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()), "" };
		for (int i = 0; i < args.length; i++) {
			args[i] = Uri.encode(String.valueOf(args[i]));
		}
		APIAdapter.parseAdJson(adapter, GkzsUtil.get(GkzsUtil.serverUrl(String.format(APIAdapter.adUrl, args))));
		final ApiAd ad = adapter.adData;
		if (ad == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String content = ad.img.length() > 0 ? "<img src=\"" + ad.img + "\" width=\"100%\"/>" : ad.text;
				APIAdapter.loadBannerHtml(adapter, "<html><body style=\"margin:0\"><a href=\"" + ad.linkUrl
						+ "\">" + content + "</a></body></html>");
				APIAdapter.notifyRequestResult(adapter, adapter.webView != null, adapter.webView);
			}
		});
	}
}
