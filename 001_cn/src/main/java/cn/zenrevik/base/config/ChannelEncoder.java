/*
 * A static utility with a private constructor. The same channel always yields the same string, and
 * a missing MD5 or UTF-8 support also yields the empty string, just like an empty channel.
 */
package cn.zenrevik.base.config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由安装渠道得到设备标识：渠道名的MD5（小写十六进制）。渠道为空时为空串。
 */
public final class ChannelEncoder {

    private ChannelEncoder() {
    }

    public static String encode(String channel) {
        if (channel == null || channel.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(channel.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Byte 0x0f gives "0f", so each byte adds exactly two characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
