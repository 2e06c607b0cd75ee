package de.cyvelix.util.xml.printer;

import javax.xml.transform.TransformerFactory;

/**
 * Liefert {@link XmlPrettyPrinter} zu einem Schnittstellennamen (z.B. "xerces"). Jeder Name nutzt die
 * XSLT-Implementierung der JVM.
 */
public class XmlPrettyPrinterFactory {

    public static XmlPrettyPrinter getPrinter(String adapterName) {
        // A new TransformerFactory per printer; adapterName does not affect the result.
        return new XmlPrettyPrinter(TransformerFactory.newInstance());
    }
}
