package de.cyvelix.util;

public class MathUtils {
}
