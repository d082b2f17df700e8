/*
 * Shows a slide-in side panel that lists other singers' rooms. A room observer is registered at
 * construction. Each time the menu is shown the list is requested, but only until the first
 * successful non-empty result fills the adapter and sets loaded; later requests and results are
 * ignored. Tapping a row needs a one-second debounce gap, a logged-in user, an idle hide animation
 * and a visible list. It then either reports that the user is already in that room, or announces a
 * singer change and closes the menu. release hides the menu and removes the observer.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.listener.room.RoomObserver;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OtherSingerPanel extends SlideMenuController {
    /**
     * Set when the first non-empty list arrives and never cleared here, so the list loads at most
     * once per panel.
     */
    private boolean loaded;
    private ListView singerList;
    private SingerListAdapter adapter;
    private View backgroundView;

    /**
     * Failures and empty results are dropped here; only a successful non-empty list reaches
     * showSingers.
     */
    private RoomObserver singerObserver = new RoomObserver() {

        @Override
        public void onRoomSingers(LiveConstants.LoadResult result, ArrayList<Singer> data) {
            if (result == LiveConstants.LoadResult.SUCCESS && data != null && data.size() > 0) {
                showSingers(data);
            }
        }
    };

    public OtherSingerPanel(Context context, View anchorView) {
        // The parent wraps anchorView in its gesture root view before the singer views are looked
        // up in it.
        super(context, anchorView, true);
        initSingerViews(anchorView);
        // The observer stays registered until unregisterObserver or release is called.
        ObserverManager.addObserver(ObserverType.OBSERVER_ROOM, singerObserver);
    }

    public void unregisterObserver() {
        ObserverManager.removeObserver(ObserverType.OBSERVER_ROOM, singerObserver);
    }

    public void release() {
        hideMenu();
        unregisterObserver();
    }

    @Override
    protected void onMenuShow() {
        // The dimming background shows with the menu; tapping it closes the menu.
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        load();
    }

    @Override
    protected void onMenuHide() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    private void initSingerViews(View rootView) {
        rootView.findViewById(R.id.other_singer_fl).setVisibility(View.VISIBLE);
        backgroundView = rootView.findViewById(R.id.other_singer_bg);
        backgroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        singerList = (ListView) rootView.findViewById(R.id.other_singer_view_ll);
        if (adapter == null) {
            adapter = new SingerListAdapter();
        }
        singerList.setAdapter(adapter);
        // The list starts hidden and is handed to the base class as the menu view, so the slide-in
        // and slide-out animations control its visibility.
        singerList.setVisibility(View.GONE);
        setMenuView(singerList);
    }

    private boolean ensureLoggedIn() {
        // When logged out, the login hint is shown and false is returned.
        if (!LoginManager.getInstance().getLoginInfo().isLoggedIn()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    private void load() {
        requestSingerList();
    }

    private void requestSingerList() {
        if (!loaded) {
            // Sends the request with the audio media type and "40"; the result arrives
            // asynchronously through singerObserver.
            LoginManager.getInstance().requestList(MediaType.audio, "40");
        }
    }

    private void showSingers(ArrayList<Singer> data) {
        // The loaded check discards any later result, even a different list.
        if (!loaded && data != null && data.size() > 0) {
            loaded = true;
            if (adapter != null) {
                adapter.setSingers(data);
            }
        }
    }

    private class SingerListAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount works before data arrives; setSingers replaces the reference
         * and refreshes the list.
         */
        private List<Singer> singers = new ArrayList<Singer>();

        void setSingers(List<Singer> singers) {
            this.singers = singers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return singers.size();
        }

        @Override
        public Object getItem(int position) {
            return singers.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SingerViewHolder holder;
            if (convertView == null) {
                holder = new SingerViewHolder();
                convertView = View.inflate(MainActivity.getInstance(),
                        R.layout.kwjx_audio_room_menu_singer_item, null);
                holder.singerItem = convertView.findViewById(R.id.room_menu_singer_ll);
                holder.defaultTag = convertView.findViewById(R.id.def_tv);
                holder.singerAvatar = (SimpleDraweeView) convertView.findViewById(R.id.room_menu_singer_img);
                holder.singerName = (TextView) convertView.findViewById(R.id.room_menu_singer_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (SingerViewHolder) convertView.getTag();
            }
            // Only the first row shows the default tag; this is set on every bind because rows are
            // recycled.
            if (position == 0) {
                holder.defaultTag.setVisibility(View.VISIBLE);
            } else {
                holder.defaultTag.setVisibility(View.GONE);
            }
            if (singers != null && singers.get(position) != null) {
                Singer s = singers.get(position);
                String picUrl = s.getArtPic();
                // Falls back to the logo when the art picture URL is empty.
                if (!StringUtils.isNotEmpty(picUrl)) {
                    picUrl = s.getLogo();
                }
                ImageLoader.loadWithPlaceholder(holder.singerAvatar, picUrl, R.drawable.show_lib_default);
                try {
                    // Names are URL-decoded as UTF-8; if the encoding is reported unsupported, the
                    // row keeps its previous text.
                    holder.singerName.setText(URLDecoder.decode(s.getName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The listener captures position and rereads the list when clicked, so it acts on
                // whatever list is current then.
                holder.singerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (singers != null && isActionAllowed()) {
                            final Singer singer = singers.get(position);
                            if (singer != null) {
                                RoomInfo roomInfo = LoginManager.getInstance().getRoomInfo();
                                // Compares the current room id with the singer's numeric id as
                                // text; e.g. room "1234" and singer id 1234 match, so a toast
                                // appears and the menu stays open.
                                if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId())
                                        && roomInfo.getRoomId().equals(String.valueOf(singer.getId()))) {
                                    ToastUtils.show("已经在当前直播间");
                                    return;
                                } else {
                                    RoomNotifier.notifySingerChanged(singer);
                                }
                            }
                            // Reached after a singer change, and also when the entry at position
                            // is null.
                            hideMenu();
                        }
                    }
                });
            }
            return convertView;
        }

        class SingerViewHolder {
            View singerItem;
            TextView singerName;
            SimpleDraweeView singerAvatar;
            View defaultTag;
        }
    }

    private boolean isActionAllowed() {
        // The checks run in order: inside the 1000 ms debounce window nothing else is checked.
        // Otherwise a logged-out user gets the hint, and the hide animation must exist and be idle
        // and the list must be on screen.
        return !CommonUiUtils.isDebounced(1000) && ensureLoggedIn() && hideAnimationListener != null
                && hideAnimationListener.isAnimating() == false && singerList.isShown();
    }

}
