/*
 * A lazily filled tree-table node for one usage of a part. A node built from a UsageNode gets a
 * placeholder child when the usage has children. On its first opening, that placeholder is
 * replaced by one node per usage child, stopping at a configured limit. loadChildEntries then
 * fills each child's row in a deferred Runnable through the controller's result form and the
 * plugin API. It also marks the children as loaded and appends a bold message node when the limit
 * was hit. childrenLoaded gates repeated loading and restoreExpansion, and limitReached carries
 * the limit result to that message.
 */
package de.cyvelix.apps.etk.base.extnav.result.ui;

import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;
import de.cyvelix.apps.etk.base.usage.tree.UsageNode;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.session.Session2;

class ExtNavResultNode extends GuiTreeTableNode {

    /**
     * Written by hasReachedLimit and read after the rows are filled, to decide whether the limit
     * message node is appended.
     */
    boolean limitReached = false;

    private UsageNode usageNode;
    private NavNode nodeRenderer;
    private ExtNavController controller;
    private boolean childrenLoaded;
    /**
     * A negative value means no limit; see hasReachedLimit.
     */
    private int maxChildren = -1;


    /**
     * Used for nodes that show a fixed control and carry no UsageNode, such as placeholders and
     * message nodes. Opening such a node never loads usage children.
     */
    public ExtNavResultNode(TableRow parentRow, AbstractGuiControl rowControl, ExtNavController controller, int maxChildren) {
        super(parentRow, rowControl);
        this.controller = controller;
        this.maxChildren = maxChildren;
    }

    /**
     * The placeholder makes the node expandable before its real children exist, and setExpanded
     * removes it on the first opening.
     */
    public ExtNavResultNode(TableRow parentRow, UsageNode nd, ExtNavController controller, int maxChildren) {
        super(parentRow, null);
        this.controller = controller;
        this.usageNode = nd;
        this.maxChildren = maxChildren;
        // Wenn vorhanden, Platzhalter für weitere Knoten anhängen
        addPlaceholderChild(nd);
    }

    /**
     * Erzeugt einen Knoten, der nur einen fett dargestellten Text anzeigt
     */
    static ExtNavResultNode createMessageNode(String text) {
        GuiLabel dummyNode = new GuiLabel(text);
        dummyNode.setFontStyle(DWFontStyle.BOLD);
        dummyNode.setKeyEventsEnabled(false);
        TableRow emptyRow = new TableRow(null);
        emptyRow.addControl(dummyNode);

        // The node has no UsageNode and no controller, so it never loads usage children and must
        // not reach loadChildEntries.
        return new ExtNavResultNode(emptyRow, (AbstractGuiControl)null, null, 1);
    }

    @Override
    public void setLabel(AbstractGuiControl control) {
        // A GuiLabel carrying the limit message text is ignored, so the node keeps its current
        // label.
        if (control instanceof GuiLabel && ((GuiLabel)control).getText().equals("!!Weitere Suchtreffer vorhanden. Bitte Suche einschränken.")) {
            return;
        }
        super.setLabel(control);
    }

    /**
     * Node auf- bzw. zuklappen. Beim ersten Aufklappen werden die Kindknoten aus dem Verwendungsbaum erzeugt.
     */
    @Override
    public void setExpanded(boolean open, boolean recursive) {
        super.setExpanded(open, true);

        // Loading happens only on the first opening of a node that has a UsageNode; nodes built
        // with a fixed control skip this block.
        if (open
            && !childrenLoaded
            && (getChildren() != null)
            && (usageNode != null)) {
            removeAllChildren();   // Platzhalter entfernen

            // Teilebäume laden
            for (UsageNode child : usageNode.getChildren()) {
                // The limit is checked after each add. With maxChildren 3 and five usage children,
                // three nodes are added. With maxChildren 0, one node is still added before the
                // check stops the loop.
                addChild(new ExtNavResultNode(new TableRow(null), child, controller, maxChildren));
                if (hasReachedLimit()) {
                    break;
                }
            }
            // Rows are filled later in a deferred Runnable, and childrenLoaded only becomes true
            // there.
            loadChildEntries(false);
        }
    }

    /**
     * Fügt einen dummy Knoten hinzu, damit der aktuelle Knoten aufklappbar ist.
     */
    private void addPlaceholderChild(UsageNode nextNode) {
        if (!nextNode.getChildren().isEmpty()) {
            addChild(new ExtNavResultNode(new TableRow(null), new GuiLabel("dummy"), controller, 1));
        }
    }

    boolean hasReachedLimit() {
        // Example: maxChildren -1 never limits, while maxChildren 2 with 2 children returns true.
        // The result is also stored in limitReached.
        limitReached = (maxChildren >= 0) && (getChildren().size() >= maxChildren);
        return limitReached;
    }

    // Befüllt die Zeilen der Kindknoten mit den Daten der jeweiligen Baugruppe.
    void loadChildEntries(boolean waitForTree) {

        // Needs a non-null controller and a child list, and is skipped once the rows have been
        // filled.
        if (!childrenLoaded && (getChildren() != null)) {

            EtkProject project = controller.getMainForm().getProject();
            final ExtNavResultNode self = this;

            Session2.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Tiefe des Knotens im Baum ermitteln
                    int mustNav = 0;
                    // Counts this node's ancestors: a node without a parent gives 0 and its child
                    // gives 1. The count is passed to EtkPluginApi.matchNavPartResult.
                    TreeNode theParent = self.getParent3();
                    while (theParent != null) {
                        mustNav++;
                        theParent = theParent.getParent3();
                    }

                    for (TreeNode nextNode : getChildren()) {


                        // A fresh entry per child, built from the controller's current search
                        // fields and values and a copy of the result field list.
                        ExtNavPartResultEntry newEntry = new ExtNavPartResultEntry(
                            project,
                            controller.getSearchFields(),
                            controller.getSearchValues(),
                            controller.getPartListConfig().copyFields());

                        ExtNavResultNode node = ((ExtNavResultNode)nextNode);
                        TableRow row = node.getModel();
                        // Children without a UsageNode or without an assembly id, such as
                        // placeholders and message nodes, keep their rows unchanged.
                        if (node.getUsageNode() != null) {
                            AssemblyId aid = node.getUsageNode().getPosition().getAssemblyId();
                            if (aid != null) {
                                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(project, aid);
                                newEntry.setPartId(assembly.getPart().getAsId());
                                newEntry.load();
                                EtkPluginApi.matchNavPartResult(newEntry, mustNav);
                                // The entry's values are written into the child's existing row,
                                // with no value list and no actions.
                                controller.getResultForm().onResult(newEntry, row, null, controller.getPartListConfig(), false,
                                                                       null, null, null,
                                                                       false);

                                // Icon der Verwendung anzeigen
                                ImageResource2 resultIcon = assembly.getUsageIcon();
                                // The child's node control is cast to GuiLabel to set the icon.
                                if (resultIcon != null) {
                                    ((GuiLabel)node.getNodeControl()).setIcon(resultIcon);
                                }

                            }
                        }
                    }

                    // Set before restoreExpansion below, which does nothing while this flag is
                    // false.
                    childrenLoaded = true;

                    if (waitForTree) {
                        setExpanded(false, true);
                    }

                    if (isAutoExpandEnabled()) {
                        restoreExpansion();
                    }

                    // Hinweisknoten anhängen, wenn das Limit erreicht wurde
                    if (limitReached) {
                        // Appended after the loop, so the message node itself never goes through
                        // the row filling.
                        addChild(createMessageNode("!!Weitere Suchtreffer vorhanden. Bitte Suche einschränken."));
                    }
                }
            });
        }
    }

    public NavNode getNodeRenderer() {
        return this.nodeRenderer;
    }

    public void setNodeRenderer(NavNode nodeRenderer) {
        this.nodeRenderer = nodeRenderer;
    }

    /**
     * Nur ausführen, wenn die Kinder bereits geladen sind.
     */
    @Override
    public void restoreExpansion() {
        if (childrenLoaded) {
            super.restoreExpansion();
        }
    }

    @Override
    public void clearChildren() {
        // childrenLoaded reads true while the superclass clears, so any restoreExpansion reached
        // from there passes its guard. The old value is restored afterwards, so a node that was
        // never loaded still loads on its next opening.
        boolean savedChildrenLoaded = childrenLoaded;
        childrenLoaded = true;
        super.clearChildren();
        childrenLoaded = savedChildrenLoaded;
    }

    public UsageNode getUsageNode() {
        return usageNode;
    }

    @Override
    public String toString() {
        if (usageNode != null) {
            return usageNode.toString();
        }
        return super.toString();

    }

}
