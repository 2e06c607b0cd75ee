package de.cyvelix.util.stream;

/**
 * A single-method interface that callers poll to learn whether to stop.
 */
public interface CancelCheck {
    boolean isCancelled();
}
