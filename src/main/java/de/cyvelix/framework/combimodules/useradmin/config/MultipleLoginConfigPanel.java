/*
 * Builds and runs a configuration page that edits two groups of user-administration settings:
 * login behaviour, stored under "userAdmin/multipleLogin", and organisation, role and two-factor
 * mail settings, stored under "userAdmin/settings/extended". The constructor builds the inner
 * Controls panel first. It then fills the combo boxes from enum constants, creates the HTML
 * template editor and the mail-host list, registers validators, and finally joins the two role
 * radio buttons into one group. loadSettings reads both settings objects from config and pushes
 * their values into the controls; saveSettings pulls the values back out into the same objects and
 * writes them. Change listeners on the two-factor checkbox and the mail-host combo box switch
 * dependent controls on or off, and the validators demand a sender and a complete subject only
 * while two-factor is active and a host is chosen.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorMailProvider;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplateEditor;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Konfigurations-GUI für erweiterte Einstellungen der Benutzerverwaltung
 */
public class MultipleLoginConfigPanel extends ConfigPanelBase {

    /**
     * Holds the login behaviour value. It is created once in initSettings and reused on every load
     * and save: loadSettings fills it from "userAdmin/multipleLogin" and saveSettings writes it
     * back to the same path, so it must exist before either of them runs.
     */
    private MultipleLoginSettings multipleLoginSettings;
    /**
     * Holds the organisation display mode, the role mode and every two-factor value, read from and
     * written to "userAdmin/settings/extended". It must be assigned before createHtmlPanel runs,
     * because that method reads its HTML settings to construct the template editor.
     */
    private ExtendedUserAdminSettings extendedSettings;
    /**
     * Template editor for the two-factor mail body, placed in row 40 of the controls grid.
     * loadSettings hands it the stored settings object and saveSettings takes its settings object
     * back. setMailControlsEnabled switches it as a whole, together with the sender field and the
     * subject editor.
     */
    private HtmlTemplateEditor twoFactorHtmlPanel;
    /**
     * Holds the two role radio buttons. The Controls constructor assigns this outer field while it
     * builds the layout, and the outer constructor adds both buttons to it afterwards. Reading it
     * before createLayout has run yields null.
     */
    private ButtonGroup2 activeRolesGroup;

    /**
     * The complete page content. createLayout assigns it and createContent returns it. Nearly
     * every method and both validators dereference it, so it has to be set before initSettings,
     * loadSettings or any listener runs.
     */
    protected Controls controls;

    public MultipleLoginConfigPanel(ConfigurationWindow window, ConfigBase config) {
        // The path literal passed here also appears in defaultPath and in the multipleLogin read
        // and write calls of loadSettings and saveSettings. The title text and the trailing flag
        // go to ConfigPanelBase unchanged.
        super(window, config, "userAdmin/multipleLogin", "!!Erweiterte Einstellungen", true);
        // Builds Controls with a null translator, so every control gets applyTranslator(null).
        // This step must come first: initSettings, the validators and the group additions below
        // all dereference controls and activeRolesGroup, which only exist once this call returns.
        createLayout((Translator)null);
        // Runs after createLayout because it adds combo box items, the HTML editor and mail-host
        // items to controls that Controls has already created.
        initSettings();
        // The buttons join the group only here, once Controls has created both the group and the
        // buttons. Controls preselects radiobuttonRolesByUser, and loadSettings later selects one
        // of the two buttons from the stored flag.
        activeRolesGroup.addChild2(controls.radiobuttonRolesByUser);
        activeRolesGroup.addChild2(controls.radiobuttonRolesByUserAndActiveOrg);
    }

    /**
     * Prepares the non-layout parts of the page in dependency order: settings objects, combo box
     * items, HTML editor, mail-host items, then validators. Keying each combo item by its enum
     * constant lets loadSettings select an item by the stored enum value, and lets saveSettings
     * cast the selected item straight back to the enum type.
     */
    private void initSettings() {
        multipleLoginSettings = new MultipleLoginSettings();
        // Each constant becomes one item whose value is the constant itself and whose shown text
        // is its translated label. values() yields the constants in declaration order, so an enum
        // with three constants produces three items in that order.
        for (MultipleLoginSettings.RestrictedLoginBehaviour behaviour : MultipleLoginSettings.RestrictedLoginBehaviour.values()) {
            controls.comboboxBehaviourOnSecondLogin.addValueItem(behaviour, Translator.translate(behaviour.getLabel()));
        }
        // Same pattern for the organisation display. Because only these constants are added as
        // items, the cast in saveSettings matches the item type.
        for (ExtendedUserAdminSettings.OrganisationDisplay display : ExtendedUserAdminSettings.OrganisationDisplay.values()) {
            controls.comboboxOrganisationDisplay.addValueItem(display, Translator.translate(display.getLabel()));
        }
        // Must stay ahead of createHtmlPanel, which calls getTwoFactorAuthHtmlSettings on this
        // object. Swapping the two lines would make that call dereference a null field.
        extendedSettings = new ExtendedUserAdminSettings();
        // Runs before loadMailHosts, so twoFactorHtmlPanel is already assigned if a host change
        // event reaches setMailControlsEnabled.
        createHtmlPanel();
        loadMailHosts();
        // Goes last because the validators reach into controls. They read the current checkbox,
        // combo box and field state each time they run, not values captured here.
        registerValidators();
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Root model node for this page: an empty sub path, the flag false and the inherited
        // title.
        return new ConfigPanelModel(this, "", false, title);
    }

    @Override
    public String defaultPath() {
        // Same literal as the super constructor argument and the multipleLogin read and write
        // path.
        return "userAdmin/multipleLogin";
    }

    @Override
    protected GuiPanel createContent() {
        // Returns the panel that createLayout built, the same instance on every call; before
        // createLayout has run this is null.
        return controls;
    }

    /**
     * Reads both settings objects before touching any control, so every shown value comes from
     * config rather than the defaults set in Controls, where two-factor is checked and
     * roles-by-user is selected.
     */
    @Override
    protected void loadSettings() {
        multipleLoginSettings.read(config, "userAdmin/multipleLogin");
        // The extended settings live under their own path, separate from the multipleLogin path
        // read just above; saveSettings writes them back to the same two paths.
        extendedSettings.read(config, "userAdmin/settings/extended");
        controls.comboboxBehaviourOnSecondLogin.setSelectedValue(multipleLoginSettings.getRestrictedLoginBehaviour());
        controls.comboboxOrganisationDisplay.setSelectedValue(extendedSettings.getOrganisationDisplay());
        // Exactly one button is explicitly selected: the active-organisation button when the
        // stored flag is true, otherwise the by-user button.
        if (extendedSettings.isRolesDependsOnActiveOrg()) {
            controls.radiobuttonRolesByUserAndActiveOrg.setSelected2(true);
        } else {
            controls.radiobuttonRolesByUser.setSelected2(true);
        }
        // These three checkbox values are set directly. Whether the dependent controls are
        // re-enabled here depends on whether setSelected4 fires the onChangeEvent listener, which
        // this class does not decide.
        controls.checkbox2FAActive.setSelected4(extendedSettings.isTwoFactorAuthActive());
        controls.checkbox2FAMandatory.setSelected4(extendedSettings.isTwoFactorAuthMandatory());
        controls.checkbox2FAAffectsAutologin.setSelected4(extendedSettings.isTwoFactorAuthAffectsAutologin());
        // setSettings must come before loadSettings, so the editor loads the freshly read template
        // rather than the object it was built with in createHtmlPanel, which held the values from
        // before the read.
        twoFactorHtmlPanel.setSettings(extendedSettings.getTwoFactorAuthHtmlSettings());
        twoFactorHtmlPanel.loadSettings();
        // The combo box holds an empty item followed by every mail-setting alias, so a stored
        // empty host corresponds to the no-host entry.
        controls.combobox2FAMailHost.setSelectedText(extendedSettings.getTwoFactorAuthMailHost());
        controls.textfield2FAMailSender.setText(extendedSettings.getTwoFactorAuthMailSender());
        // The stored subject is first completed with the language codes of the current variant and
        // only then shown. completeSubjectLanguages returns the same object it receives, so the
        // instance held by extendedSettings is the one passed to applyTexts.
        controls.multilangedit2FAMailSubject.applyTexts(completeSubjectLanguages(extendedSettings.getTwoFactorAuthMailSubject()));
    }

    /**
     * Mirrors loadSettings. The multipleLogin value is written first. The extended values are then
     * collected and written in one call at the end, so an exception while collecting leaves the
     * extended path unwritten even though the multipleLogin path was already stored.
     */
    @Override
    protected void saveSettings() {
        // The cast holds because initSettings fills this combo box only with
        // RestrictedLoginBehaviour constants.
        multipleLoginSettings.setRestrictedLoginBehaviour((MultipleLoginSettings.RestrictedLoginBehaviour)controls.comboboxBehaviourOnSecondLogin.getSelectedItem());
        multipleLoginSettings.write(config, "userAdmin/multipleLogin");
        extendedSettings.setOrganisationDisplay((ExtendedUserAdminSettings.OrganisationDisplay)controls.comboboxOrganisationDisplay.getSelectedItem());
        // The flag is true only when the active-organisation button is selected. Any other state,
        // including the by-user button, stores false.
        extendedSettings.setRolesDependsOnActiveOrg(controls.radiobuttonRolesByUserAndActiveOrg.isSelected());
        // The two-factor values are taken from the controls whether or not the controls are
        // enabled, so a disabled checkbox still contributes its last state.
        extendedSettings.setTwoFactorAuthActive(controls.checkbox2FAActive.isSelected());
        extendedSettings.setTwoFactorAuthMandatory(controls.checkbox2FAMandatory.isSelected());
        extendedSettings.setTwoFactorAuthAffectsAutologin(controls.checkbox2FAAffectsAutologin.isSelected());
        // storeSettings pushes the editor's current input into its settings object before
        // getSettings hands that object over. In the reverse order, extendedSettings would receive
        // the object before the latest edits were stored in it.
        twoFactorHtmlPanel.storeSettings();
        extendedSettings.setTwoFactorAuthHtmlSettings(twoFactorHtmlPanel.getSettings());
        // Stores the alias text as shown; choosing the leading empty item stores an empty string,
        // which isTwoFactorMailConfigured treats as having no host.
        extendedSettings.setTwoFactorAuthMailHost(controls.combobox2FAMailHost.getSelectedText());
        extendedSettings.setTwoFactorAuthMailSender(controls.textfield2FAMailSender.getText());
        // The sender and subject are saved whether or not two-factor is active; only the
        // validators tie their content to the active flag and the host choice.
        extendedSettings.setTwoFactorAuthMailSubject(controls.multilangedit2FAMailSubject.getTextsCopy());
        extendedSettings.write(config, "userAdmin/settings/extended");
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        // The page has no sub panels, so every path yields null.
        return null;
    }

    private void createHtmlPanel() {
        // The editor starts with the HTML settings extendedSettings holds before any read, plus a
        // TwoFactorMailProvider and the flag true; loadSettings replaces those settings later.
        twoFactorHtmlPanel = new HtmlTemplateEditor(extendedSettings.getTwoFactorAuthHtmlSettings(), new TwoFactorMailProvider(), true);
        // Grid arguments are column 0, row 40, spanning 2 columns and 1 row, with zero weights and
        // insets of 4 on every side; row 40 sits below the subject row 36, so the editor comes
        // last on the page.
        controls.addWithGridSpec(twoFactorHtmlPanel, 0, 40, 2, 1, 0, 0, "nw", "h", 4, 4, 4, 4);
    }

    private void loadMailHosts() {
        // All mail settings are read before the combo box is touched. This call sits outside the
        // try, so if it throws, events were never deactivated and the finally block does not run.
        List<MailSetting> settings = MailSettingConfig.read.readAll(config);
        try {
            // Items are added while events are deactivated; the finally block reactivates them
            // even if an addition throws, so the combo box does not stay silenced.
            controls.combobox2FAMailHost.deactivateEvents();
            // The leading empty item stands for no mail host. isTwoFactorMailConfigured,
            // onMailHostChanged and setTwoFactorControlsEnabled all treat an empty selection as
            // not configured. Example: aliases "a" and "b" give the items "", "a", "b" in that
            // order.
            controls.combobox2FAMailHost.addTextItem("");
            // Items follow the order returned by readAll; an alias that occurs twice is added
            // twice.
            settings.forEach(setting -> controls.combobox2FAMailHost.addTextItem(setting.getAlias()));
        } finally {
            controls.combobox2FAMailHost.activateEvents();
        }
    }

    private void onMailHostConfigClick(ControlEvent event) {
        // Opens the mail settings page on "dwsettings/transfer/mail", using the same window and
        // config as this page.
        MailSettingsPanel panel = new MailSettingsPanel(window, this.getConfig(), "dwsettings/transfer/mail");
        // Shows that page as a 700 by 600 selection dialog tied to combobox2FAMailHost, passing a
        // list with one empty string and the flag false; the boolean result is kept as
        // configurationSaved.
        boolean configurationSaved = panel.showSelectionDialog(this, controls.combobox2FAMailHost, Collections.singletonList(""), 700, 600, false);
        if (configurationSaved) {
        }
    }

    private EtkMultiSprache completeSubjectLanguages(EtkMultiSprache subject) {
        // Fetches the languages defined for the inherited variant, maps each to its code, and
        // passes that list to completeWithLanguages on the given subject, which is then returned
        // itself rather than a new object.
        subject.completeWithLanguages(ApplicationDirs.getInstance().getLanguages(variant).stream()
                .map(Language::getCode)
                .collect(Collectors.toList()));
        return subject;
    }

    protected void onMailHostChanged(ControlEvent event) {
        // Re-evaluates only the three mail-content controls; the mandatory and autologin
        // checkboxes, the host combo box and its button keep their state. Example: two-factor
        // checked and host changed from "a" to "" disables the sender, the subject and the HTML
        // editor.
        setMailControlsEnabled(controls.checkbox2FAActive.isSelected() && !controls.combobox2FAMailHost.getSelectedText().isEmpty());
    }

    private void onTwoFactorActiveChanged(ControlEvent event) {
        // Invoked by the onChangeEvent listener on checkbox2FAActive and passes the checkbox's new
        // state to the enable logic.
        setTwoFactorControlsEnabled(controls.checkbox2FAActive.isSelected());
    }

    /**
     * Switches the mandatory checkbox, the autologin checkbox, the host button and the host combo
     * box directly with the flag. Example: enabled true with host "" enables those four, while
     * sender, subject and HTML editor stay disabled until a non-empty host is chosen.
     */
    private void setTwoFactorControlsEnabled(boolean enabled) {
        controls.checkbox2FAMandatory.setEnabled(enabled);
        controls.checkbox2FAAffectsAutologin.setEnabled(enabled);
        controls.button2FAMailHostConfig.setEnabled(enabled);
        controls.combobox2FAMailHost.setEnabled(enabled);
        // Mail content needs both conditions, the same test that isTwoFactorMailConfigured and
        // onMailHostChanged use, so the three places agree on when mail content is editable.
        setMailControlsEnabled(enabled && !controls.combobox2FAMailHost.getSelectedText().isEmpty());
    }

    /**
     * Switches the sender field, the subject editor and the HTML template editor together; none of
     * them is enabled independently anywhere in this class.
     */
    private void setMailControlsEnabled(boolean enabled) {
        controls.textfield2FAMailSender.setEnabled(enabled);
        controls.multilangedit2FAMailSubject.setEnabled(enabled);
        twoFactorHtmlPanel.setEnabled(enabled);
    }

    private void registerValidators() {
        // Each validator is created anew and attached to its own control; both read live control
        // state rather than the saved settings.
        controls.textfield2FAMailSender.setValidator(createSenderValidator());
        controls.multilangedit2FAMailSubject.setValidator(createSubjectValidator());
    }

    private Validator createSenderValidator() {
        return new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // The sender is required only while isTwoFactorMailConfigured is true; with
                // two-factor off or an empty host, an empty sender passes. The test is emptiness
                // only, so a single space counts as filled in.
                if (isTwoFactorMailConfigured() && controls.textfield2FAMailSender.getText().isEmpty()) {
                    // The failing state names the sender field as the offending control and
                    // carries the translated message.
                    return new ValidationState(false, controls.textfield2FAMailSender,
                                               Translator.translate("!!Bitte geben Sie eine Absender E-Mail Adresse an."));
                }
                // Every other case is valid, including a filled sender with two-factor off.
                return new ValidationState(true);
            }
        };
    }

    private Validator createSubjectValidator() {
        return new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // The subject is checked only under the same condition as the sender; otherwise
                // any subject, even a fully empty one, passes.
                if (isTwoFactorMailConfigured()) {
                    // The check runs on the editor's current texts, so edits not yet saved are
                    // validated.
                    EtkMultiSprache multiSprache = controls.multilangedit2FAMailSubject.getTextsCopy();
                    List<String> emptyLanguages = multiSprache.getEmptyLanguages();
                    // Any language code with an empty text fails the check. Example: empty codes
                    // "de" and "en" give the message parameter "de, en" in place of %1.
                    if (!emptyLanguages.isEmpty()) {
                        return new ValidationState(false,controls.multilangedit2FAMailSubject,
                                                   Translator.translate("!!Bitte füllen Sie den E-Mail Betreff für die Sprachen %1 aus",
                                                                        StringUtil.join(emptyLanguages, ", ")));
                    }
                }
                // Reached when two-factor mail is not configured or when no language is empty.
                return new ValidationState(true);
            }
        };
    }

    private boolean isTwoFactorMailConfigured() {
        // Requires both a checked two-factor box and a non-empty host alias; the leading empty
        // combo item alone never counts as configured.
        return controls.checkbox2FAActive.isSelected() && !controls.combobox2FAMailHost.getSelectedText().isEmpty();
    }

    @Override
    protected void createLayout(Translator translator) {
        // Building Controls also assigns activeRolesGroup as a side effect, so the group exists as
        // soon as this line returns.
        controls = new Controls(translator);
        // Sets the panel's design resolution to 96 once it exists, the same value the Controls
        // constructor gives every child control and the group.
        controls.setDesignResolution(96);
    }

    /**
     * Inner, non-static class, so its constructor can assign the outer activeRolesGroup and its
     * listeners can call the outer handlers. It places everything on one two-column grid: column 0
     * holds labels and radio buttons, column 1 the editors, while headings, separators and the
     * HTML editor span both. Rows 0 to 3 hold the login section, 10 to 18 the organisation and
     * role sections, and 20 to 36 the two-factor section.
     */
    private class Controls extends GuiPanel {

        private final GuiLabel labelBehaviourLimitedUsers;
        private final GuiSeparator behaviourLimitedUsersSeparator;
        private final GuiLabel labelBehaviourOnSecondLogin;
        /**
         * Holds RestrictedLoginBehaviour constants as item values, added by initSettings; its
         * element type is Object, so saveSettings casts the selection.
         */
        private final GuiComboBox<Object> comboboxBehaviourOnSecondLogin;
        private final GuiLabel labelOrganisations;
        private final GuiSeparator separatorOrganisation;
        private final GuiLabel labelOrganisationDisplay;
        /**
         * Holds OrganisationDisplay constants, added by initSettings and cast back in
         * saveSettings.
         */
        private final GuiComboBox<Object> comboboxOrganisationDisplay;
        private final GuiLabel labelRoleBehaviour;
        /**
         * Selected means roles follow the user only; saveSettings stores false for
         * rolesDependsOnActiveOrg unless the other button is selected.
         */
        private final GuiRadioButton radiobuttonRolesByUser;
        /**
         * Its selection state alone decides rolesDependsOnActiveOrg in saveSettings.
         */
        private final GuiRadioButton radiobuttonRolesByUserAndActiveOrg;
        private final GuiLabel labelRolesByUser;
        private final GuiLabel labelRolesByUserAndActiveOrg;
        private final GuiLabel label2FA;
        private final GuiSeparator separator2FA;
        private final GuiLabel label2FAActive;
        private final GuiLabel label2FAMandatory;
        private final GuiLabel label2FAAffectsAutologin;
        /**
         * Drives enablement of every other two-factor control through its onChangeEvent listener
         * and gates both validators.
         */
        private final CheckBox checkbox2FAActive;
        private final CheckBox checkbox2FAMandatory;
        private final CheckBox checkbox2FAAffectsAutologin;
        private final GuiLabel label2FAMailhost;
        private final GuiLabel label2FAMailSender;
        private final GuiLabel label2FAMailSubject;
        private final GuiTextField textfield2FAMailSender;
        /**
         * Nested panel with its own grid that keeps the host combo box and the config button
         * together in a single cell of the outer grid.
         */
        private final GuiPanel panel2FAMailhost;
        /**
         * Holds the empty item plus the mail-setting aliases as text items; code reads and sets it
         * by text, not by item value.
         */
        private final GuiComboBox<Object> combobox2FAMailHost;
        private final GuiButton button2FAMailHostConfig;
        /**
         * Edits the mail subject per language; loadSettings applies the completed texts and the
         * subject validator checks them for empty languages.
         */
        private final MultiLangEdit multilangedit2FAMailSubject;

        /**
         * Creates the shared radio group first, then configures this panel and its grid layout,
         * then each control in turn: name, design resolution 96, translator, scaling, minimum
         * sizes, content, grid constraints, and finally addChild2.
         */
        private Controls(Translator translator) {
            // Assigns the outer field; the radio buttons are not added here but by the outer
            // constructor once this constructor has returned.
            activeRolesGroup = new ButtonGroup2();
            activeRolesGroup.setName("chosenActiveRolesGroup");
            activeRolesGroup.setDesignResolution(96);
            activeRolesGroup.applyTranslator(translator);
            activeRolesGroup.setScaleForResolution(true);
            activeRolesGroup.setMinimumWidth(10);
            activeRolesGroup.setMinimumHeight(10);
            activeRolesGroup.setName("activeRolesGroup");
            activeRolesGroup.setGroupName("choosedActiveRolesGroup");
            // The panel itself receives the same translator and scaling as its children.
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutGridBag1 = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            // Only the outer layout turns centering off; the nested host panel's layout keeps its
            // default.
            layoutGridBag1.setCentered(false);
            //noinspection ThisEscapedInObjectConstruction
            this.setLayout(layoutGridBag1);

            // labelBehaviourLimitedUsers
            labelBehaviourLimitedUsers = new GuiLabel();
            labelBehaviourLimitedUsers.setName("labelBehaviourLimitedUsers");
            labelBehaviourLimitedUsers.setDesignResolution(96);
            labelBehaviourLimitedUsers.applyTranslator(translator);
            labelBehaviourLimitedUsers.setScaleForResolution(true);
            labelBehaviourLimitedUsers.setMinimumWidth(10);
            labelBehaviourLimitedUsers.setMinimumHeight(10);
            // Bold marks the section headings; the same style is used for the organisation and
            // two-factor headings.
            labelBehaviourLimitedUsers.setFontStyle(DWFontStyle.BOLD);
            labelBehaviourLimitedUsers.setText("!!Einstellungen für Benutzer ohne Recht 'Mehrfache Anmeldung gleichzeitig'");
            // Arguments are column 0, row 0, spanning 2 columns and 1 row, with zero weights,
            // followed by an anchor code, a fill code and four inset values of 4.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData1 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0,
                                                                                                                                                                      2, 1,
                                                                                                                                                                      0.0, 0.000000,
                                                                                                                                                                      "nw",
                                                                                                                                                                      "n",
                                                                                                                                                                      4,
                                                                                                                                                                      4,
                                                                                                                                                                      4,
                                                                                                                                                                      4);
            labelBehaviourLimitedUsers.setConstraints(gridBagConstraintsData1);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelBehaviourLimitedUsers);

            // behaviourLimitedUsersSeparator
            behaviourLimitedUsersSeparator = new GuiSeparator();
            behaviourLimitedUsersSeparator.setName("labelBehaviourLimitedUsersSeparator");
            behaviourLimitedUsersSeparator.setDesignResolution(96);
            behaviourLimitedUsersSeparator.applyTranslator(translator);
            behaviourLimitedUsersSeparator.setScaleForResolution(true);
            // Column 0, row 1, spanning both columns, with a horizontal weight of 100 and zero
            // insets; the separators are the only outer cells with a nonzero horizontal weight.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData30 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1,
                                                                                                                                                                       2, 1,
                                                                                                                                                                       100.000000,
                                                                                                                                                                       0.000000,
                                                                                                                                                                       "c",
                                                                                                                                                                       "h",
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0);
            behaviourLimitedUsersSeparator.setConstraints(gridBagConstraintsData30);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(behaviourLimitedUsersSeparator);

            // labelBehaviourOnSecondLogin
            labelBehaviourOnSecondLogin = new GuiLabel();
            labelBehaviourOnSecondLogin.setName("labelBehaviourOnSecondLogin");
            labelBehaviourOnSecondLogin.setDesignResolution(96);
            labelBehaviourOnSecondLogin.applyTranslator(translator);
            labelBehaviourOnSecondLogin.setScaleForResolution(true);
            labelBehaviourOnSecondLogin.setMinimumWidth(10);
            labelBehaviourOnSecondLogin.setMinimumHeight(10);
            labelBehaviourOnSecondLogin.setText("!!Verhalten beim zweiten Login:");
            // The label sits in column 0 of row 3, beside the combo box in column 1 of the same
            // row; row 2 holds no control.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData2 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 3,
                                                                                                                                                                      1, 1,
                                                                                                                                                                      0.0, 0.000000,
                                                                                                                                                                      "e",
                                                                                                                                                                      "n",
                                                                                                                                                                      4,
                                                                                                                                                                      4,
                                                                                                                                                                      4,
                                                                                                                                                                      0);
            labelBehaviourOnSecondLogin.setConstraints(gridBagConstraintsData2);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelBehaviourOnSecondLogin);

            // comboboxBehaviourOnSecondLogin
            comboboxBehaviourOnSecondLogin = new GuiComboBox<>();
            comboboxBehaviourOnSecondLogin.setName("comboboxBehaviourOnSecondLogin");
            comboboxBehaviourOnSecondLogin.setDesignResolution(96);
            comboboxBehaviourOnSecondLogin.applyTranslator(translator);
            comboboxBehaviourOnSecondLogin.setScaleForResolution(true);
            // A minimum width of 200, the same as the organisation combo box and the sender field,
            // while labels use 10.
            comboboxBehaviourOnSecondLogin.setMinimumWidth(200);
            comboboxBehaviourOnSecondLogin.setMinimumHeight(10);
            // Column 1, row 3, one cell, with zero weights and insets of 4 on every side.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData3 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 3,
                                                                                                                                                                      1, 1,
                                                                                                                                                                      0.000000, 0.000000,
                                                                                                                                                                      "w",
                                                                                                                                                                      "h",
                                                                                                                                                                      4,
                                                                                                                                                                      4,
                                                                                                                                                                      4,
                                                                                                                                                                      4);
            comboboxBehaviourOnSecondLogin.setConstraints(gridBagConstraintsData3);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(comboboxBehaviourOnSecondLogin);

            // labelOrganisations
            labelOrganisations = new GuiLabel();
            labelOrganisations.setName("labelOrganisations");
            labelOrganisations.setDesignResolution(96);
            labelOrganisations.applyTranslator(translator);
            labelOrganisations.setScaleForResolution(true);
            labelOrganisations.setMinimumWidth(10);
            labelOrganisations.setMinimumHeight(10);
            labelOrganisations.setFontStyle(DWFontStyle.BOLD);
            labelOrganisations.setText("!!Organisationen");
            // The organisation heading starts at row 10 and, unlike the first heading, spans only
            // column 0.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData4 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 10,
                                                                                                                                                                      1, 1,
                                                                                                                                                                      0.0, 0.000000,
                                                                                                                                                                      "w",
                                                                                                                                                                      "n",
                                                                                                                                                                      4,
                                                                                                                                                                      0,
                                                                                                                                                                      0,
                                                                                                                                                                      0);
            labelOrganisations.setConstraints(gridBagConstraintsData4);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelOrganisations);

            // separatorOrganisation
            separatorOrganisation = new GuiSeparator();
            separatorOrganisation.setName("separatorOrganisation");
            separatorOrganisation.setDesignResolution(96);
            separatorOrganisation.applyTranslator(translator);
            separatorOrganisation.setScaleForResolution(true);
            // Row 11, spanning both columns, with the same weight 100 and zero insets as the first
            // separator.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData5 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 11,
                                                                                                                                                                       2, 1,
                                                                                                                                                                       100.000000,
                                                                                                                                                                       0.000000,
                                                                                                                                                                       "c",
                                                                                                                                                                       "h",
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0);
            separatorOrganisation.setConstraints(gridBagConstraintsData5);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(separatorOrganisation);

            // labelOrganisationDisplay
            labelOrganisationDisplay = new GuiLabel();
            labelOrganisationDisplay.setName("labelOrganisationDisplay");
            labelOrganisationDisplay.setDesignResolution(96);
            labelOrganisationDisplay.applyTranslator(translator);
            labelOrganisationDisplay.setScaleForResolution(true);
            labelOrganisationDisplay.setMinimumWidth(10);
            labelOrganisationDisplay.setMinimumHeight(10);
            labelOrganisationDisplay.setText("!!Anzeige Organisationsinformationen bei mehrfacher Zugehörigkeit:");
            // Column 0, row 12, paired with the organisation display combo box in column 1 of the
            // same row.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData10 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 12,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            labelOrganisationDisplay.setConstraints(gridBagConstraintsData10);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelOrganisationDisplay);

            // comboboxOrganisationDisplay
            comboboxOrganisationDisplay = new GuiComboBox<>();
            comboboxOrganisationDisplay.setName("comboboxOrganisationDisplay");
            comboboxOrganisationDisplay.setDesignResolution(96);
            comboboxOrganisationDisplay.applyTranslator(translator);
            comboboxOrganisationDisplay.setScaleForResolution(true);
            comboboxOrganisationDisplay.setMinimumWidth(200);
            comboboxOrganisationDisplay.setMinimumHeight(10);
            // Column 1, row 12, with insets of 4, matching the behaviour combo box layout.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData11 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 12,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.000000, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "h",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            comboboxOrganisationDisplay.setConstraints(gridBagConstraintsData11);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(comboboxOrganisationDisplay);

            // labelRoleBehaviour
            labelRoleBehaviour = new GuiLabel();
            labelRoleBehaviour.setName("labelRoleBehaviour");
            labelRoleBehaviour.setDesignResolution(96);
            labelRoleBehaviour.applyTranslator(translator);
            labelRoleBehaviour.setScaleForResolution(true);
            labelRoleBehaviour.setMinimumWidth(10);
            labelRoleBehaviour.setMinimumHeight(10);
            labelRoleBehaviour.setText("!!Verhalten von Rollen beim Benutzer:");
            // Row 14 with all insets 0 and no partner in column 1; the role options follow in rows
            // 16 and 18.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData15 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 14,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0);
            labelRoleBehaviour.setConstraints(gridBagConstraintsData15);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelRoleBehaviour);

            // radiobuttonRolesByUser
            radiobuttonRolesByUser = new GuiRadioButton();
            radiobuttonRolesByUser.setName("radiobuttonRolesByUser");
            radiobuttonRolesByUser.setDesignResolution(96);
            radiobuttonRolesByUser.applyTranslator(translator);
            radiobuttonRolesByUser.setScaleForResolution(true);
            radiobuttonRolesByUser.setMinimumWidth(10);
            radiobuttonRolesByUser.setMinimumHeight(10);
            // Preselected as the default; the outer constructor adds this button to the group, and
            // loadSettings then selects one button from the stored flag.
            radiobuttonRolesByUser.setSelected2(true);
            // Column 0, row 16, next to its explanatory label in column 1 of the same row.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData16 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 16,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "ne",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       0);
            radiobuttonRolesByUser.setConstraints(gridBagConstraintsData16);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(radiobuttonRolesByUser);

            // radiobuttonRolesByUserAndActiveOrg
            radiobuttonRolesByUserAndActiveOrg = new GuiRadioButton();
            radiobuttonRolesByUserAndActiveOrg.setName("radiobuttonRolesByUserAndActiveOrg");
            radiobuttonRolesByUserAndActiveOrg.setDesignResolution(96);
            radiobuttonRolesByUserAndActiveOrg.applyTranslator(translator);
            radiobuttonRolesByUserAndActiveOrg.setScaleForResolution(true);
            radiobuttonRolesByUserAndActiveOrg.setMinimumWidth(10);
            radiobuttonRolesByUserAndActiveOrg.setMinimumHeight(10);
            // Column 0, row 18, paired with labelRolesByUserAndActiveOrg in column 1.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData17 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 18,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "ne",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       0);
            radiobuttonRolesByUserAndActiveOrg.setConstraints(gridBagConstraintsData17);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(radiobuttonRolesByUserAndActiveOrg);

            // labelRolesByUser
            labelRolesByUser = new GuiLabel();
            labelRolesByUser.setName("labelRolesByUser");
            labelRolesByUser.setDesignResolution(96);
            labelRolesByUser.applyTranslator(translator);
            labelRolesByUser.setScaleForResolution(true);
            labelRolesByUser.setMinimumWidth(10);
            labelRolesByUser.setMinimumHeight(10);
            labelRolesByUser.setText("!!Alle Rollen, die dem Benutzer zugeordnet sind, unabhängig von der gewählten Organisation sowie seine globalen Rollen, sind aktiv.");
            // Column 1, row 16, describing the by-user option shown beside it.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData18 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 16,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "nw",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            labelRolesByUser.setConstraints(gridBagConstraintsData18);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelRolesByUser);

            // labelRolesByUserAndActiveOrg
            labelRolesByUserAndActiveOrg = new GuiLabel();
            labelRolesByUserAndActiveOrg.setName("labelRolesByUserAndActiveOrg");
            labelRolesByUserAndActiveOrg.setDesignResolution(96);
            labelRolesByUserAndActiveOrg.applyTranslator(translator);
            labelRolesByUserAndActiveOrg.setScaleForResolution(true);
            labelRolesByUserAndActiveOrg.setMinimumWidth(10);
            labelRolesByUserAndActiveOrg.setMinimumHeight(10);
            // The two literals are joined by concatenation into one text before setText receives
            // it.
            labelRolesByUserAndActiveOrg.setText("!!Nur die Rollen aus der Organisation, die dem Benutzer zugeordnet sind und unter der er angemeldet ist sowie " +
                                                 "seine globalen Rollen, sind aktiv.");
            // Column 1, row 18, describing the active-organisation option.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData19 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 18,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "nw",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            labelRolesByUserAndActiveOrg.setConstraints(gridBagConstraintsData19);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(labelRolesByUserAndActiveOrg);

            // label2FA
            label2FA = new GuiLabel();
            label2FA.setName("label2FA");
            label2FA.setDesignResolution(96);
            label2FA.applyTranslator(translator);
            label2FA.setScaleForResolution(true);
            label2FA.setMinimumWidth(10);
            label2FA.setMinimumHeight(10);
            label2FA.setFontStyle(DWFontStyle.BOLD);
            label2FA.setText("!!Zwei-Faktor-Authentifizierung");
            // The two-factor heading at row 20, spanning only column 0 like the organisation
            // heading.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData20 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 20,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0);
            label2FA.setConstraints(gridBagConstraintsData20);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FA);

            // separator2FA
            separator2FA = new GuiSeparator();
            separator2FA.setName("separator2Fa");
            separator2FA.setDesignResolution(96);
            separator2FA.applyTranslator(translator);
            separator2FA.setScaleForResolution(true);
            // Row 21, spanning both columns, separating the two-factor heading from its settings.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData21 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 21,
                                                                                                                                                                       2, 1,
                                                                                                                                                                       100.000000,
                                                                                                                                                                       0.000000,
                                                                                                                                                                       "c",
                                                                                                                                                                       "h",
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0);
            separator2FA.setConstraints(gridBagConstraintsData21);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(separator2FA);

            // label2FAActive
            label2FAActive = new GuiLabel();
            label2FAActive.setName("label2FAActive");
            label2FAActive.setDesignResolution(96);
            label2FAActive.applyTranslator(translator);
            label2FAActive.setScaleForResolution(true);
            label2FAActive.setMinimumWidth(10);
            label2FAActive.setMinimumHeight(10);
            label2FAActive.setText("!!Zwei-Faktor-Authentifizierung aktiv:");
            // Column 0, row 23, beside checkbox2FAActive.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData22 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 23,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            label2FAActive.setConstraints(gridBagConstraintsData22);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FAActive);

            // label2FAMandatory
            label2FAMandatory = new GuiLabel();
            label2FAMandatory.setName("label2FAMandatory");
            label2FAMandatory.setDesignResolution(96);
            label2FAMandatory.applyTranslator(translator);
            label2FAMandatory.setScaleForResolution(true);
            label2FAMandatory.setMinimumWidth(10);
            label2FAMandatory.setMinimumHeight(10);
            label2FAMandatory.setText("!!Zwei-Faktor-Authentifizierung verbindlich:");
            // Column 0, row 25, beside checkbox2FAMandatory.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData23 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 25,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            label2FAMandatory.setConstraints(gridBagConstraintsData23);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FAMandatory);

            // label2FAAffectsAutologin
            label2FAAffectsAutologin = new GuiLabel();
            label2FAAffectsAutologin.setName("label2FAAffectsAutologin");
            label2FAAffectsAutologin.setDesignResolution(96);
            label2FAAffectsAutologin.applyTranslator(translator);
            label2FAAffectsAutologin.setScaleForResolution(true);
            label2FAAffectsAutologin.setMinimumWidth(10);
            label2FAAffectsAutologin.setMinimumHeight(10);
            label2FAAffectsAutologin.setText("!!Zwei-Faktor-Authentifizierung bei SSO aktiv:");
            // Column 0, row 27, beside checkbox2FAAffectsAutologin.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData24 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 27,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            label2FAAffectsAutologin.setConstraints(gridBagConstraintsData24);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FAAffectsAutologin);

            // checkbox2FAActive
            checkbox2FAActive = new CheckBox();
            checkbox2FAActive.setName("checkbox2FAActive");
            checkbox2FAActive.setDesignResolution(96);
            checkbox2FAActive.applyTranslator(translator);
            checkbox2FAActive.setScaleForResolution(true);
            checkbox2FAActive.setMinimumWidth(10);
            checkbox2FAActive.setMinimumHeight(10);
            // Checked by default until loadSettings applies the stored value.
            checkbox2FAActive.setSelected4(true);
            // Any change of this checkbox runs onTwoFactorActiveChanged, which re-enables or
            // disables every dependent two-factor control.
            checkbox2FAActive.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTwoFactorActiveChanged(event);
                }
            });
            // Column 1, row 23, with insets of 4.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData25 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 23,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            checkbox2FAActive.setConstraints(gridBagConstraintsData25);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(checkbox2FAActive);

            // checkbox2FAMandatory
            checkbox2FAMandatory = new CheckBox();
            checkbox2FAMandatory.setName("checkbox2FAMandatory");
            checkbox2FAMandatory.setDesignResolution(96);
            checkbox2FAMandatory.applyTranslator(translator);
            checkbox2FAMandatory.setScaleForResolution(true);
            checkbox2FAMandatory.setMinimumWidth(10);
            checkbox2FAMandatory.setMinimumHeight(10);
            // Column 1, row 25; setTwoFactorControlsEnabled switches this checkbox with the active
            // flag.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData26 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 25,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            checkbox2FAMandatory.setConstraints(gridBagConstraintsData26);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(checkbox2FAMandatory);

            // checkbox2FAAffectsAutologin
            checkbox2FAAffectsAutologin = new CheckBox();
            checkbox2FAAffectsAutologin.setName("checkbox2FAAffectsAutologin");
            checkbox2FAAffectsAutologin.setDesignResolution(96);
            checkbox2FAAffectsAutologin.applyTranslator(translator);
            checkbox2FAAffectsAutologin.setScaleForResolution(true);
            checkbox2FAAffectsAutologin.setMinimumWidth(10);
            checkbox2FAAffectsAutologin.setMinimumHeight(10);
            // Column 1, row 27; it is switched together with the mandatory checkbox.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData27 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 27,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            checkbox2FAAffectsAutologin.setConstraints(gridBagConstraintsData27);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(checkbox2FAAffectsAutologin);

            // label2FAMailhost
            label2FAMailhost = new GuiLabel();
            label2FAMailhost.setName("label2FAMailhost");
            label2FAMailhost.setDesignResolution(96);
            label2FAMailhost.applyTranslator(translator);
            label2FAMailhost.setScaleForResolution(true);
            label2FAMailhost.setMinimumWidth(10);
            label2FAMailhost.setMinimumHeight(10);
            label2FAMailhost.setText("!!Mailhost für Authentifizierungsdaten-Mail:");
            // Column 0, row 30, beside panel2FAMailhost.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData28 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 30,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            label2FAMailhost.setConstraints(gridBagConstraintsData28);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FAMailhost);

            // label2FAMailSender
            label2FAMailSender = new GuiLabel();
            label2FAMailSender.setName("label2FAMailSender");
            label2FAMailSender.setDesignResolution(96);
            label2FAMailSender.applyTranslator(translator);
            label2FAMailSender.setScaleForResolution(true);
            label2FAMailSender.setMinimumWidth(10);
            label2FAMailSender.setMinimumHeight(10);
            label2FAMailSender.setText("!!Absender für Authentifizierungsdaten-Mail:");
            // Column 0, row 33, beside the sender field.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData29 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 33,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            label2FAMailSender.setConstraints(gridBagConstraintsData29);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FAMailSender);

            // label2FAMailSubject
            label2FAMailSubject = new GuiLabel();
            label2FAMailSubject.setName("label2FAMailSubject");
            label2FAMailSubject.setDesignResolution(96);
            label2FAMailSubject.applyTranslator(translator);
            label2FAMailSubject.setScaleForResolution(true);
            label2FAMailSubject.setMinimumWidth(10);
            label2FAMailSubject.setMinimumHeight(10);
            label2FAMailSubject.setText("!!Betreff für Authentifizierungsdaten-Mail:");
            // Column 0, row 36, beside the subject editor.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData31 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 36,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "e",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            label2FAMailSubject.setConstraints(gridBagConstraintsData31);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(label2FAMailSubject);

            // textfield2FAMailSender
            textfield2FAMailSender = new GuiTextField();
            textfield2FAMailSender.setName("textfield2FAMailSender");
            textfield2FAMailSender.setDesignResolution(96);
            textfield2FAMailSender.applyTranslator(translator);
            textfield2FAMailSender.setScaleForResolution(true);
            // Width 200, matching the combo boxes in the login and organisation rows.
            textfield2FAMailSender.setMinimumWidth(200);
            textfield2FAMailSender.setMinimumHeight(10);
            // Column 1, row 33, with insets of 4.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData32 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 33,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "h",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            textfield2FAMailSender.setConstraints(gridBagConstraintsData32);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(textfield2FAMailSender);

            // panel2FAMailhost
            panel2FAMailhost = new GuiPanel();
            panel2FAMailhost.setName("panel2FAMailhost");
            panel2FAMailhost.setDesignResolution(96);
            panel2FAMailhost.applyTranslator(translator);
            panel2FAMailhost.setScaleForResolution(true);
            panel2FAMailhost.setMinimumWidth(10);
            panel2FAMailhost.setMinimumHeight(10);
            // The nested panel gets its own grid layout, so its two children are positioned
            // relative to it, not to the outer grid.
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutGridBag2 = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            //noinspection ThisEscapedInObjectConstruction
            panel2FAMailhost.setLayout(layoutGridBag2);

            // combobox2FAMailHost
            combobox2FAMailHost = new GuiComboBox<>();
            combobox2FAMailHost.setName("combobox2FAMailHost");
            combobox2FAMailHost.setDesignResolution(96);
            combobox2FAMailHost.applyTranslator(translator);
            combobox2FAMailHost.setScaleForResolution(true);
            combobox2FAMailHost.setMinimumWidth(10);
            combobox2FAMailHost.setMinimumHeight(10);
            // Every selection change runs onMailHostChanged. loadMailHosts deactivates events
            // while it adds items, so this listener runs for user selections rather than for list
            // filling.
            combobox2FAMailHost.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMailHostChanged(event);
                }
            });
            // Column 0 of the nested grid with a horizontal weight of 100, so the combo box takes
            // any extra width of the nested panel and the button stays compact.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData33 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       100.000000,
                                                                                                                                                                       0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "h",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       3,
                                                                                                                                                                       0);
            combobox2FAMailHost.setConstraints(gridBagConstraintsData33);
            //noinspection ThisEscapedInObjectConstruction
            panel2FAMailhost.addChild2(combobox2FAMailHost);

            // button2FAMailHostConfig
            button2FAMailHostConfig = new GuiButton();
            button2FAMailHostConfig.setName("button2FAMailHostConfig");
            button2FAMailHostConfig.setDesignResolution(96);
            button2FAMailHostConfig.applyTranslator(translator);
            button2FAMailHostConfig.setScaleForResolution(true);
            button2FAMailHostConfig.setMinimumWidth(10);
            button2FAMailHostConfig.setMinimumHeight(10);
            // Capped at 21 by 21 so the icon button stays small next to the combo box.
            button2FAMailHostConfig.setMaximumWidth(21);
            button2FAMailHostConfig.setMaximumHeight(21);
            button2FAMailHostConfig.setMnemonicEnabled(true);
            // The icon is loaded from an image resource by name.
            button2FAMailHostConfig.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            // Clicking runs onMailHostConfigClick, which opens the mail settings selection dialog
            // for this combo box.
            button2FAMailHostConfig.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMailHostConfigClick(event);
                }
            });
            // Column 1 of the nested grid with zero weight; its left inset is 0, so it sits
            // directly beside the combo box.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData34 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 0,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "n",
                                                                                                                                                                       4,
                                                                                                                                                                       0,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            button2FAMailHostConfig.setConstraints(gridBagConstraintsData34);
            //noinspection ThisEscapedInObjectConstruction
            panel2FAMailhost.addChild2(button2FAMailHostConfig);
            // Places the nested panel in column 1, row 30 of the outer grid, with zero insets
            // because its children carry their own.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData35 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 30,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "b",
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0,
                                                                                                                                                                       0);
            panel2FAMailhost.setConstraints(gridBagConstraintsData35);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(panel2FAMailhost);

            // multilangedit2FAMailSubject
            multilangedit2FAMailSubject = new MultiLangEdit();
            multilangedit2FAMailSubject.setName("multilangedit2FAMailSubject");
            multilangedit2FAMailSubject.setDesignResolution(96);
            multilangedit2FAMailSubject.applyTranslator(translator);
            multilangedit2FAMailSubject.setScaleForResolution(true);
            multilangedit2FAMailSubject.setMinimumWidth(10);
            multilangedit2FAMailSubject.setMinimumHeight(10);
            // A white color with alpha 0, so the editor's background is fully transparent.
            multilangedit2FAMailSubject.setBackgroundColor(new Color(255, 255, 255, 0));
            // Column 1, row 36, with insets of 4; the HTML editor added by createHtmlPanel follows
            // below in row 40.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData36 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 36,
                                                                                                                                                                       1, 1,
                                                                                                                                                                       0.0, 0.000000,
                                                                                                                                                                       "w",
                                                                                                                                                                       "h",
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4,
                                                                                                                                                                       4);
            multilangedit2FAMailSubject.setConstraints(gridBagConstraintsData36);
            //noinspection ThisEscapedInObjectConstruction
            addChild2(multilangedit2FAMailSubject);
        }
    }
}
