package cn.zenrevik.base.http;

/**
 * DownloadListener 的空实现，子类只覆盖需要的回调
 */
public abstract class DownloadListenerBase implements DownloadListener {
}
