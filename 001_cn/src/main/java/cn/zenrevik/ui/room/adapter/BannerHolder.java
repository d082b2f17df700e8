/*
 * Shows or hides one menu banner image. The constructor looks up the image view once. showBanner
 * shows the banner only when it has a picture and the current epoch-second time lies strictly
 * between startTm and endTm; in that case it loads the picture and wires the click. Every other
 * case, including a null banner, hides the view.
 */
package cn.zenrevik.ui.room.adapter;

import android.view.View;

import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter.Item.banner.BannerClickHandler;

import com.facebook.drawee.view.SimpleDraweeView;

public class BannerHolder {
	
	private SimpleDraweeView bannerView;

	public BannerHolder(View view) {
		bindView(view);
	}

	public void showBanner(Banner banner) {
		if (banner != null && StringUtils.isNotEmpty(banner.pic) && bannerView != null) {
			// Converted to seconds to match startTm/endTm; with startTm 100 and endTm 200 the
			// banner shows only from 101 to 199.
			long current = System.currentTimeMillis()/1000;
			if (current>banner.startTm && current<banner.endTm) {
				bannerView.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(bannerView, banner.pic, R.drawable.kwjx_show_banner_default);
				BannerClickHandler.bind(banner, bannerView, 0);
			} else {
				bannerView.setVisibility(View.GONE);
			}
		} else if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
		}
	}

	public void bindView(View view) {
		bannerView = (SimpleDraweeView) view.findViewById(R.id.room_menu_banner_img);
	}

}
