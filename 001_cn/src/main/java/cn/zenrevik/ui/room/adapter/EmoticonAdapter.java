/*
 * Shows a list of emoticons as image views, each displaying the entry's resId drawable at 20dp
 * square. Items are read from the adapter's own copy of the list supplied to it.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.bean.Emoticon;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情适配器
 */
public final class EmoticonAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	protected ArrayList<Emoticon> emoticons = new ArrayList<Emoticon>();
	private Context context = null;

	public EmoticonAdapter(Context context, ArrayList<Emoticon> emoticons)
	{
		inflater = LayoutInflater.from(context);
		setEmoticons(emoticons);
		this.context = context;
	}
	
	public void setEmoticons(List<Emoticon> emoticons)
	{
		// The given list is copied into the adapter's own list, so later changes to the caller's
		// list have no effect. Null clears everything. No refresh is triggered.
		this.emoticons.clear();
		if(emoticons != null)
			this.emoticons.addAll(emoticons);
	}
	
	public ArrayList<Emoticon> getEmoticons()
	{
		return emoticons;
	}

	@Override
	public int getCount() {
		return emoticons.size();
	}
	
	/**
	 * Out-of-range positions return null instead of throwing.
	 */
	public Emoticon getEmoticon(int position)
	{
		return (position >= 0 && position < emoticons.size()) ? emoticons.get(position) : null; 
	}
	
	@Override
	public Object getItem(int position) {
		return getEmoticon(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liveroom_emoticon_item, null);
		}
		ImageView emoticonImg = (ImageView)convertView.findViewById(R.id.liveroom_emoticon_img);
		// getEmoticon returns null out of range, so this needs a position within getCount.
		emoticonImg.setImageResource(getEmoticon(position).resId);
		ViewGroup.LayoutParams layoutParams = emoticonImg.getLayoutParams();
		// The size is set to 20dp on every bind, overriding whatever the layout gives.
		layoutParams.width = DimenUtils.dip2px(context, 20f);
		layoutParams.height = DimenUtils.dip2px(context, 20f);
		emoticonImg.setLayoutParams(layoutParams);
		return convertView;
	}

}
