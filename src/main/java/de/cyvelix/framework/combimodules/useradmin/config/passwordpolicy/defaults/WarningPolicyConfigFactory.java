/*
 * Supplies the default HTML template for the password policy warning text, and the context that
 * template is rendered with. createContext puts the given HTML config into the warning slot of a
 * new PasswordPolicy and passes it to WarningPolicyRenderer, together with the translator's locale
 * and the current admin user. createTemplate returns the matching markup and ignores its argument.
 */
package de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateProvider;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplate;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;

import java.util.Locale;

public class WarningPolicyConfigFactory implements TemplateProvider {

    @Override
    public TemplateContext createContext(HtmlTemplateConfig htmlTemplateConfig) {
        Locale locale = Translator.getInstance().getLocale();
        AdminUser adminUser = UserAdminDatabase2.getCurrentUser();
        PasswordPolicy passwordPolicy = new PasswordPolicy();
        // The fresh policy only carries the passed config. WarningPolicyRenderer reads it back
        // through getWarningHtmlSetting, so this setter and that getter must stay paired.
        passwordPolicy.setWarningHtmlSetting(htmlTemplateConfig);
        return new WarningPolicyRenderer(locale, passwordPolicy, adminUser);
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled unconditionally, without looking at any config.
        return true;
    }

    @Override
    public DefaultTemplate createTemplate(final HtmlTemplateConfig warningSetting) {
       return new WarningPolicyTemplate();
    }


    @Override
    public String getTemplateFileName() {
        return "default_pw_policy_warning.html";
    }
}
