package de.cyvelix.util.sql.schema;

/**
 * Immutable pair of a length and a uniqueness flag.
 */
public class ImportResult {

    private final int length;
    private final boolean unique;

    public ImportResult(int length, boolean unique) {
        this.length = length;
        this.unique = unique;
    }

    public int getLength() {
        return length;
    }

    public boolean isUnique() {
        return unique;
    }

    /**
     * TableRecord.exportTable passes the number of exported records as length.
     */
    public int getRecordCount() {
        return length;
    }

    /**
     * TableRecord.exportTable passes its error flag as the uniqueness flag.
     */
    public boolean hasWarnings() {
        return unique;
    }
}
