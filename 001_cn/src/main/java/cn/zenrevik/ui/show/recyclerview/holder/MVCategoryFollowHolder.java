/*
 * Binds one followed account's card in an MV category list. The card has a header with avatar,
 * nickname and live label, then a vertical list of that account's videos, which bindData rebuilds
 * on every bind and ends with a "more" row. bindData stores the bound MVFollow in a field. onClick
 * reads that field to send taps on the avatar, the right-hand area and the more row to
 * FragmentNavigator, so a bind must come before any of those taps.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.mv.MVFollow;
import cn.zenrevik.base.bean.mv.MVFollowVideoItem;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MVCategoryFollowHolder extends KWRecyclerBaseViewHolder<MVFollow> implements View.OnClickListener {

    private Context context;
    private SimpleDraweeView smallHeadPic;
    private TextView userName;
    private TextView liveText;
    private LinearLayout mainLayout;

    /**
     * These views belong to the video row most recently filled by bindVideoItem. They are
     * reassigned for each row, so after a bind they point into the last row only.
     */
    private SimpleDraweeView listUserPic;
    private TextView songName;
    private TextView singerName;
    private TextView dateText;
    private TextView playCount;
    private TextView commentCount;

    private View rightArea;
    private View itemBg;
    /**
     * Set by bindData and read by onClick; it stays null until the first bind.
     */
    private MVFollow follow;
    private TextView liveTitle;

    public MVCategoryFollowHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.layout_mv_category_follow);
        context = context0;
        smallHeadPic = (SimpleDraweeView)getCachedView(R.id.mv_follow_small_head_pic);
        userName = (TextView)getCachedView(R.id.mv_follow_user_name);
        liveText = (TextView)getCachedView(R.id.mv_follow_live);
        rightArea = getCachedView(R.id.mv_follow_right);
        // The right area and the avatar both use this holder as listener, and onClick tells them
        // apart by view id.
        rightArea.setOnClickListener(this);
        mainLayout =  (LinearLayout)getCachedView(R.id.mv_follow_main);
        liveTitle = (TextView)getCachedView(R.id.mv_live_title);
        smallHeadPic.setOnClickListener(this);

    }

    @Override
    public void bindData(MVFollow vo) {
        try {
            follow = vo;
            ImageLoader.load(smallHeadPic, vo.getLogo());
            if (!TextUtils.isEmpty(vo.getNickname())) {
                String nickName = StringUtils.toDisplayText(vo.getNickname());
                userName.setText(nickName);
            }
            // Type is parsed as an integer. 0 clears the live title and shows the off text, and
            // any other number shows the title and the on text. A non-numeric value throws into
            // the catch before the rows are rebuilt, so the previous rows stay.
            if(!TextUtils.isEmpty(vo.getType())){
                if(Integer.parseInt(vo.getType())== 0){
                    liveTitle.setText("");
                    liveText.setText(R.string.mv_follow_live_off);
                }else{
                    liveTitle.setText(context.getResources().getString(R.string.mv_live_title));
                    liveText.setText(R.string.mv_follow_live_on);
                }
            }
            // The holder is reused across positions, so the previous bind's rows are removed
            // first; otherwise each bind would append to them.
            mainLayout.removeAllViews();
            if(vo.getMvlist()!=null && vo.getMvlist().size()>0){
                // item is final so that each row's click listener captures its own video.
                for (final MVFollowVideoItem item: vo.getMvlist()){
                    View tempView = LayoutInflater.from(context).inflate(R.layout.layout_mv_category_follow_item,null);
                    // itemBg is overwritten on every pass, so the listener is attached to the
                    // current row's view before the next pass replaces it.
                    itemBg = tempView.findViewById(R.id.mv_follow_item_bg);
                    itemBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.onEvent("mv_follow_click");
                            Bundle bundle = new Bundle();
                            // The video id is stored under the key MvInfo.class.getSimpleName(),
                            // which is "MvInfo".
                            bundle.putString(MvInfo.class.getSimpleName(), item.getMvid());
                            Intent intent = new Intent(context, MVActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    // bindVideoItem both fills the row and appends it to mainLayout, so rows
                    // appear in list order.
                    bindVideoItem(tempView, item);

                }
                // The more row is added only when the list has at least one video, and always
                // after the last one. Its tap reaches the mv_follow_more case in onClick.
                View moreView = LayoutInflater.from(context).inflate(R.layout.layout_mv_category_follow_item_more,null);
                moreView.findViewById(R.id.mv_follow_more).setOnClickListener(this);
                TextView moreText = (TextView)moreView.findViewById(R.id.mv_more);
                String underLineString = "<u>查看更多</u>";
                // Html.fromHtml turns the <u> tag into an underline span.
                moreText.setText(Html.fromHtml(underLineString));
                mainLayout.addView(moreView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one inflated row from item and then appends it. A non-numeric timestamp throws before
     * the append, so bindData's catch leaves this row, later rows and the more row unadded.
     */
    private void bindVideoItem(View lay,final MVFollowVideoItem item)throws Exception{

        listUserPic = (SimpleDraweeView)lay.findViewById(R.id.mv_follow_list_user);
        songName = (TextView)lay.findViewById(R.id.mv_day_song);
        singerName = (TextView) lay.findViewById(R.id.mv_day_sing);
        dateText = (TextView)lay.findViewById(R.id.mv_day_time);

        playCount = (TextView)lay.findViewById(R.id.mv_play_count);
        commentCount = (TextView)lay.findViewById(R.id.mv_follow_msg_count);
        if (!TextUtils.isEmpty(item.getPlaycnt())) {
            playCount.setText(item.getPlaycnt());
        }

        if (!TextUtils.isEmpty(item.getCommentcnt())) {
            commentCount.setText(item.getCommentcnt());
        }

        if (!TextUtils.isEmpty(item.getName())) {
            String songNameStr = StringUtils.toDisplayText(item.getName());
            songName.setText(songNameStr);
        }

        if (!TextUtils.isEmpty(item.getFname())) {
            String singerNameStr = StringUtils.toDisplayText(item.getFname());
            singerName.setText(singerNameStr);
        }

        if (!TextUtils.isEmpty(item.getT())) {
            long beginTime = Long.parseLong(item.getT());
            GregorianCalendar cal = new GregorianCalendar();
            // t holds seconds. Multiplying by 1000L as a long gives milliseconds without int
            // overflow, e.g. 1500000000 becomes 1500000000000, and the date is formatted in the
            // default time zone.
            cal.setTimeInMillis(beginTime * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String dateStr = sdf.format(cal.getTime());
            dateText.setText(dateStr);
        }
        ImageLoader.load(listUserPic, item.getPic());
        mainLayout.addView(lay);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mv_follow_small_head_pic:
                FragmentNavigator.openAnchorInfo(follow.getUid(), 0);
                break;
            case R.id.mv_follow_right:
                // Type 0 logs an event and opens the account's info page, and the break leaves the
                // whole switch. Any other number plays the singer whose id is rid parsed as a
                // long. An empty type does nothing.
                if(!TextUtils.isEmpty(follow.getType())){
                    if(Integer.parseInt(follow.getType()) == 0) {
                        StatisticsUtils.onEvent("mv_data_click");
                        FragmentNavigator.openAnchorInfo(follow.getUid(), 0);
                        break;
                    }
                    Singer singer = new Singer();
                    singer.setId(Long.parseLong(follow.getRid()));
                    FragmentNavigator.playSinger(singer, true);
                }
                break;
            case R.id.mv_follow_more:
                StatisticsUtils.onEvent("mv_followmore_click");
                // Opens the follow-more screen with the account's uid, MV count and nickname.
                FragmentNavigator.openMvFollowMore(follow.getUid(),follow.getMvcount(),follow.getNickname());
                break;
            default:
                break;

        }
    }
}
