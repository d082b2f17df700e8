/*
 * Backs a scrolling list with two fixed header rows followed by one row per entry of userList. Row
 * 0 shows five top seats and either a ballot panel or a rob panel. Row 1 shows the parking entries
 * in a single-row grid run by a nested CarGridAdapter. Positions 2 and up map to userList at index
 * position - 2. Seat and parking data arrive through the setters or the two JSON update methods,
 * which patch existing SofaInfo entries in place by id before triggering a refresh. Click
 * listeners open a RobSeatDialog for a seat, send a ballot gift, or open a user's personal page.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageManager;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.room.fragment.ContributionTabFullFragment;
import cn.zenrevik.ui.room.widget.RobSeatDialog;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudienceListAdapter extends BaseAdapter {

	/**
	 * Starts empty, and neither the constructor nor setUserList replaces it with null, so getCount
	 * and getView can size and index it without a null check.
	 */
	private List<UserInfo> userList = new ArrayList<UserInfo>();
	private Context context = null;

	private List<SofaInfo> sofaList = new ArrayList<SofaInfo>();
	private List<SofaInfo> parkingList = new ArrayList<SofaInfo>();
	/**
	 * These three ids must stay distinct and within 0 to getViewTypeCount() - 1, as BaseAdapter
	 * requires for recycling views by type.
	 */
	private int viewTypeTop = 0;
	private int viewTypeCar = 1;
	private int viewTypeAudience = 2;

	private ImageManager imageLoader;
	private DisplayOptions defaultImage;

	private LayoutInflater inflater = null;
	/**
	 * Called from a user row click just before the personal page opens, and only for rows that
	 * show a visible identity.
	 */
	private ContributionTabFullFragment.TabListener audienceClickListener; // 头像点击监听

	public void setAudienceClickListener(ContributionTabFullFragment.TabListener audienceClickListener) {
		this.audienceClickListener = audienceClickListener;
	}

	/**
	 * A null list keeps the empty default. A non-null list is kept by reference, so later changes
	 * to it appear after notifyDataSetChanged.
	 */
	public AudienceListAdapter(List<UserInfo> userList, Context mContext,
			ImageManager imageLoader) {
		super();
		if (userList != null) {
			this.userList = userList;
		}

		this.context = mContext;
		this.imageLoader = imageLoader;
		defaultImage = DisplayOptions.withDefaultImage(R.drawable.user_img_default);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null is ignored. None of the three setters refreshes the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setUserList(List<UserInfo> userList) {
		if (userList != null) {
			this.userList = userList;
		}
	}

	/**
	 * Entries 0 to 4 feed the five top seat icons in row 0. Any entries past index 4 are ignored
	 * by bindTopSeat.
	 */
	public void setSofaList(List<SofaInfo> sofa) {
		if (sofa != null) {
			sofaList = sofa;
		}
	}

	public void setParkingList(List<SofaInfo> parking) {
		if (parking != null) {
			parkingList = parking;
		}
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public List<SofaInfo> getSofaList() {
		return sofaList;
	}

	public List<SofaInfo> getParkingList() {
		return parkingList;
	}

	@Override
	public int getCount() {
		// The fixed + 2 accounts for the two header rows. For example, 3 users give a count of 5,
		// and positions 2 to 4 show users 0 to 2.
		return userList != null ? userList.size() + 2 : 2;
	}

	@Override
	public Object getItem(int position) {
		if (userList == null) {
			return null;
		} else {
			// Header positions 0 and 1 and any out-of-range position return null instead of a
			// user.
			if (position >= 2 && position - 2 < userList.size()) {
				return userList.get(position - 2);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return viewTypeTop;
		} else if (position == 1) {
			return viewTypeCar;
		} else {
			return viewTypeAudience;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Because getItemViewType separates the three kinds of row, a recycled view always carries
		// the holder class that matches its type, so the tag cast below lines up.
		int type = getItemViewType(position);
		if (type == viewTypeTop) {
			TopSeatViewHolder topSeatviewHolder = null;
			if (view == null) {
				topSeatviewHolder = new TopSeatViewHolder();
				// The full-screen check runs only when a row is inflated, so a recycled view keeps
				// the layout chosen at the time it was inflated.
				if (ScreenUtils.isFullScreen()) {
					view = inflater
							.inflate(R.layout.liveroom_audience_top_list_full_item, null);
				} else {
					view = inflater
							.inflate(R.layout.liveroom_audience_top_list_item, null);
				}

				topSeatviewHolder.itemLayout = (FrameLayout) view.findViewById(R.id.audience_item);
				topSeatviewHolder.robLayout = (RelativeLayout) view.findViewById(R.id.rob_rl);
				topSeatviewHolder.ballotLayout = (RelativeLayout) view.findViewById(R.id.ballot_rl);
				topSeatviewHolder.ballotCountView = (TextView) view.findViewById(R.id.ballot_count_tv);
				topSeatviewHolder.topUserIcon1 = (SimpleDraweeView) view.findViewById(R.id.user_icon_1);
				topSeatviewHolder.topUserIcon2 = (SimpleDraweeView) view.findViewById(R.id.user_icon_2);
				topSeatviewHolder.topUserIcon3 = (SimpleDraweeView) view.findViewById(R.id.user_icon_3);
				topSeatviewHolder.topUserIcon4 = (SimpleDraweeView) view.findViewById(R.id.user_icon_4);
				topSeatviewHolder.topUserIcon5 = (SimpleDraweeView) view.findViewById(R.id.user_icon_5);
				topSeatviewHolder.topUserIcon5 = (SimpleDraweeView) view.findViewById(R.id.user_icon_5);
				topSeatviewHolder.robIcon1 = (ImageView) view.findViewById(R.id.rob_icon1);
				topSeatviewHolder.robIcon2 = (ImageView) view.findViewById(R.id.rob_icon2);
				topSeatviewHolder.robIcon3 = (ImageView) view.findViewById(R.id.rob_icon3);
				topSeatviewHolder.robIcon4 = (ImageView) view.findViewById(R.id.rob_icon4);
				topSeatviewHolder.robIcon5 = (ImageView) view.findViewById(R.id.rob_icon5);
				// The row is inflated with a null parent, so its root can lack layout params. In
				// that case AbsListView params at 74dp tall are created so the list can measure
				// the row.
				ViewGroup.LayoutParams layoutParams = topSeatviewHolder.itemLayout.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(74f));
				}
				topSeatviewHolder.itemLayout.setLayoutParams(layoutParams);

				// Listeners are attached once, when the view is created. Indices 0 to 4 are seats
				// and index 5 is the ballot button, which matches the checks in SeatClickListener.
				topSeatviewHolder.topUserIcon1.setOnClickListener(new SeatClickListener(0));
				topSeatviewHolder.topUserIcon2.setOnClickListener(new SeatClickListener(1));
				topSeatviewHolder.topUserIcon3.setOnClickListener(new SeatClickListener(2));
				topSeatviewHolder.topUserIcon4.setOnClickListener(new SeatClickListener(3));
				topSeatviewHolder.topUserIcon5.setOnClickListener(new SeatClickListener(4));
				topSeatviewHolder.ballotLayout.setOnClickListener(new SeatClickListener(5));
				view.setTag(topSeatviewHolder);
			} else {
				topSeatviewHolder = (TopSeatViewHolder) view.getTag();
			}

			// The rob markers and both panels are reset on every bind because this view may be
			// recycled, and bindTopSeat only ever turns markers on.
			topSeatviewHolder.robIcon1.setVisibility(View.GONE);
			topSeatviewHolder.robIcon2.setVisibility(View.GONE);
			topSeatviewHolder.robIcon3.setVisibility(View.GONE);
			topSeatviewHolder.robIcon4.setVisibility(View.GONE);
			topSeatviewHolder.robIcon5.setVisibility(View.GONE);

			topSeatviewHolder.robLayout.setVisibility(View.GONE);
			topSeatviewHolder.ballotLayout.setVisibility(View.GONE);
			// The ballot panel shows only when the room's singer has remaking set to "1".
			// Otherwise, including when there is no room info, the rob panel shows.
			RoomInfo roomInfo = LoginManager.getInstance().getRoomInfo();
			if (roomInfo != null) {
				UserInfo singer = roomInfo.getSingerInfo();
				if (singer != null && "1".equals(singer.getRemaking())) {
					topSeatviewHolder.ballotLayout.setVisibility(View.VISIBLE);
					topSeatviewHolder.robLayout.setVisibility(View.GONE);
					long remakingticketendtm =  singer.getRemakingticketendtm();
					// remakingticketendtm 为0或已过期时 设置票数为0
					if (remakingticketendtm == 0 || ( System.currentTimeMillis() / 1000 ) >= remakingticketendtm ) {
						topSeatviewHolder.ballotCountView.setText("0");
					} else{
						topSeatviewHolder.ballotCountView.setText(String.valueOf(singer.getRemakingticket()));
					}
				} else {
					topSeatviewHolder.robLayout.setVisibility(View.VISIBLE);
				}
			} else {
				topSeatviewHolder.robLayout.setVisibility(View.VISIBLE);
			}
			// Binding runs per seat entry. An empty seat (one with no user) gets the rob_bg image.
			if (sofaList != null) {
				for (int i = 0; i < sofaList.size(); i++) {
					bindTopSeat(i, sofaList.get(i), topSeatviewHolder);
				}
			}
		} else if (type == viewTypeCar) {
			CarViewHolder carview = null;

			if (view == null) {
				carview = new CarViewHolder();

				if (ScreenUtils.isFullScreen()) {
					view = inflater.inflate(R.layout.liveroom_audience_car_list_full_item, null);
				} else {
					view = inflater.inflate(R.layout.liveroom_audience_car_list_item, null);
				}

				carview.container = (LinearLayout) view.findViewById(R.id.audience_item);
				carview.gridView = (GridView) view.findViewById(R.id.car_grid_view);
				ViewGroup.LayoutParams layoutParams = carview.container.getLayoutParams();
				// The row height is 166dp in full-screen mode and 154dp otherwise, used only when
				// the inflated root has no params.
				int seatHeight = ScreenUtils.isFullScreen() ? 166 : 154;
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							DimenUtils.dip2px(seatHeight));
				}
				carview.container.setLayoutParams(layoutParams);
				view.setTag(carview);
			} else {
				carview = (CarViewHolder) view.getTag();
			}

			// A single CarGridAdapter is shared by every binding of row 1. It is created lazily on
			// the first bind, so updateParkingFromJson can refresh it only after row 1 has been
			// shown.
			if (carAdapter == null) {
				carAdapter = new CarGridAdapter(parkingList, context, (cn.zenrevik.base.image.ImageLoader) imageLoader);
			} else {
				carAdapter.setSofas(parkingList);
			}
			// Each slot takes 64dp, made of a 62dp column plus 2dp spacing, and the column count
			// equals the item count, so all slots sit in one row. For example, 4 slots make the
			// grid 4 × dip2px(64) px wide and 93dp tall.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DimenUtils.dip2px(64f) * (carAdapter.getCount()),
					DimenUtils.dip2px(93f));
			carview.gridView.setLayoutParams(layoutParams);
			carview.gridView.setColumnWidth(DimenUtils.dip2px(62f));
			carview.gridView.setHorizontalSpacing(DimenUtils.dip2px(2f));
			carview.gridView.setStretchMode(GridView.NO_STRETCH);
			carview.gridView.setNumColumns(carAdapter.getCount());
			carview.gridView.setAdapter(carAdapter);
			carAdapter.notifyDataSetChanged();
		} else {
			AudienceViewHolder viewholder = null;
			if (view == null) {
				viewholder = new AudienceViewHolder();
				view = inflater.inflate(R.layout.liveroom_audience_list_item, null);
				// The background depends on full-screen mode at inflate time, just like the header
				// layouts.
				if (view != null) {
					if (ScreenUtils.isFullScreen()) {
						view.setBackgroundResource(R.drawable.liveroom_audience_listitem_full_bg);
					} else {
						view.setBackgroundResource(R.drawable.liveroom_audience_listitem_bg);
					}
				}

				viewholder.itemLayout = (RelativeLayout) view.findViewById(R.id.audience_item);
				viewholder.avatar = (SimpleDraweeView) view.findViewById(R.id.audience_user_icon);
				viewholder.roleIcon = (ImageView) view.findViewById(R.id.audience_role_img);
				viewholder.levelIcon = (ImageView) view.findViewById(R.id.audience_level_img);
				viewholder.vipIcon = (ImageView) view.findViewById(R.id.audience_vip_icon);
				viewholder.roleIcon  = (ImageView) view.findViewById(R.id.audience_role_img);
				viewholder.nameView = (TextView) view.findViewById(R.id.audience_name_tv);
				viewholder.lineView = view.findViewById(R.id.line_view);

				ViewGroup.LayoutParams layoutParams = viewholder.itemLayout.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(56f));
				}

				viewholder.itemLayout.setLayoutParams(layoutParams);
				view.setTag(viewholder);
			} else {
				viewholder = (AudienceViewHolder) view.getTag();
			}

			UserInfo user = null;
			// The bounds check keeps userList.get in range. When no user matches, the recycled row
			// is left as it was.
			if (position >= 2 && position - 2 < userList.size()) {
				user = userList.get(position - 2);
			}
			if (user != null) {
				if (ScreenUtils.isFullScreen()) {
					viewholder.lineView.setVisibility(View.VISIBLE);
					viewholder.nameView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
				} else {
					viewholder.lineView.setVisibility(View.GONE);
					viewholder.nameView.setTextColor(context.getResources().getColor(R.color.rgb404040));
				}

				// A user's real name and avatar show only when online status is "1" or role is
				// "11". Anyone else gets the default avatar and a fixed placeholder name.
				if (("1".equals(user.getOnlinestatus())
						|| "11".equals(user.getRole()))) {
					viewholder.nameView.setText(user.getNickname());
					String picUrl = user.getPic();
					if (StringUtils.isNotEmpty(picUrl)){
						ImageLoader.loadWithPlaceholder(viewholder.avatar,
								picUrl, R.drawable.user_img_default);
					} else {
						ImageLoader.loadResource(viewholder.avatar,
								R.drawable.user_img_default);
					}
				} else {
					ImageLoader.loadResource(viewholder.avatar,
							R.drawable.user_img_default);

					viewholder.nameView.setText("神秘人");
				}

				EmojiManager emjiManager = EmojiManager.getInstance();
				// The level drawable is looked up by name "f" plus richlvl, so richlvl 5 looks up
				// "f5". A result of 0 or below clears the icon so a recycled image is not left
				// behind.
				int levelResId = emjiManager.getResourceId("f" + user.getRichlvl(), context,
						ResourceIds.LevelDrawableRes.class);
				if (levelResId > 0) {
					viewholder.levelIcon.setImageResource(levelResId);
				} else {
					viewholder.levelIcon.setImageDrawable(null);
				}
				
				// Role "11" and role "12" each get their own badge, and every other role hides the
				// badge.
				if ("11".equals(user.getRole())) {
					viewholder.roleIcon.setVisibility(View.VISIBLE);
					viewholder.roleIcon.setImageResource(R.drawable.singer_maike);
				} else if ("12".equals(user.getRole())) {
					viewholder.roleIcon.setVisibility(View.VISIBLE);
					viewholder.roleIcon.setImageResource(R.drawable.icon_manager);
				} else {
					viewholder.roleIcon.setVisibility(View.GONE);
				}


				// Identity is parsed as a bit mask. A null or non-numeric value leaves it at 0,
				// which hides the VIP icon.
				int identityData = 0;
				try {
					identityData = Integer.valueOf(user.getIdentity());
				} catch (Throwable e) {

				}

				viewholder.vipIcon.setVisibility(View.VISIBLE);
				// The bits are tested from highest to lowest and the first match wins. For
				// example, identity 12 (0x8 | 0x4) shows the mvp icon, not vip_purple.
				if ((identityData & 0x10) == 0x10) {
					viewholder.vipIcon.setImageResource(R.drawable.svp2);
				} else if ((identityData & 0x8) == 0x8) {
					viewholder.vipIcon.setImageResource(R.drawable.mvp);
				} else if ((identityData & 0x4) == 0x4) {
					viewholder.vipIcon.setImageResource(R.drawable.vip_purple);
				} else if ((identityData & 0x2) == 0x2) {
					viewholder.vipIcon.setImageResource(R.drawable.vipdec);
				} else {
					viewholder.vipIcon.setVisibility(View.GONE);
				}

				// A new listener is created on each bind and captures this position. It reads
				// userList again at click time, so it acts on whatever entry sits at position - 2
				// when tapped.
				viewholder.itemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsUtils.onEvent("audience_userhead_click");
						UserInfo minfo = userList.get(position - 2);
						if (minfo != null && ("1".equals(minfo.getOnlinestatus()) || "11".equals(minfo.getRole()))) {
							//fragment点击监听
							if(audienceClickListener != null){
								audienceClickListener.onAction();
							}
							FragmentNavigator.openPersonalPage(minfo);
						}
					}
				});

			}

		}
		return view;
	}

	/**
	 * Created only in getView, with seatIndex 0 to 4 for the top seats and 5 for the ballot
	 * button.
	 */
	class SeatClickListener implements View.OnClickListener {
		private int seatIndex;

		public SeatClickListener(int seatIndex) {
			this.seatIndex = seatIndex;
		}

		@Override
		public void onClick(View v) {
			// The ballot path builds a placeholder SofaInfo (id "-1", ticket "1") with mode 2 and
			// sends the gift directly without showing the dialog.
			if (seatIndex == 5) {
				// 5 为投票按钮
				SofaInfo sofaInfo = new SofaInfo();
				sofaInfo.setId("-1");
				sofaInfo.setTicket("1");
				RobSeatDialog robSeatDialog = new RobSeatDialog(context,null, null, sofaInfo, 2);
				robSeatDialog.sendRobGift("1");
			} else {
				// A seat opens the dialog in mode 0 only when sofaList has an entry at that index.
				// Taps on seats beyond the list size do nothing.
				if (sofaList != null && sofaList.size() > seatIndex) {
					RobSeatDialog dialog = new RobSeatDialog(context,null, null, sofaList.get(seatIndex), 0);
					dialog.show();
				}
			}

		}

	}

	/**
	 * Positions 0 to 4 map to the five icon and marker pairs, and any other position does nothing.
	 * An occupied seat shows its rob marker and the user's picture with a default placeholder,
	 * while an empty seat loads rob_bg.
	 */
	private void bindTopSeat(int position, SofaInfo info, TopSeatViewHolder viewHolder) {
		UserInfo user = info.getUserInfo();
		if (position == 0) {
			if (user != null) {
				viewHolder.robIcon1.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(viewHolder.topUserIcon1,user.getPic(),
						R.drawable.user_img_default);
			} else {
				ImageLoader.loadResource(viewHolder.topUserIcon1,
						R.drawable.rob_bg);
			}

		} else if (position == 1) {
			if (user != null) {
				viewHolder.robIcon2.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(viewHolder.topUserIcon2,user.getPic(),
						R.drawable.user_img_default);
			} else {
				ImageLoader.loadResource(viewHolder.topUserIcon2,
						R.drawable.rob_bg);
			}

		} else if (position == 2) {
			if (user != null) {
				viewHolder.robIcon3.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(viewHolder.topUserIcon3,user.getPic(),
						R.drawable.user_img_default);
			} else {
				ImageLoader.loadResource(viewHolder.topUserIcon3,
						R.drawable.rob_bg);
			}

		} else if (position == 3) {
			if (user != null) {
				viewHolder.robIcon4.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(viewHolder.topUserIcon4,user.getPic(),
						R.drawable.user_img_default);
			} else {
				ImageLoader.loadResource(viewHolder.topUserIcon4,
						R.drawable.rob_bg);
			}

		} else if (position == 4) {
			if (user != null) {
				viewHolder.robIcon5.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(viewHolder.topUserIcon5,user.getPic(),
						R.drawable.user_img_default);
			} else {
				ImageLoader.loadResource(viewHolder.topUserIcon5,
						R.drawable.rob_bg);
			}

		}
	}

	/**
	 * 车位数据更新
	 */
	public void updateParkingFromJson(JSONObject js) {
		// Only the first element of "parkinglist" is read. Each parking entry's id is a 1-based
		// slot number, so id "3" overwrites parkingList.get(2) in place. Ids above the list size
		// are skipped. A non-numeric id throws, which is caught here and ends the rest of the
		// update without a refresh.
		if (js != null) {
			try {

				JSONArray jsparkingList = js.optJSONArray("parkinglist");

				if (jsparkingList != null) {
					JSONObject jsparking = jsparkingList.optJSONObject(0);
					if (jsparking != null) {
						JSONArray jsarparking = jsparking.optJSONArray("parking");
						if (jsarparking != null) {
							for (int i = 0; i < jsarparking.length(); i++) {
								JSONObject jstmp = jsarparking.optJSONObject(i);
								SofaInfo newSofa = SofaInfo.fromJs(jstmp);
								if (newSofa != null && parkingList != null
										&& parkingList.size() >= Integer.parseInt((newSofa.getId()))) {
									int index = Integer.parseInt(newSofa.getId());
									SofaInfo oldSofa = parkingList.get(index - 1);
									if (oldSofa != null) {
										oldSofa.setId(newSofa.getId());
										oldSofa.setTicket(newSofa.getTicket());
										oldSofa.setUserInfo(newSofa.getUserInfo());
									}
								}

							}

							// The car grid is refreshed directly because the parking entries were
							// changed in place inside the list that carAdapter holds.
							carAdapter.notifyDataSetChanged();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created on the first bind of row 1 and reused after that. See getView.
	 */
	private CarGridAdapter carAdapter;

	/**
	 * 沙发数据更新
	 */
	public void updateSofaFromJson(JSONObject js) {
		// Mirrors the parking update. Each sofa id is a 1-based index into sofaList, so id "1"
		// patches sofaList.get(0), and ids above the list size are skipped.
		if (js != null) {
			try {

				JSONArray jsSofaList = js.optJSONArray("sofalist");

				if (jsSofaList != null) {
					JSONObject jssofa = jsSofaList.optJSONObject(0);
					if (jssofa != null) {
						JSONArray jsarSofa = jssofa.optJSONArray("sofa");
						if (jsarSofa != null) {
							for (int i = 0; i < jsarSofa.length(); i++) {
								JSONObject jstmp = jsarSofa.optJSONObject(i);
								SofaInfo newSofa = SofaInfo.fromJs(jstmp);
								if (newSofa != null && sofaList != null
										&& sofaList.size() >= Integer.parseInt(newSofa.getId())) {
									int index = Integer.parseInt(newSofa.getId());
									SofaInfo oldSofa = sofaList.get(index - 1);
									if (oldSofa != null) {
										oldSofa.setId(newSofa.getId());
										oldSofa.setTicket(newSofa.getTicket());
										oldSofa.setUserInfo(newSofa.getUserInfo());
									}
								}

							}

							// The whole list is refreshed so row 0 binds the patched seats again.
							this.notifyDataSetChanged();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Holds the views of a user row so that recycled rows skip findViewById.
	 */
	static class AudienceViewHolder {
		RelativeLayout itemLayout;
		SimpleDraweeView avatar;
		/**
		 * 等级图标
		 */
		ImageView levelIcon;
		/**
		 * vip图标
		 */
		ImageView vipIcon;
		/**
		 * 唱歌高手 , 房管
		 */
		ImageView roleIcon;
		/**
		 * 昵称
		 */
		TextView nameView;

		View lineView;
	}

	/**
	 * Holds the grid and its container for row 1.
	 */
	static class CarViewHolder {
		GridView gridView;
		LinearLayout container;
	}

	/**
	 * Holds row 0's two panels, the ballot count, and the five icons and rob markers, where index
	 * n of sofaList maps to topUserIcon(n+1) and robIcon(n+1).
	 */
	static class TopSeatViewHolder {
		FrameLayout itemLayout;

		RelativeLayout robLayout;
		RelativeLayout ballotLayout;
		TextView ballotCountView;
		ImageView robIcon1;
		ImageView robIcon2;
		ImageView robIcon3;
		ImageView robIcon4;
		ImageView robIcon5;
		SimpleDraweeView topUserIcon1;
		SimpleDraweeView topUserIcon2;
		SimpleDraweeView topUserIcon3;
		SimpleDraweeView topUserIcon4;
		SimpleDraweeView topUserIcon5;
	}

}
