/*
 * Builds, in code, a full-size overlay for a room whose singer is not live: a centred notice, an
 * optional picture layer beneath it, and a list of singer names that open that singer when tapped.
 * setNoLiveBackground adds the picture layer once at the bottom and loads each new address into
 * it. setRecomendSingers rebuilds the name list on each call.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Shown in a room whose singer is not live: the singer's picture behind a notice, and the singers
 * live now, each opening their room when tapped.
 */
public class RoomNoLiveView extends FrameLayout {

    private SimpleDraweeView backgroundView;
    private final LinearLayout singerList;

    public RoomNoLiveView(Context context) {
        this(context, null);
    }

    public RoomNoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A translucent black fill drawn under all children.
        setBackgroundColor(Color.parseColor("#cc000000"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView notice = new TextView(context);
        notice.setText("主播暂未开播");
        notice.setTextColor(Color.WHITE);
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        notice.setGravity(Gravity.CENTER);
        content.addView(notice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Holds the title and rows from setRecomendSingers; created here, so that method can
        // always clear it.
        singerList = new LinearLayout(context);
        singerList.setOrientation(LinearLayout.VERTICAL);
        singerList.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(singerList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content is centred vertically and spans the width, with its height wrapping the
        // notice and the list.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** The singer's picture, by address, behind the notice. */
    public void setNoLiveBackground(String picUrl) {
        // Created on the first call only; later calls reuse it with the new address.
        if (backgroundView == null) {
            backgroundView = new SimpleDraweeView(getContext());
            // Index 0 puts the picture below the notice and names, though it is added after them.
            addView(backgroundView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageLoader.load(backgroundView, picUrl);
    }

    public void setRecomendSingers(List<Singer> singers) {
        // Rows from an earlier call are removed first; with null or empty input the list stays
        // empty, with no title either.
        singerList.removeAllViews();
        if (singers == null || singers.isEmpty()) {
            return;
        }
        TextView title = new TextView(getContext());
        title.setText("正在直播");
        title.setTextColor(Color.parseColor("#cccccc"));
        title.setPadding(0, dp(16), 0, dp(8));
        singerList.addView(title);
        // Final, so each row's click listener captures its own singer; every row passes true to
        // the navigator.
        for (final Singer singer : singers) {
            TextView row = new TextView(getContext());
            row.setText(singer.getName());
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.playSinger(singer, true);
                }
            });
            singerList.addView(row);
        }
    }

    /**
     * Converts dp to pixels for this screen, truncating: 16 dp at density 2.0 gives 32.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
