/*
 * Backs a gift-picking grid. Each cell shows a gift's icon, a name looked up by gid from the gift
 * manager, and the gift's count, and the cell whose gid matches the current selection is
 * highlighted. A click stores the tapped gift in selectedGift, broadcasts it through RoomNotifier
 * and redraws every cell so the highlight moves. Text colours follow the full-screen flag on every
 * bind, and the adapter keeps the caller's list rather than a copy.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.RoomNotifier;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class GiftPageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Public so callers can read or preset the selection; null means no cell is highlighted.
     */
    public GifInfo selectedGift = null;
    /**
     * Must not be null, because getCount and getItem read it without a guard.
     */
    ArrayList<GifInfo> gifts = null;
    private Context context;

    public GiftPageAdapter(Context context, ArrayList<GifInfo> gifts) {

        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftHolder holder;
        if (convertView == null) {
            holder = new GiftHolder();
            // The holder is built once per inflated cell and then reused through the view tag, so
            // later binds skip the findViewById lookups.
            convertView = View.inflate(context, R.layout.gift_page_item, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.gift_page_item_rl);
            holder.countView = (TextView) convertView.findViewById(R.id.gift_item_cion);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.mob_gift_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_item_name);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.gift_item_icon_select);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        // Recycled cells can arrive in any earlier state, so visibility, background and colours
        // are all set on every bind, not only when the cell is inflated.
        holder.iconView.setVisibility(View.VISIBLE);
        GifInfo gifInfo = (GifInfo) getItem(position);

        // Example: with a selected gift of gid 7, every cell whose gift has gid 7 gets the
        // highlight. The else branch clears the background on recycled cells that were highlighted
        // before.
        if (selectedGift != null && selectedGift.getGid() == gifInfo.getGid()) {
            holder.itemLayout.setBackgroundResource(R.drawable.gift_item_select_bg);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.kw_common_cl_black_alpha_0);
        }

        if (ScreenUtils.isFullScreen()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
            holder.countView.setTextColor(context.getResources().getColor(R.color.rgbbfbfbf));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.rgb404040));
            holder.countView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black_99));
        }

        int cnt = gifInfo.getCnt();
        holder.countView.setText(String.valueOf(cnt));

        // The shown name comes from the gift manager's catalogue by gid, not from this list's
        // entry. When the gid is unknown there, the placeholder text is shown instead.
        GifInfo gift = LoginManager.getGiftMgr().getGiftById(gifInfo.getGid());
        holder.nameView.setText((gift == null) ? "未知" : gift.getName());

        ImageLoader.load(holder.iconView, gifInfo.getIcon());

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // This runs only if the adapter is registered as the AdapterView's item click listener.
        // notifyDataSetChanged comes last so the redraw sees the new selection.
        selectedGift = (GifInfo) getItem(position);
        RoomNotifier.notifyGiftChanged(selectedGift);
        Logger.debug("show", "select " + selectedGift.getGid() + " name="
                + selectedGift.getName());
        notifyDataSetChanged();
    }

    class GiftHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView iconView;
        TextView nameView;
        TextView countView;
        ImageView selectedIcon;
    }
}
