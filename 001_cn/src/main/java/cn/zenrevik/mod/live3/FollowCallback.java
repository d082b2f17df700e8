/*
 * Handles the reply to a follow or unfollow request and reports it through
 * RoomNotifier.notifyRoomEvent, keyed by the target id and action type. Status "1" succeeds
 * without a toast. Statuses "34" and "35" post a fixed toast but still report SUCCESS, with the
 * code as the message. Any other status toasts failMessage and reports FAILED with the URL-decoded
 * statusdesc. Toasts go through ObserverManager.post rather than being shown directly from parse.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class FollowCallback extends ResponseParser {
    int actionType = -1;
    String targetId;

    /**
     * Set only when actionType is 1 or 2; for any other type it stays null, and whether a failure
     * toast appears then depends on how StringUtils.isNotEmpty treats null.
     */
    private String failMessage;

    public FollowCallback(String targetId, int actionType) {
        this.targetId = targetId;
        this.actionType = actionType;
        if (actionType == 1) {//关注
            failMessage = "关注失败";
        } else if (actionType == 2) {//取消
            failMessage = "取消失败";
        }
    }

    @Override
    public void parse(HttpResponse response) {

        if (response != null && response.isSuccess() && response.data != null) {
            String result = null;
            try {
                result = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNotifier.notifyRoomEvent(LoadResult.FAILED, targetId,
                        actionType, "操作失败，系统错误");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                // The "" default means a missing status lands in the final else branch, where it
                // is treated as a failure.
                String status = jsonObject.optString("status", "");
                if ("1".equals(status)) {
                    RoomNotifier.notifyRoomEvent(LoadResult.SUCCESS, targetId,
                            actionType, null);
                } else if ("34".equals(status)) {
                    showToast("您已经关注");
                    RoomNotifier.notifyRoomEvent(LoadResult.SUCCESS, targetId,
                            actionType, "34");
                } else if ("35".equals(status)) {
                    showToast("取消失败,您还没有关注");
                    RoomNotifier.notifyRoomEvent(LoadResult.SUCCESS, targetId,
                            actionType, "35");
                } else {
                    showToast(failMessage);
                    // URLDecoder.decode throws on malformed percent escapes; the outer Throwable
                    // catch then reports the generic failure message instead, after the
                    // failMessage toast has already been posted.
                    RoomNotifier.notifyRoomEvent(LoadResult.FAILED, targetId,
                            actionType, URLDecoder.decode(jsonObject.optString("statusdesc", ""), "utf-8"));
                }
            } catch (Throwable e) {
                RoomNotifier.notifyRoomEvent(LoadResult.FAILED, targetId,
                        actionType, "操作失败，系统错误");
            }
        } else {
            RoomNotifier.notifyRoomEvent(LoadResult.FAILED, targetId, actionType,
                    "操作失败，系统错误");
        }
    }

    @Override
    protected void reset() {
    }
    /**
     * Only messages that pass StringUtils.isNotEmpty produce a toast. The message is final so the
     * posted callback can read it when ObserverManager runs it later.
     */
    private void showToast(final String message) {
        if (StringUtils.isNotEmpty(message)) {
            ObserverManager.post(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    ToastUtils.show(message);
                }
            });
        }
    }
}
