/*
 * Builds the overlay card shown after a PK match. The layout is inflated against the container but
 * not attached, so the caller must add the returned view. The background is chosen by comparing
 * the two scores, and the portrait is loaded from the given URL. A tap on the card notifies the
 * listener and then empties the whole container.
 */
package cn.zenrevik.ui.pklive.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.utils.ImageDisplayUtils;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ResultViewBuilder {
    private ViewGroup container;
    private LayoutInflater inflater;
    private OnResultClickListener listener;

    public ResultViewBuilder(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;
    }

    /**
     * Scores 5 and 2 give the win background, 3 and 3 the level one, and 2 and 5 the lose one.
     */
    public View buildResultView(int mySorce, int emenySorce, String url) {
        View view = inflater.inflate(R.layout.kwjx_pklive_result_view, container, false);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_result_bg);
        SimpleDraweeView portrait = (SimpleDraweeView) view.findViewById(R.id.iv_result_head_portrait);
        if (mySorce > emenySorce) {
            ivBg.setImageResource(R.drawable.kwjx_pk_result_win);
        } else if (mySorce == emenySorce) {
            ivBg.setImageResource(R.drawable.kwjx_pk_result_level);
        } else {
            ivBg.setImageResource(R.drawable.kwjx_pk_result_lose);
        }
        ImageDisplayUtils.load(portrait,url);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set before or after the view is
                // built.
                if (listener != null) {
                    listener.onResultClick();
                }
                // This removes every child of the container, not just this card, and it runs after
                // the listener has been called.
                container.removeAllViews();
            }
        });
        return view;
    }

    public void setOnResultClickListener(OnResultClickListener listener) {
        this.listener = listener;
    }

    public interface OnResultClickListener {
        void onResultClick();
    }
}
