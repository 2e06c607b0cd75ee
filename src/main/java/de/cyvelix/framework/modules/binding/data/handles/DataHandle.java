package de.cyvelix.framework.modules.binding.data.handles;

/**
 * Marker interface for data handles.
 */
public interface DataHandle {



}
