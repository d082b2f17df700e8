package cn.zenrevik.base.bean.banner;

import java.util.List;

/**
 * The focus pictures of the hall page.
 */
public class BannerList {

	List<Banner> bannerList;

	public List<Banner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Banner> bannerList) {
		this.bannerList = bannerList;
	}

}
