/*
 * Shows a full-screen popup in which the user rebuilds a red-packet passphrase by tapping its
 * characters in order, then shows the result of the grab. The constructor inflates and binds the
 * views first, then parses the packet JSON: the passphrase is split into single characters, kept
 * in true order in wordList and shown shuffled in the tappable grid. Each correct tap moves one
 * character into the second grid. Once the typed text equals the passphrase, robRedPacket is
 * called, and the result arrives through the observer attached in bindViews, which swaps in the
 * result layout and starts an auto-dismiss timer. dismiss detaches that observer, stops the timer
 * and hides the anchor.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.room.control.RedPacketController.ToggleListener;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RobPacketPopup extends PopupWindow implements OnClickListener {

    /**
     * Made visible in showAt and hidden again in dismiss, so it follows whether the popup is on
     * screen.
     */
    private final View anchorView;

    private JSONObject packetJson;
    /**
     * packetId is what robRedPacket is called with; greetings holds the URL-decoded passphrase
     * that the typed text is compared against.
     */
    private String packetId;
    private String greetings;

    private TextView greetingsView;

    private GridView greetingsGrid, wordsGrid;

    private View rootView;

    private View sendPacketBg, sendPacketLayout, robResultLayout, closeButton, closeButton2;

    private TextView coinView;

    private View successView, errorView, coinDefView;

    private View switchView;

    private ToggleListener switchListener;

    /**
     * Characters still to be tapped, in their true order. Only the head may match a tap, and each
     * match removes it.
     */
    private List<String> wordList = new ArrayList<String>();

    /**
     * Created lazily by startDismissTimer and stopped and cleared in dismiss.
     */
    private DelayedTask timer;

    private Context context;

    /**
     * greetingsAdapter collects the correctly tapped characters and is not tappable; wordsAdapter
     * holds the shuffled, tappable ones.
     */
    private WordAdapter greetingsAdapter, wordsAdapter;

    private final LinkedList<JSONObject> packets;

    private boolean redPacketEnabled;

    /**
     * Receives the grab result while attached under OBSERVER_USERINFO, from bindViews until
     * dismiss.
     */
    EmptyUserListener observer = new EmptyUserListener() {

        @Override
        public void onRobPacketFinish(boolean isSuccess, String coins, String msg) {
            // Success needs a non-empty numeric coins string: "50" gives "抢到  50  星币!". Anything
            // else shows msg with the error view.
            if (isSuccess && StringUtils.isNotEmpty(coins) && StringUtils.isNumeric(coins)) {
                successView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                coinDefView.setVisibility(View.VISIBLE);
                coinView.setText("抢到  " + coins + "  星币!");
            } else {
                successView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                coinDefView.setVisibility(View.GONE);
                coinView.setText(msg);
            }
            if (coinView != null) {
                // Hides the sending layout and shows the result layout with the second close
                // button, then starts the timer so the result closes itself.
                if (sendPacketBg != null && sendPacketLayout != null && robResultLayout != null) {
                    sendPacketBg.setVisibility(View.GONE);
                    sendPacketLayout.setVisibility(View.GONE);
                    robResultLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    closeButton2.setVisibility(View.VISIBLE);
                    startDismissTimer();
                }
            }

        }
    };

    public RobPacketPopup(Context context, View anchor, JSONObject packetJson, LinkedList<JSONObject> packets, boolean redPacketEnabled) {
        super(context);

        this.context = context;
        anchorView = anchor;
        this.packets = packets;
        this.redPacketEnabled = redPacketEnabled;

        // initPopup must run first, because parseGreetings writes into greetingsView and
        // wordsAdapter, which only exist after bindViews.
        initPopup();

        parseGreetings(packetJson);

    }

    public void initPopup() {

        rootView = View.inflate(context, R.layout.rob_packet_pop_view, null);

        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setAnimationStyle(R.style.GLPopAnimation);

        bindViews();
    }

    private void bindViews() {
        greetingsView = (TextView) rootView.findViewById(R.id.greetings_tv);
        greetingsGrid = (GridView) rootView.findViewById(R.id.greetings_gv);
        wordsGrid = (GridView) rootView.findViewById(R.id.words_gv);

        // false for the greetings grid, so its cells get no click listener; true for the scrambled
        // grid.
        greetingsAdapter = new WordAdapter(false);
        wordsAdapter = new WordAdapter(true);

        wordsGrid.setAdapter(wordsAdapter);
        greetingsGrid.setAdapter(greetingsAdapter);

        sendPacketBg = rootView.findViewById(R.id.send_packet_bg);

        sendPacketLayout = rootView.findViewById(R.id.send_packet_ll);

        robResultLayout = rootView.findViewById(R.id.rob_result_ll);

        coinView = (TextView) rootView.findViewById(R.id.rob_coin_tv);

        successView = rootView.findViewById(R.id.rob_packet_success_tv);

        errorView = rootView.findViewById(R.id.rob_packet_error_tv);

        coinDefView = rootView.findViewById(R.id.rob_coin_def_tv);

        closeButton = rootView.findViewById(R.id.close_card_img);
        closeButton2 = rootView.findViewById(R.id.close_card_img2);

        switchView = rootView.findViewById(R.id.switch_red_packet_img);

        closeButton.setOnClickListener(this);
        closeButton2.setOnClickListener(this);

        switchView.setOnClickListener(this);
        // The switch's selected state starts out matching redPacketEnabled, and onClick keeps the
        // two in step.
        switchView.setSelected(redPacketEnabled);

        // Paired with the detach in dismiss.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, observer);
    }

    public void setOnSwitchListener(ToggleListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void dismiss() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, observer);
        if (anchorView != null && anchorView.isShown()) {
            anchorView.setVisibility(View.GONE);
        }
        // Stops a pending auto-dismiss so it cannot fire after a manual close. Clearing the field
        // makes startDismissTimer build a fresh task if it runs again.
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        timer = null;
        super.dismiss();
    }

    /**
     * Centres the popup in parent and shows the anchor view if it is hidden.
     */
    public void showAt(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        if (anchorView != null) {
            if (!anchorView.isShown()) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only a packet whose type is "1" fills the grids; null JSON, other types or empty greetings
     * leave both grids empty. Decode or parse errors are caught and printed, keeping whatever was
     * set before the failure.
     */
    private void parseGreetings(JSONObject packetJson) {
        if (packetJson != null) {
            this.packetJson = packetJson;
            try {
                String type = packetJson.optString("type", "");
                if ("1".equals(type)) {
                    packetId = packetJson.optString("packetid", "");

                    greetings = packetJson.optString("greetings", "");
                    if (StringUtils.isNotEmpty(greetings)) {
                        greetings = URLDecoder.decode(greetings, "utf-8");

                        greetingsView.setText("口令:" + greetings);

                        // Example: greetings "ABC" puts A, B, C in that order into wordList, while
                        // the grid gets a shuffled copy such as C, A, B.
                        char[] words = greetings.toCharArray();
                        List<String> wordsList = new ArrayList<String>();
                        for (char c : words) {
                            String word = String.valueOf(c);
                            wordsList.add(word);
                            wordList.add(word);
                        }

                        Collections.shuffle(wordsList);
                        wordsAdapter.setWords(wordsList);
                        wordsAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the switch's selected state and the flag together, then reports the new value
            // to the listener if one is set.
            case R.id.switch_red_packet_img: {
                if (!redPacketEnabled) {
                    switchView.setSelected(true);
                } else {
                    switchView.setSelected(false);
                }
                redPacketEnabled = !redPacketEnabled;

                if (switchListener != null) {
                    switchListener.onStateChanged(redPacketEnabled);
                }
                break;
            }
            case R.id.close_card_img:
            case R.id.close_card_img2: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Backs both grids. clickable decides whether cells react to taps, and typedText accumulates
     * the characters added through addWord.
     */
    private class WordAdapter extends BaseAdapter {

        private List<String> words;

        private boolean clickable;

        private String typedText = "";

        public WordAdapter(boolean clickable) {

            this.clickable = clickable;
        }

        /**
         * A null list is ignored and the previous list is kept.
         */
        public void setWords(List<String> list) {
            if (list != null) {
                this.words = list;
            }
        }

        /**
         * Empty words are still added to the list and shown as blank cells, but they don't extend
         * typedText.
         */
        public void addWord(String word) {
            if (words == null) {
                words = new ArrayList<String>();
            }
            words.add(word);

            if (StringUtils.isNotEmpty(word)) {
                typedText = typedText.concat(word);
            }
        }

        public String getTypedText() {
            return typedText;
        }

        @Override
        public int getCount() {
            return words != null ? words.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return words != null ? words.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the holder kept in the view tag. The click listener is
         * attached only in the clickable adapter and only for non-empty words.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WordViewHolder holder;
            if (convertView == null) {
                holder = new WordViewHolder();
                convertView = View.inflate(context, R.layout.rob_packet_words_item, null);

                holder.wordView = (TextView) convertView.findViewById(R.id.words_tv);
                convertView.setTag(holder);

            } else {
                holder = (WordViewHolder) convertView.getTag();
            }

            if (words != null) {
                String word = words.get(position);
                if (StringUtils.isNotEmpty(word)) {
                    holder.wordView.setText(word);
                    if (clickable) {
                        holder.wordView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onWordClicked((TextView) v);
                            }
                        });
                    }
                }
            }

            return convertView;
        }

        /**
         * Checks run in order: rich level first, then follow state. Each shows its own dialog and
         * stops the tap when it fails.
         */
        private void onWordClicked(TextView wordView) {
            if (wordView == null) {
                return;
            }

            if (!checkRichLevel()) {
                return;
            }

            if (!needFollow()) {
                return;
            }

            if (!wordList.isEmpty()) {
                if (wordView.getText() != null) {
                    String text = wordView.getText().toString();
                    String newText = wordList.get(0);
                    // A tap counts only if the cell's text equals the head of wordList and the
                    // cell isn't already selected, so a cell can't be used twice. With repeated
                    // characters, any unused cell holding that character works. Example: with [B,
                    // C] remaining, tapping "C" does nothing, while tapping "B" selects it and
                    // leaves [C].
                    if (text.equals(newText)) {
                        if (!wordView.isSelected()) {
                            wordView.setSelected(true);
                            // remove(Object) drops the first equal entry, which is the head just
                            // matched.
                            wordList.remove(newText);
                            greetingsAdapter.addWord(newText);
                            greetingsAdapter.notifyDataSetChanged();

                            // When the typed text equals the whole passphrase the grab request
                            // goes out with packetId, and the result comes back through the
                            // observer.
                            if (greetingsAdapter.getTypedText().equals(greetings)) {
                                LoginManager.getRoomMgr().robRedPacket(packetId);

                            }
                        }
                    }
                }
            }
        }

        class WordViewHolder {
            TextView wordView;
        }

    }

    /**
     * Returns false without a dialog when there is no current room. When the singer's hasfav value
     * is "1", the follow dialog is shown and the tap is rejected; any other value lets it through.
     */
    private boolean needFollow() {
        boolean success = false;
        RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            UserInfo userInfo = roomInfo.getSingerInfo();
            String hasFav = userInfo.getHasfav();
            if ("1".equals(hasFav)) {
                final String id = userInfo.getId();
                showFollowDialog(id);
            } else {
                success = true;
            }
        }

        return success;
    }

    /**
     * The dialog is not cancelable. The positive button calls follow for uid, and the user must
     * tap again afterwards.
     */
    public void showFollowDialog(final String uid) {
        CommonDialog dialog = new CommonDialog(context, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("关注主播后才可以抢红包!");
        dialog.setPositiveButton("关注", new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginManager.getRoomMgr().follow(uid);
            }
        });
        dialog.setNegativeButton(R.string.login_prompt_cancle, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * When not logged in, shows the login hint and returns false. A rich level below 3 shows a
     * dialog and returns false. A level that can't be parsed as an integer falls through and
     * returns true.
     */
    private boolean checkRichLevel() {
        boolean success = false;
        if (LoginManager.getUserMgr().isLogin()) {
            LoginInfo info = LoginManager.getUserMgr().getLoginInfo();
            try {
                int level = Integer.parseInt(info.getRichlvl());
                if (level < 3) {
                    showRichLevelDialog();
                    return success;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            success = true;
        } else {
            LiveDialogs.showMainRootHint();
        }

        return success;
    }

    public void showRichLevelDialog() {
        CommonDialog dialog = new CommonDialog(context, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("3富以下不能抢红包");
        dialog.setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resolves to this popup's dismiss, so confirming closes the popup together with
                // its observer and timer.
                dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reuses one DelayedTask per popup. The callback checks isShowing because the user may have
     * closed the popup first.
     */
    private void startDismissTimer() {
        if (timer == null) {
            timer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
                @Override
                public void onTimer(DelayedTask delayedTask) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
        timer.start(3000, 1);
    }

}
