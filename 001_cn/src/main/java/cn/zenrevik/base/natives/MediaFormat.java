/*
 * open reads a file's title, artist and album from the ID3v2 tag at the start of the file. It
 * falls back to the 128-byte ID3v1 block at the end only when v2 found none of the three. Each
 * open begins with close, so values from an earlier file never carry over, and the getters return
 * null for any field that was not found. Read errors make open return false rather than throw, and
 * the file is closed in every case once it was opened.
 */
package cn.zenrevik.base.natives;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * 读取mp3文件的标题、歌手、专辑标签（ID3v2的TIT2/TPE1/TALB帧，没有时读文件末尾的ID3v1）。
 * ISO-8859-1编码的标签按单字节原样返回，由调用方再判断它实际的编码（GBK或UTF-8）。
 */
public class MediaFormat {

    /**
     * Caps the v2 tag buffer at 1 MiB, so a corrupt size field cannot force a huge allocation.
     */
    private static final int MAX_TAG_SIZE = 1 << 20;

    private String title;
    private String artist;
    private String album;
    private boolean opened;

    public boolean open(String path) {
        close();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            readId3v2(raf);
            if (title == null && artist == null && album == null) {
                readId3v1(raf);
            }
            // Returns true only when at least one field was found; a readable mp3 without tags
            // gives false.
            opened = title != null || artist != null || album != null;
            return opened;
        } catch (IOException e) {
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String title() {
        return title;
    }

    public String artist() {
        return artist;
    }

    public String album() {
        return album;
    }

    public void close() {
        title = null;
        artist = null;
        album = null;
        opened = false;
    }

    private void readId3v2(RandomAccessFile raf) throws IOException {
        if (raf.length() < 10) {
            return;
        }
        byte[] header = new byte[10];
        raf.seek(0);
        raf.readFully(header);
        // The 10-byte header holds "ID3", the version, the revision, the flags, and a synchsafe
        // size at offset 6 that excludes the header itself.
        if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return;
        }
        int version = header[3];
        int size = synchsafe(header, 6);
        // The size must fit both the cap and the bytes left after the header; otherwise the tag is
        // ignored.
        if (size <= 0 || size > MAX_TAG_SIZE || size > raf.length() - 10) {
            return;
        }
        byte[] tag = new byte[size];
        raf.readFully(tag);
        int pos = 0;
        // Flag bit 0x40 marks an extended header. In v2.4 its synchsafe size includes the size
        // field itself; in v2.3 the size excludes its own 4 bytes, hence the +4.
        if ((header[5] & 0x40) != 0 && size >= 4) {
            // 跳过扩展头
            int extSize = version >= 4 ? synchsafe(tag, 0) : int32(tag, 0) + 4;
            pos = Math.max(0, extSize);
        }
        // v2.2 frames have a 3-byte id and a 3-byte size, giving a 6-byte header; later versions
        // add a 4-byte id, a 4-byte size and 2 flag bytes, giving 10.
        int idLen = version == 2 ? 3 : 4;
        int headLen = version == 2 ? 6 : 10;
        while (pos + headLen <= size) {
            String id = new String(tag, pos, idLen, "ISO-8859-1");
            // A zero byte where an id should start means padding, so no frames follow.
            if (id.charAt(0) == 0) {
                break;
            }
            int frameSize;
            if (version == 2) {
                frameSize = ((tag[pos + 3] & 0xff) << 16) | ((tag[pos + 4] & 0xff) << 8) | (tag[pos + 5] & 0xff);
            } else if (version >= 4) {
                frameSize = synchsafe(tag, pos + 4);
            } else {
                frameSize = int32(tag, pos + 4);
            }
            int dataStart = pos + headLen;
            // A zero, negative or overrunning size stops parsing, and the fields read so far are
            // kept.
            if (frameSize <= 0 || frameSize > size - dataStart) {
                break;
            }
            // If a frame id repeats, the later frame overwrites the earlier value.
            if ("TIT2".equals(id) || "TT2".equals(id)) {
                title = text(tag, dataStart, frameSize);
            } else if ("TPE1".equals(id) || "TP1".equals(id)) {
                artist = text(tag, dataStart, frameSize);
            } else if ("TALB".equals(id) || "TAL".equals(id)) {
                album = text(tag, dataStart, frameSize);
            }
            pos = dataStart + frameSize;
        }
    }

    private void readId3v1(RandomAccessFile raf) throws IOException {
        if (raf.length() < 128) {
            return;
        }
        byte[] tag = new byte[128];
        raf.seek(raf.length() - 128);
        raf.readFully(tag);
        // ID3v1 layout: "TAG", then 30-byte title, artist and album fields at offsets 3, 33 and
        // 63.
        if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
            return;
        }
        title = latin1(tag, 3, 30);
        artist = latin1(tag, 33, 30);
        album = latin1(tag, 63, 30);
    }

    /**
     * 文本帧：首字节是编码，0=ISO-8859-1，1=带BOM的UTF-16，2=UTF-16BE，3=UTF-8
     */
    private static String text(byte[] b, int start, int len) throws UnsupportedEncodingException {
        // A frame of one byte holds only the encoding byte, so there is no text.
        if (len <= 1) {
            return null;
        }
        int enc = b[start];
        String s;
        switch (enc) {
            case 1:
                s = new String(b, start + 1, len - 1, "UTF-16");
                break;
            case 2:
                s = new String(b, start + 1, len - 1, "UTF-16BE");
                break;
            case 3:
                s = new String(b, start + 1, len - 1, "UTF-8");
                break;
            default:
                s = new String(b, start + 1, len - 1, "ISO-8859-1");
                break;
        }
        // Everything from the first NUL on is dropped; for example, "Song\0" becomes "Song".
        int zero = s.indexOf('\0');
        if (zero >= 0) {
            s = s.substring(0, zero);
        }
        s = s.trim();
        return s.length() == 0 ? null : s;
    }

    private static String latin1(byte[] b, int start, int len) throws UnsupportedEncodingException {
        int end = start;
        // Stops at the first zero byte inside the fixed 30-byte field.
        while (end < start + len && b[end] != 0) {
            end++;
        }
        String s = new String(b, start, end - start, "ISO-8859-1").trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * Synchsafe integers use 7 bits per byte and ignore the high bit; for example, bytes 00 00 02
     * 01 give (2<<7)|1 = 257.
     */
    private static int synchsafe(byte[] b, int off) {
        return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
    }

    /**
     * Plain big-endian; a value of 2^31 or more becomes negative, which the callers reject through
     * their <= 0 checks or Math.max.
     */
    private static int int32(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }
}
