/*
 * Builds the rendering context for the warning template. TemplateContext receives the locale and
 * the HTML config carried by the policy, user values come from UserVariables, and an inline
 * VariableSource supplies the single translated text.
 */
package de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.template.UserVariables;
import de.cyvelix.framework.modules.template.VariableSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WarningPolicyRenderer extends TemplateContext {

    public WarningPolicyRenderer(Locale locale, final PasswordPolicy policy, User user) {
        super(locale, policy.getWarningHtmlSetting(), new UserVariables(user), new VariableSource() {
            @Override
            public Object getValue4(String name, Locale locale) {
                // Every variable name yields this same placeholder, since this source declares no
                // variable names of its own.
                return "[no value]";
            }

            @Override
            public Map<String, Map<String, String>> getTranslations(Locale locale) {
                // A new map is built on each call. Its group pwPolicy with key text matches the
                // expression that WarningPolicyTemplate binds, so the page shows the warning mail
                // body in the locale's language.
                String languageCode = getLanguageCode(locale);
                Map<String, Map<String, String>> map = new HashMap<>();
                Map<String, String> texts = new HashMap<>();
                texts.put("text", policy.getWarnPerEmailBody().getText(languageCode));
                map.put("pwPolicy", texts);
                return map;
            }

            @Override
            public Set<String> getVariableNames() {
                return Collections.emptySet();
            }
        });
    }
}
