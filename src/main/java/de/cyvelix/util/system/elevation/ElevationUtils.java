package de.cyvelix.util.system.elevation;

public class ElevationUtils {
}
