/*
 * Shows in a tree where a part or assembly is used, and turns the selected tree node back into an
 * assembly, part and part-list-entry path for registered listeners. startUsageCalculation cancels
 * earlier jobs and shows a loading node. It then runs MechanicUsageCalculator in a background job
 * while a second job writes progress into that node; the result reaches showResult through
 * Session2.invokeLater and rebuilds the tree. startDescriptionJob then fills in node labels in
 * time-boxed batches. The topDown flag shapes the calculation, the tree and which location builder
 * reads the selection, and the dirty flag gates progress updates across these jobs.
 */
package de.cyvelix.apps.etk.base.usage.form;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageType;
import de.cyvelix.apps.etk.base.usage.tree.MechanicUsageCalculator;
import de.cyvelix.apps.etk.base.usage.tree.MechanicUsageCalculator.UsageResult;
import de.cyvelix.apps.etk.base.usage.tree.UsageNode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class UsageTree extends BaseForm {

    /**
     * Tree row with its usage data. Rows built from calculator UsageNodes carry a usagePosition.
     * Marker rows from addNodeWithPart carry endNode and an optional partId but no position.
     * descriptionLoaded stops loadNodeDescription from reading the assembly again for a row that
     * already has its label.
     */
    class UsageState extends TreeNode {

        public boolean descriptionLoaded = false;

        public MechanicUsagePosition usagePosition;
        /**
         * True only for rows made by addNodeWithPart: the top node in bottom-up mode and the
         * source markers in top-down mode. Their usagePosition stays null, so code reading a
         * position must first branch on isEndNode.
         */
        public boolean endNode = false;
        public PartId partId;

        public UsageState(GuiLabel label) {
            super(label);
        }

        public boolean isEndNode() {
            return endNode;
        }
    }

    /**
     * Location read from the selection: the assembly to open, an optional part in it, and the
     * part-list-entry path leading there. Only buildLocationTopDown and buildLocationBottomUp fill
     * the fields; a fresh instance has an empty path and null ids.
     */
    public class UsageSelection {
        private PartsListEntries path;
        private AssemblyId assemblyId;
        private PartId partId;

        public UsageSelection() {
            this.path = new PartsListEntries();
        }

        /**
         * Depends only on the assembly id; partId and path are not checked, so a selection with an
         * empty path still counts as valid.
         */
        public boolean isValid() {
            if (this.assemblyId != null) {
                return this.assemblyId.isValidId();
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Only non-null fields are appended, so without an assembly the text starts with the
            // space before "Part:" or "Path:".
            String result = "";
            if (assemblyId != null) {
                result += "Assembly: " + assemblyId.toString();
            }
            if (partId != null) {
                result += " Part: " + partId.toString();
            }
            if (path != null) {
                result += " Path: " + path.toString();
            }
            return result;
        }

        public PartsListEntries getPath() {
            return path;
        }

        public AssemblyId getAssemblyId() {
            return assemblyId;
        }

        public PartId getPartId() {
            return partId;
        }
    }

    /**
     * One instance is handed to every end node's constructor; decorateNode gives each end node its
     * own label right after, so this label is never the one left on a node.
     */
    private static final GuiLabel placeholderLabel = new GuiLabel("...");

    /**
     * Handles of the three background jobs. cancelJobs stops all three, so a new calculation or
     * dispose does not leave an older job writing into the tree.
     */
    private ExecutionResult usageCalculatorJob;
    private ExecutionResult descriptionJob;
    private ExecutionResult progressJob;

    /**
     * Both flags are passed into every MechanicUsageCalculator; topDown also decides tree shape in
     * showResult and which builder getSelectedLocation uses.
     */
    private boolean includeAllLevels = true;
    private boolean topDown = true;

    /**
     * Source whose usage is shown, set by startUsageCalculation. showResult reads its text and
     * icon for end nodes, the location builders read its usage type, and QuantityCalculator uses
     * it for end nodes.
     */
    private MechanicUsageSource mechanicUsage;

    private List<UsageListener> actions = new ArrayList<>();
    /**
     * Set while a placeholder node is shown or after the progress job is cancelled, and cleared by
     * showResult. The progress runnables only relabel while it is set, so ticks still queued after
     * showResult leave the result tree untouched.
     */
    private boolean dirty;

    /**
     * Last result given to showResult; null until the first calculation has finished.
     */
    private UsageResult calculatorResult;
    private ContextMenu contextMenu;
    private MenuItem gotoUsageItem;
    private GuiSeparator gotoSeparator;
    private MenuItem reverseItem;
    private GuiSeparator reverseSeparator;
    private MenuItem expandAllItem;
    private MenuItem copyItem;
    /**
     * Built by initPanel; its constructor also creates the context menu and every menu item field,
     * so those fields are null until initPanel has run.
     */
    protected UsageTreePanel treePanel;

    public UsageTree(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        // initPanel must run before bindCopyItem because the UsageTreePanel constructor is what
        // creates copyItem; swapping the two calls would dereference null.
        initPanel(null);
        bindCopyItem();
    }

    /**
     * Listeners are kept in registration order and notified in that order; adding the same
     * listener twice makes it be notified twice.
     */
    public void addAction(UsageListener action) {
        actions.add(action);
    }

    private void notifyRefresh() {
        for (UsageListener action : actions) {
            action.onRefresh();
        }
    }

    private void notifyGotoUsage() {
        // Reading the selection and calling the listeners both happen between start and stop of
        // the pseudo transaction, and the finally block stops it even if a listener throws. No
        // listener is called when the selection yields no location.
        startPseudoTransactionForActiveChangeSet(true);
        try {
            UsageSelection currentLocation = getSelectedLocation();
            if (currentLocation != null) {
                for (UsageListener action : actions) {
                    action.onSelectionChanged(currentLocation);
                }
            }
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    private void notifyReverseChanged() {
        for (UsageListener action : actions) {
            action.isSelectionHandled();
        }
    }

    private void bindCopyItem() {
        copyItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyClicked(event);
            }
        });
    }

    @Override
    public void dispose() {
        // Jobs are cancelled before the base class disposes the form, and the calculator and
        // description jobs are waited for, so they stop while the tree still exists.
        cancelJobs();
        super.dispose();
    }

    /**
     * Only jobs still running are cancelled and cleared; a finished job keeps its handle.
     * cancelProgressJob is always called, so dirty is always set afterwards.
     */
    private void cancelJobs() {
        if (usageCalculatorJob != null && usageCalculatorJob.isRunning()) {
            usageCalculatorJob.cancelAndWait(false);
            usageCalculatorJob = null;
        }
        if (descriptionJob != null && descriptionJob.isRunning()) {
            descriptionJob.cancelAndWait(false);
            descriptionJob = null;
        }
        cancelProgressJob();
    }

    /**
     * dirty is set even when no progress job runs. Unlike the other two jobs, the progress job is
     * cancelled without waiting; its loop checks isCancelled on its next pass.
     */
    private void cancelProgressJob() {
        dirty = true;
        if (progressJob != null && progressJob.isRunning()) {
            progressJob.cancel();
            progressJob = null;
        }
    }

    public UsageResult getCalculatorResult() {
        return calculatorResult;
    }

    public void setIncludeAllLevels(boolean includeAllLevels) {
        this.includeAllLevels = includeAllLevels;
    }


    /**
     * In bottom-up mode the root is the source's end node and each level below is an assembly
     * using the level above. For the end node, the path comes from buildPathFromNode. For a PART
     * source, assembly and part come from the default child and the last path entry is dropped.
     * For an ASSEMBLY source, the source id is the assembly. Example: top T, expanded child A, A's
     * only child B: path [B, A], then assembly and part of A, path [B]. For other nodes, the
     * node's own position supplies assembly and part.
     */
    public UsageSelection buildLocationBottomUp() {
        UsageState node = getSelectedNode();
        if (node != null) {
            UsageSelection usageSelection = new UsageSelection();
            if (node.isEndNode()) {
                UsageState parentNode = node;
                usageSelection.path = buildPathFromNode(parentNode);
                if (mechanicUsage.getUsageType() == MechanicUsageType.PART) {
                    UsageState defaultNode = findDefaultNode(parentNode);
                    usageSelection.assemblyId = defaultNode.usagePosition.getAssemblyId();
                    usageSelection.partId = defaultNode.usagePosition.getPartId();
                    if (!usageSelection.path.isEmpty()) {
                        //unteren Eintrag entfernen
                        usageSelection.path.remove(usageSelection.path.size() - 1);
                    }
                } else if (mechanicUsage.getUsageType() == MechanicUsageType.ASSEMBLY) {
                    usageSelection.assemblyId = (AssemblyId)mechanicUsage.getAsId();
                } else if (mechanicUsage.getUsageType() == MechanicUsageType.IMAGE) {
                    throw new RuntimeException("Usage of Image not implemented");
                } else if (mechanicUsage.getUsageType() == MechanicUsageType.SUBSTITUTION) {
                    throw new RuntimeException("Usage of Substitution not implemented");
                }
            } else {
                UsageState parentNode = node;
                usageSelection.path = buildPathFromNode(parentNode);
                usageSelection.assemblyId = parentNode.usagePosition.getAssemblyId();
                usageSelection.partId = parentNode.usagePosition.getPartId();
            }
            return usageSelection;
        } else {
            return null;
        }
    }

    /**
     * Chooses which child to follow: the selected node if it is a direct child, else the first
     * expanded child, else the first child. A node without children gives null.
     */
    private UsageState findDefaultNode(UsageState startNode) {
        if (startNode.getChildCount() > 0) {
            UsageState preSelectedNode = getSelectedNode();
            for (TreeNode node : startNode.getChildren()) {
                if (node == preSelectedNode) {
                    return preSelectedNode;
                }
            }
            for (TreeNode node : startNode.getChildren()) {
                if (node.isExpanded()) {
                    return (UsageState)node;
                }
            }
            return (UsageState)startNode.getChild(0);
        }
        return null;
    }

    /**
     * Erzeugt einen Pfad bis zum Vaterknoten
     */
    private PartsListEntries buildPathFromNode(UsageState parentNode) {
        // Starts at the default child and walks downward. At each step it follows the first
        // expanded child or, if none is expanded, an only child, and stops at a leaf or at a fork
        // with nothing expanded. Each entry goes to the front, so the deepest node visited comes
        // first and the default child last. The given node itself is never part of the path.
        PartsListEntries path = new PartsListEntries();
        UsageState currentNode = findDefaultNode(parentNode);
        if (currentNode != null) {
            path.add(0, new PartListEntryId(currentNode.usagePosition.getPartListEntryId()));
            while (currentNode.getChildCount() > 0) {
                boolean found = false;
                for (TreeNode node : currentNode.getChildren()) {
                    if (node.isExpanded()) {
                        currentNode = (UsageState)node;
                        path.add(0, new PartListEntryId(currentNode.usagePosition.getPartListEntryId()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (currentNode.getChildCount() == 1) {
                        currentNode = (UsageState)currentNode.getChild(0);
                        path.add(0, new PartListEntryId(currentNode.usagePosition.getPartListEntryId()));
                        found = true;
                    }
                }
                if (!found) {
                    break;
                }
            }
        }
        return path;
    }

    /**
     * In top-down mode the roots are the outermost assemblies and end nodes mark where the source
     * sits. For an end node, the path runs from the root to its parent. For PART, the owner
     * assembly of the last entry and the end node's partId are used and that entry is dropped.
     * Example: root R, child S, end node under S gives path [R, S], the owner of S's entry, then
     * path [R]. A parent-less end node or an empty path gives null. For other nodes, their own
     * position supplies assembly and part and their own entry is removed.
     */
    public UsageSelection buildLocationTopDown() {
        UsageState node = getSelectedNode();
        if (node != null) {
            UsageSelection usageSelection = new UsageSelection();
            if (node.isEndNode()) {
                // MechanicUsagePosition is already stored in Parent Node
                UsageState parentNode = (UsageState)node.getParent3();
                if (parentNode == null) { // no Parent --> no selection possible
                    return null;
                }
                usageSelection.path = buildPathFromRoot(parentNode);
                if (mechanicUsage.getUsageType() == MechanicUsageType.PART) {
                    if (usageSelection.path.isEmpty()) {
                        return null;
                    }
                    PartListEntryId lastEntryID = usageSelection.path.getLastEntry();
                    usageSelection.assemblyId = lastEntryID.getOwnerAssemblyId();
                    usageSelection.partId = node.partId;
                    if (!usageSelection.path.isEmpty()) {
                        //unteren Eintrag entfernen
                        usageSelection.path.remove(usageSelection.path.size() - 1);
                    }
                } else if (mechanicUsage.getUsageType() == MechanicUsageType.ASSEMBLY) {
                    usageSelection.assemblyId = (AssemblyId)mechanicUsage.getAsId();
                } else if (mechanicUsage.getUsageType() == MechanicUsageType.IMAGE) {
                    throw new RuntimeException("Usage of Image not implemented");
                } else if (mechanicUsage.getUsageType() == MechanicUsageType.SUBSTITUTION) {
                    throw new RuntimeException("Usage of Substitution not implemented");
                }
            } else {
                UsageState parentNode = node;
                usageSelection.path = buildPathFromRoot(parentNode);
                usageSelection.assemblyId = parentNode.usagePosition.getAssemblyId();
                usageSelection.partId = parentNode.usagePosition.getPartId();
                if (!usageSelection.path.isEmpty()) {
                    //unteren Eintrag entfernen
                    usageSelection.path.remove(usageSelection.path.size() - 1);
                }
            }
            return usageSelection;
        } else {
            return null;
        }
    }


    /**
     * Erzeugt einen Pfad vom Startknoten bis zur Root
     */
    private PartsListEntries buildPathFromRoot(UsageState startNode) {
        PartsListEntries path = new PartsListEntries();
        UsageState lastNode = null;
        while (startNode != null) {
            if (!startNode.isEndNode()) {
                PartListEntryId partListEntryId = new PartListEntryId(startNode.usagePosition.getPartListEntryId());
                // lastNode is the child visited in the previous pass; its note replaces the KLfdNr
                // of the parent's entry. The start node's own entry is therefore never changed,
                // while every ancestor's entry can be.
                if ((lastNode != null) && (lastNode.usagePosition.getNote() != null)) {
                    partListEntryId.setKLfdNr(lastNode.usagePosition.getNote());
                }
                path.add(0, partListEntryId);
                lastNode = startNode;
                startNode = (UsageState)startNode.getParent3();
            } else {
                throw new RuntimeException("UsagePanel.fillUsagePathForTopDown: StartNode must not be an EndNode");
            }
        }
        return path;
    }


    /**
     * Uses the current topDown value; null when nothing is selected or the selection is a
     * placeholder node that is not a UsageState.
     */
    public UsageSelection getSelectedLocation() {
        if (topDown) {
            return buildLocationTopDown();
        } else {
            return buildLocationBottomUp();

        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return treePanel;
    }

    /**
     * Cancels earlier jobs, shows the loading node and stores the source before the job starts, so
     * the job and showResult see the new source. The job builds the calculator from the current
     * topDown and includeAllLevels and starts the progress display on the loading node. It
     * calculates inside a pseudo transaction and queues showResult through Session2.invokeLater
     * only for a non-null result.
     */
    public void startUsageCalculation(final AssemblyId calculatorAssemblyId, final MechanicUsageSource mechanicUsage) {
        cancelJobs();
        final TreeNode loadingNode = addLoadingNode(); // Label "Laden..."
        this.mechanicUsage = mechanicUsage;

        usageCalculatorJob = Session2.startThreadInCurrentSession(execution -> {
            final MechanicUsageCalculator calculator = new MechanicUsageCalculator(getProject(), calculatorAssemblyId, this.mechanicUsage, topDown,
                    includeAllLevels);
            startProgressDisplay(calculator, loadingNode);
            UsageResult result = null;

            startPseudoTransactionForActiveChangeSet(true);

            try {
                result = calculator.calculate();
            } catch (WrappedException e) {
                if (usageCalculatorJob != null && !usageCalculatorJob.isCancelled()) {
                    cancelJobs();
                    return;
                }
            } catch (RuntimeException e) {
                // Rethrown while the execution is still running unless its cause is a
                // WrappedException; otherwise it is handled like the WrappedException case above.
                if (execution.isRunning() && !(e.getCause() instanceof WrappedException)) {
                    throw e;
                }
                if (usageCalculatorJob != null && !usageCalculatorJob.isCancelled()) {
                    cancelJobs();
                    return;
                }
            } finally {
                stopPseudoTransactionForActiveChangeSet();
            }

            // Progress ticks stop before the result is queued. This sets dirty, which showResult
            // clears again once it rebuilds the tree.
            cancelProgressJob();
            if (result != null) {
                final UsageResult calcResult = result;
                Session2.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showResult(calcResult);
                    }
                });
            }
        });
        usageCalculatorJob.setName("Usage calculator");
    }

    /**
     * About once a second queues a runnable that writes the calculator's progress count into the
     * given node. It does so only while dirty is set, the node's ancestors are expanded and
     * progress is above zero. The loop ends when the job is cancelled or the sleep returns true.
     */
    public void startProgressDisplay(final MechanicUsageCalculator calculator, final TreeNode node) {
        progressJob = Session2.startThreadInCurrentSession(runnable -> {
            while (!runnable.isCancelled()) {
                Session2.invokeLater(new Runnable() {
                    public void run() {
                        if (!dirty) {
                            return;
                        }
                        int progress = calculator.getProgress();
                        if ((node.areAncestorsExpanded()) && (progress > 0)) {
                            node.setLabel(new GuiLabel(Integer.toString(progress) + " " + Translator.translate2("!!Elemente wurden untersucht...")));
                        }
                    }
                });
                if (CharsetCodec.sleep(1000L)) {
                    break;
                }
            }
        });
        progressJob.setName("Usage show loading progress");
    }

    /**
     * Rebuilds the tree from scratch. In bottom-up mode one end node for the source becomes the
     * root and the calculator's roots hang below it; in top-down mode they are roots themselves.
     * With no root nodes the tree is replaced by the "no usage" node. Otherwise the first path is
     * expanded, labels start loading and a state change is fired.
     */
    private void showResult(UsageResult result) {
        this.calculatorResult = result;
        // Cleared before the rebuild so progress runnables still queued return without touching
        // the replaced loading node.
        dirty = false;
        treePanel.tree.clearNodes();
        String topNodeText = mechanicUsage.getUsageDisplayText();
        ImageResource2 topNodeIcon = mechanicUsage.getUsageIcon();
        UsageState topNode = null;
        if (!topDown) {
            topNode = addNodeWithPart(null, null, false, topNodeText, topNodeIcon);
        }
        addChildNodes(topNode, result.getRootNodes());

        if (result.getRootNodes().size() == 0) {
            addNoUsageNode();
        } else {
            if (topDown) {
                // Unter allen TopDown Knoten, deren Baugruppe in der Verwendungsliste enthalten ist, einen Endknoten einfügen
                for (TreeNode treeNode : treePanel.tree.getAllNodesBreadthFirst()) {
                    if (treeNode instanceof UsageState) {
                        UsageState usageState = (UsageState)treeNode;
                        if (usageState.usagePosition != null) {
                            // Null when this assembly holds no position of the source; no marker
                            // is added then.
                            MechanicUsagePosition position = result.getPosition(usageState.usagePosition.getAssemblyId());
                            if (position != null) {
                                addNodeWithPart(treeNode, position.getPartId(), true, topNodeText, topNodeIcon);
                            }
                        }
                    }
                }
            }
            expandFirstPath();
            startDescriptionJob();

            ActionItemRegistry.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    /**
     * From the first root, fires expand events and moves to the first child until a node has none;
     * an empty tree does nothing. Example: root A with children [B, C], where B has no children,
     * expands A and then B and stops. In top-down mode a marker inserted at index 0 is reached
     * first this way.
     */
    private void expandFirstPath() {
        if (!treePanel.tree.getRootNodes().isEmpty()) {
            TreeNode node = treePanel.tree.getRootNodes().get(0);
            while (node != null) {
                node.fireExpandEvents(true, true);
                List<TreeNode> nodes = node.getChildren();
                if (nodes != null && !nodes.isEmpty()) {
                    node = nodes.get(0);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Creates an end node with the given part, text and icon; usagePosition stays null, so
     * loadNodeDescription never relabels it. A null parent adds a root; otherwise the node becomes
     * the first child with insertAtTop, else the last.
     */
    private UsageState addNodeWithPart(TreeNode parentNode, PartId partId, boolean insertAtTop, String text, ImageResource2 icon) {
        UsageState node = new UsageState(placeholderLabel);
        node.partId = partId;
        node.endNode = true;
        decorateNode(node, text, icon);
        if (parentNode == null) {
            treePanel.tree.addNode(node);
        } else {
            if (insertAtTop) {
                parentNode.insertChild(node, 0);
            } else {
                parentNode.addChild(node);
            }
        }
        return node;
    }

    /**
     * The image is added only for a non-null icon; the label is always replaced.
     */
    public void decorateNode(UsageState node, String text, ImageResource2 icon) {
        if (icon != null) {
            node.addImage(new GuiImage(icon));
        }
        node.setLabel(new GuiLabel(text));
    }

    /**
     * Depth-first copy of the calculator's UsageNode tree into UsageState nodes that keeps child
     * order; a null parent adds roots. Recursion depth equals the depth of the usage tree.
     */
    private void addChildNodes(UsageState parentNode, List<UsageNode> usageNodes) {
        for (UsageNode usageNode : usageNodes) {
            UsageState newNode = addUsageNode(parentNode, usageNode);
            newNode.usagePosition = usageNode.getPosition();
            addChildNodes(newNode, usageNode.getChildren());
        }
    }

    private UsageState addUsageNode(UsageState parentNode, UsageNode usageNode) {
        // The "..." label stays until the description job or onCopyClicked loads the assembly's
        // usage text.
        UsageState newNode = new UsageState(new GuiLabel("..."));
        newNode.usagePosition = usageNode.getPosition();
        if (parentNode == null) {
            treePanel.tree.addNode(newNode);
            return newNode;
        } else {
            parentNode.addChild(newNode);
            return newNode;
        }
    }

    /**
     * Collects every UsageState without a loaded description. A background loop then queues one
     * batch at a time onto the session and polls every 10 ms until the list is empty or the sleep
     * returns true. The list is synchronized because the job thread reads its size while the
     * queued batch removes from it.
     */
    public void startDescriptionJob() {
        final List<UsageState> nodes = Collections.synchronizedList(new ArrayList<UsageState>());
        for (TreeNode treeNode : treePanel.tree.getAllNodesBreadthFirst()) {
            if (treeNode instanceof UsageState) {
                UsageState node = (UsageState)treeNode;
                if (!node.descriptionLoaded) {
                    nodes.add(node);
                }
            }
        }

        descriptionJob = Session2.startThreadInCurrentSession(runnable -> {
            // Time budget per batch in milliseconds: 500 with a revision change set active, else
            // 100.
            int maxRuntime = isRevisionChangeSetActive() ? 500 : 100;
            // Starts true so the first batch is queued at once; while a batch is pending it is
            // false, so at most one batch is queued at a time.
            final ValueHolder<Boolean> calculationDone = new ValueHolder<Boolean>(true);
            while (nodes.size() > 0) {
                if (calculationDone.getValue()) {
                    calculationDone.setValue(false);
                    Session2.invokeLater(new Runnable() {
                        public void run() {
                            startPseudoTransactionForActiveChangeSet(true);
                            try {
                                Long startTime = System.currentTimeMillis();
                                boolean calculatedSomething = false;
                                // erst die sichtbaren Knoten, im zweiten Durchlauf alle übrigen
                                loop:
                                for (int layer = 0; layer < 2; layer++) {
                                    // Runs from the end so remove(i) does not shift indexes still
                                    // to be visited. Layer 0 loads only nodes whose ancestors are
                                    // expanded, and layer 1 loads the rest. Nodes loaded in layer
                                    // 0 are removed, so layer 1 does not repeat them.
                                    for (int i = nodes.size() - 1; i >= 0; i--) {
                                        UsageState node = nodes.get(i);
                                        if (node.areAncestorsExpanded() || layer > 0) {
                                            loadNodeDescription(node);
                                            calculatedSomething = true;
                                            nodes.remove(i);
                                        }
                                        // The budget is checked only after at least one node was
                                        // loaded. With 100 ms, a batch that passes 120 ms ends
                                        // here and the remaining nodes wait for the next batch.
                                        if (calculatedSomething) {
                                            long runTime = System.currentTimeMillis() - startTime;
                                            if (runTime > maxRuntime) {
                                                break loop;
                                            }
                                        }
                                    }
                                }
                                // Set only after the loop, so the job thread queues the next batch
                                // only when this one has finished.
                                calculationDone.setValue(true);
                            } finally {
                                stopPseudoTransactionForActiveChangeSet();
                            }
                        }
                    });
                }
                if (CharsetCodec.sleep(10L)) {
                    break;
                }
            }
        });
    }

    /**
     * Loads the node's assembly and relabels the node with its usage text and icon. End nodes have
     * no position and are only marked loaded, which keeps their text. The flag makes repeated
     * calls, such as from onCopyClicked, skip the assembly lookup.
     */
    private void loadNodeDescription(UsageState node) {
        if (!node.descriptionLoaded) {
            if (node.usagePosition != null) {
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), node.usagePosition.getAssemblyId());
                decorateNode(node, assembly.getUsageDisplayText(), assembly.getUsageIcon());
            }
            node.descriptionLoaded = true;
        }
    }

    /**
     * Replaces the whole tree with one plain TreeNode, not a UsageState, so selecting it yields no
     * location. Setting dirty lets progress runnables relabel it.
     */
    private TreeNode addLoadingNode() {
        treePanel.tree.clearNodes();
        TreeNode loadingNode = new TreeNode(new GuiLabel(Translator.translate2("!!Laden...")));
        treePanel.tree.addNode(loadingNode);
        dirty = true;
        return loadingNode;
    }

    /**
     * Also a plain TreeNode, so selecting it yields no location and no quantity.
     */
    private void addNoUsageNode() {
        dirty = true;
        treePanel.tree.clearNodes();
        TreeNode loadingNode = new TreeNode(new GuiLabel(Translator.translate2("!!Keine Verwendung gefunden")));
        treePanel.tree.addNode(loadingNode);
    }

    public MenuItem getGotoUsageItem() {
        return gotoUsageItem;
    }

    public boolean isTopDown() {
        return topDown;
    }

    /**
     * Only stores the value; the next startUsageCalculation builds the tree for it, but
     * getSelectedLocation uses it immediately.
     */
    public void setTopDown(boolean topDown) {
        this.topDown = topDown;
    }

    /**
     * Das eigentliche Baum-Control (ohne das umgebende Panel).
     */
    public GuiTree getTreeControl() {
        return treePanel.tree;
    }

    /**
     * Klappt alle Knoten des Baums auf bzw. zu.
     */
    public void setExpanded(boolean expanded) {
        // Expanding fires events on every node; collapsing fires them only on nodes currently
        // expanded.
        for (TreeNode treeNode : treePanel.tree.getAllNodesBreadthFirst()) {
            if (expanded) {
                treeNode.fireExpandEvents(true, true);
            } else if (treeNode.isExpanded()) {
                treeNode.fireExpandEvents(false, true);
            }
        }
    }

    /**
     * Only the first selected node counts; placeholder nodes and an empty selection give null.
     */
    public UsageState getSelectedNode() {
        TreeNode selectedNode = treePanel.tree.getFirstSelectedNode();
        if (selectedNode instanceof UsageState) {
            return (UsageState)selectedNode;
        } else {
            return null;
        }
    }


    /**
     * Computes how often the source occurs below a node by multiplying quantities along the tree.
     * Any -1 from a step means not computable and is passed straight up.
     */
    private class QuantityCalculator extends GuiTree {
        /**
         * An end node counts 1. Any other node sums, over its related nodes, that node's quantity
         * inside this node's assembly times that node's own quantity. Example: assembly A with
         * child B occurring 2 times and an end node whose source occurs 3 times, with B's own
         * quantity 1.5, gives 2 × 1.5 + 3 × 1 = 6.
         */
        public double calculateQuantity(UsageState node) {
            if (node.isEndNode()) {
                return 1;
            }
            AssemblyId assemblyId = node.usagePosition.getAssemblyId();
            List<UsageState> relatedNodes = getRelatedNodes(node);
            double result = 0;
            for (UsageState childNode : relatedNodes) {
                double quantity = calculateSubQuantity(assemblyId, childNode);
                if (quantity < 0) {
                    return -1;
                } else {
                    double childQuantity = calculateQuantity(childNode);
                    if (childQuantity < 0) {
                        return -1;
                    }
                    quantity *= childQuantity;
                }
                result += quantity;
            }
            return result;
        }

        /**
         * Runs a fresh uncancelable calculation for the related node's source (the shown source
         * for an end node, otherwise the node's assembly) against assemblyId. It sums the quantity
         * values of positions in that assembly, so values 2 and 1 give 3. A missing position, a
         * null result or any negative value gives -1.
         */
        private double calculateSubQuantity(AssemblyId assemblyId, UsageState node) {
            MechanicUsageSource usage;
            if (node.isEndNode()) {
                usage = mechanicUsage;
            } else {
                MechanicUsagePosition position = node.usagePosition;
                if (position != null) {
                    AssemblyId subId = position.getAssemblyId();
                    usage = EtkDataObjectFactory.getAssembly(getProject(), subId);
                } else {
                    Logger2.log(LogCategory.UNEXPECTED, LogType.ERROR,
                                        "mechanicUsage was null during usage quantity calculation for assembly with following ID: " + assemblyId);
                    return -1;
                }
            }
            MechanicUsageCalculator calculator = new MechanicUsageCalculator(getProject(), assemblyId, usage, topDown, includeAllLevels);
            UsageResult calculatorResult = calculator.calculateUncancelable();
            if (calculatorResult == null) {
                Logger2.log(LogCategory.UNEXPECTED, LogType.DEBUG,
                                    "CalculatorResult for assembly with ID '" + assemblyId + "' is null, maybe session was cleaned up");
                return -1;
            }

            double result = 0;
            for (MechanicUsagePosition position : calculatorResult.getPositions()) {
                if (position.getAssemblyId().equals(assemblyId)) {
                    double quantityValue = position.getQuantityValue();
                    if (quantityValue < 0) {
                        return -1;
                    } else {
                        result += quantityValue;
                    }
                }
            }
            return result;
        }

        /**
         * Children in top-down mode and the parent in bottom-up mode. The casts hold because trees
         * built here only contain UsageState nodes below the roots.
         */
        private List<UsageState> getRelatedNodes(UsageState node) {
            List<UsageState> result = new ArrayList<>();
            if (topDown) {
                if (node.getChildren() != null) {
                    for (TreeNode treeNode : node.getChildren()) {
                        result.add((UsageState)treeNode);
                    }
                }
            } else {
                UsageState parentNode = (UsageState)node.getParent3();
                if (parentNode != null) {
                    result.add(parentNode);
                }

            }

            return result;
        }
    }

    /**
     * An end node shows "-". Whole quantities print without decimals and others with two in the
     * default locale: 6.0 gives "6" and 2.5 gives "2.50". A result of zero or -1, or no selection,
     * keeps the "not computable" text.
     */
    public String getUsageQuantityText() {
        String quantityText = Translator.translate2("!!nicht berechenbar");
        UsageState selectedNode = getSelectedNode();
        if (selectedNode != null) {
            if (selectedNode.isEndNode()) {
                quantityText = "-";
            } else {
                QuantityCalculator calculator = new QuantityCalculator();
                double quantity = calculator.calculateQuantity(selectedNode);
                if (quantity > 0) {
                    if (quantity % 1 == 0) {
                        quantityText = String.format("%s", (int)quantity);
                    } else {
                        quantityText = String.format("%.2f", quantity);
                    }
                }
            }
        }
        return quantityText;
    }

    private void onTreeSelectionChanged(ControlEvent event) {
        notifyRefresh();
    }

    /**
     * Only leaf nodes trigger the go-to notification; double-clicking an inner node does nothing
     * here.
     */
    private void onDoubleClick(ControlEvent event) {
        TreeNode node = getSelectedNode();
        if (node != null) {
            if (node.isLeaf()) {
                gotoSelectedUsage();
            }
        }
    }

    private void gotoSelectedUsage() {
        notifyGotoUsage();
    }

    private void onGotoUsageClicked(ControlEvent event) {
        gotoSelectedUsage();
    }

    /**
     * Only notifies the listeners; topDown is not changed here.
     */
    private void onReverseClicked(ControlEvent event) {
        notifyReverseChanged();
    }

    /**
     * Expands the whole subtree of the selected node, placeholder nodes included; does nothing
     * without a selection.
     */
    private void onExpandAllClicked(ControlEvent event) {
        TreeNode selectedNode = treePanel.tree.getFirstSelectedNode();
        if (selectedNode != null) {
            selectedNode.fireExpandRecursive();
        }
    }

    /**
     * Loads the description first so the copied text is the assembly's usage text rather than
     * "..."; text is copied only when the label is a GuiLabel.
     */
    private void onCopyClicked(ControlEvent event) {
        UsageState node = getSelectedNode();
        if (node != null) {
            loadNodeDescription(node);
            if (node.getLabel() instanceof GuiLabel) {
                String text = ((GuiLabel)node.getLabel()).getText();
                FrameworkUtils.copyToClipboard(text);
            }
        }
    }

    /**
     * Enablement is recomputed each time the menu opens. Expand-all needs children and copy needs
     * a UsageState selection. Reverse needs any root, including the loading or no-usage node. The
     * go-to item is not changed here.
     */
    private void onMenuOpened(ControlEvent event) {
        UsageState node = getSelectedNode();
        if (node != null) {
            boolean hasChildren = node.getChildCount() > 0;
            expandAllItem.setEnabled(hasChildren);
            copyItem.setEnabled(true);
        } else {
            expandAllItem.setEnabled(false);
            copyItem.setEnabled(false);
        }

        reverseItem.setEnabled(treePanel.tree.getRootNodes().size() > 0);
    }

    /**
     * Creates the panel, and through its constructor every menu item field; the constructor passes
     * a null translator.
     */
    protected void initPanel(Translator translator) {
        treePanel = new UsageTreePanel(translator);
        treePanel.setDesignResolution(96);
    }

    /**
     * Builds the context menu (go-to, reverse, expand all and copy, with two separators) and a
     * scrolling tree, and stores the menu controls in the outer form's fields. Menu opening, the
     * go-to, reverse and expand-all items, and the tree's double-click and selection events are
     * wired to the form's handlers. The copy item is wired later by bindCopyItem.
     */
    private class UsageTreePanel extends GuiPanel {
        private ScrollPane scrollPane;
        private GuiTree tree;

        private UsageTreePanel(Translator translator) {
            //menuOptions
            contextMenu = new ContextMenu();
            contextMenu.setName("menuOptions");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            contextMenu.setMinimumWidth(10);
            contextMenu.setMinimumHeight(10);

            contextMenu.addEventListener(new BaseEventListener("openEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMenuOpened(event);
                }
            });
            gotoUsageItem = new MenuItem();
            gotoUsageItem.setName("menuGotoUsage");
            gotoUsageItem.setDesignResolution(96);
            gotoUsageItem.applyTranslator(translator);
            gotoUsageItem.setScaleForResolution(true);
            gotoUsageItem.setMnemonicEnabled(true);
            gotoUsageItem.setText("!!Gehe zu Verwendung");

            gotoUsageItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onGotoUsageClicked(event);
                }
            });
            contextMenu.addChild2(gotoUsageItem);
            gotoSeparator = new GuiSeparator();
            gotoSeparator.setName("separator_0");
            gotoSeparator.setDesignResolution(96);
            gotoSeparator.applyTranslator(translator);
            gotoSeparator.setScaleForResolution(true);
            contextMenu.addChild2(gotoSeparator);
            reverseItem = new MenuItem();
            reverseItem.setName("miReverse");
            reverseItem.setDesignResolution(96);
            reverseItem.applyTranslator(translator);
            reverseItem.setScaleForResolution(true);
            reverseItem.setMnemonicEnabled(true);
            reverseItem.setText("!!Verwendungsbaum umdrehen");

            reverseItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onReverseClicked(event);
                }
            });
            contextMenu.addChild2(reverseItem);
            reverseSeparator = new GuiSeparator();
            reverseSeparator.setName("separator_1");
            reverseSeparator.setDesignResolution(96);
            reverseSeparator.applyTranslator(translator);
            reverseSeparator.setScaleForResolution(true);
            contextMenu.addChild2(reverseSeparator);
            expandAllItem = new MenuItem();
            expandAllItem.setName("miExpandAll");
            expandAllItem.setDesignResolution(96);
            expandAllItem.applyTranslator(translator);
            expandAllItem.setScaleForResolution(true);
            expandAllItem.setMnemonicEnabled(true);
            expandAllItem.setText("!!Alles expandieren");

            expandAllItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onExpandAllClicked(event);
                }
            });
            contextMenu.addChild2(expandAllItem);
            copyItem = new MenuItem();
            copyItem.setName("miCopyToClipboard");
            copyItem.setDesignResolution(96);
            copyItem.applyTranslator(translator);
            copyItem.setScaleForResolution(true);
            copyItem.setMnemonicEnabled(true);
            copyItem.setText("!!Kopieren");
            copyItem.setIcon2(new ImageResource("imgDesignToClipboard"));
            contextMenu.addChild2(copyItem);
            contextMenu.setMenuName("menuOptions");
            contextMenu.setParentControl(this);
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane_0");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            tree = new GuiTree();
            tree.setName("tree");
            tree.setDesignResolution(96);
            tree.applyTranslator(translator);
            tree.setScaleForResolution(true);
            tree.setMinimumWidth(10);
            tree.setMinimumHeight(10);
            tree.setContextMenu(contextMenu);
            tree.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDoubleClick(event);
                }
            });
            tree.addEventListener(new BaseEventListener("treeSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTreeSelectionChanged(event);
                }
            });

            BorderConstraints constraints = new BorderConstraints();
            tree.setConstraints(constraints);
            scrollPane.addChild2(tree);
            BorderConstraints scrollPaneConstraints = new BorderConstraints();
            scrollPane.setConstraints(scrollPaneConstraints);
            addChild2(scrollPane);
        }
    }
}
