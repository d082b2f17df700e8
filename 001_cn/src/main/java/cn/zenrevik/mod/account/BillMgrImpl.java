/*
 * Fires two independent requests through the user info manager with the current user's id and sid.
 * No results are handled in this class.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.manager.UserInfoMgr;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.core.modulemgr.BillMgr;
import cn.zenrevik.core.modules.ModuleManager;

/**
 * 我的账单：充值记录（第1页）和收到的礼物记录都由用户模块请求，结果经UserInfoNotifier
 * 的notifyMoneyList、notifyPresentList通知。没有登录时不请求。
 */
public class BillMgrImpl implements BillMgr, ModuleLifecycle {
    private static final String TAG = "BillMgr";

    @Override
    public void requestBillRecords() {
        // getUserInfoMgr() is used without a null check; only a missing current user stops the
        // requests.
        UserInfoMgr userMgr = ModuleManager.getUserInfoMgr();
        LoginInfo loginInfo = userMgr.getCurrentUser();
        if (loginInfo == null) {
            Logger.info(TAG, "not logged in, no bill records");
            return;
        }
        // The literal "1" asks for the first page; no later page is requested here.
        userMgr.requestMoneyList(loginInfo.getId(), loginInfo.getSid(), "1");
        userMgr.requestPressents(loginInfo.getId(), loginInfo.getSid());
    }
}
