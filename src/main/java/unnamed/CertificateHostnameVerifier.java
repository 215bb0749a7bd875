package unnamed;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import okhttp3.internal.Util;

/**
 * Checks X.509 certificates for hostname.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();


    private CertificateHostnameVerifier() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            final X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            return this.verifyCertificate(host, cert);
        } catch (final SSLException ex) {
            return false;
        }
    }

    /**
     * Returns {@code true} iff {@code certificate} matches {@code hostname}.
     */
    public boolean verifyCertificate(String hostname, X509Certificate certificate) {
        return Util.verifyAsIpAddress(hostname)
                ? this.matchIpAddress(hostname, certificate)
                : this.matchDnsNames(hostname, certificate);
    }


    private boolean matchIpAddress(String host, X509Certificate certificate) {
        List<String> subjectAltNames = getSubjectAltNames(certificate, ALT_IPA_NAME);
        for (int j = 0, size = subjectAltNames.size(); j < size; ++j) {
            String name = subjectAltNames.get(j);
            if (host.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchDnsNames(String host, X509Certificate certificate) {
        host = host.toLowerCase(Locale.US);
        boolean hasDns = false;
        List<String> subjectAltNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
        for (int j = 0, size = subjectAltNames.size(); j < size; ++j) {
            hasDns = true;
            if (matchHostname(host, subjectAltNames.get(j))) {
                return true;
            }
        }
        // Only check the commonName if there are no subjectAltNames of type dNSName.
        if (!hasDns) {
            X500Principal principal = certificate.getSubjectX500Principal();
            String commonName = new DistinguishedNameParser(principal).findMostSpecific("cn");
            if (commonName != null) {
                return matchHostname(host, commonName);
            }
        }
        return false;
    }

    /**
     * Returns a list of subject alternative IP addresses and DNS names.
     */
    public static List<String> getAllSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNames(certificate, ALT_IPA_NAME);
        List<String> dnsNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
        List<String> subjectAltNames = new ArrayList<String>(ipAddresses.size() + dnsNames.size());
        subjectAltNames.addAll(ipAddresses);
        subjectAltNames.addAll(dnsNames);
        return subjectAltNames;
    }

    // Constants for subject alt names of type 2 (DNS name) and type 7 (IP address).
    private static final int ALT_DNS_NAME = 2;
    private static final int ALT_IPA_NAME = 7;

    /**
     * Extracts the list of SubjectAlt DNS or IP Addresses from an X509 cert.
     * Returns an empty list if none.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<String>();
        try {
            Collection<List<?>> entries = certificate.getSubjectAlternativeNames();
            if (entries == null) {
                return Collections.emptyList();
            }
            for (List<?> entry : entries) {
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null || altNameType != type) {
                    continue;
                }
                String altName = (String) entry.get(1);
                if (altName != null) {
                    result.add(altName);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns {@code true} if {@code hostName} matches {@code pattern}. A wildcard is only
     * supported as the whole leftmost label of the pattern, and it matches a single label.
     */
    public boolean matchHostname(String hostName, String pattern) {
        if (hostName == null || hostName.length() == 0 ||
                hostName.startsWith(".") || hostName.endsWith("..")) {
            // Invalid host name
            return false;
        }
        if (pattern == null || pattern.length() == 0 ||
                pattern.startsWith(".") || pattern.endsWith("..")) {
            // Invalid pattern/domain name
            return false;
        }
        // Normalize hostName and pattern by turning them into absolute (empty-labeled) domain names.
        hostName = hostName.endsWith(".") ? hostName : hostName + '.';
        pattern = pattern.endsWith(".") ? pattern : pattern + '.';
        pattern = pattern.toLowerCase(Locale.US);
        if (!pattern.contains("*")) {
            // Not a wildcard pattern -- hostName and pattern *must* match exactly.
            return hostName.equals(pattern);
        }
        // At this point, we know the pattern contains a wildcard.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
            // A wildcard must only be at the start of the pattern. We don't support anything else.
            return false;
        }
        if (hostName.length() < pattern.length()) {
            // Hostname is too short to match the pattern.
            return false;
        }
        if ("*.".equals(pattern)) {
            // Wildcard cannot match TLDs.
            return false;
        }
        // Match the last N characters.
        String suffix = pattern.substring(1);
        if (!hostName.endsWith(suffix)) {
            // Hostname does not end with the suffix.
            return false;
        }
        // The part matched by the asterisk must not contain a '.'.
        int suffixStartIndexInHostName = hostName.length() - suffix.length();
        if (suffixStartIndexInHostName > 0 && hostName.lastIndexOf('.', suffixStartIndexInHostName - 1) != -1) {
            // Asterisk matched a '.'.
            return false;
        }
        return true;
    }

}
