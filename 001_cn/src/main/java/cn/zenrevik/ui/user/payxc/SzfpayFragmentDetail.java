/*
 * Loads one payment order into a WebView; the content comes from payUrl, which can be set before
 * or after the views exist. setPayUrl stores the value and loads it at once if the WebView exists;
 * otherwise createContentView loads it. loadPay decides whether to load the text as an address or
 * as HTML. The WebViewClient keeps all navigation inside the view and shows the progress bar from
 * page start to page finish. onDestroyView frees the WebView and then asks LoginManager to refresh
 * the user info.
 */
package cn.zenrevik.ui.user.payxc;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

/**
 * The card payment page (神州付): shows what the recharge page got back for the order, either the
 * payment URL or the payment form as HTML, in a WebView. Leaving the page asks for the user's info
 * again so that a completed payment shows in the balance.
 */
public class SzfpayFragmentDetail extends BaseFragment {

    private String payUrl;

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
        // Before the views exist the value is only stored, and createContentView loads it later.
        if (webView != null) {
            loadPay();
        }
    }

    public String getPayUrl() {
        return payUrl;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.szfpay_detail_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.szfpay_detail_title);
        titleBar.setTitle("充值").setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.szfpay_detail_progress);
        webView = (WebView) rootView.findViewById(R.id.szfpay_detail_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript is on for every page loaded here.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link inside this WebView instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        loadPay();
        return rootView;
    }

    private void loadPay() {
        // A null or empty order shows a toast and hides the progress bar, and nothing is loaded.
        if (TextUtils.isEmpty(payUrl)) {
            progressBar.setVisibility(View.GONE);
            ToastUtils.show("订单信息有误，请重新下单");
            return;
        }
        // Surrounding whitespace is removed before the scheme check.
        String content = payUrl.trim();
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content);
        } else {
            // The order answer is the payment form itself.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Stops and frees the WebView, then clears the field so that a later setPayUrl only
            // stores the value.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        // Runs every time the page is left, whether the payment finished or not.
        LoginManager.getInstance().refreshUserInfo();
        super.onDestroyView();
    }
}
