/*
 * Checks TLS helpers adapted from OkHttp on the plain JVM, using a two-certificate chain read once
 * before any test. The tests cover hostname matching against that chain, how the platform sets
 * ALPN protocols on a JDK socket, and how the chain cleaner finishes a chain at the certificate a
 * trust manager trusts. Every test shares the static `leaf` and `root`, so `readCertificates` has
 * to run first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import org.junit.BeforeClass;
import org.junit.Test;

public class OkHttpCopiesTest {
   /** A leaf for *.example.com and 127.0.0.1, and the root "O=Planes\, Inc,CN=root.test" that signed it. */
   private static X509Certificate leaf;
   /**
    * The PEM resource holds the leaf first and the root second.
    */
   private static X509Certificate root;

   @BeforeClass
   public static void readCertificates() throws Exception {
      // Robolectric, run before in the same JVM, leaves Conscrypt as the first security provider,
      // with which the JDK's own TLS classes fail to start.
      for(Provider provider : Security.getProviders()) {
         // Conscrypt providers are found by class name prefix but have to be removed by their
         // registered name.
         if(provider.getClass().getName().startsWith("org.conscrypt.")) {
            Security.removeProvider(provider.getName());
         }
      }
      // The name has no leading slash, so it resolves next to this class's package.
      try(InputStream in = OkHttpCopiesTest.class.getResourceAsStream("tls-chain.pem")) {
         List<Certificate> certificates = new ArrayList<>(CertificateFactory.getInstance("X.509").generateCertificates(in));
         leaf = (X509Certificate) certificates.get(0);
         root = (X509Certificate) certificates.get(1);
      }
   }

   @Test
   public void hostnameVerifierAcceptsItsHostsOnly() {
      CertificateHostnameVerifier verifier = CertificateHostnameVerifier.INSTANCE;
      assertTrue(verifier.verifyCertificate("www.example.com", leaf));
      // The wildcard covers exactly one label, so both the bare domain and a two-label prefix
      // fail.
      assertFalse(verifier.verifyCertificate("example.com", leaf));
      assertFalse(verifier.verifyCertificate("a.b.example.com", leaf));
      // An IP address matches only an equal address in the certificate, not a nearby one.
      assertTrue(verifier.verifyCertificate("127.0.0.1", leaf));
      assertFalse(verifier.verifyCertificate("127.0.0.2", leaf));
      // With subject alt names the common name is not looked at.
      assertFalse(verifier.verifyCertificate("ignored.test", leaf));
      // Without them it is, read past an escaped comma of another attribute.
      assertTrue(verifier.verifyCertificate("root.test", root));
      assertFalse(verifier.verifyCertificate("inc", root));
   }

   @Test
   public void platformSetsAlpnProtocolsOnTheJdk() throws Exception {
      Platform platform = Platform.get();
      assertTrue(platform instanceof ModernJdkPlatform);
      SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
      context.init(null, null, null);
      SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
      try {
         // HTTP/1.0 is left out of the ALPN list, which leaves the two names asserted below.
         platform.configureTls(socket, "www.example.com", Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2));
         assertArrayEquals(new String[] {"http/1.1", "h2"}, socket.getSSLParameters().getApplicationProtocols());
         // The socket never connects or handshakes, so no protocol has been selected and the
         // result is null.
         assertEquals(null, platform.getSelectedProtocol(socket));
      } finally {
         socket.close();
      }
   }

   @Test
   public void chainCleanerEndsAtATrustedRoot() throws Exception {
      CertificateCleaner cleaner = CertificateCleaner.create(trustManagerFor(root));
      // Given just the leaf, the cleaner appends the trusted root that signed it.
      assertEquals(Arrays.<Certificate>asList(leaf, root), cleaner.cleanCertificates(Collections.<Certificate>singletonList(leaf), "www.example.com"));
      try {
         // Per the assertion, trusting the leaf alone does not let the chain be cleaned, and the
         // cleaner throws `SSLPeerUnverifiedException`.
         CertificateCleaner.create(trustManagerFor(leaf)).cleanCertificates(Collections.<Certificate>singletonList(leaf), "www.example.com");
         fail();
      } catch(SSLPeerUnverifiedException expected) {
      }
   }

   /**
    * Builds an in-memory key store holding one trusted certificate and returns the first trust
    * manager of the default algorithm made from it.
    */
   private static X509TrustManager trustManagerFor(X509Certificate trusted) throws Exception {
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(null, null);
      keyStore.setCertificateEntry("trusted", trusted);
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(keyStore);
      return (X509TrustManager) factory.getTrustManagers()[0];
   }
}
