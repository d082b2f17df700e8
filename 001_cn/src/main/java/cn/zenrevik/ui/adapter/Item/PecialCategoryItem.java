/*
 * Shows a special category as an icon above a title, built from one PecialCategoryBean. getView
 * reuses a recycled view only when its tag is this row's holder; otherwise it inflates a new
 * layout and caches its three views. The whole container is the click target. A tap logs an
 * analytics event picked by the bean's show type (goddess, new star, exclusive or city), then
 * opens the special category screen for the bean.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.PecialCategoryBean;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.FragmentNavigator;

public class PecialCategoryItem implements ItemAdapter {
	private PecialCategoryBean bean;
	private LayoutInflater inflater;
	private String logTag = getClass().getName();
	private Context context;

	@Override
	public Object getItem(int position) {
		// Position is ignored; the item wraps one bean.
		return getBean(position);
	}

	public PecialCategoryItem(PecialCategoryBean bean, Context context) {
		super();
		this.bean = bean;
		this.context = context;
	}

	public PecialCategoryBean getBean(int position) {
		return bean;
	}

	@Override
	public int getItemViewType(int position) {
		// A fixed type of 7 gives these rows their own recycling pool, apart from the other item
		// kinds.
		return 7;
	}

	/**
	 * Returns false for null views, untagged views and views tagged with any other holder, so
	 * those views are never reused here.
	 */
	private boolean isHolderView(View tagView) {
		boolean isHolder = false;
		if (tagView != null) {
			Object tag = tagView.getTag();
			if (tag != null) {
				if (tag instanceof PecialHolder) {
					isHolder = true;
				}
			}
		}
		return isHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PecialHolder holder;
		View view = isHolderView(convertView) ? convertView : null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.category_pecial_name_item, null);
			holder = new PecialHolder();
			holder.container = (LinearLayout) view.findViewById(R.id.category_pecial_ll);
			holder.icon = (ImageView) view.findViewById(R.id.category_img);
			holder.title = (TextView) view.findViewById(R.id.category_txt);
			view.setTag(holder);
		} else {
			holder = (PecialHolder) view.getTag();
		}
		// The click handler sits on the container rather than the title, so a tap anywhere in the
		// row counts. It is reset on each bind so it uses this item's bean.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Show types without a case skip logging but still navigate.
				switch (bean.showType) {
					case 502://goddess
						StatisticsUtils.logEvent("classification_goddess_click");
						break;
					case 91://newstar
						StatisticsUtils.logEvent("classification_newstar_click");
						break;
					case 90://exclusive
						StatisticsUtils.logEvent("classification_exclusive_click");
						break;
					case 9102://city
						StatisticsUtils.logEvent("classification_city_click");
						break;
				}
				FragmentNavigator.openPecialCategory(bean);
			}
		});
		// iconResId is passed straight to setImageResource, so it must be a valid drawable
		// resource id.
		holder.icon.setImageResource(bean.iconResId);
		holder.title.setText(bean.title);
		return view;
	}

	class PecialHolder {
		LinearLayout container;
		ImageView icon;
		TextView title;
	}
}
