/*
 * Lists notices with a title and a time, and gives each a delete icon. Tapping the icon asks for
 * confirmation and then hands the notice to LoginManager.deleteNotice. Both texts pass through
 * stripHtml, which URL-decodes them and removes tags. The notice list is held by reference:
 * setNotices swaps it and clearNotices empties it, without notifying the view.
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

public class NewsPromptAdapter extends BaseAdapter {

	ArrayList<GetSysNoticeInfo> notices = null;
	Context context = null;
	private LayoutInflater inflater;

	public NewsPromptAdapter(ArrayList<GetSysNoticeInfo> personInfoList,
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
	public View getView(final int arg0, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.my_news_promp_itme, null);
			holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.tv_news_name);
			holder.time = (TextView) view.findViewById(R.id.tv_news_time);
			holder.deleteIcon = (ImageView) view
					.findViewById(R.id.iv_consume_xbcoin);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}
		holder.position = arg0;

		// getItem turns an index outside the list, or a null list, into null, and the row is then
		// left as it was instead of throwing.
		final GetSysNoticeInfo item = (GetSysNoticeInfo) getItem(arg0);
		if (item != null) {
			holder.title.setText(stripHtml(item.getSystitle()));
			holder.time.setText(stripHtml(item.getSystime()));
			// A new listener is set on each bind, so a recycled row's icon deletes the notice it
			// now shows, captured through the final item variable.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDeleteDialog(item);

				}
			});
		}

		return view;
	}

	public void clearNotices() {

		notices.clear();

	}

	private void showDeleteDialog(final GetSysNoticeInfo item) {
		// The dialog is built on the activity from MainActivity.getInstance(), not on this
		// adapter's context.
		final CommonDialog dialog = new CommonDialog(
				MainActivity.getInstance(), -1);
		dialog.setMessage("确认删除消息");
		dialog.setPositiveButton(R.string.alert_confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming only hands the notice to LoginManager; any update of this
						// adapter's list happens outside this class.
						LoginManager.getInstance().deleteNotice(item);

					}
				});
		dialog.setNegativeButton(R.string.alert_cancel, null);
		dialog.show();
	}

	static class ViewHolder {

		TextView title;
		ImageView deleteIcon;
		TextView time;
		int position = -1;
	}

	/**
	 * 功能: 去除html标签
	 */
	public String stripHtml(String htmlStr) {
		// 去掉其它的<>之间的东西
		htmlStr = URLDecoder.decode(htmlStr);
		// First step cuts the attributes from opening tags: "<font color=red>Hi</font>" becomes
		// "<font >Hi</font>". Closing tags don't match, because "/" is not a word character.
		htmlStr = htmlStr.replaceAll("(\\<\\w+\\s*)[^\\>]*", "$1");
		String  patternStr="<[^>]+>";
		// Then every remaining "<...>" is removed, leaving "Hi". The one-argument
		// URLDecoder.decode before this uses the platform default charset and turns "+" into a
		// space.
		Pattern pattern = Pattern.compile(patternStr,   Pattern.CASE_INSENSITIVE );
		Matcher matcher = pattern.matcher(htmlStr);
		htmlStr = matcher.replaceAll("");
		
		return htmlStr;
	}
}
