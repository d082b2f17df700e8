/*
 * Detects, lists and masks blocked words in text using a character trie built from a word list
 * fetched over HTTP. The singleton's constructor starts a background download, and until that
 * download finishes and builds the trie, every query behaves as if nothing matched. matchLength
 * walks the trie from one start position. containsBlackWord, findBlackWords and replaceBlackWords
 * call it at each position of the text; replaceBlackWords goes through findBlackWords and then
 * replaces each found word wherever it occurs.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackWordFilter {

    /**
     * Passed as the mode or flag argument. matchLength stops at the first word end only when the
     * flag equals this value, so any other value, MODE_LONGEST included, keeps the longest match.
     */
    public static int MODE_SHORTEST = 1;

    public static int MODE_LONGEST = 2;

    /**
     * Key each trie node uses for its end marker. It is a String while child keys are boxed
     * Characters, so the two never collide in one node map.
     */
    private final static String END = "isEnd";

    private final static String END_1 = "1";
    private final static String END_0 = "0";

    private static BlackWordFilter instance = null;
    /**
     * Root of the trie: each node maps a Character to its child node map and maps END to END_1
     * where a word ends, else END_0. It stays null until the background load builds it.
     */
    private Map trie = null;

    /**
     * Only starts the asynchronous load, so a freshly created instance has no trie yet.
     */
    private BlackWordFilter() {
        ensureLoaded();
    }

    public static BlackWordFilter getInstance() {
        if (instance == null) {
            instance = new BlackWordFilter();
        }
        return instance;
    }

    /**
     * 确保已经加载，若未加载，自动加载
     */
    public void ensureLoaded() {
        // An empty download leaves the trie null, because buildTrie returns early, so each later
        // call here starts another fetch.
        if (trie == null || trie.size() <= 0) {
            loadBlackWords();
        }
    }

    /**
     * @param text 文字
     * @param mode MODE_SHORTEST / MODE_LONGEST
     */
    public boolean containsBlackWord(String text, int mode) {
        boolean isConcurrent = false;
        // Tries every start position and keeps scanning after a hit. The result is true if any
        // position yields a match of two or more characters.
        if (StringUtils.isNotEmpty(text) && trie != null && trie.size() > 0) {
            for (int i = 0; i < text.length(); i++) {
                int length = matchLength(text, i, mode);
                if (length > 0) {
                    isConcurrent = true;
                }
            }
        }
        return isConcurrent;
    }

    /**
     * @param text 文字
     * @param mode MODE_SHORTEST / MODE_LONGEST
     */
    public Set<String> findBlackWords(String text, int mode) {
        // Returns null, not an empty set, when text is empty or the trie is not loaded; otherwise
        // it returns a set, possibly empty.
        Set<String> words = null;
        if (StringUtils.isNotEmpty(text) && trie != null && trie.size() > 0) {
            words = new HashSet<String>();
            for (int i = 0; i < text.length(); i++) {
                int length = matchLength(text, i, mode);
                if (length > 0) {
                    String word = text.substring(i, i + length);
                    words.add(word);
                    // Together with the loop's i++ this jumps past the matched word, so matches
                    // never overlap. With the word "abc" in "xabcx", a hit at 1 of length 3 sets i
                    // to 3, and the next pass starts at 4.
                    i += length - 1;
                }
            }
        }
        return words;
    }

    /**
     * @param text 文字
     * @param mode MODE_SHORTEST / MODE_LONGEST
     * @param replaceChar 把匹配到的都替换成这个字符
     */
    public String replaceBlackWords(String text, int mode, String replaceChar) {
        if (trie != null && trie.size() > 0) {
            // Words come from the non-overlapping scan, but String.replace below then replaces
            // every occurrence of each word, taking the words in the set's iteration order.
            Set<String> words = findBlackWords(text, mode);
            if (words != null && words.size() > 0) {
                for (String word : words) {
                    // One replaceChar copy per character of the word, so "*" for "abc" gives
                    // "***". A replaceChar longer than one character makes the text longer.
                    String repart = repeatString(replaceChar, word.length());
                    text = text.replace(word, repart);
                }
            }
        }
        return text;
    }

    /**
     * Concatenates str length times. For a length of 0 or less it still returns one copy, since
     * the loop starts at 1.
     */
    private String repeatString(String str, int length) {
        String output = str;
        for (int i = 1; i < length; i++) {
            output += str;
        }
        return output;
    }

    /**
     * 敏感通配符匹配
     * 
     * @param str 要匹配的字符串
     * @param index 从哪个位置开始
     * @param flag 匹配规则1：最小匹配2：最大匹配
     * @return 如果存在, 则返回敏感词字符的长度, 不存在返回0
     */
    public int matchLength(String str, int index, int flag) {
        if (StringUtils.isNotEmpty(str) && trie != null && trie.size() > 0) {
            boolean isHave = false;
            int length = 0;
            int matched = 0;
            Map map = trie;
            // With words "ab" and "abcd" and text "abcde" from index 0: a gives length 1 with
            // isEnd 0, and b gives length 2 with isEnd 1, so matched is 2. MODE_SHORTEST returns 2
            // here, while any other flag goes on through c to d (matched 4) and stops at e, which
            // has no child, returning 4.
            for (int i = index; i < str.length(); i++) {
                map = (Map) map.get(str.charAt(i));
                if (map == null) {
                    break;
                } else {
                    length += 1;
                    Object isEnd = map.get(END);
                    if (END_1.equals(isEnd)) {
                        isHave = true;
                        matched = length;
                        // 最小匹配规则，如果找到了，就返回
                        if (MODE_SHORTEST == flag) {
                            break;
                        }
                    }
                }
            }
            // Single-character words never count, because a hit of length 1 returns 0. A path that
            // never reaches an END_1 node, such as "abc" when only "abcd" is loaded, also leaves
            // matched at 0.
            if (matched >= 2 && isHave) {
                return matched;
            }
        }
        return 0;
    }

    /**
     * 读取敏感词库，将敏感词放入HashSet,构建一个DFA算法模型
     */
    public void loadBlackWords() {
        try {
            // The fetch and parse run off the calling thread, so this returns before the trie
            // exists. Any failure below returns early or is printed, and leaves the previous trie
            // in place.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = UrlManager.getHfServletUrl("1");
                        HttpRequest httpReq = new HttpRequest();
                        HttpResponse response = httpReq.get(url);
                        if (response == null || !response.isOk()) {
                            return;
                        }
                        String sRet = response.dataToString();
                        if (!StringUtils.isNotEmpty(sRet)) {
                            return;
                        }
                        JSONObject json = new JSONObject(sRet);
                        JSONArray blackWordsList = json.optJSONArray("blackWordsList");
                        if (blackWordsList == null) {
                            return;
                        }
                        Set<String> blackWords = new HashSet<String>();
                        int length = blackWordsList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = blackWordsList.optJSONObject(i);
                            if (object == null) {
                                continue;
                            }
                            // Each entry's n field is URL-decoded as UTF-8. Blank or missing
                            // entries are skipped, and the set drops duplicates.
                            String blackWord = object.optString("n");
                            if (StringUtils.isNotEmpty(blackWord)) {
                                blackWords.add(URLDecoder.decode(blackWord, "utf-8"));
                            }
                        }
                        buildTrie(blackWords);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildTrie(Set<String> blackWords) {
        // An empty list keeps whatever trie already exists.
        if (blackWords == null || blackWords.size() <= 0) {
            return;
        }
        // A new root replaces the old trie, so words from an earlier load are dropped.
        trie = new HashMap(blackWords.size());
        for (String blackWord : blackWords) {
            Map handleMap = trie;
            Map wordMap = null; // 用来里层的敏感词map
            for (int i = 0; i < blackWord.length(); i++) {
                char key = blackWord.charAt(i);
                Object obj = handleMap.get(key);
                // Shared prefixes reuse the existing node; only newly created nodes start as
                // END_0.
                if (obj != null) {
                    wordMap = (Map) obj;
                    handleMap = wordMap;
                } else { // 不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                    wordMap = new HashMap();
                    wordMap.put(END, END_0);
                    handleMap.put(key, wordMap);
                    handleMap = wordMap;
                }
                // 最后一个设置为1
                if (i == blackWord.length() - 1) {
                    handleMap.put(END, END_1);
                }
            }
        }
    }
}
