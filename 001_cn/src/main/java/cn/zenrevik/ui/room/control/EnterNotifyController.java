/*
 * Shows room-entry banners one at a time. enqueue drops entries whose richlvl is below 1, queues
 * the rest, and starts a display chain if the banner is hidden. showNext takes the next entry,
 * binds it into the shared holder and slides the banner in from the right over one second. When
 * that animation ends, showNext runs again after 3000 ms, so each banner holds about four seconds
 * until the queue empties and the banner is hidden. A GONE banner means no chain is running.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.room.message.RoomMember;
import cn.zenrevik.ui.utils.EmojiManager;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class EnterNotifyController {
    private final String tag = this.getClass().getName();
    private Context context;
    /**
     * Unbounded FIFO of entry messages waiting for display; only showNext removes from it.
     */
    private LinkedBlockingQueue<JSONObject> pendingQueue;
    private Animation.AnimationListener animListener;
    private TranslateAnimation slideAnimation;
    private View enterView;
    private EnterViewHolder holder = null;
    private int lastWidth = 0;

    public EnterNotifyController(Context context, View enterView) {
        this.context = context;
        this.enterView = enterView;
        this.enterView.setVisibility(View.GONE);
        this.holder = new EnterViewHolder();
        this.holder.title = (TextView) this.enterView.findViewById(R.id.welcome_title);
        this.holder.richImage = (KwImageView) this.enterView.findViewById(R.id.rich_img);
        pendingQueue = new LinkedBlockingQueue<JSONObject>();
        animListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the next banner 3 s after the slide-in finishes; this is the only place
                // showNext is re-triggered while items remain.
                ObserverManager.postDelayed(3000, new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        showNext();
                    }
                });
            }
        };

        // Moves horizontally from one full own-width to the right (1.0) to the resting position
        // (0.0), with no vertical movement.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setInterpolator(new DecelerateInterpolator());
        slideAnimation.setDuration(1000);
        slideAnimation.setRepeatCount(0);
        // Fill-after keeps the banner at its end position during the 3 s hold.
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(animListener);
    }

    public void enqueue(JSONObject enter) {
        if (null == enter) {
            return;
        }
        String richStr = enter.optString("richlvl");
        // A missing richlvl counts as 0, so an absent value or "0" is dropped, while "1" and above
        // are queued.
        int rich = TextUtils.isEmpty(richStr) ? 0 : Integer.valueOf(richStr);
        if (rich  < 1) {
            return;
        }
        pendingQueue.offer(enter);
        // Starts a chain only when none is running; otherwise the entry waits for the running
        // chain's delayed callback.
        if (enterView.getVisibility() == View.GONE) {
            showNext();
        }
    }

    public void showEnter(JSONObject enter) {
        enqueue(enter);
    }

    private void showNext() {
        JSONObject obj = pendingQueue.poll();
        if (null == obj) {
            // An empty queue ends the chain, and hiding the view lets the next enqueue start a new
            // one.
            enterView.setAnimation(null);
            enterView.setVisibility(View.GONE);
        } else {
            RoomMember rm = RoomMember.parse(obj);
            bindEnter(rm, holder);
            if (enterView.getVisibility() == View.GONE) {
                enterView.setVisibility(View.VISIBLE);
            }
            enterView.startAnimation(slideAnimation);
        }
    }

    private void bindEnter(RoomMember member, EnterViewHolder holder) {
        // An entry without a nickname leaves the previous banner text in place.
        if (member != null && member.nickname != null) {
            SpannableStringBuilder builder = holder.content;
            // The builder is shared across banners, so it is cleared before each new text.
            builder.clear();
            String name = member.nickname;
            String uid = member.id;
            String bid = member.rid;
            // An id of ten or more characters is shown as a guest: the banner prints the id itself
            // and hides the level icon.
            if (uid.length() >= 10) {
                builder.append("欢迎游客  ");
                builder.append(uid);
                builder.append(" 进入房间");
                holder.title.setText(builder);
                this.holder.richImage.setVisibility(View.GONE);
            } else {
                // onlineStatus "0" replaces the nickname with a fixed "mystery person" label and
                // also suppresses the level icon.
                if ("0".equals(member.onlineStatus)) {
                    name = "神秘人";
                }
                // Level icons appear only above level 10; e.g. level 12 looks up the drawable
                // named f12 among the level drawables.
                if (member.richLevel > 10 && !"0".equals(member.onlineStatus)) {
                    EmojiManager.getInstance();
                    int resId = EmojiManager.getResourceId("f" + String.valueOf(member.richLevel), context,
                            ResourceIds.LevelDrawableRes.class);
                    this.holder.richImage.setVisibility(View.VISIBLE);
                    this.holder.richImage.setImageResource(resId);
                } else {
                    this.holder.richImage.setVisibility(View.GONE);
                }
                builder.append(name);
                builder.append(" 入场");
                holder.title.setText(builder);
                // Measures the banner with unconstrained specs to record its natural width in
                // lastWidth.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                enterView.measure(w, h);
                lastWidth = enterView.getMeasuredWidth();
            }
        }
    }

    static class EnterViewHolder {
        TextView title;
        SpannableStringBuilder content = new SpannableStringBuilder();
        KwImageView richImage;
    }
}
