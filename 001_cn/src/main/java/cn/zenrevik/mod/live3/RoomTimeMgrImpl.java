/*
 * Counts how long the user stays in live rooms, using elapsedRealtime so wall-clock changes do not
 * skew it. enterTime marks an open visit, and finish closes it at most once. For example, exit
 * followed by destroy adds the stay only once. All entry points are synchronized, so the two
 * fields change together.
 */
package cn.zenrevik.mod.live3;

import android.os.SystemClock;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.core.modulemgr.RoomTimeMgr;

/**
 * 观看直播的计时：onRoomCreate开始，onRoomExit或onRoomDestroy（先到的那个）结束，
 * 结束时把本次时长加到本进程的观看总时长里。
 */
public class RoomTimeMgrImpl implements RoomTimeMgr, ModuleLifecycle {
    private static final String TAG = "RoomTimeMgr";

    /** 本次观看开始的时刻（elapsedRealtime），0表示不在直播间里 */
    private long enterTime = 0;
    /** 本进程累计的观看时长，毫秒 */
    private long totalTime = 0;

    @Override
    public synchronized void onRoomCreate() {
        // 上一个直播间没有结束就进了新的直播间时，先把上一个结算
        if (enterTime != 0) {
            finish("create");
        }
        enterTime = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void onRoomExit() {
        finish("exit");
    }

    @Override
    public synchronized void onRoomDestroy() {
        finish("destroy");
    }

    private void finish(String from) {
        // Already finished, or never entered: a second exit/destroy/release adds nothing.
        if (enterTime == 0) {
            return;
        }
        // Example: entered at 100000 ms, exit at 160000 ms gives stay 60000 ms, which is added to
        // totalTime.
        long stay = SystemClock.elapsedRealtime() - enterTime;
        // Reset before adding, so only one call counts this visit.
        enterTime = 0;
        if (stay < 0) {
            stay = 0;
        }
        totalTime += stay;
        Logger.info(TAG, "room " + from + ", stay " + stay + " ms, total " + totalTime + " ms");
    }

    @Override
    public synchronized void release() {
        finish("release");
    }
}
