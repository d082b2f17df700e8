package cn.zenrevik.mod.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务（清单中注册，运行在 :pushservice 进程），连接由推送 SDK 维护
 */
public class GetuiPushService extends PushService {
}
