/*
 * Renders one followed-anchor row. bind fills the level badge, avatar, nickname and live-status
 * area from a FollowAnchor, and stores that anchor so the follow button can open an unfollow
 * confirmation for it; the button's listener is attached in the constructor. The status area
 * branches on livestatus "2" or "1". When the follow image is shown, it also branches on
 * livemethod. Off-line rows share the static ParamKeys.counter, so only the first off-line row
 * bound while it is 0 marks itself with setOffSign("1"). bind must run before any click, because
 * the dialog reads the stored anchor.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.config3.ParamKeys;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class FoolowAnchorViewHolder extends KWRecyclerBaseViewHolder<FollowAnchor> {
	private ImageView liveSignImage;
	private TextView liveSignText;
	private View liveSignLayout;
	private TextView audienceNumView;
	private TextView gridExtendView;
	private SimpleDraweeView leftAvatar;
	private SimpleDraweeView levelIcon;
	private TextView roomNameView;
	private SimpleDraweeView levelSignIcon;
	private View followBtn;
	private View followBtnImage;
	private View followBtnText;
	private View lineView;

	private FollowAnchor anchor;
	private Context context;
	private int position;

	public FoolowAnchorViewHolder(ViewGroup parent,Context context) {
		super(parent, R.layout.layout_follow_anchor_item);
		this.context=context;
		this.leftAvatar = (SimpleDraweeView) getCachedView(R.id.singer_list_item2_left);
		this.roomNameView = (TextView) getCachedView(R.id.item2_left_room_name);
		this.audienceNumView = (TextView) getCachedView(R.id.item2_left_audience_num);
		this.gridExtendView = (TextView) getCachedView(R.id.rec_grid_extend_left);
		this.levelIcon = (SimpleDraweeView) getCachedView(R.id.singer_user_level);
		this.levelSignIcon = (SimpleDraweeView) getCachedView(R.id.singer_user_level_sign);
		this.liveSignText = (TextView) getCachedView(R.id.live_sign);
		this.liveSignLayout = getCachedView(R.id.lay_live_sign);
		this.liveSignImage = (ImageView) getCachedView(R.id.lay_live_img_sign);
		this.lineView = getCachedView(R.id.line);
		this.followBtnImage = getCachedView(R.id.follow_right_btn_img);
		this.followBtnText = getCachedView(R.id.follow_right_btn_text);
		this.followBtn = getCachedView(R.id.follow_right_btn);
        // followClickListener is an instance field initializer, which Java runs before this
        // constructor body, so it is already non-null when it is attached here.
        this.followBtn.setOnClickListener(followClickListener);

	}

    View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only clicks on follow_right_btn act. Any other view id falls through the switch and
            // does nothing.
            switch(v.getId()){
                case R.id.follow_right_btn:
                    showCancelFollowDialog();
                    break;
            }
        }
    };
    
	// Looks up a drawable id by field name, falling back to the level-0 icon
	public static int getResourceIdByName(String levelName, Class<?> clazz) {
		int defaultLevelId = R.drawable.g0;
		// Field.getInt ignores its argument for a static field, so passing the Field itself still
		// reads the value. A missing, inaccessible or non-int field throws, the empty catch
		// swallows it, and g0 is returned. Example: level "7" looks up field "g7".
		try {
			Field field = clazz.getDeclaredField(levelName);
			defaultLevelId = field.getInt(field);
		} catch (Exception e) {
		}

		return defaultLevelId;
	}

	@Override
	public void bind(FollowAnchor anchorData, int position) {
		if (anchorData != null) {
			anchor=anchorData;
			// An empty level leaves the badge from the previous binding in place. A level with no
			// matching field shows g0.
			if (!TextUtils.isEmpty(anchorData.getSingerlvl())) {
				int idx = getResourceIdByName("g" + anchorData.getSingerlvl(),
						ResourceIds.LevelDrawableRes.class);
				this.levelIcon.setImageResource(idx);
			}
			this.leftAvatar.setVisibility(View.VISIBLE);

			// livestatus must be non-null here, at the else-if below and in the livemethod checks,
			// because equals is called on it. Status "2" shows the on-line text and image. The
			// sign layout is hidden in both inner branches, and only the row at position 0 gets
			// setOnSign("1").
			if (anchorData.getLivestatus().equals("2")) {
				liveSignText.setText(R.string.foolow_online);
				liveSignImage.setVisibility(View.VISIBLE);

				if (position == 0) {
					liveSignLayout.setVisibility(View.GONE);
					anchorData.setOnSign("1");
				} else {
					liveSignLayout.setVisibility(View.GONE);
				}

			} else if (anchorData.getLivestatus().equals("1")) {
				liveSignText.setText(R.string.foolow_off_online);
				liveSignImage.setVisibility(View.GONE);
				// counter is static and nothing in this class sets it back to 0. Only the first
				// off-line anchor bound while it is 0 gets setOffSign("1"), and both branches hide
				// the sign layout.
				if (ParamKeys.counter == 0) {
					liveSignLayout.setVisibility(View.GONE);
					anchorData.setOffSign("1");
					ParamKeys.counter = 1;
				} else {
                    liveSignLayout.setVisibility(View.GONE);
				}
			}

			// When isShowBtn is true, only the text follow button is shown. The audience,
			// start-time and sign views then keep whatever an earlier binding of this recycled
			// holder set.
			if(!anchorData.isShowBtn()){
				followBtnImage.setVisibility(View.VISIBLE);
				followBtnText.setVisibility(View.GONE);
				
				// Live with method "3" uses the blue color and the follow_user_level_pone_sign
				// drawable. Methods "2" and "1" below give the same green, pc_sign result. Putting
				// the constant first in equals sends a null livemethod to the start-time branch
				// instead of throwing.
				if(anchorData.getLivestatus().equals("2") && "3".equals(anchorData.getLivemethod())){
					this.audienceNumView.setText(context.getResources().getString(R.string.foolow_online));
					this.audienceNumView.setTextColor(context.getResources().getColor(R.color.live_sign_blue));
					ImageLoader.loadResource(levelSignIcon, R.drawable.follow_user_level_pone_sign);
					this.gridExtendView.setVisibility(View.GONE);
					this.audienceNumView.setVisibility(View.VISIBLE);
					this.levelSignIcon.setVisibility(View.VISIBLE);
				}
				else if(anchorData.getLivestatus().equals("2") && "2".equals(anchorData.getLivemethod())){
					this.audienceNumView.setText(context.getResources().getString(R.string.foolow_online));
					this.audienceNumView.setTextColor(context.getResources().getColor(R.color.live_sign_green));
					ImageLoader.loadResource(levelSignIcon, R.drawable.follow_user_level_pc_sign);
					this.gridExtendView.setVisibility(View.GONE);
					this.audienceNumView.setVisibility(View.VISIBLE);
					this.levelSignIcon.setVisibility(View.VISIBLE);
				}
				else if(anchorData.getLivestatus().equals("2") && "1".equals(anchorData.getLivemethod())){
					this.audienceNumView.setText(context.getResources().getString(R.string.foolow_online));
					this.audienceNumView.setTextColor(context.getResources().getColor(R.color.live_sign_green));
					ImageLoader.loadResource(levelSignIcon, R.drawable.follow_user_level_pc_sign);
					this.gridExtendView.setVisibility(View.GONE);
					this.audienceNumView.setVisibility(View.VISIBLE);
					this.levelSignIcon.setVisibility(View.VISIBLE);
				}
				else{
					// startt is Unix seconds, multiplied by 1000 into milliseconds and printed as
					// HH:mm in the device time zone; for example, 3600 gives 01:00 in UTC. A
					// non-numeric value throws NumberFormatException out of bind, because nothing
					// catches it.
					if (!TextUtils.isEmpty(anchorData.getStartt())) {
						long startTime = Long
								.parseLong(anchorData.getStartt());
						GregorianCalendar now = new GregorianCalendar();
						now.setTimeInMillis(startTime * 1000);
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						this.gridExtendView.setText("开播时间"+" :"
								+ format2.format(now.getTime()));
						this.gridExtendView.setVisibility(View.VISIBLE);
					} else {
						this.gridExtendView.setVisibility(View.GONE);
					}
					this.audienceNumView.setVisibility(View.GONE);
					this.levelSignIcon.setVisibility(View.GONE);
				}
			}else{
				followBtnImage.setVisibility(View.GONE);
				followBtnText.setVisibility(View.VISIBLE);
			}

			// The nickname and avatar are set on every non-null bind, so they overwrite what the
			// recycled row showed.
			this.roomNameView.setText(anchorData.getNickname());

			ImageLoader.load(this.leftAvatar,
					anchorData.getLogo());

		}
	}
	
	public void showCancelFollowDialog() {
		// The dialog is hosted by the MainActivity singleton rather than the stored context.
		// Confirming calls cancelFollow with the uid of the anchor from the most recent bind. The
		// cancel button has no listener, and setCancelable(false) keeps the back key from
		// dismissing the dialog.
		MainActivity activity = MainActivity.getInstance();
		CommonDialog mNoticeDialog = new CommonDialog(activity, -1);
        mNoticeDialog.setTitleText(R.string.follow_cancle_btn);
        mNoticeDialog.setOkButton(R.string.follow_cancle_btn_commit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginManager.getFollowManager().cancelFollow(anchor.getUid());
            }
        });
        mNoticeDialog.setCancelButton(R.string.follow_cancle_btn_continue, null);
        mNoticeDialog.setCancelable(false);
        mNoticeDialog.show();
	}
	

}
