/*
 * Edits the JwtSsoSetting entries handled by the surrounding ConfigSelectionDialog. The settings
 * cover where the token is read from, the header or parameter name, the signing secret, validity
 * in seconds, the expected audience, one-time use, and a table that forwards requests to URLs for
 * chosen JWT return codes. showSetting copies a selected item into SettingsPanel's controls and
 * saveSetting writes the controls back, while the base dialog decides which item is passed in. The
 * forwarding table lives in forwardingMap: showSetting replaces it, the add, edit and remove
 * handlers change it together with the on-screen list, and saveSetting hands it back.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.security;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.security.JwtSsoConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.JwtSsoSetting;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.signature.securestart.JWT;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Besides its controls, the class keeps one piece of state, forwardingMap, which stays in step
 * with settingsPanel.forwardingList: showSetting and each handler change the map keys and the list
 * entries together, so every list entry is a key of the map.
 */
public class JwtSsoConfigPanel extends ConfigSelectionDialog {

    /**
     * Maps each forwarding URL to the return codes that send a request there. It starts as an
     * empty map so the handlers work before any item is shown; showSetting swaps in the map of the
     * displayed item.
     */
    private HashMap<String, List<String>> forwardingMap = new HashMap<>();

    public JwtSsoConfigPanel(ConfigurationWindow parent, ConfigBase rootConfig, String aParentPath) {
        super(parent, rootConfig, aParentPath, "!!JWT", true, new JwtSsoConfigs(), "!!Konfigurationen:");
        // Builds settingsPanel after the base constructor has returned; createSettingsContent only
        // hands out this field, so it yields null before this call. The translator passed down to
        // every control is null.
        createLayout((Translator)null);
        initComponents();
    }

    private void initComponents() {
    }

    @Override
    public GuiPanel createSettingsContent() {
        // Returns the one panel made in createLayout instead of building a new one, so showSetting
        // and saveSetting always read and write the same controls the user sees.
        return settingsPanel;
    }

    @Override
    public void showSetting(ConfigItem configItem) {
        // The cast requires that the base dialog only passes JwtSsoSetting items; any other
        // ConfigItem throws a ClassCastException here, as in saveSetting.
        JwtSsoSetting activeConfig = (JwtSsoSetting)configItem;
        settingsPanel.inHeaderCheckBox.setSelected4(activeConfig.isFromHeader());
        settingsPanel.paramTextField.setText(activeConfig.getRequestParameter());
        // The stored secret is never put into the text area; a fixed run of asterisks is shown
        // instead. saveSetting compares the text against the same literal to tell whether a new
        // secret was typed, so the two literals must stay identical.
        settingsPanel.secretTextArea.setText("*************************");
        settingsPanel.expirationSpinner.setValue(activeConfig.getExpirationTime());
        settingsPanel.expectedAudienceTextField.setText(activeConfig.getExpectedAudience());
        settingsPanel.oneTimeUseCheckBox.setSelected4(activeConfig.isJwtOneTimeUse());
        settingsPanel.forwardWithParamsCheckBox.setSelected4(activeConfig.isForwardWithParameters());
        // Clears the entries of a previously shown item before refilling; without this, URLs of
        // different items would pile up in one list.
        settingsPanel.forwardingList.removeAllItems();
        // From here on the add, edit and remove handlers change whatever map object
        // getForwardingMap returned.
        forwardingMap = activeConfig.getForwardingMap();
        // The list order follows the HashMap's key iteration, which is unspecified, so entries can
        // appear in a different order than they were added.
        for (String url : forwardingMap.keySet()) {
            settingsPanel.forwardingList.addItem(url);
        }
    }

    @Override
    public void saveSetting(ConfigItem configItem) {
        JwtSsoSetting activeConfig = (JwtSsoSetting)configItem;
        activeConfig.setFromHeader(settingsPanel.inHeaderCheckBox.isSelected());
        activeConfig.setRequestParameter(settingsPanel.paramTextField.getText());
        // the secret is only stored if the masked placeholder has been replaced
        if(!settingsPanel.secretTextArea.getText().equals("*************************")) {
            // Any text other than the mask replaces the secret, even an empty area, which stores
            // an empty SecureString. Leaving the mask untouched keeps the item's existing secret.
            activeConfig.setSecret(new SecureString(settingsPanel.secretTextArea.getText()));
        }
        // The spinner caps this value at 999999999.
        activeConfig.setExpirationTime(settingsPanel.expirationSpinner.getValue());
        activeConfig.setExpectedAudience(settingsPanel.expectedAudienceTextField.getText());
        activeConfig.setJwtOneTimeUse(settingsPanel.oneTimeUseCheckBox.isSelected());
        activeConfig.setForwardWithParameters(settingsPanel.forwardWithParamsCheckBox.isSelected());
        // Passes back the forwardingMap field, meaning the map the handlers edited since the last
        // showSetting, or any entries added before an item was ever shown.
        activeConfig.setForwardingMap(forwardingMap);
    }

    @Override
    protected String currentName() {
        return "JWTConfigurationWindowPurpose";
    }

    @Override
    public String defaultPath() {
        return "dwsettings/jwtSsoConfigs";
    }

    /**
     * Builds the return codes still free for assignment: all JWT.ReturnCode names except SUCCESS,
     * plus the extra strings NO_JWT and WRONG_AUDIENCE, minus every code already listed under any
     * URL. Example: with forwardingMap {"a": [NO_JWT]} the result holds every ReturnCode name
     * except SUCCESS, plus WRONG_AUDIENCE, and not NO_JWT. A new list is built on each call, so
     * callers may append to it.
     */
    private List<String> getAvailableReturnCodes() {
        List<String> availableReturnCodes = new ArrayList<>();
        for (JWT.ReturnCode returnCode : JWT.ReturnCode.values()) {
            availableReturnCodes.add(returnCode.name());
        }
        // SUCCESS is never offered, so no URL can be bound to it.
        availableReturnCodes.remove(JWT.ReturnCode.SUCCESS.name());
        // These two codes do not come from JWT.ReturnCode and are added as plain strings.
        availableReturnCodes.add("NO_JWT");
        availableReturnCodes.add("WRONG_AUDIENCE");
        // remove configured return codes
        for (List<String> url : forwardingMap.values()) {
            for (String returnCode : url) {
                availableReturnCodes.remove(returnCode);
            }
        }
        return availableReturnCodes;
    }

    /**
     * Opens an empty dialog that offers only free return codes. getUnusedUrls(null) returns every
     * URL already mapped, so the dialog refuses all of them. On confirm, the new URL goes into
     * both the map and the list.
     */
    private void onAddForwarding(ControlEvent event) {
        ForwardingEditDialog dialog = new ForwardingEditDialog("", new ArrayList<>(), getAvailableReturnCodes(), getUnusedUrls(null));
        if (dialog.confirm()) {
            // The cast requires the collection from getReturnCodes to actually be an ArrayList at
            // runtime, otherwise a ClassCastException is thrown; the same holds in
            // onEditForwarding.
            forwardingMap.put(dialog.getUrl(), (ArrayList<String>)dialog.getReturnCodes());
            settingsPanel.forwardingList.addItem(dialog.getUrl());
        }
    }

    private void onEditForwarding(ControlEvent event) {
        // A negative index means nothing is selected, and the click is then ignored.
        int index = settingsPanel.forwardingList.getSelectedIndex2();
        if (index > -1) {
            String url = settingsPanel.forwardingList.getItem(index);
            List<String> returnCodes = forwardingMap.get(url);
            // If the selected URL has no map entry, nothing happens.
            if (returnCodes != null) {
                List<String> availableReturnCodes = getAvailableReturnCodes();
                // getAvailableReturnCodes left out this URL's own codes because they are taken, so
                // they are added back to stay selectable. Example: if URL "a" holds [NO_JWT], the
                // dialog offers every other free code plus NO_JWT, with NO_JWT preselected.
                availableReturnCodes.addAll(returnCodes);
                // getUnusedUrls(url) leaves out the URL being edited. Confirming with the URL
                // unchanged therefore passes the duplicate check, while renaming it to another
                // mapped URL is rejected.
                ForwardingEditDialog dialog = new ForwardingEditDialog(url, returnCodes, availableReturnCodes, getUnusedUrls(url));
                if (dialog.confirm()) {
                    // Removing before putting handles a changed URL: the old key disappears
                    // instead of staying next to the new one.
                    forwardingMap.remove(url);
                    forwardingMap.put(dialog.getUrl(), (ArrayList<String>)dialog.getReturnCodes());
                    // The entry is removed at its index and appended at the end, so an edited
                    // forwarding moves to the bottom of the list.
                    settingsPanel.forwardingList.removeItem(index);
                    settingsPanel.forwardingList.addItem(dialog.getUrl());
                }
            }
        }
    }

    /**
     * Removes the selected forwarding from both the map and the list; with no selection nothing
     * happens. Its return codes then show up again in getAvailableReturnCodes.
     */
    private void onRemoveForwarding(ControlEvent event) {
        int index = settingsPanel.forwardingList.getSelectedIndex2();
        if (index > -1) {
            String url = settingsPanel.forwardingList.getItem(index);
            forwardingMap.remove(url);
            settingsPanel.forwardingList.removeItem(index);
        }
    }

    /**
     * Returns a new list of all mapped URLs except currentUrl; a null currentUrl excludes nothing.
     * Example: with keys {a, b} and currentUrl "a" the result is [b]. ForwardingEditDialog treats
     * the result as URLs that are already taken.
     */
    private List<String> getUnusedUrls(String currentUrl) {
        List<String> unusedUrls = new ArrayList<>(forwardingMap.keySet());
        if (currentUrl != null) {
            unusedUrls.remove(currentUrl);
        }
        return unusedUrls;
    }

    /**
     * Modal editor for one forwarding, with a URL text field and a two-list selector for return
     * codes. The caller runs confirm and, if it returns true, reads getUrl and getReturnCodes
     * afterward.
     */
    class ForwardingEditDialog extends GuiPanel {
        private GuiTextField urlTextField;
        private DoubleListSelection<String> returnCodesEditor;
        private List<String> existingUrls;

        public ForwardingEditDialog(String url, List<String> selectedReturnCodes, List<String> availableReturnCodes, List<String> existingUrls) {
            super(new LayoutGridBag(false));
            // A null URL is shown as an empty field; the add handler passes "" for a new entry.
            urlTextField = new GuiTextField(url == null ? "" : url);
            returnCodesEditor = new DoubleListSelection<String>(availableReturnCodes, selectedReturnCodes, "ReturnCodes", "ReturnCodes2", 1000) {
                @Override
                protected void configureItem(String item, DoubleListSelection<String>.ListItem ownerAwareResource) {
                    // Each return code is shown by its own string as the item text.
                    ownerAwareResource.addText(item);
                }
            };
            // Kept only for the duplicate check in confirmOk.
            this.existingUrls = existingUrls;
            // The labels sit in column 0 and the controls in column 1, for rows 0 and 1.
            addWithGridSpec(new GuiLabel("!!Url:"), 0, 0, 1, 1, 0, 0, "w", "h", 4, 4, 4, 4);
            addWithGridSpec(urlTextField, 1, 0, 1, 1, 0, 0, "w", "h", 4, 0, 4, 4);
            addWithGridSpec(new GuiLabel("!!Fehlerfälle:"), 0, 1, 1, 1, 0, 0, "w", "h", 4, 4, 4, 4);
            addWithGridSpec(returnCodesEditor.getPanel(), 1, 1, 1, 1, 0, 0, "w", "h", 4, 0, 4, 4);
        }

        /**
         * Shows this panel in a modal window and returns true only if OK passed every check. The
         * result is held in a ValueHolder because the anonymous window subclass cannot assign a
         * local variable of the enclosing method.
         */
        public boolean confirm() {
            ValueHolder<Boolean> confirmed = new ValueHolder<>(false);
            (new GuiWindowForPanelWrapper(this, "!!Weiterleitung") {

                @Override
                protected boolean confirmOk() {
                    // The checks run in order and stop at the first failure, showing a message.
                    // Returning false keeps the window open. The order is: empty URL, then no
                    // return code selected, then a URL already used by another forwarding.
                    if (urlTextField.getText().isEmpty()) {
                        MessageDialogs.showMessage("!!Bitte geben Sie eine URL ein");
                        return false;
                    }
                    if (returnCodesEditor.getSelectedItems().isEmpty()) {
                        MessageDialogs.showMessage("!!Bitte wählen Sie mindestens einen Fehlerfall aus");
                        return false;
                    }
                    // The comparison is exact string equality, so a URL with a trailing slash and
                    // the same URL without one count as different.
                    if (existingUrls.contains(urlTextField.getText())) {
                        MessageDialogs.showMessage("!!Diese URL wird bereits verwendet");
                        return false;
                    }
                    // Only reached after all three checks pass. Cancel leaves the value false,
                    // since onCancel does nothing.
                    confirmed.setValue(true);
                    return true;
                }

                @Override
                protected void onCancel() {
                }
            }).showModal();
            // Read after showModal returns, so the caller learns whether OK succeeded.
            return confirmed.getValue();
        }

        public String getUrl() {
            return urlTextField.getText();
        }

        /**
         * Returns the items selected in the two-list selector; both handlers cast this to
         * ArrayList.
         */
        public Collection<String> getReturnCodes() {
            return returnCodesEditor.getSelectedItems();
        }
    }


    /**
     * Created by createLayout and null until then.
     */
    protected SettingsPanel settingsPanel;

    @Override
    protected void createLayout(Translator translator) {
        settingsPanel = new SettingsPanel(translator);
        // Uses the same design DPI of 96 as each child control below.
        settingsPanel.setDesignDpi(96);
    }

    /**
     * Holds the form controls in a grid bag, and the outer class reads and writes these fields
     * directly. The second constraint number is the row. Rows are sparse (0, 1, 3, 5, 9, 15, 18,
     * 20, 50, 51, 53, 54, 55) and set the on-screen order, not the order of creation. The secret
     * at row 9 therefore appears above the expiry at row 15, although it is built after it.
     */
    private class SettingsPanel extends GuiPanel {

        private GuiLabel titleLabel;
        private GuiSeparator titleSeparator;
        private GuiLabel paramLabel;
        private GuiTextField paramTextField;
        private GuiLabel expiryLabel;
        private GuiIntSpinner expirationSpinner;
        private GuiLabel secretLabel;
        private GuiTextArea secretTextArea;
        private GuiLabel inHeaderLabel;
        private CheckBox inHeaderCheckBox;
        private GuiLabel expectedAudienceLabel;
        private GuiTextField expectedAudienceTextField;
        private GuiLabel oneTimeUseLabel;
        private CheckBox oneTimeUseCheckBox;
        private GuiLabel forwardLabel;
        private GuiSeparator forwardSeparator;
        private GuiList<Object> forwardingList;
        private GuiLabel forwardWithParamsLabel;
        private GuiPanel forwardingButtonPanel;
        private GuiButton addForwardingButton;
        private GuiButton removeForwardingButton;
        private GuiButton editForwardingButton;
        private CheckBox forwardWithParamsCheckBox;

        private SettingsPanel(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag gridBagPanelLayout = new LayoutGridBag();
            gridBagPanelLayout.setCentered(false);
            setLayout(gridBagPanelLayout);

            titleLabel = new GuiLabel();
            titleLabel.setName("settingsLabel");
            titleLabel.setDesignDpi(96);
            titleLabel.setTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(10);
            titleLabel.setFontStyle(DWFontStyle.BOLD);
            titleLabel.setText("!!Einstellungen");
            {
                // A bold heading at the top left, with the separator below it at row 1 spanning
                // both columns.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                        "w", "n", 0, 0, 0, 0);
                titleLabel.setConstraints(gridBagConstraints);
            }
            addChild(titleLabel);

            titleSeparator = new GuiSeparator();
            titleSeparator.setName("settingsSeparator");
            titleSeparator.setDesignDpi(96);
            titleSeparator.setTranslator(translator);
            titleSeparator.setScaleForResolution(true);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 1, 2, 1, 100, 0.0,
                        "c", "h", 4, 0, 4, 0);
                titleSeparator.setConstraints(gridBagConstraints);
            }
            addChild(titleSeparator);

            paramLabel = new GuiLabel();
            paramLabel.setName("paramLabel");
            paramLabel.setDesignDpi(96);
            paramLabel.setTranslator(translator);
            paramLabel.setScaleForResolution(true);
            paramLabel.setMinimumWidth(10);
            paramLabel.setMinimumHeight(10);
            paramLabel.setText("!!Header/Parametername:");
            {
                // Labels sit in column 0 anchored "e" and their controls in column 1 anchored "w",
                // so each label lines up against its field.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 4, 4, 4);
                paramLabel.setConstraints(gridBagConstraints);
            }
            addChild(paramLabel);

            paramTextField = new GuiTextField();
            paramTextField.setName("paramTextfield");
            paramTextField.setDesignDpi(96);
            paramTextField.setTranslator(translator);
            paramTextField.setScaleForResolution(true);
            paramTextField.setMinimumWidth(200);
            paramTextField.setMinimumHeight(10);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0,
                        "w", "h", 4, 0, 4, 4);
                paramTextField.setConstraints(gridBagConstraints);
            }
            addChild(paramTextField);

            expiryLabel = new GuiLabel();
            expiryLabel.setName("expLabel");
            expiryLabel.setDesignDpi(96);
            expiryLabel.setTranslator(translator);
            expiryLabel.setScaleForResolution(true);
            expiryLabel.setMinimumWidth(10);
            expiryLabel.setMinimumHeight(10);
            expiryLabel.setText("!!Gültig nach Austellungsdatum (in Sekunden):");
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 4, 4, 4);
                expiryLabel.setConstraints(gridBagConstraints);
            }
            addChild(expiryLabel);

            expirationSpinner = new GuiIntSpinner();
            expirationSpinner.setName("expirationIntspinner");
            expirationSpinner.setDesignDpi(96);
            expirationSpinner.setTranslator(translator);
            expirationSpinner.setScaleForResolution(true);
            expirationSpinner.setMinimumWidth(10);
            expirationSpinner.setMinimumHeight(10);
            // The upper bound is 999999999. The start value 0 is replaced by showSetting.
            expirationSpinner.setMaximum(999999999);
            expirationSpinner.setValue(0);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0,
                        "w", "h", 4, 0, 5, 4);
                expirationSpinner.setConstraints(gridBagConstraints);
            }
            addChild(expirationSpinner);

            secretLabel = new GuiLabel();
            secretLabel.setName("secretLabel");
            secretLabel.setDesignDpi(96);
            secretLabel.setTranslator(translator);
            secretLabel.setScaleForResolution(true);
            secretLabel.setMinimumWidth(10);
            secretLabel.setMinimumHeight(10);
            secretLabel.setText("!!Schlüssel:");
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 9, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 4, 4, 4);
                secretLabel.setConstraints(gridBagConstraints);
            }
            addChild(secretLabel);

            secretTextArea = new GuiTextArea();
            secretTextArea.setName("secretTextarea");
            secretTextArea.setDesignDpi(96);
            secretTextArea.setTranslator(translator);
            secretTextArea.setScaleForResolution(true);
            secretTextArea.setMinimumWidth(200);
            secretTextArea.setMinimumHeight(100);
            {
                // Spans two rows, 9 and 10, to give the multi-line area room; nothing else uses
                // row 10.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 9, 1, 2, 0.0, 0.0,
                        "c", "h", 4, 0, 4, 4);
                secretTextArea.setConstraints(gridBagConstraints);
            }
            addChild(secretTextArea);

            inHeaderLabel = new GuiLabel();
            inHeaderLabel.setName("inHeaderLabel");
            inHeaderLabel.setDesignDpi(96);
            inHeaderLabel.setTranslator(translator);
            inHeaderLabel.setScaleForResolution(true);
            inHeaderLabel.setMinimumWidth(10);
            inHeaderLabel.setMinimumHeight(10);
            inHeaderLabel.setText("!!Token im HTTP-Header (ansonsten als Parameter in der URL):");
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 4, 4, 4);
                inHeaderLabel.setConstraints(gridBagConstraints);
            }
            addChild(inHeaderLabel);

            inHeaderCheckBox = new CheckBox();
            inHeaderCheckBox.setName("inHeaderCheckbox");
            inHeaderCheckBox.setDesignDpi(96);
            inHeaderCheckBox.setTranslator(translator);
            inHeaderCheckBox.setScaleForResolution(true);
            inHeaderCheckBox.setMinimumWidth(10);
            inHeaderCheckBox.setMinimumHeight(10);
            // Pre-selected here, but showSetting overwrites it from each item.
            inHeaderCheckBox.setSelected4(true);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0,
                        "w", "n", 0, 0, 0, 0);
                inHeaderCheckBox.setConstraints(gridBagConstraints);
            }
            addChild(inHeaderCheckBox);

            expectedAudienceLabel = new GuiLabel();
            expectedAudienceLabel.setName("expectedAudienceLabel");
            expectedAudienceLabel.setDesignDpi(96);
            expectedAudienceLabel.setTranslator(translator);
            expectedAudienceLabel.setScaleForResolution(true);
            expectedAudienceLabel.setMinimumWidth(10);
            expectedAudienceLabel.setMinimumHeight(10);
            expectedAudienceLabel.setText("!!Erwartete \"Audience\":");
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 18, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 4, 4, 4);
                expectedAudienceLabel.setConstraints(gridBagConstraints);
            }
            addChild(expectedAudienceLabel);

            expectedAudienceTextField = new GuiTextField();
            expectedAudienceTextField.setName("expectedAudienceTextfield");
            expectedAudienceTextField.setDesignDpi(96);
            expectedAudienceTextField.setTranslator(translator);
            expectedAudienceTextField.setScaleForResolution(true);
            expectedAudienceTextField.setMinimumWidth(200);
            expectedAudienceTextField.setMinimumHeight(10);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 18, 1, 1, 0.0, 0.0,
                        "w", "h", 4, 0, 4, 4);
                expectedAudienceTextField.setConstraints(gridBagConstraints);
            }
            addChild(expectedAudienceTextField);

            oneTimeUseLabel = new GuiLabel();
            oneTimeUseLabel.setName("jwtOneTimeUseLabel");
            oneTimeUseLabel.setDesignDpi(96);
            oneTimeUseLabel.setTranslator(translator);
            oneTimeUseLabel.setScaleForResolution(true);
            oneTimeUseLabel.setMinimumWidth(10);
            oneTimeUseLabel.setMinimumHeight(10);
            oneTimeUseLabel.setText("!!JWT-Token nur einmalig benutzbar:");
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 4, 4, 4);
                oneTimeUseLabel.setConstraints(gridBagConstraints);
            }
            addChild(oneTimeUseLabel);

            oneTimeUseCheckBox = new CheckBox();
            oneTimeUseCheckBox.setName("jwtOneTimeUseCheckbox");
            oneTimeUseCheckBox.setDesignDpi(96);
            oneTimeUseCheckBox.setTranslator(translator);
            oneTimeUseCheckBox.setScaleForResolution(true);
            oneTimeUseCheckBox.setMinimumWidth(10);
            oneTimeUseCheckBox.setMinimumHeight(10);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0,
                        "w", "n", 0, 0, 0, 0);
                oneTimeUseCheckBox.setConstraints(gridBagConstraints);
            }
            addChild(oneTimeUseCheckBox);

            forwardLabel = new GuiLabel();
            forwardLabel.setName("forwardLabel");
            forwardLabel.setDesignDpi(96);
            forwardLabel.setTranslator(translator);
            forwardLabel.setScaleForResolution(true);
            forwardLabel.setMinimumWidth(10);
            forwardLabel.setMinimumHeight(10);
            forwardLabel.setFontStyle(DWFontStyle.BOLD);
            forwardLabel.setText("!!Weiterleitung im Fehlerfall");
            {
                // Rows 50 to 55 hold the forwarding section below the token settings. From top to
                // bottom they are the heading, the separator, the parameter checkbox, the button
                // bar and the list.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 50, 1, 1, 0.0, 0.0,
                        "w", "n", 0, 0, 0, 0);
                forwardLabel.setConstraints(gridBagConstraints);
            }
            addChild(forwardLabel);

            forwardSeparator = new GuiSeparator();
            forwardSeparator.setName("forwardingSeparator");
            forwardSeparator.setDesignDpi(96);
            forwardSeparator.setTranslator(translator);
            forwardSeparator.setScaleForResolution(true);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 51, 2, 1, 100, 0.0,
                        "c", "h", 4, 0, 0, 0);
                forwardSeparator.setConstraints(gridBagConstraints);
            }
            addChild(forwardSeparator);

            forwardingList = new GuiList<>();
            forwardingList.setName("forwardingList");
            forwardingList.setDesignDpi(96);
            forwardingList.setTranslator(translator);
            forwardingList.setScaleForResolution(true);
            forwardingList.setMinimumWidth(200);
            forwardingList.setMinimumHeight(100);
            {
                // Spans both columns, like the separators, at row 55 below the button bar.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 55, 2, 1, 100, 0.0,
                        "w", "h", 4, 4, 4, 4);
                forwardingList.setConstraints(gridBagConstraints);
            }
            addChild(forwardingList);

            forwardWithParamsLabel = new GuiLabel();
            forwardWithParamsLabel.setName("forwardWithParametersLabel");
            forwardWithParamsLabel.setDesignDpi(96);
            forwardWithParamsLabel.setTranslator(translator);
            forwardWithParamsLabel.setScaleForResolution(true);
            forwardWithParamsLabel.setMinimumWidth(10);
            forwardWithParamsLabel.setMinimumHeight(10);
            forwardWithParamsLabel.setText("!!Aufrufparameter an Weiterleitungs-URL anhängen:");
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 53, 1, 1, 0.0, 0.0,
                        "e", "n", 4, 0, 4, 4);
                forwardWithParamsLabel.setConstraints(gridBagConstraints);
            }
            addChild(forwardWithParamsLabel);

            forwardingButtonPanel = new GuiPanel();
            forwardingButtonPanel.setName("forwardingButtonPanel");
            forwardingButtonPanel.setDesignDpi(96);
            forwardingButtonPanel.setTranslator(translator);
            forwardingButtonPanel.setScaleForResolution(true);
            forwardingButtonPanel.setMinimumWidth(10);
            forwardingButtonPanel.setMinimumHeight(10);
            // The button bar has its own grid bag, so its columns are independent of the main
            // panel's.
            LayoutGridBag gridBagLayout = new LayoutGridBag();
            gridBagLayout.setCentered(false);
            forwardingButtonPanel.setLayout(gridBagLayout);

            addForwardingButton = new GuiButton();
            addForwardingButton.setName("addForwardingButton");
            addForwardingButton.setDesignDpi(96);
            addForwardingButton.setTranslator(translator);
            addForwardingButton.setScaleForResolution(true);
            addForwardingButton.setMinimumWidth(100);
            addForwardingButton.setMinimumHeight(10);
            addForwardingButton.setMnemonicEnabled(true);
            addForwardingButton.setText("!!Weiterleitung hinzufügen");
            // Each button forwards its "actionPerformedEvent" to the matching outer handler, which
            // updates forwardingMap and forwardingList together.
            addForwardingButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onAddForwarding(event);
                }
            });
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                        "w", "n", 4, 4, 4, 4);
                addForwardingButton.setConstraints(gridBagConstraints);
            }
            forwardingButtonPanel.addChild(addForwardingButton);

            removeForwardingButton = new GuiButton();
            removeForwardingButton.setName("removeForwardingButton");
            removeForwardingButton.setDesignDpi(96);
            removeForwardingButton.setTranslator(translator);
            removeForwardingButton.setScaleForResolution(true);
            removeForwardingButton.setMinimumWidth(100);
            removeForwardingButton.setMinimumHeight(10);
            removeForwardingButton.setMnemonicEnabled(true);
            removeForwardingButton.setText("!!Weiterleitung entfernen");
            removeForwardingButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onRemoveForwarding(event);
                }
            });
            {
                // Column 3 places remove after edit in column 1, even though edit is created
                // later; column 2 stays empty.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                        "w", "n", 4, 4, 4, 4);
                removeForwardingButton.setConstraints(gridBagConstraints);
            }
            forwardingButtonPanel.addChild(removeForwardingButton);

            editForwardingButton = new GuiButton();
            editForwardingButton.setName("editForwardingButton");
            editForwardingButton.setDesignDpi(96);
            editForwardingButton.setTranslator(translator);
            editForwardingButton.setScaleForResolution(true);
            editForwardingButton.setMinimumWidth(100);
            editForwardingButton.setMinimumHeight(10);
            editForwardingButton.setMnemonicEnabled(true);
            editForwardingButton.setText("!!Weiterleitung bearbeiten");
            editForwardingButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onEditForwarding(event);
                }
            });
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                        "w", "n", 4, 4, 4, 4);
                editForwardingButton.setConstraints(gridBagConstraints);
            }
            forwardingButtonPanel.addChild(editForwardingButton);

            {
                // The bar spans both columns at row 54, directly above the list at row 55.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 54, 2, 1, 0.0, 0.0,
                        "w", "h", 0, 0, 0, 0);
                forwardingButtonPanel.setConstraints(gridBagConstraints);
            }
            addChild(forwardingButtonPanel);

            forwardWithParamsCheckBox = new CheckBox();
            forwardWithParamsCheckBox.setName("forwardWithParametersCheckbox");
            forwardWithParamsCheckBox.setDesignDpi(96);
            forwardWithParamsCheckBox.setTranslator(translator);
            forwardWithParamsCheckBox.setScaleForResolution(true);
            forwardWithParamsCheckBox.setMinimumWidth(10);
            forwardWithParamsCheckBox.setMinimumHeight(10);
            // Selected by default until showSetting loads an item.
            forwardWithParamsCheckBox.setSelected4(true);
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 53, 1, 1, 0.0, 0.0,
                        "w", "n", 4, 0, 4, 4);
                forwardWithParamsCheckBox.setConstraints(gridBagConstraints);
            }
            addChild(forwardWithParamsCheckBox);
        }
    }
}
