/*
 * Builds and drives the user administration settings page. The inner ConfigFormPanel places every
 * control on one grid. initComponents then attaches validators, change listeners, HTML template
 * editors, the anonymization selector and provider-supplied extra fields. loadSettings copies
 * stored values into the controls, and saveSettings writes them back inside one
 * startWriting/commitWriting bracket that is cancelled on any throwable. Visibility and enablement
 * hang on shared checkbox state, chiefly the mandatory-email and email-features checkboxes, and
 * helper methods recompute them after loading and on each change. The five mail host combos are
 * filled from the shared mailConfig, and a host picked in one selection dialog makes the other
 * four refill.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.config.activation.ActivationProvider;
import de.cyvelix.framework.combimodules.useradmin.config.news.NewsProvider;
import de.cyvelix.framework.combimodules.useradmin.config.pwforgotten.PwForgottenConfirmationProvider;
import de.cyvelix.framework.combimodules.useradmin.config.pwforgotten.PwForgottenTokenProvider;
import de.cyvelix.framework.combimodules.useradmin.config.usercreation.UserCreationConfig;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.misc.ConfigFieldHost;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsConfig;
import de.cyvelix.framework.combimodules.useradmin.util.AccessDataMailSender;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplateEditor;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetSetup;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.DbSession;
import java.sql.SQLException;
import java.util.Arrays;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.DatabaseConnectionPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.messages.MessageSecureStartConfigStatus;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminLicense;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinConfig;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.combimodules.useradmin.util.UserAccessDataMailSenderOperationMode;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyPanel;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinConfigEditor;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.InputControl;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.util.sql.schema.ProgressMonitor;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import java.awt.Color;

/**
 * Every handler and helper below reads the controls field, so it must exist before any of them
 * runs; the constructors guarantee this by calling createLayout before initComponents.
 */
public class ConfigSettings extends ConfigPanelBase {


    /**
     * Assigned by createLayout, which the full constructor calls with a null translator right
     * after the super call; initComponents, loadSettings, saveSettings and all event handlers
     * dereference it.
     */
    protected ConfigFormPanel controls;

    /**
     * Each entry receives a userMailCheckEvent whose userList attribute holds the listed users,
     * and this happens only inside checkUsersMissingMail when the mandatory-email box is ticked.
     */
    private final List<BaseEventListener> listeners = new ArrayList<>();

    /**
     * Callback type for addProcessor. saveSettings starts runProcessors on a separate named
     * session thread, so a process implementation runs off the thread that performs the save.
     */
    public interface PostSaveAction {

        void process();

    }

    /**
     * Source of the mail server entries for all five mail host combo boxes; bindMailCombo and
     * storeMailCombo both pass it to fillComboBox together with the mail settings folder.
     */
    public final MailSettingConfig mailConfig = new MailSettingConfig();

    /**
     * News settings model. loadSettings loads it first and copies it into the news controls, and
     * saveSettings fills it from those controls before calling newsModel.save on the same config.
     */
    public final NewsConfig newsModel = new NewsConfig();

    private final String title2;

    /**
     * Decides whether the database section is shown, loaded and saved. initComponents,
     * loadSettings and saveSettings each check it for SHOW_DB_SETTINGS, so without that option a
     * stored DB alias is neither read nor overwritten.
     */
    private final EnumSet<UserAdminSettingsPanelOptions> panelOptions;

    /**
     * Extra feature names that appear before the built-in ones in the mandatory-email hint; the
     * full constructor replaces null with an empty list, so buildMailHelpText can always iterate
     * it.
     */
    private List<String> helpTexts;

    /**
     * Makes the four user-creation mode radio buttons exclusive; loadSettings selects one by
     * stored mode and saveSettings maps the selected one back to an operation mode.
     */
    private ButtonGroup2 componentGroup;

    /**
     * Multilingual body of the user-creation mail. loadSettings loads it from
     * AccessDataMailSender, onEditSecondaryText replaces it with the edited result, and
     * saveSettings stores it as the e-mail body.
     */
    private EtkMultiSprache captionTexts;

    /**
     * Multilingual body of the activation info mail. It follows the same load, edit and save path
     * through ActivationInfoMailSettings, and onEditPrimaryText is its edit entry.
     */
    private EtkMultiSprache descriptionTexts;

    /**
     * Two-list selector of user property keys to anonymize. initComponents creates it and places
     * it beside the properties label, loadSettings resets its items and selection, and
     * saveSettings stores the selected items.
     */
    private DoubleListSelection<String> propertyList;

    /**
     * Maps each config name supplied by the session provider to the field created for it in
     * initComponents, so loadSettings and saveSettings can bind and save every extra field by its
     * name.
     */
    private HashMap<String, AbstractGuiControl> defaultPanels;



    /**
     * Token mail template editor of the password-forgotten feature. The five template editors here
     * are created in initComponents, read in loadSettings and written in saveSettings, always in
     * the same order.
     */
    private HtmlTemplateEditor defaultConfigStoreFirst;

    /**
     * Template editor for the mail that confirms a password change in the password-forgotten flow;
     * it is stacked under the token editor in the same grid panel.
     */
    private HtmlTemplateEditor confirmationMailConfig;

    /**
     * Template editor for the mail sent on user creation or password change; its panel becomes
     * editable only when default mail texts are not used.
     */
    private HtmlTemplateEditor defaultConfigStoreThird;

    /**
     * Activation info mail template editor. Its mode callback toggles the plain-text edit button,
     * and setRightsEditorEnabled reads its isActive state, so it has to exist before
     * onRightsSelectionChanged runs.
     */
    private HtmlTemplateEditor activationMailConfig;

    /**
     * News system mail template editor, placed in the news template panel, which is shown and
     * hidden together with the other news e-mail rows.
     */
    private HtmlTemplateEditor defaultConfigStoreFifth;
    /**
     * Insertion-ordered list of post-save actions; runProcessors walks it front to back, so
     * actions run in the order addProcessor received them.
     */
    private final List<ConfigSettings.PostSaveAction> processSteps = new LinkedList<>();

    /**
     * Konstruktor mit Übergabe der Config-Objekte
     *
     * @param config Hauptconfig
     */
    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config,
                          String data, String caption, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        // Passes null help texts; the full constructor turns them into an empty list, so the
        // mandatory-email hint then lists only the three built-in feature names.
        this(configurationWindow, config, data, caption, null, panelOptions);

    }

    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config,
                          String data, String caption, List<String> helpTexts, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        // Argument order is shifted on purpose for the seven-argument constructor: the caller's
        // caption lands in the title2 slot, and a translated two-part title joined by " - "
        // becomes the caption handed to the base class.
        this(configurationWindow, config, data, caption, helpTexts, Translator.translate2("!!Benutzerverwaltung") + " - " +
                Translator.translate2("!!Einstellungen"), panelOptions);
    }

    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config,
                          String data, String title2, List<String> helpTexts, String caption, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        // The base class gets the caption, so in the six-argument path it receives the generated
        // two-part title rather than the caller's caption.
        super(configurationWindow, config, data, caption, true);

        this.title2 = title2;

        // Stored before createLayout and initComponents because initComponents reads panelOptions
        // right away to decide the database section's visibility.
        this.panelOptions = panelOptions;
        this.helpTexts = helpTexts;
        // buildMailHelpText iterates helpTexts during initComponents, so the null case has to be
        // replaced here, before the two calls below.
        if (helpTexts == null) {
            this.helpTexts = new ArrayList<>();
        }
        // initComponents reads the controls throughout, so it has to run after createLayout(null).
        createLayout(null);
        initComponents();
    }

    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config, String data,
                          String caption) {
        // The shortest constructor shows the database section by default and passes no help texts,
        // so the hint lists only the built-in features.
        this(configurationWindow, config, data, caption, EnumSet.of(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS));
    }

    public ConfigSettings configure(String data) {
        return null;
    }


    /**
     * Hinzufügen der übersetzten Einträge an {@code wordToAppend}.
     *
     * @param wordToAppend StringBuilder
     * @param r2Append     Liste mit zu übersetzenden Worten
     * @param isFirst      Ist noch kein Übersetzungswort Teil der Übersetzung
     * @return Ist weiterhin noch kein Übersetzungswort angehängt
     */
    private boolean appendTranslatedList(final StringBuilder wordToAppend, final List<String> r2Append, boolean isFirst) {
        final int startLen = wordToAppend.length();
        for (String symbolKey : r2Append) {
            // The flag carries across calls, so two lists join into one sequence: the first word
            // gets a leading space, every later one a comma and space. Example: helpTexts [A] then
            // [B, C, D] gives " A, B, C, D"; with empty helpTexts the flag stays true and the
            // second list starts " B, C, D".
            if (isFirst) {
                isFirst = false;
                wordToAppend.append(" ");
            } else {
                wordToAppend.append(", ");
            }
            wordToAppend.append(Translator.translate2(symbolKey));
        }
        // True comes back only when the list was empty and isFirst arrived true, which tells the
        // next call it still has to write the leading space.
        return isFirst;
    }

    /**
     * Composes the read-only mandatory-email hint: a heading and newline, one line with the
     * caller's help texts followed by three built-in feature names, a blank line, then a note on
     * when the features apply without a mandatory address.
     */
    private String buildMailHelpText() {
        // These three keys always follow the caller's help texts; each one is translated when
        // appended, not here.
        List<String> h2 = new ArrayList<>();
        h2.add("!!Warnungen entsprechend den Kennwortrichtlinien");
        h2.add("!!Passwort-Vergessen-Feature");
        h2.add("!!Nachrichten");

        StringBuilder strb = new StringBuilder(Translator.translate2("!!Wenn E-Mail-Adresse Pflichtfeld, sind folgende Funktionen möglich:"))
                .append("\n");
        boolean isFirst = true;
        // The returned flag goes into the second call so the second list continues with ", " when
        // the first list wrote anything, and with a single space when it was empty.
        isFirst = appendTranslatedList(strb, helpTexts, isFirst);
        appendTranslatedList(strb, h2, isFirst);
        // Two newlines end the feature line and leave one blank line before the closing note about
        // the features-usable setting.
        strb.append("\n").append("\n");
        strb.append(Translator.translate2("!!Falls kein Pflichtfeld, können die genannten Funktionen verwendet werden, wenn die Einstellung \"E-Mail-Funktionen benutzbar\" aktiviert ist. Die Funktionen werden nur für die Benutzer angewendet, deren Benutzerdaten eine E-Mail-Adresse enthalten."));
        return strb.toString();
    }

    /**
     * Wires the controls that createLayout built: file choosers, option and user based visibility,
     * validators with their change listeners, template editors, the extra provider fields and the
     * anonymization selector. It must run after createLayout and before loadSettings, because
     * loadSettings calls read on the template editors created here.
     */
    private void initComponents() {
        // Dateiauswahl für Export und Import
        controls.exportDirChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.exportDirChooser.setFileMode(1);
        controls.exportDirChooser.setInitialDirectory(DWFile.fromPath("dbExport"));

        // The import chooser mirrors the export chooser with the same purpose, file mode and start
        // directory "dbExport", so both start in the same folder.
        controls.importDirChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.importDirChooser.setFileMode(1);
        controls.importDirChooser.setInitialDirectory(DWFile.fromPath("dbExport"));

        // Informationstext über Features die verfügbar werden, wenn die E-Mail-Adresse als Pflichtfeld definiert ist
        controls.userDataEmailMandatoryHintTextArea.setMinimumHeight(30);
        // These bounds replace the minimum height of 100 that ConfigFormPanel set on the hint
        // area, giving a range of 30 to 200.
        controls.userDataEmailMandatoryHintTextArea.setMaximumHeight(200);
        // The hint text is built once here, so the help texts given to the constructor are the
        // ones shown for the life of this panel.
        controls.userDataEmailMandatoryHintTextArea.setText(buildMailHelpText());

        // Options
        boolean showDBSettings = panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS);
        // Without SHOW_DB_SETTINGS the title, separator, export/import box, alias panel and alias
        // label are all hidden; loadSettings and saveSettings skip the alias in that case too.
        controls.dbPartTitle.setVisible(showDBSettings);
        controls.dbPartSeparator.setVisible(showDBSettings);
        controls.exportImportPanel.setVisible(showDBSettings);
        controls.panelDb.setVisible(showDBSettings);
        controls.labelDbAlias.setVisible(showDBSettings);

        // Validator for the policy-mail sender. It paints the field with the error or default
        // background from isRightsSenderValid and returns a state carrying the translated message;
        // the listener below re-runs it on every edit.
        AbstractGuiControl sender = controls.passwordPoliciesSenderMailTextfield;
        sender.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isRightsSenderValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse für Passwort Richtlinien."));
            }
        });



        // Ticking or unticking the password-forgotten feature enables or disables its sender, host
        // and template controls and recolors sender and host through setFieldsEnabled.
        controls.passwordForgottenFeatureCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                setFieldsEnabled(controls.passwordForgottenFeatureCheckbox.isSelected());
            }
        });
        // Edits in the password-forgotten sender only recolor the field; the validator set further
        // down produces the actual ValidationState.
        controls.passwordForgottenSenderMailTextfield.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                refreshSenderBackground();
            }
        });

        // Re-runs the policy sender validator on each edit so the background always reflects the
        // current text.
        controls.passwordPoliciesSenderMailTextfield.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.passwordPoliciesSenderMailTextfield.getValidator().validate(controls.passwordPoliciesSenderMailTextfield);
            }
        });


        // Password-forgotten sender validator. With the feature ticked it requires a non-empty,
        // valid address and colors the field; with the feature off it returns valid without
        // touching the background.
        AbstractGuiControl forgotfield6 = controls.passwordForgottenSenderMailTextfield;
        forgotfield6.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                if (controls.passwordForgottenFeatureCheckbox.isSelected()) {
                    boolean isValid = isForgotSenderValid();
                    setBackgroundState(component, isValid);
                    return new ValidationState(isValid, component,
                            Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse für Passwort Vergessen."));
                }
                // Ohne aktiviertes Feature ist das Feld immer gültig
                return new ValidationState(true);
            }

        });

        // Fetched once while building the panel, so the test mode controls keep the visibility
        // decided here even if the current user changes later.
        final String currentUserId = UserAdminDatabase2.getCurrentUserId();
        // Nur für den Superuser sichtbar
        controls.passwordPoliciesTestModeCheckbox.setVisible(Utils.equalsNullSafe(currentUserId, "Superuser"));
        controls.passwordPoliciesTestModeLabel.setVisible(Utils.equalsNullSafe(currentUserId, "Superuser"));

        // Passwort-Vergessen-Feature: E-Mail-Vorlagen

        defaultConfigStoreFirst = new HtmlTemplateEditor(config, "userAdmin/settings/passwordForgottenToken",
                new PwForgottenTokenProvider(), isEditorInCreateMode -> {
        });
        // The password-forgotten template panel stacks label and editor pairs in its own grid:
        // token mail at rows 0 and 1, confirmation mail at rows 2 and 3.
        controls.passwordForgottenHtmlTemplatePanel.addWithGridSpec(new GuiLabel("!!Token-E-Mail"), 0, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        controls.passwordForgottenHtmlTemplatePanel.addWithGridSpec(defaultConfigStoreFirst, 0, 1, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);


        // Its create-mode callback is empty like the token editor's; of the five editors only the
        // activation editor reacts to a mode change.
        confirmationMailConfig = new HtmlTemplateEditor(config, "userAdmin/settings/passwordForgottenConfirmation",
                new PwForgottenConfirmationProvider(), isEditorInCreateMode -> {
        });
        controls.passwordForgottenHtmlTemplatePanel.addWithGridSpec(new GuiLabel("!!E-Mail für Bestätigung der Passwortänderung"), 0, 2, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        controls.passwordForgottenHtmlTemplatePanel.addWithGridSpec(confirmationMailConfig, 0, 3, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);


        // Selecting a different password-forgotten host re-runs that combo's validator so its
        // background updates at once.
        controls.passwordForgottenMailhostCombobox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.passwordForgottenMailhostCombobox.getValidator().validate(controls.passwordForgottenMailhostCombobox);
            }
        });
        // Password-forgotten host validator. isForgotMailhostValid fails only when the feature is
        // ticked and no host value is selected, so with the feature off the combo is always valid.
        AbstractGuiControl combo8 = controls.passwordForgottenMailhostCombobox;
        combo8.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isForgotMailhostValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Kein gültiger Mailhost für Passwort Vergessen."));
            }

        });

        // Policy mail host changes re-run the combo's validator, mirroring the listener on the
        // policy sender field.
        controls.passwordPoliciesMailhostCombobox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.passwordPoliciesMailhostCombobox.getValidator().validate(controls.passwordPoliciesMailhostCombobox);
            }
        });
        // Policy mail host validator. isUserMailFeatureValid fails only when a policy sender is
        // typed but no host is chosen; an empty sender never marks the combo.
        AbstractGuiControl combo2 = controls.passwordPoliciesMailhostCombobox;
        combo2.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isUserMailFeatureValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Kein gültiger Mailhost für die E-Mail-Adresse."));
            }

        });

        // The user-creation template editor fills the center of a border-layout panel, unlike the
        // two password-forgotten editors, which sit in a grid with labels.
        defaultConfigStoreThird = new HtmlTemplateEditor(config,
                "userAdmin/settings/userAccessDataMailSender/userCreationHtmlTemplate",
                new UserCreationConfig(), isEditorInCreateMode -> {
        });
        controls.userCreateMailHtmlTemplatePanel.addCenter(defaultConfigStoreThird);


        // News-System
        boolean designSupported = AbstractApplication.getCurrentApplication().supportsDesigns();
        // Read once here; the news section's visibility below is decided from this value and from
        // design support, not from the news checkboxes.
        boolean newsSystemEnabled = newsModel.isNewsEnabled();

        // The news heading, separator and availability toggle need both the news system and design
        // support, while the three option rows below need only the news system.
        controls.newsPartTitle.setVisible(newsSystemEnabled && designSupported);
        controls.newsPartSeparator.setVisible(newsSystemEnabled && designSupported);
        controls.newsAvailableLabel.setVisible(newsSystemEnabled && designSupported);
        controls.newsAvailableCheckbox.setVisible(newsSystemEnabled && designSupported);

        // Show-after-login, e-mail sending and always-unread rows depend on the news system alone,
        // so they can be visible without the section heading when designs aren't supported.
        controls.labelShowNewsAfterLogin.setVisible(newsSystemEnabled);
        controls.checkboxShowNewsAfterLogin.setVisible(newsSystemEnabled);
        controls.labelNewsEmailSettings.setVisible(newsSystemEnabled);
        controls.checkboxNewsEmailSettings.setVisible(newsSystemEnabled);
        controls.labelNewsAlwaysUnread.setVisible(newsSystemEnabled);
        controls.checkboxNewsAlwaysUnread.setVisible(newsSystemEnabled);

        // Sender, subject, host and template rows appear only when news is enabled and the news
        // e-mail box is ticked. loadSettings later recomputes this from the checkbox alone.
        setMailHostDetailsVisible(newsSystemEnabled && controls.checkboxNewsEmailSettings.isSelected());
        // The news template editor's callback is empty; the editor is placed in the center of the
        // news template panel below.
        defaultConfigStoreFifth = new HtmlTemplateEditor(config,
                "userAdmin/settings/newsSystem",
                new NewsProvider(), (isEditorInCreateMode) -> {
        });
        controls.newsHtmlTemplatePanel.addCenter(defaultConfigStoreFifth);

        // Versand-Psw für Benutzer
        boolean isActive = AccessDataMailSender.isMailSenderActive(config);

        // Placeholder until loadSettings replaces it with the stored user-creation mail body.
        captionTexts = new EtkMultiSprache();

        // The four mode buttons join one group, so selecting one deselects the others; the
        // disabled button was created selected in ConfigFormPanel.
        componentGroup = new ButtonGroup2();
        controls.userCreationMailDisabledRadiobutton.setButtonGroup(componentGroup);
        controls.userCreationMailAskByDialogRadiobutton.setButtonGroup(componentGroup);
        controls.userCreationMailManualByCheckboxRadiobutton.setButtonGroup(componentGroup);
        controls.userCreationMailAlwaysRadiobutton.setButtonGroup(componentGroup);

        // When the access-data mail sender isn't active the section heading, separator, mode label
        // and all four radios are hidden. refreshOptionStates checks the same flag, so the detail
        // rows stay hidden too.
        controls.userCreationAccessDataMailOperationModeLabel.setVisible(isActive);
        controls.userCreationPartSeparator.setVisible(isActive);
        controls.userCreationPartTitle.setVisible(isActive);
        controls.userCreationMailDisabledRadiobutton.setVisible(isActive);
        controls.userCreationMailAskByDialogRadiobutton.setVisible(isActive);
        controls.userCreationMailManualByCheckboxRadiobutton.setVisible(isActive);
        controls.userCreationMailAlwaysRadiobutton.setVisible(isActive);

        // Passes null because the method ignores its event. It sets radio enablement and
        // detail-row visibility from the current e-mail checkboxes and the selected mode.
        refreshOptionStates(null);


        // Absender für den Versand von Nachrichten prüfen
        controls.textfieldNewsMailHostSenderAddress.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // A news sender field that is hidden or disabled always passes, so the address
                // only has to be valid while the field is visible and editable.
                boolean isValid = isRightsMailHostValid();
                isValid = isValid || !component.isVisible() || !component.isEnabled();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse für Versand von Nachrichten."));
            }

        });

        controls.comboboxNewsMailHost.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // Same rule for the news host: an empty selected text fails only while the host
                // panel is both visible and enabled.
                boolean isValid = !StringUtil.allEmpty(controls.comboboxNewsMailHost.getSelectedText()) || !controls.panelNewsMailHost.isVisible() || !controls.panelNewsMailHost.isEnabled();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Mailserver: Kein Mailserver angegeben für Versand von Nachrichten"));
            }

        });


        // Absender prüfen
        controls.userCreationMailSenderMailTextField.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // isUserMailSenderValid checks the address only when e-mail features are on, a
                // host is chosen and the mode isn't disabled; in any other case the field is
                // valid.
                boolean isValid = isUserMailSenderValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse."));
            }

        });
        // Absender bei jeder Änderung erneut prüfen
        controls.userCreationMailSenderMailTextField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Re-runs the sender validator on each edit so the background follows the typed
                // text.
                controls.userCreationMailSenderMailTextField.getValidator().validate(controls.userCreationMailSenderMailTextField);
            }
        });

        // The mode validator sits on the disabled radio button but checks the user-creation sender
        // and host together through validateUserMailSettings, which also colors both controls.
        final AbstractGuiControl option1Control = controls.userCreationMailDisabledRadiobutton;
        option1Control.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                return validateUserMailSettings();
            }

        });

        // Activation sender validator; it colors the sender field itself rather than the component
        // argument, which keeps it working when the listener below passes null.
        controls.activationInfoMailSenderMailTextField.setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl component) {
                boolean isValid = isRightsPolicyValid();
                setBackgroundState(controls.activationInfoMailSenderMailTextField, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Die Absenderadresse ist leer"));
            }
        });

        controls.activationInfoMailSenderMailTextField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // validate is called with null here; the validator colors the sender field
                // directly, and the returned state is discarded.
                controls.activationInfoMailSenderMailTextField.getValidator().validate(null);
            }
        });

        // Activation host validator: the combo is marked whenever the activation mail is available
        // and no host value is selected.
        controls.activationInfoMailhostCombobox.setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl component) {
                boolean isValid = isRightsEnabledValid();
                // Colors the combo field directly for the same reason as the sender: its listener
                // calls validate with null.
                setBackgroundState(controls.activationInfoMailhostCombobox, isValid);
                return new ValidationState(isValid, component, Translator.translate2("!!Die "
                                + "Mailserver-Konfiguration ist leer"));
            }
        });
        controls.activationInfoMailhostCombobox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.activationInfoMailhostCombobox.getValidator().validate(null);
            }
        });

        // This validator belongs to the inner text control of the multilingual subject edit, while
        // the outer edit receives the background color.
        controls.activationInfoMailSubjectTextfield.getTextControl().setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl component) {
                // isRightsTextValid requires a subject only in the translator's fallback language,
                // and only while the activation mail is available.
                boolean isValid = isRightsTextValid();
                setBackgroundState(controls.activationInfoMailSubjectTextfield, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Der Betreff ist für die aktuelle Standardsprache leer"));
            }
        });

        // Edits in the inner subject text control re-run its validator so the subject background
        // updates immediately.
        controls.activationInfoMailSubjectTextfield.getTextControl().addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.activationInfoMailSubjectTextfield.getTextControl().getValidator().validate(null);
            }
        });





        //Config für HTML-Mail
        activationMailConfig = new HtmlTemplateEditor(config,
                "userAdmin/settings/activationInfoMail",
                new ActivationProvider(), updateUI -> {
            // The callback receives the editor's mode flag; while it is true the plain-text mail
            // button is disabled. setRightsEditorEnabled applies the same rule through
            // activationMailConfig.isActive().
            controls.activationInfoEditMailTextButton.setEnabled(!updateUI);
        });
        controls.activationInfoHtmlTemplatePanel.addCenter(activationMailConfig);

        // Has to follow the activation editor's creation, because setRightsEditorEnabled reads
        // activationMailConfig.isActive() and would otherwise find the field null.
        onRightsSelectionChanged(null);

        try {
            // Fills the scope combo with every RightScope except GLOBAL, NONE, NA and USER,
            // storing the constant as user object and its translated name as display text.
            for (RightScope scope : getAssignableRightScopes()) {
                controls.propertyRightscopeOrgAdminCombobox.addItem(scope, Translator.translate2(scope.getName()));
            }
            // Only users holding EDIT_PROPERTY_SETTINGS see the property section; the connection
            // is fetched with false, and the organisation argument is null.
            boolean ihasRight = UserAdminDatabase2.hasRight(UserAdminDatabase2.getInstance().getConnection(false), null,
                    UserAdminDatabase2.getCurrentUserId(), AdminRight.EDIT_PROPERTY_SETTINGS.getAlias());
            setAdvancedVisible(ihasRight);
        } catch (Exception e) {
            // Any exception, from the scope listing, the connection or the rights query, hides the
            // property section instead of propagating.
            setAdvancedVisible(false);
        }

        // Aligns the scope label and combo enablement with the properties-visible checkbox as it
        // stands now, before loadSettings sets that checkbox.
        refreshDependentEnabled(null);

        // The mandatory-email validator runs the full user check silently; a non-null message from
        // checkUsersMissingMail marks the checkbox invalid and becomes the state's message.
        controls.userDataEmailMandatoryCheckbox.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                String msg = checkUsersMissingMail(false);
                return new ValidationState(msg == null, component, msg);
            }
        });
        // Each item is a property key shown as plain text via configureItem; the selector gets the
        // translated "properties" caption.
        propertyList = new DoubleListSelection<String>(null, null, "!!Eigenschaften", null,
          -1, 200, -1, 200, Integer.MAX_VALUE) {
            @Override
            protected void configureItem(String item, DoubleListSelection<String>.ListItem itemEditor) {
                itemEditor.addText(item);
            }
        };
        // The selector's panel goes to column 1 of row 906, beside the properties label that
        // ConfigFormPanel put in column 0 of that row.
        controls.addWithGridSpec(propertyList.getPanel(), 1, 906, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 4);

        defaultPanels = new HashMap<>();
        // The session provider may be null; then no extra fields are added and defaultPanels stays
        // empty, so the load and save loops over it do nothing.
        ConfigFieldHost configFactory = UserAdminDatabase2.getSessionProvider();
        if (configFactory != null) {
            // Extra fields start at row 920, below the organisation-links row 910 and above the
            // autologin title at 964; each name takes the next row, so three names use rows 920,
            // 921 and 922.
            int curY = 920;
            for (String key : configFactory.listConfigNames()) {
                controls.addWithGridSpec(configFactory.createLabel(key), 0, curY, 1, 1, 0.0, 0.0, "e",
                        "n", 4, 0, 0, 4);
                AbstractGuiControl field = configFactory.createField(key);
                controls.addWithGridSpec(field, 1, curY, 1, 1, 0.0, 0.0, "w", "n",
                        4, 0, 0, 4);
                // The created field is kept under its name so loadSettings can bind it and
                // saveSettings can save it through the same provider.
                defaultPanels.put(key, field);
                curY++;
            }

        }
        // The autologin validator objects only when the selected setting is of USERNAME type and
        // the secure-start check returns no alias; any other selection, including none, is valid.
        controls.autologinCombobox.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                if (isUsernameAutologinSelected()) {
                    boolean isValid = isSecureStartConfigValid();
                    return new ValidationState(isValid, controls.autologinCombobox, Translator.translate2("!!Autologin mit username erfordert gesicherten Aufruf (Systemeinstellungen)"));
                }
                return new ValidationState(true);
            }
        });

        // Ticking non-unique organisation names fails validation whenever some plugin answers for
        // "functionOrgNamesNotUnique"; the collected plugin names fill the message placeholder.
        controls.checkboxOrgnamesNotUnique.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
               // Unticking is always valid here; checkOrganisationNames handles the opposite
               // direction by refusing to untick while duplicates exist.
               if (((CheckBox) component).isSelected()) {
                  String pluginNames = PluginRegistry.collectInfo("functionOrgNamesNotUnique");
                  if (!pluginNames.isEmpty()) {
                     return new ValidationState(false, component, Translator.translate2("!!Die Plugins %1 sind nicht mit der Funktion 'Organisationsnamen nicht eindeutig' kompatibel", pluginNames));
                  }
               }
               return new ValidationState(true);
            }
        });
    }


    /**
     * Enables or disables all password-forgotten detail controls together, then recolors sender
     * and host so that a switched-off feature shows no error backgrounds.
     */
    private void setFieldsEnabled(boolean enabled) {
        controls.passwordForgottenSenderMailTextfield.setEnabled(enabled);
        controls.passwordForgottenSenderLabel.setEnabled(enabled);
        controls.passwordForgottenMailhostLabel.setEnabled(enabled);
        controls.passwordForgottenMailhostPanel.setEnabled(enabled);
        controls.passwordForgottenHtmlTemplatePanel.setEnabled(enabled);

        refreshSenderBackground();
        refreshMailhostBackground();
    }

    /**
     * Valid when the address passes or the feature is off. Example: an empty sender with the
     * feature unticked stays on the default background.
     */
    private void refreshSenderBackground() {
        boolean isOK = isForgotSenderValid() || !controls.passwordForgottenFeatureCheckbox.isSelected();

        setBackgroundState(controls.passwordForgottenSenderMailTextfield, isOK);
    }

    /**
     * Host combo turns red only when the feature is ticked and no host value is selected.
     */
    private void refreshMailhostBackground() {
        boolean isOK = isForgotMailhostValid() || !controls.passwordForgottenFeatureCheckbox.isSelected();

        setBackgroundState(controls.passwordForgottenMailhostCombobox, isOK);
    }


    /**
     * Resolves the design's error or default color each time it's called, so a design change is
     * picked up by the next recoloring.
     */
    private void setBackgroundState(AbstractGuiControl control, boolean isOK) {
        if (!isOK) {
            control.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else {
            control.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }


    private void onRightsSelectionChanged(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        updateRightsControls();
    }

    /**
     * Re-applies activation enablement without touching the availability checkbox, then rebinds
     * the three activation validators to their controls when either e-mail checkbox is ticked.
     */
    private void updateRightsControls() {
        setRightsEditorEnabled(true, false);
        // Validatoren der Aktivierungs-Mail-Felder erneut an ihre Controls binden
        if (controls.userDataEmailMandatoryCheckbox.isSelected() || controls.userDataEmailFeaturesActivatableCheckbox.isSelected()) {
            controls.activationInfoMailSenderMailTextField.getValidator().attachControl(controls.activationInfoMailSenderMailTextField);
            controls.activationInfoMailhostCombobox.getValidator().attachControl(controls.activationInfoMailhostCombobox);
            controls.activationInfoMailSubjectTextfield.getTextControl().getValidator().attachControl(controls.activationInfoMailSubjectTextfield.getTextControl());
        }
    }

    /**
     * The enabled argument reaches only the availability checkbox and label, and only when
     * setAvailability is true. The other activation controls follow whether that checkbox is both
     * selected and enabled. Example: updateEnabledStates with e-mail features off disables the
     * checkbox, so every activation field goes disabled even while it stays ticked.
     */
    private void setRightsEditorEnabled(boolean enabled, boolean setAvailability) {
        if (setAvailability) {
            controls.activationInfoMailAvailableCheckbox.setEnabled(enabled);
            controls.activationInfoMailAvailableLabel.setEnabled(enabled);
        }
        enabled = controls.activationInfoMailAvailableCheckbox.isSelected() && controls.activationInfoMailAvailableCheckbox.isEnabled();

        controls.activationInfoMailhostCombobox.setEnabled(enabled);
        controls.activationInfoMailSenderMailTextField.setEnabled(enabled);
        // The plain-text edit button also stays disabled while the HTML editor is active, matching
        // the editor's own mode callback.
        controls.activationInfoEditMailTextButton.setEnabled(enabled && (!activationMailConfig.isActive()));
        controls.activationInfoMailhostButton.setEnabled(enabled);
        controls.activationInfoMailMailhostLabel.setEnabled(enabled);
        controls.activationInfoMailMailhostPanel.setEnabled(enabled);
        controls.activationInfoMailSenderMailLabel.setEnabled(enabled);
        controls.activationInfoMailSubjectLabel.setEnabled(enabled);
        controls.activationInfoMailSubjectTextfield.setEnabled(enabled);
        controls.activationInfoHtmlTemplatePanel.setEnabled(enabled);
    }

    private void updateCustomPolicyVisibility() {
        controls.labelNewsAlwaysUnread.setVisible(controls.newsAvailableCheckbox.isSelected());
        controls.labelShowNewsAfterLogin.setVisible(controls.newsAvailableCheckbox.isSelected());
        controls.labelNewsEmailSettings.setVisible(controls.newsAvailableCheckbox.isSelected());
        controls.checkboxNewsEmailSettings.setVisible(controls.newsAvailableCheckbox.isSelected());

        setMailHostDetailsVisible(controls.newsAvailableCheckbox.isSelected() && controls.checkboxNewsEmailSettings.isSelected());

        controls.userDataPartTitle.setVisible(controls.newsAvailableCheckbox.isSelected());
        controls.checkboxNewsAlwaysUnread.setVisible(controls.newsAvailableCheckbox.isSelected());
        controls.newsHtmlTemplatePanel.setVisible(controls.newsAvailableCheckbox.isSelected());
    }


    private void onPolicyVisibilityChanged(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        updateCustomPolicyVisibility();
    }


    /**
     * Arrays.asList returns a fixed-size view, so it is copied into an ArrayList first;
     * remove(Object) then drops each excluded constant by value.
     */
    private ArrayList<RightScope> getAssignableRightScopes() {
        ArrayList<RightScope> scopesList = new ArrayList<>(Arrays.asList(RightScope.values()));
        scopesList.remove(RightScope.GLOBAL);
        scopesList.remove(RightScope.NONE);
        scopesList.remove(RightScope.NA);
        scopesList.remove(RightScope.USER);
        return scopesList;
    }

    /**
     * Runs after a host was picked for the password-forgotten feature. When the feature is ticked
     * but the sender or host is missing it informs the user, unticks the feature and disables the
     * template panel.
     */
    private void checkForgotPasswordFeature() {
        boolean state = false;
        if (controls.passwordForgottenFeatureCheckbox.isSelected()) {
            state = true;

            // Both checks run independently, so a missing sender and a missing host show two info
            // dialogs in a row, and both untick the feature.
            if (!isForgotSenderValid() || StrUtils.isEmpty(controls.passwordForgottenSenderMailTextfield.getText())) {
                MessageDialogs.showInfo("!!Sie m\u00fcssen eine g\u00fcltige Absender-Adresse angeben. Danach k\u00f6nnen Sie das Passwort-Vergessen-Feature aktivieren.");
                controls.passwordForgottenFeatureCheckbox.setCheckedBatched(false);
                state = false;
            }
            if (StrUtils.isEmpty(controls.passwordForgottenMailhostCombobox.getSelectedValue())) {
                MessageDialogs.showInfo("!!Sie m\u00fcssen einen Mailhost angeben. Danach k\u00f6nnen Sie das Passwort-Vergessen-Feature aktivieren.");
                controls.passwordForgottenFeatureCheckbox.setCheckedBatched(false);
                state = false;
            }
        }
        // The template panel ends enabled only when the feature is ticked and neither check
        // unticked it.
        controls.passwordForgottenHtmlTemplatePanel.setEnabled(state);
    }

    /**
     * Prueft ob die E-Mail-Adresse und der Mailhost valide sind, wenn die E-Mail-Features aktiv sind.
     *
     * @return das Ergebnis der Validierung
     */
    private ValidationState validateUserMailSettings() {
        // Starts valid; each failing check replaces the state, so when sender and host both fail,
        // the host message is the one returned.
        ValidationState isValid = new ValidationState(true);

        // Checks run only while e-mail features are on and a mode other than disabled is selected;
        // otherwise the backgrounds are left as they were.
        if (isEmailFeaturesEnabled() && !controls.userCreationMailDisabledRadiobutton.isSelected()) {
            if (!isUserMailSenderValid()) {
                controls.userCreationMailSenderMailTextField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                isValid = new ValidationState(false, controls.userCreationMailSenderMailTextField, Translator.translate("!!Sie m\u00fcssen eine g\u00fcltige Absender-Adresse angeben. Danach k\u00f6nnen Sie das Benutzerdaten-E-Mail-Feature aktivieren."));
            } else {
                controls.userCreationMailSenderMailTextField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
            }

            // The host check reads the selected value, not the text; an empty selection marks the
            // combo and produces the host message.
            if (StrUtils.isEmpty(controls.userCreationMailhostCombobox.getSelectedValue())) {
                controls.userCreationMailhostCombobox.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                isValid = new ValidationState(false, controls.userCreationMailhostCombobox, Translator.translate("!!Sie m\u00fcssen einen Mailhost angeben. Danach k\u00f6nnen Sie das Benutzerdaten-E-Mail-Feature aktivieren."));
            } else {
                controls.userCreationMailhostCombobox.setBackgroundColor(DesignColor.defaultColor.resolveColor());
            }
        }
        return isValid;
    }

    /**
     * Checks the news sender address: with no e-mail feature ticked it passes, otherwise it must
     * be a valid address whenever the news system is available.
     */
    private boolean isRightsMailHostValid() {

        if (!controls.userDataEmailMandatoryCheckbox.isSelected() && !controls.userDataEmailFeaturesActivatableCheckbox.isSelected()) {
            return true;
        }
        boolean isValid;
        if (controls.newsAvailableCheckbox.isSelected()) {
            isValid = StrUtils.isValidEmail(controls.textfieldNewsMailHostSenderAddress.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * The policy sender must be a valid address only when an e-mail feature is ticked, a policy
     * host is chosen and a default policy is selected. Example: a host chosen but no policy
     * selected passes with any text.
     */
    private boolean isRightsSenderValid() {
        String mailhost = controls.passwordPoliciesMailhostCombobox.getSelectedValue();

        if (!controls.userDataEmailMandatoryCheckbox.isSelected() && !controls.userDataEmailFeaturesActivatableCheckbox.isSelected()) {
            return true;
        }
        boolean isValid;
        if (!StrUtils.isEmpty(mailhost) && !controls.defaultPolicyCombobox.getSelectedValue().isEmpty()) {
            isValid = StrUtils.isValidEmail(controls.passwordPoliciesSenderMailTextfield.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Empty text fails while the feature is ticked; any other text goes to isValidEmail whatever
     * the checkbox says, so callers add the checkbox condition themselves.
     */
    private boolean isForgotSenderValid() {
        if ((StrUtils.isEmpty(controls.passwordForgottenSenderMailTextfield.getText()) && controls.passwordForgottenFeatureCheckbox.isSelected())) {
            return false;
        } else {
            return StrUtils.isValidEmail(controls.passwordForgottenSenderMailTextfield.getText());
        }
    }

    /**
     * Fails only for a ticked feature with no selected host value; an unticked feature always
     * passes.
     */
    private boolean isForgotMailhostValid() {
        return !(controls.passwordForgottenFeatureCheckbox.isSelected() && StrUtils.isEmpty(controls.passwordForgottenMailhostCombobox.getSelectedValue()));
    }

    /**
     * Used by the policy host validator. Example: sender filled and host empty gives false, while
     * sender empty and host empty gives true.
     */
    private boolean isUserMailFeatureValid() {
        if (!StrUtils.isEmpty(controls.passwordPoliciesSenderMailTextfield.getText()) && StrUtils.isEmpty(controls.passwordPoliciesMailhostCombobox.getSelectedValue())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prueft ob die E-Mail-Adresse valide ist, wenn die E-Mail-Features aktiv sind.
     *
     * @return true, wenn die Absender-Adresse gueltig ist oder nicht geprueft werden muss
     */
    private boolean isUserMailSenderValid() {
        // Sender checked only when an e-mail feature is ticked, a user-creation host is chosen and
        // the mode isn't disabled; without a host any sender passes.
        String mailhost = controls.userCreationMailhostCombobox.getSelectedValue();

        if (!controls.userDataEmailMandatoryCheckbox.isSelected() && !controls.userDataEmailFeaturesActivatableCheckbox.isSelected()) {
            return true;
        }
        boolean isValid;
        if (!StrUtils.isEmpty(mailhost) && !controls.userCreationMailDisabledRadiobutton.isSelected()) {
            isValid = StrUtils.isValidEmail(controls.userCreationMailSenderMailTextField.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Activation sender: checked only when an e-mail feature is ticked, an activation host is
     * chosen and the activation mail is available.
     */
    private boolean isRightsPolicyValid() {
        String mailhost = controls.activationInfoMailhostCombobox.getSelectedValue();

        if (!controls.userDataEmailMandatoryCheckbox.isSelected() && !controls.userDataEmailFeaturesActivatableCheckbox.isSelected()) {
            return true;
        }
        boolean isValid;
        if (!StrUtils.isEmpty(mailhost) && controls.activationInfoMailAvailableCheckbox.isSelected()) {
            isValid = !controls.activationInfoMailAvailableCheckbox.isSelected() || StrUtils.isValidEmail(controls.activationInfoMailSenderMailTextField.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Unlike the sender, the activation host is required whenever the activation mail is
     * available, regardless of the e-mail feature checkboxes.
     */
    private boolean isRightsEnabledValid() {
        return !controls.activationInfoMailAvailableCheckbox.isSelected() || !StrUtils.isEmpty(controls.activationInfoMailhostCombobox.getSelectedValue());
    }

    /**
     * Only the subject for the fallback language is required. Example: with an empty
     * fallback-language subject the check fails even when another language has text.
     */
    private boolean isRightsTextValid() {
        String mainLang = Translator.getInstance().getFallbackLanguage();
        return !controls.activationInfoMailAvailableCheckbox.isSelected() || !controls.activationInfoMailSubjectTextfield.getTextsCopy().getText(mainLang).isEmpty();
    }

    /**
     * Confirms with the user, then applies the selected default policy to every user inside a
     * modal progress dialog without a cancel button, and reports success or failure afterwards.
     */
    private void onApplyPolicyToAllClicked(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        String question = "!!Sind Sie sicher, dass Sie die Richtlinie f\u00fcr alle Benutzer setzen m\u00f6chten?";
        // An empty policy selection switches to a question asking whether all users may set
        // passwords without any policy.
        if (StrUtils.isEmpty(controls.defaultPolicyCombobox.getSelectedValue())) {
            question = "!!Sind Sie sicher, dass alle Benutzer ihr Passwort ohne Richtlinie setzen d\u00fcrfen?";
        }
        ModalResult requestFeedback = MessageDialogs.showQuestion(question);
        if (requestFeedback == ModalResult.YES) {
            // The holder carries the boolean result out of the anonymous progress action; it is
            // read after showModal.
            final ValueHolder<Boolean> result = new ValueHolder<>();
            // Progress range 0 to -1 is passed together with the MARQUEE option for the
            // indeterminate dialog.
            ProgressDialog.showModal(Translator.getInstance(), "", 0, -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON,
                                                                                     ProgressDialogOptions.MARQUEE),
                                     new ProgressAction() {
                                         @Override
                                         public void execute(ProgressDialog dlg) {
                                             dlg.setTitle(Translator.translate("!!Shop"));
                                             dlg.setMessageWithResize(Translator.translate("!!Bitte warten ...") + "\n" + "\n", true);
                                             result.setValue(applyPolicyToAllUsers(controls.defaultPolicyCombobox.getSelectedValue()));
                                         }
                                     });

            if (result.getValue()) {
                MessageDialogs.showInfo("!!Die Richtlinie wurde f\u00fcr alle Benutzer \u00fcbernommen");
            } else {
                MessageDialogs.showInfo("!!Fehler beim Zur\u00fccksetzen der Standardrichtlinien f\u00fcr Benutzer");
            }
        }
    }

    /**
     * Writes the policy id as the passwordPolicy property of every non-guest user and saves the
     * matching reset questions, all through one metadata session committed at the end. Returns
     * true only if no step failed.
     */
    private boolean applyPolicyToAllUsers(String policyId) {
        boolean problemOccured = false;
        DbSession metadataDbSession = null;
        try {
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            metadataDbSession = pool.openMetadataHandle();

            // Users are listed through the same pool and metadata session that the updates use.
            List<User> users = User.listUsers(pool, metadataDbSession);

            // A null list counts as failure, but the commit below still runs on the empty session.
            if (users == null) {
                problemOccured = true;
            } else {
                for (User user : users) {
                    // Guest users are skipped and keep their current policy.
                    if (!UserAdminDatabase2.getInstance().getAuthCheck().isGuestUser(config, user.getUserName())) {
                        UserProperty.updateProperty(pool, metadataDbSession, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordPolicy", new AttributeFormatter
                                (PropertyType.STRING), policyId);
                        // A failed reset-question save only marks the problem; the loop continues
                        // with the next user.
                        if (!PasswordResetSetup.saveResetQuestions(config, pool, metadataDbSession, policyId, user.getUserId())) {
                            problemOccured = true;
                        }
                    }
                }
            }
            // Commit runs even after per-user failures, so the updates that succeeded are kept.
            metadataDbSession.commit();
        } catch (SQLException e) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
            problemOccured = true;
        } catch (ConnectionPoolException e) {
            Logger2.logException(LogCategory.CONNECTION_POOL, LogType.ERROR, e);
            problemOccured = true;
        } finally {
            // Released in finally so the session is freed on success and after either caught
            // exception; it stays null when opening the pool or session failed.
            if (metadataDbSession != null) {
                metadataDbSession.release2();
            }
        }
        if (problemOccured) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Reseting dafault policy for all users failed");
        }
        // Inverts the failure flag so callers get true for success.
        return !problemOccured;
    }


    /**
     * Root config folder of this panel; the absolute keys below start with the same
     * "userAdmin/settings" prefix.
     */
    @Override
    public String defaultPath() {
        return "userAdmin/settings";
    }

    /**
     * Root node of the panel tree with an empty sub-path and a translated settings caption.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, Translator.translate("!!Einstellungen"));
    }

    /**
     * Absolute keys start with "userAdmin/settings/"; the keys starting with "/" further down are
     * appended to path, for example path + "/rightscopeForOrgAdmins".
     */
    private static final String CONFIG_KEY_PASSWORD_FORGOTTEN_AVAILABLE = "userAdmin/settings/passwordForgottenAvailable";
    private static final String CONFIG_KEY_PASSWORD_FORGOTTEN_SENDER_ADDRESS = "userAdmin/settings/pwForgottenMailSenderAddress";
    private static final String CONFIG_KEY_PASSWORD_MAIL_HOST = "userAdmin/settings/pwForgottenMailHost";
    /**
     * Read only by the static accessors through the database's config, while loadSettings and
     * saveSettings use path + "/userEmailAddressMandatory" for the same setting on this panel's
     * config.
     */
    private static final String CONFIG_KEY_USER_EMAIL_ADDRESS_MANDATORY = "userAdmin/settings/userEmailAddressMandatory";
    private static final String CONFIG_KEY_DEFAULT_PASSWORD_POLICY_NAME = "userAdmin/settings/defaultPasswordPolicy";
    /**
     * Suffixes joined to path in loadSettings and saveSettings, never used alone as keys.
     */
    private static final String CONFIG_KEY_PROPERTIES_VISIBLE_FOR_ORG_ADMINS = "/propertysVisibleForOrgAdmins";
    private static final String CONFIG_KEY_RIGHTSCOPE = "/rightscopeForOrgAdmins";
    private static final String CONFIG_KEY_USER_EMAIL_FEATURES_ACTIVATABLE = "userAdmin/settings/userEmailFeaturesActivatable";
    private static final String CONFIG_ORG_NAMES_NOT_UNIQUE = "/orgNamesNotUnique";
    /**
     * Folders for the mail server and database connection selections; the mail folder string is
     * also written out literally in bindMailCombo, storeMailCombo and two click handlers.
     */
    private static final String MAIL_CONFIG_DIALOG_FOLDER = "dwsettings/transfer/mail";
    private static final String DB_CONNECTIONS_DIALOG_FOLDER = "dwsettings/dbconnections";

    /**
     * Copies stored settings into the controls. Programmatic setText and setSelected calls are
     * wrapped in deactivateEvents/activateEvents pairs with activation in finally, so an exception
     * can't leave a control's events switched off. Afterwards enablement, visibility and template
     * editors are refreshed.
     */
    @Override
    public void loadSettings() {

        // News-Model laden
        newsModel.load(config);

        // The alias combo is filled from the connection settings folder with the stored alias
        // selected.
        if (panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS)) {
            String alias = config.getString(path + "/dbAlias", "");
            DBConnectionSettingConfig connectionSettings = new DBConnectionSettingConfig();
            fillComboBoxFromList(controls.comboboxDbAlias, alias, connectionSettings, DB_CONNECTIONS_DIALOG_FOLDER);
            // Export and import are enabled only when an alias is stored; an empty alias leaves
            // the whole export/import box disabled.
            controls.exportImportPanel.setEnabled(!alias.isEmpty());
        }

        // Runs before the default policy key is read, so the read below sees whatever
        // ensurePasswordPolicy leaves in config.
        UserAdminDatabase2.ensurePasswordPolicy(config);

        String passwordPolicy = config.getString(CONFIG_KEY_DEFAULT_PASSWORD_POLICY_NAME, "");
        PasswordPolicyConfig policyConfig = new PasswordPolicyConfig();
        // Fills the policy combo from the policy folder and preselects the stored policy name.
        fillComboBoxFromList(controls.defaultPolicyCombobox, passwordPolicy, policyConfig, "userAdmin/settings/passwordPolices");

        try {
            // Events stay off while the stored policy sender goes in, so its change listener
            // doesn't re-run the validator on loaded text.
            controls.passwordPoliciesSenderMailTextfield.deactivateEvents();
            controls.passwordPoliciesSenderMailTextfield.setText(
                    config.getString("userAdmin/settings/policiesMailSenderAddress", ""));
        } finally {
            controls.passwordPoliciesSenderMailTextfield.activateEvents();
        }
        try {
            controls.passwordForgottenSenderMailTextfield.deactivateEvents();
            controls.passwordForgottenSenderMailTextfield.setText(
                    config.getString(CONFIG_KEY_PASSWORD_FORGOTTEN_SENDER_ADDRESS, ""));
        } finally {
            controls.passwordForgottenSenderMailTextfield.activateEvents();
        }

        // Each combo is filled from the mail folder with the value stored under its key
        // preselected; the news combo is bound with "/emailHostAlias" as given.
        bindMailCombo(controls.passwordPoliciesMailhostCombobox, "userAdmin/settings/policiesMailHostAlias");
        bindMailCombo(controls.passwordForgottenMailhostCombobox, CONFIG_KEY_PASSWORD_MAIL_HOST);
        bindMailCombo(controls.comboboxNewsMailHost, "/emailHostAlias");

        // Selections are set again with events off; the news combo now takes its alias from
        // newsModel rather than from the key bound above.
        try {
            controls.passwordPoliciesMailhostCombobox.deactivateEvents();
            controls.passwordForgottenMailhostCombobox.deactivateEvents();
            controls.comboboxNewsMailHost.deactivateEvents();
            controls.passwordPoliciesMailhostCombobox.setSelectedText(config.getString("userAdmin/settings/policiesMailHostAlias", ""));
            controls.passwordForgottenMailhostCombobox.setSelectedText(config.getString(CONFIG_KEY_PASSWORD_MAIL_HOST, ""));
            controls.comboboxNewsMailHost.setSelectedText(newsModel.getEmailHostAlias());
        } finally {
            controls.passwordPoliciesMailhostCombobox.activateEvents();
            controls.passwordForgottenMailhostCombobox.activateEvents();
            controls.comboboxNewsMailHost.activateEvents();
        }
        // The feature checkbox is set silently; setFieldsEnabled at the end of this method applies
        // what the change listener would have done.
        try {
            controls.passwordForgottenFeatureCheckbox.deactivateEvents();
            controls.passwordForgottenFeatureCheckbox.setSelected(config.getBoolean(CONFIG_KEY_PASSWORD_FORGOTTEN_AVAILABLE, false));
        } finally {
            controls.passwordForgottenFeatureCheckbox.activateEvents();
        }
        try {
            controls.passwordPoliciesTestModeCheckbox.deactivateEvents();
            controls.passwordPoliciesTestModeCheckbox.setSelected(config.getBoolean("userAdmin/settings/policiesTestMode", false));
        } finally {
            controls.passwordPoliciesTestModeCheckbox.activateEvents();
        }
        // News checkboxes, subject and sender come from newsModel, which was loaded at the top of
        // this method.
        controls.newsAvailableCheckbox.setSelected(newsModel.isAvailable());
        controls.checkboxNewsEmailSettings.setSelected(newsModel.isEmailAvailable());
        controls.checkboxShowNewsAfterLogin.setCheckedBatched(newsModel.isShowOverviewAfterLogin());
        controls.multilangeditNewsMailSubject.applyTexts(newsModel.getEmailSubject());
        controls.textfieldNewsMailHostSenderAddress.setText(newsModel.getEmailSender());
        controls.checkboxNewsAlwaysUnread.setCheckedBatched(newsModel.isAlwaysUnread());


        // Maps the stored operation mode onto its radio button; a mode outside these four cases
        // leaves the current selection as it was.
        switch (AccessDataMailSender.getOperationMode(config)) {
            case DISABLED:
                componentGroup.selectButton(controls.userCreationMailDisabledRadiobutton);
                break;
            case ASK_BY_DIALOG:
                componentGroup.selectButton(controls.userCreationMailAskByDialogRadiobutton);
                break;
            case MANUAL_BY_CHECKBOX:
                componentGroup.selectButton(controls.userCreationMailManualByCheckboxRadiobutton);
                break;
            case ALWAYS:
                componentGroup.selectButton(controls.userCreationMailAlwaysRadiobutton);
                break;
        }

        // Sender text goes in with events off, so the user-creation sender validator doesn't run
        // on the loaded value.
        try {
            controls.userCreationMailSenderMailTextField.deactivateEvents();
            controls.userCreationMailSenderMailTextField.setText(AccessDataMailSender.getSenderAddress(config));
        } finally {
            controls.userCreationMailSenderMailTextField.activateEvents();
        }
        // The user-creation host combo is bound under the sender's own mail host alias path.
        bindMailCombo(controls.userCreationMailhostCombobox, AccessDataMailSender.getMailhostAliasPath());
        // The body isn't shown in any control; it stays in captionTexts until the edit button or a
        // save uses it.
        captionTexts = AccessDataMailSender.getEmailBody(config);
        controls.userCreationMailSubjectTextfield.applyTexts(AccessDataMailSender.getEmailSubject(config));
        controls.userCreationMailUseDefaultCheckbox.setSelected(AccessDataMailSender.isUseDefaultTexts(config));
        controls.userCreationMailUseMinimumModeCheckbox.setSelected(AccessDataMailSender.isUseMinimumModeDefault(config));
        // Minimum mode is editable only with default texts, while subject, text button and
        // template are editable only without them, the same rule updateMailFieldsEnabled applies
        // on change.
        controls.userCreationMailUseMinimumModeCheckbox.setEnabled(controls.userCreationMailUseDefaultCheckbox.isSelected());
        controls.userCreationMailSubjectTextfield.setEnabled(!controls.userCreationMailUseDefaultCheckbox.isSelected());
        controls.userCreationEditMailTextButton.setEnabled(!controls.userCreationMailUseDefaultCheckbox.isSelected());
        controls.userCreateMailHtmlTemplatePanel.setEnabled(!controls.userCreationMailUseDefaultCheckbox.isSelected());
        controls.userCreationMailShowConfirmationMessageBoxCheckbox.setSelected(AccessDataMailSender.isShowConfirmationMessageBox(config));

        // All three activation controls are loaded with events off, and finally switches them back
        // on even if reading config throws.
        try {
            controls.activationInfoMailAvailableCheckbox.deactivateEvents();
            controls.activationInfoMailAvailableCheckbox.setSelected(ActivationInfoMailSettings.isAvailable(config));
            controls.activationInfoMailSenderMailTextField.deactivateEvents();
            controls.activationInfoMailSenderMailTextField.setText(ActivationInfoMailSettings.getSenderEmailAddress(config));
            controls.activationInfoMailSubjectTextfield.deactivateEvents();
            controls.activationInfoMailSubjectTextfield.applyTexts(ActivationInfoMailSettings.getEmailSubject(config));
        } finally {
            controls.activationInfoMailAvailableCheckbox.activateEvents();
            controls.activationInfoMailSenderMailTextField.activateEvents();
            controls.activationInfoMailSubjectTextfield.activateEvents();
        }
        // The activation body is kept in descriptionTexts rather than a control; onEditPrimaryText
        // edits it.
        descriptionTexts = ActivationInfoMailSettings.getEmailBody(config);
        bindMailCombo(controls.activationInfoMailhostCombobox, ActivationInfoMailSettings.getMailhostAliasPath());

        // Defaults when a key is absent: properties visible true, scope CURRENT_ORGANISATION,
        // e-mail mandatory true, features usable true, non-unique organisation names false.
        controls.propertiesVisibleForOrgAdminCheckbox.setSelected(config.getBoolean(path + CONFIG_KEY_PROPERTIES_VISIBLE_FOR_ORG_ADMINS, true));
        controls.propertyRightscopeOrgAdminCombobox.setSelectedUserObject(
                config.getEnum(path + CONFIG_KEY_RIGHTSCOPE, RightScope.CURRENT_ORGANISATION));
        controls.userDataEmailMandatoryCheckbox.setCheckedBatched(config.getBoolean(path + "/userEmailAddressMandatory", true));
        controls.userDataEmailFeaturesActivatableCheckbox.setCheckedBatched(config.getBoolean(path + "/userEmailFeaturesActivatable", true));
        // The features-usable row is hidden while e-mail is mandatory, because
        // isEmailFeaturesEnabled already returns true in that case.
        controls.userDataEmailFeaturesActivatableCheckbox.setVisible(!isEmailMandatoryChecked());
        controls.userDataEmailFeaturesActivatableLabel.setVisible(!isEmailMandatoryChecked());
        controls.checkboxOrgnamesNotUnique.setSelected(config.getBoolean(path + CONFIG_ORG_NAMES_NOT_UNIQUE, false));
        // The anonymization dummy address, tracking and organisation-link flags come from
        // UserAnonymizationSettings.
        controls.anonymizationDummyMailTextField.setText(UserAnonymizationSettings.getDummyMail(config));

        try {
            // Lists property keys for the current application title and preselects the stored
            // anonymization properties; any failure is logged at debug level and leaves the
            // selector as it was.
            List<String> userProperties = UserPropertyTemplate.listKeysForApp(UserAdminDatabase2.getInstance().getConnection(false),
                                                                              null,
                                                                              AbstractApplication.getCurrentApplication().getAppTitle());
            List<String> selection = UserAnonymizationSettings.getProperties(config);
            propertyList.resetItems(userProperties, selection);
        } catch (Exception e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
        }

        controls.anonymizationTrackingCheckbox.setSelected(UserAnonymizationSettings.isTracking(config));
        controls.anonymizationOrganisationCheckbox.setSelected(UserAnonymizationSettings.isOrgLinks(config));


        // Binds each extra field from initComponents to its config value through the session
        // provider, keyed by the same name used when the field was created.
        for (String optionName : defaultPanels.keySet()) {
            AbstractGuiControl typ = defaultPanels.get(optionName);
            UserAdminDatabase2.getSessionProvider().bindField(optionName, config, typ);
        }
        // Runs after every checkbox is set, so activation validators, enablement and radio states
        // reflect the loaded values rather than the construction defaults.
        updateRightsControls();
        // Also applies the activation availability rule and refreshes the radio section through
        // setRightsEditorEnabled and refreshOptionStates.
        updateEnabledStates();
        // Here the news mail rows follow only the news e-mail checkbox, without the news-enabled
        // condition used in initComponents.
        setMailHostDetailsVisible(controls.checkboxNewsEmailSettings.isSelected());

        // Autologin Settings
        String autologin = config.getString(path + "/autologin", "");
        // Cookie login defaults to false when no value is stored.
        controls.autoLoginAllowCookieCheckbox.setSelected(config.getBoolean(path + "/loginByCookie", false));

        // The validator is detached while the combo is refilled and restored afterwards; change
        // listeners are removed and re-added so repeated loads leave exactly one warning listener.
        Validator validator = controls.autologinCombobox.getValidator();
        controls.autologinCombobox.setValidator((Validator) null); // Validator waehrend des Befuellens aussetzen
        controls.autologinCombobox.removeEventListeners("onChangeEvent");  // combobox wird neu gefuellt -> auch Eventlistener neu setzen
        fillComboBox(controls.autologinCombobox, autologin, "", new AutologinConfig(), "userAdmin/settings/autologinSettings");
        controls.autologinCombobox.setValidator(validator);

        // Warns as soon as a USERNAME autologin is picked without a secure start configuration;
        // the validator reports the same condition as invalid.
        controls.autologinCombobox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (isUsernameAutologinSelected() && !isSecureStartConfigValid()) {
                    MessageDialogs.showWarning("!!Autologin mit username erfordert gesicherten Aufruf (Systemeinstellungen)");
                }
            }
        });

        // Templates einlesen

        defaultConfigStoreFirst.read();
        // Each template editor reads its stored template in the same order saveSettings writes
        // them.
        confirmationMailConfig.read();
        defaultConfigStoreThird.read();
        activationMailConfig.read();
        defaultConfigStoreFifth.read();

        // Last step: overrides the template panel enablement that updateEnabledStates set from the
        // e-mail features, using the feature checkbox, and recolors sender and host.
        setFieldsEnabled(controls.passwordForgottenFeatureCheckbox.isSelected());
    }

    /**
     * Posts a CHECK_CONFIG message and treats a non-empty alias set on it by a receiver as a valid
     * secure start configuration.
     */
    private boolean isSecureStartConfigValid() {
        MessageSecureStartConfigStatus message = new MessageSecureStartConfigStatus(MessageSecureStartConfigStatus.PURPOSE.CHECK_CONFIG, null);
        postMessage(message);
        return StringUtil.isNonEmpty(message.getAlias());
    }

    /**
     * An empty selection means no autologin and gives false; otherwise the autologin settings are
     * read fresh from config and the selected setting's type is compared with USERNAME.
     */
    private boolean isUsernameAutologinSelected() {
        String autologinKey = controls.autologinCombobox.getSelectedText();
        if (StringUtil.allEmpty(autologinKey)) {
            return false;
        }
        AutologinConfig autologinConfig = new AutologinConfig();
        autologinConfig.read(config, path + "/autologinSettings");

        return autologinConfig.getSetting(autologinKey).getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.USERNAME);
    }

    /**
     * Writes all controls to config between startWriting and commitWriting; any throwable cancels
     * the write and is rethrown, so a failing template write discards the whole save.
     */
    @Override
    public void saveSettings() {
        boolean showDbSettings = panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS);

        config.startWriting();
        try {
            // The alias is written only with SHOW_DB_SETTINGS, so a hidden database section keeps
            // the stored alias.
            if (showDbSettings) {
                String alias = controls.comboboxDbAlias.getSelectedText();
                config.setString(path + "/dbAlias", alias);
            }
            config.setString(CONFIG_KEY_DEFAULT_PASSWORD_POLICY_NAME, controls.defaultPolicyCombobox.getSelectedText());
            config.setString("userAdmin/settings/policiesMailSenderAddress",
                                          controls.passwordPoliciesSenderMailTextfield.getText());
            config.setString("userAdmin/settings/policiesMailHostAlias",
                                          controls.passwordPoliciesMailhostCombobox.getSelectedText());
            config.setBoolean("userAdmin/settings/policiesTestMode",
                              controls.passwordPoliciesTestModeCheckbox.isSelected());
            config.setBoolean(CONFIG_KEY_PASSWORD_FORGOTTEN_AVAILABLE,
                              controls.passwordForgottenFeatureCheckbox.isSelected());
            config.setString(CONFIG_KEY_PASSWORD_MAIL_HOST,
                                          controls.passwordForgottenMailhostCombobox.getSelectedText());
            config.setString(CONFIG_KEY_PASSWORD_FORGOTTEN_SENDER_ADDRESS,
                                          controls.passwordForgottenSenderMailTextfield.getText());
            // The post-save actions run on their own named thread, started here in the middle of
            // the write bracket rather than after commitWriting.
            Session2.getCurrent().startNamedNormalThread("USER_ADMIN_PASSWORD_POLICIES_UPDATE_THREAD", thread -> runProcessors(config));
            newsModel.setAvailable(controls.newsAvailableCheckbox.isSelected());
            newsModel.setShowOverviewAfterLogin(controls.checkboxShowNewsAfterLogin.isSelected());
            newsModel.setEmailHostAlias(controls.comboboxNewsMailHost.getSelectedText());
            newsModel.setEmailSender(controls.textfieldNewsMailHostSenderAddress.getText());
            newsModel.setEmailSubject(controls.multilangeditNewsMailSubject.getTextsCopy());
            newsModel.setAlwaysUnread(controls.checkboxNewsAlwaysUnread.isSelected());
            newsModel.setEmailAvailable(controls.checkboxNewsEmailSettings.isSelected());
            // newsModel is filled completely from the controls first, then saved in one call.
            newsModel.save(config);

            // Defaults to DISABLED and is overwritten by whichever radio is selected.
            UserAccessDataMailSenderOperationMode tempMode = UserAccessDataMailSenderOperationMode.DISABLED;
            if (componentGroup.getSelectedButton().equals(controls.userCreationMailDisabledRadiobutton)) {
                tempMode = UserAccessDataMailSenderOperationMode.DISABLED;
            } else if (componentGroup.getSelectedButton().equals(controls.userCreationMailAlwaysRadiobutton)) {
                tempMode = UserAccessDataMailSenderOperationMode.ALWAYS;
            } else if (componentGroup.getSelectedButton().equals(controls.userCreationMailAskByDialogRadiobutton)) {
                tempMode = UserAccessDataMailSenderOperationMode.ASK_BY_DIALOG;
            } else if (componentGroup.getSelectedButton().equals(controls.userCreationMailManualByCheckboxRadiobutton)) {
                tempMode = UserAccessDataMailSenderOperationMode.MANUAL_BY_CHECKBOX;
            }

            AccessDataMailSender.setOperationMode(config, tempMode);
            // An empty sender field doesn't overwrite the stored sender address; the other
            // user-creation values are always written.
            if (StringUtil.isNonEmpty(controls.userCreationMailSenderMailTextField.getText())) {
                AccessDataMailSender.setSenderAddress(config, controls.userCreationMailSenderMailTextField.getText());
            }
            // The host alias is written from the combo's selected text, even when it is empty.
            AccessDataMailSender.setMailhostAlias(config, controls.userCreationMailhostCombobox.getSelectedText());
            // The body comes from captionTexts, so edits made through the text editor dialog are
            // saved here.
            AccessDataMailSender.setEmailBody(config, captionTexts);
            AccessDataMailSender.setEmailSubject(config, controls.userCreationMailSubjectTextfield.getTextsCopy());
            AccessDataMailSender.setUseDefaultTexts(config, controls.userCreationMailUseDefaultCheckbox.isSelected());
            AccessDataMailSender.setUseMinimumModeDefault(config, controls.userCreationMailUseMinimumModeCheckbox.isSelected());
            AccessDataMailSender.setShowConfirmationMessageBox(config, controls.userCreationMailShowConfirmationMessageBoxCheckbox.isSelected());
            // Activation values are written even when the section is disabled, so the stored
            // settings always match the controls.
            ActivationInfoMailSettings.setAvailable(config, controls.activationInfoMailAvailableCheckbox.isSelected());
            ActivationInfoMailSettings.setSenderEmailAddress(config, controls.activationInfoMailSenderMailTextField.getText());
            ActivationInfoMailSettings.setMailhostAlias(config, controls.activationInfoMailhostCombobox.getSelectedText());
            ActivationInfoMailSettings.setEmailSubject(config, controls.activationInfoMailSubjectTextfield.getTextsCopy());
            ActivationInfoMailSettings.setEmailBody(config, descriptionTexts);
            // Same keys and suffixes as in loadSettings, so values round-trip between load and
            // save.
            config.setBoolean(path + CONFIG_KEY_PROPERTIES_VISIBLE_FOR_ORG_ADMINS, controls.propertiesVisibleForOrgAdminCheckbox.isSelected());
            config.setEnum(path + CONFIG_KEY_RIGHTSCOPE, (RightScope) controls.propertyRightscopeOrgAdminCombobox.getSelectedUserObject());
            config.setBoolean(path + "/userEmailAddressMandatory", controls.userDataEmailMandatoryCheckbox.isSelected());
            config.setBoolean(path + "/userEmailFeaturesActivatable", controls.userDataEmailFeaturesActivatableCheckbox.isSelected());
            config.setBoolean(path + CONFIG_ORG_NAMES_NOT_UNIQUE, controls.checkboxOrgnamesNotUnique.isSelected());
            // Anonymization settings: dummy address, selected properties, tracking and
            // organisation links.
            UserAnonymizationSettings.setDummyMail(config, controls.anonymizationDummyMailTextField.getText());
            UserAnonymizationSettings.setProperties(config, (ArrayList) propertyList.getSelectedItems());
            UserAnonymizationSettings.setTracking(config, controls.anonymizationTrackingCheckbox.isSelected());
            UserAnonymizationSettings.setOrgLinks(config, controls.anonymizationOrganisationCheckbox.isSelected());

            // Each extra field is saved through the session provider under the name it was created
            // with.
            for (String optionName : defaultPanels.keySet()) {
                AbstractGuiControl typ = defaultPanels.get(optionName);
                UserAdminDatabase2.getSessionProvider().saveOption(optionName, config, typ);
            }

            // Autologin Settings
            config.setString(path + "/autologin", controls.autologinCombobox.getSelectedText());
            // Cookie login flag written next to the chosen autologin configuration name.
            config.setBoolean(path + "/loginByCookie", controls.autoLoginAllowCookieCheckbox.isSelected());

            // Templates speichern
            defaultConfigStoreFirst.write();
            // Template writes are inside the try, so an error here cancels every setting written
            // above.
            confirmationMailConfig.write();
            defaultConfigStoreThird.write();
            activationMailConfig.write();
            defaultConfigStoreFifth.write();

            // Reached only when every write succeeded.
            config.commitWriting();
        } catch (Throwable e) {
            // Cancels the pending writes before rethrowing, so a failed save leaves config as it
            // was before startWriting.
            config.cancelWriting();
            throw e;
        }
    }

    /**
     * Shows or hides the news mail rows from 445 to 460 together; their validators pass while the
     * rows are hidden.
     */
    private void setMailHostDetailsVisible(boolean visible) {
        controls.labelNewsMailHostSenderAddress.setVisible(visible);
        controls.textfieldNewsMailHostSenderAddress.setVisible(visible);
        controls.labelNewsMailSubject.setVisible(visible);
        controls.multilangeditNewsMailSubject.setVisible(visible);
        controls.labelNewsMailHost.setVisible(visible);
        controls.panelNewsMailHost.setVisible(visible);
        controls.newsHtmlTemplatePanel.setVisible(visible);
    }

    /**
     * Prueft, ob alle Benutzer eine E-Mail-Adresse besitzen, falls der entsprechende Parameter gesetzt wurde
     *
     * @param showDialogsOnFailure Soll der Dialog angezeigt werden?
     * @return {@code Null}, wenn alles in Ordnung ist, sonst String mit Fehlermeldung
     */
    private String checkUsersMissingMail(boolean showDialogsOnFailure) {
        // With mandatory e-mail ticked, listeners get a userMailCheckEvent with the user list,
        // then each user's address is looked up by id and names with an empty address are
        // collected.
        if (isEmailMandatoryChecked()) {
            try {
                List<String> missingUsers = new LinkedList<>();
                // The organisation argument is null and the connection is fetched with false.
                List<User> users = User.listUsers(UserAdminDatabase2.getInstance().getConnection(false), null);
                // Listeners run before the address check, so they see the same list that the loop
                // below checks.
                ControlEvent controlEvent = new ControlEvent("userMailCheckEvent");
                controlEvent.setAttribute("userList", users);
                for (BaseEventListener listener : listeners) {
                    listener.handleEvent(controlEvent);
                }
                // Example: users u1 and u2 without addresses give the list text "[u1, u2]", which
                // fills the %1 placeholder.
                for (User user : users) {
                    if (StringUtil.allEmpty(UserAdminDatabase2.getEmailAddress(user.getUserId()))) {
                        missingUsers.add(user.getUserName());
                    }
                }
                // Returning here skips the visibility refresh and notification below, so a failed
                // check leaves the features row as it was.
                if (missingUsers.size() > 0) {
                    String errorText = Translator.translate("!!Benutzer %1 hat keine E-Mail-Adresse angegeben. Um das Feature zu aktivieren, müssen alle Benutzer eine E-Mail-Adresse angegeben haben.", missingUsers.toString());
                    // Only the checkbox change handler asks for a dialog; the validator passes
                    // false and just uses the returned text.
                    if (showDialogsOnFailure) {
                        MessageDialogs.showError(errorText);
                    }
                    return errorText;
                }
            } catch (SQLException e) {
                Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
                return e.getMessage();
            }
        }
        // Reached on success or when mandatory is unticked: hides the features row while mandatory
        // is on and refreshes enablement.
        controls.userDataEmailFeaturesActivatableCheckbox.setVisible(!isEmailMandatoryChecked());
        controls.userDataEmailFeaturesActivatableLabel.setVisible(!isEmailMandatoryChecked());
        updateEnabledStates();
        // Every node of the configuration window learns the new e-mail features state.
        window.notifyAllNodes(new UserAdminConfigChangedMessage(isEmailFeaturesEnabled(), null));

        return null;
    }

    /**
     * Shared handler for activation availability, features usable and cookie login changes; it
     * refreshes enablement and notifies the window's nodes.
     */
    private void onSettingsChanged(ControlEvent event) {
        updateEnabledStates();
        window.notifyAllNodes(new UserAdminConfigChangedMessage(isEmailFeaturesEnabled(), null));
    }

    /**
     * The checkbox change shows an error dialog on failure, while the validator runs the same
     * check silently.
     */
    private void onCheckUsersMailRequested(ControlEvent event) {
        checkUsersMissingMail(true);
    }

    /**
     * One switch from isEmailFeaturesEnabled enables every mail-dependent control, then sets the
     * activation availability and the user-creation radios.
     */
    private void updateEnabledStates() {
        boolean checked = isEmailFeaturesEnabled();
        controls.passwordPoliciesSenderMailTextfield.setEnabled(checked);
        controls.passwordPoliciesMailhostPanel.setEnabled(checked);
        controls.passwordForgottenFeatureCheckbox.setEnabled(checked);
        controls.passwordForgottenHtmlTemplatePanel.setEnabled(checked);
        controls.checkboxNewsEmailSettings.setEnabled(checked);
        controls.textfieldNewsMailHostSenderAddress.setEnabled(checked);
        controls.multilangeditNewsMailSubject.setEnabled(checked);
        controls.panelNewsMailHost.setEnabled(checked);
        controls.newsHtmlTemplatePanel.setEnabled(checked);
        // Passes true for setAvailability, so the availability checkbox and label follow the
        // e-mail features switch.
        setRightsEditorEnabled(checked, true);
        // Event argument is unused, so null is passed.
        refreshOptionStates(null);
    }

    /**
     * Shows or hides the news mail rows from the news e-mail checkbox alone.
     */
    private void onNewsMailAvailableChanged(ControlEvent event) {
        setMailHostDetailsVisible(controls.checkboxNewsEmailSettings.isSelected());
    }

    /**
     * Static: reads the database's shared config rather than this panel's, and defaults to true
     * when the key is unset.
     */
    public static boolean isUserEmailAddressMandatory() {
        return UserAdminDatabase2.getInstance().getConfig()
                .getBoolean(CONFIG_KEY_USER_EMAIL_ADDRESS_MANDATORY, true);
    }

    /**
     * True when the activatable flag is set or absent, or when e-mail is mandatory; with both keys
     * absent it is true.
     */
    public static boolean isUserEmailFeaturesActivatable() {
        return UserAdminDatabase2.getInstance().getConfig()
                .getBoolean(CONFIG_KEY_USER_EMAIL_FEATURES_ACTIVATABLE, true)
               || ConfigSettings.isUserEmailAddressMandatory();
    }

    /**
     * Reads the checkbox, not config, so unsaved edits count.
     */
    private boolean isEmailMandatoryChecked() {
        return controls.userDataEmailMandatoryCheckbox.isSelected();
    }

    /**
     * Control-state counterpart of isUserEmailFeaturesActivatable for unsaved edits.
     */
    private boolean isEmailFeaturesEnabled() {
        return controls.userDataEmailFeaturesActivatableCheckbox.isSelected()
               || isEmailMandatoryChecked();
    }

    /**
     * The base class shows the form that createLayout built.
     */
    @Override
    protected GuiPanel createContent() {
        return controls;
    }


    //*************----->>>>>> Event-Handling


    protected void openDbConnectionsDialog(ControlEvent event) {
        // The connection dialog gets the connections folder, the legacy-auth flag and the license
        // info; its selection goes into comboboxDbAlias.
        DatabaseConnectionPanel dialog = new DatabaseConnectionPanel(window, config, DB_CONNECTIONS_DIALOG_FOLDER, UserAdminLicense.usesLegacyAuth(), true, LicenseInfo.getInstance());
        dialog.showSelectionDialog(this, controls.comboboxDbAlias, 600, 500);
    }

    /**
     * After a successful selection the other host combos are refilled, so each one lists the
     * current mail configurations.
     */
    protected void openPolicyMailHostDialog(ControlEvent event) {
        MailSettingsPanel dialog = new MailSettingsPanel(window, getConfig(), MAIL_CONFIG_DIALOG_FOLDER);
        if (dialog.showSelectionDialog(this, controls.passwordPoliciesMailhostCombobox, null, 700, 600, false)) {
            resetOtherHostBoxes(controls.passwordPoliciesMailhostCombobox);
        }
    }

    /**
     * On success, the feature prerequisites are checked first, then the other combos are refilled.
     */
    protected void openPwForgottenMailHostDialog(ControlEvent event) {
        MailSettingsPanel dialog = new MailSettingsPanel(window, getConfig(), MAIL_CONFIG_DIALOG_FOLDER);
        if (dialog.showSelectionDialog(this, controls.passwordForgottenMailhostCombobox, null, 700, 600, false)) {
            checkForgotPasswordFeature();
            resetOtherHostBoxes(controls.passwordForgottenMailhostCombobox);
        }
    }

    /**
     * Refills every mail host combo except the one passed in, each keeping its current selected
     * text; the comparison is by reference, so exactly the passed combo is skipped.
     */
    private void resetOtherHostBoxes(GuiComboBox<?> combo) {
        if (combo != controls.comboboxNewsMailHost) {
            storeMailCombo(controls.comboboxNewsMailHost);
        }
        if (combo != controls.passwordPoliciesMailhostCombobox) {
            storeMailCombo(controls.passwordPoliciesMailhostCombobox);
        }
        if (combo != controls.userCreationMailhostCombobox) {
            storeMailCombo(controls.userCreationMailhostCombobox);
        }
        if (combo != controls.activationInfoMailhostCombobox) {
            storeMailCombo(controls.activationInfoMailhostCombobox);
        }
        if (combo != controls.passwordForgottenMailhostCombobox) {
            storeMailCombo(controls.passwordForgottenMailhostCombobox);
        }
    }

    /**
     * News host dialog, with the same refill of the other host combos after a successful
     * selection.
     */
    protected void openEmailHostAliasDialog(ControlEvent event) {
        MailSettingsPanel dialog = new MailSettingsPanel(window, getConfig(), MAIL_CONFIG_DIALOG_FOLDER);
        if (dialog.showSelectionDialog(this, controls.comboboxNewsMailHost, null, 700, 600, false)) {
            resetOtherHostBoxes(controls.comboboxNewsMailHost);
        }
    }

    /**
     * Size used by the two mail dialogs below and by the autologin editor; the other mail dialogs
     * pass 700 and 600 directly.
     */
    private final static int DIALOG_WIDTH = 700;
    private final static int DIALOG_HEIGHT = 600;

    /**
     * Fills the combo from the mail folder and preselects the value stored under key.
     */
    protected void bindMailCombo(GuiComboBox<?> mailHostCombobox, String key) {
        fillComboBox(mailHostCombobox, config.getStringValue(key, ""), "", mailConfig, "dwsettings/transfer/mail");
    }

    /**
     * Refills the combo while keeping its current selected text, so a pending unsaved choice
     * survives the refill.
     */
    protected void storeMailCombo(GuiComboBox<?> mailHostCombobox) {
        fillComboBox(mailHostCombobox, mailHostCombobox.getSelectedText(), "", mailConfig, "dwsettings/transfer/mail");
    }

    /**
     * After a successful selection, validateUserMailSettings recolors sender and host, then the
     * other combos are refilled.
     */
    protected void onMailSettingsClick(ControlEvent event) {
        if (new MailSettingsPanel(window, getConfig(), "dwsettings/transfer/mail").showSelectionDialog(this, controls.userCreationMailhostCombobox,
                                                                                              null,
                                                                                              DIALOG_WIDTH, DIALOG_HEIGHT,
                                                                                              false)) {
            validateUserMailSettings();
            resetOtherHostBoxes(controls.userCreationMailhostCombobox);
        }
    }

    /**
     * Activation host dialog; a successful selection refills the other host combos.
     */
    protected void onTransferSettingsClick(ControlEvent event) {
        if (new MailSettingsPanel(window, getConfig(), "dwsettings/transfer/mail").showSelectionDialog(this, controls.activationInfoMailhostCombobox,
                                                                                              null,
                                                                                              DIALOG_WIDTH, DIALOG_HEIGHT,
                                                                                              false)) {
            isRightsEnabledValid();
            resetOtherHostBoxes(controls.activationInfoMailhostCombobox);
        }
    }

    /**
     * Opens the policy editor at 1280 by 800 with a one-element list holding an empty string, and
     * tells it whether e-mail features are on.
     */
    protected void onPasswordPolicyClick(ControlEvent event) {
        PasswordPolicyPanel panel = new PasswordPolicyPanel(window, config, "userAdmin/settings/passwordPolices", false,
                                                            isEmailFeaturesEnabled());
        // This panel is registered as change callback of the policy editor.
        panel.setChangeCallback(this);
        panel.showSelectionDialog(this, controls.defaultPolicyCombobox, Collections.singletonList(""), 1280, 800, false, true);
    }


    /**
     * Appends to the end of the list, so later registrations run later.
     */
    public void addProcessor(PostSaveAction processor) {
        processSteps.add(processor);
    }

    /**
     * Runs each action in order; an exception is logged at error level and the next action still
     * runs.
     */
    public void runProcessors(ConfigBase config) {
        for (PostSaveAction postSaveAction : processSteps) {
            try {
                postSaveAction.process();
            } catch (Exception e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
    }

    /**
     * Needs a chosen directory and a confirmation, then exports the tables and selection types
     * inside a modal progress dialog; SQL errors are rethrown unchecked from the action.
     */
    public void onExportClick(ControlEvent event) {
        DWFile exportDir = controls.exportDirChooser.getSelectedFile();
        // Without a directory the user is warned and nothing is exported.
        if (exportDir == null) {
            MessageDialogs.showWarning("!!Geben Sie das Verzeichnis für den Export an.");
            return;
        }

        if (MessageDialogs.askQuestion(Translator.translate2(Translator.translate2("!!Möchten Sie fortfahren?")))
            != ModalResult.YES) {
            return;
        }

        // The database instance is fetched once outside the action and captured by it.
        UserAdminDatabase2 userAdminDb = UserAdminDatabase2.getInstance();

        final ProgressAction progressAction = new ProgressAction() {
            @Override
            public void execute(ProgressDialog dlg) {
                dlg.setTitle("!!Export");
                // The reporter feeds export progress into the dialog.
                final ProgressMonitor.DialogProgressReporter progressMonitor = new ProgressMonitor.DialogProgressReporter(dlg);
                try {
                    // true is passed for the connection here, unlike the false used elsewhere on
                    // this panel.
                    ConnectionPool databaseConnection = userAdminDb.getConnection(true);
                    UserAdminDatabase userAdminData = new UserAdminDatabase();
                    userAdminData.exportData(databaseConnection, exportDir, null, true, progressMonitor);

                    // Selection types are exported to the same directory after the table data.
                    SelectionTypeImporter selectionTypeImporter = new SelectionTypeImporter(config);
                    selectionTypeImporter.exportSelectionTypes("!!Benutzerverwaltung", exportDir);

                    MessageDialogs.showInfo(Translator.translate2("!!Export erfolgreich nach %1", exportDir.getAbsolutePath()));
                } catch (SQLException e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        };
        // The bar runs from 0 to the table count; for example 12 tables give 12 steps.
        int tableCount = new UserAdminDatabase().getTables().length;
        ProgressDialog.showModal(Translator.getInstance(), "", 0, tableCount, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON),
                                 progressAction);
    }

    /**
     * Autologin editor on the autologinSettings folder, with an empty list of extra entries.
     */
    private void onAutologinClick(ControlEvent event) {
        AutologinConfigEditor ed = new AutologinConfigEditor(window, config, "userAdmin/settings/autologinSettings");
        ed.showSelectionDialog(this, controls.autologinCombobox, new ArrayList<String>(), DIALOG_WIDTH, DIALOG_HEIGHT, false);
    }

    /**
     * Import der Benutzerverwaltung aus dem gewählten Verzeichnis.
     */
    public void onImportClick(final ControlEvent event) {
        // Replaces the database content from the chosen directory after a warning confirmation,
        // then logs out if needed and applies the settings.
        final DWFile importDir = controls.importDirChooser.getSelectedFile();

        // Without a directory the user is warned and nothing is imported.
        if (importDir == null) {
            MessageDialogs.showWarning(Translator.translate2("!!Geben Sie das Verzeichnis für den Import an."));
            return;
        }

        // Stops unless the user answers YES to the warning that all data is replaced.
        if (MessageDialogs.askQuestion(Translator.translate2("!!Diese Aktion ersetzt alle Daten in der Datenbank!")
                                       + "\n"
                                       + Translator.translate2("!!Möchten Sie trotzdem fortfahren?"))
            != ModalResult.YES) {
            return;
        }
        final UserAdminDatabase2 userAdminDb = UserAdminDatabase2.getInstance();
        final ProgressAction progressAction = new ProgressAction() {
            @Override
            public void execute(ProgressDialog dlg) {
                dlg.setTitle("!!Import");
                final ProgressMonitor.DialogProgressReporter progressMonitor = new ProgressMonitor.DialogProgressReporter(dlg);
                try {
                    // The version check runs before any data is touched; a non-empty message
                    // aborts the action with an error dialog.
                    String errorMsg = UserAdminDatabase2.getInstance().getSettingsStateTyped().checkImportVersion(importDir);
                    if (!StringUtil.allEmpty(errorMsg)) {
                        MessageDialogs.showError(errorMsg);
                        return;
                    }
                    // Same true connection flag as the export.
                    ConnectionPool conn = userAdminDb.getConnection(true);
                    UserAdminDatabase userAdminData = new UserAdminDatabase();
                    userAdminData.importData(conn, null, importDir, true, false, progressMonitor);
                    // Selection types are imported after the table data, from the same directory.
                    SelectionTypeImporter selectionTypeImporter = new SelectionTypeImporter(config);
                    selectionTypeImporter.importSelectionTypes("!!Benutzerverwaltung", importDir);
                    MessageDialogs.showInfo(Translator.translate2("!!Import erfolgreich aus %1", importDir.getAbsolutePath()));
                } catch (SQLException e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        };
        // Bar length equals the table count, as for the export.
        int tableCount = new UserAdminDatabase().getTables().length;
        ProgressDialog.showModal(Translator.getInstance(), "", 0, tableCount, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON),
                                 progressAction);

        // Abmelden, falls der aktuelle Benutzer nach dem Import nicht mehr existiert
        try {
            // If the current user id is null no lookup happens; applyOrSave(true) runs either way.
            ConnectionPool conn = userAdminDb.getConnection(true);
            String imUserId = UserAdminDatabase2.getCurrentUserId();
            if (imUserId != null) {
                // A current user that no longer exists after the import is logged out.
                if (User.findUserById(conn, null, imUserId) == null) {
                    UserProfileConfig.logout(this);
                }
            }
            applyOrSave(true);
        } catch (Exception e) {
            // Any exception from the lookup, logout or apply is rethrown unchecked.
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    /**
     * MailTextEditor returns the text to keep; true is passed for the activation body.
     */
    public void onEditPrimaryText(ControlEvent event) {
        descriptionTexts = MailTextEditor.editMailText(descriptionTexts, true);
    }

    /**
     * Same editor with false, for the user-creation body.
     */
    public void onEditSecondaryText(ControlEvent event) {
        captionTexts = MailTextEditor.editMailText(captionTexts, false);
    }

    /**
     * Unticking default texts also clears minimum mode, since minimum mode is editable only with
     * default texts.
     */
    private void updateMailFieldsEnabled(ControlEvent event) {
        controls.userCreationMailUseMinimumModeCheckbox.setEnabled(controls.userCreationMailUseDefaultCheckbox.isSelected());
        if (!controls.userCreationMailUseDefaultCheckbox.isSelected()) {
            controls.userCreationMailUseMinimumModeCheckbox.setSelected4(false);
        }

        // The custom subject, text button and template are editable only without default texts.
        controls.userCreationMailSubjectTextfield.setEnabled(!controls.userCreationMailUseDefaultCheckbox.isSelected());
        controls.userCreationEditMailTextButton.setEnabled(!controls.userCreationMailUseDefaultCheckbox.isSelected());
        controls.userCreateMailHtmlTemplatePanel.setEnabled(!controls.userCreationMailUseDefaultCheckbox.isSelected());
    }

    /**
     * Radios are enabled while any e-mail feature is on; detail rows are visible only when the
     * mode also isn't disabled and the access-data sender is active. Example: features on, mode
     * ALWAYS, sender inactive gives enabled radios but hidden details.
     */
    private void refreshOptionStates(ControlEvent event) {
        boolean isMailEnabled = controls.userDataEmailMandatoryCheckbox.isSelected() || controls.userDataEmailFeaturesActivatableCheckbox.isSelected();
        boolean enabled = !controls.userCreationMailDisabledRadiobutton.isSelected() 
                                                         && AccessDataMailSender.isMailSenderActive(config)
                                                         && isMailEnabled;
        controls.userCreationMailAlwaysRadiobutton.setEnabled(isMailEnabled);
        controls.userCreationMailDisabledRadiobutton.setEnabled(isMailEnabled);
        controls.userCreationMailAskByDialogRadiobutton.setEnabled(isMailEnabled);
        controls.userCreationMailManualByCheckboxRadiobutton.setEnabled(isMailEnabled);
        controls.userCreationMailSenderMailLabel.setVisible(enabled);
        controls.userCreationMailSenderMailTextField.setVisible(enabled);
        controls.userCreationMailMailhostLabel.setVisible(enabled);
        controls.userCreationMailMailhostPanel.setVisible(enabled);
        controls.userCreationMailhostCombobox.setVisible(enabled);
        controls.userCreationMailhostButton.setVisible(enabled);
        controls.userCreationMailUseDefaultLabel.setVisible(enabled);
        controls.userCreationMailUseDefaultCheckbox.setVisible(enabled);
        controls.userCreationMailUseMinimumModeLabel.setVisible(enabled);
        controls.userCreationMailUseMinimumModeCheckbox.setVisible(enabled);
        controls.userCreationMailSubjectTextfield.setVisible(enabled);
        controls.userCreationMailSubjectLabel.setVisible(enabled);
        controls.userCreationEditMailTextButton.setVisible(enabled);
        controls.userCreationMailShowConfirmationMessageBoxCheckbox.setVisible(enabled);
        controls.userCreationMailShowConfirmationMessageBoxLabel.setVisible(enabled);
        controls.userCreateMailHtmlTemplatePanel.setVisible(enabled);
    }
    
    /**
     * Toggles the whole property section; initComponents calls it from the EDIT_PROPERTY_SETTINGS
     * check.
     */
    private void setAdvancedVisible(boolean visible) {
        controls.propertyPartTitle.setVisible(visible);
        controls.propertyPartSeparator.setVisible(visible);
        controls.propertiesVisibleForOrgAdminLabel.setVisible(visible);
        controls.propertiesVisibleForOrgAdminCheckbox.setVisible(visible);
        controls.propertyRightscopeOrgAdminLabel.setVisible(visible);
        controls.propertyRightscopeOrgAdminCombobox.setVisible(visible);
    }

    /**
     * The scope label and combo are enabled only while the properties-visible checkbox is ticked.
     */
    private void refreshDependentEnabled(ControlEvent event) {
        controls.propertyRightscopeOrgAdminLabel.setEnabled(controls.propertiesVisibleForOrgAdminCheckbox.isSelected());
        controls.propertyRightscopeOrgAdminCombobox.setEnabled(controls.propertiesVisibleForOrgAdminCheckbox.isSelected());
    }

    /**
     * Unticking non-unique names is refused while duplicates exist: the checkbox is ticked again
     * with events off and the duplicates are shown.
     */
    private void checkOrganisationNames(ControlEvent event) {
        if (!controls.checkboxOrgnamesNotUnique.isSelected()) {

            // An empty result means no duplicates, or a failed query.
            String duplicates = findDuplicateOrganisations();
            if (!duplicates.isEmpty()) {
                // Events are off so re-ticking doesn't call this handler again.
                try {
                    controls.checkboxOrgnamesNotUnique.deactivateEvents();
                    controls.checkboxOrgnamesNotUnique.setSelected4(true);
                } finally {
                    controls.checkboxOrgnamesNotUnique.activateEvents();
                }

                MessageDialogs.showError(Translator.translate2("!!Folgende Organisationsnamen sind nicht eindeutig und müssen geändert werden: %1",
                                                               duplicates));
            }
        }
    }

    /**
     * Counts names in a map and joins those seen more than once as "name: Nx"; it returns empty
     * when every name is unique or the query fails.
     */
    private String findDuplicateOrganisations() {
        try {
            Map<String, Integer> organisations = new HashMap<>();

            for (Organisation org : Organisation.findAll(UserAdminDatabase2.getInstance().getConnection(false), null)) {
                // A first sighting finds null and stores 1; later sightings store the incremented
                // count, so three entries named X end at 3.
                Integer count = organisations.get(org.getOrganisationName());
                if (count == null) {
                    organisations.put(org.getOrganisationName(), 1);
                } else {
                    organisations.put(org.getOrganisationName(), ++count);
                }
            }

            // Only counts above 1 survive the filter; for example counts A:2, B:1, C:3 join to "A:
            // 2x, C: 3x" in HashMap order.
            return StringUtil.join(organisations.entrySet().stream()
                                                .filter(s -> s.getValue() > 1)
                                                .map(s -> s.getKey() + ": " + s.getValue() + "x")
                                                .collect(Collectors.toList()),
                                   ", ");
        } catch (SQLException e) {
            // A SQL error is logged at debug level, and the empty string lets unticking go
            // through.
            Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
            return "";
        }
    }

    /**
     * Builds a new form on each call; the constructor passes a null translator.
     */
    @Override
    protected void createLayout(Translator translator) {
        controls = new ConfigFormPanel(translator);
        // Minimum width of the whole form.
        controls.setMinimumWidth(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String s1) {
        return configure(s1);
    }

    // Builds the form controls of the settings page; the sections are ordered by their grid rows.
    private class ConfigFormPanel extends GuiPanel {

        /**
         * All form controls are final and set once in the constructor below; the outer class reads
         * them directly through the controls field.
         */
        private final GuiLabel labelDbAlias;
        private final GuiPanel panelDb;
        private final GuiComboBox<Object> comboboxDbAlias;
        private final GuiButton dbButton;
        private final GuiPanel exportImportPanel;
        private final GuiLabel exportDbFileLabel;
        private final GuiFileChooserTextfield exportDirChooser;
        private final GuiButton exportDatabaseButton;
        private final GuiLabel importDbFileLabel;
        private final GuiFileChooserTextfield importDirChooser;
        private final GuiButton importDatabaseButton;
        private final GuiSeparator dbPartSeparator;
        private final GuiLabel dbPartTitle;
        private final GuiSeparator passwordPoliciesSeparator;
        private final GuiLabel passwordPoliciesPartTitle;
        private final GuiLabel passwordPoliciesConfigurationLabel;
        private final GuiPanel passwordPoliciesConfigurationPanel;
        private final GuiComboBox<String> defaultPolicyCombobox;
        private final GuiButton configPoliciesButton;
        private final GuiLabel passwordPoliciesUpdateUsersLabel;
        private final GuiLabel passwordPoliciesSenderMailLabel;
        private final GuiButton passwordPoliciesUpdateUsersButton;
        private final GuiTextField passwordPoliciesSenderMailTextfield;
        private final GuiLabel passwordPoliciesMailhostLabel;
        private final GuiPanel passwordPoliciesMailhostPanel;
        private final GuiComboBox<String> passwordPoliciesMailhostCombobox;
        private final GuiButton passwordPoliciesMailhostButton;
        private final GuiLabel passwordPoliciesTestModeLabel;
        private final CheckBox passwordPoliciesTestModeCheckbox;
        private final GuiLabel passwordForgottenFeatureTitle;
        private final GuiSeparator passwordForgottenFeatureSeparator;
        private final GuiLabel passwordForgottenFeatureLabel;
        private final CheckBox passwordForgottenFeatureCheckbox;
        private final GuiPanel passwordForgottenHtmlTemplatePanel;
        private final GuiLabel newsPartTitle;
        private final GuiSeparator newsPartSeparator;
        private final GuiLabel newsAvailableLabel;
        private final CheckBox newsAvailableCheckbox;
        private final GuiLabel userCreationPartTitle;
        private final GuiSeparator userCreationPartSeparator;
        private final GuiLabel userCreationAccessDataMailOperationModeLabel;
        private final GuiRadioButton userCreationMailDisabledRadiobutton;
        private final GuiRadioButton userCreationMailAskByDialogRadiobutton;
        private final GuiRadioButton userCreationMailManualByCheckboxRadiobutton;
        private final GuiRadioButton userCreationMailAlwaysRadiobutton;
        private final GuiLabel userCreationMailSenderMailLabel;
        private final GuiTextField userCreationMailSenderMailTextField;
        private final GuiLabel userCreationMailMailhostLabel;
        private final GuiPanel userCreationMailMailhostPanel;
        private final GuiComboBox<String> userCreationMailhostCombobox;
        private final GuiButton userCreationMailhostButton;
        private final GuiLabel userCreationMailSubjectLabel;
        private final GuiLabel userCreationMailUseDefaultLabel;
        private final CheckBox userCreationMailUseDefaultCheckbox;
        private final GuiLabel userCreationMailUseMinimumModeLabel;
        private final CheckBox userCreationMailUseMinimumModeCheckbox;
        private final GuiLabel userCreationMailShowConfirmationMessageBoxLabel;
        private final CheckBox userCreationMailShowConfirmationMessageBoxCheckbox;
        private final MultiLangEdit userCreationMailSubjectTextfield;
        private final GuiButton userCreationEditMailTextButton;
        private final GuiPanel userCreateMailHtmlTemplatePanel;
        private final GuiLabel activationInfoPartTitle;
        private final GuiSeparator activationInfoPartSeparator;
        private final GuiLabel activationInfoMailSenderMailLabel;
        private final GuiTextField activationInfoMailSenderMailTextField;
        private final GuiLabel activationInfoMailMailhostLabel;
        private final GuiPanel activationInfoMailMailhostPanel;
        private final GuiComboBox<String> activationInfoMailhostCombobox;
        private final GuiButton activationInfoMailhostButton;
        private final GuiLabel activationInfoMailSubjectLabel;
        private final MultiLangEdit activationInfoMailSubjectTextfield;
        private final GuiButton activationInfoEditMailTextButton;
        private final GuiPanel activationInfoHtmlTemplatePanel;
        private final GuiLabel propertyPartTitle;
        private final GuiSeparator propertyPartSeparator;
        private final GuiLabel propertyRightscopeOrgAdminLabel;
        private final GuiComboBox<Object> propertyRightscopeOrgAdminCombobox;
        private final GuiLabel propertiesVisibleForOrgAdminLabel;
        private final CheckBox propertiesVisibleForOrgAdminCheckbox;
        private final GuiLabel labelShowNewsAfterLogin;
        private final CheckBox checkboxShowNewsAfterLogin;
        private final GuiLabel labelNewsMailHost;
        private final GuiPanel panelNewsMailHost;
        private final GuiComboBox<Object> comboboxNewsMailHost;
        private final GuiButton buttonNewsMailHost;
        private final GuiPanel newsHtmlTemplatePanel;
        private final GuiLabel labelNewsMailHostSenderAddress;
        private final GuiTextField textfieldNewsMailHostSenderAddress;
        private final GuiLabel labelNewsMailSubject;
        private final MultiLangEdit multilangeditNewsMailSubject;
        private final GuiLabel labelNewsAlwaysUnread;
        private final CheckBox checkboxNewsAlwaysUnread;
        private final GuiLabel labelNewsEmailSettings;
        private final CheckBox checkboxNewsEmailSettings;
        private final GuiLabel userDataPartTitle;
        private final GuiSeparator userDataPartSeparator;
        private final GuiLabel userDataEmailMandatoryLabel;
        private final CheckBox userDataEmailMandatoryCheckbox;
        private final GuiTextArea userDataEmailMandatoryHintTextArea;
        private final GuiLabel activationInfoMailAvailableLabel;
        private final CheckBox activationInfoMailAvailableCheckbox;
        private final GuiLabel userDataAnonymizationTitle;
        private final GuiSeparator userDataAnonymizationSeparator;
        private final GuiLabel anonymizationExplanationLabel;
        private final GuiLabel anonymizationDummyMailLabel;
        private final GuiTextField anonymizationDummyMailTextField;
        private final GuiLabel anonymizingPropertiesLabel;
        private final GuiLabel anonymizationTrackingLabel;
        private final GuiLabel anonymizationOrganisationLabel;
        private final CheckBox anonymizationTrackingCheckbox;
        private final GuiLabel userDataEmailFeaturesActivatableLabel;
        private final CheckBox anonymizationOrganisationCheckbox;
        private final CheckBox userDataEmailFeaturesActivatableCheckbox;
        private final GuiLabel autoLoginTitle;
        private final GuiSeparator autoLoginSeparator;
        private final GuiLabel autoLoginLabel;
        private final GuiPanel autoLoginMulticonfigPanel;
        private final GuiComboBox<Object> autologinCombobox;
        private final GuiButton autologinConfigButton;
        private final GuiLabel autoLoginAllowCookieLabel;
        private final CheckBox autoLoginAllowCookieCheckbox;
        private final GuiLabel labelUniqueOrgNames;
        private final CheckBox checkboxOrgnamesNotUnique;
        private final GuiLabel passwordForgottenSenderLabel;
        private final GuiTextField passwordForgottenSenderMailTextfield;
        private final GuiLabel passwordForgottenMailhostLabel;
        private final GuiPanel passwordForgottenMailhostPanel;
        private final GuiComboBox<String> passwordForgottenMailhostCombobox;
        private final GuiButton passwordForgottenMailhostButton;

        /**
         * Each control gets the same name, 96 dpi, translator and scaling setup, then its grid
         * cell, then addChild. Creation order doesn't fix position; labelShowNewsAfterLogin, for
         * instance, is added after the property section but sits at row 440.
         */
        private ConfigFormPanel(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            setBorderWidth(0);
            LayoutGridBag rootLayout = new LayoutGridBag();
            rootLayout.setCentered(false);
            setLayout(rootLayout);
            // Database rows 95 to 99: title 95, separator 96, alias label and panel 97,
            // export/import box 99; all hidden without SHOW_DB_SETTINGS.
            labelDbAlias = new GuiLabel();
            labelDbAlias.setName("labelDbAlias");
            labelDbAlias.setGenerationDpi(96);
            labelDbAlias.setTranslator(translator);
            labelDbAlias.setScaleForResolution(true);
            labelDbAlias.setText("!!Konfiguration:");
            labelDbAlias.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell2 = new GridBagConstraintsData(0, 97, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelDbAlias.setConstraints(cell2);
            addChild(labelDbAlias);
            panelDb = new GuiPanel();
            panelDb.setName("panelDb");
            panelDb.setGenerationDpi(96);
            panelDb.setTranslator(translator);
            panelDb.setScaleForResolution(true);
            panelDb.setMinimumWidth(10);
            panelDb.setMinimumHeight(10);
            // The inner grid holds the alias combo at column 0 and the settings button at column
            // 1.
            LayoutGridBag dbLayout = new LayoutGridBag();
            dbLayout.setCentered(false);
            panelDb.setLayout(dbLayout);
            comboboxDbAlias = new GuiComboBox<Object>();
            comboboxDbAlias.setName("comboboxDbAlias");
            comboboxDbAlias.setGenerationDpi(96);
            comboboxDbAlias.setTranslator(translator);
            comboboxDbAlias.setScaleForResolution(true);
            comboboxDbAlias.setMinimumWidth(200);
            comboboxDbAlias.setMaximumWidth(200);
            GridBagConstraintsData cell4 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            comboboxDbAlias.setConstraints(cell4);
            panelDb.addChild(comboboxDbAlias);
            dbButton = new GuiButton();
            dbButton.setName("dbButton");
            dbButton.setGenerationDpi(96);
            dbButton.setTranslator(translator);
            dbButton.setScaleForResolution(true);
            dbButton.setMaximumWidth(21);
            dbButton.setMaximumHeight(21);
            dbButton.setMnemonicEnabled(true);
            dbButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the database connection dialog, whose selection goes into comboboxDbAlias.
            dbButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openDbConnectionsDialog(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell5 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
            dbButton.setConstraints(cell5);
            panelDb.addChild(dbButton);
            GridBagConstraintsData cell6 = new GridBagConstraintsData(1, 97, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            panelDb.setConstraints(cell6);
            addChild(panelDb);
            // loadSettings disables this titled box when no DB alias is stored.
            exportImportPanel = new GuiPanel();
            exportImportPanel.setName("exportImportPanel");
            exportImportPanel.setGenerationDpi(96);
            exportImportPanel.setTranslator(translator);
            exportImportPanel.setScaleForResolution(true);
            exportImportPanel.setTitle("Export/Import");
            LayoutGridBag exportLayout = new LayoutGridBag();
            exportImportPanel.setLayout(exportLayout);
            // Inner rows: export label and chooser at 1, export button at 3, import label and
            // chooser at 4, import button at 5.
            exportDbFileLabel = new GuiLabel();
            exportDbFileLabel.setName("exportDBFileLabel");
            exportDbFileLabel.setGenerationDpi(96);
            exportDbFileLabel.setTranslator(translator);
            exportDbFileLabel.setScaleForResolution(true);
            exportDbFileLabel.setMinimumWidth(10);
            exportDbFileLabel.setMinimumHeight(10);
            exportDbFileLabel.setText("!!Verzeichnis für Export:");
            exportDbFileLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell8 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "h", 4, 0, 0, 4);
            exportDbFileLabel.setConstraints(cell8);
            exportImportPanel.addChild(exportDbFileLabel);
            exportDirChooser = new GuiFileChooserTextfield();
            exportDirChooser.setName("exportFileChooserField");
            exportDirChooser.setGenerationDpi(96);
            exportDirChooser.setTranslator(translator);
            exportDirChooser.setScaleForResolution(true);
            exportDirChooser.setMinimumWidth(200);
            exportDirChooser.setMinimumHeight(21);
            GridBagConstraintsData cell9 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            exportDirChooser.setConstraints(cell9);
            exportImportPanel.addChild(exportDirChooser);
            exportDatabaseButton = new GuiButton();
            exportDatabaseButton.setName("exportDatabaseButton");
            exportDatabaseButton.setGenerationDpi(96);
            exportDatabaseButton.setTranslator(translator);
            exportDatabaseButton.setScaleForResolution(true);
            exportDatabaseButton.setMinimumWidth(170);
            exportDatabaseButton.setMnemonicEnabled(true);
            exportDatabaseButton.setText("!!Datenbank exportieren");
            // Runs onExportClick, which needs a chosen directory.
            exportDatabaseButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onExportClick(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell10 = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            exportDatabaseButton.setConstraints(cell10);
            exportImportPanel.addChild(exportDatabaseButton);
            importDbFileLabel = new GuiLabel();
            importDbFileLabel.setName("importDBFileLabel");
            importDbFileLabel.setGenerationDpi(96);
            importDbFileLabel.setTranslator(translator);
            importDbFileLabel.setScaleForResolution(true);
            importDbFileLabel.setMinimumWidth(10);
            importDbFileLabel.setMinimumHeight(10);
            importDbFileLabel.setText("!!Verzeichnis für Import:");
            importDbFileLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell11 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            importDbFileLabel.setConstraints(cell11);
            exportImportPanel.addChild(importDbFileLabel);
            importDirChooser = new GuiFileChooserTextfield();
            importDirChooser.setName("importFileChooserField");
            importDirChooser.setGenerationDpi(96);
            importDirChooser.setTranslator(translator);
            importDirChooser.setScaleForResolution(true);
            importDirChooser.setMinimumWidth(200);
            importDirChooser.setMinimumHeight(21);
            GridBagConstraintsData cell12 = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            importDirChooser.setConstraints(cell12);
            exportImportPanel.addChild(importDirChooser);
            importDatabaseButton = new GuiButton();
            importDatabaseButton.setName("importDatabaseButton");
            importDatabaseButton.setGenerationDpi(96);
            importDatabaseButton.setTranslator(translator);
            importDatabaseButton.setScaleForResolution(true);
            importDatabaseButton.setMinimumWidth(170);
            importDatabaseButton.setMnemonicEnabled(true);
            importDatabaseButton.setText("!!Datenbank importieren");
            // Runs onImportClick, which replaces all data after confirmation.
            importDatabaseButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onImportClick(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell13 = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 3, 4);
            importDatabaseButton.setConstraints(cell13);
            exportImportPanel.addChild(importDatabaseButton);
            // Spans both columns of row 99, below the alias row.
            GridBagConstraintsData cell14 = new GridBagConstraintsData(0, 99, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            exportImportPanel.setConstraints(cell14);
            addChild(exportImportPanel);
            dbPartSeparator = new GuiSeparator();
            dbPartSeparator.setName("dbPartSeparator");
            dbPartSeparator.setGenerationDpi(96);
            dbPartSeparator.setTranslator(translator);
            dbPartSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell15 = new GridBagConstraintsData(0, 96, 2, 1, 100.0, 0.0, "w", "h", 4, 0, 4, 0);
            dbPartSeparator.setConstraints(cell15);
            addChild(dbPartSeparator);
            dbPartTitle = new GuiLabel();
            dbPartTitle.setName("dbPartTitle");
            dbPartTitle.setGenerationDpi(96);
            dbPartTitle.setTranslator(translator);
            dbPartTitle.setScaleForResolution(true);
            dbPartTitle.setMinimumWidth(10);
            dbPartTitle.setMinimumHeight(10);
            dbPartTitle.setFontStyle(DWFontStyle.BOLD);
            dbPartTitle.setText("!!Datenbank");
            GridBagConstraintsData cell16 = new GridBagConstraintsData(0, 95, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            dbPartTitle.setConstraints(cell16);
            addChild(dbPartTitle);
            // Policy rows 190 to 330: title 190, separator 191, default policy 192, apply-to-all
            // 193, sender 300, host 320, test mode 330.
            passwordPoliciesSeparator = new GuiSeparator();
            passwordPoliciesSeparator.setName("passwordPoliciesSeparator");
            passwordPoliciesSeparator.setGenerationDpi(96);
            passwordPoliciesSeparator.setTranslator(translator);
            passwordPoliciesSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell17 = new GridBagConstraintsData(0, 191, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            passwordPoliciesSeparator.setConstraints(cell17);
            addChild(passwordPoliciesSeparator);
            passwordPoliciesPartTitle = new GuiLabel();
            passwordPoliciesPartTitle.setName("passwordPoliciesPartTitle");
            passwordPoliciesPartTitle.setGenerationDpi(96);
            passwordPoliciesPartTitle.setTranslator(translator);
            passwordPoliciesPartTitle.setScaleForResolution(true);
            passwordPoliciesPartTitle.setMinimumWidth(10);
            passwordPoliciesPartTitle.setMinimumHeight(10);
            passwordPoliciesPartTitle.setFontStyle(DWFontStyle.BOLD);
            passwordPoliciesPartTitle.setText("!!Kennwortrichtlinien");
            GridBagConstraintsData cell18 = new GridBagConstraintsData(0, 190, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            passwordPoliciesPartTitle.setConstraints(cell18);
            addChild(passwordPoliciesPartTitle);
            passwordPoliciesConfigurationLabel = new GuiLabel();
            passwordPoliciesConfigurationLabel.setName("passwordPoliciesConfigurationLabel");
            passwordPoliciesConfigurationLabel.setGenerationDpi(96);
            passwordPoliciesConfigurationLabel.setTranslator(translator);
            passwordPoliciesConfigurationLabel.setScaleForResolution(true);
            passwordPoliciesConfigurationLabel.setText("!!Standardrichtlinie:");
            passwordPoliciesConfigurationLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell19 = new GridBagConstraintsData(0, 192, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesConfigurationLabel.setConstraints(cell19);
            addChild(passwordPoliciesConfigurationLabel);
            passwordPoliciesConfigurationPanel = new GuiPanel();
            passwordPoliciesConfigurationPanel.setName("passwordPoliciesConfigurationPanel");
            passwordPoliciesConfigurationPanel.setGenerationDpi(96);
            passwordPoliciesConfigurationPanel.setTranslator(translator);
            passwordPoliciesConfigurationPanel.setScaleForResolution(true);
            passwordPoliciesConfigurationPanel.setMinimumWidth(10);
            passwordPoliciesConfigurationPanel.setMinimumHeight(10);
            // Border layout; the button gets position "east", while the combo keeps default
            // constraints.
            LayoutBorder borderLayout1 = new LayoutBorder();
            passwordPoliciesConfigurationPanel.setLayout(borderLayout1);
            defaultPolicyCombobox = new GuiComboBox<String>();
            defaultPolicyCombobox.setName("defaultPolicyCombobox");
            defaultPolicyCombobox.setGenerationDpi(96);
            defaultPolicyCombobox.setTranslator(translator);
            defaultPolicyCombobox.setScaleForResolution(true);
            defaultPolicyCombobox.setMinimumWidth(200);
            defaultPolicyCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            defaultPolicyCombobox.setConstraints(borderConstraints1);
            passwordPoliciesConfigurationPanel.addChild(defaultPolicyCombobox);
            configPoliciesButton = new GuiButton();
            configPoliciesButton.setName("configPoliciesButton");
            configPoliciesButton.setGenerationDpi(96);
            configPoliciesButton.setTranslator(translator);
            configPoliciesButton.setScaleForResolution(true);
            configPoliciesButton.setMaximumWidth(21);
            configPoliciesButton.setMaximumHeight(21);
            configPoliciesButton.setMnemonicEnabled(true);
            configPoliciesButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the policy editor for the default policy combo.
            configPoliciesButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onPasswordPolicyClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("east");
            configPoliciesButton.setConstraints(borderConstraints2);
            passwordPoliciesConfigurationPanel.addChild(configPoliciesButton);
            GridBagConstraintsData cell20 = new GridBagConstraintsData(1, 192, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesConfigurationPanel.setConstraints(cell20);
            addChild(passwordPoliciesConfigurationPanel);
            passwordPoliciesUpdateUsersLabel = new GuiLabel();
            passwordPoliciesUpdateUsersLabel.setName("passwordPoliciesUpdateUsersLabel");
            passwordPoliciesUpdateUsersLabel.setGenerationDpi(96);
            passwordPoliciesUpdateUsersLabel.setTranslator(translator);
            passwordPoliciesUpdateUsersLabel.setScaleForResolution(true);
            passwordPoliciesUpdateUsersLabel.setText("!!Obige Richtlinie für alle bestehenden Benutzer übernehmen:");
            passwordPoliciesUpdateUsersLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell21 = new GridBagConstraintsData(0, 193, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesUpdateUsersLabel.setConstraints(cell21);
            addChild(passwordPoliciesUpdateUsersLabel);
            passwordPoliciesSenderMailLabel = new GuiLabel();
            passwordPoliciesSenderMailLabel.setName("passwordPoliciesSenderMailLabel");
            passwordPoliciesSenderMailLabel.setGenerationDpi(96);
            passwordPoliciesSenderMailLabel.setTranslator(translator);
            passwordPoliciesSenderMailLabel.setScaleForResolution(true);
            passwordPoliciesSenderMailLabel.setText("!!Absender (E-Mail-Adresse):");
            passwordPoliciesSenderMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell22 = new GridBagConstraintsData(0, 300, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesSenderMailLabel.setConstraints(cell22);
            addChild(passwordPoliciesSenderMailLabel);
            passwordPoliciesUpdateUsersButton = new GuiButton();
            passwordPoliciesUpdateUsersButton.setName("passwordPoliciesUpdateUsersButton");
            passwordPoliciesUpdateUsersButton.setGenerationDpi(96);
            passwordPoliciesUpdateUsersButton.setTranslator(translator);
            passwordPoliciesUpdateUsersButton.setScaleForResolution(true);
            passwordPoliciesUpdateUsersButton.setMinimumWidth(100);
            passwordPoliciesUpdateUsersButton.setMinimumHeight(10);
            passwordPoliciesUpdateUsersButton.setMnemonicEnabled(true);
            passwordPoliciesUpdateUsersButton.setText("!!Richtlinie übernehmen");
            // Asks, then applies the default policy to all users.
            passwordPoliciesUpdateUsersButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onApplyPolicyToAllClicked(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell23 = new GridBagConstraintsData(1, 193, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            passwordPoliciesUpdateUsersButton.setConstraints(cell23);
            addChild(passwordPoliciesUpdateUsersButton);
            passwordPoliciesSenderMailTextfield = new GuiTextField();
            passwordPoliciesSenderMailTextfield.setName("passwordPoliciesSenderMailTextfield");
            passwordPoliciesSenderMailTextfield.setGenerationDpi(96);
            passwordPoliciesSenderMailTextfield.setTranslator(translator);
            passwordPoliciesSenderMailTextfield.setScaleForResolution(true);
            passwordPoliciesSenderMailTextfield.setMinimumWidth(200);
            passwordPoliciesSenderMailTextfield.setMinimumHeight(10);
            GridBagConstraintsData cell24 = new GridBagConstraintsData(1, 300, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesSenderMailTextfield.setConstraints(cell24);
            addChild(passwordPoliciesSenderMailTextfield);
            passwordPoliciesMailhostLabel = new GuiLabel();
            passwordPoliciesMailhostLabel.setName("passwordPoliciesMailhostLabel");
            passwordPoliciesMailhostLabel.setGenerationDpi(96);
            passwordPoliciesMailhostLabel.setTranslator(translator);
            passwordPoliciesMailhostLabel.setScaleForResolution(true);
            passwordPoliciesMailhostLabel.setText("!!Mailserver-Konfiguration:");
            passwordPoliciesMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell25 = new GridBagConstraintsData(0, 320, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesMailhostLabel.setConstraints(cell25);
            addChild(passwordPoliciesMailhostLabel);
            // Combo plus settings button; the other four mail host rows use the same pattern.
            passwordPoliciesMailhostPanel = new GuiPanel();
            passwordPoliciesMailhostPanel.setName("passwordPoliciesMailhostPanel");
            passwordPoliciesMailhostPanel.setGenerationDpi(96);
            passwordPoliciesMailhostPanel.setTranslator(translator);
            passwordPoliciesMailhostPanel.setScaleForResolution(true);
            passwordPoliciesMailhostPanel.setMinimumWidth(10);
            passwordPoliciesMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout2 = new LayoutBorder();
            passwordPoliciesMailhostPanel.setLayout(borderLayout2);
            passwordPoliciesMailhostCombobox = new GuiComboBox<String>();
            passwordPoliciesMailhostCombobox.setName("passwordPoliciesMailhostCombobox");
            passwordPoliciesMailhostCombobox.setGenerationDpi(96);
            passwordPoliciesMailhostCombobox.setTranslator(translator);
            passwordPoliciesMailhostCombobox.setScaleForResolution(true);
            passwordPoliciesMailhostCombobox.setMinimumWidth(10);
            passwordPoliciesMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            passwordPoliciesMailhostCombobox.setConstraints(borderConstraints3);
            passwordPoliciesMailhostPanel.addChild(passwordPoliciesMailhostCombobox);
            passwordPoliciesMailhostButton = new GuiButton();
            passwordPoliciesMailhostButton.setName("passwordPoliciesMailhostButton");
            passwordPoliciesMailhostButton.setGenerationDpi(96);
            passwordPoliciesMailhostButton.setTranslator(translator);
            passwordPoliciesMailhostButton.setScaleForResolution(true);
            passwordPoliciesMailhostButton.setMaximumWidth(21);
            passwordPoliciesMailhostButton.setMaximumHeight(21);
            passwordPoliciesMailhostButton.setMnemonicEnabled(true);
            passwordPoliciesMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            passwordPoliciesMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openPolicyMailHostDialog(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("east");
            passwordPoliciesMailhostButton.setConstraints(borderConstraints4);
            passwordPoliciesMailhostPanel.addChild(passwordPoliciesMailhostButton);
            GridBagConstraintsData cell26 = new GridBagConstraintsData(1, 320, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesMailhostPanel.setConstraints(cell26);
            addChild(passwordPoliciesMailhostPanel);
            // Visible only when the current user id is "Superuser", set in initComponents.
            passwordPoliciesTestModeLabel = new GuiLabel();
            passwordPoliciesTestModeLabel.setName("passwordPoliciesTestModeLabel");
            passwordPoliciesTestModeLabel.setGenerationDpi(96);
            passwordPoliciesTestModeLabel.setTranslator(translator);
            passwordPoliciesTestModeLabel.setScaleForResolution(true);
            passwordPoliciesTestModeLabel.setText("!!Testmodus (Tage werden als Stunden gezählt):");
            passwordPoliciesTestModeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell27 = new GridBagConstraintsData(0, 330, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesTestModeLabel.setConstraints(cell27);
            addChild(passwordPoliciesTestModeLabel);
            passwordPoliciesTestModeCheckbox = new CheckBox();
            passwordPoliciesTestModeCheckbox.setName("passwordPoliciesTestModeCheckbox");
            passwordPoliciesTestModeCheckbox.setGenerationDpi(96);
            passwordPoliciesTestModeCheckbox.setTranslator(translator);
            passwordPoliciesTestModeCheckbox.setScaleForResolution(true);
            passwordPoliciesTestModeCheckbox.setMinimumWidth(10);
            passwordPoliciesTestModeCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell28 = new GridBagConstraintsData(1, 330, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesTestModeCheckbox.setConstraints(cell28);
            addChild(passwordPoliciesTestModeCheckbox);
            // Password-forgotten rows 334 to 345: title, separator, feature 340, sender 341, host
            // 342, templates 345.
            passwordForgottenFeatureTitle = new GuiLabel();
            passwordForgottenFeatureTitle.setName("passwordForgottenFeatureTitle");
            passwordForgottenFeatureTitle.setGenerationDpi(96);
            passwordForgottenFeatureTitle.setTranslator(translator);
            passwordForgottenFeatureTitle.setScaleForResolution(true);
            passwordForgottenFeatureTitle.setMinimumWidth(10);
            passwordForgottenFeatureTitle.setMinimumHeight(10);
            passwordForgottenFeatureTitle.setFontStyle(DWFontStyle.BOLD);
            passwordForgottenFeatureTitle.setText("!!Passwort-Vergessen-Feature");
            GridBagConstraintsData cell29 = new GridBagConstraintsData(0, 334, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            passwordForgottenFeatureTitle.setConstraints(cell29);
            addChild(passwordForgottenFeatureTitle);
            passwordForgottenFeatureSeparator = new GuiSeparator();
            passwordForgottenFeatureSeparator.setName("passwordForgottenFeatureSeparator");
            passwordForgottenFeatureSeparator.setGenerationDpi(96);
            passwordForgottenFeatureSeparator.setTranslator(translator);
            passwordForgottenFeatureSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell30 = new GridBagConstraintsData(0, 335, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            passwordForgottenFeatureSeparator.setConstraints(cell30);
            addChild(passwordForgottenFeatureSeparator);
            passwordForgottenFeatureLabel = new GuiLabel();
            passwordForgottenFeatureLabel.setName("passwordForgottenFeatureLabel");
            passwordForgottenFeatureLabel.setGenerationDpi(96);
            passwordForgottenFeatureLabel.setTranslator(translator);
            passwordForgottenFeatureLabel.setScaleForResolution(true);
            passwordForgottenFeatureLabel.setText("!!Passwort-Vergessen-Feature verfügbar:");
            passwordForgottenFeatureLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell31 = new GridBagConstraintsData(0, 340, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordForgottenFeatureLabel.setConstraints(cell31);
            addChild(passwordForgottenFeatureLabel);
            passwordForgottenFeatureCheckbox = new CheckBox();
            passwordForgottenFeatureCheckbox.setName("passwordForgottenFeatureCheckbox");
            passwordForgottenFeatureCheckbox.setGenerationDpi(96);
            passwordForgottenFeatureCheckbox.setTranslator(translator);
            passwordForgottenFeatureCheckbox.setScaleForResolution(true);
            passwordForgottenFeatureCheckbox.setMinimumWidth(10);
            passwordForgottenFeatureCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell32 = new GridBagConstraintsData(1, 340, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordForgottenFeatureCheckbox.setConstraints(cell32);
            addChild(passwordForgottenFeatureCheckbox);
            // initComponents fills this empty grid panel with two label and editor pairs.
            passwordForgottenHtmlTemplatePanel = new GuiPanel();
            passwordForgottenHtmlTemplatePanel.setName("passwordForgottenHtmlTemplatePanel");
            passwordForgottenHtmlTemplatePanel.setGenerationDpi(96);
            passwordForgottenHtmlTemplatePanel.setTranslator(translator);
            passwordForgottenHtmlTemplatePanel.setScaleForResolution(true);
            passwordForgottenHtmlTemplatePanel.setMinimumWidth(10);
            passwordForgottenHtmlTemplatePanel.setMinimumHeight(10);
            LayoutGridBag forgottenLayout = new LayoutGridBag();
            forgottenLayout.setCentered(false);
            passwordForgottenHtmlTemplatePanel.setLayout(forgottenLayout);
            GridBagConstraintsData cell34 = new GridBagConstraintsData(0, 345, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            passwordForgottenHtmlTemplatePanel.setConstraints(cell34);
            addChild(passwordForgottenHtmlTemplatePanel);
            // News rows 399 to 460; the heading and availability toggle also need design support.
            newsPartTitle = new GuiLabel();
            newsPartTitle.setName("newsPartTitle");
            newsPartTitle.setGenerationDpi(96);
            newsPartTitle.setTranslator(translator);
            newsPartTitle.setScaleForResolution(true);
            newsPartTitle.setMinimumWidth(10);
            newsPartTitle.setMinimumHeight(10);
            newsPartTitle.setFontStyle(DWFontStyle.BOLD);
            newsPartTitle.setText("!!Nachrichten");
            GridBagConstraintsData cell35 = new GridBagConstraintsData(0, 399, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            newsPartTitle.setConstraints(cell35);
            addChild(newsPartTitle);
            newsPartSeparator = new GuiSeparator();
            newsPartSeparator.setName("newsPartSeparator");
            newsPartSeparator.setGenerationDpi(96);
            newsPartSeparator.setTranslator(translator);
            newsPartSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell36 = new GridBagConstraintsData(0, 400, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            newsPartSeparator.setConstraints(cell36);
            addChild(newsPartSeparator);
            newsAvailableLabel = new GuiLabel();
            newsAvailableLabel.setName("newsAvailableLabel");
            newsAvailableLabel.setGenerationDpi(96);
            newsAvailableLabel.setTranslator(translator);
            newsAvailableLabel.setScaleForResolution(true);
            newsAvailableLabel.setText("!!Nachrichtensystem verfügbar:");
            newsAvailableLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell37 = new GridBagConstraintsData(0, 430, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            newsAvailableLabel.setConstraints(cell37);
            addChild(newsAvailableLabel);
            newsAvailableCheckbox = new CheckBox();
            newsAvailableCheckbox.setName("newsAvailableCheckbox");
            newsAvailableCheckbox.setGenerationDpi(96);
            newsAvailableCheckbox.setTranslator(translator);
            newsAvailableCheckbox.setScaleForResolution(true);
            newsAvailableCheckbox.setMinimumWidth(10);
            newsAvailableCheckbox.setMinimumHeight(10);
            // "News available" calls onRightsSelectionChanged, while the news e-mail checkbox
            // calls onNewsMailAvailableChanged. The two news switches are handled by different methods.
            newsAvailableCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onRightsSelectionChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell38 = new GridBagConstraintsData(1, 430, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            newsAvailableCheckbox.setConstraints(cell38);
            addChild(newsAvailableCheckbox);
            // User-creation rows 500 to 545: radios 520 to 523, sender 530, host 531, confirmation
            // 533, defaults 538, minimum 539, subject 540, text button 541, template 545.
            userCreationPartTitle = new GuiLabel();
            userCreationPartTitle.setName("userCreationPartTitle");
            userCreationPartTitle.setGenerationDpi(96);
            userCreationPartTitle.setTranslator(translator);
            userCreationPartTitle.setScaleForResolution(true);
            userCreationPartTitle.setMinimumWidth(10);
            userCreationPartTitle.setMinimumHeight(10);
            userCreationPartTitle.setFontStyle(DWFontStyle.BOLD);
            userCreationPartTitle.setText("!!E-Mail bei Benutzeranlage oder Passwortänderung (Vorsicht: Passwörter werden im Klartext versendet)");
            GridBagConstraintsData cell39 = new GridBagConstraintsData(0, 500, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            userCreationPartTitle.setConstraints(cell39);
            addChild(userCreationPartTitle);
            userCreationPartSeparator = new GuiSeparator();
            userCreationPartSeparator.setName("userCreationPartSepertator");
            userCreationPartSeparator.setGenerationDpi(96);
            userCreationPartSeparator.setTranslator(translator);
            userCreationPartSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell40 = new GridBagConstraintsData(0, 510, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            userCreationPartSeparator.setConstraints(cell40);
            addChild(userCreationPartSeparator);
            userCreationAccessDataMailOperationModeLabel = new GuiLabel();
            userCreationAccessDataMailOperationModeLabel.setName("userCreationAccessDataMailOperationModeLabel");
            userCreationAccessDataMailOperationModeLabel.setGenerationDpi(96);
            userCreationAccessDataMailOperationModeLabel.setTranslator(translator);
            userCreationAccessDataMailOperationModeLabel.setScaleForResolution(true);
            userCreationAccessDataMailOperationModeLabel.setMinimumWidth(10);
            userCreationAccessDataMailOperationModeLabel.setMinimumHeight(10);
            userCreationAccessDataMailOperationModeLabel.setText("!!E-Mail bei Benutzeranlage oder Passwortänderung:");
            userCreationAccessDataMailOperationModeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell41 = new GridBagConstraintsData(0, 520, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 0, 0);
            userCreationAccessDataMailOperationModeLabel.setConstraints(cell41);
            addChild(userCreationAccessDataMailOperationModeLabel);
            userCreationMailDisabledRadiobutton = new GuiRadioButton();
            userCreationMailDisabledRadiobutton.setName("userCreationMailDisabledRadiobutton");
            userCreationMailDisabledRadiobutton.setGenerationDpi(96);
            userCreationMailDisabledRadiobutton.setTranslator(translator);
            userCreationMailDisabledRadiobutton.setScaleForResolution(true);
            userCreationMailDisabledRadiobutton.setMinimumWidth(10);
            userCreationMailDisabledRadiobutton.setMinimumHeight(10);
            userCreationMailDisabledRadiobutton.setText("!!Deaktiviert");
            // Created selected, so the group has a selection before a stored mode is applied.
            userCreationMailDisabledRadiobutton.setSelected(true);
            // Each of the four radios calls refreshOptionStates on change.
            userCreationMailDisabledRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            GridBagConstraintsData cell42 = new GridBagConstraintsData(1, 520, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 0, 4);
            userCreationMailDisabledRadiobutton.setConstraints(cell42);
            addChild(userCreationMailDisabledRadiobutton);
            userCreationMailAskByDialogRadiobutton = new GuiRadioButton();
            userCreationMailAskByDialogRadiobutton.setName("userCreationMailAskByDialogRadiobutton");
            userCreationMailAskByDialogRadiobutton.setGenerationDpi(96);
            userCreationMailAskByDialogRadiobutton.setTranslator(translator);
            userCreationMailAskByDialogRadiobutton.setScaleForResolution(true);
            userCreationMailAskByDialogRadiobutton.setMinimumWidth(10);
            userCreationMailAskByDialogRadiobutton.setMinimumHeight(10);
            userCreationMailAskByDialogRadiobutton.setText("!!Nach jeder Benutzeranlage oder Passwortänderung nachfragen");
            userCreationMailAskByDialogRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            GridBagConstraintsData cell43 = new GridBagConstraintsData(1, 521, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            userCreationMailAskByDialogRadiobutton.setConstraints(cell43);
            addChild(userCreationMailAskByDialogRadiobutton);
            userCreationMailManualByCheckboxRadiobutton = new GuiRadioButton();
            userCreationMailManualByCheckboxRadiobutton.setName("userCreationMailManualByCheckboxRadiobutton");
            userCreationMailManualByCheckboxRadiobutton.setGenerationDpi(96);
            userCreationMailManualByCheckboxRadiobutton.setTranslator(translator);
            userCreationMailManualByCheckboxRadiobutton.setScaleForResolution(true);
            userCreationMailManualByCheckboxRadiobutton.setMinimumWidth(10);
            userCreationMailManualByCheckboxRadiobutton.setMinimumHeight(10);
            userCreationMailManualByCheckboxRadiobutton.setText("!!Manuell per Checkbox im Benutzerbearbeitungsfenster");
            userCreationMailManualByCheckboxRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            GridBagConstraintsData cell44 = new GridBagConstraintsData(1, 522, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            userCreationMailManualByCheckboxRadiobutton.setConstraints(cell44);
            addChild(userCreationMailManualByCheckboxRadiobutton);
            userCreationMailAlwaysRadiobutton = new GuiRadioButton();
            userCreationMailAlwaysRadiobutton.setName("userCreationMailAlwayRadiobutton");
            userCreationMailAlwaysRadiobutton.setGenerationDpi(96);
            userCreationMailAlwaysRadiobutton.setTranslator(translator);
            userCreationMailAlwaysRadiobutton.setScaleForResolution(true);
            userCreationMailAlwaysRadiobutton.setMinimumWidth(10);
            userCreationMailAlwaysRadiobutton.setMinimumHeight(10);
            userCreationMailAlwaysRadiobutton.setText("!!Immer ohne Nachfrage");
            userCreationMailAlwaysRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            GridBagConstraintsData cell45 = new GridBagConstraintsData(1, 523, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            userCreationMailAlwaysRadiobutton.setConstraints(cell45);
            addChild(userCreationMailAlwaysRadiobutton);
            userCreationMailSenderMailLabel = new GuiLabel();
            userCreationMailSenderMailLabel.setName("userCreationMailSenderMailLabel");
            userCreationMailSenderMailLabel.setGenerationDpi(96);
            userCreationMailSenderMailLabel.setTranslator(translator);
            userCreationMailSenderMailLabel.setScaleForResolution(true);
            userCreationMailSenderMailLabel.setText("!!Absender (E-Mail-Adresse):");
            userCreationMailSenderMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell46 = new GridBagConstraintsData(0, 530, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailSenderMailLabel.setConstraints(cell46);
            addChild(userCreationMailSenderMailLabel);
            userCreationMailSenderMailTextField = new GuiTextField();
            userCreationMailSenderMailTextField.setName("userCreationMailSenderMailTextField");
            userCreationMailSenderMailTextField.setGenerationDpi(96);
            userCreationMailSenderMailTextField.setTranslator(translator);
            userCreationMailSenderMailTextField.setScaleForResolution(true);
            userCreationMailSenderMailTextField.setMinimumWidth(200);
            userCreationMailSenderMailTextField.setMinimumHeight(10);
            GridBagConstraintsData cell47 = new GridBagConstraintsData(1, 530, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userCreationMailSenderMailTextField.setConstraints(cell47);
            addChild(userCreationMailSenderMailTextField);
            userCreationMailMailhostLabel = new GuiLabel();
            userCreationMailMailhostLabel.setName("userCreationMailMailhostLabel");
            userCreationMailMailhostLabel.setGenerationDpi(96);
            userCreationMailMailhostLabel.setTranslator(translator);
            userCreationMailMailhostLabel.setScaleForResolution(true);
            userCreationMailMailhostLabel.setText("!!Mailserver-Konfiguration:");
            userCreationMailMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell48 = new GridBagConstraintsData(0, 531, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailMailhostLabel.setConstraints(cell48);
            addChild(userCreationMailMailhostLabel);
            userCreationMailMailhostPanel = new GuiPanel();
            userCreationMailMailhostPanel.setName("userCreationMailMailhostPanel");
            userCreationMailMailhostPanel.setGenerationDpi(96);
            userCreationMailMailhostPanel.setTranslator(translator);
            userCreationMailMailhostPanel.setScaleForResolution(true);
            userCreationMailMailhostPanel.setMinimumWidth(10);
            userCreationMailMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout3 = new LayoutBorder();
            userCreationMailMailhostPanel.setLayout(borderLayout3);
            userCreationMailhostCombobox = new GuiComboBox<String>();
            userCreationMailhostCombobox.setName("userCreationMailhostCombobox");
            userCreationMailhostCombobox.setGenerationDpi(96);
            userCreationMailhostCombobox.setTranslator(translator);
            userCreationMailhostCombobox.setScaleForResolution(true);
            userCreationMailhostCombobox.setMinimumWidth(10);
            userCreationMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints5 = new BorderConstraints();
            userCreationMailhostCombobox.setConstraints(borderConstraints5);
            userCreationMailMailhostPanel.addChild(userCreationMailhostCombobox);
            userCreationMailhostButton = new GuiButton();
            userCreationMailhostButton.setName("userCreationMailhostButton");
            userCreationMailhostButton.setGenerationDpi(96);
            userCreationMailhostButton.setTranslator(translator);
            userCreationMailhostButton.setScaleForResolution(true);
            userCreationMailhostButton.setMaximumWidth(21);
            userCreationMailhostButton.setMaximumHeight(21);
            userCreationMailhostButton.setMnemonicEnabled(true);
            userCreationMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            userCreationMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onMailSettingsClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints6 = new BorderConstraints();
            borderConstraints6.setPosition("east");
            userCreationMailhostButton.setConstraints(borderConstraints6);
            userCreationMailMailhostPanel.addChild(userCreationMailhostButton);
            GridBagConstraintsData cell49 = new GridBagConstraintsData(1, 531, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userCreationMailMailhostPanel.setConstraints(cell49);
            addChild(userCreationMailMailhostPanel);
            userCreationMailSubjectLabel = new GuiLabel();
            userCreationMailSubjectLabel.setName("userCreationMailSubjectLabel");
            userCreationMailSubjectLabel.setGenerationDpi(96);
            userCreationMailSubjectLabel.setTranslator(translator);
            userCreationMailSubjectLabel.setScaleForResolution(true);
            userCreationMailSubjectLabel.setMinimumWidth(10);
            userCreationMailSubjectLabel.setMinimumHeight(10);
            userCreationMailSubjectLabel.setText("!!Betreff:");
            userCreationMailSubjectLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell50 = new GridBagConstraintsData(0, 540, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailSubjectLabel.setConstraints(cell50);
            addChild(userCreationMailSubjectLabel);
            userCreationMailUseDefaultLabel = new GuiLabel();
            userCreationMailUseDefaultLabel.setName("userCreationMailUseDefaultLabel");
            userCreationMailUseDefaultLabel.setGenerationDpi(96);
            userCreationMailUseDefaultLabel.setTranslator(translator);
            userCreationMailUseDefaultLabel.setScaleForResolution(true);
            userCreationMailUseDefaultLabel.setMinimumWidth(10);
            userCreationMailUseDefaultLabel.setMinimumHeight(10);
            userCreationMailUseDefaultLabel.setText("!!Standard Mail-Text verwenden:");
            userCreationMailUseDefaultLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell51 = new GridBagConstraintsData(0, 538, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailUseDefaultLabel.setConstraints(cell51);
            addChild(userCreationMailUseDefaultLabel);
            userCreationMailUseDefaultCheckbox = new CheckBox();
            userCreationMailUseDefaultCheckbox.setName("userCreationMailUseDefaultCheckbox");
            userCreationMailUseDefaultCheckbox.setGenerationDpi(96);
            userCreationMailUseDefaultCheckbox.setTranslator(translator);
            userCreationMailUseDefaultCheckbox.setScaleForResolution(true);
            userCreationMailUseDefaultCheckbox.setMinimumWidth(10);
            userCreationMailUseDefaultCheckbox.setMinimumHeight(10);
            // Runs updateMailFieldsEnabled, which also clears minimum mode when defaults are
            // unticked.
            userCreationMailUseDefaultCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    updateMailFieldsEnabled(onChangeEvent);
                }
            });
            GridBagConstraintsData cell52 = new GridBagConstraintsData(1, 538, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationMailUseDefaultCheckbox.setConstraints(cell52);
            addChild(userCreationMailUseDefaultCheckbox);
            userCreationMailUseMinimumModeLabel = new GuiLabel();
            userCreationMailUseMinimumModeLabel.setName("userCreationMailUseMinimumModeLabel");
            userCreationMailUseMinimumModeLabel.setGenerationDpi(96);
            userCreationMailUseMinimumModeLabel.setTranslator(translator);
            userCreationMailUseMinimumModeLabel.setScaleForResolution(true);
            userCreationMailUseMinimumModeLabel.setMinimumWidth(10);
            userCreationMailUseMinimumModeLabel.setMinimumHeight(10);
            userCreationMailUseMinimumModeLabel.setText("!!Minimal Modus verwenden (E-Mail mit nur BN und PW):");
            userCreationMailUseMinimumModeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell53 = new GridBagConstraintsData(0, 539, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailUseMinimumModeLabel.setConstraints(cell53);
            addChild(userCreationMailUseMinimumModeLabel);
            userCreationMailUseMinimumModeCheckbox = new CheckBox();
            userCreationMailUseMinimumModeCheckbox.setName("userCreationMailUseMinimumModeCheckbox");
            userCreationMailUseMinimumModeCheckbox.setGenerationDpi(96);
            userCreationMailUseMinimumModeCheckbox.setTranslator(translator);
            userCreationMailUseMinimumModeCheckbox.setScaleForResolution(true);
            userCreationMailUseMinimumModeCheckbox.setMinimumWidth(10);
            userCreationMailUseMinimumModeCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell54 = new GridBagConstraintsData(1, 539, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationMailUseMinimumModeCheckbox.setConstraints(cell54);
            addChild(userCreationMailUseMinimumModeCheckbox);
            userCreationMailShowConfirmationMessageBoxLabel = new GuiLabel();
            userCreationMailShowConfirmationMessageBoxLabel.setName("userCreationMailShowConfirmationMessageBoxLabel");
            userCreationMailShowConfirmationMessageBoxLabel.setGenerationDpi(96);
            userCreationMailShowConfirmationMessageBoxLabel.setTranslator(translator);
            userCreationMailShowConfirmationMessageBoxLabel.setScaleForResolution(true);
            userCreationMailShowConfirmationMessageBoxLabel.setMinimumWidth(10);
            userCreationMailShowConfirmationMessageBoxLabel.setMinimumHeight(10);
            userCreationMailShowConfirmationMessageBoxLabel.setText("!!Bestätigung nach Senden anzeigen:");
            userCreationMailShowConfirmationMessageBoxLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell55 = new GridBagConstraintsData(0, 533, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailShowConfirmationMessageBoxLabel.setConstraints(cell55);
            addChild(userCreationMailShowConfirmationMessageBoxLabel);
            userCreationMailShowConfirmationMessageBoxCheckbox = new CheckBox();
            userCreationMailShowConfirmationMessageBoxCheckbox.setName("userCreationMailShowConfirmationMessageBoxCheckbox");
            userCreationMailShowConfirmationMessageBoxCheckbox.setGenerationDpi(96);
            userCreationMailShowConfirmationMessageBoxCheckbox.setTranslator(translator);
            userCreationMailShowConfirmationMessageBoxCheckbox.setScaleForResolution(true);
            userCreationMailShowConfirmationMessageBoxCheckbox.setMinimumWidth(10);
            userCreationMailShowConfirmationMessageBoxCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell56 = new GridBagConstraintsData(1, 533, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationMailShowConfirmationMessageBoxCheckbox.setConstraints(cell56);
            addChild(userCreationMailShowConfirmationMessageBoxCheckbox);
            userCreationMailSubjectTextfield = new MultiLangEdit();
            userCreationMailSubjectTextfield.setName("userCreationMailSubjectTextfield");
            userCreationMailSubjectTextfield.setGenerationDpi(96);
            userCreationMailSubjectTextfield.setTranslator(translator);
            userCreationMailSubjectTextfield.setScaleForResolution(true);
            userCreationMailSubjectTextfield.setMinimumWidth(10);
            userCreationMailSubjectTextfield.setMinimumHeight(10);
            // Alpha 0 makes the white background fully transparent.
            userCreationMailSubjectTextfield.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData cell57 = new GridBagConstraintsData(1, 540, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userCreationMailSubjectTextfield.setConstraints(cell57);
            addChild(userCreationMailSubjectTextfield);
            userCreationEditMailTextButton = new GuiButton();
            userCreationEditMailTextButton.setName("userCreationEditMailTextButton");
            userCreationEditMailTextButton.setGenerationDpi(96);
            userCreationEditMailTextButton.setTranslator(translator);
            userCreationEditMailTextButton.setScaleForResolution(true);
            userCreationEditMailTextButton.setMinimumWidth(100);
            userCreationEditMailTextButton.setMinimumHeight(10);
            userCreationEditMailTextButton.setMnemonicEnabled(true);
            userCreationEditMailTextButton.setText("!!E-Mail Text konfigurieren");
            // Edits captionTexts, the user-creation body.
            userCreationEditMailTextButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onEditSecondaryText(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell58 = new GridBagConstraintsData(1, 541, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationEditMailTextButton.setConstraints(cell58);
            addChild(userCreationEditMailTextButton);
            // initComponents centers the user-creation template editor in this panel.
            userCreateMailHtmlTemplatePanel = new GuiPanel();
            userCreateMailHtmlTemplatePanel.setName("userCreateMailHtmlTemplatePanel");
            userCreateMailHtmlTemplatePanel.setGenerationDpi(96);
            userCreateMailHtmlTemplatePanel.setTranslator(translator);
            userCreateMailHtmlTemplatePanel.setScaleForResolution(true);
            userCreateMailHtmlTemplatePanel.setMinimumWidth(10);
            userCreateMailHtmlTemplatePanel.setMinimumHeight(10);
            LayoutBorder borderLayout4 = new LayoutBorder();
            userCreateMailHtmlTemplatePanel.setLayout(borderLayout4);
            GridBagConstraintsData cell59 = new GridBagConstraintsData(0, 545, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            userCreateMailHtmlTemplatePanel.setConstraints(cell59);
            addChild(userCreateMailHtmlTemplatePanel);
            // Activation rows 550 to 600: title 550, separator 560, availability 570, sender 580,
            // host 581, subject 590, text button 591, template 600.
            activationInfoPartTitle = new GuiLabel();
            activationInfoPartTitle.setName("activationInfoPartTitle");
            activationInfoPartTitle.setGenerationDpi(96);
            activationInfoPartTitle.setTranslator(translator);
            activationInfoPartTitle.setScaleForResolution(true);
            activationInfoPartTitle.setMinimumWidth(10);
            activationInfoPartTitle.setMinimumHeight(10);
            activationInfoPartTitle.setFontStyle(DWFontStyle.BOLD);
            activationInfoPartTitle.setText("!!E-Mail bei Aktivierung");
            GridBagConstraintsData cell60 = new GridBagConstraintsData(0, 550, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            activationInfoPartTitle.setConstraints(cell60);
            addChild(activationInfoPartTitle);
            activationInfoPartSeparator = new GuiSeparator();
            activationInfoPartSeparator.setName("activationInfoPartSepertator");
            activationInfoPartSeparator.setGenerationDpi(96);
            activationInfoPartSeparator.setTranslator(translator);
            activationInfoPartSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell61 = new GridBagConstraintsData(0, 560, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            activationInfoPartSeparator.setConstraints(cell61);
            addChild(activationInfoPartSeparator);
            activationInfoMailSenderMailLabel = new GuiLabel();
            activationInfoMailSenderMailLabel.setName("activationInfoMailSenderMailLabel");
            activationInfoMailSenderMailLabel.setGenerationDpi(96);
            activationInfoMailSenderMailLabel.setTranslator(translator);
            activationInfoMailSenderMailLabel.setScaleForResolution(true);
            activationInfoMailSenderMailLabel.setText("!!Absender (E-Mail-Adresse):");
            activationInfoMailSenderMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell62 = new GridBagConstraintsData(0, 580, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailSenderMailLabel.setConstraints(cell62);
            addChild(activationInfoMailSenderMailLabel);
            activationInfoMailSenderMailTextField = new GuiTextField();
            activationInfoMailSenderMailTextField.setName("activationInfoMailSenderMailTextField");
            activationInfoMailSenderMailTextField.setGenerationDpi(96);
            activationInfoMailSenderMailTextField.setTranslator(translator);
            activationInfoMailSenderMailTextField.setScaleForResolution(true);
            activationInfoMailSenderMailTextField.setMinimumWidth(200);
            activationInfoMailSenderMailTextField.setMinimumHeight(10);
            GridBagConstraintsData cell63 = new GridBagConstraintsData(1, 580, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            activationInfoMailSenderMailTextField.setConstraints(cell63);
            addChild(activationInfoMailSenderMailTextField);
            activationInfoMailMailhostLabel = new GuiLabel();
            activationInfoMailMailhostLabel.setName("activationInfoMailMailhostLabel");
            activationInfoMailMailhostLabel.setGenerationDpi(96);
            activationInfoMailMailhostLabel.setTranslator(translator);
            activationInfoMailMailhostLabel.setScaleForResolution(true);
            activationInfoMailMailhostLabel.setText("!!Mailserver-Konfiguration:");
            activationInfoMailMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell64 = new GridBagConstraintsData(0, 581, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailMailhostLabel.setConstraints(cell64);
            addChild(activationInfoMailMailhostLabel);
            activationInfoMailMailhostPanel = new GuiPanel();
            activationInfoMailMailhostPanel.setName("activationInfoMailMailhostPanel");
            activationInfoMailMailhostPanel.setGenerationDpi(96);
            activationInfoMailMailhostPanel.setTranslator(translator);
            activationInfoMailMailhostPanel.setScaleForResolution(true);
            activationInfoMailMailhostPanel.setMinimumWidth(10);
            activationInfoMailMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout5 = new LayoutBorder();
            activationInfoMailMailhostPanel.setLayout(borderLayout5);
            activationInfoMailhostCombobox = new GuiComboBox<String>();
            activationInfoMailhostCombobox.setName("activationInfoMailhostCombobox");
            activationInfoMailhostCombobox.setGenerationDpi(96);
            activationInfoMailhostCombobox.setTranslator(translator);
            activationInfoMailhostCombobox.setScaleForResolution(true);
            activationInfoMailhostCombobox.setMinimumWidth(10);
            activationInfoMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints7 = new BorderConstraints();
            activationInfoMailhostCombobox.setConstraints(borderConstraints7);
            activationInfoMailMailhostPanel.addChild(activationInfoMailhostCombobox);
            activationInfoMailhostButton = new GuiButton();
            activationInfoMailhostButton.setName("activationInfoMailhostButton");
            activationInfoMailhostButton.setGenerationDpi(96);
            activationInfoMailhostButton.setTranslator(translator);
            activationInfoMailhostButton.setScaleForResolution(true);
            activationInfoMailhostButton.setMaximumWidth(21);
            activationInfoMailhostButton.setMaximumHeight(21);
            activationInfoMailhostButton.setMnemonicEnabled(true);
            activationInfoMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the activation host dialog.
            activationInfoMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onTransferSettingsClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints8 = new BorderConstraints();
            borderConstraints8.setPosition("east");
            activationInfoMailhostButton.setConstraints(borderConstraints8);
            activationInfoMailMailhostPanel.addChild(activationInfoMailhostButton);
            GridBagConstraintsData cell65 = new GridBagConstraintsData(1, 581, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            activationInfoMailMailhostPanel.setConstraints(cell65);
            addChild(activationInfoMailMailhostPanel);
            activationInfoMailSubjectLabel = new GuiLabel();
            activationInfoMailSubjectLabel.setName("activationInfoMailSubjectLabel");
            activationInfoMailSubjectLabel.setGenerationDpi(96);
            activationInfoMailSubjectLabel.setTranslator(translator);
            activationInfoMailSubjectLabel.setScaleForResolution(true);
            activationInfoMailSubjectLabel.setMinimumWidth(10);
            activationInfoMailSubjectLabel.setMinimumHeight(10);
            activationInfoMailSubjectLabel.setText("!!Betreff:");
            activationInfoMailSubjectLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell66 = new GridBagConstraintsData(0, 590, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailSubjectLabel.setConstraints(cell66);
            addChild(activationInfoMailSubjectLabel);
            activationInfoMailSubjectTextfield = new MultiLangEdit();
            activationInfoMailSubjectTextfield.setName("activationInfoMailSubjectTextfield");
            activationInfoMailSubjectTextfield.setGenerationDpi(96);
            activationInfoMailSubjectTextfield.setTranslator(translator);
            activationInfoMailSubjectTextfield.setScaleForResolution(true);
            activationInfoMailSubjectTextfield.setMinimumWidth(10);
            activationInfoMailSubjectTextfield.setMinimumHeight(10);
            activationInfoMailSubjectTextfield.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData cell67 = new GridBagConstraintsData(1, 590, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            activationInfoMailSubjectTextfield.setConstraints(cell67);
            addChild(activationInfoMailSubjectTextfield);
            activationInfoEditMailTextButton = new GuiButton();
            activationInfoEditMailTextButton.setName("activationInfoEditMailTextButton");
            activationInfoEditMailTextButton.setGenerationDpi(96);
            activationInfoEditMailTextButton.setTranslator(translator);
            activationInfoEditMailTextButton.setScaleForResolution(true);
            activationInfoEditMailTextButton.setMinimumWidth(100);
            activationInfoEditMailTextButton.setMinimumHeight(10);
            activationInfoEditMailTextButton.setMnemonicEnabled(true);
            activationInfoEditMailTextButton.setText("!!E-Mail Text konfigurieren");
            // Edits descriptionTexts, the activation body.
            activationInfoEditMailTextButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onEditPrimaryText(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell68 = new GridBagConstraintsData(1, 591, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            activationInfoEditMailTextButton.setConstraints(cell68);
            addChild(activationInfoEditMailTextButton);
            activationInfoHtmlTemplatePanel = new GuiPanel();
            activationInfoHtmlTemplatePanel.setName("activationInfoHtmlTemplatePanel");
            activationInfoHtmlTemplatePanel.setGenerationDpi(96);
            activationInfoHtmlTemplatePanel.setTranslator(translator);
            activationInfoHtmlTemplatePanel.setScaleForResolution(true);
            activationInfoHtmlTemplatePanel.setMinimumWidth(10);
            activationInfoHtmlTemplatePanel.setMinimumHeight(10);
            LayoutBorder borderLayout6 = new LayoutBorder();
            activationInfoHtmlTemplatePanel.setLayout(borderLayout6);
            GridBagConstraintsData cell69 = new GridBagConstraintsData(0, 600, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            activationInfoHtmlTemplatePanel.setConstraints(cell69);
            addChild(activationInfoHtmlTemplatePanel);
            // Property rows 700 to 715; the visibility checkbox at 710 sits above the scope combo
            // at 715 though created after it.
            propertyPartTitle = new GuiLabel();
            propertyPartTitle.setName("propertyPartTitle");
            propertyPartTitle.setGenerationDpi(96);
            propertyPartTitle.setTranslator(translator);
            propertyPartTitle.setScaleForResolution(true);
            propertyPartTitle.setMinimumWidth(10);
            propertyPartTitle.setMinimumHeight(10);
            propertyPartTitle.setFontStyle(DWFontStyle.BOLD);
            propertyPartTitle.setText("!!Eigenschaften");
            GridBagConstraintsData cell70 = new GridBagConstraintsData(0, 700, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            propertyPartTitle.setConstraints(cell70);
            addChild(propertyPartTitle);
            propertyPartSeparator = new GuiSeparator();
            propertyPartSeparator.setName("propertyPartSeperator");
            propertyPartSeparator.setGenerationDpi(96);
            propertyPartSeparator.setTranslator(translator);
            propertyPartSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell71 = new GridBagConstraintsData(0, 705, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            propertyPartSeparator.setConstraints(cell71);
            addChild(propertyPartSeparator);
            propertyRightscopeOrgAdminLabel = new GuiLabel();
            propertyRightscopeOrgAdminLabel.setName("propertyRightscopeOrgAdminLabel");
            propertyRightscopeOrgAdminLabel.setGenerationDpi(96);
            propertyRightscopeOrgAdminLabel.setTranslator(translator);
            propertyRightscopeOrgAdminLabel.setScaleForResolution(true);
            propertyRightscopeOrgAdminLabel.setMinimumWidth(10);
            propertyRightscopeOrgAdminLabel.setMinimumHeight(10);
            propertyRightscopeOrgAdminLabel.setText("!!Gültigkeitsbereich für Organisations-Administratoren:");
            propertyRightscopeOrgAdminLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell72 = new GridBagConstraintsData(0, 715, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            propertyRightscopeOrgAdminLabel.setConstraints(cell72);
            addChild(propertyRightscopeOrgAdminLabel);
            propertyRightscopeOrgAdminCombobox = new GuiComboBox<Object>();
            propertyRightscopeOrgAdminCombobox.setName("propertyRightscopeOrgAdminCombobox");
            propertyRightscopeOrgAdminCombobox.setGenerationDpi(96);
            propertyRightscopeOrgAdminCombobox.setTranslator(translator);
            propertyRightscopeOrgAdminCombobox.setScaleForResolution(true);
            propertyRightscopeOrgAdminCombobox.setMinimumWidth(10);
            propertyRightscopeOrgAdminCombobox.setMinimumHeight(10);
            GridBagConstraintsData cell73 = new GridBagConstraintsData(1, 715, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            propertyRightscopeOrgAdminCombobox.setConstraints(cell73);
            addChild(propertyRightscopeOrgAdminCombobox);
            propertiesVisibleForOrgAdminLabel = new GuiLabel();
            propertiesVisibleForOrgAdminLabel.setName("propertysVisibleForOrgAdminLabel");
            propertiesVisibleForOrgAdminLabel.setGenerationDpi(96);
            propertiesVisibleForOrgAdminLabel.setTranslator(translator);
            propertiesVisibleForOrgAdminLabel.setScaleForResolution(true);
            propertiesVisibleForOrgAdminLabel.setMinimumWidth(10);
            propertiesVisibleForOrgAdminLabel.setMinimumHeight(10);
            propertiesVisibleForOrgAdminLabel.setText("!!Eigenschaften Sichtbar für Organisations-Administratoren:");
            propertiesVisibleForOrgAdminLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell74 = new GridBagConstraintsData(0, 710, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            propertiesVisibleForOrgAdminLabel.setConstraints(cell74);
            addChild(propertiesVisibleForOrgAdminLabel);
            propertiesVisibleForOrgAdminCheckbox = new CheckBox();
            propertiesVisibleForOrgAdminCheckbox.setName("propertysVisibleForOrgAdminCheckbox");
            propertiesVisibleForOrgAdminCheckbox.setGenerationDpi(96);
            propertiesVisibleForOrgAdminCheckbox.setTranslator(translator);
            propertiesVisibleForOrgAdminCheckbox.setScaleForResolution(true);
            propertiesVisibleForOrgAdminCheckbox.setMinimumWidth(10);
            propertiesVisibleForOrgAdminCheckbox.setMinimumHeight(10);
            // Runs refreshDependentEnabled for the scope label and combo.
            propertiesVisibleForOrgAdminCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshDependentEnabled(onChangeEvent);
                }
            });
            GridBagConstraintsData cell75 = new GridBagConstraintsData(1, 710, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            propertiesVisibleForOrgAdminCheckbox.setConstraints(cell75);
            addChild(propertiesVisibleForOrgAdminCheckbox);
            // Placed at row 440 inside the news section.
            labelShowNewsAfterLogin = new GuiLabel();
            labelShowNewsAfterLogin.setName("labelShowNewsAfterLogin");
            labelShowNewsAfterLogin.setGenerationDpi(96);
            labelShowNewsAfterLogin.setTranslator(translator);
            labelShowNewsAfterLogin.setScaleForResolution(true);
            labelShowNewsAfterLogin.setText("!!Nachrichtenübersicht nach der Anmeldung anzeigen (falls ungelesene verfügbar):");
            labelShowNewsAfterLogin.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell76 = new GridBagConstraintsData(0, 440, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelShowNewsAfterLogin.setConstraints(cell76);
            addChild(labelShowNewsAfterLogin);
            checkboxShowNewsAfterLogin = new CheckBox();
            checkboxShowNewsAfterLogin.setName("checkboxShowNewsAfterLogin");
            checkboxShowNewsAfterLogin.setGenerationDpi(96);
            checkboxShowNewsAfterLogin.setTranslator(translator);
            checkboxShowNewsAfterLogin.setScaleForResolution(true);
            checkboxShowNewsAfterLogin.setMinimumWidth(10);
            checkboxShowNewsAfterLogin.setMinimumHeight(10);
            GridBagConstraintsData cell77 = new GridBagConstraintsData(1, 440, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxShowNewsAfterLogin.setConstraints(cell77);
            addChild(checkboxShowNewsAfterLogin);
            labelNewsMailHost = new GuiLabel();
            labelNewsMailHost.setName("labelNewsMailHost");
            labelNewsMailHost.setGenerationDpi(96);
            labelNewsMailHost.setTranslator(translator);
            labelNewsMailHost.setScaleForResolution(true);
            labelNewsMailHost.setText("!!Mailserver-Konfiguration:");
            labelNewsMailHost.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell78 = new GridBagConstraintsData(0, 450, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsMailHost.setConstraints(cell78);
            addChild(labelNewsMailHost);
            // The news host validator checks this panel's visibility and enablement.
            panelNewsMailHost = new GuiPanel();
            panelNewsMailHost.setName("panelNewsMailHost");
            panelNewsMailHost.setGenerationDpi(96);
            panelNewsMailHost.setTranslator(translator);
            panelNewsMailHost.setScaleForResolution(true);
            panelNewsMailHost.setMinimumWidth(10);
            panelNewsMailHost.setMinimumHeight(10);
            LayoutBorder borderLayout7 = new LayoutBorder();
            panelNewsMailHost.setLayout(borderLayout7);
            comboboxNewsMailHost = new GuiComboBox<Object>();
            comboboxNewsMailHost.setName("comboboxNewsMailHost");
            comboboxNewsMailHost.setGenerationDpi(96);
            comboboxNewsMailHost.setTranslator(translator);
            comboboxNewsMailHost.setScaleForResolution(true);
            comboboxNewsMailHost.setMinimumWidth(10);
            comboboxNewsMailHost.setMinimumHeight(10);
            BorderConstraints borderConstraints9 = new BorderConstraints();
            comboboxNewsMailHost.setConstraints(borderConstraints9);
            panelNewsMailHost.addChild(comboboxNewsMailHost);
            buttonNewsMailHost = new GuiButton();
            buttonNewsMailHost.setName("buttonNewsMailHost");
            buttonNewsMailHost.setGenerationDpi(96);
            buttonNewsMailHost.setTranslator(translator);
            buttonNewsMailHost.setScaleForResolution(true);
            buttonNewsMailHost.setMaximumWidth(21);
            buttonNewsMailHost.setMaximumHeight(21);
            buttonNewsMailHost.setMnemonicEnabled(true);
            buttonNewsMailHost.setIcon(new ImageResource("imgDesignConfigPreferences"));
            buttonNewsMailHost.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openEmailHostAliasDialog(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints10 = new BorderConstraints();
            borderConstraints10.setPosition("east");
            buttonNewsMailHost.setConstraints(borderConstraints10);
            panelNewsMailHost.addChild(buttonNewsMailHost);
            GridBagConstraintsData cell79 = new GridBagConstraintsData(1, 450, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            panelNewsMailHost.setConstraints(cell79);
            addChild(panelNewsMailHost);
            // News template panel at row 460, spanning both columns.
            newsHtmlTemplatePanel = new GuiPanel();
            newsHtmlTemplatePanel.setName("newsHtmlTemplatePanel");
            newsHtmlTemplatePanel.setGenerationDpi(96);
            newsHtmlTemplatePanel.setTranslator(translator);
            newsHtmlTemplatePanel.setScaleForResolution(true);
            newsHtmlTemplatePanel.setMinimumWidth(10);
            newsHtmlTemplatePanel.setMinimumHeight(10);
            LayoutBorder borderLayout8 = new LayoutBorder();
            newsHtmlTemplatePanel.setLayout(borderLayout8);
            GridBagConstraintsData cell80 = new GridBagConstraintsData(0, 460, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            newsHtmlTemplatePanel.setConstraints(cell80);
            addChild(newsHtmlTemplatePanel);
            // Row 445, directly below the news e-mail checkbox at 442.
            labelNewsMailHostSenderAddress = new GuiLabel();
            labelNewsMailHostSenderAddress.setName("labelNewsMailHostSenderAddress");
            labelNewsMailHostSenderAddress.setGenerationDpi(96);
            labelNewsMailHostSenderAddress.setTranslator(translator);
            labelNewsMailHostSenderAddress.setScaleForResolution(true);
            labelNewsMailHostSenderAddress.setText("!!Absender (E-Mail-Adresse):");
            labelNewsMailHostSenderAddress.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell81 = new GridBagConstraintsData(0, 445, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsMailHostSenderAddress.setConstraints(cell81);
            addChild(labelNewsMailHostSenderAddress);
            textfieldNewsMailHostSenderAddress = new GuiTextField();
            textfieldNewsMailHostSenderAddress.setName("textfieldNewsMailHostSenderAddress");
            textfieldNewsMailHostSenderAddress.setGenerationDpi(96);
            textfieldNewsMailHostSenderAddress.setTranslator(translator);
            textfieldNewsMailHostSenderAddress.setScaleForResolution(true);
            textfieldNewsMailHostSenderAddress.setMinimumWidth(200);
            textfieldNewsMailHostSenderAddress.setMinimumHeight(10);
            GridBagConstraintsData cell82 = new GridBagConstraintsData(1, 445, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            textfieldNewsMailHostSenderAddress.setConstraints(cell82);
            addChild(textfieldNewsMailHostSenderAddress);
            // Row 447, below the sender at 445.
            labelNewsMailSubject = new GuiLabel();
            labelNewsMailSubject.setName("labelNewsMailSubject");
            labelNewsMailSubject.setGenerationDpi(96);
            labelNewsMailSubject.setTranslator(translator);
            labelNewsMailSubject.setScaleForResolution(true);
            labelNewsMailSubject.setText("!!E-Mail-Betreff:");
            labelNewsMailSubject.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell83 = new GridBagConstraintsData(0, 447, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsMailSubject.setConstraints(cell83);
            addChild(labelNewsMailSubject);
            multilangeditNewsMailSubject = new MultiLangEdit();
            multilangeditNewsMailSubject.setName("multilangeditNewsMailSubject");
            multilangeditNewsMailSubject.setGenerationDpi(96);
            multilangeditNewsMailSubject.setTranslator(translator);
            multilangeditNewsMailSubject.setScaleForResolution(true);
            multilangeditNewsMailSubject.setMinimumWidth(10);
            multilangeditNewsMailSubject.setMinimumHeight(10);
            multilangeditNewsMailSubject.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData cell84 = new GridBagConstraintsData(1, 447, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            multilangeditNewsMailSubject.setConstraints(cell84);
            addChild(multilangeditNewsMailSubject);
            // Row 435, between availability at 430 and show-after-login at 440.
            labelNewsAlwaysUnread = new GuiLabel();
            labelNewsAlwaysUnread.setName("labelNewsAlwaysUnread");
            labelNewsAlwaysUnread.setGenerationDpi(96);
            labelNewsAlwaysUnread.setTranslator(translator);
            labelNewsAlwaysUnread.setScaleForResolution(true);
            labelNewsAlwaysUnread.setText("!!Keine gelesen/ungelesen Unterscheidung:");
            labelNewsAlwaysUnread.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell85 = new GridBagConstraintsData(0, 435, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsAlwaysUnread.setConstraints(cell85);
            addChild(labelNewsAlwaysUnread);
            checkboxNewsAlwaysUnread = new CheckBox();
            checkboxNewsAlwaysUnread.setName("checkboxNewsAlwaysUnread");
            checkboxNewsAlwaysUnread.setGenerationDpi(96);
            checkboxNewsAlwaysUnread.setTranslator(translator);
            checkboxNewsAlwaysUnread.setScaleForResolution(true);
            checkboxNewsAlwaysUnread.setMinimumWidth(10);
            checkboxNewsAlwaysUnread.setMinimumHeight(10);
            GridBagConstraintsData cell86 = new GridBagConstraintsData(1, 435, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxNewsAlwaysUnread.setConstraints(cell86);
            addChild(checkboxNewsAlwaysUnread);
            // Row 442, after show-after-login.
            labelNewsEmailSettings = new GuiLabel();
            labelNewsEmailSettings.setName("labelNewsEmailSettings");
            labelNewsEmailSettings.setGenerationDpi(96);
            labelNewsEmailSettings.setTranslator(translator);
            labelNewsEmailSettings.setScaleForResolution(true);
            labelNewsEmailSettings.setText("!!Nachrichtenversand per E-Mail verfügbar:");
            labelNewsEmailSettings.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell87 = new GridBagConstraintsData(0, 442, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsEmailSettings.setConstraints(cell87);
            addChild(labelNewsEmailSettings);
            checkboxNewsEmailSettings = new CheckBox();
            checkboxNewsEmailSettings.setName("checkboxNewsEmailSettings");
            checkboxNewsEmailSettings.setGenerationDpi(96);
            checkboxNewsEmailSettings.setTranslator(translator);
            checkboxNewsEmailSettings.setScaleForResolution(true);
            checkboxNewsEmailSettings.setMinimumWidth(10);
            checkboxNewsEmailSettings.setMinimumHeight(10);
            // The news e-mail switch calls onNewsMailAvailableChanged, not the handler used by "news
            // available".
            checkboxNewsEmailSettings.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onNewsMailAvailableChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell88 = new GridBagConstraintsData(1, 442, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxNewsEmailSettings.setConstraints(cell88);
            addChild(checkboxNewsEmailSettings);
            // User data rows 800 to 840: title 800, separator 805, hint 810, mandatory 820,
            // features usable 830, non-unique names 840.
            userDataPartTitle = new GuiLabel();
            userDataPartTitle.setName("userDataPartTitle");
            userDataPartTitle.setGenerationDpi(96);
            userDataPartTitle.setTranslator(translator);
            userDataPartTitle.setScaleForResolution(true);
            userDataPartTitle.setMinimumWidth(10);
            userDataPartTitle.setMinimumHeight(10);
            userDataPartTitle.setFontStyle(DWFontStyle.BOLD);
            userDataPartTitle.setText("!!Benutzerdaten");
            GridBagConstraintsData cell89 = new GridBagConstraintsData(0, 800, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            userDataPartTitle.setConstraints(cell89);
            addChild(userDataPartTitle);
            userDataPartSeparator = new GuiSeparator();
            userDataPartSeparator.setName("userDataPartSeperator");
            userDataPartSeparator.setGenerationDpi(96);
            userDataPartSeparator.setTranslator(translator);
            userDataPartSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell90 = new GridBagConstraintsData(0, 805, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            userDataPartSeparator.setConstraints(cell90);
            addChild(userDataPartSeparator);
            userDataEmailMandatoryLabel = new GuiLabel();
            userDataEmailMandatoryLabel.setName("userDataEmailMandatoryLabel");
            userDataEmailMandatoryLabel.setGenerationDpi(96);
            userDataEmailMandatoryLabel.setTranslator(translator);
            userDataEmailMandatoryLabel.setScaleForResolution(true);
            userDataEmailMandatoryLabel.setMinimumWidth(10);
            userDataEmailMandatoryLabel.setMinimumHeight(10);
            userDataEmailMandatoryLabel.setText("!!E-Mail-Adresse als Pflichtfeld:");
            userDataEmailMandatoryLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell91 = new GridBagConstraintsData(0, 820, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userDataEmailMandatoryLabel.setConstraints(cell91);
            addChild(userDataEmailMandatoryLabel);
            userDataEmailMandatoryCheckbox = new CheckBox();
            userDataEmailMandatoryCheckbox.setName("userDataEmailMandatoryCheckbox");
            userDataEmailMandatoryCheckbox.setGenerationDpi(96);
            userDataEmailMandatoryCheckbox.setTranslator(translator);
            userDataEmailMandatoryCheckbox.setScaleForResolution(true);
            userDataEmailMandatoryCheckbox.setMinimumWidth(10);
            userDataEmailMandatoryCheckbox.setMinimumHeight(10);
            // Runs the user check with error dialogs on failure.
            userDataEmailMandatoryCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onCheckUsersMailRequested(onChangeEvent);
                }
            });
            GridBagConstraintsData cell92 = new GridBagConstraintsData(1, 820, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userDataEmailMandatoryCheckbox.setConstraints(cell92);
            addChild(userDataEmailMandatoryCheckbox);
            // Transparent, borderless, read-only hint with wrapping, spanning both columns of row
            // 810.
            userDataEmailMandatoryHintTextArea = new GuiTextArea();
            userDataEmailMandatoryHintTextArea.setName("userDataEmailMandatoryHintTextArea");
            userDataEmailMandatoryHintTextArea.setGenerationDpi(96);
            userDataEmailMandatoryHintTextArea.setTranslator(translator);
            userDataEmailMandatoryHintTextArea.setScaleForResolution(true);
            userDataEmailMandatoryHintTextArea.setMinimumWidth(200);
            userDataEmailMandatoryHintTextArea.setMinimumHeight(100);
            userDataEmailMandatoryHintTextArea.setBackgroundColor(new NamedColor("clTransparent"));
            userDataEmailMandatoryHintTextArea.setBorderWidth(0);
            userDataEmailMandatoryHintTextArea.setBorderColor(new NamedColor("clTransparent"));
            userDataEmailMandatoryHintTextArea.setEditable(false);
            userDataEmailMandatoryHintTextArea.setLineWrap(true);
            GridBagConstraintsData cell93 = new GridBagConstraintsData(0, 810, 2, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
            userDataEmailMandatoryHintTextArea.setConstraints(cell93);
            addChild(userDataEmailMandatoryHintTextArea);
            // Activation availability at row 570, above the sender at 580.
            activationInfoMailAvailableLabel = new GuiLabel();
            activationInfoMailAvailableLabel.setName("activationInfoMailAvailableLabel");
            activationInfoMailAvailableLabel.setGenerationDpi(96);
            activationInfoMailAvailableLabel.setTranslator(translator);
            activationInfoMailAvailableLabel.setScaleForResolution(true);
            activationInfoMailAvailableLabel.setText("!!Verfügbar:");
            activationInfoMailAvailableLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell94 = new GridBagConstraintsData(0, 570, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailAvailableLabel.setConstraints(cell94);
            addChild(activationInfoMailAvailableLabel);
            activationInfoMailAvailableCheckbox = new CheckBox();
            activationInfoMailAvailableCheckbox.setName("activationInfoMailAvailableCheckbox");
            activationInfoMailAvailableCheckbox.setGenerationDpi(96);
            activationInfoMailAvailableCheckbox.setTranslator(translator);
            activationInfoMailAvailableCheckbox.setScaleForResolution(true);
            activationInfoMailAvailableCheckbox.setMinimumWidth(10);
            activationInfoMailAvailableCheckbox.setMinimumHeight(10);
            // Runs onSettingsChanged to refresh enablement.
            activationInfoMailAvailableCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onSettingsChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell95 = new GridBagConstraintsData(1, 570, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            activationInfoMailAvailableCheckbox.setConstraints(cell95);
            addChild(activationInfoMailAvailableCheckbox);
            // Anonymization rows 900 to 910: title 900, separator 901, dummy mail 903, explanation
            // 904, properties 906, tracking 907, organisation links 910.
            userDataAnonymizationTitle = new GuiLabel();
            userDataAnonymizationTitle.setName("userDataAnonymizationTitle");
            userDataAnonymizationTitle.setGenerationDpi(96);
            userDataAnonymizationTitle.setTranslator(translator);
            userDataAnonymizationTitle.setScaleForResolution(true);
            userDataAnonymizationTitle.setMinimumWidth(10);
            userDataAnonymizationTitle.setMinimumHeight(10);
            userDataAnonymizationTitle.setFontStyle(DWFontStyle.BOLD);
            userDataAnonymizationTitle.setText("!!Benutzerdaten anonymisieren");
            GridBagConstraintsData cell96 = new GridBagConstraintsData(0, 900, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            userDataAnonymizationTitle.setConstraints(cell96);
            addChild(userDataAnonymizationTitle);
            userDataAnonymizationSeparator = new GuiSeparator();
            userDataAnonymizationSeparator.setName("userDataAnonymizationSeperator");
            userDataAnonymizationSeparator.setGenerationDpi(96);
            userDataAnonymizationSeparator.setTranslator(translator);
            userDataAnonymizationSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell97 = new GridBagConstraintsData(0, 901, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            userDataAnonymizationSeparator.setConstraints(cell97);
            addChild(userDataAnonymizationSeparator);
            anonymizationExplanationLabel = new GuiLabel();
            anonymizationExplanationLabel.setName("anonymizationExplanationLabel");
            anonymizationExplanationLabel.setGenerationDpi(96);
            anonymizationExplanationLabel.setTranslator(translator);
            anonymizationExplanationLabel.setScaleForResolution(true);
            anonymizationExplanationLabel.setMinimumWidth(10);
            anonymizationExplanationLabel.setMinimumHeight(10);
            anonymizationExplanationLabel.setText("!!Zusätzlich zu Benutzernamen, Vorname, Nachname und E-Mail folgende Werte anonymisieren:");
            GridBagConstraintsData cell98 = new GridBagConstraintsData(0, 904, 2, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            anonymizationExplanationLabel.setConstraints(cell98);
            addChild(anonymizationExplanationLabel);
            anonymizationDummyMailLabel = new GuiLabel();
            anonymizationDummyMailLabel.setName("anonymizationDummyMailLabel");
            anonymizationDummyMailLabel.setGenerationDpi(96);
            anonymizationDummyMailLabel.setTranslator(translator);
            anonymizationDummyMailLabel.setScaleForResolution(true);
            anonymizationDummyMailLabel.setMinimumWidth(10);
            anonymizationDummyMailLabel.setMinimumHeight(10);
            anonymizationDummyMailLabel.setText("!!E-Mail Ersatzadresse für anonymisierte Benutzer:");
            GridBagConstraintsData cell99 = new GridBagConstraintsData(0, 903, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizationDummyMailLabel.setConstraints(cell99);
            addChild(anonymizationDummyMailLabel);
            anonymizationDummyMailTextField = new GuiTextField();
            anonymizationDummyMailTextField.setName("anonymizationDymmyMailTextfield");
            anonymizationDummyMailTextField.setGenerationDpi(96);
            anonymizationDummyMailTextField.setTranslator(translator);
            anonymizationDummyMailTextField.setScaleForResolution(true);
            anonymizationDummyMailTextField.setMinimumWidth(200);
            anonymizationDummyMailTextField.setMinimumHeight(10);
            GridBagConstraintsData cell100 = new GridBagConstraintsData(1, 903, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            anonymizationDummyMailTextField.setConstraints(cell100);
            addChild(anonymizationDummyMailTextField);
            anonymizingPropertiesLabel = new GuiLabel();
            anonymizingPropertiesLabel.setName("anonymizingPropertiesLabel");
            anonymizingPropertiesLabel.setGenerationDpi(96);
            anonymizingPropertiesLabel.setTranslator(translator);
            anonymizingPropertiesLabel.setScaleForResolution(true);
            anonymizingPropertiesLabel.setMinimumWidth(10);
            anonymizingPropertiesLabel.setMinimumHeight(10);
            anonymizingPropertiesLabel.setText("!!Eigenschaften:");
            GridBagConstraintsData cell101 = new GridBagConstraintsData(0, 906, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizingPropertiesLabel.setConstraints(cell101);
            addChild(anonymizingPropertiesLabel);
            anonymizationTrackingLabel = new GuiLabel();
            anonymizationTrackingLabel.setName("anonymizationTrackingLabel");
            anonymizationTrackingLabel.setGenerationDpi(96);
            anonymizationTrackingLabel.setTranslator(translator);
            anonymizationTrackingLabel.setScaleForResolution(true);
            anonymizationTrackingLabel.setMinimumWidth(10);
            anonymizationTrackingLabel.setMinimumHeight(10);
            anonymizationTrackingLabel.setText("!!Tracking:");
            GridBagConstraintsData cell102 = new GridBagConstraintsData(0, 907, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizationTrackingLabel.setConstraints(cell102);
            addChild(anonymizationTrackingLabel);
            anonymizationOrganisationLabel = new GuiLabel();
            anonymizationOrganisationLabel.setName("anonymizationOrganistationLabel");
            anonymizationOrganisationLabel.setGenerationDpi(96);
            anonymizationOrganisationLabel.setTranslator(translator);
            anonymizationOrganisationLabel.setScaleForResolution(true);
            anonymizationOrganisationLabel.setMinimumWidth(10);
            anonymizationOrganisationLabel.setMinimumHeight(10);
            anonymizationOrganisationLabel.setText("!!Organisationsverknüpfungen:");
            GridBagConstraintsData cell103 = new GridBagConstraintsData(0, 910, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizationOrganisationLabel.setConstraints(cell103);
            addChild(anonymizationOrganisationLabel);
            anonymizationTrackingCheckbox = new CheckBox();
            anonymizationTrackingCheckbox.setName("anonymizationTrackingCheckbox");
            anonymizationTrackingCheckbox.setGenerationDpi(96);
            anonymizationTrackingCheckbox.setTranslator(translator);
            anonymizationTrackingCheckbox.setScaleForResolution(true);
            anonymizationTrackingCheckbox.setMinimumWidth(10);
            anonymizationTrackingCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell104 = new GridBagConstraintsData(1, 907, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            anonymizationTrackingCheckbox.setConstraints(cell104);
            addChild(anonymizationTrackingCheckbox);
            anonymizationOrganisationCheckbox = new CheckBox();
            anonymizationOrganisationCheckbox.setName("anonymizationOrganisationCheckbox");
            anonymizationOrganisationCheckbox.setGenerationDpi(96);
            anonymizationOrganisationCheckbox.setTranslator(translator);
            anonymizationOrganisationCheckbox.setScaleForResolution(true);
            anonymizationOrganisationCheckbox.setMinimumWidth(10);
            anonymizationOrganisationCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell105 = new GridBagConstraintsData(1, 910, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            anonymizationOrganisationCheckbox.setConstraints(cell105);
            addChild(anonymizationOrganisationCheckbox);
            // Features-usable row 830; hidden while e-mail is mandatory.
            userDataEmailFeaturesActivatableLabel = new GuiLabel();
            userDataEmailFeaturesActivatableLabel.setName("userDataEmailFeaturesActivatableLabel");
            userDataEmailFeaturesActivatableLabel.setGenerationDpi(96);
            userDataEmailFeaturesActivatableLabel.setTranslator(translator);
            userDataEmailFeaturesActivatableLabel.setScaleForResolution(true);
            userDataEmailFeaturesActivatableLabel.setMinimumWidth(10);
            userDataEmailFeaturesActivatableLabel.setMinimumHeight(10);
            userDataEmailFeaturesActivatableLabel.setText("!!E-Mail-Funktionen benutzbar:");
            userDataEmailFeaturesActivatableLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell106 = new GridBagConstraintsData(0, 830, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userDataEmailFeaturesActivatableLabel.setConstraints(cell106);
            addChild(userDataEmailFeaturesActivatableLabel);
            userDataEmailFeaturesActivatableCheckbox = new CheckBox();
            userDataEmailFeaturesActivatableCheckbox.setName("userDataEmailFeaturesActivatableCheckbox");
            userDataEmailFeaturesActivatableCheckbox.setGenerationDpi(96);
            userDataEmailFeaturesActivatableCheckbox.setTranslator(translator);
            userDataEmailFeaturesActivatableCheckbox.setScaleForResolution(true);
            userDataEmailFeaturesActivatableCheckbox.setMinimumWidth(10);
            userDataEmailFeaturesActivatableCheckbox.setMinimumHeight(10);
            // Each change calls onSettingsChanged.
            userDataEmailFeaturesActivatableCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onSettingsChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell107 = new GridBagConstraintsData(1, 830, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userDataEmailFeaturesActivatableCheckbox.setConstraints(cell107);
            addChild(userDataEmailFeaturesActivatableCheckbox);
            // Autologin rows 964 to 967: title, separator, configuration and cookie login.
            autoLoginTitle = new GuiLabel();
            autoLoginTitle.setName("autoLoginTitle");
            autoLoginTitle.setGenerationDpi(96);
            autoLoginTitle.setTranslator(translator);
            autoLoginTitle.setScaleForResolution(true);
            autoLoginTitle.setMinimumWidth(10);
            autoLoginTitle.setMinimumHeight(10);
            autoLoginTitle.setFontStyle(DWFontStyle.BOLD);
            autoLoginTitle.setText("!!Auto Login");
            GridBagConstraintsData cell108 = new GridBagConstraintsData(0, 964, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            autoLoginTitle.setConstraints(cell108);
            addChild(autoLoginTitle);
            autoLoginSeparator = new GuiSeparator();
            autoLoginSeparator.setName("autoLoginSeperator");
            autoLoginSeparator.setGenerationDpi(96);
            autoLoginSeparator.setTranslator(translator);
            autoLoginSeparator.setScaleForResolution(true);
            GridBagConstraintsData cell109 = new GridBagConstraintsData(0, 965, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            autoLoginSeparator.setConstraints(cell109);
            addChild(autoLoginSeparator);
            autoLoginLabel = new GuiLabel();
            autoLoginLabel.setName("autoLoginLabel");
            autoLoginLabel.setGenerationDpi(96);
            autoLoginLabel.setTranslator(translator);
            autoLoginLabel.setScaleForResolution(true);
            autoLoginLabel.setText("!!Autologinkonfiguration:");
            autoLoginLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell110 = new GridBagConstraintsData(0, 966, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            autoLoginLabel.setConstraints(cell110);
            addChild(autoLoginLabel);
            autoLoginMulticonfigPanel = new GuiPanel();
            autoLoginMulticonfigPanel.setName("autoLoginMulticonfigPanel");
            autoLoginMulticonfigPanel.setGenerationDpi(96);
            autoLoginMulticonfigPanel.setTranslator(translator);
            autoLoginMulticonfigPanel.setScaleForResolution(true);
            autoLoginMulticonfigPanel.setMinimumWidth(10);
            autoLoginMulticonfigPanel.setMinimumHeight(10);
            LayoutBorder borderLayout9 = new LayoutBorder();
            autoLoginMulticonfigPanel.setLayout(borderLayout9);
            autologinCombobox = new GuiComboBox<Object>();
            autologinCombobox.setName("autologinCombobox");
            autologinCombobox.setGenerationDpi(96);
            autologinCombobox.setTranslator(translator);
            autologinCombobox.setScaleForResolution(true);
            autologinCombobox.setMinimumWidth(10);
            autologinCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints11 = new BorderConstraints();
            autologinCombobox.setConstraints(borderConstraints11);
            autoLoginMulticonfigPanel.addChild(autologinCombobox);
            autologinConfigButton = new GuiButton();
            autologinConfigButton.setName("autologinConfigButton");
            autologinConfigButton.setGenerationDpi(96);
            autologinConfigButton.setTranslator(translator);
            autologinConfigButton.setScaleForResolution(true);
            autologinConfigButton.setMaximumWidth(21);
            autologinConfigButton.setMaximumHeight(21);
            autologinConfigButton.setMnemonicEnabled(true);
            autologinConfigButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the autologin editor for the combo.
            autologinConfigButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onAutologinClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints12 = new BorderConstraints();
            borderConstraints12.setPosition("east");
            autologinConfigButton.setConstraints(borderConstraints12);
            autoLoginMulticonfigPanel.addChild(autologinConfigButton);
            GridBagConstraintsData cell111 = new GridBagConstraintsData(1, 966, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            autoLoginMulticonfigPanel.setConstraints(cell111);
            addChild(autoLoginMulticonfigPanel);
            autoLoginAllowCookieLabel = new GuiLabel();
            autoLoginAllowCookieLabel.setName("autoLoginAllowCookieLabel");
            autoLoginAllowCookieLabel.setGenerationDpi(96);
            autoLoginAllowCookieLabel.setTranslator(translator);
            autoLoginAllowCookieLabel.setScaleForResolution(true);
            autoLoginAllowCookieLabel.setText("!!Login per Cookie zulassen:");
            autoLoginAllowCookieLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell112 = new GridBagConstraintsData(0, 967, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            autoLoginAllowCookieLabel.setConstraints(cell112);
            addChild(autoLoginAllowCookieLabel);
            autoLoginAllowCookieCheckbox = new CheckBox();
            autoLoginAllowCookieCheckbox.setName("autoLoginAllowCockieCheckbox");
            autoLoginAllowCookieCheckbox.setGenerationDpi(96);
            autoLoginAllowCookieCheckbox.setTranslator(translator);
            autoLoginAllowCookieCheckbox.setScaleForResolution(true);
            autoLoginAllowCookieCheckbox.setMinimumWidth(10);
            autoLoginAllowCookieCheckbox.setMinimumHeight(10);
            // Runs onSettingsChanged.
            autoLoginAllowCookieCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onSettingsChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell113 = new GridBagConstraintsData(1, 967, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            autoLoginAllowCookieCheckbox.setConstraints(cell113);
            addChild(autoLoginAllowCookieCheckbox);
            // Row 840, the last row of the user data section.
            labelUniqueOrgNames = new GuiLabel();
            labelUniqueOrgNames.setName("labelUniqueOrgNames");
            labelUniqueOrgNames.setGenerationDpi(96);
            labelUniqueOrgNames.setTranslator(translator);
            labelUniqueOrgNames.setScaleForResolution(true);
            labelUniqueOrgNames.setMinimumWidth(10);
            labelUniqueOrgNames.setMinimumHeight(10);
            labelUniqueOrgNames.setText("!!Organisationsnamen nicht eindeutig:");
            GridBagConstraintsData cell114 = new GridBagConstraintsData(0, 840, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelUniqueOrgNames.setConstraints(cell114);
            addChild(labelUniqueOrgNames);
            checkboxOrgnamesNotUnique = new CheckBox();
            checkboxOrgnamesNotUnique.setName("checkboxOrgnamesNotUnique");
            checkboxOrgnamesNotUnique.setGenerationDpi(96);
            checkboxOrgnamesNotUnique.setTranslator(translator);
            checkboxOrgnamesNotUnique.setScaleForResolution(true);
            checkboxOrgnamesNotUnique.setMinimumWidth(10);
            checkboxOrgnamesNotUnique.setMinimumHeight(10);
            // Runs checkOrganisationNames, which refuses unticking while duplicates exist.
            checkboxOrgnamesNotUnique.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    checkOrganisationNames(onChangeEvent);
                }
            });
            GridBagConstraintsData cell115 = new GridBagConstraintsData(1, 840, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxOrgnamesNotUnique.setConstraints(cell115);
            addChild(checkboxOrgnamesNotUnique);
            // Created last, yet placed at rows 341 and 342, directly below the feature checkbox.
            passwordForgottenSenderLabel = new GuiLabel();
            passwordForgottenSenderLabel.setName("passwordForgottenSenderLabel");
            passwordForgottenSenderLabel.setGenerationDpi(96);
            passwordForgottenSenderLabel.setTranslator(translator);
            passwordForgottenSenderLabel.setScaleForResolution(true);
            passwordForgottenSenderLabel.setMinimumWidth(10);
            passwordForgottenSenderLabel.setMinimumHeight(10);
            passwordForgottenSenderLabel.setText("!!Absender (E-Mail-Adresse):");
            GridBagConstraintsData cell116 = new GridBagConstraintsData(0, 341, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordForgottenSenderLabel.setConstraints(cell116);
            addChild(passwordForgottenSenderLabel);
            passwordForgottenSenderMailTextfield = new GuiTextField();
            passwordForgottenSenderMailTextfield.setName("passwordForgottenSenderMailTextfield");
            passwordForgottenSenderMailTextfield.setGenerationDpi(96);
            passwordForgottenSenderMailTextfield.setTranslator(translator);
            passwordForgottenSenderMailTextfield.setScaleForResolution(true);
            passwordForgottenSenderMailTextfield.setMinimumWidth(200);
            passwordForgottenSenderMailTextfield.setMinimumHeight(10);
            GridBagConstraintsData cell117 = new GridBagConstraintsData(1, 341, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordForgottenSenderMailTextfield.setConstraints(cell117);
            addChild(passwordForgottenSenderMailTextfield);
            passwordForgottenMailhostLabel = new GuiLabel();
            passwordForgottenMailhostLabel.setName("passwordForgottenMailhostLabel");
            passwordForgottenMailhostLabel.setGenerationDpi(96);
            passwordForgottenMailhostLabel.setTranslator(translator);
            passwordForgottenMailhostLabel.setScaleForResolution(true);
            passwordForgottenMailhostLabel.setText("!!Mailserver-Konfiguration:");
            passwordForgottenMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell118 = new GridBagConstraintsData(0, 342, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordForgottenMailhostLabel.setConstraints(cell118);
            addChild(passwordForgottenMailhostLabel);
            passwordForgottenMailhostPanel = new GuiPanel();
            passwordForgottenMailhostPanel.setName("passwordForgottenMailhostPanel");
            passwordForgottenMailhostPanel.setGenerationDpi(96);
            passwordForgottenMailhostPanel.setTranslator(translator);
            passwordForgottenMailhostPanel.setScaleForResolution(true);
            passwordForgottenMailhostPanel.setMinimumWidth(10);
            passwordForgottenMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout10 = new LayoutBorder();
            passwordForgottenMailhostPanel.setLayout(borderLayout10);
            passwordForgottenMailhostCombobox = new GuiComboBox<String>();
            passwordForgottenMailhostCombobox.setName("passwordForgottenMailhostCombobox");
            passwordForgottenMailhostCombobox.setGenerationDpi(96);
            passwordForgottenMailhostCombobox.setTranslator(translator);
            passwordForgottenMailhostCombobox.setScaleForResolution(true);
            passwordForgottenMailhostCombobox.setMinimumWidth(10);
            passwordForgottenMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints13 = new BorderConstraints();
            passwordForgottenMailhostCombobox.setConstraints(borderConstraints13);
            passwordForgottenMailhostPanel.addChild(passwordForgottenMailhostCombobox);
            passwordForgottenMailhostButton = new GuiButton();
            passwordForgottenMailhostButton.setName("passwordForgottenMailhostButton");
            passwordForgottenMailhostButton.setGenerationDpi(96);
            passwordForgottenMailhostButton.setTranslator(translator);
            passwordForgottenMailhostButton.setScaleForResolution(true);
            passwordForgottenMailhostButton.setMaximumWidth(21);
            passwordForgottenMailhostButton.setMaximumHeight(21);
            passwordForgottenMailhostButton.setMnemonicEnabled(true);
            passwordForgottenMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the password-forgotten host dialog, then checks the feature prerequisites.
            passwordForgottenMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openPwForgottenMailHostDialog(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints14 = new BorderConstraints();
            borderConstraints14.setPosition("east");
            passwordForgottenMailhostButton.setConstraints(borderConstraints14);
            passwordForgottenMailhostPanel.addChild(passwordForgottenMailhostButton);
            GridBagConstraintsData cell119 = new GridBagConstraintsData(1, 342, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordForgottenMailhostPanel.setConstraints(cell119);
            addChild(passwordForgottenMailhostPanel);
        }

    }


}
