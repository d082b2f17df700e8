package cn.zenrevik.juxing;

/**
 * Resource ids that the code looks up by name or reads by index.
 * <p>
 * LevelDrawableRes holds the level, VIP, gift and sign-in badge drawables as fields named like
 * the drawables ("g" + anchor level, "f" / "fw" + rich level, "a" + gift id, "kwjx_user_vip_" /
 * "my_vip_" + VIP level, "repair_" + day). EmojiManager finds them with getDeclaredField, so a
 * name without a field (and drawable) gives no image. styleable holds the attribute lists of the
 * app's own views; each view reads them by index in the order of res/values/attrs_views.xml.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class LevelDrawableRes {

        public static final int a60 = R.drawable.a_60;
        public static final int a91 = R.drawable.a_91;
        public static final int f0 = R.drawable.f0;
        public static final int g0 = R.drawable.g0;
        /** Missed-day marks of the sign calendar, looked up by name "repair_" + day. */
        public static final int repair_1 = R.drawable.repair_1;
        public static final int repair_2 = R.drawable.repair_2;
        public static final int repair_3 = R.drawable.repair_3;
        public static final int repair_4 = R.drawable.repair_4;
        public static final int repair_5 = R.drawable.repair_5;
        public static final int repair_6 = R.drawable.repair_6;
        public static final int repair_7 = R.drawable.repair_7;
        public static final int repair_8 = R.drawable.repair_8;
        public static final int repair_9 = R.drawable.repair_9;
        public static final int repair_10 = R.drawable.repair_10;
        public static final int repair_11 = R.drawable.repair_11;
        public static final int repair_12 = R.drawable.repair_12;
        public static final int repair_13 = R.drawable.repair_13;
        public static final int repair_14 = R.drawable.repair_14;
        public static final int repair_15 = R.drawable.repair_15;
        public static final int repair_16 = R.drawable.repair_16;
        public static final int repair_17 = R.drawable.repair_17;
        public static final int repair_18 = R.drawable.repair_18;
        public static final int repair_19 = R.drawable.repair_19;
        public static final int repair_20 = R.drawable.repair_20;
        public static final int repair_21 = R.drawable.repair_21;
        public static final int repair_22 = R.drawable.repair_22;
        public static final int repair_23 = R.drawable.repair_23;
        public static final int repair_24 = R.drawable.repair_24;
        public static final int repair_25 = R.drawable.repair_25;
        public static final int repair_26 = R.drawable.repair_26;
        public static final int repair_27 = R.drawable.repair_27;
        public static final int repair_28 = R.drawable.repair_28;
        public static final int repair_29 = R.drawable.repair_29;
        public static final int repair_30 = R.drawable.repair_30;
        public static final int repair_31 = R.drawable.repair_31;

        private LevelDrawableRes() {
        }
    }

    public static final class styleable {

        /** verticalSpacing, horizontalSpacing, autoArrange */
        public static final int[] AutoArrangeLayout = R.styleable.AutoArrangeLayout;
        /** color, strokeWidth, radius, duration, rippleAmount, scale, type */
        public static final int[] RippleBackground = R.styleable.RippleBackground;
        /** maxRow, pickItemInterval, maxRunningPerRow, showDebug, startYOffset, endYOffset */
        public static final int[] MV_DanmakuView = R.styleable.MV_DanmakuView;

        private styleable() {
        }
    }
}
