/*
 * Displays a list of gift records, one row per PressentInfo, showing the sender, the gift name
 * with its count, the send time and a coin amount. The list is held by reference. setGifts
 * replaces it and clearGifts empties it in place, and neither call notifies the list view, so the
 * caller does that. Rows reuse their inflated views through a ViewHolder kept in each view's tag.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.PressentInfo;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * Same list object the caller passed in, not a copy, so clearGifts also empties the caller's
	 * list.
	 */
	ArrayList<PressentInfo> gifts = null;
	Context context2 = null;
	private LayoutInflater inflater;

	public GiftListAdapter(ArrayList<PressentInfo> personInfoList,
			Context context2) {
		this.gifts = personInfoList;
		this.context2 = context2;
		this.inflater = LayoutInflater.from(context2);
	}

	public void setGifts(ArrayList<PressentInfo> gifts) {
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts != null ? gifts.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		PressentInfo personInfo = null;
		
		// A null list or an index at or past the end gives null instead of throwing.
		if (gifts != null && arg0 < gifts.size()) {
			personInfo = gifts.get(arg0);
		}
		return personInfo;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder holder;
		// The four text views are looked up only for a newly inflated row; a recycled row gets
		// them back from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.pressent_list_item, null);
			holder = new ViewHolder();

			holder.fromUserView = (TextView) view
					.findViewById(R.id.tv_consume_touser);
			holder.giftNameView = (TextView) view
					.findViewById(R.id.tv_consume_giftname);
			holder.sendTimeView = (TextView) view
					.findViewById(R.id.tv_consume_sendtime);
			holder.xbCoinView = (TextView) view
					.findViewById(R.id.tv_consume_xbcoin);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}
		holder.position = arg0;

		PressentInfo item = gifts.get(arg0);
		String fromUser = item.getFromUser();
		String giftName = item.getGiftName();
		String sendTime = item.getSendTime();
		String xbCoinNum = item.getXbCoin();
		String num = item.getGiftCnt();

		// Each field is set to "" when empty so a recycled row does not keep text from an earlier
		// item.
		if (!TextUtils.isEmpty(fromUser)) {
			holder.fromUserView.setText(fromUser);
		} else {
			holder.fromUserView.setText("");
		}

		if (!TextUtils.isEmpty(giftName)) {
			// Name and count are joined with an "X", e.g. "Rose" and "3" give "RoseX3".
			holder.giftNameView.setText(giftName + "X" + num);
		} else {
			holder.giftNameView.setText("");
		}

		if (!TextUtils.isEmpty(sendTime)) {
			holder.sendTimeView.setText(sendTime);
		} else {
			holder.sendTimeView.setText("");
		}

		if (!TextUtils.isEmpty(xbCoinNum)) {
			// The coin unit label is appended to the number, e.g. "100" is shown as 100 followed
			// by the label.
			holder.xbCoinView.setText(xbCoinNum + "星钻");
		} else {
			holder.xbCoinView.setText("");
		}
		return view;
	}

	public void clearGifts() {

		gifts.clear();

		;
	}

	static class ViewHolder {

		TextView fromUserView;
		TextView giftNameView;
		TextView sendTimeView;
		TextView xbCoinView;
		int position = -1;
	}

	/**
	 * Both scroll callbacks are implemented as no-ops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
}
