/*
 * Declares a hook that lists GUI controls for the main viewer form, and a second hook that maps
 * such a control to a toolbar slot configuration.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.viewermain.forms.ToolbarSlotConfig;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.List;

public interface ViewerComponentProvider {

    List<AbstractGuiControl> getComponents(ViewerMainForm viewerMainForm);

    ToolbarSlotConfig getComponentHandler(AbstractGuiControl guiControl);
}
