package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.sql.SqlNameUtils;

/**
 * dient als Container für {@link SingleFieldColumn}
 */
public class PartlistFieldList extends FieldList<SingleFieldColumn> implements EtkDbConst {

    public PartlistFieldList() {
        super(SingleFieldColumn.class);
    }

    /**
     * Copy constructor: each column is duplicated, so changes to the copy do not reach the columns
     * of the source list.
     */
    public PartlistFieldList(PartlistFieldList col) {
        super(SingleFieldColumn.class);
        for (SingleFieldColumn sfc : col.getFields()) {
            addField(sfc.duplicate());
        }
    }

    /**
     * Fügt das Feld nur hinzu, wenn es noch nicht in der Liste enthalten ist
     *
     * @param el das hinzuzufügende Feld
     * @return <code>true</code> wenn das Feld hinzugefügt wurde
     */
    public boolean addFieldIfAbsent(SingleFieldColumn el) {
        // The duplicate check covers table, field name, usage flag and display-results flag, so
        // the same field may appear once as a normal and once as a usage field.
        if (!containsField(el.getKey().getTableName(), el.getKey().getFieldName(), el.isUsageField(), el.isExactSearch())) {
            fields.add(el);
            return true;
        }
        return false;
    }

    /**
     * Same duplicate rule as addFieldIfAbsent, but inserts at the given position; the index must
     * be within 0..size.
     */
    public boolean insertField(int index, SingleFieldColumn el) {
        if (!containsField(el.getKey().getTableName(), el.getKey().getFieldName(), el.isUsageField(), el.isExactSearch())) {
            fields.add(index, el);
            return true;
        }
        return false;
    }

    /**
     * Hinzufügen eines Feldes mit Text
     *
     * @param defaultMulti Alternativ-Text; {@code null} bei Standard-Text
     */
    public SingleFieldColumn createField(String tableName, String fieldName, boolean withAliasName, boolean alsoDisplay, String defaultMulti, EtkProject project) {
        SingleFieldColumn result = new SingleFieldColumn(tableName, fieldName, withAliasName, alsoDisplay);
        result.applyConfig(project.getProjectConfig());
        // With no alternative text the column keeps the standard text taken from the configuration
        // by applyConfig.
        if (defaultMulti != null) {
            // Hier wird der Alternativ-Text gesetzt!
            result.setStdText(false);
            result.setText4(new EtkMultiSprache(defaultMulti, project.getProjectConfig().getViewerLanguages()));
        }
        addField(result);
        return result;
    }

    /**
     * Achtung:
     * kann nur verwendet werden, wenn man ganz genau weiss, welche Felder drin sind und welche nicht!
     */
    public int indexOfField(String tableAndFieldName) {
        return indexOfField(tableAndFieldName, false, false);
    }

    /**
     * Splits TABLE.FIELD into its two parts before the lookup.
     */
    public int indexOfField(String tableAndFieldName, boolean isAliasField, boolean useDisplayResults) {
        return indexOfField(SqlNameUtils.getTableName(tableAndFieldName), SqlNameUtils.getFieldName(tableAndFieldName), isAliasField, useDisplayResults);
    }

    /**
     * Achtung:
     * kann nur verwendet werden, wenn man ganz genau weiss, welche Felder drin sind und welche nicht!
     */
    public int indexOfField(String tableName, String fieldName) {
        return indexOfField(tableName, fieldName, false, false);
    }

    public int indexOfField(String tableName, String fieldName, boolean isAliasField) {
        return indexOfField(tableName, fieldName, isAliasField, false);
    }

    /**
     * Only a column matching the key and both flags counts as found; a hit with other flags
     * returns -1.
     */
    public int indexOfField(String tableName, String fieldName, boolean isAliasField, boolean useDisplayResults) {
        return indexOfKey(new TableFieldKey(tableName, fieldName), isAliasField, useDisplayResults);
    }

    /**
     * The index returned is the position within getUsageFields(), not within the full field list.
     */
    public int indexOfEntry(String tableName, String fieldName, boolean isAliasField) {
        SingleFieldColumn column = findField(tableName, fieldName, isAliasField);
        if (column != null) {
            return getUsageFields().indexOf(column);
        } else {
            return -1;
        }
    }

    @Override
    public void loadFields(EtkAppConfig config) {
        for (int i = 0; i < getFields().size(); i++) {
            getField(i).applyConfig(config);
        }
    }

    public SingleFieldColumn findField(String tableAndFieldName, boolean useAliasField) {
        return findField(SqlNameUtils.getTableName(tableAndFieldName), SqlNameUtils.getFieldName(tableAndFieldName), useAliasField);
    }

    /**
     * @param tableName     die Tabelle wo das gesuchte Feld drinsteht
     * @param fieldName     der Name des gesuchten Feldes
     * @param useAliasField ob ein Alias-Feld gesucht wird
     * @return <code>null</code> wenn es das Feld nicht gibt
     */
    public SingleFieldColumn findField(String tableName, String fieldName, boolean useAliasField) {
        return findByKey(new TableFieldKey(tableName, fieldName), useAliasField);
    }

    /**
     * Ist das Feld in der Liste?
     * Kann nur verwendet werden wenn es mit Sicherheit nur ein {@code tableName.fieldName} Paar gibt
     *
     * @param tableAndFieldName TABELLE.FELDNAME
     * @return <code>true</code> wenn die Liste das Feld enthält
     */
    public boolean contains(String tableAndFieldName) {
        return indexOfField(tableAndFieldName, false, false) > -1;
    }

    public boolean containsField(String tableName, String fieldName) {
        return indexOfField(tableName, fieldName, false, false) > -1;
    }

    public boolean containsField(String tableAndFieldName, boolean isAliasField, boolean useDisplayResults) {
        return indexOfField(tableAndFieldName, isAliasField, useDisplayResults) > -1;
    }

    public boolean containsField(String tableName, String fieldName, boolean isAliasField, boolean useDisplayResults) {
        return indexOfField(tableName, fieldName, isAliasField, useDisplayResults) > -1;
    }

    /**
     * Either the KATALOG or the EPARTLINK quantity field counts as a quantity column.
     */
    public boolean hasQuantityField() {
        return containsField("KATALOG", "K_MENGE")
               || containsField("EPARTLINK", "EP_QUANT");
    }

    /**
     * KATALOG.K_MENGE wins over EPARTLINK.EP_QUANT when both are present.
     */
    public int quantityFieldIndex() {
        int index1 = indexOfField("KATALOG", "K_MENGE");
        int index2 = indexOfField("EPARTLINK", "EP_QUANT");
        if (index1 > -1) {
            return index1;
        }
        if (index2 > -1) {
            return index2;
        }
        return -1;
    }

    public int quantityTypeFieldIndex() {
        int index = indexOfField("KATALOG", "K_MENGEART");
        return index;
    }

    public boolean hasPriceField() {
        return containsField("PREISE", "P_PREIS");
    }

    public int priceFieldIndex() {
        int index = indexOfField("PREISE", "P_PREIS");
        return index;
    }

    public String[] fieldNames() {
        String[] result = new String[getFields().size()];
        int i = 0;
        for (SingleFieldColumn el : getFields()) {
            result[i] = el.getKey().getFieldName();
            i++;
        }
        return result;
    }

    /**
     * Removes only the non-alias, non-display-results variant of the field.
     */
    public void removeField(String tableName, String fieldName) {
        removeField(tableName, fieldName, false, false);
    }

    /**
     * Removes only the first match; further entries with the same key stay in the list.
     */
    public void removeField(String tableName, String fieldName, boolean isAliasField, boolean useDisplayResults) {
        int index = indexOfField(tableName, fieldName, isAliasField, useDisplayResults);
        if (index >= 0) {
            fields.remove(index);
        }
    }

    public void removeField(SingleFieldColumn column) {
        int index = indexOf(column);
        if (index >= 0) {
            fields.remove(index);
        }
    }

    /**
     * Erstellt eine neue PartlistFieldList ohne doppelte Felder, d.h. wenn gleiche Felder mehrfach enthalten sind, werden
     * diese nicht mehr hinzugefügt.
     * funktioniert nur richtig, wenn die Felder alle von einer Tabelle kommen
     */
    public PartlistFieldList copyWithoutDuplicates() {
        PartlistFieldList result = new PartlistFieldList();
        if (getFields().isEmpty()) {
            return result;
        }
        // Duplicates are only filtered when every field comes from the same table, because the
        // check below compares against the first table name.
        boolean sameTable = true;
        String tname = getFields().get(0).getKey().getTableName();
        for (SingleFieldColumn el : getFields()) {
            if (!tname.equals(el.getKey().getTableName())) {
                sameTable = false;
                break;
            }
        }
        for (SingleFieldColumn el : getFields()) {
            String fname = el.getKey().getFieldName();
            // Nur dann nicht hinzufügen, wenn gleiche Tabellen vorhanden sind und der gleiche Name bereits vorhanden ist
            if (!sameTable || !result.containsField(tname, fname, el.isUsageField(), el.isExactSearch())) {
                result.addField(el);
            }
        }
        return result;
    }

    @Override
    public SingleFieldColumn findColumn(String tableName, String fieldName, boolean isAliasField) {
        return findField(tableName, fieldName, isAliasField);
    }

    @Override
    public SingleFieldColumn findColumn(String tableAndFieldName, boolean isAliasField) {
        return findField(tableAndFieldName, isAliasField);
    }
}
