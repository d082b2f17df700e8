/*
 * Shows an about screen inside the BaseFragment host. initContent builds its view through
 * createView, which inflates the layout, sets up the title bar and then fills in the version text
 * and row click handlers. The three rows open the contact screen, or a ProtocolDialog with either
 * the protocol layout or the privacy layout.
 */
package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.login.ProtocolDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

/**
 * 关于
 * 
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener
{
	private TextView versionText;
	private View rootView;

	public static AboutFragment newInstance()
	{
		AboutFragment fragment = new AboutFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the flag is already true when the base class's onCreate
		// runs.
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
		// The data and children arguments are passed as null; createView does not read them.
		showContentView(createView(getInflater(), null, null));
	}

	@Override
	protected View createView(final LayoutInflater inflater, Object data, List children)
	{
		rootView = inflater.inflate(R.layout.about_fragment, null);
		// Looked up before bindViews, which writes the version into it.
		versionText = (TextView) rootView.findViewById(R.id.tv_number);
		initTitleBar();
		bindViews();
		return rootView;
	}

	private void initTitleBar()
	{
		KwTitleBar topBar = (KwTitleBar) rootView.findViewById(R.id.rl_records_header);
		// Back closes the topmost fragment through FragmentControl instead of finishing the
		// activity.
		topBar.setMainTitle("关于聚星").setBackListener(new KwTitleBar.BackClickListener()
		{
			@Override
			public void onBackClick()
			{
				FragmentControl.getInstance().closeCurrentFragment();
			}
		});
	}

	private void bindViews()
	{
		// Shows the app's version name followed by a fixed suffix.
		versionText.setText(AppInfo.getVersionName() + "版本");
		rootView.findViewById(R.id.rl_all).setOnClickListener(this);
		rootView.findViewById(R.id.rl_about).setOnClickListener(this);
		rootView.findViewById(R.id.rl_about_two).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks from any other view id fall through with no action.
		switch (v.getId())
		{
			case R.id.rl_all:
				FragmentNavigator.openContact();
				break;
			case R.id.rl_about:
				new ProtocolDialog(getActivity(), R.layout.local_login_protocol, R.style.ProtocolDialog).show();
				break;
			case R.id.rl_about_two:
				new ProtocolDialog(getActivity(), R.layout.local_login_privacy, R.style.ProtocolDialog).show();
				break;
		}
	}
}
