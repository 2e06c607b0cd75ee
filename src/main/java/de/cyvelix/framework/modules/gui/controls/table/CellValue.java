/*
 * Pairs a cell value of any type with an Icons format; both are set only by the constructor and
 * read back through getters.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.misc.Icons;

public class CellValue {

    private Object value;
    private Icons format;

    public CellValue(Object value, Icons format) {
        this.value = value;
        this.format = format;
    }

    public Object getValue() {
        return value;
    }

    public Icons getFormat() {
        return format;
    }
}
