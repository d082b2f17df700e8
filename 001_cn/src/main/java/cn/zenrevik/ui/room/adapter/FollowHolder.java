package cn.zenrevik.ui.room.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.FollowSingerList;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;
import cn.zenrevik.ui.utils.FragmentNavigator;

/**
 * Room menu entry for followed singers, showing the "(followed/total)" count.
 */
public class FollowHolder {

	private View root;

	private TextView countView;

	private OtherSingerPanel2.MenuClickListener listener;

	public FollowHolder(View view, OtherSingerPanel2.MenuClickListener listener) {
		this.listener = listener;
		bindView(view);
	}
	
	public void showCount(FollowSingerList follows) {
		if (root != null && follows !=null && countView != null) {
			// Full-width parentheses are used, e.g. cnt 3 and totalcnt 10 give "（3/10）".
			countView.setText("（" + follows.cnt + "/" + follows.totalcnt + "）");
		}
	}

	public void bindView(View view) {
		root = view.findViewById(R.id.room_menu_my_follow_ll);
		countView = (TextView) view.findViewById(R.id.room_menu_my_follow_cnt_tv);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu is dismissed only after navigation, and only when the listener allows
				// opening.
				if (listener != null && listener.canOpenMenu()) {
							FragmentNavigator.openFollowMainLive(0, 1, 1);
							listener.dismissMenu();	
				}
			}
		});
	}
}
