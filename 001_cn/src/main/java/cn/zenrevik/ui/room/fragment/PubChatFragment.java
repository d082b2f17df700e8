/*
 * Runs the public chat panel of a live room: a main chat list and, in PK mode, a second PK list,
 * each a JSONObject list shown through its own ChatAdapter. Views are wired lazily on the first
 * onResume after onCreateView. That step loads the room's recent gifts in the background, adds
 * them as chat lines and then posts the user's own enter notice; two seconds later it loads a
 * single focus banner from the room config. Three observers attached in onCreateView and detached
 * in onDestroyView keep the plume counter, the banner's visibility and the plume button in step.
 * Room flags must be set before that first resume, because initViews reads them only once.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.chat.ChatMessageParser;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.adapter.Item.banner.BannerAdapter;
import cn.zenrevik.ui.chat.gift.GiftPopupWindow;
import cn.zenrevik.ui.chat.view.ChatListView;
import cn.zenrevik.ui.main.banner.BannerAutoScroller;
import cn.zenrevik.ui.room.adapter.ChatAdapter;
import cn.zenrevik.ui.room.control.EnterNotifyController;
import cn.zenrevik.ui.room.widget.UserNameSpan;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.common.ViewPagerBanner;

import com.kuwo.skin.base.SkinBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubChatFragment extends SkinBaseFragment implements View.OnClickListener {
	private View rootView = null;
	private ChatListView chatList = null;
	private ChatListView pkChatList = null;
	/**
	 * Shared by reference with chatAdapter. addChatMessage trims it once it passes 500 entries.
	 */
	private List<JSONObject> chatMessages = new ArrayList<JSONObject>();// 消息列表
	/**
	 * Shared with pkAdapter. addPkMessage trims it once it passes 200 entries.
	 */
	private List<JSONObject> pkMessages = new ArrayList<JSONObject>();// 消息列表
	private ChatAdapter chatAdapter;// 消息列表适配器
	private ChatAdapter pkAdapter;// 消息列表适配器

	private View plumeLayout;
	private TextView plumeTv;
	private TextView plumeCountTv;
	private ImageView scrollBottomImg;

	private EnterNotifyController enterCarController;
	private View enterShowView;
	/**
	 * initViews reads this once, so it only takes effect when set before the first resume after
	 * the view is created. addPkMessage and parseGiftList also read it later.
	 */
	public void setPkMode(boolean pkMode) {
		this.pkMode = pkMode;
	}

	private boolean pkMode;
	/**
	 * When true (a family room), initViews never binds the plume views, so every plume field stays
	 * null and the plume updates do nothing.
	 */
	private boolean plumeHidden;

	private ViewPagerBanner bannerPager;
	private View bannerLayout;
	private View bannerCloseImg;
	private ViewGroup bannerHintPanel;// 广告指示器容器
	private BannerAdapter bannerAdapter;// 焦点图Adapter
	private List<View> indicatorViews = new ArrayList<View>();// 焦点图的指示器
	/**
	 * Set only by the close button and never cleared here, so once the user closes the banner it
	 * stays hidden across full-screen changes.
	 */
	private boolean bannerClosed;
	private ViewPager.OnPageChangeListener bannerPageListener;

	/**
	 * Gates message adds and gift-list posting. onDestroyView clears it so the next onResume wires
	 * the new view again.
	 */
	boolean initialized = false;// 初始化
	/**
	 * True when the last item is visible or the list holds fewer than 10 items; addChatMessage
	 * auto-scrolls only while it is true.
	 */
	private boolean atBottom = true; // 在聊天列表底部
	/**
	 * Set when the user's touch is intercepted and cleared when scrolling goes idle, so the
	 * scroll-to-bottom button only appears during a user drag.
	 */
	private boolean userScrolled = false;
	private boolean chatLocked = false;
	private boolean bannerEmpty;

	EmptyUserListener userInfoObserver = new EmptyUserListener() {
		@Override
		public void onSendGift(boolean success, String title, String message,
				String extra) {
			try {
				if (initialized) {
					// Handles only "plumes" results. On success the local count drops by one and
					// is written back to LoginInfo, never going below 0: "3" shows and stores 2,
					// and "0" stays 0.
					if (extra != null && extra.equals("plumes")) {
						if (success) {
							LoginInfo info = LoginManager.getUserInfoMgr().getCurrentUser();

							if (GiftPopupWindow.isGoldPlumeMode()) {
								// A null or non-numeric count string makes parseInt throw
								// NumberFormatException, which the catch below swallows, leaving
								// the counter unchanged.
								int GoldflowerCount = Integer.parseInt(info
										.getGoldflowercnt());
								if (GoldflowerCount <= 0) {
									if (plumeCountTv != null)
										plumeCountTv.setText("0");
								} else {
									GoldflowerCount--;
									if (plumeCountTv != null)
										plumeCountTv.setText(String
												.valueOf(GoldflowerCount));
								}

								info.setGoldflowercnt(String
										.valueOf(GoldflowerCount));
							} else {
								int flowerCount = Integer.parseInt(info
										.getFlowercnt());
								if (flowerCount <= 0) {
									if (plumeCountTv != null)
										plumeCountTv.setText("0");
								} else {
									flowerCount--;
									if (plumeCountTv != null)
										plumeCountTv.setText(String.valueOf(flowerCount));
								}
								info.setFlowercnt(String.valueOf(flowerCount));
							}
						} else {
							// When isFastClick(1000) reports a repeat, the failure toast is
							// skipped so a burst of failed sends shows one message.
							if (CommonUiUtils.isFastClick(1000)) {
								return;
							}
							ToastUtils.show(message);
						}

					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRegisterFinished(boolean success, LoginInfo userinfo, String message) {
			if (success) {
				// 鲜花数量
				updatePlumeCount();
			}
		}

		@Override
		public void onPlumes(ArrayList<Plume> mPlumeList) {
			Logger.e(this.getClass().getName(), "IUserInfoObserver_Plume");
			// Clamps each server count into 0..99 before storing it: "150" becomes "99" and "-3"
			// becomes "0". Gid "60" sets the flower count, gid "91" sets the gold flower count,
			// and any other gid is ignored.
			if (mPlumeList.size() == 0) {
				return;
			}
			LoginInfo info = LoginManager.getUserInfoMgr().getCurrentUser();
			if (info != null) {
				for (int i = 0; i < mPlumeList.size(); i++) {
					Plume plume = mPlumeList.get(i);
					String gid = plume.getGid();
					int cnt = Integer.parseInt(plume.getCnt());
					String scnt = "0";
					if (cnt > 0 && cnt <= 99) {
						scnt = cnt + "";
					} else if (cnt > 99) {
						scnt = "99";
					} else if (cnt < 0) {
						scnt = "0";
					}
					if ("60".equals(gid)) {
						info.setFlowercnt(scnt);
					} else if ("91".equals(gid)) {
						info.setGoldflowercnt(scnt);
					}
				}
			}
			// Runs even when no user is logged in; updatePlumeCount checks for a null user itself.
			updatePlumeCount();
		}

	};

	LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

		@Override
		public void onFullScreenChanged(boolean fullScreen) {
			// Full screen never shows the banner. Otherwise it shows again only if it was neither
			// closed by the user nor found empty.
			if (fullScreen) {
				if (bannerLayout != null)
					bannerLayout.setVisibility(View.GONE);
				updateBannerMargin(false);
			} else {
				if(!bannerClosed && !bannerEmpty){
					if (bannerLayout != null)
						bannerLayout.setVisibility(View.VISIBLE);
					
					updateBannerMargin(true);
				}
			}
		};

		@Override
		public void onStateChanged(boolean success, RoomJsonParser parser) {
			// A successful room state change clears the adapter and reloads the recent gifts,
			// which also re-posts the enter notice.
			if(success){
				 if(chatAdapter!=null){
					 chatAdapter.clear();
				 }
				 //聊天列表添加礼物列表
				 loadGiftList();
				 if(plumeLayout!=null)
				 plumeLayout.setVisibility(View.VISIBLE);
				
			 }
		};

		@Override
		public void onRoomBanner(LiveConstants.LoadResult result, Banner banner) {
			// A null banner or a failed load sets bannerEmpty so leaving full screen does not
			// reveal an empty layout. The banner argument itself is not used; loadBanner reads
			// RoomConfig instead.
			if (LiveConstants.LoadResult.SUCCESS == result) {
				if(banner==null)
				{
					bannerEmpty=true;
				}
				else
				{
					loadBanner();
				}
			   
			}else{
				bannerEmpty=true;
			}
		};
	};

	JsonListener chatMgrObserver = new JsonListener() {

		@Override
		public void onJsonStart(JSONObject obj) {


		}

		@Override
		public void onChatClear() {
			
		}

		@Override
		public void onJsonUpdate(JSONObject obj) {
			
		}

		@Override
		public void onChatNotice(JSONObject obj) {
			// Only "notifydj" notices matter here: type 2 hides the plume button, type 1 shows it,
			// and other types leave it as it is.
			String cmd = obj.optString("cmd", "");
			if (!TextUtils.isEmpty(cmd)) {
				if (cmd.equalsIgnoreCase("notifydj")) {
					int type = obj.optInt("type");
					if(2 == type){
						
						 if(plumeLayout != null)
						  plumeLayout.setVisibility(View.GONE);
					}else if(1 == type){
						if(plumeLayout != null)
							  plumeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors the three attach calls in onCreateView so a destroyed view stops receiving
		// callbacks.
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
		ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatMgrObserver);
		initialized = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initViews returns at once after the first call, so repeated resumes are cheap.
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void loadBanner() {
		// 优先使用已保存的焦点图，没有时再请求
		if (bannerLayout == null || bannerAdapter == null) {
			return;
		}

		RoomConfig roomConfig = LoginManager.getRoomMgr().getRoomConfig();
		// Without a focus entry it asks for the room config and shows nothing now; a later
		// successful onRoomBanner calls this again.
		if (roomConfig == null || roomConfig.focus == null) {
			LoginManager.getRoomMgr().requestRoomConfig(1);
			return;
		}
		// At most one banner is shown, the config's focus entry. An empty picture goes to
		// showBanner(null), which marks the banner empty.
		if (StringUtils.isNotEmpty(roomConfig.focus.pic)) {
			List<Banner> banners = new ArrayList<Banner>();
			banners.add(roomConfig.focus);
			showBanner(banners);
		} else {
			showBanner((List<Banner>) null);
		}

	}

	private void showBanner(List<Banner> banners) {
		
		// bannerEmpty stops onFullScreenChanged from showing the layout again.
		if (banners == null || banners.size() <= 0  
			|| bannerLayout == null	|| bannerAdapter == null ) {
			bannerEmpty=true;
			return;
		}   
		bannerEmpty=false;
		// The banner data is still bound in landscape, but the layout stays hidden until a
		// full-screen change shows it.
		if (!ScreenUtils.isLandscape()) {
			bannerLayout.setVisibility(View.VISIBLE);
			updateBannerMargin(true);
		} else {
			bannerLayout.setVisibility(View.GONE);
			updateBannerMargin(false);
		}
		bannerAdapter.setBanners(banners);
		buildBannerIndicators(banners);
		bannerAdapter.notifyDataSetChanged();
	}

	// 根据焦点图是否显示调整进场提示的上边距
	private void updateBannerMargin(boolean flag) {
		if (enterShowView == null) {
			return;
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) enterShowView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(23.0F));
		}
		if (flag) {
			layoutParams.setMargins(0, DimenUtils.dip2px(60.0F), 0, 0);
		} else {
			layoutParams.setMargins(0, DimenUtils.dip2px(10.0F), 0, 0);
		}
		enterShowView.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds one 4dp dot per banner on every call. The previous page listener is removed first,
	 * so only one listener drives the dots.
	 */
	private void buildBannerIndicators(List<Banner> banners) {
		if (bannerHintPanel == null || bannerPager == null)
			return;

		if (indicatorViews != null && indicatorViews.size() > 0)
			indicatorViews.clear();
		bannerHintPanel.removeAllViews();

		final int count = banners.size();
		ImageView imgView = null;
	
		int size = DimenUtils.dip2px(4.0F);
		// This one params object is reused for every dot, so all dots get the same 4dp side
		// margins and weight 1.
		LinearLayout.LayoutParams mParam2 = new LinearLayout.LayoutParams(size, size);
		try {
			for (int i = 0; i < count; i++) {
				imgView = new ImageView(MainActivity.getInstance());
				// 默认都设为普通指示点
				imgView.setBackgroundResource(R.drawable.banner_indicator_narmal);
				imgView.setTag(String.valueOf(i));
				mParam2.setMargins(size, 0, size, 0);
				mParam2.weight = 1;
				bannerHintPanel.addView(imgView, mParam2);
				indicatorViews.add(imgView); // 将创建的imageview添加到集合中，便于在用户滑动imageview的时候控制每一个页面对应的点切换
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bannerPageListener != null)
			bannerPager.removeOnPageChangeListener(bannerPageListener);
		bannerPageListener = new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int index) {

								// The dot for the page is index modulo count: with 3 banners, page
								// 301 lights dot 1 and resets the rest.
								for (int i = 0; i < count; i++) {
									if (indicatorViews != null&& indicatorViews.size() > i) {
										if ((i == (index % count))) {
											indicatorViews.get(i)
													.setBackgroundResource(
															R.drawable.banner_indicator_selected);
										} else {
											indicatorViews.get(i)
													.setBackgroundResource(
															R.drawable.banner_indicator_narmal);
										}
									}
								}

							}

							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						};
		bannerPager.addOnPageChangeListener(bannerPageListener);
		// 开始从第一个位置开始
		bannerPager.setCurrentItem(count * 100);

		// 开始自动滚动
		if (banners.size() > 1) {
			BannerAutoScroller autoScroller = new BannerAutoScroller(
					bannerPager, bannerAdapter);
			bannerPager.setOnWindowAttachedChanged(autoScroller);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.liveroom_pub_chat, container,
				false);
		// Observers attach before the views are wired, so callbacks that arrive early find null
		// views and skip them.
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
		ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatMgrObserver);
		return rootView;
	}

	private void initViews() {
		// Views are wired on the first onResume after each onCreateView, not in onCreateView;
		// later resumes return at once.
		if (initialized) {
			return;
		}
		else{
			// The PK list is wired before the main list only when pkMode was set beforehand.
			if (pkMode) {
				initPkList();
			}
			enterShowView = rootView.findViewById(R.id.enter_show_view);
			bannerCloseImg = rootView.findViewById(R.id.room_banner_clos_img);
			enterCarController = new EnterNotifyController(getActivity(), enterShowView);
			chatList = (ChatListView) rootView.findViewById(R.id.content_list);
			bannerCloseImg.setOnClickListener(this);

		
		
			// The plume views are bound only outside PK mode and family rooms; otherwise the plume
			// fields stay null.
			if(!plumeHidden && !pkMode){
				plumeCountTv = (TextView) rootView.findViewById(R.id.plume_count_tv);
				plumeTv = (TextView) rootView.findViewById(R.id.plume_tv);
				plumeLayout = rootView.findViewById(R.id.plume_rl);
				plumeTv.setOnClickListener(this);
				plumeLayout.setVisibility(View.VISIBLE);
				updatePlumeCount();
			}
			initBannerViews();
			chatAdapter = new ChatAdapter(chatMessages, getActivity(), false);
		
			initScrollListeners();
			chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ChatMessageParser.handleItemClick(
							(ChatAdapter) parent.getAdapter(), position,
							false, 1);
				}
			});
			chatAdapter.setSendListener(new UserNameSpan.SpanClickListener() {
				@Override
				public void onSpanClick(UserNameSpan span) {
					StatisticsUtils.onEvent("chat_userhead_click");
					ChatMessageParser.updateUserInfo(
							span, 1);
				}
			});
			chatList.setAdapter(chatAdapter);
			// Set before loadGiftList, because parseGiftList posts its gifts only when initialized
			// is true.
			initialized = true;
			loadGiftList();
			// The banner loads 2000ms later, on the ObserverManager callback.
			ObserverManager.postDelayed(2000, new ObserverManager.EventCallback() {
				@Override
				public void call() {
					loadBanner();
				}
			});
		}

	}

	/**
	 * The PK list uses the same item and user-name click handling as the main list, but keeps its
	 * own messages and adapter.
	 */
	private void initPkList() {
		pkChatList = (ChatListView) rootView.findViewById(R.id.pk_content_list);
		rootView.findViewById(R.id.pk_content_line).setVisibility(View.VISIBLE);
		pkChatList.setVisibility(View.VISIBLE);
		pkAdapter = new ChatAdapter(pkMessages, getActivity(), false,true);
		pkChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatMessageParser.handleItemClick(
						(ChatAdapter) parent.getAdapter(), position, false, 1);
			}
		});
		pkAdapter.setSendListener(new UserNameSpan.SpanClickListener() {
			@Override
			public void onSpanClick(UserNameSpan span) {
				StatisticsUtils.onEvent("chat_userhead_click");
				ChatMessageParser.updateUserInfo(span, 1);
			}
		});
		pkChatList.setAdapter(pkAdapter);
	}

	private boolean isAtBottom() {
		return atBottom;
	}

	private void setAtBottom(boolean atBottom) {
		this.atBottom = atBottom;
	}

	/**
	 * Marks the list as at the bottom even when the views are not yet bound, so the next message
	 * still auto-scrolls.
	 */
	public void scrollToBottom() {
		setAtBottom(true);
		if (chatList != null && chatAdapter != null && scrollBottomImg != null) {
			chatList.setSelection(chatAdapter.getCount());
			scrollBottomImg.setVisibility(View.INVISIBLE);
		}
	}

	private void initScrollListeners() {
		scrollBottomImg = (ImageView) rootView
				.findViewById(R.id.scroll_bottom_img);
		updateScrollButtonImage();
		// Clicks reach onClick, which scrolls to the bottom.
		scrollBottomImg.setOnClickListener(this);

		if (chatList != null) {
			chatList.setTouchInterceptListener(new ChatListView.TouchInterceptListener() {
				@Override
				public boolean onTouchIntercept() {
					userScrolled = true;
					return false;
				}
			});
			chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							int last = chatList.getLastVisiblePosition();
							// Example: with 30 items and last visible 29 the list counts as at the
							// bottom, with last visible 25 it does not, and with 8 items it always
							// does.
							setAtBottom(totalItemCount < 10
									|| last >= totalItemCount - 1);
							if (isAtBottom()) {
								if (scrollBottomImg != null
										&& scrollBottomImg.isShown())
									scrollBottomImg
											.setVisibility(View.INVISIBLE);
							} else {
								// The button shows only while the user's own drag has moved the
								// list away from the bottom, not when new messages merely push
								// content down.
								if (userScrolled && scrollBottomImg != null
										&& !scrollBottomImg.isShown()) {
									scrollBottomImg
											.setVisibility(View.VISIBLE);
								}
							}

						}

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState == SCROLL_STATE_IDLE) {
								userScrolled = false;
							}
						}
					});
		}
	}

	/**
	 * Picks the icon variant for the current orientation; it is public so it can be called again
	 * after rotation.
	 */
	public void updateScrollButtonImage() {
		if (scrollBottomImg != null) {
			if (ScreenUtils.isLandscape()) {
				scrollBottomImg.setImageResource(R.drawable.return_bottom_img_b);
			} else {
				scrollBottomImg.setImageResource(R.drawable.return_bottom_img_w);
			}
		}
	}

	private void initBannerViews() {
		bannerLayout = rootView.findViewById(R.id.room_banner_rl);
		bannerPager = (ViewPagerBanner) rootView
				.findViewById(R.id.room_banner_vp);
		bannerHintPanel = (ViewGroup) rootView
				.findViewById(R.id.banner_hint_panel_v3);
		bannerAdapter = new BannerAdapter(getContext(), null);
		bannerPager.setAdapter(bannerAdapter);

	}

	/**
	 * Everything is gated on plumeTv, which exists only when the plume views were bound.
	 */
	private void updatePlumeCount() {
		// 鲜花数量
		if (plumeTv != null) {
			LoginInfo info = LoginManager.getUserInfoMgr().getCurrentUser();
			if (info != null) {
				String plumeCount = "";

				// Shows the count for the active mode, gold or normal, and switches the button
				// background to match.
				if (GiftPopupWindow.isGoldPlumeMode()) {
					plumeCount = info.getGoldflowercnt();
					plumeTv.setBackgroundResource(R.drawable.bg_yumao_select_j);
				} else {
					plumeCount = info.getFlowercnt();
					plumeTv.setBackgroundResource(R.drawable.bg_yumao_select_z);
				}
				// An empty or non-numeric count shows "0".
				if (StringUtils.isNotEmpty(plumeCount)
						&& StringUtils.isNumeric(plumeCount)) {
					plumeCountTv.setText(plumeCount);
				} else {
					plumeCountTv.setText("0");
				}
			}
			RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
			// Hides the plume button when the room's livestatus is "1" and shows it otherwise.
			if ((roomInfo != null)&& ("1".equals(roomInfo.getLivestatus()))) {
				plumeLayout.setVisibility(View.GONE);
			}else{
				plumeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 接收消息,添加到聊天列表中
	 */
	public void addChatMessage(final JSONObject msgObj) {
		// Messages are dropped until initViews has run. The list change and the refresh both run
		// inside the posted callback.
		if (msgObj != null && initialized) {
			ObserverManager.post(new ObserverManager.EventCallback() {
				@Override
				public void call() {
					chatMessages.add(msgObj);
					// At 501 entries the oldest 200 are removed, leaving 301, and the adapter is
					// given the list again.
					if (chatMessages.size() > 500) {
						chatMessages.subList(0, 200).clear();
						chatAdapter.setItems(chatMessages);

					}
					chatAdapter.notifyDataSetChanged();
					// Auto-scrolls only while the user is at the bottom, so someone reading older
					// lines keeps their place.
					if (atBottom) {
						chatList.setSelection(chatAdapter.getCount() + 1);
					}
				}
			});
		}
	}

	public void addPkMessage(final JSONObject msgObj) {
		// Only PK rooms with wired views take PK lines.
		if (msgObj != null&&pkMode && initialized) {
			ObserverManager.post(new ObserverManager.EventCallback() {
				@Override
				public void call() {
					pkMessages.add(msgObj);
					// At 201 entries the oldest 100 are removed, leaving 101. Unlike the main
					// list, it always scrolls to the newest line.
					if (pkMessages.size() > 200) {
						pkMessages.subList(0, 100).clear();
						pkAdapter.setItems(pkMessages);
					}
					pkAdapter.notifyDataSetChanged();
					pkChatList.setSelection(pkAdapter.getCount() + 1);
				}
			});
		}
	}

	public void addMessage(JSONObject msgObj) {
		addChatMessage(msgObj);
	}

	/**
	 * A gift line goes to the chat and, in a PK room, to the PK list as well.
	 */
	public void addGiftMessage(JSONObject msgObj) {
		// Both adds check their own guards, so outside PK mode only the main chat gets the line.
		addChatMessage(msgObj);
		addPkMessage(msgObj);
	}

	public void addEnterMessage(JSONObject msgObj) {
		dispatchMessage(msgObj);
	}

	public void setPkRoom(boolean pkRoom) {
		setPkMode(pkRoom);
	}

	private boolean familyRoom;

	/**
	 * A family room has no plumes to send to a singer, so the plume button hides.
	 */
	public void setFamilyRoom(boolean familyRoom) {
		// Family rooms hide the plume button; like pkMode, this must be set before the first
		// resume to take effect.
		this.familyRoom = familyRoom;
		setPlumeHidden(familyRoom);
	}

	public boolean isFamilyRoom() {
		return familyRoom;
	}

	public void clearMessages() {
		clearChat();
		// Null checks cover the PK adapter, which exists only in PK mode.
		if (pkMessages != null && pkAdapter != null) {
			pkMessages.clear();
			pkAdapter.notifyDataSetChanged();
		}
	}

	public void setChatLocked(boolean chatLocked) {
		this.chatLocked = chatLocked;
	}

	public boolean isChatLocked() {
		return chatLocked;
	}

	public void clearChat() {
		// Clears the shared list in place, so the adapter sees the change after the notify.
		if(chatMessages!=null){
		chatMessages.clear();
		chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.scroll_bottom_img:
				if (chatList != null && chatAdapter != null) {
					scrollToBottom();
				}
				break;
			case R.id.plume_tv:
				StatisticsUtils.onEvent("room_feather_click");
				// Sending a plume needs a login; the list scrolls to the bottom first so the
				// result line will be visible.
				if (checkLogin()) {
					scrollToBottom();
					GiftPopupWindow.sendPlume();
				}
				break;
			case R.id.room_banner_clos_img:
				if (bannerLayout != null) {
					bannerLayout.setVisibility(View.GONE);

				}
				updateBannerMargin(false);
				// Stops onFullScreenChanged from showing the banner again.
				bannerClosed = true;
			default:
				break;
		}

	}

	private boolean checkLogin() {
		boolean ret = true;
		// When no user is logged in it shows the login dialog and returns false.
		if (!LoginManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.showLoginDialog();
			ret = false;
		}
		return ret;
	}

	 /**
	  * @param dataJSONObj
     * 刷新进入车  添加到消息列表中
     */
    public void dispatchMessage(JSONObject dataJSONObj) {
    	// Plays the enter animation when the controller exists, then may also add a chat line for
    	// the entrant's car.
    	if(enterCarController != null)
			enterCarController.showEnter(dataJSONObj);
		sendEnterCarMessage(dataJSONObj);
	}

    /**
     * 用户进入是否显示车辆
     */
    private void sendEnterCarMessage(final JSONObject enterObject) {
        if (enterObject == null) {
        	return;
        }
        String status = enterObject.optString("onlinestatus");
        String car = enterObject.optString("car");
        // Skips the chat line when the entrant's online status is "0" or no car is given.
        if ("0".equals(status) || !StringUtils.isNotEmpty(car)) {
            return;
        }
        try {
            // Overwrites cmd on the caller's object, so the same object now shows in the chat as a
            // car-enter line.
            enterObject.put("cmd", "notifyentercar");
            addChatMessage(enterObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	public void refreshChatList() {
		if (chatList != null && chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
			// Waits 500ms after the refresh before jumping to the last row.
			chatList.postDelayed(new Runnable() {
				@Override
				public void run() {
					chatList.setSelection(chatAdapter.getCount());
				}
			}, 500);
		}
	}
	
	 /**
     * 加载房间礼物列表  
     */
    private void loadGiftList(){
    	RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
    	// Without a room id there are no gifts to load, so only the enter notice is sent.
    	if (roomInfo == null || !StringUtils.isNotEmpty(roomInfo.getRoomId())) {
    		sendEnterNotice();
    		return;
    	}
    	final String URL = UrlManager.getRoomGiftUrl(roomInfo.getRoomId());
		// The GET runs off the main thread. A failed response, an empty body or a status other
		// than "1" all fall back to the enter notice; an exception is only printed and sends no
		// notice.
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = null;
					HttpRequest mHttpRequest = new HttpRequest();
					HttpResponse res = mHttpRequest.get(URL);
					if (res!=null&&res.isOk()) {
						String response = res.getBody();
						if (!StringUtils.isNotEmpty(response)) {
							sendEnterNotice();
							return;
						}
						obj = new JSONObject(response);
						String status = obj.optString("status");
						if ("1".equals(status)) {
							parseGiftList(obj);
							return;
						}
					}
					sendEnterNotice();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});	
    }
	
    
	/**
	 * Runs on the background thread and hands its results to the ObserverManager callback for the
	 * UI work.
	 */
	private void parseGiftList(JSONObject obj) throws JSONException {
		if (obj != null) {
			JSONArray giftlist = obj.optJSONArray("giftlist");;
			if (giftlist == null || giftlist.length() <= 0)  {
				sendEnterNotice();
				return;
			}
			final List<JSONObject> gifts = new ArrayList<JSONObject>();
			String temp = null;
			// 最多加载10个礼物
			int len = giftlist.length();
			// Takes at most the first 10 entries, added in reverse: with 15 entries, indices 9
			// down to 0 are used, so entry 0 ends up last.
			len = len > 10 ? 10 : len;
			for (int i = len - 1; i >= 0; i--) {
				temp = giftlist.optString(i);
				// Each entry is reparsed from its string form. A non-object entry throws
				// JSONException, which goes up to loadGiftList's catch, and then no enter notice
				// is sent.
				JSONObject tmpobj = new JSONObject(temp);
				JSONObject giftObj = new JSONObject();
				// Renames the server fields into notifygift keys: uid becomes fid, sender becomes
				// fn, reciver becomes tn, and id becomes gid.
				giftObj.put("cmd", "notifygift");
				giftObj.put("cnt", tmpobj.optString("cnt", ""));
				giftObj.put("fid", tmpobj.optString("uid", ""));
				giftObj.put("tid", tmpobj.optString("tid", ""));
				giftObj.put("fn", tmpobj.optString("sender", ""));
				giftObj.put("tn", tmpobj.optString("reciver", ""));
				giftObj.put("fonlinestatus", tmpobj.optString("onlinestatus", ""));
				giftObj.put("tm", tmpobj.optString("tm", ""));
				giftObj.put("gid", tmpobj.optString("id", ""));
				gifts.add(giftObj);
			}
			// If the view was torn down meanwhile, nothing is posted, not even the enter notice.
			if (initialized) {
				ObserverManager.post(new ObserverManager.EventCallback() {
					@Override
					public void call() {
						if (gifts.size() > 0) {
							// In PK mode the gifts go only to the PK list, not the main chat.
							if (pkMode) {
								pkMessages.addAll(gifts);
								pkAdapter.notifyDataSetChanged();
								pkChatList.setSelection(pkAdapter.getCount() + 1);
							} else {
								chatMessages.addAll(gifts);
								chatAdapter.notifyDataSetChanged();
								chatList.setSelection(chatAdapter.getCount() + 1);
							}
						}
						// Sent after the gifts are added, so the user's own enter line follows
						// them.
						sendEnterNotice();

					}
				});	
			}
		}
	}
	/**
	 * Builds a notifyenter message for the current user and sends it through dispatchMessage. That
	 * plays the enter animation and, unless the online status is "0", also adds a notifyentercar
	 * chat line.
	 */
	private void sendEnterNotice() {
		ObserverManager.post(new ObserverManager.EventCallback() {
			@Override
			public void call() {
				 LoginInfo myself = LoginManager.getUserInfoMgr().getCurrentUser();
			     RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
			     if (myself != null && roomInfo != null) {
			    	 
			            UserInfo singer = roomInfo.getSingerInfo();
			            String car = myself.getCar();
			            // A non-empty singer car takes the place of the user's own car.
			            if (singer != null) {
			            	String singerCar = singer.getCar();
			                if (StringUtils.isNotEmpty(singerCar)) {
			                    car = singerCar;
			                }
			            }
			            // No notice is sent when the chosen car is empty or "0".
			            if (!StringUtils.isNotEmpty(car) || "0".equals(car)) {
			                return;
			            }
			            try {
			                JSONObject obj = new JSONObject();
			                obj.put("cmd", "notifyenter");
			                obj.put("car", car);
			                obj.put("nickname", myself.getNickName());
			                obj.put("richlvl", myself.getRichlvl());
			                obj.put("id", myself.getId());
			                obj.put("identity", myself.getIdentity());
			                obj.put("onlinestatus", myself.getOnlinestatus());
			                dispatchMessage(obj);
			            } catch (JSONException mE) {
			                mE.printStackTrace();
			            }
			     }
			}
		});
	}
	/**
	 * Read only by initViews, so it takes effect only before the view is wired.
	 */
	public void setPlumeHidden(boolean hidden) {
		this.plumeHidden = hidden;
	}

}
