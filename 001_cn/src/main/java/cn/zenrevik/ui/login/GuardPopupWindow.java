/*
 * Full-screen popup that lists the current room's guards in a four-column grid and offers a button
 * to become a guard. The constructor inflates the layout, attaches dataListener to the
 * OBSERVER_ROOM observer, asks the room manager for guards and binds clicks. The answer arrives in
 * onRoomDefends, which toggles the empty and loading views and passes the list to updateGuards to
 * rebuild the adapter. Both the grid items and the guard button require a logged-in user. dismiss
 * detaches the listener, so later room updates no longer reach this window.
 */
package cn.zenrevik.ui.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.adapter.Item.GuardAdapter;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GuardPopupWindow extends PopupWindow implements
		View.OnClickListener {

	/**
	 * Mirrors the grid's items in adapter order, so onItemClick can index it by position.
	 */
	private ArrayList<DefendInfo> defendList;
	/**
	 * Created on the first non-empty result and appended to on each later one.
	 */
	private ArrayList<DefendInfo> receivedGuards = null;
	private Context context;
	private GridView gridView; // 显示gridview
	private ImageLoader imageLoader;
	private SingleTypeAdapter adapter;
	private TextView emptyView; // 空页面
	private View blankSpaceView; // 空白区域
	private TextView guardButton; // 守护按钮
	private View loadingView;
	private View closeButton;
	private View contentView; // 弹出的对话框

	private int gridSpacing = DimenUtils.dpToPx(8.0F); // 网格间距

	/**
	 * Receives room data events. It is attached in initView and detached in dismiss.
	 */
	LiveRoomAdapter dataListener = new LiveRoomAdapter() {

		@Override
		public void onRoomDefends(LiveConstants.LoadResult loadResult,
				ArrayList<DefendInfo> guards) {
			// A successful result with an empty list still reaches updateGuards, which clears any
			// earlier grid items.
			if (loadResult == LiveConstants.LoadResult.SUCCESS) {
				emptyView.setText("快去成为第一个守护吧！");
				if (guards.size() != 0) {
					emptyView.setVisibility(View.GONE);

					if (receivedGuards == null) {
						receivedGuards = new ArrayList<DefendInfo>();
					}
					receivedGuards.addAll(guards);

					// 统计在线守护数
					int index = 0;
					for (int i = 0; i < guards.size(); i++) {
						if ("1".equals(guards.get(i).getOnLine())) {
							index++;
						}
					}
					if (guards.size() == 0) {
						return;
					}
				} else { // 如果没有守护，显示空页面
					emptyView.setVisibility(View.VISIBLE);
				}
				// The loading view is hidden here on success, and in the failure branch below
				// beside the error text.
				loadingView.setVisibility(View.GONE);
				updateGuards(guards);
			} else {
				emptyView.setText("获取数据失败！");
				emptyView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}

		}

	};

	/**
	 * initView must run before requestGuards, because it attaches dataListener and finds the views
	 * that the listener writes to.
	 */
	public GuardPopupWindow(Context context) {
		super(context);

		this.context = context;
		initView();
		requestGuards();
		bindClicks();
	}

	private void bindClicks() {
		blankSpaceView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		guardButton.setOnClickListener(this);
	}

	// 请求守护数据
	private void requestGuards() {
		LoginManager.getRoomMgr().requestDefends();
	}

	public void initView() {

		// The full-screen layout variant is used when ScreenUtils reports full-screen mode. Both
		// variants must contain every id looked up below.
		if (ScreenUtils.isFullScreen()) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.my_live_guard_full_screen, null);
		} else {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.my_live_guard, null);
		}
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		defendList = new ArrayList<DefendInfo>();
		imageLoader = new ImageLoader(context);
		loadingView = contentView.findViewById(R.id.player_loading);
		loadingView.setVisibility(View.VISIBLE);
		gridView = (GridView) contentView
				.findViewById(R.id.live_game_list_gridview);
		gridView.setNumColumns(4);

		emptyView = (TextView) contentView.findViewById(R.id.live_game_empty);
		gridView.setHorizontalSpacing(gridSpacing);
		blankSpaceView = (View) contentView
				.findViewById(R.id.live_game_blank_space);

		closeButton = (View) contentView.findViewById(R.id.btn_ganem_close);
		guardButton = (TextView) contentView.findViewById(R.id.guard_btn);

		adapter = new SingleTypeAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Login is checked before the position lookup. A tapped guard opens its anchor
				// details only when a current singer exists and the guard has an id. Once logged
				// in, the popup closes either way.
				Singer user = LoginManager.getRoomMgr().getCurrentSinger();
				if (!ensureLoggedIn()) {
					return;
				}

				if (defendList == null || defendList.size() <= 0) {
					return;
				}
				String sid = defendList.get(position).getId();


				if (user != null && sid != null) {

					// 进入主播详情
					FragmentNavigator.openAnchorInfo(sid, 0);
				}
				dismiss();
			}

		});

		// 监听观察者
		ObserverManager.attach(ObserverType.OBSERVER_ROOM, dataListener);
		// bindClicks sets this listener again. setOnClickListener replaces the previous one, so
		// only a single listener remains.
		blankSpaceView.setOnClickListener(this);
	}

	// 更新守护数据
	public void updateGuards(ArrayList<DefendInfo> guard) {
		// Copies the list before clearing the adapter, then adds one GuardAdapter per guard in the
		// same order. Each gets a DismissCallback so that an item can close this popup.
		defendList.clear();
		defendList.addAll(guard);
		adapter.clear();

		for (DefendInfo info : defendList) {
			adapter.add(new GuardAdapter(info, context, imageLoader,
					new DismissCallback()));
		}
		adapter.notifyDataSetChanged();
	}

	public void show(View anchor) {
		this.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_game_blank_space: // 点空白处取消弹出窗
			dismiss();
			break;
		case R.id.btn_ganem_close: // 点关闭按钮
			dismiss();
			break;

		case R.id.guard_btn: // 守护按钮
			if (!ensureLoggedIn()) {
				return;
			}
			// Stops a user from guarding themselves. With uid "100" and sid "100", a toast appears
			// and the popup stays open; with uid "100" and sid "200", the defend page opens and
			// the popup closes. With no room or singer, sid stays null and the popup only
			// dismisses.
			RoomInfo roomInfo = LoginManager.getRoomMgr().getRoomInfo();
			String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
			String sid = null;
			UserInfo singerInfo = (roomInfo != null) ? roomInfo.getSingerInfo()
					: null;
			if (singerInfo != null)
				sid = singerInfo.getId();
			if (StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(sid) & StringUtils.isEqual(uid, sid)) {
				ToastUtils.show("无法开通自己的守护！");
				return;
			}

			if (StringUtils.isNotEmpty(sid)) {
				FragmentNavigator.openDredgeDefend();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Detaching here pairs with the attach in initView. Every close path in this class, including
	 * DismissCallback and outside touches, goes through this override.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		ObserverManager.detach(ObserverType.OBSERVER_ROOM, dataListener);
	}

	/**
	 * When the user is not logged in, this shows the main login hint and returns false, so callers
	 * return without closing the popup.
	 */
	private boolean ensureLoggedIn() {
		if (!LoginManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.showMainRootHint();
			return false;
		}
		return true;
	}

	/**
	 * Passed to each GuardAdapter so that a selection inside an item closes this popup.
	 */
	public class DismissCallback implements GuardAdapter.GuardCallback {

		@Override
		public void onItemSelected() {
			dismiss();
		}

	}

}
