/*
 * Inflates the play-end page and turns clicks on its back and follow buttons into calls on a
 * PlayEndListener. The follow button's label is set from outside through setFollowState or
 * updateFollowState, which do the same thing.
 */
package cn.zenrevik.ui.liveplay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.zenrevik.juxing.R;

/**
 * 播放结束视图类
 *
 */
public class PlayEndView {
    private View view;
    private Button backToMainButton;
    private Button followButton;

    private PlayEndListener listener;

    public PlayEndView(LayoutInflater inflater){
        if(inflater != null) {
            view = inflater.inflate(R.layout.page_live_play_end, null, false);

            backToMainButton = (Button) view.findViewById(R.id.btn_back_to_main);
            followButton = (Button) view.findViewById(R.id.btn_follow_user);

            // clickListener is a field initializer, so it is already set when the constructor body
            // runs; with a null inflater no view or buttons exist and getView returns null.
            backToMainButton.setOnClickListener(clickListener);
            followButton.setOnClickListener(clickListener);
        }
    }

    /**
     * A null argument is ignored, so once set the listener cannot be cleared.
     */
    public void setListener(PlayEndListener listener) {
        if(listener != null){
            this.listener = listener;
        }
    }

    public View getView() {
        return view;
    }

    public void setFollowState(int state) {
        updateFollowState(state);
    }

    public void updateFollowState(int state) {
        if(followButton != null) {
            // States -1 and 2 show the follow label, 1 shows the followed label, and any other
            // value leaves the text as it is.
            switch (state) {
                case -1:
                case 2:
                    followButton.setText(R.string.live_follow_user);
                    break;
                case 1:
                    followButton.setText("已关注");
                    break;
                default:
                    break;
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_back_to_main:
                    if(listener != null) listener.onBackToMain();
                    break;
                case R.id.btn_follow_user:
                    if(listener != null) listener.onFollowUser();
                    break;
                default:break;
            }
        }
    };
}
