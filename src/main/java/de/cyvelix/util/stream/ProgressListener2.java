package de.cyvelix.util.stream;

/**
 * This is a lambda target. The meaning and unit of done are up to the caller.
 */
@FunctionalInterface
public interface ProgressListener2 {
    /**
     * Funktion, die aufgerufen wird, um einen Fortschritt mitzuteilen
     *
     * @param done aktueller Fortschrittswert
     */
    void progress(long done);
}
