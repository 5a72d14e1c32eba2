/*
 * Holds two static helpers: an MD5 digest rendered as lowercase hex, and AES/ECB decryption of
 * Base64 text using a built-in key. Both catch their errors and return an empty string instead of
 * throwing.
 */
package com.elnoren.common.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密
 *
 */
public class CryptoUtil {
    /**
     * 按照MD5加密
     */
    public static String md5(String value) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input is hashed in whatever encoding
            // the device uses.
            md.update(value.getBytes());
            byte[] md5Arry = md.digest();

            StringBuffer md5out = new StringBuffer("");
            for (int i = 0; i < md5Arry.length; i++) {
                // Java bytes are signed, so 256 is added to map them into 0..255; for example byte
                // -1 becomes 255, written as ff.
                int digital = md5Arry[i];
                if (digital < 0) {
                    digital += 256;
                }
                // Pads single hex digits so each byte yields exactly two characters, giving a
                // 32-character result.
                if (digital < 16) {
                    md5out.append("0");
                }
                md5out.append(Integer.toHexString(digital));
            }
            md5 = md5out.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 按AES算法解密
     *
     * @param value 要解密的字符串
     * @return 解密后的字符串或空串
     */
    public static String aesDecrypt(String value) {
        String decrypted = "";
        try {
            String key = "AES_KEY_16_BYTES";
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Base64 decoding, a wrong key, bad padding or malformed input all land in the empty
            // catch and yield an empty string.
            byte[] plain = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
            decrypted = new String(plain);
        } catch (Exception e) {

        }
        return decrypted;
    }


}
