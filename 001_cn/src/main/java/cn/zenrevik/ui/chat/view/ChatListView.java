/*
 * Lets an outside listener claim a touch gesture on the chat list at its first touch. When it
 * does, the list never sees any event of that gesture.
 */
package cn.zenrevik.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Chat message list. When a finger comes down on it the touch listener hears first; if it answers
 * true (it used the touch, say to close the keyboard) the list ignores that whole gesture.
 */
public class ChatListView extends ListView {

    public interface TouchInterceptListener {
        boolean onTouchIntercept();
    }

    /**
     * A second listener shape; the setter below adapts it to TouchInterceptListener.
     */
    public interface OnTouchInterceptListener {
        boolean onInterceptTouch();
    }

    private TouchInterceptListener touchInterceptListener;
    /**
     * Decided once per gesture at ACTION_DOWN and kept through its moves until the gesture ends.
     */
    private boolean swallowGesture;

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptListener(TouchInterceptListener listener) {
        this.touchInterceptListener = listener;
    }

    public void setTouchInterceptListener(final OnTouchInterceptListener listener) {
        if (listener == null) {
            this.touchInterceptListener = null;
            return;
        }
        this.touchInterceptListener = new TouchInterceptListener() {
            @Override
            public boolean onTouchIntercept() {
                return listener.onInterceptTouch();
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The listener is asked only on ACTION_DOWN, so it runs once per gesture. A missing
            // listener never swallows.
            swallowGesture = touchInterceptListener != null && touchInterceptListener.onTouchIntercept();
        }
        if (swallowGesture) {
            // The ending event is swallowed too. Clearing the flag lets the next gesture be asked
            // afresh.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            // Returning true reports the event as handled to the parent, although the list never
            // receives it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
