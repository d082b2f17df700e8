/*
 * Base for list items that wrap one data object: the constructor keeps it with the context and an
 * inflater, and getItem returns it for any position.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 持有数据的item基类
 */
public abstract class AbstractItem<T> implements ItemAdapter<T> {
	private T data;

	protected Context context;
	protected LayoutInflater inflater;

	protected AbstractItem(Context context, T data) {
		this.data = data;
		this.context = context;
		// 读取
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public T getItem(int position) {
		return data;
	}
}
