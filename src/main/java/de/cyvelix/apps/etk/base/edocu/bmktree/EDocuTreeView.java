/*
 * Abstract form base for tree views of the schematic structure, which reads its state from a
 * SchematicState main view. Subclasses supply the concrete tree through the abstract node,
 * selection and expansion methods. This class builds child nodes from ESTRUCT rows, marks cycles
 * in the structure with a recursion node, and tracks the root position. setSecondState re-reads
 * the root position when the main view reports changes and then replays the stored selection path
 * through showPath.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.ChangeListener2;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Basisklasse für die Baumansichten der Schaltplanstruktur
 */
public abstract class EDocuTreeView extends BaseForm {

    /**
     * Meldet einen {@link ChangeListener2} an, der bei Änderungen benachrichtigt wird
     *
     * @param listener Objekt, das über Änderungen benachrichtigt werden will
     */
    public void addListener(ChangeListener2 listener) {
        // Duplicates are not filtered, so a listener added twice receives onChange twice per
        // notification.
        listeners.add(listener);
    }


    protected List<ChangeListener2> listeners = new ArrayList<>();
    /**
     * Stays null until initRootPosition runs; setRootPosition calls equals on it and copies into
     * it, so it must be set before the first call.
     */
    protected EDocuPositionId rootPosition;
    /**
     * When false, nodes whose end node is not empty get the EDOCU icon instead of images.
     */
    protected boolean withImages;

    public EDocuTreeView(SchematicState mainView, BaseForm parentForm, boolean withImages) {
        super(mainView, parentForm);
        this.withImages = withImages;
    }

    public SchematicState getMainView() {
        // Uses super.getConnector because getConnector is overridden below to call this method,
        // and calling the override would recurse endlessly.
        return (SchematicState)super.getConnector();
    }

    protected void initRootPosition() {
        // An empty position is created first so that setRootPosition has an object to compare with
        // and copy into; if the main view's root equals this empty position, onPositionChanged is
        // not called.
        rootPosition = new EDocuPositionId("", "");
        setRootPosition(getMainView().getRootPosition());
    }

    protected abstract void onPositionChanged(EDocuPositionId id);

    protected abstract EDocuSchematicEntryId getSchematicEntryId();

    protected abstract String getTitleText();

    protected abstract EDocuPositionId getSelectedPosition();

    protected abstract IBmkTreeNode getRootNode();

    protected abstract IBmkTreeNode getCurrentNode();

    protected abstract void clearTree();

    protected abstract void selectNode(IBmkTreeNode fromId, boolean select);

    protected abstract void expandNode(IBmkTreeNode node, boolean expand);

    protected abstract IBmkTreeNode createNode(EDocuPositionId pos, IBmkTreeNode parent);

    protected void showTitleHelp() {
        // getTitleText must not return null, since isEmpty is called on it; an empty title leaves
        // the clipboard untouched.
        String idTxt = getTitleText();
        if (!idTxt.isEmpty()) {
            FrameworkUtils.copyToClipboard(idTxt);
        }
    }

    protected boolean hasSchematicEntryId() {
        return getSchematicEntryId() != null;
    }

    public boolean hasSelectedPosition() {
        return getSelectedPosition() != null;
    }

    protected void notifyListeners(ControlEvent event) {
        // The event argument is ignored; every listener gets onChange in the order it was added.
        for (ChangeListener2 listener : listeners) {
            listener.onChange();
        }
    }

    /**
     * Übernimmt eine neue <code>rootPosition</code>; bei einer Änderung wird {@link #onPositionChanged(EDocuPositionId)} aufgerufen.<br>
     *
     * @param rootPos <code>null</code> wird als {@link EDocuPositionId#rootNode()} behandelt.
     */
    public void setRootPosition(EDocuPositionId rootPos) {
        if (rootPos == null) {
            // A null argument is replaced by EDocuPositionId.rootNode().
            rootPos = EDocuPositionId.rootNode();
        }
        if (rootPosition.equals(rootPos)) {
            // An unchanged position returns here, so onPositionChanged fires only on a real
            // change.
            return;
        }
        // The position is copied into the existing object rather than replacing it, so any holder
        // of rootPosition sees the new value, and the callback receives the field itself.
        rootPosition.copyFrom(rootPos);
        onPositionChanged(rootPosition);
    }

    // Erzeugt die Kindknoten eines Knotens aus den Einträgen der Tabelle ESTRUCT
    protected List<IBmkTreeNode> createChildNodes(IBmkTreeNode parent, String srcKey, String srcKeyVer, ExecutionResult result, boolean preloadOnly) {
        List<IBmkTreeNode> children = new ArrayList<>();
        // Without a database connection the empty list is returned and nothing is linked to the
        // parent.
        if (!getDb().isConnected()) {
            return children;
        }

        // Entsprechende Kindknoten bestimmen, ohne dabei in endlose Rekursion zu geraten
        DBDataObjectAttributesList entries = loadSchematicsAttributes(srcKey, srcKeyVer);

        for (DBDataObjectAttributes esStruct : entries) {
            // Cancelling returns the children collected so far without passing them to the plugins
            // or linking them to the parent.
            if (result != null && result.isCancelled()) {
                // Abbruch
                return children;
            }

            String esKey = esStruct.getField("ES_KEY").getAsString();
            String esKeyVer = esStruct.getField("ES_KEYVER").getAsString();
            String esLfdNr = esStruct.getField("ES_LFDNR").getAsString();

            // If this row's position already lies on the path from the root to the parent, a
            // recursion marker is added and the loop stops, so the remaining rows are skipped.
            if (containsPosition(parent, esKey, esKeyVer, esLfdNr)) {
                // Rekursion erkannt
                addChildNode(parent, children, esKey, esKeyVer, esLfdNr);
                break;
            }
            addPositionNode(parent, children, esStruct, esKey, esKeyVer, esLfdNr);
            // With preloadOnly, the node for the first row (the lowest ES_LFDNR) is returned alone
            // and is not linked, which is enough to tell whether children exist.
            if (preloadOnly && !children.isEmpty()) {
                // Falls nur festgestellt werden soll, ob Kindknoten vorhanden sind, genügt der erste
                return children;
            }
        }
        // Kindknoten an die Plugins übergeben
        EtkPluginApi.addTableRows(children);


        // Children are linked to the parent only on this full path; the early returns above hand
        // back unlinked nodes.
        for (IBmkTreeNode child : children) {
            parent.link(child);
        }
        return children;
    }

    private DBDataObjectAttributesList loadSchematicsAttributes(String startKey, String startKeyVer) {
        // An empty running number selects the structure rows of the whole key and version.
        EDocuPositionElement startPosition = new EDocuPositionElement(startKey, startKeyVer, "");

        DBDataObjectAttributesList entries = EtkDataObjectFactory.getStructEntry(getProject(), startPosition).getSchematicsAttributesList();
        // The list is filtered in place for table ESTRUCT and the project's database language,
        // then sorted by ES_LFDNR so that children appear in running-number order.
        getFilter().filterRecords("ESTRUCT", entries, getProject().getDatabaseLanguage());
        entries.sortBy(new String[]{ "ES_LFDNR" });
        return entries;
    }

    private void addPositionNode(IBmkTreeNode parent, List<IBmkTreeNode> children, DBDataObjectAttributes esStruct, String esKey, String esKeyVer,
                                 String esLfdNr) {
        // The node is only created and added to the list here; linking to the parent happens in
        // createChildNodes.
        EDocuPositionId startPosition = new EDocuPositionId(esKey, esKeyVer, esLfdNr);
        IBmkTreeNode newChild = createNode(startPosition, parent);

        // A start node is set only when both ES_KEYDEST and ES_KEYDESTVER are present, and an end
        // node only when both destination schematic fields are present.
        if (esStruct.getField("ES_KEYDEST") != null && esStruct.getField("ES_KEYDESTVER") != null) {
            newChild.setStartNode(new EDocuPositionNode(esStruct.getField("ES_KEYDEST").getAsString(),
                                                        esStruct.getField("ES_KEYDESTVER").getAsString()));
        }
        if (esStruct.getField("ES_DESTSCHEMAENTRY") != null && esStruct.getField("ES_DESTSCHEMAENTRYVER") != null) {
            newChild.setEndNode(new EDocuPositionNode(esStruct.getField("ES_DESTSCHEMAENTRY").getAsString(),
                                                      esStruct.getField("ES_DESTSCHEMAENTRYVER").getAsString()));
            if (!withImages) {
                if (!newChild.getEndNode().isEmpty()) {
                    // Symbol für Knoten mit Zielschaltplan
                    newChild.setImage(DefaultImages.EDOCU.resolveIcon());
                }
            }
        }
        children.add(newChild);
    }

    private void addChildNode(IBmkTreeNode parentNode, List<IBmkTreeNode> children, String esKey, String esKeyVer, String esLfdNr) {
        // The marker is linked to the parent here, and clear removes its children so that it stays
        // a leaf. It enters the returned list only when the parent is a BmkTreeNode.
        IBmkTreeNode newChild = createRecursionNode(esKey, esKeyVer, esLfdNr);
        parentNode.link(newChild);
        newChild.clear();
        if (parentNode instanceof BmkTreeNode) {
            children.add(newChild);
        }
    }

    protected IBmkTreeNode createRecursionNode(String esKey, String esKeyVer, String esLfdNr) {
        EDocuPositionId startPosition = new EDocuPositionId(esKey, esKeyVer, esLfdNr);
        // The node is created without a parent, and the "!!Rekursion entdeckt" text replaces its
        // normal label.
        IBmkTreeNode newChild = createNode(startPosition, null);
        String text = "!!Rekursion entdeckt";
        newChild.setText(text);
        return newChild;
    }

    /**
     * Prüft, ob die Position bereits im Pfad bis zum Elternknoten vorkommt
     *
     * @param parent
     * @param esKey
     * @param esKeyVer
     * @param esLfdNr
     * @return
     */
    private boolean containsPosition(IBmkTreeNode parent, String esKey, String esKeyVer, String esLfdNr) {
        // Matches only when an element's string array equals exactly [TYPE, key, version, running
        // number]; for example, a path root -> (k1, v1, 3) matches a row k1, v1, 3.
        List<EDocuPositionElement> path = getPathElements(parent);
        for (EDocuPositionElement element : path) {
            if (ArrayUtil.stringArraysEqual(element.toStringArray(),
                                            new String[]{ EDocuPositionElement.TYPE, esKey, esKeyVer, esLfdNr })) {
                return true;
            }
        }
        return false;
    }


    private List<EDocuPositionElement> getPathElements(IBmkTreeNode node) {
        List<EDocuPositionElement> tmpResult = new ArrayList<>();
        IBmkTreeNode currentNode = node;
        while (currentNode != null) {
            if (currentNode instanceof IBmkTreeNode) {
                IBmkTreeNode treeNode = currentNode;
                if (treeNode.getElement() != null) {
                    // Inserting at index 0 while walking upwards yields the path in root-first
                    // order; nodes without an element are skipped.
                    tmpResult.add(0, treeNode.getElement());
                }
            }
            currentNode = currentNode.getParentNode();
        }
        return tmpResult;
    }


    /**
     * Ermittelt die {@link EDocuPositionId} eines Knotens. Bei Knoten mit Kindern ist dies die <em>Destination</em>-Referenz, sonst das
     * <em>Element</em> oder ersatzweise die <em>Destination</em>-Referenz.
     */
    protected EDocuPositionId getNodePosition(IBmkTreeNode selectedNode) {
        // With children, the start node's key and version are returned, or null if there is no
        // start node, with no fallback to the element. Without children, the element comes first
        // and the start node second; null is returned if neither exists or the node is null.
        boolean hasChildren = false;

        if (selectedNode != null) {
            if (selectedNode instanceof BmkTreeNode) {
                hasChildren = ((BmkTreeNode)selectedNode).hasChildren();
            } else {
                hasChildren = (selectedNode.getChildCount() > 0);
            }
            if (hasChildren) {
                // Destination
                if (selectedNode.getStartNode() != null) {
                    return new EDocuPositionId(selectedNode.getStartNode().getKey(),
                                               selectedNode.getStartNode().getVer());
                }
            } else {
                if (selectedNode.getElement() != null) {
                    // Element
                    return EDocuPositionId.fromElement(selectedNode.getElement());
                } else if (selectedNode.getStartNode() != null) {
                    return EDocuPositionId.fromNode(selectedNode.getStartNode());
                }
            }
        }
        return null;
    }

    protected IBmkTreeNode createNodeForPosition(EDocuPositionId rootPos) {
        EDocuPositionElement esStructPosition = new EDocuPositionElement(rootPos.getKey(), rootPos.getKeyVer(), rootPos.getLfdNr());
        // The end node is read from the row of rootPos itself, even when the tree starts at the
        // referenced position below.
        DBDataObjectAttributes startSchematic = EtkDataObjectFactory.getStructEntry(getProject(), esStructPosition).getSchematic();
        EDocuPositionId startPositionId = rootPos;
        if (rootPos.isElement()) {
            // Bei einem Element wird die referenzierte Position als Startknoten verwendet
            EDocuPositionElement position = new EDocuPositionElement(rootPos.getKey(), rootPos.getKeyVer(), rootPos.getLfdNr());
            EDocuPositionId endPositionId = position.getReferencedEDocuPosition(getProject());
            if (endPositionId != null) {
                startPositionId = endPositionId;
            } else {
                // Fehler loggen
                String msg = "Invalid root node for schematics. es_key:\"" + rootPos.getKey() + "\", es_keyver:\"" + rootPos.getKeyVer() + "\", es_lfdnr:\""
                             + rootPos.getLfdNr() + "\"";
                Logger2.log(LogCategory.EDOCU, LogType.ERROR, msg);
                // If an element references no position, the error is logged and the tree starts at
                // an empty position instead of failing.
                startPositionId = new EDocuPositionId("", "");
            }
        }
        IBmkTreeNode newRootNode = createNode(startPositionId, null);
        if (startSchematic != null) {
            if (startSchematic.getField("ES_DESTSCHEMAENTRY") != null && startSchematic.getField("ES_DESTSCHEMAENTRYVER") != null) {
                newRootNode.setEndNode(new EDocuPositionNode(startSchematic.getField("ES_DESTSCHEMAENTRY").getAsString(),
                                                             startSchematic.getField("ES_DESTSCHEMAENTRYVER").getAsString()));
                if (!withImages) {
                    if (!newRootNode.getEndNode().isEmpty()) {
                        // Symbol für Knoten mit Zielschaltplan
                        newRootNode.setImage(DefaultImages.EDOCU.resolveIcon());
                    }
                }
            }
        }
        return newRootNode;
    }

    /**
     * Ermittelt den Pfad von der Root bis zum aktuellen Knoten. Knoten ohne Element werden durch die Root-Position ersetzt.
     *
     * @return
     */
    public List<EDocuPositionId> getPathPositions() {
        // Walks upwards from the current node and inserts at the front, so a node C under B under
        // an element-less root gives [project root position, B, C].
        List<EDocuPositionId> path = new ArrayList<>();
        IBmkTreeNode currentNode = getCurrentNode();
        while (currentNode != null) {
            if (currentNode.getElement() != null) {
                path.add(0, new EDocuPositionId(currentNode.getElement().getKey(), currentNode.getElement().getVer(),
                                                currentNode.getElement().getLfdNr()));
            } else {
                path.add(0, EtkEDocuHelper.getRootPosition(getProject()));
            }
            currentNode = currentNode.getParentNode();
        }
        return path;
    }


    /**
     * Aktualisiert bei Bedarf die Root-Position und stellt den Auswahlpfad wieder her.
     *
     * @param currentForm
     * @param reloadRequested
     */
    @Override
    public void setSecondState(BaseForm currentForm, boolean reloadRequested) {
        // A refresh is needed if a reload is requested or the main view reports changed data,
        // filter or form.
        boolean refreshNeeded = reloadRequested || getMainView().isDataChanged() || getMainView().isFilterChanged()
                                || getMainView().isFormChanged();
        if (refreshNeeded) {
            if (rootPosition == null) {
                // initRootPosition already applies the main view's root, so the next call finds it
                // equal and returns early.
                initRootPosition();
            }
            setRootPosition(getMainView().getRootPosition());
        }

        // The selection path is replayed on a refresh or when the main view marks it dirty; a null
        // or empty path leaves the tree as it is.
        if (refreshNeeded || getMainView().isSelectionPathDirty()) {
            // Gespeicherten Auswahlpfad wiederherstellen
            List<EDocuPositionId> path = getMainView().getSelectionPath();
            if (path != null && !path.isEmpty()) {
                showPath(path, true);
            }
        }
    }


    public void showPath(List<EDocuPositionId> path, boolean selectLastNode) {
        // The tree is cleared and the root is expanded first; if the requested path already equals
        // the current path, nothing else is done.
        clearTree();
        IBmkTreeNode node = getRootNode();
        expandNode(node, false);
        node.updateExpansion(true, true);
        if (Utils.equalLists(path, getPathPositions())) {
            return;
        }

        // Pfad durchlaufen und die Knoten aufklappen
        IBmkTreeNode fromNode = node;
        for (EDocuPositionId pos : path) {
            // A position matches the root node when it is the root position and the root has no
            // element, or when its id equals the root's element.
            if ((pos.isRootNode() && node.getElement() == null) || pos.getId().equals(node.getElement())) {
                // Root Node
                expandNode(node, false);
                node.updateExpansion(true, true);
                fromNode = node;
            } else {
                // Children of the current node are searched for the position; when none matches,
                // node stays unchanged and the next position is searched under the same node.
                for (int i = 0; i < node.getChildCount(); i++) {
                    IBmkTreeNode child = node.getChild(i);
                    if (child.getElement().equals(pos.getId())) {
                        expandNode(child, false);
                        child.updateExpansion(true, true);
                        fromNode = child;
                        node = child;
                        break;
                    }
                }
            }
        }
        // The deepest node reached is selected, or only shown when selectLastNode is false.
        selectNode(fromNode, selectLastNode);
    }


    @Override
    public FormConnector getConnector() {
        return getMainView();
    }
}
