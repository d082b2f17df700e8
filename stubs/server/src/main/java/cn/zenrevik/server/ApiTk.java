/* Part of the server replacement (stubs/server): the singer application (check and submit) and feedback. */
package cn.zenrevik.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.obj;

final class ApiTk implements Api.Area {
    /** Form fields of a submitted application that must not be empty (stat 14 otherwise). */
    private static final String[] REQUIRED = {"real_name", "shenfen_code", "phone", "qq", "bank", "bank_addr1",
            "bank_addr2", "sub_bank", "account_num", "account_name"};

    private final Store store;

    ApiTk(Api api) {
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "ApplySinger":
                return json("check".equals(p.get("checkUser")) ? check(p) : submit(p));
            case "cmd:feedback":
                return json(feedback(p));
            default:
                return null;
        }
    }

    /**
     * checkUser=check: 11 not logged in, 1 already an anchor, 0 an application waiting for review,
     * 201 nothing applied yet.
     */
    private Map<String, Object> check(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        if (user == null) {
            return answer(11, "请先登录");
        }
        if ("1".equals(user.get("singer"))) {
            return answer(1, "审核通过");
        }
        if (!store.find("applysinger", "uid", user.get("id")).isEmpty()) {
            return answer(0, "审核中");
        }
        return answer(201, "可以申请");
    }

    /**
     * The application form: 11 not logged in, 9 already an anchor, 10 already applied, 14 a field
     * missing, 15 an ID photo missing, 1 stored for review.
     */
    private Map<String, Object> submit(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        if (user == null) {
            return answer(11, "请先登录");
        }
        if ("1".equals(user.get("singer"))) {
            return answer(9, "已经是主播");
        }
        List<Map<String, String>> applied = store.find("applysinger", "uid", user.get("id"));
        if (!applied.isEmpty()) {
            return answer(10, "已提交过申请");
        }
        for (String field : REQUIRED) {
            if (isEmpty(p.get(field))) {
                return answer(14, "资料不完整");
            }
        }
        if (isEmpty(p.get("idPicPath1")) || isEmpty(p.get("idPicPath2"))) {
            return answer(15, "缺少证件照片");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("uid", user.get("id"));
        for (String field : REQUIRED) {
            row.put(field, p.get(field));
        }
        row.put("idPicPath1", p.get("idPicPath1"));
        row.put("idPicPath2", p.get("idPicPath2"));
        row.put("tm", String.valueOf(now()));
        store.insert("applysinger", row);
        return answer(1, "提交成功");
    }

    /**
     * The settings page's feedback: stat 200 once stored (with the user when the session is
     * valid), 0 with an info text when the opinion is empty.
     */
    private Map<String, Object> feedback(Map<String, String> p) {
        String content = p.get("content");
        if (isEmpty(content)) {
            return obj("stat", 0, "info", "反馈内容不能为空");
        }
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("uid", user == null ? "" : user.get("id"));
        row.put("content", content);
        row.put("contact", p.getOrDefault("contact", ""));
        row.put("version", p.getOrDefault("version", ""));
        row.put("tm", String.valueOf(now()));
        store.insert("feedback", row);
        return obj("stat", 200, "info", "感谢您的反馈");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> answer(int stat, String desc) {
        return obj("stat", stat, "statdesc", desc);
    }
}
