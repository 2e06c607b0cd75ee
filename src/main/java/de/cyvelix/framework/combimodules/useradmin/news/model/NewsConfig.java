/*
 * Holds the news-system settings kept under the userAdmin/settings/newsSystem configuration branch
 * and answers whether news features are open to the current user. load reads each setting with a
 * default, and save writes them back, with the per-language email subject merged into what the
 * configuration already stores. The check methods combine the login state from UserAdminDatabase2
 * with AdminRight grants; of the stored settings, only the emailAvailable flag takes part in them.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * A plain settings holder: the no-argument constructor leaves every field at its Java default,
 * with emailSubject null, until load or setEmailSubject is called.
 */
public class NewsConfig {

    private boolean showOverviewAfterLogin;
    private boolean available;
    private boolean emailAvailable;
    private String emailHostAlias;
    private String emailSender;
    private EtkMultiSprache emailSubject;
    private boolean alwaysUnread;

    public NewsConfig() {
    }

    /**
     * Reads all settings once, so the object reflects the configuration at construction time and
     * does not follow later changes to it.
     */
    public NewsConfig(ConfigBase config) {
        load(config);
    }

    public void load(ConfigBase config) {
        // Defaults apply when a key is absent: the overview after login is on unless turned off,
        // while availability, email delivery and always-unread start off, and the host alias and
        // sender start as empty strings.
        showOverviewAfterLogin = config.getBooleanValue("userAdmin/settings/newsSystem/showOverviewAfterLogin", true);
        available = config.getBooleanValue("userAdmin/settings/newsSystem/isAvailable", false);
        emailAvailable = config.getBooleanValue("userAdmin/settings/newsSystem/emailAvailable", false);
        emailHostAlias = config.getStringValue("userAdmin/settings/newsSystem/emailHostAlias", "");
        emailSender = config.getStringValue("userAdmin/settings/newsSystem/emailSender", "");
        emailSubject = loadEmailSubject(config);
        alwaysUnread = config.getBooleanValue("userAdmin/settings/newsSystem/alwaysUnread", false);
    }

    /**
     * Builds a subject with an entry for each language the application offers. Stored non-empty
     * text is kept, and an absent or empty entry gets a Translator text for that language, so no
     * application language is left without a subject. Languages that are stored in the
     * configuration but not offered by ApplicationDirs do not appear in the result.
     */
    private EtkMultiSprache loadEmailSubject(ConfigBase config) {
        EtkMultiSprache loadedEmailSubjects = config.loadMultiSprache("userAdmin/settings/newsSystem/emailSubject");
        EtkMultiSprache emailSubjects = new EtkMultiSprache();
        for (Language language : ApplicationDirs.getInstance().getLanguages("")) {
            if (loadedEmailSubjects.spracheExists(language) && !loadedEmailSubjects.getText(language.getCode()).isEmpty()) {
                emailSubjects.setText(language.getCode(), loadedEmailSubjects.getText(language.getCode()));
            } else {
                emailSubjects.setText(language.getCode(), Translator.translateWith2("", language.getCode()));
            }
        }
        return emailSubjects;
    }

    /**
     * Writes every field back; the subject is not stored as it is but merged first, see
     * mergeEmailSubject.
     */
    public void save(ConfigBase config) {
        config.setBooleanValue("userAdmin/settings/newsSystem/showOverviewAfterLogin", showOverviewAfterLogin);
        config.setBooleanValue("userAdmin/settings/newsSystem/isAvailable", available);
        config.setBooleanValue("userAdmin/settings/newsSystem/emailAvailable", emailAvailable);
        config.setStringValue("userAdmin/settings/newsSystem/emailHostAlias", emailHostAlias);
        config.setStringValue("userAdmin/settings/newsSystem/emailSender", emailSender);
        config.saveMultiSprache("userAdmin/settings/newsSystem/emailSubject", mergeEmailSubject(config, emailSubject));
        config.setBooleanValue("userAdmin/settings/newsSystem/alwaysUnread", alwaysUnread);
    }

    /**
     * Starts from the subject texts already stored in the configuration and overwrites only the
     * languages whose new text is non-empty. Example: stored de="A", en="B" and object de="C",
     * en="" give de="C", en="B". Clearing a text in the object therefore never removes it from the
     * configuration, and stored languages missing from the object survive.
     */
    private EtkMultiSprache mergeEmailSubject(ConfigBase config, EtkMultiSprache emailSubject) {
        EtkMultiSprache configEmailSubjects = config.loadMultiSprache("userAdmin/settings/newsSystem/emailSubject");
        for (String language : emailSubject.getSprachen()) {
            if (!emailSubject.getText(language).isEmpty()) {
                configEmailSubjects.setText(language, emailSubject.getText(language));
            }
        }
        return configEmailSubjects;
    }

    public boolean isShowOverviewAfterLogin() {
        return showOverviewAfterLogin;
    }

    public void setShowOverviewAfterLogin(boolean showOverviewAfterLogin) {
        this.showOverviewAfterLogin = showOverviewAfterLogin;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isEmailAvailable() {
        return emailAvailable;
    }

    public void setEmailAvailable(boolean emailAvailable) {
        this.emailAvailable = emailAvailable;
    }

    public String getEmailHostAlias() {
        return emailHostAlias;
    }

    public void setEmailHostAlias(String emailHostAlias) {
        this.emailHostAlias = emailHostAlias;
    }

    public String getEmailSender() {
        return emailSender;
    }

    public void setEmailSender(String emailSender) {
        this.emailSender = emailSender;
    }

    public EtkMultiSprache getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(EtkMultiSprache emailSubject) {
        this.emailSubject = emailSubject;
    }

    public boolean isAlwaysUnread() {
        return alwaysUnread;
    }

    public void setAlwaysUnread(boolean alwaysUnread) {
        this.alwaysUnread = alwaysUnread;
    }

    /**
     * True only for a logged-in user who holds SHOW_NEWS_SETTINGS; the isAvailable setting is not
     * consulted here.
     */
    public boolean isNewsEnabled() {
        return UserAdminDatabase2.isUserLoggedIn()
                && isAdminNewsAllowed();
    }

    public boolean isEmailNotificationEnabled() {
        // Needs a logged-in user, the PUBLISH_NEWS right and the emailAvailable setting.
        return UserAdminDatabase2.isUserLoggedIn()
                && isUserNewsAllowed()
                && isEmailAvailable();
    }

    /**
     * Constantly true, so isAdminNewsAllowed and isUserNewsAllowed depend on the rights alone.
     */
    public boolean isNewsSystemAvailable() {
        return true;
    }

    public boolean isAdminNewsAllowed() {
        return AdminRight.SHOW_NEWS_SETTINGS.checkGranted(false)
                && isNewsSystemAvailable();
    }

    /**
     * Grants publishing when the current user holds PUBLISH_NEWS; isEmailNotificationEnabled
     * builds on this check.
     */
    public boolean isUserNewsAllowed() {
        return AdminRight.PUBLISH_NEWS.checkGranted(false)
                && isNewsSystemAvailable();
    }

}
