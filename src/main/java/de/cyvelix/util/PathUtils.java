package de.cyvelix.util;

public class PathUtils {
}
