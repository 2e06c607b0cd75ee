/*
 * Keeps one order header row of BEST_H in memory as an EtkRecord, together with a configured list
 * of form fields (partList). That list decides which record fields the name- and index-based
 * accessors can read or write. A row comes either from initialize, which builds a new order with
 * defaults, session overrides and addresses, or from loadOrder, which reads it from the database;
 * both set recordLoaded, which save needs before it writes anything. getInvalidFields and
 * checkDateOrder validate the form values, and the OrderFieldsInterface methods address fields by
 * their position in partList. Address handling goes through the shared OrderAddressRecord.
 */
package de.cyvelix.apps.etk.base.order.model.header;

import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.InvalidField;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddressRecord;
import de.cyvelix.apps.etk.base.order.model.basket.SendState;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderFieldsInterface;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.controls.InputControl;
import de.cyvelix.framework.modules.gui.misc.DisplayCell;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.MessageLog;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Verwaltung der Bestellkopfinformationen innerhalb des Basketmodel.
 * Hinweis: die Verwaltung der Adressen erfolgt in der Klasse {@link OrderAddressRecord}
 */
public class OrderHeaderManager implements EtkDbConst, OrderConst, OrderFieldsInterface {

    /**
     * Every accessor that takes a field name first checks it against this list, so record fields
     * that are not in the form cannot be read or written by name.
     */
    private PartlistFieldList partList;   // Liste der Formularfelder und deren direkte Formateigenschaften
    /**
     * Replaced by a new object in loadOrder, and cleared and refilled in place by initialize; a
     * reference taken earlier from getRecord can therefore stop being the edited row.
     */
    private EtkRecord record;
    /**
     * True after initialize or a successful loadOrder, false after a failed loadOrder or
     * deleteOrder; save does nothing while it is false.
     */
    private boolean recordLoaded; // Ladestatus
    private EtkProject project;
    private OrderAddressRecord addressModel; // Datensatz mit den Adressen

    /**
     * partList is loaded from the config at once, so field count, labels and types are available
     * before any order is loaded; the record stays empty until initialize or loadOrder.
     */
    public OrderHeaderManager(EtkProject project) {
        this.partList = new PartlistFieldList();
        this.record = new EtkRecord();
        this.project = project;
        this.addressModel = new OrderAddressRecord(this.project);
        initPartList();
    }

    public Integer getListSize() {
        return partList.size();
    }

    public PartlistFieldList getPartList() {
        return partList;
    }

    public EtkRecord getRecord() {
        return record;
    }

    public OrderAddressRecord getAddressModel() {
        return addressModel;
    }

    /**
     * The name is matched against partList, while the record is looked up by the bare field name
     * that extractFieldName yields. Returns "" both when the field is not in the form and when it
     * is not in the record, so an empty result does not tell the caller which case applied.
     */
    public String getFieldValue(String fieldname) {
        if (partList.indexOfField(fieldname) != -1) {
            if (record.fieldExists(SqlNameUtils.extractFieldName(fieldname))) {
                return record.getField(SqlNameUtils.extractFieldName(fieldname)).getAsString();
            }
        }
        return "";
    }

    /**
     * Unlike getFieldValue, this compares against the bare field name of each column; the first
     * matching column supplies the text, and "" is returned when none matches.
     */
    public String getLocalizedText(String fieldname, String addLangForMissingTexts) {
        for (int i = 0; i < partList.size(); i++) {
            if (partList.getField(i).getKey().getFieldName().equals(fieldname)) {
                return partList.getField(i).getText().getText(addLangForMissingTexts);
            }
        }
        return "";
    }

    /**
     * Applies the same two checks as getFieldValue; a value for a field outside the form or the
     * record is dropped without notice.
     */
    public void setFieldValue(String fieldname, String value) {
        if (partList.indexOfField(fieldname) != -1) {
            if (record.fieldExists(SqlNameUtils.extractFieldName(fieldname))) {
                record.getField(SqlNameUtils.extractFieldName(fieldname)).setValue(value);
            }
        }
    }

    /**
     * index is a position in partList; the column's key name goes through getFieldValue, so the
     * same form and record checks apply.
     */
    public String getFieldValueByIndex(Integer index) {
        return getFieldValue(partList.getField(index).getKey().getName());
    }

    @Override
    public void save() {
        // Without an initialized or loaded row nothing is written and no transaction is opened.
        if (recordLoaded) {
            project.getDatabase2().startTransaction();
            try {
                // The address model receives the current key and the record inside the
                // transaction, before the header row is written.
                addressModel.loadAddressesFromDb(record.getField("B_USER").getAsString(), record.getField("B_SATZID").getAsString(), record);
                // whereFields and whereValues are paired by position; the order here differs from
                // loadOrder, but each field still gets its own value.
                String[] whereFields = new String[]{ "B_SATZID", "B_USER" };
                String[] whereValues = new String[]{ record.getField("B_SATZID").getAsString(), record.getField("B_USER").getAsString() };
                // Works as an upsert: an existing row with the same key is updated, otherwise a
                // new row is inserted.
                if (project.getDatabase2().recordExists("BEST_H", whereFields, whereValues)) {
                    project.getDatabase2().saveRecordByKeyNoWarnings("BEST_H", whereFields, whereValues, record);
                } else {
                    project.getDatabase2().saveRecordNoWarnings("BEST_H", record);
                }
                project.getDatabase2().commit();
            } catch (RuntimeException e) {
                project.getDatabase2().rollback();
                throw e;
            }
        }
    }

    /**
     * Prepares a new order in memory only; nothing reaches BEST_H until save. Steps run in this
     * order: clear, create all columns empty, set key and dates, pick the default order type,
     * apply session overrides, then set the addresses.
     */
    public void initialize(String user, String bestId, AddressList excludedAttributes) {
        record.clear();
        EtkDataOrderHeader headerRecord = new EtkDataOrderHeader();
        headerRecord.init(project);
        // Only the field names of this data object are used below; none of its values are copied
        // into record.
        headerRecord.loadFromDB(headerRecord.createId(user, bestId));
        // Each non-blob column becomes an empty string field, so the later getField calls and
        // fieldExists checks find them.
        for (String key : headerRecord.getAllFieldsNoBlob()) {
            record.addField(key, "");
        }
        record.getField("B_SATZID").setValue(bestId);
        record.getField("B_USER").setValue(user);
        record.getField("B_BDATUM").setValue(DateUtils.formatNow("yyyyMMdd"));
        // The same both-fields condition that hasSendState tests; with only one of the two columns
        // present, neither is set.
        if (record.fieldExists("B_SENDSTATE") && record.fieldExists("B_SENDDATE")) {
            // Neuer Datensatz => Versandstatus initialisieren:
            record.getField("B_SENDDATE").setValue(DateUtils.formatNow("yyyyMMdd"));
            record.getField("B_SENDSTATE").setValue(SendState.NOT_YET_SENT.getAlias());
        }
        recordLoaded = true;
        OrderTypeList list = new OrderTypeList();
        list.load(project.getProjectConfig());
        // getCheckedNumber yields -1 when no entry is checked, which is then stored as "-1".
        // Example: with no BestellTypen in the config and BestellArt set to 2, entry 2 is checked
        // and "2" is stored.
        Integer indexOfCheckedOrderType = list.getCheckedNumber();
        record.getField("B_ART").setValue(indexOfCheckedOrderType.toString());

        // Overrides run after all defaults, so they can replace values such as B_BDATUM or B_ART,
        // but isSystemField keeps them away from the key and send-state fields.
        if (EtkPluginApi.isActive()) {
            applySessionOverrides(record);
        }

        // Addresses are set last, after any session overrides have been applied to the record.
        addressModel.setAddresses(record, user, bestId, excludedAttributes);
    }

    // Übernimmt Session-Parameter mit dem Präfix "od_" in die gleichnamigen Felder des Datensatzes
    private void applySessionOverrides(EtkRecord headerRecord) {
        // Without a current session no overrides are applied.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            Map<String, String> params = session.getStartParameters().getParameterMap();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String paramName = entry.getKey();
                String paramValue = entry.getValue();
                // Example: the start parameter od_B_BETREFF=Test sets field B_BETREFF to "Test";
                // parameters without the prefix are ignored.
                if (paramName.startsWith("od_")) {
                    String originalFieldName = paramName.substring("od_".length());
                    try {
                        // A DBException from the lookup is logged at debug level and only that
                        // parameter is skipped; a null result is skipped as well.
                        EtkRecordField field = headerRecord.findField(originalFieldName, true);
                        if ((field != null) && !isSystemField(field)) {
                            field.setValue(paramValue);
                        }
                    } catch (DBException e) {
                        Logger2.log(LogCategory.ORDER_DATA, LogType.DEBUG, "Field " + originalFieldName + " not found in Table");
                    }
                }
            }
        }
    }

    private boolean isSystemField(EtkRecordField field) {

        // Exact, case-sensitive comparison against five names: the two key fields, the two
        // send-state fields and T_STAMP.
        return field.getFieldName().equals("B_SATZID") || field.getFieldName().equals("B_SENDDATE")
               || field.getFieldName().equals("B_SENDSTATE") || field.getFieldName().equals("T_STAMP")
               || field.getFieldName().equals("B_USER");
    }

    // Bestellkopfinformationen mit User und Bestid laden.
    // Rückgabe true, wenn der Datensatz gefunden wurde,
    // sonst false.
    public boolean loadOrder(String user, String bestId) {
        String[] whereFields = new String[]{ "B_USER", "B_SATZID" };
        String[] whereValues = new String[]{ user, bestId };
        // The first matching row replaces the record object, so a reference taken earlier from
        // getRecord no longer points to the edited row.
        record = project.getDatabase2().getFirstRecord("BEST_H", whereFields, whereValues);
        if (record != null) {
            recordLoaded = true;
            // Addresses are taken from the loaded row itself.
            addressModel.loadFromRecord(record);
        } else {
            // A fresh empty record keeps the accessors working: getFieldValue then returns "" for
            // every field.
            record = new EtkRecord();
            recordLoaded = false;
        }
        return recordLoaded;
    }

    // Datensatz über User, BestId löschen
    public void deleteOrder(String user, String bestId) {
        String[] whereFields = new String[]{ "B_USER", "B_SATZID" };
        String[] whereValues = new String[]{ user, bestId };
        // Removes every BEST_H row with this key; addressModel keeps its current state.
        project.getDatabase2().deleteRecords("BEST_H", whereFields, whereValues);

        if (record != null) {
            // After the clear and the flag reset, save does nothing until the next initialize or
            // loadOrder.
            record.clear();
        }
        recordLoaded = false;
    }

    /**
     * Keys are bare BEST_H field names that are qualified with the table name before
     * setFieldValue, so keys outside the form or record are skipped silently; the result is true
     * whichever keys were applied.
     */
    public boolean setValuesFrom(UniqueStringMap recordValues, MessageLog successLoger) {
        Enumeration enumeration = recordValues.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            String value = (String)recordValues.get(key);
            setFieldValue(SqlNameUtils.buildTableFieldName("BEST_H", key), value);
        }
        return true;
    }

    public UniqueStringMap getFieldValues() {
        UniqueStringMap recordValues = new UniqueStringMap(true, false);
        for (int i = 0; i < partList.size(); i++) {
            String fieldname = partList.getField(i).getKey().getFieldName();
            String value = record.getField(fieldname).getAsString();
            // When two form columns share a bare field name, for example the same name from two
            // tables, the value for the first column is kept.
            if (!recordValues.containsKey(fieldname)) {
                recordValues.putUnique(fieldname, value);
            }
        }
        return recordValues;
    }

    // partList mit den Formular-Feldern zur Ansicht initialisieren
    private void initPartList() {
        // Clearing first makes a repeated call rebuild the list from the config rather than append
        // to it.
        partList.clear();
        partList.load(project.getProjectConfig(), "DATABASE/BestellfelderAllgemein");
        initDefaults();
    }

    // Hinzufügen der Formularfelder bei neuem (Datenbank-) Automaten
    private boolean initDefaults() {
        // The five default columns are added only when the FirstInit key is missing; the return
        // value says whether that key existed.
        boolean hasPartListFields = project.getConfig().keyExists("DATABASE/BestellfelderAllgemein/FirstInit");
        if (!hasPartListFields) {
            // Versandart
            addColumn(SqlNameUtils.buildTableFieldName("BEST_H", "B_VERSAND"), 30);
            // Bestelldatum
            addColumn(SqlNameUtils.buildTableFieldName("BEST_H", "B_BDATUM"), 12);
            // Bestätigungsdatum
            addColumn(SqlNameUtils.buildTableFieldName("BEST_H", "B_DATUM"), 12);
            // Betreff
            addColumn(SqlNameUtils.buildTableFieldName("BEST_H", "B_BETREFF"), 30);
            // Bestellart
            addColumn(SqlNameUtils.buildTableFieldName("BEST_H", "B_ART"), 30);
        }
        return hasPartListFields;
    }

    private void addColumn(String fieldname, Integer stdwidth) {
        // A column that is already in the list, from the config or an earlier call, is not added a
        // second time.
        if (partList.indexOfField(fieldname) == -1) {
            SingleFieldColumn j = new SingleFieldColumn(fieldname, false, false);
            // The config is applied first, so the settings that follow override it: the column is
            // never mandatory and always gets the given width.
            j.applyConfig(project.getProjectConfig());
            j.setMandatory(false);
            j.setStdWidth(false);
            j.setWidth(stdwidth);
            partList.addField(j);
        }
    }

    /**
     * Rules per column: an empty mandatory value is invalid, a non-empty value must pass the type
     * check, and an empty optional value is skipped. Each InvalidField carries the column's
     * partList index.
     */
    public List<InvalidField> getInvalidFields() {
        List<InvalidField> invalidFields = new ArrayList<InvalidField>();
        for (int i = 0; i < partList.getFields().size(); i++) {
            SingleFieldColumn column = partList.getFields().get(i);
            String val = getFieldValue(column.getKey().getName());
            // Wert vorhanden oder Mandatory.
            if (column.isMandatory() || (!val.equals(""))) {
                // Wert leer (und ist Mandatory)
                if (val.equals("")) {
                    addInvalidField(invalidFields, i, column);
                } else {
                    // Inhalt vorhanden
                    try {
                        // Only a DateFormatException marks the field invalid; any other exception
                        // from the check propagates to the caller.
                        BasketOrderUpdater.checkValue(val, getFieldType(i));
                    } catch (DateFormatException e) {
                        addInvalidField(invalidFields, i, column);
                    }
                }
            }
        }

        // Runs after the per-field checks and can add the two date fields on top of them.
        checkDateOrder(invalidFields); // Test auf valides B_BDATUM < B_DATUM (falls beide Felder vorhanden)

        return invalidFields;
    }

    // testet, ob beide Daten vorhanden sind und ob Ordnung eingehalten ist
    // fügt gegebenfalls beide Felder zu invalidFieldsList hinzu
    protected void checkDateOrder(List<InvalidField> invalidFields) {
        // An index of -1 means the field is not in the form; its value then stays null and the
        // comparison is skipped.
        int bdatumIndex = partList.indexOfField(SqlNameUtils.buildTableFieldName("BEST_H", "B_BDATUM"));
        int datumIndex = partList.indexOfField(SqlNameUtils.buildTableFieldName("BEST_H", "B_DATUM"));

        String datumString = null;
        if (datumIndex != -1) {
            datumString = getFieldValue(partList.getField(datumIndex).getKey().getName());
        }
        String bdatumString = null;
        if (bdatumIndex != -1) {
            bdatumString = getFieldValue(partList.getField(bdatumIndex).getKey().getName());
        }

        // nur bei BeidenDaten testen
        if (!StringUtil.allEmpty(bdatumString) && !StringUtil.allEmpty(datumString)) {
            try {
                Date bdatumDate = DateUtils.parseDate(bdatumString);
                Date datumDate = DateUtils.parseDate(datumString);
                // Only a strictly later order date fails: an order date one day after the
                // confirmation date marks both fields, while equal dates pass.
                if (bdatumDate.getTime() > datumDate.getTime()) {
                    addInvalidField(invalidFields, bdatumIndex, partList.getField(bdatumIndex));
                    addInvalidField(invalidFields, datumIndex, partList.getField(datumIndex));
                }
            } catch (Exception e) {
                // A date that cannot be parsed goes to the logger's exception handler and adds no
                // invalid field.
                Logger2.getInstance().handleException(e);
            }
        }
    }

    private void addInvalidField(List<InvalidField> invalidFields, int findex, SingleFieldColumn singleColumn) {
        // The label comes first in the viewer language with fallbacks; when it is empty the bare
        // field name is used, and after that the key name.
        String fieldName = singleColumn.getKey().formatField(project.getProjectConfig(), project.getViewerLanguage(), project.getFallbackLanguages());
        if (fieldName.isEmpty()) {
            fieldName = singleColumn.getKey().getFieldName();
        }
        if (fieldName.isEmpty()) {
            fieldName = singleColumn.getKey().getName();
        }

        invalidFields.add(new InvalidField(fieldName, null, findex));
    }

    // Interface OrderFieldsInterface
    @Override
    public int getFieldCount() {
        // Field indexes in all methods of this interface are positions in partList.
        return getListSize();
    }

    @Override
    public String getFieldText(int fieldIndex) {
        return partList.getField(fieldIndex).getText().getTextByNearestLanguage(project.getViewerLanguage(), project.getFallbackLanguages());
    }

    @Override
    public boolean isFieldVisible(int fieldIndex) {
        // Every field is visible, whatever the index.
        return true;
    }

    @Override
    public boolean isFieldListed(int fieldIndex, boolean previewValue) {
        // Every field is listed, whatever the index or preview value.
        return true;
    }

    @Override
    public String getDisplayText(int fieldIndex) {
        // Returns the raw stored value; formatting happens only in getFieldCell.
        return getFieldValueByIndex(fieldIndex);
    }

    @Override
    public String getVisibleDisplayText(int fieldIndex) {
        // Identical to getDisplayText, since every field is visible.
        return getDisplayText(fieldIndex);
    }


    @Override
    public String getDisplayTextByName(String fieldName) {
        // fieldName goes through the same form and record checks as in getFieldValue.
        return getFieldValue(fieldName);
    }

    @Override
    public void addToModel(BasketModel model, String editFieldname, String inputValue) {
        // The input is written only to this header record, through setFieldValue, so editFieldname
        // must be a name that partList knows.
        setFieldValue(editFieldname, inputValue);
    }

    @Override
    public DisplayCell getFieldCell(int fieldIndex) {
        // The returned cell holds two values: setValue, the value converted from its stored form,
        // and displayValue, the text shown.
        SingleFieldColumn field = partList.getField(fieldIndex);
        String fieldValue = getFieldValueByIndex(fieldIndex);
        String setValue;
        String displayValue;
        // Stored B_ART numbers are turned into the label of that order type, for example "1"
        // becomes the text of entry 1, and this loads the order type list from the config on every
        // call; all other fields are formatted from their database form in the database language.
        if ("B_ART".equals(field.getKey().getFieldName()) && "BEST_H".equals(field.getKey().getTableName())) {
            setValue = OrderTypeList.getTypeText(project.getProjectConfig(), fieldValue, project.getViewerLanguage());
            displayValue = setValue;
        } else {
            setValue = project.getDbConfig().formatFromDb(field.getKey().getTableName(), field.getKey().getFieldName(), fieldValue, project.getDatabaseLanguage());
            displayValue = project.getDbConfig().formatValue(field.getKey().getTableName(), field.getKey().getFieldName(), setValue, project.getDatabaseLanguage());
        }
        // displayValue is computed before the cell is built; the supplier only returns it.
        return new DisplayCell(setValue, () -> displayValue);
    }

    @Override
    public EtkFieldType getFieldType(int fieldIndex) {
        SingleFieldColumn field = partList.getField(fieldIndex);
        String tablename = field.getKey().getTableName();
        String fieldname = field.getKey().getFieldName();
        // The type comes from the database configuration, looked up by the column's table and
        // field name.
        return project.getDbConfig().getFieldType(tablename, fieldname);
    }

    @Override
    public int getFieldHeight(int fieldIndex) {
        // The height in rows comes straight from the column's configuration.
        return partList.getFields().get(fieldIndex).getHeightInRows();
    }

    @Override
    public int getFieldColumn(int fieldIndex) {
        // The column index comes straight from the column's configuration.
        return partList.getFields().get(fieldIndex).getColumnIndex();
    }

    @Override
    public void setValue(int fieldIndex, String value) {
        // Writes by partList position, through the same checks as setFieldValue.
        setFieldValue(partList.getField(fieldIndex).getKey().getName(), value);
    }

    @Override
    public boolean isFieldMandatory(int index) {
        // Reports the column's mandatory flag, which getInvalidFields also uses.
        return partList.getField(index).isMandatory();
    }

    public OrderAddressesInterface getAddressModelBase() {
        return addressModel;
    }

    /**
     * Liefert aktuellen Versandstatus
     * 
     * @return {@link SendState#NOT_YET_SENT}, wenn das Feld B_SENDSTATE nicht existiert
     */
    public SendState getSendState() {
        // Unknown field aside, the stored alias is converted back by SendState.fromAlias.
        if (record.fieldExists("B_SENDSTATE")) {
            return SendState.fromAlias(record.getField("B_SENDSTATE").getAsString());
        } else {
            return SendState.NOT_YET_SENT;
        }
    }

    /**
     * Setzt den neuen Versandstatus im Feld B_SENDSTATE.
     * Bei Aenderung wird auch das Änderungsdatum im Feld B_SENDDATE gesetzt
     */
    public void setSendState(SendState newSendState) {
        // Only a real change refreshes B_SENDDATE, so setting the current state again keeps the
        // old date. Unlike getSendState, this does not check that the fields exist; hasSendState
        // tells whether both are present.
        if (newSendState != getSendState()) {
            // neuer Versandstatus => Änderungsdatum setzen
            record.getField("B_SENDDATE").setValue(DateUtils.formatNow("yyyyMMdd"));
        }
        record.getField("B_SENDSTATE").setValue(newSendState.getAlias());
    }

    /**
     * Existiert ein Versandstatus, d.h. existieren beide Felder B_SENDSTATE und B_SENDDATE?
     */
    public boolean hasSendState() {
        return record.fieldExists("B_SENDSTATE") && record.fieldExists("B_SENDDATE");
    }

    /**
     * Verifizieren aller Datumseingaben
     *
     * @return {@code true} oder {@code false}
     */
    @Override
    public boolean validateInputs(List<InputControl> inputFields) {
        // Only calendar controls with non-empty text are checked; the first date that cannot be
        // parsed as a compact SQL date returns false at once.
        for (InputControl input : inputFields) {
            if (input.getControlType().equals("calendar")) {
                if (!StringUtil.allEmpty(input.getText())) {
                    try {
                        DateUtils.parseCompactSqlDate(input.getText());
                    } catch (DateFormatException e) {
                        return false;
                    } catch (ParseException e) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public String getLanguage() {
        // Returns the database language, not the viewer language that the labels use.
        return project.getDatabaseLanguage();
    }
}
