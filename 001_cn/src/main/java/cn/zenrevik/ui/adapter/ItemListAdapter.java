/*
 * BaseAdapter that keeps a list of ItemAdapter entries and forwards getItem, getItemViewType and
 * getView to the entry at each position, so each row draws itself; subclasses supply only
 * getViewTypeCount. add, insert, removeAt and clear change the list without calling
 * notifyDataSetChanged.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.ui.adapter.Item.ItemAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 内容摘要：一个adapter里面放item列表的模式
 * <p/>
 * 每个item的view是自己的逻辑
 */
public abstract class ItemListAdapter extends BaseAdapter {
	// 当前类名
	private String className = this.getClass().getName();

	private List<ItemAdapter<?>> items;

	public ItemListAdapter() {
		items = new ArrayList<ItemAdapter<?>>();
	}

	public ItemListAdapter(List<ItemAdapter<?>> items) {
		// The caller's list is kept by reference, so later changes to it show in the adapter.
		this.items = items;
	}

	public final void add(ItemAdapter<?> entry) {
		items.add(entry);
	}

	public final void clear() {
		items.clear();
	}

	public final ItemAdapter<?> removeAt(int position) {
		// A position at or past the end returns null; a negative one still throws from
		// List.remove.
		if (position >= items.size())
			return null;
		return items.remove(position);
	}

	public final void insert(int position, ItemAdapter<?> item) {
		items.add(position, item);
	}

	public final void addAll(Collection<ItemAdapter<?>> entries) {
		items.addAll(entries);
	}

	public final ItemAdapter<?> getEntry(int i) {
		return items.get(i);
	}

	public List<ItemAdapter<?>> getItems() {
		return items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		// The entry receives the adapter position, which the item classes here ignore.
		return items.get(i).getItem(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final int getItemViewType(int position) {
		// Returns -1 for a position past the end instead of throwing.
		if (position >= items.size())
			return -1;
		// I : 转发
		return items.get(position).getItemViewType(position);
	}

	@Override
	public abstract int getViewTypeCount();

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position >= items.size())
			return null;
		// I : 转发
		return items.get(position).getView(position, convertView, parent);
	}
}
