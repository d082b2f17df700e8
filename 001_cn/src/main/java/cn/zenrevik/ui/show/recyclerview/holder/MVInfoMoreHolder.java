/*
 * Binds one MvInfo as a row in an MV list. The row shows a marker for the item whose id equals its
 * tenpMvid, play and praise counts, the name, the fname with a fixed prefix, a date from getT, and
 * the cover. The marker state lives on the item object itself: bindData changes tenpMvid after
 * showing the marker, so a later bind of the same item hides it.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MVInfoMoreHolder extends KWRecyclerBaseViewHolder<MvInfo>{
    private Context context;
    private SimpleDraweeView listUserPic;
    private TextView songName;
    private TextView singerName;
    private TextView dateText;
    private TextView playCount;
    private TextView likeCount;
    private View logLayout;

    public MVInfoMoreHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.layout_mv_info_list_item);
        context = context0;
        listUserPic = (SimpleDraweeView)getCachedView(R.id.mv_list_user);
        songName = (TextView)getCachedView(R.id.mv_day_song);
        singerName = (TextView) getCachedView(R.id.mv_day_sing);
        dateText = (TextView)getCachedView(R.id.mv_day_time);

        playCount = (TextView)getCachedView(R.id.mv_play_count);
        likeCount = (TextView)getCachedView(R.id.mv_live_zan);
        logLayout = getCachedView(R.id.mv_list_user_log_lay);
    }

    @Override
    public void bindData(MvInfo item) {
        try {
                 // equals is called on getTenpMvid(), so a null value throws into the catch and
                 // none of the row is bound.
                 if(item.getTenpMvid().equals(item.getId())){  //如果是当前id，显示标识
                    logLayout.setVisibility(View.VISIBLE);
                     item.setTenpMvid("0");     //处理完后，变0 防止下次刷新时重复显示
                 }else{
                    logLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getPlayCnt())) {
                    playCount.setText(item.getPlayCnt());
                }

                if (!TextUtils.isEmpty(item.getPraiseCount())) {
                    likeCount.setText(item.getPraiseCount());
                }

                if (!TextUtils.isEmpty(item.getMVName())) {
                    String songNameStr = StringUtils.toDisplayText(item.getMVName());
                    songName.setText(songNameStr);
                }

                if (!TextUtils.isEmpty(item.getFname())) {
                    String singerNameStr = StringUtils.toDisplayText(item.getFname());
                    // The fname is shown after a fixed label, passed through
                    // StringUtils.toDisplayText first.
                    singerName.setText("导演:"+singerNameStr);
                }

                if (!TextUtils.isEmpty(item.getT())) {
                    long beginTime = Long.parseLong(item.getT());
                    GregorianCalendar cal = new GregorianCalendar();
                    // getT is in seconds, and multiplying by 1000L gives milliseconds as a long,
                    // e.g. 1600000000 becomes 1600000000000. A non-numeric value throws here and
                    // skips the cover load that follows.
                    cal.setTimeInMillis(beginTime * 1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    String dateStr = sdf.format(cal.getTime());
                    dateText.setText(dateStr);
                }

                // The cover loads last, so any exception earlier in the bind leaves it unloaded.
                ImageLoader.load(listUserPic, item.getPicPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
