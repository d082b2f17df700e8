/*
 * Shows a grid of photo items, each a circular, center-cropped image loaded through ImageLoader
 * with a placeholder. Tapping an image opens the large-photo view through FragmentNavigator, using
 * this adapter's source id and the cell's position. The items list, the context and the listView
 * are inherited from PhotoGridAdapter. addItems appends to the items and clearPhotos removes them
 * all.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.user.photo.PhotoGridAdapter;
import cn.zenrevik.ui.user.photo.PhotoItem;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

public class WorksGridAdapter  extends PhotoGridAdapter {

	private LayoutInflater inflater = null;
	private String sourceId = null;
	private ImageView currentImage = null;
	private ImageLoader imageLoader;
	private DisplayOptions imageOptions;
	public WorksGridAdapter(Context context, String sourceId , ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.sourceId = sourceId;
		this.imageLoader = imageLoader;
		imageOptions = DisplayOptions.fromResource(R.drawable.show_lib_default);
		imageOptions.circle = true ;
		imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
		this.context = context;
	}

	@Override
	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public void addItems(List<Object> list, boolean isToTop) {
		// The adapter notifies right away only when isToTop is true; otherwise the new items
		// appear once something else notifies.
		items.addAll(list);
		if (isToTop) {
			notifyDataSetChanged();
		}
	}

	public void clearPhotos() {
		items.clear();
		// Notifies at once so the grid empties.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = convertView; 
		if (view == null) {
			// Inflated against the parent without attaching, so the layout's own layout parameters
			// apply.
			view = inflater.inflate(R.layout.works_index_grid_item, arg2, false);
			view.setTag (currentImage);
		} else {
			currentImage = (ImageView) view.getTag();
		}

		currentImage = (ImageView) view.findViewById(R.id.ivIndexItemimg);
		PhotoItem photoItem = (PhotoItem) items.get(position);
		String url = photoItem.getImagePath();
		// An empty path skips loading, leaving whatever image the recycled cell already had.
		if (!TextUtils.isEmpty(url)) {
			if (imageLoader == null) {
				imageLoader = new ImageLoader(context);
			}
			imageLoader.displayImage(photoItem.getImagePath(), currentImage, imageOptions);
		}
		currentImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int[] location = new int[2] ;
				currentImage.getLocationOnScreen(location);
				// Opens the viewer with the source id given to the constructor and the position
				// captured when this listener was created.
				FragmentNavigator.openBigPhoto(sourceId, position);
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	static class ViewHolder{
		ImageView imageView;
	}
	
}
