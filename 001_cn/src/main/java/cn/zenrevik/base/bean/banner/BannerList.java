package cn.zenrevik.base.bean.banner;

public class BannerList {
}
