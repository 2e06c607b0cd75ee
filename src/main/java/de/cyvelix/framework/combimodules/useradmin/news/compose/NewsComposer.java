/*
 * Builds and runs a modal dialog in which the current user writes a multilingual news message,
 * stores it as a NewsItem limited to their publishing scope, and can also e-mail copies to
 * recipients. showDialog creates the composer. Its constructor builds the NewsComposerPanel and
 * reads NewsConfig, then initialize fills the scope combo and hides the options the configuration
 * rules out. Listeners on the panel call back into the composer to show or hide the organisation
 * and user pickers, rebuild the organisation tree and user table, and keep the e-mail options
 * consistent. Pressing OK runs validateAndSend, which checks the text, builds scope constraints,
 * saves the item and sends mail in that order, stopping at the first step that fails.
 */
package de.cyvelix.framework.combimodules.useradmin.news.compose;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.config.news.NewsTemplate;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsConfig;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsItem;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsPublisherScopeConstraint;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsReaderFeedback;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsStyle;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationSelectionPanel;
import de.cyvelix.framework.combimodules.useradmin.util.UserSelectionTable;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.logger.channel.CategoryLogChannel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.template.TemplateRenderer;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.runtime.RuntimeContext;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog zum Erstellen und Versenden von Nachrichten
 */
public class NewsComposer {

    /**
     * Root of the dialog's controls. createPanel sets it before any other setup, because every
     * handler reads its checkboxes and panes.
     */
    protected NewsComposerPanel panel;
    /**
     * Settings read from the ConfigBase given to the constructor: whether e-mail is available,
     * whether news is always unread, and the mail sender and subject.
     */
    private final NewsConfig newsConfig;
    /**
     * Organisation tree of the scope restriction. It is replaced with a new instance on every
     * reloadOrganisations and stays null until the restriction is first loaded, so reloadUsers and
     * the organisation handlers need it to exist.
     */
    private OrganisationSelectionPanel organisationSelector;
    /**
     * Checked organisation ids taken right after the latest tree load. onSelectAllOrganisations
     * re-applies this list rather than asking the tree.
     */
    private final List<String> selectedOrganisations = new ArrayList<>();
    /**
     * Selected user ids taken right after the latest user-table load; reloadUsers clears and
     * refills it.
     */
    private final List<String> selectedUsers = new ArrayList<>();

    /**
     * Sender and active organisation are captured once, when the composer is built. Every user
     * reload and the recipient lookup in sendMailCopies reuse them.
     */
    private final String senderId = UserAdminDatabase2.getCurrentUserId();
    private final String scopeId = UserAdminDatabase2.getActiveOrganisationId();
    /**
     * Alias of the show-user right, handed to the user table on every reload.
     */
    private final String scopeTableAlias = AdminRight.SHOW_USER.getAlias();
    /**
     * These three collections go into every UserSelectionTable.reloadUsers call and outlive each
     * table, so whatever that call stores in them carries over from one reload to the next.
     */
    private final Map<String, Boolean> selectionFlags = new HashMap<>();
    private final List<User> scopeRights = new LinkedList<>();
    private final Map<String, List<Organisation>> rightsByScope = new HashMap<>();
    /**
     * User table of the scope restriction. It is replaced on each reloadUsers and stays null until
     * the first organisation load.
     */
    private UserSelectionTable userSelector;
    /**
     * Window that hosts the panel. showDialog sets it after construction, so it is still null
     * while initialize runs.
     */
    private GuiWindowForPanelWrapper dialogWrapper;

    /**
     * The order matters here. The panel must exist before initialize touches its controls, and
     * newsConfig must be read before initialize asks it about e-mail and unread handling. The
     * panel is built with a null translator.
     */
    public NewsComposer(ConfigBase config) {
        createPanel(null);
        newsConfig = new NewsConfig(config);
        initialize();
    }

    /**
     * Organisation mode hides the user list and its header, since the restriction then targets
     * organisations only; unchecking shows them again.
     */
    private void onOrgNewsToggled(ControlEvent event) {
        panel.usersPanel.setVisible(!panel.orgNewsCheckbox.isSelected());
        panel.usersHeaderLabel.setVisible(!panel.orgNewsCheckbox.isSelected());
    }

    /**
     * Returns an empty list when the scope is not restricted, so the item applies to the whole
     * scope. Returns null after a warning when the restriction is on but nothing is checked, and
     * validateAndSend treats null as abort. Otherwise the list holds exactly one constraint, ORGS
     * or USERS depending on the organisation-mode checkbox.
     */
    private List<NewsPublisherScopeConstraint> buildScopeConstraints() {
        List<NewsPublisherScopeConstraint> constraints = new ArrayList<>();
        if (panel.scopeConstraintCheckbox.isSelected()) {
            if (panel.orgNewsCheckbox.isSelected()) {
                // Example: restriction on, organisation mode on, no organisation checked. The user
                // sees a warning and null comes back, so OK does nothing further.
                if (organisationSelector.getCheckedOrganisationIds().size() == 0) {
                    MessageDialogs.showWarning("!!Keine Organisationen gew\u00e4hlt");
                    return null;
                }
                List<String> organisationRefIds = organisationSelector.getCheckedOrganisationIds();
                NewsPublisherScopeConstraint constraint = new NewsPublisherScopeConstraint(NewsPublisherScopeConstraint.TYPE.ORGS);
                // Each checked organisation id becomes one name of the single ORGS constraint.
                for (String orgId : organisationRefIds) {
                    constraint.addName(orgId);
                }
                constraints.add(constraint);
            } else {
                // In user mode the check runs against the user table's selection, and each
                // selected id is added as a name of one USERS constraint.
                if (userSelector.getSelectedUserIds().size() == 0) {
                    MessageDialogs.showWarning("!!Keine Benutzer gew\u00e4hlt");
                    return null;
                }
                List<String> userIds = userSelector.getSelectedUserIds();
                NewsPublisherScopeConstraint constraint = new NewsPublisherScopeConstraint(NewsPublisherScopeConstraint.TYPE.USERS);
                for (String userId : userIds) {
                    constraint.addName(userId);
                }
                constraints.add(constraint);
            }
        }
        return constraints;
    }

    /**
     * Builds the NewsItem from the current user, the active organisation, the scope in the combo,
     * the given constraints and the edited texts, then saves it. Returns the sender id on success,
     * or after a failed save when the user agrees to continue by e-mail. Returns null when the
     * caller must stop.
     */
    private String saveNews(List<NewsPublisherScopeConstraint> constraints) {
        // This local sender id is read afresh and hides the field of the same name.
        String senderId = UserAdminDatabase2.getCurrentUserId();
        String senderDisplayName = UserAdminDatabase2.getCurrentUserName();
        String scopeForVisibility = UserAdminDatabase2.getActiveOrganisationId();
        boolean withoutReadUnreadDistinction = false;
        // The no-read/unread flag counts only when the checkbox is enabled, checked and visible.
        // initialize hides it when news is always unread, and onEmailOnlyToggled disables it in
        // e-mail-only mode, so a leftover check mark in either state is ignored.
        if (panel.noReadUnreadCheckbox.isEnabled() && panel.noReadUnreadCheckbox.isSelected()
                && panel.noReadUnreadCheckbox.isVisible()) {
            withoutReadUnreadDistinction = true;
        }
        // Reader feedback and style are fixed to NONE and SIMPLE_TEXT_WITH_DATE. Both e-mail
        // checkboxes are passed as they stand.
        NewsItem newsItem = new NewsItem(senderId, senderDisplayName, scopeForVisibility, (RightScope) panel.scopeCombo.getSelectedUserObject(),
                                         constraints, withoutReadUnreadDistinction, NewsReaderFeedback.NONE, NewsStyle.SIMPLE_TEXT_WITH_DATE,
                                         panel.contentEdit.getTextsCopy(), false, panel.perEmailCheckbox.isSelected(),
                                         panel.emailOnlyCheckbox.isSelected(), null);

        // After a failed save, if the e-mail copy is requested and mail is usable, the user may
        // still send the mails. Answering No returns null; answering Yes falls through and returns
        // the sender id, so validateAndSend goes on to mail. Every other failure shows a warning
        // and returns null.
        if (!newsItem.save(true)) {
            if (panel.perEmailCheckbox.isSelected() && newsConfig.isEmailAvailable() && ConfigSettings.isUserEmailFeaturesActivatable()) {
                if (MessageDialogs.showYesNo("!!Leider fehlgeschlagen. Sollen die Nachrichten trotzdem per E-Mail gesendet werden?") == ModalResult.NO) {
                    return null;
                }
            } else {
                MessageDialogs.showWarning("!!Leider fehlgeschlagen.");
                return null;
            }
        }
        return senderId;
    }

    /**
     * Sends the message text to each recipient in turn. Returns false only when no mail server
     * setting matches the configured host alias; failures for single recipients are handled in
     * sendMailToUser and do not change the result.
     */
    private boolean sendMailCopies(String senderId) {
        // Mail server settings come from the shared config under dwsettings/transfer/mail. The
        // alias stored under userAdmin/settings/newsSystem/emailHostAlias picks the setting, and
        // an empty string is used when that entry is absent.
        MailSettingConfig mailConfig = new MailSettingConfig();
        mailConfig.read(UserAdminDatabase2.getConfig4(), "dwsettings/transfer/mail");
        MailSetting setting = mailConfig.getSetting(UserAdminDatabase2.getConfig4().getString("userAdmin/settings/newsSystem/emailHostAlias", ""));
        if (setting == null) {
            MessageDialogs.showWarning("!!Die Nachrichten konnten nicht per E-Mail versendet werden, weil der Mailserver nicht konfiguriert wurde.");
            return false;
        }
        EtkMultiSprache content = panel.contentEdit.getTextsCopy();
        // Repeat settings start from an empty configuration with a first interval of 0 and are
        // passed unchanged to every send.
        RepeatSettings settings = (new RepeatConfig()).getEmptyConfig();
        settings.setFirstInterval(0);
        List<String> userIds;
        // Explicit recipients are used only when the restriction is on, user mode is active and at
        // least one user is selected. In every other case, organisation mode included, recipients
        // come from NewsItem.getUserIdsWithScope for the sender, the organisation captured at
        // construction and the scope in the combo.
        if (panel.scopeConstraintCheckbox.isSelected() && !panel.orgNewsCheckbox.isSelected()
                && userSelector != null && userSelector.getSelectedUserIds().size() != 0) {
            userIds = userSelector.getSelectedUserIds();
        } else {
            // no explicit user selection: all recipients within the scope
            userIds = NewsItem.getUserIdsWithScope(senderId, scopeId,
                                                   (RightScope) panel.scopeCombo.getSelectedUserObject());
        }
        // Subject and HTML settings are read once before the loop and shared by all recipients;
        // only the language differs per user.
        EtkMultiSprache mailSubject = newsConfig.getEmailSubject();
        HtmlTemplateConfig htmlTemplateConfig = readNewsSystemSettings(UserAdminDatabase2.getConfig4());
        // There is one sendMailToUser call per recipient id, so an id listed twice would get two
        // mails.
        for (String userId : userIds) {
            sendMailToUser(userId, mailSubject, content, setting, settings, htmlTemplateConfig);
        }
        return true;
    }

    /**
     * Sends one mail in the recipient's language and returns silently when the user has no e-mail
     * address or no language can be found. A MailException is logged to the mail category and not
     * rethrown, so sendMailCopies carries on with the next recipient.
     */
    private void sendMailToUser(String userId, EtkMultiSprache mailSubject, EtkMultiSprache content, MailSetting setting,
                                RepeatSettings settings, HtmlTemplateConfig htmlTemplateConfig) {
        String userEmail = UserAdminDatabase2.getEmailAddress(userId);
        if (StringUtil.allEmpty(userEmail)) {
            return;
        }
        // The language is taken from the user's resolved locale, matched against the known
        // languages with the misc-settings language as fallback. Without a locale, that default
        // language is used directly.
        Locale userLocale = UserAdminDatabase2.getMiscSettings().resolveLocale(userId, null);
        Language targetLanguage;
        if (userLocale != null) {
            targetLanguage = Language.findByLocale(userLocale, UserAdminDatabase2.getMiscSettings().getLanguage());
        } else {
            targetLanguage = UserAdminDatabase2.getMiscSettings().getLanguage();
        }

        // A null language ends the send, because both subject and body are chosen by its code.
        if (StringUtil.allEmpty(userEmail) || targetLanguage == null) {
            return;
        }

        try {
            String mailBody = buildMailBody(content, targetLanguage, htmlTemplateConfig);
            // Subject and body are both picked by the target language code. The last argument is
            // the HTML template's active flag, matching how buildMailBody produced the body.
            setting.sendMail(newsConfig.getEmailSender(), userEmail, "",
                             mailSubject.getText(targetLanguage.getCode()), mailBody,
                             new String[]{}, "shop_serialized_", "shop_serialized", settings, new CategoryLogChannel(LogCategory.MAIL),
                             RuntimeContext.current(), false, htmlTemplateConfig.isActive());
        } catch (MailException e) {
            Logger.log(LogCategory.MAIL, LogType.ERROR, e);
        }
    }

    /**
     * Takes the message text for the target language. With an active HTML template, that text is
     * placed in a NewsTemplate built for the language's Java locale and code, and the rendered
     * result is returned; otherwise the plain text comes back unchanged.
     */
    private static String buildMailBody(EtkMultiSprache content, Language targetLanguage, HtmlTemplateConfig htmlTemplateConfig) {
        String mailBody = content.getText(targetLanguage.getCode());
        if (htmlTemplateConfig.isActive()) {
            NewsTemplate newsTemplate = new NewsTemplate(targetLanguage.getJavaLocale(), targetLanguage.getCode(),
                                                         htmlTemplateConfig, mailBody);
            TemplateRenderer messageTemplate = new TemplateRenderer(newsTemplate);
            return messageTemplate.render();
        } else {
            return mailBody;
        }
    }

    /**
     * HTML template settings are under the same userAdmin/settings/newsSystem node as the mail
     * host alias and are read again on each send.
     */
    private HtmlTemplateConfig readNewsSystemSettings(ConfigBase config) {
        HtmlTemplateConfig htmlTemplateConfig = new HtmlTemplateConfig();
        htmlTemplateConfig.read(config, "userAdmin/settings/newsSystem");
        return htmlTemplateConfig;
    }

    /**
     * Runs the OK chain in order: text check, scope constraints, save, mail. A failing step has
     * already shown its own message, so this method just returns false. True means the item was
     * stored, or the user chose to mail after a failed save, and any mail step succeeded.
     */
    private boolean validateAndSend() {
        // Only the fallback language must have text; other languages may stay empty. Text of only
        // whitespace counts as empty because of the trim. The warning names the language by the
        // translated display name of Language.fromCode for the upper-cased code.
        String languageCode = Translator.getInstance().getFallbackLanguageCode();
        if (StringUtil.allEmpty(panel.contentEdit.getTextsCopy().getText(languageCode).trim())) {
            MessageDialogs.showWarning(Translator.translate("!!Ihre Nachricht enth\u00e4lt keinen Text f\u00fcr die R\u00fcckfallsprache! (Derzeit: %1)",
                                                            Translator.translate(Language.fromCode(languageCode.toUpperCase()).getDisplayName())));
            return false;
        }
        List<NewsPublisherScopeConstraint> constraints = buildScopeConstraints();
        // Null means the warning was already shown. An empty list is valid and means no
        // restriction.
        if (constraints == null) {
            return false;
        }
        // The id returned by saveNews, not the field, is the one handed on to the recipient
        // lookup.
        String senderId = saveNews(constraints);
        if (senderId == null) {
            return false;
        }
        // Mail goes out only when e-mail is configured and activatable and one of the two e-mail
        // checkboxes is checked. Its outcome becomes the result of the whole chain.
        if (newsConfig.isEmailAvailable() && ConfigSettings.isUserEmailFeaturesActivatable()) {
            if (panel.perEmailCheckbox.isSelected() || panel.emailOnlyCheckbox.isSelected()) {
                return sendMailCopies(senderId);
            }
        }
        return true;
    }

    /**
     * Prepares the panel for a new message. Without the publish-news right, the editor is disabled
     * and setup stops right after the scope combo is filled, so the later steps are skipped,
     * including hiding the e-mail and unread options.
     */
    private void initialize() {
        // The combo lists every RightScope but is disabled in the panel, so the user sees the
        // scope chosen below but cannot change it.
        panel.scopeCombo.removeAllItems();
        for (RightScope value : RightScope.values()) {
            panel.scopeCombo.addItem(value, value.getName());
        }
        if (!AdminRight.PUBLISH_NEWS.isGranted()) {
            MessageDialogs.showWarning("!!Kein Recht Nachrichten zu ver\u00f6ffentlichen verf\u00fcgbar");
            panel.contentEdit.setEnabled(false);
            return;
        }
        // The editor starts with an empty multilingual text over the languages supplied by
        // ApplicationDirs.
        panel.contentEdit.applyTexts(new EtkMultiSprache(ApplicationDirs.getInstance().getLanguages("")));
        // The user's publish-news scope is looked up in the database and selected. On SQLException
        // the error is only logged and the combo selection is left as it is.
        try {
            RightScope rightScope = UserAdminDatabase2.getRightScopeForUser(UserAdminDatabase2.getInstance().getConnection(false),
                                                                    null, UserAdminDatabase2.getCurrentUserId(),
                                                                    AdminRight.PUBLISH_NEWS.getAlias());
            panel.scopeCombo.setSelectedUserObject(rightScope);
        } catch (SQLException db) {
            Logger.getInstance().logException(db);
        }
        // The dialog starts unrestricted. refreshScopeOptions then hides the pickers, and its
        // reloadOrganisations call returns at once because the checkbox is off.
        panel.scopeConstraintCheckbox.setSelected(false);
        refreshScopeOptions();
        // When news is always unread, the no-read/unread option is hidden and unchecked, which
        // also makes saveNews ignore it.
        if (newsConfig.isAlwaysUnread()) {
            panel.noReadUnreadCheckbox.setVisible(false);
            panel.noReadUnreadCheckbox.setCheckedBatched(false);
        }
        // Both e-mail options are hidden and unchecked unless e-mail is configured and user e-mail
        // features are activatable. This is the same availability test that validateAndSend
        // applies before mailing.
        if (!newsConfig.isEmailAvailable() || !ConfigSettings.isUserEmailFeaturesActivatable()) {
            panel.perEmailCheckbox.setVisible(false);
            panel.perEmailCheckbox.setCheckedBatched(false);
            panel.emailOnlyCheckbox.setVisible(false);
            panel.emailOnlyCheckbox.setCheckedBatched(false);
        }
    }

    /**
     * E-mail only and e-mail copy exclude each other. Checking e-mail only unchecks the copy
     * option and the no-read/unread option. The no-read/unread option is enabled exactly when
     * e-mail only is unchecked. The no-read/unread checkbox's own listener also calls this method,
     * so toggling it applies the same rule again.
     */
    private void onEmailOnlyToggled(ControlEvent event) {
        if (panel.emailOnlyCheckbox.isSelected()) {
            panel.perEmailCheckbox.setCheckedBatched(!panel.emailOnlyCheckbox.isSelected());
            panel.noReadUnreadCheckbox.setCheckedBatched(false);
        }
        panel.noReadUnreadCheckbox.setEnabled(!panel.emailOnlyCheckbox.isSelected());
    }

    /**
     * Checking the e-mail copy unchecks e-mail only; unchecking the copy leaves e-mail only as it
     * is. No-read/unread enablement is then worked out again from e-mail only. Example: with
     * e-mail only checked, checking the copy clears e-mail only and enables no-read/unread again.
     */
    private void onPerEmailToggled(ControlEvent event) {
        if (panel.perEmailCheckbox.isSelected()) {
            panel.emailOnlyCheckbox.setCheckedBatched(!panel.perEmailCheckbox.isSelected());
        }
        panel.noReadUnreadCheckbox.setEnabled(!panel.emailOnlyCheckbox.isSelected());
    }

    /**
     * Rebuilds the organisation tree from the database, then the user table from it, and does
     * nothing while the restriction is off. selectAll is handed to loadTree; refreshScopeOptions
     * passes true. On SQLException the error is logged and the editor disabled.
     */
    private void reloadOrganisations(boolean selectAll) {
        if (!panel.scopeConstraintCheckbox.isSelected()) {
            return;
        }
        // Clear the current view of the organisation tree
        selectedOrganisations.clear();
        // The old tree is removed before the new one is added, so the scroll pane holds a single
        // tree.
        panel.organisationsScrollPane.removeAllChildren();

        try {
            // A single pool is taken for the tree and kept by the listener below, so every later
            // organisation check reloads users through that same pool.
            final ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            organisationSelector = new OrganisationSelectionPanel(false, true);
            // Checking an organisation rebuilds the user table for the new organisation set, with
            // no user preselected.
            organisationSelector.addEventListener(new BaseEventListener<ControlEvent>("EVENT_TYPE_ORGANISATION_CHECKED") {
                @Override
                public void handleEvent(ControlEvent event) {
                    reloadUsers(pool, false);
                }
            });
            // beginUpdate and endUpdate bracket the load, and the finally block ensures endUpdate
            // runs even when loadTree throws.
            try {
                organisationSelector.beginUpdate();
                organisationSelector.loadTree(pool, UserAdminDatabase2.getCurrentUserId(), UserAdminDatabase2.getActiveOrganisationId(),
                                          AdminRight.SHOW_ORGANISATION.getAlias(),
                                          selectAll,
                                          null);
            } finally {
                organisationSelector.endUpdate();
            }
            panel.organisationsScrollPane.addChild(organisationSelector);
            // The checked ids are recorded before users load. This record is what the select-all
            // organisations button restores.
            selectedOrganisations.addAll(organisationSelector.getCheckedOrganisationIds());
            // The first user load after a tree rebuild preselects all users.
            reloadUsers(pool, true);
            // The sub-organisation option is shown only when the active organisation has children.
            // When hidden it is also unchecked, so it cannot stay on out of sight.
            if (!organisationSelector.hasSubOrganisations(pool, UserAdminDatabase2.getActiveOrganisationId())) {
                panel.selectSubTreeCheckBox.setSelected(false);
                panel.selectSubTreeCheckBox.setVisible(false);
            } else {
                panel.selectSubTreeCheckBox.setVisible(true);
            }
        } catch (SQLException db) {
            Logger.getInstance().logException(db);
            // disable the message input
            panel.contentEdit.setEnabled(false);
        }
    }

    /**
     * Replaces the user table with a new one for the organisations currently checked in the tree,
     * so organisationSelector must already exist. Users are loaded with the scope, sender and
     * alias captured at construction and the three shared collections. selectAll decides whether
     * all users start selected, and the resulting selection is recorded in selectedUsers.
     */
    private void reloadUsers(ConnectionPool pool, boolean selectAll) {
        // Clear the current view of the user list
        selectedUsers.clear();
        panel.usersScrollPane.removeAllChildren();
        userSelector = new UserSelectionTable(organisationSelector.getCheckedOrganisationIds());
        userSelector.reloadUsers(pool, null, scopeId, senderId,
                                 scopeTableAlias, scopeRights, rightsByScope,
                                 selectionFlags, selectAll);
        panel.usersScrollPane.addChild(userSelector);
        selectedUsers.addAll(userSelector.getSelectedUserIds());
    }

    /**
     * All six scope controls follow the restriction checkbox. The user header and panel are shown
     * here whatever the organisation mode, so after a refresh they are visible even with
     * organisation mode checked, until onOrgNewsToggled runs again. The tree is then rebuilt with
     * all organisations preselected, which drops any earlier selection.
     */
    private void refreshScopeOptions() {
        panel.orgNewsCheckbox.setVisible(panel.scopeConstraintCheckbox.isSelected());
        panel.organisationsHeaderLabel.setVisible(panel.scopeConstraintCheckbox.isSelected());
        panel.organisationsPanel.setVisible(panel.scopeConstraintCheckbox.isSelected());
        panel.usersHeaderLabel.setVisible(panel.scopeConstraintCheckbox.isSelected());
        panel.usersPanel.setVisible(panel.scopeConstraintCheckbox.isSelected());
        panel.scopeSplitPane.setVisible(panel.scopeConstraintCheckbox.isSelected());
        reloadOrganisations(true);
    }

    /**
     * Selects every row of the current user table, which a reload must already have built.
     */
    private void onSelectAllUsers(ControlEvent event) {
        userSelector.setAllSelected(true);
    }

    /**
     * Checks again the ids in selectedOrganisations, the set that was checked right after the last
     * tree load, then rebuilds the user table with no user preselected. A SQLException from
     * getting the connection is logged at debug level only, and the finally block closes the
     * update bracket.
     */
    private void onSelectAllOrganisations(ControlEvent event) {
        try {
            organisationSelector.beginUpdate();
            organisationSelector.applyCheckedIds(selectedOrganisations, true);
            reloadUsers(UserAdminDatabase2.getInstance().getConnection(false), false);
        } catch (SQLException e) {
            Logger.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
        } finally {
            organisationSelector.endUpdate();
        }
    }

    /**
     * Clears the selection of every row in the current user table.
     */
    private void onDeselectAllUsers(ControlEvent event) {
        userSelector.setAllSelected(false);
    }

    /**
     * Applies an empty list so that no organisation is checked, then rebuilds the user table for
     * that empty set without preselection.
     */
    private void onDeselectAllOrganisations(ControlEvent event) {
        try {
            organisationSelector.beginUpdate();
            organisationSelector.applyCheckedIds(new ArrayList<String>(), true);
            reloadUsers(UserAdminDatabase2.getInstance().getConnection(false), false);
        } catch (SQLException e) {
            Logger.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
        } finally {
            organisationSelector.endUpdate();
        }
    }

    /**
     * Hands showDialog the root panel to place in the dialog window.
     */
    private GuiPanel getPanel() {
        return panel;
    }

    /**
     * Static entry point. Builds a composer, wraps its panel in a resizable modal dialog and
     * returns true only when the dialog closes with OK. confirmOk returns validateAndSend's
     * result; cancel adds no behaviour of its own.
     */
    public static boolean showDialog(ConfigBase config) {
        final NewsComposer newsComposer = new NewsComposer(config);
        GuiWindowForPanelWrapper dialog = new GuiWindowForPanelWrapper(newsComposer.getPanel(), "!!Neue Nachricht",
                                                                       GuiButtonPanel.DialogStyle.DIALOG, true,
                                                                       GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.RESIZABLE) {
            @Override
            protected boolean confirmOk() {
                // OK runs the whole save-and-mail chain, and its boolean goes back to the wrapper.
                return newsComposer.validateAndSend();
            }

            @Override
            protected void onCancel() {
            }
        };
        // The wrapper is stored so that toggling the restriction can lay out the window again. It
        // is set after construction, which is why onScopeConstraintToggled checks it for null.
        newsComposer.setDialogWrapper(dialog);
        // The OK button is relabelled to say the message will be stored now.
        dialog.getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.OK).setText("!!Nachricht jetzt hinterlegen");
        return dialog.showModal() == ModalResult.OK;
    }

    public void setDialogWrapper(GuiWindowForPanelWrapper dialog) {
        dialogWrapper = dialog;
    }

    /**
     * Shows four translated lines, joined by line breaks. They explain that the scope can be
     * narrowed to organisations or users, and that an unrestricted message also reaches future
     * members of the scope. The first line fills its %1 placeholder with the literal text (Scope).
     */
    private void showScopeHelp(ControlEvent event) {
        List<String> lines = new ArrayList<>();
        lines.add(Translator.translate("!!Der aktuelle G\u00fcltigkeitsbereich %1 kann auf bestimmte Organisationen/Benutzer eingeschr\u00e4nkt werden", "(Scope)"));
        lines.add(Translator.translate("!!In dem Fall wird die Nachricht nur an diese Organisationen/Benutzer verschickt"));
        lines.add(Translator.translate("!!Aktivieren Sie daf\u00fcr das K\u00e4stchen links und w\u00e4hlen Sie unten die gew\u00fcnschten Organisationen und/oder Benutzer"));
        lines.add(Translator.translate("!!Falls der G\u00fcltigkeitsbereich nicht eingeschr\u00e4nkt wird, dann wird die Nachricht auch an die zuk\u00fcnftigen Organisationen/Benutzer (in diesem G\u00fcltigkeitsbereich) verschickt"));
        MessageDialogs.showInfo(StringUtil.join(lines, "\n"), Translator.translate("!!Hilfe zum G\u00fcltigkeitsbereich von Nachrichten"));
    }

    /**
     * Applies the sub-organisation option to the current tree only; reloadOrganisations creates
     * later trees without this call.
     */
    private void onSubTreeToggled(ControlEvent event) {
        organisationSelector.setCascadeSelection(panel.selectSubTreeCheckBox.isSelected());
    }

    /**
     * Lays out the window again first, skipped while no wrapper is set, then updates visibility
     * and reloads the tree.
     */
    private void onScopeConstraintToggled(ControlEvent event) {
        if (dialogWrapper != null) {
            dialogWrapper.layoutTree();
        }
        refreshScopeOptions();
    }

    /**
     * Builds the whole control tree in its constructor: editor and options in one grid-bag column,
     * and below them a split pane holding the organisation picker first and the user picker
     * second. As an inner class, its listeners call the composer's handlers directly, and the
     * composer reads these fields to show, hide, enable or query controls.
     */
    private class NewsComposerPanel extends GuiPanel {

        /**
         * Every control is kept as a field because the composer changes or reads it after
         * construction.
         */
        private final GuiLabel messageLabel;
        private final MultiLangEdit contentEdit;
        private final GuiLabel scopeLabel;
        /**
         * Holds RightScope values as user objects; initialize labels them with their names.
         */
        private final GuiComboBox<Object> scopeCombo;
        private final GuiPanel scopeConstraintPanel;
        private final CheckBox scopeConstraintCheckbox;
        private final GuiButton helpButton;
        private final CheckBox perEmailCheckbox;
        private final CheckBox emailOnlyCheckbox;
        private final CheckBox noReadUnreadCheckbox;
        private final CheckBox orgNewsCheckbox;
        private final GuiSplitPane scopeSplitPane;
        private final GuiPanel organisationsContainer;
        private final GuiLabel organisationsHeaderLabel;
        private final GuiPanel organisationsPanel;
        private final ScrollPane organisationsScrollPane;
        private final GuiPanel organisationsBottomPanel;
        private final GuiSeparator organisationsBottomSeparator;
        private final GuiPanel organisationsButtonPanel;
        private final CheckBox selectSubTreeCheckBox;
        private final GuiButton selectAllOrganisationsButton;
        private final GuiButton deselectAllOrganisationsButton;
        private final GuiPanel usersContainer;
        private final GuiLabel usersHeaderLabel;
        private final GuiPanel usersPanel;
        private final ScrollPane usersScrollPane;
        private final GuiPanel usersBottomPanel;
        private final GuiSeparator usersBottomSeparator;
        private final GuiPanel usersButtonPanel;
        private final GuiButton selectAllUsersButton;
        private final GuiButton deselectAllUsersButton;

        /**
         * Each control repeats the same setup: name, design resolution 96, translator, scaling and
         * minimum size, then constraints and parent. The GridBagConstraintsData values follow the
         * grid-bag pattern of column, row, spans, weights, anchor, fill and insets. By row:
         * message label 0, editor 10, e-mail copy 20, e-mail only 22, no-read/unread 23, scope
         * label 49, combo 100, restriction row 110, organisation mode 120, split pane 201.
         */
        private NewsComposerPanel(Translator translator) {
            this.applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            this.setLayout(layoutGridBag);
            messageLabel = new GuiLabel();
            messageLabel.setName("labelNewsContent");
            messageLabel.setDesignResolution(96);
            messageLabel.applyTranslator(translator);
            messageLabel.setScaleForResolution(true);
            messageLabel.setMinimumWidth(10);
            messageLabel.setMinimumHeight(10);
            messageLabel.setText("!!Ihre Nachricht");
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                       "w", "n", 4, 4, 0, 4);
            messageLabel.setConstraints(gridBagConstraintsData);
            this.addChild(messageLabel);
            contentEdit = new MultiLangEdit();
            contentEdit.setName("newsContentMultilangedit");
            contentEdit.setDesignResolution(96);
            contentEdit.applyTranslator(translator);
            contentEdit.setScaleForResolution(true);
            contentEdit.setMinimumWidth(10);
            contentEdit.setMinimumHeight(10);
            // White with alpha 0 makes the editor background fully transparent.
            contentEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            contentEdit.setMultiLine(true);
            // Horizontal weight 100 lets the editor take the spare width.
            gridBagConstraintsData = new GridBagConstraintsData(0, 10, 1, 1, 100.0, 0.0,
                                                                "w", "b", 4, 4, 4, 4);
            contentEdit.setConstraints(gridBagConstraintsData);
            this.addChild(contentEdit);
            scopeLabel = new GuiLabel();
            scopeLabel.setName("labelScope");
            scopeLabel.setDesignResolution(96);
            scopeLabel.applyTranslator(translator);
            scopeLabel.setScaleForResolution(true);
            scopeLabel.setMinimumWidth(10);
            scopeLabel.setMinimumHeight(10);
            scopeLabel.setText("!!Vorgegebener G\u00fcltigkeitsbereich (Durch Ihre Rechte und Rollen in der Benutzerverwaltung)");
            gridBagConstraintsData = new GridBagConstraintsData(0, 49, 1, 1, 0.0, 0.0,
                                                                "w", "n", 0, 4, 0, 4);
            scopeLabel.setConstraints(gridBagConstraintsData);
            this.addChild(scopeLabel);
            scopeCombo = new GuiComboBox<>();
            scopeCombo.setName("comboboxScope");
            scopeCombo.setDesignResolution(96);
            scopeCombo.applyTranslator(translator);
            scopeCombo.setScaleForResolution(true);
            scopeCombo.setMinimumWidth(10);
            scopeCombo.setMinimumHeight(10);
            // Disabled so the scope cannot be picked by hand; initialize selects it from the
            // user's rights.
            scopeCombo.setEnabled(false);
            gridBagConstraintsData = new GridBagConstraintsData(0, 100, 1, 1, 0.0, 0.0,
                                                                "c", "h", 4, 4, 4, 4);
            scopeCombo.setConstraints(gridBagConstraintsData);
            this.addChild(scopeCombo);
            scopeConstraintPanel = new GuiPanel();
            scopeConstraintPanel.setName("panelScopeConstraint");
            scopeConstraintPanel.setDesignResolution(96);
            scopeConstraintPanel.applyTranslator(translator);
            scopeConstraintPanel.setScaleForResolution(true);
            scopeConstraintPanel.setMinimumWidth(10);
            scopeConstraintPanel.setMinimumHeight(10);
            LayoutFlow layoutFlow = new LayoutFlow();
            scopeConstraintPanel.setLayout(layoutFlow);
            scopeConstraintCheckbox = new CheckBox();
            scopeConstraintCheckbox.setName("checkboxScopeConstraint");
            scopeConstraintCheckbox.setDesignResolution(96);
            scopeConstraintCheckbox.applyTranslator(translator);
            scopeConstraintCheckbox.setScaleForResolution(true);
            scopeConstraintCheckbox.setMinimumWidth(10);
            scopeConstraintCheckbox.setMinimumHeight(10);
            scopeConstraintCheckbox.setPaddingRight(4);
            scopeConstraintCheckbox.setText("!!G\u00fcltigkeitsbereich einschr\u00e4nken");
            // Toggling the restriction lays out the dialog again and rebuilds the scope section.
            scopeConstraintCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onScopeConstraintToggled(event);
                }
            });
            scopeConstraintPanel.addChild(scopeConstraintCheckbox);
            helpButton = new GuiButton();
            helpButton.setName("buttonHelp");
            helpButton.setDesignResolution(96);
            helpButton.applyTranslator(translator);
            helpButton.setScaleForResolution(true);
            helpButton.setMinimumWidth(100);
            helpButton.setMinimumHeight(10);
            helpButton.setBackgroundColor(new NamedColor("clTransparent"));
            helpButton.setBorderWidth(0);
            helpButton.setMnemonicEnabled(true);
            helpButton.setIcon(new ImageResource("imgDesignHelp16"));
            helpButton.setIconTextGap(0);
            helpButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            helpButton.setHorizontalAlignment(DWHorizontalAlignment.LEFT);
            helpButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showScopeHelp(event);
                }
            });
            scopeConstraintPanel.addChild(helpButton);
            gridBagConstraintsData = new GridBagConstraintsData(0, 110, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 0, 4);
            scopeConstraintPanel.setConstraints(gridBagConstraintsData);
            this.addChild(scopeConstraintPanel);
            perEmailCheckbox = new CheckBox();
            perEmailCheckbox.setName("checkboxPerEmail");
            perEmailCheckbox.setDesignResolution(96);
            perEmailCheckbox.applyTranslator(translator);
            perEmailCheckbox.setScaleForResolution(true);
            perEmailCheckbox.setMinimumWidth(10);
            perEmailCheckbox.setMinimumHeight(10);
            perEmailCheckbox.setText("!!Nachrichtkopie per E-Mail an Benutzer versenden");
            // Changing the e-mail copy option keeps it exclusive with e-mail only.
            perEmailCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPerEmailToggled(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 4, 0);
            perEmailCheckbox.setConstraints(gridBagConstraintsData);
            this.addChild(perEmailCheckbox);
            emailOnlyCheckbox = new CheckBox();
            emailOnlyCheckbox.setName("checkboxEmailOnly");
            emailOnlyCheckbox.setDesignResolution(96);
            emailOnlyCheckbox.applyTranslator(translator);
            emailOnlyCheckbox.setScaleForResolution(true);
            emailOnlyCheckbox.setMinimumWidth(10);
            emailOnlyCheckbox.setMinimumHeight(10);
            emailOnlyCheckbox.setText("!!Nur per E-Mail versenden");
            emailOnlyCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onEmailOnlyToggled(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(0, 22, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 4, 0);
            emailOnlyCheckbox.setConstraints(gridBagConstraintsData);
            this.addChild(emailOnlyCheckbox);
            noReadUnreadCheckbox = new CheckBox();
            noReadUnreadCheckbox.setName("checkboxNoReadUnreadDistinction");
            noReadUnreadCheckbox.setDesignResolution(96);
            noReadUnreadCheckbox.applyTranslator(translator);
            noReadUnreadCheckbox.setScaleForResolution(true);
            noReadUnreadCheckbox.setMinimumWidth(10);
            noReadUnreadCheckbox.setMinimumHeight(10);
            noReadUnreadCheckbox.setText("!!Diese Nachricht ohne gelesen/ungelesen Unterscheidung");
            noReadUnreadCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // This checkbox reuses the e-mail-only handler, which works out its enabled
                    // state from e-mail only.
                    onEmailOnlyToggled(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(0, 23, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 4, 0);
            noReadUnreadCheckbox.setConstraints(gridBagConstraintsData);
            this.addChild(noReadUnreadCheckbox);
            orgNewsCheckbox = new CheckBox();
            orgNewsCheckbox.setName("checkboxOrgNews");
            orgNewsCheckbox.setDesignResolution(96);
            orgNewsCheckbox.applyTranslator(translator);
            orgNewsCheckbox.setScaleForResolution(true);
            orgNewsCheckbox.setMinimumWidth(10);
            orgNewsCheckbox.setMinimumHeight(10);
            orgNewsCheckbox.setText("!!Nachricht an Organisationen versenden");
            // Organisation mode hides or shows the user picker.
            orgNewsCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOrgNewsToggled(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(0, 120, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 4, 0);
            orgNewsCheckbox.setConstraints(gridBagConstraintsData);
            this.addChild(orgNewsCheckbox);
            scopeSplitPane = new GuiSplitPane();
            scopeSplitPane.setName("splitpaneScopeOptions");
            scopeSplitPane.setDesignResolution(96);
            scopeSplitPane.applyTranslator(translator);
            scopeSplitPane.setScaleForResolution(true);
            scopeSplitPane.setMinimumWidth(10);
            scopeSplitPane.setMinimumHeight(10);
            // The split is set to not horizontal, with organisations added first and users second.
            // The divider starts at 270 and the resize weight is 0.4.
            scopeSplitPane.setHorizontal(false);
            scopeSplitPane.setDividerPosition(270);
            scopeSplitPane.setResizeWeight(0.4);
            organisationsContainer = new GuiPanel();
            organisationsContainer.setName("splitpane_0_firstChild_1");
            organisationsContainer.setDesignResolution(96);
            organisationsContainer.applyTranslator(translator);
            organisationsContainer.setScaleForResolution(true);
            organisationsContainer.setMinimumWidth(0);
            organisationsContainer.setMinimumHeight(0);
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            organisationsContainer.setLayout(layoutGridBag1);
            organisationsHeaderLabel = new GuiLabel();
            organisationsHeaderLabel.setName("organisationsLabel");
            organisationsHeaderLabel.setDesignResolution(96);
            organisationsHeaderLabel.applyTranslator(translator);
            organisationsHeaderLabel.setScaleForResolution(true);
            organisationsHeaderLabel.setText("!!Verf\u00fcgbare Organisationen");
            gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 0, 4);
            organisationsHeaderLabel.setConstraints(gridBagConstraintsData);
            organisationsContainer.addChild(organisationsHeaderLabel);
            organisationsPanel = new GuiPanel();
            organisationsPanel.setName("organisationsPanel");
            organisationsPanel.setDesignResolution(96);
            organisationsPanel.applyTranslator(translator);
            organisationsPanel.setScaleForResolution(true);
            organisationsPanel.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
            LayoutBorder layoutBorder = new LayoutBorder();
            organisationsPanel.setLayout(layoutBorder);
            organisationsScrollPane = new ScrollPane();
            organisationsScrollPane.setName("organisationsScrollPane");
            organisationsScrollPane.setDesignResolution(96);
            organisationsScrollPane.applyTranslator(translator);
            organisationsScrollPane.setScaleForResolution(true);
            organisationsScrollPane.setMinimumWidth(200);
            organisationsScrollPane.setMinimumHeight(110);
            organisationsScrollPane.setBorderWidth(1);
            organisationsScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
            BorderConstraints borderConstraints = new BorderConstraints();
            organisationsScrollPane.setConstraints(borderConstraints);
            organisationsPanel.addChild(organisationsScrollPane);
            organisationsBottomPanel = new GuiPanel();
            organisationsBottomPanel.setName("organisationsBottomPanel");
            organisationsBottomPanel.setDesignResolution(96);
            organisationsBottomPanel.applyTranslator(translator);
            organisationsBottomPanel.setScaleForResolution(true);
            organisationsBottomPanel.setMinimumWidth(10);
            organisationsBottomPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder1 = new LayoutBorder();
            organisationsBottomPanel.setLayout(layoutBorder1);
            organisationsBottomSeparator = new GuiSeparator();
            organisationsBottomSeparator.setName("organisationsBottomSeparator");
            organisationsBottomSeparator.setDesignResolution(96);
            organisationsBottomSeparator.applyTranslator(translator);
            organisationsBottomSeparator.setScaleForResolution(true);
            organisationsBottomSeparator.setMinimumHeight(2);
            borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("north");
            organisationsBottomSeparator.setConstraints(borderConstraints);
            organisationsBottomPanel.addChild(organisationsBottomSeparator);
            organisationsButtonPanel = new GuiPanel();
            organisationsButtonPanel.setName("organisationsButtonPanel");
            organisationsButtonPanel.setDesignResolution(96);
            organisationsButtonPanel.applyTranslator(translator);
            organisationsButtonPanel.setScaleForResolution(true);
            organisationsButtonPanel.setMinimumWidth(10);
            organisationsButtonPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            organisationsButtonPanel.setLayout(layoutGridBag2);
            selectSubTreeCheckBox = new CheckBox();
            selectSubTreeCheckBox.setName("selectSubTreeCheckbox");
            selectSubTreeCheckBox.setDesignResolution(96);
            selectSubTreeCheckBox.applyTranslator(translator);
            selectSubTreeCheckBox.setScaleForResolution(true);
            selectSubTreeCheckBox.setMinimumWidth(10);
            selectSubTreeCheckBox.setMinimumHeight(10);
            selectSubTreeCheckBox.setName("selectSubTreeCheckBox");
            selectSubTreeCheckBox.setText("!!Unterorganisationen mit ausw\u00e4hlen");
            selectSubTreeCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSubTreeToggled(event);
                }
            });
            // Weight 100 on column 0 lets the checkbox take the spare width, pushing the two
            // buttons in columns 2 and 3, both anchored east, to the right.
            gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                                                                "w", "n", 0, 0, 0, 0);
            selectSubTreeCheckBox.setConstraints(gridBagConstraintsData);
            organisationsButtonPanel.addChild(selectSubTreeCheckBox);
            selectAllOrganisationsButton = new GuiButton();
            selectAllOrganisationsButton.setName("selectAllOrganisationsButton");
            selectAllOrganisationsButton.setDesignResolution(96);
            selectAllOrganisationsButton.applyTranslator(translator);
            selectAllOrganisationsButton.setScaleForResolution(true);
            selectAllOrganisationsButton.setMinimumWidth(100);
            selectAllOrganisationsButton.setMinimumHeight(10);
            selectAllOrganisationsButton.setMnemonicEnabled(true);
            selectAllOrganisationsButton.setText("!!Alle ausw\u00e4hlen");
            selectAllOrganisationsButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSelectAllOrganisations(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                                                                "e", "n", 0, 0, 0, 0);
            selectAllOrganisationsButton.setConstraints(gridBagConstraintsData);
            organisationsButtonPanel.addChild(selectAllOrganisationsButton);
            deselectAllOrganisationsButton = new GuiButton();
            deselectAllOrganisationsButton.setName("deselectAllOrganisationsPanel");
            deselectAllOrganisationsButton.setDesignResolution(96);
            deselectAllOrganisationsButton.applyTranslator(translator);
            deselectAllOrganisationsButton.setScaleForResolution(true);
            deselectAllOrganisationsButton.setMinimumWidth(100);
            deselectAllOrganisationsButton.setMinimumHeight(10);
            deselectAllOrganisationsButton.setMnemonicEnabled(true);
            deselectAllOrganisationsButton.setText("!!Alle abw\u00e4hlen");
            deselectAllOrganisationsButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeselectAllOrganisations(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                                                                "e", "n", 0, 0, 0, 0);
            deselectAllOrganisationsButton.setConstraints(gridBagConstraintsData);
            organisationsButtonPanel.addChild(deselectAllOrganisationsButton);
            borderConstraints = new BorderConstraints();
            organisationsButtonPanel.setConstraints(borderConstraints);
            organisationsBottomPanel.addChild(organisationsButtonPanel);
            borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("south");
            organisationsBottomPanel.setConstraints(borderConstraints);
            organisationsPanel.addChild(organisationsBottomPanel);
            // The organisation panel fills its container cell both ways with weight 100 in each
            // direction.
            gridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                                                                "c", "b", 4, 4, 4, 4);
            organisationsPanel.setConstraints(gridBagConstraintsData);
            organisationsContainer.addChild(organisationsPanel);
            scopeSplitPane.addChild(organisationsContainer);
            usersContainer = new GuiPanel();
            usersContainer.setName("splitpane_0_secondChild_1");
            usersContainer.setDesignResolution(96);
            usersContainer.applyTranslator(translator);
            usersContainer.setScaleForResolution(true);
            usersContainer.setMinimumWidth(0);
            usersContainer.setMinimumHeight(0);
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            usersContainer.setLayout(layoutGridBag3);
            usersHeaderLabel = new GuiLabel();
            usersHeaderLabel.setName("usersLabel");
            usersHeaderLabel.setDesignResolution(96);
            usersHeaderLabel.applyTranslator(translator);
            usersHeaderLabel.setScaleForResolution(true);
            usersHeaderLabel.setText("!!Verf\u00fcgbare Benutzer");
            gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                "w", "n", 4, 4, 0, 4);
            usersHeaderLabel.setConstraints(gridBagConstraintsData);
            usersContainer.addChild(usersHeaderLabel);
            usersPanel = new GuiPanel();
            usersPanel.setName("usersPanel");
            usersPanel.setDesignResolution(96);
            usersPanel.applyTranslator(translator);
            usersPanel.setScaleForResolution(true);
            usersPanel.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            usersPanel.setLayout(layoutBorder2);
            usersScrollPane = new ScrollPane();
            usersScrollPane.setName("usersScrollPane");
            usersScrollPane.setDesignResolution(96);
            usersScrollPane.applyTranslator(translator);
            usersScrollPane.setScaleForResolution(true);
            usersScrollPane.setMinimumWidth(200);
            usersScrollPane.setMinimumHeight(140);
            usersScrollPane.setBorderWidth(1);
            usersScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
            borderConstraints = new BorderConstraints();
            usersScrollPane.setConstraints(borderConstraints);
            usersPanel.addChild(usersScrollPane);
            usersBottomPanel = new GuiPanel();
            usersBottomPanel.setName("usersBottomPanel");
            usersBottomPanel.setDesignResolution(96);
            usersBottomPanel.applyTranslator(translator);
            usersBottomPanel.setScaleForResolution(true);
            usersBottomPanel.setMinimumWidth(10);
            usersBottomPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder3 = new LayoutBorder();
            usersBottomPanel.setLayout(layoutBorder3);
            usersBottomSeparator = new GuiSeparator();
            usersBottomSeparator.setName("usersBottomSeparator");
            usersBottomSeparator.setDesignResolution(96);
            usersBottomSeparator.applyTranslator(translator);
            usersBottomSeparator.setScaleForResolution(true);
            usersBottomSeparator.setMinimumHeight(2);
            borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("north");
            usersBottomSeparator.setConstraints(borderConstraints);
            usersBottomPanel.addChild(usersBottomSeparator);
            usersButtonPanel = new GuiPanel();
            usersButtonPanel.setName("usersButtonPanel");
            usersButtonPanel.setDesignResolution(96);
            usersButtonPanel.applyTranslator(translator);
            usersButtonPanel.setScaleForResolution(true);
            usersButtonPanel.setMinimumWidth(10);
            usersButtonPanel.setMinimumHeight(10);
            LayoutFlow layoutFlow1 = new LayoutFlow();
            usersButtonPanel.setLayout(layoutFlow1);
            selectAllUsersButton = new GuiButton();
            selectAllUsersButton.setName("selectAllUsersButton");
            selectAllUsersButton.setDesignResolution(96);
            selectAllUsersButton.applyTranslator(translator);
            selectAllUsersButton.setScaleForResolution(true);
            selectAllUsersButton.setMinimumWidth(100);
            selectAllUsersButton.setMinimumHeight(10);
            selectAllUsersButton.setMnemonicEnabled(true);
            selectAllUsersButton.setText("!!Alle ausw\u00e4hlen");
            selectAllUsersButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSelectAllUsers(event);
                }
            });
            usersButtonPanel.addChild(selectAllUsersButton);
            deselectAllUsersButton = new GuiButton();
            deselectAllUsersButton.setName("deselectAllUsersPanel");
            deselectAllUsersButton.setDesignResolution(96);
            deselectAllUsersButton.applyTranslator(translator);
            deselectAllUsersButton.setScaleForResolution(true);
            deselectAllUsersButton.setMinimumWidth(100);
            deselectAllUsersButton.setMinimumHeight(10);
            deselectAllUsersButton.setMnemonicEnabled(true);
            deselectAllUsersButton.setText("!!Alle abw\u00e4hlen");
            deselectAllUsersButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeselectAllUsers(event);
                }
            });
            usersButtonPanel.addChild(deselectAllUsersButton);
            borderConstraints = new BorderConstraints();
            // The user buttons sit in a flow panel on the east side of the bottom bar.
            borderConstraints.setPosition("east");
            usersButtonPanel.setConstraints(borderConstraints);
            usersBottomPanel.addChild(usersButtonPanel);
            borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("south");
            usersBottomPanel.setConstraints(borderConstraints);
            usersPanel.addChild(usersBottomPanel);
            gridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                                                                "n", "b", 4, 4, 4, 4);
            usersPanel.setConstraints(gridBagConstraintsData);
            usersContainer.addChild(usersPanel);
            scopeSplitPane.addChild(usersContainer);
            // Only the split pane gets vertical weight here, so extra height goes to the
            // organisation and user pickers.
            gridBagConstraintsData = new GridBagConstraintsData(0, 201, 1, 1, 0.0, 100.0,
                                                                "c", "b", 0, 0, 0, 0);
            scopeSplitPane.setConstraints(gridBagConstraintsData);
            this.addChild(scopeSplitPane);
        }
    }

    /**
     * Creates the root panel with the given translator, which is null when called from the
     * constructor, and sets its design resolution. It is protected and runs from the constructor
     * before newsConfig is assigned, so an override must not rely on newsConfig.
     */
    protected void createPanel(final Translator translator) {
        panel = new NewsComposerPanel(translator);
        panel.setDesignResolution(96);
    }
}
