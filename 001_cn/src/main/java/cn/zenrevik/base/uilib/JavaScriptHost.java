package cn.zenrevik.base.uilib;

/**
 * A room panel hosting an H5 page and its script bridge.
 */
public interface JavaScriptHost extends KwWebView {
}
