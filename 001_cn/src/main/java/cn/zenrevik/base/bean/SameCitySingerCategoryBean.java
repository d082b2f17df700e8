/*
 * Builds a same-city singer category from a JSON "roomlist" for one province, with the title taken
 * from that province's name and isMore set true. fromJsonToSameCityCategory keeps every singer and
 * tags the bean and singers with show type 9102. fromJsonToSameCityPhoneCategory uses 9113 and
 * keeps only singers whose live method is "3".
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.mod.loader.CityData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SameCitySingerCategoryBean extends SingerCategoryBean {
	public String provinceId;

	public static SameCitySingerCategoryBean fromJsonToSameCityCategory(
			JSONObject json, String provinceId) {
		if (json == null)
			return null;

		SameCitySingerCategoryBean bean = new SameCitySingerCategoryBean();
		bean.provinceId = provinceId;
		bean.showType = 9102;
		bean.title = CityData.getProvinceName(provinceId);
		bean.isMore = true;
		JSONArray array = json.optJSONArray("roomlist");
		// Without a "roomlist" array, singercnt and singerlist keep their inherited values.
		if (array != null) {
			int length = array.length();
			bean.singercnt = length;
			bean.singerlist = new ArrayList<Singer>(length);
			for (int i = 0; i < length; i++) {
				Singer singer = SingerCategoryBean
						.parseSingerData(array.optJSONObject(i));
				singer.singerCategoryType = 9102;
				bean.singerlist.add(singer);
			}
		}
		return bean;
	}
	
	public static SameCitySingerCategoryBean fromJsonToSameCityPhoneCategory(
			JSONObject json, String provinceId) {
		if (json == null)
			return null;

		SameCitySingerCategoryBean bean = new SameCitySingerCategoryBean();
		bean.provinceId = provinceId;
		bean.showType = 9113;
		bean.title = CityData.getProvinceName(provinceId);
		bean.isMore = true;
		JSONArray array = json.optJSONArray("roomlist");
		if (array != null) {
			int length = array.length();
			// singercnt counts every array entry, not just the kept ones. For example, 5 rooms
			// with 2 using method "3" give a singercnt of 5 and a list size of 2.
			bean.singercnt = length;
			bean.singerlist = new ArrayList<Singer>(length);
			for (int i = 0; i < length; i++) {
				Singer singer = SingerCategoryBean
						.parseSingerData(array.optJSONObject(i));
				singer.singerCategoryType = 9113;
				// only singers with live method "3" are listed
				if("3".equals(singer.getLiveMethod())){
					bean.singerlist.add(singer);
				}
			}
		}
		return bean;
	}
	
}
