/*
 * Builds and shows a bottom share panel for a live room, offering five share targets. The
 * constructor inflates the layout, applies the dark theme in MODE_DEFAULT, wires every button to
 * one click listener and wraps the view in a screen-wide PopupWindow. bindShareInfo copies title,
 * description, banner image and URL from a LiveInfo2 into fields. The click listener later
 * dismisses the window and hands those fields, plus the sourceId given at construction, to
 * ShareDispatcher with a code chosen by the button. Several public methods are plain aliases of
 * others.
 */
package cn.zenrevik.ui.livebase;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.ShareWx;

public class SharePopup {

    /**
     * In MODE_DEFAULT the constructor calls applyTheme. Any other mode, such as MODE_CUSTOM, keeps
     * the colors from the layout file.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CUSTOM = 1;

    private TextView weiboButton = null;
    private TextView timelineButton = null;
    private TextView wechatButton = null;
    private TextView qqButton = null;
    private TextView qzoneButton = null;
    private TextView defaultShareText = null;
    private String sourceId = null;
    private String shareText = null;
    private String shareImage = null;
    private String shareUrl = null;
    private String shareTitle = null;
    private PopupWindow sharePopupWin = null;
    private View shareLayout = null;
    /**
     * Set to true by bindShareInfo, which the constructor always calls, so it is true once
     * construction finishes.
     */
    private boolean dataReady = false;

    public SharePopup(LayoutInflater inflater, LiveInfo2 info,
                      String sourceId, int mode, Context context) {
        View sharePopupView = inflater.inflate(R.layout.live_share_popup, null);
        weiboButton = (TextView) sharePopupView.findViewById(R.id.btn_weibo);
        timelineButton = (TextView) sharePopupView.findViewById(R.id.btn_timeline);
        wechatButton = (TextView) sharePopupView.findViewById(R.id.btn_wechat);
        qqButton = (TextView) sharePopupView.findViewById(R.id.btn_qq);
        qzoneButton = (TextView) sharePopupView.findViewById(R.id.btn_qzone);
        shareLayout = sharePopupView.findViewById(R.id.share_ll);
        defaultShareText = (TextView) sharePopupView.findViewById(R.id.share_def_tv);

        if (mode ==  MODE_DEFAULT ) {
            applyTheme(context);
        }

        weiboButton.setOnClickListener(clickListener);
        timelineButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        qzoneButton.setOnClickListener(clickListener);
        int mPopupWindowHeight = (int) MainActivity.getInstance().getResources()
                .getDimension(R.dimen.share_popup_window_height);
        // The window spans the full screen width and wraps its content height. Being focusable and
        // outside-touchable, with a non-null background drawable set, lets a tap outside the panel
        // close it.
        sharePopupWin = new PopupWindow(sharePopupView, ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        sharePopupWin.setFocusable(true);
        sharePopupWin.setOutsideTouchable(true);
        sharePopupWin.setBackgroundDrawable(new BitmapDrawable());
        sharePopupWin.setAnimationStyle(R.style.GLPopAnimation);
        // sourceId is assigned only here; bindShareInfo replaces the other share fields but never
        // this one.
        this.sourceId = sourceId;
        bindShareInfo(info);
    }

    public View getContentView() {
        return (sharePopupWin != null) ? sharePopupWin.getContentView() : null;
    }

    /**
     * sharePopupWin is always created in the constructor, so this method and showAtLocation need
     * no null check.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        sharePopupWin.setOnDismissListener(dismissListener);
    }

    /**
     * Each branch dismisses the popup before dispatching. The codes passed to ShareDispatcher are
     * 0 for the wechat button, 1 for timeline, 5 for weibo, 3 for qq and 4 for qzone.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!dataReady) {
                ToastUtils.showRes(R.string.share_failed);
            }
            switch (v.getId()) {
                case R.id.btn_wechat:
                    sharePopupWin.dismiss();
                    // Both wechat buttons dispatch only when ShareWx reports timeline support;
                    // otherwise the popup simply closes.
                    if (ShareWx.getInstance().checkTimelineSupport(true)) {
                        ShareDispatcher.dispatch(0,
                                shareTitle, shareImage,
                                shareText, shareUrl, sourceId);
                    }
                    break;
                case R.id.btn_timeline:
                    sharePopupWin.dismiss();
                    if (ShareWx.getInstance().checkTimelineSupport(true)) {
                        ShareDispatcher.dispatch(1,
                                shareTitle, shareImage,
                                shareText, shareUrl, sourceId);
                    }
                    break;
                case R.id.btn_weibo:
                    sharePopupWin.dismiss();
                    ShareDispatcher.dispatch(5,
                            shareTitle, shareImage,
                            shareText, shareUrl, sourceId);
                    break;
                case R.id.btn_qq:
                    sharePopupWin.dismiss();
                    ShareDispatcher.dispatch(3,
                            shareTitle, shareImage,
                            shareText, shareUrl, sourceId);
                    break;
                case R.id.btn_qzone:
                    sharePopupWin.dismiss();
                    ShareDispatcher.dispatch(4,
                            shareTitle, shareImage,
                            shareText, shareUrl, sourceId);
                    break;
            }
        }
    };

    /**
     * info must be non-null. Calling this again replaces the content used by the next click, but
     * sourceId stays the same.
     */
    public void bindShareInfo(LiveInfo2 info) {
        this.dataReady = true;
        shareTitle = info.getTitle();
        shareText = info.getDepict();
        shareImage = info.getBannerPic();
        shareUrl = info.getLiveUrl();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        sharePopupWin.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Safe to call at any time: it checks that the window exists and is showing before dismissing
     * it.
     */
    public void dismissIfShowing() {
        if (sharePopupWin != null && sharePopupWin.isShowing()) {
            sharePopupWin.dismiss();
        }
    }

    public void dismiss() {
        dismissIfShowing();
    }

    public void showPopup(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public View getPopupView() {
        return getContentView();
    }

    public void setShareContent(LiveInfo2 info) {
        bindShareInfo(info);
    }

    /**
     * Public, so a popup built in another mode can still switch to the dark colors later. It uses
     * the color resources of the given context.
     */
    public void applyTheme(Context context) {
        Resources resource = context.getResources();

        shareLayout.setBackgroundColor(resource.getColor(R.color.rgbf0393740));
        defaultShareText.setBackgroundColor(resource.getColor(R.color.rgbf029282e));
        defaultShareText.setTextColor(resource.getColor(R.color.kw_common_cl_white));
        weiboButton.setTextColor(resource.getColor(R.color.kw_common_cl_white));
        wechatButton.setTextColor(resource.getColor(R.color.kw_common_cl_white));
        qqButton.setTextColor(resource.getColor(R.color.kw_common_cl_white));
        timelineButton.setTextColor(resource.getColor(R.color.kw_common_cl_white));
        qzoneButton.setTextColor(resource.getColor(R.color.kw_common_cl_white));

    }
}
