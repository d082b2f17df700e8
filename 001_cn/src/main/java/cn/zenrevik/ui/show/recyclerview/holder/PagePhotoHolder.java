/*
 * Binds one image URL string to the single photo view of a page's photo list, using ImageLoader
 * when the URL is non-empty.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class PagePhotoHolder extends KWRecyclerBaseViewHolder<String> {
    private Context context;
    private SimpleDraweeView photoPic;

    public PagePhotoHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.page_photo_item);
        context = context0;
        photoPic = (SimpleDraweeView)getCachedView(R.id.photo_iv);
    }

    @Override
    public void bindData(String imgUrl) {
        try {
            // A null or empty URL skips the load and clears the recycled view's old image.
            if(!TextUtils.isEmpty(imgUrl)){
                ImageLoader.load(photoPic, imgUrl);
            } else {
                // The Uri cast picks the setImageURI(Uri) overload, since a bare null would match
                // both that and the String overload.
                photoPic.setImageURI((Uri) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
