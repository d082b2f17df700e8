/*
 * Holds the bank card fields of a singer application, including the branch's province, city and
 * county; every field is a public string that starts null.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 申请歌手中的　银行卡信息bean
 */

public class ApplySingerBankInfoBean {

    public String bankCardName;

    public String bankCardNum;

    public String openBank;

    public String bankAdr;

    public String openBankPositionProvince;

    public String openBankPositionCity;

    public String openBankPositionCounty;

    public String subbranchBank;
}
