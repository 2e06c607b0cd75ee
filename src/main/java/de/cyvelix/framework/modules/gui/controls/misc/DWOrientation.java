/*
 * Two layout directions with no extra data or behaviour.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

public enum DWOrientation {
  HORIZONTAL, VERTICAL
}
