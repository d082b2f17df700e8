package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.banner.BannerList;
import java.util.ArrayList;
import java.util.List;

/**
 * What the hall page shows, gathered from its separate requests, with the state of each request
 * (HallPresenter's loading/success/failure codes).
 */
public class HallBean {

	public BannerList bannerList;
	public List<EventBean> eventBeanList;
	public FollowSingerList followSingerList;
	public SingerCategoryBean sameCityCategoryBean;
	public SingerCategoryBean pkCategoryBean;
	public ArrayList<SingerCategoryBean> categoryBeanList;
	public int bannerRequestStatus;
	public int eventRequestStatus;
	public int followRequestStatus;
	public int sameCityRequestStatus;
	public int pkRequestStatus;
	public int categoryRequestStatus;
}
