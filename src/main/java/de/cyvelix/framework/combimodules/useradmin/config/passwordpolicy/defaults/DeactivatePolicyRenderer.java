/*
 * Builds the rendering context for the deactivation template. TemplateContext receives the locale
 * and the HTML config carried by the policy, user values come from UserVariables, and an inline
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

public class DeactivatePolicyRenderer extends TemplateContext {

    public DeactivatePolicyRenderer(Locale locale, final PasswordPolicy policy, User user) {
        super(locale, policy.getDeactivateHtmlSetting(), new UserVariables(user), new VariableSource() {
            @Override
            public Object getValue4(String name, Locale locale) {
                // Every variable name yields this same placeholder, since this source declares no
                // variable names of its own.
                return "[no value]";
            }

            @Override
            public Map<String, Map<String, String>> getTranslations(Locale locale) {
                String languageCode = getLanguageCode(locale);
                // A new map is built on each call. Its group pwPolicy with key text matches the
                // expression that DeactivatePolicyTemplate binds, so the page shows the lock
                // message body in the locale's language.
                Map<String, Map<String, String>> map = new HashMap<>();
                Map<String, String> texts = new HashMap<>();
                texts.put("text", policy.getSendLockMessagePerEmailBody().getText(languageCode));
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
