/*
 * Hashes strings to lowercase hexadecimal MD5 and generates random numeric and UUID identifiers,
 * with one fixed integer reserved for visitor accounts.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

public class EncryptUtils {

    public static String lossEncryp(String password) {
        // The password is wrapped with a fixed prefix and the suffix 123 before hashing, so equal
        // passwords still give equal results.
        return md5("YOUR_SALT_PREFIX" + password + "123");
    }

    // 将字符串经过MD5加密
    public static String md5(String data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte[] bytes = digest.digest();

            // 加密后的数据为16个字节，转成16进制是2 * 16个字符

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // 转换成一个16进制的数据，高位补零
                String heStr = Integer.toHexString(bytes[i] & 0xff);// 高位补零开始
                // Pads single-digit hex to two characters, so byte 0x0a gives a and then 0a, which
                // keeps the output at 32 characters.
                while (heStr.length() < 2) {
                    heStr = "0" + heStr;
                }
                sb.append(heStr);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable, in which case callers get an empty string.
        return "";
    }

    /**
     * to generate user id
     *
     * @return
     */
    public static int generateUserId() {
        Random rand = new Random();
        // nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE − 1, so a generated id never equals
        // getVistorUserId.
        return Math.abs(rand.nextInt(Integer.MAX_VALUE));

    }

    /**
     * to generate baby id
     *
     * @return
     */
    public static String generateBabyId() {
        return UUID.randomUUID().toString();
    }

    public static int getVistorUserId() {
        return Integer.MAX_VALUE;
    }

}
