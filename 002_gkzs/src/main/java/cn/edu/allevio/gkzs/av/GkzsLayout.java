/*
 * A banner container that, once its context unwraps to an Activity, builds its own config center,
 * scheduler and GkzsCore and starts the core. It then serves as the GkzsConfigInterface that the
 * core and its adapters read. Touches and clicks on it go to the core as ad clicks. A static list
 * holds every started layout, so that clear() can stop them all together with the shared caches.
 */
package cn.edu.allevio.gkzs.av;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.controller.AdapterRegistry;
import cn.edu.allevio.gkzs.controller.GkzsCore;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.util.GetUserInfo;
import cn.edu.allevio.gkzs.util.GkzsScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The banner view. Built inside an Activity, it starts the layer: banner ads (adType 2, 320x50)
 * for the app id, which is the app's package name. clear() releases every layer started.
 */
public class GkzsLayout extends RelativeLayout implements GkzsConfigInterface {
	/**
	 * Only layouts built in an Activity are added, so each entry has a core and a scheduler for
	 * clear() to stop.
	 */
	private static final ArrayList<GkzsLayout> layouts = new ArrayList<GkzsLayout>();

	private WeakReference<Activity> activityReference;
	private GkzsConfigCenter configCenter;
	private GkzsScheduler scheduler;
	private GkzsCore core;

	public GkzsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Peels off ContextWrapper layers until an Activity is found or the chain ends. Outside an
		// Activity every field stays null and nothing starts.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity) {
			activityReference = new WeakReference<Activity>((Activity) context);
			configCenter = new GkzsConfigCenter(GetUserInfo.getPackageName(context), 2,
					Locale.getDefault().getCountry(), 0);
			scheduler = new GkzsScheduler();
			core = new GkzsCore(this);
			// Added before start(), so clear() reaches it even while the config is still loading.
			layouts.add(this);
			core.start();
		}
	}

	/** Stops every layer started, and drops the adapters and the configs kept in RAM. UI thread. */
	public static void clear() {
		for (GkzsLayout layout : layouts) {
			layout.core.clear();
			layout.scheduler.shutdown();
		}
		layouts.clear();
		for (GkzsAdapter adapter : new ArrayList<GkzsAdapter>(GkzsAdapter.mogoAdapterList)) {
			adapter.clearCache();
		}
		GkzsConfigCenter.ramConfigs.clear();
		// init() comes first because getAdapters() is null until it runs.
		AdapterRegistry.init();
		AdapterRegistry.getAdapters().clear();
	}

	/** Null when not built inside an Activity. */
	public GkzsCore getCore() {
		return core;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN counts, so one gesture counts once; the event still goes on to the
		// children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && core != null) {
			core.onClick();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean performClick() {
		if (core != null) {
			core.onClick();
		}
		return super.performClick();
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	@Override
	public GkzsConfigCenter getGkzsConfigCenter() {
		return configCenter;
	}

	@Override
	public GkzsScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params) {
		// A view that already has a parent is left where it is, because adding it to a second
		// parent would throw.
		if (view.getParent() == null) {
			addView(view, params);
		}
	}

	@Override
	public boolean getIsOtherSizes() {
		return true;
	}
}
