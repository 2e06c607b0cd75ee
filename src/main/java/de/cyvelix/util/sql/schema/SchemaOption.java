package de.cyvelix.util.sql.schema;

/**
 * Describes one schema option, with a dirty flag and a text for display.
 */
public interface SchemaOption {

    boolean isDirty();

    String getDescription();

    /**
     * Used as a lock by DbSession: the text identifies the lock, and an option without text is
     * not registered.
     */
    default String getLockId() {
        return getDescription();
    }

    /**
     * Used as a lock by DbSession: a commit waits while the option is dirty.
     */
    default boolean isLocked() {
        return isDirty();
    }
}
