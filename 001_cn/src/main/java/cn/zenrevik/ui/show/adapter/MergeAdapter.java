/*
 * Joins several ListAdapters, or single views wrapped as adapters, into one list whose positions
 * run through the children in the order their keys were first added. Each position-based call
 * walks the children, subtracting each child's count until the position falls inside one, then
 * forwards the call with that local position. One shared DataSetObserver is registered on every
 * child, so a change in any child is reported as a change of the merged adapter. Keys identify
 * children, so a caller can replace one, find which child owns a position, or get a child's
 * starting offset.
 */
package cn.zenrevik.ui.show.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter that merges multiple child adapters and views into a single contiguous whole.
 */
public class MergeAdapter extends BaseAdapter {
	/**
	 * LinkedHashMap keeps insertion order, which sets the order of the sections; putting a new
	 * adapter under an existing key keeps that key's original place.
	 */
	protected LinkedHashMap<Integer, ListAdapter> adapters = new LinkedHashMap<Integer, ListAdapter>();
	protected AdapterDataObserver observer = new AdapterDataObserver();

	/**
	 * Add an adapter to merged adapter
	 * @param key
	 * @param adapter
	 */
	public void addAdapter(int key, ListAdapter adapter) {
		// A put under an existing key returns the old adapter, which must stop reporting to the
		// observer or its changes would still refresh this list.
		ListAdapter previous = adapters.put(key, adapter);
		if (previous != null)
			previous.unregisterDataSetObserver(observer);
		adapter.registerDataSetObserver(observer);
	}
	
	/**
	 * Remove all adapters from merged adapter
	 */
	public void clearAdapters() {
		if (adapters == null) return;
		// Children are unregistered before the map is cleared so that removed adapters no longer
		// trigger notifications.
		for (ListAdapter adapter : adapters.values())
			adapter.unregisterDataSetObserver(observer);
		adapters.clear();
	}

	/**
	 * Add a view as a pseudo-adapter to merged adapter
	 * @param key 
	 */
	public void addView(int key, final View view) {
		// The view becomes a one-item adapter, so it occupies exactly one position in the merged
		// list.
		List<View> views = new ArrayList<View>();
		views.add(view);
		addAdapter(key, new ViewListAdapter(views));
	}
	/**
	 * 获取Adapter的Key
	 * @param position
	 * @return
	 */
	public int getAdapterKeyForPosition(int position) {
		if (adapters == null)
			return -1;
		// Example with children of sizes 3 and 2: position 4 is not below 3, so it becomes 1,
		// which is below 2, and the second key is returned. A position past the total count gives
		// -1.
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			int size = adapter.getCount();

			if (position < size)
				return key;

			position -= size;
		}

		return -1;
	}
	/**
	 * 获取相对递增的Position
	 * @param keyPos
	 * @return
	 */
	public int getOffsetForKey(int keyPos) {
		int offset = 0;
		if (adapters == null)
			return offset;
		// Sums the counts of the children before the one with keyPos; with sizes 3 and 2 the
		// second key gets offset 3. A key that is not present yields the total count.
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			if (key == keyPos)
				break;
			int size = adapter.getCount();
			offset += size;

		}
		
		return offset;
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public int getCount() {
		int count = 0;
		if (adapters == null)
			return count;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			count += adapter.getCount();
		}

		return count;
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public Object getItem(int position) {
		if (adapters == null)
			return null;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			int size = adapter.getCount();

			if (position < size)
				return adapter.getItem(position);

			position -= size;
		}

		return null;
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public long getItemId(int position) {
		if (adapters == null)
			return 0;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			int size = adapter.getCount();

			if (position < size)
				return adapter.getItemId(position);

			position -= size;
		}

		return 0;
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public int getViewTypeCount() {
		int count = 0;
		if (adapters == null)
			return count;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			// Each child contributes at least one type, so a child that reports 0 still counts as
			// 1.
			count += Math.max(adapter.getViewTypeCount(), 1);
		}

		return count;
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public int getItemViewType(int position) {
		if (adapters == null)
			return super.getItemViewType(position);
		int offset = position;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			int size = adapter.getCount();

			if (offset < size)
				return adapter.getItemViewType(offset);

			offset -= size;
		}

		// A position past all children falls back to BaseAdapter's default.
		return super.getItemViewType(position);
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public boolean isEnabled(int position) {
		if (adapters == null)
			return super.isEnabled(position);
		int offset = position;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			int size = adapter.getCount();

			if (offset < size)
				return adapter.isEnabled(offset);

			offset -= size;
		}
		return super.isEnabled(position);
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (adapters == null)
			return null;
		for (Integer key : adapters.keySet()) {
			ListAdapter adapter = adapters.get(key);
			int size = adapter.getCount();

			// convertView is passed straight to the owning child, which decides whether it can
			// reuse it.
			if (position < size)
				return adapter.getView(position, convertView, parent);

			position -= size;
		}

		return null;
	}

	/**
	 * Forwards child notifications: onChanged to notifyDataSetChanged and onInvalidated to
	 * notifyDataSetInvalidated on the merged adapter.
	 */
	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}

	}
	
	/**
	 * 视图作为Adapter
	 *
	 */
	class ViewListAdapter extends BaseAdapter {
		/**
		 * Each view is returned both as the item and as the row view, so the same view object is
		 * shown every time.
		 */
		List<View> views;

		public ViewListAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return this.views.size();
		}

		@Override
		public Object getItem(int position) {
			return this.views.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The view type equals the position, so a single wrapped view has type 0, which fits
			// the one type BaseAdapter reports by default.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return this.views.get(position);
		}
	}
}
