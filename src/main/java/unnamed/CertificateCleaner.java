/*
 * Obtains a platform-built certificate-chain cleaner for a trust manager; each implementation maps
 * a peer's chain and hostname to a cleaned chain or throws SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateCleaner {
  public static CertificateCleaner create(X509TrustManager trustManager) {
    return Platform.get().buildCertificateChainCleaner(trustManager);
  }

  public abstract List<Certificate> cleanCertificates(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException;
}
