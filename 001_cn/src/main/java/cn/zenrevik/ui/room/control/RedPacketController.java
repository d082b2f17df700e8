/*
 * Shows incoming red packets in a RobPacketPopup one at a time, queuing any that arrive while a
 * popup or the settings dialog is open or the controller is paused. show stamps each packet with
 * an endTime three minutes ahead; showPopup skips packets past it and otherwise sets the
 * DelayedTask to dismiss the popup when the time runs out. Every dismissal calls drainQueue, and
 * so does resume after a 1000 delay. drainQueue drops the queue when packets are switched off or
 * the user no longer qualifies, then opens the next unexpired packet. The switch state flows back
 * through stateListener and is saved to prefs in release.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.room.widget.RedPacketPopup;
import cn.zenrevik.ui.room.widget.RobPacketPopup;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢红包控制器
 */
public class RedPacketController implements PanelListener2 {
    private final Context context;
    private final View anchorView;
    private DelayedTask timer;

    private LinkedList<JSONObject> pending = new LinkedList<JSONObject>();

    private LiveRoomPrefs prefs;
    private String offPacketKey = "isOffPacket";
    private boolean offPacket;

    public RedPacketController(Context context, View anchorView) {
        LogUtils.assertTrue(anchorView != null, "抢红包view参数有错误");
        this.context = context;
        this.anchorView = anchorView;
        if (anchorView != null) {
            optionBgView = anchorView.findViewById(R.id.chat_option_bg);
        }
        timer = new DelayedTask(timerCallback);
        prefs = new LiveRoomPrefs(this.context);
        // Read once here; the popup and dialog change it through stateListener and release writes
        // it back.
        offPacket = prefs.getBoolean(offPacketKey, false);
    }

    private boolean paused;

    public void suspend() {
        paused = true;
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
     * A red packet message from the chat.
     */
    public void onMessage(JSONObject redpacket) {
        show(redpacket);
    }

    public void show(JSONObject redpacket) {
        if (redpacket == null || !canShow() || isOffPacket()) return;
        // 3分钟后过期
        long endtime = System.currentTimeMillis() + 180000L;
        try {
            redpacket.putOpt("endTime", endtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 已经显示，加入待显示队列
        if (!isActive() && !paused) {
            showPopup(redpacket);
            return;
        }
        // After release pending is null and the packet is dropped.
        if (pending != null) pending.add(redpacket);
    }

    public void resume() {
        paused = false;
        ObserverManager.runDelayed(1000, new ObserverManager.EventCallback() {
            @Override
            public void call() {
                drainQueue();
            }
        });
    }

    private RobPacketPopup packetPopup;

    private void showPopup(JSONObject redpacket) {
        // An expired packet returns before popupShowing is set, so drainQueue's loop moves on to
        // the next one.
        if (checkExpired(redpacket)) return;

        popupShowing = true;
        // The popup receives the live pending list and the current switch state.
        packetPopup = new RobPacketPopup(context, optionBgView, redpacket, pending, offPacket);
        packetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stopping the timer here keeps the deadline of this packet from dismissing the
                // next popup.
                if (timer != null && timer.isRunning()) {
                    timer.stop();
                }
                popupShowing = false;
                drainQueue();
            }
        });
        packetPopup.setOnSwitchListener(stateListener);
        packetPopup.showAt(anchorView);
    }

    private View optionBgView;

    private boolean popupShowing;
    private boolean dialogShowing;

    private ToggleListener stateListener = new ToggleListener() {
        @Override
        public void onStateChanged(boolean state) {
            // Both RobPacketPopup and RedPacketPopup report switch changes here; the value gates
            // show and drainQueue at once but reaches prefs only in release.
            offPacket = state;
        }
    };

    public interface ToggleListener {
        public void onStateChanged(boolean state);
    }

    /**
     * 保存开关状态并释放资源
     */
    public void release() {
        if (prefs != null) {
            prefs.putBoolean(offPacketKey, offPacket);
        }
        prefs = null;
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        timer = null;
        if (pending != null) {
            pending.clear();
            pending = null;
        }
        // Dismissing after pending is nulled means the listener's drainQueue finds nothing to
        // show.
        if (packetPopup != null && packetPopup.isShowing()) {
            packetPopup.dismiss();
        }
    }

    private DelayedTask.DelayedTaskCallback timerCallback = new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask delayed) {
            if (packetPopup != null && packetPopup.isShowing()) {
                packetPopup.dismiss();
            }
        }
    };

    /**
     * 是否过期
     */
    private boolean checkExpired(JSONObject redpacket) {
        boolean expired = false;
        long current = System.currentTimeMillis();
        // The fallback gives a packet without endTime a full three minutes.
        long endTime = redpacket.optLong("endTime", current + 180000);
        // 还有时间，开定时器，到点关闭PopupWindow
        if (endTime > current) {
            // Remaining time is rounded down to whole hundreds: 179987 ms left gives 1799, and the
            // timer is scheduled with 179900.
            int fixed = (int) ((endTime - current) / 100);
            if (timer != null) {
                timer.schedule(fixed * 100, 1);
            }
        } else {
            // 已过期，不再显示
            expired = true;
        }
        return expired;
    }

    public void showDialog() {
        // While the dialog is open isActive is true, so arriving packets queue until it closes.
        dialogShowing = true;
        RedPacketPopup dialog = new RedPacketPopup(context, optionBgView, offPacket);
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dialogShowing = false;
                drainQueue();
            }
        });
        dialog.setListener(stateListener);
        dialog.show(anchorView);
    }

    public boolean isActive() {
        return dialogShowing || popupShowing;
    }

    /**
     * 条件符合才显示，不符合直接丢弃
     */
    private boolean canShow() {
        // Logged-out users qualify; a logged-in user needs a LoginInfo whose richlvl parses to 3
        // or more, and a null or non-numeric level fails.
        if (LoginManager.getUserModule().isLogin()) {
            LoginInfo loginInfo = LoginManager.getUserModule().getLoginInfo();
            if (loginInfo == null) return false;
            String richlvl = loginInfo.getRichlvl();
            try {
                int value = Integer.parseInt(richlvl);
                if (value >= 3) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private void drainQueue() {
        if (isOffPacket() && pending != null) {
            pending.clear();
        }
        // 已经失去显示条件，清空任何拦截队列
        if (!canShow() && pending != null) {
            pending.clear();
        }
        // The loop ends as soon as one popup opens; expired packets polled along the way are
        // discarded.
        while (pending != null && !pending.isEmpty() && !popupShowing && !dialogShowing && !paused) {
            JSONObject redpacket = pending.poll();
            showPopup(redpacket);
        }
    }

    private boolean isOffPacket() {
        return offPacket;
    }
}
