/*
 * Shows a song list in one of two modes chosen with setMode. Select rows show the requester,
 * "song-singer", an HH:mm time and a status; request rows show "name-artist" with a request
 * button. getItemViewType returns the mode, so the two row layouts are recycled separately. In
 * request mode items may be Song or Music, and the shared click listener picks the matching
 * showRequestDialog overload. Each overload checks login, and its send button checks the coin
 * balance against 1500 before calling requestSong or requestMusic. Full-screen or normal layouts
 * are chosen only when a row is inflated.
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
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelectSongAdapter extends BaseAdapter {
    /**
     * Raw list: select mode casts every item to Song, while request mode accepts Song or Music and
     * leaves rows of any other type unbound.
     */
    ArrayList songs = null;
    Context context = null;
    /**
     * Doubles as the view type, so it must stay 0 or 1 to fit getViewTypeCount; setMode does not
     * check the value.
     */
    private int mode = TYPE_REQUEST; //这个适配器有两种类型,一种是点歌类型,一种是麦嘉选歌类型
    public static final int TYPE_SELECT = 0;//麦嘉选歌
    public static final int TYPE_REQUEST = 1;//点歌
    private LayoutInflater inflater;

    public SelectSongAdapter(ArrayList songs, Context context) {
        this.songs = songs;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Changing the mode does not redraw; the list needs notifyDataSetChanged to rebuild its rows
     * in the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Every row shares one type. After a mode switch, rows built for the old layout are therefore
     * kept out of the new mode's binding, which would otherwise cast the wrong holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    /**
     * Takes the caller's list by reference and does not notify observers.
     */
    public void setSongs(ArrayList songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null; negative ones still throw.
        return songs == null ? null : position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mode == TYPE_SELECT)
            return getSelectView(position, convertView, parent);
        else
            return getRequestView(position, convertView, parent);
    }

    private View getSelectView(int position, View convertView, ViewGroup parent) {
        View v = null;
        SelectHolder holder = null;


        // Full-screen state is read only here, so a recycled row keeps the layout it was inflated
        // with even if the screen mode changes later.
        if (convertView == null) {
            if (ScreenUtils.isFullScreen())
                v = inflater.inflate(R.layout.select_song_list_select_item_fullscreen, null);
            else
                v = inflater.inflate(R.layout.select_song_list_select_item, null);
            holder = new SelectHolder();
            holder.fansNameView = (TextView) v.findViewById(R.id.fans_name);
            holder.songNameView = (TextView) v.findViewById(R.id.song_name);
            holder.statusView = (TextView) v.findViewById(R.id.song_stutas);
            holder.timeView = (TextView) v.findViewById(R.id.time);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (SelectHolder) v.getTag();
        }
        Song song = (Song) songs.get(position);

        // Appending an empty string turns a null songName into the text "null" rather than
        // failing. Example: "Song" with singer "Singer" becomes "Song-Singer".
        String name = song.songName + "";
        if (!TextUtils.isEmpty(song.singerName)) {
            name += "-" + song.singerName;
        }

        holder.songNameView.setText(name);
        holder.fansNameView.setText(song.fansName);
        // tm is read as epoch milliseconds and formatted in the device's default time zone;
        // Locale.CHINA affects only locale-dependent text. Zero is treated as no time and shows
        // dashes.
        if (song.tm != 0) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("HH:mm", Locale.CHINA);
            holder.timeView.setText(format.format(new Date(song.tm)));
        } else
            holder.timeView.setText("--:--");

        //3：拒绝，2: 已同意  其他 未操作
        {
            // A null status compares false with both literals and falls through to the last label.
            if ("3".equals(song.status)) {
                holder.statusView.setText("已拒绝");
            } else if ("2".equals(song.status)) {
                holder.statusView.setText("已同意");
            } else
                holder.statusView.setText("未操作");
        }

        return v;
    }

    private View getRequestView(int position, View convertView, ViewGroup parent) {
        View v = null;
        RequestHolder holder = null;

        if (convertView == null) {
            holder = new RequestHolder();
            if (ScreenUtils.isFullScreen())
                v = inflater.inflate(R.layout.select_song_list_request_item_fullscreen, null);
            else
                v = inflater.inflate(R.layout.select_song_list_request_item, null);
            holder.songNameView = (TextView) v.findViewById(R.id.song_name);
            holder.singerNameView = (TextView) v.findViewById(R.id.singger_name);
            holder.requestButton = (TextView) v.findViewById(R.id.select_song_btn_item);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (RequestHolder) v.getTag();
        }

        // Saved on the holder so the shared click listener can map a tapped button back to its
        // item.
        holder.position = position;

        Object obj = songs.get(position);
        if (obj instanceof Song) {
            Song song = (Song) obj;
            // The same listener instance serves every row. It relies on the button being a direct
            // child of the row root that carries the holder tag.
            holder.requestButton.setOnClickListener(requestClickListener);
            String name = song.songName + "";
            if (!TextUtils.isEmpty(song.singerName)) {
                name += "-" + song.singerName;
            }
            holder.songNameView.setText(name);
            holder.singerNameView.setText(TextUtils.isEmpty(song.singerName) ? "未知" : song.singerName);

        } else if (obj instanceof Music) {
            Music music = (Music) obj;
            holder.requestButton.setOnClickListener(requestClickListener);
            String name = music.getName();
            if (!TextUtils.isEmpty(music.getArtist())) {
                name += "-" + music.getArtist();
            }
            holder.songNameView.setText(name);
            holder.singerNameView.setText(TextUtils.isEmpty(music.getArtist()) ? "未知" : music.getArtist());
        }
        return v;
    }


    View.OnClickListener requestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The mode is checked at click time, not bind time, so a button bound in request mode
            // does nothing once the mode has switched to select.
            if (getMode() == TYPE_SELECT)
                return;

            ViewGroup vg = (ViewGroup) v.getParent();
            RequestHolder hd = (RequestHolder) vg.getTag();
            // getItem returns null for out-of-range positions; null matches neither instanceof
            // test, so nothing happens.
            Object obj = getItem(hd.position);
            if (obj instanceof Song)
                showRequestDialog((Song) obj);
            else if (obj instanceof Music)
                showRequestDialog((Music) obj);
        }
    };

    private boolean checkLogin() {
        if (!LoginManager.getLoginMgr().isLogin()) {
            // 普通的提示
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    /**
     * Shared by both overloads. Each call replaces it with a new dialog, and the button listeners
     * read this field at click time.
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
                // Dismissed first, so a refused request closes the dialog and leaves only a toast.
                dialog.dismiss();

                //点击了点歌
                EditText et = (EditText) dialog.findViewById(R.id.et_recommend_content);
                String phone = et.getText().toString() + "";
                et.setText("");

                LoginInfo info = LoginManager.getLoginMgr().getLoginInfo();
                int coin = 0;
                // Null login info, a null coin or non-numeric text throw and end in the error
                // toast. Example: "1499" is refused, while "1500" is sent.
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

                // The Song path sends no id, unlike the Music overload below, which passes
                // music.getId() to requestMusic.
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

    /**
     * Same flow as the Song overload; only the shown name and the request call differ.
     */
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
                dialog.dismiss();
                //点击了点歌
                EditText et = (EditText) dialog.findViewById(R.id.et_recommend_content);
                String phone = et.getText().toString() + "";
                et.setText("");

                LoginInfo info = LoginManager.getLoginMgr().getLoginInfo();
                int coin = 0;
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
        TextView songNameView;
        TextView singerNameView;
        TextView requestButton;
    }

    static class SelectHolder {
        TextView songNameView;
        TextView fansNameView;
        TextView statusView;
        TextView timeView;
    }
}
