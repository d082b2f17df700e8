/*
 * Each constant carries one fixed address string that getUrl returns unchanged; every string ends
 * in an empty query parameter.
 */
package cn.zenrevik.base.config.url;

/**
 * 接口主机地址
 */
public enum UrlConfig {

    HOST_URL("http://mobi.musicapp.example/mobi.s?f=kuwo&q="),
    HOST_URL_N("http://nmobi.musicapp.example/mobi.s?f=kuwo&q="),
    UID_FETCH_URL("http://mobi.musicapp.example/US_NEW/kuwo/mobi.s?type=getuid&len=");

    private final String url;

    UrlConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
