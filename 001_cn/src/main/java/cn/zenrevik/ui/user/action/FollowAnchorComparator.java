/*
 * Comparator used to sort followed anchors, with the sort key picked by the constructor's mode.
 * Status, start and level arrive as strings and are read through toLong, which turns any text it
 * cannot use into 0.
 */
package cn.zenrevik.ui.user.action;

import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.utils.StringUtils;

import java.util.Comparator;

/**
 * Orders followed anchors. Mode SORT_LIVE_FIRST puts anchors that are live ("2") before the others
 * and, within each group, the latest start first. Any other mode orders by singer level, highest
 * first.
 */
public class FollowAnchorComparator implements Comparator<FollowAnchor> {

    /**
     * compare never tests SORT_LEVEL. It gets the level order only because it is not
     * SORT_LIVE_FIRST, and so does any other value.
     */
    public static final int SORT_LEVEL = 1;
    public static final int SORT_LIVE_FIRST = 2;

    private int mode;

    public FollowAnchorComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(FollowAnchor one, FollowAnchor two) {
        if (mode == SORT_LIVE_FIRST) {
            boolean oneLive = "2".equals(one.getLivestatus());
            boolean twoLive = "2".equals(two.getLivestatus());
            // When only one side is live, that side comes first. A "2" anchor against a "1" anchor
            // returns -1.
            if (oneLive != twoLive) {
                return oneLive ? -1 : 1;
            }
            long oneStart = toLong(one.getStartt());
            long twoStart = toLong(two.getStartt());
            // The later start comes first, so startt 200 against 100 gives -1. Comparing with !=
            // and > instead of subtracting cannot overflow a long.
            if (oneStart != twoStart) {
                return oneStart > twoStart ? -1 : 1;
            }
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
     * Text that StringUtils.isNumeric rejects counts as 0. The catch also turns digits too large
     * for a long, such as twenty nines, into 0, so such entries sort with the zero ones.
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
