/*
 * Orders UserInfo objects by their numeric rank score, highest first, for use with standard
 * sorting.
 */
package cn.zenrevik.ui.livebase.common;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.StringUtils;

import java.util.Comparator;

public class RankScoreComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRankScore((UserInfo) lhs, (UserInfo) rhs);
    }

    public int compareRankScore(UserInfo v1, UserInfo v2) {
        int ranScore1 = 0;
        int ranScore2 = 0;
        // Both scores must be numeric to be parsed; if either is not, both stay 0 and the pair
        // compares equal. Example: "12" against "5" returns -1, so 12 sorts first.
        if(StringUtils.isNumeric(v1.getRankscore()) && StringUtils.isNumeric(v2.getRankscore())) {
            ranScore1 = Integer.parseInt(v1.getRankscore());
            ranScore2 = Integer.parseInt(v2.getRankscore());
        }
        if (ranScore1 == ranScore2)
            return 0;
        else {
            if (ranScore1 > ranScore2)
                return -1;
            else
                return 1;
        }
    }
}
