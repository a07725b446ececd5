/*
 * Encrypts a string with DES and returns the cipher bytes as lowercase hex text. encrypt(timing)
 * passes defaultKey to encrypt(key, timing), which builds a key through createKey, stores it in
 * the shared cipherKey field, then runs the cipher and hands the bytes to TextFormat.toHex.
 */
package com.melvetra.goldfishfinance.database;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncrypter {

    //密钥，至少8个字节，只使用前8个字节
    public static String defaultKey = "YOUR_DES_KEY";
    /**
     * Shared by all callers and reassigned by each successful createKey call inside encrypt.
     */
    private static Key cipherKey = null;// 安全密匙

    // 加密函数，参数：原文串 返回：密文串
    public static String encrypt(String timing) {
        return encrypt(defaultKey, timing);
    }

    // 加密函数，参数：密钥串,原文串 返回：密文串
    public static String encrypt(String key, String timing) {
        try {
            // getBytes here uses the platform default charset, and createKey reads only the first
            // 8 of those bytes.
            cipherKey = createKey(key.getBytes());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Stays null if any cipher step throws; errors are printed and not rethrown, so callers
        // must check the result for null.
        String encryptData = null;
        try {
			/*获得DES加密对象*/
            Cipher cipher = Cipher.getInstance("DES");
			/*初始化为加密模式*/
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
			/*加密处理（操作）*/
            byte[] bytes = cipher.doFinal(timing.getBytes("utf8"));
			/*将加密后的结果转换为16进制的串*/
            encryptData = TextFormat.toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptData;
    }

    /**
     * 创建安全密匙
     */
    public static Key createKey(byte[] bytes) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException {

		/*专用密钥构造器：字节数组小于8会抛出异常，大于8只使用前8位*/
        DESKeySpec keySpec = new DESKeySpec(bytes);

		/*专用密钥工厂：由密钥构造器产生秘密安全密匙对象*/
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		/*秘密安全密匙对象*/
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        return secretKey;
    }

}
