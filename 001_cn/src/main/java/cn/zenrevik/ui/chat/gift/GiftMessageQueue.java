package cn.zenrevik.ui.chat.gift;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.GiftListener;
import cn.zenrevik.ui.audiolive.audiochat.AudioChatPanel;
import cn.zenrevik.ui.chat.ChatView;
import cn.zenrevik.ui.chat.cmd.GiftCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of the gifts a room receives, waiting for the chat area's banners and car slot.
 * Ordinary gifts become counters: a gift equal to one already shown or waiting (same gift, same
 * sender) is added to that counter, so the banner counts up instead of queueing again. Precious
 * gifts (cars) wait until their animation files are cached; GiftCache downloads missing ones and
 * reports them through OBSERVER_BIG_GIFT, which this queue listens to.
 * After each change the attached chat view (a ChatView, or an AudioChatPanel in audio rooms) is
 * asked to play what it can.
 */
public class GiftMessageQueue implements GiftListener {

    private static final String TAG = "GiftMessageQueue";

    private final GiftCache giftCache;

    private final LinkedList<GiftCounter> waitingGifts = new LinkedList<GiftCounter>();
    private final List<GiftCounter> shownGifts = new ArrayList<GiftCounter>();
    private final LinkedList<GiftCommand> readyCars = new LinkedList<GiftCommand>();
    private final LinkedList<GiftCommand> loadingCars = new LinkedList<GiftCommand>();

    private ChatView chatView;
    private AudioChatPanel audioChatPanel;

    public GiftMessageQueue(boolean isLiveRoom) {
        giftCache = new GiftCache(isLiveRoom);
    }

    /**
     * The chat area that plays this queue's gifts; null detaches the queue from any view (the
     * queue outlives the screen's views).
     */
    public void setChatView(ChatView view) {
        chatView = view;
        audioChatPanel = null;
    }

    public void setChatView(AudioChatPanel panel) {
        audioChatPanel = panel;
        chatView = null;
    }

    /**
     * Forgets every waiting and shown gift, e.g. when a new chat view takes the queue over.
     */
    public void init() {
        for (GiftCounter counter : shownGifts) {
            counter.close();
        }
        waitingGifts.clear();
        shownGifts.clear();
        readyCars.clear();
        loadingCars.clear();
    }

    public void reset() {
        init();
    }

    /**
     * Commands without a parsed gift are ignored.
     */
    public void addGift(GiftCommand command) {
        if (command == null || command.getGift() == null) {
            return;
        }
        Gift gift = command.getGift();
        if (gift.isCar() || "864".equals(gift.getId())) {
            if (GiftCache.isGiftCached(gift.getId(), gift.getPreciousCount())) {
                readyCars.add(command);
                playCars();
            } else {
                Logger.debug(TAG, "car gift not cached yet: " + gift.getId());
                loadingCars.add(command);
                giftCache.preloadGift(gift);
            }
            return;
        }
        // A banner still on screen for the same gift and sender counts up.
        for (GiftCounter counter : shownGifts) {
            if (counter.isSameItem(command) && counter.add(command.getCount())) {
                return;
            }
        }
        for (GiftCounter counter : waitingGifts) {
            if (counter.isSameItem(command) && counter.add(command.getCount())) {
                return;
            }
        }
        waitingGifts.add(new GiftCounter(command));
        playGifts();
    }

    /**
     * Called when a precious gift's files are on disk (or its download ended): the cars that waited
     * for it move to the ready queue.
     */
    @Override
    public void onBigGiftReady(Gift gift) {
        if (gift == null) {
            return;
        }
        boolean moved = false;
        Iterator<GiftCommand> it = loadingCars.iterator();
        while (it.hasNext()) {
            GiftCommand command = it.next();
            if (gift.getId() != null && gift.getId().equals(command.getGift().getId())) {
                it.remove();
                if (GiftCache.isGiftCached(gift.getId(), command.getGift().getPreciousCount())) {
                    readyCars.add(command);
                    moved = true;
                }
            }
        }
        if (moved) {
            playCars();
        }
    }

    /**
     * Starts playing whatever waited while the screen was paused.
     */
    public void resume() {
        playGifts();
        playCars();
    }

    // ---- banner side (ChatView / AudioChatPanel) ----

    public boolean isGiftBusy() {
        return waitingGifts.isEmpty();
    }

    public boolean isSmallGiftEmpty() {
        return waitingGifts.isEmpty();
    }

    public GiftCounter pollGiftCounter() {
        return waitingGifts.poll();
    }

    public GiftCounter pollSmallGift() {
        return pollGiftCounter();
    }

    public void markGiftShown(GiftCounter counter) {
        if (counter != null && !shownGifts.contains(counter)) {
            shownGifts.add(counter);
        }
    }

    public void markPlaying(GiftCounter counter) {
        markGiftShown(counter);
    }

    /**
     * The banner is gone: its counter takes no more additions.
     */
    public void releaseGift(GiftCounter counter) {
        if (counter != null) {
            counter.close();
            shownGifts.remove(counter);
        }
    }

    public void markFinished(GiftCounter counter) {
        releaseGift(counter);
    }

    // ---- car side ----

    public boolean isCarBusy() {
        return readyCars.isEmpty();
    }

    public boolean isBigGiftEmpty() {
        return readyCars.isEmpty();
    }

    public GiftCommand pollCarCommand() {
        return readyCars.poll();
    }

    public GiftCommand pollBigGift() {
        return pollCarCommand();
    }

    private void playGifts() {
        if (waitingGifts.isEmpty()) {
            return;
        }
        if (chatView != null) {
            chatView.drainGiftQueue();
        } else if (audioChatPanel != null) {
            audioChatPanel.flushGiftQueue();
        }
    }

    private void playCars() {
        if (readyCars.isEmpty()) {
            return;
        }
        if (chatView != null) {
            chatView.showNextCarQueue();
        } else if (audioChatPanel != null) {
            audioChatPanel.flushBigGiftQueue();
        }
    }
}
