/*
 * Shows one image file as a list row and marks it as selected when its position equals the play
 * queue's current index. Each bind recomputes the margins and image height for the selected or
 * unselected state, then decodes the file into the image view.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;

public class CoverPicItem implements ItemAdapter {
	private String filePath;
	private LayoutInflater inflater;
	private String logTag = getClass().getName();
	private Context context;
	public boolean selected;

	@Override
	public Object getItem(int position) {
		// Returns the file path; the position is ignored because the item holds one path.
		return CoverPicItem.this.getPath(position);
	}

	public CoverPicItem(String filePath, Context context) {
		super();
		this.filePath = filePath;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public String getPath(int position) {
		return filePath;
	}

	@Override
	public int getItemViewType(int position) {
		return 11;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		CoverHolder holder;
		// Any non-null convertView is reused and its tag is cast to CoverHolder without checking.
		// This relies on the list passing back only views of this item's type 11.
		if (v == null) {
			v = inflater.inflate(R.layout.cover_pic_item, null);
			holder = new CoverHolder();
			holder.stroke = v.findViewById(R.id.stroke_fl);
			holder.selectImage = (ImageView) v.findViewById(R.id.cover_select_img);
			v.setTag(holder);
		} else {
			holder = (CoverHolder) v.getTag();
		}
		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.selectImage.getLayoutParams();
		FrameLayout.LayoutParams strokeParams = (FrameLayout.LayoutParams) holder.stroke.getLayoutParams();
		// actualWidth is reused below as a temporary margin value: first 2dp, then 5dp.
		int totalWidth = DimenUtils.dpToPx(67);
		int actualWidth = DimenUtils.dpToPx(60);
		int margerLeft = DimenUtils.dpToPx(5);
		// For the current row, the image is 67dp tall with 2dp margins on all sides, and the
		// stroke gets 5dp left and right margins with no top margin. Other rows get a 60dp image
		// with no margins and a stroke margin of 5dp on the left, top and right. Both branches set
		// every value because the view may be recycled.
		if (position == LoginManager.getPlayQueue().getCurrentIndex()) {
			imageParams.height = totalWidth;
			actualWidth = DimenUtils.dpToPx(2);
			imageParams.setMargins(actualWidth, actualWidth, actualWidth, actualWidth);
			actualWidth = DimenUtils.dpToPx(5);
			strokeParams.setMargins(actualWidth, 0, actualWidth, 0);
		} else {
			imageParams.height = actualWidth;
			imageParams.setMargins(0, 0, 0, 0);
			strokeParams.setMargins(margerLeft, margerLeft, margerLeft, 0);
		}
		
		// The file is decoded at full size on every bind. decodeFile returns null when the file
		// can't be decoded, which leaves the image view empty.
		Bitmap image = BitmapFactory.decodeFile(filePath);
		holder.selectImage.setImageBitmap(image);
		return v;
	}

	class CoverHolder {
		View stroke;
		ImageView selectImage;
	}
}
