/*
 * Maps bracketed text codes such as "[/0囧]" to drawable resources and draws them inline in text.
 * emojiCodes and drawableIds are parallel arrays, where index i of one pairs with index i of the
 * other. The lazily created singleton builds one regex alternation over all codes plus a
 * code-to-id map from those arrays. addEmojiSpans uses the regex to find codes and lay an image
 * span over each one, while countEmojiAdjustedLength counts each code as a single character.
 * getResourceId is a separate helper that reads int static fields by name through reflection and
 * caches the result.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.room.widget.CenteredImageSpan;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
	 /**
	  * Created on the first getInstance call and reused afterwards.
	  */
	 private static EmojiManager instance = null;

	 
    /**
     * 69 codes, each of the form "[/" then a digit, a label and "]". Order matters because
     * position i must match drawableIds[i].
     */
    private static String[] emojiCodes = new String[] {"[/0亲亲]","[/0伤不起]","[/0伤透了]","[/0好的]","[/0委屈]",
    	"[/0媚眼]","[/0红脸]","[/0尴尬]","[/0帅哥]","[/0很好]",
    	"[/0泪]","[/0美女]","[/0调皮]","[/0迷茫]","[/0飞吻]",
    	"[/0鼓掌]","[/0勾引]","[/0发怒]","[/0可怜]","[/0囧]",
    	"[/0坏笑]","[/0抓狂]","[/0抱抱]","[/0抽]","[/0拜托]",
    	"[/0挑逗]","[/0挖鼻]","[/0狂亲]","[/0狂汗]","[/0狂笑]",
    	"[/0石化]","[/0偷笑]","[/0吹口哨]","[/0呲牙]","[/0哼]",
    	"[/0扮鬼脸]","[/0白眼]","[/0耶]","[/0色]","[/0钱]",
    	"[/0闭嘴]","[/0阴险]","[/0再见]","[/0惊讶]","[/0吐血]",
    	"[/0咒骂]","[/0嘘]","[/0晕]","[/0鄙视]",
    	"[/1拜拜]","[/1捶地笑]","[/1加油]","[/1可怜]","[/1路过]",
    	"[/2不要逼我]","[/2卖萌]","[/2去跑骚]","[/2捂脸跑]","[/2有灰机]",
    	"[/3哼]","[/3花痴]","[/3泪奔]","[/3你欺负我]","[/3去约会吧]",
    	"[/4打发点吧]","[/4鬼脸]","[/4楼上疯了]","[/4妹子来啊]",
    	"[/4求包养]"
       };

    private static int[] drawableIds = null;
    static {
        // Entry i holds drawable m(i+1). This length sets the loop bound in buildCodeMap, so it
        // must not exceed the length of emojiCodes.
        drawableIds = new int[69];
        
        drawableIds[0] = R.drawable.m1;
        drawableIds[1] = R.drawable.m2;
        drawableIds[2] = R.drawable.m3;
        drawableIds[3] = R.drawable.m4;
        drawableIds[4] = R.drawable.m5;
        drawableIds[5] = R.drawable.m6;
        drawableIds[6] = R.drawable.m7;
        drawableIds[7] = R.drawable.m8;
        drawableIds[8] = R.drawable.m9;
        drawableIds[9] = R.drawable.m10;
        
        drawableIds[10] = R.drawable.m11;
        drawableIds[11] = R.drawable.m12;
        drawableIds[12] = R.drawable.m13;
        drawableIds[13] = R.drawable.m14;
        drawableIds[14] = R.drawable.m15;
        drawableIds[15] = R.drawable.m16;
        drawableIds[16] = R.drawable.m17;
        drawableIds[17] = R.drawable.m18;
        drawableIds[18] = R.drawable.m19;
        drawableIds[19] = R.drawable.m20;
        
        drawableIds[20] = R.drawable.m21;
        drawableIds[21] = R.drawable.m22;
        drawableIds[22] = R.drawable.m23;
        drawableIds[23] = R.drawable.m24;
        drawableIds[24] = R.drawable.m25;
        drawableIds[25] = R.drawable.m26;
        drawableIds[26] = R.drawable.m27;
        drawableIds[27] = R.drawable.m28;
        drawableIds[28] = R.drawable.m29;
        drawableIds[29] = R.drawable.m30;
        
        drawableIds[30] = R.drawable.m31;
        drawableIds[31] = R.drawable.m32;
        drawableIds[32] = R.drawable.m33;
        drawableIds[33] = R.drawable.m34;
        drawableIds[34] = R.drawable.m35;
        drawableIds[35] = R.drawable.m36;
        drawableIds[36] = R.drawable.m37;
        drawableIds[37] = R.drawable.m38;
        drawableIds[38] = R.drawable.m39;
        drawableIds[39] = R.drawable.m40;
        
        drawableIds[40] = R.drawable.m41;
        drawableIds[41] = R.drawable.m42;
        drawableIds[42] = R.drawable.m43;
        drawableIds[43] = R.drawable.m44;
        drawableIds[44] = R.drawable.m45;
        drawableIds[45] = R.drawable.m46;
        drawableIds[46] = R.drawable.m47;
        drawableIds[47] = R.drawable.m48;
        drawableIds[48] = R.drawable.m49;
        drawableIds[49] = R.drawable.m50;
        
        drawableIds[50] = R.drawable.m51;
        drawableIds[51] = R.drawable.m52;
        drawableIds[52] = R.drawable.m53;
        drawableIds[53] = R.drawable.m54;
        drawableIds[54] = R.drawable.m55;
        drawableIds[55] = R.drawable.m56;
        drawableIds[56] = R.drawable.m57;
        drawableIds[57] = R.drawable.m58;
        drawableIds[58] = R.drawable.m59;
        drawableIds[59] = R.drawable.m60;
        
        drawableIds[60] = R.drawable.m61;
        drawableIds[61] = R.drawable.m62;
        drawableIds[62] = R.drawable.m63;
        drawableIds[63] = R.drawable.m64;
        drawableIds[64] = R.drawable.m65;
        drawableIds[65] = R.drawable.m66;
        drawableIds[66] = R.drawable.m67;
        drawableIds[67] = R.drawable.m68;
        drawableIds[68] = R.drawable.m69;
        
    }

    private Pattern pattern = null;
    private HashMap<String, Integer> codeToIdMap = null;

    private EmojiManager() {
        this.pattern = buildPattern();
        this.codeToIdMap = buildCodeMap();
    }

    private Pattern buildPattern() {
        // Six characters per code is only an initial capacity; the builder grows as needed.
        StringBuilder patternString = new StringBuilder(EmojiManager.emojiCodes.length * 6);
        patternString.append('(');

        for (String s : EmojiManager.emojiCodes) {
            // quote wraps each code in \Q…\E, so "[" and "/" match literally. Because every code
            // ends at its only "]", no code is a prefix of another and alternative order does not
            // change the matches.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Swaps the trailing "|" for the closing parenthesis, turning "(A|B|" into "(A|B)".
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    private HashMap<String, Integer> buildCodeMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>(EmojiManager.drawableIds.length);
        for (int i = 0; i < drawableIds.length; i++) {
            map.put(EmojiManager.emojiCodes[i], EmojiManager.drawableIds[i]);
        }

        return map;
    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }

        return instance;
    }

    private static HashMap<String, Integer> idCache = new HashMap<String, Integer>();

 
    /**
     * Reads the static int field named variableName from class c; the argument to getInt is
     * ignored for a static field. The cache is keyed by name alone, so the same name asked of two
     * classes returns the first cached value. Any failure returns -1 and is not cached, so it is
     * retried next time. context is unused.
     */
    public static int getResourceId(String variableName, Context context, Class<?> c) {
        int resourceId = -1;
        try {
            Integer cachedValue = idCache.get(variableName);
            if (cachedValue == null) {
                Field idField = c.getDeclaredField(variableName);
                resourceId = idField.getInt(idField);
                idCache.put(variableName, resourceId);
            } else {
                resourceId = cachedValue.intValue();
            }
        } catch (Exception e) {
        }

        return resourceId;
    }

    // 多处调用用的短名字
    public static int getResId(String variableName, Context context, Class<?> c) {
        return getResourceId(variableName, context, c);
    }

    public SpannableStringBuilder addEmojiSpans(CharSequence text, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // The pattern and the map come from the same code list, so every match is a key and
            // unboxing cannot meet null.
            int id = codeToIdMap.get(matcher.group());
            Drawable d = context.getResources().getDrawable(id);
            // Each image is sized to a 30dp square, whatever the text size.
            d.setBounds(0, 0, DimenUtils.dpToPx(context, 30.0F), DimenUtils.dpToPx(context, 30.0F));
            // The span covers exactly the code's characters, which stay in the text and are drawn
            // as the image. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            builder.setSpan(new CenteredImageSpan(	d, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return builder;
    }
    
    public SpannableStringBuilder addEmojiSpans(CharSequence text, Context context,int itemHeight) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int id = codeToIdMap.get(matcher.group());
            Drawable d = context.getResources().getDrawable(id);
                    // Square of itemHeight plus 5 pixels, so 40 gives 45.
                    d.setBounds(0, 0, itemHeight+5, itemHeight+5);
            builder.setSpan(new CenteredImageSpan(	d, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return builder;
    }

  
    // Length of the text with each emoji code counted as one character.
    public int countEmojiAdjustedLength(CharSequence text){
        // The matcher scans the original text, so edits to tmpText do not disturb it.
        // String.replace swaps every occurrence of a found code at once. For example, "hi[/0囧]" (7
        // chars) becomes "hi1", giving 3.
        Matcher matcher = pattern.matcher(text);
        
        String tmpText = text.toString();
        while(matcher.find()){
            tmpText = tmpText.replace(matcher.group(),"1");
        }
        return tmpText.length();
    }

    public int getCharCount(CharSequence text) {
        return countEmojiAdjustedLength(text);
    }

    /**
     * Returns the static array itself, so caller writes are seen by later callers, though the code
     * map keeps the ids it copied at construction.
     */
    public int[] getDrawableIds() {
        return EmojiManager.drawableIds;
    }
    
    public String[] getEmojiCodes() {
    	return emojiCodes;
    }

    // 表情面板用的名字：表情代码和对应图标，顺序一一对应
    public String[] getEmoticonNames() {
        return getEmojiCodes();
    }

    public int[] getEmoticonIcons() {
        return getDrawableIds();
    }

  
    /**
     * True for any string that is not exactly a known code, including null, since a HashMap lookup
     * of null returns null here.
     */
    public boolean isUnknownCode(String code) {
        Integer value = codeToIdMap.get(code);
        return value == null;
    }
}
