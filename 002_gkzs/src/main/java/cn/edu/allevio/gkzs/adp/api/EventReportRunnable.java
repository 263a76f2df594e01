package cn.edu.allevio.gkzs.adp.api;

import android.net.Uri;

import cn.edu.allevio.gkzs.util.GkzsUtil;

/**
 * Reports one event of an API ad to Event.mh; type "2" is a click. The ad's id goes as "sid".
 */
final class EventReportRunnable implements Runnable {
	private final String url;

	EventReportRunnable(APIAdapter adapter, String type, String sessionId, String adId) {
		url = String.format(APIAdapter.eventUrl, type, Uri.encode(adapter.configCenter.getAppid()),
				Uri.encode(sessionId)) + "&sid=" + Uri.encode(adId);
	}

	@Override
	public void run() {
		GkzsUtil.get(GkzsUtil.serverUrl(url));
	}
}
