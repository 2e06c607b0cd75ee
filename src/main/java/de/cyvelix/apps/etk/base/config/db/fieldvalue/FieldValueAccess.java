/*
 * Turns a table name, field name and value into display text, edit text, HTML display values,
 * document elements, images or formatted prices. Nearly every path first looks up the column
 * definition on the project. It then either builds an attribute from a raw string with
 * buildAttribute or fills in a missing one with resolveAttribute. Finally it asks the field's data
 * type from getDataTypeInstance to do the formatting. Fields without a definition fall back to a
 * string attribute and a fresh StringDataType2. The static block registers the field type mapping
 * when the class loads.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue;

import de.cyvelix.apps.etk.base.config.db.FieldTypeRegistry;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumDatatype;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumEntry;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumEntryMap;
import de.cyvelix.apps.etk.base.config.db.image.ImageStackType;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceDataType;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.config.db.datatypes.StringDataType2;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

public class FieldValueAccess {

    static {
        // Runs once when the class loads, so the static buildAttribute and every instance method
        // see the registered mapping.
        FieldTypeRegistry.registerFieldTypes();
    }

    /**
     * Checks array first, then multi-language, then blob, so a field flagged both array and
     * multi-language becomes an ARRAY attribute. Without a column definition, or for any other
     * type, the raw string goes into a STRING attribute. A BLOB attribute is created but no value
     * is set, because its case falls through to default. resolveAttribute uses a different order:
     * blob, then multi-language, then array.
     */
    public static DBDataObjectAttribute buildAttribute(EtkProject project, String tableName, String fieldName, String rawValue, String language) {
        ConfigDataEntry field = project.getColumnDef(tableName, fieldName);
        // Attributtyp anhand der Felddefinition bestimmen
        DBDataObjectAttribute.TYPE attributeType = DBDataObjectAttribute.TYPE.STRING;
        if (field != null) {
            if (field.isArray()) {
                attributeType = DBDataObjectAttribute.TYPE.ARRAY;
            } else if (field.isMultiLanguage()) {
                attributeType = DBDataObjectAttribute.TYPE.MULTI_LANGUAGE;
            } else if (field.getType() == EtkFieldType.feBlob) {
                attributeType = DBDataObjectAttribute.TYPE.BLOB;
            }
        }
        DBDataObjectAttribute attribute = new DBDataObjectAttribute(fieldName, attributeType, false);
        switch (attributeType) {
            case STRING:
                attribute.setValueAsString(rawValue, DBActionOrigin.FROM_DB);
                break;
            case MULTI_LANGUAGE:
                EtkMultiSprache multiValue = new EtkMultiSprache();
                // Only the requested language receives the raw string; no other language is set
                // here.
                multiValue.setText(language, rawValue);
                attribute.setValueAsMultiLanguage(multiValue, DBActionOrigin.FROM_DB);
                break;
            case ARRAY:
                // For array fields the raw value is the array id, as formatArrayValue shows by
                // passing getArrayId() back in. The array is then loaded by the full table.field
                // name.
                EtkDataArray array = project.getDatabase2().loadArray(SqlNameUtils.getFullFieldName(tableName, fieldName), rawValue);
                attribute.setValueAsArray(array, DBActionOrigin.FROM_DB);
                break;
            default:
                break;
        }
        return attribute;
    }

    /**
     * The project whose column definitions and config the instance methods read.
     * getImage(EtkProject, String, int) uses its own project argument instead.
     */
    protected EtkProject project;

    public FieldValueAccess(EtkProject project) {
        this.project = project;
    }

    /**
     * Unknown fields report feString, matching the string fallback in buildAttribute and
     * getDataTypeInstance.
     */
    public EtkFieldType getFieldType(String tableName, String fieldName) {
        ConfigDataEntry field = project.getColumnDef(tableName, fieldName);
        if (field != null) {
            return field.getType();
        }
        return EtkFieldType.feString;
    }

    /**
     * Liefert für die gewünschte Tabelle und Feld den anzuzeigenden Wert
     *
     * @param tableName    Name der Tabelle
     * @param fieldName    Name des Feldes
     * @param value        Rohwert, der formatiert werden soll
     * @param language     zu liefernder Sprachcode
     */
    public String formatValue(String tableName, String fieldName, String value, String language) {
        // HTML output is always off for this raw-string variant.
        DBDataObjectAttribute attribute = buildAttribute(project, tableName, fieldName, value, language);
        return formatValue(tableName, fieldName, attribute, language, false);
    }

    public String formatValue(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput) {
        // A null attribute is replaced by an empty attribute of the field's type before the data
        // type formats it.
        attribute = resolveAttribute(tableName, fieldName, attribute);
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        return dataType.formatValue(project, attribute, language, allowHtmlOutput);
    }

    /**
     * Wie formatValue; hat das Feld den Typ Preis und ist isSingleUsage gesetzt, wird auf der
     * Preisdatentyp-Instanz die Methode getFormattedValue(..) aufgerufen.
     *
     * @param isSingleUsage   Bei true werden die Preise einzeln geliefert
     */
    public String formatValue(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput, boolean isSingleUsage) {
        attribute = resolveAttribute(tableName, fieldName, attribute);
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        // Only a price field with isSingleUsage true takes the getFormattedValue path, which uses
        // neither the language nor the HTML flag. Every other case formats exactly as the
        // five-argument overload does.
        if (dataType instanceof PriceDataType && isSingleUsage) {
            PriceDataType priceDataType = (PriceDataType)dataType;
            return priceDataType.getFormattedValue(project, attribute);
        } else {
            return dataType.formatValue(project, attribute, language, allowHtmlOutput);
        }
    }

    /**
     * Liefert für die gewünschte Tabelle und Feld den anzuzeigenden Wert für das Edit-Feld im Attribut-Editor.
     */
    public String formatEditValue(String tableName, String fieldName, String rawValue, String language) {
        // As with formatValue, HTML output is off for the raw-string variant.
        DBDataObjectAttribute attribute = buildAttribute(project, tableName, fieldName, rawValue, language);
        return formatEditValue(tableName, fieldName, attribute, language, false);
    }

    public String formatEditValue(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput) {
        attribute = resolveAttribute(tableName, fieldName, attribute);
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        return dataType.formatEditValue(project, attribute, language, allowHtmlOutput);
    }

    /**
     * Liefert für die gewünschte Tabelle und Feld den anzuzeigenden Wert
     *
     * @param language         zu liefernder Sprachcode
     */
    public DisplayHtmlValue getOriginalDataType(String tableName, String fieldName, String rawValue, String language) {
        // Trace: true goes in as allowHtmlOutput, and getDataType2 then passes it on as withIcons
        // while setting allowHtmlOutput to false. The data type therefore sees icons on and HTML
        // off.
        return getDataType(tableName, fieldName, rawValue, language, true, DataTypesUsageType.ORIGINAL);
    }

    public DisplayHtmlValue getOriginalDataType(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput) {
        // Always requests icons and the ORIGINAL usage type, passing the caller's HTML flag
        // through unchanged.
        return getDataType(tableName, fieldName, attribute, language, allowHtmlOutput, true, DataTypesUsageType.ORIGINAL);
    }

    /**
     * This six-argument raw overload ends in the data type's getDisplayValue. The seven-argument
     * raw overload further down ends in getDisplayValueForEdit, so picking an overload decides
     * which data type method formats the value.
     */
    public DisplayHtmlValue getDataType(String tableName, String fieldName, String rawValue, String language, boolean allowHtmlOutput,
                                        DataTypesUsageType usageType) {
        return getDataType2(tableName, fieldName, rawValue, language, allowHtmlOutput, usageType);
    }

    public DisplayHtmlValue getDataType(String tableName, String fieldName, DBDataObjectAttribute attribute, String language,
                                        boolean allowHtmlOutput, boolean withIcons, DataTypesUsageType usageType) {
        return getDataType2(tableName, fieldName, attribute, language, allowHtmlOutput, withIcons, usageType);
    }

    /**
     * The raw value variant passes the caller's HTML flag in the withIcons place, which the data
     * types read as their HTML switch (e.g. StringDataType wraps the text in &lt;html&gt; by it).
     */
    private DisplayHtmlValue getDataType2(String tableName, String fieldName, String rawValue, String language, boolean allowHtmlOutput, DataTypesUsageType usageType) {
        DBDataObjectAttribute attribute = buildAttribute(project, tableName, fieldName, rawValue, language);
        return getDataType2(tableName, fieldName, attribute, language, false, allowHtmlOutput, usageType);
    }

    private DisplayHtmlValue getDataType2(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput,
                                          boolean withIcons, DataTypesUsageType usageType) {
        // Both getDataType2 variants end here, in getDisplayValue.
        attribute = resolveAttribute(tableName, fieldName, attribute);
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        return dataType.getDisplayValue(project, attribute, language, allowHtmlOutput, withIcons, usageType);
    }

    /**
     * Erzeugt ein leeres Attribut passend zum Feldtyp, falls kein Attribut übergeben wurde
     */
    private DBDataObjectAttribute resolveAttribute(String tableName, String fieldName, DBDataObjectAttribute attribute) {
        // Only a null attribute is replaced; a given one is returned unchanged. New attributes use
        // the four-argument constructor, unlike buildAttribute's three. The order here is blob,
        // multi-language, array, so a field that is both multi-language and array becomes
        // MULTI_LANGUAGE here but ARRAY in buildAttribute.
        if (attribute == null) {
            ConfigDataEntry field = project.getColumnDef(tableName, fieldName);
            if (field != null) {
                if (field.getType() == EtkFieldType.feBlob) {
                    attribute = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.BLOB, false, true);
                } else if (field.isMultiLanguage()) {
                    attribute = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.MULTI_LANGUAGE, false, true);
                } else if (field.isArray()) {
                    attribute = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.ARRAY, false, true);
                }
            }
            // Covers both a missing column definition and a defined field of any other type.
            if (attribute == null) {
                attribute = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.STRING, false, true);
            }
        }
        return attribute;
    }

    public DisplayHtmlValue getDataTypeFor(String tableName, String fieldName, String rawValue, String language) {
        // Defaults withIcons to true.
        return getDataTypeFor(tableName, fieldName, rawValue, language, true);
    }

    public DisplayHtmlValue getDataTypeFor(String tableName, String fieldName, String rawValue, String language, boolean withIcons) {
        // Passes allowHtmlOutput false into the seven-argument raw getDataType, so this path ends
        // in getDisplayValueForEdit rather than getDisplayValue.
        return getDataType(tableName, fieldName, rawValue, language, false, withIcons, DataTypesUsageType.ORIGINAL);
    }

    public DisplayHtmlValue getDataTypeFor(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput) {
        // Unlike the raw overloads, this goes straight to getDataType3 with icons on and the
        // ORIGINAL usage type.
        return getDataType3(tableName, fieldName, attribute, language, allowHtmlOutput, true, DataTypesUsageType.ORIGINAL);
    }

    public DisplayHtmlValue getDataType3(String tableName, String fieldName, String rawValue, String language, boolean withIcons, DataTypesUsageType usageType) {
        // HTML output is always on here, the reverse of getDataTypeFor with a raw value.
        return getDataType(tableName, fieldName, rawValue, language, true, withIcons, usageType);
    }

    public DisplayHtmlValue getDataType(String tableName, String fieldName, String rawValue, String language, boolean allowHtmlOutput,
                                        boolean withIcons, DataTypesUsageType usageType) {
        DBDataObjectAttribute da = buildAttribute(project, tableName, fieldName, rawValue, language);
        return getDataType3(tableName, fieldName, da, language, allowHtmlOutput, withIcons, usageType);
    }

    public DisplayHtmlValue getDataType3(String tableName, String fieldName, DBDataObjectAttribute attribute, String language, boolean allowHtmlOutput,
                                         boolean withIcons, DataTypesUsageType usageType) {
        attribute = resolveAttribute(tableName, fieldName, attribute);
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        // Every getDataType3 call and the seven-argument raw getDataType end here, in
        // getDisplayValueForEdit.
        return dataType.getDisplayValueForEdit(project, attribute, language, allowHtmlOutput, withIcons, usageType);
    }

    public ImageResource2 getImage(EtkProject project, String fileName, int maxHeight) {
        // Uses the passed project, not the field, both for parsing and through the image type.
        ImageStackType it = new ImageStackType("", "");
        ImagePair res = it.parseValue(project, fileName);
        if (res != null) {
            ImageResource2 image = res.getImage();
            if (image != null) {
                ImageInformation writable = image.getImageSource().getImageInformation();
                // The target width keeps the aspect ratio. For example, a 400x200 image with
                // maxHeight 100 gives 400*100/200 = 200.
                int width = (int)((double)writable.getWidth() * maxHeight / writable.getHeight());
                // Scales only when maxHeight is positive and the source exceeds the target in
                // width or height, so images are never enlarged. For example, a 150x50 image with
                // maxHeight 100 gives a target width of 300; neither bound is exceeded, so the
                // original is returned. With maxHeight 0 or less the original is always returned.
                if ((maxHeight > 0) && ((writable.getWidth() > width)
                                        || (writable.getHeight() > maxHeight))) {
                    return image.getScaledImage("image/png", "subtype_unknown", width, maxHeight);
                }
                return image;
            }
        }
        // Reached when the file name yields no parsed pair or the pair has no image.
        return null;
    }

    public DocumentElement getDocumentValue(String tableName, String fieldName, String rawValue, String language,
                                            DataTypesUsageType usageType) {
        DBDataObjectAttribute da = buildAttribute(project, tableName, fieldName, rawValue, language);
        // The raw-string variant never adds a checkbox.
        return getDocumentValue(tableName, fieldName, da, language, false, usageType);
    }

    public DocumentElement getDocumentValue(String tableName, String fieldName, DBDataObjectAttribute attribute,
                                            String language, boolean addCheckbox, DataTypesUsageType usageType) {
        attribute = resolveAttribute(tableName, fieldName, attribute);
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        return dataType.getDocumentValue(project, attribute, language, addCheckbox, usageType);
    }

    /**
     * Liefert für die gewünschte Tabelle und Feld den Rohwert
     */
    public String formatRaw(String tableName, String fieldName, String rawValue, String language) {
        // No resolveAttribute step is needed because buildAttribute always returns a new
        // attribute. HTML output is off.
        DataTypeBase dataType = getDataTypeInstance(tableName, fieldName);
        DBDataObjectAttribute attribute = buildAttribute(project, tableName, fieldName, rawValue, language);
        return dataType.formatRawValue(project, attribute, language, false);
    }

    /**
     * Liefert für die gewünschte Tabelle und Feld den Wert mit Währungsanhang, sofern der Preistyp die Währung
     * nicht selbst ausgibt
     */
    public String appendUnit(String tableName, String fieldName, String rawValue) {
        String valueText;
        // The cast is reached only after the field type has matched fePrice, because && stops at
        // the first false operand. For example, if the project currency is "EUR" and the format
        // shows no currency symbol, "12,50" becomes "12,50 EUR".
        if ((getFieldType(tableName, fieldName) == EtkFieldType.fePrice)
            && (!(((PriceDataType)getDataTypeInstance(tableName, fieldName)).getFormatSettings().isShowCurrencySymbol()))) {
            valueText = rawValue + " " + project.getProjectConfig().getCurrency();
        } else {
            valueText = rawValue;
        }
        return valueText;
    }

    public String appendCurrency(String tableName, String fieldName, String rawValue) {
        String valueText;
        // Unlike appendUnit, this appends the project currency to every price field, whatever the
        // format's currency symbol setting.
        if ((getFieldType(tableName, fieldName) == EtkFieldType.fePrice)) {
                valueText = rawValue + " " + project.getProjectConfig().getCurrency();
        } else {
            valueText = rawValue;
        }
        return valueText;
    }

    /**
     * Gibt an, ob der Einheitenanhang optional ist
     */
    public boolean isUnitOptional() {
        return false;
    }

    public String formatPrice(String tableName, String fieldName, String rawValue) {
        String valueText;
        if (getFieldType(tableName, fieldName) == EtkFieldType.fePrice) {
            PriceDataType priceDataType = (PriceDataType)getDataTypeInstance(tableName, fieldName);
            // Always formats with grouping, the same as formatPriceDefault. Non-price fields get
            // the raw value back unchanged.
            valueText = priceDataType.formatString(project, rawValue, true);
        } else {
            valueText = rawValue;
        }
        return valueText;
    }

    /**
     * Formatiert einen Preis wie {@link #formatPrice} und hängt die übergebene Währung an, sofern der Preistyp die
     * Währung nicht selbst ausgibt (wie {@link #appendUnit}, aber mit der Währung der Position statt der des Projekts).
     * Ohne Währung bleibt es beim formatierten Preis.
     */
    public String formatPriceValue(String tableName, String fieldName, String currency, String rawValue) {
        String valueText = formatPrice(tableName, fieldName, rawValue);
        if ((getFieldType(tableName, fieldName) == EtkFieldType.fePrice) && (currency != null) && !currency.isEmpty()
            && !((PriceDataType)getDataTypeInstance(tableName, fieldName)).getFormatSettings().isShowCurrencySymbol()) {
            valueText = valueText + " " + currency;
        }
        return valueText;
    }

    public String formatPriceDefault(String tableName, String fieldName, String rawValue) {
        return formatPriceGrouped(tableName, fieldName, rawValue, true);
    }

    public String formatPriceGrouped(String tableName, String fieldName, String rawValue, boolean grouped) {
        String valueText;
        if (getFieldType(tableName, fieldName) == EtkFieldType.fePrice) {
            PriceDataType priceDataType = (PriceDataType)getDataTypeInstance(tableName, fieldName);
            // Only price fields use grouped; every other field returns rawValue as is.
            valueText = priceDataType.formatString(project, rawValue, grouped);
        } else {
            valueText = rawValue;
        }
        return valueText;
    }

    /**
     * Liefert die Datatype Instanz für Tabelle und Feld
     */
    public DataTypeBase getDataTypeInstance(String tableName, String fieldName) {
        // A defined field returns its configured data type instance. A missing definition, or a
        // definition without a data type, gets a new StringDataType2 on each call, which is not
        // kept anywhere.
        ConfigDataEntry field = project.getColumnDef(tableName, fieldName);
        if (field != null) {
            DataTypeBase dataTypeBase = field.getDataType();
            if (dataTypeBase != null) {
                return dataTypeBase;
            }
        }
        // Default-Datentyp für unbekannte Felder
        return new StringDataType2(tableName, fieldName);
    }

    public List<String> getEnumValues(String tableName, String fieldName, String language) {
        return EnumDatatype.findTokens(project, tableName, fieldName, language);
    }

    /**
     * Formatiert einen Wert über die Datatype Instanz des Feldes
     */
    public String formatFromDb(String tableName, String fieldName, String rawValue, String language) {
        // Works on the raw string directly; no attribute is built.
        DataTypeBase dataTypeBase = getDataTypeInstance(tableName, fieldName);
        return dataTypeBase.formatDbValue(project, rawValue, language);
    }

    public ImagePair parseDataType(String typeName) {
        // The whole name is decoded and split at commas into table, field and value, and the value
        // part is decoded a second time. Parts after the third are dropped, so "T,F,V,X" gives
        // table T, field F and value V. An empty name, or fewer than three parts, gives null.
        if (!typeName.isEmpty()) {
            String[] temp = DataTypeBase.decodeValue(typeName).split(",");
            if (temp.length >= 3) {
                String tableName = temp[0];
                String fieldName = temp[1];
                String fieldValue = DataTypeBase.decodeValue(temp[2]);
                DataTypeBase dataTypeBase = getDataTypeInstance(tableName, fieldName);
                return dataTypeBase.parseValue(project, fieldValue);
            }
        }
        return null;
    }

    /**
     * Liefert den vollen Feldnamen "Tabelle.Feld", wenn das Feld in der Datenbankbeschreibung vorhanden ist,
     * sonst einen Leerstring
     */
    public String resolveTableAndFieldName(String fieldName) {
        // Splits the name into table and field parts and rejoins them only if the project has a
        // column definition for that pair. Null, empty and unknown fields all give the empty
        // string.
        if ((fieldName == null) || fieldName.isEmpty()) {
            return "";
        }
        String tableName = SqlNameUtils.getTableName(fieldName);
        String shortFieldName = SqlNameUtils.getFieldName(fieldName);
        if (project.getColumnDef(tableName, shortFieldName) == null) {
            return "";
        }
        return SqlNameUtils.join(tableName, shortFieldName);
    }

    /**
     * Icon eines Enum-Eintrags für ein Feld "Tabelle.Feld": das Enum wird über die ENUMLINK-Verknüpfung des Feldes bestimmt
     */
    public ImageResource2 getEnumIcon(String tableAndFieldName, String enumValue, int preferredIconSize) {
        // The enum name is read from the database config item keyed by the combined field name. An
        // empty result means no linked enum and gives null.
        String enumName = project.getDatabase2().getConfigItemValue(tableAndFieldName);
        if (enumName.isEmpty()) {
            return null;
        }
        return getImage(enumName, enumValue, preferredIconSize);
    }

    public ImageResource2 getImage(String enumName, String enumValue, int preferredIconSize) {
        EnumEntryMap enumPool = project.getDatabase2().getConfigItem(enumName);
        if (enumPool != null) {
            EnumEntry enumEntry = enumPool.getEntry(enumValue);
            if (enumEntry != null) {
                ImageResource2 image = enumEntry.getIcon().getImage();
                if (image != null) {
                    // Scales down only and keeps the aspect ratio. For example, an icon 64 wide
                    // and 32 high with preferredIconSize 16 becomes 64*(16/32) = 32 wide and 16
                    // high. Icons no taller than the preferred size are returned unchanged.
                    if (image.getHeight() > preferredIconSize) {
                        int realWidth = image.getWidth();
                        int realHeight = image.getHeight();
                        return image.getScaledImage("image/png", "subtype_unknown",
                                                    (int)(((double)realWidth) * (((double)preferredIconSize) / ((double)realHeight))), preferredIconSize);
                    }
                    return image;
                }
            }
        }
        // Reached when the enum, the entry or the entry's image is missing.
        return null;
    }

    public String formatArrayValue(EtkDataArray array, String divider, String language, String tableName, String fieldName, boolean addLineBreaks) {
        // The data type comes from the project config's field description, not from getColumnDef
        // as in the other methods.
        DataTypeBase dataTypeBase = project.getProjectConfig().getFieldDescription(tableName, fieldName).getDataType();
        if (dataTypeBase instanceof ArrayDataType) {
            return ((ArrayDataType)dataTypeBase).formatArrayOrId(project, array, language, divider, addLineBreaks);
        } else {
            // Non-array types format the array id as a plain value; divider and addLineBreaks are
            // not used on this path.
            return formatValue(tableName, fieldName, array.getArrayId(), language);
        }
    }
}
