/*
 * Shows an album as a grid whose contents come from photo list replies delivered through
 * ObserverManager. onCreate creates the image loader and attaches userInfoListener. The first
 * successful onPhotoList sets loaded, connects gridListener to the TotiPotentGridView and starts a
 * load, whose loadData turns photoUrls into PhotoItem objects for PhotoGridAdapter. If the view is
 * created again after that, createView repeats the same wiring from the held URLs instead of
 * waiting for a reply. A failed reply hides the grid and shows the empty layout.
 */
package cn.zenrevik.ui.user.photo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.account.GiftSize;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 我的相册界面
 */
public class MyPhotoFragment extends BaseFragment implements View.OnClickListener {
	private ImageLoader imageLoader;// 图片加载器
	private View rootView = null;
	private TextView titleText;// 我的相册
	private TotiPotentGridView photoGrid = null;// 列表对象
	private LinearLayout emptyView = null;// 无相册时显示的布局
	private PhotoGridAdapter photoAdapter = null;// 相册适配器
	private String ownerId = "";// 拥有着Id
	private String ownerName = "";// 拥有者名字
	private List<String> photoUrls = new ArrayList<String>();
	private UserPageInfo userPageInfo;
	private GridView gridView = null;
	/**
	 * Stays false until the first successful photo list; it lets createView rebuild the grid from
	 * held data and stops onPhotoList from wiring the grid twice.
	 */
	private boolean loaded = false;

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}




	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public static MyPhotoFragment newInstance() {
		return new MyPhotoFragment();
	}
	
	@Override
	public void onDestroy() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoListener);
		// The loader created in onCreate is released together with the listener.
		if (imageLoader != null) {
			imageLoader.release();
		}
		super.onDestroy();
	}

	@Override
	protected void initContent(Bundle bundle) {
		showContentView(this.createView(getInflater(), null, null));
	}

	@Override
	protected View createView(LayoutInflater inflater, Object source,
			List params) {
		rootView = inflater.inflate(R.layout.my_gridcontent_layout, null);
		photoGrid = (TotiPotentGridView) rootView.findViewById(R.id.loaddatagridview);
		emptyView = (LinearLayout) rootView.findViewById(R.id.lay_nophoto);
		gridView = photoGrid.getGridView();
		if (loaded) {// 相册数据是否已加载
			photoGrid.setCommViewListener(gridListener);
			if (imageLoader == null) {// 图片加载器为空时创建
				imageLoader = new ImageLoader(MyPhotoFragment.this.getActivity());
			}
			// The adapter is recreated for each new view, reusing the fragment's loader.
			photoAdapter = new PhotoGridAdapter(this.getActivity(), ownerId, imageLoader);// 初始化适配器
			gridView.setAdapter(photoAdapter);
			photoGrid.startLoading();
		}
		return rootView;
	}



	@Override
	public void onCreate(Bundle bundle) {
		imageLoader = new ImageLoader(this.getActivity());
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoListener);
		super.onCreate(bundle);
	}

	// 设置点击事件
	View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_header:
				Map<String, String> params = new HashMap<String, String>();
				params.put("favSinger", "favSinger");
				FragmentControl.getInstance().closeFragment(true, params);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	// 从网络获取的相册对象信息
	EmptyUserListener userInfoListener = new EmptyUserListener() {
		@Override
		public void onUserPage(boolean isSuccess, UserPageInfo userPageInfo,
				String errMsg) {
			if (isSuccess) {
				MyPhotoFragment.this.userPageInfo = userPageInfo;
			}
		}

		@Override
		public void onPhotoList(boolean isSuccess, List<String> imageUrls, String errMsg,
				GiftSize giftSize) {
			if (isSuccess) {
				// URLs are appended to those already held, so each successful reply adds to the
				// list that the next grid load reads.
				photoUrls.addAll(imageUrls);
				if (!loaded) {
					loaded = true;
					photoGrid.setCommViewListener(gridListener);
					if (imageLoader == null) {// 实例化图片加载工具
						imageLoader = new ImageLoader(MyPhotoFragment.this
								.getActivity());
					}
					photoAdapter = new PhotoGridAdapter(getActivity(), AnchorInfoFragment.targetUserId,
							imageLoader);
					gridView.setAdapter(photoAdapter);
					photoGrid.startLoading();
				}
			} else {
				// On failure the grid is hidden in favour of the empty-album layout.
				photoGrid.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	};
	TotiPotentGridView.GridLoadListener gridListener = new TotiPotentGridView.GridLoadListener() {

		@Override
		public List<Object> loadData(int skip) {
			// The grid calls this to fetch items for a skip offset; after a 50 ms pause it returns
			// every held URL as items.
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return MyPhotoFragment.this.buildItems(skip);
		}

		@Override
		public void onReset() {
			// Empties the adapter when the grid resets its load.
			photoAdapter.clearItems();
		}

		@Override
		public void onDataLoaded(List<Object> result) {
			// Clearing first makes each load replace the adapter contents, so a reload shows each
			// URL once rather than twice.
			photoAdapter.clearItems();
			photoAdapter.addItems(result, true);
		}
	};

	/**
	 * Returns one PhotoItem per held URL, in list order; e.g. three URLs yield three items
	 * whatever count is passed.
	 */
	public List<Object> buildItems(int count) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < photoUrls.size(); i++) {
			PhotoItem item = new PhotoItem();
			item.setImageUrl(photoUrls.get(i));
			items.add(item);
		}

		return items;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through FragmentControl with a favSinger parameter.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("favSinger", "favSinger");
			FragmentControl.getInstance().closeFragment(true, params);
		}
		// Returning true consumes every key, not only back.
		return true;
	}
}
