/*
 * Holds permission name strings that the app declares, grouped by the service using them.
 */
package cn.zenrevik.juxing;

/**
 * 需要声明的权限
 */
public final class Permissions {

    /**
     * 个推相关权限
     */
    public static final class GetuiPermission {
        public static final String GETUI_PERMISSION = "getui.permission.GetuiService.cn.kuwo.juxing";
    }
}
