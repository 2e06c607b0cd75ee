/*
 * Supplies the values and labels for the activation mail. The constructor converts the language
 * code to a Java locale for the base TemplateContext. It also hands over a VariableSource that
 * exposes one group, userActivation, whose name and email keys carry the given values and
 * translated labels.
 */
package de.cyvelix.framework.combimodules.useradmin.config.activation;

import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.template.VariableSource;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ActivationTemplate extends TemplateContext {

    public ActivationTemplate(String languageCode, HtmlTemplateConfig config,
                              final String userName, final String email) {
        super(Language.fromCode(languageCode).getJavaLocale(), config,
                new VariableSource() {

                    @Override
                    public Object getValue4(String fragmentName, Locale locale) {
                        // Builds a new map on each call with the same two entries, whatever
                        // fragment or locale is asked for; the keys name and email match the rows
                        // ActivationHtml requests under userActivation.
                        Map map = new HashMap();
                        map.put("name", userName);
                        map.put("email", email);
                        return map;
                    }

                    @Override
                    public Set<String> getVariableNames() {
                        return ArrayUtil.setOf(new String[]{"userActivation"});
                    }

                    @Override
                    public Map<String, Map<String, String>> getTranslations(Locale locale) {
                        Map<String, Map<String, String>> map = new HashMap<>();
                        Map<String, String> translations = new HashMap<>();
                        // Labels are translated with the captured language code rather than the
                        // locale argument, so they follow the language chosen when the template
                        // was constructed.
                        translations.put("name", Translator.translate("!!Benutzer", languageCode));
                        translations.put("email", Translator.translate("!!E-Mail", languageCode));
                        map.put("userActivation", translations);
                        return map;
                    }
                });
    }
}
