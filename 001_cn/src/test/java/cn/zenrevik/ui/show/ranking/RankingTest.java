/*
 * Checks the ranking pages against gifts the test sends itself. Logged in as tester, it sends two
 * gifts over the HTTP gift URL, then opens the main ranking page, one board's week and month
 * lists, the rich board, and the live-show variants of both pages. Rows are read from the board
 * list's adapter items as RankInfo names, not from screen text, and only while the container is
 * shown. Pages are left with closeCurrentFragment, so the order of opening and closing decides
 * what AppRun.top() returns.
 */
package cn.zenrevik.ui.show.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking pages: the main page's four boards, then a board's list by period. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Returns names in adapter order, so the string form [小雨, 阿哲] also checks ranking order. A
     * hidden container yields an empty list, which the waits treat as not loaded yet.
     */
    static List<String> rows(View list) {
        List<String> names = new ArrayList<String>();
        if (list.isShown()) {
            for (Object o : ((KWRecyclerBaseAdapter) AppRun.find(list, RecyclerView.class, false).getAdapter()).items) {
                names.add(((RankInfo) o).getName());
            }
        }
        return names;
    }

    /** A gift of the tester's, sent as the room's gift panel sends it. */
    static void gift(String anchor, String gid) {
        // Uid and sid come from the current session, so a login must come first. The anchor id
        // fills both anchor arguments of the gift URL, and the time is in whole seconds.
        String uid = LoginManager.getInstance().getUid();
        String sid = LoginManager.getInstance().getSid();
        String answer = HttpRequest.fetchString(UrlManager.getSendGiftUrl(uid, sid, anchor, anchor, gid,
                String.valueOf(System.currentTimeMillis() / 1000)));
        // The server's whole answer is the failure message, so a refused gift shows its reply.
        assertTrue(answer, answer.contains("\"status\":1"));
    }

    @Test
    public void mainBoardsSingerAndRichBoardsAndTheRoomsBoards() {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        // Two gifts to two different anchors: the singer board then holds two entries, and the
        // rich board one giver, tester.
        gift("10002", "4");
        gift("10001", "5");

        FragmentNavigator.openRankMain();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RankMainFrangment));
        View page = AppRun.top().getView();
        // Waits for ranking_main to be shown before the nicknames below are read.
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.ranking_main).isShown()));
        // Singers by coins received, and the rich by coins spent.
        assertEquals("小雨", ((TextView) page.findViewById(R.id.rank_first_user_nick_name)).getText().toString());
        assertEquals("阿哲", ((TextView) page.findViewById(R.id.rank_first_user_second_nick_name)).getText().toString());
        assertEquals("测试用户", ((TextView) page.findViewById(R.id.rank_fourth_user_nick_name)).getText().toString());

        page.findViewById(R.id.rank_first).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RankingListFragment));
        View board = AppRun.top().getView();
        View list = board.findViewById(R.id.week_list_cont);
        // rank_first opens the singer board. Its week list and, after the tab click, its month
        // list both hold the same two rows, since both gifts were just sent.
        assertTrue(AppRun.waitFor(() -> rows(list).size() == 2));
        assertEquals("[小雨, 阿哲]", rows(list).toString());

        board.findViewById(R.id.rank_list_tab_month_lay).performClick();
        assertTrue(AppRun.waitFor(() -> rows(list).size() == 2));
        assertEquals("[小雨, 阿哲]", rows(list).toString());

        // Back on the main page, the fourth block opens the rich board: the givers.
        FragmentControl.getInstance().closeCurrentFragment();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RankMainFrangment));
        // page still refers to the main page's view. The wait also requires a view other than
        // board, so the rich board's own page is the one read.
        page.findViewById(R.id.rank_fourth).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RankingListFragment && AppRun.top().getView() != board));
        View rich = AppRun.top().getView().findViewById(R.id.week_list_cont);
        assertTrue(AppRun.waitFor(() -> rows(rich).size() == 1));
        assertEquals("[测试用户]", rows(rich).toString());

        // The room menu's ranking opens the live-show boards: same answers, its own board page.
        FragmentControl.getInstance().closeCurrentFragment();
        // The second close removes the main ranking page, after the first removed the rich board,
        // so the live-show main page is opened next.
        FragmentControl.getInstance().closeCurrentFragment();
        FragmentNavigator.openRankMainLiveShow();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RankMainLiveShowFrangment));
        View livePage = AppRun.top().getView();
        assertTrue(AppRun.waitFor(() -> livePage.findViewById(R.id.ranking_main).isShown()));
        assertEquals("小雨", ((TextView) livePage.findViewById(R.id.rank_first_user_nick_name)).getText().toString());
        livePage.findViewById(R.id.rank_first).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RankingListLiveShowFragment));
        View liveList = AppRun.top().getView().findViewById(R.id.week_list_cont);
        // The live-show board lists the same two singers in the same order as the main board.
        assertTrue(AppRun.waitFor(() -> rows(liveList).size() == 2));
        assertEquals("[小雨, 阿哲]", rows(liveList).toString());
    }
}
