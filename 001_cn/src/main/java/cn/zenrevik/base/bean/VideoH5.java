package cn.zenrevik.base.bean;

public class VideoH5 {
}
