/*
 * Timer task whose run only forwards to the given adapter's onStaleDatedTimeOut.
 */
package cn.edu.allevio.gkzs.adp;

import java.util.TimerTask;

final class StaleDatedTimeOutTask extends TimerTask {

	StaleDatedTimeOutTask(GkzsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.onStaleDatedTimeOut();
	}

	private GkzsAdapter adapter;

}
