/*
 * Template context that exposes one variable, userCreation. Its value is a map of six user fields,
 * with per-field labels translated into the locale's language. The anonymous VariableSource
 * captures the constructor arguments, so each context holds one set of values.
 */
package de.cyvelix.framework.combimodules.useradmin.config.usercreation;

import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.template.VariableSource;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UserCreationData extends TemplateContext {


    public UserCreationData(Locale locale, HtmlTemplateConfig fileConfig, final String userName, final String firstName,
                            final String lastName, final String password, final String email, final String comment) {
        super(locale, fileConfig, new VariableSource() {

            @Override
            public Object getValue4(String variableName, Locale locale) {
                // Builds a new map on every call and returns it whatever variableName is asked
                // for, because userCreation is the only name offered. Null arguments are stored as
                // null values.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(USERNAME, userName);
                map.put(FIRSTNAME, firstName);
                map.put(LASTNAME, lastName);
                map.put(PASSWORD, password);
                map.put(EMAIL, email);
                map.put(COMMENT, comment);
                return map;
            }

            @Override
            public Map<String, Map<String, String>> getTranslations(Locale locale) {
                // Nested shape: variable name, then field key, then translated label. For example,
                // userCreation, then userName, then the translation of "!!Benutzername".
                Map<String, Map<String, String>> resultMap = new HashMap<>();
                Map<String, String> table = new HashMap<String, String>();
                String languageCode = getLanguageCode(locale);
                table.put(USERNAME, Translator.translate("!!Benutzername", languageCode));
                table.put(FIRSTNAME, Translator.translate("!!Vorname", languageCode));
                table.put(LASTNAME, Translator.translate("!!Nachname", languageCode));
                table.put(PASSWORD, Translator.translate("!!Passwort", languageCode));
                table.put(EMAIL, Translator.translate("!!E-Mail", languageCode));
                table.put(COMMENT, Translator.translate("!!Kommentar", languageCode));
                resultMap.put(VARIABLE_NAME, table);
                return resultMap;
            }

            @Override
            public Set<String> getVariableNames() {
                return ArrayUtil.setOf(new String[]{VARIABLE_NAME});
            }
        });
    }

    /**
     * These keys match the names passed to createElement in UserCreationTemplate. As compile-time
     * constants, they can be used in the constructor above even though they are declared after it.
     */
    private static final String VARIABLE_NAME = "userCreation";
    private static final String USERNAME = "userName";
    private static final String FIRSTNAME = "firstName";
    private static final String LASTNAME = "lastName";
    private static final String PASSWORD = "password";
    private static final String EMAIL = "eMail";
    private static final String COMMENT = "comment";

}
