/*
 * Adapter for the online-user row: each cell shows one avatar, loaded with the default user icon
 * as its placeholder. Views are recycled through a ViewHolder stored as the view's tag, and the
 * lifecycle hooks do nothing.
 */
package cn.zenrevik.ui.livebase.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter2.ClickThrottler;
import cn.zenrevik.ui.adapter2.MixedListAdapter;
import cn.zenrevik.ui.adapter2.SingleViewAdapter;
import cn.zenrevik.ui.online.OnlineExtra;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserListAdapter extends SingleViewAdapter<UserInfo> {

    static class ViewHolder {
        SimpleDraweeView icon;
    }

    /**
     * emptyhint is not forwarded; null is passed to the superclass in its place.
     */
    public UserListAdapter(Context context, UserInfo baseItem, String emptyhint, OnlineExtra extra, ClickThrottler clickThrottler,
                           MixedListAdapter mixedAdapter) {
        super(context, baseItem, null, extra, clickThrottler, mixedAdapter);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A fresh view is inflated and tagged with its holder only when there is no view to
        // recycle; a recycled view brings its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = getInflater().inflate(R.layout.list_view_room_user_list_item, null);
            holder.icon = (SimpleDraweeView) view.findViewById(R.id.user_icon_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The avatar comes from getItem(0), and a null item leaves the recycled image as it was.
        UserInfo userInfo = getItem(0);
        if (userInfo != null) {
            ImageLoader.loadWithPlaceholder(holder.icon, userInfo.getPic(), R.drawable.def_user_icon);
        }
        return view;
    }

    @Override
    public void onBind() {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onDetach() {

    }

}
