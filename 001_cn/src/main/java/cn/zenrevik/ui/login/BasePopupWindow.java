/*
 * Base for popups built from one layout. The constructor inflates the layout, makes the window
 * focusable and dismissible by outside touches, sets a bottom animation and the given size, then
 * runs the subclass hooks initViews and bindListeners in that order. These hooks run before the
 * subclass constructor body, so they must not depend on fields that the body sets.
 */
package cn.zenrevik.ui.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.zenrevik.juxing.R;

public abstract class BasePopupWindow extends PopupWindow {

	private View contentView;

    // 存放控件
    private SparseArray<View> viewCache = new SparseArray<View>();
    private int reserved;

    @SuppressWarnings("deprecation")
	public BasePopupWindow(Context context, int resource, int width, int height) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(resource, null);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // window on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AnimBottom);
        setContentView(contentView);

        setWidth(width);
        setHeight(height);
        initViews();
        bindListeners();
    }

    /**
     * 初始化View，即在这里调用findViewById
     */
    public abstract void initViews();

    /**
     * 为控件绑定监听器
     */
    public abstract void bindListeners();

    /**
     * 显示PopupWindow
     */
    public abstract void show(View anchor);

    /**
     * 访问控件(被findViewById过的控件会被缓存)
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Each id is looked up once and then served from the cache while it resolves to a view. A
        // null result is stored but reads back as null, so the lookup repeats on the next call.
        // The unchecked cast means a wrong T fails with ClassCastException at the caller.
        View view = viewCache.get(id);
        if (view == null) {
            view = contentView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }
}
