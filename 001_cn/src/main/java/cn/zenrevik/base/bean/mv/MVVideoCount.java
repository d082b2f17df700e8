package cn.zenrevik.base.bean.mv;

public class MVVideoCount {
}
