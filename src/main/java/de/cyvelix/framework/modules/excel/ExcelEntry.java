/*
 * A typed cell value passed between the reader and the writer: a kind tag plus a value object,
 * with a date flag and raw number that only numeric cells set.
 */
package de.cyvelix.framework.modules.excel;

public class ExcelEntry {
    public enum TYPE {
        BOOLEAN, ERROR, FORMULA, NUMERIC, STRING
    }

    private TYPE type;
    private Object value;
    private boolean dateFormatted;
    private double numericValue;

    public ExcelEntry(TYPE type, Object value) {
        this.type = type;
        this.value = value;
    }

    public TYPE getType() {
        return type;
    }

    /**
     * The writer parses this text back according to the tag, so BOOLEAN, ERROR and NUMERIC values
     * must survive a round trip through toString.
     */
    public String getAsString() {
        return value.toString();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    public boolean isDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(boolean dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public void setNumericValue(double numericValue) {
        this.numericValue = numericValue;
    }
}
