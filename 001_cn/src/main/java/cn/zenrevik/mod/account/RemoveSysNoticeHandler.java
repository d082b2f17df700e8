/*
 * Follows the same flow as the delete handler but reports through notifyNotice. It ignores the
 * response body and fails with a fixed message on transport failure. It fails with null when no
 * notice was given, and otherwise echoes the constructor's GetSysNoticeInfo.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.http.HttpResponse;

public class RemoveSysNoticeHandler extends ResponseHandler {
    private GetSysNoticeInfo notice = null;

    public RemoveSysNoticeHandler(GetSysNoticeInfo info) {
        this.notice = info;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess()) {
            UserInfoNotifier.notifyNotice(false, null, "删除失败");
        } else if (this.notice == null) {
            UserInfoNotifier.notifyNotice(false, (GetSysNoticeInfo) null, null);
        } else {
            UserInfoNotifier.notifyNotice(true, this.notice, null);
        }
    }

    @Override
    protected void release() {
    }
}
