/*
 * Supplies data to ExcelWriter, which passes lists for the source to fill; each boolean result
 * tells the writer whether to use what was filled.
 */
package de.cyvelix.framework.modules.excel;

import java.util.List;

public interface ExcelWriteSource {
    public void fillStyleNames(List<String> styleNames);

    public boolean fillHeader(List<ExcelEntry> rowContents);

    public boolean fillRow(int y, List<ExcelEntry> rowContents);

    public boolean fillAutoSizeFlags(int maxWidth, List<Boolean> autoSizeFlags);

    public boolean fillColumnWidths(int totalCount, List<Integer> fixedWidths);
}
