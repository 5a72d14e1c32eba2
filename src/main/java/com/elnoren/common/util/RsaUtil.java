/*
 * Encrypts request parameters for the server. The map is turned into a URL-encoded query string,
 * encrypted in blocks with a built-in RSA public key, Base64-encoded, and returned as the single
 * reqdata entry of a new map. Errors are printed and swallowed at each step, so a failure yields
 * empty text rather than an exception.
 */
package com.elnoren.common.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 *  Rsa加密
 *
 */
public class RsaUtil {

    public static Map<String, String> encryptParams(Map<String, String> params) {
        Map<String, String> map = new TreeMap<>();
        try {
            // rsaEncrypt catches its own errors, so on failure reqdata holds an empty string
            // rather than being absent.
            map.put("reqdata", rsaEncrypt(buildQueryString(params)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**构建服务器接受的字符串数据*/
    private static String buildQueryString(Map<String, String> params) {
        String encodeParams = "";
        try {
            StringBuilder query = new StringBuilder();
            // Pairs follow the map's own iteration order, and only values are URL-encoded while
            // keys go in unchanged; for example a value "1 2" under key a gives a=1+2. A null
            // value throws inside the loop, and the whole result falls back to an empty string.
            for (String key : params.keySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(key);
                query.append("=");
                String encodeParam = URLEncoder.encode(params.get(key), "UTF-8");
                query.append(encodeParam);
            }
            encodeParams = query.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeParams;
    }

    /**
     * 加载公钥
     *
     * @return 公钥
     */
    private static PublicKey loadPublicKey() {
        PublicKey publicKey = null;
        try {
            String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDU/7Y3fWH3dokIfjsJMYa4K21T\n" +
                    "XkBT7b42RqeKBy2y8osTsmbiyoP319YpiQn7xptIFDEaeplBTWNZivBhiZaVv9ac\n" +
                    "o3n521MA6lztvrdUfRhKy+8ads9WOZ6ovpevwNvjpBXW4LShKMope0ZkZ3YNz6Lv\n" +
                    "qQqZ+FI/ML17TGxyvQIDAQAB";
            // 通过X509编码的Key指令获得公钥对象
            byte[] buffer = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            // The decoded bytes are read as an X.509 SubjectPublicKeyInfo structure, and the key
            // is parsed again on every encryption.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }


    /**加密*/
    private static String rsaEncrypt(String msg) {
        String cipherText = "";
        try {
            PublicKey key = loadPublicKey();
            Cipher cipher = Cipher
                    .getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Uses the platform default charset, so non-ASCII parameter values are encrypted in
            // the device's encoding.
            byte[] plainBytes = msg.getBytes();
            int length = plainBytes.length;
            byte[] cipherBytes;
            // 117 is the per-block plaintext limit used here; with PKCS#1 v1.5 padding a block can
            // carry at most the key size in bytes minus 11.
            int maxLen = 117,i = 0,count = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Example: 300 bytes become blocks of 117, 117 and 66, and their ciphertexts are
            // appended in that order.
            while ((length - i) > 0) {
                if (length - i > maxLen) {
                    cipherBytes = cipher.doFinal(plainBytes, i, maxLen);
                } else {
                    cipherBytes = cipher.doFinal(plainBytes, i, length - i);
                }
                baos.write(cipherBytes, 0, cipherBytes.length);
                count++;
                i = count * maxLen;
            }
            byte[] cipherByte = baos.toByteArray();
            baos.close();
            // NO_WRAP keeps the Base64 output on one line, with no newline characters.
            cipherText = new String(Base64.encode(cipherByte, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }
}
