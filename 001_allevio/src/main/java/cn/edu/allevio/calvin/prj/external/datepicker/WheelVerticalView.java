/*
 * Each frame draws up to seven item views, the current one and three on each side, shifted by the
 * scroll offset so that rows slide in at the edges of the five-row window. Touches go through a
 * GestureDetector. A drag passes its distance to scrollItems; a fling starts a Scroller, and
 * computeScroll passes the Scroller's positions to the same method. scrollItems moves the current
 * item each time the offset passes half an item. finishScrolling resets the offset and tells the
 * scroll listeners, once the finger is up and no fling is running.
 */
package cn.edu.allevio.calvin.prj.external.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.edu.allevio.gkzs.R;

/**
 * 竖直滚轮
 * <p/>
 * Shows VISIBLE_ITEMS rows of the adapter with the current item in the middle between two
 * dividers. Dragging or flinging moves the items; the item nearest the middle becomes the
 * current one. Tapping an item makes it current.
 */
public class WheelVerticalView extends AbstractWheel {
    /**
     * The view asks for five item heights; itemViews holds two more rows, so an item sliding in at
     * each edge is drawn too.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Set in onMeasure and never 0 after it, because of the 40dp fallback.
     */
    private int itemHeight;
    private int dividerHeight;
    private Drawable divider;
    /**
     * How far the items are drawn below their resting place, kept within half an item.
     */
    private float offset;
    private boolean scrolling;
    /**
     * One cached view per drawn row; row 3 holds the current item.
     */
    private View[] itemViews = new View[VISIBLE_ITEMS + 2];

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller Y already applied, so computeScroll passes only the change since the last
     * frame.
     */
    private int lastFlingY;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelVerticalView);
        // Defaults to 2dp, e.g. 6 px at density 3.
        dividerHeight = a.getDimensionPixelSize(R.styleable.WheelVerticalView_selectionDividerHeight,
                (int) (2 * getResources().getDisplayMetrics().density));
        a.recycle();
        divider = getResources().getDrawable(R.drawable.divider_dark_gradient_horizontal);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a running fling. Returning true lets the detector go on to report
                // the scroll and fling events that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so it is negated: dragging down
                // gives a positive dy and moves toward lower indices.
                scrollItems(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastFlingY = 0;
                // The fling starts at Y 0 with very wide bounds, so friction ends it rather than a
                // limit; scrollItems does the clamping at the first and last items.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts rows away from the middle and rounds them. Example: view height 200 and
                // itemHeight 40, a tap at y 175 gives (175 - 100) / 40 = 1.875, rounded to 2, so
                // currentItem + 2. Taps past either end are ignored.
                int index = currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                if (index >= 0 && index < getItemsCount()) {
                    notifyClickListenersAboutClick(index);
                    // Click listeners hear the index before the current item changes.
                    setCurrentItem(index);
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        itemHeight = 0;
        if (getItemsCount() > 0) {
            // Only the current item is measured, into cache row 0, and every item is taken to be
            // as wide and as tall as it.
            View item = getItemView(0, currentItem);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            item.measure(unspecified, unspecified);
            width = item.getMeasuredWidth();
            itemHeight = item.getMeasuredHeight();
        }
        if (itemHeight == 0) {
            // Fallback height, e.g. 120 px at density 3.
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        // Asks for five rows, e.g. 200 px for itemHeight 40, within what the parent's spec allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // top is where the current item's row starts when offset is 0.
        float top = getHeight() / 2f - itemHeight / 2f;
        int half = itemViews.length / 2;
        // i runs from -3 to 3; indices outside the items are skipped.
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemsCount()) continue;
            View item = getItemView(i + half, index);
            // The views have no parent, so each one is measured and laid out here at the full
            // width and item height, then moved to its row by translating the canvas.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, top + offset + i * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
        // The dividers sit just above and just below the middle row and do not move with the
        // offset.
        divider.setBounds(0, (int) top - dividerHeight, width, (int) top);
        divider.draw(canvas);
        divider.setBounds(0, (int) top + itemHeight, width, (int) top + itemHeight + dividerHeight);
        divider.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, when disabled or with no items, leaves the touch to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // While a fling runs the Scroller is not finished, and computeScroll ends the scrolling
        // later instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            finishScrolling();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing while the Scroller is active; scrollItems calls invalidate, which
        // brings the next frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollItems(y - lastFlingY);
            lastFlingY = y;
            if (scroller.isFinished()) {
                finishScrolling();
            }
        }
    }

    /**
     * The adapter's view for index, reusing the view drawn last time in the same row. The views
     * have no parent, so they get layout params here (TextView needs them to take new text).
     */
    private View getItemView(int row, int index) {
        // The parent passed is null; the adapter gets back the view this row used last time.
        View item = viewAdapter.getItem(index, itemViews[row], null);
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemViews[row] = item;
        return item;
    }

    /**
     * Moves the items by dy pixels; every half item passed makes the next item current. The
     * first and last items cannot be moved past the middle.
     */
    private void scrollItems(float dy) {
        // Example with itemHeight 40 and offset 0: dy 50 gives 50 > 20, so the offset becomes 10
        // and the item before becomes current. At index 0 the loop does not run, and the check
        // below sets the offset to 0.
        offset += dy;
        while (offset > itemHeight / 2f && currentItem > 0) {
            offset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (offset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
            offset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        if ((currentItem == 0 && offset > 0) || (currentItem == getItemsCount() - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }

    /**
     * The scrolling flag pairs the notifications: one start and one finish per gesture.
     */
    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            notifyScrollingListenersAboutStart();
        }
    }

    /**
     * Puts the current item back in the middle.
     */
    private void finishScrolling() {
        // The offset returns to 0 at once, without animation.
        offset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            notifyScrollingListenersAboutEnd();
        }
    }
}
