package cn.zenrevik.base.bean;

public class MyFansInfo {
}
