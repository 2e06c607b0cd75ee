/*
 * Callback with a single method that receives an spk string.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll;

public interface LanguageCallback {

   void onLanguage(String spk);
}
