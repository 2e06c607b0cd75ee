/*
 * Declares export hooks: two capability flags, a list of export parameter sets, and a file lookup
 * for each parameter set.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.OrderExportParams;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * This interface provides data for export
 */
public interface ExportableDataProvider {

    boolean canExportData();

    boolean canExportFiles();

    /**
     * Defaults to false, so only an implementation that overrides this reports the export as
     * skipped.
     */
    default boolean isExportSkipped() {
        return false;
    }

    List<OrderExportParams> getExportItems();

    DWFile getExportFile(OrderExportParams orderExportParams);
}
