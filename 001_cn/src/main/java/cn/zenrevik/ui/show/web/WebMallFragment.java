package cn.zenrevik.ui.show.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import java.util.List;

/**
 * Web page screen: the mall, H5 activity pages and pay pages. It loads its URL in a WebView with
 * the app's script bridge (KuwoInterface), shows a title bar unless told not to, and a progress
 * bar while the page loads. It is also placed straight into a room's container by
 * MallFragmentController, where it has no title bar and follows new URLs through loadUrl.
 */
public class WebMallFragment extends BaseFragment implements KwWebView, LoadDialogObserver {

    private static final String TAG = "WebMallFragment";
    private static final String JS_INTERFACE_NAME = "KuwoInterface";

    /** Counter for the tags of mall pages added by MallFragmentController. */
    public static int idCounter = 0;
    /** Counter for the tags of pages opened through PageJumper.openWebPageOptions. */
    public static int instanceCount = 0;

    public boolean showTitle = true;
    public boolean showRefreshButton = true;
    public boolean showShareButton = true;
    /** The URL asked to hide the page header (MBOX_WEBCLOSE=1). */
    public boolean webClose = false;
    public boolean webCloseFlag = false;
    public boolean showLoading = true;
    public boolean fullScreen = false;
    public boolean hideStatusBar = false;
    public boolean canRefresh = true;
    public boolean progressVisible = true;
    /** Whether back goes back in the page history before closing the page. */
    public boolean canGoBack = true;

    private String url = "";
    private String title = "";
    private String from;
    private boolean showNavBar = true;
    private boolean autoClosePayResult = false;
    private boolean titleBarVisible = true;
    private boolean cacheEnabled = false;
    private boolean autoLoad = true;

    private View rootView;
    private KwTitleBar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView errorView;
    private KwJavaScriptInterfaceEx jsInterface;
    private boolean loadFailed;

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        if (titleBar != null) {
            titleBar.setTitle(this.title);
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setShowNavBar(boolean showNavBar) {
        this.showNavBar = showNavBar;
    }

    public void setAutoClosePayResult(boolean autoClosePayResult) {
        this.autoClosePayResult = autoClosePayResult;
    }

    public void setTitleBarVisible(boolean visible) {
        this.titleBarVisible = visible;
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Loads a new URL into the page, or keeps it for when the view is created.
     */
    public void loadUrl(String newUrl) {
        setUrl(newUrl);
        if (webView != null && !TextUtils.isEmpty(url)) {
            loadFailed = false;
            webView.loadUrl(url);
        }
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.web_mall_fragment, null, false);
        titleBar = (KwTitleBar) rootView.findViewById(R.id.web_mall_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_mall_progress);
        errorView = (TextView) rootView.findViewById(R.id.web_mall_error);
        webView = (WebView) rootView.findViewById(R.id.web_mall_webview);

        initTitleBar();
        initWebView();

        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        if (fullScreen && hideStatusBar && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (autoLoad && !TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return rootView;
    }

    private void initTitleBar() {
        // The header shows only when the opener wants a title bar and the URL did not ask to hide it.
        boolean visible = titleBarVisible && showNavBar && !webClose;
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleBar.setTitle(title);
        titleBar.setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                goBackOrClose();
            }
        });
        if (showRefreshButton && canRefresh) {
            titleBar.setRightText("刷新").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    reload();
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);

        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setLoadObserver(this);
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // 只有本应用域名（musicapp.example）下的http(s)页面留在这里，其余交给系统打开
                Uri uri = Uri.parse(newUrl);
                if (("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                        && KwJavaScriptInterfaceEx.isOwnHost(newUrl)) {
                    view.loadUrl(newUrl);
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开它的应用：不跳转
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                if (showLoading && progressVisible) {
                    showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                hideLoading();
                if (!loadFailed) {
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                // A pay result page closes itself when the opener asked for it.
                if (autoClosePayResult && pageUrl != null && pageUrl.indexOf("payresult") > 0) {
                    FragmentControl.getInstance().closeCurrentFragment();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e(TAG, "load error " + errorCode + " " + failingUrl);
                loadFailed = true;
                hideLoading();
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle) && titleBar != null) {
                    titleBar.setTitle(pageTitle);
                }
            }
        });
    }

    private void reload() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        loadUrl(url);
    }

    private void goBackOrClose() {
        if (canGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            FragmentControl.getInstance().closeCurrentFragment();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {
        if (progressBar != null && progressVisible) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        if (fullScreen && hideStatusBar && getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onDestroyView();
    }

    // KwWebView: what the script bridge asks of this page

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onLoadUrl(String newUrl) {
        loadUrl(newUrl);
    }

    @Override
    public void onPageStateChanged(boolean isPage) {
        if (titleBar != null && showTitle) {
            titleBar.setVisibility(isPage && titleBarVisible && showNavBar && !webClose ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClose() {
        FragmentControl.getInstance().closeCurrentFragment();
    }

    @Override
    public void onMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }
}
