/*
 * Registers the news mail template: NewsHtml supplies the markup and NewsTemplate the values. The
 * values are built from the translator's current locale and language and a fixed sample message.
 */
package de.cyvelix.framework.combimodules.useradmin.config.news;

import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateProvider;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.Locale;

public class NewsProvider implements TemplateProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getTemplateFileName() {
        return "default_news.html";
    }

    @Override
    public TemplateContext createContext(HtmlTemplateConfig htmlTemplateConfig) {
        Locale locale = Translator.getInstance().getLocale();
        String languageCode = Translator.getInstance().getLanguage();
        // Locale and language code are read separately from the translator; NewsTemplate uses the
        // locale for the context and the code for its label translation.
        return new NewsTemplate(locale, languageCode, htmlTemplateConfig, "Beispielnachricht");
    }

    @Override
    public DefaultTemplateHtml createTemplate(HtmlTemplateConfig htmlTemplateConfig) {
        return new NewsHtml();
    }
}
