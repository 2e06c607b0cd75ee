/*
 * Edits a configuration subtree of error codes, each mapped to messages in several languages,
 * through a two-column RowTablePanel of ErrorCodeRow rows. In the config, each code is a child key
 * made of the prefix "ErrorCode" plus the code, and it holds one child per language identifier.
 * readErrorCodes reads that subtree into an ordered map. saveToConfig turns that map into table
 * rows with the prefix removed, and loadFromConfig writes the rows back inside a transaction after
 * deleting the old subtree. getValueValidator hands the same table to ErrorCodeValidator, and
 * createCopy builds a hidden twin bound to another table.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.errorcode;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.CustomConfigOption;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.RowFactory;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.RowTablePanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.FieldValidator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErrorCodeConfigItem extends CustomConfigOption implements RowFactory {

    /**
     * Language identifiers offered by every row's multi-language editor; a row shows the first one
     * unless a language is applied to it.
     */
    protected List<String> languages;
    /**
     * Optional display language; when set, saveToConfig applies it to each row it creates.
     */
    protected Language language;
    private static String defaultErrorCodeLabel = "!!Errorcode";
    /**
     * When true, ErrorCodeValidator also requires each code to parse as an int.
     */
    protected boolean validateNumeric = true;

    public ErrorCodeConfigItem(ConfigOption.CustomOption dispense, String key, boolean hideInConfig, List<String> languages) {
        this(dispense, key, hideInConfig, languages, true);
    }

    public ErrorCodeConfigItem(ConfigOption.CustomOption dispense, String key, boolean hideInConfig, List<String> languages, boolean validateNumeric) {
        this(dispense, key, hideInConfig, languages, validateNumeric, defaultErrorCodeLabel);
    }

    /**
     * The header table is built by a static helper because nothing may reference this before super
     * returns, so this item is attached as row factory afterwards, replacing the null passed in
     * createHeader.
     */
    public ErrorCodeConfigItem(ConfigOption.CustomOption dispense, String key, boolean hideInConfig, List<String> languages, boolean validateNumeric,
            String errorCodeLabel) {
        super(dispense, key, hideInConfig, createHeader(errorCodeLabel));
        this.languages = languages;
        this.validateNumeric = validateNumeric;
        ((RowTablePanel)control).setRowFactory(this);
    }

    /**
     * Reuses an existing table as the control and leaves validateNumeric at its default of true,
     * so createCopy sets the copied fields itself after calling this.
     */
    public ErrorCodeConfigItem(ConfigOption.CustomOption dispense, String key, boolean hideInConfig, List<String> languages,
                               RowTablePanel rowTablePanel) {
        super(dispense, key, hideInConfig, rowTablePanel);
        this.languages = languages;
    }

    /**
     * Column order is the translated code label, then the translations column, matching the order
     * in which ErrorCodeRow adds its cells.
     */
    private static AbstractGuiControl createHeader(String errorCodeLabel) {
        List<String> headers = new ArrayList<>();
        headers.add(Translator.translate(errorCodeLabel));
        headers.add(Translator.translate("!!Übersetzungen"));

        RowTablePanel table = new RowTablePanel(headers, (RowFactory) null);
        return table.initLayout();
    }

    public RowTablePanel getErrorCodeTable() {
        return ((RowTablePanel) getControl());
    }

    @Override
    public Object getConfigValue(ConfigBase config, String key) {
        return readErrorCodes(config, key);
    }

    /**
     * The cast holds because getConfigValue returns the LinkedHashMap built by readErrorCodes.
     * Each key is cut by passing nine, the length of "ErrorCode", as start and the key's own
     * length as end, and insertion order follows the config.
     */
    public HashMap<String, EtkMultiSprache> loadErrorCodeMap(ConfigBase config, String key) {
        LinkedHashMap<String, EtkMultiSprache> errorCodes = new LinkedHashMap<>();
        HashMap<String, EtkMultiSprache> valuesFromConfig = (HashMap<String, EtkMultiSprache>)getConfigValue(config, key);
        valuesFromConfig.forEach((errorCode, errorMessages) -> {
            errorCode = StringUtil.substringOfLength(errorCode, "ErrorCode".length(), errorCode.length());
            errorCodes.put(errorCode, errorMessages);
        });
        return errorCodes;
    }

    /**
     * Keys are kept exactly as stored, prefix included; a code node with no language children
     * still yields an entry, which completeWithLanguages then fills.
     */
    protected Map<String, EtkMultiSprache> readErrorCodes(ConfigBase config, String key) {
        Map<String, EtkMultiSprache> errorCodes = new LinkedHashMap<>();
        for (String strErrorCode : config.getChildKeys(key)) {
            EtkMultiSprache ml = new EtkMultiSprache();
            // Each language child is read with "" as default, so a missing value becomes an empty
            // string rather than null.
            for (String languageIdent: config.getChildKeys(key + "/" + strErrorCode)) {
                String onLanguage = config.getString(key + "/" + strErrorCode + "/" + languageIdent, "");
                ml.setText(languageIdent, onLanguage);
            }
            ml.completeWithLanguages(languages); // Werte mit leeren Strings auffuellen, wenn nicht alle Sprachen gefuellt sind
            errorCodes.put(strErrorCode, ml);
        }
        return errorCodes;
    }

    /**
     * Rebuilds the table from the config; existing rows are cleared first so that repeated calls
     * do not pile up duplicate rows.
     */
    @Override
    public void saveToConfig(ConfigBase config, String key) {
        getErrorCodeTable().clearRows();
        for (Map.Entry<String, EtkMultiSprache> entry: readErrorCodes(config, key).entrySet()) {
            ErrorCodeRow row = (ErrorCodeRow) createRow();
            // Drops the nine-character prefix, so "ErrorCode404" becomes "404"; a child key
            // shorter than nine characters would make substring throw.
            row.setErrorCode(entry.getKey().substring("ErrorCode".length()));
            row.setValue(entry.getValue());
            if (language != null) {
                row.setLanguage(language);
            }
            getErrorCodeTable().addRow(row);
        }
    }

    /**
     * Writes the table into the config. The subtree is deleted first so that codes removed from
     * the table also disappear, and each row goes to key + "/ErrorCode" + code. For example, code
     * 404 under key "errors" lands at errors/ErrorCode404.
     */
    @Override
    public void loadFromConfig(ConfigBase config, String key) {
        config.startTransaction();
        try {
            config.deleteKey(key);

            int rowCount = getErrorCodeTable().getTable().getRowCount();
            for (int i = 0; i < rowCount; i++) {
                ErrorCodeRow rtt = (ErrorCodeRow) getErrorCodeTable().getTable().getRow(i);
                String errorCode = rtt.getErrorCode();
                EtkMultiSprache value = rtt.getValue();
                String errorCodePath = key + "/ErrorCode" + errorCode;
                config.setMultiLang(errorCodePath, value);
            }

            config.commitTransaction();
        } catch (Throwable t) {
            config.rollbackTransaction();
            throw t;
        }
    }

    /**
     * Uses the same prefixed keys as the config; with duplicate codes, the later row's value
     * replaces the earlier one but keeps the first row's position in the LinkedHashMap.
     */
    public Map<String, EtkMultiSprache> getErrorCodeMap() {
        Map<String, EtkMultiSprache> errorCodes = new LinkedHashMap<>();

        int rowCount = getErrorCodeTable().getTable().getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ErrorCodeRow rtt = (ErrorCodeRow) getErrorCodeTable().getTable().getRow(i);
            String errorCode = rtt.getErrorCode();
            EtkMultiSprache value = rtt.getValue();
            errorCodes.put("ErrorCode" + errorCode, value);
        }
        return errorCodes;
    }

    @Override
    public FieldValidator getValueValidator() {
        return new ErrorCodeValidator(Translator.translate("!!Errorcodes"), (RowTablePanel) getControl(), validateNumeric);
    }

    /**
     * The value lives in the table rows; getErrorCodeMap and loadFromConfig read it from there.
     */
    @Override
    public Object getControlValue() {
        return null;
    }

    /**
     * Only a RowTablePanel can back a copy, and any other control yields null. The copy is hidden
     * in the config, gets a creator whose readValue returns null, and takes over this item's
     * languages, display language and numeric check.
     */
    @Override
    public CustomConfigOption createCopy(ConfigGuiPanel parentPanel, AbstractGuiControl control) {
        if (control instanceof RowTablePanel) {
            ConfigOption.CustomOption creator = new ConfigOption.CustomOption(getKey(), getClass()) {
                @Override
                public Object readValue(ConfigBase config, String name) {
                    return null;
                }
            };
            ErrorCodeConfigItem newOption = new ErrorCodeConfigItem(creator, getName(), true, languages, (RowTablePanel) control);
            newOption.language = this.language;
            newOption.validateNumeric = this.validateNumeric;
            return newOption;
        }
        return null;
    }

    /**
     * Row factory for the table, also called by saveToConfig, which casts the result to
     * ErrorCodeRow.
     */
    @Override
    public TableRow createRow() {
        ErrorCodeRow row = new ErrorCodeRow(languages);
        return row;
    }

    /**
     * Only rows created later by saveToConfig get this language; rows already in the table are not
     * touched.
     */
    public void setLanguage(String newlanguage) {
        language = Language.fromCode(newlanguage);
    }

    @Override
    public ConfigGuiPanel.ConfigOption copyFor(ConfigGuiPanel parentPanel, AbstractGuiControl control) {
        return this.createCopy(parentPanel, control);
    }
}
