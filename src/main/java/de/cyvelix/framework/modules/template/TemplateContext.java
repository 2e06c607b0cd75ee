/*
 * Thymeleaf context that maps each variable name to the VariableSource that answers it, and asks
 * that source on every lookup with the fixed locale. The caller's sources are joined by a default
 * logo source and a custom variables source built from the template config, and a composite over
 * all of them provides texts. Values are computed per getVariable call, not cached.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.thymeleaf.context.IContext;

/**
 * Implementation of {@link IContext} for thymeleaf to render html templates
 */
public abstract class TemplateContext implements IContext {

  private final Locale locale;
  private final HtmlTemplateConfig config;
  private final Map<String, VariableSource> sourcesByName;
  private final CustomVariables customVariables;

  public TemplateContext(Locale locale, HtmlTemplateConfig config, VariableSource... variableSources) {
    this(locale, config, null, variableSources);
  }

  public TemplateContext(Locale locale, HtmlTemplateConfig config, VariableCustomizer variableCustomizer, VariableSource... variableSources) {
    this.locale = locale;
    this.config = config;

    customVariables = new CustomVariables(config);
    List<VariableSource> variableSourceList = new ArrayList<>(Arrays.asList(variableSources));
    // These two come after the caller's sources, so on a name clash in the loop below they win,
    // because a later put replaces an earlier one.
    variableSourceList.add(new DefaultLogoVariables());
    variableSourceList.add(customVariables);

    sourcesByName = new HashMap<>();
    for (VariableSource source : variableSourceList) {
      for (String name : source.getVariableNames()) {
        sourcesByName.put(name, source);
      }
    }

    // Registered last, so the name texts maps to the composite even if another source also reports
    // it.
    CompositeVariables compositeVariables = new CompositeVariables(variableSourceList, variableCustomizer);
    for (String translationName : compositeVariables.getVariableNames()) {
      sourcesByName.put(translationName, compositeVariables);
    }
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public boolean containsVariable(String name) {
    return sourcesByName.containsKey(name);
  }

  @Override
  public Set<String> getVariableNames() {
    return sourcesByName.keySet();
  }

  @Override
  public Object getVariable(String name) {
    VariableSource source = sourcesByName.get(name);
    if (source != null) {
      // The value is recomputed on every call, so a template that reads a variable several times
      // triggers the source's work each time.
      return source.getValue4(name, locale);
    } else {
      return null;
    }
  }

  public HtmlTemplateConfig getConfig() {
    return config;
  }

}
