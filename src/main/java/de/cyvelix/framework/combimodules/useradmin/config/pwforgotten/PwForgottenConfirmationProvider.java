/*
 * Wires the password-reset confirmation mail: the enabled flag, the template file name,
 * PwForgottenConfirmationHtml as markup and a PwForgottenConfirmationTemplate context.
 */
package de.cyvelix.framework.combimodules.useradmin.config.pwforgotten;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateProvider;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;

/**
 * Supplies the mail template that confirms a password was reset, using the user from
 * UserAdminDatabase2.getCurrentUser().
 */
public class PwForgottenConfirmationProvider implements TemplateProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getTemplateFileName() {
        return "default_pw_forgotten_confirmation.html";
    }

    @Override
    public TemplateContext createContext(HtmlTemplateConfig htmlTemplateConfig) {
        // The whole AdminUser goes to the context, which hands it to UserVariables and reads its
        // username for the pwForgotten group, so no fields are picked out here.
        AdminUser adminUser = UserAdminDatabase2.getCurrentUser();

        return new PwForgottenConfirmationTemplate(htmlTemplateConfig, adminUser);
    }

    @Override
    public DefaultTemplateHtml createTemplate(HtmlTemplateConfig htmlTemplateConfig) {
        return new PwForgottenConfirmationHtml();
    }
}
