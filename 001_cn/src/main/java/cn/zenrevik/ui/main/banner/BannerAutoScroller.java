/*
 * Auto-advances a banner pager and pauses while the user drags or touches it. A delayed task moves
 * the pager forward one page, wrapping to the first page after the last, and only while the app is
 * in the foreground. Drag and touch callbacks stop the task on press and restart it on release.
 * The constructor swaps the pager's internal scroller so each page change animates over 1500 ms.
 */
package cn.zenrevik.ui.main.banner;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.ui.adapter.Item.banner.BannerAdapter;
import cn.zenrevik.ui.view.common.FixedSpeedScroller;
import cn.zenrevik.ui.view.common.ViewPagerBanner;

import java.lang.reflect.Field;

public class BannerAutoScroller implements ViewPagerBanner.OnBannerDragListener {

	private BannerAdapter adapter;
	private ViewPagerBanner banner;
	private DelayedTask timer = null;
	
	/**
	 * If the reflective swap fails, the exception is only printed and the pager keeps its default
	 * scroller and animation speed.
	 */
	public BannerAutoScroller(ViewPagerBanner viewPager, BannerAdapter adapter) {
		this.banner = viewPager;
		this.adapter = adapter;

		// replace the pager's scroller so page changes run for 1500 ms
		try {
			Field mScroller=null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(banner.getContext());
			scroller.setDuration(1500);
			mScroller.set(banner, scroller);
			
	    } catch (Exception e) {  
	    	e.printStackTrace();
	    }  
	}
	
	
	@Override
	public void onBannerStartDrag(ViewPagerBanner vpbanner) {
		// timer is null until startAutoScroll first runs, so a drag before that has nothing to
		// stop.
		if (timer != null) {
			timer.stop();
		}
	}

	@Override
	public void onBannerStopDrag(ViewPagerBanner vpbanner) {
		startAutoScroll();
	}

	@Override
	public void onBannerTouch(MotionEvent event) {
		// Press pauses and release or cancel resumes, matching the drag callbacks, so a touch
		// without a drag also pauses scrolling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (timer != null) {
				timer.stop();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startAutoScroll();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The task is created once, on the first call; later calls stop it and then start it again, so
	 * each release restarts the countdown from the beginning.
	 */
	public void startAutoScroll() {
		if (timer != null) {
			stopAutoScroll();
		} else {
			timer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
				@Override
				public void onTaskExecute(DelayedTask task) {
					// While the app is not in the foreground the tick does nothing, and the pager
					// stays on its current page.
					if(AppInfo.inForeground) {
						int currentItem  = banner.getCurrentItem();
						// With 5 pages and current index 4, (4 + 1) % 5 = 0, so the banner wraps
						// to the first page.
						int nextItem  = (currentItem + 1) % adapter.getCount();
						banner.setCurrentItem(nextItem, true);
					}
				}
			});
		}
		if (!timer.isRunning()) {
			timer.start(3000);
		}
	}
	
	public void stopAutoScroll() {
		if (timer != null) {
			timer.stop();
		}
	}
	
	

}
