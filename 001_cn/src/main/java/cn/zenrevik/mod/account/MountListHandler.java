/*
 * Builds the user's mount list from a "jsdata" array and reports it through notifyMountList, with
 * mounts that have not expired placed ahead of expired ones. Each entry yields a MountInfo and a
 * MountDetailsInfo read from its nested "gift" object. Only entries that pass the flag and type
 * filter are kept, with their details attached. An absent or empty array is reported as success
 * with a null list.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.MountDetailsInfo;
import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MountListHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyMountList(false, (List) null, "暂无数据");
            return;
        }
        String result;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyMountList(false, (List) null, (String) null);
            e.printStackTrace();
            return;
        }
        parseJson(result);
    }

    public void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsarray = null;
            if (jsonObject.has("jsdata")) {
                jsarray = jsonObject.getJSONArray("jsdata");
            }
            if (jsarray == null || jsarray.length() == 0) {
                UserInfoNotifier.notifyMountList(true, (List) null, "暂无数据");
                return;
            }
            ArrayList<MountInfo> list = null;
            ArrayList<MountInfo> listExpire = null;
            ArrayList<MountInfo> listNoExpire = null;
            for (int i = 0; i < jsarray.length(); i++) {
                JSONObject object = jsarray.getJSONObject(i);
                MountInfo info = MountInfo.fromJS(object);
                // getJSONObject throws when an entry has no "gift" object. That aborts the whole
                // parse through the catch and reports failure.
                MountDetailsInfo detailsInfo = MountDetailsInfo.fromJS(object.getJSONObject("gift"));
                if (info != null) {
                    String flag = info.getFlags();
                    // "1".endsWith(flag) is true only for "" or "1", so the flag test rejects
                    // exactly the entries whose flags equal "1". The details must also exist and
                    // have either no newtype or a newtype of "1050".
                    if ((flag == null || flag.isEmpty() || !"1".endsWith(flag)) && detailsInfo != null
                            && (detailsInfo.getNewtype() == null || "1050".equals(detailsInfo.getNewtype()))) {
                        info.setGift(detailsInfo);
                        // The three lists are created together on the first kept entry, so either
                        // all are null or all exist. That is why list.addAll below runs only when
                        // list is non-null.
                        if (list == null) {
                            list = new ArrayList();
                        }
                        if (listExpire == null) {
                            listExpire = new ArrayList();
                        }
                        if (listNoExpire == null) {
                            listNoExpire = new ArrayList();
                        }
                        // Only an expire flag of exactly "1" marks an entry as expired; null or
                        // any other value puts it in the active list.
                        if ("1".equals(info.getExpireFlag())) {
                            listExpire.add(info);
                        } else {
                            listNoExpire.add(info);
                        }
                    }
                }
            }
            // Active mounts come first, expired ones after
            if (!(listNoExpire == null || listNoExpire.size() == 0)) {
                list.addAll(listNoExpire);
            }
            if (!(listExpire == null || listExpire.size() == 0)) {
                list.addAll(listExpire);
            }
            // If no entry passed the filter, list is still null, and success is reported with a
            // null list and a null message.
            UserInfoNotifier.notifyMountList(true, list, null);
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyMountList(false, (List) null, (String) null);
        }
    }

    @Override
    protected void release() {
    }
}
