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
}
