/*
 * Mutable holder for a dialog button's label, click listener and optional Integer tag; each setter
 * returns this, so values can be chained after the empty constructor.
 */
package cn.zenrevik.ui.dialog.model;

import android.view.View;

public class ButtonItem {
	public String text;
	public View.OnClickListener onClickListener;
	public Integer tag;

	
	public ButtonItem(String text, View.OnClickListener onClickListener, Integer tag) {
		super();
		this.text = text;
		this.onClickListener = onClickListener;
		this.tag = tag;
	}

	public ButtonItem() {
		super();
	}
	
	public ButtonItem setText(String text){
		this.text=text;
		return this;
	}
	
	public ButtonItem setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener=onClickListener;
		return this;
	}
	
	public ButtonItem setTag(Integer tag){
		this.tag=tag;
		return this;
	}
}
