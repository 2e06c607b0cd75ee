package de.cyvelix.framework.modules.binding.data.handles;

/**
 * A {@link DataHandleHolder} gives access to its corresponding {@link DataHandle}.
 */
public interface DataHandleHolder {

    /**
     * Retrieve the {@link DataHandle} for this holder.
     */
    public DataHandle getHandle();
}
