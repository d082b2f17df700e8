/*
 * Recycler view holder for one singer tile in a two-column grid: the constructor sizes the picture
 * square to half of the screen width less 8dp, caches the child views and routes root clicks to
 * onItemClick, and bindData fills them from a Singer. The picture URL falls back from art picture
 * to logo, picture and poster. A click checks network and OS version, showing an alert dialog on
 * failure, before openSinger starts playback; subclasses may override openSinger.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

public class LiveAdapterItemV3 extends KWRecyclerBaseViewHolder<Singer> {
	// 当前类名
    private String className = this.getClass().getName();

	private Context context;
	private int itemWidth;
	private int itemHeight;
	private SimpleDraweeView picView;
	private ImageView liveStatusView;
	private RelativeLayout rootView;
	private ImageView liveIconView;
	private TextView nameView;
	private TextView countView;
	private TextView songView;
	private ImageView songPicView;
	private RelativeLayout songRootView;
	private ImageView extendView;
	/**
	 * Set by bindData and read by the click listener, so a click before any bind passes null and
	 * opens nothing.
	 */
	private Singer singer;

	//点击回调
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Position is always passed as 1; openSinger here ignores it.
			onItemClick(singer, 1);
		}
	};

	public LiveAdapterItemV3(ViewGroup parent, Context context) {
		super(parent, R.layout.show_live_list_grid_item_v2);
		this.context = context;
		// 布局
		itemWidth = (ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(8f)) / 2;
		itemHeight = itemWidth;

		picView = (SimpleDraweeView) getCachedView(R.id.rec_grid_pic);
		extendView = (ImageView) getCachedView(R.id.rec_grid_extend);
		rootView = (RelativeLayout) getCachedView(R.id.show_grid_list_item_root);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				itemWidth, itemHeight);
		getCachedView(R.id.rec_grid_pic).setLayoutParams(params);

		nameView = (TextView) getCachedView(R.id.rec_grid_name);
		countView = (TextView) getCachedView(R.id.rec_grid_count);
		songView = (TextView) getCachedView(R.id.rec_grid_song);
		songPicView = (ImageView) getCachedView(R.id.rec_grid_song_pic);
		songRootView = (RelativeLayout) getCachedView(R.id.rec_grid_song_root);

		params = new RelativeLayout.LayoutParams(itemWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp.
		params.setMargins(5, 0, 5, 0);
		rootView.setLayoutParams(params);
		rootView.setBackgroundColor(context.getResources().getColor(
				R.color.kw_white));

		rootView.setOnClickListener(clickListener);
	}

	// 初始化数据
	@Override
	public void bindData(Singer singer) {
		this.singer = singer;
		String artPic = this.singer.getArtPic();
		String url = "";
		if (TextUtils.isEmpty(artPic)) {
			url = this.singer.getLogo();
			if (TextUtils.isEmpty(url)) {
				url = this.singer.getPic();
				if (TextUtils.isEmpty(url)) {
					url = this.singer.getPoster();
					if (TextUtils.isEmpty(url)) {
						// A null or empty poster becomes "", so every URL handed to the loader is
						// non-null.
						url = "";
					}
				}
			}
		} else {
			// String.replace rewrites every ".jpg", e.g. "a/b.jpg" becomes "a/bxxl.jpg"; the
			// fallback sources are used as they are.
			url = artPic.replace(".jpg", "xxl.jpg");
		}

		ImageLoader.loadWithPlaceholder(picView, url,
				R.drawable.show_lib_default);
		// 观看人数
		if (TextUtils.isEmpty(this.singer.getOnlineCnt())) {
			// A null or empty online count is shown as "0"; the view is visible in both branches.
			countView.setVisibility(View.VISIBLE);
			countView.setText("0");
		} else {
			countView.setVisibility(View.VISIBLE);
			countView.setText(this.singer.getOnlineCnt());
		}

		// Hidden for a missing song or the literal "-1"; otherwise the name is shown after
		// StringUtils.formatSongName.
		if (TextUtils.isEmpty(this.singer.getCurSong())) {
			songRootView.setVisibility(View.GONE);
		} else if (this.singer.getCurSong().equals("-1")) {
			songRootView.setVisibility(View.GONE);
		} else {
			songRootView.setVisibility(View.VISIBLE);
			songView.setVisibility(View.VISIBLE);
			String songName = StringUtils.formatSongName(this.singer.getCurSong());
			songView.setText(songName);
		}

		nameView.setText(this.singer.getName());

		// Badges are tested in order and the first match wins: livestatus "1", then liveMethod
		// "3", then a pid equal to the non-empty encoded city, else the default image.
		if ("1".equals(this.singer.getLivestatus())) {
			extendView.setBackgroundResource(R.drawable.live_off);

		} else if ("3".equals(this.singer.getLiveMethod())) {
			extendView.setBackgroundResource(R.drawable.kwjx_live_phone_img);
		} else if (StringUtils.isNotEmpty(AppInfo.getEncodedCity())
				&& AppInfo.getEncodedCity().equals(this.singer.getPid())) {
			extendView.setBackgroundResource(R.drawable.live_samecity_img);
		} else {
			extendView.setBackgroundResource(R.drawable.live_normal_img);
		}

	}

	// 点击
	public void onItemClick(Singer singer, int position) {

		if (!NetworkStateUtil.isAvailable()) {
			showAlert(R.string.alert_no_network);
		} else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
			showAlert(R.string.alert_version_low);
		} else {
			if (singer != null) {
				openSinger(singer, position);
			}
		}
	}

	/**
	 * 功能简述：打开艺人房间
	 * 
	 * @param position
	 */
	protected void openSinger(Singer singer, int position) {
		FragmentNavigator.playSinger(singer, true);
	}

	private void showAlert(int resId) {
		// Built on MainActivity's instance with an OK button that has no listener; touching
		// outside does not dismiss it.
		CommonDialog alert = new CommonDialog(MainActivity.getInstance(), -1);
		alert.setMessage(resId);
		alert.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

}
