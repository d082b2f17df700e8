package cn.zenrevik.base.bean.mv;

public class MVInfoComment {
}
