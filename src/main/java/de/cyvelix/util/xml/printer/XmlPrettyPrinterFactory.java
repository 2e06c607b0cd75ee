package de.cyvelix.util.xml.printer;

public class XmlPrettyPrinterFactory {
}
