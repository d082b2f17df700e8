/*
 * Loads one city's singer category page on top of CategoryRequest, using the inherited categoryId,
 * categories list and pageNo. buildRequestUrl gives the city URL, and parseCategories checks the
 * "status" field, builds a SameCitySingerCategoryBean, appends it and advances the page. When the
 * city is the app's current encoded city, the bean's singer list is also kept in a static field
 * shared by all instances, which getPidByOwnerId searches.
 */
package cn.zenrevik.mod.loader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城歌手的分类
 */
public class SameCitySingerCategory extends CategoryRequest {

    private String cityId;
    /**
     * Static, so it holds the singers of the most recent page parsed for the app's own city,
     * whichever instance parsed it; it stays null until such a page has been parsed.
     */
    private static List<Singer> sameCitySingers;

    public SameCitySingerCategory(int type, String cityId) {
        super(type);
        this.cityId = cityId;
    }

    public String requestCategories() {
        return cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public static List<Singer>getSameCitySingers(){
        return sameCitySingers;
    }

    /**
     * Linear scan of the cached singers: returns the pid of the first singer whose owner id equals
     * owerId, or null when owerId is empty, nothing is cached yet, or no singer matches.
     */
    public static String getPidByOwnerId(String owerId){
        if (StringUtils.isNotEmpty(owerId)) {
            if (sameCitySingers != null) {
                for (Singer singer : sameCitySingers) {
                    if (owerId.equals(singer.getOwnerid())) {
                        return singer.getPid();
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected String buildRequestUrl() {
        return UrlManager.getCitySingerUrl(cityId);
    }

    @Override
    protected boolean parseCategories(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(data);

            // optInt gives 0 for a missing "status", so a body without it counts as an error; the
            // decoded "statusdesc" is then shown as a toast.
            int status = object.optInt("status");
            if (1 != status) {
                String desc = object.optString("statusdesc");
                ToastUtils.show(StringUtils.decodeText(desc));
                return false;
            }

            SameCitySingerCategoryBean sameCityCategory =null;
            // A categoryId of 9113 selects the phone-category parser; every other id uses the
            // general one.
            if (9113 == categoryId) {
                sameCityCategory = SameCitySingerCategoryBean.fromJsonToSameCityPhoneCategory(object,cityId);
            }else{
                sameCityCategory = SameCitySingerCategoryBean.fromJsonToSameCityCategory(object,cityId);
            }
            if (sameCityCategory != null) {
                categories.add(sameCityCategory);
                if (StringUtils.isNotEmpty(cityId)) {
                    // Only the app's own encoded city updates the shared cache, and each such page
                    // replaces the list rather than adding to it; pages for other cities leave it
                    // unchanged.
                    if (cityId.equals(AppInfo.getEncodedCity())) {
                        sameCitySingers = sameCityCategory.singerlist;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Reached even after a null bean, so the page still advances and true is returned.
        // Only empty data, a bad status or a JSONException return false.
        pageNo++;
        return true;
    }
}
