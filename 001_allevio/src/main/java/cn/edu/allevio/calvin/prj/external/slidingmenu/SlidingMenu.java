package cn.edu.allevio.calvin.prj.external.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单
 * <p/>
 * Holds the activity's views and a menu panel over them on one side. The panel leaves the behind
 * offset of the screen uncovered, with the content dimmed by the fade degree; it is simply shown
 * or hidden. While it is open, touching the uncovered strip closes it (unless the touch mode is
 * TOUCHMODE_NONE).
 */
public class SlidingMenu extends RelativeLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * attachToActivity: the menu covers the whole window, title and status area included.
     */
    public static final int SLIDING_WINDOW = 0;
    /**
     * attachToActivity: the menu covers the content view only.
     */
    public static final int SLIDING_CONTENT = 1;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private Drawable shadow;
    private int behindOffset;
    private float fadeDegree;
    private CanvasTransformer transformer;

    private FrameLayout menu;

    public SlidingMenu(Context context) {
        super(context);
        menu = new FrameLayout(context);
        menu.setVisibility(View.GONE);
        // The panel is opaque and takes its touches, so the content below neither shows nor
        // reacts through it.
        menu.setBackgroundColor(Color.WHITE);
        menu.setClickable(true);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeMenu();
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * The width of content left uncovered beside the open menu.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = (int) getResources().getDimension(resId);
        placeMenu();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * The menu is shown and hidden without dragging, so there is no scrolling behind to scale.
     */
    public void setBehindScrollScale(float behindScrollScale) {
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * Moves the activity's views into this layout: the whole decor content for SLIDING_WINDOW,
     * the content view for SLIDING_CONTENT. Activity.findViewById still finds them.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        View content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the menu layout into the panel at once, so its views and fragments can be found
     * right after.
     */
    public void setMenu(int layoutRes) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
    }

    public void showMenu() {
        menu.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void showContent() {
        menu.setVisibility(View.GONE);
        invalidate();
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch outside the open panel is taken here, so the content below stays untouched.
        return isMenuShowing() && !isOnMenu(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMenuShowing() && !isOnMenu(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP && touchModeAbove != TOUCHMODE_NONE) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != menu) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The content is dimmed and shadowed where the panel meets it.
        canvas.drawColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
        if (shadow != null) {
            int width = shadow.getIntrinsicWidth();
            int edge = mode == RIGHT ? menu.getLeft() : menu.getRight() + width;
            shadow.setBounds(edge - width, 0, edge, getHeight());
            shadow.draw(canvas);
        }
        canvas.save();
        if (transformer != null) {
            transformer.transformCanvas(canvas, 1f);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    private boolean isOnMenu(MotionEvent ev) {
        return ev.getX() >= menu.getLeft() && ev.getX() < menu.getRight();
    }

    /**
     * RIGHT puts the panel at the right edge; LEFT and LEFT_RIGHT at the left.
     */
    private void placeMenu() {
        LayoutParams params = (LayoutParams) menu.getLayoutParams();
        params.setMargins(mode == RIGHT ? behindOffset : 0, 0, mode == RIGHT ? 0 : behindOffset, 0);
        menu.setLayoutParams(params);
    }

    /**
     * Changes how the menu is drawn for how far it is open, from 0 (closed) to 1 (open).
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }
}
