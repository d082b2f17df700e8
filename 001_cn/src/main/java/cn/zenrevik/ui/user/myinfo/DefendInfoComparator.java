/*
 * Orders DefendInfo records so that the higher online value sorts first, then the higher guard id,
 * then the longer span from start time to end time. Each field pair is parsed only when
 * StringUtils.isNumeric accepts both strings. Otherwise both values stay 0 and that key ties.
 */
package cn.zenrevik.ui.user.myinfo;

import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.utils.StringUtils;

import java.util.Comparator;

public class DefendInfoComparator implements Comparator {

    /**
     * Raw Comparator, so both arguments are cast and any non-DefendInfo element throws
     * ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        DefendInfo one = (DefendInfo) lhs;
        DefendInfo two = (DefendInfo) rhs;
        return compareInfo(one, two);
    }

    public int compareInfo(DefendInfo one, DefendInfo two) {
        int oneOnLine = 0;
        int twoOnLine = 0;
        int oneGuardId = 0;
        int twoGuardId = 0;
        int oneStartTm = 0;
        int twoStartTm = 0;
        int oneEndTm = 0;
        int twoEndTm = 0;
        // Both sides must pass the check, or both keep 0, so one unparsable value turns the whole
        // key into a tie.
        if (StringUtils.isNumeric(one.getOnLine()) && StringUtils.isNumeric(two.getOnLine())) {
            oneOnLine = Integer.parseInt(one.getOnLine());
            twoOnLine = Integer.parseInt(two.getOnLine());
        }
        if (StringUtils.isNumeric(one.getGuardId()) && StringUtils.isNumeric(two.getGuardId())) {
            oneGuardId = Integer.parseInt(one.getGuardId());
            twoGuardId = Integer.parseInt(two.getGuardId());
        }
        if (StringUtils.isNumeric(one.getStartTm()) && StringUtils.isNumeric(two.getStartTm())) {
            oneStartTm = Integer.parseInt(one.getStartTm());
            twoStartTm = Integer.parseInt(two.getStartTm());
        }
        if (StringUtils.isNumeric(one.getEndTm()) && StringUtils.isNumeric(two.getEndTm())) {
            oneEndTm = Integer.parseInt(one.getEndTm());
            twoEndTm = Integer.parseInt(two.getEndTm());
        }
        // Turns the end value into a duration: start 100 and end 160 give 60, which ranks above a
        // pair giving 40.
        oneEndTm = oneEndTm - oneStartTm;
        twoEndTm = twoEndTm - twoStartTm;

        // A larger value returns -1, so sorting is descending on every key.
        if (oneOnLine != twoOnLine) {
            return oneOnLine > twoOnLine ? -1 : 1;
        }
        if (oneGuardId != twoGuardId) {
            return oneGuardId > twoGuardId ? -1 : 1;
        }
        if (oneEndTm != twoEndTm) {
            return oneEndTm > twoEndTm ? -1 : 1;
        }
        return 0;

    }
}
