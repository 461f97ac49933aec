/*
 * Computes MD5 digests of strings and renders byte arrays as lowercase hex, two characters per
 * byte, so a 16-byte MD5 digest becomes 32 characters.
 */
package com.elvinia.mahu.client.library;

import java.security.MessageDigest;

/**
 * MD5 hashing helpers.
 */

public abstract class Md5Utils {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 计算MD5摘要，返回小写十六进制字符串；charsetname 为空时使用默认编码
     */
    public static String md5(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname))
                resultString = toHex(
                        md.digest(resultString.getBytes()));//计算出MD5加密内容的消息摘要
            else
                resultString = toHex(md.digest(resultString
                        .getBytes(charsetname)));//计算出MD5加密内容的消息摘要
        } catch (Exception exception) {
            // Any failure, such as an unsupported charset name or a null origin, yields null
            // instead of an exception.
            resultString = null;
        }
        return resultString;
    }

    /**
     * 二进制转16进制数的字符串
     */
    public static String toHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHex(byte b) {
        // Bytes are signed, so negatives are shifted into 0..255 before splitting into high and
        // low nibble, e.g. -1 becomes 255, giving 15 and 15, "ff"; 10 gives "0a".
        int ret = b;
        if (ret < 0)
            ret = 256 + ret;

        int d1 = ret / 16;
        int d2 = ret % 16;

        return HEX_DIGITS[d1] + HEX_DIGITS[d2];

    }
}
