/*
 * Indexes trusted certificates by subject name so that the certificate which issued and signed a
 * given certificate can be found. Lookup goes by the issuer name, then each candidate's public key
 * is tried against the signature.
 */
package certificates;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class BasicTrustRootIndex implements TrustRootIndex {
    /**
     * Insertion-ordered map from subject to certificates; several trusted certificates may share
     * one subject, so each value is a set.
     */
    private final Map<X500Principal, Set<X509Certificate>> certificatesBySubject = new LinkedHashMap<>();

    /**
     * Groups the given certificates by subject; a duplicate certificate is stored once because the
     * set ignores equal entries. No arguments gives an empty index.
     */
    public BasicTrustRootIndex(X509Certificate... trustedCerts) {
        for (int i = 0; i < trustedCerts.length; ++i) {
            X509Certificate certificate = trustedCerts[i];
            X500Principal subject = certificate.getSubjectX500Principal();
            Set<X509Certificate> subjectCertificates = this.certificatesBySubject.get(subject);
            if (subjectCertificates == null) {
                subjectCertificates = new LinkedHashSet<>(1);
                this.certificatesBySubject.put(subject, subjectCertificates);
            }

            subjectCertificates.add(certificate);
        }

    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            return other instanceof BasicTrustRootIndex && ((BasicTrustRootIndex) other).certificatesBySubject.equals(this.certificatesBySubject);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set<X509Certificate> subjectCerts = this.certificatesBySubject.get(issuer);
        if (subjectCerts == null) {
            return null;
        } else {
            Iterator<X509Certificate> iterator = subjectCerts.iterator();

            X509Certificate trustedCert;
            PublicKey publicKey;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                trustedCert = iterator.next();
                publicKey = trustedCert.getPublicKey();
            } while (!this.verify(cert, publicKey));

            return trustedCert;
        }
    }

    /**
     * Any exception, whether a wrong key, a bad signature or an unsupported algorithm, is treated
     * as a failed verification.
     */
    private boolean verify(X509Certificate toBeVerified, PublicKey publicKey) {
        try {
            toBeVerified.verify(publicKey);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.certificatesBySubject.hashCode();
    }
}
