/*
 * Draws the 26 letters A-Z in equal vertical slots and turns the y position of a touch into a
 * letter index. While the finger is down, the touched letter is drawn blue and the bar shows its
 * pressed background. The listener and the sort tip are told only when the index changes. Lifting
 * or cancelling sets the index back to -1, hides the tip and redraws the plain bar.
 */
package cn.edu.allevio.calvin.prj.external.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.gkzs.R;

/**
 * The letters A-Z down the side of a sorted list. Touching a letter reports its index ('A' is 0)
 * and shows the letter in the sort tip until the finger is lifted.
 */
public class SideBar extends View {
    private static final int LETTERS = 26;

    private IndexChangeListener listener;
    private TextView sortTip;
    private Paint paint = new Paint();
    /**
     * The index under the finger, or -1 while the bar is not touched.
     */
    private int touchedIndex = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size));
    }

    public void setSortTip(TextView sortTip) {
        this.sortTip = sortTip;
    }

    public void setListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height; a bar 520 px tall has 20 px slots.
        float height = (float) getHeight() / LETTERS;
        for (int i = 0; i < LETTERS; i++) {
            paint.setColor(i == touchedIndex ? Color.BLUE : Color.DKGRAY);
            // The letter's baseline sits in the lower part of its slot.
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f,
                    height * i + (height + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y in proportion to a slot: at 520 px height, y = 130 gives 130 / 520 * 26 = 6.5,
        // which is cast to 6, i.e. 'G'. A finger dragged above or below the view gives an index
        // outside 0..25, and the next lines clamp it.
        int index = (int) (event.getY() / getHeight() * LETTERS);
        if (index < 0) index = 0;
        if (index >= LETTERS) index = LETTERS - 1;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundResource(R.drawable.sidebar_background);
                // Only a new index is reported, so moving inside one slot neither calls the
                // listener again nor redraws.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) listener.onIndexChanged(index);
                    if (sortTip != null) {
                        sortTip.setText(String.valueOf((char) ('A' + index)));
                        sortTip.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                touchedIndex = -1;
                if (sortTip != null) sortTip.setVisibility(View.GONE);
                invalidate();
                break;
        }
        // Consuming every event, DOWN included, keeps the MOVE, UP and CANCEL events of the
        // gesture coming to this view.
        return true;
    }

    public interface IndexChangeListener {
        void onIndexChanged(int index);
    }
}
