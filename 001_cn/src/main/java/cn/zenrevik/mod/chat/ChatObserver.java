package cn.zenrevik.mod.chat;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.ui.room.fragment.PubChatFragment;

/**
 * 房间消息解析观察者,用于处理房间的json消息,并且在聊天消息及礼物消息解析出来后，通知界面更新
 */
public interface ChatObserver extends ModuleLifecycle {

	/**
	 * 处理房间的json消息,并且在聊天消息及礼物消息解析出来后，通知界面更新
	 */
	public void onChatMessage(ChatInfo info, String name);

	/**
	 * 处理房间的json消息,并且在聊天消息及礼物消息解析出来后，通知界面更新
	 */
	public void showChatMessage(PubChatFragment fragment, ChatInfo info, String name);


	/**
	 * 判断当前消息的userid是否不是自己
	 */
	public boolean checkChatMessage(final ChatInfo info, final String name, String roomId);


	/**
	 * 判断当前消息的userid是否不是自己
	 */
	public boolean checkChatMessageWithTag(final ChatInfo info, final String name, String roomId,
										   String popularity);

	/**
	 * 表情匹配
	 */
	public boolean isFiltered(String input);

	/**
	 * 表情匹配
	 */
	public boolean matchesKeyword(String keyword, String cutKeyword);

	/**
	 * 清除聊天内容
	 */
	public void clearChat();
}
