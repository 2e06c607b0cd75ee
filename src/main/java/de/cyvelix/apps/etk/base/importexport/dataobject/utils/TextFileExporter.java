/*
 * Writes delimited text lines to a file: field values are collected with add, joined with the
 * separator and written as one line by flushBuffer, and close releases the writer. The public
 * constructor opens the writer at once; the protected one does not, so subclasses must set path
 * and encoding before calling openWriter.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.CloseCheckingWriter;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;
import java.util.ArrayList;

public class TextFileExporter extends FileExporter {

    private static String DEFAULT_SEPARATOR = "|";

    // Trennzeichen für die Trennung der Werte im CSV
    protected String separator = DEFAULT_SEPARATOR;
    // Codierung
    protected CharacterEncoding encoding = CharacterEncoding.UNICODE;

    // Buffer für eine Zeile Exportdaten
    private ArrayList<String> lines2 = new ArrayList<String>();

    // Writer für diesen Exporter
    private CloseCheckingWriter writer;

    protected TextFileExporter() {
        super();
    }

    public TextFileExporter(String fileName, CharacterEncoding codeName, String seperator) {
        this();
        encoding = codeName;
        setFilePath(fileName);
        separator = seperator;
        openWriter();
    }

    /**
     * Picks the file encoding from the encoding field: ASCII uses the system default, UNICODE uses
     * UTF-16LE and UTF8 uses UTF-8 with a byte order mark. The file path must be set first, since
     * it is read here.
     */
    public boolean openWriter() {
        boolean result = false;
        switch (encoding) {
            case ASCII:
                writer = DWFile.fromPath(getFilePath()).createWriter(TextEncoding.SYSTEM_DEFAULT);
                break;
            case UNICODE:
                writer = DWFile.fromPath(getFilePath()).createWriter(TextEncoding.UTF_16LE);
                break;
            case UTF8:
                writer = DWFile.fromPath(getFilePath()).createWriter(TextEncoding.UTF_8_BOM);
                break;
        }
        return result;
    }

    public void close() {
        try {
            writer.close();
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
    }

    public void add(String fieldValue) {
        lines2.add(fieldValue);
    }

    @Override
    public boolean flushBuffer() {
        boolean result = false;

        // Without an open writer nothing is written and false is returned, but the buffered values
        // are still dropped below.
        if (writer != null) {
            // Zeile füllen...
            String currentLine = "";
            // The separator goes only between values, so "a", "b", "c" with "|" become "a|b|c"; an
            // empty buffer writes an empty line.
            for (int i = 0; i < lines2.size(); i++) {
                currentLine = currentLine + lines2.get(i);
                if (i != lines2.size() - 1) {
                    currentLine += separator;
                }
            }
            // ... und schreiben
            try {
                // A write error is only logged; the method still returns true.
                writer.writeLine(currentLine);
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
            }

            result = true;
        }

        // und für neuen Durchlauf reinitialisieren
        lines2.clear();

        return result;
    }

}
