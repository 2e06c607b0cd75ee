/*
 * Supplies the user-creation HTML template to the template framework. It is always enabled and
 * names the file default_user_creation.html. It builds a new UserCreationTemplate and fills a
 * context with fixed example values in the translator's current locale.
 */
package de.cyvelix.framework.combimodules.useradmin.config.usercreation;

import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplate;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateProvider;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.Locale;

/**
 * Konfigurations-Information für das Template default_user_creation.html zur Benutzeranlage
 */
public class UserCreationConfig implements TemplateProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public TemplateContext createContext(HtmlTemplateConfig fileConfig) {
        final Locale locale = Translator.getInstance().getLocale();
        // Fixed sample strings, not a stored user. UserCreationData exposes them under the
        // variable userCreation.
        return new UserCreationData(locale, fileConfig, "user_name", "firstname", "lastname", "mypassword", "user@mail.example", "no comment");
    }

    @Override
    public String getTemplateFileName() {
        return "default_user_creation.html";
    }

    @Override
    public HtmlTemplate createTemplate(HtmlTemplateConfig templateConfig) {
        return new UserCreationTemplate();
    }

}
