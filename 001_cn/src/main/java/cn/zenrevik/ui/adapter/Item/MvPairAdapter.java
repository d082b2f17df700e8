/*
 * Builds one list row that shows up to two MVs side by side, each with a cover, a decoded name and
 * a decoded play count. Both slots get a computed size when the row is inflated, getView binds one
 * or two entries from the list, and tapping a slot opens MVActivity with that MV's id. openSinger
 * is a separate entry point: it shows an error dialog when there is no network or the OS is too
 * old, and otherwise starts playing the singer.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MvPairAdapter implements ItemAdapter{
	private final Context context;
	private List<MvCategoryInfo> mvList; // 展示数据单元(1/2个MV)
	private LayoutInflater inflater;
	private int itemWidth;
	private int itemHeight;
    public MvPairAdapter(List<MvCategoryInfo> mvList,Context context) {
		this.mvList = mvList;
		this.context = context;
		inflater = LayoutInflater.from(context);
        // Each slot is half the screen width after 34dp of spacing, with height at 0.6 of width.
        // At 1080px and density 3, this gives (1080 - 102) / 2 = 489 wide and (int) 293.4 = 293
        // high.
        itemWidth = (ScreenUtils.getScreenWidth()-DimenUtils.dpToPx((float) 34))/2;
        itemHeight = (int)(itemWidth*0.6f);
	}
	class MvPairHolder {
		MvViewHolder left = new MvViewHolder();
		MvViewHolder right = new MvViewHolder();
	}
	
	private class MvViewHolder {
		SimpleDraweeView cover;
		TextView playCountText;
		TextView nameText;
		View root;
	}

	public Object getItem(int position){
		return getMvList( position);
	}
	/**
	 * The position is ignored, because the row's item is its whole list of MVs.
	 */
	public List<MvCategoryInfo> getMvList(int position){
		return mvList;
	}
	@Override
	public int getItemViewType(int i) {

		return 15;
	}
	
	/**
	 * Only a view tagged with an MvPairHolder can be rebound. Anything else is replaced by a fresh
	 * inflation.
	 */
	private boolean isHolderView(View view) {
		if (view!=null) {
			Object tag = view.getTag();
			if (tag!=null && tag instanceof MvPairHolder) {
				return true;
			}
		}
		return false;	
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!isHolderView(convertView))
		{
			convertView = null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_find_list_double_mv_item, null);
			MvPairHolder holder = new MvPairHolder();
			View left = convertView.findViewById(R.id.left_rl);
			View right = convertView.findViewById(R.id.right_rl);
			initHolder(holder.left, left);
			initHolder(holder.right, right);
			convertView.setTag(holder);
		}

		MvPairHolder holder = (MvPairHolder)convertView.getTag();
		// Two entries fill both slots. One entry fills the left slot and hides the right with
		// INVISIBLE, so the left keeps its half-width place. Any other size binds nothing and
		// leaves the row as it was.
		if(mvList.size() == 2){
            bindMvInfo(holder.left,mvList.get(0),0);
            bindMvInfo(holder.right,mvList.get(1),1);
		}else if(mvList.size() == 1){

            bindMvInfo(holder.left,mvList.get(0),0);	
			holder.right.root.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private void initHolder(MvViewHolder mvViewHolder, View layout) {
		mvViewHolder.cover = (SimpleDraweeView) layout.findViewById(R.id.mv_pic_img);
		mvViewHolder.playCountText = (TextView) layout.findViewById(R.id.mv_play_count_tv);
		mvViewHolder.nameText = (TextView) layout.findViewById(R.id.mv_name_tv);
		// The cover is sized with RelativeLayout params and the slot with LinearLayout params, so
		// those must be the parents' types in the inflated layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
        mvViewHolder.cover.setLayoutParams(params);
        layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setTag(mvViewHolder);
        mvViewHolder.root = layout;
		
	}

	private void bindMvInfo(MvViewHolder mvViewHolder, final MvCategoryInfo mvCategoryInfo, final int position) {
		if(mvCategoryInfo != null){
			// Restores visibility in case a reused row had hidden this slot for a one-entry list.
			mvViewHolder.root.setVisibility(View.VISIBLE);

            ImageLoader.loadWithPlaceholder(mvViewHolder.cover, mvCategoryInfo.getMvpic(), R.drawable.show_lib_default);
			try {
				mvViewHolder.nameText.setText(URLDecoder.decode(mvCategoryInfo.getMvname(), "utf-8"));
				// Both strings are URL-decoded. The exception is thrown only for an unsupported
				// charset, and then the texts keep their earlier values.
				mvViewHolder.playCountText.setText(URLDecoder.decode(mvCategoryInfo.getPlayCnt(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

            mvViewHolder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mvList!= null && mvList.size() > 0){
						// The entry is looked up again at click time by slot index 0 or 1, and its
						// id is passed under the key MvInfo's simple class name.
						MvCategoryInfo mvCategoryInfo = mvList.get(position);
						final Bundle bundle = new Bundle();
						bundle.putString(MvInfo.class.getSimpleName(), mvCategoryInfo.getId());// 传MvInfo的Id
						Intent intent = new Intent(context, MVActivity.class);
						intent.putExtras(bundle);
						MainActivity.getInstance().startActivity(intent);
					}
				}
			});
			
		}
		
	}
   private void showErrorDialog(int strId) {
		CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
		dialog.setTitleRes(strId);
		dialog.setOkButton( R.string.alert_confirm, null);
		// Touching outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * The network check comes first, then the OS version check (below Android 2.3). A null singer
	 * is silently ignored.
	 */
	public void openSinger(Singer singer,int position) {
		if (!NetworkStateUtil.isAvailable()) {
			showErrorDialog( R.string.alert_no_network);
		} else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
			showErrorDialog( R.string.alert_version_low);
		} else {

			if (singer != null) {
				FragmentNavigator.playSinger(singer, true);
			}
		}
	}
}
