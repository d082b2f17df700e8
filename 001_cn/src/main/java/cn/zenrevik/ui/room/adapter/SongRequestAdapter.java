/*
 * Lists queued Song entries as request rows with "song-singer", the singer and a status icon.
 * Index "1" shows one icon; otherwise row 1 shows the other. The constructor takes no list, so
 * rows carry no data until setSongs supplies one, and the count stays zero before that. Tapping a
 * row's button finds its position through the parent's holder tag. For a non-empty name and a
 * logged-in user it opens a dialog whose send button checks the coin balance against 1500 before
 * calling requestSong.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;

public class SongRequestAdapter extends BaseAdapter {

    ArrayList<Song> songs = null;
    Context context = null;
    private LayoutInflater inflater;

    public SongRequestAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No getItemViewType override appears here, so BaseAdapter's default type 0 applies to every
     * row and only one recycle pool is used.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Stores the caller's list by reference and does not notify; the list needs
     * notifyDataSetChanged to redraw.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null; negative ones still throw.
        return songs == null ? null : position < songs.size() ? songs.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSongView(position, convertView, parent);
    }


    private View getSongView(int position, View convertView, ViewGroup parent) {
        View view;
        RequestHolder holder;
        if (convertView == null) {
            holder = new RequestHolder();
            // Full-screen state is checked only when a row is inflated, so a recycled row keeps
            // its earlier layout.
            if (ScreenUtils.isFullScreen()) {// 全屏显示UI
                view = inflater.inflate(R.layout.select_song_list_request_item_fullscreen,
                        null);
            } else
                view = inflater.inflate(R.layout.select_song_list_request_item, null);
            holder.songNameView = (TextView) view.findViewById(R.id.song_name);
            holder.singerNameView = (TextView) view.findViewById(R.id.singger_name);
            holder.requestButton = (TextView) view.findViewById(R.id.select_song_btn_item);
            holder.singingIcon = (ImageView) view.findViewById(R.id.iv_sheet_song_singing);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RequestHolder) view.getTag();
        }
        // The shared listener recovers the item from this position, so it is refreshed on every
        // bind of a recycled row.
        holder.position = position;
        Song song = songs.get(position);
        holder.requestButton.setOnClickListener(requestClickListener);

        String name = song.songName + "";
        if (!TextUtils.isEmpty(song.singerName)) {
            name += "-" + song.singerName;
        }
        holder.songNameView.setText(name);
        holder.singerNameView.setText(TextUtils.isEmpty(song.singerName) ? "未知"
                : song.singerName);
        // Example: row 0 with index "1" shows the first icon, row 1 with index "2" shows the
        // second, and row 2 hides the icon. Row 1 with index "1" takes the first branch.
        // Visibility is set in every branch because recycled rows may still show an icon from an
        // earlier bind.
        String ret = song.index;
        if (!TextUtils.isEmpty(ret) && StringUtils.isEqual("1", ret)) {//正在演唱
            holder.singingIcon.setImageResource(R.drawable.kwjx_sheet_song_singing);
            holder.singingIcon.setVisibility(View.VISIBLE);
        } else if (position == 1) {//等待演唱
            holder.singingIcon.setImageResource(R.drawable.kwjx_sheet_song_singing_no);
            holder.singingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.singingIcon.setVisibility(View.GONE);
        }
        return view;
    }

    View.OnClickListener requestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button must be a direct child of the row root, since the holder comes from the
            // parent's tag.
            ViewGroup vg = (ViewGroup) v.getParent();
            RequestHolder hd = (RequestHolder) vg.getTag();
            if (TextUtils.isEmpty(((Song) getItem(hd.position)).songName)) {
                ToastUtils.show("请输入歌曲名");
            } else {
                Song song = (Song) getItem(hd.position);
                showRequestDialog(song);
            }
        }
    };

    public void showLoginPrompt() {
        LiveDialogs.showMainRootHint();
    }

    private boolean checkLogin() {
        if (!LoginManager.getLoginMgr().isLogin()) {
            showLoginPrompt();
            return false;
        }
        return true;
    }

    /**
     * Replaced by every showRequestDialog call; the button listeners read this field at click
     * time.
     */
    CommonDialog dialog = null;

    void showRequestDialog(final Song song) {
        if (song == null)
            return;
        if (!checkLogin())
            return;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.select_song_dialog_alert, null);
        TextView nameView = (TextView) dialogView.findViewById(R.id.song_name);

        nameView.setText(song.songName);

        dialog = new CommonDialog(context, -1);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.select_song_sendbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CommonUiUtils.hideSoftInput(dialogView);
                // Dismissed before any checks, so a refused request closes the dialog and only a
                // toast remains.
                dialog.dismiss();

                //点击了点歌
                EditText et = (EditText) dialog.findViewById(R.id.et_recommend_content);
                String phone = et.getText().toString() + "";
                et.setText("");

                LoginInfo info = LoginManager.getLoginMgr().getLoginInfo();
                int coin = 0;
                // Null login info, a null coin or non-numeric text throw and end in the error
                // toast. After parsing, "1499" is refused and "1500" is sent.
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

                LoginManager.getRoomMgr().requestSong(song.songName, song.singerName, phone);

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
        TextView songNameView;
        TextView singerNameView;
        TextView requestButton;
        ImageView singingIcon;
    }


}
