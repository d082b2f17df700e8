/*
 * Parses gift-list replies in three JSON layouts and reports each result through
 * RoomNotifier.notifyGiftListLoaded. The isAudio and isMobile flags are passed back so listeners
 * can tell which list arrived. parse decodes the body as UTF-8 and hands it to one of three
 * parsers, chosen by the constructor flags. Each parser notifies exactly once: FAILED on a bad
 * status or any exception, SUCCESS otherwise. It then writes the raw JSON to CacheManager only
 * when at least one gift was produced. parseGiftList fills the map slot, grouped by sort, while
 * the other two fill the Gift array slot. Each parser returns -1 on failure, 0 for an empty result
 * and 1 when the result was cached.
 */
package cn.zenrevik.mod.live3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.ui.chat.gift.Gift;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListCallback extends ResponseParser {
	private boolean isAudio;
	private boolean isMobile;

	@Override
	public void parse(HttpResponse response) {

        if (response != null && response.isSuccess() && response.data != null) {
            String result = null;
            try {
                result = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
                                                  isAudio, isMobile);
                return;
            }

			// isAudio is tested first, so when both flags are true parseMobileGiftList runs.
			// isMobile alone selects parseAudioGiftList, and with neither flag parseGiftList runs.
			if (isAudio) {
				parseMobileGiftList(result);
			} else if(isMobile){
				parseAudioGiftList(result);
			} else {
				parseGiftList (result);
			}
		} else {
			RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
												isAudio, isMobile);
		}
	}

    public GiftListCallback(boolean isAudio, boolean isMobile) {
        this.isAudio = isAudio;
        this.isMobile = isMobile;
    }

	/**
	 * Groups gifts into lists keyed by GifInfo.getSort(), keeping server order inside each group.
	 * It also collects the non-empty chaoxing, zhouxing, haoxing and hongxing strings into a side
	 * list, which goes in the fourth notify slot. The success status for this layout is "200".
	 */
	public int parseGiftList(String result) {

		HashMap<Integer, ArrayList<GifInfo>> map = new HashMap<Integer, ArrayList<GifInfo>>();
		ArrayList<String> list = new ArrayList<String>();

		try {

			JSONObject jsonObject = new JSONObject(result);
			// optJSONArray gives null when "data" is absent; that is only touched after the status
			// check, where length() throws and the catch reports FAILED.
			JSONArray jsonArray = jsonObject.optJSONArray("data");

			String status = jsonObject.optString("stat");
			if (!"200".equals(status)) {
				RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
													isAudio, isMobile);
				return -1;
			}
			String chaoxing = jsonObject.optString("chaoxing");
			String zhouxing = jsonObject.optString("zhouxing");
			String haoxing = jsonObject.optString("haoxing");
			String hongxing = jsonObject.optString("hongxing");
			if (StringUtils.isNotEmpty(chaoxing)) {
				list.add(chaoxing);
			}
			if (StringUtils.isNotEmpty(zhouxing)) {
				list.add(zhouxing);
			}
			if (StringUtils.isNotEmpty(haoxing)) {
				list.add(haoxing);
			}
			if (StringUtils.isNotEmpty(hongxing)) {
				list.add(hongxing);
			}

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);
				// 跳过类型为 -101 的礼物
				if (-101 == obj.optInt("type", -101)) {
					continue;
				}
				GifInfo gif = GifInfo.fromJS(obj);
				if (gif != null) {
					ArrayList<GifInfo> gfList;
					// The sort value is autoboxed to the key and each list is created on first
					// use; for example, gifts a, b, c with sorts 3, 1, 3 give {3: [a, c], 1: [b]}.
					gfList = map.get(gif.getSort());
					if (gfList == null) {
						gfList = new ArrayList<GifInfo>();
						map.put(gif.getSort(), gfList);
					}
                    gfList.add(gif);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
            RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
												isAudio, isMobile);
			return -1;
		}
		RoomNotifier.notifyGiftListLoaded(LoadResult.SUCCESS, map, null, list,
											isAudio, isMobile);

		if (map == null || map.size() <= 0) {
			return 0;
		}

		// 缓存
		CacheManager.getInstance().put("SHOW_CACHE", 60, 60,
				"show_all_gift", result);
		return 1;
	}

	/**
	 * Expects status "1" rather than "200". It keeps only gifts whose starttm and endtm are both
	 * present and enclose the current time in seconds. Ids 862, 863 and 864 are held back and
	 * later inserted at the front. If one of those ids appears more than once, only the last
	 * in-window entry is kept.
	 */
	public int parseMobileGiftList(String result) {

		Gift[] gifts = null;

		try {

			JSONObject jsonObject = new JSONObject(result);

			String status = jsonObject.optString("stat");
			if (!"1".equals(status)) {
				RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
													isAudio, isMobile);
				return -1;
			}

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			ArrayList<Gift> items = new ArrayList<Gift>();
			final int len = jsonArray.length();
			JSONObject jsonPre = null;
			JSONObject jsonPreNew = null;
			JSONObject jsonTxt = null;
			for (int i = 0; i < len; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

				String startTm = obj.optString("starttm", "");
				String endTm = obj.optString("endtm", "");
				if (TextUtils.isEmpty(startTm)) {
					continue;
				}

				if (TextUtils.isEmpty(endTm)) {
					continue;
				}

				// A non-numeric time throws NumberFormatException, which the outer catch turns
				// into a FAILED notification for the whole list.
				long startTimeL = Long.parseLong(startTm);
				long endTimeL = Long.parseLong(endTm);

				// Server times are in seconds, so the millisecond clock is divided by 1000. Both
				// ends are inclusive: with starttm 100 and endtm 200, the gift shows at 100 and at
				// 200.
				long curTimeL = System.currentTimeMillis() / 1000;

				// 在有效时间内
				if (curTimeL >= startTimeL) {
					if (curTimeL <= endTimeL) {
						String id = obj.getString("id");
						// id 为 862、863、864 的礼物排在最前面
						if ("862".equals(id)) {
							jsonPre = obj;
							continue;
						} else if ("863".equals(id)) {
							jsonPreNew = obj;
							continue;
						} else if ("864".equals(id)) {
							jsonTxt = obj;
							continue;
						} else {
							items.add(new Gift(obj));
						}
					}
				}
			}

			// The inserts run in reverse (864, then 863, then 862), each at index 0, so the final
			// order is 862, 863, 864, then the remaining gifts in server order.
			if (jsonTxt != null) {
				items.add(0, new Gift(jsonTxt));
			}

			if (jsonPreNew != null) {
				items.add(0, new Gift(jsonPreNew));
			}

			if (jsonPre != null) {
				items.add(0, new Gift(jsonPre));
			}

			int size = items.size();
			gifts = new Gift[size];
			for (int i = 0; i < size; i++) {
				gifts[i] = items.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
            RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
												isAudio, isMobile);
			return -1;
		}
		RoomNotifier.notifyGiftListLoaded(LoadResult.SUCCESS, null, gifts, null,
											isAudio, isMobile);

		if (gifts == null || gifts.length <= 0) {
			return 0;
		}

		// 缓存
		CacheManager.getInstance().put("GIFT_LIST_CACHE", 60, 60,
				"show_all_gift_mob", result);
		return 1;
	}

	/**
	 * Filters gifts by type, show flag and start/end window, then tags each one from the
	 * comma-separated special-id strings. It sorts the result by sort value, descending, and
	 * converts each GifInfo into a Gift for the array slot. The success status for this layout is
	 * "200".
	 */
	public int parseAudioGiftList(String result) {

		ArrayList<GifInfo> noEffectsList = new ArrayList<GifInfo>();

		ArrayList<String> list = new ArrayList<String>();

		Gift[] gifts ;

		try {

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray("data");

			String status = jsonObject.optString("stat");
			if (!"200".equals(status)) {
				RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
                        isAudio, isMobile);
				return -1;
			}
			String chaoxing = jsonObject.optString("chaoxing");
			String zhouxing = jsonObject.optString("zhouxing");
			String haoxing = jsonObject.optString("haoxing");
			String hongxing = jsonObject.optString("hongxing");
			String newStr = jsonObject.optString("newstr");
			if (StringUtils.isNotEmpty(chaoxing)) {
				list.add(chaoxing);
			}
			if (StringUtils.isNotEmpty(zhouxing)) {
				list.add(zhouxing);
			}
			if (StringUtils.isNotEmpty(haoxing)) {
				list.add(haoxing);
			}
			if (StringUtils.isNotEmpty(hongxing)) {
				list.add(hongxing);
			}

			long curTime = System.currentTimeMillis()/1000L;

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);
				// 跳过类型为 -101 的礼物
				if (-101 == obj.optInt("type", -101)) {
					continue;
				}

				GifInfo gif = GifInfo.fromJS(obj);
				if (gif == null ) {
					continue;
				}
				// Only a show value of exactly "0" hides a gift; any other value, including null,
				// keeps it.
				if ("0".equals(gif.getShow())) {
					continue;
				}

				//不在开始结束时间的 不展示
				if (gif.getStarttm() > curTime || gif.getEndtm() < curTime) {
					continue;
				}

				String id = String.valueOf(gif.getId());

				//标记特殊礼物
				if (containsId(id,chaoxing)) {
					gif.setSuper(true);
				} else if (containsId(id,zhouxing)) {
					gif.setWeek(true);
				} else if (containsId(id,haoxing)) {
					gif.setHao(true);
				} else if (containsId(id,hongxing)) {
					gif.setHong(true);
				} else if (containsId(id,newStr)) {
					gif.setNew(true);
				}
				noEffectsList.add(gif);
			}

			// Collections.sort is stable, so gifts with equal sort values keep their server order.
			Collections.sort(noEffectsList,new GiftSortComparator());
			int size = noEffectsList.size();
			gifts = new Gift[size];
			for (int i = 0; i < size; i++) {
				Gift g = new Gift();
				fillGiftItem(g, noEffectsList.get(i));
				gifts[i] = g;
			}

		} catch (Exception e) {
			e.printStackTrace();
            RoomNotifier.notifyGiftListLoaded(LoadResult.FAILED, null, null, null,
                    isAudio, isMobile);
			return -1;
		}
		RoomNotifier.notifyGiftListLoaded(LoadResult.SUCCESS, null, gifts, null,
                isAudio, isMobile);

		if (gifts == null || gifts.length <= 0) {
			return 0;
		}

		// 缓存
		CacheManager.getInstance().put("GIFT_LIST_CACHE", 60, 60,
                "show_all_gift_audio", result);
		return 1;
	}

	/**
	 * 判断 特殊礼物数组中是否包含 给定id.
	 */
	private boolean containsId(String id, String str) {

		// Needs an exact match after splitting on commas: id "12" matches "5,12,30" but not
		// "5,120" or "5, 12" with a space.
		boolean result = false;
		if (StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(str)) {
			String[] array = str.split(",");
			for (String an : array) {
				if (id.equals(an)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	// 用 GifInfo 填充 Gift
	private void fillGiftItem(Gift gift, GifInfo giftInfo) {
		// The flags map as follows: isNew to hot, isSuper to selected, isWeek to locked, isHao to
		// new, and isHong to vip. The image URL is derived from the id via GifInfo.getGiftSrc, and
		// sort order and precious count are fixed at 1 and 0.
		if (gift == null || giftInfo == null) {
			return;
		}
		gift.setId(String.valueOf(giftInfo.getId()));
		gift.setName(giftInfo.getName());
		gift.setImageUrl(GifInfo.getGiftSrc(giftInfo.getId()));
		gift.setPriceType(giftInfo.getType());
		gift.setSortOrder(1);
		gift.setCoin(String.valueOf(giftInfo.getCoin()));
		gift.setPreciousCount(0);
		gift.setHot(giftInfo.isNew());
		gift.setSelected(giftInfo.isSuper());
		gift.setLocked(giftInfo.isWeek());
		gift.setNew(giftInfo.isHao());
		gift.setVip(giftInfo.isHong());
		gift.setTag(giftInfo.getShow());
	}

	// 按 sort 从大到小排序
	private class GiftSortComparator implements Comparator {

		/**
		 * The raw Comparator casts both arguments to GifInfo, so it only works on lists of
		 * GifInfo; any other element type throws ClassCastException.
		 */
		@Override
		public int compare(Object o1, Object o2) {

			return compareBySort((GifInfo) o1, (GifInfo) o2);
		}

		public int compareBySort(GifInfo g1, GifInfo g2) {

			// The arguments are swapped to sort in descending order, so sorts 1, 5, 3 come out as
			// 5, 3, 1; Integer.compare cannot overflow the way a subtraction could.
			return Integer.compare(g2.getSort(), g1.getSort());
		}
	}

	/**
	 * There is nothing to clear: the only state is the two flags fixed at construction.
	 */
	@Override
	protected void reset() {

	}

}
