/*
 * Maps VIP flag bits and level grade strings to drawable resource ids, resolving grades by
 * reflection against LevelDrawableRes.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;

import java.lang.reflect.Field;

public class ResourceIconUtils {
    /**
     * Tests bits in priority order 0x10, 8, 4, 2, and the first set bit wins: vipType 12 (8|4)
     * gives mvp. Returns -1 when none of these bits is set (for example 0 or 1), so callers must
     * check before using it as a resource.
     */
    public static int getVipIconRes(int vipType) {
        int vipIconRes = -1;
        if ((vipType & 0x10) == 16) {
            vipIconRes = R.drawable.svp2;
        } else if ((vipType & 8) == 8) {
            vipIconRes = R.drawable.mvp;
        } else if ((vipType & 4) == 4) {
            vipIconRes = R.drawable.vip_purple;
        } else if ((vipType & 2) == 2) {
            vipIconRes = R.drawable.vipdec;
        }

        return vipIconRes;
    }

    /**
     * Reads the static field "g" + grade from LevelDrawableRes, so grade "3" reads g3. getInt
     * ignores its object argument for a static field. A missing field or any other failure keeps
     * R.drawable.g0.
     */
    public static int getPrimaryIconRes(String grade) {
        int primaryIconRes = R.drawable.g0;
        String primaryDrawableType = "g" + grade;
        try {
            Field field = LevelDrawableRes.class.getDeclaredField(primaryDrawableType);
            primaryIconRes = field.getInt(field);
        } catch (Exception e) {
            // unknown grade: keep the default icon
        }
        return primaryIconRes;
    }

    /**
     * Same lookup with the "f" prefix, falling back to R.drawable.f0.
     */
    public static int getSecondaryIconRes(String grade) {
        int secondaryIconRes = R.drawable.f0;
        String secondaryDrawableType = "f" + grade;
        try {
            Field field = LevelDrawableRes.class.getDeclaredField(secondaryDrawableType);
            secondaryIconRes = field.getInt(field);
        } catch (Exception e) {
            // unknown grade: keep the default icon
        }
        return secondaryIconRes;
    }
}
