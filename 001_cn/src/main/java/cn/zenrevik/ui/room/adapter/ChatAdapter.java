/*
 * Turns a list of live-room JSON messages into the chat rows of a ListView. getItemViewType reads
 * each message's "cmd" and gives it a type number. getView then either passes the audio-room chat
 * types to ChatItemRenderer, or inflates or reuses a row layout whose tag is a type-specific
 * holder. For those rows it restyles the row for night or day mode, parses the JSON into a message
 * object and calls the matching bind method. The bind methods rebuild the holder's
 * SpannableStringBuilder from clickable name spans, badge icons from buildBadges, orange "(id)"
 * highlights and emoji spans sized by the cached textHeight. getItemViewType, canReuse and the
 * switch in getView share one numbering, so a new message kind needs the same number in all three,
 * and getViewTypeCount may need raising.
 */
package cn.zenrevik.ui.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.UserPair;
import cn.zenrevik.base.bean.BadgeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.audiolive.audiochat.ChatItemRenderer;
import cn.zenrevik.ui.room.message.ChatMessage;
import cn.zenrevik.ui.room.message.GiftMessage;
import cn.zenrevik.ui.room.message.InteractMessage;
import cn.zenrevik.ui.room.message.LuckyLightMessage;
import cn.zenrevik.ui.room.message.NoticeMessage;
import cn.zenrevik.ui.room.message.PointChangeMessage;
import cn.zenrevik.ui.room.message.RedPacketMessage;
import cn.zenrevik.ui.room.message.RoleMessage;
import cn.zenrevik.ui.room.message.RoomMember;
import cn.zenrevik.ui.room.message.RoomUserDetail;
import cn.zenrevik.ui.room.message.UserProfile;
import cn.zenrevik.ui.room.widget.CenteredImageSpan;
import cn.zenrevik.ui.room.widget.RemoteImageSpan;
import cn.zenrevik.ui.room.widget.TitleImageSpan;
import cn.zenrevik.ui.room.widget.UserNameSpan;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the message list by reference and the room flags fixed at construction. It also keeps
 * caches that are filled on first use and then shared by every row: textHeight and the badge pixel
 * sizes.
 */
@SuppressLint("NewApi")
public class ChatAdapter extends BaseAdapter {
    protected static final String TAG = ChatAdapter.class.getName();
    private LayoutInflater inflater;
    /**
     * Created only in audio rooms. It renders the chat types it claims in getView. While it
     * exists, every name span made by createWidget or createWidgetWithListener is also
     * highlighted.
     */
    private ChatItemRenderer audioChatHelper;
    /**
     * Click listener given to name spans by createWidget. Spans are made when a row is first
     * inflated and then reused, so a listener set later reaches only rows inflated after that
     * call.
     */
    private UserNameSpan.SpanClickListener sendListener;
    /**
     * The caller's own list, stored without copying. clear() empties it for the caller as well,
     * and entries the caller adds show up after notifyDataSetChanged.
     */
    private List<JSONObject> items = null;// 消息列表

    public Context context = null;// 上下文
    /**
     * Changes gift rows only. In PK mode they use the PK layout, a plain sender span and a space
     * instead of ": ". The recipient is always shown by name, and a ticket count may be added.
     */
    public final boolean isPk;
    private final boolean audioChat;// 是否是语音房间

    /**
     * Badge sizes in pixels, converted from dp on the first buildBadges call. Zero means not yet
     * computed.
     */
    private int textPx;
    private int levelWidth;
    private int guardHeight;
    private int guardWidth;
    private int guardWideWidth;

    /**
     * Read once in the constructor, so a later login change is not seen here. Only bindGift uses
     * it, to let the logged-in user see their own name on a gift sent with hidden status.
     */
    LoginInfo loginInfo;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * The inflater and the audio renderer are built from the context passed here, so every row
     * this adapter inflates uses that context.
     */
    public ChatAdapter(List<JSONObject> items, Context context, boolean audioChat, boolean pk) {
        this.items = items;
        this.context = context;
        this.audioChat = audioChat;
        this.isPk = pk;
        loginInfo = LoginManager.getInstance().getLoginInfo();
        inflater = LayoutInflater.from(context);
        // The audio renderer is given this adapter, so it can reach the adapter's public members
        // while it builds its own rows.
        if (audioChat) {
            audioChatHelper = new ChatItemRenderer(context, this);
        }
    }

    public ChatAdapter(List<JSONObject> items, Context context) {
        this(items, context, false, false);
    }

    public ChatAdapter(List<JSONObject> items, Context context, boolean audioChat) {
        this(items, context, audioChat, false);
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must notify before the
     * list redraws.
     */
    public void setItems(List<JSONObject> items) {
        this.items = items;
    }

    /**
     * Empties the shared list and notifies only when it had entries. A null or empty list triggers
     * no redraw.
     */
    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public List<JSONObject> getItems() {
        return items;
    }

    /**
     * Written by getItemViewType as a side effect and holds the cmd of the most recently typed
     * message. A message whose cmd cannot be read leaves the previous value in place.
     */
    String lastCmd = "";

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for a null list or for a position at or past the end. A negative position is
     * passed on to List.get, which throws.
     */
    public synchronized JSONObject getMessage(int position) {
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    /**
     * Pixel height of the "我" glyph in the first text view measured. It is passed to EmojiManager
     * as the emoji height and is cached for the adapter's life, so every row uses the font of
     * whichever view measured it first.
     */
    int textHeight = 0;

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter requires getItemViewType to return 0 to 18 for a count of 19. The numbers this
     * adapter assigns run from 1 to 18.
     */
    @Override
    public int getViewTypeCount() {
        return 19;
    }

    /**
     * Maps the message's "cmd" to the view type that getView switches on and canReuse matches
     * against, so the lists must stay aligned. A missing message keeps the initial value of
     * getViewTypeCount() - 1. A cmd not listed gets 18, which falls to the default branch in getView.
     */
    @Override
    public int getItemViewType(int position) {
        // A message with no "cmd" field makes getString throw. The exception is caught and the
        // result stays 18, the same as for an unknown cmd. Example: {"cmd":"notifygift"} and
        // {"cmd":"msendgift"} both give 3.
        int res = getViewTypeCount() - 1;
        try {
            JSONObject message = getMessage(position);
            if (message != null) {
                lastCmd = message.getString("cmd");
                //DISPLAY CHAT MESSAGE
                if ("channel".equals(lastCmd)) {
                    res = 1;
                }
                //DISPLAY ENTER MESSAGE
                else if ("notifyenter".equals(lastCmd)) {
                    res = 2;
                }
                //DISPLAY NORMAL GIFT MESSAGE
                else if ("notifygift".equals(lastCmd) || "msendgift".equals(lastCmd)) {
                    res = 3;
                }
                //DISPLAY ANNOUNCEMENT MESSAGE
                else if ("notifyaffiche".equals(lastCmd)) {
                    res = 4;
                }
                //DISPLAY SONG SELECTION MESSAGE
                else if ("notifyselectedsong".equals(lastCmd)) {
                    res = 5;
                }
                //DISPLAY ADMINISTRATOR ALERT MESSAGE
                else if ("notifykick".equals(lastCmd)) {
                    res = 6;
                }
                //DISPLAY FANS TOP MESSAGE
                else if ("notifyfanstop".equals(lastCmd)) {
                    res = 8;
                }
                //DISPLAY PRIVATE CHAT SENT BY ME
                else if ("primsgTo".equals(lastCmd)) {
                    res = 9;
                }
                //DISPLAY PRIVATE CHAT RECEIVED
                else if ("primsg".equals(lastCmd)) {
                    res = 10;
                }
                //DISPLAY GUARDIAN MESSAGE
                else if ("notifyguardian".equals(lastCmd)) {
                    res = 11;
                }
                //DISPLAY LUCKY GIFT MESSAGE
                else if ("notifyluckygift".equals(lastCmd)) {
                    res = 12;
                }
                //DISPLAY CHAT CONNECTION MESSAGE
                else if ("chatconnmsg".equals(lastCmd)) {
                    res = 13;
                }
                //DISPLAY ENTER CAR MESSAGE
                else if ("notifyentercar".equals(lastCmd)) {
                    res = 14;
                }
                //DISPLAY ROLE MESSAGE
                else if ("notifyrole".equals(lastCmd)) {
                    res = 15;
                } else if ("notifyredpacketrob".equals(lastCmd)) {
                    res = 16;
                } else if ("notifymicconnect".equals(lastCmd)) {
                    res = 17;
                } else {
                    res = 18;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds a name span wired to sendListener as it is at the moment of the call. Highlighting is
     * on only when audioChatHelper exists.
     */
    public UserNameSpan createWidget(long uid, String nick) {
        UserNameSpan uns = new UserNameSpan(uid, nick, sendListener);
        uns.setHighlighted(audioChatHelper != null);
        return uns;
    }

    /**
     * Same as createWidget but with a listener chosen by the caller. getView passes null here for
     * the "系统消息" label spans.
     */
    public UserNameSpan createWidgetWithListener(long uid, String nick, UserNameSpan.SpanClickListener listener) {
        UserNameSpan uns = new UserNameSpan(uid, nick, listener);
        uns.setHighlighted(audioChatHelper != null);
        return uns;
    }

    /**
     * 私信给其他用户 例如: 我 @ 某人 说:...
     */
    private void bindPrivateMsgTo(NoticeMessage msg, PrivateMsgToHolder vh) {
        // Builds "我 @ <target> 说:" followed by the message text with emoji spans. The target span
        // gets the recipient id and name with status "1".
        if (msg == null) return;
        SpannableStringBuilder builder = vh.builder;
        builder.clear();
        builder.append("我").append(" ").append("@").append(" ");
        vh.targetView.setDataFromText(msg.toId, msg.toName, "1");
        builder.append(vh.targetView.buildText());
        builder.append(" ").append("说:");
        // The first bind of any row type measures textHeight. Later binds reuse the value no
        // matter which view measured it.
        if (textHeight == 0) {
            Rect fontBounds = new Rect();
            String label = "我";
            vh.textView.getPaint().getTextBounds(label, 0, label.length(), fontBounds);
            textHeight = fontBounds.height();
        }
        builder.append(EmojiManager.getInstance().addEmojiSpans(msg.text, vh.textView.getContext(),
                textHeight));
        vh.textView.setText(builder);
        // This is the only background set for type 9 rows, and it runs on every bind.
        vh.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
    }

    /**
     * Produces "<name or badges>: <greetings>，我抢到<getCoin>星币！". For example, greetings "恭喜" and
     * getCoin 20 give "...: 恭喜，我抢到20星币！".
     */
    private void bindRedPacket(RedPacketMessage msg, RedPacketHolder rh) {
        if (msg == null) return;
        SpannableStringBuilder builder = rh.builder;
        builder.clear();
        if (textHeight == 0) {
            Rect fontBounds = new Rect();
            String label = "我";
            rh.textView.getPaint().getTextBounds(label, 0, label.length(), fontBounds);
            textHeight = fontBounds.height();
        }
        rh.senderView.setDataFromText(msg.id, msg.nickname, "1");
        // buildBadges returns null when extInfo is null or no badge applies, and then only the
        // plain name span is appended. Otherwise its result is appended in place of the plain
        // name.
        SpannableString badge = buildBadges(msg.extInfo, rh.senderView, rh.textView);
        if (badge == null) {
            builder.append(rh.senderView.buildText()).append(": ");
        } else {
            builder.append(badge).append(": ");
        }
        String str = msg.greetings.concat("，我抢到").concat(msg.getCoin + "星币！");
        builder.append(EmojiManager.getInstance().addEmojiSpans(str, rh.textView.getContext(),
                textHeight));
        rh.textView.setText(builder);
    }

    /**
     * Order of parts: sender or badges, optional "(fromRid)", ": ", then, when toName is set, "
     * @", the target, an optional "(toRid)" and " : ", and last the emoji text. Example with
     * fromRid "1234" and toName set: "<sender>(1234):  @<target> : hi". A null message or null
     * text returns before the builder or view are touched.
     */
    private void bindChat(ChatMessage msg, ChatHolder ch) {
        if (msg == null || msg.text == null) return;
        SpannableStringBuilder builder = ch.builder;
        builder.clear();
        if (textHeight == 0) {
            Rect fontBounds = new Rect();
            String label = "我";
            ch.textView.getPaint().getTextBounds(label, 0, label.length(), fontBounds);
            textHeight = fontBounds.height();
        }
        // build sender
        ch.senderView.setDataFromText(msg.fromId, msg.fromName, "1");
        // setRange takes msg.index as its first argument here. Enter rows pass richLevel in this
        // position and gift rows pass flag.
        ch.senderView.setRange(msg.index, 0);
        SpannableString badge = buildBadges(msg.extInfo, ch.senderView, ch.textView);
        if (badge == null) {
            builder.append(ch.senderView.buildText());
        } else {
            builder.append(badge);
        }
        // A fromRid of "0" means no room id is shown. An id of 1 to 8 characters is shown in
        // parentheses. highlightName then colours every "(fromRid)" in the whole builder, so a
        // longer id adds no text and normally matches nothing.
        if (!"0".equals(msg.fromRid)) {
            if (msg.fromRid.length() < 9 && msg.fromRid.length() > 0) {
                builder.append("(");
                builder.append(msg.fromRid);
                builder.append(")");
            }
            highlightName(msg.fromRid, builder);
        }
        builder.append(": ");

        // Both toName checks test the same condition. The second adds the separator after the
        // target and its id.
        if (!TextUtils.isEmpty(msg.toName)) {
            ch.contentView.setDataFromText(msg.toId, msg.toName, "1");
            ch.contentView.setRange(msg.index, 0);
            builder.append(" @");
            builder.append(ch.contentView.buildText());
            if (!"0".equals(msg.toRid)) {
                if (msg.toRid.length() < 9 && msg.toRid.length() > 0) {
                    builder.append("(");
                    builder.append(msg.toRid);
                    builder.append(")");
                }
                highlightName(msg.toRid, builder);
            }
        }
        if (!TextUtils.isEmpty(msg.toName)) {
            builder.append(" ");
            builder.append(": ");
        }
        builder.append(EmojiManager.getInstance().addEmojiSpans(msg.text, ch.textView.getContext(),
                textHeight));
        ch.textView.setText(builder);
    }

    /**
     * 收到私信 例如: 某人 @ 我 说:...
     */
    private void bindPrivateMsg(NoticeMessage message, PrivateMsgHolder vh) {
        // Builds "<sender> @ 我 说:" plus the text with emoji spans. The background is chosen after
        // the text is set.
        if (message == null) return;
        SpannableStringBuilder builder = vh.builder;
        builder.clear();
        // build sender
        vh.senderView.setDataFromText(message.fromId, message.fromName, "1");
        builder.append(vh.senderView.buildText());
        builder.append(" ").append("@").append(" ").append("我");
        builder.append(" ").append("说:");
        if (textHeight == 0) {
            Rect fontBounds = new Rect();
            String label = "我";
            vh.textView.getPaint().getTextBounds(label, 0, label.length(), fontBounds);
            textHeight = fontBounds.height();
        }
        builder.append(EmojiManager.getInstance().addEmojiSpans(message.text, vh.textView.getContext(),
                textHeight));
        vh.textView.setText(builder);
        Singer singer = LoginManager.getRoomSession().getSinger();
        // The singer background is used only when a singer is known and the sender id equals its
        // rid. In every other case, including no singer, the plain background is used.
        if (singer != null && message.fromId.equals(singer.getRid())) {
            vh.textView.setBackgroundResource(R.drawable.chat_pop_y_bg);
        } else {
            vh.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
        }
    }

    /**
     * Produces one of three lines. Ids of 10 or more characters give a guest line. Online status
     * "0" gives a hidden line named "神秘人" with no level icon and no rid. Any other case gives a
     * normal line with level icon, platform flag, name span and a "(rid)" of 1 to 8 characters.
     */
    private void bindEnter(RoomMember rm, EnterHolder vh) {
        if (rm == null || rm.nickname == null) return;
        SpannableStringBuilder builder = vh.builder;
        builder.clear();

        String realName = rm.nickname;
        String uid = rm.id;
        String nick = rm.rid;
        //id长度不少于10位时按游客显示"欢迎游客 123 进入房间"
        if (uid.length() >= 10) {
            // The guest branch returns before the name span and guard code run, so it hides the
            // guard image itself to clear whatever a recycled row showed.
            builder.append("欢迎游客  ");
            builder.append(uid);
            builder.append(" 进入房间");
            vh.guardImage.setVisibility(View.GONE);
            vh.welcomeText.setText(builder);
            return;
        }
        //隐身用户显示为"神秘人"
        if ("0".equals(rm.onlineStatus)) {
            // The same status check later suppresses the level icon and the rid, so a hidden user
            // shows neither.
            realName = "神秘人";
        }
        vh.nameView.setDataFromText(uid, realName, rm.onlineStatus);

        vh.nameView.setRange(rm.richLevel, 0);

        builder.append("欢迎 ");

        //隐身状态，不显示level
        if (rm.richLevel > 0 && !"0".equals(rm.onlineStatus)) {
            // A space is appended and the ImageSpan covers that one character, so the level
            // drawable stands in for the space. If no drawable exists for "f" plus the level, only
            // the space remains.
            builder.append(" ");
            int lvId = EmojiManager.getInstance().getResourceId("f" + rm.richLevel, context,
                    ResourceIds.LevelDrawableRes.class);
            if (lvId > 0) {
                Drawable lvdrawable = context.getResources().getDrawable(lvId);
                lvdrawable.setBounds(0, 0, lvdrawable.getIntrinsicWidth(), lvdrawable.getIntrinsicHeight());
                builder.setSpan(new ImageSpan(lvdrawable, ImageSpan.ALIGN_BOTTOM), builder
                                .length() - 1, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        String plat = rm.platType;
        // Any platType other than "0" gets a flag. "2" and "3" pick their own drawables, and every
        // other value keeps the default mobile flag. Like the level icon, the flag is drawn over a
        // freshly appended space.
        if (!"0".equals(plat)) {
            builder.append(" ");
            Drawable lvdrawable = context.getResources().getDrawable(R.drawable.live_mobile_flag);
            if ("2".equals(plat)) {
                lvdrawable = context.getResources().getDrawable(R.drawable.live_android_flag);
            } else if ("3".equals(plat)) {
                lvdrawable = context.getResources().getDrawable(R.drawable.live_ios_flag);
            }
            if (textHeight == 0) {
                Rect fontBounds = new Rect();
                String label = "我";
                vh.welcomeText.getPaint().getTextBounds(label, 0, label.length(), fontBounds);
                textHeight = fontBounds.height();
            }
            lvdrawable.setBounds(0, 0, lvdrawable.getIntrinsicWidth(), lvdrawable.getIntrinsicHeight());
            builder.setSpan(new ImageSpan(lvdrawable, ImageSpan.ALIGN_BOTTOM), builder.length() - 1,
                    builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.append(vh.nameView.buildText());

        // Unlike bindChat, this rid is not orange-highlighted, and it is left out for hidden
        // users.
        if (!TextUtils.isEmpty(nick) && !nick.equals("0") && nick.length() < 9 && !"0".equals(rm.onlineStatus)) {
            builder.append("(" + nick + ")");
        }

        builder.append("进入房间");


        // 显示守护进场
        if ("6701".equals(rm.guardId)) {
            // Only guardId "6701" or "6702" shows the guard image, using the drawable named
            // "guard" plus the id. The image is made visible before the lookup, and its background
            // is set only when that drawable is found.
            vh.guardImage.setVisibility(View.VISIBLE);
            int lvId = EmojiManager.getInstance().getResourceId("guard6701", context,
                    ResourceIds.LevelDrawableRes.class);
            if (lvId > 0) {
                vh.guardImage.setBackgroundResource(lvId);
            }
        } else if ("6702".equals(rm.guardId)) {
            vh.guardImage.setVisibility(View.VISIBLE);
            int lvId = EmojiManager.getInstance().getResourceId("guard6702", context,
                    ResourceIds.LevelDrawableRes.class);
            if (lvId > 0) {
                vh.guardImage.setBackgroundResource(lvId);
            }
        } else {
            vh.guardImage.setVisibility(View.GONE);
        }

        vh.welcomeText.setText(builder);
    }

    /**
     * Builds "欢迎 " plus optional badges and name, then a drive verb, the car name and "进入房间", and
     * loads the car picture from a remote address built from rm.car. Car "6701" or "6702" swaps in
     * a fixed verb and car name. Any other car uses rm.carName.
     */
    private void bindEnterCar(RoomMember rm, EnterCarHolder vh) {
        if (rm == null || rm.nickname == null) return;
        SpannableStringBuilder builder = vh.builder;
        builder.clear();

        String realName = rm.nickname;
        String uid = rm.id;
        vh.nameView.setDataFromText(uid, realName, rm.onlineStatus);
        vh.nameView.setRange(rm.richLevel, 0);

        builder.append("欢迎 ");
        // The name and badges are added only when richLevel is above 0 and the user is not hidden.
        // Otherwise the line goes straight on, e.g. "欢迎  驾驶 <carName> 进入房间".
        if (rm.richLevel > 0 && !"0".equals(rm.onlineStatus)) {
            SpannableString badge = buildBadges(rm.extInfo, vh.nameView, vh.enterText);
            if (badge == null) {
                builder.append(vh.nameView.buildText()).append(": ");
            } else {
                builder.append(badge).append(": ");
            }
        }

        String drive = " 驾驶";
        String carName = rm.carName;

        if ("6701".equals(rm.car)) {
            drive = " 驾驭";
            carName = "飞龙神兽";
        } else if ("6702".equals(rm.car)) {
            drive = " 驾驭";
            carName = "独角神兽";
        }

        builder.append(drive + " " + carName + " 进入房间");

        vh.enterText.setText(builder);
        // Runs on every bind, so a recycled row's picture is replaced with this message's car.
        ImageLoader.load(vh.carImage, "http://image.live.example/live/gift/car/" + rm.car + ".png");
    }

    /**
     * 绑定礼物消息
     */
    private void bindGift(GiftMessage gm, GiftHolder vh) {
        // Builds the sender (with badges and an optional "(roomId)"), a separator, "送 ", the
        // recipient (with an optional "(secondRoomId)"), and then the count and gift name. It also
        // sets the gift image and resolves the ticket line.
        if (gm == null || gm.giftName == null) return;
        SpannableStringBuilder builder = vh.builder;
        builder.clear();
        // A hidden sender (status "0") shows as "神秘人". The exception is a logged-in user whose
        // nickname equals fromName, who still sees the name; the match is by nickname, not by id.
        String fromName = "0".equals(gm.fromOnlineStatus) ? "神秘人" : gm.fromName;

        if ("0".equals(gm.fromOnlineStatus) && loginInfo != null && loginInfo.getNickName() != null && loginInfo.getNickName().equals(gm.fromName)) {
            fromName = gm.fromName;
        }

        // 赠送者
        vh.senderView.setPlain(isPk);
        // The sender span is reused across gifts, so setPlain(isPk) is applied to it on every bind
        // before its data is set.
        vh.senderView.setData(gm.fromId, fromName, gm.fromOnlineStatus);
        vh.senderView.setRange(gm.flag, 0);

        SpannableString badge = buildBadges(gm.extInfo, vh.senderView, vh.senderText);
        if (badge == null) {
            builder.append(vh.senderView.buildText());
        } else {
            builder.append(badge);
        }

        // A roomId of "0" means none. Otherwise the same rule as in bindChat applies: 1 to 8
        // characters are shown in parentheses, and every "(roomId)" in the builder is coloured.
        if (gm.extInfo != null && !"0".equals(gm.extInfo.getRoomId())) {

            if (gm.extInfo.getRoomId().length() < 9 && gm.extInfo.getRoomId().length() > 0) {
                builder.append("(");
                builder.append(gm.extInfo.getRoomId());
                builder.append(")");
            }
            highlightName(gm.extInfo.getRoomId(), builder);
        }

        if (isPk) builder.append(" ");
        else builder.append(": ");


        // 显示礼物图片
        int giftImageId = EmojiManager.getResourceId("a" + gm.giftId, context,
                ResourceIds.LevelDrawableRes.class);
        // A local drawable named "a" plus giftId takes priority. Without one, the picture is
        // loaded from a remote address built from giftId.
        vh.giftImage.setVisibility(View.VISIBLE);
        if (giftImageId > 0) {
            ImageLoader.loadResource(vh.giftImage, giftImageId);
        } else {
            ImageLoader.load(vh.giftImage, "http://image.live.example/live/gift/" + gm.giftId + "_50.png");
        }
        builder.append("送 ");
        // The recipient is shown as "主播" when its id equals the numeric singer id. In PK mode the
        // recipient name is always used instead, as it is while the room info is not loaded yet.
        boolean isSinger = false;
        RoomInfo roomInfo = LoginManager.getRoomSession().getRoomInfo();
        UserInfo userInfo = roomInfo != null ? roomInfo.getSingerInfo() : null;
        // isNumeric is checked before Long.valueOf parses the singer id. A non-numeric id, or a
        // missing singer or room info, leaves isSinger false and shows the recipient's name.
        if (userInfo != null && StringUtils.isNumeric(userInfo.getId())) {
            long singerId = Long.valueOf(userInfo.getId());
            if (singerId == gm.toId) isSinger = true;
        }
        if (isSinger && !isPk) {// 如果是主播
            builder.append("主播");
        } else {
            builder.append(gm.toName);
        }

        if (gm.extInfo != null && !"0".equals(gm.extInfo.getSecondRoomId())) {
            if (gm.extInfo.getSecondRoomId().length() < 9 && gm.extInfo.getSecondRoomId().length() > 0) {
                builder.append("(");
                builder.append(gm.extInfo.getSecondRoomId());
                builder.append(")");
            }
            highlightName(gm.extInfo.getSecondRoomId(), builder);
        }

        builder.append(" ");
        builder.append(gm.count + "个").append(gm.giftName);

        vh.senderText.setText(builder);

        // The ticket line is hidden first on every bind and shown again only for PK gifts worth at
        // least one ticket.
        vh.ticketCountText.setVisibility(View.GONE);

        // PK模式下统计礼物票数
        if (isPk && RoomManager.getInstance().containsGif(gm.giftId)) {
            GifInfo gifInfo = RoomManager.getInstance().getGifById(gm.giftId);
            int ticketCount = 0;
            if (gifInfo != null) {
                // Uses integer division. Coin 100 and count 3 give 300 / 10 = 30, shown as "+30票".
                // Coin 3 and count 3 give 9 / 10 = 0, so the line stays hidden.
                ticketCount = gifInfo.getCoin() * gm.count / 10;
            }
            if (ticketCount > 0) {
                vh.ticketCountText.setVisibility(View.VISIBLE);
                vh.ticketCountText.setText("+".concat(String.valueOf(ticketCount)).concat("票"));
            }
        }
    }

    /**
     * Status "1" is a request, built with the fan's badges and name. "2" is an acceptance, and "3"
     * is a refusal that names the song. Any other status leaves the builder empty, which blanks
     * the text view.
     */
    private void bindSelectSong(Song song, SelectSongHolder vh) {
        if (song == null || song.fansName == null) return;

        SpannableStringBuilder builder = vh.builder;
        builder.clear();

        if (textHeight == 0) {
            Rect fontBounds = new Rect();
            String label = "我";
            vh.textView.getPaint().getTextBounds(label, 0, label.length(), fontBounds);
            textHeight = fontBounds.height();
        }

        String fans = song.fansName;

        if ("1".equals(song.status)) {
            vh.senderView.setDataFromText(song.fansUid, fans, song.onlinestatus);
            SpannableString badge = buildBadges(song.userExtInfo, vh.senderView, vh.textView);
            if (badge == null) {
                builder.append(vh.senderView.buildText()).append(": ");
            } else {
                builder.append(badge).append(": ");
            }
            builder.append("我点了一首歌《").append(song.songName).append("》，主播能唱么?");
        } else if ("2".equals(song.status)) {
            builder.append("主播同意了").append(fans).append("的点歌");
        } else if ("3".equals(song.status)) {
            builder.append("主播拒绝了").append(fans).append("点的歌《").append(song.songName).append
                    ("》");
        }
        vh.textView.setText(builder);
    }

    /**
     * 管理员踢人、禁言及解除禁言
     */
    private void bindKick(InteractMessage message, KickHolder gp) {
        // Type 1 is a kick, 2 a five-minute mute and 4 an unmute; any other type shows only the
        // system label and ": ". Types 1 and 2 show the target as plain text and type 4 as a name
        // span. The actor is always a name span with status "1".
        if (message == null || message.toName == null) return;
        SpannableStringBuilder builder = gp.builder;
        builder.clear();
        builder.append(gp.systemView.buildText()).append(": ");

        if (message.type == 1) {
            builder.append(message.toName).append(" ");
            builder.append("被").append(" ");
            gp.senderView.setData(message.fromId, message.fromName, "1");
            builder.append(gp.senderView.buildText()).append(" ");

            builder.append("踢出房间");
        } else if (message.type == 2) {
            builder.append(message.toName).append(" ");
            builder.append("被").append(" ");
            gp.senderView.setData(message.fromId, message.fromName, "1");
            builder.append(gp.senderView.buildText()).append(" ");
            builder.append("禁言5分钟");
        } else if (message.type == 4) {
            gp.targetView.setData(message.toId, message.toName, "1");
            builder.append(gp.targetView.buildText()).append(" ");
            builder.append("被").append(" ");
            gp.senderView.setData(message.fromId, message.fromName, "1");
            builder.append(gp.senderView.buildText()).append(" ");
            builder.append("解除禁言");
        }
        gp.textView.setText(builder);
    }

    /**
     * Role 12 announces an appointment using the name from the message. Role 21 announces a
     * removal and first looks in the room's user list for a current nickname. Any other role shows
     * only the system label and separator.
     */
    private void bindRole(RoleMessage roleMessage, RoleHolder rh) {
        if (roleMessage == null) return;
        String name = roleMessage.nickname;
        if (name == null) return;
        SpannableStringBuilder builder = rh.builder;
        builder.clear();
        builder.append(rh.senderView.buildText()).append(": ");

        if (roleMessage.role == 12) {
            builder.append(" ");
            rh.targetView.setData(roleMessage.id, name, "1");
            builder.append(rh.targetView.buildText()).append(" ");
            builder.append("被任命为房间管理");
        } else if (roleMessage.role == 21) {

            // A null user list is treated as empty, so the name from the message is kept.
            ArrayList<UserInfo> userList = LoginManager.getRoomSession().getUsers();
            if (userList == null) {
                userList = new ArrayList<UserInfo>();
            }

            // 在房间用户列表中查找该用户的昵称，找不到时沿用消息中的昵称
            for (UserInfo user : userList) {
                // Ids are compared as strings, with roleMessage.id in its string form. Null users
                // and users with an empty id or nickname are skipped, and the first match wins.
                if (user == null) continue;
                String id = user.getId();
                String nickname = user.getNickname();
                if (StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(nickname)
                        && id.equals(String.valueOf(roleMessage.id))) {
                    name = nickname;
                    break;
                }
            }
            builder.append(" ");
            rh.targetView.setData(roleMessage.id, name, "1");
            builder.append(rh.targetView.buildText()).append(" ");
            builder.append("被取消房间管理员任命");
        } else if (roleMessage.role == 11) {
        }
        rh.textView.setText(builder);
    }

    /**
     * Used by type 15 rows on the fanstop layout. senderView carries the system label and
     * targetView the user whose role changed.
     */
    static class RoleHolder {
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan targetView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * Used by type 16 rows on the chat row layout, whose sender_text serves as textView.
     */
    static class RedPacketHolder {
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan targetView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * 积分分值变化
     */
    private void bindPointChange(PointChangeMessage message, PointChangeHolder gp) {
        // pointType picks the reason text. Example: pointType 5 and change 3 give "<system>:
        // <user> 补签 获得3个积分". An unknown type such as 99 adds no reason, giving "<system>: <user>
        // 获得3个积分".
        if (message == null || message.nickname == null) return;
        SpannableStringBuilder builder = gp.builder;
        builder.clear();

        builder.append(gp.systemView.buildText()).append(": ");

        gp.userView.setData(message.id, message.nickname, "1");

        builder.append(gp.userView.buildText()).append(" ");

        switch (message.pointType) {
            case 1:
                builder.append("连续签到");
                break;
            case 2:
                builder.append("直播间登录停留30分钟");
                break;
            case 3:
                builder.append("进入3个直播间且每个房间间停留15分钟");
                break;
            case 4:
                builder.append("送出10根羽毛/5根金羽毛");
                break;
            case 5:
                builder.append("补签");
                break;
            case 6:
                builder.append("参与房间发言");
                break;
            case 7:
                builder.append("首次充值");
                break;
            case 8:
                builder.append("首次送礼");
                break;
            case 9:
                builder.append("累计消费达100元");
                break;
            case 10:
                builder.append("一次性送礼金额大于等于1000元");
                break;
            case 11:
                builder.append("关注主播");
                break;
            case 12:
                builder.append("取消关注主播");
                break;
            case 13:
                builder.append("当天直播满1个小时");
                break;
            case 14:
                builder.append("游戏消费");
                break;
            case 15:
                builder.append("点亮/延长点亮徽章");
                break;
            case 16:
                builder.append("获得示例官方活动前三名");
                break;
            case 17:
                builder.append("拍卖行累计消费100元");
                break;
            default:
                break;
        }
        builder.append(" ");
        builder.append("获得");
        builder.append(String.valueOf(message.change));
        builder.append("个积分");

        gp.textView.setText(builder);
    }

    /**
     * 恭喜 x 进入粉丝榜
     */
    private void bindFanStop(RoomUserDetail fsDetail, FanStopHolder fsh) {
        // Builds "<system>: 恭喜<user> ", then an optional "(rid)", then "进入本场粉丝榜". The rid is shown
        // and coloured only when it is non-null, shorter than 9 characters and the user is not
        // hidden.
        if (fsDetail == null || TextUtils.isEmpty(fsDetail.nickname)) return;
        SpannableStringBuilder builder = fsh.builder;
        builder.clear();
        builder.append(fsh.senderView.buildText()).append(": ");
        builder.append("恭喜");
        fsh.targetView.setDataFromText(fsDetail.id, fsDetail.nickname, fsDetail.onlineStatus);
        builder.append(fsh.targetView.buildText()).append(" ");
        if (fsDetail.rid != null && fsDetail.rid.length() < 9 && !"0".equals(fsDetail.onlineStatus)) {
            builder.append("(");
            builder.append(fsDetail.rid);
            builder.append(")");
            highlightName(fsDetail.rid, builder);
        }
        builder.append("进入本场粉丝榜");

        fsh.textView.setText(builder);
    }

    /**
     * 恭喜 xx 开通了守护，拥有房间超值特权
     */
    private void bindGuardian(UserProfile fsDetail, GuardianHolder gp) {
        // Builds "<system>: 恭喜<user> 开通了守护，拥有房间超值特权". An empty nickname returns without touching
        // the view.
        if (fsDetail == null || TextUtils.isEmpty(fsDetail.nickname)) return;

        SpannableStringBuilder builder = gp.builder;
        builder.clear();
        builder.append(gp.senderView.buildText()).append(": ");

        gp.guardView.setDataFromText(fsDetail.id, fsDetail.nickname, fsDetail.online);
        builder.append("恭喜");
        builder.append(gp.guardView.buildText());
        builder.append(" 开通了守护，拥有房间超值特权");

        gp.textView.setText(builder);
    }

    /**
     * 幸运礼物通知 例如: x 从 y 送给的礼物中得到...
     */
    private void bindLuckyGift(LuckyLightMessage lightMessage, LuckyGiftHolder gp) {
        // If either nickname is empty, it returns without touching the view.
        if (lightMessage == null || TextUtils.isEmpty(lightMessage.fromNickname) || TextUtils.isEmpty
                (lightMessage.toNickname)) {
            return;
        }

        SpannableStringBuilder builder = gp.builder;
        builder.clear();
        builder.append(gp.senderView.buildText()).append(": ");

        // With a null or empty gift list, the row shows only the system label and ": ".
        if (lightMessage.gifts == null || lightMessage.gifts.size() <= 0) {
            gp.textView.setText(builder);
            return;
        }

        gp.giftView.setDataFromText(lightMessage.fromId, lightMessage.fromNickname, lightMessage
                .fromOnlineStatus);
        String allTitle = lightMessage.toNickname + " 从 ";
        builder.append(allTitle);
        builder.append(gp.giftView.buildText());
        builder.append(" 送给的" + lightMessage.giftName + "中得到");
        // Each non-null gift adds "<count>个<giftName> ". Two gifts give, for example, "...中得到2个A
        // 1个B ".
        for (int count = 0; count < lightMessage.gifts.size(); count++) {
            GiftMessage ownerGift = lightMessage.gifts.get(count);
            if (ownerGift != null) {
                builder.append(ownerGift.count + "个" + ownerGift.giftName + " ");
            }
        }

        gp.textView.setText(builder);
    }

    /**
     * Maps the convertView's holder class back to its type number and allows reuse only when that
     * number equals the requested type. A view with no tag counts as type 1. Types above 16 accept
     * any view, so the default branch passes a recycled row of any kind through unchanged.
     * Example: type 3 with an EnterHolder tag gives temp 2, so a new gift row is inflated.
     */
    private boolean canReuse(View contextView, int type) {
        boolean res = true;
        if (contextView != null) {
            int temp = 1;// CHAT
            Object tag = contextView.getTag();
            if (tag != null) {
                if (tag instanceof ChatHolder) {
                    temp = 1;
                }
                else if (tag instanceof EnterHolder) {// ENTER
                    temp = 2;
                }
                else if (tag instanceof GiftHolder) {
                    temp = 3;
                }
                else if (tag instanceof AfficheHolder) {
                    temp = 4;
                }
                else if (tag instanceof SelectSongHolder) {// SELECT SONG
                    temp = 5;
                }
                else if (tag instanceof KickHolder) {// KICK
                    temp = 6;
                }
                else if (tag instanceof PointChangeHolder) {// POINT CHANGE
                    temp = 7;
                }
                else if (tag instanceof FanStopHolder) {// FAN STOP
                    temp = 8;
                }
                else if (tag instanceof PrivateMsgToHolder) {
                    temp = 9;
                }
                else if (tag instanceof PrivateMsgHolder) {
                    temp = 10;
                }
                else if (tag instanceof GuardianHolder) {
                    temp = 11;
                }
                else if (tag instanceof LuckyGiftHolder) {
                    temp = 12;
                }
                else if (tag instanceof ChatConnHolder) {
                    temp = 13;
                }
                else if (tag instanceof EnterCarHolder) {
                    temp = 14;
                }
                else if (tag instanceof RoleHolder) {
                    temp = 15;
                } else if (tag instanceof RedPacketHolder) {
                    temp = 16;
                }
            }
            res = type <= 16 ? type == temp : true;
        }

        return res;
    }

    /**
     * In audio rooms, ChatItemRenderer builds the types it claims and gets convertView without the
     * canReuse check. For other types, each case inflates its layout and creates its holder once,
     * storing the holder as the view tag that canReuse reads. Colours are set again on each bind
     * because recycled rows keep the previous ones, and then the message is parsed and bound. If
     * the parse returns null, the row keeps its earlier content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        int type = getItemViewType(position);
        // The type is computed before the audio check, so lastCmd is updated for every row,
        // including audio ones.
        if (audioChatHelper != null && audioChatHelper.isChatType(type)) {
            result = audioChatHelper.getItemView(getMessage(position), convertView, type);
        } else {
            View contextView = null;

            if (canReuse(convertView, type)) {
                contextView = convertView;
            }

            switch (type) {
                // 显示聊天消息
                case 1:
                    ChatHolder cv = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_chat, parent, false);
                        cv = new ChatHolder();
                        cv.textView = (TextView) contextView.findViewById(R.id.sender_text);

                        // Spans are created once per row view. Each bind then refills them with
                        // the current message's data.
                        cv.senderView = createWidget(0, "");
                        cv.contentView = createWidget(0, "");
                        contextView.setTag(cv);
                    } else {
                        cv = (ChatHolder) contextView.getTag();
                    }
                    // Night mode sets white text, a drop shadow and the dark pop background. Day
                    // mode sets the plain background and colour and clears the shadow by giving it
                    // radius 0.
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        cv.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        cv.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        cv.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        cv.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        cv.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        cv.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    ChatMessage msgChat = ChatMessage.parseWithDefaults(getMessage(position));
                    if (msgChat != null) {
                        bindChat(msgChat, cv);
                    }
                    break;
                // 显示进场
                case 2:
                    EnterHolder eh = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_enter, parent, false);
                        eh = new EnterHolder();
                        eh.welcomeText = (TextView) contextView.findViewById(R.id.welcome_title);
                        eh.guardImage = (ImageView) contextView.findViewById(R.id.guard_image);

                        eh.nameView = createWidget(0, "");
                        contextView.setTag(eh);
                    } else {
                        eh = (EnterHolder) contextView.getTag();
                    }

                    RoomMember rm = RoomMember.parse(getMessage(position));
                    if (rm != null) {
                        bindEnter(rm, eh);
                    }
                    break;
                // 显示礼物
                case 3:
                    GiftHolder gh = null;
                    // 礼物
                    if (contextView == null) {
                        // The layout is chosen only at inflation. isPk is final, so recycled gift
                        // rows always match it.
                        if (isPk) {
                            contextView = inflater.inflate(R.layout.kwjx_kw_pk_chat_list_item_gift, parent, false);
                        } else {
                            contextView = inflater.inflate(R.layout.kw_chat_list_item_gift, parent, false);
                        }
                        gh = new GiftHolder();
                        gh.rootLayout = (ViewGroup) contextView.findViewById(R.id.chat_gift_ll);
                        gh.senderText = (TextView) contextView.findViewById(R.id.sender);
                        gh.ticketCountText = (TextView) contextView.findViewById(R.id.ticket_count_tv);
                        gh.giftImage = (SimpleDraweeView) contextView.findViewById(R.id.gift_image);
                        gh.senderView = createWidget(0, "");
                        gh.countView = createWidget(0, "");
                        contextView.setTag(gh);
                    } else {
                        gh = (GiftHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        gh.senderText.setTextColor(context.getResources().getColor(R.color.rgbf9f068));// highlight
                        // 添加阴影
                        gh.senderText.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        gh.rootLayout.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        if (isPk) {// 如果是PK背景白色,字体金色
                            gh.rootLayout.setBackgroundResource(R.drawable.kwjx_pk_gift_chat_pop_w_bg);
                            gh.senderText.setTextColor(context.getResources().getColor(R.color.rgbf9f068));// highlight
                        } else {
                            gh.rootLayout.setBackgroundResource(R.drawable.chat_pop_w_bg);
                            gh.senderText.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        }
                        gh.senderText.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    // The cmd decides the parser: "msendgift" uses parseDefault and "notifygift"
                    // uses parse, and both of them map to type 3.
                    GiftMessage gMessage = null;
                    JSONObject msgObj = getMessage(position);
                    if (msgObj != null) {
                        String cmd = msgObj.optString("cmd");
                        if ("msendgift".equals(cmd)) {
                            gMessage = GiftMessage.parseDefault(msgObj);
                        } else if ("notifygift".equals(cmd)) {
                            gMessage = GiftMessage.parse(msgObj);
                        }
                        if (gMessage != null) {
                            bindGift(gMessage, gh);
                        }
                    }
                    break;
                case 4:
                    AfficheHolder ah = null;

                    // 公告
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_affiche, parent, false);
                        ah = new AfficheHolder();
                        ah.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        ah.systemView = createWidgetWithListener(0, "系统消息", null);
                        contextView.setTag(ah);
                    } else {
                        ah = (AfficheHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        ah.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        ah.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        ah.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        ah.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        ah.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        ah.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }

                    // URLDecoder turns %-escapes back into characters and '+' into spaces. This
                    // overload uses the platform default charset.
                    String announcement = getMessage(position).optString("content", "");
                    announcement = URLDecoder.decode(announcement);
                    ah.builder.clear();
                    ah.builder.append(ah.systemView.buildText()).append(": ");
                    ah.builder.append(announcement);
                    ah.textView.setText(ah.builder);
                    break;

                // 点歌
                case 5:
                    SelectSongHolder ssh = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_selectsong, parent, false);
                        ssh = new SelectSongHolder();
                        ssh.textView = (TextView) contextView.findViewById(R.id.sender_text);
                        ssh.senderView = createWidget(0, "");
                        contextView.setTag(ssh);
                    } else {
                        ssh = (SelectSongHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        ssh.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        ssh.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        ssh.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        ssh.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        ssh.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        ssh.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    // A message without songs blanks the row, and break leaves the switch.
                    JSONArray songsJson = getMessage(position).optJSONArray("song");
                    if (songsJson == null || songsJson.length() == 0) {
                        ssh.textView.setText("");
                        break;
                    }
                    JSONObject songJson0 = songsJson.optJSONObject(0);
                    if (songJson0 != null) {
                        try {
                            // Puts the message-level "ext" object into the first song before
                            // parsing it. This writes into the JSON held in items, and later binds
                            // overwrite the same key.
                            songJson0.put("ext", getMessage(position).optJSONObject("ext"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Song song = Song.selectSongFromJs(songJson0);
                    if (song != null) {
                        bindSelectSong(song, ssh);
                    }
                    break;
                // 管理员踢人和禁言
                case 6:
                    KickHolder kh = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_kick, parent, false);
                        kh = new KickHolder();
                        kh.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        kh.systemView = createWidgetWithListener(0, "系统消息", null);
                        kh.senderView = createWidget(0, "");
                        kh.targetView = createWidget(0, "");
                        contextView.setTag(kh);
                    } else {
                        kh = (KickHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        kh.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        kh.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        kh.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        kh.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        kh.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        kh.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    InteractMessage message = InteractMessage.parse(getMessage(position));
                    if (message != null) {
                        bindKick(message, kh);
                    }
                    break;
                // 积分分值变化
                case 7:
                    PointChangeHolder pch = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_pointchange, parent,
                                false);
                        pch = new PointChangeHolder();
                        pch.systemView = createWidgetWithListener(0, "系统消息", null);
                        pch.userView = createWidget(0, "");
                        pch.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(pch);
                    } else {
                        pch = (PointChangeHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        pch.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        pch.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        pch.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        pch.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        pch.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        pch.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    PointChangeMessage pointChangeMessage = PointChangeMessage.parse(getMessage(position));
                    if (pointChangeMessage != null) {
                        bindPointChange(pointChangeMessage, pch);
                    }
                    break;
                // 恭喜xx进入粉丝榜
                case 8:
                    FanStopHolder fsh = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_fanstop, parent,
                                false);
                        fsh = new FanStopHolder();
                        fsh.senderView = createWidgetWithListener(0, "系统消息", null);
                        fsh.targetView = createWidget(0, "");
                        fsh.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(fsh);
                    } else {
                        fsh = (FanStopHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        fsh.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        fsh.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        fsh.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        fsh.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        fsh.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        fsh.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    RoomUserDetail fansStop = RoomUserDetail.parse(getMessage(position));
                    if (fansStop != null) {
                        bindFanStop(fansStop, fsh);
                    }
                    break;
                // 私信消息通知
                case 9:
                    PrivateMsgToHolder mh = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_prichat, parent, false);
                        mh = new PrivateMsgToHolder();
                        mh.senderView = createWidget(0, "");
                        mh.targetView = createWidget(0, "");
                        // The audio-room colour is set only on new spans. audioChat is final, so
                        // recycled private-message rows already carry the colour.
                        if (audioChat) {
                            mh.senderView.setColor(Color.parseColor("#d054ea"));
                            mh.targetView.setColor(Color.parseColor("#d054ea"));
                        }
                        mh.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(mh);
                    } else {
                        mh = (PrivateMsgToHolder) contextView.getTag();
                    }
                    NoticeMessage n1 = NoticeMessage.parse(getMessage(position));
                    if (n1 != null) {
                        bindPrivateMsgTo(n1, mh);
                    }
                    break;
                // 接受私聊
                case 10:
                    PrivateMsgHolder m2 = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_prichat, parent, false);
                        m2 = new PrivateMsgHolder();
                        m2.senderView = createWidget(0, "");
                        m2.targetView = createWidget(0, "");
                        if (audioChat) {
                            m2.senderView.setColor(Color.parseColor("#d054ea"));
                            m2.targetView.setColor(Color.parseColor("#d054ea"));
                        }

                        m2.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(m2);
                    } else {
                        m2 = (PrivateMsgHolder) contextView.getTag();
                    }
                    // Received messages are parsed with parseSender, while sent ones (type 9) use
                    // parse.
                    NoticeMessage n2 = NoticeMessage.parseSender(getMessage(position));
                    if (n2 != null) {
                        bindPrivateMsg(n2, m2);
                    }
                    break;
                // 直播间守护通知
                case 11:
                    GuardianHolder guardHolder = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_fanstop, parent,
                                false);
                        guardHolder = new GuardianHolder();
                        guardHolder.senderView = createWidgetWithListener(0, "系统消息", null);
                        guardHolder.guardView = createWidget(0, "");
                        guardHolder.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(guardHolder);
                    } else {
                        guardHolder = (GuardianHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        guardHolder.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        guardHolder.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        guardHolder.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        guardHolder.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        guardHolder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        guardHolder.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    UserProfile profile = UserProfile.parse(getMessage(position));
                    if (profile != null) {
                        bindGuardian(profile, guardHolder);
                    }
                    break;
                // 幸运礼物通知
                case 12:
                    LuckyGiftHolder luckyHolder = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_fanstop, parent,
                                false);
                        luckyHolder = new LuckyGiftHolder();
                        luckyHolder.senderView = createWidgetWithListener(0, "系统消息", null);
                        luckyHolder.giftView = createWidget(0, "");
                        luckyHolder.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(luckyHolder);
                    } else {
                        luckyHolder = (LuckyGiftHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        luckyHolder.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        luckyHolder.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        luckyHolder.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        luckyHolder.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        luckyHolder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        luckyHolder.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    LuckyLightMessage lightMessage = LuckyLightMessage.parse(getMessage(position));
                    if (lightMessage != null) {
                        bindLuckyGift(lightMessage, luckyHolder);
                    }
                    break;
                // 聊天连接消息
                case 13:
                    ChatConnHolder ch = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_chat_conn_msg, parent,
                                false);
                        ch = new ChatConnHolder();
                        ch.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(ch);
                    } else {
                        ch = (ChatConnHolder) contextView.getTag();
                    }
                    // Connection notices show "content" as plain text, with no spans and no night
                    // styling.
                    String titleSm = getMessage(position).optString("content", "");
                    ch.textView.setText(titleSm);
                    break;
                // 显示进入车信息
                case 14:
                    EnterCarHolder ech = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_enter_car, parent,
                                false);
                        ech = new EnterCarHolder();
                        ech.rootLayout = (LinearLayout) contextView.findViewById(R.id.enter_car_ll);
                        ech.enterText = (TextView) contextView.findViewById(R.id.enter_text);
                        ech.carImage = (SimpleDraweeView) contextView.findViewById(R.id.car_img);
                        ech.nameView = createWidget(0, "");
                        contextView.setTag(ech);
                    } else {
                        ech = (EnterCarHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        ech.enterText.setTextColor(context.getResources().getColor(R.color.rgbf9f068));// highlight
                        // 添加阴影
                        ech.enterText.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        ech.rootLayout.setBackgroundColor(context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_0));
                        ech.rootLayout.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        ech.rootLayout.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        ech.enterText.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        ech.enterText.setShadowLayer(0f, 0f, 0f, 0);
                    }

                    RoomMember rmCar = RoomMember.parse(getMessage(position));
                    if (rmCar != null) {
                        bindEnterCar(rmCar, ech);
                    }
                    break;
                // 显示房间角色变更通知
                case 15:
                    RoleHolder roleHolder = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_fanstop, parent,
                                false);
                        roleHolder = new RoleHolder();
                        roleHolder.senderView = createWidgetWithListener(0, "系统消息", null);
                        roleHolder.targetView = createWidget(0, "");
                        roleHolder.textView = (TextView) contextView.findViewById(R.id.detail_text);
                        contextView.setTag(roleHolder);
                    } else {
                        roleHolder = (RoleHolder) contextView.getTag();
                    }
                    RoleMessage roleMessage = RoleMessage.parse(getMessage(position));
                    if (roleMessage != null) {
                        bindRole(roleMessage, roleHolder);
                    }
                    break;
                case 16:
                    RedPacketHolder redHolder = null;
                    if (contextView == null) {
                        contextView = inflater.inflate(R.layout.kw_chat_list_item_chat, parent,
                                false);
                        redHolder = new RedPacketHolder();
                        redHolder.textView = (TextView) contextView.findViewById(R.id.sender_text);
                        redHolder.senderView = createWidget(0, "");
                        redHolder.targetView = createWidget(0, "");
                        contextView.setTag(redHolder);
                    } else {
                        redHolder = (RedPacketHolder) contextView.getTag();
                    }
                    if (ScreenUtils.isNightMode()) {// 如果是夜间模式
                        redHolder.textView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));// highlight
                        // 添加阴影
                        redHolder.textView.setShadowLayer(2f, 2f, 2f, context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_75));
                        redHolder.textView.setBackgroundColor(context.getResources().getColor(R.color
                                .kw_common_cl_black_alpha_0));
                        redHolder.textView.setBackgroundResource(R.drawable.chat_pop_a_bg);
                    } else {
                        redHolder.textView.setBackgroundResource(R.drawable.chat_pop_w_bg);
                        redHolder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_content_tv_color));// highlight
                        redHolder.textView.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    RedPacketMessage redMessage = RedPacketMessage.parse(getMessage(position));
                    if (redMessage != null) {
                        bindRedPacket(redMessage, redHolder);
                    }
                    break;
                // Types with no case get an empty View. A recycled view that canReuse accepted is
                // returned unchanged.
                default:
                    if (contextView == null) {
                        contextView = new View(context);
                    }
                    break;
            }
            result = contextView;
        }
        return result;
    }

    /**
     * Encodes a drawable id as the src of an <img> tag. imageGetter parses that src back into the
     * id and loads the drawable at its intrinsic size. An id of 0 or less gives an empty builder.
     */
    public Spanned imageHtml(int startImg) {
        return startImg > 0 ? Html.fromHtml("<img src='" + startImg + "'/>", imageGetter, null) : new
                SpannableStringBuilder();
    }

    /**
     * Wraps the text in a #848484 font tag and parses the result as HTML.
     */
    public Spanned grayText(String text) {
        return Html.fromHtml("<font color=\"#848484\">" + text + "</font>");
    }

    /**
     * Uses the same wrapping as grayText.
     */
    public Spanned grayHtml(String htmlText) {
        return Html.fromHtml("<font color=\"#848484\">" + htmlText + "</font>");
    }

    /**
     * A src that is not an int, or that names no resource, yields a null drawable. Exceptions are
     * printed, not thrown.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int img = -1;
            try {
                img = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (img != -1) {
                try {
                    drawable = context.getResources().getDrawable(img);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                            .getIntrinsicHeight());
                }
            }
            return drawable;
        }
    };

    /**
     * Affects only spans created after this call. Rows that were already inflated keep the
     * listener they were built with.
     */
    public void setSendListener(UserNameSpan.SpanClickListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Builds a string of placeholder tags in a fixed order: [vip], [r], [g], one [b<id>] per
     * badge, [l<level>] and [role]. It hands that string to nameSpan.buildTextWithPrefix and
     * covers every tag found in the result with an image span. It returns null when extInfo is
     * null or no tag is produced, and callers then fall back to the plain name span.
     */
    private SpannableString buildBadges(UserPair extInfo, UserNameSpan nameSpan, TextView textView) {
        if (extInfo == null) {
            return null;
        }
        SpannableString span = null;
        String guardTag = null;
        String role = null;
        String roleLevelTag = null;
        String badgeTag = null;
        String guardLevel = null;
        String vipTag = null;

        StringBuilder builder = new StringBuilder();
        String fanLevelTag = null;
        // 图标尺寸
        if (textPx == 0) {
            // These sizes are converted from dp once and cached on the adapter, so later calls
            // skip the conversion.
            textPx = DimenUtils.dpToPx(14.0f);// 标准长度
        }
        // 粉丝级别长度
        if (levelWidth == 0) {
            levelWidth = DimenUtils.dpToPx(38.0f);
        }
        // 粉丝级别高度
        if (guardHeight == 0) {
            guardHeight = DimenUtils.dpToPx(16.0f);
        }
        // 守护长度
        if (guardWidth == 0) {
            guardWidth = DimenUtils.dpToPx(19.0f);
        }
        if (guardWideWidth == 0) {
            guardWideWidth = DimenUtils.dpToPx(26.0F);
        }

        // VIP
        int unsignedCode = extInfo.getIdType();
        int realVipResId = 0;
        // Bits are tested from 0x10 down to 0x02 and the first set bit wins. For example, idType
        // 0x0C (8 | 4) picks the 0x08 drawable. With none of these bits set, no [vip] tag is
        // added.
        if ((unsignedCode & 0x00000010) == 0x00000010) {
            realVipResId = R.drawable.svp2;
        } else if ((unsignedCode & 0x00000008) == 0x00000008) {
            realVipResId = R.drawable.mvp;
        } else if ((unsignedCode & 0x00000004) == 0x00000004) {
            realVipResId = R.drawable.vip_purple;
        } else if ((unsignedCode & 0x00000002) == 0x00000002) {
            realVipResId = R.drawable.vipdec;
        }
        if (realVipResId > 0) {
            vipTag = "[vip] ";
            builder.append(vipTag);
        }
        // 角色等级
        int roleId = EmojiManager.getInstance().getResourceId("f" + extInfo.getRole(), context,
                ResourceIds.LevelDrawableRes.class);
        // The role icon is a drawable named "f" plus getRole(). Without one, no [r] tag is added.
        if (roleId > 0) {
            // The replacement step below tests roleLevelTag to draw the role icon.
            roleLevelTag = "[r] ";
            builder.append(roleLevelTag);
        }
        // 守护
        guardLevel = extInfo.getFriendFlag();
        if (StringUtils.isNotEmpty(guardLevel)) {
            // Only friendFlag values "1", "2" and "3" get a drawable below, and "3" is drawn
            // wider.
            guardTag = "[g] ";
            builder.append(guardTag);
        }
        // 多个角标
        String benirth = extInfo.getBirthday();
        // Each comma-separated id that has a badge URL adds "[b<id>] ", and empty pieces or ids
        // without a URL are skipped. Example: "5,,7" gives "[b5] [b7] " when both ids have URLs.
        String[] birthArrays = null;
        if (StringUtils.isNotEmpty(benirth)) {
            birthArrays = benirth.split(",");
            StringBuilder stringBuilder = new StringBuilder();
            String oneStr = null;
            for (int i = 0; i < birthArrays.length; i++) {
                oneStr = birthArrays[i];
                if (StringUtils.isNotEmpty(oneStr) && StringUtils.isNotEmpty(BadgeInfo.getBadgeUrl(oneStr))) {
                    if (StringUtils.isNotEmpty(stringBuilder.toString())) {
                        stringBuilder.append("[b".concat(oneStr.concat("] ")));
                    } else {
                        stringBuilder.append("[b".concat(oneStr.concat("] ")));
                    }
                }
            }
            if (StringUtils.isNotEmpty(stringBuilder.toString())) {
                badgeTag = stringBuilder.toString();
                builder.append(badgeTag);
            }
        }
        // 粉丝等级
        String fanLevel = extInfo.getStatus();
        // fanLevelResId stays 0 unless a level from 0 to 4 is matched, and then no [l] tag is
        // added.
        int fanLevelResId = 0;
        // Colours are read through MainActivity.getInstance() resources, not through the adapter's
        // context.
        int color = MainActivity.getInstance().getResources().getColor(R.color.rgbff0);
        // fanLevel must be numeric and not "-1". Only 0 to 4 map to a fan-level icon and
        // colour. Other numbers leave fanLevelResId at 0 and add no placeholder. The colour defaults
        // to the level-0 colour.
        if (StringUtils.isNumeric(fanLevel) && !"-1".equals(fanLevel)) {

            // Example: status "2" selects the level-2 drawable and colour and adds "[l2] ".
            if (Integer.parseInt(fanLevel) == 0) {
                fanLevelResId = R.drawable.ff0;
                color = MainActivity.getInstance().getResources().getColor(R.color.rgbff0);
            } else if (Integer.parseInt(fanLevel) == 1) {
                fanLevelResId = R.drawable.ff1;
                color = MainActivity.getInstance().getResources().getColor(R.color.rgbff1);
            } else if (Integer.parseInt(fanLevel) == 2) {
                fanLevelResId = R.drawable.ff2;
                color = MainActivity.getInstance().getResources().getColor(R.color.rgbff2);
            } else if (Integer.parseInt(fanLevel) == 3) {
                fanLevelResId = R.drawable.ff3;
                color = MainActivity.getInstance().getResources().getColor(R.color.rgbff3);
            } else if (Integer.parseInt(fanLevel) == 4) {
                fanLevelResId = R.drawable.ff4;
                color = MainActivity.getInstance().getResources().getColor(R.color.rgbff4);
            }
            if (fanLevelResId > 0) {
                fanLevelTag = "[l".concat(fanLevel).concat("] ");
                builder.append(fanLevelTag);
            }
        }

        // 房间管理员
        String clanId = extInfo.getArea();
        if (StringUtils.isNotEmpty(clanId) && !"0".equals(clanId)) {
            role = "[role] ";
            builder.append(role);
        }
        if (builder.length() > 0) {
            // Tags are matched in the span returned here. A tag whose drawable is not found keeps
            // its text with no image over it.
            span = nameSpan.buildTextWithPrefix(builder.toString());
            // 加入VIP标
            if (StringUtils.isNotEmpty(vipTag)) {
                Drawable drawable = context.getResources().getDrawable(realVipResId);

                if (drawable != null) {
                    Pattern pattern = Pattern.compile("\\[vip\\]");
                    Matcher matcher = pattern.matcher(span);

                    while (matcher.find()) {
                        // One Drawable object serves every match, so all matches share the same
                        // bounds.
                        drawable.setBounds(0, 0, textPx, textPx);
                        span.setSpan(new CenteredImageSpan(drawable, 0), matcher.start(), matcher
                                .end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }
            // 加入角色标
            if (StringUtils.isNotEmpty(roleLevelTag)) {
                Drawable drawable = context.getResources().getDrawable(roleId);

                if (drawable != null) {

                    Pattern pattern = Pattern.compile("\\[r\\]");
                    Matcher matcher = pattern.matcher(span);

                    while (matcher.find()) {
                        // The role icon is twice as wide as it is tall: at 14dp it is 28dp by
                        // 14dp.
                        drawable.setBounds(0, 0, textPx * 2, textPx);
                        span.setSpan(new CenteredImageSpan(drawable, 0), matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // 加入守护
            if (StringUtils.isNotEmpty(guardTag)) {
                int guardId = 0;
                if ("1".equals(guardLevel)) {
                    guardId = R.drawable.live_guard_head_s;
                } else if ("2".equals(guardLevel)) {
                    guardId = R.drawable.live_guard_head_y;
                } else if ("3".equals(guardLevel)) {
                    guardId = R.drawable.live_guard_head_t;
                }
                Drawable drawable = null;
                if (guardId > 0) {
                    drawable = context.getResources().getDrawable(guardId);
                }

                if (drawable != null) {
                    Pattern pattern = Pattern.compile("\\[g\\]");
                    Matcher matcher = pattern.matcher(span);

                    // friendFlag "3" uses the 26dp width and "1" or "2" the 19dp width, both at
                    // 14dp height.
                    while (matcher.find()) {
                        if ("3".equals(guardLevel)) {
                            drawable.setBounds(0, 0, guardWideWidth, textPx);
                        } else {
                            drawable.setBounds(0, 0, guardWidth, textPx);
                        }
                        span.setSpan(new CenteredImageSpan(drawable, 0), matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // 加入多个角标
            if (StringUtils.isNotEmpty(badgeTag) && birthArrays != null && birthArrays.length > 0) {
                for (String oneStr : birthArrays) {
                    if (!StringUtils.isNotEmpty(oneStr)) {
                        continue;
                    }
                    // Pattern.quote keeps regex characters in a badge id literal. The URL is
                    // looked up again for each match and passed to RemoteImageSpan together with
                    // textView.
                    Pattern pattern = Pattern.compile("\\[b".concat(Pattern.quote(oneStr)).concat("\\]"));
                    Matcher matcher = pattern.matcher(span);
                    while (matcher.find()) {
                        String url = BadgeInfo.getBadgeUrl(oneStr);
                        RemoteImageSpan remoteImageSpan = new RemoteImageSpan(context, url, textView);
                        remoteImageSpan.setSize(textPx, textPx);
                        span.setSpan(remoteImageSpan, matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // 加入粉丝等级标
            if (StringUtils.isNotEmpty(fanLevelTag) && fanLevelResId > 0) {
                Drawable drawable = context.getResources().getDrawable(fanLevelResId);
                if (drawable != null) {
                    // The fan-level icon is applied only while room info is loaded. TitleImageSpan
                    // receives the room's fans badge, the level colour and a 38dp by 16dp
                    // drawable.
                    RoomInfo roomInfo = LoginManager.getRoomSession().getRoomInfo();
                    if (roomInfo != null) {

                        StringBuilder patternStr = new StringBuilder();
                        // fanLevel goes into the pattern unquoted; it only reaches here after
                        // the isNumeric check above.
                        patternStr.append("\\[l").append(fanLevel).append("\\]");
                        Pattern pattern = Pattern.compile(patternStr.toString());
                        Matcher matcher = pattern.matcher(span);

                        while (matcher.find()) {
                            drawable.setBounds(0, 0, levelWidth, guardHeight);
                            span.setSpan(new TitleImageSpan(roomInfo.getFansbadge(), color, drawable, 0), matcher
                                            .start(), matcher.end(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            // 房间管理员
            if (StringUtils.isNotEmpty(role)) {
                int clanIdResId = 0;
                // Only area "1" and area "2" have icons. Any other non-zero value still adds a
                // [role] tag that gets no image.
                if ("1".equals(clanId)) {
                    clanIdResId = R.drawable.icon_manager;
                } else if ("2".equals(clanId)) {
                    clanIdResId = R.drawable.singer_maike;
                }
                Drawable drawable = null;
                if (clanIdResId > 0) {
                    drawable = context.getResources().getDrawable(clanIdResId);
                }

                if (drawable != null) {

                    Pattern pattern = Pattern.compile("\\[role\\]");
                    Matcher matcher = pattern.matcher(span);

                    while (matcher.find()) {
                        drawable.setBounds(0, 0, textPx, textPx);
                        span.setSpan(new CenteredImageSpan(drawable, 0), matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return span;
    }

    /**
     * 将括号中的名称标为橙色
     *
     * @param name    需要处理的字符串
     * @param builder 目标文本
     */
    private void highlightName(String name, SpannableStringBuilder builder) {
        // Colours every "(name)" in the builder orange. The name is quoted, so "(12)" matches but
        // "(123)" does not. A matching id earlier in the text, such as the sender's, is coloured
        // again when the same id appears later.
        if (StringUtils.isNotEmpty(name) && builder != null && builder.length() > 0) {
            String style = "\\(".concat(Pattern.quote(name)).concat("\\)");
            Pattern pattern = Pattern.compile(style);
            Matcher matcher = pattern.matcher(builder);
            while (matcher.find()) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e06e22")), matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Public, unlike the other holders. senderView is the sender's span and contentView the @
     * recipient's span in a chat row.
     */
    public static class ChatHolder {// CHAT
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan contentView;

        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * Each holder owns its SpannableStringBuilder. A row's text is rebuilt in place on every bind,
     * and no builder is shared between rows.
     */
    static class EnterHolder {// ENTER
        TextView welcomeText;
        ImageView guardImage;
        UserNameSpan nameView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class EnterCarHolder {// ENTER CAR
        LinearLayout rootLayout;
        TextView enterText;
        SimpleDraweeView carImage;
        UserNameSpan nameView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * rootLayout carries the background. ticketCountText holds the PK ticket line, which bindGift
     * hides or shows.
     */
    static class GiftHolder {// GIFT
        ViewGroup rootLayout;
        TextView senderText;
        TextView ticketCountText;
        SimpleDraweeView giftImage;
        UserNameSpan senderView;
        UserNameSpan countView;

        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class AfficheHolder {// AFFICHE
        TextView textView;
        public UserNameSpan systemView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class SelectSongHolder {// SELECT SONG
        TextView textView;
        UserNameSpan senderView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * systemView is the "系统消息" label, senderView the acting user and targetView the affected user,
     * though only in unmute rows.
     */
    static class KickHolder {// KICK
        TextView textView;
        UserNameSpan systemView;
        UserNameSpan senderView;
        UserNameSpan targetView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class PointChangeHolder {// POINT CHANGE
        TextView textView;
        UserNameSpan systemView;
        UserNameSpan userView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class FanStopHolder {// FAN STOP
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan targetView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * Both private-message holders use the prichat layout, and each keeps its own pair of spans.
     */
    static class PrivateMsgToHolder {// SEND PRIVATE MSG
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan targetView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class PrivateMsgHolder {// RECIEVE PRIVATE MSG
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan targetView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * Holds only a text view, because connection notices carry no spans.
     */
    static class ChatConnHolder {// CHAT CONN MSG
        TextView textView;
    }

    static class GuardianHolder {// guardian
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan guardView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class LuckyGiftHolder {// LuckyGift
        TextView textView;
        UserNameSpan senderView;
        UserNameSpan giftView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

}
