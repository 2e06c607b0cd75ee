/*
 * Checks strings against the XML 1.0 character and name rules by walking them one Unicode code
 * point at a time, so a surrogate pair counts as one character. isValidName tests the first code
 * point with isNameStartChar and every later one with isNameChar, which accepts all start
 * characters plus digits, '-', '.', 0xB7 and two combining ranges.
 */
package de.cyvelix.util.xml;

/**
 * Hilfen für XML
 */
public class XmlUtil {

    /**
     * <code>true</code> wenn der Text nur Zeichen enthält, die in XML 1.0 erlaubt sind
     */
    public static boolean isValidXmlValue(String value) {
        if (value == null) {
            return false;
        }
        // An unpaired surrogate comes back from codePointAt as its own value in D800–DFFF, which
        // no allowed range covers, so it fails.
        for (int i = 0; i < value.length(); ) {
            int c = value.codePointAt(i);
            boolean valid = (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF))
                            || ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF));
            if (!valid) {
                return false;
            }
            // Character.charCount moves past a whole code point: a supplementary character such as
            // 0x1F600 takes two chars, so i grows by 2.
            i += Character.charCount(c);
        }
        // An empty string skips the loop and counts as valid, unlike null.
        return true;
    }

    /**
     * <code>true</code> wenn der Text ein gültiger XML 1.0 Name ist (z.B. für Element- und Attributnamen):
     * nicht leer, beginnt mit einem NameStartChar, danach nur NameChars
     */
    public static boolean isValidName(String name) {
        if ((name == null) || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            int c = name.codePointAt(i);
            // Only index 0 uses the start rule, so "a1" passes while "1a" fails.
            boolean valid = (i == 0) ? isNameStartChar(c) : isNameChar(c);
            if (!valid) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }

    private static boolean isNameStartChar(int c) {
        return (c == ':') || ((c >= 'A') && (c <= 'Z')) || (c == '_') || ((c >= 'a') && (c <= 'z'))
               || ((c >= 0xC0) && (c <= 0xD6)) || ((c >= 0xD8) && (c <= 0xF6)) || ((c >= 0xF8) && (c <= 0x2FF))
               || ((c >= 0x370) && (c <= 0x37D)) || ((c >= 0x37F) && (c <= 0x1FFF)) || ((c >= 0x200C) && (c <= 0x200D))
               || ((c >= 0x2070) && (c <= 0x218F)) || ((c >= 0x2C00) && (c <= 0x2FEF)) || ((c >= 0x3001) && (c <= 0xD7FF))
               || ((c >= 0xF900) && (c <= 0xFDCF)) || ((c >= 0xFDF0) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0xEFFFF));
    }

    private static boolean isNameChar(int c) {
        return isNameStartChar(c) || (c == '-') || (c == '.') || ((c >= '0') && (c <= '9')) || (c == 0xB7)
               || ((c >= 0x300) && (c <= 0x36F)) || ((c >= 0x203F) && (c <= 0x2040));
    }
}
