/*
 * Shows the user's mounts in a list with loading, error and no-data states. onCreate attaches the
 * observer and onDestroy detaches it. initContent builds the view, which requests the mount list
 * and shows LOADING. onMountList then picks SUCCESS for a filled list, otherwise NO_DATA or
 * DATA_ERROR. A successful use result with status "1" requests the list again, and the title bar's
 * right icon opens the web mall only when the network is available.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.MountListAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class MountFragment extends BaseFragment {
	private final String TAG = "MountFragment";
	private View rootView = null;
	private ArrayList<MountInfo> mountInfos = new ArrayList<MountInfo>();
	private boolean isResumed = false;
	private Handler handler;

	private View onlineErrorContent = null;
	private LinearLayout errorContentLayout;
	private TextView errorContent;
	private TextView loadContent;
	private ListView listView = null;
	private MountListAdapter adapter;
	private RelativeLayout noDataLayout;

	public static MountFragment newInstance() {
		return new MountFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO,
				observer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emptyViewEnabled = true;
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO,
				observer);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The view is built with no extra or list data and handed to BaseFragment through
		// showContentView.
		View view = createContentView(getInflater(), null, null);
		showContentView(view);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object extra,
									 @SuppressWarnings("rawtypes") List mData) {
		rootView = inflater.inflate(R.layout.my_mount_fragment, null, false);
		listView = (ListView) rootView.findViewById(R.id.content_list);
		errorContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_error_content);
		loadContent = (TextView) rootView.findViewById(R.id.load_content);
		onlineErrorContent = rootView.findViewById(R.id.online_error_content);
		errorContent = (TextView) rootView.findViewById(R.id.error_content);
		noDataLayout = (RelativeLayout)rootView.findViewById(R.id.ll_error_content_two);
		handler = new Handler();
		// The request goes out before the state is set to LOADING, and the result comes back
		// through observer.onMountList.
		ModuleManager.getUserInfoMgr().requestMountList();
		initTitleBar();
		showState(MountLoadState.LOADING);
		return rootView;
	}

	private void initTitleBar() {
		final KwTitleBar titleBar = (KwTitleBar) rootView
				.findViewById(R.id.mount_head);
		titleBar.setMainTitle("我的座驾")
				.setBackListener(new KwTitleBar.BackClickListener() {
					@Override
					public void onBackClick() {
						FragmentControl.getInstance().closeCurrentFragment();
					}
				}).setRightIcon(R.drawable.myif_mall_mount)
				.setRightListener(new KwTitleBar.OnRightClickListener() {
					@Override
					public void onRightClick() {
						// Offline, a toast is shown instead of opening the mall.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils.showToast("没有联网，暂时不能使用哦");
							return;
						}
						FragmentNavigator.openWebMall();
					}
				});
	}

	private void updateList() {
		listView.setVisibility(View.VISIBLE);
		// The first call creates the adapter on the current list. Later calls hand over the new
		// list, because onMountList replaces mountInfos with another object.
		if (adapter == null) {
			adapter = new MountListAdapter(mountInfos,
					getActivity());
			listView.setAdapter(adapter);
		}else {
			adapter.setMounts(mountInfos);
			adapter.notifyDataSetChanged();
		}
	}

	EmptyUserListener observer = new EmptyUserListener() {
		@Override
		public void onMountList(boolean booleanValue, List<MountInfo> list, String string) {
			if (booleanValue) {
				// A null or empty list counts as no data, not as an error.
				if (list != null && list.size() != 0) {
					showState(MountLoadState.SUCCESS);
					// The observed list object itself replaces mountInfos. The cast throws
					// ClassCastException if that list is not an ArrayList.
					mountInfos = (ArrayList<MountInfo>) list;
				updateList();	
				}else{
					showState(MountLoadState.NO_DATA);
				}
				
			} else {
				errorContent.setText(string);
				showState(MountLoadState.DATA_ERROR);
			}
		};

		;

		@Override
		public void onUseMountResult(boolean booleanValue, String currentStatus,
					  String string) {
			if (booleanValue) {
				// Only status "1" triggers the reload and the toast; any other status on success
				// does nothing.
				if (currentStatus != null && !currentStatus.isEmpty()
						&& ("1").equals(currentStatus)) {
					// Reloads through the same onMountList path as the first load.
					ModuleManager.getUserInfoMgr().requestMountList();
					ToastUtils.showToast("使用成功");
				}

			} else {
				// A failed use replaces the whole content with the error message, even when the
				// list was showing.
				errorContent.setText(string);
				showState(MountLoadState.DATA_ERROR);

			}
		};
	};

	void showState(MountFragment.MountLoadState state) {
		// Same scheme as showState in MoneyFragment: a baseline of list, online error and loading
		// text shown with error text hidden, then each case hides what it does not use. Every case
		// sets noDataLayout, while errorContentLayout is set only in DATA_ERROR and SUCCESS.
		onlineErrorContent.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		errorContent.setVisibility(View.GONE);
		loadContent.setVisibility(View.VISIBLE);
		switch (state) {
			case LOADING:
				onlineErrorContent.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				break;
			case ERROR:
				listView.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				break;
			case DATA_ERROR:
				onlineErrorContent.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				errorContent.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				errorContentLayout.setVisibility(View.VISIBLE);
				break;
			// Of the views this method sets, only noDataLayout stays visible; the loading text and
			// the list are hidden.
			case NO_DATA:
				onlineErrorContent.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
				noDataLayout.setVisibility(View.GONE);
				onlineErrorContent.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				errorContentLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	enum MountLoadState{
		LOADING,
		ERROR,
		DATA_ERROR,
		SUCCESS,
		NO_DATA
	}

}
