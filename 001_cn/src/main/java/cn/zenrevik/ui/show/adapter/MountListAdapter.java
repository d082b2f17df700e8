/*
 * Binds a list of MountInfo records to rows of mount_list_itme. Each row shows the record's gift
 * image, name and end-time text, a type icon and two buttons. getCount and getItem treat a null
 * list as empty, setMounts swaps the list, and clearMounts empties it in place. The ImageLoader is
 * created lazily from the adapter's context on the first getView. Both button listeners are
 * rebuilt on every bind, so they act on the record the row now shows.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;

public class MountListAdapter extends BaseAdapter {

    ArrayList<MountInfo> mounts = null;
    Context context = null;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Shared by every row. The constructor fixes it to a 60 by 60 FIT_CENTER request that is
     * cached in memory.
     */
    private DisplayOptions imageOptions = DisplayOptions.forResource(R.drawable.show_lib_default);

    public MountListAdapter(ArrayList<MountInfo> mounts, Context c) {
        super();
        this.imageOptions.width = 60;
        this.imageOptions.height = 60;
        this.imageOptions.cacheInMemory = true;
        this.imageOptions.scaleType = ImageView.ScaleType.FIT_CENTER;
        this.mounts = mounts;
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setMounts(ArrayList<MountInfo> mounts) {
        this.mounts = mounts;
    }
    
    public int getCount() {
        return this.mounts != null ? this.mounts.size() : 0;
    }

    public Object getItem(final int position) {
        return this.mounts != null && position < this.mounts.size() ? this.mounts.get(position) : null;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        MountHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.mount_list_itme, (ViewGroup) null);
            holder = new MountHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.month_tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.month_tv_time);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.tv_consume_giftname);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.tv_mount_type);
            holder.useButton = (Button) convertView.findViewById(R.id.tv_consume_xbcoin);
            holder.renewButton = (Button) convertView.findViewById(R.id.tv_consume_sendtime);
            convertView.setTag(holder);
        } else {
            holder = (MountHolder) convertView.getTag();
        }
        holder.position = position;
        final MountInfo mount = mounts.get(position);
        // Created on the first bind, because the constructor does not take a loader.
        if (imageLoader == null)
            imageLoader = new ImageLoader(context);
        // The image address is built from the gift id, so each gift maps to exactly one image.
        String imageUrl = "http://img.live.example/vip/gid_"+mount.getGift().getId()+"_car.jpg";
        imageLoader.display(imageUrl, holder.giftImage, imageOptions);
        
        holder.nameText.setText(mount.getGift().getName());
        holder.timeText.setText(mount.getEndTmDisp());

        // Reserve "1" wins over expiry: such a record shows the first type icon and hides the use
        // button even if its expire flag is also "1". Only when neither flag is "1" is the icon
        // hidden (INVISIBLE, so it keeps its space) and the use button shown.
        if("1".equals(mount.getReserve())){
        	holder.typeIcon.setVisibility(View.VISIBLE);
        	holder.typeIcon.setImageResource(R.drawable.mount_shiyong);
        	holder.useButton.setVisibility(View.GONE);
        }else if("1".equals(mount.getExpireFlag())){
        	
        	holder.typeIcon.setVisibility(View.VISIBLE);
        	holder.typeIcon.setImageResource(R.drawable.mount_guoqi);
        	holder.useButton.setVisibility(View.GONE);
        }else{
        	holder.typeIcon.setVisibility(View.INVISIBLE);
        	holder.useButton.setVisibility(View.VISIBLE);
        }
        holder.useButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the record's fid and gift id, both as strings, to the login manager's
				// renewMount call.
				LoginManager.getInstance().renewMount(String.valueOf(mount.getFid()),
						String.valueOf(mount.getGift().getId()));
			}
		});
        holder.renewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the web mall no matter which record the row shows.
				FragmentNavigator.openWebMall();
			}
		});
        return convertView;
    }

    static class MountHolder {
    	TextView nameText;
    	TextView timeText;
    	ImageView giftImage;
    	ImageView typeIcon;
    	Button useButton;
    	Button renewButton;
        int position = -1;
    }
    
    public void clearMounts() {
        this.mounts.clear();
    }

}
