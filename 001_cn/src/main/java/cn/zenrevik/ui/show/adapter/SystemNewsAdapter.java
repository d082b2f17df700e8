/*
 * Lists system notices, showing each one's title and content with a delete icon. Confirming the
 * dialog passes the notice to LoginManager.deleteSystemNotice. Both texts are URL-decoded and
 * stripped of tags by stripHtml. The list is held by reference: setNotices swaps it and
 * clearNotices empties it, and neither notifies the view.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemNewsAdapter extends BaseAdapter {

	ArrayList<GetSysNoticeInfo> notices = null;
	Context context = null;
	private LayoutInflater inflater;

	public SystemNewsAdapter(ArrayList<GetSysNoticeInfo> personInfoList,
			Context context) {
		this.notices = personInfoList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setNotices(ArrayList<GetSysNoticeInfo> notices) {
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices != null ? notices.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		GetSysNoticeInfo noticeInfo = null;
		// Returns null instead of throwing for a null list or an index past the end.
		if (notices != null && arg0 < notices.size()) {
			noticeInfo = notices.get(arg0);
		}
		return noticeInfo;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.my_systm_news_itme, null);
			holder = new ViewHolder();

			holder.titleView = (TextView) view
					.findViewById(R.id.tv_consume_giftname);
			holder.contentView = (TextView) view
					.findViewById(R.id.iv_system_content);
			holder.deleteIcon = (ImageView) view
					.findViewById(R.id.iv_consume_xbcoin);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}
		holder.position = arg0;

		// Reads the list directly, so unlike getItem this expects a non-null list and a valid
		// index.
		final GetSysNoticeInfo item = notices.get(arg0);
		holder.titleView.setText(stripHtml(item.getSystitle()));
		holder.contentView.setText(stripHtml(item.getSyscontent()));
		// Rebinding the listener on every call makes a recycled row's delete icon target the
		// notice it currently shows.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDeleteDialog(item);

			}
		});
		return view;
	}

	public void clearNotices() {

		notices.clear();

	}

	private void showDeleteDialog(final GetSysNoticeInfo item) {
		final CommonDialog dialog = new CommonDialog(
				MainActivity.getInstance(), -1);
		dialog.setMessage("确认删除消息");
		dialog.setPositiveButton(R.string.alert_confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion is delegated, and this adapter's list is not changed here.
						LoginManager.getInstance().deleteSystemNotice(item);
					}
				});
		dialog.setNegativeButton(R.string.alert_cancel, null);
		dialog.show();
	}

	static class ViewHolder {

		TextView titleView;
		TextView contentView;
		ImageView deleteIcon;

		int position = -1;
	}

	/**
	 * 功能: 去除html标签
	 */
	public String stripHtml(String htmlStr) {
		// 去掉其它的<>之间的东西
		htmlStr = URLDecoder.decode(htmlStr);
		// Drops the attributes of each opening tag, e.g. "<a href=x>link</a>" becomes "<a
		// >link</a>".
		htmlStr = htmlStr.replaceAll("(\\<\\w+\\s*)[^\\>]*", "$1");
		String  patternStr="<[^>]+>";
		// Removes every remaining bracketed tag, so the example ends as "link". A "<" with no
		// later ">" is left in the text.
		Pattern pattern = Pattern.compile(patternStr,   Pattern.CASE_INSENSITIVE );
		Matcher matcher = pattern.matcher(htmlStr);
		htmlStr = matcher.replaceAll("");
		
		return htmlStr;
	}
}
