package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.ExtendedAddControl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The component tree of the designer: one ControlTreeNode per control of the selected form under a
 * root node, plus the invisible components (context menus, button groups, ...) at the top level.
 * Selecting a node loads the control into the property editors of the designer.
 */
public class ComponentTreeEditor {

    /**
     * Farbe, mit der Kinder markiert werden, deren Constraints nach einer Layout-Änderung noch nicht geprüft wurden
     */
    public static final Color MARKED_CHILD_COLOR = Color.RED;

    private GuiDesigner designer;
    private GuiTree tree;
    private ControlTreeNode rootNode;
    private AbstractGuiControl selectedControl;
    /**
     * Components that exist only in the tree and not in the design area
     */
    private Set<AbstractGuiControl> invisibleControls;
    /**
     * Containers shown in the design area in place of a window (see WindowControlSync)
     */
    private List<AbstractGuiControl> registeredControls;
    private boolean disabled;

    public ComponentTreeEditor(GuiDesigner designer, GuiTree tree) {
        this.designer = designer;
        this.tree = tree;
        invisibleControls = new HashSet<AbstractGuiControl>();
        registeredControls = new ArrayList<AbstractGuiControl>();
        // Tree selections made by the user reach onSelected here; nodes that are not control nodes
        // leave the selection as it was.
        tree.addEventListener(new BaseEventListener("treeSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                TreeNode node = ComponentTreeEditor.this.tree.getFirstSelectedNode();
                if (node instanceof ControlTreeNode) {
                    onSelected(((ControlTreeNode)node).getControl());
                }
            }
        });
    }

    /**
     * Removes all nodes. With clearSelection the selected control is forgotten as well; without it
     * the caller selects a control again by name (see selectControlByName).
     */
    public void clearTree(boolean clearSelection) {
        tree.clearNodes();
        rootNode = null;
        // Emptied with the nodes, since it only marks controls that have top-level nodes;
        // registered containers are kept.
        invisibleControls.clear();
        if (clearSelection) {
            selectedControl = null;
            designer.getActionManager().resetAll();
        }
    }

    public void createRootNode() {
        rootNode = new ControlTreeNode("!!Komponenten", "root");
        tree.addNode(rootNode);
    }

    public ControlTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Adds a node for the control under parentNode, and with withChildren also nodes for all its
     * children.
     *
     * @param additionalActions   Aktionen (z.B. Menüeinträge), die für den neuen Knoten freigegeben werden; darf null sein
     * @param extendedAddControls the special add handlers of the designer, by control class
     */
    public ControlTreeNode addControlNode(ControlTreeNode parentNode, AbstractGuiControl control, boolean withChildren,
                                          List additionalActions,
                                          Map<Class<? extends AbstractGuiControl>, ExtendedAddControl> extendedAddControls) {
        ControlTreeNode node = new ControlTreeNode(control);
        // Every node uses the designer's node context menu as label renderer.
        node.setLabelRenderer(designer.getTreeNodeContextMenu());
        if (parentNode != null) {
            parentNode.addChild(node);
        } else {
            // Without a parent the node goes to the top level of the tree.
            tree.addNode(node);
        }
        // Actions are enabled only for the node passed in; the recursive calls pass null for their
        // children.
        enableActions(additionalActions);
        if (withChildren && !control.isComposite()) {
            for (AbstractGuiControl child : control.getCompositeChildren()) {
                addControlNode(node, child, true, null, extendedAddControls);
            }
        }
        return node;
    }

    /**
     * Adds a node for a newly added control. Without a parent node the control is an invisible
     * component and hangs at the top level of the tree.
     */
    public ControlTreeNode addControlNode(ControlTreeNode parentNode, AbstractGuiControl control,
                                          Map<Class<? extends AbstractGuiControl>, ExtendedAddControl> extendedAddControls,
                                          List additionalActions, boolean invisible) {
        // Only parentless invisible controls are recorded; with a parent the flag has no effect,
        // and children are never added here.
        if (invisible && (parentNode == null)) {
            invisibleControls.add(control);
        }
        return addControlNode(parentNode, control, false, additionalActions, extendedAddControls);
    }

    private void enableActions(List additionalActions) {
        if (additionalActions != null) {
            for (Object action : additionalActions) {
                // The list is raw; entries that are not controls are skipped.
                if (action instanceof AbstractGuiControl) {
                    ((AbstractGuiControl)action).setEnabled(true);
                }
            }
        }
    }

    /**
     * Adds a root component (form or window) that was created in the designer, e.g. by
     * NewComponentDialog, and selects it.
     */
    public void addComponent(AbstractGuiControl component, String id) {
        // Existing metadata is kept, so the id is ignored when the component already has some.
        if (!(component.getAttachedObject() instanceof ControlMetadata)) {
            component.setAttachedObject(new ControlMetadata(id, component));
        }
        // If no root node exists (after clearTree without createRootNode), the component lands at
        // the top level.
        ControlTreeNode node = addControlNode(rootNode, component, true, null, null);
        selectNode(node);
        designer.setModified(true);
    }

    /**
     * true, wenn das Control nur im Komponentenbaum und nicht im Designbereich existiert
     */
    public boolean isInEditor(AbstractGuiControl control) {
        return invisibleControls.contains(control);
    }

    public AbstractGuiControl getSelectedControl() {
        return selectedControl;
    }

    /**
     * No control is selected afterwards: the tree selection is removed, the selected control is
     * forgotten and the tab handlers are reset, while the nodes stay in the tree.
     */
    public void clearSelection() {
        tree.clearSelection();
        selectedControl = null;
        designer.getActionManager().resetAll();
    }

    public void selectNode(TreeNode node) {
        if (node != null) {
            tree.selectNode(node, true);
            if (node instanceof ControlTreeNode) {
                onSelected(((ControlTreeNode)node).getControl());
            }
        }
    }

    /**
     * Selects the node of the control; makeVisible scrolls the tree to it.
     */
    public void selectNode(AbstractGuiControl control, boolean invisible, boolean makeVisible) {
        // A control without a tree node is still loaded into the editors, just not selected in the
        // tree.
        ControlTreeNode node = ControlMetadata.getTreeNodeOf(control);
        if (invisible) {
            // true records the control as invisible even if it has a parent node; false never
            // removes an entry.
            invisibleControls.add(control);
        }
        if (node != null) {
            tree.selectNode(node, makeVisible);
        }
        onSelected(control);
    }

    /**
     * Selects the control with the given name, e.g. after the tree was rebuilt from an undo step.
     */
    public void selectControlByName(String name) {
        for (TreeNode node : tree.getAllNodesDepthFirst()) {
            // name must not be null; with duplicate names the first match in depth-first order
            // wins, and no match leaves the selection unchanged.
            if ((node instanceof ControlTreeNode) && name.equals(ControlMetadata.getNameOf(((ControlTreeNode)node).getControl()))) {
                selectNode(node);
                return;
            }
        }
    }

    /**
     * Updates the node label of the control and selects it again, so the property editors show its
     * current values.
     */
    public void refreshSelection(AbstractGuiControl control, boolean invisible, boolean makeVisible) {
        ControlTreeNode node = ControlMetadata.getTreeNodeOf(control);
        if (node != null) {
            // The label is refreshed first so the reselected node shows the current name.
            node.refreshLabel();
        }
        selectNode(control, invisible, makeVisible);
    }

    /**
     * The window container that is shown in the design area in place of the window itself.
     */
    public void registerControl(AbstractGuiControl control) {
        // Each container is kept once; repeated calls are ignored.
        if (!registeredControls.contains(control)) {
            registeredControls.add(control);
        }
    }

    /**
     * While disabled (no form loaded) the tree takes no input.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        tree.setEnabled(!disabled);
    }

    public void repaint() {
        tree.repaint();
    }

    private void onSelected(AbstractGuiControl control) {
        // While disabled, selections change nothing, not even the selected control.
        if (disabled) {
            return;
        }
        selectedControl = control;
        // A null control clears the selection but leaves the tab handlers as they were, unlike
        // clearSelection.
        if (control == null) {
            return;
        }
        // the registered container stands for its window in the design area; the tab handlers show
        // the properties, constraints, layout and events of the control (no constraints while a
        // cut is pending)
        AbstractGuiControl target = designer.getControlSelector().resolveControl(control);
        designer.getActionManager().handleAll(target, designer.getCopyPasteAction().hasSelectedParent());
    }
}
