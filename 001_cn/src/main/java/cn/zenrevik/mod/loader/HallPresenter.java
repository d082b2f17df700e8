/*
 * Assembles the live hall from six separately loaded modules: banners, events, followed singers,
 * same-city singers, pk rooms and categories. loadHall creates a fresh HallBean and starts the
 * modules. Each module's status moves from IDLE to LOADING to FINISH, and every status setter
 * given FINISH runs notifyIfReady, which publishes the HallBean through HallNotifier.notifyHall
 * once no module is still LOADING. Banner, same-city and category results arrive through loader
 * callbacks. Events and follows arrive through userInfoObserver and pk rooms through mainObserver,
 * so registerObservers has to be called for those three to finish.
 */
package cn.zenrevik.mod.loader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.EventBean;
import cn.zenrevik.base.bean.FollowSingerList;
import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.bean.pklive.SingerFightCategoryResult;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.SingerCategoryAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.room.RoomListLoader;

import java.util.List;

public class HallPresenter implements HallContract {

    /**
     * Hands the listener to a RoomListLoader run on a background thread; nothing else in this
     * class uses the listener.
     */
    @Override
    public void setCallback(HallListener listener) {
        ThreadUtils.runAsync(new RoomListLoader(listener));
    }

    /**
     * 获取顶上banner
     */
    private SingerInfoLoader bannerRequest = null;

    /**
     * Creates the shared SingerInfoLoader and its callback only once. Later calls reuse them and
     * just mark banners LOADING and call loadBanners(1) again.
     */
    private void startBannerRequest() {
        if (bannerRequest == null) {
            bannerRequest = new SingerInfoLoader();

            //监听加载状态
            bannerRequest.setLoadCallback(new RequestCallbacks.LoadCallback() {
                @Override
                public void onLoadFinished(boolean result, boolean offline) {
                    if (hallBean != null) {
                        // A banner result is only kept while the module is
                        // still loading.
                        if (result && hallBean.bannerRequestStatus == INFO_LOADING) {
                            hallBean.bannerList = bannerRequest.bannerList;
                        }
                        // The banner module finishes whether or not the list was kept, so a failed
                        // banner load never holds the hall back; only bannerList stays null.
                        setBannerStatus(hallBean, INFO_FINISH);
                    }
                }

                @Override
                public void onLoadFailed(boolean isEmpty) {
                    if (hallBean != null) {
                        setBannerStatus(hallBean, INFO_FINISH);
                    }
                }
            });
        }
        // setBannerStatus writes into hallBean, so this must run after loadHall has created one.
        setBannerStatus(hallBean, INFO_LOADING);
        bannerRequest.loadBanners(1);
    }

    /**
     * Loads events through the shared bannerRequest. The matching FINISH is set in
     * userInfoObserver.onEvents, not by a load callback. Does nothing while bannerRequest
     * is null, which is why loadHall calls startBannerRequest first.
     */
    private void stopBannerRequest() {
        if (bannerRequest != null) {
            setEventStatus(hallBean, INFO_LOADING);
            bannerRequest.loadEvents();
        }
    }

    /**
     * 获取关注的主播
     */
    private void startFollowRequest() {
        // When not logged in, followRequestStatus stays IDLE, and notifyIfReady treats that as
        // done. The follow list is applied in userInfoObserver.onFollowSingersLoaded.
        if (LoginManager.getInstance().isLogin()) {
            // Creates the shared loader if startBannerRequest has not done so already.
            if (bannerRequest == null) {
                bannerRequest = new SingerInfoLoader();
            }
            setFollowStatus(hallBean, HallPresenter.INFO_LOADING);
            bannerRequest.loadFollowSingers(String.valueOf(LoginManager.getInstance().getUserId()), LoginManager.getInstance().getSessionId());
        }
    }


    private SameCitySingerCategory sameCityRequest;

    /**
     * 获取同城数据
     */
    private void startSameCityRequest() {
        // Without a city name the module never enters LOADING, so notifyIfReady does not wait for
        // it.
        if (StringUtils.isNotEmpty(AppInfo.getCityName())) {
            if (sameCityRequest == null) {
                // The request is built once with the city at that moment; later city changes go
                // through updateCity and setCityId on this same request.
                String cityId = CityData.encode(AppInfo.getCityName());
                sameCityRequest = new SameCitySingerCategory(9102, cityId);

                //监听加载状态
                sameCityRequest.setLoadCallback(new RequestCallbacks.LoadCallback() {
                    @Override
                    public void onLoadFinished(boolean result, boolean offline) {
                        if (hallBean != null) {
                            // Takes the first category when the load succeeded or the module is
                            // still LOADING, provided the request returned any categories. The
                            // module finishes in every case.
                            if ((result || hallBean.sameCityRequestStatus == INFO_LOADING) &&
                                    CollectionUtil.isNotEmpty(sameCityRequest.getCategories())) {
                                hallBean.sameCityCategoryBean = sameCityRequest.getCategories().get(0);
                            }
                            setSameCityStatus(hallBean, INFO_FINISH);
                        }
                    }

                    @Override
                    public void onLoadFailed(boolean isEmpty) {
                        setSameCityStatus(hallBean, INFO_FINISH);
                    }
                });
            }
            setSameCityStatus(hallBean, INFO_LOADING);
            sameCityRequest.refresh();
        }
    }


    private CategoryRequest categoryRequest;

    /**
     * 获取标签列表
     */
    private void startCategoryRequest() {
        if (categoryRequest == null) {
            categoryRequest = new CategoryRequest(0);

            //监听加载状态
            categoryRequest.setLoadCallback(new RequestCallbacks.LoadCallback() {
                @Override
                public void onLoadFinished(boolean result, boolean offline) {
                    if (hallBean != null) {
                        if (result && hallBean.categoryRequestStatus == INFO_LOADING) {
                            // Stores the request's own list rather than a copy, so the next
                            // refresh of categoryRequest, which clears that list, also empties
                            // hallBean.categoryBeanList.
                            hallBean.categoryBeanList = categoryRequest.getCategories();
                            setCategoryStatus(hallBean, INFO_FINISH);
                        } else {
                            // With offline set, the module does not finish. startCategoryRequest
                            // marks it LOADING again and refreshes, so notifyIfReady keeps
                            // waiting.
                            if (offline) {
                                startCategoryRequest();
                            } else {
                                setCategoryStatus(hallBean, INFO_FINISH);
                            }
                        }
                    }
                }

                @Override
                public void onLoadFailed(boolean isEmpty) {
                    setCategoryStatus(hallBean, INFO_FINISH);
                }
            });
        }
        setCategoryStatus(hallBean, INFO_LOADING);
        categoryRequest.refresh();
    }

    /************************** status ***************************/

    private void setBannerStatus(HallBean hallBean, int status) {
        // Each of the six status setters writes one field and reruns notifyIfReady only on FINISH;
        // LOADING never triggers a notification.
        hallBean.bannerRequestStatus = status;
        if (status == INFO_FINISH) {
            notifyIfReady();
        }
    }

    private void setEventStatus(HallBean hallBean, int status) {
        hallBean.eventRequestStatus = status;
        if (status == INFO_FINISH) {
            notifyIfReady();
        }
    }

    private void setFollowStatus(HallBean hallBean, int status) {
        hallBean.followRequestStatus = status;
        if (status == INFO_FINISH) {
            notifyIfReady();
        }
    }

    private void setSameCityStatus(HallBean hallBean, int status) {
        hallBean.sameCityRequestStatus = status;
        if (status == INFO_FINISH) {
            notifyIfReady();
        }
    }

    private void setPkStatus(HallBean hallBean, int status) {
        hallBean.pkRequestStatus = status;
        if (status == INFO_FINISH) {
            notifyIfReady();
        }
    }

    private void setCategoryStatus(HallBean hallBean, int status) {
        hallBean.categoryRequestStatus = status;
        if (status == INFO_FINISH) {
            notifyIfReady();
        }
    }

    /**
     * 判断是否数据获取完成，就通知数据
     */
    private void notifyIfReady() {
        // IDLE counts as done, so a module that was never started (follow when logged out, same
        // city without a city name) does not hold the hall back. Because every FINISH reruns this
        // check, a module finishing after all the others have finished publishes the hall again.
        if (hallBean != null
                && (hallBean.bannerRequestStatus == INFO_FINISH || hallBean.bannerRequestStatus == INFO_IDLE)
                && (hallBean.eventRequestStatus == INFO_FINISH || hallBean.eventRequestStatus == INFO_IDLE)
                && (hallBean.followRequestStatus == INFO_FINISH || hallBean.followRequestStatus == INFO_IDLE)
                && (hallBean.sameCityRequestStatus == INFO_FINISH || hallBean.sameCityRequestStatus == INFO_IDLE)
                && (hallBean.pkRequestStatus == INFO_FINISH || hallBean.pkRequestStatus == INFO_IDLE)
                && (hallBean.categoryRequestStatus == INFO_FINISH || hallBean.categoryRequestStatus == INFO_IDLE)) {

            HttpResultData<HallBean> resultData = new HttpResultData<>();
            // Code -1102 goes out only when every module came back empty. Any single non-null part
            // publishes the HallBean with code 1; for example, banners and categories failed but
            // events loaded gives code 1 with eventBeanList set.
            if (hallBean.bannerList == null && hallBean.eventBeanList == null && hallBean.followSingerList == null
                    && hallBean.sameCityCategoryBean == null && hallBean.pkCategoryBean == null && hallBean.categoryBeanList == null) {
                resultData.code = -1102;
            } else {
                resultData.data = hallBean;
                resultData.code = 1;
            }
            HallNotifier.notifyHall(resultData);
        }
    }

    private static final int INFO_IDLE = 0;
    private static final int INFO_LOADING = 1;
    private static final int INFO_FINISH = 2;

    private HallBean hallBean;

    /**
     * 并发请求直播大厅的每个模块，全部完成时通知UI刷新
     */
    @Override
    public void loadHall() {
        // A new HallBean for each call. Callbacks accept results only while their module's status
        // in this bean is LOADING.
        hallBean = new HallBean();
        startBannerRequest();
        stopBannerRequest();
        startFollowRequest();
        startSameCityRequest();
        // Marked LOADING before the request starts, because mainObserver keeps pk data only while
        // the status is LOADING.
        hallBean.pkRequestStatus = INFO_LOADING;
        requestPkCategories();
        startCategoryRequest();
    }

    //登录信息监听
    EmptyUserListener userInfoObserver = new EmptyUserListener() {
        @Override
        public void onEvents(boolean isSuccess, String errorMsg, List<EventBean> data) {
            if (hallBean != null) {
                // A failed event load, or one arriving when the module is not LOADING, still
                // finishes the module; only the data is dropped.
                if (isSuccess && hallBean.eventRequestStatus == INFO_LOADING) {
                    hallBean.eventBeanList = data;
                }
                setEventStatus(hallBean, INFO_FINISH);
            }
        }

        @Override
        public void onFollowSingersLoaded(boolean isSuccess, String errorMsg, FollowSingerList follow) {
            if (hallBean != null) {
                if (isSuccess && hallBean.followRequestStatus == INFO_LOADING) {
                    hallBean.followSingerList = follow;
                }
                setFollowStatus(hallBean, INFO_FINISH);
            }
        }
    };

    SingerCategoryAdapter mainObserver = new SingerCategoryAdapter() {

        @Override
        public void onCategoryResult(HttpResultData<SingerCategoryBean> result) {
            if (hallBean != null) {
                // A failure code still finishes the pk module below and leaves pkCategoryBean
                // unchanged.
                if (result.code == 1 && hallBean.pkRequestStatus == INFO_LOADING) {
                    if (result.data != null && CollectionUtil.isNotEmpty(result.data.singerlist)) {
                        List<Singer> pks = result.data.singerlist;
                        // Pairs pk opponents. For slots 0, 2 and 4 only, a singer with a pk_id
                        // pulls the later singer whose ownerid equals that pk_id into the next
                        // slot. Example: [A(pk_id x), B, C(ownerid x)] becomes [A, C, B], since C
                        // is removed from index 2 and inserted at 1.
                        for (int index = 0; index < pks.size() && index < 6; index += 2) {
                            Singer singer = pks.get(index);
                            if (singer != null && StringUtils.isNotEmpty(singer.getPk_id())) {
                                for (int j = index + 1; j < pks.size(); ++j) {
                                    Singer singer1 = pks.get(j);
                                    if (singer1 != null && singer.getPk_id().equals(singer1.getOwnerid())) {
                                        pks.remove(j);
                                        pks.add(index + 1, singer1);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Set whenever the code is 1, even when data is null or its list is empty.
                    hallBean.pkCategoryBean = result.data;
                }
                setPkStatus(hallBean, INFO_FINISH);

            }
        }
    };

    @Override
    public boolean updateCity() {
        // Switches the city only on an existing same-city request whose city id is non-empty and
        // differs from the current encoded city, and returns true then. It does not start a load.
        boolean changed = false;
        if (sameCityRequest != null && !TextUtils.isEmpty(sameCityRequest.getCityId()) && !sameCityRequest.getCityId().equals(AppInfo.getEncodedCity())) {
            changed = true;
            sameCityRequest.setCityId(AppInfo.getEncodedCity());
        }
        return changed;
    }


    @Override
    public void requestPkCategories() {
        // Each outcome below ends in HallNotifier.notifyCategories, which mainObserver turns into
        // a finished pk module. A transport failure sends -1102; a body reporting failure sends
        // the server's status and message.
        String url = UrlManager.getSingerFightRoomListUrl();
        ThreadUtils.runAsync(new NetRequestRunner<SingerFightCategoryResult>(url, HttpMethod.GET, SingerFightCategoryResult.class) {
            @Override
            public void onFailure(String msg, Throwable throwable) {
                HttpResultData<SingerCategoryBean> resultData = new HttpResultData<>();
                resultData.code = -1102;
                HallNotifier.notifyCategories(resultData);
            }

            @Override
            public void onSuccess(SingerFightCategoryResult result) {
                HttpResultData<SingerCategoryBean> resultData = new HttpResultData<>();
                if (result.isSuccess()) {
                    resultData.code = 1;
                    resultData.data = result.singerCategoryBean;
                } else {
                    resultData.code = result.getStatus();
                    resultData.msg = result.getStrMsg();
                }
                HallNotifier.notifyCategories(resultData);
            }
        });
    }

    @Override
    public void registerObservers() {
        // Events, follows and pk rooms finish only through these observers. Unregistered, those
        // modules stay LOADING and notifyIfReady cannot publish.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.register(ObserverType.OBSERVER_MAIN, mainObserver);
    }


    @Override
    public void unregisterObservers() {
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_MAIN, mainObserver);
    }

}
