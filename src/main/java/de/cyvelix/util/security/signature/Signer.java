package de.cyvelix.util.security.signature;

import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Prueft Signaturen mit einem oeffentlichen Schluessel (X.509-kodiert), z.B. fuer den
 * signierten Start ("signature").
 */
public class Signer {

    /**
     * May be null; logging is then skipped.
     */
    private final AuthLogger authLogger;
    private final String algorithm;
    private final String keyAlgorithm;
    /**
     * Null until loadPublicKey succeeds; verify throws before that.
     */
    private PublicKey publicKey;

    /**
     * @param authLogger   Logger, darf null sein
     * @param algorithm    Signaturverfahren wie "SHA256withRSA"
     * @param keyAlgorithm Schluesselverfahren wie "RSA"
     */
    Signer(AuthLogger authLogger, String algorithm, String keyAlgorithm) {
        // Package-private; instances come from SignerFactory, which has already checked the
        // algorithm and derived keyAlgorithm.
        this.authLogger = authLogger;
        this.algorithm = algorithm;
        this.keyAlgorithm = keyAlgorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Laedt den oeffentlichen Schluessel
     *
     * @param encodedKey Schluessel im X.509-Format (DER)
     */
    public void loadPublicKey(byte[] encodedKey) throws GeneralSecurityException {
        // Replaces any key loaded before. On a bad encoding an exception is thrown and nothing is
        // logged.
        publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(encodedKey));
        if (authLogger != null) {
            authLogger.logDebug("Signer: " + keyAlgorithm + " public key loaded for " + algorithm);
        }
    }

    /**
     * Prueft die Signatur einer Nachricht
     *
     * @return <code>true</code>, wenn die Signatur zur Nachricht und zum Schluessel passt
     * @throws GeneralSecurityException wenn kein Schluessel geladen ist oder die Signatur nicht gelesen werden kann
     */
    public boolean verify(byte[] message, byte[] signature) throws GeneralSecurityException {
        if (publicKey == null) {
            throw new GeneralSecurityException("No public key loaded");
        }
        // A new Signature on every call, so verify calls share no state.
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(publicKey);
        verifier.update(message);
        // A signature that cannot be parsed may throw SignatureException instead of returning
        // false.
        return verifier.verify(signature);
    }
}
