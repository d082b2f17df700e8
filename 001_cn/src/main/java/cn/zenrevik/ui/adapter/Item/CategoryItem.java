/*
 * Renders one category header row: getView reuses a convertView tagged with this item's holder or
 * inflates a new one, hides title, icon and the "more" area, then shows each only when the
 * category calls for it. showType picks the extras: 9112 shows an icon whose click is gated by a
 * login check, -999 turns the more area into a "换一批" button that calls the optional listener's
 * refresh, and 9104 and 9112 open other screens from it. Every instance reports view type 2.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.loader.SingerListRequest;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

/**
 * 内容摘要：分类标题item
 */
public class CategoryItem implements ItemAdapter {

    // 当前类名
    private String className = this.getClass().getName();
    private Context context;

    // 分类元素
    private SingerCategoryBean category;

    /**
     * Null when built with the two-argument constructor; the -999 click path checks it before
     * calling refresh.
     */
    private final SingerListRequest listener;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * 生成
     * @param category
     * @param context
     */
    public CategoryItem(SingerCategoryBean category, Context context,SingerListRequest listener) {
        this.category = category;
        this.context = context;
        this.listener = listener;
    }
    public CategoryItem(SingerCategoryBean category, Context context) {
        this(category,context,null);
    }

    /**
     * Position is ignored; each item holds exactly one category.
     */
    public SingerCategoryBean getCategory(int position) {
        return category;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    /**
     * True only for a non-null view tagged with a CategoryViewHolder; a view tagged with another
     * type is logged and rejected, so getView inflates instead of casting.
     */
    private boolean isViewHolder(View convertView) {
        if (convertView != null) {
            Object tagView = convertView.getTag();
            if (tagView != null) {
                if (tagView instanceof CategoryViewHolder) {
                    return true;
                } else {
                    Logger.error(className, "checkConvertView tagView is not ViewHolder");
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // -----------------------------------------------------------------
        // 分类
        // -----------------------------------------------------------------
        CategoryViewHolder holder = null;
// 没有convertView
        if (!isViewHolder(convertView)) {
            // Dropping a view of another item type sends control to the inflate branch, which
            // avoids a ClassCastException on getTag.
            convertView = null;
        }
        if (convertView == null) {
            holder = new CategoryViewHolder();

            // Inflated with MainActivity's instance, not the stored context field.
            convertView = View.inflate(MainActivity.getInstance(), R.layout.show_find_list_category, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.find_title_name_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.find_coffee_record_img);


            holder.moreContainer = convertView.findViewById(R.id.find_title_more_view);
            holder.moreText = (TextView) convertView.findViewById(R.id.find_title_more_tv);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.find_title_more_img);
            convertView.setTag(holder);
        } else {
            // 그대로 ViewHolder꺼냄
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled view may still show the previous category's
        // parts; with a null category all three stay INVISIBLE.
        holder.titleView.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.moreContainer.setVisibility(View.INVISIBLE);

        // 该元素不为空
        if (category != null) {
            if (StringUtils.isNotEmpty(category.title)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(category.title);
            }
            if (9112 == category.showType) {
                holder.iconView.setVisibility(View.VISIBLE);
                // A new listener is set on each bind; openVideoRecord runs only when isLoggedIn
                // returns true.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoggedIn())
                            FragmentNavigator.openVideoRecord();
                    }
                });

            }


            // Text and icon are set on every bind so a reused view cannot keep the other label,
            // e.g. showType -999 gives "换一批" and any other value "更多".
            if (category.isMore) {
                holder.moreContainer.setVisibility(View.VISIBLE);
                if (-999==category.showType) {
                    holder.moreText.setText("换一批");
                    holder.moreIcon.setImageResource(R.drawable.find_item_singer_change_icon);
                }else {
                    holder.moreText.setText("更多");
                    holder.moreIcon.setImageResource(R.drawable.find_item_more_icon);

                }
                holder.moreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // showType is read at click time; any other showType, or -999 with no
                        // listener, makes the click do nothing.
                        if (9104 == category.showType) {
                            FragmentNavigator.openCategoryByShowType(9104);
                        } else if (9112 == category.showType) {
                            FragmentNavigator.openShowShortVideo(9112);
                        } else if (-999==category.showType&&listener!=null) {
                            listener.refresh();
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * 是否已登录
     */
    private boolean isLoggedIn() {
        // Shows the login hint dialog as a side effect when not logged in, then returns false so
        // the caller skips navigation.
        boolean res = true;
        if (!LoginManager.getInstance().isLoggedIn()) {
            LiveDialogs.showMainRootHint();
            res = false;
        }
        return res;
    }

    /**
     * ViewHolde
     *
     */
    static class CategoryViewHolder {
        TextView titleView;
        ImageView iconView;

        View moreContainer;
        TextView moreText;
        ImageView moreIcon;


    }


}
