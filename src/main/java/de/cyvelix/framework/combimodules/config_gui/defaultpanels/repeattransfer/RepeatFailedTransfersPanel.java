/*
 * Edits the retry settings for failed transfers inside a configuration selection dialog: the first
 * retry interval and the time after which the admin is notified, both in minutes, a storage
 * directory, the admin and sender mail addresses, and the name of a mail server configuration. The
 * constructor builds the inner PanelComponents tree through createLayout, then sets up the
 * directory chooser and binds validators; both of those read panelContent, so createLayout has to
 * run first. showSetting copies a RepeatSettings item into the controls and saveSetting writes
 * them back, while the change listeners of the two spinners keep the first interval below the
 * maximum time. The icon button beside the mail combo opens a MailSettingsPanel selection dialog
 * over the same "dwsettings/transfer/mail" path the combo is filled from.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.repeattransfer;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.validator.fields.EmailValidator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;

public class RepeatFailedTransfersPanel extends ConfigSelectionDialog {

    /**
     * Passed as the last argument of the full selection dialog in openAdminMailDialog; it stays
     * false unless the five-argument constructor sets it.
     */
    private boolean mailAliasEditable;
    /**
     * Chooses between the simple and full variants, both for filling the combo in showSetting and
     * for the dialog in openAdminMailDialog; it stays true unless the five-argument constructor
     * passes false.
     */
    private boolean mailAliasSimple = true;
    /**
     * The content panel holding every control; it is assigned in createLayout and dereferenced by
     * the setup, load, save, close and listener methods, so it is null until createLayout has run.
     */
    protected PanelComponents panelContent;

    /**
     * mailAliasEditable wird an den Auswahldialog der Mailserver-Konfiguration weitergegeben,
     * mailAliasSimple waehlt die einfache Variante der Auswahl.
     */
    public RepeatFailedTransfersPanel(ConfigurationWindow window, ConfigBase config, String topic, boolean mailAliasEditable, boolean mailAliasSimple) {
        // All setup happens in the three-argument constructor, so the two flags are assigned only
        // after the layout, chooser and validators exist; until then they hold their field
        // defaults, false and true.
        this(window, config, topic);
        this.mailAliasEditable = mailAliasEditable;
        this.mailAliasSimple = mailAliasSimple;
    }

    /**
     * Hands the base dialog a fresh RepeatConfig plus the title and list label texts, then builds
     * the layout with a null translator. initStorageChooser and bindValidators both dereference
     * panelContent, so they must follow createLayout in this order.
     */
    public RepeatFailedTransfersPanel(ConfigurationWindow window, ConfigBase config, String topic) {
        super(window, config, topic, "!!Wiederholung fehlgeschlagener Transfers", true, new RepeatConfig(), "!!Konfigurationen:");
        createLayout(null);
        initStorageChooser();
        bindValidators();
    }

    /**
     * Each validator receives the display text of the label beside its control. The admin and
     * sender fields each get their own EmailValidator instance, and the mail configuration combo
     * gets a NotEmptyValidator.
     */
    private void bindValidators() {
        panelContent.adminMailField.setValidator(new EmailValidator(panelContent.labelAdminMail.getDisplayText()));
        panelContent.senderMailField.setValidator(new EmailValidator(panelContent.labelSenderMail.getDisplayText()));
        panelContent.adminMailPreferencesCombo.setValidator(new NotEmptyValidator(panelContent.labelAdminMailHost.getDisplayText()));
    }

    /**
     * Returns the panel already built in createLayout rather than creating a new one, so repeated
     * calls hand back the same instance.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return panelContent;
    }

    /**
     * Loads one stored item into the controls. The buffer is cast to RepeatSettings, so any other
     * ConfigItem type throws ClassCastException. The stored alias is passed along while the combo
     * is refilled from the mail settings path, which is the same path openAdminMailDialog uses.
     */
    @Override
    public void showSetting(ConfigItem buffer) {
        RepeatSettings config = (RepeatSettings)buffer;
        panelContent.spinnerFirstInterval.setValue(config.getFirstInterval());
        panelContent.spinnerMaxTime.setValue(config.getMaxTime());
        panelContent.storageDirField.setPath(config.getStorageDirectory());
        panelContent.adminMailField.setText(config.getSmtpFailureRecipient());
        panelContent.senderMailField.setText(config.getSmtpFailureSender());
        String adminMailSettingsName = config.getSmtpFailureMailAlias();
        // The full variant takes an extra argument, passed here as null, while the simple variant
        // goes through fillComboBoxFromList; both receive the alias and a fresh MailSettingConfig
        // for the same path.
        if (!mailAliasSimple) {
            fillComboBox(panelContent.adminMailPreferencesCombo, adminMailSettingsName, (String) null,
                    new MailSettingConfig(), "dwsettings/transfer/mail");
        } else {
            fillComboBoxFromList(panelContent.adminMailPreferencesCombo, adminMailSettingsName, new MailSettingConfig(),
                    "dwsettings/transfer/mail");
        }
    }

    /**
     * Mirrors showSetting field by field, with the same cast and the same ClassCastException for a
     * foreign buffer type. No ordering check between the two spinner values happens here; only the
     * spinner change listeners adjust them before they are written.
     */
    @Override
    public void saveSetting(ConfigItem buffer) {
        RepeatSettings config = (RepeatSettings)buffer;
        config.setFirstInterval(panelContent.spinnerFirstInterval.getValue());
        config.setMaxTime(panelContent.spinnerMaxTime.getValue());
        // This is the counterpart of setPath in showSetting, which resolves a relative path
        // against the chooser roots.
        config.setStorageDirectory(panelContent.storageDirField.getRelativePath());
        config.setSmtpFailureRecipient(panelContent.adminMailField.getText());
        config.setSmtpFailureSender(panelContent.senderMailField.getText());
        // The selected text of the combo becomes the alias, which is the value showSetting later
        // reads back through getSmtpFailureMailAlias.
        config.setSmtpFailureMailAlias(panelContent.adminMailPreferencesCombo.getSelectedText());
    }

    /**
     * Settings path for the repeat configurations; it lies under the same "dwsettings/transfer"
     * prefix as the mail settings path used for the admin mail combo.
     */
    @Override
    public String defaultPath() {
        return "dwsettings/transfer/repeat";
    }

    /**
     * Fixed name handed to the base dialog; it equals the last segment of defaultPath.
     */
    @Override
    protected String currentName() {
        return "repeat";
    }

    /**
     * Closing consists only of firing a closing event from the content panel, with that panel's
     * unique id passed along.
     */
    @Override
    protected void close() {
        panelContent.fireEvent(EventFactory.createClosingEvent(panelContent, panelContent.getUniqueId()));
    }

    /**
     * Sets up the chooser behind the storage directory field: a numeric file mode, the save
     * purpose, and the configuration base directories as roots. The hint label states that the
     * path may be relative to the configuration file or absolute.
     */
    private void initStorageChooser() {
        panelContent.storageDirField.setFileMode(1);
        panelContent.storageDirField.setPurpose(FileChooserPurpose.SAVE);
        panelContent.storageDirField.setRootFiles(ApplicationDirs.getConfigBaseDirs());
    }

    /**
     * Builds a new MailSettingsPanel on every click, over the same config and mail settings path
     * as the combo, and opens it as a 600 by 500 selection dialog bound to that combo. Only the
     * full variant receives mailAliasEditable, so the flag has no effect while mailAliasSimple is
     * true.
     */
    private void openAdminMailDialog(ControlEvent event) {
        MailSettingsPanel pn = new MailSettingsPanel(window, config, "dwsettings/transfer/mail");
        if (mailAliasSimple) {
            pn.showSelectionDialog(this, panelContent.adminMailPreferencesCombo, 600, 500);
        } else {
            pn.showSelectionDialog(this, panelContent.adminMailPreferencesCombo, null, 600, 500, mailAliasEditable);
        }
    }

    // Die erste Wiederholung muss vor der maximalen Zeit liegen
    private void clampFirstInterval(ControlEvent event) {
        // Runs on every change of the first interval spinner. If the value reaches or passes the
        // maximum time, it is pulled back to one minute below it, but never below its own minimum.
        // For example, first 30 with max 20 becomes 19. With max 1 the floor of 1 wins, and both
        // spinners end at 1.
        if (((panelContent.spinnerFirstInterval.getValue()) >= (panelContent.spinnerMaxTime.getValue()))) {
            panelContent.spinnerFirstInterval.setValue(Math.max(panelContent.spinnerFirstInterval.getMinValue(), ((panelContent.spinnerMaxTime.getValue()) - (1))));
        }
    }

    // Die maximale Zeit muss nach der ersten Wiederholung liegen
    private void clampMaxTime(ControlEvent event) {
        // Counterpart for the maximum time spinner: if it drops to or below the first interval, it
        // is pushed to one minute above it, floored at its own minimum. For example, first 60 with
        // max 45 gives 61. Since the first interval tops out at 10080, the result is at most
        // 10081, well inside the 20160 maximum.
        if (((panelContent.spinnerMaxTime.getValue()) <= (panelContent.spinnerFirstInterval.getValue()))) {
            panelContent.spinnerMaxTime.setValue(Math.max(panelContent.spinnerMaxTime.getMinValue(), ((panelContent.spinnerFirstInterval.getValue()) + (1))));
        }
    }

    /**
     * Called from the constructor with a null translator, which PanelComponents hands on to every
     * control it creates. The design DPI of 96 set here matches the value given to each child.
     */
    @Override
    protected void createLayout(de.cyvelix.framework.modules.gui.misc.translation.Translator translator) {
        panelContent = new PanelComponents(translator);
        panelContent.setDesignDpi(96);
    }

    /**
     * Container-Komponente fuer die grafische Oberflaeche.
     */
    private class PanelComponents extends GuiPanel {
        private final GuiPanel panelSettings;
        private final GuiLabel labelFirstInterval;
        private final GuiIntSpinner spinnerFirstInterval;
        private final GuiLabel labelMaxTime;
        private final GuiIntSpinner spinnerMaxTime;
        private final GuiLabel labelStorageDir;
        private final GuiFileChooserTextfield storageDirField;
        private final GuiLabel labelStorageHint;
        private final GuiLabel labelAdminMail;
        private final GuiTextField adminMailField;
        private final GuiLabel labelAdminMailHost;
        private final GuiPanel panelAdminMailPreferences;
        private final GuiComboBox<Object> adminMailPreferencesCombo;
        private final GuiButton adminMailPreferencesButton;
        private final GuiPanel panelSettingsFiller;
        private final GuiLabel labelSenderMail;
        private final GuiTextField senderMailField;
        private final GuiPanel panelRepeatFiller;

        /**
         * Erzeugt ein Objekt vom Typ <code>PanelComponents</code> und initialisiert alle Attribute.
         *
         * @param translator Der verwendete Translator fuer evtl. Uebersetzungen
         */
        private PanelComponents(de.cyvelix.framework.modules.gui.misc.translation.Translator translator) {
            // Builds the whole control tree in one pass: an outer grid bag holding the titled
            // settings panel and a filler, with label and control pairs in columns 0 and 1 inside
            // the settings panel. Rows follow the second grid value, not source order. The storage
            // directory row (25) therefore shows between the first interval (20) and the maximum
            // time (30), and the sender row (55) between the admin mail (50) and the mail host
            // (60).
            super();
            this.setTranslator(translator);
            setVisible(true);
            setLayout(new LayoutGridBag());
            // PanelSettings
            this.panelSettings = new GuiPanel();
            this.panelSettings.setName("panelSettings");
            this.panelSettings.setDesignDpi(96);
            this.panelSettings.setTranslator(translator);
            this.panelSettings.setVisible(true);
            this.panelSettings.setMinimumWidth(10);
            this.panelSettings.setMinimumHeight(10);
            // Titled group holding every labelled row; its grid bag layout is separate from the
            // one on the outer panel.
            this.panelSettings.setTitle("!!Einstellungen");
            LayoutGridBag layoutPanelSettings = new LayoutGridBag();
            this.panelSettings.setLayout(layoutPanelSettings);
            // LabelRepeatFirstInterval
            this.labelFirstInterval = new GuiLabel();
            this.labelFirstInterval.setName("labelRepeatFirstInterval");
            this.labelFirstInterval.setDesignDpi(96);
            this.labelFirstInterval.setTranslator(translator);
            this.labelFirstInterval.setVisible(true);
            this.labelFirstInterval.setText("!!Erstmalige Wiederholung [min]:");
            this.labelFirstInterval.setHorizontalAlignment(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            // Labels sit in column 0, anchored east and right-aligned, so they end flush against
            // the controls in column 1, which are anchored west.
            GridBagConstraintsData constraintsLabelFirstInterval = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.labelFirstInterval.setConstraints(constraintsLabelFirstInterval);
            this.panelSettings.addChild(labelFirstInterval);
            // SpinnerFirstInterval
            this.spinnerFirstInterval = new GuiIntSpinner();
            this.spinnerFirstInterval.setName("intspinnerRepeatFirstInterval");
            this.spinnerFirstInterval.setDesignDpi(96);
            this.spinnerFirstInterval.setTranslator(translator);
            this.spinnerFirstInterval.setVisible(true);
            this.spinnerFirstInterval.setMinimumWidth(10);
            this.spinnerFirstInterval.setMinimumHeight(10);
            // Registered for onChangeEvent; the handler reaches both spinners through panelContent
            // of the outer dialog rather than through this inner instance.
            this.spinnerFirstInterval.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener<de.cyvelix.framework.modules.gui.event.ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    RepeatFailedTransfersPanel.this.clampFirstInterval(event);
                }
            });
            // Range of 1 to 10080 minutes with a start value of 5. The upper bound is half that of
            // spinnerMaxTime, so clampMaxTime can always add one minute without leaving its range.
            this.spinnerFirstInterval.setMinimum(1);
            this.spinnerFirstInterval.setMaximum(10080);
            this.spinnerFirstInterval.setValue(5);
            GridBagConstraintsData constraintsSpinnerFirstInterval = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            this.spinnerFirstInterval.setConstraints(constraintsSpinnerFirstInterval);
            this.panelSettings.addChild(spinnerFirstInterval);
            // LabelMaxTime
            this.labelMaxTime = new GuiLabel();
            this.labelMaxTime.setName("labelRepeatMaxTime");
            this.labelMaxTime.setDesignDpi(96);
            this.labelMaxTime.setTranslator(translator);
            this.labelMaxTime.setVisible(true);
            this.labelMaxTime.setText("!!Zeit nach der der Admin benachrichtigt werden soll [min]:");
            this.labelMaxTime.setHorizontalAlignment(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsLabelMaxTime = new GridBagConstraintsData(0, 30, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.labelMaxTime.setConstraints(constraintsLabelMaxTime);
            this.panelSettings.addChild(labelMaxTime);
            // SpinnerMaxTime
            this.spinnerMaxTime = new GuiIntSpinner();
            this.spinnerMaxTime.setName("intspinnerRepeatMaxTime");
            this.spinnerMaxTime.setDesignDpi(96);
            this.spinnerMaxTime.setTranslator(translator);
            this.spinnerMaxTime.setVisible(true);
            this.spinnerMaxTime.setMinimumWidth(10);
            this.spinnerMaxTime.setMinimumHeight(10);
            this.spinnerMaxTime.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener<de.cyvelix.framework.modules.gui.event.ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    RepeatFailedTransfersPanel.this.clampMaxTime(event);
                }
            });
            // Same lower bound as the first interval but twice its upper bound. No start value is
            // set here, so the spinner shows its own initial value until showSetting runs.
            this.spinnerMaxTime.setMinimum(1);
            this.spinnerMaxTime.setMaximum(20160);
            GridBagConstraintsData constraintsSpinnerMaxTime = new GridBagConstraintsData(1, 30, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            this.spinnerMaxTime.setConstraints(constraintsSpinnerMaxTime);
            this.panelSettings.addChild(spinnerMaxTime);
            // LabelStorageDir
            this.labelStorageDir = new GuiLabel();
            this.labelStorageDir.setName("labelRepeatStorageDir");
            this.labelStorageDir.setDesignDpi(96);
            this.labelStorageDir.setTranslator(translator);
            this.labelStorageDir.setVisible(true);
            this.labelStorageDir.setText("!!Verzeichnis zur Speicherung serialisierter Transfers:");
            this.labelStorageDir.setHorizontalAlignment(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsLabelStorageDir = new GridBagConstraintsData(0, 25, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.labelStorageDir.setConstraints(constraintsLabelStorageDir);
            this.panelSettings.addChild(labelStorageDir);
            // StorageDirField
            this.storageDirField = new GuiFileChooserTextfield();
            this.storageDirField.setName("textfieldRepeatStorageDir");
            this.storageDirField.setDesignDpi(96);
            this.storageDirField.setTranslator(translator);
            this.storageDirField.setVisible(true);
            this.storageDirField.setMinimumWidth(200);
            this.storageDirField.setMinimumHeight(21);
            // Width bounded between 200 and 350, the same range used for the two mail address
            // fields.
            this.storageDirField.setMaximumWidth(350);
            // LabelStorageHint
            this.labelStorageHint = new GuiLabel();
            this.labelStorageHint.setName("TCJ44031");
            this.labelStorageHint.setDesignDpi(96);
            this.labelStorageHint.setTranslator(translator);
            this.labelStorageHint.setVisible(true);
            this.labelStorageHint.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            // The hint label is not added to any panel and gets no constraints; it only serves as
            // the tooltip label of the storage field.
            this.storageDirField.setTooltipLabel(this.labelStorageHint);
            GridBagConstraintsData constraintsFileChooserStorageDir = new GridBagConstraintsData(1, 25, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            this.storageDirField.setConstraints(constraintsFileChooserStorageDir);
            this.panelSettings.addChild(storageDirField);
            // LabelAdminMail
            this.labelAdminMail = new GuiLabel();
            this.labelAdminMail.setName("labelRepeatAdminMail");
            this.labelAdminMail.setDesignDpi(96);
            this.labelAdminMail.setTranslator(translator);
            this.labelAdminMail.setVisible(true);
            this.labelAdminMail.setText("!!E-Mail-Adresse vom Admin:");
            this.labelAdminMail.setHorizontalAlignment(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsLabelAdminMail = new GridBagConstraintsData(0, 50, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.labelAdminMail.setConstraints(constraintsLabelAdminMail);
            this.panelSettings.addChild(labelAdminMail);
            // AdminMailField
            this.adminMailField = new GuiTextField();
            this.adminMailField.setName("textfieldRepeatAdminMail");
            this.adminMailField.setDesignDpi(96);
            this.adminMailField.setTranslator(translator);
            this.adminMailField.setVisible(true);
            this.adminMailField.setMinimumWidth(200);
            this.adminMailField.setMaximumWidth(350);
            GridBagConstraintsData constraintsTextFieldAdminMail = new GridBagConstraintsData(1, 50, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            this.adminMailField.setConstraints(constraintsTextFieldAdminMail);
            this.panelSettings.addChild(adminMailField);
            // LabelAdminMailHost
            this.labelAdminMailHost = new GuiLabel();
            this.labelAdminMailHost.setName("labelAdminMailHost");
            this.labelAdminMailHost.setDesignDpi(96);
            this.labelAdminMailHost.setTranslator(translator);
            this.labelAdminMailHost.setVisible(true);
            this.labelAdminMailHost.setText("!!Mailserver-Konfiguration f\u00fcr Mails an den Admin:");
            this.labelAdminMailHost.setHorizontalAlignment(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsLabelAdminMailHost = new GridBagConstraintsData(0, 60, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.labelAdminMailHost.setConstraints(constraintsLabelAdminMailHost);
            this.panelSettings.addChild(labelAdminMailHost);
            // PanelAdminMailPreferences
            this.panelAdminMailPreferences = new GuiPanel();
            this.panelAdminMailPreferences.setName("panelAdminMailPreferences");
            this.panelAdminMailPreferences.setDesignDpi(96);
            this.panelAdminMailPreferences.setTranslator(translator);
            this.panelAdminMailPreferences.setVisible(true);
            this.panelAdminMailPreferences.setMinimumWidth(10);
            this.panelAdminMailPreferences.setMinimumHeight(10);
            LayoutBorder lyAdminMailPreferences = new LayoutBorder();
            this.panelAdminMailPreferences.setLayout(lyAdminMailPreferences);
            // AdminMailPreferencesCombo
            this.adminMailPreferencesCombo = new GuiComboBox<>();
            this.adminMailPreferencesCombo.setName("comboboxAdminMailPreferences");
            this.adminMailPreferencesCombo.setDesignDpi(96);
            this.adminMailPreferencesCombo.setTranslator(translator);
            this.adminMailPreferencesCombo.setVisible(true);
            this.adminMailPreferencesCombo.setMinimumWidth(10);
            // The combo uses default border constraints, while the button below is placed at the
            // east position, capped at 21 by 21 and shows only its icon.
            BorderConstraints constraintsComboboxAdminMailPreferences = new BorderConstraints();
            this.adminMailPreferencesCombo.setConstraints(constraintsComboboxAdminMailPreferences);
            this.panelAdminMailPreferences.addChild(adminMailPreferencesCombo);
            // AdminMailPreferencesButton
            this.adminMailPreferencesButton = new GuiButton();
            this.adminMailPreferencesButton.setName("buttonAdminMailPreferences");
            this.adminMailPreferencesButton.setDesignDpi(96);
            this.adminMailPreferencesButton.setTranslator(translator);
            this.adminMailPreferencesButton.setVisible(true);
            this.adminMailPreferencesButton.setMaximumWidth(21);
            this.adminMailPreferencesButton.setMaximumHeight(21);
            this.adminMailPreferencesButton.setIconOnly(true);
            this.adminMailPreferencesButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            // A click on the icon button runs openAdminMailDialog on the outer dialog.
            this.adminMailPreferencesButton.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener<de.cyvelix.framework.modules.gui.event.ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    RepeatFailedTransfersPanel.this.openAdminMailDialog(event);
                }
            });
            BorderConstraints constraintsButtonAdminMailPreferences = new BorderConstraints();
            constraintsButtonAdminMailPreferences.setPosition("east");
            this.adminMailPreferencesButton.setConstraints(constraintsButtonAdminMailPreferences);
            this.panelAdminMailPreferences.addChild(adminMailPreferencesButton);
            GridBagConstraintsData constraintsPanelAdminMailPreferences = new GridBagConstraintsData(1, 60, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            this.panelAdminMailPreferences.setConstraints(constraintsPanelAdminMailPreferences);
            this.panelSettings.addChild(panelAdminMailPreferences);
            // PanelSettingsFiller
            this.panelSettingsFiller = new GuiPanel();
            this.panelSettingsFiller.setName("panelSettingsFiller");
            this.panelSettingsFiller.setDesignDpi(96);
            this.panelSettingsFiller.setTranslator(translator);
            this.panelSettingsFiller.setVisible(true);
            this.panelSettingsFiller.setMinimumWidth(10);
            this.panelSettingsFiller.setMinimumHeight(10);
            LayoutBorder lyPanelSettingsFiller = new LayoutBorder();
            this.panelSettingsFiller.setLayout(lyPanelSettingsFiller);
            // Filler at grid cell 500,500 with weights of 100 in both directions takes up the
            // spare space of the settings panel, so the labelled rows keep their own sizes.
            GridBagConstraintsData constraintsPanelSettingsFiller = new GridBagConstraintsData(500, 500, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            this.panelSettingsFiller.setConstraints(constraintsPanelSettingsFiller);
            this.panelSettings.addChild(panelSettingsFiller);
            // LabelSenderMail
            this.labelSenderMail = new GuiLabel();
            this.labelSenderMail.setName("labelRepeatSenderMail");
            this.labelSenderMail.setDesignDpi(96);
            this.labelSenderMail.setTranslator(translator);
            this.labelSenderMail.setVisible(true);
            this.labelSenderMail.setText("!!E-Mail-Adresse des Absenders:");
            this.labelSenderMail.setHorizontalAlignment(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsLabelSenderMail = new GridBagConstraintsData(0, 55, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.labelSenderMail.setConstraints(constraintsLabelSenderMail);
            this.panelSettings.addChild(labelSenderMail);
            // SenderMailField
            this.senderMailField = new GuiTextField();
            this.senderMailField.setName("textfieldRepeatSenderMail");
            this.senderMailField.setDesignDpi(96);
            this.senderMailField.setTranslator(translator);
            this.senderMailField.setVisible(true);
            this.senderMailField.setMinimumWidth(200);
            this.senderMailField.setMaximumWidth(350);
            GridBagConstraintsData constraintsTextFieldSenderMail = new GridBagConstraintsData(1, 55, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            this.senderMailField.setConstraints(constraintsTextFieldSenderMail);
            this.panelSettings.addChild(senderMailField);
            // Applied after all children are added; the settings panel sits at row 2 of the outer
            // panel and spans two columns.
            GridBagConstraintsData constraintsPanelSettings = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "c", "n", 8, 0, 0, 0);
            this.panelSettings.setConstraints(constraintsPanelSettings);
            this.addChild(panelSettings);
            // PanelRepeatFiller
            this.panelRepeatFiller = new GuiPanel();
            this.panelRepeatFiller.setName("panelRepeatFiller");
            this.panelRepeatFiller.setDesignDpi(96);
            this.panelRepeatFiller.setTranslator(translator);
            this.panelRepeatFiller.setVisible(true);
            this.panelRepeatFiller.setMinimumWidth(10);
            this.panelRepeatFiller.setMinimumHeight(10);
            LayoutBorder lyPanelRepeatFiller = new LayoutBorder();
            this.panelRepeatFiller.setLayout(lyPanelRepeatFiller);
            // Same filler setup on the outer panel, absorbing the space left around panelSettings.
            GridBagConstraintsData constraintsPanelRepeatFiller = new GridBagConstraintsData(500, 500, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            this.panelRepeatFiller.setConstraints(constraintsPanelRepeatFiller);
            this.addChild(panelRepeatFiller);

        }
    }

}
