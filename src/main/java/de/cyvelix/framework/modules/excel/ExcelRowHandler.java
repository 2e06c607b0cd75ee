/*
 * Callback for each row read, receiving its 1-based number and its entries in column order.
 */
package de.cyvelix.framework.modules.excel;

import java.util.List;

public interface ExcelRowHandler {
    public void newRow(int y, List<ExcelEntry> rowContents);
}
