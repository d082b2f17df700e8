/*
 * Holds the avatar, name and message views of one barrage row, fills them from a ChatMessage and
 * supplies its animator; the row starts invisible until a caller changes its visibility.
 */
package cn.zenrevik.ui.chat.barrage;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.chat.anim.AnimationUtils2;
import cn.zenrevik.ui.chat.cmd.ChatMessage;
import cn.zenrevik.ui.chat.gift.ChatUserInfo;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserViewHolder {

    private View itemView;

    private SimpleDraweeView headView;

    private TextView nameView;

    private TextView messageView;

    public UserViewHolder(View parent) {
        itemView = parent;
        headView = (SimpleDraweeView) itemView.findViewById(R.id.img_user_head);
        nameView = (TextView) itemView.findViewById(R.id.txt_user_name);
        messageView = (TextView) itemView.findViewById(R.id.txt_gift_desc);
        // INVISIBLE rather than GONE, so the row keeps its layout space while hidden.
        itemView.setVisibility(View.INVISIBLE);
    }

    public void bind(ChatMessage bean) {
        // bean.getUser() must be non-null, as its picture and display name are read directly.
        ChatUserInfo user = bean.getUser();
        ImageLoader.loadWithPlaceholder(headView, user.getPic(),
                R.drawable.def_user_icon);
        nameView.setText(user.getDisplayName());
        messageView.setText(bean.getWords());
    }

    public void setVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }

    public Animator startAnimation(Animator.AnimatorListener listener) {
        // Clears any running view animation on itemView before returning the animator
        // AnimationUtils2 builds for it with listener.
        itemView.clearAnimation();
        return AnimationUtils2.createAnimator(itemView, listener);
    }
}
