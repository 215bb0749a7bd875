/*
 * Configures TLS sockets on Android by reflection, so the class needs no Android socket types to
 * compile or load. configureTls turns on session tickets and the host name when a host is given,
 * and always sets the ALPN list. getSelectedProtocol reads the negotiated protocol back. Both go
 * through invokeIfPresent, which skips any method the socket lacks.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * The platform on Android, whose Conscrypt sockets take the host name and the ALPN protocols
 * through methods of their own.
 */
final class AndroidPlatform extends Platform {
   @Override
   public void configureTls(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
      if(hostname != null) {
         invokeIfPresent(sslSocket, "setUseSessionTickets", boolean.class, true);
         invokeIfPresent(sslSocket, "setHostname", String.class, hostname);
      }
      invokeIfPresent(sslSocket, "setAlpnProtocols", byte[].class, encodeProtocols(protocols));
   }

   @Override
   public String getSelectedProtocol(SSLSocket socket) {
      byte[] alpnResult = (byte[]) invokeIfPresent(socket, "getAlpnSelectedProtocol", null, null);
      // Null when the method is missing or nothing was selected. The bytes are decoded as UTF-8.
      return alpnResult != null ? new String(alpnResult, StandardCharsets.UTF_8) : null;
   }

   /** Calls the socket's public method of that name, if its class has one; else returns null. */
   private static Object invokeIfPresent(Object target, String name, Class<?> parameterType, Object arg) {
      try {
         if(parameterType == null) {
            // A null parameter type selects the no-argument overload, and arg is then ignored.
            return target.getClass().getMethod(name).invoke(target);
         }
         return target.getClass().getMethod(name, parameterType).invoke(target, arg);
      } catch(NoSuchMethodException e) {
         return null;
      } catch(IllegalAccessException e) {
         // getMethod only finds public methods, so an access failure is reported as an
         // AssertionError.
         throw new AssertionError(e);
      } catch(InvocationTargetException e) {
         Throwable cause = e.getTargetException();
         // Unchecked exceptions from the invoked method are rethrown unchanged. Checked ones
         // become an AssertionError.
         if(cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
         }
         throw new AssertionError(cause);
      }
   }

   /** Null off Android. */
   static AndroidPlatform buildIfSupported() {
      // Android's runtimes report "Dalvik" as java.vm.name. Any other VM gets null.
      return "Dalvik".equals(System.getProperty("java.vm.name")) ? new AndroidPlatform() : null;
   }
}
