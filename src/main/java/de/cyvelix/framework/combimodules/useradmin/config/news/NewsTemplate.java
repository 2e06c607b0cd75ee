/*
 * Supplies the values and labels for the news mail through a VariableSource with one group, news.
 * Its only key, message, carries the given text and a translated label.
 */
package de.cyvelix.framework.combimodules.useradmin.config.news;

import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.template.VariableSource;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NewsTemplate extends TemplateContext {

    public NewsTemplate(Locale locale, final String languageCode, HtmlTemplateConfig config,
                        final String message) {
        super(locale, config, new VariableSource() {

            @Override
            public Object getValue4(String fragmentName, Locale locale) {
                // Builds a fresh map per call; fragment name and locale are ignored, so every
                // fragment gets the same message.
                Map map = new HashMap();
                map.put("message", message);
                return map;
            }

            @Override
            public Set<String> getVariableNames() {
                return ArrayUtil.setOf(new String[]{"news"});
            }

            @Override
            public Map<String, Map<String, String>> getTranslations(Locale locale) {
                Map<String, Map<String, String>> map = new HashMap<>();
                Map<String, String> translations = new HashMap<>();
                // The label uses the languageCode given to the constructor, not the locale
                // argument of this method.
                translations.put("message", Translator.translate("!!Nachricht", languageCode));
                map.put("news", translations);
                return map;
            }
        });
    }
}
