/*
 * Builds a section header row from a SingerCategoryBean. The title is framed by dashes, with an
 * optional separator above it and an optional "more" area. When the bean is marked as having more,
 * the header shows the singer count or a "more" label, and a tap navigates by show type. Type 9101
 * opens the follow screen, type 9114 opens the PK show, and any other type logs an event and opens
 * the category gather screen. A static list shared by all instances records show types in order of
 * first appearance, for getColorRes.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.LinkedList;
import java.util.List;

public class SectionItem implements ItemAdapter {
	/**
	 * Static, so it is shared by every SectionItem and persists across lists. It grows by one
	 * entry for each new show type, and indexOf scans it linearly.
	 */
	private static List<Integer> positionIndexes = new LinkedList<Integer>();
	private SingerCategoryBean bean;
	private String logTag = getClass().getName();
	private LayoutInflater inflater;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public SectionItem(SingerCategoryBean bean, Context context) {
		super();
		this.bean = bean;
		this.context = context;
	}

	public SingerCategoryBean getBean(int position) {
		return bean;
	}

	@Override
	public int getItemViewType(int position) {
		// A fixed type of 2 keeps section headers in their own recycling pool.
		return 2;
	}

	/**
	 * Besides rejecting null and foreign tags, this logs an error when a tagged view belongs to
	 * another row kind.
	 */
	private boolean isHolderView(View tagView) {
		boolean isHolder = false;
		if (tagView != null) {
			Object tag = tagView.getTag();
			if (tag != null) {
				if (tag instanceof SectionHolder) {
					isHolder = true;
				} else {
					Logger.error(logTag, "checkConvertView tagView is not SectionHolder");
				}
			}
		}
		return isHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder holder;
		View view = isHolderView(convertView) ? convertView : null;
		if (view == null) {
			// Inflates through MainActivity.getInstance() rather than the stored context, so that
			// instance must exist the first time a header is built.
			view = View.inflate(MainActivity.getInstance(), R.layout.show_list_category, null);
			holder = new SectionHolder();
			holder.separatorView = view.findViewById(R.id.sepview);
			holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_section_all);
			holder.iconView = (ImageView) view.findViewById(R.id.category_img);
			holder.labelView = (TextView) view.findViewById(R.id.list_section_lable);
			holder.downloadLayout = (LinearLayout) view.findViewById(R.id.ll_section_download);
			holder.moreTextView = (TextView) view.findViewById(R.id.tv_section_more);
			holder.arrowView = (ImageView) view.findViewById(R.id.iv_section_arrow);
			view.setTag(holder);
		} else {
			holder = (SectionHolder) view.getTag();
		}
				
		// The separator is set both ways because the header view may be recycled.
		if (bean.isSepView) {
			holder.separatorView.setVisibility(View.VISIBLE);
		} else {
			holder.separatorView.setVisibility(View.GONE);
		}
		
		// For example, a title of "Hot" is shown as "— Hot —".
		holder.labelView.setText("— " + bean.title + " —");
		if (bean.isMore) {
			holder.downloadLayout.setVisibility(View.VISIBLE);
			holder.moreTextView.setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.VISIBLE);
			// A positive count fills the formatted count string; zero or below falls back to the
			// plain "more" text.
			if (bean.singercnt > 0) {
				holder.moreTextView.setText(context.getString(R.string.category_singercnt_txt, bean.singercnt));
			} else {
				holder.moreTextView.setText(R.string.liveroom_tab_more);
			}
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Types 9101 and 9114 navigate without logging. The other types log by show
					// type, where known, and then open the gather screen.
					if (9101 == bean.showType) {// 跳转我的关注
						FragmentNavigator.openFollowMain(0,1, 0);
					}else if (9114 == bean.showType) {
						FragmentNavigator.openShowPk();
					} else {
						switch (bean.showType) {
							case 9101:
								StatisticsUtils.logEvent("home_followmore_click");
								break;
							case 9102:
								StatisticsUtils.logEvent("home_citymore_click");
								break;
							case 502:
								StatisticsUtils.logEvent("home_goddessmore_click");
								break;
							case 91:
								StatisticsUtils.logEvent("home_newstarmore_click");
								break;
							case 90:
								StatisticsUtils.logEvent("home_exclusivemore_click");
								break;
						}
						FragmentNavigator.openCategoryGather(bean);
					}
				}
			});
		} else {
			// Clearing the listener stops a recycled header from keeping a previous item's click
			// action.
			holder.downloadLayout.setVisibility(View.GONE);
			holder.rootLayout.setOnClickListener(null);
		}
		
		return view;
	}

	// Picks one of six category drawables, assigned in order of first appearance of each show type.
	private int getColorRes(int showType) {
		int res;
		// Example: show types 90, 91, 90, 502 get indexes 0, 1, 0, 2, and so the drawables dl, qb,
		// dl, yy. The seventh distinct type gets index 6, and 6 % 6 = 0 wraps back to dl.
		int index = positionIndexes.indexOf(showType);
		if (index < 0) {
			index = positionIndexes.size();
			positionIndexes.add(showType);
		}
		switch (index % 6) {
			case 0:
				res = R.drawable.category_dl;
				break;
			case 1:
				res = R.drawable.category_qb;
				break;
			case 2:
				res = R.drawable.category_yy;
				break;
			case 3:
				res = R.drawable.category_mh;
				break;
			case 4:
				res = R.drawable.category_pao;
				break;
			case 5:
				res = R.drawable.category_xh;
				break;
			default:
				res = R.drawable.category_mh;
				break;
		}
		return res;
	}

	class SectionHolder {
		RelativeLayout rootLayout;
		ImageView iconView;
		TextView labelView;
		LinearLayout downloadLayout;
		View separatorView;
		TextView moreTextView;
		ImageView arrowView;
	}
}
