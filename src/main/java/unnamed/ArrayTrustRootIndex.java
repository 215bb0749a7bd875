/*
 * Hides BasicTrustRootIndex behind the TrustRootIndex interface: the constructor builds it once
 * from the given CA certificates, and every lookup is forwarded to it unchanged.
 */
package unnamed;

import java.security.cert.X509Certificate;

import okhttp3.internal.tls.BasicTrustRootIndex;
import okhttp3.internal.tls.TrustRootIndex;

/** Finds, among the given CA certificates, the one that issued and signed a certificate, or null. */
final class ArrayTrustRootIndex implements TrustRootIndex {
   private final TrustRootIndex index;

   ArrayTrustRootIndex(X509Certificate... caCerts) {
      this.index = new BasicTrustRootIndex(caCerts);
   }

   @Override
   public X509Certificate findByIssuerAndSignature(X509Certificate certificate) {
      return index.findByIssuerAndSignature(certificate);
   }
}
