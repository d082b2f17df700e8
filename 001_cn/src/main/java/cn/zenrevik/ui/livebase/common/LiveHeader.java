package cn.zenrevik.ui.livebase.common;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.chat.listener.ActionListener;

/**
 * Header contract for a live room: bind the singer and mode, show or hide it, and release it with
 * destroy.
 */
public interface LiveHeader
{
	void bindUser(UserInfo info, LiveMode roomType);

	void setSingerId(String id);

	void showGiftWish(String targetId);

	void showHeader();

	void hideHeader();

	void destroy();

	/** The stop listener is what the header's stop button calls (AudioHeaderView keeps it as its chat listener). */
	default void setStopListener(ActionListener listener) {
	}

	LiveMode getRoomType();

	String getSingerId();
}
