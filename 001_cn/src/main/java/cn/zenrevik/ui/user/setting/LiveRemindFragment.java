/*
 * Shows the live-start reminder screen: a recycler list of followed anchors under a header that
 * holds a switch image. initViews builds the adapter and header, restores the switch from
 * LiveRemindPrefs and calls loadAnchors to request the follow list. Results reach remindCallback,
 * which is registered for follow events between onAttach and onDetach. List results replace the
 * adapter's items in sorted order, and follow-action results update the matching anchors'
 * showremind flag. The switch state is kept in memory while the view exists and written back to
 * preferences in onDestroyView.
 */
package cn.zenrevik.ui.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.config3.ParamKeys;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.FollowLoader;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.user.action.FollowAnchorComparator;
import cn.zenrevik.ui.user.action.LiveRemindPrefs;

import java.util.Collections;
import java.util.List;

/**
 * 开播提醒
 * 
 */
public class LiveRemindFragment extends BaseFragment implements View.OnClickListener
{
	private View rootView;
	private ImageView switchImage;
	private KWRecyclerView recyclerView;
	private KWRecyclerBaseAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Last non-empty list received; follow-action results change its entries in place.
	 */
	private List<FollowAnchor> anchors;
	private KWRecyclerView.LoadMoreListener scrollListener;
	private boolean listEmpty;
	private LiveRemindPrefs remindManager;
	private boolean remindSwitchOn;// 开播提醒开关状态
	/**
	 * remindSwitchOn is read under this key in initViews and stored back under it in
	 * onDestroyView.
	 */
	private String OFF_LIVE_REMIND_KEY = "isOffLiveRemind";// 开播提醒
															// 对应的key值

	private int firstPage = 1;
	/**
	 * Sent with each follow-list request; while it is 1, showAnchors replaces the list instead of
	 * appending to it.
	 */
	private int currentPage = 1;
	private int pageSize = 10;

	public static LiveRemindFragment newInstance()
	{
		return new LiveRemindFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		emptyViewEnabled = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Paired with the detach in onDetach, so follow events are delivered only while the
		// fragment is attached.
		ObserverManager.attach(ObserverType.OBSERVER_FOLLOW, remindCallback);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		ObserverManager.detach(ObserverType.OBSERVER_FOLLOW, remindCallback);
	}

	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		showContentView(createView(getInflater(), null, null));

	}

	@Override
	protected View createView(final LayoutInflater inflater, Object data, List children)
	{
		rootView = inflater.inflate(R.layout.live_remind_fragment, null);
		initTitleBar();
		initViews();
		return rootView;

	}

	public void loadAnchors()
	{
		String uid = LoginManager.getInstance().getCurrentUid();
		String sid = LoginManager.getInstance().getCurrentSid();
		ParamKeys.counter = 0;
		FollowLoader mTask = new FollowLoader();
		// The list on screen is filled only by showAnchors, which this file calls from
		// remindCallback.onFollowListResult.
		mTask.requestFollowList(firstPage, uid, sid, currentPage, pageSize);
	}

	private void initTitleBar()
	{
		KwTitleBar topBar = (KwTitleBar) rootView.findViewById(R.id.rl_records_header);
		topBar.setMainTitle("开播提醒").setBackListener(new KwTitleBar.BackClickListener()
		{
			@Override
			public void onBackClick()
			{
				FragmentControl.getInstance().closeCurrentFragment();
			}
		});
	}

	FollowAdapter remindCallback = new FollowAdapter()
	{

		@Override
		public void onFollowListResult(boolean success, List<FollowAnchor> anchors)
		{
			try
			{
				// A null or empty result leaves the adapter unchanged and only sets listEmpty. Any
				// exception while showing the list is caught and printed, so it does not escape
				// the callback.
				if (anchors != null && anchors.size() > 0)
				{
					listEmpty = false;
					LiveRemindFragment.this.anchors = anchors;
					showAnchors(anchors);
				}
				else
				{
					listEmpty = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
		}

		@Override
		public void onFollowActionResult(boolean success, int op, String uid)
		{
			// Op 1 sets showremind to "1" on every anchor whose uid matches, op 2 sets it to "0",
			// op 3 reports too-frequent requests, and other ops or a failed call report failure.
			// showAnchors added these same FollowAnchor objects to adapter.items, so the adapter's
			// entries see the change.
			if (success)
			{
				if (op == 1)
				{
					if (anchors != null && anchors.size() > 0)
					{
						for (FollowAnchor anchor : anchors)
						{
							// Each stored anchor must have a non-null uid, since equals is called
							// on it.
							if (anchor.getUid().equals(uid))
							{
								anchor.setShowremind("1");
							}
						}
					}
				}
				else if (op == 2)
				{
					if (anchors != null && anchors.size() > 0)
					{
						for (FollowAnchor anchor : anchors)
						{
							if (anchor.getUid().equals(uid))
							{
								anchor.setShowremind("0");
							}
						}
					}
				}
				else if (op == 3)
				{
					ToastUtils.show("操作过于频繁");
				}
				else
				{
					ToastUtils.show("设置失败");
				}
			}
			else
			{
				ToastUtils.show("设置失败");
			}

		}
	};

	private void initViews()
	{
		remindManager = new LiveRemindPrefs(getContext());
		recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
		adapter = new KWRecyclerCommonAdapter(20, getActivity());
		LayoutInflater _LayoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
		// The header holding the switch image is added to the adapter rather than to the layout,
		// so it scrolls with the list.
		View view = _LayoutInflater.inflate(R.layout.live_remind_header, null);
		layoutManager = new LinearLayoutManager(getActivity());
		adapter.addHeaderView(view);
		recyclerView.setLayoutManager(layoutManager);
		// Defaults to false when nothing has been saved. While it is true the kwjx_live_remind_off
		// image is shown, and while false the on image; onClick keeps this same mapping after
		// flipping.
		remindSwitchOn = remindManager.getBoolean(OFF_LIVE_REMIND_KEY, false);// 从本地读到开播提醒状态
		switchImage = (ImageView) view.findViewById(R.id.live_remind_switch_img);
		if (remindSwitchOn)
		{
			switchImage.setImageResource(R.drawable.kwjx_live_remind_off);
		}
		else
		{
			switchImage.setImageResource(R.drawable.kwjx_live_remind_on);
		}
		switchImage.setOnClickListener(this);
		adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
			}
		});
		// Cleared before the adapter is attached, so the list starts empty until the first result
		// arrives.
		adapter.items.clear();
		recyclerView.setAdapter(adapter);
		recyclerView.setVisibility(View.VISIBLE);
		configureRecyclerPlain(recyclerView);
		loadAnchors();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.live_remind_switch_img:
				if (remindSwitchOn)
				{
					switchImage.setImageResource(R.drawable.kwjx_live_remind_on);
				}
				else
				{
					switchImage.setImageResource(R.drawable.kwjx_live_remind_off);
				}
				// Changed only in memory here; onDestroyView persists it.
				remindSwitchOn = !remindSwitchOn;

				break;
		}
	}

	public void showAnchors(List<FollowAnchor> data)
	{

		if (data != null)
		{
			if (data.size() > 0)
			{
				// Sorts the passed list itself, which from the callback is the same list stored in
				// anchors.
				Collections.sort(data, new FollowAnchorComparator(2));
				if (currentPage == 1)
				{
					adapter.items.clear();
				}
				adapter.items.addAll(data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// remindManager is null if initViews never ran, and then nothing is written.
		if (remindManager != null)
		{
			remindManager.putBoolean(OFF_LIVE_REMIND_KEY, remindSwitchOn);
		}
		super.onDestroyView();
	}

}
