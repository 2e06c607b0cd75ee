/*
 * Placement for a header plugin control: four insets, each 8 by default, and a secondary-panel
 * flag.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

public class ToolbarSlotConfig {

    public int insetTop = 8;
    public int insetRight = 8;
    public int insetLeft = 8;
    public int insetBottom = 8;
    public boolean isSecondary;

}
