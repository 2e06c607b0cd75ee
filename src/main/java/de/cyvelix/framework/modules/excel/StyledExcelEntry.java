/*
 * An ExcelEntry with a style name that ExcelWriter looks up among its named styles; the
 * two-argument constructor sets an empty name, which applies no style.
 */
package de.cyvelix.framework.modules.excel;

public class StyledExcelEntry extends ExcelEntry {
    private String styleName;

    public StyledExcelEntry(TYPE type, Object value) {
        super(type, value);
        styleName = "";
    }

    public StyledExcelEntry(TYPE type, Object value, String styleName) {
        super(type, value);
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }
}
