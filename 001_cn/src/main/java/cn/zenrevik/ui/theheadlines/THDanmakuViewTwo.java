package cn.zenrevik.ui.theheadlines;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The headline track of a live room: one line of scrolling items (ScrollingText). New items wait
 * in a queue until the last shown one has moved far enough not to be run into; each frame draws
 * the items, which move themselves, and drops the ones that have scrolled out. While nothing is
 * shown the headline frame given with setItmeView is hidden. A tap on an item hands it the click.
 */
public class THDanmakuViewTwo extends View {

    /** About 60 frames a second. */
    private static final long FRAME_DELAY_MS = 16;
    private static final int MAX_PENDING = 50;

    private final List<ScrollItem> showing = new ArrayList<ScrollItem>();
    private final LinkedList<ScrollItem> pending = new LinkedList<ScrollItem>();
    private View itemView;
    private boolean started;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            invalidate();
            if (!showing.isEmpty() || !pending.isEmpty()) {
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    public THDanmakuViewTwo(Context context) {
        super(context);
    }

    public THDanmakuViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THDanmakuViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The frame around the track (title and background), shown only while items run.
     */
    public void setItmeView(View itemView) {
        this.itemView = itemView;
        updateItemView();
    }

    public void start() {
        started = true;
        scheduleFrames();
    }

    public void stop() {
        started = false;
        removeCallbacks(frameTask);
    }

    /**
     * Queues an item; it enters as soon as it cannot run into the last item on the track.
     */
    public void addDanmaku(ScrollItem item) {
        if (item == null) {
            return;
        }
        if (pending.size() >= MAX_PENDING) {
            pending.removeFirst().clearContext();
        }
        pending.add(item);
        admitPending();
        updateItemView();
        scheduleFrames();
    }

    public void clear() {
        for (ScrollItem item : showing) {
            item.clearContext();
        }
        for (ScrollItem item : pending) {
            item.clearContext();
        }
        showing.clear();
        pending.clear();
        updateItemView();
        invalidate();
    }

    private void admitPending() {
        while (!pending.isEmpty()) {
            ScrollItem next = pending.getFirst();
            if (!showing.isEmpty() && next.collidesWith(showing.get(showing.size() - 1))) {
                return;
            }
            showing.add(pending.removeFirst());
        }
    }

    private void scheduleFrames() {
        if (started) {
            removeCallbacks(frameTask);
            post(frameTask);
        }
    }

    private void updateItemView() {
        if (itemView != null) {
            itemView.setVisibility(showing.isEmpty() && pending.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = showing.size() - 1; i >= 0; i--) {
            ScrollItem item = showing.get(i);
            if (item.isScrolledOut()) {
                showing.remove(i);
                item.clearContext();
            }
        }
        for (ScrollItem item : showing) {
            item.draw(canvas);
        }
        admitPending();
        updateItemView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ScrollItem hit = findItem((int) event.getX(), (int) event.getY());
            if (hit != null) {
                hit.handleClick();
                return true;
            }
        }
        return event.getAction() == MotionEvent.ACTION_DOWN && findItem((int) event.getX(), (int) event.getY()) != null;
    }

    private ScrollItem findItem(int x, int y) {
        for (int i = showing.size() - 1; i >= 0; i--) {
            ScrollItem item = showing.get(i);
            if (x >= item.getScrollX() && x <= item.getScrollX() + item.getTextWidth()
                    && y >= item.getScrollY() && y <= item.getScrollY() + item.getTextHeight()) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFrames();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }
}
