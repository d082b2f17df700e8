/*
 * Renders one live-reminder row for a followed anchor: avatar, nickname and a switch image. bind
 * reads the anchor's showremind flag into remindOn, picks the switch drawable and refreshes the
 * login id and token. A click flips the switch image at once and asks FollowResultLoader to change
 * the reminder for that anchor's uid. Because the listener is attached only in bind, a click
 * always finds an anchor stored.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.coffee.FollowResultLoader;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import com.facebook.drawee.view.SimpleDraweeView;

public class LiveRemindHolder extends KWRecyclerBaseViewHolder<FollowAnchor> implements View.OnClickListener{

	private SimpleDraweeView avatarView;
	private TextView nameView;
	private View switchLayout;
	private ImageView switchImage;
	private boolean remindOn = false;
	private LiveRoomPrefs remindHelper;
	private FollowAnchor anchor;
	private int position;
    private AccompanyMusic accompanyMusic;
    FollowResultLoader remindRequester = new FollowResultLoader();
	private Context context;

	private String userToken;
	private String userId;
	public LiveRemindHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.layout_live_remind_item);
		this.context=context;
		this.avatarView = (SimpleDraweeView) getCachedView(R.id.live_remind_round);
		this.nameView = (TextView) getCachedView(R.id.live_remind_name);
		this.switchImage = (ImageView) getCachedView(R.id.live_remind_switch_img);
		// The id and token are read here. Bind refreshes both, so they stay in step with the
		// current login.
		this.userId = LoginManager.getUserManager().getUserId();
		this.userToken = LoginManager.getUserManager().getUserToken();
	}

	
	@Override
	public void bind(FollowAnchor anchor, int position) {
		if (anchor != null) {
			ImageLoader.load(this.avatarView,
					anchor.getLogo());
			this.nameView.setText(anchor.getNickname());
            // The listener is set only here, so onClick can rely on this.anchor having been
            // assigned.
            this.switchImage.setOnClickListener(this);

            userId = LoginManager.getUserManager().getUserId();
            userToken = LoginManager.getUserManager().getUserToken();
			// set status display
            this.anchor = anchor;
			// showremind must be non-null, since equals is called on it. "0" means off, and any
			// other value means on.
			String remindRs = this.anchor.getShowremind();
			if (remindRs.equals("0")) {
				this.remindOn = false;
			} else {
				this.remindOn = true;
			}
			// When on, the kwjx_live_remind_off drawable is shown; when off, the _on drawable.
			// onClick keeps the same pairing.
			if (this.remindOn) {
                this.switchImage.setImageResource(R.drawable.kwjx_live_remind_off);
			} else {
                this.switchImage.setImageResource(R.drawable.kwjx_live_remind_on);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_remind_switch_img:
			// The icon changes before requestFollowAction is called. Going from on to off sends 2,
			// and going from off to on sends 1. Each call uses the bound anchor's uid and the id
			// and token read at the last bind.
			if (this.remindOn) {
                this.switchImage.setImageResource(R.drawable.kwjx_live_remind_on);
                this.remindRequester.requestFollowAction(2, this.anchor.getUid(), this.userId,
						this.userToken);
			} else {
                this.switchImage.setImageResource(R.drawable.kwjx_live_remind_off);

                this.remindRequester.requestFollowAction(1, this.anchor.getUid(), this.userId,
						this.userToken);
            }
			// The flag flips after the request, so the next click sends the opposite code.
			this.remindOn = !remindOn;
			break;

		default:
			break;
		}
	}
}
