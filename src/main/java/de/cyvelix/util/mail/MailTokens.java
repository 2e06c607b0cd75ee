/*
 * Holds the access, refresh and ID tokens for one mail setting, each kept as a SecureString. A
 * getter returns null while its token was never set and otherwise unwraps the stored value. Each
 * setter replaces the wrapper with a new one, and the setting is fixed at construction.
 */
package de.cyvelix.util.mail;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.util.security.SecureString;

public class MailTokens {

  private SecureString accessTokenValue;
  private SecureString refreshTokenValue;
  private SecureString idTokenValue;
  private final MailSetting setting;


  public MailTokens(MailSetting setting) {
    this.setting = setting;
  }

  public String getAccessToken() {
    if (this.accessTokenValue == null) {
      return null;
    }
    return this.accessTokenValue.getValue();
  }
  public String getRefreshToken() {
    if (this.refreshTokenValue == null) {
      return null;
    }
    return this.refreshTokenValue.getValue();
  }
  public String getIdToken() {
    if (this.idTokenValue == null) {
      return null;
    }
    return this.idTokenValue.getValue();
  }

  public MailSetting getSetting() {
    return this.setting;
  }

  public void setAccessToken(String token) {
    this.accessTokenValue = new SecureString(token);
  }

  public void setRefreshToken(String token) {
    this.refreshTokenValue = new SecureString(token);
  }
  public void setIdToken(String token) {
    this.idTokenValue = new SecureString(token);
  }
}
