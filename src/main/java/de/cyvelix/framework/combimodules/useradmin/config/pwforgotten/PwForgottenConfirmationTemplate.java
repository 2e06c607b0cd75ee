/*
 * Supplies the values for the confirmation mail, using the translator's current locale.
 * TemplateContext receives two sources: UserVariables built from the user, and a VariableSource
 * for the pwForgotten group. That group holds the username plus translated labels for the
 * confirmation sentence and the username.
 */
package de.cyvelix.framework.combimodules.useradmin.config.pwforgotten;

import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.template.UserVariables;
import de.cyvelix.framework.modules.template.VariableSource;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PwForgottenConfirmationTemplate extends TemplateContext {

    public PwForgottenConfirmationTemplate(HtmlTemplateConfig config, final User user) {
        super(Translator.getInstance().getLocale(), config, new UserVariables(user), new VariableSource() {

            @Override
            public Object getValue4(String fragmentName, Locale locale) {
                // Built anew on each call and the same for every fragment and locale; it carries
                // only username, while confirmation exists only as a translation.
                Map map = new HashMap();
                map.put("username", user.getUsername());
                return map;
            }

            @Override
            public Set<String> getVariableNames() {
                return ArrayUtil.setOf(new String[]{"pwForgotten"});
            }

            @Override
            public Map<String, Map<String, String>> getTranslations(Locale locale) {
                Map<String, Map<String, String>> map = new HashMap<>();
                Map<String, String> translations = new HashMap<>();
                // Labels here follow the language of the locale argument, unlike NewsTemplate and
                // ActivationTemplate, which use a code captured at construction.
                translations.put("confirmation", Translator.translate("!!Sie haben erfolgreich ein neues Passwort gesetzt", locale.getLanguage()));
                translations.put("username", Translator.translate("!!Benutzername", locale.getLanguage()));
                map.put("pwForgotten", translations);
                return map;
            }
        });
    }

}
