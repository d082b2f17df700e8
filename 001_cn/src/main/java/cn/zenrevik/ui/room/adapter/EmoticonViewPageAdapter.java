/*
 * Builds the live-room emoticon picker as a fixed set of swipeable grid pages, all inflated up
 * front in the constructor and afterwards only attached to and detached from the pager. Each page
 * holds up to 20 emoticons from EmojiManager, in order, followed by a delete entry. Every grid
 * reports taps to the single listener passed in, and clearItemClickListeners detaches that
 * listener again.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.base.bean.Emoticon;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.EmojiManager;

import java.util.ArrayList;

public class EmoticonViewPageAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<View> pages;

	/**
	 * The constructor reads indices 0 to 48 from both EmojiManager arrays, so each array needs at
	 * least this many entries.
	 */
	private int emoticonCount = 49; // 表情数
	String[] emoticonNames = EmojiManager.getInstance().getEmoticonNames();
	int[] emoticonIcons = EmojiManager.getInstance().getEmoticonIcons();
	public EmoticonViewPageAdapter(Context context,
			AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		pages = new ArrayList<View>(getCount());
		View view;
		GridView gridView;

		// getCount is called while pages is still empty, so getCount must not depend on pages.
		for (int i = 0; i < getCount(); i++) {
			view = LayoutInflater.from(context).inflate(
					R.layout.liveroom_emoticon_gridview, null);
			gridView = (GridView) view
					.findViewById(R.id.liveroom_emoticon_gridview);
			ArrayList<Emoticon> emoticons = new ArrayList<Emoticon>();

			// Page i takes indices i*20 to i*20+19. With 49 emoticons, page 2 gets indices 40 to
			// 48, which is 9 entries plus delete.
			for (int j = 0; j < 20; j++) {
				int index = i * 20 + j;
				if (index > emoticonCount - 1)
					break;

				emoticons.add(new Emoticon(emoticonNames[index],emoticonIcons[index]));
			}

			// The delete entry is appended on every page, including a short last page, so it is
			// always the final cell.
			emoticons
					.add(new Emoticon("emotionDel", R.drawable.emotiondel));

			EmoticonAdapter mAdapter = new EmoticonAdapter(context, emoticons);
			gridView.setAdapter(mAdapter);
			gridView.setOnItemClickListener(itemClickListener);
			pages.add(view);
		}
	}

	/**
	 * 移出一页
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	/**
	 * 获得当前界面数
	 */
	@Override
	public int getCount() {
		// Each page is counted as 21 cells (20 emoticons plus delete). With 49 emoticons, 52 / 21
		// is 2 remainder 10, which gives 3 pages.
		int count = emoticonCount + 3;
		return count / 21 + (count % 21 != 0 ? 1 : 0);
	}

	/**
	 * 初始化一页
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pages.get(position);
		container.addView(view);
		return view;
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	public void clearItemClickListeners() {
        if (pages != null) {
            GridView gridView;
            int count = pages.size();
            for (int i = 0; i < count; i++) {
                gridView = (GridView)pages.get(i).findViewById(R.id.liveroom_emoticon_gridview);
                if (gridView != null) {
                    gridView.setOnItemClickListener(null);
                }
            }
        }
    }
}
