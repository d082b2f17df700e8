/*
 * Shows a star category as a tappable title, built from one SingerCategoryBean. A recycled view is
 * reused only when its tag is this row's holder; otherwise the star layout is inflated. A tap logs
 * an event by show type (angel, superstar, huge star or red star), then opens the other gather
 * screen for the bean.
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

public class StarCategoryItem implements ItemAdapter {
	private SingerCategoryBean bean;
	private LayoutInflater inflater;
	private String logTag = getClass().getName();
	private Context context;

	@Override
	public Object getItem(int position) {
		// Position is ignored; the item holds one bean.
		return getBean(position);
	}

	public StarCategoryItem(SingerCategoryBean bean, Context context) {
		super();
		this.bean = bean;
		this.context = context;
	}

	public SingerCategoryBean getBean(int position) {
		return bean;
	}

	@Override
	public int getItemViewType(int position) {
		// A fixed type of 6 keeps these rows in their own recycling pool.
		return 6;
	}

	/**
	 * Rejects null, untagged and foreign-tagged views, so only this row's own layout is reused.
	 */
	private boolean isHolderView(View tagView) {
		boolean isHolder = false;
		if (tagView != null) {
			Object tag = tagView.getTag();
			if (tag != null) {
				if (tag instanceof StarNameHolder) {
					isHolder = true;
				}
			}
		}
		return isHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarNameHolder holder;
		View view = isHolderView(convertView) ? convertView : null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.category_star_name_item, null);
			holder = new StarNameHolder();
			holder.nameText = (TextView) view.findViewById(R.id.category_name_txt);
			view.setTag(holder);
		} else {
			holder = (StarNameHolder) view.getTag();
		}
		// Replaced on every bind so a recycled view acts on this item's bean. Show types without a
		// case still navigate.
		holder.nameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (bean.showType) {
					case 96:
						StatisticsUtils.logEvent("classification_angel_click");
						break;
					case 95:
						StatisticsUtils.logEvent("classification_superstar_click");
						break;
					case 94:
						StatisticsUtils.logEvent("classification_hugestar_click");
						break;
					case 93:
						StatisticsUtils.logEvent("classification_redstar_click");
						break;
				}
				FragmentNavigator.openCategoryGatherOther(bean);
			}
		});
		holder.nameText.setText(bean.title);
		return view;
	}

	class StarNameHolder {
		TextView nameText;
	}
}
