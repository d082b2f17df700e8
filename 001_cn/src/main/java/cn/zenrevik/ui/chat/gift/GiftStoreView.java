/*
 * Shows the user's bag gifts in a grid placed inside a container owned by the gift panel. The
 * constructor inflates either a fullscreen or a normal layout, once. show makes the container
 * visible, recolours it if the fullscreen state changed, and displays the cached bag list from
 * RoomManager; if there is none, it shows a loading text and requests the list. The panel later
 * feeds the loaded list into showGifts, and hide reports whether it actually hid anything.
 */
package cn.zenrevik.ui.chat.gift;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.room.adapter.GiftPageAdapter;

import java.util.ArrayList;

public class GiftStoreView {
    private final Context context;
    private final FrameLayout container;
    private TextView loadingText;
    private TextView noneText;
    private GridView gridView;
    private GiftPageAdapter adapter;
    private final Resources resources;
    private FrameLayout storeRoot;
    /**
     * The fullscreen state the background was last coloured for. It starts false, so a first show
     * in normal mode keeps the layout's own background.
     */
    private boolean darkMode;

    public GiftStoreView(Context context, FrameLayout layout) {
        this.context = context;
        this.resources = MainActivity.getInstance().getResources();
        this.container = layout;
        inflateStore(layout);
    }

    private void inflateStore(FrameLayout layout) {
        View view;
        if (layout != null) {
            // The layout is chosen once, at construction; only the background colour follows later
            // fullscreen changes.
            if (ScreenUtils.isFullScreen()) {
                view = View.inflate(this.context, R.layout.gift_store_page_full, null);
            } else {
                view = View.inflate(this.context, R.layout.gift_store_page, null);
            }
            layout.addView(view);
            this.storeRoot = (FrameLayout) view.findViewById(R.id.gift_store_fl_bg);
            this.noneText = (TextView) view.findViewById(R.id.gift_store_none);
            this.loadingText = (TextView) view.findViewById(R.id.gift_store_loading);
            this.gridView = (GridView) view.findViewById(R.id.gift_store_grid);
            this.gridView.setOnItemClickListener(this.gridItemListener);
        }
    }

    public void show() {
        // Theme and visibility change only while the container is hidden, but the gift list is
        // reloaded on every call.
        if (this.container != null && !this.container.isShown()) {
            applyTheme();
            this.container.setVisibility(View.VISIBLE);
        }
        loadGifts();
    }

    private void applyTheme() {
        if (this.storeRoot != null && this.darkMode != ScreenUtils.isFullScreen()) {
            if (ScreenUtils.isFullScreen()) {
                this.storeRoot.setBackgroundColor(this.resources.getColor(R.color.rgbf029282e));
            } else {
                this.storeRoot.setBackgroundColor(this.resources.getColor(R.color.kw_common_cl_white));
            }
            this.darkMode = ScreenUtils.isFullScreen();
        }
    }

    public boolean hide() {
        // Returns false when there is no container or it is not shown, so the caller can tell
        // whether a visible store was really hidden.
        if (this.container == null || !this.container.isShown()) {
            return false;
        }
        this.container.setVisibility(View.GONE);
        return true;
    }

    private void loadGifts() {
        ArrayList<GifInfo> gifs = RoomManager.getInstance().getBagGifs();
        // null means "not loaded yet". An empty list counts as loaded and shows the empty text.
        if (gifs == null) {
            showLoading();
        } else {
            showGifts(gifs);
        }
    }

    private void showLoading() {
        this.loadingText.setVisibility(View.VISIBLE);
        this.noneText.setVisibility(View.GONE);
        LoginInfo self = LoginManager.getUserMgr().getCurrentUser();
        if (self != null) {
            // Without a current user nothing is requested, and the loading text stays.
            LoginManager.getRoomMgr().loadBagGifts(self.getId(), self.getSid());
        }
    }

    public void showGifts(ArrayList<GifInfo> gifs) {
        if (gifs != null && gifs.size() > 0) {
            this.loadingText.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
            // The adapter is built from the first non-empty list only. Later lists are not passed
            // to it here; only notifyDataSetChanged is called.
            if (this.adapter == null) {
                this.adapter = new GiftPageAdapter(this.context, gifs);
            }
            this.gridView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.loadingText.setVisibility(View.GONE);
        this.gridView.setVisibility(View.GONE);
        this.noneText.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (GiftStoreView.this.adapter != null) {
                // Click handling is delegated to the adapter, once it exists.
                GiftStoreView.this.adapter.onItemClick(parent, v, position, id);
            }
        }
    };
}
