/*
 * Configures ALPN on TLS sockets through two reflected methods. buildIfSupported looks them up
 * once and gives null when they are absent; the instance then reuses them. configureTls sets the
 * offered protocol names on the socket's parameters, and getSelectedProtocol reads back what was
 * negotiated.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/** The platform on Java 9 and later, whose TLS sockets negotiate ALPN through SSLParameters. */
final class ModernJdkPlatform extends Platform {
   private final Method setProtocolMethod;
   private final Method getProtocolMethod;

   ModernJdkPlatform(Method setProtocolMethod, Method getProtocolMethod) {
      this.setProtocolMethod = setProtocolMethod;
      this.getProtocolMethod = getProtocolMethod;
   }

   @Override
   public void configureTls(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
      try {
         SSLParameters sslParameters = sslSocket.getSSLParameters();
         List<String> names = toProtocolStrings(protocols);
         // The String array is wrapped in an Object array so that invoke passes it as the single
         // argument instead of spreading it as varargs.
         setProtocolMethod.invoke(sslParameters, new Object[] {names.toArray(new String[0])});
         // getSSLParameters hands back a copy, so the change takes effect only once it is set back
         // on the socket.
         sslSocket.setSSLParameters(sslParameters);
      } catch(IllegalAccessException | InvocationTargetException e) {
         // A reflection failure here means a method that was found could not run, and it is not
         // recovered from.
         throw new AssertionError("failed to set SSL parameters", e);
      }
   }

   @Override
   public String getSelectedProtocol(SSLSocket socket) {
      try {
         String protocol = (String) getProtocolMethod.invoke(socket);
         // null before the handshake, "" when no protocol was negotiated.
         if(protocol == null || protocol.isEmpty()) {
            return null;
         }
         return protocol;
      } catch(IllegalAccessException | InvocationTargetException e) {
         throw new AssertionError("failed to get ALPN selected protocol", e);
      }
   }

   /** Null where SSLParameters.setApplicationProtocols is missing (Java 8). */
   static ModernJdkPlatform buildIfSupported() {
      try {
         // Looked up by name, so the class still loads on runtimes that lack the method.
         Method setProtocolMethod = SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
         Method getProtocolMethod = SSLSocket.class.getMethod("getApplicationProtocol");
         return new ModernJdkPlatform(setProtocolMethod, getProtocolMethod);
      } catch(NoSuchMethodException ignored) {
         return null;
      }
   }
}
