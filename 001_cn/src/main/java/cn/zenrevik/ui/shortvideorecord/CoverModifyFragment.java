/*
 * Lets the user pick a new cover for a published short video from the numbered frames in the
 * record result's picture folder, previews the choice large, and uploads a square crop of it.
 * loadFrames gathers the frame files and builds a row of tappable thumbnails, preselecting the one
 * that matches picPath; taps call select. saveCover crops the chosen frame to a cover path,
 * records the index with the publish manager and starts the upload. The answer comes through
 * coverObserver, attached from onAttach to onDetach, which closes the page on success. The
 * uploading flag blocks repeat saves and makes the observer ignore answers while no upload is
 * pending.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.MusicDataAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改封面 of a published short video: the frames the recorder saved (thum_1.png, thum_2.png, ...
 * in the result's picture folder) are offered in a row, the chosen one is shown large. "完成"
 * crops it to a square cover, uploads it as the show's cover and, once the server has taken it,
 * keeps the chosen index for the success page and closes.
 */
public class CoverModifyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CoverModifyFragment";
    /**
     * Upper bound on the frame numbers scanned; numbering starts at 1.
     */
    private static final int MAX_FRAMES = 20;

    /** The cover path the success page showed; its frame is selected first. */
    private String picPath;
    /**
     * Supplies the picture folder, the ids and the show id for the upload, and receives
     * coverCropPath.
     */
    private ShortRecordResult result;

    private View rootView;
    private ImageView previewView;
    private LinearLayout framesLayout;
    private List<String> framePaths = new ArrayList<String>();
    /**
     * Index into framePaths and into framesLayout's children, which are added in the same order.
     */
    private int selectedIndex = 0;
    /**
     * True from the start of an upload until its answer.
     */
    private boolean uploading;

    public static CoverModifyFragment newInstance(String picPath, ShortRecordResult result) {
        CoverModifyFragment fragment = new CoverModifyFragment();
        fragment.picPath = picPath;
        fragment.result = result;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the detach in onDetach.
        ObserverManager.attachObserver(ObserverType.OBSERVER_SHORTVIDEO, coverObserver);
    }

    @Override
    public void onDetach() {
        ObserverManager.detachObserver(ObserverType.OBSERVER_SHORTVIDEO, coverObserver);
        super.onDetach();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.cover_modify_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.cover_modify_title);
        titleBar.setTitle("修改封面").setRightText("完成").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveCover();
            }
        }).setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        previewView = (ImageView) rootView.findViewById(R.id.cover_modify_preview);
        framesLayout = (LinearLayout) rootView.findViewById(R.id.cover_modify_frames);
        loadFrames();
        return rootView;
    }

    private void loadFrames() {
        framePaths.clear();
        framesLayout.removeAllViews();
        if (result != null && !TextUtils.isEmpty(result.picDir)) {
            // Stops at the first missing number: if thum_1 to thum_3 exist and thum_4 does not,
            // three frames are taken even if thum_5 exists.
            for (int i = 1; i <= MAX_FRAMES; i++) {
                File file = new File(result.picDir, "thum_" + i + ".png");
                if (!file.exists()) {
                    break;
                }
                framePaths.add(file.getAbsolutePath());
            }
        }
        // Thumbnails are 72 dp squares; the same pixel size guides decodeSampled.
        int size = DimenUtils.dp2px(72);
        for (int i = 0; i < framePaths.size(); i++) {
            ImageView frame = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DimenUtils.dp2px(4);
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.setImageBitmap(decodeSampled(framePaths.get(i), size));
            // The tag carries the index that onClick passes to select.
            frame.setTag(i);
            frame.setOnClickListener(this);
            framesLayout.addView(frame, params);
            // Compared in absolute form, as framePaths stores them; with no match selectedIndex
            // keeps its value, 0 on a fresh page.
            if (picPath != null && new File(picPath).getAbsolutePath().equals(framePaths.get(i))) {
                selectedIndex = i;
            }
        }
        // No frames: the old cover, if any, is shown full size and nothing can be selected, so
        // saveCover does nothing.
        if (framePaths.isEmpty()) {
            ToastUtils.show("没有可选的封面");
            if (!TextUtils.isEmpty(picPath)) {
                previewView.setImageBitmap(BitmapFactory.decodeFile(picPath));
            }
            return;
        }
        select(selectedIndex);
    }

    /**
     * Reads the bounds first, then decodes with the largest power-of-two sample that keeps both
     * sides at least size. For a 720x1280 frame and size 144: 2 gives 360x640, 4 gives 180x320, 8
     * would give 90 wide, so the sample is 4.
     */
    private static Bitmap decodeSampled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void select(int index) {
        selectedIndex = index;
        // The preview is decoded at full size, unlike the thumbnails.
        previewView.setImageBitmap(BitmapFactory.decodeFile(framePaths.get(index)));
        for (int i = 0; i < framesLayout.getChildCount(); i++) {
            // The chosen thumbnail is marked selected and fully opaque; the others are half
            // transparent.
            framesLayout.getChildAt(i).setSelected(i == index);
            framesLayout.getChildAt(i).setAlpha(i == index ? 1.0f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            select((Integer) tag);
        }
    }

    private void saveCover() {
        // Does nothing during an upload, without frames, or without a result.
        if (uploading || framePaths.isEmpty() || result == null) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        // The short video id names the cover file, with the show id and then "cover" as fallbacks.
        String id = !TextUtils.isEmpty(result.shortVideoID) ? result.shortVideoID : result.showId;
        String coverPath = RecordPathUtils.getCoverPath(TextUtils.isEmpty(id) ? "cover" : id);
        // A failed crop stops here, before any state or upload changes.
        if (!cropToSquare(framePaths.get(selectedIndex), coverPath)) {
            ToastUtils.show("封面生成失败");
            return;
        }
        result.coverCropPath = coverPath;
        uploading = true;
        // Set before the upload: the success page reads it when the same answer reaches it.
        LoginManager.getPublishMgr().setSelectedCoverIndex(selectedIndex);
        // Uploads the picture and sets it as the cover of the show; the answer comes to
        // onMusicResultFinal.
        LoginManager.getVideoRecordMgr().setLiveInfo(result.showId, coverPath);
    }

    /**
     * Writes the centre square of the frame as a PNG.
     */
    private static boolean cropToSquare(String from, String to) {
        // An unreadable source file fails the crop.
        Bitmap source = BitmapFactory.decodeFile(from);
        if (source == null) {
            return false;
        }
        // Centre square: a 720x1280 frame gives side 720, x 0 and y (1280 - 720) / 2 = 280.
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(to);
            // Returns compress's own result, so a failed write also counts as failure; PNG ignores
            // the quality value.
            return square.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, "crop cover failed " + e.getMessage());
            return false;
        } finally {
            // The stream is closed on every path; a failed close is only logged and does not
            // change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
    }

    MusicDataAdapter coverObserver = new MusicDataAdapter() {
        @Override
        public void onMusicResultFinal(HttpResultData resultData) {
            // Answers on this observer type that arrive while no upload is pending are ignored.
            if (!uploading) {
                return;
            }
            uploading = false;
            // Only code 1 counts as success. On failure the server's message or a default is
            // shown, and the page stays open with uploading cleared, so "完成" can be pressed again.
            if (resultData != null && resultData.code == 1) {
                ToastUtils.show("封面修改成功");
                FragmentControl.getInstance().closeCurrentFragment();
            } else {
                ToastUtils.show(resultData != null && !TextUtils.isEmpty(resultData.msg) ? resultData.msg : "封面修改失败");
            }
        }
    };

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
