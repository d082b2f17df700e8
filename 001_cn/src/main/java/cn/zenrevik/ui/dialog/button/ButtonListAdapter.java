/*
 * Adapts a list of ButtonItem to button rows: getView inflates a new layout on every call,
 * ignoring the recycled view, and copies the item's text, click listener and, when present,
 * integer tag onto the button.
 */
package cn.zenrevik.ui.dialog.button;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.dialog.model.ButtonItem;

import java.util.List;

public class ButtonListAdapter extends BaseAdapter {

	private Context context;
	private List<ButtonItem> items;

	/**
	 * Falls back to MainActivity's instance as the context.
	 */
	public ButtonListAdapter(List<ButtonItem> items) {
		this(items, MainActivity.getInstance());
	}

	public ButtonListAdapter(List<ButtonItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View v = View
				.inflate(context, R.layout.dialog_bottom_button_white, null);// 初始化
		Button b = (Button) v.findViewById(R.id.dialog_btn_name);// 初始化
		ButtonItem items2 = items.get(arg0);
		// A null tag leaves the button's tag unset.
		if (items2.tag != null) {
			b.setTag(items2.tag);
		}
		b.setText(items2.text);
		b.setOnClickListener(items2.onClickListener);
		return v;
	}

}
