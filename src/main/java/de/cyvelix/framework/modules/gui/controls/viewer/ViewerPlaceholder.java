/*
 * Declares an empty public class with no members of its own.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

public class ViewerPlaceholder {
}
