/*
 * Runs a transparent WebView that loads the listen page and relays JavaScript events into it. The
 * constructor registers an observer, inflates the web view into the given layout and loads the
 * listen page url. An empty event hides the view, and an object event is passed to the page
 * through the JavaScript interface. Navigation is kept to the listen page's host, and release
 * stops the event flow.
 */
package cn.zenrevik.ui.room.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.JavaScriptHost;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.event.JavaScriptObserver;
import cn.zenrevik.event.listener.JsonObjectAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import org.json.JSONObject;

public class RoomH5ListenControl implements JavaScriptHost {
    private static final String TAG = "RoomH5ListenControl";
    private Context context;
    private WebView webView;
    private KwJavaScriptInterfaceEx jsInterface;
    private JavaScriptObserver observer = new JsonObjectAdapter() {
        @Override
        public void onJsonEmpty() {
            // The view is hidden only while it is shown, and nothing in this class shows it again.
            if(webView != null && webView.isShown()) {
                webView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onJsonObject(JSONObject result) {
            if(jsInterface != null) {
                jsInterface.sendSystemMsgToH5(result);
            }

        }
    };

    public RoomH5ListenControl(Context context, ViewGroup layout) {
        this.context = context;
        // The observer null-checks webView and jsInterface, so an event arriving before
        // attachWebView finishes is ignored.
        ObserverManager.registerObserver(ObserverType.OBSERVER_JAVASCRIPT, this.observer);
        this.attachWebView(layout);
        // This depends on attachWebView having already assigned webView.
        webView.loadUrl(UrlManager.getListenPageUrl());
        Logger.e("RoomH5ListenControl", UrlManager.getListenPageUrl());
    }

    private void attachWebView(ViewGroup layout) {
        // Inflating with a null parent drops the root's layout params from the XML. Adding at
        // index 0 places the view beneath the layout's other children in drawing order.
        View view = LayoutInflater.from(this.context).inflate(R.layout.kwjx_webview_listen, (ViewGroup)null);
        // With a null layout the view stays detached, but the web view is still set up and the url
        // is still loaded.
        if(layout != null) {
            layout.addView(view, 0);
        }

        this.webView = (WebView)view.findViewById(R.id.web_view_listen);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.jsInterface = new KwJavaScriptInterfaceEx(this);
        this.webView.addJavascriptInterface(this.jsInterface, "KuwoInterface");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true always cancels the WebView's own navigation. Only urls whose host
                // equals the listen page's host are loaded again by hand, and urls from another
                // host, or with no host, are dropped.
                String host = Uri.parse(url).getHost();
                if(host != null && host.equals(Uri.parse(UrlManager.getListenPageUrl()).getHost())) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        WebSettings mWebSettings = this.webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
    }

    public void release() {
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_JAVASCRIPT, this.observer);
        // Unregistering first stops further events from reaching the interface before it is
        // released.
        if(this.jsInterface != null) {
            this.jsInterface.Releace();
        }

    }

    /**
     * The host gives no activity, and the page callbacks below do nothing here.
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public void onLoadUrl(String url) {
    }

    @Override
    public void onPageStateChanged(boolean isPage) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onMessage(String msg) {
    }
}
