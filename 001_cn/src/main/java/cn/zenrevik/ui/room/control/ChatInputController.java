/*
 * Drives a live-room chat input bar. It wires the emoticon, send and bullet-screen buttons found
 * in the root layout, infers keyboard height and visibility from global layout passes, and swaps
 * between the input bar and a set of affected views that are hidden while typing. Emoticon taps
 * insert image-spanned text and push each insertion onto a stack, so the delete cell can remove
 * whole emoticons. Sending runs a per-tier length check, then routes the text through
 * LoginManager's chat manager to bullet-screen, private or public chat, bumping room counters on
 * success. Views and listeners are wired only when the root layout is non-null, and release()
 * unregisters the layout listener.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.zenrevik.base.bean.Emoticon;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.room.adapter.EmoticonViewPageAdapter;
import cn.zenrevik.ui.room.widget.ResizeLayout;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInputController {

	/**
	 * SharedPreferences key for the last keyboard height above 100 px. It is read back when no
	 * height has been measured yet.
	 */
	private static final String KEYBOARD_HEIGHT_KEY = "keyboardheight";

	/**
	 * 表情列表监听对象
	 */
	private AdapterView.OnItemClickListener emoticonClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps that arrive before the edit text is bound do nothing.
			if (chatEditText == null) {
				return;
			}
			Emoticon emo = (Emoticon) parent.getAdapter().getItem(position);
			try {
				String content = emo.name;
				if (StringUtils.isNotEmpty(content)) {
					// The special delete cell removes as many characters before the cursor as the
					// most recently recorded emoticon has, then pops that record.
					if ("emotionDel".equals(content)) {
						// With no recorded emoticons, the delete cell does nothing, even if typed
						// text is present.
						if (insertedEmoticons.size() > 0) {

							chatEditText.getEditableText().delete(
									chatEditText.getSelectionStart()
											- insertedEmoticons.get(insertedEmoticons.size() - 1).length(),
									chatEditText.getSelectionStart());
							insertedEmoticons.remove(insertedEmoticons.size() - 1);
						}
					} else {
						Editable edt = chatEditText.getText();
						// The 50-character cap counts the emoticon name. For example, 48
						// characters already entered plus a 4-character name gives 52, so the tap
						// is silently ignored.
						if (edt != null && (edt.length() + content.length()) > 50) {
							return;
						}

						Drawable d = context.getResources().getDrawable(emo.resId);
						// The drawable is sized to 20dp square, and the span covers the whole
						// name, so the name's characters render as a single image.
						d.setBounds(0, 0, DimenUtils.dpToPx(context, 20.0F),
								DimenUtils.dpToPx(context, 20.0F));
						ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
						SpannableString ss = new SpannableString(content);
						ss.setSpan(is, 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The record is pushed in insertion order, and the delete branch above
						// relies on popping from the end.
						insertedEmoticons.add(ss);
						chatEditText.getEditableText().insert(chatEditText.getSelectionStart(), ss);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private ChatInputListener inputListener;

	/**
	 * Measures the keyboard as root view height minus the visible frame bottom. For example, a
	 * root of 1920 with a visible bottom of 1100 gives 820, which is above 100 and counts as open.
	 */
	private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			// While inactive, layout passes are ignored and the keyboard state keeps its last
			// value.
			if (!inputActive) {
				return;
			}
			Rect r = new Rect();
			// r will be populated with the coordinates of your view that area
			// still visible.
			chatEditText.getWindowVisibleDisplayFrame(r);

			int heightDiff = chatEditText.getRootView().getHeight() - r.bottom;
			// 做个状态的防护
			if (lastKeyboardHeight == heightDiff) {
				return;
			}
			lastKeyboardHeight = heightDiff;
			// The first keyboard closing after the emoticon button is pressed is taken as the
			// keyboard closing for the panel. It does not notify the listener or restore the
			// affected views, so the input bar stays up.
			if (emoticonSwitching && lastKeyboardHeight <= 100) {
				emoticonSwitching = false;
				keyboardVisible = false;
			} else if (lastKeyboardHeight > 100) {
				emoticonSwitching = false;
				keyboardVisible = true;
				// Only heights above 100 are persisted, so a closed keyboard never overwrites the
				// saved value.
				saveKeyboardHeight(lastKeyboardHeight);
				if (inputListener != null) {
					inputListener.onKeyboardToggled(true);
				}
			} else {
				keyboardVisible = false;

				if (inputListener != null) {
					inputListener.onKeyboardToggled(false);
				}
				// A normal keyboard close hides the input bar and brings the affected views back.
				showAffectedViews();
			}
		}
	}

	/**
	 * 按钮监听对象
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.liveroom_emoticon_btn:
				// Set before the keyboard is hidden, so the resulting layout pass keeps the bar up
				// for the panel.
				emoticonSwitching = true;
				if (!isEmoticonPanelShown()) {
					// The keyboard is dismissed first so the panel takes its place at the bottom.
					CommonUiUtils.hideSoftInput((View) chatEditText);
					showEmoticonPanel();
				} else {
					// The panel closes, then hideKeyboard runs hideKeyboardDelayed(0). When the
					// keyboard isn't already visible, that shows the input bar and requests the
					// soft keyboard.
					hideEmoticonPanel();
					hideKeyboard();
				}
				break;

			case R.id.switch_bullet_screen:
				// ToggleButton flips its checked state before the click listener runs, so the hint
				// follows the new state.
				updateHint();
				break;

			case R.id.send_btn:
				if (chatEditText == null) {
					return;
				}
				// Whitespace-only text is rejected with a toast, but accepted text is sent
				// untrimmed.
				if (TextUtils.isEmpty(chatEditText.getText().toString().trim())) {
					ToastUtils.show("请输入内容");
					return;
				}
				String message = chatEditText.getText().toString();
				// If the length check fails, the text stays in the field for editing.
				if (checkMessageLength(message)) {
					sendMessage(message);
					chatEditText.setText("");
					if (insertedEmoticons != null) {
						insertedEmoticons.clear();
					}
					// The views are restored here only when the panel was open. Otherwise the
					// keyboard close seen by the layout listener restores them.
					if (hideEmoticonPanel()) {
						showAffectedViews();
					}
					if (chatEditText != null) {
						CommonUiUtils.hideSoftInput((View) chatEditText);
					}

				}
				break;
			}
		}
	};

	/**
	 * Set by the emoticon button and cleared by the next layout pass whose height differs from the
	 * last one.
	 */
	private boolean emoticonSwitching;

	private EditText chatEditText;

	private ResizeLayout rootLayout;

	private View emoticonPanel;

	/**
	 * Views hidden while typing and shown again when input ends. A null array or null entries are
	 * skipped.
	 */
	private View[] affectedViews;

	private SlideMenuController panelController;

	private ToggleButton bulletScreenToggle;

	private View inputRoot;

	/**
	 * Gates the layout listener. It is set by activate() and onResume() and cleared by
	 * deactivate().
	 */
	private boolean inputActive;
	private boolean keyboardVisible;
	/**
	 * Last measured height difference, 0 before the first measurement. It can hold a small
	 * non-zero value while the keyboard is closed.
	 */
	private int lastKeyboardHeight;
	/**
	 * Emoticon spans in insertion order. The list is cleared on send, activate and deactivate, and
	 * set to null by release().
	 */
	private List<SpannableString> insertedEmoticons = new ArrayList<SpannableString>();
	/**
	 * Recipient for private or directed messages. When it is null, public chat goes out with an
	 * empty target id.
	 */
	private UserInfo targetUser = null;
	private boolean privateChatEnabled;
	private Context context;
	private LiveRoomUiController hostCallback;
	/**
	 * Chooses GONE, where other views reflow, or INVISIBLE, where space is kept, for affected
	 * views while typing.
	 */
	private boolean hideFully;
	private KeyboardLayoutListener layoutListener;
	/**
	 * When true, the rich-level minimum for private chat is not applied.
	 */
	private boolean skipRichCheck;

	public ChatInputController(Context context, ResizeLayout rootView, SlideMenuController panelController,
			LiveRoomUiController hostCallback, boolean hideFully, boolean skipRichCheck) {
		this.context = context;
		rootLayout = rootView;
		this.panelController = panelController;
		this.hostCallback = hostCallback;
		this.hideFully = hideFully;
		this.skipRichCheck = skipRichCheck;
		initViews();
		initEmoticonPanel();
	}

	public void setPrivateChatEnabled(boolean enabled) {
		privateChatEnabled = enabled;
	}

	public boolean getPrivateChatEnabled() {
		return privateChatEnabled;
	}

	public void setAffectedViews(View... views) {
		affectedViews = views;
	}

	public void setInputListener(ChatInputListener listener) {
		inputListener = listener;
	}

	/**
	 * Turns keyboard tracking on, forgets the emoticon records and closes the input, restoring the
	 * affected views.
	 */
	public void activate() {
		inputActive = true;
		if (insertedEmoticons != null) {
			insertedEmoticons.clear();
		}
		finishInput();
	}

	public void deactivate() {
		inputActive = false;
		if (insertedEmoticons != null) {
			insertedEmoticons.clear();
		}
	}

	/**
	 * Drops the emoticon list, listener and affected views, and unregisters the layout listener
	 * from the edit text's tree.
	 */
	public void release() {
		if (insertedEmoticons != null) {
			insertedEmoticons.clear();
			insertedEmoticons = null;
		}

		if (inputListener != null) {
			inputListener = null;
		}
		if (affectedViews != null) {
			affectedViews = null;
		}

		if (layoutListener != null && chatEditText != null) {
			// removeOnGlobalLayoutListener exists only from API 16, so older versions use the
			// deprecated name.
			if (Build.VERSION.SDK_INT < 16) {
				chatEditText.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			} else {
				chatEditText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	private void initViews() {

		if (rootLayout != null) {
			View emoticonButton = rootLayout.findViewById(R.id.liveroom_emoticon_btn);
			Button sendButton = (Button) rootLayout.findViewById(R.id.send_btn);
			emoticonButton.setOnClickListener(buttonClickListener);
			sendButton.setOnClickListener(buttonClickListener);

			bulletScreenToggle = (ToggleButton) rootLayout.findViewById(R.id.switch_bullet_screen);
			bulletScreenToggle.setOnClickListener(buttonClickListener);

			inputRoot = rootLayout.findViewById(R.id.liveroom_input_root);

			chatEditText = (EditText) rootLayout.findViewById(R.id.liveroom_chat_edittext);
			// Tapping the field while the emoticon panel is visible closes the panel, so the
			// keyboard can take its place.
			chatEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (emoticonPanel == null || !emoticonPanel.isShown()) {
						return;
					}
					hideEmoticonPanel();
				}
			});

			layoutListener = new KeyboardLayoutListener();
			// Registered on the edit text's tree observer, which is the same one release() removes
			// it from.
			chatEditText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	public boolean getKeyboardVisible() {
		return keyboardVisible;
	}

	public void hideKeyboard() {
		hideKeyboardDelayed(0);
	}

	public void setBulletScreenVisible(boolean visible) {
		// This also opens the input through hideKeyboardDelayed(0) before setting the toggle's
		// visibility.
		hideKeyboardDelayed(0);
		if (visible && (bulletScreenToggle != null)) {
			bulletScreenToggle.setVisibility(View.VISIBLE);
		} else {
			bulletScreenToggle.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at once if the keyboard is already visible. Otherwise it closes the emoticon panel,
	 * tells the host with hideFully, and after the delay shows the bar, hides the affected views
	 * and requests the soft keyboard.
	 */
	public void hideKeyboardDelayed(long delayDuration) {
		if (keyboardVisible) {
			return;
		}

		hideEmoticonPanel();
		if (inputRoot == null) {
			return;
		}

		if (hostCallback != null) {
			hostCallback.onChatInputShow(hideFully);
		}

		inputRoot.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The bar is checked again inside the posted task because the delay has passed by
				// the time it runs.
				if ((inputRoot != null) && !inputRoot.isShown()) {
					inputRoot.setVisibility(View.VISIBLE);
				}
				hideAffectedViews();
				CommonUiUtils.showSoftInput(chatEditText);
			}
		}, delayDuration);
	}

	public void finishInput() {
		showAffectedViews();
		if (chatEditText != null) {
			CommonUiUtils.hideSoftInput((View) chatEditText);
		}
	}

	/**
	 * Restores the non-typing layout: it hides the input bar if shown and makes every hidden
	 * non-null affected view visible.
	 */
	private void showAffectedViews() {
		if ((inputRoot != null) && inputRoot.isShown()) {
			inputRoot.setVisibility(View.GONE);
		}
		if (affectedViews != null && affectedViews.length > 0) {
			for (View v : affectedViews) {
				if (v != null && !v.isShown()) {
					v.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only views currently shown are changed. GONE or INVISIBLE is chosen by hideFully.
	 */
	private void hideAffectedViews() {
		if (affectedViews != null && affectedViews.length > 0) {
			for (View v : affectedViews) {
				if (v != null && v.isShown()) {
					if (hideFully) {
						v.setVisibility(View.GONE);
					} else {
						v.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	private void initEmoticonPanel() {
		if (rootLayout != null) {
			ViewPager pager = (ViewPager) rootLayout.findViewById(R.id.emoticon_viewpager);
			// Cell clicks on every emoticon page go to emoticonClickListener.
			EmoticonViewPageAdapter adapter = new EmoticonViewPageAdapter(context, emoticonClickListener);
			pager.setAdapter(adapter);
			CirclePageIndicator indicator = (CirclePageIndicator) rootLayout.findViewById(R.id.emoticon_indicator);
			indicator.setViewPager(pager);
			emoticonPanel = rootLayout.findViewById(R.id.emoticon_input_normal);
		}
	}

	/***
	 * 显示表情面板
	 */
	public void showEmoticonPanel() {
		// Side-menu sliding in both directions stays disabled while the panel is up and is
		// re-enabled in hideEmoticonPanel.
		if (emoticonPanel != null && !emoticonPanel.isShown()) {
			emoticonPanel.setVisibility(View.VISIBLE);
			if (panelController != null) {
				panelController.setLeftSlideEnabled(false);
				panelController.setRightSlideEnabled(false);
			}
		}
	}

	/***
	 * hideEmoticonPanel: 隐藏表情面板
	 */
	public boolean hideEmoticonPanel() {
		// Returns true only when this call actually closed the panel. The send path uses that
		// result to decide whether to restore the views.
		if (emoticonPanel != null && emoticonPanel.isShown()) {
			emoticonPanel.setVisibility(View.GONE);
			if (panelController != null) {
				panelController.setLeftSlideEnabled(true);
				panelController.setRightSlideEnabled(true);
			}
			return true;
		}
		return false;
	}

	public boolean isEmoticonPanelShown() {
		return (emoticonPanel != null && emoticonPanel.isShown());
	}

	private boolean isBulletScreenChecked() {
		return bulletScreenToggle != null && bulletScreenToggle.isChecked();
	}

	private void updateHint() {
		if (chatEditText == null) {
			return;
		}
		String hint;
		if (isBulletScreenChecked()) {
			hint = context.getString(R.string.live_room_send_msg_hint);
		} else {
			hint = context.getString(R.string.chat_msg_hint);
		}
		chatEditText.setHint(hint);
	}

	/**
	 * Returns false silently when there is no room or a field is missing or unparsable. Limits are
	 * 200 for an identity with the low bit set or role 11 or 12, 200 for rich level 3 and up, 100
	 * for levels 1 and 2, and 50 otherwise. For example, level 2 with a count of 150 is rejected
	 * with a toast.
	 */
	private boolean checkMessageLength(String message) {
		LoginInfo muser = LoginManager.getUserManager().getCurrentUser();
		RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoom();

		if (roomInfo == null) {
			return false;
		}
		int myIdentity;
		int myRole;
		int userRichLvl;
		try {
			// A null user throws here and is caught, which makes the check fail.
			myIdentity = Integer.parseInt(muser.getIdentity());
			myRole = Integer.parseInt(roomInfo.getRole());
			userRichLvl = Integer.parseInt(muser.getRichlvl());
		} catch (Throwable ex) {
			return false;
		}

		if ((myIdentity & 1) == 1 || myRole == 11 || myRole == 12) {
			int MAX_RICH_SEND_MESSAGE_CHAR_COUNT = 200;
			if (EmojiManager.getInstance().getCharCount((CharSequence) message) > MAX_RICH_SEND_MESSAGE_CHAR_COUNT) {
				Toast.makeText(context.getApplicationContext(), "每次发言不能超过200个字~", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if (userRichLvl >= 3) {
			int MAX_RICH_SEND_MESSAGE_CHAR_COUNT = 200;
			if (EmojiManager.getInstance().getCharCount((CharSequence) message) > MAX_RICH_SEND_MESSAGE_CHAR_COUNT) {
				Toast.makeText(context.getApplicationContext(), "提示：每次发言不能超过200个字~", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if (userRichLvl >= 1) {
			int MAX_USER_SEND_MESSAGE_CHAR_COUNT = 100;
			if (EmojiManager.getInstance().getCharCount((CharSequence) message) > MAX_USER_SEND_MESSAGE_CHAR_COUNT) {
				Toast.makeText(context.getApplicationContext(), "提示：一富到三富每次发言不能超过100个字~",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {

			int MAX_NEW_USER_SEND_MESSAGE_CHAR_COUNT = 50;
			if (EmojiManager.getInstance().getCharCount((CharSequence) message) > MAX_NEW_USER_SEND_MESSAGE_CHAR_COUNT) {
				Toast.makeText(context.getApplicationContext(), "提示：新人每次发言不能超过50个字~", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}

		return true;
	}

	public void setTargetUser(UserInfo target) {
		targetUser = target;
	}

	public void setInputHint(String hint) {
		if (chatEditText != null) {
			chatEditText.setHint(hint);
		}
	}

	/**
	 * Stops with a non-cancelable dialog if the user is speak-forbidden. Otherwise it notifies the
	 * listener and routes to bullet, private or public chat.
	 */
	public void sendMessage(String message) {
		LoginInfo muser = LoginManager.getUserManager().getCurrentUser();
		// 是否被禁言
		if ("1".equals(muser.getSpeakForbidden())) {
			CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
			dialog.setTitle(R.string.alert_title);
			dialog.setContentText(R.string.alert_shutup_fiveminutes);
			dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
			dialog.setCancelable(false);
			dialog.setOutsideCancelable(false);
			dialog.show();
			return;
		}
		if (inputListener != null) {
			// The listener hears about the send even if the send later stops for coins, rich level
			// or missing data.
			inputListener.onMessageSend(isBulletScreenChecked(), message);
		}
		if (isBulletScreenChecked()) {
			RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoom();
			if (roomInfo == null) {
				return;
			}
			LoginInfo userInfo = LoginManager.getUserManager().getCurrentUser();
			if (userInfo == null) {
				return;
			}

			// An unparsable balance stays 0, so it leads to the insufficient-balance dialog.
			int coinCount = 0;
			try {
				coinCount = Integer.valueOf(userInfo.getCoin()).intValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Under 100 coins, the message is not sent. The dialog's confirm opens the pay detail
			// page.
			if (100 > coinCount) {
				CommonDialog dialog = new CommonDialog(context, -1, -1);
				dialog.setTitle(R.string.videoview_error_title);
				dialog.setContentText(R.string.alert_no_showb);
				dialog.setOkButton(R.string.alert_confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentNavigator.openPayDetail(1);
					}
				});
				dialog.setCancelButton(R.string.alert_cancel, null);
				dialog.setOutsideCancelable(false);
				dialog.show();
			} else {
				LoginManager.getChatManager().sendBulletMessage(roomInfo.getRoomId(), message);
			}
		} else {
			String targetId = "";
			if (targetUser != null) {
				targetUser.getChatid();
				targetId = targetUser.getId();
			}
			int myRole;
			int myIdentity;
			int userRichlvl;
			RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoom();
			LoginInfo userInfo = LoginManager.getUserManager().getCurrentUser();
			// A null room or user, or unparsable numbers, end the send silently.
			try {
				myRole = Integer.parseInt(roomInfo.getRole());
				myIdentity = Integer.parseInt(userInfo.getIdentity());
				userRichlvl = Integer.parseInt(userInfo.getRichlvl());
			} catch (Throwable e) {
				return;
			}

			if (getPrivateChatEnabled() && (targetUser != null)) {
				// Uses the same privileged test as the length check. Other senders need rich level
				// 3 unless skipRichCheck is set.
				if (((myIdentity & 1) != 1) && (myRole != 11) && (myRole != 12)) {
					if (!skipRichCheck && (userRichlvl < 3)) {
						Toast.makeText(context.getApplicationContext(), R.string.userinfo_richlvl_hint,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The chat id comes from the room's user list when it is non-empty, and otherwise
				// falls back to the target's id.
				UserInfo userInfo1 = LoginManager.getRoomManager().findUserById(targetId);
				String chatid = targetId;
				if (userInfo1 != null && StringUtils.isNotEmpty(userInfo1.getChatid())) {
					chatid = userInfo1.getChatid();
				}

				boolean isSendSucess = LoginManager.getChatManager().sendPrivateMessage(roomInfo.getChatInfo(), chatid,
						roomInfo.getSingerInfo().getId(), message);
				if (isSendSucess) {
					roomInfo.setChatnum(roomInfo.getChatnum() + 1);
					// Strnum counts messages over 10 bytes in the platform charset. For example,
					// "hello world" is 11 bytes and counts.
					byte[] contentArray = message.getBytes();
					if (contentArray.length > 10) {
						roomInfo.setStrnum(roomInfo.getStrnum() + 1);
					}
				}
				// The JSON is built and dispatched to chat observers whether or not the send
				// succeeded. A JSON error ends the method before dispatch.
				JSONObject json = new JSONObject();
				try {
					json.put("cmd", "primsgTo");
					json.put("tocid", targetId);
					json.put("value", message);
					json.put("tn", targetUser.getNickname());
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				ObserverManager.asyncNotify(ObserverType.OBSERVER_CHAT_MGR,
						new ObserverManager.ObserverCallback<JsonListener>() {
							@Override
							public void call() {
								ob.onPrivateMessage(json);
							}
						});

			} else {
				// Public chat carries the target's id, or an empty string when there is no target.
				boolean isSendSucess = LoginManager.getChatManager().sendChatMessage(roomInfo.getChatInfo(), targetId,
						message);
				if (isSendSucess) {
					roomInfo.setChatnum(roomInfo.getChatnum() + 1);
					byte[] contentArray = message.getBytes();
					if (contentArray.length > 10) {
						roomInfo.setStrnum(roomInfo.getStrnum() + 1);
					}
				}
			}
		}

	}

	/**
	 * Depends on MainActivity.getInstance() for the "keyboard" preferences file.
	 */
	private SharedPreferences getPreferences() {
		return MainActivity.getInstance().getSharedPreferences("keyboard", Context.MODE_PRIVATE);
	}

	public int getSavedKeyboardHeight() {
		SharedPreferences preferences = getPreferences();
		return preferences != null ? preferences.getInt(KEYBOARD_HEIGHT_KEY, 0) : 0;
	}

	private void saveKeyboardHeight(int height) {
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			// apply() writes in the background without blocking the layout pass.
			preferences.edit().putInt(KEYBOARD_HEIGHT_KEY, height).apply();
		}
	}

	/**
	 * Puts text into the input (e.g. "@nickname" before a mention), cursor at the end.
	 */
	public void setInputText(String text) {
		if (chatEditText != null) {
			chatEditText.setText(text == null ? "" : text);
			chatEditText.setSelection(chatEditText.getText().length());
		}
	}

	/**
	 * Runs the same opening path as hideKeyboardDelayed, postponed by the given delay.
	 */
	public void showInputDelayed(long delay) {
		hideKeyboardDelayed(delay);
	}

	public void showInput() {
		hideKeyboardDelayed(0);
	}

	/**
	 * Opens the input for the public chat (true) or for the private chat panel (false).
	 */
	public void showInput(boolean publicChat) {
		// The flag is inverted: a public chat means private chat is disabled.
		setPrivateChatEnabled(!publicChat);
		updateHint();
		hideKeyboardDelayed(0);
	}

	public void hideInput() {
		hideEmoticonPanel();
		finishInput();
	}

	public boolean isInputShowing() {
		// The input counts as showing if the keyboard is visible, the bar is shown, or the
		// emoticon panel is shown.
		return keyboardVisible || (inputRoot != null && inputRoot.isShown()) || isEmoticonPanelShown();
	}

	/**
	 * The private panel's bottom bar was tapped while the input was closed: what is typed next
	 * goes to the private chat.
	 */
	public void onPrivateBottomClick() {
		setPrivateChatEnabled(true);
		updateHint();
	}

	/**
	 * The screen goes to the background: the keyboard and emoticon panel are closed.
	 */
	public void onPause() {
		hideInput();
	}

	public void onResume() {
		// Only re-enables keyboard tracking and does not reopen the input.
		inputActive = true;
	}

	public boolean hideEmojiPanel() {
		return hideEmoticonPanel();
	}

	public boolean isEmojiShowing() {
		return isEmoticonPanelShown();
	}

	public void sendChatMessage(String message) {
		sendMessage(message);
	}

	public void sendText(String message) {
		sendMessage(message);
	}

	public void setChatTarget(UserInfo target) {
		setTargetUser(target);
	}

	public void setHint(String hint) {
		setInputHint(hint);
	}

	public void setExcludeViews(View[] views) {
		setAffectedViews(views);
	}

	public void setRelatedViews(View[] views) {
		setAffectedViews(views);
	}

	/**
	 * Height the open input takes: the input bar plus the (last measured) keyboard.
	 */
	public int getInputHeight() {
		int bar = inputRoot != null ? inputRoot.getHeight() : 0;
		// Falls back to the saved height before any measurement. For example, a 120 bar plus a
		// saved 800 gives 920.
		int keyboard = lastKeyboardHeight > 0 ? lastKeyboardHeight : getSavedKeyboardHeight();
		return bar + keyboard;
	}

	/**
	 * Callback for keyboard visibility changes and for every attempted send, including
	 * bullet-screen ones.
	 */
	public interface ChatInputListener {
		void onKeyboardToggled(boolean visible);

		void onMessageSend(boolean isBulletScreen, String message);
	}
}
