package cn.zenrevik.ui.liveplay;

/**
 * 播放结束页面事件监听接口
 *
 */
public interface PlayEndListener {
    /**
     * Called when the follow button on the play-end page is clicked.
     */
    void onFollowUser();

    void onBackToMain();
}
