/*
 * Builds the configuration page for SOAP and REST webservice settings and moves values both ways
 * between the config, a WebserviceSettings working copy and a grid of labelled controls. The outer
 * panel owns that copy and a WebservicesLayout child that holds every control, so createLayout
 * must run before setupControls, which reaches into the layout. Change listeners in the layout
 * call handlers in the outer panel. These handlers decide which controls are enabled, based on the
 * SOAP activation checkbox, the endpoint radios, the two SOAP authentication checkboxes and the
 * REST checkbox. Saving copies the controls into the working copy and writes it inside a
 * start/commit/rollback bracket. It then re-initialises the running application's webservices only
 * when the result differs from what the config held just before.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.webservices;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.security.SecureStartSettingsPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.UrlValidator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;

import java.util.ArrayList;

/**
 * A configuration page bound to one config path. Instances made through createForPath or
 * createSubPanel share this panel's window and config but read and write their own path, and each
 * builds its own layout and settings copy. The fields below are shared by setup, loading, saving
 * and the event handlers, so they must be set before any of those run.
 */
public class WebservicesSettingsPanel extends ConfigPanelBase {

    /**
     * Working copy of the settings. It is read from the config in setupControls and read again at
     * the start of every loadSettings. saveSettings overwrites it field by field from the
     * controls, and onSelectCipherAlias may set its alias. After writing, it is compared with a
     * freshly read copy to decide whether the webservices get re-initialised.
     */
    private WebserviceSettings webserviceSettings;
    /**
     * Group for the Tomcat and HTTP radio buttons. The radios are attached to it in setupControls
     * because they don't exist before createLayout has built the layout.
     */
    private ButtonGroup2 componentBinder = new ButtonGroup2();
    /**
     * Control tree built by createLayout. Every method in the outer panel reaches its controls
     * through this field, so it is null until createLayout returns; the constructor therefore
     * calls createLayout before setupControls.
     */
    protected WebservicesLayout layout;

    /**
     * The base constructor gets the untranslated page title and a flag. createLayout(null) then
     * builds the controls without an explicit translator, and setupControls wires them to the
     * settings. Swapping the last two calls would make setupControls dereference a null layout.
     */
    public WebservicesSettingsPanel(ConfigurationWindow window, ConfigBase config, String path) {
        super(window, config, path, "!!Webservices", true);
        createLayout(null);
        setupControls();
    }

    /**
     * Creates another panel of this class for a different config path, reusing this panel's window
     * and config. The new panel runs the full constructor, so it gets its own layout, its own
     * settings copy and its own enabled states rather than sharing those of this instance.
     */
    public WebservicesSettingsPanel createForPath(String path) {
        return new WebservicesSettingsPanel(getWindow(), getConfig(), path);
    }

    /**
     * One-time wiring after the layout exists, in this order: read the settings, group the radios,
     * decide visibility of the application-webservice rows, install the validators for the HTTP
     * address and the cipher alias, configure both file choosers, and finally compute the enabled
     * states. Only the login-key validator is installed elsewhere, in loadSettings.
     */
    private void setupControls() {
        // A fresh settings object is created and read here, so webserviceSettings is never null
        // for later handlers such as onSelectCipherAlias even before the first loadSettings.
        // loadSettings reads into this same instance again rather than creating a new one.
        webserviceSettings = new WebserviceSettings();
        webserviceSettings.read(config, getPath());
        // Putting both radios into one group gives them a shared selection. loadSettings still
        // sets both radios explicitly, the HTTP one as the negation of the Tomcat one, so the pair
        // always shows exactly one endpoint type after loading.
        layout.soapWebserviceTomcatRadio.setButtonGroup(componentBinder);
        layout.soapWebserviceHttpRadio.setButtonGroup(componentBinder);
        // Session2.get() can return null, as the check shows. In that case the visibility block is
        // skipped and the four application-SOAP controls keep the hidden state they were given
        // when the layout was built.
        Session2 session = Session2.get();
        if (session != null) {
            boolean b = session.getApplication().getSoapWebserviceClass() != null;          // Anzeige nur, falls App-Webservices angemeldet sind
            // b is true only when the session's application reports a SOAP webservice class. The
            // header label, separator, row label and checkbox are switched together, so the
            // section header never shows without its row or the other way round.
            layout.applicationWebserviceLabel.setVisible(b);
            layout.applicationWebserviceSeparator.setVisible(b);
            layout.applicationSoapWebserviceLabel.setVisible(b);
            layout.applicationSoapWebserviceCheckbox.setVisible(b);
        }

        // The second constructor argument is evaluated once, here, from the HTTP radio's selection
        // at setup time; it is a plain boolean, so later radio changes do not alter it. The
        // anonymous subclass adds two rules on top of the base URL check: a disabled field is
        // never flagged, and only the plain http: scheme is accepted.
        layout.soapWebserviceHttpAddressTextfield.setValidator(new UrlValidator(layout.soapWebserviceHttpAddressLabel.getDisplayText(),
                                                                                !layout.soapWebserviceHttpRadio.isSelected()) {
            @Override
            public String checkValue(String value) {
                // A null result means the value is accepted. The field is disabled whenever SOAP
                // is off or Tomcat is selected (see updateEnabledStates and onHttpRadioChanged),
                // and in those modes whatever text it still holds is never reported as invalid.
                if (!layout.soapWebserviceHttpAddressTextfield.isEnabled()) {
                    return null;
                }
                // The base URL check runs first. If it reports an error, that message is returned
                // unchanged at the end, and the HTTP-only message is produced only for values the
                // base check accepted.
                String res = super.checkValue(value);
                if ((res == null) && (value != null) && !value.startsWith("http:")) {
                    // fieldName comes from the validator base class. It is translated first and
                    // then passed as the argument for %1, so the message shows the field's name in
                    // the user's language inside a sentence that is translated too.
                    String translatedFieldName = Translator.translate(fieldName);
                    return Translator.translate("!!Feld '%1' enthält keine gültige URL. Der Webservice unterstützt nur das HTTP Protokoll.",
                                                translatedFieldName);
                }
                return res;
            }
        });

        // The alias combobox gets a non-empty rule that applies only while cipher authentication
        // is checked. The base check still runs on every call, but its result is dropped when the
        // checkbox is cleared, so an empty alias is then accepted.
        layout.soapWebserviceAuthCipherAliasCombobox.setValidator(new NotEmptyValidator(layout.soapWebserviceAuthCipherAliasLabel.getDisplayText()) {
            @Override
            public String checkValue(String value) {
                String res = super.checkValue(value);
                // The decision rests on the cipher checkbox alone. The outcome therefore depends
                // on whether that box is ticked, not on whether the alias panel is currently
                // enabled.
                if (!layout.soapWebserviceAuthCipherCheckbox.isSelected()) {
                    return null;
                }
                return res;
            }
        });

        // Both choosers are rooted at the configuration base directories. The keystore chooser
        // uses the OPEN purpose and the downloads chooser the SAVE purpose. Paths picked here are
        // stored in relative, normalized form by saveSettings and resolved back to files with
        // ApplicationDirs.getCustomFile in loadSettings.
        layout.restAuthKeystoreDirFileChooserTextfield.setPurpose(FileChooserPurpose.OPEN);
        layout.restAuthKeystoreDirFileChooserTextfield.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        layout.restDownloadsDirFileChooserTextfield.setPurpose(FileChooserPurpose.SAVE);
        layout.restDownloadsDirFileChooserTextfield.setRootFiles(ApplicationDirs.getConfigBaseDirs());

        // Runs last so the enabled flags match the current selections of the checkboxes and
        // radios. The SOAP and REST master checkboxes call it again through their change handlers
        // whenever they are toggled.
        updateEnabledStates();
    }

    /**
     * The root node carries this panel, an empty string, the flag true and the title that was
     * handed to the base constructor. Further pages for other paths come from createSubPanel.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", true, title);
    }

    /**
     * Config path used for this page when no other path is given. The list of cipher aliases is
     * read from the separate path dwsettings/secureStarts, both in loadSettings and in the
     * selection dialog.
     */
    @Override
    public String defaultPath() {
        return "dwsettings/webservices";
    }

    /**
     * Liefert das Panel mit dem eigentlichen GUI-Inhalt.
     */
    @Override
    protected GuiPanel createContent() {
        // Returns the same layout instance on every call without building anything. It is non-null
        // because the constructor calls createLayout before anything else in this class touches
        // the layout.
        return layout;
    }

    /**
     * Liest die Werte aus der Config in die GUI-Elemente.
     */
    @Override
    protected void loadSettings() {
        // Re-reading into the working copy drops any values that were set but not saved, including
        // an alias chosen in the selection dialog. As a result the controls show exactly what the
        // config holds at this moment.
        webserviceSettings.read(config, getPath());
        layout.soapWebserviceActivationCheckbox.setSelected(webserviceSettings.isSoapWebserviceActive());
        // Example: a stored 180000 ms shows as 180 seconds. With integer division any remainder is
        // lost, so 180500 ms is shown as 180 and saved back as 180000 by saveSettings.
        layout.soapWebserviceSessionTimeoutSpinner.setValue(webserviceSettings.getSoapWebserviceSessionTimeoutMs() / 1000); // in Sekunden umgerechnet
        // Only the stored Tomcat type selects the Tomcat radio. Any other type, including
        // HttpServer, ends up selecting the HTTP radio through the negation on the next line, so
        // exactly one of the two is selected after loading.
        layout.soapWebserviceTomcatRadio.setSelected(webserviceSettings.getSoapWebserviceType() == WebserviceSettings.SoapEndpointType.Tomcat);
        layout.soapWebserviceHttpRadio.setSelected(!layout.soapWebserviceTomcatRadio.isSelected());
        // The address is loaded whether or not HTTP mode is active. The field may be disabled and
        // still hold text, which its validator ignores while the field is disabled.
        layout.soapWebserviceHttpAddressTextfield.setText(webserviceSettings.getSoapHttpServerAddress());
        layout.soapWebserviceAuthUserCheckbox.setSelected(webserviceSettings.isSoapUserAuthEnabled());
        layout.soapWebserviceAuthUsernameTextfield.setText(webserviceSettings.getSoapUserAuthUsername());
        // The stored password is a SecureString; its plain text goes into a field whose input type
        // is PASSWORD. saveSettings wraps the field's text in a new SecureString again.
        layout.soapWebserviceAuthPasswordTextfield.setText(webserviceSettings.getSoapUserAuthPassword().getPlainText());
        layout.soapWebserviceAuthCipherCheckbox.setSelected(webserviceSettings.isSoapCipherAuthEnabled());
        // A fresh SecureStartConfigs instance, the stored alias and the path
        // dwsettings/secureStarts are handed to the inherited fillComboBoxFromList, which fills
        // the alias combobox. The selection dialog in onSelectCipherAlias opens the same path, so
        // both see the same set of secure-start entries.
        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        fillComboBoxFromList(layout.soapWebserviceAuthCipherAliasCombobox, webserviceSettings.getSoapCipherAuthAlias(), secureStartConfigs, "dwsettings/secureStarts");
        layout.soapWebserviceAuthCipherUserIdMandatoryCheckbox.setSelected(webserviceSettings.isSoapCipherAuthUserIdMandatory());
        // The application-SOAP checkbox is loaded even when it is hidden because the application
        // has no SOAP webservice class, so its stored value survives a later save.
        layout.applicationSoapWebserviceCheckbox.setSelected(webserviceSettings.isDefaultSoapWebserviceActive());
        layout.applicationRestWebserviceCheckbox.setSelected(webserviceSettings.isDefaultRESTWebserviceActive());
        // Unlike the session timeout, the REST spinner values pass through unconverted. Their unit
        // labels in the layout give the units: objects for the response-cache size; seconds for
        // both cache lifetimes, the token difference and the login difference; minutes for the
        // keystore polling interval and the download lifetime.
        layout.restResponseCacheSizeSpinner.setValue(webserviceSettings.getRestResponseCacheSize());
        layout.restResponseCacheLifeTimeSpinner.setValue(webserviceSettings.getRestResponseCacheLifeTime());
        layout.restResourcesCacheLifeTimeSpinner.setValue(webserviceSettings.getRestResourcesCacheLifeTime());
        layout.restAuthTokenRequiredForAllWebservicesCheckbox.setSelected(webserviceSettings.isRestAuthorizationTokenRequiredForAllWebservices());
        layout.restAuthTokenExpiresSpinner.setValue(webserviceSettings.getRestAuthorizationTokenExpires());
        layout.restAuthEncryptLoginPasswordsCheckbox.setSelected(webserviceSettings.isRestEncryptLoginPasswords());
        // The login-password key is also a SecureString, shown as plain text in a PASSWORD-type
        // field and wrapped again on save.
        layout.restAuthLoginPasswordKeyTextfield.setText(webserviceSettings.getRestLoginPasswordKey().getPlainText());
        // The key validator is attached on every load instead of once in setupControls. It accepts
        // either an empty field or exactly 32 characters that StringUtil.hexToBytes converts
        // without throwing; anything else yields an invalid state with a translated message.
        layout.restAuthLoginPasswordKeyTextfield.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                String key = control.getText();
                // An empty key is valid. Ticking the encrypt-login-passwords checkbox does not
                // make the key mandatory.
                if (key.isEmpty()) {
                    return new ValidationState(true);
                }
                // Length is checked before parsing. "00112233445566778899aabbccddeeff" has 32
                // characters and is accepted if hexToBytes converts it. A 31- or 64-character
                // string goes straight to the failure result without hexToBytes being called.
                if (key.length() == 32) {
                    // Any exception from hexToBytes is swallowed and falls through to the failure
                    // result below, so a key of the right length but the wrong content is reported
                    // through the validator instead of propagating out of validate.
                    try {
                        StringUtil.hexToBytes(key);
                        return new ValidationState(true);
                    }
                    catch (Exception e) {
                        // ignore
                    }
                }
                // The failure state names the control that holds the bad key, together with a
                // translated message asking for 32 hex characters.
                return new ValidationState(false, control, Translator.translate("!!Der Schlüssel für Login-Passwörter muss aus 32 HEX-Zeichen bestehen."));
            }
        });
        layout.restAuthLoginExpiresSpinner.setValue(webserviceSettings.getRestLoginExpires());
        // Stored directory strings are turned into files via ApplicationDirs.getCustomFile before
        // being shown. saveSettings stores the chooser's relative path after normalising it, so
        // after a load/save round trip the config holds the relative form.
        layout.restAuthKeystoreDirFileChooserTextfield.setFile(ApplicationDirs.getCustomFile(webserviceSettings.getRestTokenKeystoreDir()));
        layout.restAuthKeystoreDirEnforcePollingCheckbox.setSelected(webserviceSettings.isRestTokenKeystoreDirEnforcePolling());
        layout.restAuthKeystoreDirPollingTimeSpinner.setValue(webserviceSettings.getRestTokenKeystoreDirPollingTime());
        layout.restAuthTokenForResourceRequestsCheckbox.setSelected(webserviceSettings.isRestTokenForResourceRequests());
        layout.restDownloadsDirFileChooserTextfield.setFile(ApplicationDirs.getCustomFile(webserviceSettings.getRestDownloadsDir()));
        layout.restDownloadsLifeTimeSpinner.setValue(webserviceSettings.getRestDownloadsLifeTime());
        // The allowed part-list types are kept as free text. No validator checks their format, and
        // saveSettings stores the field's text unchanged.
        layout.restAllowedPartslistTypesTextfield.setText(webserviceSettings.getAllowedPartslistTypes());
    }

    /**
     * Schreibt die Werte aus den GUI-Elementen in die Config.
     */
    @Override
    protected void saveSettings() {
        // The previous settings are read into a separate object before anything is written.
        // Reading them after the write would return the new values, the comparison at the end
        // would never find a difference, and the webservices would not be re-initialised after a
        // change.
        WebserviceSettings oldSettings = new WebserviceSettings();
        oldSettings.read(config, getPath());

        // Each editable control is copied into the working copy, including controls that are
        // currently disabled. Settings of an inactive section are therefore saved as they stand
        // rather than reset.
        webserviceSettings.setSoapWebserviceActive(layout.soapWebserviceActivationCheckbox.isSelected());
        // Within the spinner's range of 10 to 14400 seconds, the product lies between 10000 and
        // 14400000 ms, far below the int limit.
        webserviceSettings.setSoapWebserviceSessionTimeoutMs(layout.soapWebserviceSessionTimeoutSpinner.getValue() * 1000);  // in ms umgerechnet
        // Tomcat when its radio is selected, HttpServer otherwise, so one of the two types is
        // always saved even if the radio group somehow left both radios cleared.
        webserviceSettings.setSoapWebserviceType(layout.soapWebserviceTomcatRadio.isSelected() ? WebserviceSettings.SoapEndpointType.Tomcat : WebserviceSettings.SoapEndpointType.HttpServer);
        webserviceSettings.setSoapHttpServerAddress(layout.soapWebserviceHttpAddressTextfield.getText());
        webserviceSettings.setSoapUserAuthEnabled(layout.soapWebserviceAuthUserCheckbox.isSelected());
        webserviceSettings.setSoapUserAuthUsername(layout.soapWebserviceAuthUsernameTextfield.getText());
        // The password field's text is wrapped in a new SecureString and stored even when user
        // authentication is switched off.
        webserviceSettings.setSoapUserAuthPassword(new SecureString(layout.soapWebserviceAuthPasswordTextfield.getText()));
        webserviceSettings.setSoapCipherAuthEnabled(layout.soapWebserviceAuthCipherCheckbox.isSelected());
        // The alias is taken from the combobox text at save time. This overrides any value
        // onSelectCipherAlias put into the working copy earlier.
        webserviceSettings.setSoapCipherAuthAlias(layout.soapWebserviceAuthCipherAliasCombobox.getSelectedText());
        webserviceSettings.setSoapCipherAuthUserIdMandatory(layout.soapWebserviceAuthCipherUserIdMandatoryCheckbox.isSelected());
        webserviceSettings.setDefaultSoapWebserviceActive(layout.applicationSoapWebserviceCheckbox.isSelected());
        webserviceSettings.setDefaultRESTWebserviceActive(layout.applicationRestWebserviceCheckbox.isSelected());
        webserviceSettings.setRestResponseCacheSize(layout.restResponseCacheSizeSpinner.getValue());
        webserviceSettings.setRestResponseCacheLifeTime(layout.restResponseCacheLifeTimeSpinner.getValue());
        webserviceSettings.setRestResourcesCacheLifeTime(layout.restResourcesCacheLifeTimeSpinner.getValue());
        webserviceSettings.setRestAuthorizationTokenRequiredForAllWebservices(layout.restAuthTokenRequiredForAllWebservicesCheckbox.isSelected());
        webserviceSettings.setRestAuthorizationTokenExpires(layout.restAuthTokenExpiresSpinner.getValue());
        webserviceSettings.setRestEncryptLoginPasswords(layout.restAuthEncryptLoginPasswordsCheckbox.isSelected());
        // The key is stored exactly as typed. The only restriction to empty or 32 hex characters
        // comes from the validator that loadSettings attached to this field.
        webserviceSettings.setRestLoginPasswordKey(new SecureString(layout.restAuthLoginPasswordKeyTextfield.getText()));
        webserviceSettings.setRestLoginExpires(layout.restAuthLoginExpiresSpinner.getValue());
        // The relative path from the chooser is normalised before storing. loadSettings reverses
        // this through ApplicationDirs.getCustomFile when the page is shown again.
        webserviceSettings.setRestTokenKeystoreDir(StringUtil.normalizePath(layout.restAuthKeystoreDirFileChooserTextfield.getRelativePath()));
        webserviceSettings.setRestTokenKeystoreDirEnforcePolling(layout.restAuthKeystoreDirEnforcePollingCheckbox.isSelected());
        webserviceSettings.setRestTokenKeystoreDirPollingTime(layout.restAuthKeystoreDirPollingTimeSpinner.getValue());
        webserviceSettings.setRestTokenForResourceRequests(layout.restAuthTokenForResourceRequestsCheckbox.isSelected());
        webserviceSettings.setRestDownloadsDir(StringUtil.normalizePath(layout.restDownloadsDirFileChooserTextfield.getRelativePath()));
        webserviceSettings.setRestDownloadsLifeTime(layout.restDownloadsLifeTimeSpinner.getValue());
        webserviceSettings.setRestAllowedPartslistTypes(layout.restAllowedPartslistTypesTextfield.getText());
        // Writing is bracketed: commit only after write has succeeded. Any Throwable triggers a
        // rollback and is rethrown, so the re-initialisation below is skipped when writing fails.
        // Rethrowing a caught Throwable compiles here without a throws clause because the try
        // block throws no checked exceptions.
        config.startWriting();
        try {
            webserviceSettings.write(config, getPath());
            config.commitWriting();
        }
        catch (Throwable th) {
            config.rollbackWriting();
            throw th;
        }

        // equals compares the settings just written with the copy read before writing. Only a real
        // difference re-initialises the application's webservices, and without a session nothing
        // is re-initialised even then.
        if (!webserviceSettings.equals(oldSettings)) {               // Webservices müssen neu geladen werden
            Session2 session = Session2.get();
            if (session != null) {
                session.getApplication().initWebservices();
            }
        }
    }

    /**
     * Both master-switch handlers redo every enabled flag rather than a subset, because each
     * switch governs a whole block of controls.
     */
    private void onSoapActivationChanged(ControlEvent event) {
        updateEnabledStates();
    }

    private void onRestActivationChanged(ControlEvent event) {
        updateEnabledStates();
    }

    /**
     * Derives every enabled flag from the current selections alone, so it can be called at any
     * time without tracking earlier state. For SOAP, a control is enabled only when activation is
     * on and, for dependent fields, its own switch is on as well. Example: activation on, HTTP
     * selected, user auth off, cipher auth on enables the address field and the alias row but
     * disables username and password.
     */
    private void updateEnabledStates() {
        boolean b = layout.soapWebserviceActivationCheckbox.isSelected();    // Aktivierung
        boolean httpMode = layout.soapWebserviceHttpRadio.isSelected();
        layout.soapWebserviceSessionTimeoutSpinner.setEnabled(b);
        layout.soapWebserviceTomcatRadio.setEnabled(b);
        layout.soapWebserviceHttpRadio.setEnabled(b);
        // The address field needs both activation and HTTP mode. With Tomcat selected it is
        // disabled, and its validator then accepts any content.
        layout.soapWebserviceHttpAddressTextfield.setEnabled(b && httpMode);
        layout.soapWebserviceAuthUserCheckbox.setEnabled(b);
        // The user-auth checkbox's selection is read even when the checkbox itself has just been
        // disabled, so a ticked but disabled box keeps its value and is applied again once
        // activation returns.
        boolean userAuth = layout.soapWebserviceAuthUserCheckbox.isSelected();
        layout.soapWebserviceAuthUsernameTextfield.setEnabled(b && userAuth);
        layout.soapWebserviceAuthPasswordTextfield.setEnabled(b && userAuth);
        layout.soapWebserviceAuthCipherCheckbox.setEnabled(b);
        boolean cipherAuth = layout.soapWebserviceAuthCipherCheckbox.isSelected();
        // The alias row is switched through its panel, which contains the alias combobox and the
        // selection button.
        layout.soapWebserviceAuthCipherAliasPanel.setEnabled(b && cipherAuth);
        layout.soapWebserviceAuthCipherUserIdMandatoryCheckbox.setEnabled(b && cipherAuth);
        // The application-SOAP checkbox follows SOAP activation even while it is hidden because no
        // application SOAP class exists.
        layout.applicationSoapWebserviceCheckbox.setEnabled(b);

        // b is reused for the REST block. Every REST control depends only on the REST checkbox,
        // independent of SOAP activation, and the REST checkbox itself is never disabled here, so
        // it can always switch the block back on.
        b = layout.applicationRestWebserviceCheckbox.isSelected();
        layout.restResponseCacheLifeTimeSpinner.setEnabled(b);
        layout.restResponseCacheSizeSpinner.setEnabled(b);
        layout.restResourcesCacheLifeTimeSpinner.setEnabled(b);
        layout.restAuthTokenRequiredForAllWebservicesCheckbox.setEnabled(b);
        layout.restAuthTokenExpiresSpinner.setEnabled(b);
        layout.restAuthEncryptLoginPasswordsCheckbox.setEnabled(b);
        // The login-key field follows the REST checkbox only; it stays enabled whether or not
        // login-password encryption is ticked.
        layout.restAuthLoginPasswordKeyTextfield.setEnabled(b);
        layout.restAuthLoginExpiresSpinner.setEnabled(b);
        layout.restAuthKeystoreDirFileChooserTextfield.setEnabled(b);
        layout.restAuthKeystoreDirEnforcePollingCheckbox.setEnabled(b);
        layout.restAuthKeystoreDirPollingTimeSpinner.setEnabled(b);
        layout.restAuthTokenForResourceRequestsCheckbox.setEnabled(b);
        layout.restDownloadsDirFileChooserTextfield.setEnabled(b);
        layout.restDownloadsLifeTimeSpinner.setEnabled(b);
        layout.restAllowedPartslistTypesTextfield.setEnabled(b);
    }

    private void onTomcatRadioChanged(ControlEvent event) {

    }

    /**
     * Partial update for a change of the HTTP radio: only the address field depends on the
     * endpoint type. ANDing with the activation checkbox keeps the field disabled while SOAP is
     * off, giving the same result updateEnabledStates would give for this field.
     */
    private void onHttpRadioChanged(ControlEvent event) {
        layout.soapWebserviceHttpAddressTextfield.setEnabled(layout.soapWebserviceActivationCheckbox.isSelected() && layout.soapWebserviceHttpRadio.isSelected());
    }

    /**
     * Recomputes only the username and password fields, with the same rule as updateEnabledStates:
     * enabled when both user authentication and SOAP activation are checked, disabled otherwise.
     */
    private void onAuthUserChanged(ControlEvent event) {
        boolean b = layout.soapWebserviceAuthUserCheckbox.isSelected();
        boolean a = layout.soapWebserviceActivationCheckbox.isSelected();
        layout.soapWebserviceAuthUsernameTextfield.setEnabled(b && a);
        layout.soapWebserviceAuthPasswordTextfield.setEnabled(b && a);
    }

    /**
     * The same partial recomputation for the cipher section. The alias panel and the
     * user-ID-mandatory checkbox are enabled only when cipher authentication and SOAP activation
     * are both checked.
     */
    private void onCipherAuthChanged(ControlEvent event) {
        boolean b = layout.soapWebserviceAuthCipherCheckbox.isSelected();
        boolean a = layout.soapWebserviceActivationCheckbox.isSelected();
        layout.soapWebserviceAuthCipherAliasPanel.setEnabled(b && a);
        layout.soapWebserviceAuthCipherUserIdMandatoryCheckbox.setEnabled(b && a);
    }

    /**
     * Opens the secure-start configuration page as a 700 by 600 selection dialog bound to the
     * alias combobox, on the same window and config as this page and on the path used to fill the
     * combobox. When the dialog returns true, the combobox text is copied into the working copy.
     * Nothing reaches the config until saveSettings, which reads the combobox again anyway.
     */
    private void onSelectCipherAlias(ControlEvent event) {
        SecureStartSettingsPanel dlg = new SecureStartSettingsPanel(window, config, "dwsettings/secureStarts");
        if (dlg.showSelectionDialog(this, layout.soapWebserviceAuthCipherAliasCombobox, new ArrayList<>(), 700, 600, true)) {
            webserviceSettings.setSoapCipherAuthAlias(layout.soapWebserviceAuthCipherAliasCombobox.getSelectedText());
        }
    }

    private void onApplicationSoapChanged(ControlEvent event) {

    }

    /**
     * Erzeugt das Panel das die GUI-Elemente darstellt, also hier {@link WebservicesLayout}.
     *
     * @param translator Der ggf. zu verwendende {@link Translator}, kann null sein
     */
    @Override
    protected void createLayout(Translator translator) {
        // Called from the constructor with null. The translator is passed to the layout, which
        // applies it to itself and to each control and hint label it creates.
        layout = new WebservicesLayout(translator);
        // 96 matches the design resolution each control inside the layout sets on itself, so the
        // outer panel and its children use the same value.
        layout.setDesignResolution(96);
    }

    /**
     * Sub-pages are plain instances of this class for the given path, built through createForPath
     * with this page's window and config.
     */
    @Override
    public ConfigPanelBase createSubPanel(String path) {
        return createForPath(path);
    }

    /**
     * Panel mit den GUI-Elementen
     */
    private class WebservicesLayout extends GuiPanel {

        /**
         * Each control is a final field assigned exactly once in the constructor below, which lets
         * the outer panel read and write them directly. The groups follow the page from top to
         * bottom: SOAP endpoint, SOAP authentication, application webservices, REST caches, REST
         * authentication, downloads and miscellaneous settings.
         */
        private final GuiLabel soapWebserviceLabel;
        /**
         * Separators are thin panels filled with a shadow colour rather than dedicated separator
         * controls.
         */
        private final GuiPanel soapWebserviceSeparator;
        private final GuiLabel soapWebserviceActivationLabel;
        private final CheckBox soapWebserviceActivationCheckbox;
        private final GuiLabel soapWebserviceSessionTimeoutLabel;
        /**
         * Hint labels are never added as children of the layout; each one is attached as the
         * tooltip control of the label, spinner, checkbox, radio or text field it explains.
         */
        private final GuiLabel soapWebserviceSessionTimeoutHintLabel;
        private final GuiPanel soapWebserviceSessionTimeoutPanel;
        private final GuiIntSpinner soapWebserviceSessionTimeoutSpinner;
        private final GuiLabel soapWebserviceSessionTimeoutMinLabel;
        private final GuiLabel soapWebserviceTomcatLabel;
        private final GuiRadioButton soapWebserviceTomcatRadio;
        private final GuiLabel soapWebserviceTomcatHintLabel;
        private final GuiLabel soapWebserviceTomcatUrlPrefixLabel;
        /**
         * Shows a fixed prefix text next to its row label. It is never loaded from or saved to the
         * settings.
         */
        private final GuiLabel soapWebserviceTomcatUrlPrefix;
        private final GuiLabel soapWebserviceTomcatUrlPrefixHintLabel;
        private final GuiLabel soapWebserviceHttpLabel;
        private final GuiRadioButton soapWebserviceHttpRadio;
        private final GuiLabel soapWebserviceHttpHintLabel;
        private final GuiLabel soapWebserviceHttpAddressLabel;
        /**
         * Validated by the URL subclass installed in setupControls and enabled only in HTTP mode
         * with SOAP active.
         */
        private final GuiTextField soapWebserviceHttpAddressTextfield;

        private final GuiLabel soapWebserviceAuthentication;
        private final GuiPanel soapWebserviceAuthSeparator;
        private final GuiLabel soapWebserviceAuthUserLabel;
        private final CheckBox soapWebserviceAuthUserCheckbox;
        private final GuiLabel soapWebserviceAuthUsernameLabel;
        private final GuiTextField soapWebserviceAuthUsernameTextfield;
        private final GuiLabel soapWebserviceAuthPasswordLabel;

        private final GuiLabel soapWebserviceAuthCipherLabel;
        private final CheckBox soapWebserviceAuthCipherCheckbox;
        private final GuiLabel soapWebserviceAuthCipherAliasLabel;
        /**
         * Holds the alias combobox and its selection button. updateEnabledStates and
         * onCipherAuthChanged enable or disable the alias row through this panel rather than
         * through the combobox.
         */
        private final GuiPanel soapWebserviceAuthCipherAliasPanel;
        private final GuiComboBox<Object> soapWebserviceAuthCipherAliasCombobox;
        private final GuiButton soapWebserviceAuthCipherAliasButton;
        private final GuiLabel soapWebserviceAuthCipherUserIdMandatoryLabel;
        private final CheckBox soapWebserviceAuthCipherUserIdMandatoryCheckbox;

        private final GuiLabel applicationWebserviceLabel;
        private final GuiPanel applicationWebserviceSeparator;
        private final GuiLabel applicationSoapWebserviceLabel;
        private final CheckBox applicationSoapWebserviceCheckbox;
        /**
         * Declared among the application fields but placed at row 75, beside the SOAP password
         * label, by its constraints.
         */
        private final GuiTextField soapWebserviceAuthPasswordTextfield;

        private final GuiLabel applicationRestWebserviceLabel;
        /**
         * Master switch of the REST block: its change handler re-derives the enabled state of
         * every REST control.
         */
        private final CheckBox applicationRestWebserviceCheckbox;

        // REST Webservices
        private final GuiLabel restWebserviceLabel;
        /**
         * Sits at row 95 between the application-SOAP row and the REST header and is two units
         * high, while the other separators are one.
         */
        private final GuiPanel restSoapWebserviceSeparator;
        private final GuiPanel restWebserviceSeparator;
        private final GuiLabel restResponseCacheSizeLabel;
        private final GuiPanel restResponseCacheSizePanel;
        private final GuiIntSpinner restResponseCacheSizeSpinner;
        private final GuiLabel restResponseCacheSizeHintLabel;
        private final GuiLabel restResponseCacheSizeNumLabel;
        private final GuiLabel restResponseCacheLifeTimeLabel;
        private final GuiPanel restResponseCacheLifeTimePanel;
        private final GuiIntSpinner restResponseCacheLifeTimeSpinner;
        private final GuiLabel restResponseCacheLifeTimeHintLabel;
        private final GuiLabel restResponseCacheLifeTimeNumLabel;
        private final GuiLabel restResourcesCacheLifeTimeLabel;
        private final GuiPanel restResourcesCacheLifeTimePanel;
        private final GuiIntSpinner restResourcesCacheLifeTimeSpinner;
        private final GuiLabel restResourcesCacheLifeTimeHintLabel;
        private final GuiLabel restResourcesCacheLifeTimeNumLabel;
        private final GuiLabel restWebservicesAuthLabel;
        private final GuiPanel restWebservicesAuthSeparator;
        private final GuiLabel restAuthTokenRequiredForAllWebservicesLabel;
        private final CheckBox restAuthTokenRequiredForAllWebservicesCheckbox;
        private final GuiLabel restAuthTokenRequiredHintLabel;
        private final GuiLabel restAuthTokenExpiresLabel;
        private final GuiPanel restAuthTokenExpiresPanel;
        private final GuiIntSpinner restAuthTokenExpiresSpinner;
        private final GuiLabel restAuthTokenExpiresHintLabel;
        private final GuiLabel restAuthTokenExpiresSecondsLabel;
        private final GuiLabel restAuthEncryptLoginPasswordsLabel;
        private final CheckBox restAuthEncryptLoginPasswordsCheckbox;
        private final GuiLabel restAuthEncryptLoginPasswordsHintLabel;
        private final GuiLabel restAuthLoginPasswordKeyLabel;
        private final GuiTextField restAuthLoginPasswordKeyTextfield;
        private final GuiLabel restAuthLoginPasswordKeyHintLabel;
        private final GuiLabel restAuthLoginExpiresLabel;
        private final GuiPanel restAuthLoginExpiresPanel;
        private final GuiIntSpinner restAuthLoginExpiresSpinner;
        private final GuiLabel restAuthLoginExpiresHintLabel;
        private final GuiLabel restAuthLoginExpiresSecondsLabel;
        private final GuiLabel restAuthKeystoreDirLabel;
        /**
         * Directory choosers whose purpose and root directories are set by the outer
         * setupControls, not here.
         */
        private final GuiFileChooserTextfield restAuthKeystoreDirFileChooserTextfield;
        private final GuiLabel restAuthKeystoreDirHintLabel;
        private final GuiLabel restAuthKeystoreDirEnforcePollingLabel;
        private final CheckBox restAuthKeystoreDirEnforcePollingCheckbox;
        private final GuiLabel restAuthKeystoreDirEnforcePollingHintLabel;
        private final GuiLabel restAuthKeystoreDirPollingTimeLabel;
        private final GuiPanel restAuthKeystoreDirPollingTimePanel;
        private final GuiIntSpinner restAuthKeystoreDirPollingTimeSpinner;
        private final GuiLabel restAuthKeystoreDirPollingTimeMinLabel;
        private final GuiLabel restAuthTokenForResourceRequestsLabel;

        private final CheckBox restAuthTokenForResourceRequestsCheckbox;
        private final GuiLabel restWebservicesDownloadsLabel;
        private final GuiPanel restWebservicesDownloadsSeparator;
        private final GuiLabel restDownloadsDirLabel;
        private final GuiFileChooserTextfield restDownloadsDirFileChooserTextfield;
        private final GuiLabel restDownloadsDirHintLabel;
        private final GuiLabel restDownloadsLifeTimeLabel;
        private final GuiPanel restDownloadsLifeTimePanel;
        private final GuiIntSpinner restDownloadsLifeTimeSpinner;
        private final GuiLabel restDownloadsLifeTimeHintLabel;
        private final GuiLabel restDownloadsLifeTimeMinutesLabel;
        private final GuiLabel restWebservicesMiscellaneousLabel;
        private final GuiPanel restWebservicesMiscellaneousSeparator;
        private final GuiLabel restAllowedPartslistTypesLabel;
        private final GuiTextField restAllowedPartslistTypesTextfield;

        //~ Constructors -----------------------------------------------------------------------------------------------

        private WebservicesLayout(Translator translator) {
            // The translator and resolution scaling are applied to this panel first. The same
            // translator, possibly null as passed by the outer createLayout, is then applied to
            // each child created below.
            applyTranslator(translator);
            setScaleForResolution(true);
            {
                // A grid-bag layout places each child by its GridBagConstraintsData. Row labels
                // use first argument 0 and their controls use 1 with the same second argument, so
                // each setting row is keyed by that second number, and the creation order of the
                // blocks below does not fix the order on screen.
                LayoutGridBag gridBagLayout = new LayoutGridBag();
                gridBagLayout.setCentered(false);
                setLayout(gridBagLayout);
                {
                    // Top-level header of the SOAP section. Section headers are bold and their
                    // constraints span two columns (third argument 2), covering both the label and
                    // the control column.
                    soapWebserviceLabel = new GuiLabel();
                    soapWebserviceLabel.setName("soapWebserviceLabel");
                    soapWebserviceLabel.setDesignResolution(96);
                    soapWebserviceLabel.applyTranslator(translator);
                    soapWebserviceLabel.setScaleForResolution(true);
                    soapWebserviceLabel.setMinimumWidth(10);
                    soapWebserviceLabel.setMinimumHeight(10);
                    soapWebserviceLabel.setFontStyle(DWFontStyle.BOLD);
                    soapWebserviceLabel.setText("Soap Webservice");
                    // Row 0 spanning both columns. The separator follows at row 2 and the first
                    // setting row at 10, so the second arguments leave gaps between rows.
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);

                    soapWebserviceLabel.setConstraints(constr);
                    addChild2(soapWebserviceLabel);
                }
                {
                    // A 1-unit-high panel whose background and border both use clBtnShadow draws
                    // the separator line. Its constraint spans both columns at row 2.
                    soapWebserviceSeparator = new GuiPanel();
                    soapWebserviceSeparator.setName("soapWebserviceSeparator");
                    soapWebserviceSeparator.setDesignResolution(96);
                    soapWebserviceSeparator.applyTranslator(translator);
                    soapWebserviceSeparator.setScaleForResolution(true);
                    soapWebserviceSeparator.setMinimumWidth(10);
                    soapWebserviceSeparator.setMinimumHeight(1);
                    soapWebserviceSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    soapWebserviceSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        // This local variable named layout shadows the outer panel's layout field
                        // inside the block. The same pattern repeats for every nested panel below,
                        // so the outer field is not touched by these lines.
                        LayoutBorder layout = new LayoutBorder();
                        soapWebserviceSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "c", "h", 4, 0, 4, 0);

                    soapWebserviceSeparator.setConstraints(constr);
                    addChild2(soapWebserviceSeparator);
                }
                {
                    // Row labels are right-aligned and anchored "e", while their controls in
                    // column 1 are anchored "w", so the label text ends next to its control.
                    soapWebserviceActivationLabel = new GuiLabel();
                    soapWebserviceActivationLabel.setName("soapWebserviceActivationLabel");
                    soapWebserviceActivationLabel.setDesignResolution(96);
                    soapWebserviceActivationLabel.applyTranslator(translator);
                    soapWebserviceActivationLabel.setScaleForResolution(true);
                    soapWebserviceActivationLabel.setMinimumWidth(10);
                    soapWebserviceActivationLabel.setMinimumHeight(10);
                    soapWebserviceActivationLabel.setText("!!Webservice Schnittstelle aktivieren:");
                    soapWebserviceActivationLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceActivationLabel.setConstraints(constr);
                    addChild2(soapWebserviceActivationLabel);
                }
                {
                    // SOAP master switch. Its selection is set by loadSettings and controls the
                    // enabled state of all SOAP settings except itself.
                    soapWebserviceActivationCheckbox = new CheckBox();
                    soapWebserviceActivationCheckbox.setName("soapWebserviceActivationCheckbox");
                    soapWebserviceActivationCheckbox.setDesignResolution(96);
                    soapWebserviceActivationCheckbox.applyTranslator(translator);
                    soapWebserviceActivationCheckbox.setScaleForResolution(true);
                    soapWebserviceActivationCheckbox.setMinimumWidth(10);
                    soapWebserviceActivationCheckbox.setMinimumHeight(10);
                    {
                        // Routes onChangeEvent to onSoapActivationChanged, which recomputes all
                        // enabled states. The outer handlers read the outer layout field, which is
                        // assigned only after this constructor returns, so no change event may
                        // reach them while the layout is still being built.
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onSoapActivationChanged(event);
                            }
                        };
                        soapWebserviceActivationCheckbox.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceActivationCheckbox.setConstraints(constr);
                    addChild2(soapWebserviceActivationCheckbox);
                }
                {
                    // The session-timeout row label carries its hint label as a tooltip.
                    soapWebserviceSessionTimeoutLabel = new GuiLabel();
                    soapWebserviceSessionTimeoutLabel.setName("soapWebserviceSessionTimeoutLabel");
                    soapWebserviceSessionTimeoutLabel.setDesignResolution(96);
                    soapWebserviceSessionTimeoutLabel.applyTranslator(translator);
                    soapWebserviceSessionTimeoutLabel.setScaleForResolution(true);
                    soapWebserviceSessionTimeoutLabel.setMinimumWidth(10);
                    soapWebserviceSessionTimeoutLabel.setMinimumHeight(10);
                    {
                        soapWebserviceSessionTimeoutHintLabel = new GuiLabel();
                        soapWebserviceSessionTimeoutHintLabel.setName("WAT688648");
                        soapWebserviceSessionTimeoutHintLabel.setDesignResolution(96);
                        soapWebserviceSessionTimeoutHintLabel.applyTranslator(translator);
                        soapWebserviceSessionTimeoutHintLabel.setScaleForResolution(true);
                        soapWebserviceSessionTimeoutHintLabel.setText("!!");
                        soapWebserviceSessionTimeoutLabel.setTooltipControl(soapWebserviceSessionTimeoutHintLabel);
                    }
                    soapWebserviceSessionTimeoutLabel.setText("!!Session Timeout:");
                    soapWebserviceSessionTimeoutLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceSessionTimeoutLabel.setConstraints(constr);
                    addChild2(soapWebserviceSessionTimeoutLabel);
                }
                {
                    // Border-layout panel that pairs the spinner with its unit label so both share
                    // one grid cell at row 15.
                    soapWebserviceSessionTimeoutPanel = new GuiPanel();
                    soapWebserviceSessionTimeoutPanel.setName("soapWebserviceSessionTimeoutPanel");
                    soapWebserviceSessionTimeoutPanel.setDesignResolution(96);
                    soapWebserviceSessionTimeoutPanel.applyTranslator(translator);
                    soapWebserviceSessionTimeoutPanel.setScaleForResolution(true);
                    soapWebserviceSessionTimeoutPanel.setMinimumWidth(10);
                    soapWebserviceSessionTimeoutPanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        soapWebserviceSessionTimeoutPanel.setLayout(layout);
                    }
                    {
                        // Spinner value in seconds. loadSettings fills it with the stored
                        // milliseconds divided by 1000, and saveSettings multiplies by 1000 again.
                        soapWebserviceSessionTimeoutSpinner = new GuiIntSpinner();
                        soapWebserviceSessionTimeoutSpinner.setName("soapWebserviceSessionTimeoutIntspinner");
                        soapWebserviceSessionTimeoutSpinner.setDesignResolution(96);
                        soapWebserviceSessionTimeoutSpinner.applyTranslator(translator);
                        soapWebserviceSessionTimeoutSpinner.setScaleForResolution(true);
                        soapWebserviceSessionTimeoutSpinner.setMinimumWidth(75);
                        soapWebserviceSessionTimeoutSpinner.setMinimumHeight(10);
                        // Range 10 to 14400 seconds (4 * 60 * 60), default 180 (3 * 60), step 10.
                        // The default stands only until loadSettings writes the stored value.
                        soapWebserviceSessionTimeoutSpinner.setMinimum(10);
                        soapWebserviceSessionTimeoutSpinner.setMaximum(4 * 60 * 60);
                        soapWebserviceSessionTimeoutSpinner.setValue(3 * 60);
                        soapWebserviceSessionTimeoutSpinner.setStep(10);
                        // The spinner takes default border constraints, while the unit label below
                        // is placed "east", beside it.
                        BorderConstraints constr = new BorderConstraints();

                        soapWebserviceSessionTimeoutSpinner.setConstraints(constr);
                        soapWebserviceSessionTimeoutPanel.addChild2(soapWebserviceSessionTimeoutSpinner);
                    }
                    {
                        // Unit label with a small top and left padding, so it lines up with the
                        // spinner text. Its text gives the unit as seconds.
                        soapWebserviceSessionTimeoutMinLabel = new GuiLabel();
                        soapWebserviceSessionTimeoutMinLabel.setName("soapWebserviceSessionTimeoutMinLabel");
                        soapWebserviceSessionTimeoutMinLabel.setDesignResolution(96);
                        soapWebserviceSessionTimeoutMinLabel.applyTranslator(translator);
                        soapWebserviceSessionTimeoutMinLabel.setScaleForResolution(true);
                        soapWebserviceSessionTimeoutMinLabel.setMinimumWidth(10);
                        soapWebserviceSessionTimeoutMinLabel.setMinimumHeight(10);
                        soapWebserviceSessionTimeoutMinLabel.setPaddingTop(3);
                        soapWebserviceSessionTimeoutMinLabel.setPaddingLeft(4);
                        soapWebserviceSessionTimeoutMinLabel.setText("!!Sekunden");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        soapWebserviceSessionTimeoutMinLabel.setConstraints(constr);
                        soapWebserviceSessionTimeoutPanel.addChild2(soapWebserviceSessionTimeoutMinLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceSessionTimeoutPanel.setConstraints(constr);
                    addChild2(soapWebserviceSessionTimeoutPanel);
                }
                {
                    // Row label for the Tomcat endpoint choice at row 20; the HTTP choice follows
                    // at row 30.
                    soapWebserviceTomcatLabel = new GuiLabel();
                    soapWebserviceTomcatLabel.setName("soapWebserviceTomcatLabel");
                    soapWebserviceTomcatLabel.setDesignResolution(96);
                    soapWebserviceTomcatLabel.applyTranslator(translator);
                    soapWebserviceTomcatLabel.setScaleForResolution(true);
                    soapWebserviceTomcatLabel.setMinimumWidth(10);
                    soapWebserviceTomcatLabel.setMinimumHeight(10);
                    soapWebserviceTomcatLabel.setText("!!Tomcat verwenden:");
                    soapWebserviceTomcatLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceTomcatLabel.setConstraints(constr);
                    addChild2(soapWebserviceTomcatLabel);
                }
                {
                    // Starts disabled and selected. updateEnabledStates, called at the end of
                    // setupControls, enables it when SOAP activation is checked, and loadSettings
                    // sets the selection from the stored endpoint type.
                    soapWebserviceTomcatRadio = new GuiRadioButton();
                    soapWebserviceTomcatRadio.setName("soapWebserviceTomcatRadio");
                    soapWebserviceTomcatRadio.setDesignResolution(96);
                    soapWebserviceTomcatRadio.applyTranslator(translator);
                    soapWebserviceTomcatRadio.setScaleForResolution(true);
                    soapWebserviceTomcatRadio.setMinimumWidth(10);
                    soapWebserviceTomcatRadio.setMinimumHeight(10);
                    soapWebserviceTomcatRadio.setEnabled(false);
                    {
                        // The tooltip says webservices are mounted relative to the application
                        // context when Tomcat is used.
                        soapWebserviceTomcatHintLabel = new GuiLabel();
                        soapWebserviceTomcatHintLabel.setName("ITW688649");
                        soapWebserviceTomcatHintLabel.setDesignResolution(96);
                        soapWebserviceTomcatHintLabel.applyTranslator(translator);
                        soapWebserviceTomcatHintLabel.setScaleForResolution(true);
                        soapWebserviceTomcatHintLabel.setText("!!Webservices werden relativ zum Anwendungskontext eingebunden");
                        soapWebserviceTomcatRadio.setTooltipControl(soapWebserviceTomcatHintLabel);
                    }
                    // Selected before the change listener is attached, so this initial selection
                    // does not trigger onTomcatRadioChanged.
                    soapWebserviceTomcatRadio.setSelected(true);
                    {
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onTomcatRadioChanged(event);
                            }
                        };
                        soapWebserviceTomcatRadio.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceTomcatRadio.setConstraints(constr);
                    addChild2(soapWebserviceTomcatRadio);
                }
                {
                    // Row 25 shows the fixed URL prefix between the Tomcat and HTTP rows.
                    soapWebserviceTomcatUrlPrefixLabel = new GuiLabel();
                    soapWebserviceTomcatUrlPrefixLabel.setName("soapWebserviceTomcatUrlPrefixLabel");
                    soapWebserviceTomcatUrlPrefixLabel.setDesignResolution(96);
                    soapWebserviceTomcatUrlPrefixLabel.applyTranslator(translator);
                    soapWebserviceTomcatUrlPrefixLabel.setScaleForResolution(true);
                    soapWebserviceTomcatUrlPrefixLabel.setMinimumWidth(10);
                    soapWebserviceTomcatUrlPrefixLabel.setMinimumHeight(10);
                    soapWebserviceTomcatUrlPrefixLabel.setText("!!URL Prefix:");
                    soapWebserviceTomcatUrlPrefixLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 25, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceTomcatUrlPrefixLabel.setConstraints(constr);
                    addChild2(soapWebserviceTomcatUrlPrefixLabel);
                }
                {
                    // Displays "/WEB-RES/ws" as plain text. Its tooltip says the value only
                    // matters for Tomcat endpoints, and no setting reads or writes it.
                    soapWebserviceTomcatUrlPrefix = new GuiLabel();
                    soapWebserviceTomcatUrlPrefix.setName("soapWebserviceTomcatUrlPrefix");
                    soapWebserviceTomcatUrlPrefix.setDesignResolution(96);
                    soapWebserviceTomcatUrlPrefix.applyTranslator(translator);
                    soapWebserviceTomcatUrlPrefix.setScaleForResolution(true);
                    soapWebserviceTomcatUrlPrefix.setMinimumWidth(10);
                    soapWebserviceTomcatUrlPrefix.setMinimumHeight(10);
                    {
                        soapWebserviceTomcatUrlPrefixHintLabel = new GuiLabel();
                        soapWebserviceTomcatUrlPrefixHintLabel.setName("XBA688650");
                        soapWebserviceTomcatUrlPrefixHintLabel.setDesignResolution(96);
                        soapWebserviceTomcatUrlPrefixHintLabel.applyTranslator(translator);
                        soapWebserviceTomcatUrlPrefixHintLabel.setScaleForResolution(true);
                        soapWebserviceTomcatUrlPrefixHintLabel.setText("!!Wert wirkt sich nur bei Verwendung von Tomcat Endpoints aus.");
                        soapWebserviceTomcatUrlPrefix.setTooltipControl(soapWebserviceTomcatUrlPrefixHintLabel);
                    }
                    soapWebserviceTomcatUrlPrefix.setText("/WEB-RES/ws");
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 25, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceTomcatUrlPrefix.setConstraints(constr);
                    addChild2(soapWebserviceTomcatUrlPrefix);
                }
                {
                    // Row label for the HTTP server choice at row 30.
                    soapWebserviceHttpLabel = new GuiLabel();
                    soapWebserviceHttpLabel.setName("soapWebserviceHttpLabel");
                    soapWebserviceHttpLabel.setDesignResolution(96);
                    soapWebserviceHttpLabel.applyTranslator(translator);
                    soapWebserviceHttpLabel.setScaleForResolution(true);
                    soapWebserviceHttpLabel.setMinimumWidth(10);
                    soapWebserviceHttpLabel.setMinimumHeight(10);
                    soapWebserviceHttpLabel.setText("!!HTTP Server verwenden:");
                    soapWebserviceHttpLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 30, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceHttpLabel.setConstraints(constr);
                    addChild2(soapWebserviceHttpLabel);
                }
                {
                    // Starts disabled and unselected, the counterpart of the Tomcat radio. Its
                    // change event drives onHttpRadioChanged, which keeps the address field's
                    // enabled state in step with the selection.
                    soapWebserviceHttpRadio = new GuiRadioButton();
                    soapWebserviceHttpRadio.setName("soapWebserviceHttpRadio");
                    soapWebserviceHttpRadio.setDesignResolution(96);
                    soapWebserviceHttpRadio.applyTranslator(translator);
                    soapWebserviceHttpRadio.setScaleForResolution(true);
                    soapWebserviceHttpRadio.setMinimumWidth(10);
                    soapWebserviceHttpRadio.setMinimumHeight(10);
                    soapWebserviceHttpRadio.setEnabled(false);
                    {
                        // The tooltip says webservices are mounted relative to the HTTP server
                        // address in this mode.
                        soapWebserviceHttpHintLabel = new GuiLabel();
                        soapWebserviceHttpHintLabel.setName("EVA688650");
                        soapWebserviceHttpHintLabel.setDesignResolution(96);
                        soapWebserviceHttpHintLabel.applyTranslator(translator);
                        soapWebserviceHttpHintLabel.setScaleForResolution(true);
                        soapWebserviceHttpHintLabel.setText("!!Webservices werden relativ zur Http Server Adresse eingebunden");
                        soapWebserviceHttpRadio.setTooltipControl(soapWebserviceHttpHintLabel);
                    }
                    {
                        // Only the HTTP radio's handler acts on the address field. It reads this
                        // radio's own selection, so it gives the right result whichever radio the
                        // user clicks, as long as the group's change also reaches this radio.
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onHttpRadioChanged(event);
                            }
                        };
                        soapWebserviceHttpRadio.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 30, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceHttpRadio.setConstraints(constr);
                    addChild2(soapWebserviceHttpRadio);
                }
                {
                    // Its display text is handed to the URL validator in setupControls as the
                    // field name used in error messages.
                    soapWebserviceHttpAddressLabel = new GuiLabel();
                    soapWebserviceHttpAddressLabel.setName("soapWebserviceHttpAddressLabel");
                    soapWebserviceHttpAddressLabel.setDesignResolution(96);
                    soapWebserviceHttpAddressLabel.applyTranslator(translator);
                    soapWebserviceHttpAddressLabel.setScaleForResolution(true);
                    soapWebserviceHttpAddressLabel.setMinimumWidth(10);
                    soapWebserviceHttpAddressLabel.setMinimumHeight(10);
                    soapWebserviceHttpAddressLabel.setText("!!HTTP Server Adresse:");
                    soapWebserviceHttpAddressLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 40, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceHttpAddressLabel.setConstraints(constr);
                    addChild2(soapWebserviceHttpAddressLabel);
                }
                {
                    // Starts disabled, matching the initial Tomcat selection. Width is bounded
                    // between 300 and 400, like the other text fields on this page.
                    soapWebserviceHttpAddressTextfield = new GuiTextField();
                    soapWebserviceHttpAddressTextfield.setName("soapWebserviceHttpAddressTextfield");
                    soapWebserviceHttpAddressTextfield.setDesignResolution(96);
                    soapWebserviceHttpAddressTextfield.applyTranslator(translator);
                    soapWebserviceHttpAddressTextfield.setScaleForResolution(true);
                    soapWebserviceHttpAddressTextfield.setMinimumWidth(300);
                    soapWebserviceHttpAddressTextfield.setMinimumHeight(10);
                    soapWebserviceHttpAddressTextfield.setMaximumWidth(400);
                    soapWebserviceHttpAddressTextfield.setEnabled(false);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 40, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceHttpAddressTextfield.setConstraints(constr);
                    addChild2(soapWebserviceHttpAddressTextfield);
                }
                {
                    // Bold header of the SOAP authentication block at row 70, spanning both
                    // columns.
                    soapWebserviceAuthentication = new GuiLabel();
                    soapWebserviceAuthentication.setName("soapWebserviceAuthentication");
                    soapWebserviceAuthentication.setDesignResolution(96);
                    soapWebserviceAuthentication.applyTranslator(translator);
                    soapWebserviceAuthentication.setScaleForResolution(true);
                    soapWebserviceAuthentication.setMinimumWidth(10);
                    soapWebserviceAuthentication.setMinimumHeight(10);
                    soapWebserviceAuthentication.setFontStyle(DWFontStyle.BOLD);
                    soapWebserviceAuthentication.setText("!!Soap Webservice Authentifizierung");
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 70, 2, 1, 0.0, 0.0, "w", "h", 8, 0, 0, 0);

                    soapWebserviceAuthentication.setConstraints(constr);
                    addChild2(soapWebserviceAuthentication);
                }
                {
                    // Separator line for the authentication block at row 72.
                    soapWebserviceAuthSeparator = new GuiPanel();
                    soapWebserviceAuthSeparator.setName("soapWebserviceAuthSeparator");
                    soapWebserviceAuthSeparator.setDesignResolution(96);
                    soapWebserviceAuthSeparator.applyTranslator(translator);
                    soapWebserviceAuthSeparator.setScaleForResolution(true);
                    soapWebserviceAuthSeparator.setMinimumWidth(10);
                    soapWebserviceAuthSeparator.setMinimumHeight(1);
                    soapWebserviceAuthSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    soapWebserviceAuthSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        soapWebserviceAuthSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 72, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);

                    soapWebserviceAuthSeparator.setConstraints(constr);
                    addChild2(soapWebserviceAuthSeparator);
                }
                {
                    // Rows 73 to 78 hold the two authentication methods: user/password first, then
                    // cipher with alias and user-ID option.
                    soapWebserviceAuthUserLabel = new GuiLabel();
                    soapWebserviceAuthUserLabel.setName("soapWebserviceAuthUserLabel");
                    soapWebserviceAuthUserLabel.setDesignResolution(96);
                    soapWebserviceAuthUserLabel.applyTranslator(translator);
                    soapWebserviceAuthUserLabel.setScaleForResolution(true);
                    soapWebserviceAuthUserLabel.setMinimumWidth(10);
                    soapWebserviceAuthUserLabel.setMinimumHeight(10);
                    soapWebserviceAuthUserLabel.setText("!!Benutzerauthentifizierung:");
                    soapWebserviceAuthUserLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 73, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceAuthUserLabel.setConstraints(constr);
                    addChild2(soapWebserviceAuthUserLabel);
                }
                {
                    // Enables username and password through onAuthUserChanged. The effect also
                    // depends on SOAP activation, which that handler checks as well.
                    soapWebserviceAuthUserCheckbox = new CheckBox();
                    soapWebserviceAuthUserCheckbox.setName("soapWebserviceAuthUserCheckbox");
                    soapWebserviceAuthUserCheckbox.setDesignResolution(96);
                    soapWebserviceAuthUserCheckbox.applyTranslator(translator);
                    soapWebserviceAuthUserCheckbox.setScaleForResolution(true);
                    soapWebserviceAuthUserCheckbox.setMinimumWidth(10);
                    soapWebserviceAuthUserCheckbox.setMinimumHeight(10);
                    {
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onAuthUserChanged(event);
                            }
                        };
                        soapWebserviceAuthUserCheckbox.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 73, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceAuthUserCheckbox.setConstraints(constr);
                    addChild2(soapWebserviceAuthUserCheckbox);
                }
                {
                    // Username row 74. The field is enabled only with both SOAP activation and
                    // user authentication.
                    soapWebserviceAuthUsernameLabel = new GuiLabel();
                    soapWebserviceAuthUsernameLabel.setName("soapWebserviceAuthUsernameLabel");
                    soapWebserviceAuthUsernameLabel.setDesignResolution(96);
                    soapWebserviceAuthUsernameLabel.applyTranslator(translator);
                    soapWebserviceAuthUsernameLabel.setScaleForResolution(true);
                    soapWebserviceAuthUsernameLabel.setMinimumWidth(10);
                    soapWebserviceAuthUsernameLabel.setMinimumHeight(10);
                    soapWebserviceAuthUsernameLabel.setText("!!Benutzername:");
                    soapWebserviceAuthUsernameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 74, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceAuthUsernameLabel.setConstraints(constr);
                    addChild2(soapWebserviceAuthUsernameLabel);
                }
                {
                    soapWebserviceAuthUsernameTextfield = new GuiTextField();
                    soapWebserviceAuthUsernameTextfield.setName("soapWebserviceAuthUsernameTextfield");
                    soapWebserviceAuthUsernameTextfield.setDesignResolution(96);
                    soapWebserviceAuthUsernameTextfield.applyTranslator(translator);
                    soapWebserviceAuthUsernameTextfield.setScaleForResolution(true);
                    soapWebserviceAuthUsernameTextfield.setMinimumWidth(300);
                    soapWebserviceAuthUsernameTextfield.setMinimumHeight(10);
                    soapWebserviceAuthUsernameTextfield.setMaximumWidth(400);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 74, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceAuthUsernameTextfield.setConstraints(constr);
                    addChild2(soapWebserviceAuthUsernameTextfield);
                }
                {
                    // Password label at row 75; its field is created further down but placed
                    // beside it by its constraints.
                    soapWebserviceAuthPasswordLabel = new GuiLabel();
                    soapWebserviceAuthPasswordLabel.setName("soapWebserviceAuthPasswordLabel");
                    soapWebserviceAuthPasswordLabel.setDesignResolution(96);
                    soapWebserviceAuthPasswordLabel.applyTranslator(translator);
                    soapWebserviceAuthPasswordLabel.setScaleForResolution(true);
                    soapWebserviceAuthPasswordLabel.setMinimumWidth(10);
                    soapWebserviceAuthPasswordLabel.setMinimumHeight(10);
                    soapWebserviceAuthPasswordLabel.setText("!!Passwort:");
                    soapWebserviceAuthPasswordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 75, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceAuthPasswordLabel.setConstraints(constr);
                    addChild2(soapWebserviceAuthPasswordLabel);
                }
                {
                    // Row label for the cipher authentication switch at row 76.
                    soapWebserviceAuthCipherLabel = new GuiLabel();
                    soapWebserviceAuthCipherLabel.setName("soapWebserviceAuthCipherLabel");
                    soapWebserviceAuthCipherLabel.setDesignResolution(96);
                    soapWebserviceAuthCipherLabel.applyTranslator(translator);
                    soapWebserviceAuthCipherLabel.setScaleForResolution(true);
                    soapWebserviceAuthCipherLabel.setMinimumWidth(10);
                    soapWebserviceAuthCipherLabel.setMinimumHeight(10);
                    soapWebserviceAuthCipherLabel.setText("!!Cipherauthentifizierung:");
                    soapWebserviceAuthCipherLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 76, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceAuthCipherLabel.setConstraints(constr);
                    addChild2(soapWebserviceAuthCipherLabel);
                }
                {
                    // Its change event calls onCipherAuthChanged, which toggles the alias panel
                    // and the user-ID checkbox together. The same selection decides whether the
                    // alias validator enforces a non-empty value.
                    soapWebserviceAuthCipherCheckbox = new CheckBox();
                    soapWebserviceAuthCipherCheckbox.setName("soapWebserviceAuthCipherCheckbox");
                    soapWebserviceAuthCipherCheckbox.setDesignResolution(96);
                    soapWebserviceAuthCipherCheckbox.applyTranslator(translator);
                    soapWebserviceAuthCipherCheckbox.setScaleForResolution(true);
                    soapWebserviceAuthCipherCheckbox.setMinimumWidth(10);
                    soapWebserviceAuthCipherCheckbox.setMinimumHeight(10);
                    {
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onCipherAuthChanged(event);
                            }
                        };
                        soapWebserviceAuthCipherCheckbox.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 76, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceAuthCipherCheckbox.setConstraints(constr);
                    addChild2(soapWebserviceAuthCipherCheckbox);
                }
                {
                    // Its display text serves as the field name for the alias validator installed
                    // in setupControls.
                    soapWebserviceAuthCipherAliasLabel = new GuiLabel();
                    soapWebserviceAuthCipherAliasLabel.setName("soapWebserviceAuthCipherAliasLabel");
                    soapWebserviceAuthCipherAliasLabel.setDesignResolution(96);
                    soapWebserviceAuthCipherAliasLabel.applyTranslator(translator);
                    soapWebserviceAuthCipherAliasLabel.setScaleForResolution(true);
                    soapWebserviceAuthCipherAliasLabel.setMinimumWidth(10);
                    soapWebserviceAuthCipherAliasLabel.setMinimumHeight(10);
                    soapWebserviceAuthCipherAliasLabel.setText("!!Gesicherter Aufruf:");
                    soapWebserviceAuthCipherAliasLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 77, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceAuthCipherAliasLabel.setConstraints(constr);
                    addChild2(soapWebserviceAuthCipherAliasLabel);
                }
                {
                    // Panel with a border layout holding the combobox and the selection button,
                    // width 300 to 400, placed at row 77.
                    soapWebserviceAuthCipherAliasPanel = new GuiPanel();
                    soapWebserviceAuthCipherAliasPanel.setName("soapWebserviceAuthCipherAliasPanel");
                    soapWebserviceAuthCipherAliasPanel.setDesignResolution(96);
                    soapWebserviceAuthCipherAliasPanel.applyTranslator(translator);
                    soapWebserviceAuthCipherAliasPanel.setScaleForResolution(true);
                    soapWebserviceAuthCipherAliasPanel.setMinimumWidth(300);
                    soapWebserviceAuthCipherAliasPanel.setMinimumHeight(10);
                    soapWebserviceAuthCipherAliasPanel.setMaximumWidth(400);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        soapWebserviceAuthCipherAliasPanel.setLayout(layout);
                    }
                    {
                        // Typed as GuiComboBox of Object. It is filled by fillComboBoxFromList in
                        // loadSettings, and its selected text is what saveSettings stores as the
                        // alias.
                        soapWebserviceAuthCipherAliasCombobox = new GuiComboBox<>();
                        soapWebserviceAuthCipherAliasCombobox.setName("soapWebserviceAuthCipherAliasCombobox");
                        soapWebserviceAuthCipherAliasCombobox.setDesignResolution(96);
                        soapWebserviceAuthCipherAliasCombobox.applyTranslator(translator);
                        soapWebserviceAuthCipherAliasCombobox.setScaleForResolution(true);
                        soapWebserviceAuthCipherAliasCombobox.setMinimumWidth(10);
                        soapWebserviceAuthCipherAliasCombobox.setMinimumHeight(10);
                        BorderConstraints constr = new BorderConstraints();

                        soapWebserviceAuthCipherAliasCombobox.setConstraints(constr);
                        soapWebserviceAuthCipherAliasPanel.addChild2(soapWebserviceAuthCipherAliasCombobox);
                    }
                    {
                        // Square-ish button fixed at 30 units wide and at most 21 high, showing a
                        // preferences icon. It sits "east" of the combobox inside the alias panel.
                        soapWebserviceAuthCipherAliasButton = new GuiButton();
                        soapWebserviceAuthCipherAliasButton.setName("soapWebserviceAuthCipherAliasButton");
                        soapWebserviceAuthCipherAliasButton.setDesignResolution(96);
                        soapWebserviceAuthCipherAliasButton.applyTranslator(translator);
                        soapWebserviceAuthCipherAliasButton.setScaleForResolution(true);
                        soapWebserviceAuthCipherAliasButton.setMinimumWidth(30);
                        soapWebserviceAuthCipherAliasButton.setMinimumHeight(10);
                        soapWebserviceAuthCipherAliasButton.setMaximumWidth(30);
                        soapWebserviceAuthCipherAliasButton.setMaximumHeight(21);
                        soapWebserviceAuthCipherAliasButton.setMnemonicEnabled(true);
                        soapWebserviceAuthCipherAliasButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
                        {
                            // Listens for actionPerformedEvent, the button press, unlike the
                            // onChangeEvent used by the checkboxes and radios, and opens the alias
                            // selection dialog.
                            BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onSelectCipherAlias(event);
                                }
                            };
                            soapWebserviceAuthCipherAliasButton.addEventListener(listener);
                        }
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        soapWebserviceAuthCipherAliasButton.setConstraints(constr);
                        soapWebserviceAuthCipherAliasPanel.addChild2(soapWebserviceAuthCipherAliasButton);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 77, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);

                    soapWebserviceAuthCipherAliasPanel.setConstraints(constr);
                    addChild2(soapWebserviceAuthCipherAliasPanel);
                }
                {
                    // Row label for the user-ID-mandatory option at row 78, the last row of the
                    // SOAP authentication block.
                    soapWebserviceAuthCipherUserIdMandatoryLabel = new GuiLabel();
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setName("soapWebserviceAuthCipherUserIdMandatoryLabel");
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setDesignResolution(96);
                    soapWebserviceAuthCipherUserIdMandatoryLabel.applyTranslator(translator);
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setScaleForResolution(true);
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setMinimumWidth(10);
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setMinimumHeight(10);
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setText("!!Benutzerkennung verpflichtend:");
                    soapWebserviceAuthCipherUserIdMandatoryLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 78, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    soapWebserviceAuthCipherUserIdMandatoryLabel.setConstraints(constr);
                    addChild2(soapWebserviceAuthCipherUserIdMandatoryLabel);
                }
                {
                    // Enabled only when both cipher authentication and SOAP activation are
                    // checked. Its selection is loaded and saved as the cipher user-ID-mandatory
                    // flag.
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox = new CheckBox();
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.setName("soapWebserviceAuthCipherUserIdMandatoryCheckbox");
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.setDesignResolution(96);
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.applyTranslator(translator);
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.setScaleForResolution(true);
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.setMinimumWidth(10);
                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.setMinimumHeight(10);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 78, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceAuthCipherUserIdMandatoryCheckbox.setConstraints(constr);
                    addChild2(soapWebserviceAuthCipherUserIdMandatoryCheckbox);
                }
                {
                    // Starts hidden. setupControls shows it, together with the separator, row
                    // label and checkbox below, only when the session's application has a SOAP
                    // webservice class.
                    applicationWebserviceLabel = new GuiLabel();
                    applicationWebserviceLabel.setName("applicationWebservice");
                    applicationWebserviceLabel.setDesignResolution(96);
                    applicationWebserviceLabel.applyTranslator(translator);
                    applicationWebserviceLabel.setScaleForResolution(true);
                    applicationWebserviceLabel.setMinimumWidth(10);
                    applicationWebserviceLabel.setMinimumHeight(10);
                    applicationWebserviceLabel.setVisible(false);
                    applicationWebserviceLabel.setFontStyle(DWFontStyle.BOLD);
                    applicationWebserviceLabel.setText("!!Anwendungswebservices");
                    // Larger top inset (12) than the other headers, separating the application
                    // block from the authentication rows above.
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 80, 2, 1, 0.0, 0.0, "w", "n", 12, 0, 0, 0);

                    applicationWebserviceLabel.setConstraints(constr);
                    addChild2(applicationWebserviceLabel);
                }
                {
                    // Hidden like the header above and switched visible together with it.
                    applicationWebserviceSeparator = new GuiPanel();
                    applicationWebserviceSeparator.setName("applicationWebserviceSeparator");
                    applicationWebserviceSeparator.setDesignResolution(96);
                    applicationWebserviceSeparator.applyTranslator(translator);
                    applicationWebserviceSeparator.setScaleForResolution(true);
                    applicationWebserviceSeparator.setMinimumWidth(10);
                    applicationWebserviceSeparator.setMinimumHeight(1);
                    applicationWebserviceSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    applicationWebserviceSeparator.setVisible(false);
                    applicationWebserviceSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        applicationWebserviceSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 85, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);

                    applicationWebserviceSeparator.setConstraints(constr);
                    addChild2(applicationWebserviceSeparator);
                }
                {
                    // Hidden until setupControls finds an application SOAP class; row 90.
                    applicationSoapWebserviceLabel = new GuiLabel();
                    applicationSoapWebserviceLabel.setName("applicationSoapWebserviceLabel");
                    applicationSoapWebserviceLabel.setDesignResolution(96);
                    applicationSoapWebserviceLabel.applyTranslator(translator);
                    applicationSoapWebserviceLabel.setScaleForResolution(true);
                    applicationSoapWebserviceLabel.setMinimumWidth(10);
                    applicationSoapWebserviceLabel.setMinimumHeight(10);
                    applicationSoapWebserviceLabel.setVisible(false);
                    applicationSoapWebserviceLabel.setText("!!Standard SOAP Webservice starten:");
                    applicationSoapWebserviceLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 90, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    applicationSoapWebserviceLabel.setConstraints(constr);
                    addChild2(applicationSoapWebserviceLabel);
                }
                {
                    // Hidden at first. Its enabled state follows SOAP activation in
                    // updateEnabledStates, and its selection is loaded and saved as the
                    // default-SOAP-webservice flag.
                    applicationSoapWebserviceCheckbox = new CheckBox();
                    applicationSoapWebserviceCheckbox.setName("applicationSoapWebserviceCheckbox");
                    applicationSoapWebserviceCheckbox.setDesignResolution(96);
                    applicationSoapWebserviceCheckbox.applyTranslator(translator);
                    applicationSoapWebserviceCheckbox.setScaleForResolution(true);
                    applicationSoapWebserviceCheckbox.setMinimumWidth(10);
                    applicationSoapWebserviceCheckbox.setMinimumHeight(10);
                    applicationSoapWebserviceCheckbox.setVisible(false);
                    {
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onApplicationSoapChanged(event);
                            }
                        };
                        applicationSoapWebserviceCheckbox.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 90, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    applicationSoapWebserviceCheckbox.setConstraints(constr);
                    addChild2(applicationSoapWebserviceCheckbox);
                }
                {
                    // Created here but placed at row 75 beside the password label. The PASSWORD
                    // input type masks the entry, and its content is wrapped in a SecureString on
                    // save.
                    soapWebserviceAuthPasswordTextfield = new GuiTextField();
                    soapWebserviceAuthPasswordTextfield.setName("soapWebserviceAuthPasswordTextfield");
                    soapWebserviceAuthPasswordTextfield.setDesignResolution(96);
                    soapWebserviceAuthPasswordTextfield.applyTranslator(translator);
                    soapWebserviceAuthPasswordTextfield.setScaleForResolution(true);
                    soapWebserviceAuthPasswordTextfield.setMinimumWidth(300);
                    soapWebserviceAuthPasswordTextfield.setMinimumHeight(10);
                    soapWebserviceAuthPasswordTextfield.setMaximumWidth(400);
                    soapWebserviceAuthPasswordTextfield.setInputType(GuiTextField.InputType.PASSWORD);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 75, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    soapWebserviceAuthPasswordTextfield.setConstraints(constr);
                    addChild2(soapWebserviceAuthPasswordTextfield);
                }
                {
                    // Label of the REST master switch at row 105, below the REST header (100) and
                    // its separator (103).
                    applicationRestWebserviceLabel = new GuiLabel();
                    applicationRestWebserviceLabel.setName("applicationRestWebserviceLabel");
                    applicationRestWebserviceLabel.setDesignResolution(96);
                    applicationRestWebserviceLabel.applyTranslator(translator);
                    applicationRestWebserviceLabel.setScaleForResolution(true);
                    applicationRestWebserviceLabel.setMinimumWidth(10);
                    applicationRestWebserviceLabel.setMinimumHeight(10);
                    applicationRestWebserviceLabel.setText("!!Standard REST Webservices starten:");
                    applicationRestWebserviceLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 105, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);

                    applicationRestWebserviceLabel.setConstraints(constr);
                    addChild2(applicationRestWebserviceLabel);
                }
                {
                    // Always visible, unlike the application-SOAP checkbox. Its change event calls
                    // onRestActivationChanged, which enables or disables every REST control below.
                    applicationRestWebserviceCheckbox = new CheckBox();
                    applicationRestWebserviceCheckbox.setName("applicationRestWebserviceCheckbox");
                    applicationRestWebserviceCheckbox.setDesignResolution(96);
                    applicationRestWebserviceCheckbox.applyTranslator(translator);
                    applicationRestWebserviceCheckbox.setScaleForResolution(true);
                    applicationRestWebserviceCheckbox.setMinimumWidth(10);
                    applicationRestWebserviceCheckbox.setMinimumHeight(10);
                    {
                        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onRestActivationChanged(event);
                            }
                        };
                        applicationRestWebserviceCheckbox.addEventListener(listener);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 105, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    applicationRestWebserviceCheckbox.setConstraints(constr);
                    addChild2(applicationRestWebserviceCheckbox);
                }
                {
                    // Bold REST header at row 100, created after rows 90 and 105 but shown between
                    // them because placement follows the constraints.
                    restWebserviceLabel = new GuiLabel();
                    restWebserviceLabel.setName("restWebserviceLabel");
                    restWebserviceLabel.setDesignResolution(96);
                    restWebserviceLabel.applyTranslator(translator);
                    restWebserviceLabel.setScaleForResolution(true);
                    restWebserviceLabel.setMinimumWidth(10);
                    restWebserviceLabel.setMinimumHeight(10);
                    restWebserviceLabel.setFontStyle(DWFontStyle.BOLD);
                    restWebserviceLabel.setText("!!REST Webservices");
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 100, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);

                    restWebserviceLabel.setConstraints(constr);
                    addChild2(restWebserviceLabel);
                }
                {
                    // Row 95, between the application-SOAP row (90) and the REST header (100). At
                    // 2 units high it divides the SOAP and REST parts of the page.
                    restSoapWebserviceSeparator = new GuiPanel();
                    restSoapWebserviceSeparator.setName("restSoapWebserviceSeparator");
                    restSoapWebserviceSeparator.setDesignResolution(96);
                    restSoapWebserviceSeparator.applyTranslator(translator);
                    restSoapWebserviceSeparator.setScaleForResolution(true);
                    restSoapWebserviceSeparator.setMinimumWidth(10);
                    restSoapWebserviceSeparator.setMinimumHeight(2);
                    restSoapWebserviceSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    restSoapWebserviceSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restSoapWebserviceSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 95, 2, 1, 0.0, 0.0, "c", "h", 4, 0, 4, 0);

                    restSoapWebserviceSeparator.setConstraints(constr);
                    addChild2(restSoapWebserviceSeparator);
                }
                {
                    // Separator under the REST header at row 103.
                    restWebserviceSeparator = new GuiPanel();
                    restWebserviceSeparator.setName("restWebserviceSeparator");
                    restWebserviceSeparator.setDesignResolution(96);
                    restWebserviceSeparator.applyTranslator(translator);
                    restWebserviceSeparator.setScaleForResolution(true);
                    restWebserviceSeparator.setMinimumWidth(10);
                    restWebserviceSeparator.setMinimumHeight(1);
                    restWebserviceSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    restWebserviceSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restWebserviceSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 103, 2, 1, 0.0, 0.0, "c", "h", 4, 0, 4, 0);

                    restWebserviceSeparator.setConstraints(constr);
                    addChild2(restWebserviceSeparator);
                }
                {
                    // Row labels in the REST part use anchor "w" with fill "h", unlike the SOAP
                    // labels anchored "e".
                    restResponseCacheSizeLabel = new GuiLabel();
                    restResponseCacheSizeLabel.setName("restResponseCacheSizeLabel");
                    restResponseCacheSizeLabel.setDesignResolution(96);
                    restResponseCacheSizeLabel.applyTranslator(translator);
                    restResponseCacheSizeLabel.setScaleForResolution(true);
                    restResponseCacheSizeLabel.setMinimumWidth(10);
                    restResponseCacheSizeLabel.setMinimumHeight(10);
                    restResponseCacheSizeLabel.setText("!!Response-Cache-Größe:");
                    restResponseCacheSizeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 110, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);

                    restResponseCacheSizeLabel.setConstraints(constr);
                    addChild2(restResponseCacheSizeLabel);
                }
                {
                    // Pairs the cache-size spinner with its unit label at row 110.
                    restResponseCacheSizePanel = new GuiPanel();
                    restResponseCacheSizePanel.setName("restResponseCacheSizePanel");
                    restResponseCacheSizePanel.setDesignResolution(96);
                    restResponseCacheSizePanel.applyTranslator(translator);
                    restResponseCacheSizePanel.setScaleForResolution(true);
                    restResponseCacheSizePanel.setMinimumWidth(10);
                    restResponseCacheSizePanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restResponseCacheSizePanel.setLayout(layout);
                    }
                    {
                        restResponseCacheSizeSpinner = new GuiIntSpinner();
                        restResponseCacheSizeSpinner.setName("restResponseCacheSizeSpinner");
                        restResponseCacheSizeSpinner.setDesignResolution(96);
                        restResponseCacheSizeSpinner.applyTranslator(translator);
                        restResponseCacheSizeSpinner.setScaleForResolution(true);
                        restResponseCacheSizeSpinner.setMinimumWidth(75);
                        restResponseCacheSizeSpinner.setMinimumHeight(10);
                        {
                            // The tooltip states that 0 means no cache.
                            restResponseCacheSizeHintLabel = new GuiLabel();
                            restResponseCacheSizeHintLabel.setName("YHC688656");
                            restResponseCacheSizeHintLabel.setDesignResolution(96);
                            restResponseCacheSizeHintLabel.applyTranslator(translator);
                            restResponseCacheSizeHintLabel.setScaleForResolution(true);
                            restResponseCacheSizeHintLabel.setText("!!0 für \"kein Cache\"");
                            restResponseCacheSizeSpinner.setTooltipControl(restResponseCacheSizeHintLabel);
                        }
                        // Only a maximum of 999999999 is set, default 0. The unit label says
                        // objects per webservice, and loadSettings replaces the default with the
                        // stored size.
                        restResponseCacheSizeSpinner.setMaximum(999999999);
                        restResponseCacheSizeSpinner.setValue(0);
                        BorderConstraints constr = new BorderConstraints();

                        restResponseCacheSizeSpinner.setConstraints(constr);
                        restResponseCacheSizePanel.addChild2(restResponseCacheSizeSpinner);
                    }
                    {
                        restResponseCacheSizeNumLabel = new GuiLabel();
                        restResponseCacheSizeNumLabel.setName("restResponseCacheSizeNumLabel");
                        restResponseCacheSizeNumLabel.setDesignResolution(96);
                        restResponseCacheSizeNumLabel.applyTranslator(translator);
                        restResponseCacheSizeNumLabel.setScaleForResolution(true);
                        restResponseCacheSizeNumLabel.setMinimumWidth(10);
                        restResponseCacheSizeNumLabel.setMinimumHeight(10);
                        restResponseCacheSizeNumLabel.setPaddingTop(3);
                        restResponseCacheSizeNumLabel.setPaddingLeft(4);
                        restResponseCacheSizeNumLabel.setText("!!Objekte pro Webservice");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restResponseCacheSizeNumLabel.setConstraints(constr);
                        restResponseCacheSizePanel.addChild2(restResponseCacheSizeNumLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 110, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restResponseCacheSizePanel.setConstraints(constr);
                    addChild2(restResponseCacheSizePanel);
                }
                {
                    // Row 115, lifetime of cached responses.
                    restResponseCacheLifeTimeLabel = new GuiLabel();
                    restResponseCacheLifeTimeLabel.setName("restResponseCacheLifeTimeLabel");
                    restResponseCacheLifeTimeLabel.setDesignResolution(96);
                    restResponseCacheLifeTimeLabel.applyTranslator(translator);
                    restResponseCacheLifeTimeLabel.setScaleForResolution(true);
                    restResponseCacheLifeTimeLabel.setMinimumWidth(10);
                    restResponseCacheLifeTimeLabel.setMinimumHeight(10);
                    restResponseCacheLifeTimeLabel.setText("!!Response-Cache-Lebensdauer:");
                    restResponseCacheLifeTimeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 115, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);

                    restResponseCacheLifeTimeLabel.setConstraints(constr);
                    addChild2(restResponseCacheLifeTimeLabel);
                }
                {
                    restResponseCacheLifeTimePanel = new GuiPanel();
                    restResponseCacheLifeTimePanel.setName("restResponseCacheLifeTimePanel");
                    restResponseCacheLifeTimePanel.setDesignResolution(96);
                    restResponseCacheLifeTimePanel.applyTranslator(translator);
                    restResponseCacheLifeTimePanel.setScaleForResolution(true);
                    restResponseCacheLifeTimePanel.setMinimumWidth(10);
                    restResponseCacheLifeTimePanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restResponseCacheLifeTimePanel.setLayout(layout);
                    }
                    {
                        restResponseCacheLifeTimeSpinner = new GuiIntSpinner();
                        restResponseCacheLifeTimeSpinner.setName("restResponseCacheLifeTimeSpinner");
                        restResponseCacheLifeTimeSpinner.setDesignResolution(96);
                        restResponseCacheLifeTimeSpinner.applyTranslator(translator);
                        restResponseCacheLifeTimeSpinner.setScaleForResolution(true);
                        restResponseCacheLifeTimeSpinner.setMinimumWidth(75);
                        restResponseCacheLifeTimeSpinner.setMinimumHeight(10);
                        {
                            // The tooltip states that 0 means an unlimited lifetime.
                            restResponseCacheLifeTimeHintLabel = new GuiLabel();
                            restResponseCacheLifeTimeHintLabel.setName("MDM688657");
                            restResponseCacheLifeTimeHintLabel.setDesignResolution(96);
                            restResponseCacheLifeTimeHintLabel.applyTranslator(translator);
                            restResponseCacheLifeTimeHintLabel.setScaleForResolution(true);
                            restResponseCacheLifeTimeHintLabel.setText("!!0 für \"unendlich\"");
                            restResponseCacheLifeTimeSpinner.setTooltipControl(restResponseCacheLifeTimeHintLabel);
                        }
                        // Maximum 999999999, default 0, unit seconds per the label beside it.
                        restResponseCacheLifeTimeSpinner.setMaximum(999999999);
                        restResponseCacheLifeTimeSpinner.setValue(0);
                        BorderConstraints constr = new BorderConstraints();

                        restResponseCacheLifeTimeSpinner.setConstraints(constr);
                        restResponseCacheLifeTimePanel.addChild2(restResponseCacheLifeTimeSpinner);
                    }
                    {
                        restResponseCacheLifeTimeNumLabel = new GuiLabel();
                        restResponseCacheLifeTimeNumLabel.setName("restResponseCacheLifeTimeNumLabel");
                        restResponseCacheLifeTimeNumLabel.setDesignResolution(96);
                        restResponseCacheLifeTimeNumLabel.applyTranslator(translator);
                        restResponseCacheLifeTimeNumLabel.setScaleForResolution(true);
                        restResponseCacheLifeTimeNumLabel.setMinimumWidth(10);
                        restResponseCacheLifeTimeNumLabel.setMinimumHeight(10);
                        restResponseCacheLifeTimeNumLabel.setPaddingTop(3);
                        restResponseCacheLifeTimeNumLabel.setPaddingLeft(4);
                        restResponseCacheLifeTimeNumLabel.setText("!!Sekunden");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restResponseCacheLifeTimeNumLabel.setConstraints(constr);
                        restResponseCacheLifeTimePanel.addChild2(restResponseCacheLifeTimeNumLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 115, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restResponseCacheLifeTimePanel.setConstraints(constr);
                    addChild2(restResponseCacheLifeTimePanel);
                }
                {
                    // Row 120, browser cache lifetime for resources.
                    restResourcesCacheLifeTimeLabel = new GuiLabel();
                    restResourcesCacheLifeTimeLabel.setName("restResourcesCacheLifeTimeLabel");
                    restResourcesCacheLifeTimeLabel.setDesignResolution(96);
                    restResourcesCacheLifeTimeLabel.applyTranslator(translator);
                    restResourcesCacheLifeTimeLabel.setScaleForResolution(true);
                    restResourcesCacheLifeTimeLabel.setMinimumWidth(10);
                    restResourcesCacheLifeTimeLabel.setMinimumHeight(10);
                    restResourcesCacheLifeTimeLabel.setText("!!Cache-Lebensdauer von Ressourcen im Browser:");
                    restResourcesCacheLifeTimeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 120, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);

                    restResourcesCacheLifeTimeLabel.setConstraints(constr);
                    addChild2(restResourcesCacheLifeTimeLabel);
                }
                {
                    restResourcesCacheLifeTimePanel = new GuiPanel();
                    restResourcesCacheLifeTimePanel.setName("restResourcesCacheLifeTimePanel");
                    restResourcesCacheLifeTimePanel.setDesignResolution(96);
                    restResourcesCacheLifeTimePanel.applyTranslator(translator);
                    restResourcesCacheLifeTimePanel.setScaleForResolution(true);
                    restResourcesCacheLifeTimePanel.setMinimumWidth(10);
                    restResourcesCacheLifeTimePanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restResourcesCacheLifeTimePanel.setLayout(layout);
                    }
                    {
                        restResourcesCacheLifeTimeSpinner = new GuiIntSpinner();
                        restResourcesCacheLifeTimeSpinner.setName("restResourcesCacheLifeTimeSpinner");
                        restResourcesCacheLifeTimeSpinner.setDesignResolution(96);
                        restResourcesCacheLifeTimeSpinner.applyTranslator(translator);
                        restResourcesCacheLifeTimeSpinner.setScaleForResolution(true);
                        restResourcesCacheLifeTimeSpinner.setMinimumWidth(75);
                        restResourcesCacheLifeTimeSpinner.setMinimumHeight(10);
                        {
                            // The tooltip states that 0 means no browser cache.
                            restResourcesCacheLifeTimeHintLabel = new GuiLabel();
                            restResourcesCacheLifeTimeHintLabel.setName("UFT688659");
                            restResourcesCacheLifeTimeHintLabel.setDesignResolution(96);
                            restResourcesCacheLifeTimeHintLabel.applyTranslator(translator);
                            restResourcesCacheLifeTimeHintLabel.setScaleForResolution(true);
                            restResourcesCacheLifeTimeHintLabel.setText("!!0 für \"kein Browser-Cache\"");
                            restResourcesCacheLifeTimeSpinner.setTooltipControl(restResourcesCacheLifeTimeHintLabel);
                        }
                        // Maximum 999999999, default 0, unit seconds.
                        restResourcesCacheLifeTimeSpinner.setMaximum(999999999);
                        restResourcesCacheLifeTimeSpinner.setValue(0);
                        BorderConstraints constr = new BorderConstraints();

                        restResourcesCacheLifeTimeSpinner.setConstraints(constr);
                        restResourcesCacheLifeTimePanel.addChild2(restResourcesCacheLifeTimeSpinner);
                    }
                    {
                        restResourcesCacheLifeTimeNumLabel = new GuiLabel();
                        restResourcesCacheLifeTimeNumLabel.setName("restResourcesCacheLifeTimeNumLabel");
                        restResourcesCacheLifeTimeNumLabel.setDesignResolution(96);
                        restResourcesCacheLifeTimeNumLabel.applyTranslator(translator);
                        restResourcesCacheLifeTimeNumLabel.setScaleForResolution(true);
                        restResourcesCacheLifeTimeNumLabel.setMinimumWidth(10);
                        restResourcesCacheLifeTimeNumLabel.setMinimumHeight(10);
                        restResourcesCacheLifeTimeNumLabel.setPaddingTop(3);
                        restResourcesCacheLifeTimeNumLabel.setPaddingLeft(4);
                        restResourcesCacheLifeTimeNumLabel.setText("!!Sekunden");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restResourcesCacheLifeTimeNumLabel.setConstraints(constr);
                        restResourcesCacheLifeTimePanel.addChild2(restResourcesCacheLifeTimeNumLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 120, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restResourcesCacheLifeTimePanel.setConstraints(constr);
                    addChild2(restResourcesCacheLifeTimePanel);
                }
                {
                    // Bold header of the REST authentication block at row 200, with a larger top
                    // inset of 12.
                    restWebservicesAuthLabel = new GuiLabel();
                    restWebservicesAuthLabel.setName("restWebservicesAuthLabel");
                    restWebservicesAuthLabel.setDesignResolution(96);
                    restWebservicesAuthLabel.applyTranslator(translator);
                    restWebservicesAuthLabel.setScaleForResolution(true);
                    restWebservicesAuthLabel.setMinimumWidth(10);
                    restWebservicesAuthLabel.setMinimumHeight(10);
                    restWebservicesAuthLabel.setFontStyle(DWFontStyle.BOLD);
                    restWebservicesAuthLabel.setText("!!REST Webservices Authentifizierung");
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 200, 2, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 0);

                    restWebservicesAuthLabel.setConstraints(constr);
                    addChild2(restWebservicesAuthLabel);
                }
                {
                    // Separator line for the REST authentication block at row 202.
                    restWebservicesAuthSeparator = new GuiPanel();
                    restWebservicesAuthSeparator.setName("restWebservicesAuthSeparator");
                    restWebservicesAuthSeparator.setDesignResolution(96);
                    restWebservicesAuthSeparator.applyTranslator(translator);
                    restWebservicesAuthSeparator.setScaleForResolution(true);
                    restWebservicesAuthSeparator.setMinimumWidth(10);
                    restWebservicesAuthSeparator.setMinimumHeight(1);
                    restWebservicesAuthSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    restWebservicesAuthSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restWebservicesAuthSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 202, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);

                    restWebservicesAuthSeparator.setConstraints(constr);
                    addChild2(restWebservicesAuthSeparator);
                }
                {
                    // Row 204. The label has a top inset of 12 to match its checkbox.
                    restAuthTokenRequiredForAllWebservicesLabel = new GuiLabel();
                    restAuthTokenRequiredForAllWebservicesLabel.setName("restAuthTokenRequiredForAllWebservicesLabel");
                    restAuthTokenRequiredForAllWebservicesLabel.setDesignResolution(96);
                    restAuthTokenRequiredForAllWebservicesLabel.applyTranslator(translator);
                    restAuthTokenRequiredForAllWebservicesLabel.setScaleForResolution(true);
                    restAuthTokenRequiredForAllWebservicesLabel.setMinimumWidth(10);
                    restAuthTokenRequiredForAllWebservicesLabel.setMinimumHeight(10);
                    restAuthTokenRequiredForAllWebservicesLabel.setText("!!Authorization-Token erforderlich für alle Webservices");
                    restAuthTokenRequiredForAllWebservicesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 204, 1, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 4);

                    restAuthTokenRequiredForAllWebservicesLabel.setConstraints(constr);
                    addChild2(restAuthTokenRequiredForAllWebservicesLabel);
                }
                {
                    // The REST authentication settings here are enabled only through the REST
                    // master checkbox; none of them depends on another authentication control.
                    restAuthTokenRequiredForAllWebservicesCheckbox = new CheckBox();
                    restAuthTokenRequiredForAllWebservicesCheckbox.setName("restAuthTokenRequiredForAllWebservicesCheckbox");
                    restAuthTokenRequiredForAllWebservicesCheckbox.setDesignResolution(96);
                    restAuthTokenRequiredForAllWebservicesCheckbox.applyTranslator(translator);
                    restAuthTokenRequiredForAllWebservicesCheckbox.setScaleForResolution(true);
                    restAuthTokenRequiredForAllWebservicesCheckbox.setMinimumWidth(10);
                    restAuthTokenRequiredForAllWebservicesCheckbox.setMinimumHeight(10);
                    {
                        // The tooltip says that when unchecked, the authorization token is only
                        // needed for the "login" webservice.
                        restAuthTokenRequiredHintLabel = new GuiLabel();
                        restAuthTokenRequiredHintLabel.setName("BKY688661");
                        restAuthTokenRequiredHintLabel.setDesignResolution(96);
                        restAuthTokenRequiredHintLabel.applyTranslator(translator);
                        restAuthTokenRequiredHintLabel.setScaleForResolution(true);
                        restAuthTokenRequiredHintLabel.setText("!!Falls deaktiviert ist das Authorization-Token nur für den Webservice \"login\" notwendig");
                        restAuthTokenRequiredForAllWebservicesCheckbox.setTooltipControl(restAuthTokenRequiredHintLabel);
                        restAuthTokenRequiredForAllWebservicesCheckbox.setUseParentTooltip(true);
                    }
                    // Defaults to checked. loadSettings replaces this with the stored flag.
                    restAuthTokenRequiredForAllWebservicesCheckbox.setSelected(true);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 204, 1, 1, 0.0, 0.0, "w", "n", 12, 0, 0, 0);

                    restAuthTokenRequiredForAllWebservicesCheckbox.setConstraints(constr);
                    addChild2(restAuthTokenRequiredForAllWebservicesCheckbox);
                }
                {
                    // Row 206, the allowed time difference for the authorization token.
                    restAuthTokenExpiresLabel = new GuiLabel();
                    restAuthTokenExpiresLabel.setName("restAuthTokenExpiresLabel");
                    restAuthTokenExpiresLabel.setDesignResolution(96);
                    restAuthTokenExpiresLabel.applyTranslator(translator);
                    restAuthTokenExpiresLabel.setScaleForResolution(true);
                    restAuthTokenExpiresLabel.setMinimumWidth(10);
                    restAuthTokenExpiresLabel.setMinimumHeight(10);
                    restAuthTokenExpiresLabel.setText("!!Erlaubte Differenz für das Authorization-Token:");
                    restAuthTokenExpiresLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 206, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    restAuthTokenExpiresLabel.setConstraints(constr);
                    addChild2(restAuthTokenExpiresLabel);
                }
                {
                    restAuthTokenExpiresPanel = new GuiPanel();
                    restAuthTokenExpiresPanel.setName("restAuthTokenExpiresPanel");
                    restAuthTokenExpiresPanel.setDesignResolution(96);
                    restAuthTokenExpiresPanel.applyTranslator(translator);
                    restAuthTokenExpiresPanel.setScaleForResolution(true);
                    restAuthTokenExpiresPanel.setMinimumWidth(10);
                    restAuthTokenExpiresPanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restAuthTokenExpiresPanel.setLayout(layout);
                    }
                    {
                        restAuthTokenExpiresSpinner = new GuiIntSpinner();
                        restAuthTokenExpiresSpinner.setName("restAuthTokenExpiresSpinner");
                        restAuthTokenExpiresSpinner.setDesignResolution(96);
                        restAuthTokenExpiresSpinner.applyTranslator(translator);
                        restAuthTokenExpiresSpinner.setScaleForResolution(true);
                        restAuthTokenExpiresSpinner.setMinimumWidth(75);
                        restAuthTokenExpiresSpinner.setMinimumHeight(10);
                        {
                            // The tooltip explains the value as the allowed difference in seconds
                            // between now and the token's theoretical expiry time.
                            restAuthTokenExpiresHintLabel = new GuiLabel();
                            restAuthTokenExpiresHintLabel.setName("MBE688661");
                            restAuthTokenExpiresHintLabel.setDesignResolution(96);
                            restAuthTokenExpiresHintLabel.applyTranslator(translator);
                            restAuthTokenExpiresHintLabel.setScaleForResolution(true);
                            restAuthTokenExpiresHintLabel.setText("!!Erlaubte Differenz in Sekunden zwischen jetzt und dem theoretischen Ablaufzeitpunkt des Tokens");
                            restAuthTokenExpiresSpinner.setTooltipControl(restAuthTokenExpiresHintLabel);
                        }
                        // Range 1 to 999999 seconds, default 3600 (one hour), step 10.
                        restAuthTokenExpiresSpinner.setMinimum(1);
                        restAuthTokenExpiresSpinner.setMaximum(999999);
                        restAuthTokenExpiresSpinner.setValue(3600);
                        restAuthTokenExpiresSpinner.setStep(10);
                        BorderConstraints constr = new BorderConstraints();

                        restAuthTokenExpiresSpinner.setConstraints(constr);
                        restAuthTokenExpiresPanel.addChild2(restAuthTokenExpiresSpinner);
                    }
                    {
                        restAuthTokenExpiresSecondsLabel = new GuiLabel();
                        restAuthTokenExpiresSecondsLabel.setName("restAuthTokenExpiresSecondsLabel");
                        restAuthTokenExpiresSecondsLabel.setDesignResolution(96);
                        restAuthTokenExpiresSecondsLabel.applyTranslator(translator);
                        restAuthTokenExpiresSecondsLabel.setScaleForResolution(true);
                        restAuthTokenExpiresSecondsLabel.setMinimumWidth(10);
                        restAuthTokenExpiresSecondsLabel.setMinimumHeight(10);
                        restAuthTokenExpiresSecondsLabel.setPaddingTop(3);
                        restAuthTokenExpiresSecondsLabel.setPaddingLeft(4);
                        restAuthTokenExpiresSecondsLabel.setText("!!Sekunden");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restAuthTokenExpiresSecondsLabel.setConstraints(constr);
                        restAuthTokenExpiresPanel.addChild2(restAuthTokenExpiresSecondsLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 206, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restAuthTokenExpiresPanel.setConstraints(constr);
                    addChild2(restAuthTokenExpiresPanel);
                }
                {
                    // Row 210, whether login passwords are encrypted.
                    restAuthEncryptLoginPasswordsLabel = new GuiLabel();
                    restAuthEncryptLoginPasswordsLabel.setName("restAuthEncryptLoginPasswords");
                    restAuthEncryptLoginPasswordsLabel.setDesignResolution(96);
                    restAuthEncryptLoginPasswordsLabel.applyTranslator(translator);
                    restAuthEncryptLoginPasswordsLabel.setScaleForResolution(true);
                    restAuthEncryptLoginPasswordsLabel.setMinimumWidth(10);
                    restAuthEncryptLoginPasswordsLabel.setMinimumHeight(10);
                    restAuthEncryptLoginPasswordsLabel.setText("!!Login-Passwörter verschlüsseln:");
                    restAuthEncryptLoginPasswordsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 210, 1, 1, 0.0, 0.0, "e", "n", 12, 0, 0, 4);

                    restAuthEncryptLoginPasswordsLabel.setConstraints(constr);
                    addChild2(restAuthEncryptLoginPasswordsLabel);
                }
                {
                    restAuthEncryptLoginPasswordsCheckbox = new CheckBox();
                    restAuthEncryptLoginPasswordsCheckbox.setName("restAuthEncryptLoginPasswordsCheckbox");
                    restAuthEncryptLoginPasswordsCheckbox.setDesignResolution(96);
                    restAuthEncryptLoginPasswordsCheckbox.applyTranslator(translator);
                    restAuthEncryptLoginPasswordsCheckbox.setScaleForResolution(true);
                    restAuthEncryptLoginPasswordsCheckbox.setMinimumWidth(10);
                    restAuthEncryptLoginPasswordsCheckbox.setMinimumHeight(10);
                    {
                        // The tooltip says that when unchecked, the "login" webservice must be
                        // called with HTTP method POST.
                        restAuthEncryptLoginPasswordsHintLabel = new GuiLabel();
                        restAuthEncryptLoginPasswordsHintLabel.setName("IMY688663");
                        restAuthEncryptLoginPasswordsHintLabel.setDesignResolution(96);
                        restAuthEncryptLoginPasswordsHintLabel.applyTranslator(translator);
                        restAuthEncryptLoginPasswordsHintLabel.setScaleForResolution(true);
                        restAuthEncryptLoginPasswordsHintLabel.setText("!!Falls deaktiviert muss der Webservice \"login\" mit HTTP-Methode POST aufgerufen werden");
                        restAuthEncryptLoginPasswordsCheckbox.setTooltipControl(restAuthEncryptLoginPasswordsHintLabel);
                    }
                    // Defaults to checked. The key field below stays enabled regardless of this
                    // checkbox.
                    restAuthEncryptLoginPasswordsCheckbox.setSelected(true);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 210, 1, 1, 0.0, 0.0, "w", "n", 12, 0, 0, 0);

                    restAuthEncryptLoginPasswordsCheckbox.setConstraints(constr);
                    addChild2(restAuthEncryptLoginPasswordsCheckbox);
                }
                {
                    // Row 220. The label states the required form of 32 hex characters, which the
                    // validator from loadSettings enforces.
                    restAuthLoginPasswordKeyLabel = new GuiLabel();
                    restAuthLoginPasswordKeyLabel.setName("restAuthLoginPasswordKeyLabel");
                    restAuthLoginPasswordKeyLabel.setDesignResolution(96);
                    restAuthLoginPasswordKeyLabel.applyTranslator(translator);
                    restAuthLoginPasswordKeyLabel.setScaleForResolution(true);
                    restAuthLoginPasswordKeyLabel.setMinimumWidth(10);
                    restAuthLoginPasswordKeyLabel.setMinimumHeight(10);
                    restAuthLoginPasswordKeyLabel.setText("!!Schlüssel für Login-Passwörter (32 HEX-Zeichen):");
                    restAuthLoginPasswordKeyLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 220, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    restAuthLoginPasswordKeyLabel.setConstraints(constr);
                    addChild2(restAuthLoginPasswordKeyLabel);
                }
                {
                    // Masked PASSWORD field, width 300 to 400. An empty value or exactly 32 hex
                    // characters passes the validator attached in loadSettings.
                    restAuthLoginPasswordKeyTextfield = new GuiTextField();
                    restAuthLoginPasswordKeyTextfield.setName("restAuthLoginPasswordKeyTextfield");
                    restAuthLoginPasswordKeyTextfield.setDesignResolution(96);
                    restAuthLoginPasswordKeyTextfield.applyTranslator(translator);
                    restAuthLoginPasswordKeyTextfield.setScaleForResolution(true);
                    restAuthLoginPasswordKeyTextfield.setMinimumWidth(300);
                    restAuthLoginPasswordKeyTextfield.setMinimumHeight(10);
                    restAuthLoginPasswordKeyTextfield.setMaximumWidth(400);
                    {
                        restAuthLoginPasswordKeyHintLabel = new GuiLabel();
                        restAuthLoginPasswordKeyHintLabel.setName("CMH688670");
                        restAuthLoginPasswordKeyHintLabel.setDesignResolution(96);
                        restAuthLoginPasswordKeyHintLabel.applyTranslator(translator);
                        restAuthLoginPasswordKeyHintLabel.setScaleForResolution(true);
                        restAuthLoginPasswordKeyHintLabel.setText("!!32 HEX-Zeichen als Schlüssel zum Verschlüsseln der Login-Passwörter");
                        restAuthLoginPasswordKeyTextfield.setTooltipControl(restAuthLoginPasswordKeyHintLabel);
                    }
                    restAuthLoginPasswordKeyTextfield.setInputType(GuiTextField.InputType.PASSWORD);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 220, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);

                    restAuthLoginPasswordKeyTextfield.setConstraints(constr);
                    addChild2(restAuthLoginPasswordKeyTextfield);
                }
                {
                    // Row 230, the allowed time difference for login passwords.
                    restAuthLoginExpiresLabel = new GuiLabel();
                    restAuthLoginExpiresLabel.setName("restAuthLoginExpiresLabel");
                    restAuthLoginExpiresLabel.setDesignResolution(96);
                    restAuthLoginExpiresLabel.applyTranslator(translator);
                    restAuthLoginExpiresLabel.setScaleForResolution(true);
                    restAuthLoginExpiresLabel.setMinimumWidth(10);
                    restAuthLoginExpiresLabel.setMinimumHeight(10);
                    restAuthLoginExpiresLabel.setText("!!Erlaubte Differenz für Login-Passwörter:");
                    restAuthLoginExpiresLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 230, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    restAuthLoginExpiresLabel.setConstraints(constr);
                    addChild2(restAuthLoginExpiresLabel);
                }
                {
                    restAuthLoginExpiresPanel = new GuiPanel();
                    restAuthLoginExpiresPanel.setName("restAuthLoginExpiresPanel");
                    restAuthLoginExpiresPanel.setDesignResolution(96);
                    restAuthLoginExpiresPanel.applyTranslator(translator);
                    restAuthLoginExpiresPanel.setScaleForResolution(true);
                    restAuthLoginExpiresPanel.setMinimumWidth(10);
                    restAuthLoginExpiresPanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restAuthLoginExpiresPanel.setLayout(layout);
                    }
                    {
                        restAuthLoginExpiresSpinner = new GuiIntSpinner();
                        restAuthLoginExpiresSpinner.setName("restAuthLoginExpiresSpinner");
                        restAuthLoginExpiresSpinner.setDesignResolution(96);
                        restAuthLoginExpiresSpinner.applyTranslator(translator);
                        restAuthLoginExpiresSpinner.setScaleForResolution(true);
                        restAuthLoginExpiresSpinner.setMinimumWidth(75);
                        restAuthLoginExpiresSpinner.setMinimumHeight(10);
                        {
                            // The tooltip explains the value as the allowed difference in seconds
                            // between now and when the encrypted login password was created, or
                            // the theoretical expiry of the user token.
                            restAuthLoginExpiresHintLabel = new GuiLabel();
                            restAuthLoginExpiresHintLabel.setName("UNU688671");
                            restAuthLoginExpiresHintLabel.setDesignResolution(96);
                            restAuthLoginExpiresHintLabel.applyTranslator(translator);
                            restAuthLoginExpiresHintLabel.setScaleForResolution(true);
                            restAuthLoginExpiresHintLabel.setText("!!Erlaubte Differenz in Sekunden zwischen jetzt und dem Erstellungszeitpunkt des verschlüsselten Login-Passworts bzw. dem theoretischen Ablaufzeitpunkt des Benutzer-Tokens");
                            restAuthLoginExpiresSpinner.setTooltipControl(restAuthLoginExpiresHintLabel);
                        }
                        // Minimum 60 seconds, unlike the token difference's minimum of 1. Maximum
                        // 999999, default 3600, step 10.
                        restAuthLoginExpiresSpinner.setMinimum(60);
                        restAuthLoginExpiresSpinner.setMaximum(999999);
                        restAuthLoginExpiresSpinner.setValue(3600);
                        restAuthLoginExpiresSpinner.setStep(10);
                        BorderConstraints constr = new BorderConstraints();

                        restAuthLoginExpiresSpinner.setConstraints(constr);
                        restAuthLoginExpiresPanel.addChild2(restAuthLoginExpiresSpinner);
                    }
                    {
                        restAuthLoginExpiresSecondsLabel = new GuiLabel();
                        restAuthLoginExpiresSecondsLabel.setName("restAuthLoginExpiresSecondsLabel");
                        restAuthLoginExpiresSecondsLabel.setDesignResolution(96);
                        restAuthLoginExpiresSecondsLabel.applyTranslator(translator);
                        restAuthLoginExpiresSecondsLabel.setScaleForResolution(true);
                        restAuthLoginExpiresSecondsLabel.setMinimumWidth(10);
                        restAuthLoginExpiresSecondsLabel.setMinimumHeight(10);
                        restAuthLoginExpiresSecondsLabel.setPaddingTop(3);
                        restAuthLoginExpiresSecondsLabel.setPaddingLeft(4);
                        restAuthLoginExpiresSecondsLabel.setText("!!Sekunden");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restAuthLoginExpiresSecondsLabel.setConstraints(constr);
                        restAuthLoginExpiresPanel.addChild2(restAuthLoginExpiresSecondsLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 230, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restAuthLoginExpiresPanel.setConstraints(constr);
                    addChild2(restAuthLoginExpiresPanel);
                }
                {
                    // Row 320, keystore directory, with a top inset of 12 starting a new group of
                    // rows.
                    restAuthKeystoreDirLabel = new GuiLabel();
                    restAuthKeystoreDirLabel.setName("restAuthKeystoreDirLabel");
                    restAuthKeystoreDirLabel.setDesignResolution(96);
                    restAuthKeystoreDirLabel.applyTranslator(translator);
                    restAuthKeystoreDirLabel.setScaleForResolution(true);
                    restAuthKeystoreDirLabel.setMinimumWidth(10);
                    restAuthKeystoreDirLabel.setMinimumHeight(10);
                    restAuthKeystoreDirLabel.setText("!!Verzeichnis für Keystore:");
                    restAuthKeystoreDirLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 320, 1, 1, 0.0, 0.0, "e", "n", 12, 0, 0, 4);

                    restAuthKeystoreDirLabel.setConstraints(constr);
                    addChild2(restAuthKeystoreDirLabel);
                }
                {
                    // Directory chooser. Its purpose (OPEN) and root directories are set in
                    // setupControls, and its file is loaded via ApplicationDirs.getCustomFile.
                    restAuthKeystoreDirFileChooserTextfield = new GuiFileChooserTextfield();
                    restAuthKeystoreDirFileChooserTextfield.setName("restAuthKeystoreDirFileChooserTextfield");
                    restAuthKeystoreDirFileChooserTextfield.setDesignResolution(96);
                    restAuthKeystoreDirFileChooserTextfield.applyTranslator(translator);
                    restAuthKeystoreDirFileChooserTextfield.setScaleForResolution(true);
                    restAuthKeystoreDirFileChooserTextfield.setMinimumWidth(10);
                    restAuthKeystoreDirFileChooserTextfield.setMinimumHeight(10);
                    {
                        // The tooltip describes a watched directory holding public and private key
                        // definitions in JSON format for RS256 login and token creation.
                        restAuthKeystoreDirHintLabel = new GuiLabel();
                        restAuthKeystoreDirHintLabel.setName("VBU688842");
                        restAuthKeystoreDirHintLabel.setDesignResolution(96);
                        restAuthKeystoreDirHintLabel.applyTranslator(translator);
                        restAuthKeystoreDirHintLabel.setScaleForResolution(true);
                        restAuthKeystoreDirHintLabel.setText("!!Überwachtes Verzeichnis für Public und Private Key Definitionen im JSON-Format (für das RS256-Verfahren vom Login und zur Token-Erzeugung)");
                        restAuthKeystoreDirFileChooserTextfield.setTooltipControl(restAuthKeystoreDirHintLabel);
                    }
                    restAuthKeystoreDirFileChooserTextfield.setFileMode(1);
                    restAuthKeystoreDirFileChooserTextfield.setApproveButtonText("!!Auswählen");
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 320, 1, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 0);

                    restAuthKeystoreDirFileChooserTextfield.setConstraints(constr);
                    addChild2(restAuthKeystoreDirFileChooserTextfield);
                }
                {
                    // Row 330, option to force polling of the keystore directory.
                    restAuthKeystoreDirEnforcePollingLabel = new GuiLabel();
                    restAuthKeystoreDirEnforcePollingLabel.setName("restAuthKeystoreDirEnforcePollingLabel");
                    restAuthKeystoreDirEnforcePollingLabel.setDesignResolution(96);
                    restAuthKeystoreDirEnforcePollingLabel.applyTranslator(translator);
                    restAuthKeystoreDirEnforcePollingLabel.setScaleForResolution(true);
                    restAuthKeystoreDirEnforcePollingLabel.setMinimumWidth(10);
                    restAuthKeystoreDirEnforcePollingLabel.setMinimumHeight(10);
                    restAuthKeystoreDirEnforcePollingLabel.setText("!!Polling erzwingen:");
                    restAuthKeystoreDirEnforcePollingLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 330, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    restAuthKeystoreDirEnforcePollingLabel.setConstraints(constr);
                    addChild2(restAuthKeystoreDirEnforcePollingLabel);
                }
                {
                    restAuthKeystoreDirEnforcePollingCheckbox = new CheckBox();
                    restAuthKeystoreDirEnforcePollingCheckbox.setName("restAuthKeystoreDirEnforcePollingCheckbox");
                    restAuthKeystoreDirEnforcePollingCheckbox.setDesignResolution(96);
                    restAuthKeystoreDirEnforcePollingCheckbox.applyTranslator(translator);
                    restAuthKeystoreDirEnforcePollingCheckbox.setScaleForResolution(true);
                    restAuthKeystoreDirEnforcePollingCheckbox.setMinimumWidth(10);
                    restAuthKeystoreDirEnforcePollingCheckbox.setMinimumHeight(10);
                    {
                        // The tooltip says forced polling is needed for NFS shares, for instance.
                        restAuthKeystoreDirEnforcePollingHintLabel = new GuiLabel();
                        restAuthKeystoreDirEnforcePollingHintLabel.setName("VDY688843");
                        restAuthKeystoreDirEnforcePollingHintLabel.setDesignResolution(96);
                        restAuthKeystoreDirEnforcePollingHintLabel.applyTranslator(translator);
                        restAuthKeystoreDirEnforcePollingHintLabel.setScaleForResolution(true);
                        restAuthKeystoreDirEnforcePollingHintLabel.setText("!!Polling erzwingen (nötig z.B. für NFS Shares)");
                        restAuthKeystoreDirEnforcePollingCheckbox.setTooltipControl(restAuthKeystoreDirEnforcePollingHintLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 330, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restAuthKeystoreDirEnforcePollingCheckbox.setConstraints(constr);
                    addChild2(restAuthKeystoreDirEnforcePollingCheckbox);
                }
                {
                    // Row 340, polling interval.
                    restAuthKeystoreDirPollingTimeLabel = new GuiLabel();
                    restAuthKeystoreDirPollingTimeLabel.setName("restAuthKeystoreDirPollingTimeLabel");
                    restAuthKeystoreDirPollingTimeLabel.setDesignResolution(96);
                    restAuthKeystoreDirPollingTimeLabel.applyTranslator(translator);
                    restAuthKeystoreDirPollingTimeLabel.setScaleForResolution(true);
                    restAuthKeystoreDirPollingTimeLabel.setMinimumWidth(10);
                    restAuthKeystoreDirPollingTimeLabel.setMinimumHeight(10);
                    restAuthKeystoreDirPollingTimeLabel.setText("!!Polling Intervall:");
                    restAuthKeystoreDirPollingTimeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 340, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    restAuthKeystoreDirPollingTimeLabel.setConstraints(constr);
                    addChild2(restAuthKeystoreDirPollingTimeLabel);
                }
                {
                    restAuthKeystoreDirPollingTimePanel = new GuiPanel();
                    restAuthKeystoreDirPollingTimePanel.setName("restAuthKeystoreDirPollingTimePanel");
                    restAuthKeystoreDirPollingTimePanel.setDesignResolution(96);
                    restAuthKeystoreDirPollingTimePanel.applyTranslator(translator);
                    restAuthKeystoreDirPollingTimePanel.setScaleForResolution(true);
                    restAuthKeystoreDirPollingTimePanel.setMinimumWidth(10);
                    restAuthKeystoreDirPollingTimePanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restAuthKeystoreDirPollingTimePanel.setLayout(layout);
                    }
                    {
                        restAuthKeystoreDirPollingTimeSpinner = new GuiIntSpinner();
                        restAuthKeystoreDirPollingTimeSpinner.setName("restAuthKeystoreDirPollingTimeSpinner");
                        restAuthKeystoreDirPollingTimeSpinner.setDesignResolution(96);
                        restAuthKeystoreDirPollingTimeSpinner.applyTranslator(translator);
                        restAuthKeystoreDirPollingTimeSpinner.setScaleForResolution(true);
                        restAuthKeystoreDirPollingTimeSpinner.setMinimumWidth(75);
                        restAuthKeystoreDirPollingTimeSpinner.setMinimumHeight(10);
                        // Range 1 to 1000, default 1, unit minutes per the label beside it.
                        restAuthKeystoreDirPollingTimeSpinner.setMinimum(1);
                        restAuthKeystoreDirPollingTimeSpinner.setMaximum(1000);
                        restAuthKeystoreDirPollingTimeSpinner.setValue(1);
                        BorderConstraints constr = new BorderConstraints();

                        restAuthKeystoreDirPollingTimeSpinner.setConstraints(constr);
                        restAuthKeystoreDirPollingTimePanel.addChild2(restAuthKeystoreDirPollingTimeSpinner);
                    }
                    {
                        restAuthKeystoreDirPollingTimeMinLabel = new GuiLabel();
                        restAuthKeystoreDirPollingTimeMinLabel.setName("restAuthKeystoreDirPollingTimeMinLabel");
                        restAuthKeystoreDirPollingTimeMinLabel.setDesignResolution(96);
                        restAuthKeystoreDirPollingTimeMinLabel.applyTranslator(translator);
                        restAuthKeystoreDirPollingTimeMinLabel.setScaleForResolution(true);
                        restAuthKeystoreDirPollingTimeMinLabel.setMinimumWidth(10);
                        restAuthKeystoreDirPollingTimeMinLabel.setMinimumHeight(10);
                        restAuthKeystoreDirPollingTimeMinLabel.setPaddingTop(3);
                        restAuthKeystoreDirPollingTimeMinLabel.setPaddingLeft(4);
                        restAuthKeystoreDirPollingTimeMinLabel.setText("!!Minuten");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restAuthKeystoreDirPollingTimeMinLabel.setConstraints(constr);
                        restAuthKeystoreDirPollingTimePanel.addChild2(restAuthKeystoreDirPollingTimeMinLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 340, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restAuthKeystoreDirPollingTimePanel.setConstraints(constr);
                    addChild2(restAuthKeystoreDirPollingTimePanel);
                }
                {
                    // Row 350, whether the "resource" webservice needs a token.
                    restAuthTokenForResourceRequestsLabel = new GuiLabel();
                    restAuthTokenForResourceRequestsLabel.setName("restAuthTokenForResourceRequestsLabel");
                    restAuthTokenForResourceRequestsLabel.setDesignResolution(96);
                    restAuthTokenForResourceRequestsLabel.applyTranslator(translator);
                    restAuthTokenForResourceRequestsLabel.setScaleForResolution(true);
                    restAuthTokenForResourceRequestsLabel.setMinimumWidth(10);
                    restAuthTokenForResourceRequestsLabel.setMinimumHeight(10);
                    restAuthTokenForResourceRequestsLabel.setText("!!Token erforderlich für Webservice \"resource\"");
                    restAuthTokenForResourceRequestsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 350, 1, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 4);

                    restAuthTokenForResourceRequestsLabel.setConstraints(constr);
                    addChild2(restAuthTokenForResourceRequestsLabel);
                }
                {
                    // Unlike most REST checkboxes it has no tooltip. It is loaded and saved as the
                    // token-for-resource-requests flag.
                    restAuthTokenForResourceRequestsCheckbox = new CheckBox();
                    restAuthTokenForResourceRequestsCheckbox.setName("restAuthTokenForResourceRequestsCheckbox");
                    restAuthTokenForResourceRequestsCheckbox.setDesignResolution(96);
                    restAuthTokenForResourceRequestsCheckbox.applyTranslator(translator);
                    restAuthTokenForResourceRequestsCheckbox.setScaleForResolution(true);
                    restAuthTokenForResourceRequestsCheckbox.setMinimumWidth(10);
                    restAuthTokenForResourceRequestsCheckbox.setMinimumHeight(10);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 350, 1, 1, 0.0, 0.0, "w", "n", 12, 0, 0, 0);

                    restAuthTokenForResourceRequestsCheckbox.setConstraints(constr);
                    addChild2(restAuthTokenForResourceRequestsCheckbox);
                }
                {
                    // Bold header of the downloads block at row 400.
                    restWebservicesDownloadsLabel = new GuiLabel();
                    restWebservicesDownloadsLabel.setName("restWebservicesDownloadsLabel");
                    restWebservicesDownloadsLabel.setDesignResolution(96);
                    restWebservicesDownloadsLabel.applyTranslator(translator);
                    restWebservicesDownloadsLabel.setScaleForResolution(true);
                    restWebservicesDownloadsLabel.setMinimumWidth(10);
                    restWebservicesDownloadsLabel.setMinimumHeight(10);
                    restWebservicesDownloadsLabel.setFontStyle(DWFontStyle.BOLD);
                    restWebservicesDownloadsLabel.setText("!!REST Webservices Downloads");
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 400, 2, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 0);

                    restWebservicesDownloadsLabel.setConstraints(constr);
                    addChild2(restWebservicesDownloadsLabel);
                }
                {
                    // Separator for the downloads block at row 405.
                    restWebservicesDownloadsSeparator = new GuiPanel();
                    restWebservicesDownloadsSeparator.setName("restWebservicesDownloadsSeparator");
                    restWebservicesDownloadsSeparator.setDesignResolution(96);
                    restWebservicesDownloadsSeparator.applyTranslator(translator);
                    restWebservicesDownloadsSeparator.setScaleForResolution(true);
                    restWebservicesDownloadsSeparator.setMinimumWidth(10);
                    restWebservicesDownloadsSeparator.setMinimumHeight(1);
                    restWebservicesDownloadsSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    restWebservicesDownloadsSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restWebservicesDownloadsSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 405, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);

                    restWebservicesDownloadsSeparator.setConstraints(constr);
                    addChild2(restWebservicesDownloadsSeparator);
                }
                {
                    // Row 410, directory for download files.
                    restDownloadsDirLabel = new GuiLabel();
                    restDownloadsDirLabel.setName("restDownloadsDirLabel");
                    restDownloadsDirLabel.setDesignResolution(96);
                    restDownloadsDirLabel.applyTranslator(translator);
                    restDownloadsDirLabel.setScaleForResolution(true);
                    restDownloadsDirLabel.setMinimumWidth(10);
                    restDownloadsDirLabel.setMinimumHeight(10);
                    restDownloadsDirLabel.setText("!!Verzeichnis für die Download-Dateien:");
                    restDownloadsDirLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 410, 1, 1, 0.0, 0.0, "e", "n", 12, 0, 0, 4);

                    restDownloadsDirLabel.setConstraints(constr);
                    addChild2(restDownloadsDirLabel);
                }
                {
                    // Directory chooser with purpose SAVE, set in setupControls. The chosen path
                    // is saved relative and normalised.
                    restDownloadsDirFileChooserTextfield = new GuiFileChooserTextfield();
                    restDownloadsDirFileChooserTextfield.setName("restDownloadsDirFileChooserTextfield");
                    restDownloadsDirFileChooserTextfield.setDesignResolution(96);
                    restDownloadsDirFileChooserTextfield.applyTranslator(translator);
                    restDownloadsDirFileChooserTextfield.setScaleForResolution(true);
                    restDownloadsDirFileChooserTextfield.setMinimumWidth(10);
                    restDownloadsDirFileChooserTextfield.setMinimumHeight(10);
                    {
                        // The tooltip describes a shared directory for all cluster nodes in which
                        // download files are stored.
                        restDownloadsDirHintLabel = new GuiLabel();
                        restDownloadsDirHintLabel.setName("OSY688883");
                        restDownloadsDirHintLabel.setDesignResolution(96);
                        restDownloadsDirHintLabel.applyTranslator(translator);
                        restDownloadsDirHintLabel.setScaleForResolution(true);
                        restDownloadsDirHintLabel.setText("!!Gemeinsames Verzeichnis für alle Cluster-Knoten zum Speichern der Download-Dateien");
                        restDownloadsDirFileChooserTextfield.setTooltipControl(restDownloadsDirHintLabel);
                    }
                    restDownloadsDirFileChooserTextfield.setFileMode(1);
                    restDownloadsDirFileChooserTextfield.setApproveButtonText("!!Auswählen");
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 410, 1, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 0);

                    restDownloadsDirFileChooserTextfield.setConstraints(constr);
                    addChild2(restDownloadsDirFileChooserTextfield);
                }
                {
                    // Row 420, the maximum validity of downloads.
                    restDownloadsLifeTimeLabel = new GuiLabel();
                    restDownloadsLifeTimeLabel.setName("restDownloadsLifeTimeLabel");
                    restDownloadsLifeTimeLabel.setDesignResolution(96);
                    restDownloadsLifeTimeLabel.applyTranslator(translator);
                    restDownloadsLifeTimeLabel.setScaleForResolution(true);
                    restDownloadsLifeTimeLabel.setMinimumWidth(10);
                    restDownloadsLifeTimeLabel.setMinimumHeight(10);
                    restDownloadsLifeTimeLabel.setText("!!Maximale Gültigkeitsdauer der Downloads:");
                    restDownloadsLifeTimeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 420, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);

                    restDownloadsLifeTimeLabel.setConstraints(constr);
                    addChild2(restDownloadsLifeTimeLabel);
                }
                {
                    restDownloadsLifeTimePanel = new GuiPanel();
                    restDownloadsLifeTimePanel.setName("restDownloadsLifeTimePanel");
                    restDownloadsLifeTimePanel.setDesignResolution(96);
                    restDownloadsLifeTimePanel.applyTranslator(translator);
                    restDownloadsLifeTimePanel.setScaleForResolution(true);
                    restDownloadsLifeTimePanel.setMinimumWidth(10);
                    restDownloadsLifeTimePanel.setMinimumHeight(10);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restDownloadsLifeTimePanel.setLayout(layout);
                    }
                    {
                        restDownloadsLifeTimeSpinner = new GuiIntSpinner();
                        restDownloadsLifeTimeSpinner.setName("restDownloadsLifeTimeSpinner");
                        restDownloadsLifeTimeSpinner.setDesignResolution(96);
                        restDownloadsLifeTimeSpinner.applyTranslator(translator);
                        restDownloadsLifeTimeSpinner.setScaleForResolution(true);
                        restDownloadsLifeTimeSpinner.setMinimumWidth(75);
                        restDownloadsLifeTimeSpinner.setMinimumHeight(10);
                        {
                            // The tooltip states that 0 means unlimited.
                            restDownloadsLifeTimeHintLabel = new GuiLabel();
                            restDownloadsLifeTimeHintLabel.setName("FJG688884");
                            restDownloadsLifeTimeHintLabel.setDesignResolution(96);
                            restDownloadsLifeTimeHintLabel.applyTranslator(translator);
                            restDownloadsLifeTimeHintLabel.setScaleForResolution(true);
                            restDownloadsLifeTimeHintLabel.setText("!!0 für \"unendlich\"");
                            restDownloadsLifeTimeSpinner.setTooltipControl(restDownloadsLifeTimeHintLabel);
                        }
                        // No minimum is set here. Maximum 999999, default 60, step 10, unit
                        // minutes per the label beside it.
                        restDownloadsLifeTimeSpinner.setMaximum(999999);
                        restDownloadsLifeTimeSpinner.setValue(60);
                        restDownloadsLifeTimeSpinner.setStep(10);
                        BorderConstraints constr = new BorderConstraints();

                        restDownloadsLifeTimeSpinner.setConstraints(constr);
                        restDownloadsLifeTimePanel.addChild2(restDownloadsLifeTimeSpinner);
                    }
                    {
                        restDownloadsLifeTimeMinutesLabel = new GuiLabel();
                        restDownloadsLifeTimeMinutesLabel.setName("restDownloadsLifeTimeMinutesLabel");
                        restDownloadsLifeTimeMinutesLabel.setDesignResolution(96);
                        restDownloadsLifeTimeMinutesLabel.applyTranslator(translator);
                        restDownloadsLifeTimeMinutesLabel.setScaleForResolution(true);
                        restDownloadsLifeTimeMinutesLabel.setMinimumWidth(10);
                        restDownloadsLifeTimeMinutesLabel.setMinimumHeight(10);
                        restDownloadsLifeTimeMinutesLabel.setPaddingTop(3);
                        restDownloadsLifeTimeMinutesLabel.setPaddingLeft(4);
                        restDownloadsLifeTimeMinutesLabel.setText("!!Minuten");
                        BorderConstraints constr = new BorderConstraints();
                        constr.setPosition("east");

                        restDownloadsLifeTimeMinutesLabel.setConstraints(constr);
                        restDownloadsLifeTimePanel.addChild2(restDownloadsLifeTimeMinutesLabel);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 420, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);

                    restDownloadsLifeTimePanel.setConstraints(constr);
                    addChild2(restDownloadsLifeTimePanel);
                }
                {
                    // Bold header of the miscellaneous REST block at row 450, directly followed by
                    // its separator at 451.
                    restWebservicesMiscellaneousLabel = new GuiLabel();
                    restWebservicesMiscellaneousLabel.setName("restWebservicesMiscellaneousLabel");
                    restWebservicesMiscellaneousLabel.setDesignResolution(96);
                    restWebservicesMiscellaneousLabel.applyTranslator(translator);
                    restWebservicesMiscellaneousLabel.setScaleForResolution(true);
                    restWebservicesMiscellaneousLabel.setMinimumWidth(10);
                    restWebservicesMiscellaneousLabel.setMinimumHeight(10);
                    restWebservicesMiscellaneousLabel.setFontStyle(DWFontStyle.BOLD);
                    restWebservicesMiscellaneousLabel.setText("!!REST Webservices Sonstige Einstellungen");
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 450, 2, 1, 0.0, 0.0, "w", "h", 12, 0, 0, 0);

                    restWebservicesMiscellaneousLabel.setConstraints(constr);
                    addChild2(restWebservicesMiscellaneousLabel);
                }
                {
                    // Separator for the miscellaneous block at row 451.
                    restWebservicesMiscellaneousSeparator = new GuiPanel();
                    restWebservicesMiscellaneousSeparator.setName("restWebservicesMiscellaneousSeparator");
                    restWebservicesMiscellaneousSeparator.setDesignResolution(96);
                    restWebservicesMiscellaneousSeparator.applyTranslator(translator);
                    restWebservicesMiscellaneousSeparator.setScaleForResolution(true);
                    restWebservicesMiscellaneousSeparator.setMinimumWidth(10);
                    restWebservicesMiscellaneousSeparator.setMinimumHeight(1);
                    restWebservicesMiscellaneousSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
                    restWebservicesMiscellaneousSeparator.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        restWebservicesMiscellaneousSeparator.setLayout(layout);
                    }
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 451, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);

                    restWebservicesMiscellaneousSeparator.setConstraints(constr);
                    addChild2(restWebservicesMiscellaneousSeparator);
                }
                {
                    // Row 452. The label names the /searchPartsHierarchically endpoint to which
                    // the allowed part-list types apply.
                    restAllowedPartslistTypesLabel = new GuiLabel();
                    restAllowedPartslistTypesLabel.setName("restAllowedPartslistTypesLabel");
                    restAllowedPartslistTypesLabel.setDesignResolution(96);
                    restAllowedPartslistTypesLabel.applyTranslator(translator);
                    restAllowedPartslistTypesLabel.setScaleForResolution(true);
                    restAllowedPartslistTypesLabel.setMinimumWidth(10);
                    restAllowedPartslistTypesLabel.setMinimumHeight(10);
                    restAllowedPartslistTypesLabel.setText("!!Erlaubte Stücklistentypen für den Endpoint /searchPartsHierarchically:");
                    restAllowedPartslistTypesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    GridBagConstraintsData constr = new GridBagConstraintsData(0, 452, 1, 1, 0.0, 0.0, "e", "n", 8, 0, 0, 4);

                    restAllowedPartslistTypesLabel.setConstraints(constr);
                    addChild2(restAllowedPartslistTypesLabel);
                }
                {
                    // Free-text field, width 300 to 400, with no validator. Its text is stored
                    // unchanged as the allowed part-list types.
                    restAllowedPartslistTypesTextfield = new GuiTextField();
                    restAllowedPartslistTypesTextfield.setName("restAllowedPartslistTypesTextfield");
                    restAllowedPartslistTypesTextfield.setDesignResolution(96);
                    restAllowedPartslistTypesTextfield.applyTranslator(translator);
                    restAllowedPartslistTypesTextfield.setScaleForResolution(true);
                    restAllowedPartslistTypesTextfield.setMinimumWidth(300);
                    restAllowedPartslistTypesTextfield.setMinimumHeight(10);
                    restAllowedPartslistTypesTextfield.setMaximumWidth(400);
                    GridBagConstraintsData constr = new GridBagConstraintsData(1, 452, 1, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);

                    restAllowedPartslistTypesTextfield.setConstraints(constr);
                    addChild2(restAllowedPartslistTypesTextfield);
                }
            }
        }
    }
}
