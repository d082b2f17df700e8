/* Part of the server replacement (stubs/server): the accompaniments anchors sing to: each song's original and accompaniment address, and the two files, made as short tones; the library songs short videos are recorded to and the audio live's song library downloads, as silent MP3 files of their length. */
package cn.zenrevik.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.obj;

/**
 * The songs of the song table (the list anchors choose from) have an original ("src") and an
 * accompaniment ("acc") file, unless the row says acc=0 (none recorded yet). Each file served is
 * logged in the accdown table (song, kind).
 */
final class ApiAccompany implements Api.Area {
    private static final String FILE_HOST = "http://media.musicapp.example/accompany/";
    private static final Pattern FILE = Pattern.compile("(acc|src)_(\\d+)\\.wav");
    /** The files: 8 kHz, 8 bit, mono, this many seconds. */
    private static final int RATE = 8000;
    private static final int SECONDS = 5;
    private static final String SONG_HOST = "http://media.musicapp.example/song/";
    private static final Pattern SONG = Pattern.compile("song_(\\d+)\\.mp3");

    private final Store store;

    ApiAccompany(Api api) {
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        if ("getBgAndOsSongUrlByMid".equals(key)) {
            return json(addresses(p.get("mid")));
        }
        Matcher m = FILE.matcher(key);
        if (m.matches()) {
            return file(m.group(1), m.group(2));
        }
        if ("getSongUrlByMid".equals(key)) {
            return json(librarySong(p.get("mid")) == null ? obj("status", 404, "msg", "没有这首歌")
                    : obj("status", 200, "data", obj("url", SONG_HOST + "song_" + p.get("mid") + ".mp3")));
        }
        m = SONG.matcher(key);
        if (m.matches()) {
            return songFile(librarySong(m.group(1)));
        }
        return null;
    }

    /** A library song's file: silent MP3 frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz, 26 ms each) for its duration. */
    private static Api.Answer songFile(Map<String, String> music) {
        if (music == null) {
            return new Api.Answer(404, "text/plain", "no such file");
        }
        int frames = (int) (lnum(music.get("duration"), 0) * 44100 / 1152);
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < out.length; i += 417) {
            out[i] = (byte) 0xFF;
            out[i + 1] = (byte) 0xFB;
            out[i + 2] = (byte) 0x90;
            out[i + 3] = (byte) 0x64;
        }
        return new Api.Answer(200, "audio/mpeg", out);
    }

    /** A song the app downloads by id: a music row (the short videos' library) or a song row (the audio live's song library); their ids differ. */
    private Map<String, String> librarySong(String mid) {
        Map<String, String> music = store.get("music", mid);
        return music != null ? music : store.get("song", mid);
    }

    private Map<String, String> song(String mid) {
        Map<String, String> song = store.get("song", mid);
        return song == null || "0".equals(song.get("acc")) ? null : song;
    }

    /** getBgAndOsSongUrlByMid: status 200 with bgUrl (accompaniment) and osUrl (original), else a message. */
    private Map<String, Object> addresses(String mid) {
        if (song(mid) == null) {
            return obj("status", 404, "msg", "这首歌还没有伴奏");
        }
        return obj("status", 200, "data", obj("bgUrl", FILE_HOST + "acc_" + mid + ".wav",
                "osUrl", FILE_HOST + "src_" + mid + ".wav"));
    }

    private Api.Answer file(String kind, String mid) {
        if (song(mid) == null) {
            return new Api.Answer(404, "text/plain", "no such file");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("song", mid);
        row.put("kind", kind);
        row.put("tm", String.valueOf(now()));
        store.insert("accdown", row);
        // the accompaniment a lower tone than the original's
        return new Api.Answer(200, "audio/wav", wav("acc".equals(kind) ? 220 : 440));
    }

    /** A WAV file of a sine tone. */
    private static byte[] wav(int hz) {
        int samples = RATE * SECONDS;
        byte[] out = new byte[44 + samples];
        put(out, 0, "RIFF");
        le(out, 4, 36 + samples, 4);
        put(out, 8, "WAVEfmt ");
        le(out, 16, 16, 4);
        le(out, 20, 1, 2);
        le(out, 22, 1, 2);
        le(out, 24, RATE, 4);
        le(out, 28, RATE, 4);
        le(out, 32, 1, 2);
        le(out, 34, 8, 2);
        put(out, 36, "data");
        le(out, 40, samples, 4);
        for (int i = 0; i < samples; i++) {
            out[44 + i] = (byte) (128 + (int) (100 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        return out;
    }

    private static void put(byte[] out, int at, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            out[at + i] = (byte) ascii.charAt(i);
        }
    }

    private static void le(byte[] out, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out[at + i] = (byte) (value >>> (8 * i));
        }
    }
}
