/*
 * Extends the export status with an item index, which starts at -1 and is carried over by copyFrom
 * only when the source is also an OrderImportItem.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order;

import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.ExportStatus;

public class OrderImportItem extends ExportStatus {
    private int itemIndex = -1;

    @Override
    public void copyFrom(ExportStatus sourceStatus) {
        super.copyFrom(sourceStatus);
        if (sourceStatus instanceof OrderImportItem) {
            itemIndex = ((OrderImportItem)sourceStatus).itemIndex;
        }
    }
}
