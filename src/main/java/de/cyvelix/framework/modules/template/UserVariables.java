/*
 * Supplies the variable user, a map of the user's username, first name, last name and email keyed
 * by MailUserInfo field names, and a translation group user with the translated display names of
 * those same fields. Because the keys match, a template can pair each value with its label. Values
 * are fetched again on every lookup.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo;
import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Set of user specific data.
 */
public class UserVariables implements VariableSource {

  /**
   * Any call that builds the user data dereferences it, so it must not be null.
   */
  private final User user;

  public UserVariables(User user) {
    this.user = user;
  }

  @Override
  public Object getValue4(String name, Locale locale) {
    if (name.equals("user")) {
      return getUserVariables();
    } else {
      return null;
    }
  }

  private Object getUserVariables() {
    Map<String, String> userData = new HashMap<>();
    userData.put(MailUserInfo.USERNAME.getFieldName(), user.getUsername());
    // Names and email come from the user admin database by user id, while the username is read
    // from the User object itself.
    userData.put(MailUserInfo.FIRST_NAME.getFieldName(), UserAdminDatabase2.getFirstName(user.getId()));
    userData.put(MailUserInfo.LAST_NAME.getFieldName(), UserAdminDatabase2.getSurname(user.getId()));
    userData.put(MailUserInfo.EMAIL.getFieldName(), UserAdminDatabase2.getEmailAddress(user.getId()));
    return userData;
  }

  @Override
  public Map<String, Map<String, String>> getTranslations(Locale locale) {
    Map<String, Map<String, String>> translations = new HashMap<>();
    Map<String, String> userTranslations = new HashMap<>();
    // Translated with the locale's language code only, so country variants of a language share one
    // label.
    userTranslations.put(MailUserInfo.USERNAME.getFieldName(), Translator.translate(MailUserInfo.USERNAME.getDisplayName(), locale.getLanguage()));
    userTranslations.put(MailUserInfo.FIRST_NAME.getFieldName(), Translator.translate(MailUserInfo.FIRST_NAME.getDisplayName(), locale.getLanguage()));
    userTranslations.put(MailUserInfo.LAST_NAME.getFieldName(), Translator.translate(MailUserInfo.LAST_NAME.getDisplayName(), locale.getLanguage()));
    userTranslations.put(MailUserInfo.EMAIL.getFieldName(), Translator.translate(MailUserInfo.EMAIL.getDisplayName(), locale.getLanguage()));
    // The group name equals the variable name user; in the composite's merge, a later source with
    // a user group would replace this one.
    translations.put("user", userTranslations);
    return translations;
  }

  @Override
  public Set<String> getVariableNames() {
    return ArrayUtil.setOf("user");
  }

}
