/*
 * Plays queued gift messages one at a time on a single overlay view. enqueue adds to a
 * first-in-first-out list and starts playNext only when nothing is running. playNext shows one
 * message, and its animator's end listener calls playNext again, so the queue drains itself with
 * running as the only busy marker. The overlay, picture and caption are built lazily and reused
 * for every message. release empties the queue, stops the current animation and detaches the
 * overlay, so a later message builds a fresh one.
 */
package cn.zenrevik.ui.chat.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.chat.gift.anim.GiftPathAnimator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Shows animated (gif) gifts sent in small counts: one at a time in the middle of the room, the
 * picture with the sender and "x count" under it, fading out after a few seconds. Gifts that arrive
 * meanwhile wait in order. The overlay is added to the room's root view on first use.
 */
public class GiftGifAnimator {

    private static final String TAG = "GiftGifAnimator";

    private final View rootView;
    /**
     * Messages not yet shown, oldest first.
     */
    private final LinkedList<JSONObject> waiting = new LinkedList<JSONObject>();
    private LinearLayout overlay;
    private SimpleDraweeView gifView;
    private TextView descText;
    /**
     * Animator of the message on screen. Null means idle, and enqueue checks it to decide whether
     * to start playback.
     */
    private Animator running;

    public GiftGifAnimator(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Queues a "notifygift" message (gid, cnt, fn).
     */
    public void enqueue(JSONObject message) {
        if (message == null) {
            return;
        }
        waiting.add(message);
        // While a message plays, a new one just waits; the end listener will pick it up.
        if (running == null) {
            playNext();
        }
    }

    public void play(JSONObject message) {
        enqueue(message);
    }

    public boolean isPlaying() {
        return running != null;
    }

    public void release() {
        // The queue is emptied before cancel because cancelling fires onAnimationEnd. That handler
        // would otherwise start the next message; with the queue empty, its playNext finds
        // nothing.
        waiting.clear();
        if (running != null) {
            running.cancel();
            running = null;
        }
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        // Dropping the reference makes the next message build and attach a new overlay.
        overlay = null;
    }

    private void playNext() {
        JSONObject message = waiting.poll();
        if (message == null) {
            return;
        }
        // Without a ViewGroup root nothing can be shown, so every other waiting message is dropped
        // as well.
        if (!ensureOverlay()) {
            waiting.clear();
            return;
        }
        int gid;
        // A missing gid reads as "" and fails to parse, the same as a non-number. The message is
        // skipped and the next one is tried at once.
        try {
            gid = Integer.parseInt(message.optString("gid", ""));
        } catch (NumberFormatException e) {
            playNext();
            return;
        }
        GifInfo info = RoomManager.getInstance().getGifById(gid);
        // The icon from the room's gift info is used when present; when the info is missing or its
        // icon is empty, the URL is derived from the id.
        String url = info != null && StringUtils.isNotEmpty(info.getIcon()) ? info.getIcon() : GifInfo.getGiftSrc(gid);
        gifView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build());

        String sender = message.optString("fn", "");
        try {
            // If decoding fails, the raw text is kept as the name and the failure is only logged.
            sender = URLDecoder.decode(sender, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.debug(TAG, "bad sender name");
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "bad sender name");
        }
        // With sender "A", gift name "Rose" and cnt "3", the caption reads "A 送出 Rose x3". Without
        // gift info the name falls back to "礼物", and without cnt the count falls back to "1".
        String name = info != null && info.getName() != null ? info.getName() : "礼物";
        String count = message.optString("cnt", "1");
        descText.setText(sender + " 送出 " + name + " x" + count);

        // Visibility is restored here because the previous message's end handler set the overlay
        // to GONE.
        overlay.setAlpha(1f);
        overlay.setVisibility(View.VISIBLE);
        running = GiftPathAnimator.createFadeAnimator(overlay);
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current animator may advance the queue; an end event from any other
                // animator is ignored.
                if (running != animation) {
                    return;
                }
                running = null;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                playNext();
            }
        });
        running.start();
    }

    /**
     * Builds the overlay once and adds it to the root. In a FrameLayout it is centered at wrap
     * size; in any other root it fills the root and centers its content through its own gravity.
     * Returns false only when the root cannot hold children.
     */
    private boolean ensureOverlay() {
        if (overlay != null) {
            return true;
        }
        if (!(rootView instanceof ViewGroup)) {
            return false;
        }
        overlay = new LinearLayout(rootView.getContext());
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setClickable(false);
        // Side of the square picture: 160 dp, which is 320 px at density 2.0.
        int size = DimenUtils.dpToPx(160f);
        gifView = new SimpleDraweeView(rootView.getContext());
        overlay.addView(gifView, new LinearLayout.LayoutParams(size, size));
        descText = new TextView(rootView.getContext());
        descText.setTextColor(Color.WHITE);
        descText.setGravity(Gravity.CENTER);
        overlay.addView(descText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams params;
        if (rootView instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((ViewGroup) rootView).addView(overlay, params);
        // The overlay is added hidden; playNext makes it visible for each message.
        overlay.setVisibility(View.GONE);
        return true;
    }
}
