/*
 * Wraps a SymmetricCipher that CipherConstants builds from a provider and algorithm name, and
 * initialises it once with a key and optional IV during construction. String methods encode text
 * as UTF-16LE before encryption and return hex. Byte methods pass arrays straight through, and the
 * stream methods wrap a Java stream in a CipherInputStream or CipherOutputStream. Each of the four
 * direct encrypt/decrypt methods locks on the shared cipher, and checked failures surface as
 * RuntimeException.
 */
package de.cyvelix.util.security;

import de.cyvelix.util.HexCodec;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.cipher.CipherConstants;
import de.cyvelix.util.security.crypto.SymmetricCipher;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Kapselt {@link SymmetricCipher}
 */
public class CipherWrapper {

    /**
     * Set only in the constructor and shared by every call on this wrapper, which is why the
     * per-call methods synchronize on it.
     */
    private SymmetricCipher cipher;

    /**
     * Ein neues Cipher-Objekt erzeugen
     *
     * @param cryptoProvider Crypto-Provider
     * @param algorithmName  Cipher-Algorithmus
     * @param key            Schlüssel
     * @param ivData         Initialisierungsvektor
     * @return der neue CipherWrapper
     */
    public static CipherWrapper createCipher(String cryptoProvider, String algorithmName, String key, String ivData) {
        return new CipherWrapper(cryptoProvider, algorithmName, key, ivData);
    }

    /**
     * Ein neues Cipher-Objekt erzeugen (wie {@link #createCipher(String, String, String, String)})
     *
     * @param cryptoProvider Crypto-Provider
     * @param algorithmName  Cipher-Algorithmus
     * @param key            Schlüssel
     * @param ivData         Initialisierungsvektor
     * @return der neue CipherWrapper
     */
    public static CipherWrapper create(String cryptoProvider, String algorithmName, String key, String ivData) {
        return createCipher(cryptoProvider, algorithmName, key, ivData);
    }

    /**
     * Construction fails fast: a GeneralSecurityException from creation or init is rethrown
     * unchecked, so no instance exists with an uninitialised cipher.
     */
    private CipherWrapper(String cryptoProvider, String algorithmName, String key, String ivData) {
        try {
            this.cipher = CipherConstants.createCipher(cryptoProvider, algorithmName);
            this.cipher.init(key, ivData);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public CipherWrapper(String cryptoProvider, SecureString algorithmName, SecureString key, SecureString iv) {
        // algorithmName and key are dereferenced and must be non-null; a null iv is passed on as a
        // null ivData to init.
        this(cryptoProvider, algorithmName.getValue(), key.getValue(), iv == null ? null : iv.getValue());
    }

    public CipherWrapper(String cryptoProvider, SecureString algorithmName, SecureString key) {
        // Same as the four-argument constructor with no IV.
        this(cryptoProvider, algorithmName, key, null);
    }

    public String decryptString(String chiffre) {
        String result = "";
        // With a null cipher or a null input the result stays the empty string, not null, unlike
        // decryptBytes.
        if (cipher != null) {
            if (chiffre != null) {
                try {
                    // Serializes use of the shared cipher between threads; only the cipher call
                    // itself is inside the lock.
                    synchronized (cipher) {
                        result = cipher.decrypt(chiffre);
                    }
                    // The decrypted string goes through StringUtil.fromHexString and is re-encoded
                    // as windows-1252 bytes, then read as UTF-16LE, matching the encoding
                    // encryptString uses for plaintext.
                    byte[] bytes = StringUtil.fromHexString(result).getBytes("windows-1252");
                    result = new String(bytes, "UTF-16LE");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    public String encryptString(String txt) {
        String result = "";
        if (cipher != null) {
            if (txt != null) {
                try {
                    // UTF-16LE takes two bytes per BMP character, so "Hi" becomes 48 00 69 00 (4
                    // bytes) before encryption, and the hex result covers the encrypted form of
                    // those bytes.
                    byte[] bytes = txt.getBytes("UTF-16LE");
                    synchronized (cipher) {
                        result = HexCodec.toHex(cipher.encryptBytes(bytes));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    /**
     * Entschlüsselt einen Text (wie {@link #decryptString(String)})
     */
    public String decrypt(String chiffre) {
        return decryptString(chiffre);
    }

    /**
     * Verschlüsselt einen Text (wie {@link #encryptString(String)})
     */
    public String encrypt(String txt) {
        return encryptString(txt);
    }

    public byte[] decryptBytes(byte[] chiffre) {
        // Returns null, not an empty array, when the cipher or the input is null.
        byte[] result = null;
        if (cipher != null) {
            if (chiffre != null) {
                try {
                    synchronized (cipher) {
                        result = cipher.decryptBytes(chiffre);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    public byte[] encryptBytes(byte[] bytes) {
        byte[] result = null;
        if (cipher != null) {
            if (bytes != null) {
                try {
                    synchronized (cipher) {
                        result = cipher.encryptBytes(bytes);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    public OutputStream wrapOutputStream(OutputStream output) {
        try {
            // The stream uses the cipher from getEncryptCipher without the lock that the other
            // methods take, and closing the returned stream closes the wrapped output.
            return new CipherOutputStream(output, this.cipher.getEncryptCipher());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public InputStream wrapInputStream(InputStream stream) {
        try {
            // Plaintext is read through getDecryptCipher; failures while creating the stream are
            // rethrown unchecked.
            return new CipherInputStream(stream, this.cipher.getDecryptCipher());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
