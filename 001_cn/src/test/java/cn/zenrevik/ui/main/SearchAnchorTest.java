package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anchor search opened from the hall's title: keyword in, anchors of the server listed. */
@RunWith(RobolectricTestRunner.class)
public class SearchAnchorTest {

    private static ShowSearchFragment open(MainActivity main) {
        View title = main.findViewById(R.id.title_tv);
        title.performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowSearchFragment && AppRun.top().getView() != null);
        return (ShowSearchFragment) AppRun.top();
    }

    private static List<String> names(ShowSearchFragment f) {
        KWRecyclerView list = (KWRecyclerView) f.getView().findViewById(R.id.recyclerView);
        KWRecyclerBaseAdapter adapter = (KWRecyclerBaseAdapter) AppRun.find(list, RecyclerView.class, false).getAdapter();
        List<String> names = new ArrayList<String>();
        for (Object o : adapter.items) {
            names.add(((Singer) o).getName());
        }
        return names;
    }

    /** One app start per JVM: the app's singletons outlive a test, so the jobs run in one session. */
    @Test
    public void emptyKeywordRefusedThenKeywordNoMatchAndNumber() {
        MainActivity main = AppRun.startMain();
        ShowSearchFragment f = open(main);
        EditText input = (EditText) f.getView().findViewById(R.id.search_bar_et);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入需要查找的内容!", ShadowToast.getTextOfLatestToast());

        input.setText("小");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.waitFor(() -> !names(f).isEmpty()));
        assertTrue(names(f).toString(), names(f).contains("小雨"));

        // A keyword no anchor has: the list goes and the "no room found" tip shows, the searching dialog closes.
        input.setText("无此主播");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog searching = ShadowDialog.getLatestDialog();
        assertTrue(searching.isShowing());
        View list = f.getView().findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> list.getVisibility() == View.GONE));
        assertFalse(searching.isShowing());
        assertTrue(String.join("\n", AppRun.texts(f.getView().findViewById(R.id.kw_tip_view)))
                .contains(main.getString(R.string.show_nofind_room)));

        input.setText("10002");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A number is looked up as an id first, then searched as a name: the anchor with that id shows.
        assertTrue(AppRun.waitFor(() -> names(f).contains("阿哲")));
        assertTrue(names(f).toString(), new java.util.HashSet<String>(names(f)).size() == 1);

        // Tapping the result goes on to the room (the mobile-network warning comes first), not to the version dialog.
        AppRun.clickable(f.getView(), "阿哲").performClick();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("继续"));
    }
}
