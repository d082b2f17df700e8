/*
 * Shows a static contact screen. initContent inflates the layout through createView and wires up
 * only the title bar, whose back button closes the topmost fragment through FragmentControl.
 */
package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

/**
 * 联系我们
 * 
 */
public class ContactFragment extends BaseFragment
{
	private View rootView;

	public static ContactFragment newInstance()
	{
		return new ContactFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the base class's onCreate sees it already true.
		emptyViewEnabled = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		// createView ignores the null data and children arguments.
		showContentView(createView(getInflater(), null, null));
	}

	@Override
	protected View createView(final LayoutInflater inflater, Object data, List children)
	{
		rootView = inflater.inflate(R.layout.contact_fragment, null);
		initTitleBar();
		return rootView;
	}

	private void initTitleBar()
	{
		KwTitleBar topBar = (KwTitleBar) rootView.findViewById(R.id.rl_records_header);
		topBar.setMainTitle("联系我们").setBackListener(new KwTitleBar.BackClickListener()
		{
			@Override
			public void onBackClick()
			{
				// 返回
				FragmentControl.getInstance().closeCurrentFragment();
			}
		});
	}
}
