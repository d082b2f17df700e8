/*
 * Builds the gift picker pages for the live room, one GridView per page, each backed by a
 * GiftListAdapter. The constructor takes gifts from the gift manager either grouped by integer key
 * (one page per key) or as one flat list. It keeps only gifts whose time window contains the
 * current time, preselects the first kept gift and announces it through RoomNotifier. Taps on any
 * grid go through the shared itemClickListener, which updates selectedGift, forwards to the
 * caller's listener and then to the page's own adapter. The class also listens for page changes so
 * it can redraw the grid that comes into view.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.RoomNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GiftViewPageAdapter extends PagerAdapter  implements ViewPager.OnPageChangeListener{

	private Context context;
	
	public static final int PAGE_SIZE = 8;
	
	private ArrayList<View> pages;
	public GiftListAdapter giftAdapter;

	public GifInfo selectedGift;
		/**
		 * Shared by every grid page. Gifts with ids 60 and 91 are forwarded like any other tap but
		 * never become selectedGift, so the previous selection stays. The caller's listener runs
		 * before the page adapter's onItemClick, and both see selectedGift already updated.
		 */
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				GiftListAdapter adapter = (GiftListAdapter) parent.getAdapter();
				 GifInfo giftInfo = adapter.getGif(position);
				 if(60!=giftInfo.getId()&&91!=giftInfo.getId()){
					 selectedGift = adapter.getGif(position);
				 }
				
				if (null != externalItemClickListener) {
					externalItemClickListener.onItemClick(parent, view,
							position, id);
				}
				adapter.onItemClick(parent, view, position, id);
				adapter.notifyDataSetChanged();
			}
		};
		
		AdapterView.OnItemClickListener externalItemClickListener;
	/**
	 * When noTab is true, one page is built from the flat list; when false, one page is built per
	 * map key. If the chosen source is null (or, for the list, empty), pages stays null and
	 * getCount returns 0.
	 */
	public GiftViewPageAdapter(Context context,boolean noTab,AdapterView.OnItemClickListener itemClickListener) {
		this.externalItemClickListener = itemClickListener;
		this.context = context;
		if(noTab){
			this.initTabsFromList();
		}else
		this.initTabsFromMap();

	}
		private void initTabsFromMap() {
		HashMap<Integer, ArrayList<GifInfo>> map = LoginManager.getGiftMgr().getGiftMap();

		ArrayList<String> comboIds = LoginManager.getGiftMgr().getComboIds();

		LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
		long currentTime;
		// Server time from the login info is preferred. A null, empty or "0" value falls back to
		// device time, divided by 1000 to get seconds. A non-numeric value makes Long.parseLong
		// throw out of the constructor.
		if(info!=null&&info.getSystemtime()!=null&&!info.getSystemtime().equals("")&&!info.getSystemtime().equals("0")) {
			Long systemTime = Long.parseLong(info.getSystemtime());
			 currentTime = systemTime;
		}else{
			currentTime = System.currentTimeMillis()/1000;
		}
		long starttm;
		long endtm;
		
		if (null != map) {		
			pages = new ArrayList<View>();
			
			
			// Keys are sorted ascending so pages appear in key order. Key 0 is skipped and gets no
			// page.
			Object[] keyArray= map.keySet().toArray();  
			Arrays.sort(keyArray);  
			for(int i=0;i<keyArray.length;i++)
			{
				if(((Integer) keyArray[i]).intValue()==0)
				{
					continue;
				}
				
			
				ArrayList<GifInfo> giftList = map.get(keyArray[i]);
				ArrayList<GifInfo> giftsList2= new ArrayList<GifInfo>();
				if(null!=giftList){
					for (int j = 0; j < giftList.size(); j++) {
						
						 starttm = giftList.get(j).getStarttm();
						 endtm = giftList.get(j).getEndtm();
							// Both bounds are exclusive. With starttm 100 and endtm 200, a current
							// time of 100 or 200 drops the gift, while 150 keeps it.
							if(currentTime>starttm&&currentTime<endtm){
								giftsList2.add(giftList.get(j));
							}
					}
						
					// Only the first key with at least one kept gift sets the preselection and
					// sends the notification, because later keys find selectedGift already
					// non-null.
					if(this.selectedGift==null&&giftsList2.size()>0){
						selectedGift = giftsList2.get(0);
						RoomNotifier.notifyGiftChanged(selectedGift);
					}
							// A page is added even when no gift passed the time filter. Only a key
							// whose list is null is skipped.
							addGridPage(((Integer) keyArray[i]).intValue(),giftsList2,comboIds);
				}
				
			}
		}
	}
	
	private void initTabsFromList() {
		
		ArrayList<GifInfo> giftsList = LoginManager.getGiftMgr().getGiftList();

		LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
		long currentTime;
		if(info!=null&&info.getSystemtime()!=null&&!info.getSystemtime().equals("")&&!info.getSystemtime().equals("0")) {
			Long systemTime = Long.parseLong(info.getSystemtime());
			 currentTime = systemTime;
		}else{
			currentTime = System.currentTimeMillis()/1000;
		}
		long starttm;
		long endtm;
		
		if (null != giftsList&&giftsList.size()>0) {		
			pages = new ArrayList<View>();
			
			
						ArrayList<GifInfo> giftsList2= new ArrayList<GifInfo>();
					
						for (int j = 0; j < giftsList.size(); j++) {
							
							 starttm = giftsList.get(j).getStarttm();
							 endtm = giftsList.get(j).getEndtm();
								if(currentTime>starttm&&currentTime<endtm){
									giftsList2.add(giftsList.get(j));
								}
						}
							
						if(this.selectedGift==null&&giftsList2.size()>0){
							selectedGift = giftsList2.get(0);
							RoomNotifier.notifyGiftChanged(selectedGift);
						}
						addPage(giftsList2);
													
		}
	}
	
	
	private void addGridPage(int i, ArrayList<GifInfo> giftList,ArrayList<String> comboIds) {
		View gridView = LayoutInflater.from(context).inflate(
				R.layout.liveroom_gift_gridview, null);
		GridView gift_shop_grid = (GridView) gridView.findViewById(R.id.gift_shop_grid);

		GiftListAdapter mAdapter = new GiftListAdapter(context, giftList,this,comboIds);
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
			// The adapter of the key-1 page is kept for refreshGiftAdapter, and the key is stored
			// as the grid's tag below.
			if(1 == i) {
				giftAdapter = mAdapter;
			}
		}

		gift_shop_grid.setAdapter(mAdapter);
		gift_shop_grid.setOnScrollListener(mAdapter);
		gift_shop_grid.setOnItemClickListener(itemClickListener);

		gift_shop_grid.setTag(i);
		pages.add(gridView);
	}
	
	private void addPage(ArrayList<GifInfo> giftsList2) {
		View gridView = LayoutInflater.from(context).inflate(
				R.layout.liveroom_gift_gridview, null);
		GridView gift_shop_grid = (GridView) gridView.findViewById(R.id.gift_shop_grid);

		// The flat-list page passes null combo ids, unlike the map pages, which pass the manager's
		// list.
		GiftListAdapter mAdapter = new GiftListAdapter(context, giftsList2,this,null);

		gift_shop_grid.setAdapter(mAdapter);
		gift_shop_grid.setOnScrollListener(mAdapter);
		gift_shop_grid.setOnItemClickListener(itemClickListener);

		pages.add(gridView);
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
		
		if(pages == null)
		return 0;
		else
		return pages.size();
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

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		Logger.debug("show", "onPageSelected");
	 // Redraws the grid of the page just selected. Pages must already be built, since it is
	 // indexed directly.
	 GridView	gift_shop_grid = (GridView) pages.get(arg0).findViewById(R.id.gift_shop_grid);
	 if(null!=gift_shop_grid){
		 ((BaseAdapter) gift_shop_grid.getAdapter()).notifyDataSetChanged();	
	 }
			
	}
	
	/**
	 * Redraws only the key-1 page. It does nothing when the pages came from the flat list or when
	 * the map had no key 1.
	 */
	public void refreshGiftAdapter(){
		if(null!=giftAdapter)
		giftAdapter.notifyDataSetChanged();
	}
}
