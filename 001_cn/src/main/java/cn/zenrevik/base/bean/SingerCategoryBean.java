/*
 * Builds one singer category from a JSON object: its title, typeid, singer count and "more" flag,
 * plus a singer list in which each entry is parsed by parseSingerData. Each singer in the list is
 * tagged with the category's typeid through singerCategoryType. Text values are URL-decoded as
 * UTF-8 by getDecode. When pid is absent or empty, it is filled from
 * SameCitySingerCategory.getPidByOwnerId using the singer's ownerid.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.loader.SameCitySingerCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌手分类列表对应的名称，分类id,歌手数量，歌手列表等数据
 */
public class SingerCategoryBean {

    public int showType;   // 分类id
    public String title;    // 分类名称
    public List<Singer> singerlist;   // 分类歌手列表
    /**
     * Set from "more": any non-zero value gives true, and 0 or a missing key gives false.
     */
    public boolean isMore;
    // 是否显示分割条
    public boolean isSepView = true;
    public int singercnt;

    public static SingerCategoryBean fromJson(JSONObject oneCategoryObject) {
        if (null != oneCategoryObject) {
            SingerCategoryBean singerCategory = new SingerCategoryBean();
            singerCategory.title = getDecode(oneCategoryObject.optString("typename"));
            singerCategory.showType = oneCategoryObject.optInt("typeid");
            singerCategory.singercnt = oneCategoryObject.optInt("singercnt");

            if (oneCategoryObject.optInt("more") == 0) {
                singerCategory.isMore = false;
            } else {
                singerCategory.isMore = true;
            }

            JSONArray singerDataArray = oneCategoryObject.optJSONArray("singerlist");

            // When "singerlist" is missing or is not an array, singerlist stays null rather than
            // becoming an empty list.
            if (null != singerDataArray) {
                int size = singerDataArray.length();
                singerCategory.singerlist = new ArrayList<Singer>(size);

                for (int i = 0; i < size; i++) {
                    JSONObject singerObject = singerDataArray.optJSONObject(i);
                    Singer singer = parseSingerData(singerObject);
                    // Copies the category id onto each singer so the singer still carries its list
                    // type after it leaves this bean.
                    singer.singerCategoryType = singerCategory.showType;
                    singerCategory.singerlist.add(singer);
                }
            }
            return singerCategory;
        }

        return null;
    }

    protected static Singer parseSingerData(JSONObject singerObject) {
        if (null != singerObject) {
            Singer singer = new Singer();
            singer.setName(getDecode(singerObject.optString("name")));

            JSONObject jObject = singerObject.optJSONObject("cursong");

            if (jObject != null) {
                singer.setCurSong(getDecode(jObject.optString("song")));
            }

            singer.setId(singerObject.optLong("id"));
            singer.setLogo(getDecode(singerObject.optString("logo")));
            singer.setArtPic(getDecode(singerObject.optString("artpic")));
            singer.setPic(getDecode(singerObject.optString("pic")));
            singer.setLiveMethod(singerObject.optString("livemethod"));
            singer.setLivestatus(singerObject.optString("livestatus"));
            singer.setOnlineCnt(singerObject.optString("onlinecnt"));
            singer.setOwnerid(singerObject.optString("ownerid"));
            String rankStatus = singerObject.optString("rmdrank");
            singer.setAudiotopic(StringUtils.decodeText(singerObject.optString("audiotopic")));
            try {
                if (!TextUtils.isEmpty(rankStatus)) {
                    singer.setRankStatus(Integer.parseInt(rankStatus));
                }
            } catch (Exception e) {
            }
            // Absent or JSON-null pid goes here, and an empty string goes to the next branch; both
            // look up the pid by ownerid. ownerid is set above, so this order is required.
            if (singerObject.isNull("pid")) {
                //没有返回pid时，根据ownerid取pid
                String pid = SameCitySingerCategory.getPidByOwnerId(singer.getOwnerid());
                singer.setPid(pid);
            } else if (TextUtils.isEmpty(singerObject.optString("pid"))) {
                String pid = SameCitySingerCategory.getPidByOwnerId(singer.getOwnerid());
                singer.setPid(pid);
            } else {
                singer.setPid(singerObject.optString("pid"));
            }
            return singer;
        }

        return null;
    }

    /**
     * Returns null for null input and also when decoding throws (the stack trace is printed), so a
     * malformed escape yields a null title or name rather than the raw text.
     */
    public static String getDecode(String text) {
        String str = null;

        if (null != text) {
            try {
                str = StringUtils.decode(text, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str;
    }
}
