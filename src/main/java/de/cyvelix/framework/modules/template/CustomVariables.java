/*
 * Supplies the variable custom, a map with two groups: texts, holding the custom keys of the html
 * template config in the locale's language, and images, holding configured image files as data
 * URIs. Both groups are rebuilt on every lookup, so image files are read from disk each time. The
 * name passed to getValue4 is ignored, since custom is the only name reported.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Set of configuration specific data.
 * <ul>
 *   <li>Translations from custom constants defined in the html template config ("custom.texts")</li>
 *   <li>optional images used in the custom html templates</li>
 * </ul>
 */
public class CustomVariables implements VariableSource {

  /**
   * The html template config whose custom keys and custom image paths feed both groups.
   */
  private final HtmlTemplateConfig customResources;

  public CustomVariables(HtmlTemplateConfig customResources) {
    this.customResources = customResources;
  }

  @Override
  public Object getValue4(String name, Locale locale) {
    return getCustomVariables(locale);
  }

  @Override
  public Map<String, Map<String, String>> getTranslations(Locale locale) {
    return null;
  }

  @Override
  public Set<String> getVariableNames() {
    return ArrayUtil.setOf("custom");
  }

  private Map<String, Map<String, String>> getCustomVariables(Locale locale) {
    Map<String, Map<String, String>> variables = new HashMap<>();
    variables.put("texts", getCustomTexts(locale));
    variables.put("images", getCustomImages());
    return variables;
  }

  private Map<String, String> getCustomTexts(Locale locale) {
    Map<String, String> texts = new HashMap<>();
    // When the locale matches no known language, the user admin's configured default language is
    // used; each custom key's text is then read with that language's code.
    Language language = Language.findByLocale(locale, Language.fromCode(UserAdminDatabase2.getInstance().getConfig().getDefaultLanguage()));
    for (String key : customResources.getCustomKeys().keySet()) {
      texts.put(key, customResources.getCustomKeys().get(key).getText(language.getCode()));
    }
    return texts;
  }

  private Map<String, String> getCustomImages() {
    Map<String, String> variables = new HashMap<>();
    for (String imageTag : customResources.getCustomImages().keySet()) {
      // Tags that StringUtil treats as empty are skipped and never become variables.
      if (!StringUtil.allEmpty(imageTag)) {
        DWFile file = DWFile.fromPath(customResources.getCustomImages().get(imageTag));
        // A path with no existing file is left out rather than mapped to an empty value, so a
        // template that refers to a missing image finds no entry for it.
        if (file.exists()) {
          variables.put(imageTag, ImageConverter.toDataUri(file.readBytes()));
        }
      }
    }
    return variables;
  }

}
