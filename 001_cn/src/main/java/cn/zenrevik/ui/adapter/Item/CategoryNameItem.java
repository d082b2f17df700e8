/*
 * Shows one category as a tappable title in a list row, built from a single SingerCategoryBean.
 * getView reuses a recycled view only when it carries this row's own holder; otherwise it inflates
 * a new layout. It then binds the bean's title and attaches a click handler. A tap logs an
 * analytics event chosen by the bean's show type, then opens the category gather screen for that
 * bean.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.FragmentNavigator;

public class CategoryNameItem implements ItemAdapter {
	private SingerCategoryBean bean;
	private LayoutInflater inflater;
	private String logTag = getClass().getName();
	private Context context;

	@Override
	public Object getItem(int position) {
		// Position is ignored; the item wraps exactly one bean, so every position yields the same
		// object.
		return getBean(position);
	}

	public CategoryNameItem(SingerCategoryBean bean, Context context) {
		super();
		this.bean = bean;
		this.context = context;
	}

	public SingerCategoryBean getBean(int position) {
		return bean;
	}

	@Override
	public int getItemViewType(int position) {
		return 5;
	}

	/**
	 * Returns true only for a non-null view whose tag is a NameHolder, so a view built by another
	 * row kind is never cast to the wrong holder.
	 */
	private boolean isHolderView(View tagView) {
		boolean isHolder = false;
		if (tagView != null) {
			Object tag = tagView.getTag();
			if (tag != null) {
				if (tag instanceof NameHolder) {
					isHolder = true;
				}
			}
		}
		return isHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NameHolder holder;
		View view = isHolderView(convertView) ? convertView : null;
		if (view == null) {
			// Inflating with a null parent means the list does not supply layout params for the
			// layout's root.
			view = LayoutInflater.from(context).inflate(R.layout.category_name_item, null);
			holder = new NameHolder();
			holder.nameText = (TextView) view.findViewById(R.id.category_name_txt);
			view.setTag(holder);
		} else {
			holder = (NameHolder) view.getTag();
		}
		// The listener is replaced on every bind, so a recycled view always acts on this item's
		// bean rather than the one it last showed.
		holder.nameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A show type with no case logs nothing but still navigates.
				switch (bean.showType) {
					case 1:
						StatisticsUtils.logEvent("classification_recommend_click");
						break;
					case 504:
						StatisticsUtils.logEvent("classification_chat_click");
						break;
					case 92:
						StatisticsUtils.logEvent("classification_men_click");
						break;
					case 503: // sound
						StatisticsUtils.logEvent("classification_sound_click");
						break;
					case 506:
						StatisticsUtils.logEvent("classification_dance_click");
						break;
				}
				FragmentNavigator.openCategoryGather(bean);
			}
		});
		holder.nameText.setText(bean.title);
		return view;
	}

	class NameHolder {
		TextView nameText;
	}
}
