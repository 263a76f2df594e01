/*
 * Index changes go through setCurrentItem, which clamps the index to the adapter's items and fires
 * the change listeners. The data observer runs setCurrentItem again whenever the adapter reports a
 * change. Subclasses report scroll start, scroll end and taps through the protected notify
 * methods, which call each registered listener in the order it was added.
 */
package cn.edu.allevio.calvin.prj.external.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import cn.edu.allevio.calvin.prj.external.datepicker.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的基类
 * <p/>
 * Keeps the adapter, the current item and the listeners. Subclasses draw the items and turn
 * touches into setCurrentItem calls.
 */
public abstract class AbstractWheel extends View {
    protected WheelViewAdapter viewAdapter;
    /**
     * Starts at 0; with no items it stays 0.
     */
    protected int currentItem;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Registered only with the current adapter, so an adapter that has been replaced no longer
     * moves this wheel.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The item count may have shrunk below the current item.
            setCurrentItem(currentItem);
            requestLayout();
            invalidate();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregisters from the old adapter first; otherwise the old adapter's changes would still
        // re-clamp this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // currentItem is kept as it is; it is clamped only when the new adapter reports a change
        // or when setCurrentItem is next called.
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, kept within the items, and tells the changing listeners when it differs
     * from the current item.
     */
    public void setCurrentItem(int index) {
        // The two checks must run in this order: with no items, count - 1 is -1 and the second
        // check lifts it to 0. Example: with 12 items, 15 becomes 11 and -3 becomes 0.
        int count = getItemsCount();
        if (index >= count) index = count - 1;
        if (index < 0) index = 0;
        if (index != currentItem) {
            // currentItem is updated before the listeners run, so getCurrentItem inside them
            // already returns the new index.
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    /**
     * Listeners are never removed; one added twice is called twice.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, item);
        }
    }
}
