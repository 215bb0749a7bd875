/*
 * Exposes two public static strings, each produced once by StringDecoder.decode when the class is
 * loaded.
 */
package unnamed;

import com.busket.support.StringDecoder;

public class CryptoConstants {
    public static final String encryptKey =
            StringDecoder.decode("");
    public static final String encryptIv =
            StringDecoder.decode("");
}
