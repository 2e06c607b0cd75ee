package de.cyvelix.util;

public class IoUtils {
}
