package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

/**
 * The control palette of the designer: the tabbed pane with the palette toolbars and the control
 * class chosen there, which the next add creates.
 */
public class DesignerSelection {

    private GuiDesigner designer;
    private GuiTabbedPane paletteTabs;
    /**
     * The palette toolbars in the order of the tabs of paletteTabs
     */
    private GuiPanel[] toolBars;
    /**
     * This is null until a palette button chooses a class, and null again after clear.
     */
    private Class<? extends AbstractGuiControl> selectedControlClass;

    public DesignerSelection(GuiDesigner designer, GuiTabbedPane paletteTabs, GuiPanel[] toolBars) {
        this.designer = designer;
        this.paletteTabs = paletteTabs;
        this.toolBars = toolBars;
    }

    /**
     * Chosen by a palette button; null means no control is chosen.
     */
    public void setControlClass(Class<? extends AbstractGuiControl> controlClass) {
        selectedControlClass = controlClass;
    }

    public Class<? extends AbstractGuiControl> getSelectedControlClass() {
        return selectedControlClass;
    }

    /**
     * Kein Control mehr ausgewählt
     */
    public void clear() {
        selectedControlClass = null;
    }

    /**
     * Context menus and button groups are not placed in a layout: they exist only in the component
     * tree and are attached to other controls.
     */
    public boolean isInvisibleControlClass(Class<?> controlClass) {
        // isAssignableFrom also matches subclasses of ContextMenu and ButtonGroup2.
        return ContextMenu.class.isAssignableFrom(controlClass) || ButtonGroup2.class.isAssignableFrom(controlClass);
    }

    /**
     * Enables the entries of the component tree context menu that fit the current state: paste only
     * with something copied or cut, the other entries only with a selected control.
     */
    public void updateContextMenu(ContextMenu menu) {
        boolean controlSelected = designer.getComponentTreeEditor().getSelectedControl() != null;
        // Either source of content to paste is enough.
        boolean canPaste = designer.getCopyAction().hasCopiedTree() || designer.getCopyPasteAction().hasSelectedParent();
        for (AbstractGuiControl item : menu.getChildren()) {
            // The paste entry is found by its control name. An entry under another name only
            // follows controlSelected.
            if ("pasteMenuItem".equals(item.getName())) {
                item.setEnabled(controlSelected && canPaste);
            } else {
                item.setEnabled(controlSelected);
            }
        }
    }
}
