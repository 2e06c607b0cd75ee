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
        for (int i = 0; i < value.length(); ) {
            int c = value.codePointAt(i);
            boolean valid = (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF))
                            || ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF));
            if (!valid) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }
}
