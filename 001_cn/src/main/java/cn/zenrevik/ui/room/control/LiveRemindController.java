/*
 * Shows queued live-start reminders one at a time in a banner view, each hidden again after a
 * delay. showRemind, onMessage and show either fill and reveal the banner at once or append to
 * pendingQueue when a reminder is on screen or the controller is suspended. Each reveal schedules
 * the DelayedTask; its callback, or an upward swipe, calls hideView, which plays the hide
 * animation and asks ObserverManager to run drainQueue with a 500 delay. The queue therefore
 * advances by chaining show, timer, hide and drain. Tapping the banner passes its Singer tag to
 * RoomNotifier.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.livebase.common.VisibilityAnimationListener;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开播提醒控制器
 */
public class LiveRemindController {
    private final Context context;
    private View liveRemindView;
    private SimpleDraweeView singerHeadImg;
    private TextView singerNameTv;
    private TextView singerContentTv;

    private LiveRoomPrefs prefs;
    /**
     * Read once from prefs in the constructor and not updated here, so a disabled controller drops
     * every reminder for its whole life.
     */
    private boolean offLiveRemind;
    private String offLiveRemindKey = "isOffLiveRemind";

    /**
     * Becomes null in release; each method here that touches it checks for null first, so calls
     * after release do nothing.
     */
    private LinkedList<JSONObject> pendingQueue = new LinkedList<JSONObject>();

    private Animation showAnim;
    private Animation hideAnim;
    // 标记是否处于显示状态
    private boolean shown;
    private DelayedTask timer;
    /**
     * Set by suspend, pause and onPause; while true, reminders are queued and drainQueue shows
     * nothing.
     */
    private boolean suspended;

    public LiveRemindController(Context context, View liveRemindView) {
        LogUtils.assertTrue(liveRemindView != null, "开播提醒view参数有错误");
        this.context = context;
        bindViews(liveRemindView);
        timer = new DelayedTask(timerCallback);
        prefs = new LiveRoomPrefs(this.context);
        offLiveRemind = prefs.getBoolean(offLiveRemindKey, false);
    }

    private void bindViews(View liveRemindView) {
        if (liveRemindView != null) {
            this.liveRemindView = liveRemindView.findViewById(R.id.live_remind_view);
            singerHeadImg = (SimpleDraweeView) liveRemindView.findViewById(R.id.singer_head_img);
            singerNameTv = (TextView) liveRemindView.findViewById(R.id.singer_name_tv);
            singerContentTv = (TextView) liveRemindView.findViewById(R.id.singer_content_tv);
            // A gesture is judged by vertical travel from the ACTION_DOWN point; returning true
            // from the listener keeps the MOVE and UP events of the sequence coming here.
            this.liveRemindView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dragged = false;
                            touchStartY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // 上下移动超过一定距离以后中断
                            int distance = (int) (touchStartY - event.getY());
                            // distance is positive when the finger moves up: starting at y 300 and
                            // moving to 240 gives 60, which stops the timer and hides the banner.
                            // dragged blocks a repeat within the same gesture until the next
                            // ACTION_DOWN.
                            if (distance > 50 && !dragged) {
                                dragged = true;
                                if (timer != null) {
                                    timer.stop();
                                }
                                if (isShown()) {
                                    hideView();
                                }
                                return false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            distance = (int) (touchStartY - event.getY());
                            // Only an up counts as a tap, and only if the finger rose less than 50
                            // px or not at all; a downward move gives a negative distance and is
                            // ignored.
                            if (event.getAction() == MotionEvent.ACTION_UP && distance >= 0 && distance < 50) {
                                Singer tag = (Singer) LiveRemindController.this.liveRemindView.getTag();
                                if (tag != null) {
                                    RoomNotifier.notifySingerChanged(tag);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });

            // bindViews is called only from the constructor, so each animation is loaded once and
            // bound to the inner live_remind_view, not the container passed in.
            if (showAnim == null) {
                showAnim = AnimationUtils.loadAnimation(context, R.anim.user_list_view_show);
                showAnim.setAnimationListener(new VisibilityAnimationListener(true, this.liveRemindView));
            }
            if (hideAnim == null) {
                hideAnim = AnimationUtils.loadAnimation(context, R.anim.user_list_view_hide);
                hideAnim.setAnimationListener(new VisibilityAnimationListener(false, this.liveRemindView));
            }
        }
    }

    /**
     * Touch state for the current gesture, written only by the touch listener.
     */
    private int touchStartY = 0;
    private boolean dragged = false;

    private DelayedTask.DelayedTaskCallback timerCallback = new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask delayedtask) {
            // Skips the hide when a swipe already hid the banner before the timer fired.
            if (isShown()) {
                // 自动收起动画
                hideView();
            }
        }
    };

    public void suspend() {
        suspended = true;
    }

    public void onPause() {
        suspend();
    }

    public void pause() {
        suspend();
    }

    public void onResume() {
        resume();
    }

    /**
     * A live-remind message from the chat.
     */
    public void onMessage(JSONObject remind) {
        showRemind(remind);
    }

    public void show(JSONObject remind) {
        showRemind(remind);
    }

    public void resume() {
        suspended = false;
        // Reminders that arrived while suspended stay queued until this delayed drain runs.
        ObserverManager.runDelayed(1000, new ObserverManager.EventCallback() {
            @Override
            public void call() {
                drainQueue();
            }
        });
    }

    public void release() {
        if (prefs != null) {
            prefs = null;
        }
        // With timer null afterwards, showNow no longer schedules an auto-hide; dropping prefs
        // leaves offLiveRemind at its value.
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        timer = null;
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
    }

    public void showRemind(JSONObject remind) {
        // Null reminders, a disabled controller, or a released one (pendingQueue null) drop the
        // message silently.
        if (remind == null || isDisabled() || pendingQueue == null) return;
        // 已经显示或暂停时加入队列
        if (isShown() || suspended) {
            pendingQueue.add(remind);
            return;
        }
        showNow(remind);
    }

    private void showNow(JSONObject remind) {
        fillRemind(remind);
        // showView returns false when the banner is already shown or the view is missing, and then
        // no auto-hide is scheduled.
        if (showView() && timer != null) {
            // 自动收起
            timer.schedule(5000, 1);
        }
    }

    private boolean showView() {
        boolean showed = false;
        if (!shown && liveRemindView != null) {
            // shown flips before the animation starts, so a second showRemind queues instead of
            // restarting it.
            shown = true;
            showed = true;
            liveRemindView.setVisibility(View.VISIBLE);
            // 播放显示动画
            liveRemindView.setAnimation(showAnim);
            liveRemindView.startAnimation(showAnim);
        }
        return showed;
    }

    private boolean hideView() {
        boolean hidden = false;
        if (shown && liveRemindView != null) {
            shown = false;
            hidden = true;
            // 播放收起动画，会把view收起
            liveRemindView.setAnimation(hideAnim);
            liveRemindView.startAnimation(hideAnim);

            // The next reminder starts from this delayed drain, so queued reminders appear only
            // after a hide.
            ObserverManager.runDelayed(500, new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    drainQueue();
                }
            });
        }
        return hidden;
    }

    private void drainQueue() {
        // 开播提醒如果关闭，则消息队列自动清空
        if (isDisabled() && pendingQueue != null) {
            pendingQueue.clear();
        }
        if (pendingQueue != null && !pendingQueue.isEmpty() && !isShown() && !suspended) {
            // Only one reminder is taken per call; the rest wait for its hide to trigger the next
            // drain.
            showNow(pendingQueue.poll());
        }
    }

    /**
     * 是否处于显示状态
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 开播提醒是否关闭
     */
    private boolean isDisabled() {
        return offLiveRemind;
    }


    /**
     * Fields absent from the reminder leave the view's previous text, image and tag in place, so a
     * reminder without "words" shows the earlier content line.
     */
    private void fillRemind(JSONObject remind) {
        if (remind == null || singerHeadImg == null || singerNameTv == null || singerContentTv == null)
            return;

        try {
            String words = remind.optString("words", "");

            //开播提醒内容
            if (StringUtils.isNotEmpty(words)) {
                // URLDecoder turns '+' into a space; a malformed % sequence leaves the text as it
                // came, so the rest is still filled.
                String content = StringUtils.decode(words);
                singerContentTv.setText(content);
            }
            //用户信息
            JSONArray users = remind.optJSONArray("user");
            if (users != null && users.length() > 0) {
                JSONObject object = users.optJSONObject(0);
                if (object != null) {
                    // The fallbacks are a single space rather than empty strings, so a missing pic
                    // still goes through decode and on to ImageLoader with the placeholder
                    // drawable.
                    String nickName = object.optString("nickname", " ");
                    nickName = StringUtils.decode(nickName);

                    String avatar = object.optString("pic", " ");
                    avatar = StringUtils.decode(avatar);

                    if (StringUtils.isNotEmpty(nickName)) {
                        singerNameTv.setText(nickName);
                    }
                    ImageLoader.loadWithPlaceholder(singerHeadImg, avatar, R.drawable.def_user_icon);

                    Singer singer = new Singer();
                    // optLong gives 0 when rid is missing or not a number, so the tag can carry id
                    // 0.
                    long rid = object.optLong("rid");
                    singer.setId(rid);
                    liveRemindView.setTag(singer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
