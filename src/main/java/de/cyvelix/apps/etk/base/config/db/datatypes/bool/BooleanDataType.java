/*
 * Renders a boolean database attribute in four forms: as a table cell, as translated yes/no text,
 * as the raw stored string, and as an image inside a document paragraph. One integer variant picks
 * the look. Beyond the base class, that variant is the only state. load and save persist it under
 * key + "/BoolVisVariant", copyFrom and copy carry it over, equals compares it, and it is passed
 * to DataTypeHtml for every image and cell. Both cell methods build their value through
 * createBooleanCell, then wrap its HTML with wrapInHtml using the edit flag.
 */
package de.cyvelix.apps.etk.base.config.db.datatypes.bool;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.Alignment;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ElementParagraph;
import de.cyvelix.util.documents.simple.HorizontalAlignment;
import de.cyvelix.util.sql.SQLUtils;

/**
 * Visuelle Darstellung von einem Bool
 */
public class BooleanDataType extends DataTypeBase {

    /**
     * Selects which image and text set DataTypeHtml uses; it stays 0 until load finds a stored
     * value or a setter or copy changes it.
     */
    protected int visVariant = 0;

    public BooleanDataType(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public void copyFrom(DataTypeBase basedDataType) {
        super.copyFrom(basedDataType);
        // Only a BooleanDataType source has a variant, so any other source copies the base fields
        // and leaves visVariant as it was.
        if (basedDataType instanceof BooleanDataType) {
            BooleanDataType boolSource = (BooleanDataType)basedDataType;
            visVariant = boolSource.getVisVariant();
        }
    }

    @Override
    public DataTypeBase copy() {
        // A fresh instance for the same table and field; copyFrom then fills the base fields and
        // the variant.
        BooleanDataType result = new BooleanDataType(this.tableName, this.fieldName);
        result.copyFrom(this);
        return result;
    }

    @Override
    public void load(ConfigBase config, String key) {
        // The current variant is the fallback, so a config without the key leaves it unchanged,
        // which is 0 on a fresh instance.
        setVisVariant(config.getInteger(key + "/BoolVisVariant", getVisVariant()));
    }

    @Override
    public void save(ConfigBase config, String key) {
        // The write runs in a transaction; on any Throwable it is rolled back and rethrown, so the
        // caller still sees the failure.
        config.startTransaction();
        try {
            config.setInteger(key + "/BoolVisVariant", getVisVariant());
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    public int getVisVariant() {
        return visVariant;
    }

    public void setVisVariant(int visVariant) {
        this.visVariant = visVariant;
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields, boolean isMadeEdit) {
        Alignment alignment = Alignment.center;
        // Centered is the default for table cells; the responsive layout aligns its cells left.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            alignment = Alignment.left;
        }
        // Normal cells pass false for isExportCell; only createLeftCellValue passes true.
        DisplayHtmlValue value = createBooleanCell(attrib.getAsBoolean(), alignment, false);
        value.setHtmlValue(wrapInHtml(value.getHtml(), isMadeEdit));
        return value;
    }


    @Override
    public String formatEditValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields) {
        // The edit text is the stored string as is, not the translated yes/no text.
        return attrib.getAsString();
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields) {
        // SQLUtils.isTrue decides on the stored string; every value it does not accept as true
        // produces the "no" text.
        if (SQLUtils.isTrue(attrib.getAsString())) {
            return Translator.translate("!!Ja", language);
        }
        return Translator.translate("!!Nein", language);
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields, boolean isMadeEdit) {
        // Left cells are left aligned whatever the layout, and they are flagged as export cells.
        DisplayHtmlValue value = createBooleanCell(attrib.getAsBoolean(), Alignment.left, true);
        value.setHtmlValue(wrapInHtml(value.getHtml(), isMadeEdit));
        return value;
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib,
                                                 String language,
                                                 boolean showUnknownTableAndFields,
                                                 DataTypesUsageType usageType) {
        ElementParagraph result = new ElementParagraph(HorizontalAlignment.CENTER);
        boolean value = attrib.getAsBoolean();
        ImageResource2 imageResource = DataTypeHtml.getBooleanImage(visVariant, value);
        // When getBooleanImage returns null for this variant and value, the centered paragraph is
        // returned with no element in it.
        if (imageResource != null) {
            byte[] imageData = imageResource.getImageSource().getContent();
            result.addElement(new ElementImage(imageData));
        }

        return result;
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields) {
        // formatDbValue returns its input, so the raw value is the stored string unchanged.
        return formatDbValue(config, attrib.getAsString(), language);
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig config, String valueAsString) {
        boolean value = SQLUtils.isTrue(valueAsString);
        // Only the first slot of the pair is filled, with the image for this variant and value;
        // the second is always null.
        return new ImagePair(DataTypeHtml.getBooleanImage(visVariant, value), null);
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig config, String valueAsString, String language) {
        return valueAsString;
    }

    protected DisplayHtmlValue createBooleanCell(boolean value, Alignment alignment, boolean isExportCell) {
        // This is the single place where visVariant reaches cell rendering, so overriding it
        // changes both cell methods at once.
        return DataTypeHtml.createBooleanText(visVariant, value, alignment, isExportCell);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BooleanDataType) {
            if (super.equals(obj)) {
                // Two instances are equal only when the base fields match and their variants are
                // the same.
                return (visVariant == ((BooleanDataType)obj).visVariant);
            }
        }
        return false;
    }
}
