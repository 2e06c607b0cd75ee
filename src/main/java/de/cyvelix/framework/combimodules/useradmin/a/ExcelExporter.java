/*
 * Writes the contents of a GUI table into an .xlsx file and returns that file, or null on failure.
 * ExcelWriter pulls data through an anonymous ExcelWriteSource: first the header texts, then one
 * row at a time by index, each read live from the table. It adds no style names and sets no column
 * widths.
 */
package de.cyvelix.framework.combimodules.useradmin.a;

import de.cyvelix.framework.modules.excel.ExcelEntry;
import de.cyvelix.framework.modules.excel.ExcelWriteSource;
import de.cyvelix.framework.modules.excel.ExcelWriter;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class ExcelExporter {

    public static DWFile exportTableToFile(final Table table, String fileName, LogCategory logger) {
        ExcelWriter excelWriter = new ExcelWriter(true, true);
        try {
            // The file is always called temp.xlsx inside a directory named by fileName, so two
            // exports with the same name write to the same file.
            DWFile target = DWFile.get(fileName).getChild("temp.xlsx");
            target.getParentFile().mkdirs();
            target.createNewFile();
            excelWriter.write(target, new ExcelWriteSource() {
                @Override
                public void fillStyleNames(List<String> list) {

                }

                @Override
                public boolean fillHeader(List<ExcelEntry> list) {
                    for (TableCell headerCell : table.getHeader().getChildren()) {
                        // Header cell values must be Strings; any other type fails the cast and
                        // ends in the null return below.
                        String text = (String) headerCell.getValue();
                        list.add(new ExcelEntry(ExcelEntry.TYPE.STRING, text));
                    }
                    return true;
                }

                @Override
                public boolean fillRow(int index, List<ExcelEntry> list) {
                    // Row indexes here start at 1, so index n reads table row n-1; with 3 rows,
                    // indexes 1 to 3 give rows 0 to 2 and index 4 returns false.
                    if (index > table.getRowCount()) {
                        return false;
                    }
                    for (TableCell control : table.getRow(index - 1).getChildren()) {
                        // Each body cell must hold a GuiLabel; its display text, not its raw text,
                        // goes into the sheet.
                        GuiLabel label = (GuiLabel) control.getValue();
                        list.add(new ExcelEntry(ExcelEntry.TYPE.STRING, label.getDisplayText()));
                    }
                    return true;
                }

                @Override
                public boolean fillAutoSizeFlags(int index, List<Boolean> list) {
                    return true;
                }

                @Override
                public boolean fillColumnWidths(int index, List<Integer> list) {
                    return false;
                }
            });
            return target;
        } catch (Exception e) {
            // Any failure, such as file creation, writing or a failed cast, is only logged at
            // debug level, so callers must check for null.
            Logger2.logException(logger, LogType.DEBUG, e);
            return null;
        }
    }
}
