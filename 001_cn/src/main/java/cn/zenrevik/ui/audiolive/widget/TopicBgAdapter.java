/*
 * Adapter for a fixed set of four topic background choices. Each row shows the drawable at its
 * position in bgResIds, and only the row whose position equals selectedIndex shows its selection
 * frame.
 */
package cn.zenrevik.ui.audiolive.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.juxing.R;

public class TopicBgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private ImageView iconView = null;

    int[] bgResIds = new int[]{R.drawable.bg_audio_bg_moren, R.drawable.bg_audio_bg_one,
            R.drawable.bg_audio_bg_two, R.drawable.bg_audio_bg_three};

    private LinearLayout frameLayout;

    private int selectedIndex = 0;

    public TopicBgAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setSelectedIndex(int index) {
        // Does not refresh the list itself, so rows already drawn keep their frame until getView
        // runs for them again. An index outside 0 to 3 shows no frame on any row.
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return bgResIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // iconView and frameLayout are fields, but they only hold the views of the row bound last.
        // The tag stores just the ImageView, so the frame is looked up again each time a view is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.audio_topic_bg_item, parent, false);
            frameLayout = convertView.findViewById(R.id.ll_audio_topic_frame);
            iconView = convertView.findViewById(R.id.iv_index_item_img);
            convertView.setTag(iconView);
        } else {
            iconView = (ImageView) convertView.getTag();
            frameLayout = convertView.findViewById(R.id.ll_audio_topic_frame);
        }

        iconView.setImageResource(bgResIds[position]);

        if (this.selectedIndex == position) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

}
