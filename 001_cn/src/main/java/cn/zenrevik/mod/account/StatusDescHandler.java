package cn.zenrevik.mod.account;

/**
 * 设置状态描述的返回，解析同 StatusDescRequest
 */
public class StatusDescHandler extends StatusDescRequest {
}
