package de.cyvelix.util;

/**
 * Zerlegt einen Text an einer Trennzeichenfolge, siehe {@link StringTokenizerEx}. Ohne Angabe werden weder Trenner
 * noch leere Tokens geliefert.
 */
public class StringSplitter extends StringTokenizerEx {

    public StringSplitter(String text, String delimiter) {
        this(text, delimiter, false, false);
    }

    public StringSplitter(String text, String delimiter, boolean returnDelimiters) {
        this(text, delimiter, returnDelimiters, false);
    }

    /**
     * The shorter constructors pass false for any flag they omit.
     */
    public StringSplitter(String text, String delimiter, boolean returnDelimiters, boolean returnEmptyTokens) {
        super(text, delimiter, returnDelimiters, returnEmptyTokens);
    }
}
