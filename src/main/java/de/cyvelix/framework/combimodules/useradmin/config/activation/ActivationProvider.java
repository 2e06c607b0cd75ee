/*
 * Registers the user activation template by naming its file, supplying ActivationHtml as the
 * markup and building an ActivationTemplate context. That context gets the translator's current
 * language code and the current user's name and e-mail.
 */
package de.cyvelix.framework.combimodules.useradmin.config.activation;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateProvider;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Supplies the user activation mail template. It is always enabled and builds its sample data from
 * the user returned by UserAdminDatabase2.getCurrentUser().
 */
public class ActivationProvider implements TemplateProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getTemplateFileName() {
        return "default_user_activation.html";
    }

    @Override
    public TemplateContext createContext(HtmlTemplateConfig htmlTemplateConfig) {
        // A language code, not a Locale, is passed on; ActivationTemplate turns it into a locale
        // through Language.fromCode and also uses it to translate its labels.
        String languageCode = Translator.getInstance().getLanguage();
        // The user is dereferenced on the next line, so createContext needs getCurrentUser to
        // return a user.
        AdminUser adminUser = UserAdminDatabase2.getCurrentUser();
        return new ActivationTemplate(languageCode, htmlTemplateConfig, adminUser.getUsername(), adminUser.getEmail());
    }

    @Override
    public DefaultTemplateHtml createTemplate(HtmlTemplateConfig htmlTemplateConfig) {
        return new ActivationHtml();
    }
}
