/*
 * Viewer element whose selected state can be set and read.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

public interface ViewerSelectable {

    void setSelected4(boolean value);

    boolean isSelected();
}
