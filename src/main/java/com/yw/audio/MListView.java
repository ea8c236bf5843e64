/*
 * Adds pull-to-refresh to a ListView by watching touches in dispatchTouchEvent. A pull counts only
 * if it starts while the first position, the header, is visible and ends lower by more than the
 * threshold. The refreshing flag lets only one refresh run until the owner calls
 * onRefreshComplete.
 */
package com.yw.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.yw.acsh.nwats.R;

/**
 * A ListView with a pull-down-to-refresh header. Pulling the list down from its top by more than
 * the header's height calls the refresh listener once; onRefreshComplete allows the next pull.
 * The header is the list's one header view, so a row's position is its adapter index plus one.
 */
public class MListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; otherwise it holds the y of the touch that started a
     * pull.
     */
    private float downY = -1;

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setText(R.string.pull_to_refresh);
        header.setPadding(0, 24, 0, 24);
        header.setGravity(Gravity.CENTER);
        // Passing false makes the header unselectable, so a tap on it does not count as an item
        // click.
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_to_refresh);
    }

    /** Watches the whole gesture here, since a row takes the touch that starts on it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when position 0, the header, is the first visible one;
                // otherwise the list is scrolled down and a downward drag just scrolls.
                downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is the header's height but never less than 60 px. For example,
                // with a 70 px header, a touch down at y 100 and up at y 180 moves 80 and
                // refreshes, while an up at y 160 moves 60 and does not.
                if (downY >= 0 && event.getY() - downY > Math.max(header.getHeight(), 60)
                        && !refreshing && refreshListener != null) {
                    refreshing = true;
                    header.setText(R.string.loading);
                    refreshListener.onRefresh();
                }
                // Reset after every up, so the next gesture has to start again from the top.
                downY = -1;
                break;
        }
        // The event always goes on to the normal list handling, so rows still scroll and take taps
        // during a pull.
        return super.dispatchTouchEvent(event);
    }
}
