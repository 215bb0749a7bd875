/*
 * Default platform hooks for an HTTP client. One instance is picked at class load by probing
 * Android, then JDK 9, then JDK with Jetty boot, and otherwise this base class is used. The base
 * versions connect sockets plainly, skip TLS setup, allow cleartext, report no negotiated protocol
 * and log through java.util.logging. Protocol lists are turned into strings or length-prefixed
 * bytes, and HTTP/1.0 is always left out.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.tls.TrustRootIndex;
import okio.Buffer;

/** Access to platform-specific features. */
public class Platform {
  /**
   * Set once during static initialisation. get returns this shared instance.
   */
  private static final Platform platform = findPlatform();
  private static final Logger logger = Logger.getLogger(OkHttpClient.class.getName());

  public static Platform get() {
    return platform;
  }

  public void configureTlsSocket(SSLSocket sslSocket) {
  }

  public void connectSocket(Socket socket, InetSocketAddress address,
                            int connectTimeout) throws IOException {
    socket.connect(address, connectTimeout);
  }

  public boolean isCleartextTrafficPermitted(String hostname) {
    return true;
  }

  public String getSelectedProtocol(SSLSocket socket) {
    return null;
  }

  public void configureTls(SSLSocket socket, String hostname, List<Protocol> protocols) {
  }

  public void log(int level, String message, Throwable t) {
    // Only level 5 maps to WARNING. Every other level logs as INFO.
    Level logLevel = (level == 5) ? Level.WARNING : Level.INFO;
    logger.log(logLevel, message, t);
  }

  public Object createStackTrace(String message) {
    // Building a Throwable is costly, so one is made only when FINE is loggable. Otherwise this
    // returns null.
    return logger.isLoggable(Level.FINE) ? new Throwable(message) : null;
  }

  public void logCloseableLeak(String message, Object stackTrace) {
    // A null trace means FINE was off, so the message gains a hint on how to enable it.
    if (stackTrace == null) {
      message += " To see where this was allocated, set the OkHttpClient logger level to "
          + "FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
    }
    // stackTrace must be null or the Throwable returned by createStackTrace, or this cast fails.
    log(5, message, (Throwable) stackTrace);
  }

  public static List<String> toProtocolStrings(List<Protocol> protocols) {
    List<String> result = new ArrayList<>(protocols.size());

    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);

      // HTTP/1.0 is skipped, so it is never advertised.
      if (protocol == Protocol.HTTP_1_0) continue;

      result.add(protocol.toString());
    }

    return result;
  }

  public CertificateCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
    // The chain cleaner is backed by an index of the trust manager's accepted issuers.
    return new IndexedChainCleaner(buildTrustRootIndex(trustManager));
  }

  public TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
    return new ArrayTrustRootIndex(trustManager.getAcceptedIssuers());
  }

  private static Platform findPlatform() {
    Platform android = AndroidPlatform.buildIfSupported();
    if (android != null) return android;

    Platform jdk9 = ModernJdkPlatform.buildIfSupported();
    if (jdk9 != null) return jdk9;

    Platform jdkWithJettyBoot = JdkWithJettyBootPlatform.buildIfSupported();
    if (jdkWithJettyBoot != null) return jdkWithJettyBoot;

    return new Platform();
  }

  static byte[] encodeProtocols(List<Protocol> protocols) {
    Buffer buffer = new Buffer();
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      if (protocol == Protocol.HTTP_1_0) continue;
      // Each protocol is written as a one-byte length followed by its UTF-8 text. For example,
      // [http/1.1, h2] gives 8, "http/1.1", 2, "h2".
      buffer.writeByte(protocol.toString().length());
      buffer.writeUtf8(protocol.toString());
    }
    return buffer.readByteArray();
  }
}
