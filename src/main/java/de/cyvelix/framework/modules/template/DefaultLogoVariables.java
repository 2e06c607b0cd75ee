/*
 * Supplies the variable defaultLogo as a data URI of the current application's default design
 * content, which is read again on each lookup.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.imageconverter.ImageConverter;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Provides the default logo for html templates
 */
public class DefaultLogoVariables implements VariableSource {

  @Override
  public Object getValue4(String name, Locale locale) {
    // Only defaultLogo is answered; any other name gives null.
    if (name.equals("defaultLogo")) {
      return getDefaultLogo();
    } else {
      return null;
    }
  }

  @Override
  public Map<String, Map<String, String>> getTranslations(Locale locale) {
    return null;
  }

  @Override
  public Set<String> getVariableNames() {
    return ArrayUtil.setOf("defaultLogo");
  }

  private String getDefaultLogo() {
    byte[] defaultLogo = AbstractApplication.getCurrentApplication().getDefaultDesignContent();
    // Null or zero-length content yields an empty string instead of null, so the variable is text
    // in both cases.
    if (defaultLogo != null && defaultLogo.length > 0) {
      return ImageConverter.toDataUri(defaultLogo);
    } else {
      return "";
    }
  }

}
