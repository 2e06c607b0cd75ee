/*
 * Carries the three tokens between TokenManager and the token file, with each field holding the
 * encrypted form. Setters encrypt and getters decrypt through one TokenEncryption shared by all
 * instances, and that shared instance is marked JsonIgnore.
 */
package de.cyvelix.util.mail;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.utils.NoObfuscation;

public class TokenSave implements NoObfuscation {

  private String idToken;
  private String accessToken;
  private String refreshToken;

  @JsonIgnore
  private static final TokenEncryption encryption = new TokenEncryption();


  public String getAccessToken() {
    return encryption.decrypt(this.accessToken);
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = encryption.encrypt(accessToken);
  }

  public String getRefreshToken() {
    return encryption.decrypt(this.refreshToken);
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = encryption.encrypt(refreshToken);
  }

  public String getIdToken() {
    return encryption.decrypt(this.idToken);
  }

  public void setIdToken(String idToken) {
    this.idToken = encryption.encrypt(idToken);
  }

}
