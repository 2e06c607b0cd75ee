package de.cyvelix.framework.modules.gui.controls.tree.swing;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.swing.ControlCellEditor;
import de.cyvelix.framework.modules.gui.controls.swing.GuiToolTip;
import de.cyvelix.framework.modules.gui.controls.swing.RichLabel;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Swing view of a GuiTree. A hidden placeholder root holds the items, and one ControlCellEditor
 * both renders and edits the cells. Mouse moves drive the cursor, the hover styling of labels and
 * the switching of the tooltip.
 */
public class GuiTreeView extends JTree {

    /**
     * Erinnert sich an den Knoten, wenn ein Knoten virtuell neu gemalt werden muss, 
     * weil ein RichLabel hover-t
     */
    private DefaultMutableTreeNode pendingNode;

    /**
     * Aktuelles Label, wenn ein RichLabel hover-t
     */
    private GuiLabel hoverLabel;

    /**
     * Darauf bezieht sich diese View
     */
    private GuiTree guiTree;

    /**
     * Zuletzt bekanntes Mausbewegungs-Event
     */
    private MouseEvent lastMouseEvent;

    /**
     * Aktuell erzeugter Tooltip; wechselt beim Bewegen der Maus zum jeweils getroffenen Control
     */
    private GuiToolTip hoverTracker;

    /**
     * Control, für das der aktuelle Tooltip erzeugt wurde
     */
    private AbstractGuiControl hoveredControl;

    /**
     * Erzeugt die Swing-Ansicht zum übergebenen Baum
     */
    public GuiTreeView(GuiTree tree) {
        // Placeholder root. It is hidden below, and every item is added as one of its children.
        super(new DefaultMutableTreeNode("Root"));
        this.guiTree = tree;

        // A row height of 0 makes JTree ask the renderer for each row's height, so rows can differ
        // in height.
        setRowHeight(0);
        ControlCellEditor controlCellEditor = new ControlCellEditor(tree);
        setCellRenderer(controlCellEditor);
        setCellEditor(controlCellEditor);
        setEditable(true);
        setRootVisible(false);
        // With the root hidden, root handles are what let the top-level items be expanded.
        setShowsRootHandles(true);
        if (tree.isMultiSelect()) {
            getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
        // Swing -> Framework Listeners
        SwingEventBinder.addTreeListeners(tree, this);

        WeakReference<AbstractGuiControl> tRef = new WeakReference<AbstractGuiControl>(tree);

        MouseAdapter mouseAdapter = new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                SwingEventBinder.runSafely(new Runnable() {
                    @Override
                    public void run() {
                        TreePath path = getPathForLocation(e.getX(), e.getY());
                        if (path != null) {
                            // A right click first selects the node under the pointer, so the click
                            // handlers see it as selected. Clicks that miss every row are not
                            // passed on.
                            if (e.getButton() == MouseEvent.BUTTON3) {
                                selectionModel.setSelectionPath(path);
                            }
                            SwingEventBinder.fireMouseClicked(e, tRef);
                        }
                    }
                });
            }

            @Override
            public void mouseExited(MouseEvent e) {
                SwingEventBinder.runSafely(new Runnable() {
                    @Override
                    public void run() {
                        clearHoverLabel();
                    }
                });
            }

            @Override
            public void mouseMoved(final MouseEvent e) {
                // Kept for createToolTip, which gets no event of its own to find the control under
                // the pointer.
                lastMouseEvent = e;
                // Prüfen, ob der Tooltip zu einem anderen Control wechseln muss
                if (hoverTracker != null) {
                    // Runs only once a tooltip exists. The tooltip is pointed at the control now
                    // under the pointer, so it changes as the mouse crosses controls.
                    AbstractGuiControl actualControl = SwingEventBinder.findTargetControl(guiTree, e);
                    if (actualControl != hoveredControl) {
                        hoverTracker.updateControl(actualControl);
                        hoveredControl = actualControl;
                    }
                }

                SwingEventBinder.runSafely(new Runnable() {
                    @Override
                    public void run() {
                        boolean removeHoverLabel = true;
                        TreePath path = getPathForLocation(e.getX(), e.getY());
                        if (path != null) {
                            Object o = path.getLastPathComponent();
                            if (o instanceof DefaultMutableTreeNode) {
                                DefaultMutableTreeNode n = (DefaultMutableTreeNode)o;
                                Object uo = n.getUserObject();
                                if (uo instanceof TreeNode) {
                                    TreeNode tn = (TreeNode)uo;
                                    // Prüfen ob wir einen hover-nden Bild-Bereich getroffen haben
                                    GuiImage ci = tn.getImageAt(path.getPathCount(), e.getX(), 5);
                                    // The cursor is chosen in this order: the image under the
                                    // pointer, then the control under the pointer, then the tree's
                                    // own cursor.
                                    if (ci != null) {
                                        // Cursor des getroffenen Bildes übernehmen
                                        GuiTreeView.this.setCursor(ci.getCursor().toAwtCursor());
                                    }
                                    else {
                                        // Wir prüfen ob wir ein Control getroffen haben, wenn ja nutzen wir dessen Cursor
                                        AbstractGuiControl aCtrl = tn.getLabelAt((Component)e.getSource(), path.getPathCount(), e.getX(), 5);
                                        if (aCtrl != null) {
                                            if (aCtrl.getCursor().toAwtCursor() != GuiTreeView.this.getCursor()) {
                                                GuiTreeView.this.setCursor(aCtrl.getCursor().toAwtCursor());
                                            }
                                        }
                                        else {
                                            GuiTreeView.this.setCursor(tree.getCursor().toAwtCursor());
                                        }
                                    }
                                    if (tn.getLabel() != null) {
                                        AbstractGuiControl label = tn.getLabel();
                                        // Alle den Label betreffenden Events des Mauszeigers nun auch direkt an das Label geben
                                        // -> meist Tooltip oder ActionListener
                                        label.getSwingComponent().dispatchEvent(e);

                                        // Wenn es sich bei dem Label um ein Label handelt...
                                        if (label.getType().equals("label")) {
                                            // Hover styling expects the Swing component of a
                                            // "label" control to be a RichLabel.
                                            GuiLabel l = (GuiLabel)label;
                                            // ...und dieses Label nicht schon vorher gehovert wurde
                                            if ((hoverLabel != null) && (hoverLabel == l)) {
                                                // The same label as before: return at once, which
                                                // keeps its hover state and skips the clear at the
                                                // end.
                                                return;
                                            }
                                            RichLabel rL = (RichLabel)l.getSwingComponent();
                                            // Das ist der Hover-Zustand
                                            rL.setUnderline(true);
                                            // Hover-Farbe nur für nicht selektierte Knoten
                                            if (!tree.getSelectedNodes().contains(tn)) {
                                                rL.setOverrideColor(DesignColor.treeForegroundHover.resolveColor());
                                            }
                                            // Order matters here. clearHoverLabel still sees the
                                            // previous label and resets it. Only afterwards does
                                            // the new label become hoverLabel; swapped, the new
                                            // label would lose its hover state at once.
                                            refreshNode(n);
                                            clearHoverLabel();

                                            // dann den aktuellen Container als hovered merken
                                            removeHoverLabel = false;
                                            hoverLabel = l;
                                            pendingNode = n;
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // Off any row the tree's cursor is restored, but only when it differs
                            // from the current one.
                            if (cursorDiffers(tree.getCursor(), GuiTreeView.this.getCursor())) {
                                // Falls wir ursprünglich auf dem Baum selbst einen Cursor gesetzt haben
                                // ...diesen wieder rückstellen
                                GuiTreeView.this.setCursor(tree.getCursor().toAwtCursor());
                            }
                        }
                        // Reached whenever no label was newly hovered, so any label still styled
                        // loses its hover state.
                        if (removeHoverLabel) {
                            clearHoverLabel();
                        }
                    }
                });
            }
        };
        // One adapter handles clicks, exits and moves, so it is registered for both mouse and
        // motion events.
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);

        // eigene UI mit angepasster Linienfarbe
        setUI(new SwingTreeUI());
        // beim Aufklappen nicht automatisch scrollen
        setScrollsOnExpand(false);
    }

    // Prüft, ob sich der DWCursor vom AWT-Cursor unterscheidet
    // -> DWCursor mit Code -1 gilt als gleich zum Standard-Cursor
    private boolean cursorDiffers(DWCursor dwCursor, Cursor awtCursor) {
        // A DWCursor code of -1 counts as equal to the AWT default cursor. Otherwise the code is
        // compared with the AWT cursor type.
        if ((dwCursor.getCode() == -1) && (awtCursor.getType() == Cursor.DEFAULT_CURSOR)) {
            return false;
        }
        return dwCursor.getCode() != awtCursor.getType();
    }

    @Override
    public JToolTip createToolTip() {
        // Remembers the control the tooltip belongs to, so mouseMoved can retarget it. When no
        // control is hit, the tree's tooltip is used.
        hoveredControl = SwingEventBinder.findTargetControl(guiTree, lastMouseEvent);
        // Für das Control das Tooltip holen
        if (hoveredControl == null) {
            // Kein Control getroffen: Tooltip des Baums
            hoverTracker = guiTree.createTooltipWrapper(this);
            return hoverTracker;
        }
        else {
            // Tooltip des getroffenen Controls
            hoverTracker = hoveredControl.createTooltipWrapper(this);
            return hoverTracker;
        }
    }

    /**
     * Removes underline and override color from the hovered label, repaints its node and forgets
     * both. Does nothing when no label is hovered.
     */
    public void clearHoverLabel() {
        if (hoverLabel != null) {
            RichLabel rL = (RichLabel)hoverLabel.getSwingComponent();
            // Hover-Zustand zurücksetzen
            rL.setUnderline(false);
            rL.setOverrideColor(null);
            // Knoten des alten Labels neu malen
            refreshNode(pendingNode);
            hoverLabel = null;
            pendingNode = null;
        }
    }

    /**
     * Lässt den Knoten neu malen und beendet das Editieren, falls der Knoten selektiert ist.
     */
    public void refreshNode(final javax.swing.tree.TreeNode node) {
        ((DefaultTreeModel)getModel()).nodeChanged(node);
        // Editing stops only if the changed node is one of the selected ones; an edit on another
        // node carries on.
        if (isEditing()) {
            TreePath[] selectedPaths = getSelectionPaths();
            if (selectedPaths != null) {
                for (TreePath treePath : selectedPaths) {
                    if (treePath.getLastPathComponent() == node) {
                        stopEditing();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fügt einen Knoten unterhalb der Wurzel hinzu
     */
    public void addTreeItem(TreeNode treeItem) {
        ((DefaultTreeModel)getModel()).insertNodeInto(treeItem.getSwingNode(), (DefaultMutableTreeNode)getModel().getRoot(), ((DefaultMutableTreeNode)getModel().getRoot()).getChildCount());
        // With the root hidden, its children show only while the root is expanded. New items are
        // always appended as the last child.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
        expandPath(new TreePath(root));
        treeItem.setSwingTree(this);
        treeItem.expandSwingPaths();
    }

    /**
     * Löscht alle Zweige
     */
    public void removeAllItems() {
        // The selection is cleared first. Children are then removed from the last index down, so
        // the indices still to be visited stay valid.
        removeSelectionPaths(getSelectionPaths());
        for (int i = ((DefaultMutableTreeNode)getModel().getRoot()).getChildCount() - 1; i >= 0; i--) {
            ((DefaultTreeModel)getModel()).removeNodeFromParent((DefaultMutableTreeNode)((DefaultMutableTreeNode)getModel().getRoot()).getChildAt(i));
        }
    }

    /**
     * Entfernt einen Knoten aus dem Modell
     */
    public void removeTreeItem(TreeNode treeItem) {
        ((DefaultTreeModel)getModel()).removeNodeFromParent(treeItem.getSwingNode());
    }

    /**
     * Expandiert und behält die Zustände der Parent bei
     */
    public void expandPathKeepState(TreePath target) {
        // expandStates[i] holds the state of the i-th ancestor, with 0 being the target itself.
        // For root/A/B, index 0 is B, 1 is A and 2 is root.
        TreePath path = target;
        boolean[] expandStates = new boolean[target.getPathCount()];
        for (int i = 0; i < target.getPathCount(); i++) {
            expandStates[i] = isExpanded(path);
            path = path.getParentPath();
        }
        // Expanding the target also opens all its ancestors. The loop below closes again those
        // that were closed before.
        expandPath(target);
        expandStates[0] = true; // der Zielpfad selbst bleibt aufgeklappt
        path = target;
        for (int i = 0; i < target.getPathCount(); i++) {
            if (!expandStates[i])
                collapsePath(path);
            path = path.getParentPath();
        }
    }

    /**
     * Kollabiert und behält die Zustände der Parent bei
     */
    public void collapsePathKeepState(TreePath target) {
        TreePath path = target;
        boolean[] expandStates = new boolean[target.getPathCount()];
        for (int i = 0; i < target.getPathCount(); i++) {
            expandStates[i] = isExpanded(path);
            path = path.getParentPath();
        }
        // In JTree, collapsing a path also expands its ancestors. The loop below closes again
        // those that were closed before.
        collapsePath(target);
        expandStates[0] = false; // der Zielpfad selbst bleibt zugeklappt
        path = target;
        for (int i = 0; i < target.getPathCount(); i++) {
            if (!expandStates[i])
                collapsePath(path);
            path = path.getParentPath();
        }
    }
}
