/*
 * Edits the mail settings held by a RepeatOrderMailConfig connector in a modal window and writes
 * them back only when the user confirms. The constructor builds the control tree through
 * createWindow, joins the radio buttons into their groups in initWidgets, then load copies the
 * stored values into the controls. Changes to either system radio button or the "SMTP nach POP"
 * checkbox call updateEnabledState, which shows either the SMTP or the MAPI settings panel and
 * enables the dependent fields. OK runs saveSettings, which copies every control back into the
 * mail config and calls config.save() before close; Cancel and closing the window only close. The
 * two button-group fields belong to the outer class but are created inside the inner window's
 * constructor, so nothing may touch them before createWindow has run.
 */
package de.cyvelix.apps.etk.base.config.mail.gui;

import de.cyvelix.apps.etk.base.config.RegistryConfig;
import de.cyvelix.apps.etk.base.config.mail.model.MailAttachmentType;
import de.cyvelix.apps.etk.base.config.mail.model.MailSystem;
import de.cyvelix.apps.etk.base.config.mail.model.RepeatOrderMailConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.io.Serializable;
import java.util.Set;

/**
 * Dialog zum Einstellen der E-Mail Konfiguration.
 */
public class MailSetupDialog extends BaseForm implements Serializable {
    // Anhang-Typen, die zur Auswahl stehen
    private Set<MailAttachmentType> attachmentTypes;
    /**
     * Groups radioMapi and radioSmtp; null until the MailSetupWindow constructor assigns it, and
     * the buttons join it in initWidgets.
     */
    private ButtonGroup2 systemButtonGroup;
    /**
     * Groups radioCsv and radioXml; like systemButtonGroup it is created by the inner window's
     * constructor, not here.
     */
    private ButtonGroup2 attachButtonGroup;

    /**
     * Set once by createWindow; every other method reads controls straight from this window's
     * fields, so it must be non-null before initWidgets, load or any event handler runs.
     */
    private MailSetupWindow window;


    /**
     * The order of the three calls matters: initWidgets needs the window and the button groups
     * that createWindow creates, and load selects radio buttons only after initWidgets has put
     * them into their groups.
     */
    public MailSetupDialog(RepeatOrderMailConfig connector, BaseForm nextGuiSwitch, Set<MailAttachmentType> attachmentTypes) {
        super(connector, nextGuiSwitch);
        this.attachmentTypes = attachmentTypes;
        // The null translator reaches every applyTranslator call in the window constructor.
        createWindow(null);
        initWidgets();
        load();
    }

    private void initWidgets() {
        // Maps the OK and Cancel buttons to results, so showModal reports which of the two ended
        // the dialog.
        window.buttonPanel.setButtonResult(GuiButtonOnPanel.ButtonType.OK, ModalResult.OK);
        window.buttonPanel.setButtonResult(GuiButtonOnPanel.ButtonType.CANCEL, ModalResult.CANCEL);

        // Radiobuttons
        window.radioMapi.setButtonGroup(systemButtonGroup);
        // Putting both system buttons into one group lets the choice between MAPI and SMTP be read
        // later from radioMapi alone in saveSettings.
        window.radioSmtp.setButtonGroup(systemButtonGroup);

        // The attachment choice gets its own group, so choosing CSV or XML does not affect the
        // MAPI/SMTP selection.
        window.radioCsv.setButtonGroup(attachButtonGroup);
        window.radioXml.setButtonGroup(attachButtonGroup);


        // Anhang-Auswahl nur freigeben, wenn die Dateiendung geändert werden darf
        window.attachRadioPanel.setEnabled(getConfig3().getBoolean("DATABASE/Bestellung/ExtensionChangeAllowed", true));

        // The client name comes from RegistryConfig and fills the label below "Ihr MAPI-Client:"
        // in the MAPI panel; the window constructor leaves that label without text.
        String s = getDefaultHint();
        window.labelUserClientMapi.setText(s);
        // The label text has just changed, so the layout is recomputed to fit it.
        window.invalidateLayout();
    }

    private void load() {
        // The constructor hands a RepeatOrderMailConfig to the base form as its connector, and
        // this cast expects that same object back.
        RepeatOrderMailConfig config = (RepeatOrderMailConfig)getConnector();

        // SYSTEM
        window.radioMapi.setEnabled(config.getMailConfig().isMapiAvailable());
        // Only SMTP selects radioSmtp; any other stored system selects radioMapi, even when the
        // line above has just disabled it because MAPI is not available.
        if (config.getMailConfig().getMailSystem() == MailSystem.SMTP) {
            window.radioSmtp.setSelected2(true);
        } else {
            window.radioMapi.setSelected2(true);
        }
        // The three SMTP text fields are filled whatever system is stored, so switching to SMTP in
        // the dialog shows the saved values.
        window.textUser.setText(config.getMailConfig().getUser());
        window.textPassword.setText(config.getMailConfig().getPassword());
        window.textMailServer.setText(config.getMailConfig().getServer());
        // The checkbox shown as "SMTP nach POP" reflects the config's isPopAfterSmtp flag, and
        // saveSettings writes it back through setPopAfterSmtp.
        window.checkboxSmtpAfterPop3.setSelected4(config.getMailConfig().isPopAfterSmtp());
        try {
            // Events are switched off while the combo is cleared, filled and preselected, so these
            // programmatic changes do not reach any change listener; the finally block switches
            // them back on even when a step throws.
            window.comboEncryptionType.deactivateEvents();
            window.comboEncryptionType.clearItems();
            for (MailSetting.EncryptionType t : MailSetting.EncryptionType.values()) {
                // Each item stores the enum's name as its value and shows the display name;
                // saveSettings turns the stored name back into the enum with fromName, so the name
                // is the key that makes the round trip work.
                window.comboEncryptionType.addValueItem(t.getName(), t.getDisplayName());
            }
            // Preselects by name, the same key used when the items were added.
            window.comboEncryptionType.setSelectedValue(config.getMailConfig().getEncryptionType().getName());
        } finally {
            window.comboEncryptionType.activateEvents();
        }
        // Filled even when the checkbox is off; updateEnabledState only disables the field in that
        // case.
        window.textPop3Server.setText(config.getMailConfig().getPopServer());

        // ANHANG
        if (config.getMailConfig().getAttachmentType() == MailAttachmentType.XML) {
            // Only XML is applied here; for any other stored type radioCsv stays selected, as the
            // window constructor left it.
            window.radioXml.setSelected2(true);
        }
        // Brings panel visibility and field enabling in line with the system and checkbox values
        // just loaded.
        updateEnabledState();

        // The "%s" placeholder in each button's text is filled through Translator.translate, with
        // the repeat order's id for the TXT entry and its name for the XML entry.
        window.radioCsv.setText(Translator.translate("!!TXT-Datei (*.%s)", config.getRepeatOrderId()));
        window.radioXml.setText(Translator.translate("!!XML-Datei (*.%s)", config.getRepeatOrderName()));

        // Initialisierung der Radiobuttons für den Dateiendungstyp
        if (!attachmentTypes.contains(MailAttachmentType.XML)) {
            // Standard bleibt "CSV"
            window.radioCsv.setSelected2(true);
        } else if (!attachmentTypes.contains(MailAttachmentType.CSV)) {
            // wenn CSV nicht enhalten ist, aber XML => nimm also XML
            window.radioXml.setSelected2(true);
        }
        //wenn dieses Set höchstens ein Element besitzt, soll die Radiobuttonauswahl nicht angezeigt werden
        if (attachmentTypes.isEmpty() || (attachmentTypes.size() == 1)) {
            // The block above can override the loaded attachment type: without XML in
            // attachmentTypes CSV is forced, with XML but without CSV XML is forced, and with both
            // the stored choice stays. With {XML}, XML is selected and this panel is hidden; an
            // empty set forces CSV and hides the panel too. Only a set holding both types keeps
            // the choice visible.
            window.attachRadioPanel.setVisible(false);
        }
    }

    /**
     * Saves before closing, so the config is written while the controls still hold the user's
     * input.
     */
    private void onOk(ControlEvent event) {
        saveSettings();
        close();
    }

    private void saveSettings() {
        // Same cast as in load; the connector is the config that was passed to the constructor.
        RepeatOrderMailConfig config = (RepeatOrderMailConfig)getConnector();

        // SYSTEM
        if (window.radioMapi.isSelected()) {
            config.getMailConfig().setMailSystem(MailSystem.MAPI);
        } else {
            config.getMailConfig().setMailSystem(MailSystem.SMTP);
        }
        // Copied as typed, with no trimming or validation, including the SMTP fields when MAPI is
        // the chosen system.
        config.getMailConfig().setUser(window.textUser.getText());
        config.getMailConfig().setPassword(window.textPassword.getText());
        config.getMailConfig().setServer(window.textMailServer.getText());

        config.getMailConfig().setPopAfterSmtp(window.checkboxSmtpAfterPop3.isSelected());
        // The combo's user object is the enum name that load stored for each item; fromName turns
        // it back into the EncryptionType that is saved.
        MailSetting.EncryptionType selectedEncryptionType = MailSetting.EncryptionType.fromName((String)window.comboEncryptionType.getSelectedUserObject());
        config.getMailConfig().setEncryptionType(selectedEncryptionType);
        // Stored even when the checkbox is off and the field is disabled.
        config.getMailConfig().setPopServer(window.textPop3Server.getText());

        // ANHANG
        if (window.radioXml.isSelected()) {
            // XML is stored only when radioXml is selected; in every other case, including a
            // hidden attachment panel where load forced CSV, CSV is stored.
            config.getMailConfig().setAttachmentType(MailAttachmentType.XML);
        } else {
            config.getMailConfig().setAttachmentType(MailAttachmentType.CSV);
        }
        // Persists the whole connector; this is reached only from the OK path, so Cancel and
        // closing the window leave the stored values unchanged.
        config.save();
    }

    /**
     * Derives every visibility and enabled flag from two inputs: whether radioSmtp is selected and
     * whether the POP checkbox is ticked.
     */
    private void updateEnabledState() {
        // For example, with SMTP selected and the checkbox off, the SMTP panel shows with user,
        // password, server, checkbox and encryption enabled, while both POP3 controls are
        // disabled. With MAPI selected, the MAPI panel shows and all of these controls are
        // disabled.
        boolean smtpSelected = window.radioSmtp.isSelected();
        // Exactly one of the two config panels is visible at a time; both sit in configPanel, in
        // rows 0 and 1.
        window.configSmtpPanel.setVisible(smtpSelected);
        window.configMapiPanel.setVisible(!smtpSelected);
        window.labelUser.setEnabled(smtpSelected);
        window.labelPassword.setEnabled(smtpSelected);
        window.labelMailServer.setEnabled(smtpSelected);
        window.textUser.setEnabled(smtpSelected);
        window.textPassword.setEnabled(smtpSelected);
        window.textMailServer.setEnabled(smtpSelected);
        window.checkboxSmtpAfterPop3.setEnabled(smtpSelected);
        window.comboEncryptionType.setEnabled(smtpSelected);
        // The POP3 label and field need both conditions, so ticking the checkbox while MAPI is
        // selected leaves them disabled.
        window.labelPop3Server.setEnabled(smtpSelected && window.checkboxSmtpAfterPop3.isSelected());
        window.textPop3Server.setEnabled(smtpSelected && window.checkboxSmtpAfterPop3.isSelected());
        // Showing one panel and hiding the other changes the content size, so the layout is
        // recomputed.
        window.invalidateLayout();
    }

    /**
     * Both system radio buttons register this handler for their onChangeEvent; it re-derives the
     * whole state and ignores the event itself.
     */
    private void onSystemChanged(ControlEvent event) {
        updateEnabledState();
    }

    /**
     * Wird aufgerufen, wenn im Fenster, das E-Mail-Konfiguration anzeigt, der
     * "Smtp nach Pop3"-Status geändert wird
     */
    private void onSmtpAfterPop3Changed(ControlEvent event) {
        // Registered on the checkbox's onChangeEvent so the POP3 label and field follow the tick
        // mark at once.
        updateEnabledState();
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Hands the framework the window as this form's visual component.
        return window;
    }

    public ModalResult showModal() {
        // Returns the ModalResult that initWidgets bound to the OK or Cancel button.
        return window.showModal();
    }

    private void onCancel(ControlEvent event) {
        // Shared by the Cancel button and the window's closingEvent; it closes without calling
        // saveSettings, so edits are dropped.
        close();
    }

    @Override
    public void close() {
        // Hides the window before the base form's close runs; onOk and onCancel both end here.
        window.setVisible(false);
        super.close();
    }

    private String getDefaultHint() {
        // The MAPI client name is read from RegistryConfig and not from the connector.
        return RegistryConfig.getMailClient();
    }

    /**
     * Liefert das {@link GuiPanel} zurück, in dem sich die Komponenten beifinden
     */
    public GuiPanel getMainPanel() {
        // Exposes the panel that holds every settings control, not including the title bar or
        // button panel.
        return window.mainPanel;
    }

    public ButtonGroup2 getSystemButtonGroup() {
        // Only valid after construction, since the window constructor creates the group.
        return systemButtonGroup;
    }

    /**
     * Protected, so a subclass can override it, but every other method reads the inner window's
     * fields and the two button groups are created only by the MailSetupWindow constructor; an
     * override must still assign window to such an instance.
     */
    protected void createWindow(Translator translator) {
        window = new MailSetupWindow(translator);
        // The window's design resolution is set to 96, the same value each child control is given.
        window.setDesignResolution(96);
    }

    /**
     * Das Fenster zum Setzen der E-Mail-Konfiguration
     */
    private class MailSetupWindow extends GuiWindow {

        /**
         * The outer dialog reads and writes these controls directly, so their names and types are
         * used by initWidgets, load, saveSettings and updateEnabledState.
         */
        private GuiPanel mainPanel;
        private GuiPanel systemPanel;
        private GuiPanel systemRadioPanel;
        private GuiRadioButton radioMapi;
        private GuiRadioButton radioSmtp;
        private GuiPanel smtpOptionsPanel;
        private CheckBox checkboxSmtpAfterPop3;
        private GuiPanel encryptionPanel;
        private GuiLabel labelEncryptionType;
        private GuiComboBox<Object> comboEncryptionType;
        private GuiPanel configPanel;
        private GuiPanel configSmtpPanel;
        private GuiLabel labelUser;
        private GuiLabel labelPassword;
        private GuiLabel labelMailServer;
        private GuiLabel labelPop3Server;
        private GuiTextField textUser;
        private GuiTextField textPassword;
        private GuiTextField textMailServer;
        private GuiTextField textPop3Server;
        private GuiPanel configMapiPanel;
        private GuiLabel labelDefaultSettings;
        private GuiLabel labelClientMapi;
        private GuiLabel labelUserClientMapi;
        private GuiPanel spacerPanel;
        private GuiPanel attachRadioPanel;
        private GuiRadioButton radioCsv;
        private GuiRadioButton radioXml;
        private GuiButtonPanel buttonPanel;
        private GuiTitledPanel titleBar;

        /**
         * Builds the whole control tree: mainPanel holds systemPanel, which holds the system radio
         * group, the SMTP options, the config panel and the attachment group. The button panel and
         * title bar are attached to the window's border layout as well. Every control gets a name,
         * design resolution 96, the translator and resolution scaling, and "!!" texts are passed
         * to setText or setTitle unchanged.
         */
        private MailSetupWindow(Translator translator) {
            // An inner-class constructor can assign outer fields, so the two button groups come
            // into being here, before initWidgets adds buttons to them.
            systemButtonGroup = new ButtonGroup2();
            systemButtonGroup.setName("buttongroupSystem");
            systemButtonGroup.setDesignResolution(96);
            systemButtonGroup.applyTranslator(translator);
            systemButtonGroup.setScaleForResolution(true);
            systemButtonGroup.setGroupName("buttongroupSystem");
            attachButtonGroup = new ButtonGroup2();
            attachButtonGroup.setName("buttongroupAttach");
            attachButtonGroup.setDesignResolution(96);
            attachButtonGroup.applyTranslator(translator);
            attachButtonGroup.setScaleForResolution(true);
            attachButtonGroup.setGroupName("buttongroupAttach");

            // The same translator, null when called from createWindow, is applied to the window
            // and then to each child.
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(200);
            setMinimumHeight(300);
            setVisible(false);
            // Closing the window through its frame goes through onCancel, so it behaves exactly
            // like the Cancel button and saves nothing.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            // The starting size equals the minimum size set above, and setResizable(false) keeps
            // it.
            setWidth(200);
            setHeight(300);
            setTitle("!!Optionen");
            setResizable(false);
            setLayout(new LayoutBorder());
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(0);
            mainPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBagMain = new LayoutGridBag();
            mainPanel.setLayout(layoutGridBagMain);
            systemPanel = new GuiPanel();
            systemPanel.setName("panelSystem");
            systemPanel.setDesignResolution(96);
            systemPanel.applyTranslator(translator);
            systemPanel.setScaleForResolution(true);
            systemPanel.setMinimumWidth(10);
            systemPanel.setMinimumHeight(10);
            systemPanel.setBorderWidth(0);
            systemPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBagSystem = new LayoutGridBag();
            systemPanel.setLayout(layoutGridBagSystem);
            systemRadioPanel = new GuiPanel();
            systemRadioPanel.setName("panelSystemRadioGroup");
            systemRadioPanel.setDesignResolution(96);
            systemRadioPanel.applyTranslator(translator);
            systemRadioPanel.setScaleForResolution(true);
            systemRadioPanel.setMinimumWidth(10);
            systemRadioPanel.setMinimumHeight(10);
            systemRadioPanel.setBorderWidth(0);
            systemRadioPanel.setBorderColor(new NamedColor("clBlack"));
            systemRadioPanel.setTitle("!!Mail-System");
            LayoutGridBag layoutGridBagSystemRadio = new LayoutGridBag();
            systemRadioPanel.setLayout(layoutGridBagSystemRadio);
            radioMapi = new GuiRadioButton();
            radioMapi.setName("radiobuttonMapi");
            radioMapi.setDesignResolution(96);
            radioMapi.applyTranslator(translator);
            radioMapi.setScaleForResolution(true);
            radioMapi.setText("!!MAPI (Microsoft Mail)");
            // Default selection only; load reselects according to the stored mail system.
            radioMapi.setSelected2(true);
            // Both system radio buttons share this handler, so a change to either re-runs
            // updateEnabledState.
            radioMapi.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSystemChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsDataradioMapi = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                                                                0.0, "c", "h",
                                                                                                0,4,2,4);
            radioMapi.setConstraints(gridBagConstraintsDataradioMapi);
            systemRadioPanel.addChild2(radioMapi);
            radioSmtp = new GuiRadioButton();
            radioSmtp.setName("radiobuttonSmtp");
            radioSmtp.setDesignResolution(96);
            radioSmtp.applyTranslator(translator);
            radioSmtp.setScaleForResolution(true);
            radioSmtp.setText("!!SMTP");
            radioSmtp.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSystemChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsDataradioSmtp = new GridBagConstraintsData(0, 1, 1, 1, 100.0,
                                                                                                0.0, "c", "h",
                                                                                                2,4,2,4);
            radioSmtp.setConstraints(gridBagConstraintsDataradioSmtp);
            systemRadioPanel.addChild2(radioSmtp);
            GridBagConstraintsData gridBagConstraintsDatasystemRadioPanel = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                                                                       0.0, "c", "n",
                                                                                                       8,8,0,0);
            systemRadioPanel.setConstraints(gridBagConstraintsDatasystemRadioPanel);
            systemPanel.addChild2(systemRadioPanel);
            smtpOptionsPanel = new GuiPanel();
            smtpOptionsPanel.setName("panelSmtpOptions");
            smtpOptionsPanel.setDesignResolution(96);
            smtpOptionsPanel.applyTranslator(translator);
            smtpOptionsPanel.setScaleForResolution(true);
            smtpOptionsPanel.setMinimumWidth(10);
            smtpOptionsPanel.setMinimumHeight(10);
            smtpOptionsPanel.setBorderWidth(0);
            smtpOptionsPanel.setBorderColor(new NamedColor("clBlack"));
            smtpOptionsPanel.setTitle("!!SMTP-Optionen");
            LayoutGridBag layoutGridBagSmtpOptions = new LayoutGridBag();
            smtpOptionsPanel.setLayout(layoutGridBagSmtpOptions);
            checkboxSmtpAfterPop3 = new CheckBox();
            checkboxSmtpAfterPop3.setName("checkboxSmtpAfterPop3");
            checkboxSmtpAfterPop3.setDesignResolution(96);
            checkboxSmtpAfterPop3.applyTranslator(translator);
            checkboxSmtpAfterPop3.setScaleForResolution(true);
            checkboxSmtpAfterPop3.setText("!!SMTP nach POP");
            // Ticked by default, but load overwrites it with the stored isPopAfterSmtp value.
            checkboxSmtpAfterPop3.setSelected4(true);
            // A change to the tick mark enables or disables the POP3 label and field through
            // updateEnabledState.
            checkboxSmtpAfterPop3.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSmtpAfterPop3Changed(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsDatacheckboxSmtpAfterPop3 = new GridBagConstraintsData(0, 0, 1,
                                                                                                            1, 100.0,
                                                                                                            0.0, "w",
                                                                                                            "h",
                                                                                                            2,4,2,4);
            checkboxSmtpAfterPop3.setConstraints(gridBagConstraintsDatacheckboxSmtpAfterPop3);
            smtpOptionsPanel.addChild2(checkboxSmtpAfterPop3);
            encryptionPanel = new GuiPanel();
            encryptionPanel.setName("panelEncryptionType");
            encryptionPanel.setDesignResolution(96);
            encryptionPanel.applyTranslator(translator);
            encryptionPanel.setScaleForResolution(true);
            encryptionPanel.setMinimumWidth(10);
            encryptionPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBagEncryptionType = new LayoutGridBag();
            encryptionPanel.setLayout(layoutGridBagEncryptionType);
            labelEncryptionType = new GuiLabel();
            labelEncryptionType.setName("labelEncryptionType");
            labelEncryptionType.setDesignResolution(96);
            labelEncryptionType.applyTranslator(translator);
            labelEncryptionType.setScaleForResolution(true);
            labelEncryptionType.setMinimumWidth(10);
            labelEncryptionType.setMinimumHeight(10);
            labelEncryptionType.setText("!!Verschlüsselungstyp:");
            GridBagConstraintsData gridBagConstraintsDatalabelEncryptionType = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                                          0.0, 0.0,
                                                                                                          "c", "n",
                                                                                                          0,0,0,4);
            labelEncryptionType.setConstraints(gridBagConstraintsDatalabelEncryptionType);
            encryptionPanel.addChild2(labelEncryptionType);
            // Left empty here; load fills it with one item per MailSetting.EncryptionType.
            comboEncryptionType = new GuiComboBox<>();
            comboEncryptionType.setName("comboboxEncryptionType");
            comboEncryptionType.setDesignResolution(96);
            comboEncryptionType.applyTranslator(translator);
            comboEncryptionType.setScaleForResolution(true);
            comboEncryptionType.setMinimumWidth(10);
            comboEncryptionType.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraintsDatacomboEncryptionType = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                                          0.0, 0.0,
                                                                                                          "w", "n",0,0,0,0);
            comboEncryptionType.setConstraints(gridBagConstraintsDatacomboEncryptionType);
            encryptionPanel.addChild2(comboEncryptionType);
            // Arguments (0, 2, 2, 1) put the encryption row into smtpOptionsPanel below the
            // checkbox, spanning two cells.
            GridBagConstraintsData gridBagConstraintsDataencryptionPanel = new GridBagConstraintsData(0, 2, 2, 1, 0.0,
                                                                                                      0.0, "w", "n",
                                                                                                      0,0,0,0);
            encryptionPanel.setConstraints(gridBagConstraintsDataencryptionPanel);
            smtpOptionsPanel.addChild2(encryptionPanel);
            GridBagConstraintsData gridBagConstraintsDatasmtpOptionsPanel = new GridBagConstraintsData(1, 0, 1, 1, 100.0,
                                                                                                       0.0, "c", "h",
                                                                                                       8,8,0,8);
            smtpOptionsPanel.setConstraints(gridBagConstraintsDatasmtpOptionsPanel);
            systemPanel.addChild2(smtpOptionsPanel);
            configPanel = new GuiPanel();
            configPanel.setName("panelConfiguration");
            configPanel.setDesignResolution(96);
            configPanel.applyTranslator(translator);
            configPanel.setScaleForResolution(true);
            configPanel.setMinimumWidth(10);
            configPanel.setMinimumHeight(10);
            configPanel.setTitle("!!Konfiguration");
            LayoutGridBag layoutGridBagConfig = new LayoutGridBag();
            configPanel.setLayout(layoutGridBagConfig);
            // Holds the SMTP credential fields; updateEnabledState makes it visible only while
            // SMTP is selected.
            configSmtpPanel = new GuiPanel();
            configSmtpPanel.setName("panelConfigSMTP");
            configSmtpPanel.setDesignResolution(96);
            configSmtpPanel.applyTranslator(translator);
            configSmtpPanel.setScaleForResolution(true);
            configSmtpPanel.setMinimumWidth(250);
            configSmtpPanel.setMinimumHeight(10);
            configSmtpPanel.setBorderWidth(0);
            configSmtpPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBagConfigSmtp = new LayoutGridBag();
            configSmtpPanel.setLayout(layoutGridBagConfigSmtp);
            labelUser = new GuiLabel();
            labelUser.setName("labelUser");
            labelUser.setDesignResolution(96);
            labelUser.applyTranslator(translator);
            labelUser.setScaleForResolution(true);
            labelUser.setText("!!Benutzer:");
            GridBagConstraintsData gridBagConstraintsDatalabelUser = new GridBagConstraintsData(0, 1, 1, 1, 0.0,
                                                                                                0.0, "c", "h",
                                                                                                0,0,0,0);
            labelUser.setConstraints(gridBagConstraintsDatalabelUser);
            configSmtpPanel.addChild2(labelUser);
            labelPassword = new GuiLabel();
            labelPassword.setName("labelPassword");
            labelPassword.setDesignResolution(96);
            labelPassword.applyTranslator(translator);
            labelPassword.setScaleForResolution(true);
            labelPassword.setText("!!Passwort:");
            GridBagConstraintsData gridBagConstraintsDatalabelPassword = new GridBagConstraintsData(0, 2, 1, 1, 0.0,
                                                                                                    0.0, "c", "h",
                                                                                                    0,0,0,0);
            labelPassword.setConstraints(gridBagConstraintsDatalabelPassword);
            configSmtpPanel.addChild2(labelPassword);
            labelMailServer = new GuiLabel();
            labelMailServer.setName("labelMailServer");
            labelMailServer.setDesignResolution(96);
            labelMailServer.applyTranslator(translator);
            labelMailServer.setScaleForResolution(true);
            labelMailServer.setText("!!Mailserver:");
            GridBagConstraintsData gridBagConstraintsDatalabelMailServer = new GridBagConstraintsData(0, 3, 1, 1, 0.0,
                                                                                                      0.0, "c", "h",
                                                                                                      0,0,0,0);
            labelMailServer.setConstraints(gridBagConstraintsDatalabelMailServer);
            configSmtpPanel.addChild2(labelMailServer);
            labelPop3Server = new GuiLabel();
            labelPop3Server.setName("labelPop3Server");
            labelPop3Server.setDesignResolution(96);
            labelPop3Server.applyTranslator(translator);
            labelPop3Server.setScaleForResolution(true);
            labelPop3Server.setText("!!POP3 Server:");
            GridBagConstraintsData gridBagConstraintsDatalabelPop3Server = new GridBagConstraintsData(0, 4, 1, 1, 0.0,
                                                                                                      0.0, "c", "h",
                                                                                                      0,0,8,0);
            labelPop3Server.setConstraints(gridBagConstraintsDatalabelPop3Server);
            configSmtpPanel.addChild2(labelPop3Server);
            textUser = new GuiTextField();
            textUser.setName("textfieldUser");
            textUser.setDesignResolution(96);
            textUser.applyTranslator(translator);
            textUser.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsDatatextUser = new GridBagConstraintsData(1, 1, 1, 1, 100.0,
                                                                                               0.0, "c", "h",
                                                                                               2,4,2,0);
            textUser.setConstraints(gridBagConstraintsDatatextUser);
            configSmtpPanel.addChild2(textUser);
            textPassword = new GuiTextField();
            textPassword.setName("textfieldPassword");
            textPassword.setDesignResolution(96);
            textPassword.applyTranslator(translator);
            textPassword.setScaleForResolution(true);
            // The password input type masks the typed characters; the value itself is still read
            // and stored as plain text by load and saveSettings.
            textPassword.setInputType(GuiTextField.InputType.PASSWORD);
            GridBagConstraintsData gridBagConstraintsDatatextPassword = new GridBagConstraintsData(1, 2, 1, 1, 100.0,
                                                                                                   0.0, "c", "h",
                                                                                                   6,4,2,0);
            textPassword.setConstraints(gridBagConstraintsDatatextPassword);
            configSmtpPanel.addChild2(textPassword);
            textMailServer = new GuiTextField();
            textMailServer.setName("textfieldMailServer");
            textMailServer.setDesignResolution(96);
            textMailServer.applyTranslator(translator);
            textMailServer.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsDatatextMailServer = new GridBagConstraintsData(1, 3, 1, 1, 100.0,
                                                                                                      0.0, "c", "h",
                                                                                                      6,4,2,0);
            textMailServer.setConstraints(gridBagConstraintsDatatextMailServer);
            configSmtpPanel.addChild2(textMailServer);
            textPop3Server = new GuiTextField();
            textPop3Server.setName("textfieldPop3Server");
            textPop3Server.setDesignResolution(96);
            textPop3Server.applyTranslator(translator);
            textPop3Server.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsDatatextPop3Server = new GridBagConstraintsData(1, 4, 1, 1, 100.0,
                                                                                                      0.0, "c", "h",
                                                                                                      6,4,10,0);
            textPop3Server.setConstraints(gridBagConstraintsDatatextPop3Server);
            configSmtpPanel.addChild2(textPop3Server);
            // configSmtpPanel and configMapiPanel take configPanel's first two rows; since only
            // one is visible at a time, the visible one appears at the top.
            GridBagConstraintsData gridBagConstraintsDataconfigSmtpPanel = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                                      100.0, 0.0, "c",
                                                                                                      "h",
                                                                                                      0,4,0,4);
            configSmtpPanel.setConstraints(gridBagConstraintsDataconfigSmtpPanel);
            configPanel.addChild2(configSmtpPanel);
            // Shown instead of the SMTP panel while MAPI is selected, with a fixed note and the
            // MAPI client name.
            configMapiPanel = new GuiPanel();
            configMapiPanel.setName("panelConfigMapi");
            configMapiPanel.setDesignResolution(96);
            configMapiPanel.applyTranslator(translator);
            configMapiPanel.setScaleForResolution(true);
            configMapiPanel.setMinimumWidth(10);
            configMapiPanel.setMinimumHeight(10);
            configMapiPanel.setBorderWidth(0);
            configMapiPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBagConfigMapi = new LayoutGridBag();
            configMapiPanel.setLayout(layoutGridBagConfigMapi);
            labelDefaultSettings = new GuiLabel();
            labelDefaultSettings.setName("labelDefaultSettings");
            labelDefaultSettings.setDesignResolution(96);
            labelDefaultSettings.applyTranslator(translator);
            labelDefaultSettings.setScaleForResolution(true);
            labelDefaultSettings.setText("!!Es werden die Standardeinstellungen verwendet.");
            GridBagConstraintsData gridBagConstraintsDatalabelDefaultSettings = new GridBagConstraintsData(0, 0, 1,
                                                                                                           1, 100.0,
                                                                                                           0.0, "c", "h",
                                                                                                           0,0,0,0);
            labelDefaultSettings.setConstraints(gridBagConstraintsDatalabelDefaultSettings);
            configMapiPanel.addChild2(labelDefaultSettings);
            labelClientMapi = new GuiLabel();
            labelClientMapi.setName("labelClientMAPI");
            labelClientMapi.setDesignResolution(96);
            labelClientMapi.applyTranslator(translator);
            labelClientMapi.setScaleForResolution(true);
            labelClientMapi.setText("!!Ihr MAPI-Client:");
            GridBagConstraintsData gridBagConstraintsDatalabelClientMAPI = new GridBagConstraintsData(0, 1, 1, 1, 100.0,
                                                                                                      0.0, "c", "h",
                                                                                                      4,0,0,0);
            labelClientMapi.setConstraints(gridBagConstraintsDatalabelClientMAPI);
            configMapiPanel.addChild2(labelClientMapi);
            // No text is set here; initWidgets fills this label from
            // RegistryConfig.getMailClient().
            labelUserClientMapi = new GuiLabel();
            labelUserClientMapi.setName("labelUserClientMAPI");
            labelUserClientMapi.setDesignResolution(96);
            labelUserClientMapi.applyTranslator(translator);
            labelUserClientMapi.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsDatalabelUserClientMAPI = new GridBagConstraintsData(0, 2, 1, 1,
                                                                                                           100.0, 0.0,
                                                                                                           "c", "h",
                                                                                                           0,0,0,0);
            labelUserClientMapi.setConstraints(gridBagConstraintsDatalabelUserClientMAPI);
            configMapiPanel.addChild2(labelUserClientMapi);
            GridBagConstraintsData gridBagConstraintsDataconfigMapiPanel = new GridBagConstraintsData(0, 1, 1, 1,
                                                                                                        100.0, 0.0, "c",
                                                                                                        "h",
                                                                                                        0,4,0,4);
            configMapiPanel.setConstraints(gridBagConstraintsDataconfigMapiPanel);
            configPanel.addChild2(configMapiPanel);
            // Its two weights of 100 take up the extra space in configPanel, whose other rows have
            // a vertical weight of 0, so the visible settings panel stays at the top.
            spacerPanel = new GuiPanel();
            spacerPanel.setName("panelAbstand");
            spacerPanel.setDesignResolution(96);
            spacerPanel.applyTranslator(translator);
            spacerPanel.setScaleForResolution(true);
            spacerPanel.setMinimumWidth(10);
            spacerPanel.setMinimumHeight(10);
            LayoutBorder layoutSpacerPanel = new LayoutBorder();
            spacerPanel.setLayout(layoutSpacerPanel);
            GridBagConstraintsData gridBagConstraintsDataspacerPanel = new GridBagConstraintsData(0, 2, 1, 1, 100.0,
                                                                                                  100.0, "c", "b",
                                                                                                  0,0,0,0);
            spacerPanel.setConstraints(gridBagConstraintsDataspacerPanel);
            configPanel.addChild2(spacerPanel);
            // Arguments (0, 1, 2, 1) place the config panel below the radio group and SMTP
            // options, spanning both of their cells, with both weights at 100.
            GridBagConstraintsData gridBagConstraintsDataconfigPanel = new GridBagConstraintsData(0, 1, 2, 1, 100.0,
                                                                                                  100.0, "c", "b",
                                                                                                  4,8,0,8);
            configPanel.setConstraints(gridBagConstraintsDataconfigPanel);
            systemPanel.addChild2(configPanel);
            // initWidgets may disable this panel from the database setting, and load hides it when
            // at most one attachment type is offered.
            attachRadioPanel = new GuiPanel();
            attachRadioPanel.setName("panelAttachRadioGroup");
            attachRadioPanel.setDesignResolution(96);
            attachRadioPanel.applyTranslator(translator);
            attachRadioPanel.setScaleForResolution(true);
            attachRadioPanel.setMinimumWidth(10);
            attachRadioPanel.setMinimumHeight(10);
            attachRadioPanel.setBorderWidth(0);
            attachRadioPanel.setBorderColor(new NamedColor("clBlack"));
            attachRadioPanel.setTitle("!!E-Mail Anhang");
            LayoutGridBag layoutGridBagAttachRadio = new LayoutGridBag();
            attachRadioPanel.setLayout(layoutGridBagAttachRadio);
            radioCsv = new GuiRadioButton();
            radioCsv.setName("radiobuttonCSV");
            radioCsv.setDesignResolution(96);
            radioCsv.applyTranslator(translator);
            radioCsv.setScaleForResolution(true);
            radioCsv.setText("!!TXT-Datei (*.%s)");
            // Default selection, which load keeps unless the config or attachmentTypes calls for
            // XML.
            radioCsv.setSelected2(true);
            GridBagConstraintsData gridBagConstraintsDataradioCsv = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                                                               0.0, "c", "h",
                                                                                               0,4,2,4);
            radioCsv.setConstraints(gridBagConstraintsDataradioCsv);
            attachRadioPanel.addChild2(radioCsv);
            radioXml = new GuiRadioButton();
            radioXml.setName("radiobuttonXML");
            radioXml.setDesignResolution(96);
            radioXml.applyTranslator(translator);
            radioXml.setScaleForResolution(true);
            // The "%s" stays literal until load replaces this text with a translated one that
            // carries the repeat order name.
            radioXml.setText("!!XML-Datei (*.%s)");
            GridBagConstraintsData gridBagConstraintsDataradioXml = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0,
                                                                                               "c", "h", 2,4,2,4);
            radioXml.setConstraints(gridBagConstraintsDataradioXml);
            attachRadioPanel.addChild2(radioXml);
            // Arguments (0, 2, 2, 1) put the attachment group in the last row of systemPanel,
            // spanning the full width.
            GridBagConstraintsData gridBagConstraintsDataattachRadioPanel = new GridBagConstraintsData(0, 2, 2, 1, 100.0,
                                                                                                       0.0, "c", "h",
                                                                                                       4,8,8,8);
            attachRadioPanel.setConstraints(gridBagConstraintsDataattachRadioPanel);
            systemPanel.addChild2(attachRadioPanel);
            GridBagConstraintsData gridBagConstraintsDatasystemPanel = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                                                                   100.0, "c", "b",
                                                                                                   0,0,0,0);
            systemPanel.setConstraints(gridBagConstraintsDatasystemPanel);
            mainPanel.addChild2(systemPanel);
            // mainPanel gets BorderConstraints with no position set, unlike the button panel
            // (south) and the title bar (north).
            BorderConstraints borderConstraintsmainPanel = new BorderConstraints();
            mainPanel.setConstraints(borderConstraintsmainPanel);
            addChild2(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumHeight(40);
            // The button panel raises named events for its buttons; these listeners route them to
            // onOk and onCancel.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            BorderConstraints borderConstraintsbuttonPanel = new BorderConstraints();
            // Anchored to the south edge of the window's border layout, below mainPanel.
            borderConstraintsbuttonPanel.setPosition("south");
            buttonPanel.setConstraints(borderConstraintsbuttonPanel);
            addChild2(buttonPanel);
            // The title bar sits at the north edge with a minimum height of 50 and shows
            // "!!E-Mail-Setup", separate from the window title "!!Optionen".
            titleBar = new GuiTitledPanel();
            titleBar.setName("title_0");
            titleBar.setDesignResolution(96);
            titleBar.applyTranslator(translator);
            titleBar.setScaleForResolution(true);
            titleBar.setMinimumHeight(50);
            titleBar.setTitle("!!E-Mail-Setup");
            BorderConstraints borderConstraintstitleBar = new BorderConstraints();
            borderConstraintstitleBar.setPosition("north");
            titleBar.setConstraints(borderConstraintstitleBar);
            addChild2(titleBar);
        }
    }

}
