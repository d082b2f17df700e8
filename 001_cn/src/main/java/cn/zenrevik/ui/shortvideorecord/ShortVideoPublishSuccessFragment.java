/*
 * Shows the screen after a short video is published: a thumbnail fills the background and the
 * cover, with taps to record again, change the cover or finish. It listens on the short-video
 * observer channel between attach and detach. When a result with code 1 arrives, it reloads both
 * images using the selected cover index kept by the publish manager. That index is reset to 0 when
 * the fragment is destroyed.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.event.listener.MusicDataAdapter;
import cn.zenrevik.event.MusicListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

public class ShortVideoPublishSuccessFragment extends BaseFragment implements View.OnClickListener {

    private View bgLayout;
    private View againRecordText;
    private ImageView coverImage;
    private String picPath;
    private ShortRecordResult shortRecordResult;
    private View finishText;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.attachObserver(ObserverType.OBSERVER_SHORTVIDEO, publishObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_SHORTVIDEO, publishObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getPublishMgr().setSelectedCoverIndex(0);
    }

    /**
     * Rebuilds picPath from the 0-based selected cover index plus one, so index 0 loads thum_1.png
     * inside picDir. The new picPath is also what a later cover tap passes on.
     */
    MusicListener publishObserver = new MusicDataAdapter() {
        @Override
        public void onMusicResultFinal(HttpResultData result) {
            if (1 == result.code) {
                int photoIndex = LoginManager.getPublishMgr().getSelectedCoverIndex();
                picPath = shortRecordResult.picDir + "/thum_" + (photoIndex+1) + ".png";
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                bgLayout.setBackgroundDrawable(bd);
                // The cover view shows the cropped cover file, while the background keeps the full
                // thumbnail.
                Bitmap bitmapCover = BitmapFactory.decodeFile(shortRecordResult.coverCropPath);
                coverImage.setImageBitmap(bitmapCover);
            }
        }
    };

    /**
     * Both values are stored as plain fields, and picPath must be set here before createView
     * decodes it.
     */
    public static ShortVideoPublishSuccessFragment newInstance(String picPath, ShortRecordResult shortRecordResult) {
            ShortVideoPublishSuccessFragment instance = new ShortVideoPublishSuccessFragment();
        instance.picPath = picPath;
        instance.shortRecordResult = shortRecordResult;
        return instance;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View v = createView(getInflater(), null, null);
        showContentView(v);
    }

    @Override
    protected View createView(LayoutInflater inflater, Object param, List list) {
        View v = inflater.inflate(R.layout.publish_success_fragment, null);
        bgLayout = v.findViewById(R.id.bg_rl);
        againRecordText = v.findViewById(R.id.again_record_txt);
        coverImage = (ImageView) v.findViewById(R.id.cover_img);
        // One decoded bitmap feeds both the cover image and the background drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        coverImage.setImageBitmap(bitmap);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bgLayout.setBackgroundDrawable(bd);
        finishText = v.findViewById(R.id.finish_txt);
        this.bindClickListeners();
        return v;
    }

    private void bindClickListeners() {
        againRecordText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again_record_txt :
                // Closes this screen first, then opens the recorder page.
                FragmentControl.getInstance().closeCurrentFragment();
                FragmentNavigator.openVideoRecord();
                break;
            case R.id.cover_img :
                // Passes the current picPath, which a result callback may have replaced, along
                // with the record result.
                FragmentNavigator.openCoverModify(picPath, shortRecordResult);
                break;
            case R.id.finish_txt :
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            default:
                break;
        }
    }
}
