package de.cyvelix.util.color;

public class ColorConverter {
}
