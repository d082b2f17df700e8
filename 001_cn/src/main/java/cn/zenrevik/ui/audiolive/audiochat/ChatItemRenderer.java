/*
 * Builds and fills the rows of the audio live room chat list from JSON messages. getItemView takes
 * a message object, its type code and a recycled view, and reuses the view when its tag is a
 * ChatViewHolder; otherwise it inflates the chat row layout and caches the child views in a new
 * holder. Each of the twelve accepted type codes is parsed into its message model and passed to
 * one bind method, which fills the name line, builds the message text in the holder's shared
 * SpannableStringBuilder and sets the avatar. Binders for user-sent messages call resolveUserInfo
 * and then resolveUserPic, which also stores the avatar URL inside the message JSON for later
 * rebinds. The text height used to size emoji spans is measured once and then kept in the renderer
 * for all rows.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.chat.ChatMessageParser;
import cn.zenrevik.ui.room.adapter.ChatAdapter;
import cn.zenrevik.ui.room.message.ChatMessage;
import cn.zenrevik.ui.room.message.GiftMessage;
import cn.zenrevik.ui.room.message.InteractMessage;
import cn.zenrevik.ui.room.message.LuckyLightMessage;
import cn.zenrevik.ui.room.message.RedPacketMessage;
import cn.zenrevik.ui.room.message.RoleMessage;
import cn.zenrevik.ui.room.message.RoomMember;
import cn.zenrevik.ui.room.message.RoomUserDetail;
import cn.zenrevik.ui.room.message.UserProfile;
import cn.zenrevik.ui.room.widget.UserNameSpan;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间聊天气泡的各种renderer
 */
public class ChatItemRenderer {

	/**
	 * Used to inflate row layouts and to look up level and gift drawables by name through
	 * EmojiManager.
	 */
	private Context context;
	/**
	 * Supplies the UserNameSpan widgets that every binder uses to render clickable or system user
	 * names.
	 */
	private ChatAdapter chatAdapter;
	
	/**
	 * Both arguments are kept for the renderer's lifetime; the adapter is only used as a factory
	 * for name spans.
	 */
	public ChatItemRenderer(Context context, ChatAdapter adapter) {
		this.context = context;
		this.chatAdapter = adapter;
	}
	
	/** 判断是否是聊天列表支持的消息类型 */
	public boolean isChatType(int type) {
		// These twelve codes must match the case list in getItemView and the check in
		// isReusableView; a code added to one list and not the others is either never rendered or
		// never recycled.
		if (type == 1 ||
				type == 3 ||
				type == 4 ||
				type == 5 ||
				type == 6 ||
				type == 8 ||
				type == 11 ||
				type == 12 ||
				type == 14 ||
				type == 15 ||
				type == 16 ||
				type == 17) {
			return true;
		}
		return false;
	}
	
	/** 根据消息类型创建或复用聊天列表项 */
	public View getItemView(JSONObject object, View contentView, int type) {
		// A null message returns the recycled view untouched, so the caller's old row content
		// stays as it was.
		if (object != null) {
			// 不可复用的View置为null
			View itemView = null;
			// A recycled view is reused only if its tag is a ChatViewHolder; any other view is
			// dropped and a fresh row is inflated below.
			if (isReusableView(contentView, type)) {
				itemView = contentView;
			}
	
			// A type code outside this list matches no case, so itemView stays null and null is
			// returned; callers are expected to check isChatType first.
			switch (type) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 11:
			case 12:
			case 14:
			case 15:
			case 16:
			case 17:
				// Only fresh rows are inflated; the holder is stored as the view tag so
				// isReusableView can recognise the row when it comes back for reuse.
				if (itemView == null) {
					itemView = View.inflate(context, R.layout.kwjx_audio_chat_list_item_chat, null);
					ChatViewHolder holder = new ChatViewHolder();
					holder.avatarImg = (SimpleDraweeView) itemView.findViewById(R.id.audio_user_img);
					holder.nameText = (TextView) itemView.findViewById(R.id.audio_user_name_tv);
					holder.messageText = (TextView) itemView.findViewById(R.id.audio_chat_msg_tv);
					holder.giftImg = (SimpleDraweeView) itemView.findViewById(R.id.audio_gift_img);
					holder.carImg = (SimpleDraweeView) itemView.findViewById(R.id.audio_car_img);
					holder.roleImg = (ImageView) itemView.findViewById(R.id.role_img);
					holder.levelImg = (ImageView) itemView.findViewById(R.id.level_img);
					holder.vipImg = (ImageView) itemView.findViewById(R.id.vip_icon);
					itemView.setTag(holder);
				}
	
				// Whether the row is new or recycled, the holder is read back from the tag, so
				// every binder works on the same kind of holder.
				ChatViewHolder holder = (ChatViewHolder) itemView.getTag();
				// 重置不需要的View的状态
				resetOptionalViews(holder);
	            // The message colour is reset on every bind because bindChatMessage switches it to
	            // white when a message has text, and that colour would otherwise carry over to the
	            // next message shown in the row.
	            holder.messageText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.rgbfcff22));
				if (type == 1) {
					// If parsing yields null, no binder runs and the row keeps only the reset
					// state applied above.
					ChatMessage msg = ChatMessage.parseWithDefaults(object);
					if (msg != null) {
						bindChatMessage(msg, holder, object);
					}
				} else if (type == 3) {
					// Gift rows come in two commands with different parsers; any other cmd leaves
					// giftMsg null and nothing is bound.
					String cmd = object.optString("cmd");
					GiftMessage giftMsg = null;
					if ("notifygift".equals(cmd)) {
						giftMsg = GiftMessage.parseLocal(object);
					} else if ("msendgift".equals(cmd)) {
						giftMsg = GiftMessage.parseTarget(object, true);
					}
					if (giftMsg != null) {
						bindGiftMessage(giftMsg, holder, object);
					}
				} else if (type == 4) {
					bindSystemMessage(object, holder);
				} else if (type == 5) {
					// Only the first entry of the song array is shown; a missing or empty array
					// binds nothing.
					JSONArray array = object.optJSONArray("song");
					if (null != array && array.length() > 0) {
						Song song = Song.selectSongFromJs(array.optJSONObject(0));
						if (song != null) {
							bindSongMessage(song, holder, object);
						}
					}
				} else if (type == 6) {
					InteractMessage interactMsg = InteractMessage.parse(object);
					if (interactMsg != null) {
						bindKickMessage(interactMsg, holder);
					}
				} else if (type == 8) {
					RoomUserDetail userDetail = RoomUserDetail.parse(object);
					if (userDetail != null) {
						bindFanRank(userDetail, holder);
					}
				} else if (type == 11) {
					UserProfile guadian = UserProfile.parse(object);
					if (guadian != null) {
						bindGuardianMessage(guadian, holder);
					}
				} else if (type == 12) {
					LuckyLightMessage luckyMsg = LuckyLightMessage.parse(object);
					if (luckyMsg != null) {
						bindLuckyLightMessage(luckyMsg, holder);
					}
				} else if (type == 14) {
					RoomMember roomMember = RoomMember.parse(object);
					if (roomMember != null) {
						bindEnterCarMessage(roomMember, holder);
					}
				} else if (type == 15) {
					RoleMessage roleMsg = RoleMessage.parse(object);
					if (roleMsg != null) {
						bindRoleMessage(roleMsg, holder);
					}
				} else if (type == 16) {
					RedPacketMessage redPacketMsg = RedPacketMessage.parse(object);
					if (redPacketMsg != null) {
						bindRedPacketMessage(redPacketMsg, holder, object);
					}
				} else if (type == 17) {
					JoinUserInfo joinInfo = JoinUserInfo.fromJS(object);
					if (joinInfo != null) {
						bindJoinMessage(joinInfo, holder);
					}
				}
			}
			// Returns the reused or newly inflated row, now filled by one of the binders.
			return itemView;
		}
		return contentView;
	}
	
    /**
     * Hides only the optional icons; the name, message text and avatar are overwritten by each
     * binder.
     */
    private void resetOptionalViews(ChatViewHolder holder) {
        holder.giftImg.setVisibility(View.GONE);
        holder.carImg.setVisibility(View.GONE);
        holder.roleImg.setVisibility(View.GONE);
        holder.levelImg.setVisibility(View.GONE);
        holder.vipImg.setVisibility(View.GONE);
    }
    
	/**
	 * Returns true only for a non-null view whose tag is a ChatViewHolder and whose type is one of
	 * the twelve chat codes.
	 */
	private boolean isReusableView(View convertView, int type) {
		if (convertView == null) {
			return false;
		}
		
		if (type > 17) {
			return false;
		}
	
		Object tag = convertView.getTag();
		if (tag == null) {
			return false;
		}
		
		if (type == 1 ||
				type == 3 ||
				type == 4 ||
				type == 5 ||
				type == 6 ||
				type == 8 ||
				type == 11 ||
				type == 12 ||
				type == 14 ||
				type == 15 ||
				type == 16 ||
				type == 17) {
			
			if (tag instanceof ChatViewHolder) {
				return true;
			}
		}
	
		return false;
	}
    
    /** 优先使用缓存的用户信息，并设置身份、等级和VIP图标
     * @param supportPic 是否使用pic信息 
    */
    private UserInfo resolveUserInfo(String userId, ChatViewHolder holder, String supportPic) {
		// Returns null when supportPic is "0", when userId is empty, or when the user is neither
		// in the room cache nor the logged-in user; in those cases no icon is changed here.
		UserInfo info = null;
    	if (!"0".equals(supportPic) && StringUtils.isNotEmpty(userId)) {
    		// The room user cache is checked first; the login record is only a fallback for the
    		// current user's own messages.
    		info = LoginManager.getRoomManager().getUserInfo(userId);
    		if (info == null) {
    			LoginInfo loginInfo = LoginManager.getLoginState().getLoginInfo();
    			// A UserInfo is built from the login record only when the message was sent by the
    			// logged-in user, copying just the fields read below.
    			if (loginInfo != null && userId.equals(loginInfo.getId())) {
    				info = new UserInfo();
    				info.setId(loginInfo.getId());
    				info.setRole(loginInfo.getRole());
    				info.setRichlvl(loginInfo.getRichlvl());
    				info.setIdentity(loginInfo.getIdentity());
    				info.setPic(loginInfo.getPic());
    				info.setOnlinestatus(loginInfo.getOnlinestatus());
    			}
    		}
    		if (info != null) {
    			// Role, level and VIP icons are shown only when the online status is not "0"; a
    			// user with status "0" gets no icons even if role or level is set.
    			if (!"0".equals(info.getOnlinestatus())) {
    				if ("11".equals(info.getRole())) {
    					holder.roleImg.setVisibility(View.VISIBLE);
    					holder.roleImg.setImageResource(R.drawable.singer_maike);
    				} else if ("12".equals(info.getRole())) {
    					holder.roleImg.setVisibility(View.VISIBLE);
    					holder.roleImg.setImageResource(R.drawable.icon_manager);
    				}
    			}
    			if (!"0".equals(info.getOnlinestatus()) && StringUtils.isNotEmpty(info.getRichlvl())) {
    				// The level drawable is looked up by name, "f" followed by the rich level, so
    				// level 5 looks for a resource named f5; a result of 0 or less means no such
    				// drawable and the icon stays hidden.
    				int resId = EmojiManager.getInstance().getResourceId("f"+info.getRichlvl(), context, ResourceIds.LevelDrawableRes.class);
    				if (resId > 0) {
        				holder.levelImg.setVisibility(View.VISIBLE);
        				holder.levelImg.setImageResource(resId);
    				}
    			}
    			if (!"0".equals(info.getOnlinestatus()) && StringUtils.isNotEmpty(info.getIdentity())) {
    				int identity = 0;
    				// A non-numeric identity string makes parsing throw, which is swallowed so
    				// identity stays 0 and no VIP icon is shown.
    				try {
    					identity = Integer.valueOf(info.getIdentity());
    				} catch (Throwable e) {}
    				if (identity > 0) {
    					holder.vipImg.setVisibility(View.VISIBLE);
    					// Identity is a bit set checked from the highest bit down, so only one
    					// icon is chosen: for identity 20 (16 + 4) the 16 bit wins and svp2 is
    					// shown, not vip_purple.
    					if ((identity & 16) == 16) {// SVIP
    						holder.vipImg.setImageResource(R.drawable.svp2);
    					} else if ((identity & 8) == 8) {// MVIP
    						holder.vipImg.setImageResource(R.drawable.mvp);
    					} else if ((identity & 4) == 4) {// 紫色vip
    						holder.vipImg.setImageResource(R.drawable.vip_purple);
    					} else if ((identity & 2) == 2) {
    						holder.vipImg.setImageResource(R.drawable.vipdec);
    					}
    				}
    			}
    		}
    	}
    	return info;
    }
    
    /** 优先使用userinfo里的用户头像，并缓存到消息中；没有userinfo时使用缓存的头像
     * @param supportPic 是否使用pic信息 
    */
    private String resolveUserPic(UserInfo info, JSONObject object, String supportPic) {
    	// Returns null when supportPic is "0", so the loader is given no URL and the caller's
    	// placeholder applies.
    	String picString = null;
    	if (!"0".equals(supportPic)) {
    		if (info != null) {
    			if (StringUtils.isNotEmpty(info.getPic())) {
    				picString = info.getPic();
    				try {
    					// Storing the picture under tempUserPicKey in the message JSON lets a
    					// later bind of the same message still show the avatar after the user has
    					// dropped out of the room cache.
    					object.putOpt(tempUserPicKey, picString);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		} else if (object != null) {
    			// With no UserInfo, the URL saved on an earlier bind is reused; optString gives an
    			// empty string when nothing was ever saved.
    			picString = object.optString(tempUserPicKey);
    		}
    	}
    	return picString;
    }
    
	/** 绑定聊天消息 */
	private void bindChatMessage(ChatMessage msg, ChatViewHolder holder, JSONObject object) {
		if (StringUtils.isNotEmpty(msg.fromName)) {
			// The listener below reads holder.mainUserSpan when clicked, not when it is set, so a
			// click always uses the span of the message currently bound to the row.
			holder.mainUserSpan = chatAdapter.createWidget(0, "");
			holder.mainUserSpan.setDataFromText(msg.fromId, msg.fromName, "1");
			holder.nameText.setText(holder.mainUserSpan.buildText());
			holder.avatarImg.setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ChatMessageParser.updateUserInfo(holder.mainUserSpan, 0);
						}
					});
		}
		SpannableStringBuilder messageBuilder = holder.messageBuilder;
		// The holder's builder is shared by every bind of this row, so it must be cleared before
		// appending or text from the previous message would remain.
		messageBuilder.clear();
		if (!TextUtils.isEmpty(msg.toName)) {
			holder.secondUserSpan = chatAdapter.createWidget(0, "");
			holder.secondUserSpan.setDataFromText(msg.toId, msg.toName, "1");
			// When the message addresses another user, the text starts with "@", that user's span
			// and " : ", followed by the message text.
			holder.secondUserSpan.setRange(msg.index, 0);
			messageBuilder.append("@");
			messageBuilder.append(holder.secondUserSpan.buildText());
			messageBuilder.append(" : ");
		}
		if (StringUtils.isNotEmpty(msg.text)) {
			// A textHeight of 0 means not yet measured; the height of the glyph 我 in this
			// TextView's paint is measured once and then reused to size emoji for every later row.
			if (textHeight == 0) {
				Rect rect = new Rect();
				holder.messageText.getPaint().getTextBounds("我", 0, "我".length(),
						rect);
				textHeight = rect.height();
			}
			messageBuilder.append(
					EmojiManager.getInstance().addEmojiSpans(
							msg.text, holder.messageText.getContext(), textHeight));
            // White is used only for messages that carry text; a message with only a target name
            // keeps the default colour set in getItemView.
            holder.messageText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white));
		}
		holder.messageText.setText(messageBuilder);
		// 处理用户头像
		UserInfo userInfo = resolveUserInfo(msg.fromId, holder, "1");
		String userPic = resolveUserPic(userInfo, object, "1");
		ImageLoader.loadWithPlaceholder(
				holder.avatarImg, userPic, R.drawable.menu_user_default_icon);
	}

	/** 绑定礼物消息 */
	private void bindGiftMessage(GiftMessage msg, ChatViewHolder holder, JSONObject object) {
		if (StringUtils.isNotEmpty(msg.fromName)) {
			holder.mainUserSpan = chatAdapter.createWidget(0, "");
			// Unlike chat messages, the sender's own online status is passed, and it is also
			// passed below as supportPic, so a sender with status "0" gets neither icons nor a
			// cached avatar.
			holder.mainUserSpan.setData(msg.fromId, msg.fromName, msg.fromOnlineStatus);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			holder.avatarImg.setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ChatMessageParser.updateUserInfo(holder.mainUserSpan, 0);
						}
					});
		}
		UserInfo userInfo = LoginManager.getRoomManager().getRoomInfo().getSingerInfo();
		SpannableStringBuilder messageBuilder = holder.messageBuilder;
		messageBuilder.clear();
		// The gift counts as sent to the singer only when the singer's id is numeric and equals
		// toId; for a singer id "1001" and toId 1001 the text reads 送给主播, otherwise 送给 plus the
		// target name.
		boolean isToSinger = userInfo != null
				&& StringUtils.isNumeric(userInfo.getId())
				&& Long.valueOf(userInfo.getId()).longValue() == msg.toId;
		if (isToSinger) {
			messageBuilder.append("送给主播");
		} else {
			messageBuilder.append("送给").append(msg.toName);
		}
		// Count and gift name follow the target, so 3 of a gift X gives ...3个X.
		messageBuilder.append(String.valueOf(msg.count))
				.append("个").append(msg.giftName);
		holder.messageText.setText(messageBuilder);
		// 处理用户头像
		UserInfo info = resolveUserInfo(String.valueOf(msg.fromId), holder, msg.fromOnlineStatus);
		String userPic = resolveUserPic(info, object, msg.fromOnlineStatus);
		ImageLoader.loadWithPlaceholder(
				holder.avatarImg, userPic, R.drawable.menu_user_default_icon);
		// 处理礼物
		int resId = EmojiManager.getResourceId(
				"a".concat(String.valueOf(msg.giftId)), context,
				ResourceIds.LevelDrawableRes.class);
		holder.giftImg.setVisibility(View.VISIBLE);
		if (resId > 0) {
			ImageLoader.loadResource(holder.giftImg, resId);
		} else {
			ImageLoader.load(holder.giftImg, "http://img.example/live/gift/" + msg.giftId + "_50.png");
		}
	}
	/** 绑定系统消息 */
	private void bindSystemMessage(JSONObject object, ChatViewHolder holder) {
		// The content is URL-decoded; when the string holds a malformed escape, decode throws
		// before the assignment, so the raw content is shown instead.
		String msg = object.optString("content", "");
		try {
			msg = URLDecoder.decode(msg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// System rows show a fixed 系统消息 name with no listener and the app logo as avatar.
		holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
		holder.nameText.setText(holder.mainUserSpan.buildText());
		holder.messageText.setText(msg);
		ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
	}
	/** 绑定歌曲请求信息 */
	private void bindSongMessage(Song song, ChatViewHolder holder, JSONObject object) {
		// A song without a fan name binds nothing, leaving only the reset optional views.
		if (song != null && song.fansName != null) {
			holder.mainUserSpan = chatAdapter.createWidget(0, "");
			holder.mainUserSpan.setDataFromText(song.fansUid, song.fansName, song.onlinestatus);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			holder.avatarImg.setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ChatMessageParser.updateUserInfo(holder.mainUserSpan, 0);
						}
					});
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			// The status decides the text: "1" is a request by the fan, "2" an acceptance and "3"
			// a rejection; any other status leaves the builder empty and the message text blank.
			if ("1".equals(song.status)) {
				messageBuilder.append("我点了一首歌《").append(song.songName).append("》，主播能唱么?");
			} else if ("2".equals(song.status)) {
				messageBuilder.append("主播同意了").append(song.fansName).append("的点歌");
			} else if ("3".equals(song.status)) {
				messageBuilder.append("主播拒绝了").append(song.fansName).append("点的歌《").append(song.songName).append("》");
			}
			holder.messageText.setText(messageBuilder);
			// 处理用户头像
			UserInfo userInfo = resolveUserInfo(String.valueOf(song.fansUid), holder, "1");
			String userPic = resolveUserPic(userInfo, object, "1");
			ImageLoader.loadWithPlaceholder(
					holder.avatarImg, userPic, R.drawable.menu_user_default_icon);
		}
	}

	/** 绑定踢人消息、禁言消息 */
	private void bindKickMessage(InteractMessage interactMsg, ChatViewHolder holder) {
		if (interactMsg != null && interactMsg.toName != null) {
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			// For kick and mute the target name is plain text and only the acting user is a span;
			// type 4 puts the target in a span too, using thirdUserSpan. Any other type leaves the
			// text empty.
			if (interactMsg.type == 1) {// 踢出房间
				messageBuilder.append(interactMsg.toName).append(" ");
				messageBuilder.append("被").append(" ");
				holder.secondUserSpan = chatAdapter.createWidget(0, "");
				holder.secondUserSpan.setData(interactMsg.fromId,
						interactMsg.fromName, "1");
				messageBuilder.append(holder.secondUserSpan.buildText()).append(
						" ");
				messageBuilder.append("踢出房间");
			} else if (interactMsg.type == 2) {// 禁言5分钟
				messageBuilder.append(interactMsg.toName).append(" ");
				messageBuilder.append("被").append(" ");
				holder.secondUserSpan = chatAdapter.createWidget(0, "");
				holder.secondUserSpan.setData(interactMsg.fromId,
						interactMsg.fromName, "1");
				messageBuilder.append(holder.secondUserSpan.buildText()).append(
						" ");
				messageBuilder.append("禁言5分钟");
			} else if (interactMsg.type == 4) {// 解除禁言
				holder.thirdUserSpan = chatAdapter.createWidget(0, "");
				holder.thirdUserSpan.setData(interactMsg.toId,
						interactMsg.toName, "1");
				messageBuilder.append(holder.thirdUserSpan.buildText()).append(
						" ");
				messageBuilder.append("被").append(" ");
				holder.secondUserSpan = chatAdapter.createWidget(0, "");
				holder.secondUserSpan.setData(interactMsg.fromId,
						interactMsg.fromName, "1");
				messageBuilder.append(holder.secondUserSpan.buildText()).append(
						" ");
				messageBuilder.append("解除禁言");
			}
			holder.messageText.setText(messageBuilder);
			ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
		}
	}

	/** 绑定进入粉丝榜消息 */
	private void bindFanRank(RoomUserDetail userDetail, ChatViewHolder holder) {
		if (null != userDetail
				&& !TextUtils.isEmpty(userDetail.nickname)) {
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			messageBuilder.append("恭喜");
			holder.secondUserSpan = chatAdapter.createWidget(0, "");
			holder.secondUserSpan.setDataFromText(userDetail.id,
					userDetail.nickname, userDetail.onlineStatus);
			messageBuilder.append(holder.secondUserSpan.buildText()).append(" ");
			// The rid is shown in brackets only when present, shorter than 9 characters and the
			// user's online status is not "0".
			if (null != userDetail.rid && userDetail.rid.length() < 9 && !"0".equals(userDetail.onlineStatus)) {
				messageBuilder.append("(");
				messageBuilder.append(userDetail.rid);
				messageBuilder.append(")");
			}
			messageBuilder.append("进入本场粉丝榜");
			holder.messageText.setText(messageBuilder);
			ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
		}
	}
	/** 绑定开通守护消息 */
	private void bindGuardianMessage(UserProfile guardian, ChatViewHolder holder) {
		if (guardian != null
				&& !TextUtils.isEmpty(guardian.nickname)) {
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			messageBuilder.append("恭喜");
			holder.secondUserSpan = chatAdapter.createWidget(0, "");
			holder.secondUserSpan.setDataFromText(guardian.id,
					guardian.nickname, guardian.online);
			messageBuilder.append(holder.secondUserSpan.buildText());
			messageBuilder.append(" 开通了守护，拥有房间超值特权");
			holder.messageText.setText(messageBuilder);
			ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
		}
	}

	/** 获得幸运星中奖信息 */
	private void bindLuckyLightMessage(LuckyLightMessage luckyLight, ChatViewHolder holder) {
		if (luckyLight != null && !TextUtils.isEmpty(luckyLight.fromNickname)
				&& !TextUtils.isEmpty(luckyLight.toNickname)) {
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			// Text is set only when the prize list is non-empty; otherwise the row keeps whatever
			// message text it already had, though the logo is still loaded.
			if (luckyLight.gifts != null && luckyLight.gifts.size() > 0) {
				holder.secondUserSpan = chatAdapter.createWidget(0, "");
				holder.secondUserSpan.setDataFromText(luckyLight.fromId,
						luckyLight.fromNickname, luckyLight.fromOnlineStatus);
				messageBuilder.append(luckyLight.toNickname + " 从 ");
				messageBuilder.append(holder.secondUserSpan.buildText());
				messageBuilder.append(" 送给的" + luckyLight.giftName + "中得到");

				// Each non-null prize appends its count, 个, its name and a space, so two prizes of
				// 2 and 1 give "2个A 1个B ".
				for (int i = 0; i < luckyLight.gifts.size(); i++) {
					GiftMessage gift = luckyLight.gifts.get(i);
					if (gift != null) {
						messageBuilder.append(gift.count + "个" + gift.giftName
								+ " ");
					}
				}
				holder.messageText.setText(messageBuilder);
			}
		}
		ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
	}

	/** 绑定座驾进场消息 */
	private void bindEnterCarMessage(RoomMember roomMember, ChatViewHolder holder) {
		if (null != roomMember && roomMember.nickname != null) {
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			holder.secondUserSpan = chatAdapter.createWidget(0, "");
			holder.secondUserSpan.setDataFromText(roomMember.id,
					roomMember.nickname, roomMember.onlineStatus);
			holder.secondUserSpan.setRange(roomMember.richLevel, 0);
			messageBuilder.append("欢迎 ");
			messageBuilder.append(holder.secondUserSpan.buildText());
			// 6701 6702
			String intentStr1 = " 驾驶 ";
			String intentStr2 = roomMember.carName;
			if ("6701".equals(roomMember.car)) {
				intentStr1 = " 驾驭 ";
				intentStr2 = "飞龙神兽 ";
			} else if ("6702".equals(roomMember.car)) {
				intentStr1 = " 驾驭 ";
				intentStr2 = "独角神兽 ";
			}
			messageBuilder.append(intentStr1).append(intentStr2).append("进入房间");
			holder.messageText.setText(messageBuilder);
			ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
			holder.carImg.setVisibility(View.VISIBLE);
			// The car image is always loaded from a remote URL built from the car code, regardless
			// of the text branch taken.
			ImageLoader.load(holder.carImg, "http://img.example/live/gift/car/" + roomMember.car + ".png");
		}
	}

	/** 绑定身份消息 */
	private void bindRoleMessage(RoleMessage roleMsg, ChatViewHolder holder) {
		String fromName = roleMsg.nickname;
		if (StringUtils.isNotEmpty(fromName)) {
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			// Role 12 and role 21 produce text; role 11 and any other role leave the builder
			// empty, but the empty text and logo are still set.
			if (roleMsg.role == 12) {// 被任命为管理员
				holder.secondUserSpan = chatAdapter.createWidget(0, "");
				holder.secondUserSpan.setData(roleMsg.id, fromName, "1");
				messageBuilder.append(holder.secondUserSpan.buildText())
						.append(" ");
				messageBuilder.append("被任命为房间管理");
			} else if (roleMsg.role == 21) {// 被取消管理员
				// For role 21 the nickname is taken from the room user list when present, so the
				// row shows the name the room currently knows for that user.
				ArrayList<UserInfo> userlist = LoginManager.getRoomManager().getUserInfoList();
				// With no room user list, the message's own nickname is kept.
				if (null == userlist) {
					userlist = new ArrayList<UserInfo>();
				}

				// 在房间用户列表中找到该用户时使用列表里的昵称
				for (UserInfo user : userlist) {
					// A null entry is skipped.
					if (null == user) {
						continue;
					}

					String userId = user.getId();
					String nickname = user.getNickname();

					// Ids are compared as strings against the numeric role id; the first entry
					// with a non-empty id and nickname that matches wins.
					if (StringUtils.isNotEmpty(userId)
							&& StringUtils.isNotEmpty(nickname)
							&& userId.equals(String.valueOf(roleMsg.id))) {
						fromName = nickname;
						break;
					}
				}
				messageBuilder.append(" ");
				holder.secondUserSpan = chatAdapter.createWidget(0, "");
				holder.secondUserSpan.setData(roleMsg.id, fromName,
						"1");
				messageBuilder.append(holder.secondUserSpan
						.buildText()).append(" ");
				messageBuilder.append("被取消房间管理员任命");
			} else if (roleMsg.role == 11) {// 拥有者

			}
			holder.messageText.setText(messageBuilder);
			ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
		}
	}
	/** 绑定用户领取红包消息 */
	private void bindRedPacketMessage(RedPacketMessage message, ChatViewHolder holder, JSONObject object) {
		if (null != message) {
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			if (textHeight == 0) {
				Rect rect = new Rect();
				holder.messageText.getPaint().getTextBounds("我", 0, "我".length(),
						rect);
				textHeight = rect.height();
			}
			// The user's name is placed inside the message text rather than on the name line, so
			// the name line keeps whatever it showed before.
			holder.mainUserSpan = chatAdapter.createWidget(0, "");
			holder.mainUserSpan.setDataFromText(message.id,
					message.nickname, "1");
			messageBuilder.append(holder.mainUserSpan.buildText());
			holder.avatarImg.setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ChatMessageParser.updateUserInfo(holder.mainUserSpan, 0);
						}
					});
			
			// The greeting and the coin amount form one line run through emoji spans, so greetings
			// "恭喜" with 100 coins reads 恭喜，我抢到100星币！.
			String text = message.greetings
					.concat("，我抢到")
					.concat(message.getCoin+"星币！");
			messageBuilder.append(
					EmojiManager.getInstance().addEmojiSpans(
							text, holder.messageText.getContext(), textHeight));
			holder.messageText.setText(messageBuilder);
			// 处理用户头像
			UserInfo userInfo = resolveUserInfo(message.id, holder, "1");
			String userPic = resolveUserPic(userInfo, object, "1");
			ImageLoader.loadWithPlaceholder(
					holder.avatarImg, userPic, R.drawable.menu_user_default_icon);
		}
	}
	/** 绑定主播接受连麦消息 */
	private void bindJoinMessage(JoinUserInfo joinInfo, ChatViewHolder holder) {
		// 只有joinType为5时才显示
		if (joinInfo != null && JoinUserInfo.JoinTypeEnum.joining == joinInfo.joinType) {
			// Other join types bind nothing, so only an accepted join request produces text.
			holder.mainUserSpan = chatAdapter.createWidgetWithListener(0, "系统消息", null);
			holder.nameText.setText(holder.mainUserSpan.buildText());
			SpannableStringBuilder messageBuilder = holder.messageBuilder;
			messageBuilder.clear();
			messageBuilder.append("主播已接受");
			holder.secondUserSpan = chatAdapter.createWidget(0, "");
			holder.secondUserSpan.setDataFromText(joinInfo.uid, joinInfo.nickName, "1");
			messageBuilder.append(holder.secondUserSpan.buildText());
			messageBuilder.append("连麦");
			holder.messageText.setText(messageBuilder);
			ImageLoader.loadResource(holder.avatarImg, R.drawable.logo);
		}
	}
	/**
	 * Key under which resolveUserPic saves the avatar URL inside a message's JSON.
	 */
	private static final String tempUserPicKey = "temp_userpic";

	/**
	 * Measured height of one line of message text, used to size emoji; 0 means it has not been
	 * measured yet.
	 */
	private int textHeight;

	// 聊天气泡的ViewHolder
	private static class ChatViewHolder {
	    /**
	     * Child views are looked up once when a row is inflated and reused on every rebind.
	     */
	    SimpleDraweeView avatarImg;
	    TextView nameText;
	    TextView messageText;
	    SimpleDraweeView giftImg;
	    SimpleDraweeView carImg;
	    ImageView roleImg;
	    ImageView levelImg; 
	    ImageView vipImg;
	    /**
	     * Name spans are replaced on each bind; the avatar click listeners read mainUserSpan at
	     * click time.
	     */
	    UserNameSpan mainUserSpan;
	    UserNameSpan secondUserSpan;
	    UserNameSpan thirdUserSpan;
	    /**
	     * One builder per row, cleared by each binder before it appends the new message text.
	     */
	    SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
	}

}
