/* Part of the server replacement (stubs/server): balances, recharge orders, records, and the config fetches. */
package cn.zenrevik.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

final class ApiMoney implements Api.Area {
    /** Coins one yuan buys. */
    static final int COINS_PER_YUAN = 100;
    private static final int RECORD_PAGE = 10;

    private final Store store;

    ApiMoney(Api api) {
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "InitPayInfo":
            case "GetCustomerId":
            case "customer":
                return json(newCustomerId(p));
            case "pay":
            case "dopay":
                return new Api.Answer(200, "text/plain", createOrder(p));
            case "RechargeForPhone":
                return json(rechargeRecords(p));
            case "GetMyConsume":
                return json(consumeRecords(p));
            case "GetSingerGiftRec":
                return json(receivedRecords(p));
            case "ExchangeShell":
                return json(exchangeShell(p));
            case "GetExchangeRecords":
                return json(exchangeRecords(p));
            case "cmd:getawardbyvip":
                return json(vipAward(p));
            case "GetPhoneConfig":
                return json(payConfig());
            case "GetAppPhoneConfig":
                return json(appConfig(p));
            case "GetRoomConfig":
                return json(obj("stat", 1, "game", new ArrayList<>()));
            case "HFServlet":
                return json(blackWords());
            case "s":
                return new Api.Answer(200, "text/plain", upgradeConfig(p));
            case "log.stat":
            case "hardcodedsup.jpg":
            case "livefluency.jpg":
                return new Api.Answer(200, "text/plain", "ok");
            default:
                return null;
        }
    }

    private Map<String, String> user(Map<String, String> p) {
        Map<String, String> u = store.sessionUser(Api.first(p, "userid", "userId", "uid"), Api.first(p, "websid", "sessionId", "sid"));
        String token = Api.first(p, "token", "sessionId");
        if (u == null && token != null) {
            u = store.sessionUser(store.sessionOwner(token), token);
        }
        return u;
    }

    /**
     * A customer id for the next recharge order. The app's recharge pages send their install channel
     * as token, not a session, so the id is issued to any caller; the order itself (pay) names the
     * user and is refused without a valid session.
     */
    private Map<String, Object> newCustomerId(Map<String, String> p) {
        Map<String, String> u = user(p);
        String uid = u == null ? "" : u.get("id");
        String id = "C" + uid + "_" + store.all("customer").size();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("uid", uid);
        row.put("channel", p.getOrDefault("channelid", ""));
        store.insert("customer", row);
        return obj("stat", 1, "customerid", id);
    }

    /**
     * The pay gateway (pay for Alipay, dopay for WeChat, whose order names its user by the session
     * alone): records a recharge order for userId/sessionId of cash yuan under the customer id.
     * The order stays unpaid (billing is a stand-in); the answer is the order parameters (for
     * WeChat, payType 123, the fields of its PayReq), encrypted the way CryptUtils reads them (no key: Base64).
     */
    private String createOrder(Map<String, String> p) {
        Map<String, String> u = user(p);
        int cash = num(p.get("cash"), 0);
        String fail = null;
        if (u == null) {
            fail = "登录已失效";
        } else if (cash <= 0) {
            fail = "充值金额不正确";
        } else if (store.get("customer", p.get("customerid")) == null) {
            fail = "订单号无效";
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (fail != null) {
            out.put("result", "0");
            out.put("failReason", fail);
            out.put("reqParas", "");
            out.put("callBackUrl", "");
        } else {
            Map<String, String> order = new LinkedHashMap<>();
            order.put("uid", u.get("id"));
            order.put("cash", String.valueOf(cash));
            order.put("coin", String.valueOf(cash * COINS_PER_YUAN));
            order.put("payType", p.getOrDefault("payType", ""));
            order.put("customer", p.get("customerid"));
            order.put("state", "unpaid");
            order.put("tm", String.valueOf(now()));
            store.insert("order", order);
            out.put("result", "1");
            out.put("failReason", "");
            String reqParas = "out_trade_no=" + order.get("id") + "&total_fee=" + cash + "&subject=" + enc("星币充值");
            if ("123".equals(order.get("payType"))) {
                reqParas = Json.write(obj("appid", p.getOrDefault("service", ""), "partnerid", p.getOrDefault("agentId", ""),
                        "prepayid", order.get("id"), "noncestr", order.get("customer"), "timestamp", order.get("tm"),
                        "package", "Sign=WXPay", "sign", Integer.toHexString(reqParas.hashCode())));
            }
            out.put("reqParas", reqParas);
            out.put("callBackUrl", "http://x.musicapp.example/LiveServer/PayCallback?order=" + order.get("id"));
            out.put("orderid", order.get("id"));
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    private static String payMethod(String payType) {
        switch (payType) {
            case "102":
                return "支付宝";
            case "106":
                return "充值卡";
            default:
                return "微信";
        }
    }

    /** RechargeForPhone: the user's recharge orders, newest first, ten a page. */
    private Map<String, Object> rechargeRecords(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "0", "statdesc", enc("登录已失效"));
        }
        List<Map<String, String>> orders = store.find("order", "uid", u.get("id"));
        int page = Math.max(1, num(p.get("page"), 1));
        List<Object> data = new ArrayList<>();
        for (int i = orders.size() - 1 - (page - 1) * RECORD_PAGE, n = 0; i >= 0 && n < RECORD_PAGE; i--, n++) {
            Map<String, String> o = orders.get(i);
            data.add(obj("czje", o.get("cash"), "cztd", enc(payMethod(o.getOrDefault("payType", ""))), "czxb", o.get("coin"),
                    "jysj", o.get("tm"), "czzt", enc("paid".equals(o.get("state")) ? "成功" : "未支付")));
        }
        int pages = (orders.size() + RECORD_PAGE - 1) / RECORD_PAGE;
        return obj("stat", "1", "statdesc", "", "totalPage", String.valueOf(Math.max(1, pages)), "data", data);
    }

    private static boolean inMonth(long tm, String year, String month, String day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tm * 1000);
        return (year == null || num(year, -1) == c.get(Calendar.YEAR))
                && (month == null || num(month, -1) == c.get(Calendar.MONTH) + 1)
                && (day == null || day.isEmpty() || num(day, -1) == c.get(Calendar.DAY_OF_MONTH));
    }

    /** GetMyConsume: gifts the user sent in a month. */
    private Map<String, Object> consumeRecords(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "0", "statdesc", enc("登录已失效"));
        }
        List<Object> list = new ArrayList<>();
        List<Map<String, String>> logs = store.find("giftlog", "from", u.get("id"));
        for (int i = logs.size() - 1; i >= 0; i--) {
            Map<String, String> l = logs.get(i);
            if (!inMonth(lnum(l.get("tm"), 0), p.get("year"), p.get("month"), null)) {
                continue;
            }
            Map<String, String> to = store.get("user", l.get("to"));
            Map<String, String> gift = store.get("gift", l.get("gid"));
            list.add(obj("tuser", obj("id", l.get("to"), "nickName", nick(to)),
                    "gift", obj("id", l.get("gid"), "name", gift == null ? "" : gift.get("name"), "coin", gift == null ? "0" : gift.get("coin")),
                    "cnt", l.get("cnt"), "time", l.get("tm")));
        }
        return obj("stat", "1", "statdesc", "", "jsdata", list);
    }

    /** GetSingerGiftRec: gifts the anchor received on a day. */
    private Map<String, Object> receivedRecords(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "0", "statdesc", enc("登录已失效"));
        }
        List<Object> list = new ArrayList<>();
        List<Map<String, String>> logs = store.find("giftlog", "to", u.get("id"));
        for (int i = logs.size() - 1; i >= 0; i--) {
            Map<String, String> l = logs.get(i);
            if (!inMonth(lnum(l.get("tm"), 0), p.get("year"), p.get("month"), p.get("day"))) {
                continue;
            }
            Map<String, String> from = store.get("user", l.get("from"));
            Map<String, String> gift = store.get("gift", l.get("gid"));
            list.add(obj("fname", nick(from), "gname", gift == null ? "" : gift.get("name"), "cnt", l.get("cnt"),
                    "gain", l.get("coin"), "tm", l.get("tm")));
        }
        return obj("stat", "1", "statdesc", "", "jsdata", list);
    }

    /** ExchangeShell: shells become coins one to one, with the payment password. */
    private Map<String, Object> exchangeShell(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "401");
        }
        long amount = lnum(p.get("exshell"), 0);
        synchronized (store) {
            long shell = lnum(u.get("shell"), 0);
            if (!String.valueOf(p.get("expwd")).equals(u.get("paypwd")) || amount <= 0 || amount > shell) {
                return obj("stat", "200", "success", "0", "shell", shell);
            }
            u.put("shell", String.valueOf(shell - amount));
            u.put("coin", String.valueOf(lnum(u.get("coin"), 0) + amount));
        }
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("uid", u.get("id"));
        rec.put("shell", String.valueOf(amount));
        rec.put("tm", String.valueOf(now()));
        store.insert("exchange", rec);
        return obj("stat", "200", "success", "1", "shell", lnum(u.get("shell"), 0), "coin", u.get("coin"));
    }

    private Map<String, Object> exchangeRecords(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "401");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : store.find("exchange", "uid", u.get("id"))) {
            list.add(obj("time", r.get("tm"), "shell", r.get("shell")));
        }
        return obj("stat", "200", "data", list);
    }

    /** The VIP award: only users with a VIP level get it, once a day. */
    private Map<String, Object> vipAward(Map<String, String> p) {
        Map<String, String> u = store.sessionUser(p.get("uid"), p.get("sid"));
        if (u == null) {
            return status(7, enc("登录已失效"));
        }
        if (num(u.get("viplvl"), 0) <= 0) {
            return status(0, enc("您还不是VIP"));
        }
        String today = String.valueOf(now() / 86400);
        if (today.equals(u.get("vipaward"))) {
            return status(0, enc("今天已经领取过了"));
        }
        u.put("vipaward", today);
        int award = 10 * num(u.get("viplvl"), 0);
        u.put("coin", String.valueOf(lnum(u.get("coin"), 0) + award));
        return status(1, enc("领取成功，获得" + award + "星币"));
    }

    private Map<String, Object> payConfig() {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : store.all("payconfig")) {
            list.add(obj("configname", c.getOrDefault("name", ""), "configid", c.get("id"), "comment", c.getOrDefault("comment", "")));
        }
        return obj("pay", list);
    }

    private Map<String, Object> appConfig(Map<String, String> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, String> c : store.all("config")) {
            out.put(c.get("id"), c.getOrDefault("value", ""));
        }
        out.put("configs", p.getOrDefault("configs", ""));
        return out;
    }

    private Map<String, Object> blackWords() {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> w : store.all("blackword")) {
            list.add(obj("n", w.getOrDefault("word", "")));
        }
        return obj("status", 1, "blackWordsList", list);
    }

    /**
     * The upgrade check (config service): the app's config file, Base64 as UpgradeConfig reads it.
     * Its update section names no version, source or hint: there is no newer version.
     */
    private String upgradeConfig(Map<String, String> p) {
        String ini = "[config]\nchecked=" + now() + "\n[update]\n";
        return Base64.getEncoder().encodeToString(ini.getBytes(StandardCharsets.UTF_8));
    }
}
