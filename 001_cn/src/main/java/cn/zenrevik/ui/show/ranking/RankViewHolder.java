/*
 * Binds one ranking row, using the list kind to decide which views show and what they hold. The
 * constructor inflates the row layout and caches its child views. bindRankData first resets the
 * head picture, then calls applyItemVisibility to show or hide the level icon, status text and
 * role icon for the kind, and finally fills text and images in a per-kind branch. Kinds 1 to 4 are
 * the RANK_ constants of RankingListFragment; kind 5 is a gift-holder layout with no rank number.
 */
package cn.zenrevik.ui.show.ranking;

import static cn.zenrevik.ui.show.ranking.RankingListFragment.RANK_FAN;
import static cn.zenrevik.ui.show.ranking.RankingListFragment.RANK_REQUEST;
import static cn.zenrevik.ui.show.ranking.RankingListFragment.RANK_RICH;
import static cn.zenrevik.ui.show.ranking.RankingListFragment.RANK_SINGER;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ImageUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holder views are reused across rows, so each bind sets every visibility its kind depends on
 * before it writes any data.
 */
public class RankViewHolder extends KWRecyclerBaseViewHolder<RankInfo> {

	private TextView rankNumView;
	private SimpleDraweeView headPicView;
	private TextView nameView;
	private int richLevelIconRes;
	private SimpleDraweeView levelIconView; // 歌手等级
	private TextView statusView;
	private SimpleDraweeView roleIconView;
	private ViewGroup rankNumGroup;
	private TextView giftHolderNameView;
	private Context context;

	/**
	 * The super call inflates rank_list_item into root; each getCachedView id must exist in that
	 * layout, and the casts assume those view types.
	 */
	public RankViewHolder(ViewGroup root, Context c) {
		super(root, R.layout.rank_list_item);
		this.context = c;
		rankNumView = (TextView) getCachedView(R.id.ranking_num);
		headPicView = (SimpleDraweeView) getCachedView(R.id.common_ranking_head_pic);
		nameView = (TextView) getCachedView(R.id.ranking_common_name);
		levelIconView = (SimpleDraweeView) getCachedView(R.id.common_level);
		statusView = (TextView) getCachedView(R.id.common_status);
		roleIconView = (SimpleDraweeView) getCachedView(R.id.common_role);
		giftHolderNameView = (TextView) getCachedView(R.id.gift_holder_name);
		rankNumGroup = (ViewGroup) getCachedView(R.id.ranking_list_num);

	}

	/**
	 * Left empty because rows are bound through bindRankData, which also needs the position and
	 * the kind.
	 */
	@Override
	public void bindData(RankInfo data) {
	}

	@Override
	public void bindRankData(RankInfo rankInfo, int position, int type) {

		// The default picture is set first, so a reused row shows it rather than the previous
		// user's picture for any kind that loads no picture, such as an unmatched kind.
		headPicView.setImageDrawable(context.getResources().getDrawable(
				R.drawable.user_img_default));
		// 处理显示消失
		applyItemVisibility(position, type);

		// 根据不同的type设置data
		switch (type) {
		// 歌手榜
		case RANK_SINGER:

			// Singer, rich, request and fan rows all show the rank block and hide the gift-holder
			// name. The shown rank is position + 1: position 0 shows "1", because the addition
			// runs before the string concatenation.
			showRankNumGroup();// 显示rank num block
			giftHolderNameView.setVisibility(View.GONE);

			ImageUtils.load(headPicView, rankInfo.getPic());
			// 设置 名字
			if (StringUtils.isNotEmpty(rankInfo.getName())) {
				nameView.setText(rankInfo.getName());
			} else {
				nameView.setText("未知");
			}

			// 直播状态
			if (rankInfo.getCnt() != 0) {
				// Any non-zero count is shown as live and zero as not live; the count itself is
				// not displayed.
				statusView.setText("正在直播");
			} else {
				statusView.setText("暂无直播");
			}

			// 歌手等级图标显示
			int levelIconId = EmojiManager.getResourceId(
					"g" + rankInfo.getSingerLevel(),
					context, ResourceIds.LevelDrawableRes.class);
			// The lookup name is "g" plus the singer level, e.g. level 12 gives "g12". Only a
			// positive id counts as found; any other result leaves the level view as it was.
			if (levelIconId > 0) {
				Drawable drawable = context.getResources().getDrawable(
						levelIconId);
				// Bounds are a third of the intrinsic size, e.g. 90x60 becomes 30x20; integer
				// division drops remainders.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3,
						drawable.getIntrinsicHeight() / 3);
				levelIconView.setImageDrawable(drawable);
			}

			// 设置排行
			rankNumView.setText(position + 1 + "");
			break;
		// 富豪榜
		case RANK_RICH:
			showRankNumGroup();// 显示rank num block
			giftHolderNameView.setVisibility(View.GONE);

			ImageUtils.load(headPicView, rankInfo.getPic());
			// 设置 名字
			if (StringUtils.isNotEmpty(rankInfo.getName())) {
				nameView.setText(rankInfo.getName());
			} else {
				nameView.setText("未知");
			}

			// 设置贵族
			richLevelIconRes = EmojiManager.getResourceId("f" + rankInfo.getRichLevel(),
					context, ResourceIds.LevelDrawableRes.class);
			// The rich level maps to a name starting with "f", e.g. level 5 gives "f5". The icon
			// goes into the role view, which applyItemVisibility shows only for this kind.
			if (richLevelIconRes > 0) {
				Drawable drawable = context.getResources().getDrawable(
						richLevelIconRes);
				// The icon is scaled to the name's text height with its aspect ratio kept: text
				// size 42 px and a 120x60 icon give bounds 84x42. Multiplying before dividing
				// keeps integer precision.
				int scaleWidth = (int) nameView.getTextSize();
				int scaleHeight = (int) nameView.getTextSize();
				drawable.setBounds(0, 0,
						scaleWidth * drawable.getIntrinsicWidth()
								/ drawable.getIntrinsicHeight(), scaleHeight);
				roleIconView.setImageDrawable(drawable);
			}

			// 设置排行
			rankNumView.setText(position + 1 + "");
			break;
		// 点歌榜
		case RANK_REQUEST:

			showRankNumGroup();// 显示rank num block
			giftHolderNameView.setVisibility(View.GONE);

			ImageUtils.load(headPicView, rankInfo.getPic());
			// 设置 名字
			if (StringUtils.isNotEmpty(rankInfo.getName())) {
				nameView.setText(rankInfo.getName());
			} else {
				nameView.setText("未知");
			}

			// The song count field is shown here with a currency suffix, while the fan branch
			// shows the same field as a fan count.
			statusView.setText(rankInfo.getSongcnt()+"星币");

			// 歌手等级图标显示
			int levelIconId2 = EmojiManager.getResourceId(
					"g" + rankInfo.getSingerLevel(),
					context, ResourceIds.LevelDrawableRes.class);
			if (levelIconId2 > 0) {
				Drawable drawable = context.getResources().getDrawable(
						levelIconId2);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3,
						drawable.getIntrinsicHeight() / 3);
				levelIconView.setImageDrawable(drawable);
			}

			// 设置排行
			rankNumView.setText(position + 1 + "");
			break;
		// 粉丝榜
		case RANK_FAN:

			showRankNumGroup();// 显示rank num block
			giftHolderNameView.setVisibility(View.GONE);

			ImageUtils.load(headPicView, rankInfo.getPic());
			// 设置 名字
			if (StringUtils.isNotEmpty(rankInfo.getName())) {
				nameView.setText(rankInfo.getName());
			} else {
				nameView.setText("未知");
			}

			// 设置 歌手等级
			int levelIconId3 = EmojiManager.getResourceId(
					"g" + rankInfo.getSingerLevel(),
					context, ResourceIds.LevelDrawableRes.class);
			if (levelIconId3 > 0) {
				Drawable drawable = context.getResources().getDrawable(
						levelIconId3);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3,
						drawable.getIntrinsicHeight() / 3);
				levelIconView.setImageDrawable(drawable);

			}

			// 设置 粉丝数
			statusView.setText("粉丝数:" + rankInfo.getSongcnt());

			// 设置排行
			rankNumView.setText(position + 1 + "");
			break;

		// Kind 5 hides the rank block and shows the name twice, in the name view and in the
		// gift-holder view. When rankInfo is null, only the visibilities change.
		case 5:
			hideRankNumGroup();
			giftHolderNameView.setVisibility(View.VISIBLE);
			if (rankInfo != null) {
				nameView.setText(rankInfo.getName());
				statusView.setText(rankInfo.getCnt() + "");

				giftHolderNameView.setText(rankInfo.getName());
				ImageUtils.load(headPicView, rankInfo.getPic());
			}
			break;
		// Any other kind sets no text; only the default head picture was applied.
		default:
			break;

		}
	}

	/**
	 * Only visibilities are set here, so it must run before the branch that fills the views. An
	 * unmatched kind leaves all three views as the previous bind left them. Request and fan match
	 * singer; rich swaps the status text for the role icon; kind 5 hides the level icon.
	 */
	public void applyItemVisibility(int position, int type) {
		switch (type) {
		case RANK_SINGER:

			showLevelIcon();
			showStatusView();
			hideRoleIcon();

			break;
		case RANK_RICH:
			showLevelIcon();
			hideStatusView();
			showRoleIcon();
			break;
		case RANK_REQUEST:
			showLevelIcon();
			showStatusView();
			hideRoleIcon();
			break;
		case RANK_FAN:
			showLevelIcon();
			showStatusView();
			hideRoleIcon();
			break;
		case 5:
			hideLevelIcon();
			showStatusView();
			hideRoleIcon();
			break;
		default:
			break;
		}
	}

	/**
	 * These helpers switch only between VISIBLE and GONE, so hidden views take no layout space.
	 */
	public void showRankNumGroup() {
		rankNumGroup.setVisibility(View.VISIBLE);
	}

	public void hideRankNumGroup() {
		rankNumGroup.setVisibility(View.GONE);
	}

	public void showLevelIcon() {
		levelIconView.setVisibility(View.VISIBLE);
	}

	public void hideLevelIcon() {
		levelIconView.setVisibility(View.GONE);
	}

	public void showStatusView() {
		statusView.setVisibility(View.VISIBLE);
	}

	public void hideStatusView() {
		statusView.setVisibility(View.GONE);
	}

	public void showRoleIcon() {
		roleIconView.setVisibility(View.VISIBLE);
	}

	public void hideRoleIcon() {
		roleIconView.setVisibility(View.GONE);
	}

}
