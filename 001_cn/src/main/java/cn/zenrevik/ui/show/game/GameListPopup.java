/*
 * Bottom popup that lists live games in pages of four, with a locally built red packet entry
 * always placed first. Construction inflates the layout that fits the screen mode and subscribes
 * jsonCallback to OBSERVER_LIVE_GAME. It then sends the list request and wires up the close
 * clicks. When an array arrives, showGames builds the groups and the page views and hands them to
 * a new GameAdapter. Picking a game dismisses the popup, which also unsubscribes. For the packet
 * entry, the red packet dialog opens only when a controller exists and the user is logged in.
 */
package cn.zenrevik.ui.show.game;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.JsonArrayAdapter;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.image.ImageManager;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.room.control.RedPacketController;
import cn.zenrevik.ui.show.coffee.LiveGameLoader;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListPopup extends PopupWindow implements View.OnClickListener {
	/**
	 * 8 dp converted to pixels when the popup is created.
	 */
	private int padding = DimenUtils.dip2px(8);
	private Context context;
	private ImageManager imageLoader;
	private View contentView;
	private GameAdapter gameAdapter;
	private SingleTypeAdapter gameHolder;
	private View blankSpace;
	private View closeButton;
	private View loadingView;
	private TextView emptyView;
	private ViewPager pager;
	private List<List<LiveGame>> gameGroups;
	private List<View> pageViews;
	private final RedPacketController roomListener;

	public GameListPopup(Context context, RedPacketController roomListener) {
		super(context);

		this.context = context;
		this.roomListener = roomListener;
		// jsonCallback is a field initialiser, so it is already set when initView attaches it.
		// initView must run before the request so that the subscription and views exist before any
		// result arrives.
		initView();
		sendGameListRequest();
		// Needs blankSpace and closeButton, which initView looks up.
		bindClicks();
	}

	private void bindClicks() {
		blankSpace.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void sendGameListRequest() {
		// When logged out, empty user and session ids are sent.
		String uid = "";
		String sid = "";
		if (LoginManager.getInstance().isLoggedIn()) {
			uid = LoginManager.getInstance().getUserId();
			sid = LoginManager.getInstance().getSessionId();
		}
		LiveGameLoader gameLoader = new LiveGameLoader();
		// Nothing is read back here; the pager is filled only when jsonCallback receives an array.
		gameLoader.loadLiveGames(uid, sid, 1);
	}

	public void initView() {
		if (ScreenUtils.isFullScreen()) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.my_live_game_full, null);
		} else {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.my_live_game, null);
		}

		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting actually dismiss the popup on a
		// PopupWindow.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Paired with the detach in dismiss; without it, the callback would keep touching this
		// popup's views after it closes.
		ObserverManager.attach(ObserverType.OBSERVER_LIVE_GAME, jsonCallback);
		setAnimationStyle(R.style.GLPopAnimation);
		gameGroups = new ArrayList<List<LiveGame>>();
		{
			imageLoader = new ImageManager(context);
		}
		loadingView = contentView.findViewById(R.id.player_loading);
		// Stays visible until jsonCallback runs, which hides it for both a null and a non-null
		// array.
		loadingView.setVisibility(View.VISIBLE);
		emptyView = (TextView) contentView.findViewById(R.id.live_game_empty);

		blankSpace = contentView.findViewById(R.id.live_game_blank_space);
		closeButton = contentView.findViewById(R.id.btn_ganem_close);
		closeButton.setOnClickListener(this);
		gameHolder = new SingleTypeAdapter();
		pager = (ViewPager) contentView.findViewById(R.id.lay_game_pager);
		gameGroups = new ArrayList<List<LiveGame>>();
		pageViews = new ArrayList<View>();

	}

	private void setWindowAlpha(float alpha) {
		// Window attributes are read, changed and written back with setAttributes, because editing
		// the copy alone has no effect.
		Window window = MainActivity.getInstance().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		MainActivity.getInstance().getWindow().setAttributes(params);
	}

	JsonArrayAdapter jsonCallback = new JsonArrayAdapter() {

		@Override
		public void onJsonArray(JSONArray obj) {

			if (obj != null) {
				showGames(obj);
			} else {
				// A null array switches to the empty message instead of the pager.
				pager.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			loadingView.setVisibility(View.GONE);
		}
	};

	public void showGames(JSONArray arr) {

		try {
			// The packet entry is put first, so it is always the first item of page 0.
			JSONObject entry = buildPacketEntry();
			JSONArray newArr = new JSONArray();
			if (entry != null) {
				newArr.put(entry);
			}
			for (int i = 0; i < arr.length(); i++) {
				newArr.put(arr.getJSONObject(i));
			}
			gameGroups.clear();
			{
				List<LiveGame> group = new ArrayList<LiveGame>();
				for (int i = 0; i < newArr.length(); i++) {
					// A new group starts every 4 items. For example, the entry plus 9 games gives
					// 10 items: groups start at 0, 4 and 8, giving pages of 4, 4 and 2.
					if (i % 4 == 0) {
						// 创建游戏组
						group = new ArrayList<LiveGame>();
						gameGroups.add(group);
					}

					JSONObject obj = newArr.getJSONObject(i);
					LiveGame game = new LiveGame();
					game.setPic(obj.optString("pic", ""));
					// Server entries normally lack picResId and get -1; GameAdapter then uses
					// their pic URL instead.
					game.setPicResId(obj.optInt("picResId", -1));
					game.setTitle(obj.optString("title", ""));
					game.setType(obj.optString("type", ""));
					game.setUrl(obj.optString("url", ""));

					// Only a screen value of 1 marks the game as not half; any other or missing
					// value gives half.
					if (obj.optInt("screen", -1) == 1) {
						game.setHalf(false);
					} else {
						game.setHalf(true);
					}
					group.add(game);
				}
			}
		} catch (Exception e) {
		}

		// One page layout is inflated per group, matching GameAdapter's use of the same index.
		for (int i = 0; i < gameGroups.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_game_item, null);
			pageViews.add(view);
		}

		// A fresh adapter is built and set on each result, with selections routed to
		// GameSelectListener.
		gameAdapter = new GameAdapter(context, pageViews, gameGroups,
				new GameSelectListener());
		pager.setAdapter(gameAdapter);
		gameAdapter.notifyDataSetChanged();
	}

	/** 添加口令红包入口 **/
	private JSONObject buildPacketEntry() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("title", "口令红包");
			obj.put("type", "sendpacket");
			// The icon is a drawable resource id, which GameAdapter loads directly for
			// "sendpacket" entries.
			obj.put("picResId", R.drawable.packet_icon);
		} catch (JSONException e) {
			e.printStackTrace();
			// Null tells showGames to leave the entry out.
			obj = null;
		}
		return obj;
	}

	public void showAtBottom(View parent) {
		int x = 0;
		int y = 0;
		// Anchored to the bottom of the parent's window with no offset.
		showAtLocation(parent, Gravity.BOTTOM, x, y);
	}

	@Override
	public void onClick(View arg0) {
		// Both the blank area and the close button land here.
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unsubscribes after closing, so later list results no longer reach this popup.
		ObserverManager.detach(ObserverType.OBSERVER_LIVE_GAME, jsonCallback);
	}

	private boolean checkLoggedIn() {
		boolean loggedIn = LoginManager.getInstance().isLoggedIn();
		if (!loggedIn) {
			// Shows the login hint whenever the user is logged out.
			LiveDialogs.showMainRootHint();
		}
		return loggedIn;
	}

	public class GameSelectListener implements GameAdapter.OnGameClickListener {

		@Override
		public void onGameSelected(LiveGame game) {
			// The popup closes before any dialog opens.
			dismiss();
			if (game != null && "sendpacket".equals(game.getType())) {
				// The controller is checked first, so without one the login hint is not shown
				// either.
				if (roomListener != null && checkLoggedIn()) {
					roomListener.showDialog();
				}
			}
		}

	}

}
