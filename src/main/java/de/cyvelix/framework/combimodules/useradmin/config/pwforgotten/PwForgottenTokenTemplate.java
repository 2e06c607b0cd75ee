/*
 * Supplies the values for the password-reset mail, using the translator's current locale.
 * TemplateContext receives UserVariables for the user fields and a VariableSource for the
 * pwForgotten group. That group holds the username and the token passed to the constructor, with
 * labels for both.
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

/**
 * Template für die "Passwort vergessen"-E-Mail.
 */
public class PwForgottenTokenTemplate extends TemplateContext {

    public PwForgottenTokenTemplate(HtmlTemplateConfig config, final User user,
                                    final String token) {
        super(Translator.getInstance().getLocale(), config,
                new UserVariables(user),
                new VariableSource() {

                    @Override
                    public Object getValue4(String fragmentName, Locale locale) {
                        // Builds a new map per call, identical for every fragment and locale; user
                        // and token are captured from the constructor, so the token shown is the
                        // one the provider generated.
                        Map map = new HashMap();
                        map.put("username", user.getUsername());
                        map.put("token", token);
                        return map;
                    }

                    @Override
                    public Set<String> getVariableNames() {
                        // pwForgotten is the single group this source declares; the user rows come
                        // from UserVariables instead.
                        return ArrayUtil.setOf(new String[]{"pwForgotten"});
                    }

                    @Override
                    public Map<String, Map<String, String>> getTranslations(Locale locale) {
                        Map<String, Map<String, String>> map = new HashMap<>();
                        Map<String, String> translations = new HashMap<>();
                        // Labels follow the language of the locale argument; the token key matches
                        // the row PwForgottenTokenHtml adds under pwForgotten.
                        translations.put("username", Translator.translate("!!Benutzername", locale.getLanguage()));
                        translations.put("token", Translator.translate("!!Token", locale.getLanguage()));
                        map.put("pwForgotten", translations);
                        return map;
                    }
                });
    }

}
