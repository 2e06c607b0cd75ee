package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;

/**
 * Ein {@link HttpCallback} mit eigenen Security-Settings.
 */
public interface HttpEndpointHandler extends HttpCallback {

  /**
   * Security-Settings dieses Handlers
   * @return Security-Settings
   */
  SecureStartSetting getSecuritySettings();

  /**
   * see {@link #getSecuritySettings()}
   */
  default SecureStartSetting getSecureStartSetting() {
    // This is an alias of getSecuritySettings(). Implementers supply that method, and this default
    // only returns its result.
    return getSecuritySettings();
  }

}
