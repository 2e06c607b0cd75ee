package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.support;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerComponent;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.utils.ControlVisitor;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the entries of the component tree context menu in step with the design: it knows the
 * context menus and button groups of the form (by name), lets the user attach one of them to the
 * selected control, and enables "up"/"down" only where the selected node can move.
 */
public class ContextMenuManager {

    private GuiDesigner designer;
    private ContextMenu treeNodeContextMenu;
    private MenuItem upMenuItem;
    private MenuItem downMenuItem;
    private MenuItem buttonGroupMenuItem;
    private MenuItem contextMenuMenuItem;
    /**
     * LinkedHashMap keeps registration order for the choice dialog. Registering a second control
     * under the same name replaces the first.
     */
    private Map<String, ContextMenu> contextMenus;
    private Map<String, ButtonGroup2> buttonGroups;

    public ContextMenuManager(GuiDesigner designer, ContextMenu treeNodeContextMenu) {
        this.designer = designer;
        this.treeNodeContextMenu = treeNodeContextMenu;
        contextMenus = new LinkedHashMap<String, ContextMenu>();
        buttonGroups = new LinkedHashMap<String, ButtonGroup2>();
        // The entries are recomputed on every open, so they match the selection at that moment.
        treeNodeContextMenu.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateMenuItems();
            }
        });
    }

    public void setUpMenuItem(MenuItem upMenuItem) {
        this.upMenuItem = upMenuItem;
    }

    public void setDownMenuItem(MenuItem downMenuItem) {
        this.downMenuItem = downMenuItem;
    }

    /**
     * "Buttongroup": adds the selected control to a button group chosen by the user.
     */
    public void setButtonGroupMenuItem(MenuItem buttonGroupMenuItem) {
        this.buttonGroupMenuItem = buttonGroupMenuItem;
        buttonGroupMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                AbstractGuiControl selected = designer.getComponentTreeEditor().getSelectedControl();
                String name = askName("!!Buttongroup", new ArrayList<String>(buttonGroups.keySet()));
                // Nothing changes unless the selection is a ViewerComponent and a name was chosen.
                if ((selected instanceof ViewerComponent) && (name != null)) {
                    buttonGroups.get(name).addButton((ViewerComponent)selected);
                    designer.setModified(true);
                }
            }
        });
    }

    /**
     * "Kontextmenu": attaches a context menu chosen by the user to the selected control.
     */
    public void setContextMenuMenuItem(MenuItem contextMenuMenuItem) {
        this.contextMenuMenuItem = contextMenuMenuItem;
        contextMenuMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                AbstractGuiControl selected = designer.getComponentTreeEditor().getSelectedControl();
                String name = askName("!!Kontextmenu", new ArrayList<String>(contextMenus.keySet()));
                if ((selected != null) && (name != null)) {
                    selected.setContextMenu(contextMenus.get(name));
                    designer.setModified(true);
                }
            }
        });
    }

    /**
     * @return der gewählte Name oder null bei Abbruch
     */
    private String askName(String caption, List<String> names) {
        // With nothing registered, no dialog is shown and the result counts as a cancel.
        if (names.isEmpty()) {
            return null;
        }
        // names is a fresh list built from the key set, so adding the cancel entry leaves the maps
        // untouched.
        names.add("!!Abbrechen");
        String choice = ActionDialog.askChoice(caption, caption, names.toArray(new String[0]));
        // A null answer and the cancel entry are both treated as a cancel.
        if ((choice == null) || choice.equals("!!Abbrechen")) {
            return null;
        }
        return choice;
    }

    /**
     * Remembers a new context menu or button group under its name; other controls are ignored.
     */
    public void registerControl(AbstractGuiControl control) {
        String name = ControlMetadata.getNameOf(control);
        if (name == null) {
            return;
        }
        if (control instanceof ContextMenu) {
            contextMenus.put(name, (ContextMenu)control);
        } else if (control instanceof ButtonGroup2) {
            buttonGroups.put(name, (ButtonGroup2)control);
        }
    }

    /**
     * A pasted tree: its context menus and button groups become available.
     */
    public void notifyAdded(AbstractGuiControl control) {
        FrameworkUtils.walkComponentTree(control, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                registerControl(child);
            }
        });
    }

    /**
     * A deleted tree: its context menus and button groups can no longer be attached.
     */
    public void notifyRemoved(AbstractGuiControl control) {
        FrameworkUtils.walkComponentTree(control, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                String name = ControlMetadata.getNameOf(child);
                if (name != null) {
                    // The name is removed from both maps without checking the type, so a context
                    // menu and a button group that share the name are both dropped.
                    contextMenus.remove(name);
                    buttonGroups.remove(name);
                }
            }
        });
    }

    /**
     * The node of control was moved within parentNode: "up"/"down" follow its new position.
     */
    public void notifyMoved(AbstractGuiControl control, TreeNode oldParentNode, TreeNode parentNode, TreeNode node) {
        // oldParentNode is not used here; only the position within the new parent decides up and
        // down.
        updateMoveItems(parentNode, node);
    }

    private void updateMenuItems() {
        AbstractGuiControl selected = designer.getComponentTreeEditor().getSelectedControl();
        TreeNode node = (selected != null) ? ControlMetadata.getTreeNodeOf(selected) : null;
        // With no selection or no tree node, both parent and node are null, which disables up and
        // down.
        updateMoveItems((node != null) ? node.getParent3() : null, node);
        if (buttonGroupMenuItem != null) {
            // Adding to a group needs a ViewerComponent as the selection and at least one known
            // group.
            buttonGroupMenuItem.setEnabled((selected instanceof ViewerComponent) && !buttonGroups.isEmpty());
        }
        if (contextMenuMenuItem != null) {
            contextMenuMenuItem.setEnabled((selected != null) && !contextMenus.isEmpty());
        }
    }

    private void updateMoveItems(TreeNode parentNode, TreeNode node) {
        // The index is -1 when parent or node is missing. Example: with 3 children, index 0
        // enables only down, and index 2 enables only up.
        int index = ((parentNode != null) && (node != null)) ? parentNode.indexOfChild(node) : -1;
        if (upMenuItem != null) {
            upMenuItem.setEnabled(index > 0);
        }
        if (downMenuItem != null) {
            // index >= 0 can only come from the indexOfChild branch, so parentNode is not null
            // here.
            downMenuItem.setEnabled((index >= 0) && (index < parentNode.getChildren().size() - 1));
        }
    }
}
