package de.cyvelix.util.stream;

/**
 * Rückmeldung des Fortschritts beim Kopieren von Streams, siehe {@link ProgressListener2}
 */
@FunctionalInterface
public interface ProgressCallback extends ProgressListener2 {
}
