/*
 * Computes the MD5 digest of a string or byte array and returns it as 32 lowercase hex characters.
 * md5 encodes the string with the platform default charset and delegates to md5Hex. Both methods
 * print the stack trace and return null on any exception.
 */
package gsdk.impl.cloudgame.DEFAULT;

import java.security.MessageDigest;

public class Md5Util {
    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
    public static String md5(String source) {
        String s;
        try {
            s = md5Hex(source.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    public static String md5Hex(byte[] data) {
        String str;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            byte[] bytes = messagedigest.digest();
            // An MD5 digest is always 16 bytes, and each byte becomes two hex digits.
            char[] chars = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = bytes[i];
                // The signed byte is widened to int before >>>, and & 0xf then keeps only the high
                // nibble. For example, byte -1 (0xff) gives 'f' here and 'f' on the next line.
                chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[b & 0xf];
            }
            str = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }
}
