package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItem;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsklasse, die den GUI-Baum für eine Baumstruktur erzeugt
 */
public class EDocuTreeLoader {

    protected GuiTree tree;
    protected SchematicState context;
    // Knoten, die nachträglich "lazy" mit dem Baum synchronisiert werden
    protected List<EDocuTreeNode> pendingExpansions;
    protected List<EDocuTreeNode> pendingCollapses;
    private ExecutionResult loadTask;

    public EDocuTreeLoader(SchematicState context) {
        this.context = context;
        tree = new GuiTree();

        pendingExpansions = new ArrayList<>();
        pendingCollapses = new ArrayList<>();

        tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                EDocuTreeNode node = (EDocuTreeNode) event.getAttribute("affectedNode");

                if (node != null) {
                    populateNode(node);
                    loadItemNode(node);
                }
            }
        });
    }

    public GuiTree getTree() {
        return tree;
    }

    public void attachTree(AbstractGuiControl parent) {
        if ((parent.getChildren().size() != 1) || (parent.getChildren().get(0) != tree)) {
            parent.removeAllChildren();
            parent.addChild(tree);
        }
    }

    protected boolean isOnSelectedPath(TreeNode node) {
        TreeNode root = tree.getFirstSelectedNode();
        if (root == null) {
            return false;
        }
        for (TreeNode n = node; n != null; n = n.getParent3()) {
            if (root == n) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        pendingExpansions.clear();
        pendingCollapses.clear();

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        tree.clearNodes();
    }

    protected void addPendingExpansion(EDocuTreeNode node) {
        pendingExpansions.add(node);
        scheduleLoad();
    }

    protected void scheduleLoad() {
        // Only one loader thread runs at a time: a new one starts only when none exists or the
        // previous one has finished, otherwise the running loop picks up the newly queued node.
        if ((loadTask == null) || loadTask.isFinished()) {
            Session2 session = Session2.getInstance();
            // Without a session no thread is started and queued nodes stay pending until a later
            // call schedules a load.
            if (session != null) {
                // The worker drains both queues until they are empty or the thread is interrupted;
                // each processPending pass stops after about 100 ms, so a long queue is handled in
                // several passes instead of blocking the UI thread once.
                loadTask = session.startNamedNormalThread("loadEDocuItemPanelChildren_" + tree.getUniqueId(), task -> {
                    while ((!pendingExpansions.isEmpty() || !pendingCollapses.isEmpty()) && !Thread.currentThread().isInterrupted()) {
                        processPending();
                    }
                });
            }
        }
    }

    protected void addPendingCollapse(EDocuTreeNode node) {
        // A node is queued at most once; it is marked as not expanded so that populateNode builds
        // its display again when the queue reaches it.
        if (!pendingCollapses.contains(node)) {
            node.setExpanded(false);
            pendingCollapses.add(node);
            scheduleLoad();
        }
    }

    /**
     * Erzeugt die Darstellung (Beschriftung, ggf. mit Link-Symbol) für den Knoten, sofern das noch nicht geschehen ist.
     *
     * @param node der darzustellende Knoten
     */
    protected void populateNode(EDocuTreeNode node) {
        // The expanded flag guards against building the control twice, and it is set before the UI
        // work is handed off so a second call in the meantime skips it.
        if (!node.isExpanded()) {
            node.setExpanded(true);
            // Group nodes always get the link icon; for other nodes the link lookup runs here,
            // outside the UI thread callback.
            boolean showLinkIcon = node.isGroup() ? true : EtkEDocuHelper.isNodeOnSheet(node, context.getSheetId(),
                                                                                           context.getSchematic().getSchematicId(),
                                                                                           context.getProject());
            Session2.invokeLater(() -> {
                //Darstellung mit dem Namen nun vornehmen
                AbstractGuiControl control;
                String caption = node.getCaption();

                if (showLinkIcon) {
                    GuiPanel p = new GuiPanel();
                    GuiLabel l = new GuiLabel(caption + " ");
                    p.addChild(l);

                    GuiImage i = new GuiImage(DefaultImages.LINK_11.getImage());
                    i.setAttachedObject(node);
                    i.setCursor(DWCursor.Hand);
                    p.addChild(i);

                    control = p;
                } else {
                    control = new GuiLabel(caption);
                }

                node.setLabel(control);
                node.updateNodeHtml();

                // A pending underlying node is selected once the control exists and then cleared,
                // so the selection is applied only once.
                if (node.getUnderlyingNode() != null) {
                    tree.selectNode(node.getUnderlyingNode(), true);

                    // underlying node wieder zurücksetzen
                    node.setUnderlyingNode(null);

                }

            });
        }
    }

    /**
     * repopulates all nodes that are queued for repopulation
     */
    protected synchronized void processPending() {
        // The whole pass runs on the UI thread and the method is synchronized, so the queues are
        // not changed by two passes at once.
        Session2.invokeLater(() -> {
            // Immer den selektierten Knoten als erstes aktualisieren
            EDocuTreeNode selectedNode = (EDocuTreeNode) getTree().getFirstSelectedNode();
            if (selectedNode != null) {
                populateNode(selectedNode);
                loadItemNode(selectedNode);
            }

            long startTime = System.currentTimeMillis();
            // Knoten, die sich auf dem aktuell ausgewählten Pfad zum Wurzelknoten befinden vorziehen.
            // Weiterhin Blätter vor Nicht-Blättern abarbeiten.
            // Erste Proitorisierung: (Blatt && Zur aktuellen Selektion) || Blatt || Sonstiges
            for (int priority = 1; priority <= 3; priority++) {
                for (int i = 0; i < pendingCollapses.size(); ) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    EDocuTreeNode node = pendingCollapses.get(i);
                    // Prio 1: Blatt && Zur aktuellen Selektion
                    if (priority == 1) {
                        if (!node.isLeaf() || !isOnSelectedPath(node)) {
                            i++;
                            continue;
                        }
                    }
                    // Prio 2: Blatt
                    else if (priority == 2) {
                        if (!node.isLeaf()) {
                            i++;
                            continue;
                        }
                    }


                    // Wenn der Eltern-Knoten schon aus dem Baum entfernt wurde, muss der Knoten
                    // nicht mehr angezeigt werden und braucht auch nicht expandiert zu werden.
                    if (!node.isRootNode() && (node.getParentNode() == null)) {
                        pendingCollapses.remove(node);
                        continue;
                    }

                    populateNode(node);
                    pendingCollapses.remove(node);

                    // Die verfügbare Zeit haben wir hiermit erschöpft, daher breche ich die Ausführung hier ab.
                    // Die nächsten Dinge können dann im nächsten Frame behandelt werden.
                    if (System.currentTimeMillis() - startTime > 100) {
                        return;
                    }
                }
            }

            // Knoten, die sich auf dem aktuell ausgewählten Pfad zum Wurzelknoten befinden vorziehen.
            // Weiterhin Blätter vor Nicht-Blättern abarbeiten.
            // Erste Proitorisierung: (Blatt && Zur aktuellen Selektion) || Blatt || Sonstiges
            for (int priority = 1; priority <= 3; priority++) {
                for (int i = 0; i < pendingExpansions.size(); ) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    EDocuTreeNode node = pendingExpansions.get(i);
                    // Prio 1: Blatt && Zur aktuellen Selektion
                    if (priority == 1) {
                        if (!node.isLeaf() || !isOnSelectedPath(node)) {
                            i++;
                            continue;
                        }
                    }
                    // Prio 2: Blatt
                    else if (priority == 2) {
                        if (!node.isLeaf()) {
                            i++;
                            continue;
                        }
                    }

                    // Wenn der Eltern-Knoten schon aus dem Baum entfernt wurde, muss der Knoten
                    // nicht mehr angezeigt werden und braucht auch nicht expandiert zu werden.
                    if (!node.isRootNode() && (node.getParentNode() == null)) {
                        pendingExpansions.remove(node);
                        continue;
                    }

                    // A node the user has already opened was loaded by the expand listener, so it
                    // only leaves the queue.
                    if (node.isLoaded()) {
                        // Wenn ein Knoten schon geladen wurde, muss er nicht mehr nachgeladen werden.
                        pendingExpansions.remove(node);
                        continue;
                    }

                    loadItemNode(node);
                    pendingExpansions.remove(node);

                    // Die verfügbare Zeit haben wir hiermit erschöpft, daher breche ich die Ausführung hier ab.
                    // Die nächsten Dinge können dann im nächsten Frame behandelt werden.
                    if (System.currentTimeMillis() - startTime > 100) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Funktion um einen ITEM-Knoten in eine Baumstruktur überzuführen
     * Wenn der Knoten noch nicht geladen wurde, ist in ihm nur ein "Blatt" mit dem Label
     * "dummy" vorhanden. Dieses wird dann abgelöst durch die aus dem Kontext geladenen Daten
     * Die Werte für den Knoten müssen vorher per Setter gesetzt sein
     *
     * @param node der zu ladende Knoten
     */
    protected void loadItemNode(EDocuTreeNode node) {
        // vorhandenen Dummy-Kindknoten ermitteln
        EDocuTreeNode dummy = getDummyChild(node);

        // Only an unloaded node with a valid item id reads from the database; in every case the
        // dummy is removed and the node is marked loaded, so it is never queued for loading again.
        if (!node.isLoaded() && node.getItemId().isValid()) {
            EDocuSchematicId schematicId = context.getSchematic().getSchematicId();
            EDocuItemId itemId = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(),
                                                 node.getItemId().getType(), node.getItemId().getId());
            EtkDataEItem itemKey = EtkDataObjectFactory.getItem(context.getProject(), itemId);
            String label;

            DBDataObjectAttributes mainItem = itemKey.getItem();
            if (mainItem != null) {
                String nodeName = mainItem.getField("EI_NODECAPTION").getAsString();
                label = context.getSchematic().translate(nodeName);

                // A caption that differs from the stored one requeues the node so its control is
                // rebuilt with the new label.
                if (!StringUtil.areEqual(node.getCaption(), label)) {
                    //Neustopulation des Knotens notwendig
                    node.setCaption(label);
                    addPendingCollapse(node);
                }

                // Children are added in this order: connections, links, then sub items sorted by
                // EI_SORT.
                addConnectionNodes(node.getItemId(), node);
                addLinkNodes(node.getItemId(), node);

                DBDataObjectAttributesList rootItems = itemKey.getRootItems();
                if (!rootItems.isEmpty()) {
                    // Die untergeordneten Items werden als Kindknoten angezeigt
                    rootItems.sortByFields(new String[]{"EI_SORT"}, SortType.AUTOMATIC);

                    for (DBDataObjectAttributes rootElement : rootItems) {

                        ItemKey child = new ItemKey();
                        child.setType(rootElement.getField("EI_ITEMTYPE").getAsString());
                        child.setId(rootElement.getField("EI_ITEMID").getAsString());

                        addItemChildNodes(child, node);
                    }
                }
                if (node.getImage() != null) {
                    node.setImages(new ArrayList<>(List.of(new GuiImage(node.getImage()))));
                }
            }
        }
        if (dummy != null) {
            node.removeChild(dummy);
        }

        node.setLoaded(true);

        // The node is removed here as well because this method is also called from the expand
        // listener and from findNodeByKey, not only from the queue.
        if (pendingExpansions.contains(node)) {
            pendingExpansions.remove(node);
        }
    }

    /**
     * The placeholder is recognised only as the first child whose control is a GuiLabel with the
     * text "dummy"; any other first child means no placeholder.
     */
    private EDocuTreeNode getDummyChild(EDocuTreeNode node) {
        if (node != null) {
            if ((node.getChildren() != null) && (node.getChildren().size() >= 1)) {
                EDocuTreeNode firstChildLeaf = (EDocuTreeNode) node.getChild(0);
                // Gibt es ein Dummy-Kind? Erkennbar an einem GuiLabel mit dem Text "dummy"
                if (firstChildLeaf.getControl() instanceof GuiLabel) {
                    GuiLabel firstChild = (GuiLabel) firstChildLeaf.getControl();
                    if ((firstChild.getText() != null) && firstChild.getText().equals("dummy")) {
                        return firstChildLeaf;
                    }
                }
            }
        }
        return null;
    }

    protected void addItemChildNodes(ItemKey item, EDocuTreeNode parentNode) {
        if (item.isValid()) {
            EDocuSchematicId schematicId = context.getSchematic().getSchematicId();
            EDocuItemId itemId = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(),
                                                 item.getType(), item.getId());
            EtkDataEItem itemKey = EtkDataObjectFactory.getItem(context.getProject(), itemId);

            EDocuTreeNode newChild;

            EDocuTreeNode dummyNode = getDummyChild(parentNode);
            DBDataObjectAttributes mainItem = itemKey.getItem();
            if (mainItem != null) {
                // Index des neuen Knotens über die Kindknotenanzahl bestimmen
                int nextIndex = -1;
                if (parentNode != null) {
                    if (parentNode.getChildren() != null) {
                        nextIndex = parentNode.getChildren().size();
                        // Dummy-Knoten nicht mitzählen
                        if (dummyNode != null) {
                            nextIndex--;
                        }
                    }
                }

                newChild = new EDocuTreeNode("...");
                newChild.setItemId(item);
                newChild.setImages(new ArrayList<>(List.of(new GuiImage(DefaultImages.SCHEMATIC_ITEM.getImage()))));
                newChild.setImage(DefaultImages.SCHEMATIC_ITEM.getImage());

                String nodeName = mainItem.getField("EI_NODECAPTION").getAsString();
                String text = context.getSchematic().translate(nodeName);
                newChild.setCaption(text);
                // Platzhalter-Kind, bis der Knoten geladen wird
                newChild.addChild(new EDocuTreeNode("dummy"));

                if (parentNode != null) {
                    parentNode.addChild(newChild);
                } else {
                    tree.addNode(newChild);
                }
                // The new node is queued both for loading its children and for building its
                // display.
                addPendingExpansion(newChild);
                addPendingCollapse(newChild);
                EtkEDocuHelper.getNodeCaption(newChild, nextIndex);
            }
            // The parent's placeholder is removed even when the item has no database row, as long
            // as the item key is valid.
            if (dummyNode != null) {
                parentNode.removeChild(dummyNode);
            }
        }
    }

    protected void addLinkNodes(ItemKey item, EDocuTreeNode parentNode) {
        EDocuSchematicId schematicId = context.getSchematic().getSchematicId();
        EDocuLinkId linkId = new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(),
                                             item.getType(), item.getId());
        DBDataObjectAttributesList links = EtkDataObjectFactory.getLink(context.getProject(), linkId).getLinks();
        if (!links.isEmpty()) {
            // Links vorhanden --> jetzt kommen die Knoten
            links.sortByFields(new String[]{"EL_LFDNR"},
                       SortType.AUTOMATIC);

            EDocuTreeNode elink = new EDocuTreeNode("!!Darstellungsorte");
            elink.setImages(new ArrayList<>(List.of(new GuiImage(DefaultImages.VISIBLE_PAGES.getImage()))));
            elink.setCaption(Translator.translate("!!Darstellungsorte"));
            parentNode.addChild(elink);
            addPendingCollapse(elink);

            // aktueller Ort im Schaltplan ist auch verlinkt...
            SheetHotspot nodeSheet = new SheetHotspot();
            // The item's own location on the current sheet, if found, is listed before the link
            // targets.
            if (EtkEDocuHelper.fillHotspotFromItem(context.getProject(), schematicId, item, nodeSheet)) {
                String s = context.getSchematic().getSheetName(nodeSheet.getSheet());

                EDocuTreeNode l = new EDocuTreeNode("");
                l.setImages(new ArrayList<>(List.of(new GuiImage(DefaultImages.SHEET.getImage()))));
                l.setLinkId(nodeSheet);
                l.setCaption(s);
                l.ensureChildren();

                elink.addChild(l);
                addPendingCollapse(l);
            }

            // Verbindungen auf andere Seite im Schaltplan
            for (DBDataObjectAttributes link : links) {

                String destSheet = link.getField("EL_DESTSHEET").getAsString();
                String text = context.getSchematic().getSheetName(destSheet);

                EDocuTreeNode l = new EDocuTreeNode("");
                l.setImages(new ArrayList<>(List.of(new GuiImage(DefaultImages.SHEET.getImage()))));
                l.setLinkId(new SheetHotspot(destSheet, link.getField("EL_DESTID").getAsString()));
                l.setCaption(text);
                l.ensureChildren();

                elink.addChild(l);
                addPendingCollapse(l);
            }
        }
    }

    protected void addConnectionNodes(ItemKey item, EDocuTreeNode parentNode) {
        EDocuSchematicId schematicId = context.getSchematic().getSchematicId();
        EDocuConnectionId connId = new EDocuConnectionId(schematicId.getSchema(), schematicId.getVer(),
                                                         item.getType(), item.getId());
        DBDataObjectAttributesList connections = EtkDataObjectFactory.getConnection(context.getProject(), connId)
                .getConnections();

        if (!connections.isEmpty()) {
            // Verbindungen vorhanden --> jetzt kommen die Knoten
            connections.sortByFields(new String[]{"EC_LFDNR"},
                             SortType.AUTOMATIC);

            EDocuTreeNode verbindungsKnoten = new EDocuTreeNode("");
            verbindungsKnoten.setImages(new ArrayList<>(List.of(new GuiImage(DefaultImages.CONNECTION.getImage()))));
            verbindungsKnoten.setCaption(Translator.translate("!!Verbindungen"));
            parentNode.addChild(verbindungsKnoten);
            addPendingCollapse(verbindungsKnoten);

            for (DBDataObjectAttributes conn : connections) {

                String destType = conn.getField("EC_DESTTYPE").getAsString();
                String destItem = conn.getField("EC_DESTITEM").getAsString();

                String text = EtkEDocuHelper.getItemName(new ItemKey(destType, destItem),
                                                            context.getSchematic(),
                                                            context.getProject());

                EDocuTreeNode verbindung = new EDocuTreeNode("");
                verbindung.setImages(new ArrayList<>(List.of(new GuiImage(DefaultImages.DEST_ITEM.getImage()))));
                verbindung.setItemId(new ItemKey(destType, destItem));
                // Connection targets are marked as groups so populateNode always shows the link
                // icon for them without a lookup.
                verbindung.setGroup(true);
                verbindung.setCaption(text);
                verbindung.ensureChildren();

                verbindungsKnoten.addChild(verbindung);
                addPendingCollapse(verbindung);
            }
        }
    }

    /**
     * findet den Schlüssel (=Pfad) mit dem ein Knoten im Navigationsbaum verortet werden kann
     */
    protected String getNodeKey(EDocuTreeNode currentNode) {
        return EtkEDocuHelper.getNodeCaption(currentNode, -1);
    }

    /**
     * Ermittelt den Knoten, der zu dem übergebenen Schlüssel passt
     *
     * @param key Schlüssel der gesucht wird
     * @return null --> es gibt keinen Eintrag
     */
    protected EDocuTreeNode findNodeByKey(String key) {
        EDocuTreeNode currNode = null;
        EDocuTreeNode child = null;
        boolean found = false;

        // An empty key returns null at once.
        if (!StringUtil.isEmpty(new String[]{key})) {
            while (!found) {

                if (currNode == null) {
                    if (tree.getRootNodes().isEmpty()) {
                        //Ich kann nur etwas in einem befüllten Baum finden...
                        return null;
                    }
                    // The search always starts at the first root node and follows its siblings.
                    child = (EDocuTreeNode) tree.getRootNodes().get(0);
                } else {
                    // Each level is loaded on demand before its children are searched, so a search
                    // can read from the database.
                    loadItemNode(currNode);
                    child = null;
                    if (currNode.getChildren() != null) {
                        if (currNode.getChildren().size() > 0) {
                            child = (EDocuTreeNode) currNode.getChild(0);
                        }
                    }
                }

                currNode = null;
                while (child != null) {
                    //Schlüssel für den Knoten besorgen
                    String keyTree = getNodeKey(child);

                    if (keyTree.equals(key)) {
                        // Ich habe was gefunden und bin fertig
                        return child;
                    } else {
                        // A node key is a prefix of the searched key when the target lies below
                        // that node; then the search descends into it, otherwise it moves to the
                        // next sibling.
                        if (key.indexOf(keyTree) != 0) {
                            //Ich muss in dieser Ebene weitersuchen
                            child = (EDocuTreeNode) tree.getNextSibling(child);
                        } else {
                            //Tiefer
                            currNode = child;
                            break;
                        }
                    }
                }

                // When no node on a level matches or is a prefix, the key is not in the tree and
                // null is returned.
                if (currNode == null) {
                    //Wir sind nach Durchsuchung der Ebene leider erfolglos
                    return null;
                }
            }
        }
        return null;
    }
}
