/*
 * Converter that pads a value on the left with a fill character up to a set length and, on
 * reconvert, strips every leading fill character. Length defaults to 4 and the fill character to
 * '0', both changeable through the setters.
 */
package de.cyvelix.framework.modules.binding.data.converter.config.fill;

import de.cyvelix.framework.modules.binding.data.converter.config.Converter2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.util.StringUtil;

public class FillLeftConverter extends Converter2 {

    public static final String TYPE = "FillLeft";

    public static final char DEFAULT_FILL = '0';

    private int length = 4;
    private char fillChar = DEFAULT_FILL;

    public FillLeftConverter() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new FillLeftConverter();
    }

    @Override
    public String convert(String value) {
        return StringUtil.leftPadTo(value, getLength(), getFillChar());
    }

    @Override
    public String reconvert(String value) {
        // Removes all leading fill characters, not only those added by padding: "0042" gives "42",
        // and "0000" gives "", so "0" padded to "0000" reconverts to the empty string.
        return removeAtStart(value, getFillChar());
    }

    private static String removeAtStart(String s, char c) {
        int pos = -1;

        // The pos == -1 test stops the loop at the first character that differs from c.
        for (int i = 0; i < s.length() && pos == -1; i++) {
            if (s.charAt(i) != c) {
                pos = i;
            }
        }

        // Only fill characters (or empty input): nothing remains
        if (pos == -1) {
            return "";
        }

        return s.substring(pos);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public char getFillChar() {
        return fillChar;
    }

    public void setFillChar(char fillChar) {
        this.fillChar = fillChar;
    }
}
