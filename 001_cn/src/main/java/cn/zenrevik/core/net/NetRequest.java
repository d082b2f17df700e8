package cn.zenrevik.core.net;

/**
 * 一次网络请求的描述，作为载入歌手列表等请求的参数类型。
 */
public interface NetRequest {
}
