package de.cyvelix.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Wie {@link java.util.StringTokenizer}, aber der Trenner ist eine ganze Zeichenfolge (z.B. "&lt;tag&gt;" oder "\r\n")
 * und leere Tokens zwischen zwei Trennern können geliefert werden.
 */
public class StringTokenizerEx implements Enumeration<Object> {

    private final List<String> tokens = new ArrayList<>();
    private int position = 0;

    /**
     * @param text              der zu zerlegende Text; <code>null</code> oder ein leerer Text ergibt keine Tokens
     * @param delimiter         Trennzeichenfolge; leer bedeutet: der ganze Text ist ein Token
     * @param returnDelimiters  die Trenner selbst ebenfalls als Tokens liefern
     * @param returnEmptyTokens leere Tokens (z.B. zwischen zwei direkt aufeinander folgenden Trennern) liefern
     */
    public StringTokenizerEx(String text, String delimiter, boolean returnDelimiters, boolean returnEmptyTokens) {
        // Null or empty text leaves the list empty, so hasMoreTokens is false from the start.
        if ((text == null) || text.isEmpty()) {
            return;
        }
        // Without a delimiter the whole text is the only token.
        if ((delimiter == null) || delimiter.isEmpty()) {
            tokens.add(text);
            return;
        }
        int start = 0;
        int index;
        // The search resumes after the whole delimiter, so matches never overlap. Example: "a,,b"
        // with "," gives "a","b"; with empty tokens it gives "a","","b".
        while ((index = text.indexOf(delimiter, start)) >= 0) {
            addToken(text.substring(start, index), returnEmptyTokens);
            if (returnDelimiters) {
                tokens.add(delimiter);
            }
            start = index + delimiter.length();
        }
        // Text after the last delimiter (or the whole text, if there is none) becomes the final
        // token. It is empty when the text ends with the delimiter.
        addToken(text.substring(start), returnEmptyTokens);
    }

    private void addToken(String token, boolean returnEmptyTokens) {
        if (returnEmptyTokens || !token.isEmpty()) {
            tokens.add(token);
        }
    }

    public boolean hasMoreTokens() {
        return position < tokens.size();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            // Past the end this throws, as java.util.StringTokenizer does.
            throw new NoSuchElementException();
        }
        return tokens.get(position++);
    }

    /**
     * Anzahl der noch nicht gelieferten Tokens
     */
    public int countTokens() {
        return tokens.size() - position;
    }

    @Override
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    @Override
    public Object nextElement() {
        return nextToken();
    }
}
