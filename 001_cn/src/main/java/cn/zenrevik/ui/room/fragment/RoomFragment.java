package cn.zenrevik.ui.room.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.ui.liveplay.LivePlayFragment;
import cn.zenrevik.ui.room.widget.RoomNoLiveView;

/**
 * The room of a singer on a video (PC) show, live method "1" or "2", and of a family room
 * (PageJumper.openRoom). It is the live page with the room's own settings: the room password it
 * enters with, whether it is a family room, and the room answer that led here, which the page
 * enters with instead of asking again. While a user card or the song list is open over it the
 * room is dimmed (setMaskVisibility) and the chat options can be hidden (setChatOptionVisible).
 * When the anchor is not live (livestatus "1") the room shows its no-live view over the page.
 */
public class RoomFragment extends LivePlayFragment {

    /** The dimming over the room while a card is shown. */
    private static final int MASK_COLOR = Color.argb(0x66, 0, 0, 0);

    public boolean familyRoom = false;
    /** The room answer (stream and room info) that opened this page. */
    public RoomJsonParser liveSigInfo;

    private String roomPassword = "";
    private boolean needRetry = false;
    private View maskView;
    private RoomNoLiveView noLiveView;

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword == null ? "" : roomPassword;
        // The page enters the room with it.
        setSource(this.roomPassword);
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public boolean isFamilyRoom() {
        return familyRoom;
    }

    /**
     * Set on every open: the next time the page is shown it enters with the latest room answer.
     */
    public void markNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
        if (needRetry && liveSigInfo != null) {
            playInfo = liveSigInfo;
        }
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (liveSigInfo != null) {
            playInfo = liveSigInfo;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showNoLive();
    }

    /** The no-live view, with the anchor's picture behind it, when the anchor is not live. */
    private void showNoLive() {
        FrameLayout container = getContentContainer();
        if (container == null || singer == null || !"1".equals(singer.getLivestatus())) {
            return;
        }
        if (noLiveView == null) {
            noLiveView = new RoomNoLiveView(getActivity());
            noLiveView.setNoLiveBackground(singer.getPic());
            container.addView(noLiveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        noLiveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow() {
        if (needRetry) {
            needRetry = false;
            if (liveSigInfo != null) {
                playInfo = liveSigInfo;
            }
        }
        super.onShow();
    }

    /**
     * Dims (View.VISIBLE) or undims (View.GONE) the room.
     */
    public void setMaskVisibility(int visibility) {
        FrameLayout container = getContentContainer();
        if (container == null) {
            return;
        }
        if (maskView == null) {
            if (visibility != View.VISIBLE) {
                return;
            }
            maskView = new View(getActivity());
            maskView.setBackgroundColor(MASK_COLOR);
            maskView.setClickable(true);
            container.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        maskView.setVisibility(visibility);
    }

    /**
     * Shows or hides the chat options (the bar behind the chat input and its buttons).
     */
    public void setChatOptionVisible(int visibility) {
        View root = getView();
        if (root == null) {
            return;
        }
        View optionBg = root.findViewById(R.id.chat_option_bg);
        if (optionBg != null) {
            optionBg.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroyView() {
        maskView = null;
        noLiveView = null;
        super.onDestroyView();
    }
}
