package cn.edu.allevio.gkzs.controller.listener;

import android.view.ViewGroup;

/**
 * How an adapter reports the result of its request. Calls may come on any thread.
 */
public interface GkzsCoreListener {

	void requestAdFail(ViewGroup view);

	void requestAdSuccess(ViewGroup view, int type);

	/** For a view the adapter did not add itself: the listener adds it at this size in pixels. */
	void requestAdSuccess(ViewGroup view, int type, int width, int height);
}
