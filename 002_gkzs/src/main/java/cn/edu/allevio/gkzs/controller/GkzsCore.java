package cn.edu.allevio.gkzs.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.av.GkzsLayout;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigDataList;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.controller.count.AdsCount;
import cn.edu.allevio.gkzs.controller.listener.GkzsCoreListener;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.PlatformInfo;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.GkzsUtilTool;
import cn.edu.allevio.gkzs.util.L;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the banners of one GkzsLayout: loads the config through the fast source chain on the
 * layout's scheduler, then, on the UI thread, tries the rations in config order until an adapter
 * reports success, and counts clicks.
 */
public class GkzsCore implements GkzsCoreListener {
	private static final String TAG = "Gkzs";

	private final GkzsLayout layout;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AdsCount adsCount = new AdsCount();
	private List<Ration> rations;
	private int nextRation;
	private GkzsAdapter adapter;
	private GkzsAdapter shownAdapter;
	private boolean cleared;

	public GkzsCore(GkzsLayout layout) {
		this.layout = layout;
	}

	public void start() {
		layout.getScheduler().schedule(new Runnable() {
			@Override
			public void run() {
				GkzsConfigSource.fastChain(layout).refreshConfig();
				GkzsConfigDataList list = layout.getGkzsConfigCenter().adsMogoConfigDataList;
				if (list.size() == 0) {
					L.e(TAG, "no config");
					return;
				}
				rations = list.getConfigData(true).getRations();
				handler.post(new Runnable() {
					@Override
					public void run() {
						requestNext();
					}
				});
			}
		}, 0, TimeUnit.SECONDS);
	}

	/** Builds and runs the adapter of the next ration that has one. UI thread. */
	private void requestNext() {
		while (!cleared && nextRation < rations.size()) {
			Ration ration = rations.get(nextRation++);
			try {
				Class<?> adapterClass = adapterClass(GkzsUtilTool.getPlatformInfo(ration.type));
				if (adapterClass == null) {
					L.e(TAG, "no adapter for type " + ration.type);
					continue;
				}
				adapter = (GkzsAdapter) adapterClass.getConstructor(GkzsConfigInterface.class, Ration.class)
						.newInstance(layout, ration);
				adapter.setGkzsCore(this);
				adapter.setGkzsCoreListener(this);
				adapter.setAdCount(adsCount);
				adapter.handle();
				return;
			} catch (Exception e) {
				L.e(TAG, "adapter of type " + ration.type + " failed: " + e);
				dropAdapter();
			}
		}
	}

	/** The banner adapter class a platform names: the API one first, then the SDK one. */
	private static Class<?> adapterClass(PlatformInfo info) {
		String[] names = { info.bannerType == 1 || info.bannerType == 2 ? info.bannerApiAdapter : "",
				info.bannerType == 0 || info.bannerType == 2 ? info.bannerSdkAdapter : "" };
		for (String name : names) {
			try {
				if (!TextUtils.isEmpty(name)) {
					return Class.forName(name);
				}
			} catch (ClassNotFoundException e) {
			}
		}
		return null;
	}

	private void dropAdapter() {
		if (adapter != null) {
			adapter.setGkzsCoreListener(null);
			adapter.shoutdownTimer();
			adapter.clearCache();
			adapter = null;
		}
	}

	@Override
	public void requestAdFail(final ViewGroup view) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cleared) {
					return;
				}
				if (view != null) {
					layout.removeView(view);
				}
				dropAdapter();
				requestNext();
			}
		});
	}

	@Override
	public void requestAdSuccess(ViewGroup view, int type) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		show(view, params);
	}

	@Override
	public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		show(view, params);
	}

	private void show(final ViewGroup view, final RelativeLayout.LayoutParams params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cleared) {
					return;
				}
				if (view != null) {
					layout.addMogoView(view, params);
				}
				shownAdapter = adapter;
				adsCount.shows++;
				L.d(TAG, "banner shown, type " + shownAdapter.getRation().type);
			}
		});
	}

	/** A click on the layout: counted for the shown adapter's ration. UI thread. */
	public void onClick() {
		if (shownAdapter != null) {
			countClick(shownAdapter.click());
		}
	}

	/** Counts a click on ration; null is ignored. */
	public void countClick(Ration ration) {
		if (ration != null) {
			adsCount.clicks++;
			L.d(TAG, "click on " + ration.name + ", clicks " + adsCount.clicks);
		}
	}

	public AdsCount getAdsCount() {
		return adsCount;
	}

	/** The adapter whose banner is shown, or null. */
	public GkzsAdapter getShownAdapter() {
		return shownAdapter;
	}

	/** Stops the core and releases its adapter. UI thread. */
	public void clear() {
		cleared = true;
		dropAdapter();
		shownAdapter = null;
	}
}
