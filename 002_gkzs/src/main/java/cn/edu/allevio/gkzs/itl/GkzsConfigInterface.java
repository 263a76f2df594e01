package cn.edu.allevio.gkzs.itl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.util.GkzsScheduler;

import java.lang.ref.WeakReference;

/**
 * What adapters and config sources ask of the view that hosts the ads.
 */
public interface GkzsConfigInterface {

	WeakReference<Activity> getActivityReference();

	GkzsConfigCenter getGkzsConfigCenter();

	GkzsScheduler getScheduler();

	/** Adds an ad view to the host. Called on the UI thread. */
	void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params);

	/** True when the host takes ad sizes other than 320x50. */
	boolean getIsOtherSizes();
}
