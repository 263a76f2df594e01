package cn.edu.allevio.gkzs.controller.adsmogoconfigsource;

import java.util.ArrayList;

/**
 * The config in use, and at most one newer config waiting to be taken up.
 */
public class GkzsConfigDataList {
	private final ArrayList<GkzsConfigData> list = new ArrayList<GkzsConfigData>();

	public synchronized int size() {
		return list.size();
	}

	/** Puts data in use at once. */
	public synchronized void refreshConfigData(GkzsConfigData data) {
		list.clear();
		list.add(data);
	}

	/** Keeps data for the next getConfigData(true); in use at once when the list is empty. */
	public synchronized void updateConfigData(GkzsConfigData data) {
		if (list.size() > 1) {
			list.remove(1);
		}
		list.add(data);
	}

	/** The newest config, or null; with take set, the newest is also put in use. */
	public synchronized GkzsConfigData getConfigData(boolean take) {
		if (list.isEmpty()) {
			return null;
		}
		if (take && list.size() > 1) {
			list.remove(0);
		}
		return list.get(list.size() - 1);
	}

	/** The config in use, or null. */
	public synchronized GkzsConfigData getCurConfigData() {
		return list.isEmpty() ? null : list.get(0);
	}
}
