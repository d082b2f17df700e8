/*
 * Reports the result of a system-notice delete request through notifyNoticeDetail without reading
 * the response body. On success it echoes back the GetSysNoticeInfo given to the constructor, so
 * listeners can tell which notice was affected.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.http.HttpResponse;

public class DeleteSysNoticeHandler extends ResponseHandler {
    private GetSysNoticeInfo notice = null;

    public DeleteSysNoticeHandler(GetSysNoticeInfo info) {
        this.notice = info;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess()) {
            UserInfoNotifier.notifyNoticeDetail(false, null, "删除失败");
        } else if (this.notice == null) {
            UserInfoNotifier.notifyNoticeDetail(false, (GetSysNoticeInfo) null, null);
        } else {
            UserInfoNotifier.notifyNoticeDetail(true, this.notice, null);
        }
    }

    @Override
    protected void release() {
    }
}
