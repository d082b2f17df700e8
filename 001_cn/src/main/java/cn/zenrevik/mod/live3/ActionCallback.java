/*
 * Turns the server reply to a room action into one RoomNotifier.notifyRoomDetail call. It passes
 * back the target id, action type and paging values it was built with, so listeners can match the
 * result to the request. Each path through parse sends exactly one notification: SUCCESS for
 * status "1", FAILED with the raw code for "34" or "35", and FAILED with the server's statusdesc
 * for any other status. A missing response, a decoding error or a JSON error also reports FAILED,
 * with a fixed error message.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ActionCallback extends ResponseParser {
	int actionType = -1;
	String targetId;
	int pageIndex, pageSize;

	public ActionCallback(String targetId, int actionType, int pageIndex,
			int pageSize) {
		this.targetId = targetId;
		this.actionType = actionType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public void parse(HttpResponse response) {

		if (response != null && response.isSuccess() && response.data != null) {
			String result = null;
			try {
				result = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				RoomNotifier.notifyRoomDetail(LoadResult.FAILED, targetId,
						actionType, pageIndex, pageSize, "操作失败，系统错误");
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing status becomes "", which matches no branch and so falls through to the
				// statusdesc failure case.
				String status = jsonObject.optString("status", "");

				if ("1".equals(status)) {
					RoomNotifier.notifyRoomDetail(LoadResult.SUCCESS, targetId,
							actionType, pageIndex, pageSize, null);
				} else if ("34".equals(status)) {
					RoomNotifier.notifyRoomDetail(LoadResult.FAILED, targetId,
							actionType, pageIndex, pageSize, "34");
				} else if ("35".equals(status)) {
					RoomNotifier.notifyRoomDetail(LoadResult.FAILED, targetId,
							actionType, pageIndex, pageSize, "35");
				} else {
					RoomNotifier.notifyRoomDetail(LoadResult.FAILED, targetId,
							actionType, pageIndex, pageSize,
							jsonObject.optString("statusdesc", ""));
				}
			} catch (Throwable e) {
				RoomNotifier.notifyRoomDetail(LoadResult.FAILED, targetId,
						actionType, pageIndex, pageSize, "操作失败，系统错误");
			}
		} else {
			RoomNotifier.notifyRoomDetail(LoadResult.FAILED, targetId,
					actionType, pageIndex, pageSize, "操作失败，系统错误");
		}
	}

	@Override
	protected void reset() {

	}
}
