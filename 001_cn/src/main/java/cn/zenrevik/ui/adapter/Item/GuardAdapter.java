/*
 * Builds a grid cell for one guard (DefendInfo), showing its picture, its URL-decoded nickname and
 * a guard icon picked from the sguardid and guardId values. The layout variant depends on whether
 * the screen is full-screen when the cell is inflated. The adapter wraps a single guard, so every
 * position returns the same item.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageManager;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class GuardAdapter implements ItemAdapter {
    private DefendInfo guard;
    private LayoutInflater inflater;
    private Context context;
    private DisplayOptions displayOptions;
    private ImageManager imageLoader;
    private int itemWidth, itemHeight;

    private String logTag = this.getClass().getName();

    private GuardCallback callback;

    private String cachedName;


    public Object getItem(int position) {
        return getGuard(position);
    }

    /**
     * The position is ignored.
     */
    public DefendInfo getGuard(int position) {
        return guard;
    }


    public GuardAdapter(DefendInfo guard, Context context, ImageManager imageLoader, GuardCallback callback) {
        this.guard = guard;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // Each side is half the screen width after 28dp of spacing, and the cell is square. On a
        // 1080px screen at density 3, this gives (1080 - 84) / 2 = 498px.
        itemWidth = (ScreenUtils.screenWidth - DimenUtils.dpToPx(28f)) / 2;
        itemHeight = itemWidth;
        // Display options hold a placeholder image, the cell size, caching and center-crop
        // scaling.
        displayOptions = DisplayOptions.createWithPlaceholder(R.drawable.show_lib_default);
        displayOptions.width = itemWidth;
        displayOptions.height = itemHeight;
        displayOptions.cacheEnabled = true;
        this.callback = callback;
        displayOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
    }

    public class GuardHolder {
        TextView nameText;
        SimpleDraweeView image;
        ImageView guardIcon;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuardHolder holder = null;
        if (convertView == null) {
            // Full-screen state is read only when inflating, so a reused cell keeps the layout it
            // was created with even if the mode has changed.
            if (ScreenUtils.isFullScreen()) {
                convertView = inflater.inflate(R.layout.show_live_guard_list_grid_full_item, null);
            } else {
                convertView = inflater.inflate(R.layout.show_live_guard_list_grid_item, null);
            }
            holder = new GuardHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.rec_grid_pic);
            holder.guardIcon = (ImageView) convertView.findViewById(R.id.rec_guard_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.rec_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (GuardHolder) convertView.getTag();
        }
        convertView.setVisibility(View.VISIBLE);
        String headUrl = null;
        DefendInfo info = this.guard;
        if (info != null) {
            headUrl = info.getPic();
        }

        // With no picture URL the load is skipped, and the image view keeps whatever it already
        // shows.
        if (StringUtils.isNotEmpty(headUrl)) {
            ImageLoader.load(holder.image, headUrl);
        }
        // The guard, possibly null, is stored on the name view's tag.
        holder.nameText.setTag(info);

        // A null guard also reaches here. Name and icon are reset first (the icon to the layout's
        // default), so a reused view shows no previous content when the exception is logged.
        holder.nameText.setText(null);
        holder.guardIcon.setImageResource(R.drawable.show_iv_ag_defend_normal);
        try {
            if (!TextUtils.isEmpty(info.getNickName()))
                holder.nameText.setText(StringUtils.decode(info.getNickName(), "UTF-8"));
            String sguardId = info.getSguardid();
            // When sguardid is "0", the icon depends on guardId, and an empty guardId keeps the
            // default icon. Any other sguardid, including null or empty, gets the t icon.
            if (StringUtils.isNotEmpty(sguardId) && "0".equals(sguardId)) {
                if (!TextUtils.isEmpty(info.getGuardId())) {
                    // Within sguardid "0", guardId 6701 selects the s icon and any other non-empty
                    // value selects the y icon.
                    if ("6701".equals(info.getGuardId())) {
                        holder.guardIcon.setImageResource(R.drawable.live_guard_head_s);
                    } else {
                        holder.guardIcon.setImageResource(R.drawable.live_guard_head_y);
                    }
                }
            } else {
                holder.guardIcon.setImageResource(R.drawable.live_guard_head_t);
            }

        } catch (Exception e) {
            // Any exception, including one from a null guard, is logged as a warning, and the view
            // is returned with whatever was set before it.
            Log.w(logTag, "Failed to bind guard item", e);
        }
        return convertView;
    }


    public interface GuardCallback {
        void onItemSelected();
    }

}
