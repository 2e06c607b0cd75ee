/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package de.cyvelix.framework.modules.gui.marker;

public class Marker2 {
}
