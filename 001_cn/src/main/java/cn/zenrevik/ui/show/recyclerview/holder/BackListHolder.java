/*
 * Binds a singer row with a formatted name, an avatar image and a delete control. A delete click
 * reads the login uid and sid at click time and sends an account request with the singer id as
 * text and the row position captured when the row was bound.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.coffee.AccountRequester;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class BackListHolder extends KWRecyclerBaseViewHolder<Singer> {

    private Context context;

    private SimpleDraweeView avatarView;

    private TextView dayCountText;

    private TextView dayTimeText;

    private View deleteView;

    public BackListHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.layout_back_list_item);
        this.context = context;

        avatarView = getCachedView(R.id.mv_list_user);
        dayCountText = getCachedView(R.id.mv_day_song);
        dayTimeText = getCachedView(R.id.mv_day_time);
        deleteView = getCachedView(R.id.back_list_delete);
    }

    @Override
    public void bindDataAt(final Singer singer, final int position) {
        try{

            // The name is only formatted when it is non-empty; an empty name clears the text the
            // view already holds.
            if (!TextUtils.isEmpty(singer.getName())) {
                dayCountText.setText(StringUtils.formatText(singer.getName()));
            } else {
                dayCountText.setText("");
            }

            // The avatar is loaded from the singer's logo through the shared image loader.
            ImageLoader.load(avatarView, singer.getLogo());

            // A new listener is attached on each bind and replaces the old one, so a recycled row
            // always acts on its latest singer and position.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = LoginManager.getInstance().getUid();
                    String sid = LoginManager.getInstance().getSid();

                    AccountRequester accountRequester = new AccountRequester();
                    // The id is joined with an empty string to make text, so 12 is sent as "12".
                    accountRequester.sendAction(uid,sid,singer.getId()+"",position);

                }
            });
        }catch (Exception e){
            // A failure anywhere in the bind is printed and the rest of the row is left as it was.
            e.printStackTrace();
        }
    }


}
