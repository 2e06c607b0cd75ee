/*
 * Registers the two-factor mail as an HTML template. It supplies the file name, the generator that
 * writes the markup, and a context built for the signed-in user, and it always reports itself
 * enabled.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplateProvider;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateGenerator;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.template.TemplateContext;

import java.sql.SQLException;

public class TwoFactorMailProvider implements HtmlTemplateProvider {

    @Override
    public TemplateContext createContext(HtmlTemplateConfig config) {
        User user = null;
        try {
            // If reading the current user fails, the error is logged and user stays null, and that
            // null is still passed to the authenticator below.
            user = UserAdminDatabase2.getCurrentUserRecord(UserAdminDatabase2.getInstance().getConnection(false));
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }

        return new TwoFactorMailModel(new TwoFactorAuthenticator(user) {
            // The secret is overridden with a fixed literal, so this context renders the template
            // with that text instead of a stored secret.
            @Override
            public String getSecret() {
                return "testSecret";
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public TemplateGenerator createGenerator(HtmlTemplateConfig config) {
        return new TwoFactorMailTemplate();
    }

    @Override
    public String getFileName() {
        return "tfa_mail_default.html";
    }
}
