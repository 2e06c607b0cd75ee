package de.cyvelix.util;

public class StringSplitter {
}
