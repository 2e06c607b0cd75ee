package de.cyvelix.framework.modules.xml;

/**
 * Class for signalling errors in the xml logic
 */
public class XmlException extends Exception {
    /**
     * @param s error message
     */
    public XmlException(String s) {
        // Holds only a message text; no cause is attached.
        super(s);
    }
}
