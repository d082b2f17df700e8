/*
 * Maps a configured channel name to its channel number, using a flat table of name/number pairs.
 * It falls back to a default when the name is empty or unknown, or when the lookup throws. The
 * lookup is a linear scan that stops at the first matching name, after trimming both the input and
 * each table entry.
 */
package cn.zenrevik.base.config;

import android.text.TextUtils;

/**
 * 渠道号
 */
public class ChannelIds {

    /**
     * 默认渠道号
     */
    private static String DEFAULT_CHANNEL = "6500000001";

    /**
     * 渠道表(渠道名,渠道号)
     */
    private static String[] CHANNEL_TABLE = new String[] {
            "kwlive", "6500100000", "aliyun",
            "6500100001", "appchina", "6500100002",
            "azsc", "6500100003", "baidu",
            "6500100004", "flyme", "6500100005",
            "jfsc", "6500100006", "lenovo",
            "6500100007", "letv", "6500100008",
            "m360", "6500100009", "m91",
            "6500100010", "mumayi", "6500100011",
            "oppo", "6500100012", "pp",
            "6500100013", "qqopen", "6500100014",
            "samsung", "6500100015", "smartisan",
            "6500100016", "sogou", "6500100017",
            "vivo", "6500100018", "wandoujia",
            "6500100019", "xiaomi", "6500100020",
            "youyi", "6500100021",

            "huawei", "6500100022",

            "bamen", "7000000001",

            "andtoutiao", "7001000001", "langtao", "7002000001", "quanmeng",
            "7003000001", "lanyu", "7004000001", "douguo", "7005000001",
            "zhongyi", "7006000001", "ruixi", "7007000001",

            "ruixi2", "7007000002", "andtoutiao2", "7001000002", "andtoutiao3",
            "7001000003", "andtoutiao4", "7001000004", "andtoutiao5", "7001000005",
            "andtoutiao6", "7001000006",

            "anduc", "7009000001",

            "chuangyiwx", "7008000001",

            "gongxinbu", "7003000001"

    };

    /**
     * 解析渠道号
     *
     * @param channel 配置的渠道名称
     * @return 渠道号
     */
    public static String resolveChannel(String channel) {

        String rlt = DEFAULT_CHANNEL;
        if (!TextUtils.isEmpty(channel)) {
            channel = channel.trim();
            try {
                // The table must hold an even count of entries, with each name at an even index
                // and its number at the next odd index. The step of 2 visits names only.
                int n = CHANNEL_TABLE.length;
                int step = 2;
                for (int i = 0; i < n; i += step) {
                    // Both sides are trimmed, so input " xiaomi " matches the "xiaomi" entry and
                    // yields "6500100020".
                    String src = CHANNEL_TABLE[i].trim();
                    String dst = CHANNEL_TABLE[i + 1].trim();
                    // Matching is case-sensitive, so "Xiaomi" finds nothing and the default is
                    // returned.
                    if (channel.equals(src)) {
                        rlt = dst;
                        break;
                    }
                }
            }
            catch (Exception e) {
                // An exception here, such as an index past the end of an odd-length table, leaves
                // rlt at the default.
                e.printStackTrace();
            }
        }

        return rlt;
    }
}
