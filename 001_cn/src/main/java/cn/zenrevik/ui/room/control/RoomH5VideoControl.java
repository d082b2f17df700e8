/*
 * Drives a video overlay made of a container, a click-catching view and a WebView, all found in
 * the given layout. The observer hides the overlay on an empty event and forwards object events to
 * the page. showVideo reveals the overlay and loads the video's page only after a successful load
 * and within the video's time window. It also limits navigation to the show url's origin and makes
 * clicks open the jump url.
 */
package cn.zenrevik.ui.room.control;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.uilib.JavaScriptHost;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.event.JavaScriptObserver;
import cn.zenrevik.event.listener.JsonObjectAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import org.json.JSONObject;

public class RoomH5VideoControl implements JavaScriptHost {
    private View liveContainer;
    private View clickView;
    private WebView webView;
    private KwJavaScriptInterfaceEx jsInterface;
    private JavaScriptObserver observer = new JsonObjectAdapter() {
        @Override
        public void onJsonEmpty() {
            // The container and the web view are hidden together, and only while the web view is
            // shown.
            if(webView != null && liveContainer != null && webView.isShown()) {
                RoomH5VideoControl.this.webView.setVisibility(View.GONE);
                RoomH5VideoControl.this.liveContainer.setVisibility(View.GONE);
            }

        }

        @Override
        public void onJsonObject(JSONObject result) {
            if(jsInterface != null) {
                jsInterface.sendSystemMsgToH5(result);
            }

        }
    };

    public RoomH5VideoControl(View videoLayout) {
        // Registration comes before the views are bound, and the observer's null checks cover
        // events that arrive in between.
        ObserverManager.registerObserver(ObserverType.OBSERVER_JAVASCRIPT, this.observer);
        this.bindViews(videoLayout);
    }

    private void bindViews(View videoLayout) {
        this.liveContainer = videoLayout.findViewById(R.id.web_view_ll);
        this.clickView = videoLayout.findViewById(R.id.web_view_click_view);
        this.webView = (WebView)videoLayout.findViewById(R.id.web_view);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // The interface is created here but is attached to the web view only in showVideo.
        this.jsInterface = new KwJavaScriptInterfaceEx(this);
    }

    public void release() {
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_JAVASCRIPT, this.observer);
        if(this.jsInterface != null) {
            this.jsInterface.Releace();
        }

    }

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

    public void showVideo(LiveConstants.LoadResult result, final VideoH5 videoH5) {
        // If the result is not SUCCESS or there is no video data, nothing changes.
        if(result == LiveConstants.LoadResult.SUCCESS && videoH5 != null) {
            // The start and end times are multiplied by 1000L so the comparison is done in
            // milliseconds with long arithmetic. Example: startTm 1000 and endTm 2000 give the
            // inclusive range 1,000,000 to 2,000,000. A server time of 1,500,000 shows the
            // overlay, while 2,000,001 leaves it hidden.
            long nowTime = LoginManager.getInstance().getServerTime();
            // Only shown while the server time lies within the video's start and end (seconds)
            if(webView != null && this.liveContainer != null && videoH5.startTm * 1000L <= nowTime && videoH5.endTm * 1000L >= nowTime) {
                this.liveContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                if(this.jsInterface == null) {
                    this.jsInterface = new KwJavaScriptInterfaceEx(this);
                }

                // Each successful call adds the interface again, replaces the client and click
                // listener, and reloads the show url. The latest videoH5 therefore decides
                // navigation and clicks.
                this.webView.addJavascriptInterface(this.jsInterface, "KuwoInterface");
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Only links with the same origin as the show url are loaded again by
                        // hand. Returning true cancels every other navigation.
                        if(isSameOrigin(videoH5.getShowUrl(), url)) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                webView.loadUrl(videoH5.getShowUrl());
                WebSettings mWebSettings = this.webView.getSettings();
                mWebSettings.setJavaScriptEnabled(true);
                this.clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String jumpUrl = videoH5.getJumpUrl();
                        String jumpTitle = videoH5.getJumpTitle();
                        // The click opens the jump url with its title in a web page with back
                        // navigation, but only when the jump url is non-empty.
                        if(StringUtils.isNotEmpty(jumpUrl)) {
                            FragmentNavigator.openWebPageWithBack(jumpUrl, jumpTitle, (String) null, false);
                        }

                    }
                });
            }
        }
    }

    private static boolean isSameOrigin(String a, String b) {
        if(a == null || b == null) {
            return false;
        }
        Uri ua = Uri.parse(a);
        Uri ub = Uri.parse(b);
        // A null scheme or host on the first url gives false, and a null value on the second fails
        // equalsIgnoreCase.
        return ua.getScheme() != null && ua.getScheme().equalsIgnoreCase(ub.getScheme())
                && ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost())
                && ua.getPort() == ub.getPort();
    }
}
