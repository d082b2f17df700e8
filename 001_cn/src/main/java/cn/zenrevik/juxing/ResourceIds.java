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
