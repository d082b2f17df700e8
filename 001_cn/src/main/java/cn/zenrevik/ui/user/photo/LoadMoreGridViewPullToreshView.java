/*
 * A LinearLayout that inflates a pull-to-refresh layout containing a grid and exposes both inner
 * views through getters and setters. Only the constructor that takes attributes calls initViews;
 * the single-argument constructor leaves both fields null until initViews or the setters are
 * called.
 */
package cn.zenrevik.ui.user.photo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.zenrevik.juxing.R;

public class LoadMoreGridViewPullToreshView extends LinearLayout {
	Context context = null;
	private PullToRefreshView pullToRefreshView = null;
	private GridView gridView = null;

	public LoadMoreGridViewPullToreshView(Context context) {
		super(context);
		this.context = context;
	}

	public LoadMoreGridViewPullToreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	/**
	 * Fills this view with the inflated layout at full width and height, then finds both children
	 * by id; the layout must contain both ids, or the casts and setSelector fail.
	 */
	public void initViews(Context context) {

		// 使用我们自定义的xml布局文件设置给该LoadMoreGridViewPullToreshView作为当前视图
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View input = layoutInflater.inflate(R.layout.grid_loadmore_pulltorefresh,
				null);
		this.addView(input, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) this.findViewById(R.id.gvIndexData);
		// A colour of 0 is fully transparent, so the grid shows no press highlight.
		gridView.setSelector(new ColorDrawable(0));

	}
}
