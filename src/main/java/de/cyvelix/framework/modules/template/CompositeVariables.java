/*
 * Merges the translation maps of several variable sources and exposes the merged map under the
 * single variable name texts, after an optional customizer has edited it. The result is rebuilt on
 * each getValue4 call for the given locale, and the requested name is not looked at.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Collects the translations of all variable sources under the variable "texts"
 */
public class CompositeVariables implements VariableSource {

  private final List<VariableSource> variableSources;
  private VariableCustomizer translationCustomizer;

  public CompositeVariables(List<VariableSource> variableSources) {
    this(variableSources, null);
  }

  public CompositeVariables(List<VariableSource> variableSources, VariableCustomizer translationCustomizer) {
    this.variableSources = variableSources;
    this.translationCustomizer = translationCustomizer;
  }

  @Override
  public Object getValue4(String name, Locale locale) {
    Map<String, Map<String, String>> allTranslations = new HashMap<>();

    for (VariableSource variableSource : variableSources) {
      Map<String, Map<String, String>> translations = variableSource.getTranslations(locale);
      if (translations != null) {
        // putAll works on top-level groups only: if two sources both return a group such as user,
        // the later source's inner map replaces the earlier one whole instead of being merged.
        allTranslations.putAll(translations);
      }
    }

    if (translationCustomizer != null) {
      // Runs after merging, so the customizer sees, and may change, the groups from all sources.
      translationCustomizer.customize(allTranslations);
    }

    return allTranslations;
  }

  @Override
  public Map<String, Map<String, String>> getTranslations(Locale locale) {
    // Contributes no translations of its own; a composite that contains it skips the null.
    return null;
  }

  @Override
  public Set<String> getVariableNames() {
    return ArrayUtil.setOf("texts");
  }

}
