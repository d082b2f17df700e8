/*
 * Lists Music entries as request rows, each showing "name-artist", the artist and a request
 * button. Tapping the button finds the row's position through the holder tag on the button's
 * parent. An empty name is refused; otherwise a confirmation dialog opens, but only for a
 * logged-in user. The dialog's send button reads the text field, checks the stored coin balance
 * against 1500 and only then calls the room manager's requestMusic with the music id.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;

public class MusicRequestAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so clear() also empties the caller's list. Null is allowed
     * and reads as an empty list.
     */
    private ArrayList<Music> musics = null;
    private Context context = null;

    public MusicRequestAdapter(ArrayList<Music> musics, Context context) {
        this.musics = musics;
        this.context = context;
    }

    /**
     * Replaces the list without notifying observers; the list needs notifyDataSetChanged before it
     * shows the new data.
     */
    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    public void clear() {
        if (musics != null)
            musics.clear();
    }

    @Override
    public int getCount() {
        return musics != null ? musics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions still
        // throw from ArrayList.
        return musics == null ? null : position < musics.size() ? musics.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequestHolder holder;

        if (convertView == null) {
            holder = new RequestHolder();
            convertView = View.inflate(context, R.layout.select_song_list_request_item_fullscreen, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.song_name);
            holder.singerNameView = (TextView) convertView.findViewById(R.id.singger_name);
            holder.requestButton = (TextView) convertView
                    .findViewById(R.id.select_song_btn_item);
            convertView.setTag(holder);
        } else {
            holder = (RequestHolder) convertView.getTag();
        }

        // Stored on the holder so the click listener, which every row shares, can tell which row
        // was tapped.
        holder.position = position;
        Music music = musics.get(position);
        holder.requestButton.setOnClickListener(requestClickListener);
        String name = music.getName();
        // Example: name "Song" with artist "Artist" shows "Song-Artist". An empty artist leaves
        // just "Song", and the second line shows the placeholder.
        if (!TextUtils.isEmpty(music.getArtist())) {
            name += "-" + music.getArtist();
        }
        holder.nameView.setText(name);
        holder.singerNameView.setText(TextUtils.isEmpty(music.getArtist()) ? "未知" : music.getArtist());
        return convertView;
    }

    View.OnClickListener requestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button must be a direct child of the row root, because the holder is taken from
            // the tag of the button's parent. A nested button would get a null or wrong tag.
            ViewGroup vg = (ViewGroup) v.getParent();
            RequestHolder hd = (RequestHolder) vg.getTag();
            if (TextUtils.isEmpty(((Music) getItem(hd.position)).getName())) {
                ToastUtils.show("请输入歌曲名");
            } else {
                Music music = (Music) getItem(hd.position);
                showRequestDialog(music);
            }
        }
    };

    private boolean checkLogin() {
        if (!LoginManager.getLoginMgr().isLogin()) {// 普通的提示
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    /**
     * Holds the dialog most recently built by showRequestDialog; its button listeners read this
     * field at click time.
     */
    CommonDialog dialog = null;

    void showRequestDialog(final Music music) {
        if (music == null)
            return;
        if (!checkLogin())
            return;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.select_song_dialog_alert, null);
        TextView nameView = (TextView) dialogView.findViewById(R.id.song_name);

        nameView.setText(music.getName());

        dialog = new CommonDialog(context, -1);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.select_song_sendbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CommonUiUtils.hideSoftInput(dialogView);
                // Dismissed before any checks, so a refused request still closes the dialog and
                // only a toast remains.
                dialog.dismiss();
                //点击了点歌
                EditText et = (EditText) dialog.findViewById(R.id.et_recommend_content);
                String phone = et.getText().toString() + "";
                et.setText("");

                LoginInfo info = LoginManager.getLoginMgr().getLoginInfo();
                int coin = 0;
                // A null login info, a null coin string or non-numeric text all throw here and end
                // in the error toast. Example: "1499" is refused below, while "1500" goes through.
                try {
                    String s = info.getCoin();
                    coin = Integer.valueOf(s);
                } catch (Throwable e) {
                    ToastUtils.show("系统错误，请稍后再试!");
                    return;
                }
                if (coin < 1500) {
                    ToastUtils.show("你的星币不够了，快点去充值吧！");
                    return;
                }

                LoginManager.getRoomMgr().requestMusic(music.getName(), music.getArtist(), phone, music.getId());
                ToastUtils.show("正在请求，请稍等..");

            }
        });
        dialogView.findViewById(R.id.select_song_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    static class RequestHolder {
        int position;
        TextView nameView;
        TextView singerNameView;
        TextView requestButton;
    }
}
