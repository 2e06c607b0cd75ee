package de.cyvelix.util.sql.schema;

/**
 * Describes one schema option, with a dirty flag and a text for display.
 */
public interface SchemaOption {

    boolean isDirty();

    String getDescription();
}
