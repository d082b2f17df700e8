/*
 * Shows a same-city singer category list whose title bar lets the user pick a province from a
 * wheel popup. Picking a province writes the new title and province id into the shared category
 * bean and notifies OBSERVER_CITY listeners with that bean. When the id actually changed, it also
 * points the SameCitySingerCategory loader at the new id, refreshes it and stores the city name in
 * AppInfo. Each time the fragment is shown, syncProvinceSelection compares the bean's id with the
 * loader's and refreshes the loader if they differ. categoryBean and dataLoader are inherited and
 * cast to the same-city types here.
 */
package cn.zenrevik.ui.main;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.SameCitySingerListener;
import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.CategoryRequest;
import cn.zenrevik.mod.loader.CityData;
import cn.zenrevik.mod.loader.SameCitySingerCategory;
import cn.zenrevik.ui.login.ProvinceWheelPopup;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class ShowSameCityCategoryFragment extends ShowCategoryFragmentV2 {
    /**
     * Built in createTitleView after the click listener that uses it is set, so it exists before
     * any tap can reach that listener.
     */
    private ProvinceWheelPopup cityPicker;

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.same_city_select,container, false);
        TextView cityText = (TextView)titleView.findViewById(R.id.city_select_txt);
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPicker.showAtLocation(getContentContainer(), Gravity.BOTTOM, 0, 0);
            }
        });
        // Seeds the wheel with the bean's current title, so categoryBean must already be set when
        // the title view is built.
        cityPicker = new ProvinceWheelPopup(getContext(), CityData.provinceNames, categoryBean.title);
        cityPicker.setOnProvinceSelectedListener(new ProvinceWheelPopup.OnProvinceSelectedListener() {
            @Override
            public void onProvinceSelected(View view, String cityName, int cityIndex) {
                final SameCitySingerCategoryBean bean = getSameCityBean();
                bean.title = cityName;
                // The old id is captured before the bean is overwritten so the reload below runs
                // only on a real change.
                String oldProvinceId = bean.provinceId;
                String newProvinceId = CityData.provinceIds[cityIndex];
                bean.provinceId = CityData.provinceIds[cityIndex];

                // Observers hear about every selection, including reselecting the same province;
                // ShowShortVideoFragment uses this to rename its matching tab.
                ObserverManager.notifyObservers(ObserverType.OBSERVER_CITY, new ObserverManager.ObserverCallback<SameCitySingerListener>() {
                    @Override
                    public void call() {
                        ob.onCityChanged(bean);
                    }
                });

                // Reselecting the current province skips the loader refresh and the AppInfo
                // update.
                if (!newProvinceId.equals(oldProvinceId)) {
                    SameCitySingerCategory cityPresenter = getCityPresenter();
                    // dataLoader may not have been created yet; in that case only the bean and
                    // AppInfo change, and syncProvinceSelection can catch the loader up later.
                    if (cityPresenter != null) {
                        cityPresenter.setCityId(bean.provinceId);
                        cityPresenter.refresh();
                    }
                    AppInfo.setCity(cityName);
                }
            }
        });

        return titleView;
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        if (inflater == null) return null;
        // The empty view is a tap-to-retry target inside the state container.
        View loadingBtn = inflater.inflate(R.layout.online_empty_same_city, getStateContainer(), false);
        loadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry without network only shows a toast and does not call reload.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.showRes(R.string.network_no_available);
                } else {
                    reload();
                }
            }
        });
        return loadingBtn;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Singer loader, List<Singer> listData) {
        View view = super.createContentView(inflater, loader, listData);
        // The list's own pull mode is turned off; refreshing goes through swipeRefresh, which
        // setListeners toggles.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // swipeRefresh is enabled only when the list sits at its very top. For example, a
                // first child with top -5 under paddingTop 0 counts as scrolled and disables it,
                // and so does any first visible position above 0. A list with no children keeps it
                // enabled.
                if (view.getChildCount() > 0
                        && (view.getFirstVisiblePosition() > 0 || view
                        .getChildAt(0).getTop() < view.getPaddingTop())) {
                    swipeRefresh.setEnabled(false);
                } else {
                    swipeRefresh.setEnabled(true);
                }
            }
        });
    }
    @Override
    public void onShow() {
        super.onShow();
        syncProvinceSelection();
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    private void syncProvinceSelection() {
        SameCitySingerCategoryBean bean = getSameCityBean();
        SameCitySingerCategory category = getCityPresenter();
        if (bean == null || category == null) {
            return;
        }
        String beanProvinceId = bean.provinceId;
        // The value returned here is treated as the loader's current province id and compared
        // against the bean.
        String categoryProvinceId = category.requestCategories();
        // If either id is empty, nothing is refreshed; only two non-empty, different ids trigger a
        // reload.
        if (!TextUtils.isEmpty(beanProvinceId) && !TextUtils.isEmpty(categoryProvinceId) && !categoryProvinceId.equals(beanProvinceId)) {
            category.setCityId(bean.provinceId);
            category.refresh();
        }
    }

    private SameCitySingerCategoryBean getSameCityBean() {
        // The bean passed in must be a SameCitySingerCategoryBean, or this cast throws
        // ClassCastException.
        return (SameCitySingerCategoryBean) categoryBean;
    }

    private SameCitySingerCategory getCityPresenter() {
        return (SameCitySingerCategory) dataLoader;
    }

    @Override
    protected CategoryRequest createLoader() {
        SameCitySingerCategoryBean categoryBean = getSameCityBean();
        // The loader starts with the bean's showType and provinceId; later province changes go
        // through setCityId.
        return new SameCitySingerCategory(categoryBean.showType, categoryBean.provinceId);
    }


}
