package de.cyvelix.util.security.crypto;

import de.cyvelix.util.HexCodec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetrische Verschluesselung mit einer Transformation wie "Blowfish/CFB/PKCS5Padding".
 * Schluessel und Initialisierungsvektor werden als Text uebergeben und als UTF-8-Bytes verwendet;
 * Chiffren werden als Hex-Strings ausgetauscht.
 */
public class SymmetricCipher {

    /**
     * "Auto", empty or null means the default provider. The check is made again on every
     * createCipher call.
     */
    private final String cryptoProvider;
    private final String transformation;
    /**
     * Both ciphers stay null until init, so encrypt and decrypt throw "Cipher not initialized"
     * before that.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * @param cryptoProvider Name des Crypto-Providers; "Auto", leer oder <code>null</code> waehlt den Standard
     * @param transformation Cipher-Algorithmus, z.B. "Blowfish/CFB/PKCS5Padding"
     */
    public SymmetricCipher(String cryptoProvider, String transformation) throws GeneralSecurityException {
        if (transformation == null || transformation.isEmpty()) {
            throw new GeneralSecurityException("No cipher algorithm given");
        }
        this.cryptoProvider = cryptoProvider;
        this.transformation = transformation;
        // The result is thrown away; the call only makes an unknown transformation or provider
        // fail early.
        createCipher(); // prueft Algorithmus und Provider
    }

    private Cipher createCipher() throws GeneralSecurityException {
        // "auto" in any letter case also selects the default provider.
        if (cryptoProvider == null || cryptoProvider.isEmpty() || cryptoProvider.equalsIgnoreCase("Auto")) {
            return Cipher.getInstance(transformation);
        }
        Provider provider = Security.getProvider(cryptoProvider);
        if (provider == null) {
            throw new GeneralSecurityException("Unknown crypto provider " + cryptoProvider);
        }
        return Cipher.getInstance(transformation, provider);
    }

    /**
     * Initialisiert den Cipher mit Schluessel und Initialisierungsvektor
     *
     * @param key    Schluessel
     * @param ivData Initialisierungsvektor; bei <code>null</code> ein Nullvektor, falls der Modus einen braucht
     */
    public void init(String key, String ivData) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) {
            throw new GeneralSecurityException("No cipher key given");
        }
        // The key algorithm is the part before the first slash, e.g. "Blowfish/CFB/PKCS5Padding"
        // gives "Blowfish". A transformation without a slash is used whole.
        String algorithm = transformation;
        int slash = algorithm.indexOf('/');
        if (slash >= 0) {
            algorithm = algorithm.substring(0, slash);
        }
        // The number of UTF-8 key bytes must be allowed by the algorithm, otherwise the init calls
        // below throw InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm);
        // Fresh instances on each init, one per direction, so a new key replaces both and neither
        // shares state with the other.
        encryptCipher = createCipher();
        decryptCipher = createCipher();
        // No IV for a bare algorithm name or for ECB. Every other mode gets one, even when ivData
        // is null.
        boolean needsIv = slash >= 0 && !transformation.toUpperCase().contains("/ECB");
        if (needsIv) {
            byte[] iv = new byte[encryptCipher.getBlockSize()];
            if (ivData != null) {
                byte[] ivBytes = ivData.getBytes(StandardCharsets.UTF_8);
                // Longer IV text is cut and shorter text is zero-filled, e.g. "abc" on an 8-byte
                // block gives 61 62 63 00 00 00 00 00.
                System.arraycopy(ivBytes, 0, iv, 0, Math.min(iv.length, ivBytes.length));
            }
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } else {
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        }
    }

    /**
     * Verschluesselt Daten, die als Hex-String vorliegen
     *
     * @param hexClear Klartext als Hex-String
     * @return Chiffre als Hex-String
     */
    public String encrypt(String hexClear) throws GeneralSecurityException {
        // Input and output are hex. The clear text is the decoded bytes, not the characters of the
        // hex string.
        return HexCodec.toHex(encryptBytes(HexCodec.fromHex(hexClear)));
    }

    /**
     * Entschluesselt eine Chiffre, die als Hex-String vorliegt
     *
     * @param hexChiffre Chiffre als Hex-String
     * @return Klartext als Hex-String
     */
    public String decrypt(String hexChiffre) throws GeneralSecurityException {
        return HexCodec.toHex(decryptBytes(HexCodec.fromHex(hexChiffre)));
    }

    public byte[] encryptBytes(byte[] bytes) throws GeneralSecurityException {
        // doFinal returns the cipher to its initialized state, so each call starts again with the
        // same key and IV.
        return getEncryptCipher().doFinal(bytes);
    }

    public byte[] decryptBytes(byte[] chiffre) throws GeneralSecurityException {
        return getDecryptCipher().doFinal(chiffre);
    }

    /**
     * @return der initialisierte Cipher zum Verschluesseln
     */
    public Cipher getEncryptCipher() throws GeneralSecurityException {
        if (encryptCipher == null) {
            throw new GeneralSecurityException("Cipher not initialized");
        }
        return encryptCipher;
    }

    /**
     * @return der initialisierte Cipher zum Entschluesseln
     */
    public Cipher getDecryptCipher() throws GeneralSecurityException {
        if (decryptCipher == null) {
            throw new GeneralSecurityException("Cipher not initialized");
        }
        return decryptCipher;
    }
}
