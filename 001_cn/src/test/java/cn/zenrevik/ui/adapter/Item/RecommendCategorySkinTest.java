/*
 * Opens the find tab and checks, for four category titles, which drawable resource each entry's
 * icon was created from, using the resource id that Robolectric records on the drawable.
 */
package cn.zenrevik.ui.adapter.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The find tab's category entries take their icons through the skin manager, which with no skin serves the app's own. */
@RunWith(RobolectricTestRunner.class)
public class RecommendCategorySkinTest {

    private static List<View> cells(MainActivity main) {
        // Collects shown and hidden cells alike (shown is false), depth first from the decor view,
        // so entries scrolled out of sight still count.
        return AppRun.views(main.getWindow().getDecorView(), false, v -> v.getId() == R.id.category_pecial_ll);
    }

    @Test
    public void findTabCategoryIconsAreTheAppsOwnDrawables() {
        MainActivity main = AppRun.startMain();
        // the find tab heads its list with the category entries
        main.findViewById(R.id.short_live_ll).performClick();
        // Waits until at least eight entries exist, so the reads below do not run on a half-filled
        // list.
        assertTrue(AppRun.waitFor(() -> cells(main).size() >= 8));
        // Maps each title to its resource id; a repeated title keeps the last cell's id, and a
        // title that never appears yields null and fails its assertion below.
        Map<String, Integer> icons = new LinkedHashMap<>();
        for (View cell : cells(main)) {
            String title = ((TextView) cell.findViewById(R.id.category_txt)).getText().toString();
            ImageView icon = (ImageView) cell.findViewById(R.id.category_img);
            icons.put(title, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Integer.valueOf(R.drawable.category_mh), icons.get("MV"));
        assertEquals(Integer.valueOf(R.drawable.category_pao), icons.get("手机直播"));
        assertEquals(Integer.valueOf(R.drawable.category_xh), icons.get("独家"));
        assertEquals(Integer.valueOf(R.drawable.category_yy), icons.get("新秀"));
    }
}
