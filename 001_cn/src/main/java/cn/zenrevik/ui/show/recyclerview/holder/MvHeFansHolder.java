/*
 * Binds one fan entry: nickname, singer and rich level badges, avatar, and a follow button. The
 * button's image depends on whether the fan's uid is in the logged-in user's followed map.
 * bindDataAt keeps the fan, the position and the map in fields, and onClick uses them to start a
 * follow, so a bind must come before any tap. When isMyPage is true the button is hidden.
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
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.PageNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class MvHeFansHolder extends KWRecyclerBaseViewHolder<MyFansInfo> implements View.OnClickListener {
    private SimpleDraweeView iconPic;
    public ImageView iconImage = null;// 头像
    public ImageView singerLevelIcon = null;// 蛋的等级
    public ImageView richLevelIcon = null;// 皇冠等级
    public TextView nicknameText = null;
    private ImageView followButton = null;// 关注按钮
    private Context context;
    private MyFansInfo fans;
    /**
     * Read from LoginManager in each bind that shows the button. onClick checks it for null and
     * looks up the fan's uid in it.
     */
    private HashMap<String, String> followedMap = null;
    /**
     * Position of the bound item, passed to follow() together with 5.
     */
    private int position;

    public MvHeFansHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.he_fans_list);
        context = context0;
        iconPic = (SimpleDraweeView) getCachedView(R.id.myfans_result_iv_icon);
        nicknameText = (TextView) getCachedView(R.id.myfans_result_tv_nickname);
        richLevelIcon = (ImageView) getCachedView(R.id.myfans_result_iv_richlvl);
        singerLevelIcon = (ImageView) getCachedView(R.id.myfans_result_iv_singerlvl);
        // iconPic and iconImage refer to the view with the same id, under two types.
        iconImage = (ImageView) getCachedView(R.id.myfans_result_iv_icon);
        followButton = (ImageView) getCachedView(R.id.myfans_result_follow);

    }


    @Override
    public void bindDataAt(MyFansInfo myfansinfo, int position) {
        try {
            fans = myfansinfo;
            this.position = position;
            String nickname = fans.getName();
            if (!TextUtils.isEmpty(nickname)) {
                nicknameText.setText(nickname);
            }
            EmojiManager.getInstance();
            // Badges are looked up by resource name in ResourceIds.LevelDrawableRes. Singer level
            // 3, for example, gives "g3". A result of 0 or less skips setting the drawable.
            int edgeResId = EmojiManager.getResourceId("g" + fans.getSingerlvl(), context, ResourceIds.LevelDrawableRes.class);
            if (edgeResId > 0) {
                Drawable edgeRes = context.getResources().getDrawable(edgeResId);
                singerLevelIcon.setImageDrawable(edgeRes);
            }

            EmojiManager.getInstance();
            // Uses the "f" prefix, keyed by getRichlvl.
            edgeResId = EmojiManager.getResourceId("f" + fans.getRichlvl(), context, ResourceIds.LevelDrawableRes.class);
            if (edgeResId > 0) {
                Drawable edgeRes = context.getResources().getDrawable(edgeResId);
                richLevelIcon.setImageDrawable(edgeRes);
            }
            // The avatar loads only for a non-null path; an empty string is still passed on.
            if (fans.getPicPath() != null) {
                ImageLoader.load(iconPic, fans.getPicPath());
            }
            if (fans.isMyPage()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followedMap = LoginManager.getUserInfoMgr().getFollowedMap();
                // The image is chosen only when the fan has a flag and the map exists: the cancel
                // icon if the uid is already followed, the add icon otherwise. If either is null,
                // the button keeps its current image.
                if (fans.getFlag() != null && followedMap != null) {
                    if (followedMap.containsKey(fans.getUid())) {
                        followButton.setImageResource(R.drawable.homepage_follow_cancel);
                    } else {
                        followButton.setImageResource(R.drawable.homepage_follow_add);
                    }
                }
                followButton.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfans_result_follow:
                // A tap while logged out opens the MV panel instead of following.
                if (!LoginManager.getUserInfoMgr().isLogin()) {
                    PageNavigator.showMvPanel();
                } else {
                    if (fans.getFlag() != null && followedMap != null) {
                        // Only an uid not yet followed triggers follow(uid, position, 5), plus a
                        // statistics event chosen by AnchorInfoFragment.isAnchor. Tapping an
                        // already followed fan does nothing.
                        if (!followedMap.containsKey(fans.getUid())) {
                            LoginManager.getFollowMgr().follow(fans.getUid(), position, 5);
                            if (AnchorInfoFragment.isAnchor) {
                                StatisticsUtils.onEvent("homepagestar_fans_success");
                            } else {
                                StatisticsUtils.onEvent("homepageuser_fans_success");
                            }
                        }
                    }

                }
                break;
            default:
                break;
        }
    }
}
