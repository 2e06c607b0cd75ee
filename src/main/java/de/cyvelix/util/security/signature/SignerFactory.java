package de.cyvelix.util.security.signature;

import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Erzeugt {@link Signer} zu einem Signaturverfahren
 */
public class SignerFactory {

    /**
     * @param authLogger Logger, darf null sein
     * @param algorithm  Signaturverfahren im Java-Format, z.B. "SHA256withRSA", "SHA256withECDSA"
     *                   oder "SHA256withDSA"; ohne Angabe wird "SHA256withRSA" verwendet
     * @return der Signer
     * @throws GeneralSecurityException wenn das Verfahren nicht bekannt ist
     */
    public static Signer create(AuthLogger authLogger, String algorithm) throws GeneralSecurityException {
        // Null or blank selects SHA256withRSA; otherwise the name is trimmed.
        String signatureAlgorithm = (algorithm == null || algorithm.trim().isEmpty()) ? "SHA256withRSA" : algorithm.trim();
        // Throws NoSuchAlgorithmException for a name that no installed provider knows.
        Signature.getInstance(signatureAlgorithm); // prueft das Verfahren
        String upper = signatureAlgorithm.toUpperCase();
        String keyAlgorithm;
        // WITHECDSA must be tested before WITHDSA, because "SHA256WITHECDSA" also ends with
        // "WITHDSA" and would give "DSA".
        if (upper.endsWith("WITHECDSA")) {
            keyAlgorithm = "EC";
        } else if (upper.endsWith("WITHDSA")) {
            keyAlgorithm = "DSA";
        } else if (upper.endsWith("WITHRSA") || upper.contains("WITHRSA/")) {
            keyAlgorithm = "RSA";
        } else {
            throw new GeneralSecurityException("Unsupported signature algorithm '" + signatureAlgorithm + "'");
        }
        return new Signer(authLogger, signatureAlgorithm, keyAlgorithm);
    }
}
