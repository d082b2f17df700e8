/*
 * Renders one followed-user row in the same he_fans_list layout. bind fills the nickname, singer
 * and rich level badges, the avatar, and a follow icon picked from the logged-in user's
 * followed-uid map. It stores the row data, the position and that map for onClick. onClick follows
 * the user only when logged in and every guard passes, then sends a statistics event chosen by
 * AnchorInfoFragment.isAnchor. bind runs inside a catch-all, so an exception part way through
 * leaves the remaining views as an earlier binding set them.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class HeFollowsHolder extends KWRecyclerBaseViewHolder<MyFansInfo> implements
		View.OnClickListener {

	private SimpleDraweeView avatarView;
	public TextView nicknameView = null;

	public ImageView iconImage = null;
	public ImageView singerLevelImage = null;
	public ImageView richLevelImage = null;

	private ImageView followImage = null;

	private MyFansInfo fansInfo;
	private int position;
	private HashMap<String, String> followedUids = null;

	private Context context;

	public HeFollowsHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.he_fans_list);
		this.context=context;
		this.avatarView = (SimpleDraweeView) getCachedView(R.id.myfans_result_iv_icon);
		this.nicknameView = (TextView) getCachedView(R.id.myfans_result_tv_nickname);
		this.richLevelImage = (ImageView) getCachedView(R.id.myfans_result_iv_richlvl);
		this.singerLevelImage = (ImageView) getCachedView(R.id.myfans_result_iv_singerlvl);
		// iconImage and avatarView read the same view id, so both fields refer to one view.
		this.iconImage = (ImageView) getCachedView(R.id.myfans_result_iv_icon);
		this.followImage = (ImageView) getCachedView(R.id.myfans_result_follow);
	}

	
	@Override
	public void bind(MyFansInfo data, int position) {
		try {
			// A null row skips everything and leaves the recycled views as they were. fansInfo and
			// position also keep their previous values, so a later click acts on the earlier row.
			if (data != null) {
				this.fansInfo = data;
				this.position = position;
				String nickName = data.getName();
				// An empty nickname leaves the previous text in place.
				if (!TextUtils.isEmpty(nickName)) {
					this.nicknameView.setText(nickName);
				}

				EmojiManager em = EmojiManager.getInstance();
				String levelName = "g" + data.getSingerlvl();
				int levelResId = -1;
				levelResId = em.getResourceId(levelName, this.context,
						ResourceIds.LevelDrawableRes.class);
				Drawable levelDr;

				// Only a positive id is applied, so an unknown level keeps the previous badge.
				// Example: singerlvl "4" looks up "g4".
				if (levelResId > 0) {
					levelDr = this.context.getResources()
							.getDrawable(levelResId);
					this.singerLevelImage.setImageDrawable(levelDr);
				}

				EmojiManager richLevelImager = EmojiManager.getInstance();
				String richLevelName = "f" + data.getRichlvl();
				int richLevelResId = -1;
				richLevelResId = richLevelImager.getResourceId(richLevelName,
						this.context, ResourceIds.LevelDrawableRes.class);
				Drawable richLevelDr;

				// The rich badge uses the same rule; richlvl "4" looks up "f4".
				if (richLevelResId > 0) {
					richLevelDr = this.context.getResources().getDrawable(
							richLevelResId);
					this.richLevelImage.setImageDrawable(richLevelDr);
				}

				if (data.getPicPath() != null) {
					ImageLoader.load(this.avatarView,
							data.getPicPath());
				}

				if (data.isMyPage()) {
					followImage.setVisibility(View.GONE);
				} else {
					followImage.setVisibility(View.VISIBLE);
					// The followed-uid map is re-read on every bind and kept for onClick. The icon
					// changes only when flag and map are both non-null.
					followedUids = LoginManager.getUserManager().getFollowedUids();
					if (data.getFlag() != null && followedUids != null) {
						if (followedUids.containsKey(data.getUid())) {
							this.followImage
									.setImageResource(R.drawable.homepage_follow_cancel);
						} else {
							this.followImage
									.setImageResource(R.drawable.homepage_follow_add);
						}
					}

					// The listener is set only when the icon is visible, so a hidden icon never
					// triggers a follow.
					this.followImage.setOnClickListener(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.myfans_result_follow:

			// Without a login, the hint is shown and the method returns before any follow request.
			if (!LoginManager.getUserManager().isLogin()) {
				LiveDialogs.showMainRootHint();
				return;
			}

			// The follow request is sent only when fansInfo is non-null, flag and uid are
			// non-empty, the map is non-null and the uid is not yet in it. If any check fails, the
			// click does nothing.
			if (this.fansInfo != null
					&& StringUtils.isNotEmpty(this.fansInfo.getFlag()) 
					&& StringUtils.isNotEmpty(this.fansInfo.getUid())
					&& followedUids != null
					&& !followedUids.containsKey(this.fansInfo.getUid())) {
				// The stored position and 6 are passed, and the icon is not updated by this
				// method.
				LoginManager.getFollowManager().follow(fansInfo.getUid(), position, 6);
				if(AnchorInfoFragment.isAnchor){
					StatisticsUtils.sendEvent("homepagestar_followuser_success");
				}else{
					StatisticsUtils.sendEvent("homepageuser_followuser_success");
				}
			}
			break;
		}
	}
}
