package de.cyvelix.util.misc.csv;

/**
 * Shared separator and quote characters for the CSV reader and writer.
 */
public class CsvSettings {
    /** character separating columns */
    protected char separator;
    /** character embracing values which, for instance, consist of the separator itself */
    protected char quote;
}
