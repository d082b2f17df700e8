/*
 * Shows a full-width popup grid of stickers that the sticker manager loads, with one column per
 * sticker so the grid forms a single horizontal row. The constructor inflates the layout, builds
 * the adapter and starts the asynchronous load. The loaded stickers are added on the main thread
 * and the grid is resized to fit them. While the popup is showing, it listens for sticker download
 * events and redraws the grid on each one. showAtLocation attaches that listener and dismiss
 * detaches it, so the two calls must stay paired.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.StickerListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.HallListener;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.adapter.Item.StickerListAdapter;

import java.util.List;

/**
 * 贴纸选择框
 */
public class StickerSelectPopup extends PopupWindow {

    private GridView stickerGrid;
    private SingleTypeAdapter stickerAdapter;
    private Context context;

    /**
     * Active only between showAtLocation and dismiss. Completion and update first write the new
     * sticker back into the sticker manager and then redraw, so item views read the stored state.
     */
    StickerListener stickerListener = new StickerListener() {
        @Override
        public void onStickerDownloaded(StickerBean sticker) {
            LoginManager.getStickerMgr().updateSticker(sticker);
            stickerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStickerUpdated(StickerBean sticker) {
            LoginManager.getStickerMgr().updateSticker(sticker);
            stickerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStickerProgress(StickerBean sticker, int progress) {
            // Progress and failure only redraw; they do not replace anything in the sticker
            // manager.
            stickerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStickerFailed(int error, String errmsg) {
            stickerAdapter.notifyDataSetChanged();
        }
    };

    public StickerSelectPopup(Context context) {
        this.context = context;

        // Inflated without a parent, because the PopupWindow takes this view as its content view.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_sticker_select, null);

        setContentView(view);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setWidth(width);
        setHeight(height);
        setAnimationStyle(R.style.RecodePopupAnimation);
        setFocusable(true);
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        setOutsideTouchable(true);
        // Set the Popup background color and transparency
        setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.rgbf029282e)));
        // Must run before loadStickers, because the load callback adds to stickerAdapter and
        // resizes stickerGrid.
        initGridView(view);
        loadStickers();
    }

    private void initGridView(View view) {
        stickerGrid = (GridView) view.findViewById(R.id.sticker_gv);
        stickerAdapter = new SingleTypeAdapter();
        stickerGrid.setAdapter(stickerAdapter);
    }

    private void loadStickers() {
        LoginManager.getStickerMgr().loadStickers(new HallListener<List<StickerBean>>() {
            @Override
            public void onHttpResult(final HttpResultData<List<StickerBean>> data) {
                // The grid changes only for code 1 with a non-empty list. Any other code, or an
                // empty list, leaves the grid as it was and shows no message.
                if (data.code == 1) {
                    final List<StickerBean> stickers = data.data;
                    if (CollectionUtil.isNotEmpty(stickers)) {
                        // The HTTP result is posted to the main thread before the adapter and the
                        // grid layout are touched.
                        ObserverManager.runOnMain(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                // Each sticker is wrapped in its own item and appended after
                                // whatever the adapter already holds.
                                for (StickerBean sticker : stickers) {
                                    StickerListAdapter adapter = new StickerListAdapter(sticker, context);
                                    stickerAdapter.add(adapter);
                                }
                                // The grid is resized before the notify, so the redraw already
                                // uses the new column count.
                                updateGridLayout();
                                stickerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    private void updateGridLayout() {
        if (stickerGrid != null) {
            // The width is the item count times 80dp. For example, 5 stickers give a grid 400dp
            // wide and 120dp tall. With NO_STRETCH and five 80dp columns, all items sit in one
            // row.
            int width = stickerAdapter.getCount() * DimenUtils.dip2px(80.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DimenUtils.dip2px(120.0f));
            stickerGrid.setLayoutParams(params);
            stickerGrid.setColumnWidth(DimenUtils.dip2px(80.0f));
            stickerGrid.setStretchMode(GridView.NO_STRETCH);
            stickerGrid.setNumColumns(stickerAdapter.getCount());
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
            // When the adapter holds more than one item and no sticker is selected yet, the item
            // at position 1 (the second) is given to the record manager as the default sticker.
            // Position 0 is never picked here.
            if (stickerAdapter.getCount() > 1 && LoginManager.getStickerMgr().getSelectedSticker() == null) {
                LoginManager.getRecordMgr().setSticker((StickerBean) stickerAdapter.getItem(1));
            }
        }
        // Attached on every show. dismiss detaches this same listener instance.
        ObserverManager.attachObserver(ObserverType.OBSERVER_STICKERDOWN, stickerListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ObserverManager.detachObserver(ObserverType.OBSERVER_STICKERDOWN, stickerListener);
    }
}
