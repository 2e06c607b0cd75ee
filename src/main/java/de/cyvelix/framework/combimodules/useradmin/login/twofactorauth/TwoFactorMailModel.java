/*
 * Builds the template context for the two-factor mail. Locale and HTML settings come from the
 * authenticator, and user properties come from a provider tied to the user's organisation and the
 * session app. One template variable, secret, maps to a map holding stext, the plain secret, and
 * image, a QR data URI. TwoFactorMailTemplate reads these as secret.stext and secret.image.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.template.UserPropertyProvider;
import de.cyvelix.framework.modules.template.VariableSource;
import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TwoFactorMailModel extends TemplateContext {

    public TwoFactorMailModel(TwoFactorAuthenticator twoFactorAuthenticator) {
        super(twoFactorAuthenticator.getUserLocale(),
              twoFactorAuthenticator.getHtmlSettings(),
              new UserPropertyProvider(twoFactorAuthenticator.createUserEntry(),
                                       findOrganisationId(twoFactorAuthenticator),
                                       UserAdminDatabase2.getSessionAppId(),
                                       UserAdminDatabase2.getInstance().getConnectionOrNull()),
              new VariableSource() {
                  @Override
                  public Object getValue4(String section, Locale locale) {
                      // Section and locale are ignored, and each call builds a fresh map, so the
                      // QR data URI is generated again on every lookup.
                      return buildSecretValues();
                  }

                  @Override
                  public Map<String, Map<String, String>> getTranslations(Locale locale) {
                      return null;
                  }

                  @Override
                  public Set<String> getVariableNames() {
                      return ArrayUtil.setOf("secret");
                  }

                  private Map<String, String> buildSecretValues() {
                      Map<String, String> map = new HashMap<String, String>();
                      map.put("stext", twoFactorAuthenticator.getSecret());
                      map.put("image", twoFactorAuthenticator.generateQrDataUri());
                      return map;
                  }
              });
    }

    /**
     * This is static because it runs as an argument to super(), before the instance exists. It
     * resolves the organisation from the authenticator's user id and the session app id.
     */
    private static String findOrganisationId(TwoFactorAuthenticator twoFactorAuthenticator) {
        return UserAdminDatabase2.findOrganisationId(twoFactorAuthenticator.createUserEntry().getId(), UserAdminDatabase2.getSessionAppId());
    }

}
