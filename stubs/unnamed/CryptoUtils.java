// Stand-in for the ad SDK's payload cipher (not on Maven Central): AES/CBC with the given key
// (its first 16 bytes also as IV), Base64 text. An empty (hidden) key has no cipher and throws.
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
   public static String encrypt(String data, String key) throws Exception {
      return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
   }

   public static String decrypt(String data, String key) throws Exception {
      return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
   }

   private static Cipher cipher(int mode, String key) throws Exception {
      byte[] k = key.getBytes(StandardCharsets.UTF_8);
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
      return c;
   }
}
