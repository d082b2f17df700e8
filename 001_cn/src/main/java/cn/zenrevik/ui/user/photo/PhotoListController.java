/*
 * Drives paged loading for a list view. Each load runs a LoadTask, which advances the shared
 * pageIndex on the main thread and asks the PageCallback for that page on a background thread. It
 * then updates the pull-to-refresh view, the load-more footer and the empty-state view from the
 * item count, and finally hands the list back to the callback. pullRefresh and reload reset
 * pageIndex to 0 so the next task fetches page 1, while loadNextPage continues from the current
 * index. A PageCallback must be set before any load, because the task calls it without a null
 * check.
 */
package cn.zenrevik.ui.user.photo;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.juxing.R;

import java.util.List;

/**
 * 页面加载模板
 */
public class PhotoListController
{
	/* 分页参数 */
	public static final int PAGE_SIZE = 20;
	/**
	 * 1-based number of the page most recently requested, where 0 means nothing has been requested
	 * yet. Each task's onPreExecute increments it before fetching: after a reset to 0 the first
	 * task fetches page 1, and a following loadNextPage fetches page 2.
	 */
	private int pageIndex = 0;
	private Context context;
	/**
	 * Holds the task started by the last refresh or reload so the next one can cancel it. It is
	 * created up front so the first cancel needs no null check, and tasks from loadNextPage are
	 * never stored here.
	 */
	private LoadTask loadTask = new LoadTask();
	/* 空对象 */
	private boolean noDataEnabled = false;
	/**
	 * Applied only when updateNoDataView inflates the empty view, so it must be set before the
	 * first page-1 result to take effect.
	 */
	private String noDataText = "抱歉!暂无数据!";
	private int noDataImage = R.drawable.nodata_default;
	/**
	 * Either supplied through setNoDataView or inflated on first use, and reused once it is
	 * non-null.
	 */
	private View noDataView;
	/* 下拉刷新支持 */
	private PullToRefreshView pullRefreshView;
	/**
	 * Gates both the footer calls in enableLoadMore and disableLoadMore and turning on pull-up
	 * loading after a full page.
	 */
	private boolean pullLoadMoreEnabled = true;
	/* 列表页 */
	private LoadMoreListView listView;
	/**
	 * Only decides whether an empty result on a page after the first shows the network error
	 * toast.
	 */
	private boolean loadMoreEnabled = true;
	/* 页面生命周期回调 */
	private PageCallback pageCallback;

	public PhotoListController(Context context)
	{
		this.context = context;
	}

	/**
	 * listView is kept only when the given view is a ListView that can be cast to
	 * LoadMoreListView; otherwise it stays null and the footer calls do nothing.
	 */
	public PhotoListController(Context context, PullToRefreshView pullRefreshView, AbsListView listView)
	{
		this.pullRefreshView = pullRefreshView;
		this.context = context;
		if (listView != null && listView instanceof ListView)
		{
			try
			{
				this.listView = (LoadMoreListView) listView;
			}
			catch (Exception e)
			{
			}
		}
	}

	public boolean isLoadMoreEnabled()
	{
		return loadMoreEnabled;
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled)
	{
		this.loadMoreEnabled = loadMoreEnabled;
	}

	public boolean isPullLoadMoreEnabled()
	{
		return pullLoadMoreEnabled;
	}

	public void setPullLoadMoreEnabled(boolean pullLoadMoreEnabled)
	{
		this.pullLoadMoreEnabled = pullLoadMoreEnabled;
	}

	public int getNoDataImage()
	{
		return noDataImage;
	}

	public void setNoDataImage(int noDataImage)
	{
		this.noDataImage = noDataImage;
	}

	public void setNoDataEnabled(boolean noDataEnabled)
	{
		this.noDataEnabled = noDataEnabled;
	}

	/**
	 * 刷新页面
	 */
	public void pullRefresh()
	{
		if (NetworkStateUtil.isAvailable())
		{
			// Reset so the new task's onPreExecute makes it page 1, which makes handleResult treat
			// the result as a first page: it updates the empty view and finishes the refresh.
			pageIndex = 0;
			// Cancelling the old task clears its running flag and keeps its result from being
			// delivered.
			loadTask.cancel(false);
			loadTask = new LoadTask();
			loadTask.execute();
		}
		else
		{
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
			if (pullRefreshView != null)
			{
				// Stops the pull indicator, since no task will reach handleResult to do it.
				pullRefreshView.finishRefresh();
			}
		}
	}

	/**
	 * Same reset and restart as pullRefresh, but when offline it only shows the toast and leaves
	 * the pull-to-refresh view alone.
	 */
	public void reload()
	{
		if (NetworkStateUtil.isAvailable())
		{
			pageIndex = 0;
			loadTask.cancel(false);
			loadTask = new LoadTask();
			loadTask.execute();
		}
		else
		{
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage()
	{
		if (NetworkStateUtil.isAvailable())
		{
			// Not stored in loadTask, so a later refresh does not cancel it; the page it fetches
			// is the current pageIndex plus one.
			new LoadTask().execute();
		}
		else
		{
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置回调
	 */
	public void setPageCallback(PageCallback pageCallback)
	{
		this.pageCallback = pageCallback;
	}

	public void disableLoadMore()
	{
		if (listView != null && pullLoadMoreEnabled)
		{
			listView.hideLoadMore();
		}
	}

	public void enableLoadMore()
	{
		if (listView != null && pullLoadMoreEnabled)
		{
			listView.showLoadMore();
		}
	}

	public void setNoDataView(View noDataView)
	{
		this.noDataView = noDataView;
	}

	public boolean isNoDataEnabled()
	{
		return noDataEnabled;
	}

	public void setNoDataText(String noDataText)
	{
		this.noDataText = noDataText;
	}

	/**
	 * Acts only when noDataEnabled is true, and then needs both pullRefreshView and listView to be
	 * non-null. A size above 0 shows the list and hides the empty view; 0 does the reverse.
	 */
	public void updateNoDataView(int size)
	{
		if (noDataEnabled)
		{
			if (noDataView == null)
			{
				noDataView = LayoutInflater.from(context).inflate(R.layout.comment_no_data_layout, null);
				((TextView) noDataView.findViewById(R.id.tvNotDataTxt)).setText(noDataText);
				((ImageView) noDataView.findViewById(R.id.ivNotDataDefaultImg)).setImageResource(noDataImage);
				pullRefreshView.addView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			if (size > 0)
			{
				noDataView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				noDataView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			pullRefreshView.setDataCount(size);
		}

	}

	public class LoadTask extends AsyncTask<Void, Integer, List<Object>>
	{
		private boolean running = true;
		private boolean loading = false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setRunning(true);
			setLoading(true);
			pageIndex++;
			// For pages after the first, the footer is hidden while the request runs; handleResult
			// shows it again only if a full page arrives.
			if (pageIndex > 1)
			{
				disableLoadMore();
			}
			pageCallback.onPageChanged(pageIndex);
			if (listView != null)
			{
				listView.setPage(pageIndex);
				listView.setFooterDividersEnabled(false);
			}
		}

		@Override
		protected void onPostExecute(List<Object> result)
		{

			handleResult(result);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			setRunning(false);
			setLoading(false);
		}

		@Override
		protected List<Object> doInBackground(Void... params)
		{

			return loadInBackground(params);
		}

		protected List<Object> loadInBackground(Void... params)
		{
			// Runs on the background thread, so blocking work belongs in fetchPage; a null return
			// is counted as zero items.
			List<Object> items = pageCallback.fetchPage(pageIndex);
			if (false == isRunning())
			{
				items = null;
			}
			return items;
		}

		protected void handleResult(List<Object> result)
		{
			super.onPostExecute(result);
			int size = 0;
			if (result != null)
			{
				size = result.size();
			}
			if (pullRefreshView != null)
			{
				pullRefreshView.setDataCount(size);
			}
			if (size > 0)
			{
				// A full page means more may follow. With PAGE_SIZE 20, 20 items show the footer
				// and enable pull-up, while 7 items hide it and disable pull-up as the last page.
				if (size >= PAGE_SIZE)
				{
					enableLoadMore();
					if (pullLoadMoreEnabled && pullRefreshView != null)
					{
						pullRefreshView.setEnablePullLoadMoreDataStatus(true);
					}
				}
				else
				{
					disableLoadMore();
					if (pullRefreshView != null)
					{
						pullRefreshView.setEnablePullLoadMoreDataStatus(false);
					}
				}
				if (noDataView != null)
				{
					noDataView.setVisibility(View.GONE);
				}
				if (listView != null)
				{
					listView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (pullRefreshView != null)
				{
					pullRefreshView.setEnablePullLoadMoreDataStatus(false);
				}
				// On page 1 the empty view reports the lack of data instead, so the toast is
				// limited to later pages.
				if (pageIndex != 1)
				{
					if (isLoadMoreEnabled())
					{
						Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}
				disableLoadMore();
			}
			if (pageIndex == 1)
			{
				updateNoDataView(size);
				if (pullRefreshView != null)
				{
					pullRefreshView.finishRefresh();
				}
			}
			// Called after all view updates, with the raw result, which may be null, and the page
			// it belongs to.
			pageCallback.onDataLoaded(result, pageIndex);
		}

		public boolean isRunning()
		{
			return running;
		}

		public void setRunning(boolean running)
		{
			this.running = running;
		}

		public boolean isLoading()
		{
			return loading;
		}

		public void setLoading(boolean loading)
		{
			this.loading = loading;
		}
	}

	/**
	 * onPageChanged runs on the main thread before the fetch, fetchPage runs on a background
	 * thread, and onDataLoaded runs on the main thread afterwards.
	 */
	public interface PageCallback
	{
		public List<Object> fetchPage(int pageIndex);

		public void onDataLoaded(List<Object> result, int pageIndex);

		public void onPageChanged(int pageIndex);
	}
}
