package cn.zenrevik.base.bean;

/**
 * The WeChat withdrawal account passed to the apply-singer listeners; no field of it is read yet.
 */
public class WithdrawalWXInfo {
}
