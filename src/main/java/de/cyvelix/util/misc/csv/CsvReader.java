/*
 * Splits delimited text into records of string fields, reading from a buffered file or Reader, or
 * from an in-memory list of lines. readRecord pulls one line at a time and walks it character by
 * character, splitting at the separator outside quotes. A quoted field still open at the end of a
 * line continues on the next one, joined with the platform line separator. readNext returns one
 * record per call, readAll collects records until readRecord returns null at end of input, and
 * close releases only a Reader source.
 */
package de.cyvelix.util.misc.csv;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.os.OsUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader extends CsvSettings implements Closeable {
    private BufferedReader reader;
    private List<String> lines;
    /**
     * When true, each line is removed from the front of the caller's list as it is read. Otherwise
     * lineIndex walks the list and leaves it intact.
     */
    private boolean consumeLines;
    /**
     * Starts at -1 because it is incremented before each read, so the first read uses index 0.
     */
    private int lineIndex = -1;
    /**
     * When false, quote characters are ordinary text and never group fields.
     */
    private boolean strictQuotes = true;
    /**
     * When true, the opening and closing quotes of a quoted field stay in its value.
     */
    private boolean keepQuotes = false;

    public CsvReader(DWFile dataFile, TextEncoding charset) {
        this(dataFile, charset, ',', '"');
    }

    public CsvReader(DWFile dataFile, TextEncoding charset, char separator) {
        this(dataFile, charset, separator, '"');
    }

    public CsvReader(DWFile dataFile, TextEncoding charset, char separator, char quote) {
        reader = dataFile.getReader(charset);
        this.separator = separator;
        this.quote = quote;
        // If the separator were also the quote character, the two roles could not be told apart,
        // so such settings are rejected at construction.
        if (separator == quote) {
            throw new RuntimeException("Separator and quote chars must be different!");
        }
    }

    public CsvReader(Reader input) {
        this(input, ',', '"');
    }

    public CsvReader(Reader input, char separator) {
        this(input, separator, '"');
    }

    public CsvReader(Reader input, char separator, char quote) {
        reader = new BufferedReader(input);
        this.separator = separator;
        this.quote = quote;
        if (separator == quote) {
            throw new RuntimeException("Separator and quote chars must be different!");
        }
    }

    public CsvReader(List<String> lines, boolean consumeLines) {
        this(lines, ',', '"', consumeLines);
    }

    public CsvReader(List<String> lines, char separator, boolean strictQuotes, boolean consumeLines) {
        this(lines, separator, '"', consumeLines);
        // Set after delegating, because the delegated constructor leaves strictQuotes at its
        // default of true.
        this.strictQuotes = strictQuotes;
    }

    public CsvReader(List<String> lines, char separator, char quote, boolean consumeLines) {
        this.lines = lines;
        this.consumeLines = consumeLines;
        this.separator = separator;
        this.quote = quote;
        if (separator == quote) {
            throw new RuntimeException("Separator and quote chars must be different!");
        }
    }

    public List<String[]> readAll() throws IOException {
        List<String[]> result = new ArrayList<>();

        String[] record;
        while ((record = readRecord()) != null) {
            result.add(record);
        }

        return result;
    }

    public String[] readNext() throws IOException {
        return readRecord();
    }

    private String[] readRecord() throws IOException {
        List<String> list = new ArrayList<>();
        boolean quoteSeparator = false;
        boolean emptyMember = false;
        StringBuilder sbCurrent = new StringBuilder();
        int i = 0;
        // a quoted value may span several lines
        while (i == 0 || quoteSeparator) {
            int index = 0;
            String value = null;
            // The reader takes precedence over the list. If neither yields a line, value stays
            // null.
            if (reader != null) {
                value = reader.readLine();
            } else if (lines != null) {
                if (consumeLines) {
                    if (lines.size() > 0) {
                        value = lines.get(0);
                        lines.remove(0);
                    }
                } else {
                    lineIndex++;
                    if (lineIndex < lines.size()) {
                        value = lines.get(lineIndex);
                    }
                }
            }
            // End of input returns null even in the middle of an open quoted field, so an
            // unterminated quote yields no record for that partial data.
            if (value == null) return null;
            // A field continued across lines keeps the line break inside its value.
            if (quoteSeparator) {
                sbCurrent.append(OsUtils.LINE_SEPARATOR);
            }
            while (index < value.length()) {
                boolean firstIndex = index == 0;
                boolean lastIndex = index == value.length()-1;
                char ch = value.charAt(index);
                Character chPrev = firstIndex ? null : value.charAt(index-1);
                Character chNext = lastIndex ? null : value.charAt(index+1);
                if (StrUtils.isInvalidChar(ch)) {
                    throw new IOException("Not allowed characters with '"+ (int)ch +"' in line ("+ value +")");
                } else {
                    boolean bStrictQuotes = strictQuotes;
                    // A quote counts as syntax only at line start, after a separator, at the last
                    // position, or while inside a quoted field. Elsewhere, as in ab"c, it is kept
                    // as text.
                    if (bStrictQuotes && !lastIndex && !quoteSeparator && chPrev != null && chPrev != separator) {
                        bStrictQuotes = false;
                    }
                    if (ch == quote && bStrictQuotes) {
                        // Inside quotes, a doubled quote stands for one literal quote and both
                        // characters are consumed, so "abc""def" yields abc"def.
                        if (quoteSeparator && chNext != null && chNext == quote) {
                            sbCurrent.append(quote);    // "abc""def"
                            index++;
                        } else if ((!quoteSeparator && chPrev != null && chPrev == separator)
                                   || (!quoteSeparator && chPrev == null)
                                   || (quoteSeparator && chNext != null && chNext == separator)
                                   || (quoteSeparator && chNext == null)) {
                            // Reached when the quote opens a field (at line start or after a
                            // separator) or closes one (before a separator or at line end).
                            quoteSeparator = !quoteSeparator;
                            if (keepQuotes) sbCurrent.append(quote);
                            // Marks a quoted empty field so that "" at line end still yields a
                            // value. For a,"" the list holds [a] after the comma, and the final
                            // step adds "" because of this flag.
                            if (sbCurrent.length() == 0) {
                                emptyMember = true;
                            }
                        }
                    } else if (ch == separator) {
                        if (quoteSeparator) {
                            sbCurrent.append(ch);
                        } else {
                            list.add(sbCurrent.toString());
                            sbCurrent.setLength(0);
                            emptyMember = false;
                            // A separator that ends the line means a trailing empty field, so a,b,
                            // gives [a, b, ""].
                            if (lastIndex) {
                                list.add("");
                            }
                        }
                    } else {
                        sbCurrent.append(ch);
                    }
                }
                index++;
            }
            i++;
        }
        // Letztes Member übernehmen
        if (sbCurrent.length() > 0 || emptyMember) {
            list.add(sbCurrent.toString());
        }
        // An empty line yields an empty array rather than null, so callers still receive it as a
        // record.
        return ArrayUtil.toStringArray(list);
    }

    @Override
    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }

    public void setKeepQuotes(boolean keepQuotes) {
        this.keepQuotes = keepQuotes;
    }

}
