/*
 * A configuration element holds the extended user-admin options in fields. These are whether roles
 * depend on the active organisation, how organisations are displayed, and the two-factor
 * authentication switches with their mail host, sender, multilingual subject and HTML template
 * settings. read and write map each field to basePath plus a fixed sub-key. The static read always
 * uses "userAdmin/settings/extended" as the base. assignTo copies every field to another instance
 * of this class. The nested enum turns an Organisation into display text according to the chosen
 * mode.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

/**
 * Konfigurationseinstellungen für Useradmin
 */
public class ExtendedUserAdminSettings extends ConfigElement {

    /**
     * Each constant carries a "!!"-prefixed label and its own describe rule for an organisation.
     */
    public enum OrganisationDisplay {
        SHOW_NAME("!!Name") {
            @Override
            public String describe(Organisation organisation) {
                // Only the translated organisation name, whatever the external id holds.
                return Translator.translate(organisation.getOrganisationName());
            }
        },
        SHOW_EXTRA_INFORMATION("!!Zusatzinformation") {
            @Override
            public String describe(Organisation organisation) {
                // The external id replaces the name; only an empty external id falls back to the
                // translated name.
                return StringUtil.allEmpty(organisation.getExternalId()) ?
                        Translator.translate(organisation.getOrganisationName()) :
                        organisation.getExternalId();
            }
        },
        SHOW_EXTRA_INFORMATION_AND_NAME("!!Name und Zusatzinformation") {
            @Override
            public String describe(Organisation organisation) {
                // Name with the external id in brackets. Example: name "Werk" and id "4711" give
                // "Werk (4711)"; an empty id gives just "Werk".
                return StringUtil.allEmpty(organisation.getExternalId()) ?
                        Translator.translate(organisation.getOrganisationName()) :
                        Translator.translate(organisation.getOrganisationName()) + " (" + organisation.getExternalId() + ")";
            }
        };

        private final String label;

        OrganisationDisplay(String label) {
            this.label = label;
        }

        public abstract String describe(Organisation organisation);

        /**
         * Returns the label text as stored, without translating it.
         */
        public String getLabel() {
            return label;
        }
    }

    /**
     * Base node used by the static read; each XML_CONFIG_PATH_* constant below is a sub-key
     * appended to the base path.
     */
    public static final String XML_CONFIG_PATH_EXTENDED_SETTINGS = "userAdmin/settings/extended";
    public static final String XML_CONFIG_PATH_ROLES_DEPEND_ON_ACTIVE_ORG = "/rolesDependsOnActiveOrg";
    public static final String XML_CONFIG_PATH_2FA_ACTIVE = "/twoFAActive";
    public static final String XML_CONFIG_PATH_2FA_MANDATORY = "/twoFAMandatory";
    public static final String XML_CONFIG_PATH_2FA_AFFECTS_AUTOLOGIN = "/twoFAAffectsAutologin";
    public static final String XML_CONFIG_PATH_2FA_MAIL_HOST = "/twoFAMailhost";
    public static final String XML_CONFIG_PATH_2FA_MAIL_SENDER = "/twoFAMailSender";
    public static final String XML_CONFIG_PATH_2FA_MAIL_SUBJECT = "/twoFAMailSubject";
    public static final String XML_CONFIG_PATH_2FA_HTML_TEMPLATE = "/twoFAMailTemplate";
    public static final String XML_CONFIG_PATH_ORGANISATION_DISPLAY = "/organisationDisplay";

    /**
     * Sind die Rollen von der aktiven Organisation abhängig
     */
    private boolean rolesDependsOnActiveOrg;
    /**
     * Filled by read from "/twoFAActive", default false; the other two 2FA flags below follow the
     * same pattern with their own keys.
     */
    private boolean twoFactorAuthActive;
    private boolean twoFactorAuthMandatory;
    private boolean twoFactorAuthAffectsAutologin;

    /**
     * Sender address and mail host alias default to empty strings when their keys are missing.
     */
    private String twoFactorAuthMailSender;
    /**
     * Taken as returned by getMultiLanguage, without any per-language default.
     */
    private EtkMultiSprache twoFactorAuthMailSubject;
    private String twoFactorAuthMailHost;
    /**
     * Settings für das HTML-Template der Mail zur Zwei-Faktor-Authentifizierung
     */
    private HtmlTemplateConfig twoFactorAuthHtmlSettings;

    /**
     * Wie soll die zusätzliche Information der Organisation angezeigt werden
     */
    private OrganisationDisplay organisationDisplay;

    /**
     * Convenience entry: creates a new instance and fills it from the fixed extended-settings
     * node.
     */
    public static ExtendedUserAdminSettings read(ConfigBase config) {
        // configuration element instanzieren und auslesen
        ExtendedUserAdminSettings extendedUserAdminSettings = new ExtendedUserAdminSettings();
        extendedUserAdminSettings.read(config, XML_CONFIG_PATH_EXTENDED_SETTINGS);
        return extendedUserAdminSettings;
    }

    /**
     * Alle Daten aus Configbase auslesen und in Feldvariablen speichern
     *
     * @param basePath   Pfad in der Konfiguration
     */
    @Override
    public void read(ConfigBase configbase, String basePath) {
        // Missing keys give false for every flag, SHOW_NAME for the display mode and empty strings
        // for host and sender.
        rolesDependsOnActiveOrg = configbase.getBoolean(basePath + XML_CONFIG_PATH_ROLES_DEPEND_ON_ACTIVE_ORG, false);
        organisationDisplay = configbase.getEnum(
                basePath + XML_CONFIG_PATH_ORGANISATION_DISPLAY,
                OrganisationDisplay.SHOW_NAME
        );

        twoFactorAuthActive = configbase.getBoolean(basePath + XML_CONFIG_PATH_2FA_ACTIVE, false);
        twoFactorAuthMandatory = configbase.getBoolean(basePath + XML_CONFIG_PATH_2FA_MANDATORY, false);
        twoFactorAuthAffectsAutologin = configbase.getBoolean(basePath + XML_CONFIG_PATH_2FA_AFFECTS_AUTOLOGIN, false);
        twoFactorAuthMailHost = configbase.getString(basePath + XML_CONFIG_PATH_2FA_MAIL_HOST, "");
        twoFactorAuthMailSender = configbase.getString(basePath + XML_CONFIG_PATH_2FA_MAIL_SENDER, "");
        twoFactorAuthMailSubject = configbase.getMultiLanguage(basePath + XML_CONFIG_PATH_2FA_MAIL_SUBJECT);
        // The template settings object is created once and then reused. Later reads fill the
        // existing instance, which assignTo may have shared with another element.
        if (twoFactorAuthHtmlSettings == null) {
            twoFactorAuthHtmlSettings = new HtmlTemplateConfig();
        }
        // The template settings get their own sub-node under basePath, so their keys do not clash
        // with the flags.
        twoFactorAuthHtmlSettings.read(configbase, basePath + XML_CONFIG_PATH_2FA_HTML_TEMPLATE);
    }

    /**
     * Alle Daten in die Systemkonfiguration speichern
     */
    @Override
    public void write(ConfigBase configbase, String basePath) {
        configbase.setBoolean(basePath + XML_CONFIG_PATH_ROLES_DEPEND_ON_ACTIVE_ORG, rolesDependsOnActiveOrg);
        // The enum is stored through setEnum, the counterpart of the getEnum call in read.
        configbase.setEnum(basePath + XML_CONFIG_PATH_ORGANISATION_DISPLAY, organisationDisplay);

        configbase.setBoolean(basePath + XML_CONFIG_PATH_2FA_ACTIVE, twoFactorAuthActive);
        configbase.setBoolean(basePath + XML_CONFIG_PATH_2FA_MANDATORY, twoFactorAuthMandatory);
        configbase.setBoolean(basePath + XML_CONFIG_PATH_2FA_AFFECTS_AUTOLOGIN, twoFactorAuthAffectsAutologin);
        configbase.setString(basePath + XML_CONFIG_PATH_2FA_MAIL_SENDER, twoFactorAuthMailSender);
        configbase.setMultiLanguage(basePath + XML_CONFIG_PATH_2FA_MAIL_SUBJECT, twoFactorAuthMailSubject);
        configbase.setString(basePath + XML_CONFIG_PATH_2FA_MAIL_HOST, twoFactorAuthMailHost);
        // Ensures an instance exists so that write also works on an element that was never read.
        if (twoFactorAuthHtmlSettings == null) {
            twoFactorAuthHtmlSettings = new HtmlTemplateConfig();
        }
        twoFactorAuthHtmlSettings.write(configbase, basePath + XML_CONFIG_PATH_2FA_HTML_TEMPLATE);
    }

    /**
     * Settings aus dieser Config-Instanz sollen in das target-Element kopiert werden.
     */
    @Override
    public void assignTo(ConfigElement target) {
        // The cast throws ClassCastException if target is any other ConfigElement type.
        ExtendedUserAdminSettings extendedUserAdminSettings = (ExtendedUserAdminSettings)target;
        extendedUserAdminSettings.rolesDependsOnActiveOrg = rolesDependsOnActiveOrg;
        extendedUserAdminSettings.organisationDisplay = organisationDisplay;
        // 2FA
        extendedUserAdminSettings.twoFactorAuthActive = twoFactorAuthActive;
        extendedUserAdminSettings.twoFactorAuthMandatory = twoFactorAuthMandatory;
        extendedUserAdminSettings.twoFactorAuthAffectsAutologin = twoFactorAuthAffectsAutologin;
        extendedUserAdminSettings.twoFactorAuthMailHost = twoFactorAuthMailHost;
        extendedUserAdminSettings.twoFactorAuthMailSender = twoFactorAuthMailSender;
        // The subject and HTML template objects are copied by reference, so source and target then
        // share them.
        extendedUserAdminSettings.twoFactorAuthMailSubject = twoFactorAuthMailSubject;
        extendedUserAdminSettings.twoFactorAuthHtmlSettings = twoFactorAuthHtmlSettings;
    }

    /**
     * Taken from "/rolesDependsOnActiveOrg", default false.
     */
    public boolean isRolesDependsOnActiveOrg() {
        return rolesDependsOnActiveOrg;
    }

    public void setRolesDependsOnActiveOrg(boolean rolesDependsOnActiveOrg) {
        this.rolesDependsOnActiveOrg = rolesDependsOnActiveOrg;
    }

    public boolean isTwoFactorAuthActive() {
        return twoFactorAuthActive;
    }

    public void setTwoFactorAuthActive(boolean twoFactorAuthActive) {
        this.twoFactorAuthActive = twoFactorAuthActive;
    }

    public boolean isTwoFactorAuthMandatory() {
        return twoFactorAuthMandatory;
    }

    public void setTwoFactorAuthMandatory(boolean twoFactorAuthMandatory) {
        this.twoFactorAuthMandatory = twoFactorAuthMandatory;
    }

    public boolean isTwoFactorAuthAffectsAutologin() {
        return twoFactorAuthAffectsAutologin;
    }

    public void setTwoFactorAuthAffectsAutologin(boolean twoFactorAuthAffectsAutologin) {
        this.twoFactorAuthAffectsAutologin = twoFactorAuthAffectsAutologin;
    }

    /**
     * Can be null until read or write has run, or after a null was set here.
     */
    public HtmlTemplateConfig getTwoFactorAuthHtmlSettings() {
        return twoFactorAuthHtmlSettings;
    }

    public void setTwoFactorAuthHtmlSettings(HtmlTemplateConfig twoFactorAuthHtmlSettings) {
        this.twoFactorAuthHtmlSettings = twoFactorAuthHtmlSettings;
    }

    public String getTwoFactorAuthMailSender() {
        return twoFactorAuthMailSender;
    }

    public void setTwoFactorAuthMailSender(String twoFactorAuthMailSender) {
        this.twoFactorAuthMailSender = twoFactorAuthMailSender;
    }

    public EtkMultiSprache getTwoFactorAuthMailSubject() {
        return twoFactorAuthMailSubject;
    }

    public void setTwoFactorAuthMailSubject(EtkMultiSprache twoFactorAuthMailSubject) {
        this.twoFactorAuthMailSubject = twoFactorAuthMailSubject;
    }

    public String getTwoFactorAuthMailHost() {
        return twoFactorAuthMailHost;
    }

    public void setTwoFactorAuthMailHost(String twoFactorAuthMailHost) {
        this.twoFactorAuthMailHost = twoFactorAuthMailHost;
    }

    /**
     * After read this is never null unless the stored value yields null; the default is SHOW_NAME.
     */
    public OrganisationDisplay getOrganisationDisplay() {
        return organisationDisplay;
    }

    public void setOrganisationDisplay(OrganisationDisplay organisationDisplay) {
        this.organisationDisplay = organisationDisplay;
    }
}
