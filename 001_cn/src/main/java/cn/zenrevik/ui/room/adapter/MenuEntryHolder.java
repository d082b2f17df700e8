/*
 * Wires the task, sign-in and ranking entries of a room menu to one shared click listener, which
 * receives the clicked view. When the listener is null, none of the three entries gets click
 * handling.
 */
package cn.zenrevik.ui.room.adapter;

import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;

public class MenuEntryHolder {
	
	private OtherSingerPanel2.MenuClickListener listener;

	public MenuEntryHolder(View view, OtherSingerPanel2.MenuClickListener listener) {
		this.listener = listener;
		bindViews(view);
	}

	private void bindViews(View view) {
		View taskView = view.findViewById(R.id.room_menu_task_ll);
		View signView = view.findViewById(R.id.room_menu_sign_ll);
		View rankingView = view.findViewById(R.id.room_menu_ranking_ll);
		if (listener != null) {
			taskView.setOnClickListener(listener);
			signView.setOnClickListener(listener);
			rankingView.setOnClickListener(listener);
		}
	}

}
