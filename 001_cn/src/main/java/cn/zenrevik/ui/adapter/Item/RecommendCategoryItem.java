/*
 * Renders a block of eight category shortcuts in two rows of four, taken from CategoryConfig's
 * main recommend list, which the constructor loads and reload reads again. getView reuses a
 * convertView only when it is tagged with this item's RowsHolder, and in both branches it builds
 * all eight child views again, so a reloaded list shows on the next bind. Each child carries its
 * category as its tag, and a click on it picks a screen or an observer post by bigType and logs a
 * statistics event. Every instance reports view type 9.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.MainRecommendCategory;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.event.SingerCategoryListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.CategoryConfig;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.kuwo.skin.loader.SkinManager;

import java.util.List;

public class RecommendCategoryItem implements ItemAdapter {

    // 当前类名
    private String className = this.getClass().getName();

    private Context context;

    /**
     * Must hold at least eight entries: getView reads indexes 0 to 7, and a shorter list throws
     * IndexOutOfBoundsException.
     */
    private List<MainRecommendCategory> categories;

    @Override
    public Object getItem(int position) {
        return getCategories(position);
    }

    /**
     * 生成
     */
    public RecommendCategoryItem(Context context) {
        this.context = context;
        categories = CategoryConfig.getMainRecommendCategories();
    }

    /**
     * Only replaces the list; the rows change on the next getView call.
     */
    public void reload(){
        categories = CategoryConfig.getMainRecommendCategories();
    }

    /**
     * Position is ignored; the whole list is returned.
     */
    public List<MainRecommendCategory> getCategories(int position) {
        return categories;
    }

    @Override
    public int getItemViewType(int position) {
        return 9;
    }

    private boolean isViewHolder(View convertView) {

        if (convertView != null) {
            Object tagView = convertView.getTag();
            // instanceof already rejects null, so a view with no tag or with another holder gives
            // false.
            if (tagView != null && tagView instanceof RowsHolder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // -----------------------------------------------------------------
        // 推荐分类
        // -----------------------------------------------------------------
        if (!isViewHolder(convertView)) {
            convertView = null;
        }
        RowsHolder rows = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_main_recommend_item,null);
            rows = new RowsHolder();
            rows.row1 = (LinearLayout) convertView.findViewById(R.id.row1_ll);
            rows.row2 = (LinearLayout) convertView.findViewById(R.id.row2_ll);

            // Indexes 0 to 3 fill the first row and 4 to 7 the second; entries past index 7 are
            // never shown.
            for (int i = 0; i < 4; i++) {
                MainRecommendCategory category = categories.get(i);
                rows.row1.addView(buildCategoryView(category));
            }

            for (int i = 4; i < 8; i++) {
                MainRecommendCategory category = categories.get(i);
                rows.row2.addView(buildCategoryView(category));
            }

            convertView.setTag(rows);
        }else{
            rows = (RowsHolder) convertView.getTag();
            // Old children are removed first; otherwise a reused view would gain eight more
            // children on each bind.
            rows.row1.removeAllViews();
            rows.row2.removeAllViews();
            for (int i = 0; i < 4; i++) {
                MainRecommendCategory category = categories.get(i);
                rows.row1.addView(buildCategoryView(category));
            }

            for (int i = 4; i < 8; i++) {
                MainRecommendCategory category = categories.get(i);
                rows.row2.addView(buildCategoryView(category));
            }
        }
        return convertView;
    }

    private View buildCategoryView(MainRecommendCategory category){


        View convertView = LayoutInflater.from(context).inflate(R.layout.main_category_pecial_name_item,null);
        CategoryItemHolder holder = new CategoryItemHolder();
        holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.category_pecial_ll);
        holder.iconView = (ImageView) convertView.findViewById(R.id.category_img);
        holder.titleView = (TextView) convertView.findViewById(R.id.category_txt);

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category comes from the clicked view's tag, which is the same object tagged
                // on rowLayout below.
                MainRecommendCategory category = (MainRecommendCategory) v.getTag();
                // bigType 1 opens category showType 9103, 2 the rank screen, 3 the recommend
                // category screen, 4 calls onCategoryClick on OBSERVER_MAIN observers, and 5 opens
                // the category itself; any other value does nothing.
                switch (category.bigType) {
                    case 1:
                        FragmentNavigator.openCategoryByShowType(9103);
                        StatisticsUtils.onEvent("home_mvclass_click");
                        break;
                    case 2:

                        FragmentNavigator.openRankMain();
                        StatisticsUtils.onEvent("home_rankclass_click");
                        break;
                    case 3:
                        FragmentNavigator.openCategoryRecommend();
                        StatisticsUtils.onEvent("home_classification_click");
                        break;
                    case 4:
                        ObserverManager.post(ObserverType.OBSERVER_MAIN,
                                new ObserverManager.ObserverCallback<SingerCategoryListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCategoryClick();

                                    }
                                });
                        StatisticsUtils.onEvent("home_phoneclass_click");
                        break;
                    case 5:

                        FragmentNavigator.openCategory(category);
                        // Only showTypes 90, 91, 502 and 9102 log an event; any other value opens
                        // the category without one.
                        switch (category.showType) {
                            case 90:
                                StatisticsUtils.onEvent("home_exclusiveclass_click");
                                break;
                            case 91:
                                StatisticsUtils.onEvent("home_newstarclass_click");
                                break;
                            case 502:
                                StatisticsUtils.onEvent("home_goddessclass_click");
                                break;
                            case 9102:
                                StatisticsUtils.onEvent("home_cityclass_click");
                                break;

                        }
                        break;
                }

            }
        });

        holder.rowLayout.setTag(category);

        holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(category.iconResId));
        holder.titleView.setText(category.title);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rowLayout.getLayoutParams();
        // When rowLayout has no params yet, new LinearLayout params with width 0 and wrap-content
        // height are made; weight 1 is set in both cases.
        if (layoutParams == null) layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight=1;
        holder.rowLayout.setLayoutParams(layoutParams);

        return convertView;
    }

    class CategoryItemHolder {
        LinearLayout rowLayout;
        ImageView iconView;
        TextView titleView;
    }

     /**
      * Tag type that marks a convertView as built by this item.
      */
     class RowsHolder{
        LinearLayout row1;
        LinearLayout row2;
    }
}
