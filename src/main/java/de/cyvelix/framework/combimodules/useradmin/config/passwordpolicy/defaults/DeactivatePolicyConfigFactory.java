/*
 * Supplies the default HTML template for the password policy deactivation text, and the context
 * that template is rendered with. createContext puts the given HTML config into a new
 * PasswordPolicy and passes it to DeactivatePolicyRenderer, together with the translator's locale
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

public class DeactivatePolicyConfigFactory implements TemplateProvider {

    @Override
    public TemplateContext createContext(HtmlTemplateConfig htmlTemplateConfig) {
        Locale locale = Translator.getInstance().getLocale();
        AdminUser adminUser = UserAdminDatabase2.getCurrentUser();
        // A fresh policy is built on every call and only carries the passed config.
        // DeactivatePolicyRenderer reads the config back through getDeactivateHtmlSetting, so this
        // setter and that getter must stay paired.
        PasswordPolicy passwordPolicy = new PasswordPolicy();
        passwordPolicy.setDeactivateHtmlSetting(htmlTemplateConfig);
        return new DeactivatePolicyRenderer(locale, passwordPolicy, adminUser);
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled unconditionally, without looking at any config.
        return true;
    }

    @Override
    public DefaultTemplate createTemplate(final HtmlTemplateConfig deactivateSetting) {
        return new DeactivatePolicyTemplate();
    }


    @Override
    public String getTemplateFileName() {
        return "default_pw_policy_deactivate.html";
    }
}
