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

/**
 * Settings panel for the user administration; the constructor builds the controls and wires their
 * validators, change listeners and HTML mail template editors in one pass.
 */
public class ConfigSettings extends ConfigPanelBase {


    protected ConfigFormPanel controls;

    private final List<BaseEventListener> listeners = new ArrayList<>();

    public interface PostSaveAction {

        void process();

    }

    public final MailSettingConfig mailConfig = new MailSettingConfig();

    public final NewsConfig newsModel = new NewsConfig();

    private final String title2;

    private final EnumSet<UserAdminSettingsPanelOptions> panelOptions;

    private List<String> helpTexts;

    private ButtonGroup2 componentGroup;

    private EtkMultiSprache captionTexts;

    private EtkMultiSprache descriptionTexts;

    private DoubleListSelection<String> propertyList;

    private HashMap<String, AbstractGuiControl> defaultPanels;



    private HtmlTemplateEditor defaultConfigStoreFirst;

    private HtmlTemplateEditor confirmationMailConfig;

    private HtmlTemplateEditor defaultConfigStoreThird;

    private HtmlTemplateEditor activationMailConfig;

    private HtmlTemplateEditor defaultConfigStoreFifth;
    private final List<ConfigSettings.PostSaveAction> processSteps = new LinkedList<>();

    /**
     * Konstruktor mit Übergabe der Config-Objekte
     *
     * @param config Hauptconfig
     */
    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config,
                          String data, String caption, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        this(configurationWindow, config, data, caption, null, panelOptions);

    }

    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config,
                          String data, String caption, List<String> helpTexts, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        // The caller's caption is passed on as title2, while the panel caption itself is always
        // the translated "Benutzerverwaltung - Einstellungen".
        this(configurationWindow, config, data, caption, helpTexts, Translator.translate2("!!Benutzerverwaltung") + " - " +
                Translator.translate2("!!Einstellungen"), panelOptions);
    }

    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config,
                          String data, String title2, List<String> helpTexts, String caption, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        super(configurationWindow, config, data, caption, true);

        this.title2 = title2;

        this.panelOptions = panelOptions;
        this.helpTexts = helpTexts;
        // A null list becomes empty so that buildMailHelpText can iterate it without a null check.
        if (helpTexts == null) {
            this.helpTexts = new ArrayList<>();
        }
        // initComponents reads the controls throughout, so it has to run after createGui(null).
        createGui(null);
        initComponents();
    }

    public ConfigSettings(ConfigurationWindow configurationWindow, ConfigBase config, String data,
                          String caption) {
        // Without explicit options only the database section is shown.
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
            if (isFirst) {
                isFirst = false;
                wordToAppend.append(" ");
            } else {
                wordToAppend.append(", ");
            }
            wordToAppend.append(Translator.translate2(symbolKey));
        }
        return isFirst;
    }

    private String buildMailHelpText() {
        List<String> h2 = new ArrayList<>();
        h2.add("!!Warnungen entsprechend den Kennwortrichtlinien");
        h2.add("!!Passwort-Vergessen-Feature");
        h2.add("!!Nachrichten");

        StringBuilder strb = new StringBuilder(Translator.translate2("!!Wenn E-Mail-Adresse Pflichtfeld, sind folgende Funktionen möglich:"))
                .append("\n");
        boolean isFirst = true;
        // The caller's help texts come first; the returned flag makes the fixed entries continue
        // with ", " instead of a second leading space.
        isFirst = appendTranslatedList(strb, helpTexts, isFirst);
        appendTranslatedList(strb, h2, isFirst);
        strb.append("\n").append("\n");
        strb.append(Translator.translate2("!!Falls kein Pflichtfeld, können die genannten Funktionen verwendet werden, wenn die Einstellung \"E-Mail-Funktionen benutzbar\" aktiviert ist. Die Funktionen werden nur für die Benutzer angewendet, deren Benutzerdaten eine E-Mail-Adresse enthalten."));
        return strb.toString();
    }

    private void initComponents() {
        // Dateiauswahl für Export und Import
        controls.exportDirChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.exportDirChooser.setSelectionMode(1);
        controls.exportDirChooser.setInitialDirectory(DWFile.fromPath("dbExport"));

        controls.importDirChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.importDirChooser.setSelectionMode(1);
        controls.importDirChooser.setInitialDirectory(DWFile.fromPath("dbExport"));

        // Informationstext über Features die verfügbar werden, wenn die E-Mail-Adresse als Pflichtfeld definiert ist
        controls.userDataEmailMandatoryHintTextArea.setMinimumHeight(30);
        controls.userDataEmailMandatoryHintTextArea.setMaximumHeight(200);
        controls.userDataEmailMandatoryHintTextArea.setText(buildMailHelpText());

        // Options
        boolean showDBSettings = panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS);
        controls.dbPartTitle.setVisible(showDBSettings);
        controls.dbPartSeparator.setVisible(showDBSettings);
        controls.exportImportPanel.setVisible(showDBSettings);
        controls.panel1.setVisible(showDBSettings);
        controls.label1.setVisible(showDBSettings);

        AbstractGuiControl sender = controls.field1;
        sender.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isRightsSenderValid();
                // Besides returning the result, every validator also colours the field, so the
                // background always reflects the last validation.
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse für Passwort Richtlinien."));
            }
        });



        controls.check2.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // check2 switches the forgotten-password fields on or off; the field6 validator
                // reads the same checkbox.
                setFieldsEnabled(controls.check2.isSelected());
            }
        });
        controls.field6.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                refreshSenderBackground();
            }
        });

        controls.field1.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Validating on every change keeps the background up to date while the user types.
                controls.field1.getValidator().validate(controls.field1);
            }
        });


        AbstractGuiControl forgotfield6 = controls.field6;
        forgotfield6.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // The sender is only checked while check2 is selected.
                if (controls.check2.isSelected()) {
                    boolean isValid = isForgotSenderValid();
                    setBackgroundState(component, isValid);
                    return new ValidationState(isValid, component,
                            Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse für Passwort Vergessen."));
                }
                // Ohne aktiviertes Feature ist das Feld immer gültig
                return new ValidationState(true);
            }

        });

        final String currentUserId = UserAdminDatabase2.getCurrentUserId();
        // Nur für den Superuser sichtbar
        controls.check1.setVisible(Utils.equalsNullSafe(currentUserId, "Superuser"));
        controls.label10.setVisible(Utils.equalsNullSafe(currentUserId, "Superuser"));

        // Passwort-Vergessen-Feature: E-Mail-Vorlagen

        defaultConfigStoreFirst = new HtmlTemplateEditor(config, "userAdmin/settings/passwordForgottenToken",
                new PwForgottenTokenProvider(), isEditorInCreateMode -> {
        });
        // Labels and editors alternate in column 0 of panel5 (rows 0 to 3); further entries have
        // to start at row 4.
        controls.panel5.addWithGridSpec(new GuiLabel("!!Token-E-Mail"), 0, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        controls.panel5.addWithGridSpec(defaultConfigStoreFirst, 0, 1, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);


        confirmationMailConfig = new HtmlTemplateEditor(config, "userAdmin/settings/passwordForgottenConfirmation",
                new PwForgottenConfirmationProvider(), isEditorInCreateMode -> {
        });
        controls.panel5.addWithGridSpec(new GuiLabel("!!E-Mail für Bestätigung der Passwortänderung"), 0, 2, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        controls.panel5.addWithGridSpec(confirmationMailConfig, 0, 3, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);


        controls.combo8.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.combo8.getValidator().validate(controls.combo8);
            }
        });
        AbstractGuiControl combo8 = controls.combo8;
        combo8.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isForgotMailhostValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Kein gültiger Mailhost für Passwort Vergessen."));
            }

        });

        controls.combo2.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.combo2.getValidator().validate(controls.combo2);
            }
        });
        AbstractGuiControl combo2 = controls.combo2;
        combo2.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isUserMailFeatureValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Kein gültiger Mailhost für die E-Mail-Adresse."));
            }

        });

        defaultConfigStoreThird = new HtmlTemplateEditor(config,
                "userAdmin/settings/userAccessDataMailSender/userCreationHtmlTemplate",
                new UserCreationConfig(), isEditorInCreateMode -> {
        });
        controls.panel7.addCenter(defaultConfigStoreThird);


        // News-System
        boolean designSupported = AbstractApplication.getCurrentApplication().supportsDesigns();
        boolean newsSystemEnabled = newsModel.isNewsEnabled();

        // The news header and check3 also need design support; the remaining news controls depend
        // only on the news system being enabled.
        controls.label13.setVisible(newsSystemEnabled && designSupported);
        controls.newsPartSeparator.setVisible(newsSystemEnabled && designSupported);
        controls.label14.setVisible(newsSystemEnabled && designSupported);
        controls.check3.setVisible(newsSystemEnabled && designSupported);

        controls.label30.setVisible(newsSystemEnabled);
        controls.check8.setVisible(newsSystemEnabled);
        controls.label35.setVisible(newsSystemEnabled);
        controls.check10.setVisible(newsSystemEnabled);
        controls.label34.setVisible(newsSystemEnabled);
        controls.check9.setVisible(newsSystemEnabled);

        // Runs after the visibility above is set, and reads the current state of check10, so the
        // mail host details start hidden when news is off.
        setMailHostDetailsVisible(newsSystemEnabled && controls.check10.isSelected());
        defaultConfigStoreFifth = new HtmlTemplateEditor(config,
                "userAdmin/settings/newsSystem",
                new NewsProvider(), (isEditorInCreateMode) -> {
        });
        controls.newsHtmlTemplatePanel.addCenter(defaultConfigStoreFifth);

        // Versand-Psw für Benutzer
        boolean isActive = AccessDataMailSender.isMailSenderActive(config);

        captionTexts = new EtkMultiSprache();

        componentGroup = new ButtonGroup2();
        componentGroup.addButton(controls.option1);
        componentGroup.addButton(controls.option2);
        componentGroup.addButton(controls.option3);
        componentGroup.addButton(controls.option4);

        // The whole access-data mail section is visible only while the mail sender is active in
        // the config.
        controls.label16.setVisible(isActive);
        controls.separator5.setVisible(isActive);
        controls.label15.setVisible(isActive);
        controls.option1.setVisible(isActive);
        controls.option2.setVisible(isActive);
        controls.option3.setVisible(isActive);
        controls.option4.setVisible(isActive);

        // Called only after the group is built and the visibility is set, because it works on
        // those options.
        refreshOptionStates(null);


        // Absender für den Versand von Nachrichten prüfen
        controls.field4.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isRightsMailHostValid();
                // A hidden or disabled field counts as valid whatever it contains.
                isValid = isValid || !component.isVisible() || !component.isEnabled();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse für Versand von Nachrichten."));
            }

        });

        controls.combo6.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // Visibility and enabled state are taken from panel10, not from the combo box
                // itself. An empty selection is accepted only while panel10 is hidden or disabled.
                boolean isValid = !StringUtil.allEmpty(controls.combo6.getSelectedText()) || !controls.panel10.isVisible() || !controls.panel10.isEnabled();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Mailserver: Kein Mailserver angegeben für Versand von Nachrichten"));
            }

        });


        // Absender prüfen
        controls.field2.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                boolean isValid = isUserMailSenderValid();
                setBackgroundState(component, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Absender: Keine gültige E-Mail-Adresse."));
            }

        });
        // Absender bei jeder Änderung erneut prüfen
        controls.field2.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.field2.getValidator().validate(controls.field2);
            }
        });

        final AbstractGuiControl option1Control = controls.option1;
        option1Control.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // The validator of option1 stands for the whole user-mail settings group, not for
                // the option alone.
                return validateUserMailSettings();
            }

        });

        controls.activationInfoMailSenderMailTextField.setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl component) {
                boolean isValid = isRightsPolicyValid();
                // The background is set on the text field directly, which is why the change
                // listener below can call validate(null).
                setBackgroundState(controls.activationInfoMailSenderMailTextField, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Die Absenderadresse ist leer"));
            }
        });

        controls.activationInfoMailSenderMailTextField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.activationInfoMailSenderMailTextField.getValidator().validate(null);
            }
        });

        controls.activationInfoMailhostCombobox.setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl component) {
                boolean isValid = isRightsEnabledValid();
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

        // Validation runs on the inner text control, while the background is set on the
        // surrounding multilingual field.
        controls.activationInfoMailSubjectTextfield.getTextControl().setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl component) {
                boolean isValid = isRightsTextValid();
                setBackgroundState(controls.activationInfoMailSubjectTextfield, isValid);
                return new ValidationState(isValid, component,
                        Translator.translate2("!!Der Betreff ist für die aktuelle Standardsprache leer"));
            }
        });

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
            // The edit button is enabled exactly when the callback's flag is false.
            controls.activationInfoEditMailTextButton.setEnabled(!updateUI);
        });
        controls.activationInfoHtmlTemplatePanel.addCenter(activationMailConfig);

        // Runs after the activation template editor has been added to its panel.
        updateActivationInfoControls(null);

        // Any exception, whether from listing the scopes or from the right check, hides the
        // advanced section. Scopes added to combo5 before the failure stay in the combo box.
        try {
            for (RightScope scope : getAssignableRightScopes()) {
                controls.combo5.addItem(scope, Translator.translate2(scope.getName()));
            }
            boolean ihasRight = UserAdminDatabase2.hasRight(UserAdminDatabase2.getInstance().getConnection(false), null,
                    UserAdminDatabase2.getCurrentUserId(), AdminRight.EDIT_PROPERTY_SETTINGS.getAlias());
            setAdvancedVisible(ihasRight);
        } catch (Exception e) {
            setAdvancedVisible(false);
        }

        // Called after the advanced visibility is decided, so the enabled states match it.
        refreshDependentEnabled(null);

        controls.check11.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // A null message means every user is fine; otherwise the message becomes the error
                // text.
                String msg = checkUsersMissingMail(false);
                return new ValidationState(msg == null, component, msg);
            }
        });
        propertyList = new DoubleListSelection<String>(null, null, "!!Eigenschaften", null,
          -1, 200, -1, 200, Integer.MAX_VALUE) {
            @Override
            protected void configureItem(String item, DoubleListSelection<String>.ItemEditor itemEditor) {
                itemEditor.setText(item);
            }
        };
        // Row 906 of the main grid; the configurable fields below start at row 920, so rows in
        // between stay free.
        controls.addWithGridSpec(propertyList.getPanel(), 1, 906, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 4);

        defaultPanels = new HashMap<>();
        ConfigFieldHost configFactory = UserAdminDatabase2.getSessionProvider();
        // Without a session provider no extra fields are added and defaultPanels stays empty.
        if (configFactory != null) {
            int curY = 920;
            for (String key : configFactory.listConfigNames()) {
                // Each configuration name takes one grid row: label in column 0, field in column
                // 1. For example, three names fill rows 920 to 922.
                controls.addWithGridSpec(configFactory.createLabel(key), 0, curY, 1, 1, 0.0, 0.0, "e",
                        "n", 4, 0, 0, 4);
                AbstractGuiControl field = configFactory.createField(key);
                controls.addWithGridSpec(field, 1, curY, 1, 1, 0.0, 0.0, "w", "n",
                        4, 0, 0, 4);
                // If a name is listed twice, both rows are added but the map keeps only the later
                // field.
                defaultPanels.put(key, field);
                curY++;
            }

        }
        controls.combo7.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
                // The secure-start requirement applies only when username autologin is selected;
                // otherwise the combo box is always valid.
                if (isUsernameAutologinSelected()) {
                    boolean isValid = isSecureStartConfigValid();
                    return new ValidationState(isValid, controls.combo7, Translator.translate2("!!Autologin mit username erfordert gesicherten Aufruf (Systemeinstellungen)"));
                }
                return new ValidationState(true);
            }
        });

        controls.check17.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl component) {
               // Casts to CheckBox, so this validator may only be attached to a checkbox. Plugin
               // compatibility is checked only while the option is selected, and an empty name
               // list means there is no conflicting plugin.
               if (((CheckBox) component).isSelected()) {
                  String pluginNames = PluginRegistry.joinRenderedNames("functionOrgNamesNotUnique");
                  if (!pluginNames.isEmpty()) {
                     return new ValidationState(false, component, Translator.translate2("!!Die Plugins %1 sind nicht mit der Funktion 'Organisationsnamen nicht eindeutig' kompatibel", pluginNames));
                  }
               }
               return new ValidationState(true);
            }
        });
    }


}
