package cn.zenrevik.ui.online;

public enum LoadStatus {
    SUCCESS,    // 成功
    FAILURE,    // 失败
    LOADING,    // 正在加载
    NET_UNAVAILABLE,    // 网络不可用
    ERROR,      // 发生错误

    EMPTY,
    SHADE,
}
