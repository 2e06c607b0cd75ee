/*
 * Describes a column bound to one table field, whose key holds the field name either qualified by
 * its table or standing alone. The constructors that take an app configuration then fill width,
 * text, fromDb and inherited from that field's description in applyConfig. The other constructors
 * take fromDb and inherited straight from their arguments. duplicate and copy build an empty
 * column and fill it through assignFrom, which reuses ColumnBase.copyAll. findField and
 * getFieldType resolve the field definition by its table and field name.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

/**
 * Klasse mit den Attributen einer per konfigurierbaren Spalte.
 */
public class SingleFieldColumn extends ColumnBase<TableFieldKey> {
    /**
     * Spalte ohne eigenes Datenbankfeld, über die im Volltext gesucht wird ($$FULLTEXTFIELD$$, $$EDOCUFIELD$$)
     */
    private boolean fullTextField = false;

    /**
     * Suchfeld, das in einer Mehrfeldsuche mehrmals vorkommt: seine Werte teilen sich eine Bedingungsgruppe (siehe
     * SearchQuery.setMultiFieldSearch); keine Einstellung aus der Konfiguration
     */
    private boolean grouped = false;

    /**
     * Konstruktor
     *
     * @param field_name kompletter Feldname mit Tabellennamen
     * @param config
     */
    public SingleFieldColumn(String field_name, EtkAppConfig config) {
        // The full name is split into its table and field parts for the key; fromDb starts false
        // and is only changed by applyConfig.
        super(new TableFieldKey(SqlNameUtils.getTableName(field_name),
                SqlNameUtils.getFieldName(field_name)),
                false);
        // applyConfig reads the key name, so it has to run after super has set the key.
        applyConfig(config);
    }

    /**
     * Konstruktor
     *
     * @param table_name
     * @param field_name
     * @param config
     */
    public SingleFieldColumn(String table_name, String field_name, EtkAppConfig config) {
        // Joins both parts into one full name and delegates, so this constructor runs the same
        // applyConfig step.
        this(SqlNameUtils.makeFullFieldName(table_name, field_name), config);
    }

    /**
     * Reads no configuration; fromDb and inherited come from the arguments alone.
     */
    public SingleFieldColumn(String field_name, boolean EtkDataFieldOnTable, boolean inherited) {
        super(new TableFieldKey(SqlNameUtils.getTableName(field_name),
                SqlNameUtils.getFieldName(field_name)),
                EtkDataFieldOnTable);
        setInherited(inherited);
    }

    public SingleFieldColumn(String table_name, String field_name, boolean EtkDataFieldOnTable, boolean inherited) {
        // A blank table name makes the key hold only the field name.
        super(new TableFieldKey(table_name, field_name), EtkDataFieldOnTable);
        setInherited(inherited);
    }

    public SingleFieldColumn() {
        // The key is built with empty table and field names; duplicate uses such a column as the
        // target to copy into.
        super(new TableFieldKey("", ""), false);
    }

    /**
     * The copy gets its own key object, because copyKey writes the name into the new column's key
     * instead of sharing the source key.
     */
    public SingleFieldColumn duplicate() {
        SingleFieldColumn result = new SingleFieldColumn();
        result.assignFrom(this);
        return result;
    }

    public void assignFrom(SingleFieldColumn src) {
        // copyAll copies the ColumnBase and ColumnSettings fields and then the key name;
        // fullTextField is copied here on top of that.
        super.copyAll(src);
        fullTextField = src.fullTextField;
    }

    public boolean isFullTextField() {
        return fullTextField;
    }

    public void setFullTextField(boolean fullTextField) {
        this.fullTextField = fullTextField;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    /**
     * Compares only the state held in ColumnBase and ColumnSettings, including the key name
     * ignoring case; fullTextField and grouped are not compared.
     */
    public boolean equalsColumn(SingleFieldColumn src) {
        return super.isSameAs(src);
    }

    public void applyConfig(EtkAppConfig config) {
        DBDatabaseDescription conf = config.getDbConfig();
        ConfigDataEntry ei = null;
        // Only a table-qualified name such as T.F is looked up; a bare field name leaves ei null
        // and the column stays unchanged.
        String name = getKey().getName();
        if (StringUtil.containsChar(name, '.')) {
            ei = config.findFieldDescription(name);
        }
        if (ei != null) {
            // The width is only replaced while stdWidth is true. Multi-language fields take the
            // text language length from the database description instead of the field's own
            // length.
            if (isStdWidth()) {
                if (ei.isMultiLanguage()) {
                    setWidth(conf.getTextLangLength());
                } else {
                    setWidth(ei.getLength());
                }
            }
            if (isStdText()) {
                setText4(ei.getTranslations(config.getViewerLanguages()));
            }
            // Variable darf erst hier gesetzt werden
            fromDb = ei.isMultiLanguage();
            // inherited follows whether the field is an array field, and fromDb follows whether it
            // is multi-language.
            setInherited(ei.isArray());
        }
    }

    /**
     * Returns null when either the table or the field is not found.
     */
    public ConfigDataEntry findField(EtkAppConfig config) {
        ConfigDataEntry ei = null;
        DBDatabaseDescription conf = config.getDbConfig();
        DbAttributeTable azd = conf.findTable(getKey().getTableName());
        if (azd != null) {
            ei = azd.getField(getKey().getFieldName());
        }
        return ei;
    }

    public EtkFieldType getFieldType(EtkAppConfig config) {
        // feUnknown stays the result when findField finds no definition.
        EtkFieldType result = EtkFieldType.feUnknown;
        ConfigDataEntry cde = findField(config);
        if (cde != null) {
            result = cde.getFieldType();
        }
        return result;
    }

    /**
     * Returns a full SingleFieldColumn, so callers of ColumnSettings.copy also get the key and the
     * subclass field.
     */
    @Override
    public ColumnSettings copy() {
        return duplicate();
    }
}
