package cn.zenrevik.core.modulemgr;

/**
 * 我的账单：充值记录与礼物记录。由ModuleManager.getBillMgr()交给调用者，实现是mod.account.BillMgrImpl。
 */
public interface BillMgr {

    /** 请求当前用户的充值记录和收到的礼物记录，结果经UserInfoNotifier通知 */
    void requestBillRecords();
}
