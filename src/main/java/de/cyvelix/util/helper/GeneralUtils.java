package de.cyvelix.util.helper;

public class GeneralUtils {
}
