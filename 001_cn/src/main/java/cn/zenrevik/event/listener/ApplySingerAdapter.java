/*
 * No-op IApplySingerObserver for the apply-to-be-a-singer flow. Every override has an empty body,
 * so a caller can subclass it and override only the results it handles, such as the bank, ID card,
 * video or image-upload callbacks.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.applysinger.ApplySingerBankInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerVideoBean;
import cn.zenrevik.base.bean.applysinger.BankDataBean;
import cn.zenrevik.core.observers.IApplySingerObserver;
import cn.zenrevik.event.ApplySingerBankListener;

import java.util.List;

/**
 *申请成为歌手功能adapter
 */
public class ApplySingerAdapter implements IApplySingerObserver {
    @Override
    public void onBankInfo(ApplySingerBankInfoBean bean) {

    }

    @Override
    public void onIdCardInfo(ApplySingerIdCardInfoBean data) {

    }

    @Override
    public void onBankDataList(boolean result, String msg, String[] bankUserId, String[] bankUserName,  List<BankDataBean> list
    ) {

    }


    /**
     * onApplyResultAlt and onApplyResult take identical parameters. Overriding one leaves the
     * other a no-op, so override whichever one the notifier calls.
     */
    @Override
    public void onApplyResultAlt(boolean boolValue, String data, String resultType) {

    }

    @Override
    public void onApplyResult(boolean boolValue, String data, String resultType) {

    }

    @Override
    public void onApplyText(String data, int position) {

    }


    @Override
    public void onImageUploaded(String url, int type) {

    }

    /**
     * 视频封面相关数据
     */
    @Override
    public void onVideoInfo(ApplySingerVideoBean data) {

    }
}
