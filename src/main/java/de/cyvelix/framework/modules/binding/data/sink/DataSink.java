package de.cyvelix.framework.modules.binding.data.sink;

/**
 * Markierungsschnittstelle für Datensenken.
 */
public interface DataSink {

}
