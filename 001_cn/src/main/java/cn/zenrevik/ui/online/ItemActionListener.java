package cn.zenrevik.ui.online;

import java.util.List;

/**
 * T ties model and list together, so one listener serves a single item type.
 */
public interface ItemActionListener<T>
{
    /**
     * 
     * @param status 加载状态
     * @param model 解析出的单个数据对象
     * @param list 解析出的对象列表
     * @param msg 返回的msg
     * @param code 返回的code
     */
    void onLoadResult(LoadStatus status, T model, List<T> list, String msg, int code);
}
