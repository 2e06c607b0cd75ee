package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ConfigKeys;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.PasswordTextField;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.FieldValidator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.IntegerValidator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.combimodules.config_gui.options.VariableMultiConfigListOption;
import de.cyvelix.framework.combimodules.config_gui.options.VariableMultiConfigOption;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.ConfigPathEvent;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.security.SecureString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Konfigurationspanel mit konkreter Darstellung der Optionen
 */
public class ConfigGuiPanel extends ConfigPanelBase {

    /**
     * Zugriff auf die Werte einer Konfiguration
     */
    private final ConfigReader configAccessor;

    private GuiPanel excludedTab;

    /**
     * Die {@link GuiPanel}, die alle Inhalte enthält
     */
    private final GuiPanel rootGroup;

    /**
     * Die aktuelle Gruppe, in welche die Optionen eingefügt werden
     */
    private final java.util.Stack<GuiPanel> groupStack = new Stack<>();

    /**
     * Mapping von Gruppentitel auf die entsprechenden {@link GuiPanel}
     */
    private final java.util.HashMap<String, GuiPanel> groupsByTitle = new HashMap<>();

    /**
     * Mapping von Optionsschlüssel auf die entsprechenden Optionen
     */
    private final java.util.LinkedHashMap<String, ConfigOption> optionsByKey = new LinkedHashMap<>();

    /**
     * Nächster Index für eine Gridbag-Zeile
     */
    private int rowIndex;

    /**
     * Mapping von {@link AbstractGuiControl}s auf die zugehörigen Beschriftungs-Labels
     */
    private final java.util.HashMap<AbstractGuiControl, GuiLabel> labelsByControl;

    /**
     * Konstruktor mit allen Parameter
     *
     * @param parent
     * @param config
     * @param relPath
     * @param panelName
     * @param addVerticalFiller
     */
    public ConfigGuiPanel(ConfigurationWindow parent, ConfigBase config, String relPath, String panelName, boolean addVerticalFiller) {
        super(parent, config, relPath, panelName, addVerticalFiller);
        this.labelsByControl = new HashMap<>();
        this.configAccessor = new ConfigReader(config, relPath);
        this.rootGroup = new GuiPanel();
        LayoutGridBag layout = new LayoutGridBag();
        layout.setCentered(false);
        this.rootGroup.setLayout(layout);
        // The root group sits at the bottom of the stack and endGroup never pops it, so
        // currentGroup() always has a target, even after unbalanced endGroup calls.
        this.groupStack.push(rootGroup); // Wurzelgruppe bleibt immer unterstes Element des Stacks
    }

    /**
     * Builds a second panel for another configuration path with the same layout, controls and
     * options. The copy is taken from the live control tree, so options added to this panel later
     * do not reach the clone.
     */
    public ConfigGuiPanel cloneForPath(String relPath) {
        ConfigGuiPanel clone = new ConfigGuiPanel(getWindow(), getConfig(), relPath, title, embedded);
        clone.configAccessor.setPath(relPath);

        // Reverse index from control to option, so each copied child can be matched to its option
        // in one lookup. Options without a control are left out and are not copied into the clone.
        Map<AbstractGuiControl, ConfigOption> configOptionsByControl = new HashMap<>(this.optionsByKey.size());
        for (ConfigOption configOption : this.optionsByKey.values()) {
            if (configOption.getControl() != null) {
                configOptionsByControl.put(configOption.getControl(), configOption);
            }
        }

        // einmal alle Controls clonen (inkl. Children und Validatoren. Alle ggf. enthaltenen Optionen kommen in die neue Map)
        Stack<AbstractGuiControl> oldControls = new Stack<>();
        // Two parallel stacks walk the old and new trees in step. Each pop yields an old control
        // and the copy it maps to, so the pushes below must stay paired one to one.
        oldControls.push(this.rootGroup);
        Stack<AbstractGuiControl> newControls = new Stack<>();
        newControls.push(clone.rootGroup);
        while (!oldControls.isEmpty()) {
            AbstractGuiControl oldControl = oldControls.pop();
            AbstractGuiControl newControl = newControls.pop();
            List<AbstractGuiControl> oldChildren = oldControl.getChildren();
            for (AbstractGuiControl oldChild : oldChildren) {
                // The composite flag is passed through, so a composite control is copied together
                // with its inner structure instead of being rebuilt child by child.
                AbstractGuiControl newChild = oldChild.createCopy(oldChild.isComposite());
                // Group panels are matched by identity against the registered groups. This keeps
                // getGroup(title) working on the clone and pointing at the copied panel rather
                // than the original.
                if (this.groupsByTitle.values().contains(oldChild)) {
                    clone.groupsByTitle.put(((GuiPanel)oldChild).getTitle(), (GuiPanel)newChild);
                }
                // A child whose copy is null is skipped along with its whole subtree and any
                // option bound to it, so the clone can have fewer controls than the original.
                if (newChild != null) {
                    newControl.addChild(newChild);
                    // Only non-composite containers with children are descended into. Composite
                    // controls were already copied as a whole, and visiting their children again
                    // would add them twice.
                    if ((oldChild.getChildren() != null) && (!oldChild.getChildren().isEmpty()) && (!oldChild.isComposite())) {
                        oldControls.push(oldChild);
                        newControls.push(newChild);
                    }
                    Validator validator = oldChild.getValidator();
                    // The validator instance is shared with the original control, not copied, so
                    // mandatory checks behave the same on both panels.
                    if (validator != null) newChild.setValidator(validator);
                    if (newChild instanceof GuiButton) {
                        // Only button action listeners are carried over, such as the multi-config
                        // options button. Listeners of any other type or on any other control are
                        // not copied.
                        oldChild.copyEventListenersTo(newChild, "actionPerformedEvent");
                    }

                    ConfigOption oldConfigOption = configOptionsByControl.get(oldChild);
                    if (oldConfigOption != null) {
                        try {
                            // The option is rebuilt around the copied control, so the clone reads
                            // and writes its own widgets. A failing copy is logged and the other
                            // options are still copied.
                            clone.optionsByKey.put(oldConfigOption.getKey(), oldConfigOption.copyFor(clone, newChild));
                        } catch (Exception e) {
                            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, e);
                        }
                    }
                }
            }
        }
        // New rows must continue after the copied top-level children. This counts only direct
        // children of the root, so rows added by the clone are appended below existing content,
        // for example at index 5 after five top-level rows.
        clone.rowIndex = clone.rootGroup.getChildren().size();
        return clone;
    }

    /**
     * Konstruiert eine Instanz für die Konfiguration eines bestimmten Knotens in der Strukur
     *
     * @param parent
     * @param config
     * @param panelName
     * @param addVerticalFiller
     */
    public ConfigGuiPanel(ConfigurationWindow parent, ConfigReader config, String panelName, boolean addVerticalFiller) {
        // Delegates with the reader's config and path, so this panel edits the same node the
        // reader points at.
        this(parent, config.getConfig(), config.getPath(), panelName, addVerticalFiller);
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, title);
    }

    @Override
    public String defaultPath() {
        // This panel has no default location; it always needs the relative path passed to its
        // constructor.
        throw new RuntimeException("This configuration panel must have a path");
    }

    /**
     * Lädt die Werte der Optionen aus der Konfiguration in die Steuerelemente
     */
    @Override
    protected void loadSettings() {
        // Iteration follows the insertion order of the LinkedHashMap, which is the order the
        // options were registered. Each case casts the control to the type its add method created,
        // so an option type must stay paired with that control class.
        for (ConfigOption configOption : this.optionsByKey.values()) {
            // Einzelne mögliche Typen bearbeiten
            switch (configOption.getOptionType()) {
                case STRING:
                    GuiTextField textField = (GuiTextField)configOption.getControl();
                    textField.setText((String)getOptionValue(configOption));
                    break;
                case STRING_AREA:
                    GuiTextArea textArea = (GuiTextArea)configOption.getControl();
                    textArea.setText((String)getOptionValue(configOption));
                    break;
                case BOOLEAN:
                    CheckBox checkBox = (CheckBox)configOption.getControl();
                    // Unboxing happens here, so a null value read for a BOOLEAN option raises a
                    // NullPointerException. The same holds for the integer and double cases below.
                    checkBox.setSelected((Boolean)getOptionValue(configOption));
                    break;
                case INTEGER_SPINNER:
                    GuiIntSpinner intSpinner = (GuiIntSpinner)configOption.getControl();
                    intSpinner.setNumber((Integer)getOptionValue(configOption));
                    break;
                case INTEGER:
                    NumberEditField intTextField = (NumberEditField)configOption.getControl();
                    intTextField.setDecimal(new Decimal((Integer)getOptionValue(configOption)));
                    break;
                case DOUBLE:
                    NumberEditField doubleTextField = (NumberEditField)configOption.getControl();
                    doubleTextField.setDecimal(new Decimal((Double)getOptionValue(configOption)));
                    break;
                case DATE:
                    CalendarField calendarField = (CalendarField)configOption.getControl();
                    calendarField.setDate((Date)getOptionValue(configOption));
                    break;
                case TIME:
                    GuiTimeEditTextField guiTimeEditTextField = (GuiTimeEditTextField)configOption.getControl();
                    guiTimeEditTextField.setTime((Date)getOptionValue(configOption));
                    break;
                case FILE:
                    GuiFileChooserTextfield guiFileChooserTextfield = (GuiFileChooserTextfield)configOption.getControl();
                    // The stored path is looked up with the option's declared default path as
                    // fallback, not through getOptionValue. A stored relative path stays relative
                    // in the text field.
                    guiFileChooserTextfield.setPath(config.getFilePath(path + configOption.getKey(), ((File)configOption.getValue()).getPath()));
                    break;
                case STRING_LIST_SINGLE_SELECTION:
                    // Both combo box classes are used for single selection. The control type
                    // string decides which cast is valid, and it must match the check in
                    // getControlValue.
                    if (configOption.getControl().getType().equals("rcombobox")) {
                        ResponsiveComboBox<String> responsiveComboBox = (ResponsiveComboBox<String>)configOption.getControl();
                        responsiveComboBox.setSelectedItem((String)getOptionValue(configOption));
                    } else {
                        GuiComboBox<String> comboBox = (GuiComboBox<String>)configOption.getControl();
                        comboBox.setSelectedItem((String)getOptionValue(configOption));
                    }
                    break;
                case STRING_LIST_MULTIPLE_SELECTION:
                    GuiComboBox<String> multiComboBox = (GuiComboBox<String>)configOption.getControl();
                    // The config value for multiple selection is expected as a String array.
                    // saveValues writes it back as one pipe-joined string.
                    multiComboBox.setSelectedItems((String[])getOptionValue(configOption));
                    break;
                case PASSWORD:
                    PasswordTextField passwordTextField = (PasswordTextField)configOption.getControl();
                    // The field shows the plain text of the stored password.
                    passwordTextField.setText(((SecureString)getOptionValue(configOption)).getPlainText());
                    break;
                case MULTI_CONFIG:
                    // A multi-config option stores only the selected alias key as a string. The
                    // combo box is then refilled from the option's source, with this key selected.
                    String key = config.getStringValue(this.path + configOption.getKey(), (String)configOption.getValue());
                    MultiConfigOption multiConfigOption = (MultiConfigOption)configOption;
                    fillComboBoxFromList(multiConfigOption.getComboBox(), key, multiConfigOption.getConfigSource(), multiConfigOption.getAlias());
                    if (!multiConfigOption.isMandatory()) {
                        // An optional reference gets an empty first entry for "none" (as the optional alias
                        // combos of the user admin settings); it is selected when nothing or an unknown alias is stored.
                        multiConfigOption.getComboBox().switchOffEventListeners();
                        multiConfigOption.getComboBox().insertItem("", "", null, 0);
                        multiConfigOption.getComboBox().switchOnEventListeners();
                        if (!multiConfigOption.getComboBox().setSelectedText(key)) {
                            multiConfigOption.getComboBox().setSelectedIndex(0);
                        }
                    }
                    break;
                case VARIABLE_MULTI_CONFIG:
                    String varKey = config.getStringValue(this.path + configOption.getKey(), (String)configOption.getValue());
                    VariableMultiConfigOption varMultiConfigOption = (VariableMultiConfigOption)configOption;
                    // The alias list for a variable multi-config is resolved relative to this
                    // panel's path, so clones for other paths look up their own aliases.
                    String tmpPath = ConfigKeys.resolvePath(varMultiConfigOption.getConfigName(), this.path);
                    fillComboBoxFromList(varMultiConfigOption.getComboBox(), varKey, varMultiConfigOption.getDefaultConfig(), tmpPath);
                    break;

                case VARIABLE_MULTI_CONFIG_LIST:
                    // List options are read from a list sub-path under this panel's path, and the
                    // control is refreshed only after the read completes.
                    String tmpPath1 = ConfigKeys.getListPath(configOption.getKey(), this.path);
                    VariableMultiConfigListOption varMultiConfigListOption = (VariableMultiConfigListOption)configOption;
                    varMultiConfigListOption.getConfig().read(config, tmpPath1);
                    varMultiConfigListOption.reload();
                    break;
                case ABSTRACT_CONFIG:
                    GenericConfigOption genericConfigOption = (GenericConfigOption)configOption;
                    genericConfigOption.load();
                    break;
                case MULTI_LANG:
                    MultiLangEdit multiLangEdit = (MultiLangEdit)configOption.getControl();
                    // Applying the current language first and then narrowing the filter to the
                    // languages already present keeps the editor on a valid language before the
                    // stored texts are applied.
                    multiLangEdit.applyLanguage(multiLangEdit.getCurrentLanguage());
                    multiLangEdit.setLanguageFilter(new ArrayList<>(multiLangEdit.getTextsCopy().getSprachen()));
                    multiLangEdit.applyTexts((EtkMultiSprache)getOptionValue(configOption));
                    break;
                case CUSTOM:
                    CustomConfigOption customConfigOption = (CustomConfigOption)configOption;
                    // Custom options load themselves from the full key made of panel path plus
                    // option key.
                    customConfigOption.loadFromConfig(config, path + configOption.getKey());
                    break;
            }
        }
    }

    /**
     * Führt den Speichervorgang in die Konfiguration aus.
     */
    @Override
    protected void saveSettings() {
        // All writes go into one transaction. If any option fails to save, every option is rolled
        // back, so the configuration is never left half written.
        config.startTransaction();
        try {
            for (ConfigOption configOption : this.optionsByKey.values()) {
                // Einzelne mögliche Typen bearbeiten
                switch (configOption.getOptionType()) {
                    case STRING:
                        this.config.setStringValue(this.path + configOption.getKey(), (String)getControlValue(configOption));
                        break;
                    case STRING_AREA:
                        this.config.setStringValue(this.path + configOption.getKey(), (String)getControlValue(configOption));
                        break;
                    case BOOLEAN:
                        this.config.setBoolean(this.path + configOption.getKey(), (Boolean)getControlValue(configOption));
                        break;
                    case INTEGER_SPINNER:
                        this.config.setInteger(this.path + configOption.getKey(), (Integer)getControlValue(configOption));
                        break;
                    case INTEGER:
                        this.config.setInteger(this.path + configOption.getKey(), (Integer)getControlValue(configOption));
                        break;
                    case DOUBLE:
                        // The cast to primitive double unboxes the Double from getControlValue.
                        this.config.setDouble(this.path + configOption.getKey(), (double)getControlValue(configOption));
                        break;
                    case DATE:
                        CalendarField calendarField = (CalendarField)configOption.getControl();
                        // Dates and times are stored as the control's formatted string, not as a
                        // Date object.
                        this.config.setStringValue(this.path + configOption.getKey(), calendarField.getFormattedDate());
                        break;
                    case TIME:
                        GuiTimeEditTextField textField = (GuiTimeEditTextField)configOption.getControl();
                        this.config.setStringValue(this.path + configOption.getKey(), textField.getTimeString());
                        break;
                    case FILE:
                        // This local variable hides the field of the same name inside this case.
                        // The key therefore has to be built with this.path.
                        String path = ((GuiFileChooserTextfield)configOption.getControl()).getPathText();
                        // A null path is stored as an empty string so the key is still written.
                        if (path == null) {
                            path = "";
                        }
                        this.config.setFilePath(this.path + configOption.getKey(), path);
                        break;
                    case STRING_LIST_SINGLE_SELECTION:
                        this.config.setStringValue(this.path + configOption.getKey(), (String)getControlValue(configOption));
                        break;
                    case STRING_LIST_MULTIPLE_SELECTION:
                        String[] items = (String[])getControlValue(configOption);
                        // Multiple selections are written as one string joined by a pipe; for
                        // example "a" and "b" become "a|b". Item values containing a pipe cannot
                        // be split back apart without ambiguity.
                        String value = StringUtil.join("|", items);
                        this.config.setStringValue(this.path + configOption.getKey(), value);
                        break;
                    case PASSWORD:
                        this.config.setPassword(this.path + configOption.getKey(), (SecureString)getControlValue(configOption));
                        break;
                    case MULTI_CONFIG:
                        // Only the selected alias key is persisted, mirroring how loadValues reads
                        // MULTI_CONFIG.
                        this.config.setStringValue(this.path + configOption.getKey(), ((MultiConfigOption)configOption).getComboBox().getSelectedValue());
                        break;
                    case VARIABLE_MULTI_CONFIG:
                        this.config.setStringValue(this.path + configOption.getKey(), (String)((VariableMultiConfigOption)configOption).getComboBox().getSelectedValue());
                        break;
                    case VARIABLE_MULTI_CONFIG_LIST:
                        String tmpPath1 = ConfigKeys.getListPath(configOption.getKey(), this.path);
                        VariableMultiConfigListOption varMultiConfigListOption = (VariableMultiConfigListOption)configOption;
                        // The list is written to the same list sub-path that loadValues reads
                        // from.
                        varMultiConfigListOption.getConfig().write(config, tmpPath1);
                        break;
                    case ABSTRACT_CONFIG:
                        GenericConfigOption genericConfigOption = (GenericConfigOption)configOption;
                        genericConfigOption.save();
                        break;
                    case MULTI_LANG:
                        this.config.setMultiLang(this.path + configOption.getKey(), (EtkMultiSprache)getControlValue(configOption));
                        break;
                    case CUSTOM:
                        CustomConfigOption customConfigOption = (CustomConfigOption)configOption;
                        customConfigOption.saveToConfig(config, this.path + configOption.getKey());
                        break;
                }
            }
            // Commit happens only after every option has been written.
            this.config.commitTransaction();
        } catch (Throwable e) {
            // Any Throwable, including Errors, rolls back the transaction and is rethrown to the
            // caller unchanged.
            this.config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    public GuiPanel createContent() {
        return this.rootGroup;
    }

    /**
     * Bestimmt den Standardwert der übergebenen Konfigurationsoption aus der Konfiguration
     *
     * @param configOption
     * @return Der Standardwert
     */
    protected Object getOptionValue(ConfigOption configOption) {
        // Null is tolerated so lookups by unknown keys do not fail at this point.
        if (configOption == null) return null;

        // The reader resolves the value relative to the path this panel was built or cloned for.
        return this.configAccessor.readValue(configOption);
    }

    /**
     * Returns the current value shown in the control, not the stored one. An unknown key gives
     * null.
     */
    public Object getValueByKey(String key) {
        ConfigOption configOption = this.optionsByKey.get(key);
        return getControlValue(configOption);
    }

    public String getString(String key) {
        return (String)getValueByKey(key);
    }

    public boolean getBoolean(String key) {
        // Unboxing: an unknown key or a null value throws a NullPointerException here, and the
        // same happens in getInt.
        return (Boolean)getValueByKey(key);
    }

    public int getInt(String key) {

        return (Integer)getValueByKey(key);
    }

    public File getFile(String key) {
        return (File)getValueByKey(key);
    }

    /**
     * Bestimmt den Wert des Bedienelementes, welches die Einstellung {@code configOption} enthält
     *
     * @param configOption
     * @return Der Wert des entsprechenden Bedienelementes
     */
    protected Object getControlValue(ConfigOption configOption) {
        // Null is returned for a missing option. Option types not listed in the switch also return
        // null.
        if (configOption == null) {
            return null;
        }
        Object returnValue = null;
        switch (configOption.getOptionType()) {
            case STRING:
                returnValue = configOption.getControl().getText();
                break;
            case STRING_AREA:
                returnValue = configOption.getControl().getText();
                break;
            case BOOLEAN:
                returnValue = ((CheckBox)configOption.getControl()).isSelected();
                break;
            case INTEGER_SPINNER:
                returnValue = ((GuiIntSpinner)configOption.getControl()).getNumber();
                break;
            case INTEGER:
                // The decimal is truncated to an int by intValue.
                returnValue = ((NumberEditField)configOption.getControl()).getDecimalValue().intValue();
                break;
            case DOUBLE:
                returnValue = ((NumberEditField)configOption.getControl()).getDecimalValue().doubleValue();
                break;
            case DATE:
                CalendarField calendarField = (CalendarField)configOption.getControl();
                returnValue = calendarField.getDate();
                break;
            case TIME:
                GuiTimeEditTextField textField = (GuiTimeEditTextField)configOption.getControl();
                returnValue = textField.getTime();
                break;
            case FILE:
                GuiFileChooserTextfield chooserTextfield = (GuiFileChooserTextfield)configOption.getControl();
                returnValue = chooserTextfield.getSelectedFile();
                break;
            case STRING_LIST_SINGLE_SELECTION:
                if (configOption.getControl().getType().equals("rcombobox")) {
                    ResponsiveComboBox<String> responsiveComboBox = (ResponsiveComboBox<String>)configOption.getControl();
                    returnValue = responsiveComboBox.getSelectedItem();
                } else {
                    GuiComboBox<String> comboBox = (GuiComboBox<String>)configOption.getControl();
                    returnValue = comboBox.getSelectedItem();
                }
                break;
            case STRING_LIST_MULTIPLE_SELECTION:
                GuiComboBox<String> multiComboBox = (GuiComboBox<String>)configOption.getControl();
                List<String> strings = multiComboBox.getSelectedValues();
                // The list is copied into a String array because saveValues and loadValues work
                // with String arrays.
                String[] strings1 = new String[strings.size()];
                strings1 = strings.toArray(strings1);
                returnValue = strings1;
                break;
            case PASSWORD:
                // The plain text is wrapped in a SecureString, the type setPassword expects.
                returnValue = new SecureString(configOption.getControl().getText());
                break;
            case MULTI_CONFIG:
                MultiConfigOption multiConfigOption = (MultiConfigOption)configOption;
                String selectedMCConfigKey = multiConfigOption.getComboBox().getSelectedValue();
                // This returns the referenced setting for the selected alias, not the alias key.
                // saveValues stores the key instead.
                returnValue = multiConfigOption.getConfigSource().getSetting(selectedMCConfigKey);
                break;
            case VARIABLE_MULTI_CONFIG:
                VariableMultiConfigOption varMultiConfigOption = (VariableMultiConfigOption)configOption;
                String varSelectedMCConfigKey = (String)varMultiConfigOption.getComboBox().getSelectedValue();
                returnValue = varMultiConfigOption.getDefaultConfig().forAlias(varSelectedMCConfigKey);
                break;
            case VARIABLE_MULTI_CONFIG_LIST:
                VariableMultiConfigListOption varMultiConfigListOption = (VariableMultiConfigListOption)configOption;
                returnValue = varMultiConfigListOption.getConfig();
                break;
            case ABSTRACT_CONFIG:
                GenericConfigOption genericConfigOption = (GenericConfigOption)configOption;
                returnValue = genericConfigOption.getValue2();
                break;
            case MULTI_LANG:
                MultiLangEdit langEdit = (MultiLangEdit)configOption.getControl();
                returnValue = langEdit.getTextsCopy();
                break;
            case CUSTOM:
                CustomConfigOption customConfigOption = (CustomConfigOption)configOption;
                returnValue = customConfigOption.getControlValue();
                break;
        }
        return returnValue;

    }

    /**
     * Beginnt eine Reihe von Steuerelementen, die zu einer einzelnen Gruppe gehören
     *
     * @param title Titel der Gruppe
     * @return das Objekt, in welches die Steuerrelemente eingefügt werden
     */
    public GuiPanel beginGroup(String title) {
        // A group takes a single row in the enclosing grid and then becomes the target for later
        // additions until endGroup is called.
        GuiPanel groupPanel = new GuiPanel(title);
        LayoutGridBag layout = new LayoutGridBag();
        groupPanel.setLayout(layout);
        // Column 0 with horizontal weight 1 and fill "h" lets the group stretch over the full
        // width. Inset values are 8, 4, 4, 4.
        groupPanel.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 1, 0, "w", "h", 8, 4, 4, 4));
        groupPanel.setPaddingBottom(4);
        // A second group with the same title replaces the first one in this lookup, but both stay
        // in the layout.
        this.groupsByTitle.put(title, groupPanel);
        currentGroup().addChild(groupPanel);
        // rowIndex is a single counter shared by all groups, so rows keep increasing across nested
        // groups and are never reset. The grid layout only needs the row order to be right.
        this.rowIndex++; // Neue Zeile in der Gridbag
        this.groupStack.push(groupPanel);
        return groupPanel;
    }

    /**
     * Beendet die aktuelle Gruppe
     *
     * @return Die Gruppe oder null, wenn keine Gruppe geöffnet ist
     */

    public GuiPanel endGroup() {
        // The root is never popped, so extra endGroup calls return null instead of emptying the
        // stack.
        if (this.groupStack.size() > 1) {
            // A group marked as excludedTab cannot be closed here and throws instead.
            if (!this.groupStack.peek().equals(this.excludedTab)) {
                return this.groupStack.pop();
            } else {
                throw new IllegalStateException("endGroup tries to close a Tab");
            }
        } else {
            return null;
        }
    }

    /**
     * Liefert die aktuelle Gruppe
     *
     * @return Die Gruppe
     */
    public GuiPanel currentGroup() {
        return this.groupStack.peek();
    }

    /**
     * Liefert die Gruppe mit dem übergebenen Rahmentitel
     *
     * @param title Rahmentitel
     * @return Die Gruppe
     */
    public GuiPanel getGroup(String title) {
        return this.groupsByTitle.get(title);
    }

    /**
     * Fügt eine Trennlinie in die aktuelle Gruppe ein
     *
     * @return Das eben eingefügte Steuerelement
     */
    public GuiSeparator addSeparator() {
        GuiSeparator separator = new GuiSeparator(DWOrientation.HORIZONTAL);
        // Minimum width -1 together with fill "h" lets the line take the width of the group.
        separator.setMinimumHeight(2);
        separator.setMinimumWidth(-1);
        separator.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 0, 0, "w", "h", 8, 4, 0, 4));
        currentGroup().addChild(separator);
        this.rowIndex++; // Neue Zeile in der Gridbag
        return separator;
    }

    /**
     * Fügt ein Label in die aktuelle Gruppe ein, wobei der Text in Fettdruck dargestellt wird.
     * Fügt anschließend eine Trennlinie in die aktuelle Gruppe ein.
     *
     * @param text    Der Text des Labels
     * @param iconURI Das Icon des Labels
     * @return Das eben eingefügte Steuerelement
     */
    public GuiLabel addHeader(String text, ImageResource2 iconURI) {
        GuiLabel labelElement = new GuiLabel(text, iconURI);
        labelElement.setFontStyle(DWFontStyle.BOLD);
        // A top inset of 16 sets headers further apart than labels, which use 4. The separator
        // below takes the next row.
        labelElement.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 0, 0, "w", "h", 16, 4, 0, 4));
        currentGroup().addChild(labelElement);
        this.rowIndex++; // Neue Zeile in der Gridbag
        addSeparator();
        return labelElement;
    }

    /**
     * Fügt ein Label in die aktuelle Gruppe ein
     *
     * @param text    Der Text des Labels
     * @param iconURI Das Icon des Labels
     * @return Das eben eingefügte Steuerelement
     */
    public GuiLabel addLabel(String text, ImageResource2 iconURI) {
        GuiLabel labelElement = new GuiLabel(text, iconURI);
        labelElement.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 0, 0, "w", "h", 4, 4, 4, 4));
        currentGroup().addChild(labelElement);
        this.rowIndex++; // Neue Zeile in der Gridbag
        return labelElement;
    }

    /**
     * Fügt einen Button in die aktuelle Gruppe ein
     *
     * @param button
     */
    public void addButton(GuiButton button) {
        // Anchor "n" and no stretching keep the button at its preferred size.
        button.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 0, 0, "w", "n", 4, 4, 4, 4));
        currentGroup().addChild(button);
        this.rowIndex++; // Neue Zeile in der Gridbag
    }

    /**
     * Fügt einen Parameter mit dem übergebenen Steuerelement in die aktuelle Gruppe ein
     *
     * @param configOptionType
     * @param key
     * @param name
     * @param mandatory
     * @param defaultValue
     * @param control
     */
    protected void addOption(UniversalConfigOptionType configOptionType, String key, String name, boolean mandatory, Object defaultValue, AbstractGuiControl control) {
        // Control in die Optionsliste einhängen
        ConfigOption configOption = new ConfigOption(configOptionType, key, name, mandatory, defaultValue, control);
        // Plain options always get the standard vertical spacing and never stretch vertically.
        registerOption(configOption, true, false);
    }

    /**
     * Trägt die angegebene Option so ein, dass die Einträge in {@link #optionsByKey} und die GUI-Komponenten
     * harmonieren; inkl. {@link FieldValidator} setzen
     *
     * @param configOption        die Option
     * @param addVerticalSpacing
     * @param stretchVertically falls true, muss die Komponente alle vertikale Restfläche im Panel einnehmen
     */
    protected void registerOption(ConfigOption configOption, boolean addVerticalSpacing, boolean stretchVertically) {
        // A duplicate key replaces the earlier option in the map with a warning. The earlier
        // control stays visible but is no longer loaded or saved.
        if (this.optionsByKey.put(configOption.getKey(), configOption) != null) {
            Logger2.getInstance().warn("A configuration option for the key \"" + configOption.getKey() + "\" in the configuration panel \"" + this.title + "\" already exists!");
        }
        // The spacing scales every inset. With 4 the label gets insets 8, 4, 0, 4 and its control
        // gets 4, 4, 0, 4. Without a label the control gets 8 on top, and with no spacing all
        // insets are 0.
        int verticalSpacing = 4;
        if (!addVerticalSpacing) {
            verticalSpacing = 0;
        }
        // Label für den Schlüssel einfügen
        String labelText = configOption.getName();
        // A null or empty name adds no label row, and the control takes the label's larger top
        // inset.
        boolean addLabel = !((labelText == null) || labelText.isEmpty());
        if (addLabel) {
            GuiLabel label = new GuiLabel(labelText);
            label.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 0, 0, "w", "h", 2 * verticalSpacing, verticalSpacing, 0, verticalSpacing));
            if (configOption.isMandatory()) {
                label.setFontStyle(DWFontStyle.BOLD);
            }
            currentGroup().addChild(label);
            this.rowIndex++; // Neue Zeile in der Gridbag
            // The label is stored per control so it can be found from the control later.
            this.labelsByControl.put(configOption.getControl(), label);
        }

        AbstractGuiControl control = configOption.getControl();
        // With stretchVertically the control gets vertical weight 1 and fill "b", taking all
        // leftover height. Otherwise only horizontal fill is used.
        control.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 1, stretchVertically ? 1.0 : 0, "w", stretchVertically ? "b" : "h", (addLabel ? verticalSpacing : 2 * verticalSpacing), verticalSpacing, 0, verticalSpacing));
        // Validator einfügen, wenn notwendig
        if (configOption.isMandatory()) {
            if (configOption.getOptionType() == UniversalConfigOptionType.MULTI_CONFIG) {
                MultiConfigOption multiConfigOption = (MultiConfigOption)configOption;
                // Multi-config options are validated on the combo box, because their registered
                // control is the surrounding filler panel.
                multiConfigOption.comboBox.setValidator(new NotEmptyValidator(labelText));
            } else if (configOption.getOptionType() == UniversalConfigOptionType.VARIABLE_MULTI_CONFIG) {
                VariableMultiConfigOption varMultiConfigOption = (VariableMultiConfigOption)configOption;
                varMultiConfigOption.getComboBox().setValidator(new NotEmptyValidator(labelText));
            } else if (configOption.getOptionType() == UniversalConfigOptionType.VARIABLE_MULTI_CONFIG_LIST) {
                // Keine erzwungene Validierung
            } else if (configOption.getOptionType() == UniversalConfigOptionType.CUSTOM) {
                CustomConfigOption customConfigOption = (CustomConfigOption)configOption;
                FieldValidator customValidator = customConfigOption.getValueValidator();
                if (customValidator != null) {
                    // A custom option without its own validator stays unvalidated even when
                    // mandatory.
                    control.setValidator(customValidator);
                }
            } else if (configOption.getOptionType() == UniversalConfigOptionType.ABSTRACT_CONFIG) {
                GenericConfigOption genericConfigOption = (GenericConfigOption)configOption;
                control.setValidator(genericConfigOption.getValidator());
            } else {
                // Int spinners always carry a number, so an integer check is used instead of a
                // non-empty check.
                if (control.isType("intspinner")) {
                    control.setValidator(new IntegerValidator(labelText, false));
                } else {
                    control.setValidator(new NotEmptyValidator(labelText));
                }
            }
        }
        currentGroup().addChild(control);
        this.rowIndex++; // Neue Zeile in der Gridbag
    }

    /**
     * Fügt ein Texteingabefeld in die aktuelle Gruppe ein
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @return Das eben eingefügte Steuerelement
     */
    public GuiTextField addTextField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory) {
        return addTextField(configOption, name, mandatory, true);
    }

    /**
     * Fügt ein Texteingabefeld in die aktuelle Gruppe ein
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param mandatory
     * @param editable
     * @return Das eben eingefügte Steuerelement
     */
    public GuiTextField addTextField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, boolean editable) {
        // Each add method accepts only its matching option type, because loadValues and saveValues
        // cast the control by option type.
        if (configOption.getOptionType() != UniversalConfigOptionType.STRING) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        String defaultValue = (String)configOption.getValue();

        GuiTextField textField = new GuiTextField(defaultValue);
        textField.setEditable(editable);
        addOption(UniversalConfigOptionType.STRING, key, name, mandatory, defaultValue, textField);
        return textField;
    }

    public de.cyvelix.framework.modules.gui.controls.MultiLangEdit addMultiLangField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String defaultLang, String name, boolean mandatory, boolean editable) {
        if (configOption.getOptionType() != UniversalConfigOptionType.MULTI_LANG) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        EtkMultiSprache defaultValue = (EtkMultiSprache)configOption.getValue();

        // The default language comes in as a code and is converted with Language.fromCode.
        MultiLangEdit multiLangEdit = new MultiLangEdit(defaultValue, Language.fromCode(defaultLang));
        multiLangEdit.setReadOnly(!editable);
        addOption(UniversalConfigOptionType.MULTI_LANG, key, name, mandatory, defaultValue, multiLangEdit);
        return multiLangEdit;
    }

    /**
     * Fügt ein Textbereich in die aktuelle Gruppe ein
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param editable
     * @return Das eben eingefügte Steuerelement
     */
    public GuiTextArea addTextArea(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, boolean editable) {
        if (configOption.getOptionType() != UniversalConfigOptionType.STRING_AREA) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        String defaultValue = (String)configOption.getValue();

        GuiTextArea contentsTextArea = new GuiTextArea(defaultValue);
        // A minimum height of 100 keeps the text area usable when it is empty.
        contentsTextArea.setMinimumHeight(100);
        contentsTextArea.setEditable(editable);
        addOption(UniversalConfigOptionType.STRING_AREA, key, name, mandatory, defaultValue, contentsTextArea);
        return contentsTextArea;
    }

    /**
     * Fügt eine Checkbox in die aktuelle Gruppe ein
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @return Das eben eingefügte Steuerelement
     */
    public CheckBox addCheckBox(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory) {
        return addCheckBox(configOption, name, mandatory, true);
    }

    public CheckBox addCheckBox(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, boolean enabled) {
        if (configOption.getOptionType() != UniversalConfigOptionType.BOOLEAN) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        // Unboxing: a null default value throws a NullPointerException here.
        boolean defaultValue = (boolean)configOption.getValue();

        // ChecKbox einfügen
        CheckBox checkBox = new CheckBox();
        checkBox.setEnabled(enabled);
        // The name is shown as the checkbox text instead of a separate label row.
        if (name != null && name.isEmpty() == false) {
            checkBox.setText(name);
        }
        checkBox.setSelected(defaultValue);
        // Checkboxes skip registerOption, so they get no label row and no validator even when
        // mandatory. Their inset values are 8, 4, 0, 4.
        ConfigOption configOption1 = new ConfigOption(UniversalConfigOptionType.BOOLEAN, key, name, mandatory, defaultValue, checkBox);
        if (this.optionsByKey.put(configOption1.getKey(), configOption1) != null) {
            Logger2.getInstance().warn("A configuration option for the key \"" + configOption1.getKey() + "\" in the configuration panel \"" + this.title + "\" already exists!");
        }
        AbstractGuiControl control = configOption1.getControl();
        control.setConstraints(new GridBagConstraintsData(0, this.rowIndex, 1, 1, 1, 0, "w", "h", 8, 4, 0, 4));
        currentGroup().addChild(control);
        this.rowIndex++; // Neue Zeile in der Gridbag
        return checkBox;
    }

    /**
     * Fügt ein Spinnerelement für ganze Zahlen in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param minValue     Mindestwert, oder Integer.MIN_VALUE
     * @param maxValue     Maximalwert, oder Integer.MAX_VALUE
     * @param step         Schrittweite
     * @return Das eben eingefügte Steuerelement
     */
    public GuiIntSpinner addIntSpinner(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, int minValue, int maxValue, int step) {
        // INTEGER is accepted too, but the option is always registered as INTEGER_SPINNER to match
        // the spinner control.
        if (configOption.getOptionType() != UniversalConfigOptionType.INTEGER_SPINNER &&
                configOption.getOptionType() != UniversalConfigOptionType.INTEGER) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        int defaultValue = (int)configOption.getValue();
        GuiIntSpinner intSpinner = new GuiIntSpinner();
        intSpinner.setMinimum(minValue);
        intSpinner.setMaximum(maxValue);
        intSpinner.setStepSize(step);
        intSpinner.setNumber(defaultValue);

        addOption(UniversalConfigOptionType.INTEGER_SPINNER, key, name, mandatory, defaultValue, intSpinner);
        return intSpinner;
    }

    /**
     * Fügt ein Spinnerelement für ganze Zahlen ohne Einschränkung in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @return Das eben eingefügte Steuerelement
     */
    public GuiIntSpinner addIntSpinner(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name) {
        // The bounds are the full int range with a step of 1, and the option is not mandatory.
        return addIntSpinner(configOption, name, false, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    }

    /**
     * Fügt ein Eingabefeld für ganze Zahlen in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @return Das eben eingefügte Steuerelement
     */
    public NumberEditField addIntField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory) {
        if (configOption.getOptionType() != UniversalConfigOptionType.INTEGER_SPINNER &&
                configOption.getOptionType() != UniversalConfigOptionType.INTEGER) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        int defaultValue = (int)configOption.getValue();

        NumberEditField intTextField = new NumberEditField(NumberFormatConfiguration.NumericType.INT);
        intTextField.setDecimal(new Decimal(defaultValue));

        // Registered as INTEGER whether the source option was INTEGER or INTEGER_SPINNER, since
        // the control is a NumberEditField.
        addOption(UniversalConfigOptionType.INTEGER, key, name, mandatory, defaultValue, intTextField);
        return intTextField;
    }

    /**
     * Fügt ein Eingabefeld für Kommazahlen in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name           Benutzersichtbarer Name
     * @param fractionDigits die Nachkommastellen
     * @return Das eben eingefügte Steuerelement
     */
    public NumberEditField addDoubleField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, int fractionDigits) {
        if (configOption.getOptionType() != UniversalConfigOptionType.DOUBLE) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        double defaultValue = (double)configOption.getValue();

        NumberEditField doubleTextField = new NumberEditField(NumberFormatConfiguration.NumericType.DOUBLE);
        // The fraction digits are set before the value so the default is displayed with that
        // precision.
        doubleTextField.setFractionDigits(fractionDigits);
        doubleTextField.setDecimal(new Decimal(defaultValue));

        addOption(UniversalConfigOptionType.DOUBLE, key, name, mandatory, defaultValue, doubleTextField);
        return doubleTextField;
    }

    /**
     * Fügt ein Eingabefeld für Uhrzeiten in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @return Das eben eingefügte Steuerelement
     */
    public GuiTimeEditTextField addTimeField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, boolean editable) {
        if (configOption.getOptionType() != UniversalConfigOptionType.TIME) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        Date defaultValue = (Date)configOption.getValue();

        GuiTimeEditTextField timeField = new GuiTimeEditTextField(defaultValue);
        timeField.setEditable3(editable);
        // An onChange listener is attached to the time field; its handler is empty.
        timeField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Dummy
            }
        });

        addOption(UniversalConfigOptionType.TIME, key, name, mandatory, defaultValue, timeField);
        return timeField;
    }

    /**
     * Fügt ein Eingabefeld für Dateinamen in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param mandatory    Markieren, falls die Option nicht leer bleiben darf
     * @param fileMode     Dateiauswahlmodus
     * @param purpose      Zweck des Dateiauswahldialogs
     * @param titleText    Beschriftung des Auswahl-Buttons oder null
     * @return Das eben eingefügte Steuerelement
     */
    public GuiFileChooserTextfield addFileField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, int fileMode, FileChooserPurpose purpose, String titleText) {
        if (configOption.getOptionType() != UniversalConfigOptionType.FILE) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        File defaultValue = (File)configOption.getValue();

        GuiFileChooserTextfield fileChooserTextField;
        // A relative default is resolved against the configuration directory for display, while
        // the option keeps the unresolved default File.
        String absFilename = defaultValue.getPath();
        if (!Utils.isAbsolutePath(absFilename)) {
            fileChooserTextField = new GuiFileChooserTextfield(DWFile.get(ApplicationDirs.getBaseDirectoryStatic(), absFilename));
        } else {
            fileChooserTextField = new GuiFileChooserTextfield(DWFile.fromFile(defaultValue));
        }
        fileChooserTextField.setFileMode(fileMode);
        fileChooserTextField.setPurpose(purpose);
        if (titleText != null) {
            fileChooserTextField.setApproveButtonText(titleText);
        }
        fileChooserTextField.setTooltip("!!Relativ zur Konfigurationsdatei oder absolut");
        // The chooser starts browsing in the working directory, whatever the default file's
        // location.
        fileChooserTextField.setInitialDirectory(ApplicationDirs.getRootDirectoryStatic());

        addOption(UniversalConfigOptionType.FILE, key, name, mandatory, defaultValue, fileChooserTextField);
        return fileChooserTextField;
    }

    /**
     * Fügt ein Eingabefeld für Dateinamen in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param mandatory    Markieren, falls die Option nicht leer bleiben darf
     * @param fileMode     Dateiauswahlmodus
     * @param purpose      Zweck des Dateiauswahldialogs
     * @param titleText    Beschriftung des Auswahl-Buttons oder null
     * @param filter       Optionale Dateifilter
     * @return Das eben eingefügte Steuerelement
     */
    public GuiFileChooserTextfield addFileField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, int fileMode, FileChooserPurpose purpose, String titleText, DWFileFilterEnum[] filter) {
        GuiFileChooserTextfield fileChooserTextField = addFileField(configOption, name, mandatory, fileMode, purpose, titleText);
        // Filters are applied after the field has been registered; the options are set up the same
        // way as in the overload without filters.
        fileChooserTextField.setFilters(filter);
        return fileChooserTextField;
    }

    /**
     * Fügt ein Eingabefeld für Dateinamen in die aktuelle Gruppe ein.
     *
     * @param configOption
     * @param name           Benutzersichtbarer Name
     * @param mandatory      Markieren, falls die Option nicht leer bleiben darf
     * @return Das eben eingefügte Steuerelement
     */
    public GuiFileChooserTextfield addFileField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory) {
        // File mode 0, an open dialog and the default button text.
        return addFileField(configOption, name, mandatory, 0, FileChooserPurpose.OPEN, null);
    }

    /**
     * Fügt einen beschreibbaren Dropdown in die aktuelle Gruppe ein, in dem der Anwender entweder einen Wert auswählen
     * oder einen neuen Wert eingeben kann
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param validInput   Liste mit den Vorschlagswerten (Suggestion List)
     * @param editable
     * @return Das eben eingefügte Steuerelement
     */
    public GuiComboBox<String> addSingleSelection(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, String[] validInput, boolean editable) {
        if (configOption.getOptionType() != UniversalConfigOptionType.STRING_LIST_SINGLE_SELECTION) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        String defaultValue = (String)configOption.getValue();

        GuiComboBox<String> comboBox = new GuiComboBox<>();
        for (String string : validInput) {
            // Item values stay untranslated and are what gets stored; only the display text is
            // translated.
            comboBox.addItem(string, Translator.translate(string));
        }
        comboBox.setEditable(editable);
        // Selecting the default happens after the items are added, so the default must appear in
        // validInput unless the box is editable.
        comboBox.setSelectedItem(defaultValue);
        addOption(UniversalConfigOptionType.STRING_LIST_SINGLE_SELECTION, key, name, mandatory, defaultValue, comboBox);
        return comboBox;
    }

    /**
     * Fügt einen beschreibbaren Dropdown in die aktuelle Gruppe ein, in dem der Anwender entweder einen Wert auswählen
     * oder einen neuen Wert eingeben kann
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @param validInput   Liste mit den Vorschlagswerten (Suggestion List)
     * @param editable
     * @return Das eben eingefügte Steuerelement
     */
    public ResponsiveComboBox<String> addResponsiveSelection(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, String[] validInput, boolean editable) {
        if (configOption.getOptionType() != UniversalConfigOptionType.STRING_LIST_SINGLE_SELECTION) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        String defaultValue = (String)configOption.getValue();

        // Uses the same string type as addSingleSelection, so loadValues and getControlValue tell
        // it apart by the control type string "rcombobox".
        ResponsiveComboBox<String> comboBox = new ResponsiveComboBox<String>();
        for (String string : validInput) {
            comboBox.addItem(string, Translator.translate(string));
        }
        comboBox.setEditable(editable);
        comboBox.setSelectedItem(defaultValue);
        addOption(UniversalConfigOptionType.STRING_LIST_SINGLE_SELECTION, key, name, mandatory, defaultValue, comboBox);
        return comboBox;
    }

    /**
     * Fügt einen {@link GuiComboBox} mit Checkboxen in die aktuelle Gruppe ein, in dem der Anwender mehrere Werte anwählen
     * kann
     *
     * @param configOption
     * @param name         Beschriftung
     * @param validInput   Liste mit den Vorschlagswerten
     * @param editable
     * @return Das eben eingefügte Steuerelement
     */
    public GuiComboBox<String> addMultiSelection(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory, String[] validInput, boolean editable) {
        if (configOption.getOptionType() != UniversalConfigOptionType.STRING_LIST_MULTIPLE_SELECTION) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        String[] defaultValue = (String[])configOption.getValue();

        GuiComboBox<String> comboBox = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
        for (String string : validInput) {
            comboBox.addItem(string, Translator.translate(string));
        }
        comboBox.setEditable(editable);
        comboBox.setSelectedItems(defaultValue);
        addOption(UniversalConfigOptionType.STRING_LIST_MULTIPLE_SELECTION, key, name, mandatory, defaultValue, comboBox);
        return comboBox;
    }

    /**
     * Fügt ein Eingabefeld für die Eingabe eines Passworts in die aktuelle Gruppe ein. Die geschriebenen Zeichen werden
     * nicht angezeigt.
     *
     * @param configOption
     * @param name         Benutzersichtbarer Name
     * @return Das eben eingefügte Steuerelement
     */
    public GuiTextField addPasswordField(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption configOption, String name, boolean mandatory) {
        if (configOption.getOptionType() != UniversalConfigOptionType.PASSWORD) {
            throw new RuntimeException("Wrong type for UniversalConfigOption \"" + name + "\": " + configOption.getOptionType());
        }
        String key = configOption.getKey();
        // Unwraps the SecureString for display. The option itself still keeps the SecureString
        // default.
        String defaultValue = ((SecureString)configOption.getValue()).getPlainText();

        PasswordTextField passwordTextField = new PasswordTextField();
        // The text is set only for a valid default, so an empty or null default leaves the field
        // untouched.
        if (StringUtil.isValid(defaultValue)) {
            passwordTextField.setText(defaultValue);
        }
        addOption(configOption.getOptionType(), key, name, mandatory, configOption.getValue(), passwordTextField);
        return passwordTextField;
    }

    /**
     * Fügt einen Multi-Config-Bereich in die aktuelle Gruppe ein. Eine derartige Einstellung kann auf unterschiedliche
     * Konfigurationen verweisen, die in einem Dropdown mit einem nachgeschalteten Button zum Konfigurieren
     * dargestellt werden.
     *
     * @param configOption
     * @param name
     * @return
     */
    public GuiComboBox<String> addMultiConfig(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.MultiConfigOption configOption, String name, boolean mandatory, ConfigSelectionDialog configDialog, String configGroupI18NString) {
        // Option anlegen
        MultiConfigOption multiConfigOption = new MultiConfigOption(configOption, name, mandatory, configDialog, configGroupI18NString, this, new FillerPanel());
        // The registered control is the filler panel with combo box and button. Validation is
        // attached to the combo box inside registerOption.
        registerOption(multiConfigOption, true, false);
        return multiConfigOption.getComboBox();
    }

    /**
     * Fügt ein benutzerdefiniertes Bedienelement in die aktuelle Gruppe ein
     *
     * @param configOption
     * @param addVerticalAlign   true, wenn die Ausrichtung wie bei einer normalen Option erfolgen soll
     * @param stretchVertically  falls true, muss die Komponente alle vertikale Restfläche im Panel einnehmen
     * @return Das eben eingefügte Steuerelement
     */
    public AbstractGuiControl addCustomOption(CustomConfigOption configOption, boolean addVerticalAlign, boolean stretchVertically) {
        registerOption(configOption, addVerticalAlign, stretchVertically);
        return configOption.getControl();
    }

    @Override
    public ConfigPanelBase createSubPanel(String relPath) {
        return cloneForPath(relPath);
    }

    /**
     * Beschreibt einen Parameter und speichert das entsprechende Steuerelement, das den Parameter verwaltet.
     */
    public static class ConfigOption extends de.cyvelix.framework.modules.config.defaultconfig.ConfigOption {

        /**
         * Name der Konfigurationseinstellung
         */
        private String name;

        /**
         * Falls true, ist die Einstellung ein Pflichtfeld
         */
        private boolean mandatory;

        /**
         * Steuerelement, das für die Verwaltung dieser Option zuständig ist.
         */
        protected AbstractGuiControl control;

        /**
         * Konstruktor
         *
         * @param optionType
         * @param key
         * @param name
         * @param mandatory
         * @param defaultValue
         * @param control
         */
        public ConfigOption(UniversalConfigOptionType optionType, String key, String name, boolean mandatory, Object defaultValue, AbstractGuiControl control) {
            super(optionType, key, defaultValue);

            // Keys are appended directly to the panel path, so they must begin with "/" or "~/";
            // for example "/port" under path "a" gives "a/port". Any other key fails at
            // construction.
            if (!StringUtil.startsWithChar(key, '/', false) && !StringUtil.startsWith(key, "~/", false)) {
                throw new RuntimeException("Key must start with a slash: " + key);
            }

            this.name = name;
            this.mandatory = mandatory;
            this.control = control;
        }

        /**
         * Liefert den Parameternamen
         *
         * @return Parametername
         */
        public String getName() {
            return name;
        }

        /**
         * Liefert das zugeordnete Steuerelement
         *
         * @return Das Steuerelement
         */
        public AbstractGuiControl getControl() {
            return this.control;
        }

        /**
         * Liefert true, wenn die Einstellung ein Pflichtfeld ist
         */
        public boolean isMandatory() {
            return mandatory;
        }

        /**
         * Reflective copy: a subclass must declare a public constructor with exactly this
         * parameter list, or the lookup fails, gets logged, and null is returned. The clone then
         * leaves that option out.
         */
        public ConfigOption copyFor(ConfigGuiPanel newPanel, AbstractGuiControl newControl) {
            try {
                //noinspection unchecked
                Constructor<ConfigOption> constructor = (Constructor<ConfigOption>)this.getClass().getConstructor(UniversalConfigOptionType.class, String.class, String.class, boolean.class, Object.class, AbstractGuiControl.class);
                // Default value and metadata are shared with the original; only the control is
                // new.
                ConfigOption configOption = constructor.newInstance(this.optionType, this.key, this.name, this.mandatory, this.value, newControl);
                return configOption;
            } catch (Exception e) {
                Logger2.getInstance().handleException(e);
                return null;
            }
        }
    }

    public static class MultiConfigOption extends ConfigOption {

        private de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.MultiConfigOption configSource;
        private GuiComboBox<String> comboBox;
        private ConfigSelectionDialog selectionDialog;
        private String labelKey;
        private final ConfigPanelBase parentPanel;

        /**
         * Konstruktor mit notwendigen Parametern
         *
         * @param configSource              Die zugrunde liegende Multi-Config-Option
         * @param name                      Der übergreifende Name des Parameters
         * @param mandatory                 Wahr, falls ein Wert vorhanden sein muss
         * @param selectionDialog           Der Dialog, in dem man Aliasse verwalten kann
         * @param labelKey                  Der Schlüssel für die Übersetzungen
         */
        public MultiConfigOption(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.MultiConfigOption configSource, String name, boolean mandatory, final ConfigSelectionDialog selectionDialog, String labelKey, final ConfigPanelBase parentPanel,
                                 FillerPanel filler) {
            // The filler panel is the registered control. It is cleared and refilled here, so any
            // earlier content of the passed filler is dropped.
            super(UniversalConfigOptionType.MULTI_CONFIG, configSource.getKey(), name, mandatory, configSource.getValue(), filler);
            this.configSource = configSource;
            this.selectionDialog = selectionDialog;
            this.labelKey = labelKey;
            this.parentPanel = parentPanel;
            filler.setName(name + "Panel");
            filler.removeAllChildren();
            filler.setLayout(new LayoutBorder());
            this.comboBox = new GuiComboBox<>();
            BorderConstraints comboBoxConstraints = new BorderConstraints("center");
            this.comboBox.setConstraints(comboBoxConstraints);
            filler.addChild(comboBox);
            GuiButton optionsButton = new GuiButton("", DesignImage.ConfigPreferences.getImage(), null);
            // A stable button name is set only when qfTestEnabled is set in the application
            // settings.
            if (AppSettings.qfTestEnabled) {
                optionsButton.setName(name + "MultiConfigOptionConfigGuiButton");
            }
            // A fixed width of 30 and a maximum height of 21 keep the button compact next to the
            // combo box.
            optionsButton.setMinimumWidth(30);
            optionsButton.setMaximumWidth(30);
            optionsButton.setMaximumHeight(21);
            optionsButton.setTooltip(Translator.translate("!!\"%1\"-Konfigurationen verwalten", Translator.translate(labelKey)));
            BorderConstraints buttonConstraints = new BorderConstraints("east");
            optionsButton.setConstraints(buttonConstraints);
            filler.addChild(optionsButton);
            optionsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The dialog opens at least 600 by 500, or larger if its content panel's
                    // layout asks for more. A path event is fired on the filler panel only when
                    // the dialog returns true.
                    if (selectionDialog.showSelectionDialog(parentPanel, comboBox, isMandatory() ? new ArrayList<String>() : Collections.singletonList(""), Math.max(selectionDialog.getContentPanel().getLayoutWidth(), 600), Math.max(selectionDialog.getContentPanel().getLayoutHeight(), 500), true)) {
                        control.fireEvent(new ConfigPathEvent(comboBox, selectionDialog.getPath()));
                    }
                }
            });
        }

        /**
         * Liefert den Wert der Einstellung, also den Verweis auf die Konfiguration.
         */
        public MultiConfig getConfigSource() {
            return configSource.getMultiConfig();
        }

        /**
         * Liefert den Namen des Verweises
         */
        public String getAlias() {
            return this.configSource.getPath();
        }

        public GuiComboBox<String> getComboBox() {
            return this.comboBox;
        }

        /**
         * MultiConfigOption needs its own copy because its constructor signature differs from the
         * one copyFor looks up. The new control must be a FillerPanel, or newInstance fails and
         * null is returned.
         */
        public ConfigGuiPanel.MultiConfigOption copyMultiConfig(ConfigGuiPanel newPanel, AbstractGuiControl newControl) {
            try {
                Constructor<? extends ConfigGuiPanel.MultiConfigOption> constructor = this.getClass().getConstructor(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.MultiConfigOption.class, String.class, boolean.class, ConfigSelectionDialog.class, String.class, ConfigPanelBase.class, FillerPanel.class);
                // The clone's button listener refers to the new panel and the new combo box, not
                // to this instance's.
                ConfigGuiPanel.MultiConfigOption configOption = constructor.newInstance(this.configSource, this.getName(), this.isMandatory(), this.selectionDialog, this.labelKey, newPanel, newControl);
                return configOption;
            } catch (Exception e) {
                Logger2.getInstance().handleException(e);
                return null;
            }
        }

        @Override
        public ConfigOption copyFor(ConfigGuiPanel newPanel, AbstractGuiControl newControl) {
            return copyMultiConfig(newPanel, newControl);
        }
    }
}
