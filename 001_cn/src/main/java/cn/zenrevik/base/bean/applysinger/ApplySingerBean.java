/*
 * Gathers a singer application's personal fields with its ID-card, video and bank sub-beans, plus
 * flags marking which parts are complete.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 申请歌手用户输入及选择信息bean
 */
public class ApplySingerBean {

    public String realName;

    public String IdCardNum;

    public String normalQQ;

    public String tel;

    public ApplySingerIdCardInfoBean applySingerIdCardInfoBean;

    public ApplySingerVideoBean applySingerVideoBean;

    public ApplySingerBankInfoBean applySingerBankInfoBean;

    /**
     * These completion flags start false, and nothing in this class derives them from the
     * sub-beans.
     */
    public boolean isIdCardInfoComplete;

    public boolean isBankInfoComplete;

    public boolean isVideoComplete;

}
