/*
 * Comparator over Singer beans, with the order chosen by the constructor's mode. Online count and
 * level are strings read through toLong, which gives 0 for anything it cannot parse.
 */
package cn.zenrevik.ui.user.action;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.StringUtils;

import java.util.Comparator;

/**
 * Orders singers. Mode SORT_LIVE_ONLINE (0) puts live singers first and then the larger online
 * count first; any other mode orders by singer level, highest first.
 */
public class SingerComparator implements Comparator<Singer> {

    /**
     * The level order is used for every mode other than SORT_LIVE_ONLINE, not just for SORT_LEVEL.
     */
    public static final int SORT_LIVE_ONLINE = 0;
    public static final int SORT_LEVEL = 1;

    private int mode;

    public SingerComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Singer one, Singer two) {
        if (mode == SORT_LIVE_ONLINE) {
            boolean oneLive = one.isLive();
            boolean twoLive = two.isLive();
            if (oneLive != twoLive) {
                return oneLive ? -1 : 1;
            }
            // When both are live or both are not, the larger online count wins. Counts "350" and
            // "80" give -1, so 350 sorts first.
            long oneCnt = toLong(one.getOnlineCnt());
            long twoCnt = toLong(two.getOnlineCnt());
            if (oneCnt != twoCnt) {
                return oneCnt > twoCnt ? -1 : 1;
            }
            // Equal keys return 0, so a stable sort such as Collections.sort keeps tied singers in
            // their incoming order.
            return 0;
        }
        long oneLevel = toLong(one.getSingerlvl());
        long twoLevel = toLong(two.getSingerlvl());
        if (oneLevel != twoLevel) {
            return oneLevel > twoLevel ? -1 : 1;
        }
        return 0;
    }

    /**
     * Text that isNumeric rejects, or digits too large for a long, count as 0.
     */
    private static long toLong(String value) {
        if (StringUtils.isNumeric(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
