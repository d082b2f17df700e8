/*
 * Describes one selectable bank by name and logo link, with a selection flag.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 选择所属银行bean
 */

public class BankBean {
    //银行名字
    public String bankName;
    //银行logo链接
    public String bankIcon;

    public boolean selectedFlag;
}
