/*
 * Holds one gift's data: id, name, coin price as text, preview image URL, animation zip URL, a
 * precious count and display flags. One constructor fills it from parameters and the other from a
 * JSON object; both force gift 864 to a precious count of 1 and a fixed zip URL, and isFree and
 * isCar single out that id again. getZipUrl and getPreciousUrl read the same field, as do
 * getSortOrder and getCount, and getImageUrl and getPic. Equality and hash code depend on id
 * alone.
 */
package cn.zenrevik.ui.chat.gift;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Gift {

    private final static String PREF_ID_KEY = "pid";
    private final static String PREF_NAME_KEY = "pname";
    private final static String PREF_IMAGE_URL_KEY = "pimgurl";
    private final static String PREF_ZIP_KEY = "pimgzip";
    private final static String PREF_CID_KEY = "cid";
    private final static String PREF_DEX_VALUE_KEY = "dexvalue";
    private final static String PREF_DEX_CHANGE_KEY = "dexchange";
    private String id;
    private String name;
    /**
     * Kept as the text it arrived in; getCoinValue turns it into a number when that is possible.
     */
    private String coin;
    private String imageUrl;
    private String zipUrl;
    private boolean isVip;
    private boolean isNew;
    private boolean isHot;
    private boolean isLocked;
    private boolean isSelected;
    private int sortOrder;
    /**
     * Zero marks a free gift and anything above zero a precious one (see isFree and isCar);
     * GiftCache.isGiftCached also requires four frame files when this is exactly 1.
     */
    private int preciousCount;
    private String priceType;
    private String tag;

    public Gift() {

    }

    /**
     * prefiewUrl becomes imageUrl and url becomes zipUrl, except for gift 864, which keeps neither
     * the passed count nor the passed url.
     */
    public Gift(String id, String name, String prefiewUrl, int preciousCount, String coin,
                int sortOrder, String url) {
        this.id = id;
        this.name = name;
        imageUrl = prefiewUrl;
        this.preciousCount = preciousCount;
        this.coin = coin;
        this.sortOrder = sortOrder;
        // Setting the count to 1 makes gift 864 non-free, so GiftCache preloads it.
        if ("864".equals(this.id)) {
            this.preciousCount = 1;
            zipUrl = "http://imagexc.example/live/gift/864_50.zip";
        } else {
            zipUrl = url;
        }
    }

    /**
     * getString and getInt throw JSONException when "id", "name", "coin" or "precious" is missing.
     * The image URL is built from the id with a "_50.png" suffix, and priceType and sortOrder
     * start at "1" and 1.
     */
    public Gift(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.name = json.getString("name");
        this.imageUrl = "http://image.example/live/gift/" + id + "_50.png";
        this.priceType = "1";
        this.sortOrder = 1;
        this.coin = json.getString("coin");
        this.preciousCount = json.getInt("precious");

        // For gift 864 "preciousUrl" is never read, so the JSON may leave it out.
        if ("864".equals(id)) {
            preciousCount = 1;
            zipUrl = "http://imagexc.example/live/gift/864_50.zip";
        } else {
            zipUrl = json.getString("preciousUrl");
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean bLock) {
        this.isLocked = bLock;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setPreciousCount(int preciousCount) {
        this.preciousCount = preciousCount;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPreciousUrl() {
        return zipUrl;
    }

    public void setPreciousUrl(String preciousUrl) {
        this.zipUrl = preciousUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPreciousCount() {
        return preciousCount;
    }

    /**
     * Gift 864 is never free, even if setPreciousCount(0) is called on it later.
     */
    public boolean isFree() {
        return preciousCount == 0 && !"864".equals(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoin() {
        return coin;
    }

    /**
     * isDigitsOnly accepts only the characters 0-9. So "30" gives 30, while null, "", "-5" and
     * "1.5" all give 0.
     */
    public int getCoinValue() {
        int value;
        if (!TextUtils.isEmpty(coin) && TextUtils.isDigitsOnly(coin)) {
            value = Integer.valueOf(coin);
        } else {
            value = 0;
        }
        return value;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * A precious gift plays the car animation from its zip; gift 864 is precious too but plays
     * without the frame rect, so it is not counted as a car.
     */
    public boolean isCar() {
        return preciousCount > 0 && !"864".equals(id);
    }

    /**
     * For gifts read from chat commands the sort order holds the sent count.
     */
    public int getCount() {
        return sortOrder;
    }

    public String getPic() {
        return imageUrl;
    }

    /**
     * Only ids "714" and "715" count as rare.
     */
    public boolean isRareGift() {
        return Gift.isTierOne(this.id) || Gift.isTierTwo(this.id);
    }

    public static boolean isTierOne(String id) {
        return "714".equals(id);
    }

    public static boolean isTierTwo(String id) {
        return "715".equals(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Gift)) {
            return false;
        }
        Gift other = (Gift) o;
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise this uses the id's hash, matching equals.
        return id == null ? 0 : id.hashCode();
    }

}
