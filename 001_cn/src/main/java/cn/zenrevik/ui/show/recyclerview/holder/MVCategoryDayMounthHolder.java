/*
 * Renders one MV ranking row. bind shows a medal image for ranks 1 to 3 or a text number above
 * that, then the play count, the decoded MV name and nickname, the upload date and the MV picture.
 * Every step runs inside one catch-all, so a parse failure stops the rest of the row from being
 * filled, and those views keep an earlier binding's values.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MVCategoryDayMounthHolder extends KWRecyclerBaseViewHolder<MvCategoryInfo> {
	private TextView songNameView;
	private TextView singerNameView;
	private TextView timeView;
	private SimpleDraweeView avatarView;
	private Context context;
	private TextView playCountView;
	private ImageView rankImage;
	private TextView rankText;
	private TextView titleView;
    private TextView extraView;


	public MVCategoryDayMounthHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.layout_mv_category_day_mounth);
		
		this.context=context;
		this.avatarView = (SimpleDraweeView) getCachedView(R.id.mv_list_user);
		this.songNameView = (TextView) getCachedView(R.id.mv_day_song);
		this.singerNameView = (TextView) getCachedView(R.id.mv_day_sing);
		this.timeView = (TextView) getCachedView(R.id.mv_day_time);
		this.playCountView = (TextView) getCachedView(R.id.mv_play_count);
		this.rankImage = (ImageView) getCachedView(R.id.mv_rank_img);
		this.rankText = (TextView) getCachedView(R.id.mv_rank_text);

	}

	@Override
	public void bind(MvCategoryInfo data,int position) {
		// data is not null-checked. A null row throws at once and the catch only prints it.
		try {
			if (!TextUtils.isEmpty(data.getRank())) {
				// A non-numeric rank throws NumberFormatException into the catch, which skips
				// every later field, the image included.
				int rank = Integer.parseInt(data.getRank());
				if (rank==1){
					this.rankImage.setImageResource(R.drawable.mv_rank_first);
					this.rankImage.setVisibility(View.VISIBLE);
					this.rankText.setVisibility(View.GONE);
				}else if (rank==2){
					this.rankImage.setImageResource(R.drawable.mv_rank_second);
					this.rankImage.setVisibility(View.VISIBLE);
					this.rankText.setVisibility(View.GONE);
				}else if (rank==3){
					this.rankImage.setImageResource(R.drawable.mv_rank_third);
					this.rankImage.setVisibility(View.VISIBLE);
					this.rankText.setVisibility(View.GONE);
				} else if (rank > 3) {
					this.rankText.setText("" + position);
					this.rankImage.setVisibility(View.GONE);
					this.rankText.setVisibility(View.VISIBLE);
				}
			}

			// An empty play count, MV name or nickname leaves the previous text in place.
			if (!TextUtils.isEmpty(data.getPlayCnt())){
				this.playCountView.setText(data.getPlayCnt());
			}

			if (!TextUtils.isEmpty(data.getMvname())){
				this.songNameView.setText(StringUtils.decodeText(data.getMvname()));
			}

			if (!TextUtils.isEmpty(data.getNickname())){
				this.singerNameView.setText(StringUtils.decodeText(data.getNickname()));
			}

			if (!TextUtils.isEmpty(data.getT())) {
				// t is Unix seconds, multiplied by 1000 and shown as yyyy.MM.dd in the device time
				// zone; for example, 86400 gives 1970.01.02 in UTC.
				long time = Long.parseLong(data.getT());
				GregorianCalendar now = new GregorianCalendar();
				now.setTimeInMillis(time * 1000);
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
				this.timeView.setText(format.format(now.getTime()));
			}
				// The image load runs for every row that reaches it, without checking mvpic for
				// null or empty.
				ImageLoader.load(this.avatarView,
						data.getMvpic());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
