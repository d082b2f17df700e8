/*
 * Comparator that orders Singer objects by online count, highest first. It is a raw Comparator, so
 * any element that is not a Singer makes the cast throw ClassCastException.
 */
package cn.zenrevik.mod.singer;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.StringUtils;

import java.util.Comparator;

/**
 * 结果返回大到小
 */
public class SingerOnlineCountComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareOnlineCount((Singer) lhs, (Singer) rhs);
    }


    /**
     * Orders by online count, highest first. An empty or non-numeric count is treated as 0.
     */
    public int compareOnlineCount(Singer lhs, Singer rhs) {
        int idA = 0;
        int idB = 0;

        if (!TextUtils.isEmpty(lhs.getOnlineCnt()) && StringUtils.isNumeric(lhs.getOnlineCnt())) {
            idA = Integer.parseInt(lhs.getOnlineCnt());
        }
        if (!TextUtils.isEmpty(rhs.getOnlineCnt()) && StringUtils.isNumeric(rhs.getOnlineCnt())) {
            idB = Integer.parseInt(rhs.getOnlineCnt());
        }

        int result = 0;
        // Example: counts "5" and "20" give 5 < 20, which returns 1 and places the "20" singer
        // first. Equal counts return 0, so the sort decides their order.
        if (idA > idB) {
            result = -1;
        } else if (idA == idB) {
            result = 0;
        } else {
            result = 1;
        }

        return result;
    }
}
