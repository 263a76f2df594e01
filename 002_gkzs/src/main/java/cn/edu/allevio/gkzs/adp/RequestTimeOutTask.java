/*
 * Timer task whose run only forwards to the given adapter's requestTimeOut.
 */
package cn.edu.allevio.gkzs.adp;

import java.util.TimerTask;

final class RequestTimeOutTask extends TimerTask {

	RequestTimeOutTask(GkzsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.requestTimeOut();
	}

	private GkzsAdapter adapter;

}
