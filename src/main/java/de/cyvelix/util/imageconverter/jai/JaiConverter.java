package de.cyvelix.util.imageconverter.jai;

public class JaiConverter {
}
