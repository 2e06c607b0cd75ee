package de.cyvelix.util.misc;

public class MiscUtils {
}
