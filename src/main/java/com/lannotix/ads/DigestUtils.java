/*
 * Turns bytes into lowercase hex text and computes a file's MD5 as hex. md5 streams the file
 * through MessageDigest and hands the digest to toHex.
 */
package com.lannotix.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 数据摘要算法相关工具类。
 */
public class DigestUtils {

    public static final char[] HEX_CHARS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };

    /**
     * 将byte数组转换为可阅读的16进制字符串。
     *
     * @param bytes 要转换的byte数组，不能为null。
     * @return 转换之后得到的16进制字符串。
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * 将byte数组转换为可阅读的16进制字符串。
     *
     * @param bytes  要转换的byte数组，不能为null。
     * @param offset byte数组转换的起始点。
     * @param len    从offset开始，需要转换的长度。
     * @return 转换之后得到的16进制字符串。
     */
    public static String toHex(byte[] bytes, int offset, int len) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        // The range [offset, offset + len) must lie inside the array.
        if (offset < 0 || offset + len > bytes.length) {
            throw new IndexOutOfBoundsException();
        }

        char[] chars = new char[len * 2];
        for (int i = 0, j = 0; i < len; i++) {
            // Masking with 0xFF stops sign extension: (byte) 0xAB is -85 but becomes 171, whose
            // high nibble 10 gives 'a' and low nibble 11 gives 'b'.
            int b = bytes[i + offset] & 0xFF;
            chars[j++] = HEX_CHARS[b >> 4];
            chars[j++] = HEX_CHARS[b & 0xF];
        }
        return new String(chars, 0, chars.length);
    }

    /**
     * 计算一个文件的MD5摘要。
     *
     * @param input 输入的文件。
     * @return 文件的MD5摘要。
     */
    public static String md5(File input) {
        // Returns null on any exception, such as a missing or unreadable file.
        FileInputStream fis = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (messageDigest == null) {
                return null;
            }
            fis = new FileInputStream(input);
            byte[] buf = new byte[8 * 1024];
            int readBytes;
            // Reads 8 KiB at a time until read returns a count of 0 or less, feeding only the
            // bytes actually read.
            while ((readBytes = fis.read(buf, 0, buf.length)) > 0) {
                messageDigest.update(buf, 0, readBytes);
            }
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed whether hashing worked or not.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
