/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Key derivation and the layout of an encrypted file, shared by the encryptor and the decryptor.
 */
package org.apache.lucene.store.transform.algorithm.security;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Layout of an encrypted file: version (1 byte), flags (1 byte, bit 0: a CRC32 of the plain data
 * follows it), length of the wrapped data key (2 bytes), the data key wrapped with the key
 * encryption key (AES key wrap), the IV (16 bytes), then the AES/CBC encrypted data.
 */
final class CipherSupport {

    static final int VERSION = 1;
    static final int FLAG_CHECKSUM = 1;
    static final int IV_LENGTH = 16;
    static final String DATA_CIPHER = "AES/CBC/PKCS5Padding";
    static final String WRAP_CIPHER = "AESWrap";

    private static final int ITERATIONS = 20000;

    private CipherSupport() {
    }

    /**
     * Derives an AES key from a secret (PBKDF2 with HMAC-SHA256).
     */
    static SecretKeySpec deriveKey(String secret, byte[] salt, int keyBits) throws GeneralSecurityException {
        if ((keyBits != 128) && (keyBits != 192) && (keyBits != 256)) {
            throw new GeneralSecurityException("AES key length must be 128, 192 or 256 bits, not " + keyBits);
        }
        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, ITERATIONS, keyBits);
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return new SecretKeySpec(key, "AES");
        } finally {
            spec.clearPassword();
        }
    }
}
