/*
 * Builds a file name from a pattern by substituting the {BIT} and {LANG} placeholders, choosing a
 * 64-bit suffix and a language suffix from the flags and language list given at construction.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

import de.cyvelix.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class LocalizedFileNameTemplate {

    private List<String> languages;
    private boolean enabled;
    private boolean supports64Bit;
    private String pattern;


    public LocalizedFileNameTemplate(String pattern, boolean enabled, boolean supports64Bit, String... lang) {
        this.pattern = pattern;
        this.enabled = enabled;
        this.supports64Bit = supports64Bit;
        // Calling with no language arguments gives an empty list rather than null, so
        // resolveFileName then always picks "_en"; only an explicit null array leaves languages
        // null and the language suffix empty.
        if (lang != null) {
            languages = Arrays.asList(lang);
        }
    }


    /**
     * Example: bitMode64 and supports64Bit both true, languages [de, en] and extension "DE" give
     * bit "_x64" and lang "_de"; the extension "fr" falls back to "_en".
     */
    public String resolveFileName(boolean bitMode64, String languageExtension) {
        String bit = (bitMode64 && supports64Bit) ? "_x64" : "";
        String lang = "";
        if (languages != null) {
            // Only the argument is lowercased, so a list entry stored as "DE" never matches, and
            // languageExtension must be non-null whenever languages is set.
            if (languages.contains(languageExtension.toLowerCase())) {
                lang = "_" + languageExtension.toLowerCase();
            } else {
                lang = "_" + "en";
            }
        }
        return StringUtil.replaceText(StringUtil.replaceText(pattern, "{BIT}", bit), "{LANG}", lang);
    }

}
