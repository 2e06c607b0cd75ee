package de.cyvelix.framework.modules.binding.processing;

/**
 * Context for processing items. It contains corresponding values and other parameters used for processing.
 */
public interface ProcessingContext {

    /**
     * Like {@link #getValue(String)} but with default value.
     *
     * @return The value or <code>_default</code> if no value is defined.
     */
    public String getValueOrDefault(String id, String _default);

    /**
     * Get value for <code>id</code>.
     *
     * @return The value for <code>id</code>, may be null.
     */
    public String getValue(String id);

    /**
     * Set a value for <code>id</code>.
     */
    public void setValue(String id, Object value);
}
