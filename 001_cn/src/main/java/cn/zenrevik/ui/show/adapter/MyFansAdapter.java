/*
 * Shows a list of fans. Each row holds a nickname, a singer-level icon, a rich-level icon and an
 * avatar loaded through ImageLoader. Level icons are found by building a drawable name from a
 * prefix and the level, then asking EmojiManager for its resource id. The fan list is held by
 * reference and replaced with setFans, and the caller notifies the view after changing it.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.utils.EmojiManager;

import java.util.ArrayList;

public class MyFansAdapter extends BaseAdapter {
	private ArrayList<MyFansInfo> fans;
	private Context context;
	/**
	 * Avatar placeholder with a 60 by 60 target size. Only the Context-only constructor sets it;
	 * after the two-argument constructor it stays null, and null is what displayImage receives.
	 */
	private DisplayOptions avatarOptions;
	/**
	 * Created on the first row that has an avatar path, then reused for all later rows.
	 */
	private ImageLoader imageLoader;

	public void setFans(ArrayList<MyFansInfo> fans) {
		this.fans = fans;
	}

	public MyFansAdapter(ArrayList<MyFansInfo> fans, Context context) {
		this.fans = fans;
		this.context = context;
	}
	/**
	 * Starts with no fan list, so getCount is 0 until setFans supplies one.
	 */
	public MyFansAdapter(Context context){
		this.context = context;
		
		avatarOptions = DisplayOptions.fromResource(R.drawable.def_user_icon);
		avatarOptions.width = 60;
		avatarOptions.height = 60;
	}

	public MyFansInfo getFanInfo(int position) {

		// A null list gives null; with a list, an out-of-range position throws from ArrayList.get.
		return fans != null ? fans.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getFanInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.my_fans_list, null);
			holder = new ViewHolder();
			holder.nickname = (TextView) view
					.findViewById(R.id.myfans_result_tv_nickname);
			holder.richLevelIcon = (ImageView) view
					.findViewById(R.id.myfans_result_iv_richlvl);
			holder.singerLevelIcon = (ImageView) view
					.findViewById(R.id.myfans_result_iv_singerlvl);
			
			holder.icon = (ImageView) view
					.findViewById(R.id.myfans_result_iv_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MyFansInfo temp = getFanInfo(position);
		// A null entry leaves the recycled row's old contents untouched.
		if (temp != null) {
			String nickNameString = temp.getName();
			if (!TextUtils.isEmpty(nickNameString)) {
				holder.nickname.setText(nickNameString);
			} else {
				holder.nickname.setText("");
			}
			EmojiManager emojiManager2 = EmojiManager.getInstance();
			// The drawable is found by name, "g" plus the level, e.g. level 5 gives "g5". An id of
			// 0 or less means no match, and the icon is cleared.
			int id3 = emojiManager2.getResourceId("g" + temp.getSingerlvl(),
					context, ResourceIds.LevelDrawableRes.class);
			if (id3 > 0) {
				Drawable drawable = context.getResources().getDrawable(id3);
				holder.singerLevelIcon.setImageDrawable(drawable);
			} else {
				// Clearing the drawable matters for recycled rows, which would otherwise keep
				// another fan's icon.
				holder.singerLevelIcon.setImageDrawable(null);
			}
			EmojiManager emojiManager1 = EmojiManager.getInstance();
			// Same lookup with the "f" prefix and the rich level, for the rich-level icon.
			int id2 = emojiManager1.getResourceId(
					"f" + temp.getRichlvl(), context,
					ResourceIds.LevelDrawableRes.class);
			if (id2 > 0) {
				Drawable drawable = context.getResources().getDrawable(id2);
				holder.richLevelIcon.setImageDrawable(drawable);
			} else {
				holder.richLevelIcon.setImageDrawable(null);
			}
			// With a null path the avatar view is not touched, so it keeps whatever image it
			// showed before.
			if (temp.getPicPath() != null) {
				if (imageLoader == null) {
					imageLoader = new ImageLoader(context);
				}
				imageLoader.displayImage(temp.getPicPath(), holder.icon,
						avatarOptions);
			}

		}
		return view;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		int count = 0;
		if (fans != null) {
			count = fans.size();
		}
		return count;
	}

	protected class ViewHolder {
		public ImageView icon = null;
		public ImageView singerLevelIcon = null;
		public ImageView richLevelIcon = null;
		public TextView nickname = null;
	}
}
