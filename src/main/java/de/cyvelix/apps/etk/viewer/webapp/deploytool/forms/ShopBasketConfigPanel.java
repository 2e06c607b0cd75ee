/*
 * Edits the OCI shop-system settings of a shopping basket inside a configuration window. The
 * constructor builds an OciConfigForm of labelled controls. initView then reads an
 * OrderOciSettings from the config at this panel's path and fills the option lists of the combo
 * boxes. loadSettings copies that settings object into the controls, and saveSettings copies the
 * controls back and writes them inside a config transaction. updateEnabledState enables the form
 * only when a posted message reports the basket type as shop, and within it enables the HTML-only
 * or XML-only controls to match the selected variant. Programmatic updates are bracketed by
 * suspendListeners and resumeListeners so the change handlers stay quiet.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.apps.etk.base.order.oci.OrderOci;
import de.cyvelix.apps.etk.base.order.oci.OrderOciSettings;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigBooleanValueMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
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
 * Config panel whose single content is the private OciConfigForm. ociSettings carries values
 * between the config store and the controls. The constructor sets things up in a fixed order: the
 * form is built first, then the view is prepared.
 */
public class ShopBasketConfigPanel extends ConfigPanelBase {

    /**
     * Settings object shared by initView, loadSettings and saveSettings. Load reads the config
     * into it and pushes it to the controls; save pulls the controls into it and writes it. It is
     * null until initView assigns it, and setOciSettings changes which instance those methods use.
     */
    private OrderOciSettings ociSettings;
    /**
     * Built in createLayout and returned by createContent. Every other method reaches the controls
     * through it, so it must exist before initView, loadSettings or updateEnabledState runs.
     */
    protected OciConfigForm configForm;

    /**
     * Builds the form with a null translator and only then calls initView, which dereferences
     * configForm's controls; with the two calls swapped, initView would hit a null form. The title
     * given to the base class is the translated shop-system key.
     */
    public ShopBasketConfigPanel(ConfigurationWindow parentWnd, ConfigBase config, String path) {
        super(parentWnd, config, path, Translator.translate("!!Shop System"), true);
        createLayout(null);
        initView();
    }

    /**
     * Returns a fresh panel on the same window and config but for another path. The new panel has
     * its own form and its own settings object; nothing from this instance is carried over.
     * createSubPanel delegates here.
     */
    public ShopBasketConfigPanel forPath(String path) {
        return new ShopBasketConfigPanel(getWindow(), getConfig(), path);
    }

    @Override
    public String defaultPath() {
        // Fixed default config path for this panel type, returned unchanged on every call.
        return "ippsettings/shoppingbasket/shop";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // The model is kept in rootNode because isShopBasketType reads its variant later.
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    @Override
    protected GuiPanel createContent() {
        // The form built in createLayout is the panel's visible content.
        return configForm;
    }

    /**
     * Prepares the form once per panel. It reads the settings from the config at getPath() into a
     * new OrderOciSettings, fills the title placeholders and the option lists of the four combos,
     * and installs the conditional validator. It does not push the read values into the controls;
     * loadSettings does that.
     */
    private void initView() {
        ociSettings = new OrderOciSettings();
        ociSettings.read(config, getPath());
        // Listeners are off while the combos receive their items, so any change event raised by
        // adding items does not reach onVariantChanged or onNavPathTypeChanged while the form is
        // only half filled.
        suspendListeners();

        // Each title text is a template with a %1 slot, and the two-argument translate fills that
        // slot. The general title gets the translated word for general, and the HTML and XML
        // titles get the display text of the matching OrderOci.TYPE constant.
        configForm.configTitleLabel.setText(Translator.translate(configForm.configTitleLabel.getText(), Translator.translate("!!Allgemein")));
        configForm.htmlTitleLabel.setText(Translator.translate(configForm.htmlTitleLabel.getText(), OrderOci.TYPE.HTML.getText()));
        configForm.xmlTitleLabel.setText(Translator.translate(configForm.xmlTitleLabel.getText(), OrderOci.TYPE.XML.getText()));

        // Each variant constant is stored as the item value and its text as the label. This lets
        // saveSettings cast getSelectedValue back to OrderOci.TYPE and lets loadSettings select by
        // the enum value.
        for (OrderOci.TYPE type : OrderOci.TYPE.values()) {
            configForm.variantCombo.addValueItem(type, type.getText());
        }
        // Encoding and HTML method are plain text items. saveSettings stores getSelectedText, and
        // loadSettings selects by the stored text, so the strings written to the config are these
        // literals.
        configForm.requestEncodingCombo.addTextItem("UTF-8");
        configForm.requestEncodingCombo.addTextItem("ISO-8859-1");
        configForm.htmlMethodCombo.addTextItem("POST");
        configForm.htmlMethodCombo.addTextItem("GET");
        // Navigation path modes are stored as enum values. NONE among them is the value that the
        // validator, updateEnabledState and onNavPathTypeChanged compare against.
        for (OrderOci.NAVPATH_TRANSMISSION_TYPE type : OrderOci.NAVPATH_TRANSMISSION_TYPE.values()) {
            configForm.navPathTransmissionCombo.addValueItem(type, type.getText());
        }
        // Versions are shown by their getVersion() string but stored as the OciVersion constant,
        // which saveSettings casts back.
        for (OrderOciSettings.OciVersion version : OrderOciSettings.OciVersion.values()) {
            configForm.xmlVersionCombo.addValueItem(version, version.getVersion());
        }

        // Pflichtfeld nur, wenn ein Navigationspfad übermittelt werden soll
        configForm.htmlNavPathParamField.setValidator(new NotEmptyValidator(configForm.htmlNavPathParamLabel.getText()) {
            @Override
            public String checkValue(String value) {
                // The field fails only when the transmission mode is not NONE and the field's own
                // text is empty; every other case is accepted at once. The test reads
                // htmlNavPathParamField.getText() and the combo directly, not the value argument.
                // Example: mode NONE with empty text gives fieldOk true; any other mode with text
                // "" gives false.
                boolean fieldOk = configForm.navPathTransmissionCombo.getSelectedValue() != OrderOci.NAVPATH_TRANSMISSION_TYPE.NONE
                        && configForm.htmlNavPathParamField.getText().isEmpty() ? false : true;
                // Returning null skips the base check entirely, so a filled field or a NONE mode
                // never reaches NotEmptyValidator. Only the failing case delegates to
                // super.checkValue(value), whose validator was created with the parameter label's
                // text.
                return fieldOk ? null : super.checkValue(value);
            }
        });
        // Re-enables the listeners switched off above, before the constructor returns.
        resumeListeners();
    }

    @Override
    protected void saveSettings() {
        // Copies every control into ociSettings before touching the config, casting the value
        // combos back to the enum types added in initView. The XML request method is not read,
        // because the form shows it only as a fixed label.
        ociSettings.setType((OrderOci.TYPE) configForm.variantCombo.getSelectedValue());
        ociSettings.setEncoding(configForm.requestEncodingCombo.getSelectedText());
        ociSettings.setSuffix(configForm.requestSuffixField.getText());
        ociSettings.setGenerateUniqueId(configForm.uniqueRequestCheckbox.isSelected());
        ociSettings.setSecureRequest(configForm.secureRequestCheckbox.isSelected());
        ociSettings.setHtmlMethod(configForm.htmlMethodCombo.getSelectedText());
        ociSettings.setHtmlQuantityParam(configForm.htmlQuantityParamField.getText());
        ociSettings.setHtmlQuantityCompliant(configForm.htmlQuantityCompliantCheckbox.isSelected());
        ociSettings.setHtmlNavPathTransmissionType((OrderOci.NAVPATH_TRANSMISSION_TYPE) configForm.navPathTransmissionCombo.getSelectedValue());
        ociSettings.setHtmlNavPathParam(configForm.htmlNavPathParamField.getText());
        ociSettings.setXmlOciVersion((OrderOciSettings.OciVersion) configForm.xmlVersionCombo.getSelectedValue());
        ociSettings.setXmlSchemaValidation(configForm.xmlSchemaValidationCheckbox.isSelected());
        // The write runs inside a config transaction. ociSettings.write may set several entries
        // under getPath(), and commitTransaction commits them as one unit.
        config.startTransaction();
        try {
            ociSettings.write(config, getPath());
            config.commitTransaction();
        } catch (Throwable e) {
            // Any Throwable, errors included, rolls the transaction back so no partial write
            // remains, and is then rethrown unchanged to the caller.
            config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    protected void loadSettings() {
        // Refreshes the controls from the config. Listeners stay off while values are pushed, so
        // the variant and path-mode handlers do not fire on each programmatic selection. The
        // finally block turns them back on even if reading fails.
        suspendListeners();
        try {
            ociSettings.read(config, getPath());
            // Selecting by enum value depends on the combos having been filled with those
            // constants in initView.
            configForm.variantCombo.setSelectedValue(ociSettings.getType());
            configForm.requestEncodingCombo.setSelectedText(ociSettings.getEncoding());
            configForm.requestSuffixField.setText(ociSettings.getSuffix());
            configForm.uniqueRequestCheckbox.setSelected(ociSettings.isGenerateUniqueId());
            configForm.secureRequestCheckbox.setSelected(ociSettings.isSecureRequest());
            configForm.htmlMethodCombo.setSelectedText(ociSettings.getHtmlMethod());
            configForm.htmlQuantityParamField.setText(ociSettings.getHtmlQuantityParam());
            configForm.htmlQuantityCompliantCheckbox.setSelected(ociSettings.isHtmlQuantityCompliant());
            configForm.navPathTransmissionCombo.setSelectedValue(ociSettings.getHtmlNavPathTransmissionType());
            configForm.htmlNavPathParamField.setText(ociSettings.getHtmlNavPathParam());
            configForm.xmlVersionCombo.setSelectedValue(ociSettings.getXmlOciVersion());
            configForm.xmlSchemaValidationCheckbox.setSelected(ociSettings.isXmlSchemaValidation());
        } finally {
            resumeListeners();
        }
        // Enabled states are recomputed once, after listeners are back, from the just-loaded
        // variant and path mode. updateEnabledState brackets its own work with suspend and resume.
        updateEnabledState();
    }

    /**
     * Liefert, ob der zugeordnete Warenkorb vom Typ Shop ist.
     */
    protected boolean isShopBasketType() {
        // Asks the surrounding configuration by message. A ConfigBooleanValueMessage with the key
        // getBooleanValueIsBasketTypeShop and the root node's variant is posted, and whatever
        // handles it stores the answer in the message. rootNode must already be set by
        // createRootNode, or getVariant throws a NullPointerException.
        ConfigBooleanValueMessage message =
                new ConfigBooleanValueMessage("getBooleanValueIsBasketTypeShop", rootNode.getVariant());
        postMessage(message);
        // The value is read back from the same message object right after postMessage returns.
        return message.getValue();
    }

    /**
     * Derives which controls may be edited from three inputs: the basket type, the selected
     * variant and the path mode. It is called after each load and on every variant change.
     * Listeners are off meanwhile, so events raised while enabling do not run the change handlers.
     */
    private void updateEnabledState() {
        suspendListeners();
        try {
            // For a basket that is not of type shop, the whole form is disabled and none of the
            // per-variant rules apply.
            if (!isShopBasketType()) {
                configForm.setEnabled(false);
            } else {
                configForm.setEnabled(true);
                // Example: variant HTML gives htmlEnabled true and xmlEnabled false. Method,
                // quantity parameter, quantity checkbox and path mode become editable, while XML
                // version and schema validation do not. Variant XML flips both sets.
                boolean htmlEnabled = configForm.variantCombo.getSelectedValue() == OrderOci.TYPE.HTML;
                configForm.htmlMethodCombo.setEnabled(htmlEnabled);
                configForm.htmlQuantityParamField.setEnabled(htmlEnabled);
                configForm.htmlQuantityCompliantCheckbox.setEnabled(htmlEnabled);
                configForm.navPathTransmissionCombo.setEnabled(htmlEnabled);
                // The path parameter needs both HTML and a mode other than NONE. HTML with NONE
                // leaves it disabled, and XML disables it whatever mode is stored.
                configForm.htmlNavPathParamField.setEnabled(htmlEnabled
                        && configForm.navPathTransmissionCombo.getSelectedValue() != OrderOci.NAVPATH_TRANSMISSION_TYPE.NONE);
                // Encoding, suffix and the two request checkboxes receive no individual setEnabled
                // here; only the form-level call above touches them.
                boolean xmlEnabled = configForm.variantCombo.getSelectedValue() == OrderOci.TYPE.XML;
                configForm.xmlVersionCombo.setEnabled(xmlEnabled);
                configForm.xmlSchemaValidationCheckbox.setEnabled(xmlEnabled);
            }
        } finally {
            resumeListeners();
        }
    }

    /**
     * Handles a user change of the path mode by enabling the parameter field unless NONE is
     * chosen. Unlike updateEnabledState, it does not look at the variant. It runs only through the
     * combo's listener.
     */
    private void onNavPathTypeChanged(ControlEvent event) {
        boolean combo = configForm.navPathTransmissionCombo.getSelectedValue() != OrderOci.NAVPATH_TRANSMISSION_TYPE.NONE;
        configForm.htmlNavPathParamField.setEnabled(combo);
    }

    /**
     * Switches event listeners back on for the data controls, in the same list that
     * suspendListeners switches off. Both lists must name the same controls, or a control could
     * stay silenced after a load.
     */
    private void resumeListeners() {
        configForm.variantCombo.switchOnEventListeners();
        configForm.requestEncodingCombo.switchOnEventListeners();
        configForm.requestSuffixField.switchOnEventListeners();
        configForm.requestSuffixField.switchOnEventListeners();
        configForm.htmlMethodCombo.switchOnEventListeners();
        configForm.htmlQuantityParamField.switchOnEventListeners();
        configForm.htmlQuantityCompliantCheckbox.switchOnEventListeners();
        configForm.navPathTransmissionCombo.switchOnEventListeners();
        configForm.htmlNavPathParamField.switchOnEventListeners();
        configForm.xmlVersionCombo.switchOnEventListeners();
        configForm.xmlSchemaValidationCheckbox.switchOnEventListeners();
    }

    /**
     * Silences the data controls before programmatic updates in initView, loadSettings and
     * updateEnabledState. Every call must be paired with resumeListeners; the last two of those
     * methods do the pairing in a finally block.
     */
    private void suspendListeners() {
        configForm.variantCombo.switchOffEventListeners();
        configForm.requestEncodingCombo.switchOffEventListeners();
        configForm.requestSuffixField.switchOffEventListeners();
        configForm.requestSuffixField.switchOffEventListeners();
        configForm.htmlMethodCombo.switchOffEventListeners();
        configForm.htmlQuantityParamField.switchOffEventListeners();
        configForm.htmlQuantityCompliantCheckbox.switchOffEventListeners();
        configForm.navPathTransmissionCombo.switchOffEventListeners();
        configForm.htmlNavPathParamField.switchOffEventListeners();
        configForm.xmlVersionCombo.switchOffEventListeners();
        configForm.xmlSchemaValidationCheckbox.switchOffEventListeners();
    }

    /**
     * Fills an empty suffix field with a fixed default query-string fragment beginning with '&'. A
     * field that already holds text, even a single space, is left untouched, so the button never
     * overwrites an entered suffix.
     */
    private void onSuffixButtonClick(ControlEvent event) {
        if (configForm.requestSuffixField.getText().isEmpty()) {
            configForm.requestSuffixField.setText("&OCI_VERSION=2.0&~CALLER=CTLG&~OkCode=ADDI");
        }
    }

    /**
     * Recomputes all enabled states when the variant changes, since the variant decides between
     * the HTML and XML controls.
     */
    private void onVariantChanged(ControlEvent event) {
        updateEnabledState();
    }

    /**
     * Returns the same instance that load and save work on. saveSettings overwrites every field it
     * sets from the controls, so changes a caller makes there do not survive the next save.
     */
    public OrderOciSettings getOciSettings() {
        return ociSettings;
    }

    /**
     * Swaps the instance used by saveSettings and loadSettings. Passing null makes the next load
     * or save throw a NullPointerException.
     */
    public void setOciSettings(OrderOciSettings ociSettings) {
        this.ociSettings = ociSettings;
    }

    /**
     * Form holding all OCI controls in one grid, arranged as three titled groups (general, HTML,
     * XML) with separators. It is a non-static inner class, so its listeners call the outer
     * panel's handlers directly and the outer class reads its private fields.
     */
    private class OciConfigForm extends GuiPanel {

        /**
         * Title template with a %1 slot that initView fills with the section name.
         */
        private GuiLabel configTitleLabel;
        private GuiLabel variantLabel;
        private GuiComboBox<Object> variantCombo;
        private GuiLabel requestEncodingLabel;
        private GuiComboBox<Object> requestEncodingCombo;
        private GuiLabel requestSuffixLabel;
        private GuiPanel requestSuffixPanel;
        private GuiTextField requestSuffixField;
        private GuiButton requestSuffixButton;
        private GuiLabel requestSuffixButtonLabel;
        private GuiLabel uniqueRequestLabel;
        private CheckBox uniqueRequestCheckbox;
        private GuiLabel htmlTitleLabel;
        private GuiLabel htmlRequestMethodLabel;
        private GuiComboBox<Object> htmlMethodCombo;
        private GuiLabel htmlQuantityParamLabel;
        private GuiTextField htmlQuantityParamField;
        private GuiLabel htmlQuantityCompliantLabel;
        private CheckBox htmlQuantityCompliantCheckbox;
        private GuiLabel htmlQuantityCompliantHintLabel;
        private GuiLabel htmlNavPathTransmissionLabel;
        private GuiComboBox<Object> navPathTransmissionCombo;
        private GuiLabel htmlNavPathParamLabel;
        private GuiTextField htmlNavPathParamField;
        private GuiLabel xmlTitleLabel;
        private GuiLabel xmlRequestMethodLabel;
        /**
         * Shows the fixed XML method and has no matching setting in saveSettings.
         */
        private GuiLabel xmlRequestMethodValueLabel;
        private GuiLabel xmlVersionLabel;
        private GuiComboBox<Object> xmlVersionCombo;
        private GuiLabel xmlSchemaValidationLabel;
        private CheckBox xmlSchemaValidationCheckbox;
        private GuiLabel secureRequestLabel;
        private CheckBox secureRequestCheckbox;
        private GuiSeparator ociSeparator;
        private GuiSeparator htmlSeparator;
        private GuiSeparator xmlSeparator;

        /**
         * Every control is built the same way: name, design resolution 96, translator, scaling,
         * minimum size and text, then grid constraints and addChild. The translator is handed to
         * each control; the panel's constructor supplies null.
         */
        private OciConfigForm(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            // The form starts disabled, and initView leaves it that way. Nothing is editable until
            // updateEnabledState confirms a shop basket.
            setEnabled(false);

            // Rows use explicit row values with gaps: general 5 to 17, HTML 20 to 37, XML 50 to
            // 65, and separators at 6, 21 and 51. Declaration order differs from row order for the
            // secure-request row (17) and the XML version row (55).
            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);
            { // Allgemeine Konfiguration
                // GuiLabel
                configTitleLabel = new GuiLabel();
                configTitleLabel.setName("ociConfigLabel");
                configTitleLabel.setDesignResolution(96);
                configTitleLabel.applyTranslator(translator);
                configTitleLabel.setScaleForResolution(true);
                configTitleLabel.setMinimumWidth(10);
                configTitleLabel.setMinimumHeight(10);
                configTitleLabel.setFontStyle(DWFontStyle.BOLD);
                configTitleLabel.setText("!!OCI Konfiguration (%1)");
                // Titles and separators use a span of 2 in the third value, so they cover both the
                // label column and the control column.
                GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 5, 2, 1,
                                                                                    0.0, 0.0, "w",
                                                                                    "n", 8, 0, 0, 0);
                configTitleLabel.setConstraints(constraintsData);
                addChild(configTitleLabel);

                // GuiLabel
                variantLabel = new GuiLabel();
                variantLabel.setName("ociConfigVariantLabel");
                variantLabel.setDesignResolution(96);
                variantLabel.applyTranslator(translator);
                variantLabel.setScaleForResolution(true);
                variantLabel.setMinimumWidth(10);
                variantLabel.setMinimumHeight(10);
                variantLabel.setText("!!Variante:");
                variantLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                // Labels sit at column 0, right-aligned with anchor "e", and each control sits at
                // column 1 on the same row value with anchor "w", so every label lines up against
                // its field.
                constraintsData = new GridBagConstraintsData(0, 8, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                variantLabel.setConstraints(constraintsData);
                addChild(variantLabel);

                // GuiComboBox
                variantCombo = new GuiComboBox<>();
                variantCombo.setName("ociConfigVariantCombobox");
                variantCombo.setDesignResolution(96);
                variantCombo.applyTranslator(translator);
                variantCombo.setScaleForResolution(true);
                variantCombo.setMinimumWidth(100);
                variantCombo.setMinimumHeight(10);
                // A variant change runs onVariantChanged, which recomputes the enabled states.
                // This handler is switched off while suspendListeners is in effect.
                variantCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onVariantChanged(event);
                    }
                });
                constraintsData = new GridBagConstraintsData(1, 8, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                variantCombo.setConstraints(constraintsData);
                addChild(variantCombo);

                // GuiLabel
                requestEncodingLabel = new GuiLabel();
                requestEncodingLabel.setName("ociConfigRequestEncodingLabel");
                requestEncodingLabel.setDesignResolution(96);
                requestEncodingLabel.applyTranslator(translator);
                requestEncodingLabel.setScaleForResolution(true);
                requestEncodingLabel.setMinimumWidth(10);
                requestEncodingLabel.setMinimumHeight(10);
                requestEncodingLabel.setText("!!URL-Kodierung:");
                requestEncodingLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 10, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                requestEncodingLabel.setConstraints(constraintsData);
                addChild(requestEncodingLabel);

                // GuiComboBox
                requestEncodingCombo = new GuiComboBox<>();
                requestEncodingCombo.setName("ociConfigRequestEncodingCombobox");
                requestEncodingCombo.setDesignResolution(96);
                requestEncodingCombo.applyTranslator(translator);
                requestEncodingCombo.setScaleForResolution(true);
                requestEncodingCombo.setMinimumWidth(10);
                requestEncodingCombo.setMinimumHeight(10);
                constraintsData = new GridBagConstraintsData(1, 10, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                requestEncodingCombo.setConstraints(constraintsData);
                addChild(requestEncodingCombo);

                // GuiLabel
                requestSuffixLabel = new GuiLabel();
                requestSuffixLabel.setName("ociConfigRequestSuffix");
                requestSuffixLabel.setDesignResolution(96);
                requestSuffixLabel.applyTranslator(translator);
                requestSuffixLabel.setScaleForResolution(true);
                requestSuffixLabel.setMinimumWidth(10);
                requestSuffixLabel.setMinimumHeight(10);
                requestSuffixLabel.setText("!!URL-Suffix:");
                requestSuffixLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 12, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                requestSuffixLabel.setConstraints(constraintsData);
                addChild(requestSuffixLabel);

                // GuiPanel
                requestSuffixPanel = new GuiPanel();
                requestSuffixPanel.setName("ociConfigRequestSuffixPanel");
                requestSuffixPanel.setDesignResolution(96);
                requestSuffixPanel.applyTranslator(translator);
                requestSuffixPanel.setScaleForResolution(true);
                requestSuffixPanel.setMinimumWidth(10);
                requestSuffixPanel.setMinimumHeight(10);
                // The suffix text field and its helper button share one grid cell through a nested
                // panel with a border layout.
                LayoutBorder layoutBorder = new LayoutBorder();
                requestSuffixPanel.setLayout(layoutBorder);
                {
                    // GuiTextField
                    requestSuffixField = new GuiTextField();
                    requestSuffixField.setName("ociConfigRequestSuffixTextfield");
                    requestSuffixField.setDesignResolution(96);
                    requestSuffixField.applyTranslator(translator);
                    requestSuffixField.setScaleForResolution(true);
                    requestSuffixField.setMinimumWidth(200);
                    requestSuffixField.setMinimumHeight(10);
                    {
                        BorderConstraints borderConstraint = new BorderConstraints();
                        requestSuffixField.setConstraints(borderConstraint);
                    }
                    requestSuffixPanel.addChild(requestSuffixField);

                    // GuiButton
                    requestSuffixButton = new GuiButton();
                    requestSuffixButton.setName("ociConfigRequestSuffixButton");
                    requestSuffixButton.setDesignResolution(96);
                    requestSuffixButton.applyTranslator(translator);
                    requestSuffixButton.setScaleForResolution(true);
                    requestSuffixButton.setMinimumWidth(10);
                    requestSuffixButton.setMinimumHeight(10);
                    requestSuffixButton.setMaximumWidth(24);
                    // GuiLabel
                    requestSuffixButtonLabel = new GuiLabel();
                    requestSuffixButtonLabel.setName("IJS524347");
                    requestSuffixButtonLabel.setDesignResolution(96);
                    requestSuffixButtonLabel.applyTranslator(translator);
                    requestSuffixButtonLabel.setScaleForResolution(true);
                    requestSuffixButtonLabel.setText("!!Suffix hinzufügen");
                    // The label only supplies tooltip text for the button; it is never added to
                    // any panel.
                    requestSuffixButton.setTooltipControl(requestSuffixButtonLabel);
                    requestSuffixButton.setMnemonicEnabled(true);
                    requestSuffixButton.setIcon(new ImageResource("imgApp_javaviewer_New"));
                    // A click fills in the default suffix through onSuffixButtonClick. The button
                    // is not in the suspend and resume lists.
                    requestSuffixButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onSuffixButtonClick(event);
                        }
                    });

                    {
                        BorderConstraints borderConstraint = new BorderConstraints();
                        // The east position puts the button to the right of the text field.
                        borderConstraint.setPosition("east");
                        requestSuffixButton.setConstraints(borderConstraint);
                    }
                    requestSuffixPanel.addChild(requestSuffixButton);

                    // The constraints go on the wrapper panel, not on the field, because the panel
                    // is what is added to the grid.
                    constraintsData = new GridBagConstraintsData(1, 12, 1, 1,
                                                                 0.0, 0.0, "c",
                                                                 "h", 4, 0, 0, 0);
                    requestSuffixPanel.setConstraints(constraintsData);
                }
                addChild(requestSuffixPanel);

                // GuiLabel
                uniqueRequestLabel = new GuiLabel();
                uniqueRequestLabel.setName("ociConfigUniqueRequestParamLabel");
                uniqueRequestLabel.setDesignResolution(96);
                uniqueRequestLabel.applyTranslator(translator);
                uniqueRequestLabel.setScaleForResolution(true);
                uniqueRequestLabel.setMinimumWidth(10);
                uniqueRequestLabel.setMinimumHeight(10);
                uniqueRequestLabel.setText("!!Eindeutigen Request generieren:");
                uniqueRequestLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 14, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                uniqueRequestLabel.setConstraints(constraintsData);
                addChild(uniqueRequestLabel);

                // CheckBox
                uniqueRequestCheckbox = new CheckBox();
                uniqueRequestCheckbox.setName("ociConfigUniqueRequestParamCheckbox");
                uniqueRequestCheckbox.setDesignResolution(96);
                uniqueRequestCheckbox.applyTranslator(translator);
                uniqueRequestCheckbox.setScaleForResolution(true);
                uniqueRequestCheckbox.setMinimumWidth(10);
                uniqueRequestCheckbox.setMinimumHeight(10);
                // Checked by default; loadSettings replaces this with the stored value.
                uniqueRequestCheckbox.setSelected(true);
                constraintsData = new GridBagConstraintsData(1, 14, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "n", 4, 0, 0, 0);
                uniqueRequestCheckbox.setConstraints(constraintsData);
                addChild(uniqueRequestCheckbox);

            }

            { // HTML Konfiguration
                // GuiLabel
                htmlTitleLabel = new GuiLabel();
                htmlTitleLabel.setName("ociHtmlConfigLabel");
                htmlTitleLabel.setDesignResolution(96);
                htmlTitleLabel.applyTranslator(translator);
                htmlTitleLabel.setScaleForResolution(true);
                htmlTitleLabel.setMinimumWidth(10);
                htmlTitleLabel.setMinimumHeight(10);
                htmlTitleLabel.setFontStyle(DWFontStyle.BOLD);
                htmlTitleLabel.setText("!!OCI Konfiguration (%1)");
                GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 20, 2, 1,
                                                                                    0.0, 0.0, "w",
                                                                                    "n", 8, 0, 0, 0);
                htmlTitleLabel.setConstraints(constraintsData);
                addChild(htmlTitleLabel);

                // GuiLabel
                htmlRequestMethodLabel = new GuiLabel();
                htmlRequestMethodLabel.setName("ociHtmlConfigRequestMethod");
                htmlRequestMethodLabel.setDesignResolution(96);
                htmlRequestMethodLabel.applyTranslator(translator);
                htmlRequestMethodLabel.setScaleForResolution(true);
                htmlRequestMethodLabel.setMinimumWidth(10);
                htmlRequestMethodLabel.setMinimumHeight(10);
                htmlRequestMethodLabel.setText("!!Request Methode:");
                htmlRequestMethodLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 25, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                htmlRequestMethodLabel.setConstraints(constraintsData);
                addChild(htmlRequestMethodLabel);

                // GuiComboBox
                htmlMethodCombo = new GuiComboBox<>();
                htmlMethodCombo.setName("ociHtmlConfigRequestMethodCombobox");
                htmlMethodCombo.setDesignResolution(96);
                htmlMethodCombo.applyTranslator(translator);
                htmlMethodCombo.setScaleForResolution(true);
                htmlMethodCombo.setMinimumWidth(10);
                htmlMethodCombo.setMinimumHeight(10);
                constraintsData = new GridBagConstraintsData(1, 25, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                htmlMethodCombo.setConstraints(constraintsData);
                addChild(htmlMethodCombo);

                // GuiLabel
                htmlQuantityParamLabel = new GuiLabel();
                htmlQuantityParamLabel.setName("ociHtmlConfigQuantityParamLabel");
                htmlQuantityParamLabel.setDesignResolution(96);
                htmlQuantityParamLabel.applyTranslator(translator);
                htmlQuantityParamLabel.setScaleForResolution(true);
                htmlQuantityParamLabel.setMinimumWidth(10);
                htmlQuantityParamLabel.setMinimumHeight(10);
                htmlQuantityParamLabel.setText("!!Request-Parameter Menge:");
                htmlQuantityParamLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 28, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                htmlQuantityParamLabel.setConstraints(constraintsData);
                addChild(htmlQuantityParamLabel);

                // GuiTextField
                htmlQuantityParamField = new GuiTextField();
                htmlQuantityParamField.setName("ociHtmlConfigQuantityParamTextfield");
                htmlQuantityParamField.setDesignResolution(96);
                htmlQuantityParamField.applyTranslator(translator);
                htmlQuantityParamField.setScaleForResolution(true);
                htmlQuantityParamField.setMinimumWidth(200);
                htmlQuantityParamField.setMinimumHeight(10);
                // Default parameter name, shown until loadSettings sets the stored value.
                htmlQuantityParamField.setText("NEW_ITEM-QUANTITY");
                constraintsData = new GridBagConstraintsData(1, 28, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                htmlQuantityParamField.setConstraints(constraintsData);
                addChild(htmlQuantityParamField);

                // GuiLabel
                htmlQuantityCompliantLabel = new GuiLabel();
                htmlQuantityCompliantLabel.setName("ociHtmlConfigQuantityOciCompliantLabel");
                htmlQuantityCompliantLabel.setDesignResolution(96);
                htmlQuantityCompliantLabel.applyTranslator(translator);
                htmlQuantityCompliantLabel.setScaleForResolution(true);
                htmlQuantityCompliantLabel.setMinimumWidth(10);
                htmlQuantityCompliantLabel.setMinimumHeight(10);
                htmlQuantityCompliantLabel.setText("!!OCI-konforme Menge:");
                htmlQuantityCompliantLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 35, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                htmlQuantityCompliantLabel.setConstraints(constraintsData);
                addChild(htmlQuantityCompliantLabel);

                // CheckBox
                htmlQuantityCompliantCheckbox = new CheckBox();
                htmlQuantityCompliantCheckbox.setName("ociHtmlConfigQuantityOciCompliantCheckbox");
                htmlQuantityCompliantCheckbox.setDesignResolution(96);
                htmlQuantityCompliantCheckbox.applyTranslator(translator);
                htmlQuantityCompliantCheckbox.setScaleForResolution(true);
                htmlQuantityCompliantCheckbox.setMinimumWidth(10);
                htmlQuantityCompliantCheckbox.setMinimumHeight(10);
                {
                    // GuiLabel
                    htmlQuantityCompliantHintLabel = new GuiLabel();
                    htmlQuantityCompliantHintLabel.setName("TSK524352");
                    htmlQuantityCompliantHintLabel.setDesignResolution(96);
                    htmlQuantityCompliantHintLabel.applyTranslator(translator);
                    htmlQuantityCompliantHintLabel.setScaleForResolution(true);
                    htmlQuantityCompliantHintLabel.setText("!!Menge mit 3 Nachkommastellen übertragen (sonst als Ganzzahl)");
                    // The hint label is tooltip text only, attached to the checkbox and never
                    // added to the layout.
                    htmlQuantityCompliantCheckbox.setTooltipControl(htmlQuantityCompliantHintLabel);
                }
                constraintsData = new GridBagConstraintsData(1, 35, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "n", 4, 0, 0, 0);
                htmlQuantityCompliantCheckbox.setConstraints(constraintsData);
                addChild(htmlQuantityCompliantCheckbox);

                // GuiLabel
                htmlNavPathTransmissionLabel = new GuiLabel();
                htmlNavPathTransmissionLabel.setName("ociHtmlConfigNavPathTransmissionLabel");
                htmlNavPathTransmissionLabel.setDesignResolution(96);
                htmlNavPathTransmissionLabel.applyTranslator(translator);
                htmlNavPathTransmissionLabel.setScaleForResolution(true);
                htmlNavPathTransmissionLabel.setMinimumWidth(10);
                htmlNavPathTransmissionLabel.setMinimumHeight(10);
                htmlNavPathTransmissionLabel.setText("!!Navigationspfad übermitteln:");
                htmlNavPathTransmissionLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 36, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                htmlNavPathTransmissionLabel.setConstraints(constraintsData);
                addChild(htmlNavPathTransmissionLabel);

                // GuiComboBox
                navPathTransmissionCombo = new GuiComboBox<>();
                navPathTransmissionCombo.setName("ociHtmlConfigNavPathTransmissionCombobox");
                navPathTransmissionCombo.setDesignResolution(96);
                navPathTransmissionCombo.applyTranslator(translator);
                navPathTransmissionCombo.setScaleForResolution(true);
                navPathTransmissionCombo.setMinimumWidth(100);
                navPathTransmissionCombo.setMinimumHeight(10);
                // A path-mode change runs onNavPathTypeChanged, which toggles only the parameter
                // field.
                navPathTransmissionCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onNavPathTypeChanged(event);
                    }
                });
                constraintsData = new GridBagConstraintsData(1, 36, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                navPathTransmissionCombo.setConstraints(constraintsData);
                addChild(navPathTransmissionCombo);

                // GuiLabel
                htmlNavPathParamLabel = new GuiLabel();
                htmlNavPathParamLabel.setName("ociHtmlConfigNavPathParamLabel");
                htmlNavPathParamLabel.setDesignResolution(96);
                htmlNavPathParamLabel.applyTranslator(translator);
                htmlNavPathParamLabel.setScaleForResolution(true);
                htmlNavPathParamLabel.setMinimumWidth(10);
                htmlNavPathParamLabel.setMinimumHeight(10);
                htmlNavPathParamLabel.setText("!!Request-Parameter Navigationspfad:");
                htmlNavPathParamLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 37, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                htmlNavPathParamLabel.setConstraints(constraintsData);
                addChild(htmlNavPathParamLabel);

                // GuiTextField
                htmlNavPathParamField = new GuiTextField();
                htmlNavPathParamField.setName("ociHtmlConfigNavPathParamTextfield");
                htmlNavPathParamField.setDesignResolution(96);
                htmlNavPathParamField.applyTranslator(translator);
                htmlNavPathParamField.setScaleForResolution(true);
                htmlNavPathParamField.setMinimumWidth(200);
                htmlNavPathParamField.setMinimumHeight(10);
                // Disabled at first and given a default name. updateEnabledState and
                // onNavPathTypeChanged later decide whether it can be edited.
                htmlNavPathParamField.setEnabled(false);
                htmlNavPathParamField.setText("NAV_PATH");
                constraintsData = new GridBagConstraintsData(1, 37, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                htmlNavPathParamField.setConstraints(constraintsData);
                addChild(htmlNavPathParamField);

            }

            { // XML Konfiguration
                // GuiLabel
                xmlTitleLabel = new GuiLabel();
                xmlTitleLabel.setName("ociXmlConfigLabel");
                xmlTitleLabel.setDesignResolution(96);
                xmlTitleLabel.applyTranslator(translator);
                xmlTitleLabel.setScaleForResolution(true);
                xmlTitleLabel.setMinimumWidth(10);
                xmlTitleLabel.setMinimumHeight(10);
                xmlTitleLabel.setFontStyle(DWFontStyle.BOLD);
                xmlTitleLabel.setText("!!OCI Konfiguration (%1)");
                GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 50, 2, 1,
                                                                                    0.0, 0.0, "w",
                                                                                    "n", 8, 0, 0, 0);
                xmlTitleLabel.setConstraints(constraintsData);
                addChild(xmlTitleLabel);

                // GuiLabel
                xmlRequestMethodLabel = new GuiLabel();
                xmlRequestMethodLabel.setName("ociXmlConfigRequestMethodLabel");
                xmlRequestMethodLabel.setDesignResolution(96);
                xmlRequestMethodLabel.applyTranslator(translator);
                xmlRequestMethodLabel.setScaleForResolution(true);
                xmlRequestMethodLabel.setMinimumWidth(10);
                xmlRequestMethodLabel.setMinimumHeight(10);
                xmlRequestMethodLabel.setText("!!Request Methode:");
                xmlRequestMethodLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 60, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                xmlRequestMethodLabel.setConstraints(constraintsData);
                addChild(xmlRequestMethodLabel);

                // GuiLabel
                xmlRequestMethodValueLabel = new GuiLabel();
                xmlRequestMethodValueLabel.setName("ociXmlConfigRequestMethodValue");
                xmlRequestMethodValueLabel.setDesignResolution(96);
                xmlRequestMethodValueLabel.applyTranslator(translator);
                xmlRequestMethodValueLabel.setScaleForResolution(true);
                xmlRequestMethodValueLabel.setMinimumWidth(10);
                xmlRequestMethodValueLabel.setMinimumHeight(10);
                // Fixed literal, because the XML variant offers no choice of method here.
                xmlRequestMethodValueLabel.setText("POST");
                constraintsData = new GridBagConstraintsData(1, 60, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "n", 4, 0, 0, 0);
                xmlRequestMethodValueLabel.setConstraints(constraintsData);
                addChild(xmlRequestMethodValueLabel);

                // GuiLabel
                xmlVersionLabel = new GuiLabel();
                xmlVersionLabel.setName("ociXmlConfigVersionLabel");
                xmlVersionLabel.setDesignResolution(96);
                xmlVersionLabel.applyTranslator(translator);
                xmlVersionLabel.setScaleForResolution(true);
                xmlVersionLabel.setMinimumWidth(10);
                xmlVersionLabel.setMinimumHeight(10);
                xmlVersionLabel.setText("!!Version:");
                xmlVersionLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                // Row value 55 places the version above the request-method row 60, even though it
                // is declared after it.
                constraintsData = new GridBagConstraintsData(0, 55, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                xmlVersionLabel.setConstraints(constraintsData);
                addChild(xmlVersionLabel);

                // GuiComboBox
                xmlVersionCombo = new GuiComboBox<>();
                xmlVersionCombo.setName("ociXmlConfigVersionCombobox");
                xmlVersionCombo.setDesignResolution(96);
                xmlVersionCombo.applyTranslator(translator);
                xmlVersionCombo.setScaleForResolution(true);
                xmlVersionCombo.setMinimumWidth(10);
                xmlVersionCombo.setMinimumHeight(10);
                constraintsData = new GridBagConstraintsData(1, 55, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "h", 4, 0, 0, 0);
                xmlVersionCombo.setConstraints(constraintsData);
                addChild(xmlVersionCombo);

                // GuiLabel
                xmlSchemaValidationLabel = new GuiLabel();
                xmlSchemaValidationLabel.setName("ociXmlConfigSchemaValidationLabel");
                xmlSchemaValidationLabel.setDesignResolution(96);
                xmlSchemaValidationLabel.applyTranslator(translator);
                xmlSchemaValidationLabel.setScaleForResolution(true);
                xmlSchemaValidationLabel.setMinimumWidth(10);
                xmlSchemaValidationLabel.setMinimumHeight(10);
                xmlSchemaValidationLabel.setText("!!Schema Validierung:");
                xmlSchemaValidationLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                constraintsData = new GridBagConstraintsData(0, 65, 1, 1,
                                                             0.0, 0.0, "e",
                                                             "n", 4, 0, 0, 4);
                xmlSchemaValidationLabel.setConstraints(constraintsData);
                addChild(xmlSchemaValidationLabel);

                // CheckBox
                xmlSchemaValidationCheckbox = new CheckBox();
                xmlSchemaValidationCheckbox.setName("ociXmlConfigSchemaValidationCheckbox");
                xmlSchemaValidationCheckbox.setDesignResolution(96);
                xmlSchemaValidationCheckbox.applyTranslator(translator);
                xmlSchemaValidationCheckbox.setScaleForResolution(true);
                xmlSchemaValidationCheckbox.setMinimumWidth(10);
                xmlSchemaValidationCheckbox.setMinimumHeight(10);
                constraintsData = new GridBagConstraintsData(1, 65, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "n", 4, 0, 0, 0);
                xmlSchemaValidationCheckbox.setConstraints(constraintsData);
                addChild(xmlSchemaValidationCheckbox);

            }

            { // GuiLabel
                secureRequestLabel = new GuiLabel();
                secureRequestLabel.setName("ociConfigSecureRequestLabel");
                secureRequestLabel.setDesignResolution(96);
                secureRequestLabel.applyTranslator(translator);
                secureRequestLabel.setScaleForResolution(true);
                secureRequestLabel.setMinimumWidth(10);
                secureRequestLabel.setMinimumHeight(10);
                secureRequestLabel.setText("!!Request mit gesicherten Aufruf absichern:");
                secureRequestLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                // Declared after the XML group but given row value 17, which puts it in the
                // general section after the unique-request row 14 and before the HTML title at 20.
                GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 17, 1, 1,
                                                                                    0.0, 0.0, "e",
                                                                                    "n", 4, 0, 0, 4);
                secureRequestLabel.setConstraints(constraintsData);
                addChild(secureRequestLabel);

                // CheckBox
                secureRequestCheckbox = new CheckBox();
                secureRequestCheckbox.setName("ociConfigSecureRequestCheckbox");
                secureRequestCheckbox.setDesignResolution(96);
                secureRequestCheckbox.applyTranslator(translator);
                secureRequestCheckbox.setScaleForResolution(true);
                secureRequestCheckbox.setMinimumWidth(10);
                secureRequestCheckbox.setMinimumHeight(10);
                constraintsData = new GridBagConstraintsData(1, 17, 1, 1,
                                                             0.0, 0.0, "w",
                                                             "n", 4, 0, 0, 0);
                secureRequestCheckbox.setConstraints(constraintsData);
                addChild(secureRequestCheckbox);

            }
            { // Separatoren

                // GuiSeparator
                ociSeparator = new GuiSeparator();
                ociSeparator.setName("ociConfigSeparator");
                ociSeparator.setDesignResolution(96);
                ociSeparator.applyTranslator(translator);
                ociSeparator.setScaleForResolution(true);
                // Each separator takes the row right after its section title (6, 21, 51) and spans
                // both columns.
                GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 6, 2, 1,
                                                                                    0.0, 0.0, "c",
                                                                                    "h", 4, 0, 4, 0);
                ociSeparator.setConstraints(constraintsData);
                addChild(ociSeparator);

                // GuiSeparator
                htmlSeparator = new GuiSeparator();
                htmlSeparator.setName("ociHtmlConfigSeparator");
                htmlSeparator.setDesignResolution(96);
                htmlSeparator.applyTranslator(translator);
                htmlSeparator.setScaleForResolution(true);
                constraintsData = new GridBagConstraintsData(0, 21, 2, 1,
                                                             0.0, 0.0, "c",
                                                             "h", 4, 0, 4, 0);
                htmlSeparator.setConstraints(constraintsData);
                addChild(htmlSeparator);

                // GuiSeparator
                xmlSeparator = new GuiSeparator();
                xmlSeparator.setName("ociXmlConfigSeparator");
                xmlSeparator.setDesignResolution(96);
                xmlSeparator.applyTranslator(translator);
                xmlSeparator.setScaleForResolution(true);
                constraintsData = new GridBagConstraintsData(0, 51, 2, 1,
                                                             0.0, 0.0, "c",
                                                             "h", 4, 0, 4, 0);
                xmlSeparator.setConstraints(constraintsData);
                addChild(xmlSeparator);

            }
        }
    }

    @Override
    protected void createLayout(Translator translator) {
        // Builds the form with whatever translator is passed in. The constructor calls this
        // directly with null before initView, so configForm exists by the time initView uses it.
        configForm = new OciConfigForm(translator);
        // Gives the form itself the same design resolution of 96 that each child control receives.
        configForm.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        // A sub-panel for another path is a plain new instance of this panel, created through
        // forPath.
        return forPath(path);
    }

}
