/*
 * Writes records as delimited text. Fields are joined by the separator, and any field containing
 * the separator, the quote or "\n" is wrapped in quotes with inner quotes doubled. The line end is
 * written before every record except the first, so the output never ends with one. writeNext
 * flushes after each record and writeAll once after all records.
 */
package de.cyvelix.util.misc.csv;

import de.cyvelix.util.StrUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.os.OsUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class CsvWriter extends CsvSettings implements AutoCloseable {
    public static final String LINE_SEPARATOR = OsUtils.LINE_SEPARATOR;

    private BufferedWriter writer;
    private String lineEnd;
    /**
     * Count of records written so far. Only whether it is nonzero matters, to decide if a line end
     * precedes the next record.
     */
    private int recordCount = 0;

    public CsvWriter(DWFile dataFile, TextEncoding charset) {
        this(dataFile, charset, ',', '"', LINE_SEPARATOR, false);
    }

    public CsvWriter(DWFile dataFile, TextEncoding charset, char separator) {
        this(dataFile, charset, separator, '"', LINE_SEPARATOR, false);
    }

    public CsvWriter(DWFile dataFile, TextEncoding charset, char separator, char quote, String lineEnd, boolean append) {
        writer = dataFile.getWriter(charset, append);
        this.separator = separator;
        this.quote = quote;
        this.lineEnd = lineEnd;
        if (separator == quote) {
            throw new RuntimeException("Separator and quote chars must be different!");
        }
    }

    public CsvWriter(Writer writer) {
        this(writer, ',', '"', LINE_SEPARATOR);
    }

    public CsvWriter(Writer writer, char separator) {
        this(writer, separator, '"', LINE_SEPARATOR);
    }

    public CsvWriter(Writer writer, char separator, char quote, String lineEnd) {
        this.writer = new BufferedWriter(writer);
        this.separator = separator;
        this.quote = quote;
        this.lineEnd = lineEnd;
        if (separator == quote) {
            throw new RuntimeException("Separator and quote chars must be different!");
        }
    }

    public void writeAll(List<String[]> records) throws IOException {
        for (String[] record : records) {
            writeRecord(writer, record);
        }
        writer.flush();
    }

    public void writeNext(String[] record) throws IOException {
        writeRecord(writer, record);
        writer.flush();
    }

    public void writeNewline() throws IOException {
        // Leaves recordCount unchanged, so a record written afterwards still gets its own line end
        // in front.
        writer.write(lineEnd);
    }

    private void writeRecord(Writer writer, String[] record) throws IOException {
        if (recordCount > 0) {
            writeNewline();
        }
        for (int i = 0; i < record.length; i++) {
            String s = record[i];
            boolean hasSeparatorOrQuote = StrUtils.containsChar(s, separator);
            boolean hasLineSeparator = StrUtils.containsSubstring(s, "\n");
            boolean hasQuote = StrUtils.containsChar(s, quote);
            // Only "\n" is checked, so a lone "\r" does not trigger quoting. With quote ", the
            // field a"b is written as "a""b" and a,b as "a,b".
            if (hasSeparatorOrQuote || hasLineSeparator || hasQuote) {
                writer.write(quote);
            }
            String printString = s;
            if (hasQuote) {
                String q = String.valueOf(quote);
                printString = printString.replace(q, q + q);
            }
            writer.write(printString);
            if (hasSeparatorOrQuote || hasLineSeparator || hasQuote) {
                writer.write(quote);
            }
            // A record of n fields writes n − 1 separators, with none after the last field.
            if (i < record.length-1) {
                writer.write(separator);
            }
        }
        recordCount++;
    }

    @Override
    public void close() throws IOException {
        // Flushes first so buffered output reaches the underlying writer before it is closed.
        writer.flush();
        writer.close();
    }

}
