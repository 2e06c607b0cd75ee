/*
 * Helpers for building content type strings.
 */
package de.cyvelix.framework.modules.gui.misc;

public class ContentTypes {

    public enum Charset {
        UTF8("utf-8");

        private String charsetName;

        Charset(String charsetName) {
            this.charsetName = charsetName;
        }

        public String getCharsetName() {
            return charsetName;
        }
    }

    public static String identity(String value) {
        return value;
    }

    /**
     * Appends a charset parameter, e.g. "text/html" with UTF8 gives "text/html; charset=utf-8".
     */
    public static String withCharset(String value, Charset charset) {
        return value + "; charset=" + charset.getCharsetName();
    }
}
