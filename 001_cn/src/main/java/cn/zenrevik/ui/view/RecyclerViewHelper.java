/*
 * Adds item clicks to a RecyclerView by watching its touches without consuming them. Each event
 * goes through a GestureDetector. On a single tap the helper finds the child under the finger,
 * turns it into an adapter position and calls the listener. A static weak map keeps at most one
 * helper per list, so addTo returns the existing one, and removeFrom takes the helper's touch
 * listener off the list and drops its click listener.
 */
package cn.zenrevik.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item clicks for a RecyclerView, which has none of its own. addTo attaches one helper to a
 * list (the same one on later calls); removeFrom takes it off.
 */
public class RecyclerViewHelper {

    public interface RecyclerItemListener {
        void onItemClicked(RecyclerView recyclerView, int position, View itemView);
    }

    /**
     * Weak keys let a list that is referenced nowhere else leave the map even when removeFrom is
     * never called.
     */
    private static final Map<RecyclerView, RecyclerViewHelper> HELPERS = new WeakHashMap<>();

    private RecyclerItemListener listener;
    private final RecyclerView.OnItemTouchListener touchListener;
    /**
     * Set only while onInterceptTouchEvent runs, so the tap callback, which fires inside
     * detector.onTouchEvent, knows which list the event came from.
     */
    private RecyclerView touchedView;

    private RecyclerViewHelper(final RecyclerView recyclerView) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext().getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        RecyclerView recyclerView = touchedView;
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && listener != null) {
                            int position = recyclerView.getChildAdapterPosition(child);
                            // A child that is being animated away or is not yet bound has no
                            // adapter position; such a tap is ignored and returns false.
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClicked(recyclerView, position, child);
                                return true;
                            }
                        }
                        return false;
                    }
                });
        touchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                touchedView = rv;
                detector.onTouchEvent(e);
                touchedView = null;
                // Returning false never claims the gesture, so scrolling and the children's own
                // click handling go on while taps are still observed.
                return false;
            }
        };
        recyclerView.addOnItemTouchListener(touchListener);
    }

    public static RecyclerViewHelper addTo(RecyclerView view) {
        RecyclerViewHelper helper = HELPERS.get(view);
        if (helper == null) {
            helper = new RecyclerViewHelper(view);
            HELPERS.put(view, helper);
        }
        return helper;
    }

    /**
     * Detaches the helper of the list, if any, and returns it.
     */
    public static RecyclerViewHelper removeFrom(RecyclerView view) {
        RecyclerViewHelper helper = HELPERS.remove(view);
        if (helper != null) {
            view.removeOnItemTouchListener(helper.touchListener);
            // The returned helper is detached and has no listener; a later addTo on the same list
            // builds a new helper.
            helper.listener = null;
        }
        return helper;
    }

    public RecyclerViewHelper setOnItemClickListener(RecyclerItemListener listener) {
        this.listener = listener;
        return this;
    }
}
