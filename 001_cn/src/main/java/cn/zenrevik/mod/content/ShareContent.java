/*
 * Holds what the share panel shows by reusing the title, description, picture and link fields that
 * LiveInfo2 provides.
 */
package cn.zenrevik.mod.content;

import cn.zenrevik.mod.live.LiveInfo2;

/**
 * 分享面板展示的内容：标题、描述、配图地址、链接
 */
public class ShareContent extends LiveInfo2 {

    public ShareContent() {
    }

    /**
     * Arguments go to the inherited setters in the order title, description, banner picture, link.
     */
    public ShareContent(String title, String depict, String bannerPic, String liveUrl) {
        setTitle(title);
        setDepict(depict);
        setBannerPic(bannerPic);
        setLiveUrl(liveUrl);
    }
}
