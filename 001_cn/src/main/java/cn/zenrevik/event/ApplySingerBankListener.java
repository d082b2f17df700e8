/*
 * Callbacks for the singer-application flow: bank, ID-card and video details, bank lists, image
 * uploads and apply results. Four methods are abstract (onBankInfo, onIdCardInfo, onVideoInfo and
 * onBankDataList), so every implementer must supply them. The rest are empty defaults or forward
 * to another name in this interface.
 */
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

    void onBankDataList(boolean flag, String from, String[] titles, String[] values, List<BankDataBean> bankDataBeans);

    default void onBoolMessageDetail(boolean flag, String msg, String requestFrom) {
    }

    default void onImageList(boolean flag, String msg, String from, List<String> imgs) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onApplyResultAlt(boolean boolValue, String data, String resultType) {
    }

    /**
     * The two-argument onApplyResult reaches this overload with resultType null, so an override
     * must accept a null third argument.
     */
    default void onApplyResult(boolean boolValue, String data, String resultType) {
    }

    default void onApplyText(String data, int position) {
    }

    /** 图片上传完成：url和上传类型 */
    default void onImageUploaded(String url, int type) {
    }

    default void onUploadSuccess(String pic, int from) {
        // onApplyText runs before onImageUploaded, and both receive the same url and type.
        onApplyText(pic, from);
        onImageUploaded(pic, from);
    }

    default void onUploadFailed() {
        // A failed upload lands in onInit, so an onInit override also runs on every upload
        // failure.
        onInit();
    }

    /** 银行与开户省份列表（LoadBankInfoTask） */
    default void onBankInfoLoaded(boolean flag, String msg, String[] bankNames, String[] provinces, List<BankDataBean> bankDataBeans) {
        // msg fills the from slot, and bankNames and provinces become titles and values in that
        // order.
        onBankDataList(flag, msg, bankNames, provinces, bankDataBeans);
    }

    /** 提交歌手申请的结果（SubmitApplySingerTask） */
    default void onApplyResult(boolean success, String msg) {
        onApplyResult(success, msg, null);
    }

    /** 能否申请的检查结果（UserApplyCheckTask），code为服务器的stat */
    default void onUserChecked(boolean flag, int code) {
    }
}
