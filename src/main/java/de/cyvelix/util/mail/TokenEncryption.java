/*
 * Encrypts and decrypts token strings with one CipherWrapper built in the constructor. encrypt and
 * decrypt only delegate to it, so both directions share the same cipher parameters.
 */
package de.cyvelix.util.mail;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.SecureString;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class TokenEncryption {

  private CipherWrapper cipher;

  public TokenEncryption() {
    initCipher();
  }

  private void initCipher() {
    // Each of the four arguments is Base64-decoded, read as UTF-8 and reversed with
    // StringUtil.reverse before being passed on. The last three are wrapped in SecureString.
    this.cipher = new CipherWrapper(
        StringUtil.reverse(new String(Base64.decodeBase64("b3R1QQ=="), StandardCharsets.UTF_8)),
        new SecureString(StringUtil.reverse(new String(Base64.decodeBase64("Z25pZGRhUG9OL0JGQy9oc2lmd29sQg=="), StandardCharsets.UTF_8))),
        new SecureString(StringUtil.reverse(new String(Base64.decodeBase64("MkZGQTk5MTA2NzM5NzFEREQ1QUFGRkJDQTkyM0VERjM="), StandardCharsets.UTF_8))),
        new SecureString(StringUtil.reverse(new String(Base64.decodeBase64("OTkxMzEwMUY3NEJCODFFRA=="), StandardCharsets.UTF_8))));
  }

  public String encrypt(String token) {
    return this.cipher.encryptString(token);
  }

  public String decrypt(String token) {
    return this.cipher.decryptString(token);
  }
}
