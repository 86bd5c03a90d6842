/*
 * Rebuilds a peer's certificate chain from the leaf up to a trusted root. Starting with the first
 * certificate, each step does one of two things: it appends the trusted certificate from the
 * TrustRootIndex that signed the last one, or it takes the signer from the remaining presented
 * certificates. It stops at a self-signed trusted certificate, or when no signer is left after a
 * trusted one was found.
 */
package certificates;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertChainCleaner extends CertificateChainCleaner {
    private final TrustRootIndex trustRootIndex;

    public CertChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    private boolean verifySignedBy(X509Certificate toVerify, X509Certificate signerCandidate) {
        // Issuer and subject names are compared before the costlier signature check; any security
        // exception during verification means not signed.
        if (!toVerify.getIssuerDN().equals(signerCandidate.getSubjectDN())) {
            return false;
        } else {
            try {
                toVerify.verify(signerCandidate.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }

    @Override
    public List<Certificate> cleanCertificateChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // Works on a copy so the caller's list is not changed; an empty chain makes removeFirst
        // throw NoSuchElementException.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        nextCertificate:
        for (int c = 0; c < 9; ++c) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.trustRootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // Example: a chain holding only a trusted self-signed leaf finds the leaf itself,
                // adds nothing, verifies it as self-signed and returns [leaf].
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                // 自签名的可信证书即为链的终点
                if (this.verifySignedBy(trustedCert, trustedCert)) {
                    return result;
                }

                // A trusted certificate that is not self-signed does not end the chain; the search
                // goes on for its signer, and this flag allows ending without one.
                foundTrustedCertificate = true;
            } else {
                Iterator<Certificate> iterator = queue.iterator();

                while (iterator.hasNext()) {
                    X509Certificate signingCert = (X509Certificate) iterator.next();
                    if (this.verifySignedBy(toVerify, signingCert)) {
                        // Removed so that each presented certificate is used at most once.
                        iterator.remove();
                        result.add(signingCert);
                        continue nextCertificate;
                    }
                }

                if (!foundTrustedCertificate) {
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }

                return result;
            }
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            return other instanceof CertChainCleaner && ((CertChainCleaner) other).trustRootIndex.equals(this.trustRootIndex);
        }
    }

    @Override
    public int hashCode() {
        return this.trustRootIndex.hashCode();
    }
}
