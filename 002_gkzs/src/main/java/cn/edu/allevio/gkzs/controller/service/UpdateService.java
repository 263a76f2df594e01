package cn.edu.allevio.gkzs.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Download of an ad's app. Hands "mogo_link" to the system's viewer, which downloads it, and
 * stops.
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String link = intent == null ? null : intent.getStringExtra("mogo_link");
		if (link != null && link.length() > 0) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(view);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
