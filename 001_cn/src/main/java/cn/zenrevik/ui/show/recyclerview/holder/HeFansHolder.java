/*
 * Renders one fan row. bind fills the nickname, singer and rich level badges, the avatar, and a
 * follow icon chosen from the logged-in user's followed-uid map. It stores the fan, the position
 * and that map for the click handler. onClick follows the fan only when logged in and the stored
 * map lacks the uid, then sends a statistics event chosen by AnchorInfoFragment.isAnchor. The
 * whole bind runs inside a catch-all, so a failure part way through leaves the later views as an
 * earlier binding set them.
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
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class HeFansHolder extends KWRecyclerBaseViewHolder<MyFansInfo> implements
		View.OnClickListener{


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

	public HeFansHolder(ViewGroup parent, Context context) {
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
			// data is not null-checked. A null row throws on getName, and the catch only prints
			// the trace.
			this.fansInfo = data;
			this.position = position;
			String nickName = data.getName();
			// An empty nickname leaves the text from the previous binding.
			if (!TextUtils.isEmpty(nickName)) {
				this.nicknameView.setText(nickName);
			}

			EmojiManager em = EmojiManager.getInstance();
			String levelName = "g" + data.getSingerlvl();
			int levelResId = -1;
			levelResId = em.getResourceId(levelName, context,
					ResourceIds.LevelDrawableRes.class);
			Drawable levelDr;

			// Only a positive id is applied; otherwise the singer badge from the previous binding
			// stays. Example: singerlvl "3" looks up "g3".
			if (levelResId > 0) {
				levelDr = this.context.getResources().getDrawable(levelResId);
				this.singerLevelImage.setImageDrawable(levelDr);
			}

			EmojiManager richLevelImager = EmojiManager.getInstance();
			// The rich badge uses the "f" prefix on the rich level value.
			String richLevelName = "f" + data.getRichlvl();
			int richLevelResId = -1;
			richLevelResId = richLevelImager.getResourceId(richLevelName,
					this.context, ResourceIds.LevelDrawableRes.class);
			Drawable richLevelDr;

			// The rich badge follows the same rule; richlvl "3" looks up "f3".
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
				// The map is read again on every bind and kept in followedUids, which onClick
				// later checks. The icon is set only when both flag and map are non-null;
				// otherwise the previous icon remains.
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

				// The listener is attached only in the branch where the icon is visible. A hidden
				// icon receives no clicks.
				this.followImage.setOnClickListener(this);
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

			// A null flag, a null map or a uid already in the map makes the click do nothing. The
			// follow call passes the stored position and 5, and the icon is not changed here.
			if (this.fansInfo.getFlag() != null && followedUids != null
					&& !followedUids.containsKey(this.fansInfo.getUid())) {
				LoginManager.getFollowManager().follow(fansInfo.getUid(), position, 5);
				if(AnchorInfoFragment.isAnchor){
					StatisticsUtils.sendEvent("homepagestar_fans_success");
				}else{
					StatisticsUtils.sendEvent("homepageuser_fans_success");
				}
			}
			break;
		}
	}
}
