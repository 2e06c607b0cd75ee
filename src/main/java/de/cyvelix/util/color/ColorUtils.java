package de.cyvelix.util.color;

public class ColorUtils {
}
