/*
 * An OkHttp platform for Java 8 with Jetty's alpn-boot on the boot class path, driven wholly
 * through reflection. buildIfSupported looks up the ALPN class, its provider interfaces and its
 * static put and get methods, and returns null if any is missing. configureTls attaches to the
 * socket a dynamic proxy backed by an AlpnProvider; during the handshake the library calls the
 * proxy, which records the chosen protocol or that the peer lacks ALPN. getSelectedProtocol
 * fetches that proxy back after the handshake and reads what it recorded.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * The platform on Java 8 with Jetty's ALPN boot library, which asks a provider registered for each
 * socket for the protocols to offer and tells it the one selected.
 */
final class JdkWithJettyBootPlatform extends Platform {
   private final Method putMethod;
   private final Method getMethod;
   private final Class<?> clientProviderClass;
   private final Class<?> serverProviderClass;

   JdkWithJettyBootPlatform(Method putMethod, Method getMethod, Class<?> clientProviderClass, Class<?> serverProviderClass) {
      this.putMethod = putMethod;
      this.getMethod = getMethod;
      this.clientProviderClass = clientProviderClass;
      this.serverProviderClass = serverProviderClass;
   }

   @Override
   public void configureTls(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
      // One proxy per socket, so each handshake records its own result; it implements both the
      // client and the server provider interfaces.
      Object provider = Proxy.newProxyInstance(Platform.class.getClassLoader(),
            new Class<?>[] {clientProviderClass, serverProviderClass}, new AlpnProvider(toProtocolStrings(protocols)));
      try {
         // put and get are static, hence the null receiver here and in getSelectedProtocol.
         putMethod.invoke(null, sslSocket, provider);
      } catch(InvocationTargetException | IllegalAccessException e) {
         // Once buildIfSupported has resolved these methods, a reflection failure is unexpected
         // and surfaces as an AssertionError.
         throw new AssertionError("failed to set ALPN", e);
      }
   }

   @Override
   public String getSelectedProtocol(SSLSocket socket) {
      try {
         AlpnProvider provider = (AlpnProvider) Proxy.getInvocationHandler(getMethod.invoke(null, socket));
         // Neither a selection nor an unsupported call means the library never called the
         // provider, so HTTP/2 could not be negotiated; this is logged and null returned.
         if(!provider.unsupported && provider.selected == null) {
            log(4, "ALPN callback dropped: HTTP/2 is disabled. Is alpn-boot on the boot class path?", null);
            return null;
         }
         // A peer without ALPN gives null: no protocol was negotiated.
         return provider.unsupported ? null : provider.selected;
      } catch(InvocationTargetException | IllegalAccessException e) {
         throw new AssertionError("failed to get ALPN selected protocol", e);
      }
   }

   /** Null where Jetty's ALPN classes are missing. */
   static JdkWithJettyBootPlatform buildIfSupported() {
      try {
         String alpnClassName = "org.eclipse.jetty.alpn.ALPN";
         Class<?> alpnClass = Class.forName(alpnClassName);
         Class<?> providerClass = Class.forName(alpnClassName + "$Provider");
         Class<?> clientProviderClass = Class.forName(alpnClassName + "$ClientProvider");
         Class<?> serverProviderClass = Class.forName(alpnClassName + "$ServerProvider");
         Method putMethod = alpnClass.getMethod("put", SSLSocket.class, providerClass);
         Method getMethod = alpnClass.getMethod("get", SSLSocket.class);
         return new JdkWithJettyBootPlatform(putMethod, getMethod, clientProviderClass, serverProviderClass);
      } catch(ClassNotFoundException | NoSuchMethodException ignored) {
         return null;
      }
   }

   /** Answers the ALPN library's calls on the provider it was given. */
   private static class AlpnProvider implements InvocationHandler {
      private final List<String> protocols;
      boolean unsupported;
      String selected;

      AlpnProvider(List<String> protocols) {
         this.protocols = protocols;
      }

      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         String methodName = method.getName();
         Class<?> returnType = method.getReturnType();
         // A call without arguments may arrive with null args; an empty array keeps the length
         // checks below uniform.
         if(args == null) {
            args = new Object[0];
         }
         // Claims ALPN support for every socket.
         if(methodName.equals("supports") && boolean.class == returnType) {
            return true;
         } else if(methodName.equals("unsupported") && void.class == returnType) {
            unsupported = true;
            return null;
         } else if(methodName.equals("protocols") && args.length == 0) {
            return protocols;
         } else if((methodName.equals("selectProtocol") || methodName.equals("select"))
               && String.class == returnType && args.length == 1 && args[0] instanceof List) {
            // The server offers its list; take the first of ours it has, else our first.
            List<?> peerProtocols = (List<?>) args[0];
            for(Object protocol : peerProtocols) {
               if(protocols.contains(protocol)) {
                  return selected = (String) protocol;
               }
            }
            // Example: ours [h2, http/1.1] and the peer's [http/1.1] give http/1.1; a peer
            // offering only [spdy/3] gets h2, our first.
            return selected = protocols.get(0);
         } else if((methodName.equals("protocolSelected") || methodName.equals("selected")) && args.length == 1) {
            // The client side learns the server's choice here.
            selected = (String) args[0];
            return null;
         }
         // Any other call is invoked on this handler object itself, which serves Object methods
         // such as hashCode and toString.
         return method.invoke(this, args);
      }
   }
}
