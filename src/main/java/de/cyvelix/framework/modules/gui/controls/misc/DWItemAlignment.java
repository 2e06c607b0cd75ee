package de.cyvelix.framework.modules.gui.controls.misc;

/**
 * Alignment of components on the cross axis of a layout.
 */
public enum DWItemAlignment {

  /**
   * Comp. were aligned at the start of the cross axis.
   */
  START,

  /**
   * Comp. were aligned at the center of the cross axis.
   */
  CENTER,

  /**
   * Comp. were stretched with the container size on the cross axis.
   */
  STRETCH
}
