package de.cyvelix.framework.modules.config.defaultconfig.htmltemplate;

import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;

/**
 * {@link TemplateProvider}, dessen Standard-Vorlage von einem {@link TemplateGenerator} erzeugt wird.
 */
public interface HtmlTemplateProvider extends TemplateProvider {

    TemplateGenerator createGenerator(HtmlTemplateConfig config);

    /**
     * Dateiname der Standard-Vorlage
     */
    String getFileName();

    @Override
    default TemplateGenerator createTemplate(HtmlTemplateConfig config) {
        // Maps the general TemplateProvider methods onto the shorter names. A null generator means
        // there is no default template.
        return createGenerator(config);
    }

    @Override
    default String getTemplateFileName() {
        // The template file name and the default template path are both this file name.
        return getFileName();
    }
}
