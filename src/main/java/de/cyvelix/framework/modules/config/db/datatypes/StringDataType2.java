/*
 * Presents a database attribute's text value in display, document and raw forms, taking it from
 * attribute.getAsString() in every attribute-based method and changing only the wrapping around
 * it. The emptyString, multilang and multiline arguments are ignored throughout. Configuration
 * load and save do nothing, and the database-value formatter passes raw data through unchanged.
 */
package de.cyvelix.framework.modules.config.db.datatypes;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.SpacedBlock;
import de.cyvelix.util.documents.simple.TextElement;
import de.cyvelix.util.j2ee.WebTextUtils;

public class StringDataType2 extends DataTypeBase {

    public StringDataType2(String configKey, String tableDotField) {
        super(configKey, tableDotField);
    }

    @Override
    public DataTypeBase copy() {
        return new StringDataType2(tableName, fieldName);
    }

    @Override
    public void load(ConfigBase config, String path) {
        // nix zu tun...
    }

    @Override
    public void save(ConfigBase config, String path) {
        // nix zu tun...
    }

    @Override
    public String formatValue(AbstractDatabaseConfig abstractDatabaseConfig, DBDataObjectAttribute attribute, String emptyString, boolean multilang) {
        return attribute.getAsString();
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig abstractDatabaseConfig, DBDataObjectAttribute attribute, String emptyString,
                                           boolean multilang, boolean htmlContent) {
        // The value is first converted with WebTextUtils.toDisplayText and then handed to
        // DataTypeHtml.wrapHtml together with the htmlContent flag.
        return new DisplayHtmlValue(DataTypeHtml.wrapHtml(WebTextUtils.toDisplayText(attribute.getAsString()),
                                                                                             htmlContent));
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig abstractDatabaseConfig, DBDataObjectAttribute attribute, String emptyString,
                                 boolean multilang, boolean htmlContent) {
        // Uses the same display-text conversion as createCellValue, but finishes with
        // DataTypeBase.formatText instead of DataTypeHtml.wrapHtml.
        return new DisplayHtmlValue(DataTypeBase.formatText(WebTextUtils.toDisplayText(attribute.getAsString()),
                htmlContent));
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig abstractDatabaseConfig, DBDataObjectAttribute attribute, String emptyString, boolean multiline,
                             DataTypesUsageType type) {
        // Unlike the cell methods, this puts the unconverted string into one TextElement inside a
        // SpacedBlock, and it ignores the usage type.
        SpacedBlock document = new SpacedBlock();
        document.addChild(new TextElement(attribute.getAsString()));
        return document;
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig abstractDatabaseConfig, DBDataObjectAttribute attribute, String emptyString, boolean multiline) {
        // The raw form goes through DataTypeBase.toPlainText rather than the display-text
        // conversion.
        return DataTypeBase.toPlainText(attribute.getAsString());
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig abstractDatabaseConfig, String rawData) {
        // Returns null for every input, so no image pair is ever derived from string data.
        return null;
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig abstractDatabaseConfig, String rawData, String tableNameWithoutAlias) {
        // nix zu tun bei strings...
        return rawData;
    }

}
