/*
 * Kinds of order export: CSV, XML, or one done by a plugin.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export;

public enum OrderExportType {
    CSV,
    XML,
    PLUGIN
}
