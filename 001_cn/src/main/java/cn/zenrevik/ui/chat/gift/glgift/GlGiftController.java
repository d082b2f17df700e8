/*
 * Plays a gift's particle animation over a live room by stacking a full-size GLGiftView on the
 * room's root view. addGift looks for the gift's picture in the gift cache directory. If the
 * picture is there, it goes straight to the view with the count. Otherwise one background download
 * per gift id starts, and its result comes back through finishLoading, which hands the picture
 * over only if the controller is still active. The paused and released flags and the loading set
 * are the shared state. Once release() has run, addGift and resume() do nothing.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.observer.ObserverManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Plays the particle animation of gifts sent in large counts over a live room. It lays a
 * transparent GLGiftView over the room's root view; a gift's picture is fetched once into the
 * gift cache directory and then handed to the view together with the count.
 * pause()/resume() follow the room screen, release() ends the view for good.
 */
public class GlGiftController {

    private static final String TAG = "GlGiftController";

    private GLGiftView giftView;
    private boolean paused = false;
    private boolean released = false;
    /**
     * Gift ids whose picture is being downloaded. When add() returns false, a second request for
     * the same id is dropped, so only the count of the first request is played once the picture
     * arrives.
     */
    private final Set<String> loading = new HashSet<String>();

    public GlGiftController(View rootView) {
        // Without a ViewGroup there is nowhere to add the view, so giftView stays null and every
        // public method skips the view.
        if (rootView instanceof ViewGroup) {
            giftView = new GLGiftView(rootView.getContext());
            // Added without an index, the view goes after the root's existing children and is
            // drawn above them. It is marked non-clickable and non-focusable.
            giftView.setClickable(false);
            giftView.setFocusable(false);
            ((ViewGroup) rootView).addView(giftView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            giftView.start();
        } else {
            Logger.debug(TAG, "root is not a ViewGroup, gl gifts disabled");
        }
    }

    /**
     * Gifts arriving while paused are dropped: they would pile up and all burst out on resume.
     */
    public void addGift(final String giftId, final int count) {
        if (giftView == null || released || paused || StringUtils.isEmpty(giftId)) {
            return;
        }
        // Cached pictures are named by id, so a picture downloaded once is reused by every later
        // gift of that id. For example, id "12" maps to gl_12.png.
        final String path = getImagePath(giftId);
        if (FileUtils2.exists(path)) {
            giftView.addGift(path, count);
            return;
        }
        if (!loading.add(giftId)) {
            return;
        }
        // The download address is built from the numeric id. An id that is not a number has no
        // address, so it is taken back out of the set and the gift is dropped.
        int id;
        try {
            id = Integer.parseInt(giftId);
        } catch (NumberFormatException e) {
            loading.remove(giftId);
            return;
        }
        final String url = GifInfo.getGiftSrc(id);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                new HttpRequest().download(url, path, new DownloadListener() {
                    @Override
                    public void onProgress(HttpRequest request, int index, int total, byte[] data, int len) {
                    }

                    @Override
                    public void onFailed(HttpRequest request, HttpResponse response) {
                        // A null path tells finishLoading to clear the id without playing
                        // anything, so the next gift with this id tries the download again.
                        Logger.debug(TAG, "gift picture failed: " + giftId);
                        finishLoading(giftId, null, count);
                    }

                    @Override
                    public void onStart(HttpRequest request, int rate, HttpResponse response) {
                    }

                    @Override
                    public void onFinish(HttpRequest request, HttpResponse response) {
                        finishLoading(giftId, path, count);
                    }
                });
            }
        });
    }

    private void finishLoading(final String giftId, final String path, final int count) {
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                // State is checked again here because the room may have been paused or released,
                // or the file removed, while the download ran.
                loading.remove(giftId);
                if (path != null && giftView != null && !released && !paused && FileUtils2.exists(path)) {
                    giftView.addGift(path, count);
                }
            }
        });
    }

    private static String getImagePath(String giftId) {
        return RandomUtils.getPath(DirUtils.DIR_GIFT) + "gl_" + giftId + ".png";
    }

    public void pause() {
        // The flag is set even when there is no view, so gifts stay dropped until resume().
        paused = true;
        if (giftView != null) {
            giftView.stop();
        }
    }

    public void resume() {
        // A released controller stays released; resume cannot restart its view.
        if (released) {
            return;
        }
        paused = false;
        if (giftView != null) {
            giftView.start();
        }
    }

    public void release() {
        released = true;
        if (giftView != null) {
            giftView.release();
            // The view is detached from its parent after its own release. Nulling the field makes
            // every later call skip the view.
            if (giftView.getParent() instanceof ViewGroup) {
                ((ViewGroup) giftView.getParent()).removeView(giftView);
            }
            giftView = null;
        }
    }
}
