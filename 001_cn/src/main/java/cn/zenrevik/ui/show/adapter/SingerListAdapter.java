/*
 * Renders a singer row inside a SingleItemAdapter wrapper, which is given the parent
 * SingerGridAdapter and a maximum view-type count. Only view type 5 is bound here. That row is
 * filled from the first singer in the list: room name with a half-size singer-level icon, a level
 * badge, a live-status background and label, the start time as HH:mm, and the logo loaded through
 * ImageLoader. Level drawables are found by name, either through reflection on
 * ResourceIds.LevelDrawableRes in getResourceIdByName or through EmojiManager.
 */
package cn.zenrevik.ui.show.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.utils.EmojiManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class SingerListAdapter extends SingleItemAdapter {
	private ArrayList<Singer> singers;
	Context context3;
	ImageLoader imageLoader;
	private DisplayOptions imageOptions;
	/**
	 * The wrapped adapter cast to SingerGridAdapter; the constructor throws ClassCastException if
	 * another BaseAdapter is passed.
	 */
	private SingerGridAdapter parentAdapter = null;

	public SingerListAdapter(BaseAdapter mAdapter, int maxViewTypeCount,
			ArrayList<Singer> singerList, Context context,
			ImageLoader imageLoader) {
		// The superclass is given null for its list, and the singers are kept here instead.
		super(mAdapter, maxViewTypeCount, null, context);
		singers = singerList;
		context3 = context;
		parentAdapter = (SingerGridAdapter) mAdapter;
		this.imageLoader = imageLoader;
	}

	public Singer getSinger(int position) {
		Singer singer = null;
		if (singers != null) {
			singer = singers.get(position);
		}

		return singer;
	}

	@Override
	public Object getItem(int position) {
		return getSinger(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For any view type other than 5, the parent ViewGroup itself is returned as the row.
		View view = parent;
		switch (getItemViewType(position)) {

		// 歌手条目的视图类型
		case 5:

			view = bindSingerView(position, convertView, parent);
			break;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Reads a static int field by name, e.g. "g3" from LevelDrawableRes. Any failure, such as a
	 * missing field, falls back to R.drawable.g0. Because the field is read as a static field, the
	 * object passed to getInt is ignored.
	 */
	public static int getResourceIdByName(String name, Class<?> klass) {
		int id = R.drawable.g0;
		try {
			Field field = klass.getDeclaredField(name);
			id = field.getInt(field);
		} catch (Exception e) {
		}
		return id;
	}

	private View bindSingerView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.singer_list_item2, null);
			holder.leftLayout = (RelativeLayout) view
					.findViewById(R.id.ray_list_item2_left);
			holder.singerImage = (ImageView) view
					.findViewById(R.id.singer_list_item2_left);
			holder.roomNameView = (TextView) view
					.findViewById(R.id.item2_left_room_name);
			holder.audienceCountView = (TextView) view
					.findViewById(R.id.item2_left_audience_num);
			holder.backgroundView = view.findViewById(R.id.singer_bg);
			holder.startTimeView = (TextView) view
					.findViewById(R.id.rec_grid_extend_left);
			holder.levelIcon = (ImageView) view
					.findViewById(R.id.singer_user_level);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads index 0 whatever the position; a null or empty list raises an exception that is
		// caught, leaving itemGrid null.
		Singer itemGrid = null;
		try {
			itemGrid = singers.get(0);
		} catch (Exception e) {
		}

		// With no singer or no logo, the left block is hidden and the rest of the binding is
		// skipped.
		if (itemGrid == null || itemGrid.getLogo() == null) {
			holder.leftLayout.setVisibility(View.INVISIBLE);
			return view;
		}
		// An empty level leaves the badge with its previous image.
		if (!TextUtils.isEmpty(itemGrid.getLevel())) {
			holder.levelIcon.setImageResource(getResourceIdByName("g"
					+ itemGrid.getLevel(), ResourceIds.LevelDrawableRes.class));
		}
		holder.leftLayout.setVisibility(View.VISIBLE);
		holder.singerImage.setVisibility(View.VISIBLE);
		// Live status "2" gets the highlighted background and the online label; any other value
		// gets white and no label.
		if ("2".equals(itemGrid.getLivestatus())) {
			holder.backgroundView.setBackgroundColor(((Activity) context3)
					.getResources().getColor(R.color.singer_check_bg));
			holder.audienceCountView.setText(context3.getResources().getString(
					R.string.foolow_online));

		} else {
			holder.backgroundView.setBackgroundColor(((Activity) context3)
					.getResources().getColor(R.color.kw_white));
			holder.audienceCountView.setText("");
		}
		// starttm holds seconds, so it is scaled to milliseconds. For example, "3600" becomes
		// 3,600,000 ms, shown as 01:00 when the default zone is UTC. A non-numeric value throws
		// NumberFormatException.
		long time = Long.parseLong(itemGrid.getStarttm());
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(time * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		holder.startTimeView.setText("开播时间 :" + sdf.format(cal.getTime()));
		holder.roomNameView.setText(itemGrid.getName());
		int id = EmojiManager.getResourceId("g" + itemGrid.getSingerlvl(),
				context, ResourceIds.LevelDrawableRes.class);
		if (id > 0) {
			Drawable drawable = context.getResources().getDrawable(id);
			// Bounds are set to half the intrinsic size, e.g. 40 by 40 is drawn at 20 by 20;
			// setCompoundDrawables draws a drawable only within bounds that have been set.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
					drawable.getIntrinsicHeight() / 2);
			holder.roomNameView.setCompoundDrawables(drawable, null, null, null);
		} else {
			holder.roomNameView.setCompoundDrawables(null, null, null, null);
		}

		imageOptions = DisplayOptions.fromResource(R.drawable.ic_online_list_mv_bg);
		// The target size is the image view's current size, which is 0 before the view has been
		// laid out.
		imageOptions.width = holder.singerImage.getWidth();
		imageOptions.height = holder.singerImage.getHeight();
		if (itemGrid != null) {
			// A loader is created on demand when none was passed to the constructor.
			if (imageLoader == null) {
				imageLoader = new ImageLoader(context3);
			}
			imageLoader.displayImage(itemGrid.getLogo(), holder.singerImage,
					imageOptions);

		}
		return view;
	}

	protected class ViewHolder {
		public RelativeLayout leftLayout = null;
		public ImageView singerImage = null;
		public TextView audienceCountView = null;
		public TextView roomNameView = null;
		public TextView startTimeView;
		private View backgroundView;
		private ImageView levelIcon;
	}
}
