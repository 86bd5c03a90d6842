/*
 * Decodes Base64 text with Android's default flags, turning malformed input into a null result
 * instead of an exception.
 */
package app.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * base64解码
 */
public class Base64Util {


    /**
     * 字符串依赖base64解密
     */
    public static String decodeString(String str) {
        // Encodes the text with the platform default charset before decoding.
        return decodeToString(str.getBytes());
    }

    public static String decodeToString(byte[] bytes) {
        try {
            // decodeBytes returns null on bad input, so this constructor throws and the method
            // returns null too.
            return new String(decodeBytes(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 字节数组解密
     */
    public static byte[] decodeBytes(byte[] bytes) {
        byte[] decoded = null;
        try {
            decoded = Base64.decode(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;

    }
}
