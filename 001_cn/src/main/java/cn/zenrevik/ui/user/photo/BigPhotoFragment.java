/*
 * Shows a user's photos full screen, one per page, in a swipeable pager. createView builds the
 * layout, shows a loading indicator, installs an adapter with no pages and asks LoginManager for
 * the owner's photo list. The reply arrives later in userInfoListener.onPhotoList, which hides the
 * indicator, replaces photoUrls and installs a fresh PhotoPagerAdapter opened at currentIndex. The
 * adapter inflates one page per URL in advance into pageViews, a list it shares with the fragment,
 * and starts each image load at once. ownerId must be set before the view is created and
 * currentIndex before the reply arrives.
 */
package cn.zenrevik.ui.user.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.account.GiftSize;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.FragmentControl2;

import java.util.ArrayList;
import java.util.List;

public class BigPhotoFragment extends BaseFragment {

	/**
	 * One inflated page per URL, rebuilt by each PhotoPagerAdapter constructor; instantiateItem
	 * indexes it by pager position, so its order follows photoUrls.
	 */
	private List<RelativeLayout> pageViews;
	private ViewPager photoPager;
	private List<String> photoUrls = new ArrayList<String>();
	private String ownerId;
	private ImageLoader imageLoader;
	private DisplayOptions displayOptions; // 配置图片加载及显示选项
	/**
	 * Page selected once the photo list arrives; it is read in onPhotoList, not when the view is
	 * built.
	 */
	private int currentIndex;
	/**
	 * Overwritten for every page the adapter inflates, so after construction it refers to the last
	 * page's image.
	 */
	private ImageView currentImage = null;
	private TextView titleText;
	private View rootView = null;
	private ProgressBar loadingBar;
	private View loadingContent = null;
	private boolean singerMode = false;// 是否为主播模式

	/**
	 * Chooses which fragment controller closes this screen when the header is tapped.
	 */
	public void setSingerMode(boolean b) {
		this.singerMode = b;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	@Override
	public void onCreate(Bundle arg0) {
		// Attached here and detached in onDestroy with the same listener instance, so photo list
		// replies reach this fragment for its whole lifetime.
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoListener);
		super.onCreate(arg0);
	}

	public static BigPhotoFragment newInstance() {
		return new BigPhotoFragment();
	}

	@Override
	public void onDestroy() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoListener);
		super.onDestroy();
	}

	@Override
	protected void initContent(Bundle bundle) {
		showContentView(this.createView(getInflater(), null, null));
	}

	@Override
	protected View createView(LayoutInflater inflater, Object source,
			List params) {
		// Inflated with no parent, so the returned tree becomes the content view passed to
		// showContentView.
		rootView = inflater.inflate(R.layout.bigfragment, null);
		loadingContent = rootView.findViewById(R.id.mybigphoto_loading_content);
		// The indicator is set up only when the loading container exists in the layout.
		if (loadingContent != null) {
			loadingBar = (ProgressBar) rootView
					.findViewById(R.id.player_loading);
			loadingBar
					.setIndeterminateDrawable(getResources().getDrawable(
							R.drawable.loading));
			loadingBar.setIndeterminate(true);
		}
		loadingContent.setVisibility(View.VISIBLE);
		new ArrayList<String>();
		pageViews = new ArrayList<RelativeLayout>();
		photoPager = (ViewPager) rootView.findViewById(R.id.vp_bigphoto);
		// photoUrls is still empty here, so this first adapter builds no pages and the pager stays
		// blank until a reply installs a new one.
		photoPager.setAdapter(new PhotoPagerAdapter());
		photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs after rootView is assigned, since every header lookup goes through it.
		initHeader();

		// The reply comes back through userInfoListener.onPhotoList, not as a return value.
		LoginManager.getInstance().requestUserPhotos(ownerId, GiftSize.none);
		// Images are capped at screen size; adapters built later in onPhotoList read these
		// options, and the first adapter needs none because it has no URLs to load.
		displayOptions = DisplayOptions.createDefault(R.drawable.show_lib_default);
		displayOptions.maxWidth = ScreenUtils.getScreenWidth();
		displayOptions.maxHeight = ScreenUtils.getScreenHeight();
		return rootView;
	}

	EmptyUserListener userInfoListener = new EmptyUserListener() {
		@Override
		public void onPhotoList(boolean isSuccess, List<String> imageUrls, String errMsg,
				GiftSize giftSize) {
			// A failed reply or a null giftSize leaves the loading view visible and the held list
			// unchanged.
			if (isSuccess && giftSize != null) {
				loadingContent.setVisibility(View.GONE);
				photoPager.setVisibility(View.VISIBLE);
				// Each handled reply replaces the list already held.
				BigPhotoFragment.this.photoUrls.clear();
				BigPhotoFragment.this.photoUrls.addAll(imageUrls);
				// An empty reply installs no new adapter and keeps the current page unchanged.
				if (photoUrls.size() != 0) {
					// A new adapter is used because its constructor is what inflates the pages and
					// starts image loads; passing false to setCurrentItem jumps to the page
					// without a scroll animation.
					photoPager.setAdapter(new PhotoPagerAdapter());
					photoPager.setCurrentItem(currentIndex, false);
				}
			}
		}
	};

	// 设置点击事件
	View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_header:
				if (singerMode) {
					FragmentControl2.getInstance().closeTopFragment();
				} else {
					FragmentControl.getInstance().closeCurrentFragment();
				}

				break;
			default:
				break;
			}
		}
	};

	// 初始化标题
	private void initHeader() {
		// Styles the shared header: title bar colour, hidden left button, back icon in the right
		// slot and a fixed title.
		rootView.findViewById(R.id.bigphoto_header).setBackgroundColor(
				MainActivity.getInstance().getResources()
						.getColor(R.color.kw_title_bar_bg));
		rootView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		View photoFragmentHeader = rootView.findViewById(R.id.lay_header);
		photoFragmentHeader.setOnClickListener(headerClickListener);
		ImageView btn_return = (ImageView) rootView
				.findViewById(R.id.btn_rigth_menu);
		btn_return.setImageResource(R.drawable.back_btn_selector);
		titleText = (TextView) rootView.findViewById(R.id.tv_Title);
		titleText.setText("相册");
	}

	/**
	 * Builds every page eagerly in its constructor; instantiateItem and destroyItem only add and
	 * remove those cached views, so a page swiped away keeps its loaded image.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		public PhotoPagerAdapter() {
			// Notifies FragmentControl each time an adapter is built.
			FragmentControl.getInstance().onCreateHook();
			// Clearing the shared list restarts positions at zero for the new URL set, e.g. three
			// URLs give pages at indices 0, 1 and 2.
			pageViews.clear();
			for (int i = 0; i < photoUrls.size(); i++) {
				RelativeLayout content = (RelativeLayout) getActivity()
						.getLayoutInflater().inflate(
								R.layout.bigphotofragmenview, null);
				currentImage = (ImageView) content.findViewById(R.id.image);

				// A null URL still gets a page, with no image requested, so page positions stay
				// aligned with photoUrls.
				if (photoUrls.get(i) != null) {
					// Created on first need and then reused by every later adapter of this
					// fragment.
					if (imageLoader == null) {
						imageLoader = new ImageLoader(BigPhotoFragment.this
								.getActivity());
					}
					imageLoader.displayImage(photoUrls.get(i), currentImage,
							displayOptions);
				}
				pageViews.add(content);
			}
		}

		/**
		 * Writes width and height into the view's current layout params and returns that same
		 * object; the view must already have params.
		 */
		public ViewGroup.LayoutParams setImageSize(ImageView imageView, int width,
				int height) {
			ViewGroup.LayoutParams myImageParams = imageView.getLayoutParams();
			myImageParams.width = width;
			myImageParams.height = height;
			return myImageParams;
		}

		@Override
		public int getCount() {
			return photoUrls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, since instantiateItem returns the page view itself as
			// its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Returns the cached view for this position; it can be added again because destroyItem
		 * removed it from the pager.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

	}
}
