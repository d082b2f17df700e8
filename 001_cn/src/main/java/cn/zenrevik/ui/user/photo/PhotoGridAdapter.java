/*
 * Backs a photo grid from a list whose entries are read as PhotoItem. addItems and clearItems
 * change that list. getView binds each cell's ImageView either to a placeholder or to a picture
 * loaded through ImageLoader. Tapping the picture opens the big-photo page for ownerId at the
 * cell's adapter position. The protected no-argument constructor leaves inflater, ownerId and the
 * image options null, so getView in this class depends on the public constructor having run.
 */
package cn.zenrevik.ui.user.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an album's photos (PhotoItem). Tapping a photo opens the large photo view of the owner's
 * album at that position. Subclasses (the works grid) reuse items, listView and context.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * The entries are typed as Object so that subclasses can store their own items, but getView
     * here casts each entry to PhotoItem.
     */
    protected List<Object> items = new ArrayList<Object>();
    protected AbsListView listView;
    protected Context context;

    private LayoutInflater inflater;
    private String ownerId;
    private ImageLoader imageLoader;
    private DisplayOptions imageOptions;

    protected PhotoGridAdapter() {
    }

    public PhotoGridAdapter(Context context, String ownerId, ImageLoader imageLoader) {
        this.context = context;
        this.ownerId = ownerId;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
        // The same drawable is also used for cells whose URL is empty. CENTER_CROP fills the
        // ImageView and crops whatever overflows.
        imageOptions = DisplayOptions.fromResource(R.drawable.show_lib_default);
        imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * Appends the photos; with isToTop the grid is redrawn at once.
     */
    public void addItems(List<Object> list, boolean isToTop) {
        if (list != null) {
            items.addAll(list);
        }
        // Without isToTop the items are stored but the adapter is not notified, so the new cells
        // appear only after a later notifyDataSetChanged, for example from clearItems or from the
        // caller.
        if (isToTop) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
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
        // The id is simply the position, so ids do not stay tied to a photo after clearItems or
        // any reordering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as is. The parent is passed only for layout params, and false
        // keeps the inflated view from being attached here.
        if (view == null) {
            view = inflater.inflate(R.layout.works_index_grid_item, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ivIndexItemimg);
        PhotoItem item = (PhotoItem) items.get(position);
        String url = item == null ? null : item.getImagePath();
        // A null item, or a null or empty URL, gets the placeholder. Setting it explicitly also
        // replaces any picture a recycled cell still shows.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.show_lib_default);
        } else {
            // Created lazily when the constructor was given a null loader, then kept for every
            // later cell.
            if (imageLoader == null) {
                imageLoader = new ImageLoader(context);
            }
            imageLoader.displayImage(url, imageView, imageOptions);
        }
        // A new listener is set on each bind so that it captures this call's position; a recycled
        // cell therefore opens the index it currently shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.openBigPhoto(ownerId, position);
            }
        });
        return view;
    }
}
