package de.cyvelix.util.xml;

public class XmlUtil {
}
