package cn.zenrevik.mod.sign;

import cn.zenrevik.mod.live3.LiveConstants;

/**
 * 签到模块的常量：签到结果用 SignManager.LoadResult（即 LiveConstants.LoadResult）
 */
public class SignManager extends LiveConstants {
}
