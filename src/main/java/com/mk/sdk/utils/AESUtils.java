/*
 * Encrypts or decrypts a string with AES in ECB mode with PKCS5 padding, moving ciphertext as
 * Base64 text; every failure is logged and becomes null.
 */
package com.mk.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（保存账号密码用）
 */
public class AESUtils {

    /**
     * @param text 明文（mode 1）或 Base64 密文（mode 2）
     * @param key  密钥，UTF-8 字节补零或截取到 16 字节
     * @param mode 1 加密（Cipher.ENCRYPT_MODE），2 解密（Cipher.DECRYPT_MODE）
     * @return 加密得到 Base64 文本，解密得到明文；无法处理时为 null
     */
    public static String aes(String text, String key, int mode) {
        try {
            // Sixteen bytes make this AES-128, so two keys that share their first 16 UTF-8 bytes
            // encrypt alike.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                // NO_WRAP keeps the Base64 on one line; decryption decodes with the same flag.
                return Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } else if (mode == Cipher.DECRYPT_MODE) {
                byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
                return new String(decrypted, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            MkLog.e("AESUtils aes: " + e.getMessage());
        }
        // Reached for a mode other than the two, and after any caught exception, such as a null
        // text or key, or a wrong key whose output fails the padding check.
        return null;
    }
}
