package cn.zenrevik.observer;

/**
 * 这是一个仅作标记用的空接口。
 */
public interface Observer {
}
