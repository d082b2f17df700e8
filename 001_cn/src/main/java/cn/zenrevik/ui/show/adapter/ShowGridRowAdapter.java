/*
 * Lists singers two per row. Each row is a NoScrollGridView backed by its own GridItemAdapter, and
 * all of them read the same BaseRequest. getCount turns the singer count into a row count, and
 * getView hands each row its page index. A cell click flows through itemClickListener to
 * onSingerClick, which checks the network and may ask for confirmation before openSinger starts
 * playback.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.loader.BaseRequest;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.view.NoScrollGridView;

import java.util.ArrayList;

public class ShowGridRowAdapter extends BaseAdapter {
    private String channelType;
    BaseRequest dataSource;
    ImageLoader imageLoader;

    public ShowGridRowAdapter(ImageLoader il) {
        this.imageLoader = il;
    }

    public void setDataSource(BaseRequest dataSource) {
        this.dataSource = dataSource;
    }

    public int getCount() {
        if (dataSource != null) {
            ArrayList<Singer> list = dataSource.getSingers();
            if (list == null || list.size() == 0) {
                return 0;
            }
            int size = 0;
            // The row count is the singer count divided by two, rounded up: 5 singers give 3 rows,
            // and the last row holds one visible cell. A null data source, a null list or an empty
            // list gives 0.
            if (list.size() % 2 == 0) {
                size = list.size() / 2;
            } else {
                size = list.size() / 2 + 1;
            }
            return size;
        }
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    private void showDialog(int message) {
        new CommonDialog(MainActivity.getInstance(), -1);
    }

    public void onSingerClick(Singer singer, int type) {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            showDialog(R.string.alert_no_network);
        } else if (singer != null) {
            String content = null;
            // On a mobile network the user must confirm the data-charge warning before openSinger
            // runs. On any other connected network, playback opens at once.
            if (NetworkStateUtil.isMobileNetwork()) {
                content = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
            }
            if (content != null) {
                final Singer mSinger = singer;
                final int mType = type;
                final CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
                dialog.setMessage(content);
                dialog.setPositiveButton(R.string.alert_continue, new View.OnClickListener() {

                    public void onClick(View v) {
                        openSinger(mSinger, mType);
                    }
                });
                dialog.setNegativeButton(R.string.alert_cancel, null);
                // Touching outside cannot dismiss the dialog, and only the positive button leads
                // to openSinger.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                openSinger(singer, type);
            }
        }
    }

    protected void openSinger(Singer singer, int type) {
        FragmentNavigator.playSinger(singer, true);
        // Stores AppInfo.getDeviceHash() under the "show_channel" key through ConfigManager before
        // the channel type is updated.
        ConfigManager.setValue("", "show_channel", AppInfo.getDeviceHash());
        onChannelChanged();
        // Types 1, 3 and 5 set channelType, and any other type leaves the previous value. The item
        // click listener always passes 1.
        if (type == 1) {
            this.channelType = "ALL_CLASSIFY";
        } else if (type == 3) {
            this.channelType = "MY_FOCUS";
        } else if (type == 5) {
            this.channelType = "PERSONL_CENTER";
        }
    }

    private void onChannelChanged() {
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            // A new row builds its own grid adapter from the current data source and page index. A
            // recycled row keeps its adapter and data source, and only gets the new page index
            // plus a refresh.
            convertView = View.inflate(parent.getContext(), R.layout.show_lib_list_item_grid, null);
            NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.recommend_list_gridview);
            // Two columns match the two cells that GridItemAdapter always reports.
            gridView.setNumColumns(2);
            gridView.setHorizontalSpacing(16);
            GridItemAdapter gridItemAdapter = new GridItemAdapter(this.imageLoader);
            gridItemAdapter.setDataSource(this.dataSource);
            gridView.setOnItemClickListener(itemClickListener);
            gridItemAdapter.setPageIndex(position);
            gridView.setAdapter(gridItemAdapter);
            holder = new RowHolder();
            holder.gridView = gridView;
            holder.adapter = gridItemAdapter;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
            holder.adapter.setPageIndex(position);
            holder.adapter.notifyDataSetChanged();
        }
        return convertView;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell's tag holds the GridHolder set by GridItemAdapter, whose singer field is
            // the one last bound. A missing view or a missing tag is ignored.
            if (view != null) {
                GridItemAdapter.GridHolder gholder = (GridItemAdapter.GridHolder) view.getTag();
                if (gholder != null) {
                    onSingerClick(gholder.singer, 1);
                }
            }
        }

    };

    static class RowHolder {
        NoScrollGridView gridView;
        GridItemAdapter adapter;

        RowHolder() {
        }
    }
}
