package de.cyvelix.util;

public class XmlUtils {
}
