/*
 * Builds the category home page: a flipper of songs currently being sung, fed by the song manager,
 * plus three grids of special, named and star categories from CategoryConfig. createContentView
 * binds the views and adapters and then starts loadCategories. The three grids are filled at once,
 * while the song list arrives later through songListener. Each time the page is shown, onShow
 * checks whether the province entry in the special grid still matches the app's current province,
 * and relabels it if not. Tapping a song entry opens that singer's room.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.zenrevik.base.bean.CurSongBean;
import cn.zenrevik.base.bean.CurSongListBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.PecialCategoryBean;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.CategoryConfig;
import cn.zenrevik.mod.loader.HallListener;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.adapter.Item.CategoryNameItem;
import cn.zenrevik.ui.adapter.Item.PecialCategoryItem;
import cn.zenrevik.ui.adapter.Item.StarCategoryItem;
import cn.zenrevik.ui.online.PageStateViews;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

/**
 * 分类大全主页
 */
public class CategoryRecommendFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout songLayout;
    private ViewFlipper songFlipper;
    private GridView specialGrid, starGrid, categoryGrid;
    // 分类大全专用adapter
    private SingleTypeAdapter specialAdapter, starAdapter, categoryAdapter;

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        return PageStateViews.createTitleBar(inflater, container, getString(R.string.category_name));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // No data or button list is passed, and createContentView does not read either one.
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data,
                                     List buttonList) {
        View view = inflater.inflate(R.layout.category_recommend_fragment, null);
        songLayout = (RelativeLayout) view.findViewById(R.id.song_rl);
        songFlipper = (ViewFlipper) view.findViewById(R.id.song_vf);
        specialGrid = (GridView) view.findViewById(R.id.category_pecial_gv);
        starGrid = (GridView) view.findViewById(R.id.category_star_gv);
        categoryGrid = (GridView) view.findViewById(R.id.category_gv);

        // 专属频道adapter初始化
        specialAdapter = new SingleTypeAdapter();
        // 明星频道adapter初始化
        starAdapter = new SingleTypeAdapter();
        // 分了频道adapter初始化
        categoryAdapter = new SingleTypeAdapter();

        // Each grid gets its own adapter before loadCategories adds items and notifies them.
        specialGrid.setAdapter(specialAdapter);
        starGrid.setAdapter(starAdapter);
        categoryGrid.setAdapter(categoryAdapter);

        loadCategories();
        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The boolean result is ignored; the call is made for the relabelling it may do.
        hasProvinceChanged();
    }

    /**
     * 判断省份是否切换过
     */
    private boolean hasProvinceChanged() {
        // An adapter that is missing or empty gives nothing to compare, so the result is false.
        if (specialAdapter == null || specialAdapter.getCount() == 0) {
            return false;
        }
        PecialCategoryBean data = (PecialCategoryBean) specialAdapter.getItem(0);
        int count = specialAdapter.getCount();
        // Scans for the first item whose showType is 9102. data is set back to null after each
        // item that does not match, so when nothing matches, data ends as null and the method
        // returns false.
        for (int i = 0; i < count; i++) {
            data = (PecialCategoryBean) specialAdapter.getItem(i);
            if (data.showType == 9102) {
                break;
            }
            data = null;
        }
        if (data != null) {
            // An item with an empty provinceId is left alone. Only a non-empty id that differs
            // from AppInfo's current one is replaced, together with the title. The grid is then
            // redrawn and true is returned.
            if (!TextUtils.isEmpty(data.provinceId)
                    && !data.provinceId.equals(AppInfo.getProvinceId())) {
                data.provinceId = AppInfo.getProvinceId();
                data.title = AppInfo.getProvinceName();
                specialAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    private void loadCategories() {
        // The song request runs asynchronously. The three grids below are filled from
        // CategoryConfig without waiting for it.
        LoginManager.getSongMgr().loadCurSongs(songListener);
        List<PecialCategoryBean> speicals = CategoryConfig.getSpecialCategories();
        for (PecialCategoryBean special : speicals) {
            PecialCategoryItem adapter =
                    new PecialCategoryItem(special, getContext());
            specialAdapter.add(adapter);
        }
        // Each grid is notified once, after all of its items are added.
        specialAdapter.notifyDataSetChanged();
        List<SingerCategoryBean> categories = CategoryConfig.getCategories();
        for (SingerCategoryBean category : categories) {
            CategoryNameItem adapter = new CategoryNameItem(category, getContext());
            categoryAdapter.add(adapter);
        }
        categoryAdapter.notifyDataSetChanged();

        List<SingerCategoryBean> stars = CategoryConfig.getStarCategories();
        for (SingerCategoryBean star : stars) {
            StarCategoryItem adapter = new StarCategoryItem(star, getContext());
            starAdapter.add(adapter);
        }
        starAdapter.notifyDataSetChanged();
    }

    HallListener<CurSongListBean> songListener = new HallListener<CurSongListBean>() {

        @Override
        public void onHttpResult(HttpResultData<CurSongListBean> data) {
            if (1 == data.code) {
                // Success with an empty room list hides the song section and clears the flipper,
                // which is the same outcome as a failed request.
                if (CollectionUtil.isEmpty(data.data.roomlist)) {
                    songLayout.setVisibility(View.GONE);
                    songFlipper.removeAllViews();
                } else {
                    songLayout.setVisibility(View.VISIBLE);
                    // Old views are removed first, so each result replaces the flipper's contents
                    // instead of adding to them.
                    songFlipper.removeAllViews();
                    for (CurSongBean bean : data.data.roomlist) {
                        View view = createSongView(bean);
                        songFlipper.addView(view);
                    }
                }
            } else {
                songLayout.setVisibility(View.GONE);
                songFlipper.removeAllViews();
            }
        }
    };

    private View createSongView(CurSongBean bean) {
        View view = getInflater().inflate(R.layout.sing_name_item, null);
        TextView txtView = (TextView) view.findViewById(R.id.sing_txt);
        txtView.setText(bean.song);
        // The bean is stored as the tag so that onClick can tell which room was tapped.
        view.setTag(bean);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only R.id.sing_rl is handled. A song view triggers a room change only if the clicked
        // view carries that id.
        switch (v.getId()) {
            case R.id.sing_rl:
                StatisticsUtils.logEvent("classification_nowsing_click");
                CurSongBean bean = (CurSongBean) v.getTag();
                // A Singer is built from the room id alone: the name is empty, and rid is used as
                // the rid and, after Long.valueOf, as the id.
                Singer singer = new Singer();
                singer.setName("");
                singer.setId(Long.valueOf(bean.rid));
                singer.setRid(bean.rid);
                FragmentNavigator.openSingerRoom(singer, true);
                break;
            default:
                break;
        }

    }
}
