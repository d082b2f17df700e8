/*
 * Holds a province and city pair as two public strings.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 所属城市bean
 */

public class BankDataBean {
    public String province;
    public String city;
}
