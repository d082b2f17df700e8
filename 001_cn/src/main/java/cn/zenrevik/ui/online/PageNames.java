/*
 * Looks up a page name from an OnlineExtra's online type, and yields only null.
 */
package cn.zenrevik.ui.online;

public class PageNames
{

    /**
     * 读取页面类型，目前总是返回 null
     */
    public static String getPageName(OnlineExtra onlineExtra) {
    	onlineExtra.getOnlineType().ordinal();
    	return null;
    }

}
