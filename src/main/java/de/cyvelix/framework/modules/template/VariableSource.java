package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All the variables that can be used within one render process
 */
public interface VariableSource {

  /**
   * Returns the value associated with a variable with the given name of this context,
   * or null if there is no such variable.
   */
  Object getValue4(String name, Locale locale);

  /**
   * Returns the translations for a given locale
   */
  Map<String, Map<String, String>> getTranslations(Locale locale);

  /**
   * Returns all variable names that are accessible by this context.
   */
  Set<String> getVariableNames();

  /**
   * Falls back to the translator's default language when the locale matches no known language.
   */
  default String getLanguageCode(Locale locale) {
    return Language.findByLocale(locale, Language.fromCode(Translator.getInstance().getDefaultLanguageCode())).getCode();
  }

}
