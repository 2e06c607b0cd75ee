/*
 * Edits secure-start entries: each entry picks a procedure and then holds algorithm, key, IV,
 * request parameter names, timestamp format, trusted IP ranges, allowed time difference and a
 * cipher-only flag. The panel can also turn a typed URL into a signed URL for testing. The base
 * ConfigSelectionDialog passes a ConfigItem to showSetting, which fills the controls, and to
 * saveSetting, which copies the controls back into it. The selected procedure's option set and the
 * current Purpose together decide in updateFieldVisibility which rows show. Both the URL button
 * and validate build a throwaway setting through saveSetting and sign the URL with the crypto
 * provider read from the system settings. The layout must exist before anything touches its
 * controls, so the constructor builds it first.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.security;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.fields.IntegerValidator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Gives the base dialog a SecureStartConfigs collection and two captions. This class supplies the
 * content panel, the storage path and the per-item show, save and validate logic.
 */
public class SecureStartSettingsPanel extends ConfigSelectionDialog {

    /**
     * Verification lets the trusted-IP and allowed-difference rows show when the selected option
     * includes them. Signing hides those rows, both in setPurpose and in updateFieldVisibility.
     */
    public enum Purpose {
        Verification, Signing,
    }

    /**
     * Set only through setPurpose, which the constructor calls with Verification.
     * updateFieldVisibility reads it on every refresh.
     */
    private Purpose currentPurpose;
    /**
     * Procedures offered in the type combo box, in list order: the cipher and signature built-ins
     * first, then plugin-supplied options. findOption also searches this list to map a stored type
     * string back to an entry.
     */
    private List<SecureStartConfigOption> configOptions;
    /**
     * Holds every control and is returned as the settings content. All handlers reach their
     * controls through this field, and createLayout replaces it.
     */
    protected SecureStartSettingsLayout layout;

    public SecureStartSettingsPanel(ConfigurationWindow configurationWindow, ConfigBase config, String title) {
        super(configurationWindow, config, title, "!!Gesicherte Aufrufe", true, new SecureStartConfigs(), "!!Konfigurationen:");
        // Must run first, because addExpiresValidator, fillTimestampFields and setPurpose all
        // dereference layout. The null translator is passed on to every control.
        createLayout(null);
        // Seconds and milliseconds are zeroed, so the prefilled time shows seconds as "00". For
        // example, a current time of 14:37:52.481 fills the fields with 14, 37 and 00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        fillTimestampFields(cal);
        // Must follow createLayout, because the validator takes its field name from the expiry
        // label's display text.
        addExpiresValidator();
        // At this point configOptions is still null, which does no harm because setPurpose only
        // toggles the trusted-IP and expiry rows and never reads the option list.
        setPurpose(Purpose.Verification);
        configOptions = new ArrayListEx<SecureStartConfigOption>();
        // allOf includes every ConfigOption. The cipher entry therefore shows every option-driven
        // row, including IV and timestamp format, and enables the encrypt-URL button.
        configOptions.add(new SecureStartConfigOption("cipher", "!!Symmetrische Verschlüsselung", EnumSet.allOf(SecureStartConfigOption.ConfigOption.class)));
        // Of the options this panel checks, this set leaves out Iv, TimestampFormat and
        // EncryptUrlButton. For a signature entry those rows are hidden and the encrypt button is
        // disabled.
        configOptions.add(new SecureStartConfigOption("signature", "!!Signatur mit asymmetrischer Verschlüsselung",
                                                      EnumSet.of(SecureStartConfigOption.ConfigOption.Algorithm, SecureStartConfigOption.ConfigOption.Key,
                                                                 SecureStartConfigOption.ConfigOption.CipherParam, SecureStartConfigOption.ConfigOption.TimestampParam,
                                                                 SecureStartConfigOption.ConfigOption.ExpiryTime, SecureStartConfigOption.ConfigOption.TrustedIps,
                                                                 SecureStartConfigOption.ConfigOption.OnlyCipherOption)
        ));
        // Plugin options are appended after the two built-ins, which fixes their place in the
        // combo box. The complete list is then handed to the registry's applySecureOptions.
        configOptions.addAll(PluginRegistry.collectSecureOptions());
        PluginRegistry.applySecureOptions(configOptions);
    }

    /**
     * Uses the expiry label's displayed text as the name given to the validator, so it can only
     * run once the layout exists.
     */
    private void addExpiresValidator() {
        layout.expiresTextField.setValidator(new IntegerValidator(layout.expiresLabel.getDisplayText(), false));
    }

    @Override
    public String defaultPath() {
        return "dwsettings/secureStarts";
    }

    @Override
    public GuiPanel createSettingsContent() {
        return layout;
    }

    /**
     * Sets the two purpose-dependent row pairs from the purpose alone, without consulting the
     * selected option. updateFieldVisibility later combines both conditions, so under Signing
     * those rows stay hidden there as well.
     */
    public void setPurpose(Purpose purpose) {
        this.currentPurpose = purpose;
        layout.trustedIPsLabel.setVisible(purpose == Purpose.Verification);
        layout.trustedIPsTextField.setVisible(purpose == Purpose.Verification);
        layout.expiresLabel.setVisible(purpose == Purpose.Verification);
        layout.expiresTextField.setVisible(purpose == Purpose.Verification);
    }

    @Override
    public void showSetting(ConfigItem item) {
        SecureStartSetting conf = (SecureStartSetting) item;

        try {
            // Change listeners on the combo box are switched off while its items are rebuilt and
            // reselected. The finally block switches them back on even if filling throws.
            // Visibility is refreshed by the explicit updateFieldVisibility call at the end
            // instead.
            layout.typeComboBox.switchOffEventListeners();

            // Elemente der ComboBox neu erzeugen
            layout.typeComboBox.removeAllItems();
            // Each entry carries the option object as its value and its caption as the shown text.
            // Rebuilding on every call keeps the box in step with configOptions.
            for (SecureStartConfigOption opt : configOptions) {
                layout.typeComboBox.addValueItem(opt, opt.getCaption());
            }

            // findOption compares the stored type ignoring case. If nothing matches, null is
            // passed here.
            layout.typeComboBox.setSelectedValue(findOption(conf));
            // Text fields receive the setting's values unchanged. The type itself reaches the
            // screen only through this combo selection.
            layout.algorithmTextField.setText(conf.getAlgorithm());
            layout.keyTextField.setText(conf.getKey());
            layout.ivTextField.setText(conf.getIv());
            layout.requestParamCipherTextField.setText(conf.getRequestParamNameCipher());
            layout.requestParamTimestampTextField.setText(conf.getRequestParamNameTimestamp());
            layout.timestampFormatTextField.setText(conf.getTimestampFormat());
            layout.trustedIPsTextField.setText(conf.getTrustedIPs());
            // Concatenation turns the int into text, for example 300 becomes "300", which is the
            // form saveSetting parses back.
            layout.expiresTextField.setText("" + conf.getExpires());
            layout.onlyCipherCheckBox.setSelected4(conf.isOnlyCipher());
            // Only an empty URL field gets the default, so a URL typed earlier survives switching
            // between entries. Without BrowserInfo the default is "/app?forcerestart=true". With a
            // language tag such as "de" it becomes "de/app?forcerestart=true".
            if (layout.urlTextField.getText().equals("")) {
                BrowserInfo browserInfo = BrowserInfo.currentInstance();
                layout.urlTextField.setText((browserInfo != null ? browserInfo.getLanguageTag() : "") + "/app?forcerestart=true");
            }
            // Runs last, so visibility reflects the option just selected together with the current
            // purpose.
            updateFieldVisibility();
        } finally {
            layout.typeComboBox.switchOnEventListeners();
        }
    }

    @Override
    public void saveSetting(ConfigItem item) {
        SecureStartSetting conf = (SecureStartSetting) item;
        // The user object is the SecureStartConfigOption added in showSetting. Its type string is
        // what findOption matches when the entry is shown again.
        SecureStartConfigOption option = (SecureStartConfigOption) layout.typeComboBox.getSelectedUserObject();
        conf.setType(option.getType());
        conf.setAlgorithm(layout.algorithmTextField.getText());
        conf.setKey(layout.keyTextField.getText());
        conf.setIv(layout.ivTextField.getText());
        conf.setRequestParamNameCipher(layout.requestParamCipherTextField.getText());
        conf.setRequestParamNameTimestamp(layout.requestParamTimestampTextField.getText());
        conf.setTimestampFormat(layout.timestampFormatTextField.getText());
        conf.setTrustedIPs(layout.trustedIPsTextField.getText());
        // parseInt throws NumberFormatException for text that is not an integer, such as an empty
        // field or "12s". Nothing in this method catches it, so callers see the exception.
        conf.setExpires(Integer.parseInt(layout.expiresTextField.getText()));
        // Reads back the state showSetting set through setSelected4.
        conf.setOnlyCipher(layout.onlyCipherCheckBox.isSelected());
    }

    /**
     * Wired to the combo box's onChangeEvent in the layout. A new selection changes only which
     * rows are visible, not the text they hold.
     */
    private void onTypeChanged(ControlEvent event) {
        updateFieldVisibility();
    }

    /**
     * Shows or hides each label together with its control, according to whether the selected
     * option's set contains the matching ConfigOption. The trusted-IP and expiry pairs also need
     * Purpose.Verification. For example, with the signature option under Verification, the IV and
     * timestamp-format rows are hidden while trusted IPs and expiry stay visible.
     */
    private void updateFieldVisibility() {
        // A procedure must be selected, because every line below reads that option's set.
        SecureStartConfigOption option = (SecureStartConfigOption) layout.typeComboBox.getSelectedUserObject();

        // With the cipher entry, whose set holds every option, each of these pairs is shown.
        layout.algorithmLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.Algorithm));
        layout.algorithmTextField.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.Algorithm));

        layout.keyLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.Key));
        layout.keyTextField.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.Key));

        layout.ivLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.Iv));
        layout.ivTextField.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.Iv));

        layout.requestParamCipherLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.CipherParam));
        layout.requestParamCipherTextField.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.CipherParam));

        layout.requestParamTimestampLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.TimestampParam));
        layout.requestParamTimestampTextField.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.TimestampParam));

        layout.timestampFormatLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.TimestampFormat));
        layout.timestampFormatTextField.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.TimestampFormat));

        // Both conditions must hold: under Signing this row is hidden even if the option lists
        // TrustedIps.
        layout.trustedIPsLabel.setVisible(currentPurpose == Purpose.Verification
                                          && option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.TrustedIps));
        layout.trustedIPsTextField.setVisible(currentPurpose == Purpose.Verification
                                              && option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.TrustedIps));

        // Same double condition as the trusted-IP row, using ExpiryTime.
        layout.expiresLabel.setVisible(currentPurpose == Purpose.Verification
                                       && option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.ExpiryTime));
        layout.expiresTextField.setVisible(currentPurpose == Purpose.Verification
                                           && option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.ExpiryTime));

        layout.onlyCipherLabel.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.OnlyCipherOption));
        layout.onlyCipherCheckBox.setVisible(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.OnlyCipherOption));

        // The encrypt button is enabled or disabled rather than hidden, so it stays on screen for
        // options without EncryptUrlButton.
        layout.encryptUrlButton.setEnabled(option.getConfigOptions().contains(SecureStartConfigOption.ConfigOption.EncryptUrlButton));
    }

    /**
     * Writes the calendar's day, month, year, hour, minute and second into the six timestamp
     * fields. Every field except year is left-padded with '0' to two characters. Calendar.MONTH is
     * zero-based, hence the +1: a MONTH of 2 with day 5 is written as "03" and "05".
     */
    private void fillTimestampFields(Calendar calToUse) {
        layout.dayField.setText(StringUtil.padLeft(String.valueOf(calToUse.get(Calendar.DAY_OF_MONTH)), '0', 2));
        layout.monthField.setText(StringUtil.padLeft(String.valueOf(calToUse.get(Calendar.MONTH) + 1), '0', 2));
        // The year is written unpadded, with as many digits as the calendar returns.
        layout.yearField.setText("" + calToUse.get(Calendar.YEAR));
        // HOUR_OF_DAY gives the 24-hour value, so 21:05 fills "21" and "05" rather than a 12-hour
        // form.
        layout.hourField.setText(StringUtil.padLeft(String.valueOf(calToUse.get(Calendar.HOUR_OF_DAY)), '0', 2));
        layout.minuteField.setText(StringUtil.padLeft(String.valueOf(calToUse.get(Calendar.MINUTE)), '0', 2));
        layout.secondField.setText(StringUtil.padLeft(String.valueOf(calToUse.get(Calendar.SECOND)), '0', 2));
    }

    /**
     * Builds a setting from the current screen, reads the crypto provider from the system
     * settings, turns the six timestamp fields into a Date, and shows the signed URL in the result
     * field.
     */
    private void onEncryptUrlClicked(ControlEvent event) {
        SecureStartSetting conf = new SecureStartSetting();
        // Runs before the try, so a non-integer expiry field throws out of this handler instead of
        // reaching the message dialog.
        saveSetting(conf);
        SystemSettings systemSettings = new SystemSettings();
        // A fresh SystemSettings is read on each click, so the provider reflects the config
        // contents at click time.
        systemSettings.read(config, "dwsettings/system");
        try {
            // Starts from the current time and then overwrites every date and time field.
            // Milliseconds are zeroed, so the timestamp is whole seconds. new Integer throws
            // NumberFormatException on non-numeric text, and the catch below turns that into a
            // message.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            // The default Calendar is lenient, so out-of-range values roll over instead of
            // failing. For example, day 31 with month field 04 (April) becomes the first of May
            // once the fields are read back.
            cal.set(Calendar.DAY_OF_MONTH, new Integer(layout.dayField.getText()));
            cal.set(Calendar.MONTH, new Integer(layout.monthField.getText()) - 1);
            cal.set(Calendar.YEAR, new Integer(layout.yearField.getText()));
            cal.set(Calendar.HOUR_OF_DAY, new Integer(layout.hourField.getText()));
            cal.set(Calendar.MINUTE, new Integer(layout.minuteField.getText()));
            cal.set(Calendar.SECOND, new Integer(layout.secondField.getText()));
            // Writes the normalized values back, so a rolled-over entry such as 31.04 shows as
            // 01.05, matching the time actually signed.
            fillTimestampFields(cal);
            // Signs with the entered timestamp, unlike checkUrlEncryption, which uses the current
            // time.
            String encryptedUrl = conf.signUrl(systemSettings.getCryptoProvider(), layout.urlTextField.getText(), cal.getTime(), false);
            layout.resultUrlField.setText(encryptedUrl);
        } catch (Throwable e) {
            MessageDialogs.showMessage(Translator.translate("!!Probleme beim Erzeugen der URL:") + " " + e.getMessage());
        }
    }

    /**
     * Linear search that returns the first option whose type equals the stored type ignoring case,
     * so a stored "CIPHER" matches the "cipher" built-in. It returns null when nothing matches,
     * including when the stored type is null, because equalsIgnoreCase(null) is false.
     */
    private SecureStartConfigOption findOption(SecureStartSetting conf) {
        for (SecureStartConfigOption opt : configOptions) {
            if (opt.getType().equalsIgnoreCase(conf.getType())) {
                return opt;
            }
        }
        return null;
    }

    @Override
    protected String currentName() {
        return "isActiveSecureStart";
    }

    @Override
    public ValidationState validate() {
        String urlEncryptionValidation = checkUrlEncryption();
        if (urlEncryptionValidation.isEmpty()) {
            return super.validate();
        } else {
            // On failure, returns an invalid state that names the layout and carries the message,
            // and the base checks are skipped.
            return new ValidationState(false, layout, urlEncryptionValidation);
        }
    }

    /**
     * Dry run of signing: saves the screen into a throwaway setting, signs the URL field and
     * discards the result. Returns "" on success, or the translated prefix plus the exception
     * message on failure.
     */
    private String checkUrlEncryption() {
        SecureStartSetting conf = new SecureStartSetting();
        // Runs outside the try, so a NumberFormatException from the expiry field propagates out of
        // validate instead of becoming a message.
        saveSetting(conf);
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, "dwsettings/system");
        try {
            // Using new Date() keeps this check independent of the timestamp fields, so a bad date
            // typed there does not fail validation.
            conf.signUrl(systemSettings.getCryptoProvider(), layout.urlTextField.getText(), new Date(), false);
            return "";
        } catch (Exception e) {
            // Logged at DEBUG level under the security category before the user-facing text is
            // built.
            Logger2.logException(LogCategory.SECURITY, LogType.DEBUG, e);
            return Translator.translate("!!Fehler beim Versuch eine URL zu verschlüsseln. Bitte überprüfen Sie Ihre Eingaben:") + " " + e.getMessage();
        }
    }

    /**
     * Replaces the key and IV text with values from AbstractApplication.getCipherValue, called
     * with a different character for each field. Nothing is stored until saveSetting runs.
     */
    public void onGenerateValues(ControlEvent event) {
        layout.keyTextField.setText(AbstractApplication.getCipherValue('d'));
        layout.ivTextField.setText(AbstractApplication.getCipherValue('e'));
    }

    /**
     * Fired on every edit of the algorithm text. It enables the generate button only when the text
     * equals the default algorithm's name ignoring case, so generated values are offered only for
     * that algorithm.
     */
    public void onAlgorithmChanged(ControlEvent event) {
        layout.generateValuesButton.setEnabled(layout.algorithmTextField.getText().equalsIgnoreCase(SecureStartSetting.DEFAULT_ALGORITHM.getAlgorithmName()));
    }

    @Override
    protected void createLayout(Translator translator) {
        layout = new SecureStartSettingsLayout(translator);
        // 96 is the design DPI; each child sets the same value in its own setup.
        layout.setGenerationDpi(96);
    }

    /**
     * Two-column grid: labels sit in column 0, anchored east and right-aligned, and inputs sit in
     * column 1, anchored west. Rows 0 to 10 hold the settings, rows 12 and 13 the cipher-only flag
     * and the generate button, and rows 14 to 19 the URL section. A filler in column 2, row 20
     * takes the vertical slack. The fields are private, but the enclosing panel reads them
     * directly, which Java allows for nested classes.
     */
    private class SecureStartSettingsLayout extends GuiPanel {

        private final GuiLabel headerLabel;
        private final GuiPanel separator1;
        private final GuiLabel typeLabel;
        /**
         * Holds SecureStartConfigOption values added by showSetting. It is typed with Object, so
         * callers cast the returned user object.
         */
        private final GuiComboBox<Object> typeComboBox;
        private final GuiLabel algorithmLabel;
        private final GuiTextField algorithmTextField;
        private final GuiLabel keyLabel;
        private final GuiTextField keyTextField;
        private final GuiLabel ivLabel;
        private final GuiTextField ivTextField;
        private final GuiLabel requestParamCipherLabel;
        private final GuiTextField requestParamCipherTextField;
        private final GuiLabel requestParamTimestampLabel;
        private final GuiTextField requestParamTimestampTextField;
        private final GuiLabel timestampFormatLabel;
        private final GuiTextField timestampFormatTextField;
        private final GuiLabel trustedIPsLabel;
        private final GuiTextField trustedIPsTextField;
        private final GuiLabel expiresLabel;
        private final GuiTextField expiresTextField;
        private final GuiLabel onlyCipherLabel;
        private final CheckBox onlyCipherCheckBox;
        private final GuiLabel urlHeaderLabel;
        private final GuiPanel separator2;
        private final GuiLabel urlLabel;
        private final GuiTextField urlTextField;
        private final GuiLabel timestampLabel;
        /**
         * Nested grid that puts the date fields, the time caption and the time fields on a single
         * row.
         */
        private final GuiPanel timestampPanel;
        private final GuiTextField dayField;
        private final GuiLabel dayDotLabel;
        private final GuiTextField monthField;
        private final GuiLabel monthDotLabel;
        private final GuiTextField yearField;
        private final GuiLabel timeLabel;
        private final GuiTextField hourField;
        private final GuiLabel hourColonLabel;
        private final GuiTextField minuteField;
        private final GuiLabel minuteColonLabel;
        private final GuiTextField secondField;
        /**
         * Enabled only for options containing EncryptUrlButton; a click signs the URL.
         */
        private final GuiButton encryptUrlButton;
        private final GuiLabel resultLabel;
        /**
         * Receives the signed URL from onEncryptUrlClicked; nothing in this class reads it back.
         */
        private final GuiTextField resultUrlField;
        /**
         * Empty panel whose vertical weight pushes every other row to the top.
         */
        private final GuiPanel fillerPanel;
        private final GuiButton generateValuesButton;

        /**
         * Every control is set up the same way: name, design DPI, translator and resolution
         * scaling, then a GridBagConstraintsData and addChild. The constraint arguments follow the
         * java.awt GridBagConstraints pattern: grid x, grid y, width, height, x weight, y weight,
         * anchor, fill, then four inset values.
         */
        private SecureStartSettingsLayout(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            setBorderColor(new NamedColor("clBlack"));
            setLayout(new LayoutGridBag());

            headerLabel = new GuiLabel();
            headerLabel.setName("settingsLabel1");
            headerLabel.setGenerationDpi(96);
            headerLabel.setTranslator(translator);
            headerLabel.setScaleForResolution(true);
            headerLabel.setFontStyle(DWFontStyle.BOLD);
            headerLabel.setText("!!Einstellungen");
            // Spans both columns and carries the only non-zero x weight in this grid.
            GridBagConstraintsData headerLabelConstraints = new GridBagConstraintsData(0, 0, 2, 1, 100.0,
                                                                                       0.0, "w", "n",
                                                                                       15, 0, 0, 0);
            headerLabel.setConstraints(headerLabelConstraints);
            addChild(headerLabel);

            // A panel one pixel high in the button-shadow colour, spanning both columns, serves as
            // a rule under the header.
            separator1 = new GuiPanel();
            separator1.setName("sep1_1");
            separator1.setGenerationDpi(96);
            separator1.setTranslator(translator);
            separator1.setScaleForResolution(true);
            separator1.setMinimumWidth(10);
            separator1.setMinimumHeight(1);
            separator1.setBackgroundColor(new NamedColor("clBtnShadow"));
            separator1.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder separator1Border = new LayoutBorder();
            separator1.setLayout(separator1Border);
            GridBagConstraintsData separator1Constraints = new GridBagConstraintsData(0, 1, 2, 1, 0.0,
                                                                                      0.0, "c", "h",
                                                                                      4, 0, 4, 0);
            separator1.setConstraints(separator1Constraints);
            addChild(separator1);

            typeLabel = new GuiLabel();
            typeLabel.setName("typeLabel");
            typeLabel.setGenerationDpi(96);
            typeLabel.setTranslator(translator);
            typeLabel.setScaleForResolution(true);
            typeLabel.setText("!!Verfahren:");
            typeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData typeLabelConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0,
                                                                                     0.0, "e", "n",
                                                                                     4, 0, 0, 4);
            typeLabel.setConstraints(typeLabelConstraints);
            addChild(typeLabel);

            typeComboBox = new GuiComboBox<>();
            typeComboBox.setName("typeComboBox");
            typeComboBox.setGenerationDpi(96);
            typeComboBox.setTranslator(translator);
            typeComboBox.setScaleForResolution(true);
            typeComboBox.setMinimumWidth(300);
            typeComboBox.setMaximumWidth(300);
            // Change events call onTypeChanged; showSetting switches them off while it rebuilds
            // the items.
            typeComboBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTypeChanged(event);
                }
            });
            GridBagConstraintsData typeComboBoxConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0,
                                                                                        0.0, "w", "n", 4, 0, 0, 0);
            typeComboBox.setConstraints(typeComboBoxConstraints);
            addChild(typeComboBox);

            algorithmLabel = new GuiLabel();
            algorithmLabel.setName("algorithmLabel");
            algorithmLabel.setGenerationDpi(96);
            algorithmLabel.setTranslator(translator);
            algorithmLabel.setScaleForResolution(true);
            algorithmLabel.setText("!!Algorithmus:");
            algorithmLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData algorithmLabelConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0,
                                                                                          0.0, "e", "n", 4, 0, 0, 4);
            algorithmLabel.setConstraints(algorithmLabelConstraints);
            addChild(algorithmLabel);

            algorithmTextField = new GuiTextField();
            algorithmTextField.setName("algorithmTextField");
            algorithmTextField.setGenerationDpi(96);
            algorithmTextField.setTranslator(translator);
            algorithmTextField.setScaleForResolution(true);
            algorithmTextField.setMinimumWidth(300);
            algorithmTextField.setMaximumWidth(300);
            // Every edit of the algorithm text re-evaluates whether the generate button is
            // enabled.
            algorithmTextField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAlgorithmChanged(event);
                }
            });
            GridBagConstraintsData algorithmTextFieldConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0,
                                                                                              0.0, "w", "n", 4, 0, 0, 0);
            algorithmTextField.setConstraints(algorithmTextFieldConstraints);
            addChild(algorithmTextField);

            keyLabel = new GuiLabel();
            keyLabel.setName("keyLabel");
            keyLabel.setGenerationDpi(96);
            keyLabel.setTranslator(translator);
            keyLabel.setScaleForResolution(true);
            keyLabel.setText("!!Schlüssel:");
            keyLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData keyLabelConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0,
                                                                                    0.0, "e", "n", 4, 0, 0, 4);
            keyLabel.setConstraints(keyLabelConstraints);
            addChild(keyLabel);

            // Filled either from the stored setting or by onGenerateValues.
            keyTextField = new GuiTextField();
            keyTextField.setName("keyTextField");
            keyTextField.setGenerationDpi(96);
            keyTextField.setTranslator(translator);
            keyTextField.setScaleForResolution(true);
            keyTextField.setMinimumWidth(300);
            keyTextField.setMaximumWidth(300);
            GridBagConstraintsData keyTextFieldConstraints = new GridBagConstraintsData(1, 4, 1, 1, 0.0,
                                                                                        0.0, "w", "n", 4, 0, 0, 0);
            keyTextField.setConstraints(keyTextFieldConstraints);
            addChild(keyTextField);

            ivLabel = new GuiLabel();
            ivLabel.setName("ivLabel");
            ivLabel.setGenerationDpi(96);
            ivLabel.setTranslator(translator);
            ivLabel.setScaleForResolution(true);
            ivLabel.setText("!!Init-Vektor:");
            ivLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData ivLabelConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0,
                                                                                   0.0, "e", "n", 4, 0, 0, 4);
            ivLabel.setConstraints(ivLabelConstraints);
            addChild(ivLabel);

            ivTextField = new GuiTextField();
            ivTextField.setName("ivTextField");
            ivTextField.setGenerationDpi(96);
            ivTextField.setTranslator(translator);
            ivTextField.setScaleForResolution(true);
            ivTextField.setMinimumWidth(300);
            ivTextField.setMaximumWidth(300);
            GridBagConstraintsData ivTextFieldConstraints = new GridBagConstraintsData(1, 5, 1, 1, 0.0,
                                                                                       0.0, "w", "n", 4, 0, 0, 0);
            ivTextField.setConstraints(ivTextFieldConstraints);
            addChild(ivTextField);

            requestParamCipherLabel = new GuiLabel();
            requestParamCipherLabel.setName("requestParamCipherLabel");
            requestParamCipherLabel.setGenerationDpi(96);
            requestParamCipherLabel.setTranslator(translator);
            requestParamCipherLabel.setScaleForResolution(true);
            requestParamCipherLabel.setText("!!Request-Parameter cipher:");
            requestParamCipherLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData requestParamCipherLabelConstraints = new GridBagConstraintsData(0, 6, 1, 1, 0.0,
                                                                                                   0.0, "e", "n",
                                                                                                   4, 0, 0, 4);
            requestParamCipherLabel.setConstraints(requestParamCipherLabelConstraints);
            addChild(requestParamCipherLabel);

            requestParamCipherTextField = new GuiTextField();
            requestParamCipherTextField.setName("requestParamCipherTextField");
            requestParamCipherTextField.setGenerationDpi(96);
            requestParamCipherTextField.setTranslator(translator);
            requestParamCipherTextField.setScaleForResolution(true);
            requestParamCipherTextField.setMinimumWidth(150);
            requestParamCipherTextField.setMaximumWidth(150);
            GridBagConstraintsData requestParamCipherTextFieldConstraints = new GridBagConstraintsData(1, 6, 1, 1, 0.0,
                                                                                                       0.0, "w", "n",
                                                                                                       4, 0, 0, 0);
            requestParamCipherTextField.setConstraints(requestParamCipherTextFieldConstraints);
            addChild(requestParamCipherTextField);

            requestParamTimestampLabel = new GuiLabel();
            requestParamTimestampLabel.setName("requestParamTimestampLabel");
            requestParamTimestampLabel.setGenerationDpi(96);
            requestParamTimestampLabel.setTranslator(translator);
            requestParamTimestampLabel.setScaleForResolution(true);
            requestParamTimestampLabel.setText("!!Request-Parameter Zeitstempel:");
            requestParamTimestampLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData requestParamTimestampLabelConstraints = new GridBagConstraintsData(0, 7, 1, 1, 0.0,
                                                                                                      0.0, "e", "n", 4, 0, 0, 4);
            requestParamTimestampLabel.setConstraints(requestParamTimestampLabelConstraints);
            addChild(requestParamTimestampLabel);

            requestParamTimestampTextField = new GuiTextField();
            requestParamTimestampTextField.setName("requestParamTimestampTextField");
            requestParamTimestampTextField.setGenerationDpi(96);
            requestParamTimestampTextField.setTranslator(translator);
            requestParamTimestampTextField.setScaleForResolution(true);
            requestParamTimestampTextField.setMinimumWidth(150);
            requestParamTimestampTextField.setMaximumWidth(150);
            GridBagConstraintsData requestParamTimestampTextFieldConstraints = new GridBagConstraintsData(1, 7, 1, 1, 0.0,
                                                                                                          0.0, "w", "n", 4, 0, 0, 0);
            requestParamTimestampTextField.setConstraints(requestParamTimestampTextFieldConstraints);
            addChild(requestParamTimestampTextField);

            timestampFormatLabel = new GuiLabel();
            timestampFormatLabel.setName("timestampFormatLabel");
            timestampFormatLabel.setGenerationDpi(96);
            timestampFormatLabel.setTranslator(translator);
            timestampFormatLabel.setScaleForResolution(true);
            timestampFormatLabel.setText("!!Format Zeitstempel:");
            timestampFormatLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData timestampFormatLabelConstraints = new GridBagConstraintsData(0, 8, 1, 1, 0.0,
                                                                                                0.0, "e", "n", 4, 0, 0, 4);
            timestampFormatLabel.setConstraints(timestampFormatLabelConstraints);
            addChild(timestampFormatLabel);

            timestampFormatTextField = new GuiTextField();
            timestampFormatTextField.setName("timestampFormatTextField");
            timestampFormatTextField.setGenerationDpi(96);
            timestampFormatTextField.setTranslator(translator);
            timestampFormatTextField.setScaleForResolution(true);
            timestampFormatTextField.setMinimumWidth(150);
            timestampFormatTextField.setMaximumWidth(150);
            GridBagConstraintsData timestampFormatTextFieldConstraints = new GridBagConstraintsData(1, 8, 1, 1, 0.0,
                                                                                                    0.0, "w", "n",
                                                                                                    4, 0, 0, 0);
            timestampFormatTextField.setConstraints(timestampFormatTextFieldConstraints);
            addChild(timestampFormatTextField);

            // Visible only under Verification when the option lists TrustedIps. The
            // comma-separated text is saved into the setting as one string.
            trustedIPsLabel = new GuiLabel();
            trustedIPsLabel.setName("trustedIPsLabel");
            trustedIPsLabel.setGenerationDpi(96);
            trustedIPsLabel.setTranslator(translator);
            trustedIPsLabel.setScaleForResolution(true);
            trustedIPsLabel.setText("!!Erlaubte IP-Bereiche (mit Komma getrennt):");
            trustedIPsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData trustedIPsLabelConstraints = new GridBagConstraintsData(0, 9, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 4, 0, 0, 4);
            trustedIPsLabel.setConstraints(trustedIPsLabelConstraints);
            addChild(trustedIPsLabel);

            trustedIPsTextField = new GuiTextField();
            trustedIPsTextField.setName("trustedIPsTextField");
            trustedIPsTextField.setGenerationDpi(96);
            trustedIPsTextField.setTranslator(translator);
            trustedIPsTextField.setScaleForResolution(true);
            trustedIPsTextField.setMinimumWidth(300);
            trustedIPsTextField.setMaximumWidth(300);
            GridBagConstraintsData trustedIPsTextFieldConstraints = new GridBagConstraintsData(1, 9, 1, 1, 0.0,
                                                                                               0.0, "w", "n", 4, 0, 0, 0);
            trustedIPsTextField.setConstraints(trustedIPsTextFieldConstraints);
            addChild(trustedIPsTextField);

            expiresLabel = new GuiLabel();
            expiresLabel.setName("expiresLabel");
            expiresLabel.setGenerationDpi(96);
            expiresLabel.setTranslator(translator);
            expiresLabel.setScaleForResolution(true);
            expiresLabel.setText("!!Erlaubte Differenz in Sekunden:");
            expiresLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData expiresLabelConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0,
                                                                                        0.0, "e", "n", 4, 0, 0, 4);
            expiresLabel.setConstraints(expiresLabelConstraints);
            addChild(expiresLabel);

            // The outer constructor attaches an IntegerValidator to this field after the layout is
            // built. saveSetting parses its text with parseInt.
            expiresTextField = new GuiTextField();
            expiresTextField.setName("expiresTextField");
            expiresTextField.setGenerationDpi(96);
            expiresTextField.setTranslator(translator);
            expiresTextField.setScaleForResolution(true);
            expiresTextField.setMinimumWidth(75);
            expiresTextField.setMaximumWidth(75);
            GridBagConstraintsData expiresTextFieldConstraints = new GridBagConstraintsData(1, 10, 1, 1, 0.0,
                                                                                            0.0, "w", "n", 4, 0, 0, 0);
            expiresTextField.setConstraints(expiresTextFieldConstraints);
            addChild(expiresTextField);

            // Unlike the other labels, this one has no right alignment set, though its cell is
            // still anchored east.
            onlyCipherLabel = new GuiLabel();
            onlyCipherLabel.setName("labelOnlyCipher");
            onlyCipherLabel.setGenerationDpi(96);
            onlyCipherLabel.setTranslator(translator);
            onlyCipherLabel.setScaleForResolution(true);
            onlyCipherLabel.setMinimumWidth(10);
            onlyCipherLabel.setMinimumHeight(10);
            onlyCipherLabel.setText("!!Aufruf-URL ohne Klartext-Startparameter:");
            GridBagConstraintsData onlyCipherLabelConstraints = new GridBagConstraintsData(0, 12, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 4, 0, 0, 4);
            onlyCipherLabel.setConstraints(onlyCipherLabelConstraints);
            addChild(onlyCipherLabel);

            onlyCipherCheckBox = new CheckBox();
            onlyCipherCheckBox.setName("checkboxOnlyCipher");
            onlyCipherCheckBox.setGenerationDpi(96);
            onlyCipherCheckBox.setTranslator(translator);
            onlyCipherCheckBox.setScaleForResolution(true);
            onlyCipherCheckBox.setMinimumWidth(10);
            onlyCipherCheckBox.setMinimumHeight(10);
            GridBagConstraintsData onlyCipherCheckBoxConstraints = new GridBagConstraintsData(1, 12, 1, 1, 0.0,
                                                                                              0.0, "w", "n", 4, 0, 0, 0);
            onlyCipherCheckBox.setConstraints(onlyCipherCheckBoxConstraints);
            addChild(onlyCipherCheckBox);

            // Second header row, starting the URL section at row 14 with the same bold style as
            // the first header.
            urlHeaderLabel = new GuiLabel();
            urlHeaderLabel.setName("settingsLabel2");
            urlHeaderLabel.setGenerationDpi(96);
            urlHeaderLabel.setTranslator(translator);
            urlHeaderLabel.setScaleForResolution(true);
            urlHeaderLabel.setFontStyle(DWFontStyle.BOLD);
            urlHeaderLabel.setText("!!URL erzeugen");
            GridBagConstraintsData urlHeaderLabelConstraints = new GridBagConstraintsData(0, 14, 2, 1, 0.0,
                                                                                          0.0, "w", "n",
                                                                                          15, 0, 0, 0);
            urlHeaderLabel.setConstraints(urlHeaderLabelConstraints);
            addChild(urlHeaderLabel);

            // Same one-pixel rule as separator1, placed under the URL header.
            separator2 = new GuiPanel();
            separator2.setName("sep1_2");
            separator2.setGenerationDpi(96);
            separator2.setTranslator(translator);
            separator2.setScaleForResolution(true);
            separator2.setMinimumWidth(10);
            separator2.setMinimumHeight(1);
            separator2.setBackgroundColor(new NamedColor("clBtnShadow"));
            separator2.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder separator2Border = new LayoutBorder();
            separator2.setLayout(separator2Border);
            GridBagConstraintsData separator2Constraints = new GridBagConstraintsData(0, 15, 2, 1, 0.0,
                                                                                      0.0, "c", "h",
                                                                                      4, 0, 4, 0);
            separator2.setConstraints(separator2Constraints);
            addChild(separator2);

            urlLabel = new GuiLabel();
            urlLabel.setName("labelUrl");
            urlLabel.setGenerationDpi(96);
            urlLabel.setTranslator(translator);
            urlLabel.setScaleForResolution(true);
            urlLabel.setText("!!URL:");
            urlLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData urlLabelConstraints = new GridBagConstraintsData(0, 16, 1, 1, 0.0,
                                                                                    0.0, "e", "n", 4, 0, 0, 4);
            urlLabel.setConstraints(urlLabelConstraints);
            addChild(urlLabel);

            // Has no maximum width and is filled horizontally, so the URL field can grow beyond
            // 300, like the result field.
            urlTextField = new GuiTextField();
            urlTextField.setName("textfieldInputUrl");
            urlTextField.setGenerationDpi(96);
            urlTextField.setTranslator(translator);
            urlTextField.setScaleForResolution(true);
            urlTextField.setMinimumWidth(300);
            GridBagConstraintsData urlTextFieldConstraints = new GridBagConstraintsData(1, 16, 1, 1, 0.0,
                                                                                        0.0, "w", "h", 4, 0, 0, 0);
            urlTextField.setConstraints(urlTextFieldConstraints);
            addChild(urlTextField);

            timestampLabel = new GuiLabel();
            timestampLabel.setName("labelTimeStamp");
            timestampLabel.setGenerationDpi(96);
            timestampLabel.setTranslator(translator);
            timestampLabel.setScaleForResolution(true);
            timestampLabel.setText("!!Zeitstempel Datum (DD.MM.YYYY):");
            timestampLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData timestampLabelConstraints = new GridBagConstraintsData(0, 17, 1, 1, 0.0,
                                                                                          0.0, "e", "n", 4, 0, 0, 4);
            timestampLabel.setConstraints(timestampLabelConstraints);
            addChild(timestampLabel);

            // Its own gridbag places eleven cells in one row.
            timestampPanel = new GuiPanel();
            timestampPanel.setName("panelTimestamp");
            timestampPanel.setGenerationDpi(96);
            timestampPanel.setTranslator(translator);
            timestampPanel.setScaleForResolution(true);
            timestampPanel.setMinimumWidth(10);
            timestampPanel.setMinimumHeight(10);
            timestampPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag timestampPanelLayoutGridBag = new LayoutGridBag();
            timestampPanel.setLayout(timestampPanelLayoutGridBag);

            // Columns 0 to 10 of the nested grid hold day, dot, month, dot, year, time caption,
            // hour, colon, minute, colon and second, in the order the DD.MM.YYYY and HH:MM:SS
            // captions describe.
            dayField = new GuiTextField();
            dayField.setName("textfieldDay");
            dayField.setGenerationDpi(96);
            dayField.setTranslator(translator);
            dayField.setScaleForResolution(true);
            dayField.setMinimumWidth(20);
            dayField.setMaximumWidth(20);
            GridBagConstraintsData dayFieldConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                                                    0.0, "c", "n", 4, 0, 0, 0);
            dayField.setConstraints(dayFieldConstraints);
            timestampPanel.addChild(dayField);

            dayDotLabel = new GuiLabel();
            dayDotLabel.setName("label_1");
            dayDotLabel.setGenerationDpi(96);
            dayDotLabel.setTranslator(translator);
            dayDotLabel.setScaleForResolution(true);
            dayDotLabel.setText(".");
            GridBagConstraintsData dayDotLabelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0,
                                                                                       0.0, "c", "n", 4, 1, 0, 1);
            dayDotLabel.setConstraints(dayDotLabelConstraints);
            timestampPanel.addChild(dayDotLabel);

            monthField = new GuiTextField();
            monthField.setName("textfieldMonth");
            monthField.setGenerationDpi(96);
            monthField.setTranslator(translator);
            monthField.setScaleForResolution(true);
            monthField.setMinimumWidth(20);
            monthField.setMaximumWidth(20);
            GridBagConstraintsData monthFieldConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0,
                                                                                      0.0, "c", "n", 4, 0, 0, 0);
            monthField.setConstraints(monthFieldConstraints);
            timestampPanel.addChild(monthField);

            monthDotLabel = new GuiLabel();
            monthDotLabel.setName("label_2");
            monthDotLabel.setGenerationDpi(96);
            monthDotLabel.setTranslator(translator);
            monthDotLabel.setScaleForResolution(true);
            monthDotLabel.setText(".");
            GridBagConstraintsData monthDotLabelConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0,
                                                                                         0.0, "c", "n", 4, 1, 0, 1);
            monthDotLabel.setConstraints(monthDotLabelConstraints);
            timestampPanel.addChild(monthDotLabel);

            yearField = new GuiTextField();
            yearField.setName("textfieldYear");
            yearField.setGenerationDpi(96);
            yearField.setTranslator(translator);
            yearField.setScaleForResolution(true);
            yearField.setMinimumWidth(40);
            yearField.setMaximumWidth(40);
            GridBagConstraintsData yearFieldConstraints = new GridBagConstraintsData(4, 0, 1, 1, 0.0,
                                                                                     0.0, "c", "n", 4, 0, 0, 0);
            yearField.setConstraints(yearFieldConstraints);
            timestampPanel.addChild(yearField);

            // Placed in the same nested row as the date fields, so date and time share one line
            // beside the date caption.
            timeLabel = new GuiLabel();
            timeLabel.setName("label_3");
            timeLabel.setGenerationDpi(96);
            timeLabel.setTranslator(translator);
            timeLabel.setScaleForResolution(true);
            timeLabel.setText("!!Zeit (HH:MM:SS):");
            GridBagConstraintsData timeLabelConstraints = new GridBagConstraintsData(5, 0, 1, 1, 0.0,
                                                                                     0.0, "e", "n", 4, 4, 0, 4);
            timeLabel.setConstraints(timeLabelConstraints);
            timestampPanel.addChild(timeLabel);

            hourField = new GuiTextField();
            hourField.setName("textfieldHour");
            hourField.setGenerationDpi(96);
            hourField.setTranslator(translator);
            hourField.setScaleForResolution(true);
            hourField.setMinimumWidth(20);
            hourField.setMaximumWidth(20);
            GridBagConstraintsData hourFieldConstraints = new GridBagConstraintsData(6, 0, 1, 1, 0.0,
                                                                                     0.0, "c", "n", 4, 0, 0, 0);
            hourField.setConstraints(hourFieldConstraints);
            timestampPanel.addChild(hourField);

            hourColonLabel = new GuiLabel();
            hourColonLabel.setName("label_4");
            hourColonLabel.setGenerationDpi(96);
            hourColonLabel.setTranslator(translator);
            hourColonLabel.setScaleForResolution(true);
            hourColonLabel.setText(":");
            GridBagConstraintsData hourColonLabelConstraints = new GridBagConstraintsData(7, 0, 1, 1, 0.0,
                                                                                          0.0, "c", "n", 0, 1, 0, 1);
            hourColonLabel.setConstraints(hourColonLabelConstraints);
            timestampPanel.addChild(hourColonLabel);

            minuteField = new GuiTextField();
            minuteField.setName("textfieldMinute");
            minuteField.setGenerationDpi(96);
            minuteField.setTranslator(translator);
            minuteField.setScaleForResolution(true);
            minuteField.setMinimumWidth(20);
            minuteField.setMaximumWidth(20);
            GridBagConstraintsData minuteFieldConstraints = new GridBagConstraintsData(8, 0, 1, 1, 0.0,
                                                                                       0.0, "c", "n", 4, 0, 0, 0);
            minuteField.setConstraints(minuteFieldConstraints);
            timestampPanel.addChild(minuteField);

            minuteColonLabel = new GuiLabel();
            minuteColonLabel.setName("label_5");
            minuteColonLabel.setGenerationDpi(96);
            minuteColonLabel.setTranslator(translator);
            minuteColonLabel.setScaleForResolution(true);
            minuteColonLabel.setText(":");
            GridBagConstraintsData minuteColonLabelConstraints = new GridBagConstraintsData(9, 0, 1, 1, 0.0,
                                                                                            0.0, "c", "n", 0, 1, 0, 1);
            minuteColonLabel.setConstraints(minuteColonLabelConstraints);
            timestampPanel.addChild(minuteColonLabel);

            secondField = new GuiTextField();
            secondField.setName("textfieldSecond");
            secondField.setGenerationDpi(96);
            secondField.setTranslator(translator);
            secondField.setScaleForResolution(true);
            secondField.setMinimumWidth(20);
            secondField.setMaximumWidth(20);
            GridBagConstraintsData secondFieldConstraints = new GridBagConstraintsData(10, 0, 1, 1, 0.0,
                                                                                       0.0, "c", "n", 4, 0, 0, 0);
            secondField.setConstraints(secondFieldConstraints);
            timestampPanel.addChild(secondField);
            // The nested panel takes column 1, row 17, beside the date caption, with all inset
            // values zero.
            GridBagConstraintsData timestampPanelConstraints = new GridBagConstraintsData(1, 17, 1, 1, 0.0,
                                                                                   0.0, "w", "n", 0, 0, 0, 0);
            timestampPanel.setConstraints(timestampPanelConstraints);
            addChild(timestampPanel);

            encryptUrlButton = new GuiButton();
            encryptUrlButton.setName("btnEncryptUrl");
            encryptUrlButton.setGenerationDpi(96);
            encryptUrlButton.setTranslator(translator);
            encryptUrlButton.setScaleForResolution(true);
            encryptUrlButton.setMinimumWidth(32);
            encryptUrlButton.setText("!!URL verschlüsseln");
            // A click runs onEncryptUrlClicked; updateFieldVisibility decides whether the button
            // can be clicked.
            encryptUrlButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onEncryptUrlClicked(event);
                }
            });
            GridBagConstraintsData encryptUrlButtonConstraints = new GridBagConstraintsData(1, 18, 1, 1, 0.0,
                                                                                             0.0, "w", "n", 4, 0, 0, 0);
            encryptUrlButton.setConstraints(encryptUrlButtonConstraints);
            addChild(encryptUrlButton);

            resultLabel = new GuiLabel();
            resultLabel.setName("labelResult");
            resultLabel.setGenerationDpi(96);
            resultLabel.setTranslator(translator);
            resultLabel.setScaleForResolution(true);
            resultLabel.setText("!!Ergebnis:");
            resultLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData resultLabelConstraints = new GridBagConstraintsData(0, 19, 1, 1, 0.0,
                                                                                       0.0, "e", "n", 4, 0, 0, 4);
            resultLabel.setConstraints(resultLabelConstraints);
            addChild(resultLabel);

            // Like the URL field, it has no maximum width and is filled horizontally, so long
            // signed URLs get the full column width.
            resultUrlField = new GuiTextField();
            resultUrlField.setName("textfieldOutputUrl");
            resultUrlField.setGenerationDpi(96);
            resultUrlField.setTranslator(translator);
            resultUrlField.setScaleForResolution(true);
            resultUrlField.setMinimumWidth(300);
            GridBagConstraintsData resultUrlFieldConstraints = new GridBagConstraintsData(1, 19, 1, 1, 0.0,
                                                                                          0.0, "w", "h", 4, 0, 0, 0);
            resultUrlField.setConstraints(resultUrlFieldConstraints);
            addChild(resultUrlField);

            fillerPanel = new GuiPanel();
            fillerPanel.setName("fillerPanel");
            fillerPanel.setGenerationDpi(96);
            fillerPanel.setTranslator(translator);
            fillerPanel.setScaleForResolution(true);
            fillerPanel.setMinimumWidth(10);
            fillerPanel.setMinimumHeight(10);
            LayoutBorder fillerPanelBorder = new LayoutBorder();
            fillerPanel.setLayout(fillerPanelBorder);
            // Column 2 lies outside the two used columns, and the y weight of 100 is the only
            // vertical weight in the grid, so spare height collects below row 19.
            GridBagConstraintsData fillerPanelConstraints = new GridBagConstraintsData(2, 20, 1, 1, 0.0,
                                                                                       100.0, "c", "b", 0, 0, 0, 0);
            fillerPanel.setConstraints(fillerPanelConstraints);
            addChild(fillerPanel);

            // Sits in column 1, row 13, directly below the cipher-only row. onAlgorithmChanged
            // drives its enabled state, and a click runs onGenerateValues.
            generateValuesButton = new GuiButton();
            generateValuesButton.setName("buttonGenerateValue");
            generateValuesButton.setGenerationDpi(96);
            generateValuesButton.setTranslator(translator);
            generateValuesButton.setScaleForResolution(true);
            generateValuesButton.setMinimumWidth(100);
            generateValuesButton.setMinimumHeight(10);
            generateValuesButton.setMnemonicEnabled(true);
            generateValuesButton.setText("!!Neue Werte generieren");
            generateValuesButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onGenerateValues(event);
                }
            });
            GridBagConstraintsData generateValuesButtonConstraints = new GridBagConstraintsData(1, 13, 1, 1, 0.0,
                                                                                                0.0,
                                                                                                "w", "n", 0, 0, 0, 0);
            generateValuesButton.setConstraints(generateValuesButtonConstraints);
            addChild(generateValuesButton);
        }
    }
}
