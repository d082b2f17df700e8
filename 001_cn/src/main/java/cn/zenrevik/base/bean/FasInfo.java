package cn.zenrevik.base.bean;

/**
 * A fan of a singer as passed to the fans-list listeners; no field of it is read yet.
 */
public class FasInfo {
}
