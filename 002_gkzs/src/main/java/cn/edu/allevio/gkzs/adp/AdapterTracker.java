package cn.edu.allevio.gkzs.adp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.edu.allevio.gkzs.util.GkzsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A click on a download ad when UpdateService is not there: its tracking URLs are called on a
 * background thread, and a non-empty click URL is opened in the system's viewer.
 */
public class AdapterTracker {

	public static void handleClick(Context context, List<String> impUrlList, String clickUrl) {
		if (impUrlList != null && !impUrlList.isEmpty()) {
			final List<String> urls = new ArrayList<String>(impUrlList);
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String url : urls) {
						GkzsUtil.get(url);
					}
				}
			}).start();
		}
		if (!TextUtils.isEmpty(clickUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
