/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Decrypts file contents written by DataEncryptor.
 */
package org.apache.lucene.store.transform.algorithm.security;

import org.apache.lucene.store.transform.algorithm.ReadDataTransformer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts contents written by {@link DataEncryptor}: the data key stored in the file is unwrapped
 * with the key derived from the encryption key.
 */
public class DataDecryptor implements ReadDataTransformer {

    private final String encryptionKey;
    private final byte[] salt;
    private final boolean requireChecksum;
    private SecretKeySpec keyEncryptionKey;
    private int keyBits;

    /**
     * @param encryptionKey   secret the key encryption key is derived from
     * @param salt            salt of the key derivation
     * @param requireChecksum refuse files that carry no checksum of their plain data
     */
    public DataDecryptor(String encryptionKey, byte[] salt, boolean requireChecksum) throws GeneralSecurityException {
        this.encryptionKey = encryptionKey;
        this.salt = salt.clone();
        this.requireChecksum = requireChecksum;
    }

    @Override
    public byte[] transform(byte[] data) throws IOException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int version = in.readUnsignedByte();
            if (version != CipherSupport.VERSION) {
                throw new IOException("Unknown format version " + version + " of encrypted index data");
            }
            int flags = in.readUnsignedByte();
            boolean hasChecksum = (flags & CipherSupport.FLAG_CHECKSUM) != 0;
            if (requireChecksum && !hasChecksum) {
                throw new IOException("Encrypted index data carries no checksum");
            }
            byte[] wrappedKey = new byte[in.readUnsignedShort()];
            in.readFully(wrappedKey);
            byte[] iv = new byte[CipherSupport.IV_LENGTH];
            in.readFully(iv);
            long expectedCrc = hasChecksum ? in.readLong() : 0;
            int headerLength = data.length - in.available();

            // The wrapped key is 8 bytes longer than the data key, which tells its length.
            Key dataKey = unwrap(wrappedKey, (wrappedKey.length - 8) * 8);
            Cipher cipher = Cipher.getInstance(CipherSupport.DATA_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, dataKey, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(data, headerLength, data.length - headerLength);
            if (hasChecksum) {
                CRC32 crc = new CRC32();
                crc.update(plain);
                if (crc.getValue() != expectedCrc) {
                    throw new IOException("Checksum of decrypted index data does not match");
                }
            }
            return plain;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot decrypt index data (wrong encryption key?)", e);
        }
    }

    private synchronized Key unwrap(byte[] wrappedKey, int dataKeyBits) throws GeneralSecurityException {
        // The key encryption key has the length of the data key; it is derived once per length.
        if ((keyEncryptionKey == null) || (keyBits != dataKeyBits)) {
            keyEncryptionKey = CipherSupport.deriveKey(encryptionKey, salt, dataKeyBits);
            keyBits = dataKeyBits;
        }
        Cipher wrap = Cipher.getInstance(CipherSupport.WRAP_CIPHER);
        wrap.init(Cipher.UNWRAP_MODE, keyEncryptionKey);
        return wrap.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
    }
}
