package de.cyvelix.framework.utils;

/**
 * Marker-Interface für Klassen und Methoden, welche nicht obfuscatet werden dürfen!
 */
public interface NoObfuscation {

}
