/*
 * Turns an HTTP response that lists pictures into a list of size-specific image paths. The list is
 * reported through UserInfoNotifier.notifyStringListCallback, tagged with the GiftSize given at
 * construction. Transport errors, undecodable bodies, bad JSON and a state other than 1 all report
 * false with null lists. A state of 1 reports true even when no usable path was found.
 */
package cn.zenrevik.mod.account;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpResponse;

public class PicListHandler extends ResponseHandler{
	
	private final GiftSize giftSize;

	public PicListHandler(GiftSize type){
		super();
		this.giftSize = type;
	}
	@Override
	public void onResponse(HttpResponse httpResponse) {

		String jsonData="";
		
		List<String> urls=new ArrayList<String>();
		if (httpResponse != null && httpResponse.isSuccess() && httpResponse.data != null) {
			try {
				jsonData = new String(httpResponse.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				UserInfoNotifier.notifyStringListCallback(false, null, null, giftSize);
				return;
			}

			JSONObject jobject;
			Integer status;
			try {
				jobject = new JSONObject(jsonData);
				// A missing or non-integer state throws JSONException, which is reported as
				// failure.
				status = jobject.getInt("state");
			} catch (JSONException e) {
				e.printStackTrace();
				UserInfoNotifier.notifyStringListCallback(false, null, null, giftSize);
				return;
			}
			// 请求状态，1：成功，其他：失败
			if (status.intValue() == 1) {
				
				JSONArray jArray = null;
				try {
					// A missing or non-array "pics" is only logged. jArray stays null and the loop
					// is skipped, so the callback still reports success with an empty list.
					jArray = jobject.getJSONArray("pics");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jArray != null && jArray.length() > 0) {
					for (int i = 0, arrayLength = jArray.length(); i < arrayLength; i++) {
						JSONObject indObject = null;
						try {
							indObject = (JSONObject) jArray.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (indObject == null)
							continue;
						// Skips entries whose path is the literal text "null", as well as paths
						// that contain no dot.
						if("null".equals(indObject.optString("path", ""))){
							continue;
						}
						// 在扩展名前插入尺寸标识
						int lastPoint = indObject.optString("path", "").lastIndexOf(".");
						if (lastPoint < 0) {
							continue;
						}
						StringBuffer sb = new StringBuffer(indObject.optString("path", ""));
						// When no GiftSize was given, "xxl" is used as the size label.
						String typeLabel = "xxl";
						if(giftSize != null){
							typeLabel = giftSize.getLabel();
						}
						// Inserts the label just before the last dot, e.g. "pic/a.jpg" with "xxl"
						// becomes "pic/axxl.jpg".
						sb.insert(lastPoint, typeLabel);
						String path = sb.toString();
						urls.add(path);
					}
				}
				UserInfoNotifier.notifyStringListCallback(true, urls, null, giftSize);
			} else {
				UserInfoNotifier.notifyStringListCallback(false, null, null, giftSize);
			}
		} else {
			UserInfoNotifier.notifyStringListCallback(false, null, null, giftSize);
		}
	}

	/**
	 * Nothing to free: the handler only holds the GiftSize it was built with.
	 */
	@Override
	protected void release() {
		
	}

}
