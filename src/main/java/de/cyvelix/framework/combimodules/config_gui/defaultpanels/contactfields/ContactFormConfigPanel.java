/*
 * Builds an editor panel for a contact form's mail settings: receiver, sender, subject, mail host
 * alias, mail text and a list of form fields. The constructor first builds the nested
 * MailFormPanel, then initUi moves and wires its controls, fills the mail host combo and attaches
 * validators. read copies a MailConfig from a ConfigBase into the controls and into the fields
 * mailText, mailHostAlias, mailSetting and fieldList, and write copies them back inside a config
 * transaction. getTempConfig and loadFromTempConfig pass the same data through an in-memory config
 * under one fixed root. The host list comes from configSource's window config, so without a
 * configSource the combo only ever holds what the constructor gives it.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.contactfields;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MailConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.contact.FieldList;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.EmailValidator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps part of its state outside the controls: the mail text, the host alias and the resolved
 * host setting live in fields, and write stores those fields rather than reading them back from
 * the combo or a text control.
 */
public class ContactFormConfigPanel extends GuiPanel {

    /**
     * Created once in initUi and handed to FieldListPanel. read never reassigns it; assignTo fills
     * it in place, so the field rows panel keeps working on the same object.
     */
    private FieldList fieldList;
    private FieldListPanel fieldConfigPanel;
    /**
     * Reused by both read and write. write sets every property it stores before calling
     * MailConfig.write, so values from an earlier read are overwritten.
     */
    private MailConfig contactFormSettings = new MailConfig();
    /**
     * The available mail host settings, read from "dwsettings/transfer/mail" of configSource's
     * window config. It is used both to fill the combo and to resolve an alias to a MailSetting.
     */
    private MailSettingConfig mailSettings = new MailSettingConfig();
    /**
     * The setting resolved for mailHostAlias. It starts as a new MailSetting in initUi and is
     * replaced by the combo listener, by a confirmed host dialog and by read.
     */
    private MailSetting mailSetting;
    /**
     * Changed only when the mail text dialog ends with OK, or by read. No control on the panel
     * displays it.
     */
    private String mailText = "";
    /**
     * Kept in step with the combo by the onChange listener and openMailHostDialog. write stores
     * this field, not the combo's current text.
     */
    private String mailHostAlias = "";
    /**
     * May be null when the no-argument constructor is used. In that case reloadMailHosts and
     * openMailHostDialog skip their work.
     */
    private ConfigPanelBase configSource;
    /**
     * Must be set by createMainPanel before initUi runs, because initUi dereferences its controls
     * directly.
     */
    protected MailFormPanel mainPanel;

    public ContactFormConfigPanel() {
        // Delegates with a null configSource, so the host combo is never filled from a config.
        this(null);
    }

    public ContactFormConfigPanel(ConfigPanelBase configSource) {
        super();
        // Called before configSource is assigned and before initUi, because initUi needs mainPanel
        // and its child controls to exist.
        createMainPanel((Translator)null);
        // Assigned before initUi, because initUi calls reloadMailHosts, which reads configSource.
        this.configSource = configSource;
        initUi();
    }

    /**
     * The order matters: the sender field is moved into its own panel before validators are
     * attached, and the host list is loaded before the initial selection is read.
     */
    private void initUi() {
        GuiButton btn = new GuiButton();
        btn.setIcon3(DesignImage.Help16.resolveIcon());
        btn.setButtonStyle(GuiButton.ButtonStyle.LINK);
        // The help button's click only shows an explanatory message; it changes no state.
        btn.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                MessageDialogs.showMessage("!!F\u00fcr den Versand der Kontakt E-Mails ist es, aus technischen "
                                           + "Gr\u00fcnden, n\u00f6tig eine Absenderadresse f\u00fcr die Kontaktmails "
                                           + "festzulegen."
                                           + "Diese muss nicht existieren, aber dem E-Mail Addressformat entsprechen: "
                                           + "z.B. text@text");
            }
        });
        // The help button is first placed in mailPanel's grid at column 0, row 50, and is then
        // given to senderPanel below.
        mainPanel.mailPanel.addWithGridSpec(btn, 0, 50, 1, 1, 0.0d, 1.0d, "e", "n", 4, 4, 0, 4);
        // Absenderfeld zusammen mit dem Hilfe-Button in ein eigenes Panel an derselben Grid-Position verschieben
        GuiPanel senderPanel = new GuiPanel();
        senderPanel.setLayout(new LayoutBorder());
        // The constraints are taken before the field is removed, so senderPanel can occupy exactly
        // the grid cell the sender field had, column 1, row 4.
        GridBagConstraintsData senderLayout = (GridBagConstraintsData)mainPanel.senderTextField.getConstraints();
        mainPanel.senderTextField.removeFromParent();
        senderPanel.addCenter(mainPanel.senderTextField);
        senderPanel.addEast(btn);
        // Because senderPanel takes over the sender field's grid constraints, the field and the
        // help button appear together in the sender row.
        senderPanel.setConstraints(senderLayout);
        mainPanel.mailPanel.addChild(senderPanel);
        mainPanel.mailHostButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
        // Keeps the alias and the resolved setting in step with the user's choice. Picking the
        // blank first entry sets the alias to "".
        mainPanel.mailHostCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                mailHostAlias = mainPanel.mailHostCombo.getSelectedText();
                mailSetting = mailSettings.getSetting(mailHostAlias);
            }
        });
        setLayout(new LayoutBorder());
        addCenter(mainPanel);
        // Default setting used until a host alias is resolved from the combo or from read.
        mailSetting = new MailSetting();
        fieldList = new FieldList();
        // The rows panel edits the shared fieldList; only its content panel is placed into the
        // scroll pane.
        fieldConfigPanel = new FieldListPanel(fieldList);
        mainPanel.fieldScrollPane.addChild(fieldConfigPanel.getContentPanel());
        // reloadMailHosts turns the combo's listeners off while filling it, so the onChange
        // listener above does not run during the fill.
        reloadMailHosts();

        // Because the fill ran silently, any initial selection is read here directly. A null or
        // empty selection, such as the blank first entry, leaves the alias at "" and keeps the
        // default setting.
        if((mainPanel.mailHostCombo.getSelectedText()) != null) {
            if(!mainPanel.mailHostCombo.getSelectedText().isEmpty()) {
                mailHostAlias = mainPanel.mailHostCombo.getSelectedText();
                mailSetting = mailSettings.getSetting(mailHostAlias);
            }
        }
        // The validators are attached after the sender field has moved into senderPanel; the
        // validator objects bind to the controls themselves, not to their containers.
        mainPanel.mailHostCombo.setValidator(new NotEmptyValidator("!!Mailsever-Konfiguration:"));
        mainPanel.senderTextField.setValidator(new EmailValidator("!!Absender:"));
        mainPanel.receiverTextField.setValidator(new EmailValidator("!!Empf\u00e4nger:"));
    }

    /**
     * Rebuilds the combo items from a fresh read of the host settings. It puts a blank entry
     * first, followed by one entry per setting alias in list order. It does nothing when
     * configSource is null.
     */
    private void reloadMailHosts() {
        if(configSource != null) {
            mailSettings.read(configSource.getWindow().getConfig(), "dwsettings/transfer/mail");

            try {
                // The finally block turns the listeners back on even if clearing the combo or
                // adding items throws.
                mainPanel.mailHostCombo.switchOffEventListeners();
                // Clearing the items drops the current selection. Callers such as read restore the
                // selection afterwards from the stored alias.
                mainPanel.mailHostCombo.removeAllItems();
                mainPanel.mailHostCombo.addItem("");
                for(ConfigItem item : mailSettings.getSettingsList()) {
                    mainPanel.mailHostCombo.addItem(item.getAlias());
                }
            } finally {
                mainPanel.mailHostCombo.switchOnEventListeners();
            }
        }
    }

    /**
     * Shows a modal dialog whose text area is prefilled with the current mailText. Only an OK
     * result copies the edited text back; cancelling leaves mailText unchanged.
     */
    private void editMailText(final ControlEvent event) {
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        panel.setMinimumWidth(400);
        // The numbering described here, %1 for the first field, is the same numbering
        // buildPlaceholderList produces.
        GuiLabel infos = new GuiLabel(Translator.translate2("!!Geben Sie hier den E-Mail-Text ein.") + "\n" +
                                      Translator.translate2("!!Die Platzhalter für die Feldwerte sind im "
                                                            + "Muster: % + Nummer des Feldes(%1 für das erste Feld) anzugeben"));
        infos.setPaddingBottom(8);
        panel.addWithGridSpec(infos, 0, 0, 1, 1, 0d, 0d, "nw", "n", 0, 0, 0, 0);
        ScrollPane scrollPane = new ScrollPane();
        GuiTextArea mailTextTextarea = new GuiTextArea(mailText);
        mailTextTextarea.setName("ContactFormConfigurationPanelMailTextTextArea");
        scrollPane.addChild(mailTextTextarea);
        scrollPane.setMinimumHeight(290);
        // Weights of 1 and fill "b" let the text area's scroll pane take up the extra space in the
        // dialog.
        panel.addWithGridSpec(scrollPane, 0, 1, 1, 1, 1, 1, "nw", "b", 0, 8, 4, 8);
        GuiButton showPlatzhalterButton = new GuiButton("!!Alle Platzhalter der Feldliste anzeigen");
        showPlatzhalterButton.setName("ContactFormConfigurationPanelAllePlatzhalterDerFeldlisteAnzeigenGuiButton");
        showPlatzhalterButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                MessageDialogs.showMessageList(buildPlaceholderList());
            }
        });
        panel.addWithGridSpec(showPlatzhalterButton, 0, 2, 1, 1, 0d, 0d, "e", "n", 0, 0, 0, 8);
        // confirmOk always returns true, so OK is never blocked by a check, and onCancel adds no
        // behaviour of its own.
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(panel, "!!E-Mail Text konfigurieren") {
            @Override
            protected boolean confirmOk() {
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        // The text is read only after showModal returns, so the edit is taken over only when the
        // dialog ended with OK.
        if(wrapper.showModal() == ModalResult.OK) {
            mailText = mailTextTextarea.getText();
        }
    }

    /**
     * Numbers the fields from 1 and reads each one at index i - 1. For example, three fields give
     * the entries "<translations of field 1>:  %1", then "%2", then "%3". An empty field list
     * gives an empty list.
     */
    private List<String> buildPlaceholderList() {
        List<String> platzhalterList = new ArrayList<>();
        for(int i = 1; i <= fieldList.size(); i++) {
            // Each entry pairs the field's "translations" string with its placeholder, separated
            // by a colon and two spaces.
            platzhalterList.add((fieldList.getFieldList().get(i - 1)).getString("translations")
                                + ":  %" + i);
        }
        return platzhalterList;
    }

    /**
     * Does nothing without a configSource, since its window and config are dereferenced directly. After
     * the dialog is confirmed, the settings are read again so that hosts added or changed there
     * can be resolved by alias. The alias is then taken from the combo as the dialog left it.
     */
    private void openMailHostDialog(final ControlEvent event) {
        if(configSource == null) {
            return;
        }
        MailSettingsPanel mailSettingsPanel =
                new MailSettingsPanel(configSource.getWindow(), configSource.getWindow().getConfig(), "dwsettings/transfer/mail");
        // The combo is passed to the dialog, so a selection made there lands in the combo. A false
        // result leaves the alias and the setting unchanged.
        boolean result = mailSettingsPanel.showSelectionDialog(configSource, mainPanel.mailHostCombo, null, 700, 600, false);
        if(result) {
            mailSettings.read(configSource.getWindow().getConfig(), "dwsettings/transfer/mail");
            mailHostAlias = mainPanel.mailHostCombo.getSelectedText();
            mailSetting = mailSettings.getSetting(mailHostAlias);
        }
    }

    /**
     * Läd die Konfiguration aus dem temporären Config-Objekt
     */
    public void loadFromTempConfig(final ConfigBase tempConfig) {
        // Uses the same fixed root that getTempConfig writes under, so the two calls round-trip.
        read(tempConfig, "XML_TEMP_ROOT");
        // read fills fieldList in place, so the rows panel is told to rebuild its rows from the
        // updated list.
        fieldConfigPanel.refreshFieldRows();
    }

    /**
     * Erzeugt ein temporäres Config-Objektz mit den Daten aus der Konfiguration aus
     */
    public ConfigBase getTempConfig() {
        // The in-memory container keeps the snapshot out of any persistent config.
        // loadFromTempConfig reads it back under the same root.
        ConfigBase tempConfig = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        write(tempConfig, "XML_TEMP_ROOT");
        return tempConfig;
    }

    /**
     * Liest die MailConfiguration ein
     */
    public void read(ConfigBase config, String configPath) {
        // The hosts are reloaded first so the combo contains the configured aliases before
        // setSelectedText below tries to select one.
        reloadMailHosts();
        contactFormSettings.read(config, configPath);
        mainPanel.senderTextField.setText(contactFormSettings.getMailSender());
        mainPanel.subjectTextField.setText(contactFormSettings.getMailSubject());
        mainPanel.receiverTextField.setText(contactFormSettings.getMailReceiver());
        mailText = contactFormSettings.getMailText();
        // The stored setting and alias are taken directly from the config rather than resolved
        // again from the host list.
        mailSetting = contactFormSettings.getMailSetting();
        mailHostAlias = contactFormSettings.getMailHostAlias();
        // If setting the selection fires the combo's onChange listener, mailSetting is resolved
        // again from mailSettings and replaces the value read just above.
        mainPanel.mailHostCombo.setSelectedText(mailHostAlias);
        // Copies into the existing list instead of replacing the reference, so fieldConfigPanel
        // sees the new fields. Callers still have to refresh its rows, as loadFromTempConfig does.
        contactFormSettings.getFieldList().assignTo(fieldList);
    }

    /**
     * Schreibt die MailConfiguration in die Config
     */
    public void write(ConfigBase config, String configPath) {
        // All setters and the write run inside one transaction. Any Throwable rolls it back and is
        // rethrown, so a failed write does not leave a partial change in the config. Rethrowing e
        // as a Throwable compiles because the try block throws no checked exceptions.
        config.startTransaction();
        try {
            // Sender, subject and receiver come from the text fields, while the alias, mail text
            // and setting come from the fields of this panel.
            contactFormSettings.setMailSender(mainPanel.senderTextField.getText());
            contactFormSettings.setMailHostAlias(mailHostAlias);
            contactFormSettings.setMailSubject(mainPanel.subjectTextField.getText());
            contactFormSettings.setMailReceiver(mainPanel.receiverTextField.getText());
            contactFormSettings.setMailText(mailText);
            contactFormSettings.setMailSetting(mailSetting);
            // Passes the same shared fieldList instance that the rows panel edits.
            contactFormSettings.setFieldList(fieldList);
            contactFormSettings.write(config, configPath);

            config.commitTransaction();
        } catch(Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    // Erzeugt das Hauptpanel mit den Mail-Einstellungen und dem Bereich für die Feldliste
    protected void createMainPanel(Translator translator){
        // Runs from the constructor before configSource is set. The translator passed there is
        // null.
        mainPanel = new MailFormPanel(translator);
        mainPanel.setDesignDpi(96);
    }

    /**
     * Lays out the mail settings block at grid row 1 and the field list scroll pane at row 15,
     * both spanning two columns. Inside the mail block, column 0 holds right-aligned labels and
     * column 1 holds controls. The rows are ordered by their grid row number, not by the order the
     * controls are created: host 0, sender 4, receiver 10, subject 12, and the mail text button at
     * 50. The outer class reads its private fields directly, which Java allows for an inner class.
     */
    private class MailFormPanel extends GuiPanel {

        private GuiPanel mailPanel;
        private GuiLabel receiverLabel;
        private GuiTextField receiverTextField;
        private GuiLabel senderLabel;
        private GuiTextField senderTextField;
        private GuiLabel subjectLabel;
        private GuiLabel mailHostLabel;
        private GuiPanel mailHostPanel;
        private GuiComboBox<Object> mailHostCombo;
        private GuiButton mailHostButton;
        private GuiTextField subjectTextField;
        private GuiButton mailTextButton;
        private ScrollPane fieldScrollPane;

        private MailFormPanel(Translator translator) {
            super();
            setTranslator(translator);
            setVisible(true);
            {
                LayoutGridBag layoutContactFormPanel = new LayoutGridBag();
                // Non-centred grid layout for the outer panel. mailPanel below uses the same
                // setting.
                layoutContactFormPanel.setCentered(false);
                setLayout(layoutContactFormPanel);
                {
                    mailPanel = new GuiPanel();
                    mailPanel.setName("mailPanel");
                    mailPanel.setDesignDpi(96);
                    mailPanel.setTranslator(translator);
                    mailPanel.setVisible(true);
                    mailPanel.setMinimumWidth(10);
                    mailPanel.setMinimumHeight(10);
                    {
                        LayoutGridBag layoutmailPanel = new LayoutGridBag();
                        layoutmailPanel.setCentered(false);
                        mailPanel.setLayout(layoutmailPanel);
                        {
                            receiverLabel = new GuiLabel();
                            receiverLabel.setName("receiverLabel");
                            receiverLabel.setDesignDpi(96);
                            receiverLabel.setTranslator(translator);
                            receiverLabel.setVisible(true);
                            receiverLabel.setMinimumWidth(10);
                            receiverLabel.setMinimumHeight(10);
                            receiverLabel.setText("!!Empfänger:");
                            receiverLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                // Receiver label at column 0, row 10, anchored "e" so it sits
                                // against its text field.
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 10, 1, 1, 0d, 0d, "e", "n", 0, 0, 0, 4);
                                receiverLabel.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(receiverLabel);
                        }
                        {
                            receiverTextField = new GuiTextField();
                            receiverTextField.setName("receiverTextfield");
                            receiverTextField.setDesignDpi(96);
                            receiverTextField.setTranslator(translator);
                            receiverTextField.setVisible(true);
                            // The receiver field is given a larger minimum width (300) than the
                            // sender and subject fields (200).
                            receiverTextField.setMinimumWidth(300);
                            receiverTextField.setMinimumHeight(10);
                            {
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 10, 1, 1, 0d, 0d, "w", "h", 0, 0, 4, 0);
                                receiverTextField.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(receiverTextField);
                        }
                        {
                            senderLabel = new GuiLabel();
                            senderLabel.setName("senderLabel");
                            senderLabel.setDesignDpi(96);
                            senderLabel.setTranslator(translator);
                            senderLabel.setVisible(true);
                            senderLabel.setMinimumWidth(10);
                            senderLabel.setMinimumHeight(10);
                            senderLabel.setText("!!Absender:");
                            senderLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 4, 1, 1, 0d, 0d, "e", "n", 0, 0, 4, 4);
                                senderLabel.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(senderLabel);
                        }
                        {
                            senderTextField = new GuiTextField();
                            senderTextField.setName("senderTextfield");
                            senderTextField.setDesignDpi(96);
                            senderTextField.setTranslator(translator);
                            senderTextField.setVisible(true);
                            senderTextField.setMinimumWidth(200);
                            senderTextField.setMinimumHeight(10);
                            {
                                // Column 1, row 4 is the cell initUi later reuses for the panel
                                // holding this field and the help button.
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 4, 1, 1, 0d, 0d, "w", "h", 0, 0, 4, 0);
                                senderTextField.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(senderTextField);
                        }
                        {
                            subjectLabel = new GuiLabel();
                            subjectLabel.setName("subjectLabel");
                            subjectLabel.setDesignDpi(96);
                            subjectLabel.setTranslator(translator);
                            subjectLabel.setVisible(true);
                            subjectLabel.setMinimumWidth(10);
                            subjectLabel.setMinimumHeight(10);
                            subjectLabel.setText("!!Betreff:");
                            subjectLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 12, 1, 1, 0d, 0d, "e", "n", 0, 0, 4, 4);
                                subjectLabel.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(subjectLabel);
                        }
                        {
                            mailHostLabel = new GuiLabel();
                            mailHostLabel.setName("mailhostLabel");
                            mailHostLabel.setDesignDpi(96);
                            mailHostLabel.setTranslator(translator);
                            mailHostLabel.setVisible(true);
                            mailHostLabel.setMinimumWidth(10);
                            mailHostLabel.setMinimumHeight(10);
                            mailHostLabel.setText("!!Mailserver-Konfiguration:");
                            mailHostLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                // Row 0 puts the mail host line at the top of the mail block.
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0d, 0d, "e", "n", 0, 0, 4, 4);
                                mailHostLabel.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(mailHostLabel);
                        }
                        {
                            mailHostPanel = new GuiPanel();
                            mailHostPanel.setName("mailhostPanel");
                            mailHostPanel.setDesignDpi(96);
                            mailHostPanel.setTranslator(translator);
                            mailHostPanel.setVisible(true);
                            mailHostPanel.setMinimumWidth(10);
                            mailHostPanel.setMinimumHeight(10);
                            {
                                // A border layout lets the combo take the main area while the
                                // settings button sits at the east edge.
                                LayoutBorder layoutmailHostPanel = new LayoutBorder();
                                mailHostPanel.setLayout(layoutmailHostPanel);
                            }
                            {
                                mailHostCombo = new GuiComboBox<>();
                                mailHostCombo.setName("mailhostCombobox");
                                mailHostCombo.setDesignDpi(96);
                                mailHostCombo.setTranslator(translator);
                                mailHostCombo.setVisible(true);
                                mailHostCombo.setMinimumWidth(10);
                                mailHostCombo.setMinimumHeight(10);
                                {
                                    // The combo uses default border constraints, while the button
                                    // below is set explicitly to "east".
                                    BorderConstraints borderConstraints = new BorderConstraints();
                                    mailHostCombo.setConstraints(borderConstraints);
                                }
                                mailHostPanel.addChild(mailHostCombo);
                            }
                            {
                                mailHostButton = new GuiButton();
                                mailHostButton.setName("mailHostButton");
                                mailHostButton.setDesignDpi(96);
                                mailHostButton.setTranslator(translator);
                                mailHostButton.setVisible(true);
                                mailHostButton.setMinimumWidth(30);
                                mailHostButton.setMinimumHeight(21);
                                // Equal minimum and maximum values fix the button at 30 by 21.
                                mailHostButton.setMaximumWidth(30);
                                mailHostButton.setMaximumHeight(21);
                                mailHostButton.setMnemonicEnabled(true);
                                // Clicking the button opens the host settings dialog; when the
                                // dialog is confirmed, the alias and setting are updated from the
                                // combo.
                                mailHostButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                    @Override
                                    public void handleEvent(ControlEvent event) {
                                        openMailHostDialog(event);
                                    }
                                });
                                {
                                    BorderConstraints borderConstraints = new BorderConstraints();
                                    borderConstraints.setPosition("east");
                                    mailHostButton.setConstraints(borderConstraints);
                                }
                                mailHostPanel.addChild(mailHostButton);
                            }
                            {
                                // Weight 100 is the only nonzero horizontal weight set among
                                // mailPanel's children here, so in grid-bag terms column 1
                                // receives the extra width, and the "h" fill stretches the
                                // controls in that column.
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 100d, 0d, "w", "h", 0, 0, 4, 0);
                                mailHostPanel.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(mailHostPanel);
                        }
                        {
                            subjectTextField = new GuiTextField();
                            subjectTextField.setName("subjectTextField");
                            subjectTextField.setDesignDpi(96);
                            subjectTextField.setTranslator(translator);
                            subjectTextField.setVisible(true);
                            subjectTextField.setMinimumWidth(200);
                            subjectTextField.setMinimumHeight(10);
                            {
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 12, 1, 1, 0d, 0d, "w", "h", 0, 0, 0, 0);
                                subjectTextField.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(subjectTextField);
                        }
                        {
                            mailTextButton = new GuiButton();
                            mailTextButton.setName("configureMailTextButton");
                            mailTextButton.setDesignDpi(96);
                            mailTextButton.setTranslator(translator);
                            mailTextButton.setVisible(true);
                            mailTextButton.setMinimumWidth(100);
                            mailTextButton.setMinimumHeight(10);
                            mailTextButton.setMnemonicEnabled(true);
                            mailTextButton.setText("!!E-Mail Text konfigurieren");
                            mailTextButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    editMailText(event);
                                }
                            });
                            {
                                // Row 50 is shared with the help button that initUi first places
                                // at column 0 of the same row.
                                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 50, 1, 1, 0d, 0d, "w", "n", 4, 0, 0, 0);
                                mailTextButton.setConstraints(gridBagConstraintsData);
                            }
                            mailPanel.addChild(mailTextButton);
                        }
                        {
                            // mailPanel has zero weights, so it keeps its preferred height; the
                            // field list scroll pane below, with weights of 100, takes the
                            // remaining space.
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 1, 2, 1, 0d, 0d, "c", "h", 8, 8, 4, 8);
                            mailPanel.setConstraints(gridBagConstraintsData);
                        }
                    }
                    addChild(mailPanel);
                }
                {
                    fieldScrollPane = new ScrollPane();
                    fieldScrollPane.setName("fieldconfigScrollpane");
                    fieldScrollPane.setDesignDpi(96);
                    fieldScrollPane.setTranslator(translator);
                    fieldScrollPane.setVisible(true);
                    fieldScrollPane.setMinimumWidth(10);
                    fieldScrollPane.setMinimumHeight(10);
                    {
                        // Row 15 falls below mailPanel's row 1, and fill "b" lets the field rows
                        // area grow in both directions.
                        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 15, 2, 1, 100d, 100d, "c", "b", 0, 8, 8, 8);
                        fieldScrollPane.setConstraints(gridBagConstraintsData);
                    }
                    addChild(fieldScrollPane);
                }
            }
        }
    }
}
