package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.BasicCertificateChainCleaner;

/**
 * Cleans a chain with OkHttp's own cleaner: orders it from the server's certificate up to a trusted
 * root found through the trust root index, and drops what does not belong.
 */
final class IndexedChainCleaner extends CertificateCleaner {
   private final BasicCertificateChainCleaner cleaner;

   IndexedChainCleaner(CertificateValidator trustRootIndex) {
      this.cleaner = new BasicCertificateChainCleaner(trustRootIndex::validate);
   }

   @Override
   public List<Certificate> cleanCertificates(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
      return cleaner.clean(chain, hostname);
   }
}
