/*
 * Encrypts and decrypts strings with AES in CBC mode under a key derived from the native getKey
 * value, and holds the Base64, MD5 and hex helpers that this derivation and the transport form
 * need. The string entry points hash the native key with MD5 and turn the 16 digest bytes into 32
 * lowercase hex characters. The bytes of those characters become the key, and the first 16 of them
 * become the IV. The work then passes to the byte-array overloads. Encrypted output is single-line
 * Base64 text, which decrypt expects back, and both string methods return null when a caught
 * crypto exception occurs.
 */
package com.bytedance.cloudplay.bussiness;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtils {
    /**
     * Lookup tables indexed by a nibble value from 0 to 15, used by toHexString.
     */
    public static char[] hexLowerDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static char[] hexUpperDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * NO_WRAP keeps the output on one line with no line breaks, matching the flag decodeBase64
     * uses.
     */
    public static String encodeBase64(byte[] bytes) {
        return new String(Base64.encode(bytes, Base64.NO_WRAP), Charset.defaultCharset());
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text.getBytes(Charset.defaultCharset()), Base64.NO_WRAP);
    }


    /**
     * Worked size: the 16-byte digest gives 32 hex characters, hence 32 key bytes, so AES runs
     * with a 256-bit key.
     */
    public static String decrypt(String data) {
        byte[] md5 = md5(getKey());
        String key = toHexString(md5, true);
        byte[] bytes = key.getBytes();
        // The IV is the first 16 bytes of the hex key
        byte[] iv = new byte[16];
        System.arraycopy(bytes, 0, iv, 0, 16);
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below, so bad
            // input returns null instead of propagating.
            byte[] decode = decodeBase64(data);
            byte[] decrypt = decrypt(decode, bytes, iv);
            // Plaintext bytes are decoded with the platform default charset, the same one encrypt
            // used to produce them.
            return new String(decrypt);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The key length selects the AES variant (16, 24 or 32 bytes). The iv must be 16 bytes, the
     * AES block size, or init throws InvalidAlgorithmParameterException.
     */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

        // doFinal also removes the padding, so a wrong key or corrupted input usually surfaces
        // here as BadPaddingException.
        return cipher.doFinal(data);
    }

    /**
     * Uses the same key and IV derivation as decrypt, so the output of one is accepted by the
     * other.
     */
    public static String encrypt(String data) {
        byte[] md5 = md5(getKey());
        String key = toHexString(md5, true);
        byte[] bytes = key.getBytes();
        byte[] iv = new byte[16];
        System.arraycopy(bytes, 0, iv, 0, 16);
        try {
            // String bytes are taken in the platform default charset, which decrypt relies on when
            // rebuilding the text.
            byte[] originData = data.getBytes();
            byte[] encrypted = encrypt(originData, bytes, iv);
            return encodeBase64(encrypted);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        return cipher.doFinal(data);
    }


    /**
     * Resolved from the library loaded in the static initialiser below. Class initialisation runs
     * that load before any call, and a missing library makes class loading fail with
     * UnsatisfiedLinkError.
     */
    public static native String getKey();

    static {
        System.loadLibrary("msgsdk_utils");
    }

    /**
     * Returns the 16-byte MD5 digest of the string's default-charset bytes. It returns null for
     * null or empty input, and also when MD5 is unavailable.
     */
    public static byte[] md5(String string) {
        if (string == null || string.isEmpty()) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Example: byte 0xAB is -85 as an int. (bt & 0xf0) >> 4 masks it to 0xA0 and shifts that to
     * 10, giving 'a', while bt & 0xf gives 11, 'b', so the result is "ab". Output is always twice
     * as long as the input.
     */
    public static String toHexString(byte[] bytes, boolean lowerCase) {
        StringBuilder md5str = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            byte bt = bytes[i];
            char high = lowerCase ? hexLowerDigits[(bt & 0xf0) >> 4] : hexUpperDigits[(bt & 0xf0) >> 4];
            char low = lowerCase ? hexLowerDigits[(bt & 0xf)] : hexUpperDigits[(bt & 0xf)];
            md5str.append(high);
            md5str.append(low);
        }
        return md5str.toString();
    }
}
