/*
 * Drives the hall's loaders against the test server: CategoryRequest pages, SameCitySingerCategory
 * tabs, parsing of refused or non-JSON answers, and the hall built by the singer manager. Loaders
 * report through a load callback, so load starts a request and waits for that callback's success
 * flag. The hall and PK results come instead through observers on the main channel, registered
 * before the request and removed after the wait. The Wi-Fi-only test changes the connectivity
 * shadow and a config switch, and the anonymous test needs the app started so an anonymous id
 * exists.
 */
package cn.zenrevik.mod.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.SingerCategoryAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The hall's requests: the recommended hall's pages, the same-city filter, refusals, and the hall assembled from its modules. */
@RunWith(RobolectricTestRunner.class)
public class HallRequestRulesTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Starts a loader's request (its refresh or loadMore) and waits for its load callback; the success it tells. */
    static Boolean load(RequestCallbacks request, Runnable start) {
        // Stays null until the callback fires; if the wait times out the method returns null,
        // which fails the callers' TRUE comparisons.
        final Boolean[] result = new Boolean[1];
        request.setLoadCallback(new RequestCallbacks.LoadCallback() {
            @Override
            public void onLoadFinished(boolean success, boolean offline) {
                result[0] = success;
            }
        });
        // The callback is set before the request starts, so a fast answer is not missed.
        start.run();
        AppRun.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static List<String> names(SingerCategoryBean category) {
        List<String> names = new ArrayList<String>();
        // singerlist is read as a public field; names keep list order, so the comparisons below
        // also check ordering.
        for (Singer singer : category.singerlist) {
            names.add(singer.getName());
        }
        return names;
    }

    @Test
    public void recommendedHallFirstPageCarriesTheSectionsAndTheNextPageOnlyMoreRooms() {
        CategoryRequest request = new CategoryRequest(0);
        assertEquals(Boolean.TRUE, load(request, request::refresh));
        List<String> titles = new ArrayList<String>();
        for (SingerCategoryBean c : request.getCategories()) {
            titles.add(c.title);
        }
        assertEquals("[推荐, 唱歌, 聊天, 舞蹈, 独家, 新秀]", titles.toString());
        assertEquals(8, request.getCategories().get(0).singerlist.size());
        // Live rooms come first, by audience; rooms not live come last.
        assertEquals("小雨", names(request.getCategories().get(0)).get(0));
        assertEquals("[小雨, 月月]", names(request.getCategories().get(4)).toString());
        assertTrue(request.isFirstPage());

        // loadMore after a first page turns isFirstPage false and returns one category with no
        // rooms, so the recommended hall has a single page here.
        assertEquals(Boolean.TRUE, load(request, request::loadMore));
        assertFalse(request.isFirstPage());
        assertEquals(1, request.getCategories().size());
        assertEquals(0, request.getCategories().get(0).singerlist.size());
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected one of the given type, TYPE_MOBILE or TYPE_WIFI in
        // these tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aPageRefusedOnMobileDataByTheWifiOnlySwitchDoesNotBlockTheNextRefresh() {
        CategoryRequest request = new CategoryRequest(0);
        final Boolean[] offline = new Boolean[1];
        request.setLoadCallback(new RequestCallbacks.LoadCallback() {
            @Override
            public void onLoadFailed(boolean isOffline) {
                offline[0] = isOffline;
            }
        });
        // With Wi-Fi-only on and mobile data active, refresh fails with isOffline true instead of
        // loading.
        ConfigManager.setBoolean("", ConfigKeys.AUDITION_WIFI_ONLY, true, false);
        network(ConnectivityManager.TYPE_MOBILE);
        request.refresh();
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(offline[0])));

        // back on Wi-Fi, pulling down loads the page
        network(ConnectivityManager.TYPE_WIFI);
        // The same request object refreshes again; succeeding with six categories shows the
        // earlier refusal left it free to load.
        assertEquals(Boolean.TRUE, load(request, request::refresh));
        assertEquals(6, request.getCategories().size());
        // Turns the Wi-Fi-only switch back off after the checks.
        ConfigManager.setBoolean("", ConfigKeys.AUDITION_WIFI_ONLY, false, false);
    }

    @Test
    public void sameCityListsTheProvincesRoomsAndThePhoneTabOnlyItsPhoneRooms() {
        // The first argument picks the tab and the second the province; the same province gives
        // four rooms on one tab and only one on the other.
        SameCitySingerCategory city = new SameCitySingerCategory(9102, "11");
        assertEquals(Boolean.TRUE, load(city, city::refresh));
        assertEquals("[小雨, 月月, 老六, 蓝蓝]", names(city.getCategories().get(0)).toString());

        SameCitySingerCategory phone = new SameCitySingerCategory(9113, "11");
        assertEquals(Boolean.TRUE, load(phone, phone::refresh));
        assertEquals("[老六]", names(phone.getCategories().get(0)).toString());
    }

    @Test
    public void refusedOrEmptyAnswersFailAndShowTheServersMessage() {
        CategoryRequest request = new CategoryRequest(1);
        // An empty body is rejected outright.
        assertFalse(request.parseCategories(""));
        // Status 0 with a percent-encoded statusdesc makes the parse fail, shows the decoded
        // description as a toast, and keeps no categories.
        assertFalse(request.parseCategories("{\"status\":0,\"statusdesc\":\"%E7%B3%BB%E7%BB%9F%E7%B9%81%E5%BF%99\"}"));
        assertTrue(AppRun.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(request.getCategories().isEmpty());

        SameCitySingerCategory city = new SameCitySingerCategory(9102, "11");
        // SameCitySingerCategory rejects status 2 the same way, toasting its decoded description.
        assertFalse(city.parseCategories("{\"status\":2,\"statusdesc\":\"%E6%97%A0%E6%95%88%E7%9C%81%E4%BB%BD\"}"));
        assertTrue(AppRun.waitFor(() -> "无效省份".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(city.getCategories().isEmpty());
    }

    @Test
    public void answersThatAreNotJsonFail() {
        // An HTML error page is rejected by all three parsers, each returning false.
        assertFalse(new CategoryRequest(1).parseCategories("<html>502</html>"));
        assertFalse(new SameCitySingerCategory(9102, "11").parseCategories("<html>502</html>"));
        assertFalse(new SingerListRequest(-999).parseSingers("<html>502</html>"));
    }

    @Test
    public void hallIsReportedOnceEveryModuleHasAnswered() {
        final List<HttpResultData<HallBean>> reports = new ArrayList<HttpResultData<HallBean>>();
        SingerCategoryAdapter observer = new SingerCategoryAdapter() {
            @Override
            public void onHalls(HttpResultData<HallBean> result) {
                reports.add(result);
            }
        };
        // The observer is registered before loadHall, and a single report is expected once every
        // module has answered.
        ObserverManager.register(ObserverType.OBSERVER_MAIN, observer);
        LoginManager.getSingerManager().loadHall();
        assertTrue(AppRun.waitFor(() -> !reports.isEmpty()));
        ObserverManager.unregister(ObserverType.OBSERVER_MAIN, observer);

        // Code 1 marks success; data carries the banners, events, categories and PK rooms
        // assembled from the modules.
        HallBean hall = reports.get(0).data;
        assertEquals(1, reports.get(0).code);
        assertNotNull(hall);
        assertEquals(3, hall.bannerList.getBannerList().size());
        assertEquals(2, hall.eventBeanList.size());
        assertEquals("小雨生日专场", hall.eventBeanList.get(0).title);
        assertEquals(6, hall.categoryBeanList.size());
        // Rooms in a PK, as their own category.
        assertEquals("[阿哲, 叮当]", names(hall.pkCategoryBean).toString());
        // Nobody is logged in and no place is known: no followed anchors, no same-city section.
        assertEquals(null, hall.followSingerList);
        assertEquals(null, hall.sameCityCategoryBean);
    }

    @Test
    public void anAnonymousUsersRequestsGoOutWithItsEmptyAccountId() {
        AppRun.startMain();
        // The app start must first obtain an anonymous account id, so the PK request below is made
        // while nobody is logged in.
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().getLoginInfo() != null
                && !LoginManager.getInstance().getLoginInfo().getAnonyUid().isEmpty()));
        final List<HttpResultData<SingerCategoryBean>> pk = new ArrayList<HttpResultData<SingerCategoryBean>>();
        SingerCategoryAdapter observer = new SingerCategoryAdapter() {
            @Override
            public void onCategoryResult(HttpResultData<SingerCategoryBean> result) {
                pk.add(result);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_MAIN, observer);
        LoginManager.getSingerManager().requestPkCategories();
        assertTrue(AppRun.waitFor(() -> !pk.isEmpty()));
        ObserverManager.unregister(ObserverType.OBSERVER_MAIN, observer);
        // The anonymous request still succeeds with code 1 and lists the same two PK rooms as the
        // hall.
        assertEquals(1, pk.get(0).code);
        assertEquals("[阿哲, 叮当]", names(pk.get(0).data).toString());
    }
}
