package cn.zenrevik.event;

import cn.zenrevik.base.bean.applysinger.ApplySingerBankInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerVideoBean;
import cn.zenrevik.base.bean.applysinger.BankDataBean;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface ApplySingerBankListener extends Observer {

    void onInit();

    void onUpdateDetail(boolean success, String code, String msg);

    void onBankInfo(ApplySingerBankInfoBean applySingerBankInfoBean);

    void onIdCardInfo(ApplySingerIdCardInfoBean applySingerIdCardInfoBean);

    void onVideoInfo(ApplySingerVideoBean applySingerVideoBean);

    /**
     * titles and values are both String arrays, so their order is not type-checked.
     */
    void onBankDataList(boolean flag, String from, String[] titles, String[] values, List<BankDataBean> bankDataBeans);

    void onBoolCode(boolean flag, int code);

    void onBoolMessage(boolean flag, String msg);

    void onBoolMessageDetail(boolean flag, String msg, String requestFrom);

    void onImageList(boolean flag, String msg, String from, List<String> imgs);

    /**
     * onStringCode and onStringCodeUpdate share the (String, int) shape, so only the method name
     * tells them apart.
     */
    void onStringCode(String str, int code);

    void onStringCodeUpdate(String str, int code);
}
