package cn.zenrevik.base.bean;

public class HttpResultData {
}
