/*
 * Empty type with no fields or methods; it carries no data.
 */
package cn.zenrevik.base.bean;

public class MyRechargeInfo {

}
