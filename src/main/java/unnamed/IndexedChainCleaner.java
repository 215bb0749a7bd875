/*
 * Adapts OkHttp's BasicCertificateChainCleaner to CertificateCleaner, with issuer lookups served
 * by the given TrustRootIndex. cleanCertificates only delegates, so any SSLPeerUnverifiedException
 * the cleaner raises passes through to the caller.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.BasicCertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * Cleans a chain with OkHttp's own cleaner: orders it from the server's certificate up to a trusted
 * root found through the trust root index, and drops what does not belong.
 */
final class IndexedChainCleaner extends CertificateCleaner {
   private final BasicCertificateChainCleaner cleaner;

   IndexedChainCleaner(TrustRootIndex trustRootIndex) {
      // The method reference lets the cleaner find issuers through the index.
      this.cleaner = new BasicCertificateChainCleaner(trustRootIndex::findByIssuerAndSignature);
   }

   @Override
   public List<Certificate> cleanCertificates(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
      return cleaner.clean(chain, hostname);
   }
}
