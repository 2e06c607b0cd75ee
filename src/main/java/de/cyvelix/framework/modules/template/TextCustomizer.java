/*
 * Hooks to add or change translation texts and messages in the given maps; both do nothing by
 * default.
 */
package de.cyvelix.framework.modules.template;

import java.util.Map;

public interface TextCustomizer {

  default void addTexts(Map<String, String> translations) {

  }

  default void addMessages(Map<String, String> messages) {

  }

}
