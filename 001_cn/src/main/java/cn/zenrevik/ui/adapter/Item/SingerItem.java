/*
 * Renders one audio-room singer entry: getView inflates the layout and a ViewHolder when
 * convertView is null, otherwise reuses its tag, then sets the click to play the singer and fills
 * avatar, topic, nickname and online count. The avatar URL prefers the art picture with ".jpg"
 * replaced by "xxl.jpg", then the logo, then the picture. Every instance reports view type 18.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

public class SingerItem implements ItemAdapter {

    // 当前类名
    private String className = this.getClass().getName();

    private Context context;
    private LayoutInflater inflater;
    private Singer singer;

    @Override
    public Object getItem(int position) {
        return getSinger(position);
    }

    /**
     * 生成
     */
    public SingerItem(Singer audio, Context context) {
        this.singer = audio;
        this.context = context;

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Position is ignored; each item holds one singer.
     */
    public Singer getSinger(int position) {
        return singer;
    }

    @Override
    public int getItemViewType(int position) {
        return 18;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 没有convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kwjx_audio_live_item, null);
            holder = new ViewHolder();

            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.head_img);
            holder.topicView = (TextView) convertView.findViewById(R.id.topic_txt);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_txt);
            holder.numView = (TextView) convertView.findViewById(R.id.num_txt);
            convertView.setTag(holder);
        }else{
            // The tag is cast unchecked, so convertView must come from this method; ListView
            // passes back only views recycled under the same view type, here 18.
            holder = (ViewHolder) convertView.getTag();
        }
        // A fresh listener on every bind makes a reused row open the singer it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.playSinger(singer,true);
            }
        });

        // 头像
        String artPic = singer.getArtPic();
        String url="";
        if (TextUtils.isEmpty(artPic)) {
            url=singer.getLogo();
            if (TextUtils.isEmpty(url)) {
                url=singer.getPic();
                if (TextUtils.isEmpty(url)) {
                    // A null or empty picture ends as ""; unlike the grid tile, the poster is not
                    // tried.
                    url="";
                }
            }
        } else {
            url=artPic.replace(".jpg", "xxl.jpg");
        }

        ImageLoader.loadWithPlaceholder(holder.avatarView, url, R.drawable.show_lib_default);
        // 话题
        holder.topicView.setText(singer.getAudiotopic());
        // 昵称
        holder.nicknameView.setText(singer.getName());
        // 人数
        holder.numView.setText(singer.getOnlineCnt());

        return convertView;
    }

    class ViewHolder{
        SimpleDraweeView avatarView;
        TextView topicView;
        TextView nicknameView;
        TextView numView;
    }

}
