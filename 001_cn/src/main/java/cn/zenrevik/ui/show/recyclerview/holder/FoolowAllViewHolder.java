/*
 * Binds a followed-anchor row with nickname, avatar and a level image looked up by reflection.
 * When the anchor's isShowBtn is false, it also picks a live-status line from livemethod, room id
 * and start time. A tap on the follow button opens a confirm dialog that cannot be cancelled, and
 * its positive button cancels the follow for the anchor bound last. The click listener is a field
 * with an initializer, so it already exists when the constructor attaches it.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.follow.FollowAnchor;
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

public class FoolowAllViewHolder extends KWRecyclerBaseViewHolder<FollowAnchor> {

    /**
     * Kept for the cancel-follow dialog; it changes only when a non-null anchor is bound.
     */
    private FollowAnchor anchor;
    private int position;
    private Context context;

    private SimpleDraweeView avatarView;

    private TextView roomNameText;

    private TextView audienceNumText;

    private TextView gridExtendText;

    private SimpleDraweeView userLevelView;


    private SimpleDraweeView userLevelSignView;

    private View lineView;

    private View followBtnImg;

    private View followBtnText;

    private View followBtnView;


    public FoolowAllViewHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.layout_follow_all_item);
        this.context = context;

        avatarView = getCachedView(R.id.singer_list_item2_left);
        roomNameText = getCachedView(R.id.item2_left_room_name);
        audienceNumText = getCachedView(R.id.item2_left_audience_num);
        gridExtendText = getCachedView(R.id.rec_grid_extend_left);
        userLevelView = getCachedView(R.id.singer_user_level);
        userLevelSignView = getCachedView(R.id.singer_user_level_sign);
        lineView = getCachedView(R.id.line);
        followBtnImg = getCachedView(R.id.follow_right_btn_img);
        followBtnText = getCachedView(R.id.follow_right_btn_text);
        followBtnView = getCachedView(R.id.follow_right_btn);
        followBtnView.setOnClickListener(rightButtonListener);

    }

    /**
     * Field initializers run before the constructor body, so this listener is non-null when the
     * constructor attaches it; only the follow button id is handled.
     */
    View.OnClickListener rightButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.follow_right_btn:
                    showCancelFollowDialog();
                    break;

            }
        }
    };

    /**
     * Reads the int value of the field with the given name from clazz by reflection; any failure,
     * such as a missing or non-int field, falls back to R.drawable.g0.
     */
    public static int getResourceIdByName(String name,Class<?> clazz) {
        int k = R.drawable.g0;
        try {
            Field f = clazz.getDeclaredField(name);
            // For a static field the object passed to getInt is ignored, so the value is read from
            // the class.
            k= f.getInt(f);
        } catch (Exception e) {

        }
        return k;
    }


    @Override
    public void bindDataAt(final FollowAnchor anchor, final int position) {
        if (anchor != null) {
            this.anchor = anchor;
            // Level "5" becomes the field name "g5" in LevelDrawableRes; an empty level leaves the
            // current image in place.
            if (!TextUtils.isEmpty(anchor.getSingerlvl())) {
                String resLevel = "g" + anchor.getSingerlvl();
                int level = getResourceIdByName(resLevel, ResourceIds.LevelDrawableRes.class);
                userLevelView.setImageResource(level);
            }

            avatarView.setVisibility(View.VISIBLE);
            // When isShowBtn is false the image button and a status line are shown; when it is
            // true only the text button is shown and the status views keep their state.
            if (!anchor.isShowBtn()) {
                followBtnImg.setVisibility(View.VISIBLE);
                followBtnText.setVisibility(View.GONE);

                // "3" gives the online text in blue with the phone sign; "1" or "2" gives it in
                // green with the pc sign. Constant-first equals lets a null livemethod fall
                // through without throwing.
                if ("3".equals(anchor.getLivemethod())) {
                    audienceNumText.setText(context.getResources().getString(R.string.foolow_online));
                    audienceNumText.setTextColor(context.getResources().getColor(R.color.live_sign_blue));
                    ImageLoader.loadResource(userLevelSignView,R.drawable.follow_user_level_pone_sign);
                    gridExtendText.setVisibility(View.GONE);
                    audienceNumText.setVisibility(View.VISIBLE);
                    userLevelSignView.setVisibility(View.VISIBLE);
                } else if ("2".equals(anchor.getLivemethod()) || "1".equals(anchor.getLivemethod())) {

                    audienceNumText.setText(context.getResources().getString(R.string.foolow_online));
                    audienceNumText.setTextColor(context.getResources().getColor(R.color.live_sign_green));

                    ImageLoader.loadResource(userLevelSignView,R.drawable.follow_user_level_pc_sign);
                    gridExtendText.setVisibility(View.GONE);
                    audienceNumText.setVisibility(View.VISIBLE);
                    userLevelSignView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(anchor.getRid()) && !anchor.getRid().equals("0")
                        && !TextUtils.isEmpty(anchor.getStartt())) {
                    //预告
                    long millisecond = Long.parseLong(anchor.getStartt());
                    // startt is taken as seconds and multiplied by 1000, so "90" becomes 90000 ms.
                    // An empty startt takes the not-live branch below; a non-numeric one makes
                    // parseLong throw, and this method has no catch.
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTimeInMillis(millisecond * 1000);
                    // Only hour and minute are shown, in the device's default time zone, so the
                    // date of the start is not displayed.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

                    gridExtendText.setText("开播时间 :" + format.format(calendar.getTime()));
                    gridExtendText.setVisibility(View.VISIBLE);
                    audienceNumText.setVisibility(View.GONE);
                    userLevelSignView.setVisibility(View.GONE);
                } else {
                    //没有开播
                    gridExtendText.setVisibility(View.GONE);
                    audienceNumText.setVisibility(View.GONE);
                    userLevelSignView.setVisibility(View.GONE);
                }
            } else {
                followBtnImg.setVisibility(View.GONE);
                followBtnText.setVisibility(View.VISIBLE);
            }
            // Nickname and avatar are set whichever branch ran above.
            roomNameText.setText(anchor.getNickname());
            ImageLoader.load(avatarView, anchor.getLogo());
        }

    }



    /**
     * The dialog uses MainActivity's instance rather than the holder's context. Because it cannot
     * be cancelled, the user must press one of its buttons. The anchor is read when the positive
     * button is pressed, so it is the one bound last.
     */
    public void showCancelFollowDialog() {
        MainActivity activity = MainActivity.getInstance();
        CommonDialog dialog = new CommonDialog(activity, -1);
        dialog.setTitleRes(R.string.follow_cancle_btn);
        dialog.setPositiveButton(R.string.follow_cancle_btn_commit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginManager.getFollowManager().cancelFollow(anchor.getUid());
            }
        });
        dialog.setNegativeButton(R.string.follow_cancle_btn_continue, null);
        dialog.setCancelable(false);
        dialog.show();
    }


}
