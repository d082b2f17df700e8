package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.webkit.WebView;

/**
 * What a page that holds a web view offers to the H5 bridge: its activity and web view, and the
 * notices the page's script sends back (a page load, a page change, close, a message).
 */
public interface KwWebView {

    Activity getActivity();

    WebView getWebView();

    void onLoadUrl(String url);

    void onPageStateChanged(boolean isPage);

    void onClose();

    void onMessage(String msg);
}
