package cn.zenrevik.mod.account;

/**
 * 用户计数信息的返回，解析同 UserInfoCntRequest
 */
public class UserInfoCntHandler extends UserInfoCntRequest {
}
