/*
 * Shows a user's album as a grid titled with the owner's name. createView builds the header and
 * sets the title from ownerName, or requests the owner's page info when ownerName is empty, and it
 * requests the photo album for ownerId on every call. Replies arrive through userInfoListener,
 * attached in onCreate and detached in onDestroy: onUserPage stores the info and rebuilds the
 * title, while onPhotoList replaces photoUrls and, on its first success, connects gridListener to
 * the TotiPotentGridView and starts a load whose items PhotoGridAdapter displays. setOwnerId and
 * setOwnerName must be called before the view is created, because both are read there.
 */
package cn.zenrevik.ui.user.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.account.GiftSize;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoFragment extends BaseFragment implements View.OnClickListener {

	private View rootView = null;
	private TextView titleText;
	private ImageLoader imageLoader;
	private TotiPotentGridView photoGrid = null;
	private LinearLayout emptyView = null;
	private PhotoGridAdapter photoAdapter = null;
	private String ownerId = "";
	private String ownerName = "";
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

	public static PhotoFragment newInstance() {
		return new PhotoFragment();
	}

	@Override
	public void onDestroy() {
		// Detaching stops replies to this destroyed fragment; the loader is released along with
		// it.
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoListener);
		if (imageLoader != null) {
			imageLoader.release();
		}
		super.onDestroy();
	}

	// 初始化Header
	private void initHeader() {
		// Needs rootView assigned first; it also assigns titleText, which createView and
		// refreshTitle write to later.
		rootView.findViewById(R.id.photo_header)
				.setBackgroundColor(
						MainActivity.getInstance().getResources()
								.getColor(R.color.kw_title_bar_bg));
		rootView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		View photoFragmentHeader = rootView.findViewById(R.id.lay_header);
		photoFragmentHeader.setOnClickListener(headerClickListener);
		ImageView btn_return = (ImageView) rootView
				.findViewById(R.id.btn_rigth_menu);
		btn_return.setImageResource(R.drawable.back_btn_selector);
		titleText = (TextView) rootView.findViewById(R.id.tv_Title);
		// Placeholder title, replaced by the owner's name either in createView or once the page
		// info reply arrives.
		titleText.setText("相册");
	}

	@Override
	protected void initContent(Bundle bundle) {
		showContentView(this.createView(getInflater(), null, null));
	}

	@Override
	protected View createView(LayoutInflater inflater, Object source,
			List params) {
		rootView = inflater.inflate(R.layout.gridcontent_layout, null);
		// Runs before the title branch because that branch writes to titleText, which initHeader
		// assigns.
		initHeader();
		// 没有拥有者名字时请求用户信息
		if (StringUtils.isNotEmpty(ownerName)) {
			// Appends the album suffix to the name, e.g. ownerName "abc" gives "abc的相册".
			titleText.setText(new StringBuilder(
					ownerName).append("的相册").toString());
		} else {
			// The reply comes back through onUserPage, which updates the title.
			LoginManager.getInstance().requestUserPageInfo(ownerId);
		}
		// Sent on every view creation. Each successful reply replaces photoUrls.
		LoginManager.getInstance().requestPhotoAlbum(ownerId);
		photoGrid = (TotiPotentGridView) rootView.findViewById(R.id.loaddatagridview);
		emptyView = (LinearLayout) rootView.findViewById(R.id.lay_nophoto);
		gridView = photoGrid.getGridView();
		if (loaded) {// 相册数据是否已加载
			photoGrid.setCommViewListener(gridListener);
			if (imageLoader == null) {// 判断图片加载器是否为空
				imageLoader = new ImageLoader(PhotoFragment.this.getActivity());
			}
			// The adapter is recreated for each new view, reusing the fragment's loader.
			photoAdapter = new PhotoGridAdapter(this.getActivity(), ownerId, imageLoader);
			gridView.setAdapter(photoAdapter);
			photoGrid.startLoading();
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Created here, so createView and onPhotoList create a loader only if this one is null.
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
				PhotoFragment.this.userPageInfo = userPageInfo;
				// Called only after a reply has been stored, since refreshTitle reads
				// userPageInfo.
				refreshTitle();
			}
		}

		@Override
		public void onPhotoList(boolean isSuccess, List<String> imageUrls, String errMsg,
				GiftSize giftSize) {
			if (isSuccess) {
				// Replaced on every success. Once loaded is true, new URLs appear only on the next
				// grid load.
				photoUrls.clear();
				photoUrls.addAll(imageUrls);
				if (!loaded) {
					loaded = true;
					photoGrid.setCommViewListener(gridListener);
					if (imageLoader == null) {
						imageLoader = new ImageLoader(PhotoFragment.this
								.getActivity());
					}
					// Built with the same ownerId as the album request.
					photoAdapter = new PhotoGridAdapter(getActivity(), ownerId,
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
			return PhotoFragment.this.buildItems(skip);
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

	// 更新相册名字
	private void refreshTitle() {
		String title = userPageInfo.getNickname();
		if (TextUtils.isEmpty(title)) {
			title = userPageInfo.getName();
		}
		titleText.setText(title + "的相册");
	}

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
		// Back closes through FragmentControl with the same favSinger parameter as a header tap.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("favSinger", "favSinger");
			FragmentControl.getInstance().closeFragment(true, params);
		}
		// Returning true consumes every key, not only back.
		return true;
	}

}
