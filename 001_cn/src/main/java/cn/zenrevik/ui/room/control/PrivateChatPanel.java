/*
 * Manages a private chat panel whose views sit in a ViewStub and are inflated on the first show.
 * All messages go into one list: before initViews creates the ChatAdapter they are appended
 * directly, and afterwards they are added through ObserverManager.asyncRun with a size cap while
 * the list scrolls to the end. show and hide toggle the bottom layout and tell the
 * ChatInputController whether private chat is enabled. The first show also sends a welcome message
 * built from the current singer, and release drops the adapter and clears the list.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.chat.ChatMessageParser;
import cn.zenrevik.mod.chat.ChatNotifier;
import cn.zenrevik.ui.room.adapter.ChatAdapter;
import cn.zenrevik.ui.room.widget.UserNameSpan;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatPanel
{

    /**
     * Null until initViews runs after the stub is inflated; show uses that null to detect the
     * first show.
     */
    private View bottomLayout;
    private ViewStub bottomStub;
    private View chatButton;
    private final ChatInputController chatCallback;
    private final Context context;
    private View.OnClickListener clickListener;
    private View closeButton;
    private TextView inputText;
    private ChatAdapter chatAdapter;
    private int listHeight;
    /**
     * This list is handed to ChatAdapter in initViews; it also buffers messages that arrive before
     * the adapter exists.
     */
    private ArrayList<JSONObject> messages;
    private ListView messageList;
    private final LiveRoomUiController ownerListener;
    /**
     * Backs isShowing, isShown and isPanelShowing, which all return it.
     */
    private boolean panelVisible;
    private final View rootView;
    private final boolean showAvatar;
    private View topLayout;
    private final boolean allowScroll;

    public PrivateChatPanel(Context context1, View root, LiveRoomUiController listener, ChatInputController chat, boolean allowScroll, boolean showAvatar)
    {
        panelVisible = false;
        messages = new ArrayList<>();
        clickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                switch ( view.getId() )
                {
                default:
                    return;
                // With the input hidden, a tap on the bottom bar runs onPrivateBottomClick and
                // then hides the input; with the input showing, it only hides the input.
                case R.id.lay_private_bottom:
                    if ( chatCallback != null )
                    {
                        if ( !chatCallback.isInputShowing() )
                        {
                            chatCallback.onPrivateBottomClick();
                            chatCallback.hideInput();
                            return;
                        } else
                        {
                            chatCallback.hideInput();
                            return;
                        }
                    }
                    break;

                // Close hides the panel even without a chatCallback; only hiding the input needs
                // one.
                case R.id.img_private_close:
                    hide();
                    if ( chatCallback != null )
                    {
                        chatCallback.hideInput();
                        return;
                    }
                    break;

                // A tap on the top area while the input is showing only hides the input; a tap
                // with the input hidden closes the panel.
                case R.id.live_private_chat_top:
                    if ( chatCallback != null )
                    {
                        if ( !chatCallback.isInputShowing() )
                        {
                            hide();
                            return;
                        } else
                        {
                            chatCallback.hideInput();
                            return;
                        }
                    }
                    break;
                }
            }
        };
        context = context1;
        rootView = root;
        ownerListener = listener;
        chatCallback = chat;
        this.showAvatar = showAvatar;
        this.allowScroll = allowScroll;
        bindStub(root);
    }

    private void bindStub(View root)
    {
        // Only looks up the stub; a null root leaves bottomStub null.
        if ( root != null )
        {
            bottomStub = (ViewStub)root.findViewById(R.id.lay_private_bottom_vs);
        }
    }

    public void addMessage(final JSONObject msg)
    {
        // Before initViews, the message is appended with no cap.
        if ( chatAdapter == null )
        {
            messages.add(msg);
            return;
        } else
        {
            ObserverManager.asyncRun(new ObserverManager.EventCallback() {

                @Override
                public void call()
                {
                    // Once the list is past 100 entries, each new message drops the oldest one:
                    // 101 entries become 100, then 101 again after the add.
                    if ( messages.size() > 100 )
                    {
                        messages.remove(0);
                    }
                    messages.add(msg);
                    chatAdapter.notifyDataSetChanged();
                    // Aims the selection past the last row, at the end of the list.
                    messageList.setSelection(1 + chatAdapter.getCount());
                }
            });
            return;
        }
    }

    public void hide()
    {
        // Does nothing when the panel is already hidden. panelVisible is cleared only if the
        // bottom layout exists, but the input controller is told that private chat is off either
        // way.
        if ( panelVisible )
        {
            if ( bottomLayout != null )
            {
                panelVisible = false;
                bottomLayout.setVisibility(View.GONE);
            }
            if ( chatCallback != null )
            {
                chatCallback.setPrivateChatEnabled(false);
                return;
            }
        }
    }

    private void initViews()
    {
        if ( rootView == null )
        {
            return;
        } else
        {
            // Dividing the width by 1.3333334 gives a 3:4 height; a screen 1080 pixels wide gives
            // 810.
            listHeight = (int)(ScreenUtils.getScreenWidth() / 1.3333334F);
            chatButton = rootView.findViewById(R.id.room_chat_pri);
            inputText = (TextView)rootView.findViewById(R.id.edit_text_pri);
            chatButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    if ( chatCallback != null )
                    {
                        chatCallback.showInput(false);
                    }
                }

            });
            bottomLayout = rootView.findViewById(R.id.lay_private_bottom);
            bottomLayout.setOnClickListener(clickListener);
            messageList = (ListView)rootView.findViewById(R.id.content_pri_list);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, listHeight);
            topLayout = rootView.findViewById(R.id.live_private_chat_top);
            // The top area gets the full width and that height.
            topLayout.setLayoutParams(params);
            topLayout.setOnClickListener(clickListener);
            closeButton = rootView.findViewById(R.id.img_private_close);
            closeButton.setOnClickListener(clickListener);
            messageList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    ChatAdapter adapter = (ChatAdapter)parent.getAdapter();
                    ChatMessageParser.handleItemClick(adapter, position, false, 1);
                }
            });
            chatAdapter = new ChatAdapter(messages, context, allowScroll, showAvatar);
            chatAdapter.setSendListener(new UserNameSpan.SpanClickListener() {

                @Override
                public void onSpanClick(UserNameSpan span)
                {
                    ChatMessageParser.updateUserInfo(span, 1);
                }
            });
            messageList.setAdapter(chatAdapter);
            return;
        }
    }

    public boolean isShowing()
    {
        return panelVisible;
    }

    public boolean isShown()
    {
        return isShowing();
    }

    public boolean isPanelShowing()
    {
        return isShowing();
    }

    public void openChat(UserInfo user)
    {
        show(user);
    }

    /**
     * An incoming private message ("primsg") goes into the panel's list.
     */
    public void onMessage(JSONObject msg)
    {
        addMessage(msg);
    }

    public void receiveMessage(JSONObject msg)
    {
        addMessage(msg);
    }

    public void release()
    {
        // After release chatAdapter is null, so later addMessage calls go back to plain buffering.
        if ( messageList != null )
        {
            messageList.setOnItemClickListener(null);
        }
        if ( chatAdapter != null )
        {
            chatAdapter = null;
        }
        if ( messages != null )
        {
            messages.clear();
        }
    }

    public void sendWelcome(UserInfo user)
    {
        Singer sender = LoginManager.getRoomMgr().getCurrentSinger();
        // Needs a current singer, a non-null user and a non-empty welcome text; otherwise nothing
        // is sent.
        if ( sender != null && user != null )
        {
            JSONObject obj = new JSONObject();
            String pri_msg_body = sender.getPriWelcome();
            if ( !TextUtils.isEmpty(pri_msg_body) )
            {
                // The first three characters of the welcome text are cut off; a text shorter than
                // three characters makes substring throw.
                String welcome = pri_msg_body.substring(3);
                try
                {
                    obj.put("cmd", "primsg");
                    obj.put("fcid", user.getId());
                    obj.put("value", welcome);
                    obj.put("fn", (new StringBuilder("0_242_663038_")).append(user.getNickname()).toString());
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
                ChatNotifier.notifyChatUpdate(obj);
            }
        }
    }

    public void show(UserInfo user)
    {
        if ( !panelVisible )
        {
            // On the first show bottomLayout is still null, so the stub is inflated, the views are
            // bound and the welcome is sent; within show, only this path sends it. Later shows
            // just make the hidden layout visible and refresh the adapter.
            if ( bottomLayout == null || bottomLayout.isShown() )
            {
                try
                {
                    bottomStub.inflate();
                    // panelVisible is set only when inflate succeeds; initViews and sendWelcome
                    // run even after a caught failure.
                    panelVisible = true;
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                initViews();
                sendWelcome(user);
            } else
            {
                panelVisible = true;
                bottomLayout.setVisibility(View.VISIBLE);
                if ( chatAdapter != null )
                {
                    chatAdapter.notifyDataSetChanged();
                }
            }
            if ( chatCallback != null )
            {
                chatCallback.setPrivateChatEnabled(true);
            }
        }
        // The input is filled with "@" and the nickname on every call, even when the panel was
        // already open, and the owner is notified each time.
        if ( inputText != null && user != null )
        {
            inputText.setText("@".concat(user.getNickname()));
        }
        if ( ownerListener != null )
        {
            ownerListener.onPrivateChatShown();
        }
    }
}
