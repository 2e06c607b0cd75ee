/*
 * Edits one WebApiConfig entry of the WebApiConfigSettings list in a dialog built from
 * EditorPanel. showSetting fills the panel from the chosen entry: it collects the aliases and
 * paths of every other entry, offers only web APIs not bound elsewhere, pushes the entry's values
 * onto the matching BaseWebApi and selects it. A change of selection runs onWebApiSelected, which
 * rebuilds one name field per parameter and one panel per option and records the fields in
 * paramTextFields. saveSetting reads path, API, success message and these fields back into the
 * entry, and the example button assembles a sample URL from the same inputs.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.BaseWebApi;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.ApiOption;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.OptionConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor für WebAPIs
 */
public class WebApiConfigEditor extends ConfigSelectionDialog<WebApiConfig, WebApiConfigSettings> {

    /**
     * Parameter key to its name field; rebuilt on every API selection and read by saveSetting and
     * the example button.
     */
    private Map<String, GuiTextField> paramTextFields = new HashMap<>();
    /**
     * Labels and fields added for the current API's parameters, kept so the next selection can
     * remove them from the panel.
     */
    private List<AbstractGuiControl> paramControls = new ArrayList<>();

    protected EditorPanel editorPanel;

    public WebApiConfigEditor( ConfigurationWindow path, ConfigBase instance, String configurableWebApi
            , WebApiConfigSettings cfgElement) {
        super(path, instance, configurableWebApi, "!!Web API", false, cfgElement, "");

        // Fensterlayout
        createLayout(null);

        initLayout();
    }

    private void initLayout() {

    }

    @Override
    public GuiPanel createSettingsContent() {
        // Returns the panel built by createLayout; it is null until createLayout has run.
        return editorPanel;
    }

    @Override
    public void showSetting(WebApiConfig setting) {
        // Aliase und Pfade aller anderen Einstellungen
        List<String> usedAliases = new ArrayList<>();
        List<String> usedPaths = new ArrayList<>();
        // Every entry except the one shown adds its bound API alias and its path, so the combo box
        // leaves that API out and the validator rejects that path. The cast relies on the list
        // holding only WebApiConfig entries.
        for (ConfigItem settingTemp : getConfigs().getSettingsList()) {
            if (!setting.equals(settingTemp)) {
                WebApiConfig configTemp = (WebApiConfig)settingTemp;
                usedAliases.add(configTemp.getConfigurableWebApi().getAlias());
                usedPaths.add(configTemp.getConfiguredPath());
            }
        }

        // Pfad. Darstellung Oben fett gedruckt ohne führenden slash
        editorPanel.pathLabel.setFontStyle(DWFontStyle.BOLD);
        // Validator aktualisieren
        editorPanel.pathTextField.setValidator(null);
        // The old validator is removed before the new one is set, because the new one captures
        // usedPaths for this entry. The check adds the leading slash that stored paths carry, so
        // typing 'orders' is compared as '/orders'.
        editorPanel.pathTextField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                String path = editorPanel.pathTextField.getText();
                if (StringUtil.allEmpty(path)) {
                    return new ValidationState(false, control, Translator.translate("!!%1 darf nicht leer sein", Translator.translate("!!Pfad")));
                } else {
                    if (!path.startsWith("/")) {
                        path = "/" + path;
                    }
                    if (usedPaths.contains(path)) {
                        return new ValidationState(false, control, Translator.translate("!!Pfad wird bereits in einer anderen API verwendet."));
                    }
                }
                return new ValidationState(true);

            }
        });
        WebApiConfig webApiConfig = setting;
        String path = webApiConfig.getConfiguredPath();
        if (!StringUtil.allEmpty(path)) {
            // Stored paths begin with a slash, which is cut off for display: '/orders' shows as
            // 'orders'. An empty path is left as it is.
            path = path.substring(1);
        }
        editorPanel.pathTextField.setText(path);

        // The alias goes into aliasLabel, which EditorPanel creates hidden.
        editorPanel.aliasLabel.setText(webApiConfig.getAlias());

        editorPanel.successMessageTextField.setText(webApiConfig.getSuccessMessage());

        // Combobox mit Konfigurierbaren APIs
        BaseWebApi configurableWebApi = null;
        try {
            // Events are off while the items are rebuilt, so the change listener does not run
            // onWebApiSelected on a half-filled list. The finally block turns them on again even
            // if filling throws.
            editorPanel.apiComboBox.deactivateEvents();
            editorPanel.apiComboBox.clearItems();
            for (BaseWebApi webApi : BaseWebApi.getInstances()) {
                if (!usedAliases.contains(webApi.getAlias())) {
                    editorPanel.apiComboBox.addValueItem(webApi, webApi.getAlias());
                    // ausgewählte herausfinden.
                    if (webApiConfig.getConfigurableWebApi() != null && webApiConfig.getConfigurableWebApi().getAlias().equals(webApi.getAlias())) {
                        configurableWebApi = webApi;
                        if (webApiConfig.getConfigurableWebApi() != null) {
                            // The parameter heading and the example separator are shown only when
                            // the bound API has at least one parameter key.
                            editorPanel.paramLabel.setVisible((webApiConfig.getConfigurableWebApi().getParameterKeys().length > 0 ? true : false));
                            editorPanel.exampleSeparator.setVisible((webApiConfig.getConfigurableWebApi().getParameterKeys().length > 0 ? true : false));
                            webApi.setConfiguredPath(webApiConfig.getConfiguredPath());
                            webApi.addParameterNames(webApiConfig.getParamsToNamesMap());
                            webApi.setFixedResult(webApiConfig.getSuccessMessage());
                        }
                    }
                }
            }
        } finally {
            editorPanel.apiComboBox.activateEvents();
        }

        // Es muss immer eine Web API angezeigt werden. Ist noch keins ausgewählt wird das erste genommen.
        if (configurableWebApi == null & editorPanel.apiComboBox.getItems().size() > 0) {
            configurableWebApi = (BaseWebApi)editorPanel.apiComboBox.getValueAt(0);
            // Parameter auf sich selbst setzen
            Map<String, String> map = new HashMap<>();
            for (String key: configurableWebApi.getParameterKeys()) {
                map.put(key, key);
            }
            configurableWebApi.addParameterNames(map);
        }

        // Bei allen anderen APIs die Parameter auf sich selbst setzen
        if (configurableWebApi != null) {
            // Every other listed API has its parameter names set to the keys themselves, so
            // switching to it shows each key as its own name.
            for (Object value : editorPanel.apiComboBox.getValues()) {
                BaseWebApi webApi = (BaseWebApi)value;
                if (!webApi.equals(configurableWebApi)) {
                    // Parameter auf sich selbst setzen
                    Map<String, String> map = new HashMap<>();
                    for (String key : webApi.getParameterKeys()) {
                        map.put(key, key);
                    }
                    webApi.addParameterNames(map);
                }
            }
            // Ausgewählten setzen
            editorPanel.apiComboBox.setSelectedValue(configurableWebApi);
        }

    }

    @Override
    public void saveSetting(WebApiConfig setting) {
        // A missing leading slash is added, so 'orders' is stored as '/orders', the form
        // showSetting strips again.
        String cfgPath = editorPanel.pathTextField.getText();
        if (!cfgPath.startsWith("/")) {
            cfgPath = "/" + cfgPath;
        }
        setting.setConfiguredPath(cfgPath);
        // The combo box holds BaseWebApi values, which matches how showSetting filled it.
        setting.setConfigurableWebApi((BaseWebApi)editorPanel.apiComboBox.getSelectedValue());
        setting.setSuccessMessage(editorPanel.successMessageTextField.getText());
        // Only keys of the currently selected API are written; entries for other keys already in
        // the map are kept.
        for (String key : paramTextFields.keySet()) {
            setting.getParamsToNamesMap().put(key, paramTextFields.get(key).getText());
        }
    }

    /**
     * Change handler of apiComboBox; the selected value is cast to BaseWebApi, matching the values
     * showSetting adds.
     */
    private void onWebApiSelected(ControlEvent event) {

        // Fields and controls of the previous API are dropped first, both from the maps and from
        // the panel, so rows start again at zero.
        paramTextFields.clear();
        for (AbstractGuiControl ctrl : paramControls) {
            ctrl.removeFromParent();
        }
        paramControls.clear();
        BaseWebApi webApi = (BaseWebApi)editorPanel.apiComboBox.getSelectedValue();
        // Path and success message come from the API instance, which showSetting has already
        // loaded with the entry's values for the bound API.
        String path = StringUtil.removeLeadingString(webApi.getPath(), "/");
        editorPanel.pathTextField.setText(path);
        editorPanel.successMessageTextField.setText(webApi.getFixedResult());

        // Parameterfelder anlegen
        int i = 0;
        // Each parameter gets one grid row i: a label in column 0 and a text field in column 1,
        // whose horizontal weight of 100 gives it the spare width. With keys 'id' and 'token',
        // 'id' takes row 0 and 'token' row 1.
        for (final String paramKey : webApi.getParameterKeys()) {
            // Label
            GuiLabel parameterLabel = new GuiLabel();
            parameterLabel.setName("paramLabel");
            parameterLabel.setMinimumWidth(10);
            parameterLabel.setMinimumHeight(10);
            parameterLabel.setText(paramKey + ":");
            // Fett bei Header-Parametern
            if (webApi.getHeaderNames().contains(paramKey)) {
                parameterLabel.setFontStyle(DWFontStyle.BOLD);
            }
            GridBagConstraintsData parameterLabelGBC = new GridBagConstraintsData(0, i, 1, 1, 0.0, 0.0, "e", "n",
                    4, 4, 0, 0);
            parameterLabel.setConstraints(parameterLabelGBC);
            editorPanel.optionParametersPanel.addChild2(parameterLabel);

            // Textfeld
            final GuiTextField paramTextField = new GuiTextField();
            paramTextField.setName("paramTextField");
            paramTextField.setMinimumWidth(200);
            paramTextField.setMinimumHeight(10);
            GridBagConstraintsData parameterValueGBC = new GridBagConstraintsData(1, i, 1, 1, 100.0, 0.0, "w", "h",
                    4, 4, 0, 4);
            paramTextField.setConstraints(parameterValueGBC);
            // The field starts with the name the API currently maps this key to, for example 'id'
            // after an identity mapping.
            paramTextField.setText(webApi.getParameterNames().get(paramKey));
            editorPanel.optionParametersPanel.addChild2(paramTextField);

            // Validator
            paramTextField.setValidator(new Validator() {
                @Override
                public ValidationState validate(AbstractGuiControl control) {
                    ValidationState validationState = null;
                    GuiTextField c = (GuiTextField)control;
                    String enteredValue = c.getText();
                    if (enteredValue.isEmpty()) {
                        validationState = new ValidationState(false, c, Translator.translate("!!Parametername für '%1' darf nicht leer sein.", paramKey));
                    } else {
                        validationState = new ValidationState(true);
                    }
                    return validationState;
                }
            });

            paramTextFields.put(paramKey, paramTextField);

            paramControls.add(parameterLabel);
            paramControls.add(paramTextField);
            i++;
        }

        // Optionen
        editorPanel.optionControls.removeAllChildren();
        // prepareOptionConfigs returns the selected entry. For each option an existing config from
        // that entry is reused; otherwise a new one is created and added to the entry so that
        // write later stores it.
        WebApiConfig config = prepareOptionConfigs(webApi);
        if (config != null) {
            for (ApiOption option : webApi.getOptions()) {
                OptionConfig optionConfig = option.findConfig(config);
                if (optionConfig == null) {
                    optionConfig = option.newConfig(this.config);
                    config.getOptionConfigs().add(optionConfig);
                }
                // Each option config builds its own panel for the API's realm, and the panel is
                // placed in the centre of optionControls.
                GuiPanel optionPanel = optionConfig.getPanel(window).createPanel(webApi.getRealm());
                editorPanel.optionControls.addCenter(optionPanel);
            }
        }
    }

    /**
     * Ist in der ausgewählten Einstellung noch kein WebAPI konfiguriert, werden die Optionen des übergebenen
     * WebAPIs neu angelegt. Ansonsten sind alle Optionen für den Editor bereits da.
     */
    private WebApiConfig prepareOptionConfigs(BaseWebApi webApi) {
        WebApiConfig setting = getSelected();
        // getOptionConfigs returns the entry's own list, so clearing and refilling it here changes
        // the entry directly.
        if (setting.getConfigurableWebApi() == null) {
            List<ApiOption> options = webApi.getOptions();
            List<OptionConfig> optionConfigs = setting.getOptionConfigs();
            optionConfigs.clear();
            for (ApiOption option : options) {
                optionConfigs.add(option.newConfig(config));
            }
        }
        return setting;
    }

    /**
     * Handler of exampleButton; validation runs first, so the URL is built only from a non-empty,
     * unused path and non-empty parameter names.
     */
    private void onShowExampleClicked(ControlEvent event) {
        // If the panel check fails, only the message of the returned state is shown.
        ValidationState result = editorPanel.validateContent();
        if (result.isValid()) {
            BrowserInfo info= BrowserInfo.currentInstance();
            String url = info.getRequestInfo().getScheme()
                    + "://" + info.getRequestInfo().getHost()
                    + ":" + info.getRequestInfo().getPort()
                    + "/"
                    + info.getRegion();
            String path = editorPanel.pathTextField.getText();
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            BaseWebApi apiSelected = (BaseWebApi)editorPanel.apiComboBox.getSelectedValue();
            // Ersten Header-Parameter der API mit Beispielwert anhängen
            String headerparameter = "";
            // The first header name of the selected API is looked up in paramTextFields, so it
            // must also be one of that API's parameter keys. If its field reads 'token', the query
            // becomes '?token=1234567890&...'.
            if (!apiSelected.getHeaderNames().isEmpty()) {
              String key = apiSelected.getHeaderNames().get(0);
               headerparameter = paramTextFields.get(key).getText() + "=" + "1234567890" + "&...";
            }
            // Without header names no query string is appended, so a path 'orders' gives the base
            // address plus '/orders' alone.
            String urlPath = url + path;
            if (!StringUtil.allEmpty(headerparameter)) {
                urlPath = urlPath + "?" + headerparameter;
            }
            MessageDialogs.showMessage(urlPath);
        } else {
            MessageDialogs.showMessage(result.getMessage());
        }
    }

    @Override
    public ValidationState validate() {
        // Delegates to the same panel check that the example button uses.
        return editorPanel.validateContent();
    }

    @Override
    protected String currentName() {
        // Same word as the sub-path constant in WebApiConfigSettings, without the slash.
        return "configurableWebApi";
    }

    @Override
    public String defaultPath() {
        return path;
    }

    /**
     * Form for one entry. Rows 0, 4, 5, 15, 20 and 25 of its grid hold the alias, the API choice,
     * the path, the success message, a separator and a scroll pane. The scroll pane takes all
     * spare space and wraps dataPanel, whose rows 0, 5, 10, 20, 25 and 30 hold the parameter
     * heading, the parameter fields, the option panels, a separator, the URL title and the example
     * button.
     */
    private class EditorPanel extends GuiPanel {
        private GuiLabel pathLabel;
        private GuiTextField pathTextField;
        private GuiLabel apiLabel;
        private GuiComboBox<Object> apiComboBox;
        private GuiLabel aliasLabel;
        private GuiLabel successMessageLabel;
        private GuiTextField successMessageTextField;
        private GuiSeparator separator;
        private ScrollPane scrollPane;
        private GuiPanel dataPanel;
        private GuiLabel paramLabel;
        private GuiSeparator exampleSeparator;
        private GuiLabel exampleTitleLabel;
        private GuiPanel optionControls;
        private GuiLabel exampleLabel;
        private GuiButton exampleButton;
        private GuiPanel optionParametersPanel;

        /**
         * The translator is applied to the panel and to every control; the dialog constructor
         * passes null through createLayout.
         */
        private EditorPanel(final Translator translator) {
            super();
            this.applyTranslator(translator);
            this.setScaleForResolution(true);

            final LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            layoutGridBag1.setCentered(false);
            this.setLayout(layoutGridBag1);

            pathLabel = new GuiLabel();
            pathLabel.setName("pathLabel");
            pathLabel.setDesignResolution(96);
            pathLabel.applyTranslator(translator);
            pathLabel.setScaleForResolution(true);
            pathLabel.setMinimumWidth(10);
            pathLabel.setMinimumHeight(10);
            pathLabel.setText("!!Pfad:");
            final GridBagConstraintsData pathLabelLayoutObject = new GridBagConstraintsData(0, 5, 1, 1, 0.0D, 0.0D, "e", "n",
                    4, 4, 0, 0);
            pathLabel.setConstraints(pathLabelLayoutObject);
            this.addChild2(pathLabel);

            pathTextField = new GuiTextField();
            pathTextField.setName("pathTextfield");
            pathTextField.setDesignResolution(96);
            pathTextField.applyTranslator(translator);
            pathTextField.setScaleForResolution(true);
            pathTextField.setMinimumWidth(200);
            pathTextField.setMinimumHeight(10);
            final GridBagConstraintsData pathTextFieldLayoutObject = new GridBagConstraintsData(1, 5, 1, 1, 100.0D, 0.0D, "w",
                    "h",
                    4, 4, 0, 4);
            pathTextField.setConstraints(pathTextFieldLayoutObject);
            this.addChild2(pathTextField);

            apiLabel = new GuiLabel();
            apiLabel.setName("apiLabel");
            apiLabel.setDesignResolution(96);
            apiLabel.applyTranslator(translator);
            apiLabel.setScaleForResolution(true);
            apiLabel.setMinimumWidth(10);
            apiLabel.setMinimumHeight(10);
            apiLabel.setText("!!Konfigurierbare Web API:");
            final GridBagConstraintsData apiLabelLayoutObject = new GridBagConstraintsData(0, 4, 1, 1, 0.0D, 0.0D, "e", "n",
                    4, 4, 0, 0);
            apiLabel.setConstraints(apiLabelLayoutObject);
            this.addChild2(apiLabel);


            apiComboBox = new GuiComboBox<Object>();
            apiComboBox.setName("apiCombobox");
            apiComboBox.setDesignResolution(96);
            apiComboBox.applyTranslator(translator);
            apiComboBox.setScaleForResolution(true);
            apiComboBox.setMinimumWidth(10);
            apiComboBox.setMinimumHeight(10);
            // A change of selection rebuilds parameter fields and option panels through
            // onWebApiSelected; showSetting turns these events off while it refills the list.
            apiComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onWebApiSelected(event);
                }
            });
            final GridBagConstraintsData apiComboBoxLayoutObject = new GridBagConstraintsData(1, 4, 1, 1, 0.0D, 0.0D, "w",
                    "n",
                    4, 4, 0, 4);
            apiComboBox.setConstraints(apiComboBoxLayoutObject);
            this.addChild2(apiComboBox);


            aliasLabel = new GuiLabel();
            aliasLabel.setName("aliasLabel");
            aliasLabel.setDesignResolution(96);
            aliasLabel.applyTranslator(translator);
            aliasLabel.setScaleForResolution(true);
            aliasLabel.setMinimumWidth(10);
            aliasLabel.setMinimumHeight(10);
            // Created hidden; showSetting only sets its text.
            aliasLabel.setVisible(false);
            aliasLabel.setFontSize(14);
            aliasLabel.setFontStyle(DWFontStyle.BOLD);
            aliasLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
            final GridBagConstraintsData aliasLabelLayoutObject = new GridBagConstraintsData(0, 0, 2, 1, 0.0D, 0.0D, "c", "h",
                    4, 4,
                    8, 4);
            aliasLabel.setConstraints(aliasLabelLayoutObject);
            this.addChild2(aliasLabel);

            successMessageLabel = new GuiLabel();
            successMessageLabel.setName("successMessageLabel");
            successMessageLabel.setDesignResolution(96);
            successMessageLabel.applyTranslator(translator);
            successMessageLabel.setScaleForResolution(true);
            successMessageLabel.setMinimumWidth(10);
            successMessageLabel.setMinimumHeight(10);
            successMessageLabel.setText("!!Ausgabe bei Erfolg:");
            final GridBagConstraintsData successMessageLabelLayoutObject = new GridBagConstraintsData(0, 15, 1, 1, 0.0D, 0.0D, "e",
                    "n", 4, 4,
                    4, 0);
            successMessageLabel.setConstraints(successMessageLabelLayoutObject);
            this.addChild2(successMessageLabel);

            successMessageTextField = new GuiTextField();
            successMessageTextField.setName("successMessageTextfield");
            successMessageTextField.setDesignResolution(96);
            successMessageTextField.applyTranslator(translator);
            successMessageTextField.setScaleForResolution(true);
            successMessageTextField.setMinimumWidth(200);
            successMessageTextField.setMinimumHeight(10);
            final GridBagConstraintsData successMessageTextFieldLayoutObject = new GridBagConstraintsData(1, 15, 1, 1, 100.0D, 0.0D, "w",
                    "h", 4, 4,
                    4, 4);
            successMessageTextField.setConstraints(successMessageTextFieldLayoutObject);
            this.addChild2(successMessageTextField);

            separator = new GuiSeparator();
            separator.setName("separator");
            separator.setDesignResolution(96);
            separator.applyTranslator(translator);
            separator.setScaleForResolution(true);
            final GridBagConstraintsData separatorLayoutObject = new GridBagConstraintsData(0, 20, 2, 1, 0.0D, 0.0D, "w", "h",
                    4, 4, 4, 4);
            separator.setConstraints(separatorLayoutObject);
            this.addChild2(separator);

            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);

            dataPanel = new GuiPanel();
            dataPanel.setName("dataPanel");
            dataPanel.setDesignResolution(96);
            dataPanel.applyTranslator(translator);
            dataPanel.setScaleForResolution(true);
            dataPanel.setMinimumWidth(10);
            dataPanel.setMinimumHeight(10);

            final LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            layoutGridBag2.setCentered(false);
            dataPanel.setLayout(layoutGridBag2);


            paramLabel = new GuiLabel();
            paramLabel.setName("paramLabel");
            paramLabel.setDesignResolution(96);
            paramLabel.applyTranslator(translator);
            paramLabel.setScaleForResolution(true);
            paramLabel.setMinimumWidth(10);
            paramLabel.setMinimumHeight(10);
            paramLabel.setText("!!Parameter");
            final GridBagConstraintsData paramLabelLayoutObject = new GridBagConstraintsData(0, 0, 2, 1, 0.0D, 0.0D, "w", "h", 4, 4,
                    4, 4);
            paramLabel.setConstraints(paramLabelLayoutObject);
            dataPanel.addChild2(paramLabel);

            exampleSeparator = new GuiSeparator();
            exampleSeparator.setName("exampleSeparator");
            exampleSeparator.setDesignResolution(96);
            exampleSeparator.applyTranslator(translator);
            exampleSeparator.setScaleForResolution(true);
            final GridBagConstraintsData exampleSeparatorLayoutObject = new GridBagConstraintsData(0, 20, 2, 1, 0.0D, 0.0D, "c", "h",
                    8, 4, 0, 4);
            exampleSeparator.setConstraints(exampleSeparatorLayoutObject);
            dataPanel.addChild2(exampleSeparator);

            exampleTitleLabel = new GuiLabel();
            exampleTitleLabel.setName("exampleTitle");
            exampleTitleLabel.setDesignResolution(96);
            exampleTitleLabel.applyTranslator(translator);
            exampleTitleLabel.setScaleForResolution(true);
            exampleTitleLabel.setMinimumWidth(10);
            exampleTitleLabel.setMinimumHeight(10);
            exampleTitleLabel.setText("!!URL");
            final GridBagConstraintsData exampleTitleLabelLayoutObject = new GridBagConstraintsData(0, 25, 2, 1, 0.0D, 0.0D, "w", "h",
                    4, 4, 0, 4);
            exampleTitleLabel.setConstraints(exampleTitleLabelLayoutObject);
            dataPanel.addChild2(exampleTitleLabel);

            optionControls = new GuiPanel();
            optionControls.setName("optionControls");
            optionControls.setDesignResolution(96);
            optionControls.applyTranslator(translator);
            optionControls.setScaleForResolution(true);
            optionControls.setMinimumWidth(10);
            optionControls.setMinimumHeight(10);

            final LayoutBorder layoutBorder1 = new LayoutBorder();
            optionControls.setLayout(layoutBorder1);
            // Border layout, so onWebApiSelected can place option panels in its centre.
            final GridBagConstraintsData optionControlsLayoutObject = new GridBagConstraintsData(0, 10, 2, 1, 0.0D, 0.0D, "c", "h", 0, 0,
                    0, 0);
            optionControls.setConstraints(optionControlsLayoutObject);
            dataPanel.addChild2(optionControls);

            exampleLabel = new GuiLabel();
            exampleLabel.setName("exampleLabel");
            exampleLabel.setDesignResolution(96);
            exampleLabel.applyTranslator(translator);
            exampleLabel.setScaleForResolution(true);
            exampleLabel.setMinimumWidth(10);
            exampleLabel.setMinimumHeight(10);
            exampleLabel.setText("!!Beispiel:");
            final GridBagConstraintsData exampleLabelLayoutObject = new GridBagConstraintsData(0, 30, 1, 1, 0.0D, 0.0D, "e",
                    "n", 4, 4,
                    4, 0);
            exampleLabel.setConstraints(exampleLabelLayoutObject);
            dataPanel.addChild2(exampleLabel);

            exampleButton = new GuiButton();
            exampleButton.setName("exampleButton");
            exampleButton.setDesignResolution(96);
            exampleButton.applyTranslator(translator);
            exampleButton.setScaleForResolution(true);
            exampleButton.setMinimumWidth(100);
            exampleButton.setMinimumHeight(10);
            exampleButton.setMnemonicEnabled(true);
            exampleButton.setText("!!Anzeigen...");
            // Clicking shows the example URL assembled by onShowExampleClicked.
            exampleButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onShowExampleClicked(event);
                }
            });
            final GridBagConstraintsData exampleButtonLayoutObject = new GridBagConstraintsData(1, 30, 1, 1, 0.0D, 0.0D, "w",
                    "n", 4, 4,
                    4, 4);
            exampleButton.setConstraints(exampleButtonLayoutObject);
            dataPanel.addChild2(exampleButton);


            optionParametersPanel = new GuiPanel();
            optionParametersPanel.setName("optionParameters");
            optionParametersPanel.setDesignResolution(96);
            optionParametersPanel.applyTranslator(translator);
            optionParametersPanel.setScaleForResolution(true);
            optionParametersPanel.setMinimumWidth(10);
            optionParametersPanel.setMinimumHeight(10);

            final LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            layoutGridBag3.setCentered(false);
            optionParametersPanel.setLayout(layoutGridBag3);
            // Fills the full width of dataPanel; onWebApiSelected adds one row per parameter here.
            final GridBagConstraintsData optionParametersLayoutObject = new GridBagConstraintsData(0, 5, 2, 1, 100.0D, 0.0D, "c",
                    "b", 0, 0,
                    0, 0);
            optionParametersPanel.setConstraints(optionParametersLayoutObject);
            dataPanel.addChild2(optionParametersPanel);


            final BorderConstraints borderLayoutConstraints1 = new BorderConstraints();
            dataPanel.setConstraints(borderLayoutConstraints1);

            scrollPane.addChild2(dataPanel);
            // Weights of 100 in both directions let the scroll pane take the remaining height and
            // width of the form.
            final GridBagConstraintsData scrollpaneLayoutObject = new GridBagConstraintsData(0, 25, 2, 1, 100.0D, 100.0D, "c", "b", 0,
                    0, 0, 0);
            scrollPane.setConstraints(scrollpaneLayoutObject);
            this.addChild2(scrollPane);
        }
    }

    @Override
    protected void createLayout(final Translator translator) {
        // Built once per dialog; createSettingsContent returns this same instance, and showSetting
        // refills it for every entry shown.
        editorPanel = new EditorPanel(translator);
        editorPanel.setDesignResolution(96);
    }


}
