/*
 * Renders one singer row in a follow list. bind shows the level badge, a live-status background
 * and label, the start time, the name and the avatar, or hides the row's content when the singer
 * is null. checkNetworkAndEnter is a separate entry point that opens the singer's room, first
 * asking for confirmation on a mobile connection. Both of its paths end in enterRoom.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class FoolowViewHolder extends KWRecyclerBaseViewHolder<Singer> {

	private RelativeLayout leftLayout;
	private TextView audienceNumView;
	private TextView gridExtendView;
	private SimpleDraweeView avatarView;
	private View bgView;
	private SimpleDraweeView levelIcon;
	private TextView nameView;
	private Context context;

	public FoolowViewHolder(ViewGroup parent,Context context) {
		super(parent, R.layout.singer_list_item2);
		// bind casts this context to Activity, so it must be an Activity instance or bind throws
		// ClassCastException.
		this.context=context;
		this.leftLayout = (RelativeLayout) getCachedView(R.id.ray_list_item2_left);
		this.avatarView = (SimpleDraweeView) getCachedView(R.id.singer_list_item2_left);
		this.nameView = (TextView) getCachedView(R.id.item2_left_room_name);
		this.audienceNumView = (TextView) getCachedView(R.id.item2_left_audience_num);
		this.bgView = getCachedView(R.id.singer_bg);
		this.gridExtendView=(TextView) getCachedView(R.id.rec_grid_extend_left);
		this.levelIcon = (SimpleDraweeView) getCachedView(R.id.singer_user_level);
		
	}

	// Looks up a drawable id by field name, falling back to the level-0 icon
	public static int getResourceIdByName(String levelName, Class<?> clazz) {
		int defaultLevelId = R.drawable.g0;
		try {
			// "g" plus the level names a static int field of the given class. Any reflection
			// failure is swallowed and the g0 default is returned.
			Field field = clazz.getDeclaredField(levelName);
			defaultLevelId = field.getInt(field);
		} catch (Exception e) {
		}

		return defaultLevelId;
	}

	
	@Override
	public void bind(Singer singer) {
		if (singer != null) {
			// An empty level leaves the previous badge on the recycled row.
			if (!TextUtils.isEmpty(singer.getLevel())) {
				int idx = getResourceIdByName("g" + singer.getLevel(),
						ResourceIds.LevelDrawableRes.class);
				this.levelIcon.setImageResource(idx);
			}
			// Both views are made visible again, because an earlier null bind of this recycled
			// holder may have hidden leftLayout.
			this.leftLayout.setVisibility(View.VISIBLE);
			this.avatarView.setVisibility(View.VISIBLE);

			// Status "2" gets the singer_check_bg background and the on-line label. Any other
			// status, null included, gets white and an empty label.
			if ("2".equals(singer.getLivestatus())) {
				bgView.setBackgroundColor(((Activity)context).getResources().getColor(R.color.singer_check_bg));
				this.audienceNumView.setText(context.getResources().getString(R.string.foolow_online));
			} else {
				this.bgView.setBackgroundColor(((Activity)context).getResources().getColor(R.color.kw_white));
				audienceNumView.setText("");
			}

			// starttm is parsed without a check, so a null, empty or non-numeric value throws
			// NumberFormatException out of bind. The value is seconds, multiplied by 1000 and
			// shown as HH:mm in the device time zone.
			long startTime = Long
					.parseLong(singer.getStarttm());
			GregorianCalendar now = new GregorianCalendar();
			now.setTimeInMillis(startTime * 1000);
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
			this.gridExtendView.setText("开播时间"+" :"
					+ format2.format(now.getTime()));

			this.nameView.setText(singer.getName());

			// A null logo skips the load and leaves the previous avatar image in place.
			if (singer.getLogo() != null) {
				ImageLoader.load(this.avatarView,
						singer.getLogo());
			}
		} else {
			// INVISIBLE keeps the row's space in the layout while hiding its content.
			this.leftLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void checkNetworkAndEnter(final Singer singer) {
		// With no network or a null singer, nothing happens. On a mobile connection a warning
		// dialog asks first: continue enters the room, cancel only closes it, and touches outside
		// do not dismiss it. On any other available network the room opens at once.
		if (NetworkStateUtil.isAvailable() && singer!=null) {
			String noticeMessage = null;
			if (NetworkStateUtil.isMobile()) {
				noticeMessage = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
			}
			if (noticeMessage != null) {
				CommonDialog mNoticeDialog = new CommonDialog(
						MainActivity.getInstance(),
						-1);
				mNoticeDialog.setMessageText(noticeMessage);
				mNoticeDialog.setOkButton(R.string.alert_continue,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterRoom(singer);
							}
						});
				mNoticeDialog.setCancelButton(R.string.alert_cancel, null);
				mNoticeDialog.setCanceledOnTouchOutside(false);
				mNoticeDialog.show();
			} else {
				enterRoom(singer);
			}
		}

	}
	
	/**
	 * Protected, so a subclass can change how the room is opened for both paths of
	 * checkNetworkAndEnter.
	 */
	protected void enterRoom(final Singer singer) {
		FragmentNavigator.playSinger(singer,true);
	}
}
