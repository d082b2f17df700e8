/*
 * Binds the list of users waiting to connect or already connected to rows that show an avatar, a
 * nickname, a state label and an action icon. Rows reuse their inflated views through a ViewHolder
 * kept in each view's tag. The list is shared with its owner, which refills it in place and then
 * calls notifyDataSetChanged, so getCount and getRequest read whatever it holds now. Tapping the
 * icon of a waiting user calls responseJoin to accept them, and tapping the icon of a connected
 * user calls endJoin.
 */
package cn.zenrevik.ui.audiolive.audiorecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.CommonUiUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ConnectionRequestAdapter extends BaseAdapter {

    private static final String TAG = "ConnectionRequestListView";
    private LayoutInflater inflater;
    private LinkedList<JoinUserInfo> requests;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public ConnectionRequestAdapter(Context context, LinkedList<JoinUserInfo> requests) {
        this.inflater = LayoutInflater.from(context);
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int position) {
        return getRequest(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row and looks up its child views only when there is no recycled row to
        // reuse; otherwise it takes the holder saved in the tag, so findViewById does not run on
        // every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_connection_request_list, null);
            viewHolder = new ViewHolder();
            viewHolder.headPortrait = (SimpleDraweeView) convertView.findViewById(R.id.iv_request_head_portrait);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_request_nickname);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_request_state);
            viewHolder.answerIcon = (ImageView) convertView.findViewById(R.id.iv_request_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JoinUserInfo request = getRequest(position);
        viewHolder.nicknameText.setText(request.nickName);
        ImageLoader.load(viewHolder.headPortrait, request.pic);
        if (request.joinType == JoinUserInfo.JoinTypeEnum.requestJoin) {
            viewHolder.stateText.setText("等待中...");
            viewHolder.answerIcon.setImageResource(R.drawable.kwjx_ic_ring_up_selector);
        } else if (request.joinType == JoinUserInfo.JoinTypeEnum.joining) {
            viewHolder.stateText.setText("连麦中...");
            viewHolder.answerIcon.setImageResource(R.drawable.kwjx_ic_ring_off_selector);
        }

        // A new listener is set on every bind because a recycled row may now show a different
        // position. The handler reads the request again when the icon is tapped, so it acts on
        // whatever is at that position then, and the null check covers a list that has shrunk
        // since the bind.
        viewHolder.answerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUiUtils.isDebounced(1000)) {
                    if (getRequest(position) != null) {
                        if (getRequest(position).joinType == JoinUserInfo.JoinTypeEnum.requestJoin) {
                            Logger.log(TAG, "responseJoin");
                            ModuleManager.getAudioLiveMgr().responseJoin(JoinUserInfo.JoinTypeEnum.agreeRequest, getRequest(position).uid);
                        } else if (getRequest(position).joinType == JoinUserInfo.JoinTypeEnum.joining) {
                            Logger.log(TAG, "endJoin");
                            ModuleManager.getAudioLiveMgr().endJoin(JoinUserInfo.JoinTypeEnum.liveEnd, getRequest(position).uid);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        private SimpleDraweeView headPortrait;
        private TextView nicknameText;
        private TextView stateText;
        private ImageView answerIcon;
    }

    /**
     * Returns null when position is past the end. For example, with 3 requests, position 3 gives
     * null instead of an exception.
     */
    public JoinUserInfo getRequest(int position) {
        return position > requests.size() - 1 ? null : requests.get(position);
    }

}
