/*
 * Keeps the OAuth tokens of every mail setting with Microsoft OAuth active in an in-memory map
 * keyed by alias, backed by one file per alias in a token directory. Construction reads the
 * current application's mail configuration and loads any stored file for each such setting.
 * getAccessToken2 hands out the cached access token while its JWT expiry lies in the future.
 * Otherwise it refreshes the token through MSOauthClient and writes the new tokens back to disk.
 * storeTokens only changes the map, while updateTokens, refreshTokens and saveAll persist.
 */
package de.cyvelix.util.mail;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MSOAuthSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.msoauth.MSOauthClient;
import de.cyvelix.util.security.signature.securestart.JWT;
import de.cyvelix.util.security.signature.securestart.JWTException;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TokenManager {

  /**
   * Created lazily by getInstance. The public constructor can still build separate managers, each
   * with its own map.
   */
  private static TokenManager instance;
  private final Map<String, MailTokens> tokensByAlias = new HashMap<>();

  public static TokenManager getInstance() {
    if (instance == null) {
      instance = new TokenManager();
    }
    return instance;
  }

  public TokenManager() {
    ConfigBase configBase = AbstractApplication.getCurrentApplication().getConfiguration();
    MailSettingConfig mailSettingConfig = MailSettingConfig.read.fromConfig(configBase);
    // Only settings with OAuth active are registered, and a later setting whose alias is already
    // present replaces the earlier entry.
    mailSettingConfig.getSettingsList().stream().filter(setting -> setting.getMsOAuthSettings().isMsoAuthActive()).forEach(this::registerSetting);

  }

  private void registerSetting(MailSetting setting) {
    MailTokens tokens = new MailTokens(setting);
    loadTokens(tokens);
    tokensByAlias.put(setting.getAlias(), tokens);
  }

  /**
   * Replaces any entry for the alias with a fresh MailTokens holding the three given values,
   * without writing to disk. The file changes only on a later save.
   */
  public void storeTokens(MailSetting setting, String accessToken, String refreshToken, String idToken) {
      this.tokensByAlias.remove(setting.getAlias());
    MailTokens tokens = new MailTokens(setting);
    tokens.setAccessToken(accessToken);
    tokens.setRefreshToken(refreshToken);
    tokens.setIdToken(idToken);
    this.tokensByAlias.put(setting.getAlias(), tokens);
  }

  /**
   * The access token is always overwritten, even with null, while a null refresh or ID token keeps
   * the old one. An unknown alias is ignored and nothing is saved.
   */
  public void updateTokens(String alias, String accessToken, String refreshToken, String idToken) {
    MailTokens mailTokens = getTokens(alias);
    if (mailTokens != null) {
      mailTokens.setAccessToken(accessToken);
      if (refreshToken != null) {
        mailTokens.setRefreshToken(refreshToken);
      }
      if (idToken != null) {
        mailTokens.setIdToken(idToken);
      }
      saveTokens(mailTokens, alias);
    }
  }

  public MailTokens getTokens(String alias) {
    return this.tokensByAlias.get(alias);
  }

  private void loadTokens(MailTokens mailTokens) {
    DWFile tokenFile = getTokenFile().getChild(mailTokens.getSetting().getAlias());
    String tokenText = null;
    // A missing or unreadable file leaves all three tokens null. Read errors are only logged at
    // debug level.
    if (tokenFile.exists()) {
      try {
        tokenText = tokenFile.readText(TextEncoding.UTF_8);
      } catch (IOException e) {
        Logger2.log(LogCategory.GENERAL, LogType.DEBUG, e);
      }
    }
    if (tokenText != null) {
      // TokenSave's getters decrypt the stored values.
      TokenSave tokenSave = GensonUtils.createDefaultGenson(false).deserialize(tokenText, TokenSave.class);
      mailTokens.setRefreshToken(tokenSave.getRefreshToken());
      mailTokens.setAccessToken(tokenSave.getAccessToken());
      mailTokens.setIdToken(tokenSave.getIdToken());
    }
  }

  private DWFile getTokenFile() {
    DWFile tokenDir = DWFile.get("token");
    if (!tokenDir.exists()) {
      tokenDir.mkDirs();
    }
    return tokenDir;
  }

  public void saveAll() {
    for (String alias : this.tokensByAlias.keySet()) {
      saveTokens(this.tokensByAlias.get(alias), alias);
    }
  }

  private void saveTokens(MailTokens mailTokens, String alias) {
    // Nothing is written while the access token is null, so an older file for the alias stays as
    // it is.
    if (mailTokens.getAccessToken() != null) {
      DWFile tokenFile = getTokenFile();
      TokenSave tokenSave = new TokenSave();
      tokenSave.setAccessToken(mailTokens.getAccessToken());
      tokenSave.setRefreshToken(mailTokens.getRefreshToken());
      tokenSave.setIdToken(mailTokens.getIdToken());
      String text = GensonUtils.createDefaultGenson(false).serialize(tokenSave);
      try {
        tokenFile.getChild(alias).overwriteBytes(text.getBytes());
      } catch (IOException e) {
        Logger2.log(LogCategory.MAIL, LogType.ERROR, e);
      }
    }
  }

  public String getAccessToken2(String alias) {
    MailTokens mailTokens = getTokens(alias);
    if (mailTokens != null) {
      if (isTokenValid(alias)) {
        return mailTokens.getAccessToken();
      }
      Logger2.log(LogCategory.MAIL, LogType.INFO, "Oauth Access Token expired. Trying to refresh");
      if (refreshTokens(alias)) {
        Logger2.log(LogCategory.MAIL, LogType.INFO, "Oauth Access Token refreshed");
        // refreshTokens updates the same MailTokens object in the map, so this returns the new
        // access token.
        return getTokens(alias).getAccessToken();
      }
    }
    // Reached for an unknown alias or a failed refresh.
    return null;
  }

  private boolean isTokenValid(String alias) {
    MailTokens mailTokens = getTokens(alias);
    boolean result;
    JWT jwt;

    try {
      jwt = JWT.parseToken(mailTokens.getAccessToken());
      long exp = JWT.getExpiration(jwt.getPayload());
      // exp counts seconds since the epoch, hence the factor 1000: an exp of 1000 becomes
      // 1,000,000 ms. Any parse failure counts as expired, so the caller tries a refresh.
      result = (new Date(exp * 1000)).after(new Date());
    } catch (JWTException | UTFDataFormatException | JSONException e) {
      Logger2.log(LogCategory.GENERAL, LogType.ERROR, e);
      return false;
    }
    return result;
  }

  /**
   * The alias must be registered. The refresh token goes to a client built from the setting's
   * OAuth values. On success the access token is replaced, and the refresh and ID tokens are
   * replaced only when the response holds non-empty ones. The result is then saved to the alias
   * file.
   */
  public boolean refreshTokens(String alias) {
    MailTokens mailTokens = getTokens(alias);
    MSOAuthSettings msOAuthSettings = mailTokens.getSetting().getMsOAuthSettings();
    MSOauthClient client = new MSOauthClient(
        msOAuthSettings.getMsoAuthB2CAuthority(),
        msOAuthSettings.getMsoAuthTenantId(),
        msOAuthSettings.getMsoAuthClientId(),
        msOAuthSettings.getMsoAuthClientSecret(),
        msOAuthSettings.getRedirectUri());
    if (client.refreshTokens(mailTokens.getRefreshToken())) {
      mailTokens.setAccessToken(client.getTokens().getAccess_token());
      if (!StringUtil.allEmpty(client.getTokens().getRefresh_token())) {
        mailTokens.setRefreshToken(client.getTokens().getRefresh_token());
      }
      if (!StringUtil.allEmpty(client.getTokens().getId_token())) {
        mailTokens.setIdToken(client.getTokens().getId_token());
      }
      saveTokens(mailTokens, alias);
      return true;
    }
    return false;
  }



}
