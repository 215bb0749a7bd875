/*
 * Scans an RFC 2253 name string pair by pair for an attribute type. pos is a cursor shared by
 * findMostSpecific and readValue: each type runs up to '=', and readValue leaves pos on the ',' or
 * '+' that ends the value. For example, for "CN=a\,b,O=x" and "o", the CN value reads as "a,b",
 * pos steps past the comma, and "x" is returned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.security.auth.x500.X500Principal;

/** Reads attribute values out of an X.500 distinguished name in its RFC 2253 form. */
final class DistinguishedNameParser {
   private final String dn;
   /**
    * Reset to 0 at each findMostSpecific call, so calls do not affect one another.
    */
   private int pos;

   DistinguishedNameParser(X500Principal principal) {
      this.dn = principal.getName(X500Principal.RFC2253);
   }

   /**
    * Returns the first value of the attribute type (such as "cn"), which in RFC 2253 order is the
    * most specific one; null if the name has none.
    */
   public String findMostSpecific(String attributeType) {
      pos = 0;
      while(pos < dn.length()) {
         int equals = dn.indexOf('=', pos);
         if(equals < 0) {
            return null;
         }
         // Types are trimmed and compared ignoring case; values are kept as written.
         String type = dn.substring(pos, equals).trim();
         pos = equals + 1;
         String value = readValue();
         if(type.equalsIgnoreCase(attributeType)) {
            return value;
         }
         // Steps over the ',' or '+' that ended the value.
         pos++;
      }
      return null;
   }

   /** Reads a value up to the next unescaped ',' or '+', undoing "\c" and "\XX" escapes. */
   private String readValue() {
      StringBuilder value = new StringBuilder();
      ByteArrayOutputStream escapedBytes = new ByteArrayOutputStream();
      while(pos < dn.length()) {
         char c = dn.charAt(pos);
         if(c == ',' || c == '+') {
            break;
         }
         // Hex escapes are collected as bytes, so consecutive escapes forming one multi-byte UTF-8
         // character decode together.
         if(c == '\\' && pos + 2 < dn.length() && isHex(dn.charAt(pos + 1)) && isHex(dn.charAt(pos + 2))) {
            escapedBytes.write(Integer.parseInt(dn.substring(pos + 1, pos + 3), 16));
            pos += 3;
            continue;
         }
         // Pending escaped bytes are flushed before a literal character, keeping the original
         // order.
         value.append(new String(escapedBytes.toByteArray(), StandardCharsets.UTF_8));
         escapedBytes.reset();
         // A backslash before a non-hex character yields that character literally; a backslash at
         // the very end is kept.
         if(c == '\\' && pos + 1 < dn.length()) {
            c = dn.charAt(++pos);
         }
         value.append(c);
         pos++;
      }
      // Flushes escaped bytes that end the value.
      value.append(new String(escapedBytes.toByteArray(), StandardCharsets.UTF_8));
      return value.toString();
   }

   private static boolean isHex(char c) {
      return Character.digit(c, 16) >= 0;
   }
}
