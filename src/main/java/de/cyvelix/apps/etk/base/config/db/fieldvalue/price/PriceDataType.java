/*
 * Database field type for price values. It keeps a PriceFormat that is loaded and saved under a
 * base path, and turns the raw stored string into a formatted price through
 * PriceUtils.formatPrice. The same formatting feeds a plain string, an HTML cell that can be bold
 * and aligned, and a document paragraph in bold or the default font. copy, copyFrom and equals
 * take the format settings into account together with the base state.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue.price;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.DocumentFont;
import de.cyvelix.util.documents.simple.DocumentParagraph;
import de.cyvelix.util.documents.simple.DocumentText;
import de.cyvelix.util.documents.simple.FontStyle;
import de.cyvelix.util.j2ee.WebTextUtils;

public class PriceDataType extends DataTypeBase {

    /**
     * Created in the constructor and never reassigned; copyFrom copies values into it rather than
     * sharing the source's instance.
     */
    private PriceFormat formatSettings;

    public PriceDataType(String tableName, String fieldName) {
        super(tableName, fieldName);
        this.formatSettings = new PriceFormat();
    }

    @Override
    public void copyFrom(DataTypeBase source) {
        super.copyFrom(source);
        // With a source of another data type only the base part is copied and the current format
        // settings stay as they are.
        if (source instanceof PriceDataType) {
            formatSettings.copyFrom(((PriceDataType)source).formatSettings);
        }
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig project, String extraData) {
        // Always yields null.
        return null;
    }

    public PriceFormat getFormatSettings() {
        return formatSettings;
    }

    @Override
    public DataTypeBase copy() {
        // Building a fresh instance and then calling copyFrom transfers both the base fields and
        // the format settings.
        PriceDataType result = new PriceDataType(tableName, fieldName);
        result.copyFrom(this);
        return result;
    }

    @Override
    public void load(ConfigBase config, String basePath) {
        // Loading and saving go through the format settings alone, under the given base path.
        formatSettings.load(config, basePath);
    }

    @Override
    public void save(ConfigBase config, String basePath) {
        formatSettings.save(config, basePath);
    }

    @Override
    public String formatValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute, String extraData, boolean isMultiLanguage) {
        // Formats with zeroAsEmpty true and grouping on, so a zero may become the replacement text
        // and thousands separators are shown.
        return formatPlain(project, attribute.getAsString(), true);
    }

    public String getFormattedValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute) {
        // Passes noGroupSymbol true, so thousands separators are left out. For example, 1234.5
        // with two decimals and ',' comes out as "1234,50" rather than "1.234,50".
        return formatWithSettings(project, attribute.getAsString(), true, true);
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute, String extraData, boolean isEditEnabled, boolean thousandSeparator) {
        // The thousandSeparator flag reaches only wrapHtml, not the number formatting, and right
        // alignment is applied here.
        return new DisplayHtmlValue(formatValue(project, attribute, thousandSeparator, true));
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute, String extraData, boolean isEditEnabled, boolean thousandSeparator) {
        // Same output as the normal cell, except that the configured alignment is not applied.
        return new DisplayHtmlValue(formatValue(project, attribute, thousandSeparator, false));
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute, String extraData, boolean isEditEnabled, DataTypesUsageType usageType) {
        DocumentParagraph result = new DocumentParagraph();
        String value = formatPlain(project, attribute.getAsString(), true);
        DocumentText text;
        if (formatSettings.isFontBold()) {
            // The bold font takes name, size and color from the default font, so only the style
            // differs from the normal case.
            DocumentFont font = new DocumentFont(DocumentFont.DEFAULT_FONT.getFontName(), FontStyle.BOLD, DocumentFont.DEFAULT_FONT.getFontSize(), DocumentFont.DEFAULT_FONT.getColor());
            text = new DocumentText(value, font);
        } else {
            text = new DocumentText(value);
        }
        result.addElement(text);
        return result;
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute, String extraData, boolean isEditEnabled) {
        return formatPlain(project, attribute.getAsString(), true);
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig project, String value, String extraData) {
        // Stored values are returned unchanged for database use.
        return value;
    }

    /**
     * The price is formatted and converted for display first. Bold and alignment markup are then
     * added around it, and wrapHtml runs last with the thousandSeparator flag.
     */
    private String formatValue(AbstractDatabaseConfig project, DBDataObjectAttribute attribute, Boolean thousandSeparator, Boolean rightAlign) {
        String value = WebTextUtils.toDisplayText(formatPlain(project, attribute.getAsString(), true));
        if (formatSettings.isFontBold()) {
            // Fett hervorheben
            value = DataTypeHtml.makeBold(value, false);
        }
        if (rightAlign) {
            // Neue Ausrichtung
            value = DataTypeHtml.align(value, formatSettings.getAlignment(), false, false);
        }
        return DataTypeHtml.wrapHtml(value, thousandSeparator);
    }

    /**
     * entfernt das Währungskennzeichen des Projekts aus dem Preiswert
     *
     * @return kompakter Preiswert
     */
    public String formatWithProjectDefault(EtkProject project, String rawValue) {
        return PriceUtils.cleanForProject(project, rawValue);
    }


    public String formatString(AbstractDatabaseConfig project, String value, boolean zeroAsEmpty) {
        // Unlike formatValue, the caller decides whether a zero may turn into the replacement
        // text; grouping stays on.
        return formatPlain(project, value, zeroAsEmpty);
    }

    /**
     * Wandelt einen ungefomatierten Wert in einen formatierten String um gemäß den
     * Einstellungen in der Konfiguration
     *
     * @param rawValue      String Preiswert
     * @param zeroAsEmpty   boolean True, wenn bei 0 der hinterlegte Ersatztext angezeigt werden darf
     * @param noGroupSymbol boolean True, wenn Tausendertrennzeichen nicht dargestellt werden sollen
     * @return String formatierter Preis
     */
    private String formatWithSettings(AbstractDatabaseConfig project, String rawValue, boolean zeroAsEmpty, boolean noGroupSymbol) {
        // Differs from formatPlain only in letting the caller switch off the thousands separator.
        return PriceUtils.formatPrice(project, formatSettings, rawValue, zeroAsEmpty, noGroupSymbol);
    }

    private String formatPlain(AbstractDatabaseConfig project, String value, boolean zeroAsEmpty) {
        return PriceUtils.formatPrice(project, formatSettings, value, zeroAsEmpty, false);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another PriceDataType whose base state and format settings are both equal.
        if (obj instanceof PriceDataType) {
            if (super.equals(obj)) {
                return formatSettings.equals(((PriceDataType)obj).formatSettings);
            }
            return false;
        }
        return false;
    }
}
