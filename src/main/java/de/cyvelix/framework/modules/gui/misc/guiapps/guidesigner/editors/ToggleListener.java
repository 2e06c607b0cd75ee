/*
 * Callback that receives the new on or off state of a toggle.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

public interface ToggleListener {
    void onToggle(boolean toggle);
}
