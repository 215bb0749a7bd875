/*
 * Computes the MD5 digest of a byte array and returns it as a 32-character lowercase hex string.
 * md5Hex passes through hashToHex and hashToChars to digest, which gets a new MessageDigest on
 * every call, so calls share no digest state.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    private static final String MD5_ALGORITHM_NAME = "MD5";
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5Hex(byte[] bytes) {
        return hashToHex(MD5_ALGORITHM_NAME, bytes);
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform must provide MD5, so md5Hex should not reach this branch.
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", ex);
        }
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        return getDigest(algorithm).digest(bytes);
    }

    private static String hashToHex(String algorithm, byte[] bytes) {
        char[] chars = hashToChars(algorithm, bytes);
        return new String(chars);
    }

    private static char[] hashToChars(String algorithm, byte[] bytes) {
        return toHexChars(digest(algorithm, bytes));
    }

    private static char[] toHexChars(byte[] bytes) {
        // The length is fixed at two characters per byte for the 16-byte MD5 output.
        char[] hexDigit = new char[32];
        for (int i = 0; i < hexDigit.length; i += 2) {
            byte b = bytes[i / 2];
            // Bytes are sign-extended to int, so the mask is needed after the shift: 0xAB becomes
            // 0xFFFFFFAB, and >>> 4 then & 0xf gives 0xA, producing "ab".
            hexDigit[i] = HEX_DIGITS[b >>> 4 & 0xf];
            hexDigit[i + 1] = HEX_DIGITS[b & 0xf];
        }
        return hexDigit;
    }
}
