package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateValidator {
    /**
     * Takes a certificate and returns an X509Certificate; the meaning of the result is up to the
     * implementation.
     */
    X509Certificate validate(X509Certificate certificate);
}
