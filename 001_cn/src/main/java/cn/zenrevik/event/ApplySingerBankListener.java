package cn.zenrevik.event;

import cn.zenrevik.base.bean.applysinger.ApplySingerBankInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerVideoBean;
import cn.zenrevik.base.bean.applysinger.BankDataBean;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface ApplySingerBankListener extends Observer {

    default void onInit() {
    }

    default void onUpdateDetail(boolean success, String code, String msg) {
    }

    void onBankInfo(ApplySingerBankInfoBean applySingerBankInfoBean);

    void onIdCardInfo(ApplySingerIdCardInfoBean applySingerIdCardInfoBean);

    void onVideoInfo(ApplySingerVideoBean applySingerVideoBean);

    /**
     * titles and values are both String arrays, so their order is not type-checked.
     */
    void onBankDataList(boolean flag, String from, String[] titles, String[] values, List<BankDataBean> bankDataBeans);

    default void onBoolCode(boolean flag, int code) {
        onApplyCode(flag, code);
    }

    default void onBoolMessage(boolean flag, String msg) {
        onApplyStatus(flag, msg);
    }

    default void onBoolMessageDetail(boolean flag, String msg, String requestFrom) {
    }

    default void onImageList(boolean flag, String msg, String from, List<String> imgs) {
        onApplyStringList(flag, msg, from, imgs);
    }

    /**
     * onStringCode and onStringCodeUpdate share the (String, int) shape, so only the method name
     * tells them apart.
     */
    default void onStringCode(String str, int code) {
    }

    default void onStringCodeUpdate(String str, int code) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onApplyResultAlt(boolean boolValue, String data, String resultType) {
    }

    default void onApplyResult(boolean boolValue, String data, String resultType) {
    }

    default void onApplyStatus(boolean boolValue, String resultType) {
    }

    default void onApplyCode(boolean boolValue, int codeId) {
    }

    default void onApplyStringList(boolean boolValue, String resultType, String data, List<String> lsString) {
    }

    default void onApplyEmpty() {
    }

    default void onApplyText(String data, int position) {
    }

    default void onApplyTextAlt(String data, int position) {
    }

    default void onUploadSuccess(String pic, int from) {
        onStringCode(pic, from);
        onStringCodeUpdate(pic, from);
        onApplyText(pic, from);
        onApplyTextAlt(pic, from);
    }

    default void onUploadFailed() {
        onInit();
        onApplyEmpty();
    }

    /** 银行与开户省份列表（LoadBankInfoTask） */
    default void onBankInfoLoaded(boolean flag, String msg, String[] bankNames, String[] provinces, List<BankDataBean> bankDataBeans) {
        onBankDataList(flag, msg, bankNames, provinces, bankDataBeans);
    }

    /** 提交歌手申请的结果（SubmitApplySingerTask） */
    default void onApplyResult(boolean success, String msg) {
        onBoolMessage(success, msg);
        onApplyResult(success, msg, null);
    }

    /** 能否申请的检查结果（UserApplyCheckTask），code为服务器的stat */
    default void onUserChecked(boolean flag, int code) {
        onBoolCode(flag, code);
    }
}
