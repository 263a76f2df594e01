/*
 * Adds a pull-to-refresh header to a ListView. Finger movement is tracked in onTouchEvent, and a
 * four-state machine runs through setState, which sets the header's arrow, spinner, text and
 * resting padding. The header is hidden by a negative top padding equal to its measured height;
 * during a pull, that padding shrinks by a third of the finger's travel. Letting go past the full
 * header height shows the spinner and calls onRefresh, and the owner must call onRefreshComplete
 * to hide the header again. Every touch still goes on to ListView's own handling.
 */
package cn.edu.allevio.calvin.prj.external.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.util.DateUtil;
import cn.edu.allevio.gkzs.R;

import java.util.Date;

/**
 * 下拉刷新列表
 * <p/>
 * The refresh header is always row 0, so adapter positions are list positions minus one. It is
 * hidden until the list is pulled down from its top; pulling works only once an
 * OnRefreshListener is set. Whoever replaces the scroll listener must pass the first visible
 * item on through setFirstItemIndex, since a pull may start only at the top.
 */
public class PullToRefreshListView extends ListView {
    /**
     * Header states; state starts as DONE, which is the hidden header.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /**
     * The header follows the finger at a third of its distance.
     */
    private static final int RATIO = 3;

    private View headView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    /**
     * Measured once in the constructor; it is both the padding that hides the header and the pull
     * distance that arms a refresh.
     */
    private int headContentHeight;

    private int state = DONE;
    /**
     * Set by the built-in scroll listener; 0 means the header row is the first visible row, the
     * only place a pull may start.
     */
    private int firstItemIndex;
    /**
     * True while a pull is tracked from startY; reset on up or cancel.
     */
    private boolean recording;
    private int startY;
    private OnRefreshListener refreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // The header has no size before it is attached, so it is measured here with no limits.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headView.measure(unspecified, unspecified);
        headContentHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -headContentHeight, 0, 0);
        // Added as a non-selectable row before any adapter is set.
        addHeaderView(headView, null, false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItemIndex = firstVisibleItem;
            }
        });
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Hides the header again after a refresh and notes the time.
     */
    public void onRefreshComplete() {
        setState(DONE);
        lastUpdatedTextView.setText("最近更新: " + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshListener != null) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press at the top starts tracking. Otherwise a later move can start it once
                    // the list reaches the top, with startY taken at that moment, so the pull
                    // counts from there.
                    if (firstItemIndex == 0) {
                        recording = true;
                        startY = y;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!recording && firstItemIndex == 0) {
                        recording = true;
                        startY = y;
                    }
                    // While refreshing, moves leave the header alone.
                    if (recording && state != REFRESHING) {
                        // Example: header 60 px and finger 120 px below startY give pulled 40,
                        // padding -20 and PULL_TO_REFRESH; from 180 px on, pulled reaches 60 and
                        // arms RELEASE_TO_REFRESH.
                        int pulled = (y - startY) / RATIO;
                        if (pulled <= 0) {
                            // Moving back to or above startY hides the header again.
                            setState(DONE);
                        } else {
                            setState(pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                            // Over-pulling gives a positive padding, e.g. pulled 80 gives 20 px of
                            // space above the header.
                            headView.setPadding(0, pulled - headContentHeight, 0, 0);
                            // Keeps the header in view while it is being pulled.
                            setSelection(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only an armed pull refreshes; a short pull falls back to DONE, and
                    // REFRESHING stays until onRefreshComplete.
                    if (state == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        // Called from the touch event; the header keeps showing the spinner until
                        // onRefreshComplete.
                        refreshListener.onRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        setState(DONE);
                    }
                    recording = false;
                    break;
            }
        }
        // Every event is passed on, so normal scrolling and clicks keep working during a pull.
        return super.onTouchEvent(event);
    }

    private void setState(int newState) {
        // Returns early for the same state, so moves within one state do not reset the header's
        // views on every event.
        if (state == newState) return;
        state = newState;
        switch (state) {
            case PULL_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.setRotation(0);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setText(R.string.pull_to_refresh_pull_label);
                break;
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                // A flipped arrow tells the user that letting go now will refresh.
                arrowImageView.setRotation(180);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setText(R.string.pull_to_refresh_release_label);
                break;
            case REFRESHING:
                // Padding 0 shows the whole header at its natural height while refreshing.
                headView.setPadding(0, 0, 0, 0);
                arrowImageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            case DONE:
                headView.setPadding(0, -headContentHeight, 0, 0);
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.setRotation(0);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setText(R.string.pull_to_refresh_pull_label);
                break;
        }
    }

    /**
     * Called once per armed pull that is let go.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
