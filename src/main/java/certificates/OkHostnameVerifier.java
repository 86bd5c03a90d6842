/*
 * Checks that a TLS peer's leaf certificate covers the host being connected to, using only its
 * subject alternative names. IP literals are matched against iPAddress entries (type 7), and other
 * hosts against dNSName entries (type 2). A DNS entry may be an exact name or a single leading
 * "*." wildcard that covers one label. verify takes the first certificate of the SSL session, and
 * any SSLException gives false.
 */
package certificates;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import netutil.AddressUtil;

public final class OkHostnameVerifier implements HostnameVerifier {
    /**
     * Shared stateless instance; the private constructor allows no others.
     */
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    private OkHostnameVerifier() {}

    /**
     * Lists the IP entries first, then the DNS entries, each in certificate order.
     */
    public static List<String> getHostnames(X509Certificate certificate) {
        List<String> altIpaddress = getSubjectAltNamesOfType(certificate, 7);
        List<String> altDns = getSubjectAltNamesOfType(certificate, 2);
        List<String> hostnames = new ArrayList<>(altIpaddress.size() + altDns.size());
        hostnames.addAll(altIpaddress);
        hostnames.addAll(altDns);
        return hostnames;
    }

    /**
     * Each alternative name arrives as a list whose first item is the Integer type and whose
     * second is the value. Entries that are short, untyped or have a null value are skipped, and a
     * parse failure or a certificate with no names yields an empty list.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();

        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = subjectAltNames.iterator();

                while (iterator.hasNext()) {
                    Object subjectAltName = iterator.next();
                    List<?> entry = (List) subjectAltName;
                    if (entry != null && entry.size() >= 2) {
                        Integer altNameType = (Integer) entry.get(0);
                        if (altNameType != null && altNameType == type) {
                            String altName = (String) entry.get(1);
                            if (altName != null) {
                                result.add(altName);
                            }
                        }
                    }
                }

                return result;
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsNames(String hostname, X509Certificate certificate) {
        // Only the hostname is lowercased here, since matchesHostnamePattern lowercases the
        // pattern. Any single matching DNS entry is enough, and none gives false.
        hostname = hostname.toLowerCase(Locale.US);
        Iterator<String> iterator = getSubjectAltNamesOfType(certificate, 2).iterator();

        String altName;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            altName = iterator.next();
        } while (!this.matchesHostnamePattern(hostname, altName));

        return true;
    }

    private boolean verifyIpAddresses(String hostnameAddress, X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7);
        int i = 0;

        for (int size = ipAddresses.size(); i < size; ++i) {
            String altName = ipAddresses.get(i);
            // Compares the address text without regard to case.
            if (hostnameAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }

        return false;
    }

    public boolean verifyHostname(String hostname, X509Certificate certificate) {
        // AddressUtil decides which list applies, so an IP literal is never checked against DNS
        // entries.
        return AddressUtil.isIpAddress(hostname) ? this.verifyIpAddresses(hostname, certificate) : this.verifyDnsNames(hostname, certificate);
    }

    public boolean matchesHostnamePattern(String hostname, String pattern) {
        // Rejects null or empty input, a leading dot, and a trailing double dot on either side.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..") && pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            // Both sides are made absolute with a trailing dot, so "example.com" and
            // "example.com." compare equal.
            if (!hostname.endsWith(".")) {
                hostname = hostname + '.';
            }

            if (!pattern.endsWith(".")) {
                pattern = pattern + '.';
            }

            // The hostname is not lowercased here, so a mixed-case hostname from a direct caller
            // would not match a lowercase pattern.
            pattern = pattern.toLowerCase(Locale.US);
            if (!pattern.contains("*")) {
                return hostname.equals(pattern);
            } else if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1) {
                // Example: hostname "a.com." (6 characters) is shorter than "*.a.com." (8), so it
                // cannot match; a bare "*." is refused as well.
                if (hostname.length() < pattern.length()) {
                    return false;
                } else if ("*.".equals(pattern)) {
                    return false;
                } else {
                    String suffix = pattern.substring(1);
                    if (!hostname.endsWith(suffix)) {
                        return false;
                    } else {
                        // 通配符只能匹配一级子域名
                        int suffixStartIndexInHostname = hostname.length() - suffix.length();
                        // With suffix ".example.com.", "a.example.com." starts the
                        // suffix at 1 with no dot before it, so it matches; "b.a.example.com." has
                        // a dot before it, so it fails.
                        return suffixStartIndexInHostname <= 0 || hostname.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // The first peer certificate is the server's own; SSLPeerUnverifiedException is an
            // SSLException and so also yields false.
            Certificate[] certificates = session.getPeerCertificates();
            return this.verifyHostname(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
