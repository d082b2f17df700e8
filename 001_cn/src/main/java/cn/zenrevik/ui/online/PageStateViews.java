/*
 * Builds the standalone views that an online page swaps between (title bar, empty, loading, tip
 * and failed states), and asks before using mobile data. Each factory inflates a fixed layout
 * without attaching it, and returns null when a required argument is null, so callers must
 * null-check the view and add it themselves. checkWifiOnly shows a mobile-data confirmation, and
 * on the first choice it clears the wifi-only audition setting before running the caller's
 * callback.
 */
package cn.zenrevik.ui.online;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.CommonUiUtils;

public class PageStateViews
{
    /**
     * Returns null unless inflater, parent and title are all non-null. The back arrow closes
     * whatever fragment FragmentControl treats as current, which need not be the one hosting this
     * bar.
     */
    public static View createTitleBar(LayoutInflater inflater, ViewGroup parent, String title) {
        View v = null;
        if (inflater != null && parent != null && title != null)
        {
            // Passing false inflates the view with the parent's layout params but leaves attaching
            // it to the caller.
            v = inflater.inflate(R.layout.kw_titlebar_v2, parent, false);
            // 设置标题
            TextView titleTextView = (TextView) v.findViewById(R.id.title_tv);
            titleTextView.setText(title);
            
            // 设置返回监听
            View backView = v.findViewById(R.id.back_img);
            backView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0){
                    FragmentControl.getInstance().closeCurrentFragment();
                }
            });
        }
        return v;
    }

    /**
     * The context is only checked for null and is not otherwise used.
     */
    public static View createEmptyView(LayoutInflater inflater, ViewGroup parent, Context context) {
        View v = null;
        if (inflater != null && parent != null && context != null)
        {
            v = inflater.inflate(R.layout.online_empty,parent, false);
        }
        return v;
    }

    public static View createLoadingView(LayoutInflater inflater, ViewGroup parent,
            Context context) {
        View v = null;
        if (inflater != null && parent != null && context != null)
        {
            v = inflater.inflate(R.layout.online_loading,parent, false);
        }
        return v;
    }

    public static View createTipView(LayoutInflater inflater, ViewGroup parent) {
        View v = null;
        if (inflater != null && parent != null)
        {
            v = inflater.inflate(R.layout.online_tip_view, parent, false);
        }
        return v;
    }

    public static View createFailedView(LayoutInflater inflater, ViewGroup parent) {
        View v = null;
        if (inflater != null && parent != null)
        {
            v = inflater.inflate(R.layout.online_failed, parent, false);
        }
        return v;
    }

    public interface Callback
    {
        void run();
    }

    /**
     * 弹出移动网络确认框，选择第一项时关闭仅wifi设置并执行回调
     */
    public static void checkWifiOnly(Context context, final Callback callback) {
        if (context != null)
        {
            // A dialog cannot be shown on an Activity that is finishing, so the prompt is skipped
            // and the callback never runs.
            if (context instanceof Activity && ((Activity) context).isFinishing())
            {
                return;
            }

            CommonUiUtils.showMobileDataConfirm(context, new CommonUiUtils.NetworkChoiceCallback()
            {
                @Override
                public void onChoice(int which){
                    switch (which)
                    {
                    // Choice 0 turns off the wifi-only flag first, so the callback sees it off;
                    // the flag is written again after the callback, with the last argument true.
                    case 0:
                        ConfigManager.setBoolean("", "audition_use_only_wifi_enable",
                                false, false);
                        if (callback != null)
                        {
                            callback.run();
                            ConfigManager.setBoolean("",
                                    "audition_use_only_wifi_enable", false, true);
                        }
                        break;
                    // Any other choice leaves the setting unchanged and skips the callback.
                    default:
                        break;
                    }
                }
            });
        }
    }
}
