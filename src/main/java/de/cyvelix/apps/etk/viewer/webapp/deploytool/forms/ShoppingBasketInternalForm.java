/*
 * Edits the four settings of the internal shopping basket: whether an order number is required,
 * whether the basket is sent by e-mail, and which mail and repeat-transfer configuration aliases
 * are used. The constructor builds the nested BasketSettingsPanel, which createContent then hands
 * to the base class. loadSettings copies values from the shared ConfigBase into the controls, and
 * saveSettings writes them back under the form's path in one transaction. The e-mail checkbox
 * drives the rest: it enables or disables both alias rows and decides whether their validators
 * require a value. Two buttons open selection dialogs that edit the mail and repeat configurations
 * under the fixed "dwsettings/transfer" paths.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.repeattransfer.RepeatFailedTransfersPanel;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigBooleanValueMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;

/**
 * Konfiguration des internen Warenkorbs
 */
public class ShoppingBasketInternalForm extends ConfigPanelBase {

    /**
     * Built once in createLayout and read by nearly every other method, so it must not be null by
     * the time the base class asks for content or settings.
     */
    protected de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.ShoppingBasketInternalForm.BasketSettingsPanel settingsPanel;

    /**
     * The construction order is fixed: the panel is built first, then initBlank runs, then
     * validators are attached to combo boxes that must already exist.
     */
    public ShoppingBasketInternalForm(ConfigurationWindow application, ConfigBase config, String path) {
        super(application, config, path, Translator.translate("!!Interner Warenkorb"), true);
        createLayout(null);
        initBlank();
        initValidators();
    }

    /**
     * Builds a second form that shares this form's window and config but works under the given
     * path. Its title is still the fixed translated title from the constructor, not one derived
     * from the path.
     */
    public ShoppingBasketInternalForm createPanelWithTitle(String path) {
        ShoppingBasketInternalForm subForm = new ShoppingBasketInternalForm(getWindow(), getConfig(), path);
        return subForm;
    }

    /**
     * Relative config path under which this form's four keys live when no other path is supplied.
     */
    @Override
    public String defaultPath() {
        return "ippsettings/shoppingbasket/internal";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // The model is kept in rootNode because isInternalBasketEnabled needs its variant later.
        rootNode = new ConfigPanelModel(this, "", true, title);
        // The model is built with an empty name and the form's title, and the same object is both
        // stored and returned.
        return rootNode;
    }

    /**
     * Returns the panel built in createLayout; calling this before the constructor has run
     * createLayout would return null.
     */
    @Override
    protected GuiPanel createContent() {
        return settingsPanel;
    }

    @Override
    protected void saveSettings() {
        // The four writes form one unit, so a failure partway through leaves none of them stored.
        config.startTransaction();
        try {
            // The key names must match the ones read in loadSettings and
            // initMailAliasSelector/initRepeatAliasSelector. The send-by-email checkbox is stored
            // under "orderActive".
            config.setBoolean(path + "/orderNoRequired", settingsPanel.checkboxOrderNoRequired.isSelected());
            config.setBoolean(path + "/orderActive", settingsPanel.checkboxSendOrderByEmail.isSelected());
            config.setString(path + "/mailAlias", settingsPanel.comboboxMailAlias.getSelectedText());
            config.setString(path + "/repeatAlias", settingsPanel.comboboxRepeatableTransfer.getSelectedText());
            config.commitTransaction();
        } catch (Throwable t) {
            // Any Throwable, checked or not, first rolls back the open transaction and is then
            // rethrown unchanged, so the caller still sees the original failure.
            config.rollbackTransaction();
            throw t;
        }
    }

    @Override
    protected void loadSettings() {
        // A missing key reads as false for both checkboxes. This overrides the checkbox's
        // constructor default of selected for sending by e-mail.
        settingsPanel.checkboxOrderNoRequired.setSelected(config.getBoolean(path + "/orderNoRequired", false));
        settingsPanel.checkboxSendOrderByEmail.setSelected(config.getBoolean(path + "/orderActive", false));
        // Depends on rootNode having been set by createOptionsPanel. In a J2EE deployment the
        // basket type is asked for through a message, elsewhere the panel is always enabled.
        settingsPanel.setEnabled(isInternalBasketEnabled());
        // The combo boxes are filled after the checkboxes and the enabled state are set, which
        // matches the order the validators and the change handler expect.
        initMailAliasSelector();
        initRepeatAliasSelector();
    }

    /**
     * Reads the alias stored under this form's path, with an empty string when none is stored, and
     * has the combo filled from the mail settings stored under "dwsettings/transfer/mail".
     */
    private void initMailAliasSelector() {
        String mailAliasName = config.getString(path + "/mailAlias", "");
        fillComboBox(settingsPanel.comboboxMailAlias, mailAliasName,
                new MailSettingConfig(), "dwsettings/transfer/mail");
    }

    /**
     * Same pattern as the mail selector, but it uses the repeat configuration under
     * "dwsettings/transfer/repeat" and the "repeatAlias" key.
     */
    private void initRepeatAliasSelector() {
        String repeatAliasName = config.getString(path + "/repeatAlias", "");
        fillComboBox(settingsPanel.comboboxRepeatableTransfer, repeatAliasName,
                new RepeatConfig(), "dwsettings/transfer/repeat");
    }

    /**
     * Outside a J2EE deployment the answer is fixed at true. Inside one, the result is whatever
     * the message holds after all nodes of the window have been notified.
     */
    private boolean isInternalBasketEnabled() {
        if (AbstractApplication.isJ2EE()) {
            // The message carries a fixed query name and the variant of this form's root node, so
            // rootNode must be set before this runs.
            ConfigBooleanValueMessage message = new ConfigBooleanValueMessage("getBooleanValueIsBasketTypeIntern", rootNode.getVariant());
            window.notifyAllNodes(message);
            return message.getValue();
        } else {
            return true;
        }
    }

    /**
     * Both alias combos reuse NotEmptyValidator with their label text for the message. Each one
     * checks its value only while the send-by-email checkbox is selected. When it is cleared, null
     * means no error, so an empty alias can then be saved.
     */
    private void initValidators() {
        settingsPanel.comboboxMailAlias.setValidator(new NotEmptyValidator(settingsPanel.labelMailAlias.getDisplayText()) {
            @Override
            public String checkValue(String newValue) {
                // Eingabe nur erforderlich, wenn E-Mail-Versand aktiviert ist
                return settingsPanel.checkboxSendOrderByEmail.isSelected() ? super.checkValue(newValue) : null;
            }
        });
        // The repeat alias is also tied to the send-by-email checkbox, not to a checkbox of its
        // own. Its rule changes together with the mail alias.
        settingsPanel.comboboxRepeatableTransfer.setValidator(new NotEmptyValidator(settingsPanel.labelRepeatableTransfer.getDisplayText()) {
            @Override
            public String checkValue(String newValue) {
                // Eingabe nur erforderlich, wenn E-Mail-Versand aktiviert ist
                return settingsPanel.checkboxSendOrderByEmail.isSelected() ? super.checkValue(newValue) : null;
            }
        });
    }

    private void initBlank() {
    }

    /**
     * Opens a 600 by 500 selection dialog over the mail transfer settings and targets the mail
     * alias combo box as the field to select into.
     */
    private void openMailConfigDialog(ControlEvent event) {
        new MailSettingsPanel(window, config, "dwsettings/transfer/mail")
                .showSelectionDialog(this, settingsPanel.comboboxMailAlias, 600, 500);
    }

    private void openRepeatConfigDialog(ControlEvent event) {
        // The mail combo text is read before the dialog opens so it can be put back afterwards.
        final String currentMailName = settingsPanel.comboboxMailAlias.getSelectedText();
        RepeatFailedTransfersPanel subForm = new RepeatFailedTransfersPanel(window, config, "dwsettings/transfer/repeat");
        // The dialog is modal: showSelectionDialog returns once it is closed, whichever way.
        subForm.showSelectionDialog(this, settingsPanel.comboboxRepeatableTransfer, 600, 500);
        // Refilling the mail combo passes the alias stored in config, not the one shown on screen.
        // Without the following restore, an unsaved change to the mail alias would be lost.
        initMailAliasSelector();
        // vorherige Auswahl des Mail-Alias nach dem Neuladen wiederherstellen
        settingsPanel.comboboxMailAlias.setSelectedText(currentMailName);
    }

    /**
     * Runs on every change of the send-by-email checkbox and keeps both alias rows enabled only
     * while it is selected.
     */
    private void onSendByEmailChanged(ControlEvent ev) {
        boolean enabled = settingsPanel.checkboxSendOrderByEmail.isSelected();
        settingsPanel.panelMailAlias.setEnabled(enabled);
        settingsPanel.panelRepeatableTransfer.setEnabled(enabled);
        if (!enabled) {
            // Index -1 clears both selections when sending is turned off. Turning it back on does
            // not restore the earlier choice, so the user must pick the aliases again.
            settingsPanel.comboboxMailAlias.setSelectedIndex(-1);
            settingsPanel.comboboxRepeatableTransfer.setSelectedIndex(-1);
        }

    }

    @Override
    protected void createLayout(Translator translator) {
        // createLayout runs from the constructor before initBlank and initValidators. Those read
        // settingsPanel's fields and would fail if this order changed.
        settingsPanel = new BasketSettingsPanel(translator);
        // The form uses the same design resolution of 96 as every control inside the panel, so
        // they all scale alike.
        settingsPanel.setDesignResolution(96);
    }

    /**
     * Sub-panels are plain copies of this form under another path. All the work is delegated to
     * createPanelWithTitle.
     */
    @Override
    public ConfigPanelBase createSubPanel(String path) {
        return createPanelWithTitle(path);
    }

    /**
     * An inner class, so its listeners can call the outer form's handlers directly. The outer form
     * reads its private fields without accessors.
     */
    private class BasketSettingsPanel extends GuiPanel {


        /**
         * Every control is final and assigned exactly once in the constructor. The outer form
         * relies on each being non-null.
         */
        private final GuiLabel labelOrderNoRequired;
        private final CheckBox checkboxOrderNoRequired;
        private final GuiLabel labelSendOrderByEmail;
        private final CheckBox checkboxSendOrderByEmail;
        private final GuiLabel labelMailAlias;
        private final GuiPanel panelMailAlias;
        private final GuiComboBox<Object> comboboxMailAlias;
        private final GuiButton btnMailPreferences;
        private final GuiLabel labelRepeatableTransfer;
        private final GuiPanel panelRepeatableTransfer;
        private final GuiComboBox<Object> comboboxRepeatableTransfer;
        private final GuiButton btnRepeatableTransferPreferences;
        private final GuiPanel panelFiller;

        /**
         * Each child gets the same translator, the same design resolution of 96 and scaling.
         * Labels use "!!"-prefixed texts like the form title, and all children are laid out on one
         * grid bag.
         */
        private BasketSettingsPanel(Translator tr) {
            applyTranslator(tr);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());

            // labelOrderNoRequired
            this.labelOrderNoRequired = new GuiLabel();
            this.labelOrderNoRequired.setName("labelOrderNoRequired");
            this.labelOrderNoRequired.setDesignResolution(96);
            this.labelOrderNoRequired.applyTranslator(tr);
            this.labelOrderNoRequired.setScaleForResolution(true);
            this.labelOrderNoRequired.setMinimumWidth(10);
            this.labelOrderNoRequired.setMinimumHeight(10);
            // The order-number label and its checkbox are hidden. Their value is still loaded and
            // saved like the visible settings.
            this.labelOrderNoRequired.setVisible(false);
            this.labelOrderNoRequired.setText("!!Bestellnummer erforderlich:");
            this.labelOrderNoRequired.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutData1 = new GridBagConstraintsData(
                    0, 0,
                    1, 1,
                    0, 0,
                    "e",
                    "n",
                    8,
                    0, 0,
                    4);
            this.labelOrderNoRequired.setConstraints(layoutData1);
            addChild(this.labelOrderNoRequired);

            // checkboxOrderNoRequired
            this.checkboxOrderNoRequired = new CheckBox();
            this.checkboxOrderNoRequired.setName("checkboxOrderNoRequired");
            this.checkboxOrderNoRequired.setDesignResolution(96);
            this.checkboxOrderNoRequired.applyTranslator(tr);
            this.checkboxOrderNoRequired.setScaleForResolution(true);
            // Hidden together with its label, so the order-number row never shows, while the
            // checkbox's state still goes into "orderNoRequired".
            this.checkboxOrderNoRequired.setVisible(false);
            GridBagConstraintsData layoutData2 = new GridBagConstraintsData(
                    1, 0,
                    1, 1,
                    0, 0,
                    "w",
                    "n",
                    8,
                    0, 0,
                    0);
            this.checkboxOrderNoRequired.setConstraints(layoutData2);
            addChild(this.checkboxOrderNoRequired);

            // labelSendOrderByEmail
            this.labelSendOrderByEmail = new GuiLabel();
            this.labelSendOrderByEmail.setName("labelSendOrderByEmail");
            this.labelSendOrderByEmail.setDesignResolution(96);
            this.labelSendOrderByEmail.applyTranslator(tr);
            this.labelSendOrderByEmail.setScaleForResolution(true);
            this.labelSendOrderByEmail.setMinimumWidth(10);
            this.labelSendOrderByEmail.setMinimumHeight(10);
            this.labelSendOrderByEmail.setText("!!Warenkorb als E-Mail versenden:");
            this.labelSendOrderByEmail.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);

            GridBagConstraintsData layoutData3 = new GridBagConstraintsData(
                    0, 1,
                    1, 1,
                    0, 0,
                    "e",
                    "n",
                    4,
                    0, 0,
                    4);
            this.labelSendOrderByEmail.setConstraints(layoutData3);
            addChild(this.labelSendOrderByEmail);

            // checkboxSendOrderByEmail
            this.checkboxSendOrderByEmail = new CheckBox();
            this.checkboxSendOrderByEmail.setName("checkboxSendOrderByEmail");
            this.checkboxSendOrderByEmail.setDesignResolution(96);
            this.checkboxSendOrderByEmail.applyTranslator(tr);
            this.checkboxSendOrderByEmail.setScaleForResolution(true);
            this.checkboxSendOrderByEmail.setMinimumWidth(10);
            this.checkboxSendOrderByEmail.setMinimumHeight(10);
            // Starts selected so the alias rows begin enabled. loadSettings replaces this with the
            // stored value, which is false when none is stored.
            this.checkboxSendOrderByEmail.setSelected(true);
            // The "onChangeEvent" listener links the checkbox to onSendByEmailChanged, which
            // enables or disables both alias panels.
            this.checkboxSendOrderByEmail.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent aEvent) {
                    onSendByEmailChanged(aEvent);
                }
            });

            GridBagConstraintsData layoutData4 = new GridBagConstraintsData(
                    1, 1,
                    1, 1,
                    0, 0,
                    "w",
                    "n",
                    4,
                    0, 0,
                    0);
            this.checkboxSendOrderByEmail.setConstraints(layoutData4);
            addChild(this.checkboxSendOrderByEmail);

            // labelMailAlias
            this.labelMailAlias = new GuiLabel();
            this.labelMailAlias.setName("labelMailAlias");
            this.labelMailAlias.setDesignResolution(96);
            this.labelMailAlias.applyTranslator(tr);
            this.labelMailAlias.setScaleForResolution(true);
            this.labelMailAlias.setText("!!Mailserver-Konfiguration:");
            this.labelMailAlias.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutData5 = new GridBagConstraintsData(
                    0, 2,
                    1, 1,
                    0, 0,
                    "e",
                    "n",
                    4,
                    0, 0,
                    4);
            this.labelMailAlias.setConstraints(layoutData5);
            addChild(this.labelMailAlias);

            // panelMailAlias
            this.panelMailAlias = new GuiPanel();
            this.panelMailAlias.setName("panelMailAlias");
            this.panelMailAlias.setDesignResolution(96);
            this.panelMailAlias.applyTranslator(tr);
            this.panelMailAlias.setScaleForResolution(true);
            this.panelMailAlias.setMinimumWidth(10);
            this.panelMailAlias.setMinimumHeight(10);
            LayoutBorder layoutContainer6 = new LayoutBorder();
            // A border layout lets the combo take the default position and the button sit on the
            // east side of the same row.
            this.panelMailAlias.setLayout(layoutContainer6);

            // comboboxMailAlias
            this.comboboxMailAlias = new GuiComboBox<Object>();
            this.comboboxMailAlias.setName("comboboxMailAlias");
            this.comboboxMailAlias.setDesignResolution(96);
            this.comboboxMailAlias.applyTranslator(tr);
            this.comboboxMailAlias.setScaleForResolution(true);
            this.comboboxMailAlias.setMinimumWidth(100);
            BorderConstraints c7 = new BorderConstraints();
            this.comboboxMailAlias.setConstraints(c7);
            this.panelMailAlias.addChild(this.comboboxMailAlias);

            // btnMailPreferences
            this.btnMailPreferences = new GuiButton();
            this.btnMailPreferences.setName("btnMailPreferences");
            this.btnMailPreferences.setDesignResolution(96);
            this.btnMailPreferences.applyTranslator(tr);
            this.btnMailPreferences.setScaleForResolution(true);
            // The icon button is capped at 21 by 21, so the combo box, which has a minimum width
            // of 100, takes the rest of the row.
            this.btnMailPreferences.setMaximumWidth(21);
            this.btnMailPreferences.setMaximumHeight(21);
            this.btnMailPreferences.setMnemonicEnabled(true);
            this.btnMailPreferences.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Clicking the button opens the mail settings selection dialog for this combo.
            this.btnMailPreferences.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent aEvent) {
                    openMailConfigDialog(aEvent);
                }
            });
            BorderConstraints c8 = new BorderConstraints();
            // The button goes to the east side. The combo keeps the default BorderConstraints
            // position.
            c8.setPosition("east");
            this.btnMailPreferences.setConstraints(c8);
            this.panelMailAlias.addChild(this.btnMailPreferences);

            // Unlike the label rows, the alias panels use fill "h", so the combo widens with the
            // panel.
            GridBagConstraintsData layoutData9 = new GridBagConstraintsData(
                    1, 2,
                    1, 1,
                    0, 0,
                    "w",
                    "h",
                    4,
                    0, 0,
                    0);
            this.panelMailAlias.setConstraints(layoutData9);
            addChild(this.panelMailAlias);

            // labelRepeatableTransfer
            this.labelRepeatableTransfer = new GuiLabel();
            this.labelRepeatableTransfer.setName("labelRepeatableTransfer");
            this.labelRepeatableTransfer.setDesignResolution(96);
            this.labelRepeatableTransfer.applyTranslator(tr);
            this.labelRepeatableTransfer.setScaleForResolution(true);
            this.labelRepeatableTransfer.setMinimumWidth(10);
            this.labelRepeatableTransfer.setMinimumHeight(10);
            this.labelRepeatableTransfer.setText("!!Mailserver-Konfiguration f\u00fcr die autom. Wiederholung:");
            this.labelRepeatableTransfer.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutData10 = new GridBagConstraintsData(
                    0, 3,
                    1, 1,
                    0, 0,
                    "e",
                    "n",
                    4,
                    0, 0,
                    4);
            this.labelRepeatableTransfer.setConstraints(layoutData10);
            addChild(this.labelRepeatableTransfer);

            // panelRepeatableTransfer
            this.panelRepeatableTransfer = new GuiPanel();
            this.panelRepeatableTransfer.setName("panelRepeatableTransfer");
            this.panelRepeatableTransfer.setDesignResolution(96);
            this.panelRepeatableTransfer.applyTranslator(tr);
            this.panelRepeatableTransfer.setScaleForResolution(true);
            this.panelRepeatableTransfer.setMinimumWidth(10);
            this.panelRepeatableTransfer.setMinimumHeight(10);
            LayoutBorder layoutContainer11 = new LayoutBorder();
            this.panelRepeatableTransfer.setLayout(layoutContainer11);

            // comboboxRepeatableTransfer
            this.comboboxRepeatableTransfer = new GuiComboBox<Object>();
            this.comboboxRepeatableTransfer.setName("comboboxRepeatableTransfer");
            this.comboboxRepeatableTransfer.setDesignResolution(96);
            this.comboboxRepeatableTransfer.applyTranslator(tr);
            this.comboboxRepeatableTransfer.setScaleForResolution(true);
            this.comboboxRepeatableTransfer.setMinimumWidth(100);
            this.comboboxRepeatableTransfer.setMinimumHeight(10);
            BorderConstraints c12 = new BorderConstraints();
            this.comboboxRepeatableTransfer.setConstraints(c12);
            this.panelRepeatableTransfer.addChild(this.comboboxRepeatableTransfer);

            // btnRepeatableTransferPreferences
            this.btnRepeatableTransferPreferences = new GuiButton();
            this.btnRepeatableTransferPreferences.setName("btnRepeatableTransferPreferences");
            this.btnRepeatableTransferPreferences.setDesignResolution(96);
            this.btnRepeatableTransferPreferences.applyTranslator(tr);
            this.btnRepeatableTransferPreferences.setScaleForResolution(true);
            this.btnRepeatableTransferPreferences.setMaximumWidth(21);
            this.btnRepeatableTransferPreferences.setMaximumHeight(21);
            this.btnRepeatableTransferPreferences.setMnemonicEnabled(true);
            this.btnRepeatableTransferPreferences.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // The repeat button's handler also reloads the mail combo afterwards while keeping its
            // current selection.
            this.btnRepeatableTransferPreferences.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent aEvent) {
                    openRepeatConfigDialog(aEvent);
                }
            });
            BorderConstraints c13 = new BorderConstraints();
            c13.setPosition("east");
            this.btnRepeatableTransferPreferences.setConstraints(c13);
            this.panelRepeatableTransfer.addChild(this.btnRepeatableTransferPreferences);

            // Mirrors the mail alias row one grid row lower, with the same anchor, fill and
            // spacing.
            GridBagConstraintsData layoutData14 = new GridBagConstraintsData(
                    1, 3,
                    1, 1,
                    0, 0,
                    "w",
                    "h",
                    4,
                    0, 0,
                    0);
            this.panelRepeatableTransfer.setConstraints(layoutData14);
            addChild(this.panelRepeatableTransfer);

            // panelFiller
            this.panelFiller = new GuiPanel();
            this.panelFiller.setName("panelFiller");
            this.panelFiller.setDesignResolution(96);
            this.panelFiller.applyTranslator(tr);
            this.panelFiller.setScaleForResolution(true);
            this.panelFiller.setMinimumWidth(10);
            this.panelFiller.setMinimumHeight(10);
            LayoutBorder layoutContainer15 = new LayoutBorder();
            this.panelFiller.setLayout(layoutContainer15);
            // Unlike every other row, the filler has nonzero weights and fill "b", so it takes up
            // the space the real rows leave over. Its large grid position keeps it clear of those
            // rows.
            GridBagConstraintsData layoutData16 = new GridBagConstraintsData(
                    99, 99,
                    1, 1,
                    100, 100,
                    "c",
                    "b",
                    0,
                    0, 0,
                    0);
            this.panelFiller.setConstraints(layoutData16);
            addChild(this.panelFiller);
        }
    }
}
