/*
 * Lays out one list row of up to two singers side by side, each cell a square cover with name,
 * viewer count, current song and status icons. The row view's tag is a DoubleHolder; each cell's
 * view is tagged with its own GridHolder, which holds the cell's views and the bound Singer. A
 * cell click reads that tag and calls onItemClick, which checks network and platform level before
 * playing the singer, then logs an event by category type. getView records the last bound row in
 * currentView, which preview uses to start a live preview in that row's left cell.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendGridItem implements ItemAdapter {
	protected List<Singer> singers;
	protected LayoutInflater inflater;
	private String logTag = getClass().getName();
	protected Context context;
	protected int itemWidth;
	protected int itemHeight;

	@Override
	public Object getItem(int position) {
		return getSingers(position);
	}

	public RecommendGridItem(List<Singer> singers, Context context) {
		super();
		this.singers = singers;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Each cell is half of the screen width after removing 40dp. For example, if dpToPx(40) is
		// 120px, a 1080px screen gives (1080 - 120) / 2 = 480px.
		itemWidth = (ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(40))/2;
		// Cells are square, so the cover height equals the width.
		itemHeight = itemWidth;
	}

	/**
	 * Returns the whole list; position is ignored.
	 */
	public List<Singer> getSingers(int position) {
		return this.singers;
	}

	@Override
	public int getItemViewType(int position) {
		return 8;
	}

	protected boolean isHolderView(View tagView) {
		boolean isHolder = false;
		if (tagView != null) {
			Object tag = tagView.getTag();
			if (tag != null) {
				if (tag instanceof DoubleHolder) {
					isHolder = true;
				}
			}
		}
		return isHolder;
	}
	
	/**
	 * Holds the row last returned by getView. preview reads it, so preview needs at least one
	 * prior getView, and it acts on whichever row was bound most recently.
	 */
	protected View currentView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoubleHolder holder;
		View view = isHolderView(convertView) ? convertView : null;
		if (view == null) {
			view = inflater.inflate(R.layout.show_home_list_double_item, null);
			holder = new DoubleHolder();
			View left = view.findViewById(R.id.left_rl);
			View right = view.findViewById(R.id.right_rl);
			// Each cell view gets its GridHolder as its tag, while the row view gets the
			// DoubleHolder; the click listener depends on the cell tag.
			initHolder(holder.left, left);
			initHolder(holder.right, right);
			view.setTag(holder);
		} else {
			holder = (DoubleHolder) view.getTag();
		}
		
		// With one singer, the right cell is made INVISIBLE, so the left cell keeps its half
		// width. Any other size binds nothing. bindSinger sets the cell visible again, so a
		// recycled row whose right cell was hidden reappears when it gets two singers.
		if (singers.size() == 2) {
			bindSinger(holder.left, singers.get(0));
			bindSinger(holder.right, singers.get(1));
		} else if (singers.size() == 1) {
			bindSinger(holder.left, singers.get(0));
			holder.right.root.setVisibility(View.INVISIBLE);
		}
		
		this.currentView = view;
		
		return view;
	}

	public void preview() {
		Logger.error(logTag, "preview");
		DoubleHolder holder = (DoubleHolder) this.currentView.getTag();
		ViewGroup container = (ViewGroup) holder.left.root;
		// If the left cell's first child is already a SurfaceView, a preview is taken to be
		// running there and no second one is started.
		if (!(container.getChildAt(0) instanceof SurfaceView)) {
			Logger.error(logTag, "preview convertView.hashCode()" + this.currentView.hashCode());
			LoginManager.getLivePlayer().startPreview(holder.left.singer, AppInfo.getDeviceHash(), (ViewGroup) holder.left.root);
		}
	}

	protected void initHolder(GridHolder holder, View convertView) {
		holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.rec_grid_pic);
		holder.pkIcon = (ImageView) convertView.findViewById(R.id.pk_img);
		holder.extendIcon = (ImageView) convertView.findViewById(R.id.rec_grid_extend); 
		// cover and tagView are aliases of pic and pkIcon, not separate views.
		holder.cover = holder.pic;
		holder.tagView = holder.pkIcon;
		
		// Sizes the cover to itemWidth by itemHeight, then sizes the cell to itemWidth wide with
		// its height wrapping its content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		convertView.findViewById(R.id.rec_grid_pic).setLayoutParams(params);
		
		holder.nameText = (TextView) convertView.findViewById(R.id.rec_grid_name);
		holder.countText = (TextView) convertView.findViewById(R.id.rec_grid_count);
		holder.songText = (TextView) convertView.findViewById(R.id.rec_grid_song);
		holder.songPic = (ImageView) convertView.findViewById(R.id.rec_grid_song_pic);
		holder.songRoot = (RelativeLayout) convertView.findViewById(R.id.rec_grid_song_root);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		convertView.setLayoutParams(params1);
		convertView.setOnClickListener(itemClickListener);
		convertView.setTag(holder);
		holder.root = convertView;
	}

	/**
	 * Shared by both cells. onItemClick runs before the null check on singer, so without a network
	 * the alert appears even for a cell that was never bound.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GridHolder holder = (GridHolder) v.getTag();
			if (holder != null) {
				onItemClick(holder.singer, 1);
				if (holder.singer != null) {
					// Category types with no case log nothing.
					switch (holder.singer.singerCategoryType) {
						case 0:
							StatisticsUtils.logEvent("home_hot_click");
							break;
						case 9102:
							StatisticsUtils.logEvent("home_city_click");
							break;
						case 90:
							StatisticsUtils.logEvent("home_exclusive_click");
							break;
						case 9101:
							StatisticsUtils.logEvent("home_follow_click");
							break;
						case 91:
							StatisticsUtils.logEvent("home_newstar_click");
							break;
						case 502:
							StatisticsUtils.logEvent("home_goddess_click");
							break;
					}
				}	
			}
		}
	};

	protected void bindSinger(GridHolder holder, Singer data) {
		holder.root.setVisibility(View.VISIBLE);
		// Both branches set the PK icon visibility because the cell may be recycled from another
		// singer.
		if (data.singerCategoryType == 9114) {
			holder.pkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.pkIcon.setVisibility(View.GONE);
		}
		// Precedence: a live status of "1" shows the off image; otherwise a live method of "3"
		// shows the phone background; otherwise the icon is INVISIBLE but keeps its space. Each
		// branch clears whichever of image or background it doesn't use, so a recycled icon never
		// shows both.
		if ("1".equals(data.getLivestatus())) {
			holder.extendIcon.setImageResource(R.drawable.live_off);
			holder.extendIcon.setBackgroundResource(0);
			holder.extendIcon.setVisibility(View.VISIBLE);
		} else if ("3".equals(data.getLiveMethod())) {
			holder.extendIcon.setImageDrawable(null);
			holder.extendIcon.setBackgroundResource(R.drawable.kwjx_live_phone_img);
			holder.extendIcon.setVisibility(View.VISIBLE);
		} else if (StringUtils.isNotEmpty(AppInfo.getEncodedCity()) && AppInfo.getEncodedCity().equals(data.getPid())) {
			holder.extendIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.extendIcon.setVisibility(View.INVISIBLE);
		}
		
		// The path falls back from art pic to logo to pic, then to "". Only an art pic is
		// rewritten, and replace changes every ".jpg": "a/b.jpg" becomes "a/bxxl.jpg".
		String path = data.getArtPic();
		if(TextUtils.isEmpty(path)){
			path = data.getLogo();
			if(TextUtils.isEmpty(path)){
				path = data.getPic();
				if(TextUtils.isEmpty(path)){
					path = "";
				}
			}
		}else{
			path = path.replace(".jpg", "xxl.jpg");
		}
		ImageLoader.loadWithPlaceholder(holder.pic, path, R.drawable.show_lib_default);
		
		if (TextUtils.isEmpty(data.getOnlineCnt())) {
			holder.countText.setVisibility(View.GONE);
		} else {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(data.getOnlineCnt());
		}
		
		// The song area is hidden when the song is empty or "-1"; otherwise the formatted name is
		// shown.
		if (TextUtils.isEmpty(data.getCurSong())) {
			holder.songRoot.setVisibility(View.GONE);
		} else if (data.getCurSong().equals("-1")) {
			holder.songRoot.setVisibility(View.GONE);
		} else {
			holder.songRoot.setVisibility(View.VISIBLE);
			holder.songText.setVisibility(View.VISIBLE);
			String songName = StringUtils.formatSongName(data.getCurSong());
			holder.songText.setText(songName);
		}
		holder.nameText.setText(data.getName());
		// Set last so the click listener plays the singer now shown in this cell.
		holder.singer = data;
	}

	public class GridHolder {
		SimpleDraweeView pic;
		// The cover picture (the same view as pic) and the category tag (the PK icon), as the pair
		// rows name them.
		SimpleDraweeView cover;
		View tagView;
		ImageView pkIcon;
		ImageView extendIcon;
		TextView nameText;
		ImageView badgeIcon;
		TextView countText;
		ImageView pictureIcon;
		TextView songText;
		ImageView songPic;
		RelativeLayout songRoot;
		View root;
		Singer singer;
	}

	/**
	 * Both GridHolders are created eagerly, so getView can pass them to initHolder to fill in.
	 */
	class DoubleHolder {
		GridHolder left;
		GridHolder right;

		DoubleHolder() {
			left = new GridHolder();
			right = new GridHolder();
		}
	}

	/**
	 * Shows a dialog on the MainActivity instance with one confirm button that has no listener.
	 * The dialog can't be dismissed by touching outside it.
	 */
	private void showAlert(int messageResId) {
		CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
		dialog.setMessage(messageResId);
		dialog.setPositiveButton(R.string.alert_confirm, (View.OnClickListener) null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Checks run in order: no network shows an alert, then an SDK level below Gingerbread shows an
	 * alert, and only then is a non-null singer played. A null singer with network does nothing.
	 */
	public void onItemClick(Singer singer,int position) {
		if (!NetworkStateUtil.isNetworkAvailable()) {
			showAlert(R.string.alert_no_network);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			showAlert(R.string.alert_version_low);
		} else if (singer != null) {
			FragmentNavigator.playSinger(singer, true);
		}
	}
}
