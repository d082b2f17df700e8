package cn.zenrevik.base.bean.follow;

public class FollowAnchor {
}
