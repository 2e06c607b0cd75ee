/*
 * Toggles whether the designer shows stored control properties, driven by a tool button. The flag
 * is static, so every instance shares it. Pressing the button flips the flag, updates the pressed
 * state and calls applyVisibility. applyVisibility either applies the stored properties or saves
 * the originals, for the control resolved from the file's selected component.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;

import java.util.ArrayList;
import java.util.List;

// Actions für das Menü / Toolbar
public class ToggleAction {

    private static boolean visible = true;

    private GuiDesigner designer;

    public ToggleAction(GuiDesigner designer, ToolButton button, String eventName) {
        this.designer = designer;
        button.addEventListener(new BaseEventListener(eventName) {

            @Override
            public void handleEvent(ControlEvent event) {
                button.setPressed(!visible);
                applyVisibility(!visible);
            }
        });
        button.setPressed(true);
    }

    public void applyVisibility(boolean show) {
        // The flag is stored before the property store is called, so getVisible already reports
        // the new state during that call.
        visible = show;
        List<AbstractGuiControl> nodes = new ArrayList<>();
        AbstractGuiControl rootControl = designer.getFileManager().getSelectedComponent();
        nodes.add(designer.getControlSelector().resolveControl(rootControl));
        if (show) {
            ControlPropertyStore.applyPropertiesAll(nodes);
        } else {
            ControlPropertyStore.saveOriginalsAll(nodes);
        }
    }

    public static boolean getVisible() {
        return visible;
    }


}
