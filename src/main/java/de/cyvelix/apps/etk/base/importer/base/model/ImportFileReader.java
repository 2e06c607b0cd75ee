package de.cyvelix.apps.etk.base.importer.base.model;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.csv.CsvReader;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Liest eine Importdatei und zerlegt ihren Inhalt in Zeilen und Zellen.
 */
public class ImportFileReader {

    /**
     * Trennzeichen, wenn in der Konfiguration keines (0) angegeben ist.
     */
    private static final char DEFAULT_SEPARATOR = ';';
    /**
     * Used as the quote character when quoted is false.
     */
    private static final char NO_QUOTE = '\0';

    private List<String[]> rows = new ArrayList<String[]>();
    private int columnCount;

    /**
     * Liest eine Importdatei und zerlegt ihren Text.
     *
     * @param fileName      Pfad der Datei (so legt der Preisimport seine Dateien in den Rohzeilen ab)
     * @param separatorCode Zeichencode des Trennzeichens; 0 für das Semikolon
     * @param quoted        Werte können in Hochkommata (") stehen und dann das Trennzeichen enthalten
     * @param multiLine     Werte in Hochkommata dürfen Zeilenumbrüche enthalten
     * @param ansiAsUtf8    der Text wurde als ANSI gelesen, ist aber UTF-8-kodiert
     * @return false, wenn der Text nicht gelesen werden konnte
     */
    public boolean parseLine(String fileName, int separatorCode, boolean quoted, boolean multiLine, boolean ansiAsUtf8) {
        // Reset first, so a failed read leaves no rows, and never rows from an earlier file.
        rows.clear();
        columnCount = 0;
        if ((fileName == null) || !DWFile.get(fileName).isFile()) {
            return false;
        }
        String text;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the text can be turned back into
            // the original bytes without loss.
            text = new String(Files.readAllBytes(DWFile.get(fileName).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            Logger2.log(LogCategory.PRICE_IMPORT, LogType.ERROR, e);
            return false;
        }
        if (ansiAsUtf8) {
            // This round trip turns mis-read UTF-8 into proper text. For example, the bytes C3 A4,
            // read as "Ã¤", become "ä".
            text = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        // For example, separatorCode 9 gives a tab, and 0 gives ';'.
        char separator = (separatorCode == 0) ? DEFAULT_SEPARATOR : (char)separatorCode;
        char quote = quoted ? '"' : NO_QUOTE;
        try {
            if (multiLine) {
                rows.addAll(new CsvReader(new StringReader(text), separator, quote).readAll());
            } else {
                // Without multi-line values every line break ends a row, even inside quotes.
                List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\\r?\\n", -1)));
                // With limit -1, "a;b\n" splits into ["a;b", ""]. Dropping the empty last line
                // avoids an empty row at the end, while empty lines in the middle stay.
                if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) {
                    lines.remove(lines.size() - 1);
                }
                rows.addAll(new CsvReader(lines, separator, quote, true).readAll());
            }
        } catch (IOException e) {
            Logger2.log(LogCategory.PRICE_IMPORT, LogType.ERROR, e);
            // Partial rows are discarded, so after a failure the reader is empty.
            rows.clear();
            return false;
        }
        for (String[] row : rows) {
            // Rows may differ in length. The widest row sets the count, and getCell returns "" for
            // the missing cells of shorter rows.
            columnCount = Math.max(columnCount, row.length);
        }
        return true;
    }

    /**
     * Größte Spaltenzahl aller Zeilen.
     */
    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Liefert den Wert einer Zelle; fehlende Zellen kürzerer Zeilen sind leer.
     */
    public String getCell(int column, int row) {
        // Only the column is checked. An out-of-range row index throws IndexOutOfBoundsException.
        String[] cells = rows.get(row);
        if ((column < 0) || (column >= cells.length) || (cells[column] == null)) {
            return "";
        }
        return cells[column];
    }
}
