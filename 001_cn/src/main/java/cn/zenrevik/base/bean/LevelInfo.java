package cn.zenrevik.base.bean;

/**
 * Level details passed to the apply-singer listeners; no field of it is read yet.
 */
public class LevelInfo {
}
