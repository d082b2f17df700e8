package cn.zenrevik.base.bean.signinfo;

public class SignInfo {
}
