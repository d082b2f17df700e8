/* Part of the server replacement (stubs/server): the anchor's recorder (stickers, the beauty switch by phone model) and the statistics upload. */
package cn.zenrevik.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.obj;

final class ApiAnchor implements Api.Area {
    /** Sticker files are served under names "sticker_CODE.zip" (see the sticker table's url). */
    private static final String STICKER_FILE = "sticker_";

    private final Store store;

    ApiAnchor(Api api) {
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        if ("GetStickerList".equals(key)) {
            return json(stickers());
        }
        if ("CheckBeautyPhoneModel".equals(key)) {
            return json(beautyModel(p.get("medel")));
        }
        if (key.startsWith(STICKER_FILE) && key.endsWith(".zip")) {
            return stickerFile(key.substring(STICKER_FILE.length(), key.length() - ".zip".length()));
        }
        if (key.isEmpty() && body != null && body.length > 0) {
            // the statistics host's upload address: one record a request, encrypted like the protocol
            return stat(body);
        }
        return null;
    }

    /** The recorder's sticker list: success "true", one entry a sticker row. */
    private Map<String, Object> stickers() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : store.all("sticker")) {
            data.add(obj("type", s.getOrDefault("type", "1"), "code", s.get("code"), "url", s.get("url"),
                    "pic", s.getOrDefault("pic", ""), "support", s.getOrDefault("support", "")));
        }
        return obj("success", "true", "data", data);
    }

    /** The beauty switch for a phone model (medel, as the app names it): stat "1" unless the model is in the nobeauty table. */
    private Map<String, Object> beautyModel(String model) {
        boolean off = model == null || model.isEmpty() || !store.find("nobeauty", "model", model).isEmpty();
        return obj("stat", off ? "0" : "1");
    }

    /** A sticker's file: its code and name as the recorder's effect description. */
    private Api.Answer stickerFile(String code) {
        List<Map<String, String>> rows = store.find("sticker", "code", code);
        if (rows.isEmpty()) {
            return new Api.Answer(404, "text/plain", "no such sticker: " + code);
        }
        Map<String, String> s = rows.get(0);
        return new Api.Answer(200, "application/octet-stream",
                "sticker=" + code + "\nname=" + s.getOrDefault("name", code) + "\n");
    }

    /** A statistics record (k=v pairs joined by '|', values URL-encoded), kept in the stat table with its arrival time. */
    private Api.Answer stat(byte[] body) {
        Map<String, String> row = new LinkedHashMap<>();
        try {
            for (String pair : Api.decrypt(new String(body, StandardCharsets.UTF_8)).split("\\|")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    row.putIfAbsent(pair.substring(0, eq), Api.dec(pair.substring(eq + 1)));
                }
            }
        } catch (IllegalArgumentException e) {
            return new Api.Answer(400, "text/plain", "bad record");
        }
        if (row.isEmpty()) {
            return new Api.Answer(400, "text/plain", "bad record");
        }
        row.remove("id");
        row.put("tm", String.valueOf(now()));
        store.insert("stat", row);
        return new Api.Answer(200, "text/plain", "ok");
    }
}
