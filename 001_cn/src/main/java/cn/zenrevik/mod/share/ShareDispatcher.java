/*
 * Routes a share request by platform number to the WeChat, QQ or Weibo sharing code, after
 * recording the platform and source in static fields that other code reads later.
 */
package cn.zenrevik.mod.share;

import cn.zenrevik.base.log.Logger;

/**
 * 把分享交给对应平台：0 微信好友，1 微信朋友圈，3 QQ，4 QQ 空间，5 新浪微博。
 * 最近一次分享的平台与来源记在 lastShareType / lastShareSource（platformType / shareSource 同值），供统计使用
 */
public final class ShareDispatcher {
    private static final String TAG = "ShareDispatcher";

    public static final int PLATFORM_WX_SESSION = 0;
    public static final int PLATFORM_WX_TIMELINE = 1;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_WEIBO = 5;

    /**
     * These start at -1 and empty until the first dispatch, which writes the same values into both
     * pairs.
     */
    public static int lastShareType = -1;
    public static String lastShareSource = "";
    public static int platformType = -1;
    public static String shareSource = "";

    private ShareDispatcher() {
    }

    /**
     * @param platform 平台号
     * @param title    标题
     * @param image    配图地址
     * @param text     描述
     * @param url      链接
     * @param source   来源（统计用）
     */
    public static void dispatch(int platform, String title, String image, String text, String url, String source) {
        // Recording comes first, so even an unknown platform such as 2 is stored before the
        // default branch logs it; a null source is stored as an empty string.
        lastShareType = platform;
        platformType = platform;
        lastShareSource = source == null ? "" : source;
        shareSource = lastShareSource;
        switch (platform) {
            case PLATFORM_WX_SESSION:
            case PLATFORM_WX_TIMELINE:
                // Both WeChat numbers share this branch and pass the platform number on to
                // ShareWx.
                ShareWx.getInstance().shareWebPageEx(platform, title, text, url, image);
                break;
            case PLATFORM_QQ:
                TencentShareManager.getInstance().shareToQQ(title, text, url, image);
                break;
            case PLATFORM_QZONE:
                TencentShareManager.getInstance().shareToQzone(title, text, url, image);
                break;
            case PLATFORM_WEIBO:
                ShareWeiboImpl.getInstance().shareWebpage(title, text, url, image);
                break;
            default:
                Logger.e(TAG, "unknown share platform " + platform);
                break;
        }
    }
}
