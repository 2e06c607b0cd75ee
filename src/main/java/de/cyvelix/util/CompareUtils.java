package de.cyvelix.util;

public class CompareUtils {
}
