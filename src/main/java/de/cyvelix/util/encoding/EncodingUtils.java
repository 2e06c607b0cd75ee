package de.cyvelix.util.encoding;

public class EncodingUtils {
}
