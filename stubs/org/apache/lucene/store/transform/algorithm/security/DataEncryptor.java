/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Encrypts file contents with AES.
 */
package org.apache.lucene.store.transform.algorithm.security;

import org.apache.lucene.store.transform.algorithm.StoreDataTransformer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the contents of each file with AES/CBC under a data key derived from the password. The
 * data key is stored in the file wrapped with a key derived from the encryption key, so that
 * {@link DataDecryptor} needs only the encryption key.
 */
public class DataEncryptor implements StoreDataTransformer {

    private final SecretKeySpec dataKey;
    private final SecretKeySpec keyEncryptionKey;
    private final boolean withChecksum;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param password      secret the data key is derived from
     * @param encryptionKey secret the key encryption key is derived from
     * @param salt          salt of both key derivations
     * @param keyBits       AES key length: 128, 192 or 256
     * @param withChecksum  store a CRC32 of the plain data, checked on reading
     */
    public DataEncryptor(String password, String encryptionKey, byte[] salt, int keyBits, boolean withChecksum)
            throws GeneralSecurityException {
        this.dataKey = CipherSupport.deriveKey(password, salt, keyBits);
        this.keyEncryptionKey = CipherSupport.deriveKey(encryptionKey, salt, keyBits);
        this.withChecksum = withChecksum;
    }

    @Override
    public byte[] transform(byte[] data) throws IOException {
        try {
            Cipher wrap = Cipher.getInstance(CipherSupport.WRAP_CIPHER);
            wrap.init(Cipher.WRAP_MODE, keyEncryptionKey);
            byte[] wrappedKey = wrap.wrap(dataKey);

            byte[] iv = new byte[CipherSupport.IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CipherSupport.DATA_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, dataKey, new IvParameterSpec(iv));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 128);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(CipherSupport.VERSION);
            out.writeByte(withChecksum ? CipherSupport.FLAG_CHECKSUM : 0);
            out.writeShort(wrappedKey.length);
            out.write(wrappedKey);
            out.write(iv);
            if (withChecksum) {
                CRC32 crc = new CRC32();
                crc.update(data);
                out.writeLong(crc.getValue());
            }
            out.write(cipher.doFinal(data));
            out.flush();
            return bytes.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot encrypt index data", e);
        }
    }
}
