package de.cyvelix.util.xml.output;

public class XmlFileWriter {
}
