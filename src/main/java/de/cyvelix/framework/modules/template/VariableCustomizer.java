/*
 * Hook that may edit the merged translation groups in place; by default it does nothing.
 */
package de.cyvelix.framework.modules.template;

import java.util.Map;

public interface VariableCustomizer {

  default void customize(Map<String, Map<String, String>> translations) {

  }

}
