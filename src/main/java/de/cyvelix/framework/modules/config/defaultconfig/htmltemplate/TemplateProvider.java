package de.cyvelix.framework.modules.config.defaultconfig.htmltemplate;

import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.template.TemplateContext;

/**
 * Liefert zu einer HTML-Vorlage die Beispieldaten für die Vorschau und optional die Standard-Vorlage, die im
 * {@link HtmlTemplateEditor} erzeugt werden kann.
 */
public interface TemplateProvider {

    boolean isEnabled();

    /**
     * Daten, mit denen die Vorlage gerendert wird
     */
    TemplateContext createContext(HtmlTemplateConfig config);

    /**
     * Dateiname der Standard-Vorlage
     */
    String getTemplateFileName();

    /**
     * Erzeugt die Standard-Vorlage; null, wenn es keine gibt
     */
    TemplateGenerator createTemplate(HtmlTemplateConfig config);

    default TemplateContext createTemplateData(HtmlTemplateConfig config) {
        return createContext(config);
    }

    default TemplateGenerator getTemplateGenerator(HtmlTemplateConfig config) {
        return createTemplate(config);
    }

    /**
     * Gibt es eine Standard-Vorlage, die erzeugt werden kann?
     */
    default boolean canGenerateTemplate() {
        // The check builds a generator from a fresh, empty HtmlTemplateConfig. So whether
        // createTemplate returns null must not depend on the config, and a generator is created
        // just for this answer.
        return getTemplateGenerator(new HtmlTemplateConfig()) != null;
    }

    default String getDefaultTemplatePath() {
        // The default path is the bare file name; no directory is added.
        return getTemplateFileName();
    }
}
