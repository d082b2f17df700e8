/*
 * Binds one MV comment row: the commenter's nickname and the comment body, both through
 * StringUtils.toDisplayText, a time of day, and the commenter's avatar. The view ids are shared
 * with the MV list row layout (song, singer, time), but here they hold nickname, content and time.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MVInfoComment;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MVLiveCommentHolder extends KWRecyclerBaseViewHolder<MVInfoComment> {

    private Context context;
    private SimpleDraweeView listUserPic;
    private TextView nicknameText;
    private TextView contentText;
    private TextView timeText;

    public MVLiveCommentHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.layout_mv_comment_item);
        context = context0;
        listUserPic = (SimpleDraweeView)getCachedView(R.id.mv_list_user);
        nicknameText = (TextView)getCachedView(R.id.mv_day_song);
        contentText = (TextView) getCachedView(R.id.mv_day_sing);
        timeText = (TextView)getCachedView(R.id.mv_day_time);
    }

    @Override
    public void bindData(MVInfoComment comment) {
        try {
            if (!TextUtils.isEmpty(comment.getFnickname())) {
                String songNameStr = StringUtils.toDisplayText(comment.getFnickname());
                nicknameText.setText(songNameStr);
            }

            if (!TextUtils.isEmpty(comment.getContent())) {
                String singerNameStr = StringUtils.toDisplayText(comment.getContent());
                contentText.setText(singerNameStr);
            }

            // updateTime is in seconds and is scaled by 1000L into milliseconds. Only 24-hour
            // HH:mm in the default time zone is shown, so the date part is dropped.
            if (!TextUtils.isEmpty(comment.getUpdateTime())) {
                long beginTime = Long.parseLong(comment.getUpdateTime());
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(beginTime * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String dateStr = sdf.format(cal.getTime());
                timeText.setText(dateStr);
            }

            // The avatar load runs last, so a failed time parse above leaves it unloaded.
            ImageLoader.load(listUserPic, comment.getFuserpic());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
