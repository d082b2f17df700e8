package cn.zenrevik.base.bean;

/**
 * Placeholder of the hot entry of a home attention item; no field of it is read yet.
 */
public class HotBean {
}
