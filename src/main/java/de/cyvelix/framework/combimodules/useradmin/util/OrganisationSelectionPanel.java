/*
 * Shows a table of organisations as a tree for one user, optionally with a checkbox per
 * organisation, and reports which organisations are checked or selected. loadTree reads every
 * organisation and the user's right scope, filters them by the search text, and builds one
 * OrganisationNode per organisation in nodesById. attachNodes then hangs those nodes under their
 * parents or in as roots. A click on a name loads that organisation's children on demand and
 * records them in extraOrganisationIds, so a later reload with the same search text keeps them.
 * Checkbox changes raise a panel event that can offer to check or uncheck a whole subtree;
 * beginUpdate and endUpdate suspend that offer.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Baumtabelle mit Organisationen.
 * <ul>
 * <li>Organisationsnamen ohne "!!" werden mit vorangestelltem "!!" übersetzt.</li>
 * <li>Es werden nur Organisationen angezeigt, die für den Benutzer sichtbar sind.</li>
 * <li>Darstellung mit {@link HtmlTablePageSplitMode#SCROLLING}.</li>
 * <li>Optionale Checkbox-Darstellung zur Auswahl von Organisationen.</li>
 * </ul>
 */
public class OrganisationSelectionPanel extends Table {

    /**
     * Handler that offers to cascade a check change to the subtree; it is detached by
     * setCheckedIdsQuietly and by beginUpdate, and attached again afterwards.
     */
    private final BaseEventListener checkEvent;
    /**
     * Nesting depth of beginUpdate calls; checkEvent is attached only while this is zero.
     */
    private int updateDepth;
    private final boolean hideApplications;
    private final boolean checkable;
    /**
     * Wenn dieses Flag gesetzt ist, wird beim An- bzw. Abwählen einer Organisation angeboten, ihre Unterorganisationen mit an- bzw. abzuwählen.
     */
    private boolean cascadeSelection;
    /**
     * Nodes added via addTreeRoot, remembered so the next loadTree can remove them before it
     * builds the tree again.
     */
    private final List<GuiTreeTableNode> rootNodes2 = new ArrayList<>();
    /**
     * Speichert sich die Knoten aller Organisationen per ID, damit Vater- und Kinderbeziehungen hergestellt werden können, bevor sie dem GUI hinzugefügt werden.
     */
    private LinkedHashMap<String, OrganisationNode> nodesById;
    /**
     * Read by the next loadTree; the empty string means no filtering.
     */
    private String searchText = "";
    /**
     * Die Organisation, in der der aktuelle Benutzer angemeldet ist.
     */
    private String currentOrganisationId = "";
    /**
     * Applikationsnamen je Organisation.
     */
    private HashMap<Organisation, String> applicationsByOrganisation;
    /**
     * Wenn dieses Flag gesetzt ist, werden alle Organisationen vorausgewählt.
     */
    private boolean preselectAll;
    /**
     * Enthält alle Organisations IDs, die ausgewählt werden sollen
     */
    private List<String> preselectedIds;
    /**
     * Enthält alle Organisations IDs, die im Baum nicht angezeigt werden sollen.
     */
    private List<String> excludedIds;

    /**
     * IDs nachgeladener Organisationen, die beim erneuten Laden des Baums zusätzlich angezeigt werden.
     */
    private List<String> extraOrganisationIds = new ArrayList<String>();

    /**
     * Enthält alle Organisations IDs, die in den Baum eingehängt wurden
     */
    private final List<String> addedOrganisationIds = new ArrayList<String>();
    /**
     * Letzter Teil-String für die Suche (ggf. Filter). Wird verwendet, um zu erkennen, ob die Suche gewechselt hat
     */
    private String lastSearchText;

    /**
     * Kept from loadTree because attachNodes also runs later, from loadChildren, and needs the
     * same setting.
     */
    private boolean disableCurrent;
    /**
     * Diese Variable enthält die vollstaendige Liste aller Organisationen, die im Baum gezeigt werden duerfen
     */
    private Set<String> allowedIds;

    /**
     * Applies the enabled state only after the two-argument constructor has finished.
     */
    public OrganisationSelectionPanel(boolean hideApplications, boolean checkable, boolean enabled) {
        this(hideApplications, checkable);
        setEnabled(enabled);
    }

    public OrganisationSelectionPanel(boolean hideApplications, boolean checkable) {
        // Replaces the empty field default with the active organisation id, which loadTree passes
        // to the visibility check.
        resetCurrentOrganisation();
        this.hideApplications = hideApplications;
        this.checkable = checkable;
        checkEvent = new BaseEventListener("EVENT_TYPE_ORGANISATION_CHECKED") {
            @Override
            public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                // Runs only when cascading is switched on and the event names an organisation;
                // fireCheckEvent sends no orgId, so it only notifies other listeners.
                if (getCascadeSelection() && (event.getStringAttribute("orgId") != null)) {
                    OrganisationNode organisationNode = findNode(event.getStringAttribute("orgId"));
                    // The node's subtree as a flat list; the size check below treats a list of one
                    // as a node without descendants and asks nothing.
                    List<TreeNode> organisationNodes = organisationNode.flatten(null);
                    if ((organisationNodes != null) && (organisationNodes.size() > 1)) {
                        List<String> checkedIds = getCheckedOrganisationIds();
                        // The event source is the checkbox whose change raised it, so this is the
                        // state the user just chose.
                        boolean checked = ((CheckBox)event.getControl()).isSelected();
                        boolean doIt = false;
                        // Asks only if at least one node in the subtree still differs from the new
                        // state. If the whole subtree already matches, the user is not bothered.
                        for (TreeNode organisationNodeTmp : organisationNodes) {
                            if (checkedIds.contains(((OrganisationNode)organisationNodeTmp).getOrganisation().getOrganisationId()) != checked) {
                                doIt = true;
                                break;
                            }
                        }

                        if (doIt) {
                            String questionString = "";
                            String questionTitle = "";
                            if (checked) {
                                questionString = "!!Wollen Sie alle Unterorganisationen dieser Organisation auswählen?";
                                questionTitle = "!!Unterorganisationen mit auswählen";
                            } else {
                                questionString = "!!Wollen Sie alle Unterorganisationen dieser Organisation abwählen?";
                                questionTitle = "!!Unterorganisationen mit abwählen";
                            }
                            if (MessageDialogs.show(questionString,
                                                    questionTitle,
                                                    MessageDialogIcon.CONFIRMATION,
                                                    MessageDialogButtons.YES,
                                                    MessageDialogButtons.NO).equals(ModalResult.YES)) {
                                for (TreeNode organisationNodeTmp : organisationNodes) {
                                    OrganisationNode organisationNodeTmp2 = (OrganisationNode)organisationNodeTmp;
                                    if (checked) {
                                        if (!checkedIds.contains(organisationNodeTmp2.getOrganisation().getOrganisationId())) {
                                            checkedIds.add(organisationNodeTmp2.getOrganisation().getOrganisationId());
                                        }
                                    } else {
                                        if (checkedIds.contains(organisationNodeTmp2.getOrganisation().getOrganisationId())) {
                                            checkedIds.remove(organisationNodeTmp2.getOrganisation().getOrganisationId());
                                        }
                                    }
                                }
                                // Applied quietly so that checking the descendants does not run
                                // this handler again and ask the question once more for every
                                // node.
                                setCheckedIdsQuietly(checkedIds, true);
                            }
                        }
                    }
                }
            }
        };
        // Checkbox events from OrganisationNode are fired on the panel itself, so this listener
        // receives them.
        addEventListener(checkEvent);
        super.setPageSplitMode(HtmlTablePageSplitMode.SCROLLING);
    }

    /**
     * Erzeugt ein neues Panel und lädt den Organisationsbaum.
     *
     * @param connection
     * @param userId                DB-Id des Benutzers, dessen Berechtigung geprüft wird
     * @param rightName             Name des Grundrechts
     * @param rightProperty         Name der Objektberechtigung
     * @param preselectAll          true, wenn alle Organisationen vorausgewählt werden sollen
     * @param preselectedIds        IDs, die vorausgewählt werden sollen
     * @param hideApplication       Flag, um zu entscheiden, ob die Spalte mit den Applikationen ausgeblendet wird.
     * @param checkable             Flag, um Selektion der Organisationen zu ermöglichen
     * @param listener              Event Listener für dieses Control
     * @param currentOrganisationId ID der aktuellen Organisation
     */
    public OrganisationSelectionPanel(ConnectionPool connection, String userId, String rightName, String rightProperty,
                                      boolean preselectAll, List<String> preselectedIds, boolean hideApplication,
                                      boolean checkable, BaseEventListener listener, String currentOrganisationId) {
        this(hideApplication, checkable);
        // Overrides the value from resetCurrentOrganisation. It has to be set before loadTree,
        // which uses it for visibility and for disableCurrent.
        this.currentOrganisationId = currentOrganisationId;
        // The caller's listener is added after loading, so it gets no events raised while the tree
        // is built.
        loadTree(connection, userId, rightName, rightProperty, preselectAll, preselectedIds);
        addEventListener(listener);
    }

    public void loadTree(ConnectionPool connection, String userId, String rightName, String rightProperty) {
        // Defaults: nothing preselected and nothing excluded.
        loadTree(connection, userId, rightName, rightProperty, false, null, null);
    }

    public void loadTree(ConnectionPool connection, String userId, String rightName, String rightProperty, List<String> excludedIds) {
        loadTree(connection, userId, rightName, rightProperty, false, null, excludedIds);
    }

    public void loadTree(ConnectionPool connection, String userId, String rightName, String rightProperty, boolean preselectAll, List<String> preselectedIds) {
        loadTree(connection, userId, rightName, rightProperty, preselectAll, preselectedIds, null);
    }

    public void loadTree(ConnectionPool connection, String userId, String rightName, String rightProperty, boolean preselectAll, List<String> preselectedIds, List<String> excludedIds) {
        loadTree(connection, userId, rightName, rightProperty, preselectAll, preselectedIds, excludedIds, false);
    }


    /**
     * Lädt die Organisationen, die für den Benutzer sichtbar sind, und baut daraus den Baum auf.
     *
     * @param connection
     * @param userId          DB-Id des Benutzers, dessen Berechtigung geprüft wird
     * @param rightName       Name des Grundrechts
     * @param rightProperty   Name der Objektberechtigung
     * @param preselectAll    true, wenn alle Organisationen vorausgewählt werden sollen
     * @param preselectedIds  IDs, die vorausgewählt werden sollen
     * @param excludedIds     IDs, die im Baum nicht angezeigt werden sollen
     * @param disableCurrent  true, wenn die aktuelle Organisation im Baum deaktiviert werden soll, sonst false
     */
    public void loadTree(ConnectionPool connection, String userId, String rightName, String rightProperty, boolean preselectAll, List<String> preselectedIds, List<String> excludedIds, boolean disableCurrent) {
        // These arguments become fields because attachNodes and lazily loaded children read them
        // after this call returns.
        this.preselectAll = preselectAll;
        this.preselectedIds = preselectedIds;
        this.excludedIds = excludedIds;
        this.disableCurrent = disableCurrent;
        // Cleared because applyCheckedIds checks only ids that the new tree has attached.
        addedOrganisationIds.clear();

        // Tabelle aufbauen
        SortedTableModel model = new SortedTableModel();
        GuiLabel columnNameLabel = new GuiLabel("!!Organisationsname");
        columnNameLabel.setName("organisationsName");
        model.addColumn(columnNameLabel);
        GuiLabel columnExternalIdLabel = new GuiLabel("!!Zusatzinformation");
        columnExternalIdLabel.setName("additionalInfo");
        model.addColumn(columnExternalIdLabel);
        // Matches the row built in OrganisationNode: the name is the node label, then external id,
        // then applications when shown.
        if (!hideApplications) {
            GuiLabel columnApplicationsLabel = new GuiLabel("!!Applikationen");
            columnApplicationsLabel.setName("applications");
            model.addColumn(columnApplicationsLabel);
        }

        // Alle Wurzelknoten entfernen
        for (GuiTreeTableNode guiTreeTableNode : rootNodes2) {
            // Removes the previous tree first, so repeated calls do not stack several copies of
            // the roots.
            removeTreeRoot(guiTreeTableNode);
        }
        rootNodes2.clear();

        // Kopfzeile setzen
        setHeader(model);

        try {
            // prüfen, ob alle Parameter gesetzt sind
            if ((userId != null) && (connection != null)) {
                // Reset here, so a user whose scope is NONE gets an empty map and no tree.
                nodesById = new LinkedHashMap<>();
                RightScope rightScope = UserAdminDatabase2.getRightScopeForUser(connection, null, userId, rightProperty);
                if (rightScope != RightScope.NONE) {
                    // Liste der Organisations abrufen
                    Map<String, Organisation> organisationIds = Organisation.findAllById(connection, null);
                    applicationsByOrganisation = OrganisationTrees.getAppNames(connection, organisationIds.values());

                    // Filtern
                    List<Organisation> filteredOrganisations = filterOrganisations(applicationsByOrganisation, organisationIds, searchText)
                            .stream()
                            .sorted(Organisation.ORDER_BY_NAME)
                            .collect(Collectors.toList());
                    // nur wenn es eine neue Suche ist die extraOrganisationIds zurücksetzen
                    if (!searchText.equals(lastSearchText)) {
                        extraOrganisationIds = new ArrayList<>();
                    }
                    lastSearchText = searchText;

                    // An ancestor reached from several matches can appear several times in the
                    // list. put keeps one node per id, namely the last one created.
                    for (Organisation organisation : filteredOrganisations) {
                        OrganisationNode organisationNode = new OrganisationNode(organisation, connection,
                                                                                 applicationsByOrganisation.get(organisation));
                        nodesById.put(organisation.getOrganisationId(), organisationNode);
                    }

                    // Filled by attachNodes with nodes whose parent is not in the map;
                    // removeSubtrees then drops them and their descendants from nodesById.
                    Set<String> topLevelOrganisationIds = new HashSet<>();
                    allowedIds = OrganisationTrees.getVisibleOrganisationIds(connection, null, userId, organisationIds, rightName,
                                                                             rightScope, currentOrganisationId, applicationsByOrganisation);
                    // Lazily loaded children are added even if the search filtered them out. A new
                    // node replaces any existing one for the same id but keeps that id's earlier
                    // position in the map.
                    for (String organisationId : extraOrganisationIds) {
                        Organisation organisation = organisationIds.get(organisationId);
                        if (organisation != null) {
                            nodesById.put(organisation.getOrganisationId(), new OrganisationNode(organisation, connection, applicationsByOrganisation.get(organisation)));
                        }
                    }
                    attachNodes(nodesById, topLevelOrganisationIds);
                    removeSubtrees(topLevelOrganisationIds);

                    renderTable(true);
                    // Wurzelknoten aufklappen
                    for (GuiTreeTableNode rootNode : getRootNodes()) {
                        // Expands only the roots; deeper nodes were already expanded by
                        // attachNodes when they were added to their parent.
                        rootNode.fireExpandEvents(true, true);
                    }
                }
            }
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    /**
     * Places each node from the given map into the GUI tree. Nodes that are excluded or not in
     * allowedIds are skipped but stay in the map, so they still count in getOrganisationCount and
     * still take part in setAllEnabled.
     */
    private void attachNodes(LinkedHashMap<String, OrganisationNode> organisationIds, Set<String> orphanedSubtreeIds) {
        for (OrganisationNode node : organisationIds.values()) {
            // OrganisationId auf excluded prüfen
            if ((excludedIds != null) && excludedIds.contains(node.getOrganisation().getOrganisationId())) {
                continue;
            }
            // OrganisationId auf allowed prüfen
            if (!allowedIds.contains(node.organisation.getOrganisationId())) {
                continue;
            }
            // Sets checkbox and enabled state before the node is added to the tree. Preselection
            // only ever checks a node here and never unchecks it.
            applyNodeState(node, preselectAll, disableCurrent, currentOrganisationId, preselectedIds);
            // This fixed id always becomes a root, whatever its parent id is.
            if (node.getOrganisation().getOrganisationId().equals("SimpleRootOrganisation")) {
                addTreeRoot(node);
                rootNodes2.add(node);
                addedOrganisationIds.add(node.getOrganisation().getOrganisationId());
            } else {
                String parentId = node.getOrganisation().getParentId();
                // The parent is looked up only in the map passed in. For loadChildren that map
                // holds the clicked node and its new children.
                OrganisationNode parent = organisationIds.get(parentId);
                if (parent != null) {
                    String parentOrganisationId = parent.getOrganisation().getOrganisationId();
                    // wenn die parentId auf excluded (hidden) ist, dann erstellen wir einfach die wurzel von diesem teilbaum
                    if (((excludedIds != null) && excludedIds.contains(parentOrganisationId)) || !allowedIds.contains(parentOrganisationId)) {
                        addTreeRoot(node);
                        rootNodes2.add(node);
                    } else {
                        // Adding a child to a parent works even if the parent is not attached yet,
                        // so the order in the map does not matter.
                        parent.addChild(node);
                        parent.fireExpandEvents(true, false);
                    }
                    addedOrganisationIds.add(node.getOrganisation().getOrganisationId());
                } else {
                    // With a null set, as passed from loadChildren, a node whose parent is missing
                    // is skipped without a log entry.
                    if (orphanedSubtreeIds != null) {
                        orphanedSubtreeIds.add(node.getOrganisation().getOrganisationId());
                        Logger2.log(LogCategory.APPLICATION, LogType.ERROR,
                                    Translator.translate("!!Vater-Knoten mit der ID \"%1\" für %2 \"%3\" nicht gefunden!", parentId,
                                                         Translator.translate("!!Organisation"),
                                                         Translator.translate(node.getOrganisation().getOrganisationName())));
                    }
                }
            }
        }
    }

    /**
     * preselectAll takes priority over preselectedIds. The node's enabled state follows the
     * panel's, except that the current organisation is disabled when disableCurrent is set.
     */
    private void applyNodeState(OrganisationNode node, boolean preselectAll, boolean disableCurrent, String currentOrganisationId, List<String> preselectedIds) {
        if (preselectAll) {
            node.setChecked(preselectAll);
        } else {
            if ((preselectedIds != null) && preselectedIds.contains(node.getOrganisation().getOrganisationId())) {
                node.setChecked(true);
            }
        }

        node.setEnabled(super.isEnabled());

        if ((disableCurrent) && (node.getOrganisation().getOrganisationId().equals(currentOrganisationId))) {
            node.setEnabled(false);
        }
    }

    /**
     * Expects a non-null search text. The empty string returns every organisation, and any other
     * text returns each match plus its chain of ancestors.
     */
    private List<Organisation> filterOrganisations(HashMap<Organisation, String> applicationsByOrganisation, Map<String, Organisation> organisationIds, String searchText) {
        List<Organisation> filteredOrganisations;
        if (searchText.isEmpty()) {
            filteredOrganisations = new LinkedList<>(organisationIds.values());
        } else {
            filteredOrganisations = new LinkedList<>();
            for (Organisation organisation : organisationIds.values()) {
                // An organisation already added as the ancestor of an earlier match is not tested
                // again; its own ancestors are already in the list.
                if (!filteredOrganisations.contains(organisation)) {
                    String propertyValues = applicationsByOrganisation.get(organisation);
                    if (matchesFilter(organisation, searchText, propertyValues)) {
                        filteredOrganisations.add(organisation);
                        String parentId = organisation.getParentId();
                        // Walks up until a parent id is null or unknown. For example, a match C
                        // under B under A adds C, B and A.
                        while (parentId != null) {
                            Organisation parent = organisationIds.get(parentId);
                            if (parent != null) {
                                filteredOrganisations.add(parent);
                                parentId = parent.getParentId();
                            } else {
                                parentId = null;
                            }
                        }
                    }
                }
            }
        }
        return filteredOrganisations;
    }

    /**
     * Removes the given ids and, depth first, all their attached descendants from nodesById. It
     * does not change the GUI tree.
     */
    private void removeSubtrees(Set<String> organisationIdsToRemove) {
        for (String id : organisationIdsToRemove) {
            Set<String> childIdsToRemove = childIds(nodesById.get(id).getChildren());
            removeSubtrees(childIdsToRemove);
            nodesById.remove(id);
        }
    }

    /**
     * Returns an empty set when the list is null or empty, so the recursion in removeSubtrees ends
     * at leaves.
     */
    private Set<String> childIds(List<TreeNode> organisationNodes) {
        Set<String> ids = new HashSet<>();
        if (organisationNodes != null && organisationNodes.size() > 0) {
            for (TreeNode organisationNode : organisationNodes) {
                ids.add(((OrganisationNode)organisationNode).getOrganisation().getOrganisationId());
            }
        }
        return ids;
    }

    /**
     * Case-insensitive substring search. The name is prefixed with "!!" the same way as in
     * OrganisationNode, so it is compared as translated.
     */
    private boolean matchesFilter(Organisation organisation, String filter, String appNames) {
        if (filter.isEmpty()) {
            return true;
        }

        // über Organisationsnamen suchen
        String organisationName = organisation.getOrganisationName();
        if (!organisationName.startsWith("!!")) {
            organisationName = "!!" + organisationName;
        }
        if (Translator.translate(organisationName).toLowerCase().contains(filter.toLowerCase())) {
            return true;
        }
        // External id and application names are searched only when the applications column is
        // shown.
        if (!hideApplications) {
            // über weiter Organisationsfelder suchen
            String organisationExternalId = organisation.getExternalId();
            if (!StringUtil.allEmpty(organisationExternalId) && organisationExternalId.toLowerCase().contains(filter.toLowerCase())) {
                return true;
            }

            // über Applikationsnamen suchen
            if (!StringUtil.allEmpty(appNames) && appNames.toLowerCase().contains(filter.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks exactly the organisations the user is a member of and unchecks all others. Does
     * nothing when the panel has no checkboxes.
     */
    public void checkOrganisationsOf(ConnectionPool connection, String userId, boolean fire) throws SQLException {
        if (!checkable) {
            return;
        }

        applyCheckedIds(OrganisationMembership.getOrganisationIdsOfUser(connection, null, userId), fire);
    }

    /**
     * Setzt die Auswahl der übergebenen Organisation IDs, ohne dabei die An- bzw. Abwahl von Unterorganisationen anzubieten.
     *
     * @param checkedIds
     * @param fire       Falls true, werden die übergeordneten Knoten ausgewählter Organisationen aufgeklappt.
     */
    public void setCheckedIdsQuietly(List<String> checkedIds, boolean fire) {
        // The listener is removed and added back around the update; the nesting depth used by
        // beginUpdate and endUpdate is not consulted here.
        removeEventListener(checkEvent);
        applyCheckedIds(checkedIds, fire);
        addEventListener(checkEvent);
    }

    /**
     * Sets the state of every node in nodesById, so ids missing from the list are unchecked. A
     * node is checked only if it was also attached to the tree by this load.
     */
    public void applyCheckedIds(List<String> checkedIds, boolean fire) {
        if (!checkable) {
            return;
        }

        for (OrganisationNode node : nodesById.values()) {
            boolean isChecked = (checkedIds.contains(node.getOrganisation().getOrganisationId())) && (addedOrganisationIds.contains(node.getOrganisation().getOrganisationId()));
            node.setChecked(isChecked);
            // With fire, the direct parent of each checked node is expanded so that the check can
            // be seen.
            if (fire && isChecked) {
                // übergeordneten Knoten aufklappen
                if (node.getParent3() != null) {
                    node.getParent3().fireExpandEvents(true, true);
                }
            }
        }
    }

    /**
     * Beginnt eine Sammeländerung der Auswahl: bis zum zugehörigen {@link #endUpdate()} werden An- bzw. Abwahlen nicht
     * auf Unterorganisationen übertragen. Aufrufe dürfen geschachtelt werden.
     */
    public void beginUpdate() {
        // Only the outermost begin detaches the listener. For example, begin, begin, end leaves it
        // detached, and the final end attaches it again.
        if (updateDepth == 0) {
            removeEventListener(checkEvent);
        }
        updateDepth++;
    }

    /**
     * Beendet eine mit {@link #beginUpdate()} begonnene Sammeländerung.
     */
    public void endUpdate() {
        // An end without a matching begin is ignored, so the depth never goes below zero.
        if (updateDepth == 0) {
            return;
        }
        updateDepth--;
        if (updateDepth == 0) {
            addEventListener(checkEvent);
        }
    }

    /**
     * The event carries no orgId, so the cascade handler ignores it; only other listeners react.
     */
    public void fireCheckEvent() {
        fireEvent2(new ControlEvent(this, getUniqueId(), "EVENT_TYPE_ORGANISATION_CHECKED"));
    }

    /**
     * @return alle ausgewählten Organisationen
     */
    public List<Organisation> getCheckedOrganisations() {
        // Returns null when the panel has no checkboxes, unlike getCheckedOrganisationIds, which
        // returns an empty list in that case.
        if (!checkable) {
            return null;
        }

        List<Organisation> checkedOrganisations = new ArrayList<>();
        for (OrganisationNode node : nodesById.values()) {
            if (node.isChecked()) {
                checkedOrganisations.add(node.getOrganisation());
            }
        }
        return checkedOrganisations;
    }

    /**
     * @return alle ausgewählten Organisations IDs
     */
    public List<String> getCheckedOrganisationIds() {
        List<String> checkedOrganisations = new ArrayList<>();

        if (!checkable) {
            return checkedOrganisations;
        }

        for (OrganisationNode node : nodesById.values()) {
            if (node.isChecked()) {
                checkedOrganisations.add(node.getOrganisation().getOrganisationId());
            }
        }
        return checkedOrganisations;
    }

    /**
     * @return die übersetzten Namen der ausgewählten Organisationen, durch Kommas getrennt
     */
    public String getCheckedNamesText() {
        // Returns null without checkboxes, and the empty string when nothing is checked.
        if (!checkable) {
            return null;
        }

        StringBuilder text = new StringBuilder();

        // nach übersetztem Namen sortieren
        List<OrganisationNode> nodes = new ArrayList<>(nodesById.values());
        // Sorts by the translated raw name without the "!!" prefix, case-sensitively; nodesById
        // itself keeps its order.
        Collections.sort(nodes, new Comparator<OrganisationNode>() {
            @Override
            public int compare(OrganisationNode o1, OrganisationNode o2) {
                String o1Name = Translator.translate(o1.getOrganisation().getOrganisationName());
                String o2Name = Translator.translate(o2.getOrganisation().getOrganisationName());
                return o1Name.compareTo(o2Name);
            }
        });

        for (OrganisationNode node : nodes) {
            if (node.isChecked()) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                String organisationName = Translator.translate(node.getOrganisation().getOrganisationName());
                text.append(organisationName);
            }
        }
        return text.toString();
    }

    /**
     * @return Anzahl der Organisationen, die im Baum geladen sind
     */
    public int getOrganisationCount() {
        // Zero before the first successful load. Afterwards it counts every node in the map,
        // including excluded, disallowed and lazily loaded ones.
        return (nodesById != null) ? nodesById.size() : 0;
    }

    /**
     * Returns null for an unknown id. It needs a prior loadTree that created nodesById.
     */
    public OrganisationNode findNode(String organisationId) {
        return nodesById.get(organisationId);
    }

    public void selectOrganisation(String selectOrganisationId) {
        OrganisationNode node = findNode(selectOrganisationId);
        // Does nothing for an unknown id or a node that is already selected, so no duplicate
        // selection event is fired.
        if ((node != null) && (getSelectedNode() != node)) {
            clearSelection();
            setSelectedNode(node);
            fireEvent2(EventFactory.createTreeTableSelectionEvent(this, getUniqueId(), node));
        }
    }

    public Organisation getSelectedOrganisation() {
        GuiTreeTableNode selectedNode = getSelectedNode();
        if (selectedNode != null) {
            return ((OrganisationNode)selectedNode).getOrganisation();
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, which the next loadTree clears and refills.
     */
    public List<String> getAddedOrganisationIds() {
        return addedOrganisationIds;
    }

    public boolean getCascadeSelection() {
        return cascadeSelection;
    }

    public void setCascadeSelection(boolean cascadeSelection) {
        this.cascadeSelection = cascadeSelection;
    }

    /**
     * Asks the database for the children of each current root and returns true at the first root
     * that has any. An SQL error is logged and the next root is tried.
     */
    public boolean hasSubOrganisations(ConnectionPool connection, String currentUserID) {
        for (GuiTreeTableNode node : getRootNodes()) {
            String organizationId = ((OrganisationNode)node).getOrganisation().getOrganisationId();
            try {
                List<Organisation> childOrganisations = Organisation.findChildren(connection, null, organizationId);
                if (childOrganisations != null && !childOrganisations.isEmpty()) {
                    return true;
                }
            } catch (SQLException e) {
                Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
            }
        }
        return false;
    }

    /**
     * Inner class: the row layout depends on the panel's checkable and hideApplications, and lazy
     * loading writes into the panel's nodesById, extraOrganisationIds and
     * applicationsByOrganisation.
     */
    public class OrganisationNode extends GuiTreeTableNode {

        private final Organisation organisation;
        /**
         * True means a click may still load children. It becomes false once a query finds none, so
         * later clicks skip the database.
         */
        private boolean childrenLoaded = true;
        private final de.cyvelix.framework.modules.gui.controls.CheckBox checkBox = new de.cyvelix.framework.modules.gui.controls.CheckBox();

        public OrganisationNode(Organisation organisation, ConnectionPool connection, String applications) throws SQLException {
            // The TableRow given here is replaced by setModel below, after the row has been
            // filled.
            super(new TableRow());

            String organisationName = organisation.getOrganisationName();
            if (!organisationName.startsWith("!!")) {
                organisationName = "!!" + organisationName;
            }

            String translatedName = Translator.translate(organisationName);
            TableRow row = new TableRow();
            this.organisation = organisation;
            // The name is not a column of the row; it is the node label, either alone as a button
            // or next to the checkbox.
            row.addColumn(new GuiLabel(organisation.getExternalId()));
            if (!hideApplications) {
                row.addColumn(new GuiLabel(applications));
            }

            if (checkable) {
                GuiPanel checkBoxPanel = new GuiPanel();
                checkBoxPanel.setLayout(new LayoutFlow(2, 0));
                checkBoxPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                final ValueHolder<String> organisationValueHolder = new ValueHolder<>(organisation.getOrganisationId());
                checkBox.setName(organisation.getOrganisationName() + "_CheckBox");
                checkBox.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                        // Checkbox changes are raised as a panel event carrying the organisation
                        // id, which is what checkEvent and outside listeners receive.
                        OrganisationSelectionPanel.this.fireEvent2(new ControlEvent(checkBox, OrganisationSelectionPanel.this.getUniqueId(),
                                                                                    "EVENT_TYPE_ORGANISATION_CHECKED",
                                                                                    "orgId", organisationValueHolder.getValue()));
                    }
                });
                checkBoxPanel.addChild2(checkBox);
                checkBoxPanel.addChild2(createNameButton(organisation, connection, translatedName));
                // Fixes the minimum size to the computed layout size of the checkbox and the
                // button.
                checkBoxPanel.setMinimumWidth(checkBoxPanel.getLayoutWidth());
                checkBoxPanel.setMinimumHeight(checkBoxPanel.getLayoutHeight());
                setLabel(checkBoxPanel);
            } else {
                GuiButton nameButton = createNameButton(organisation, connection, translatedName);
                setLabel(nameButton);
            }
            setModel(row);
        }

        private GuiButton createNameButton(final Organisation organisation, final ConnectionPool connection, String translatedName) {
            final GuiButton nameButton = new GuiButton(translatedName);
            nameButton.setBackgroundDesignColor(DesignColor.transparent);
            nameButton.setForegroundDesignColor(DesignColor.black);
            nameButton.setBorder2(0, DesignColor.transparent.resolveColor());
            nameButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    // Children are loaded before the selection event, so listeners already see the
                    // loaded subtree.
                    loadChildren(organisation, connection);
                    fireButtonEvent(nameButton);
                }
            });
            return nameButton;
        }

        /**
         * Löst ein Auswahl-Event für diesen Knoten aus.
         */
        private void fireButtonEvent(GuiButton nameButton) {
            table.fireEvent2(EventFactory.createTreeTableSelectionEvent(nameButton, getTable().getUniqueId(), this));
        }


        /**
         * Queries only when children may exist and none are attached yet. The clicked node goes
         * into the map first so that attachNodes finds it as the parent of the new nodes.
         */
        private void loadChildren(Organisation organisation, ConnectionPool connection) {
            if (!childrenLoaded) {
                return;
            }
            if ((getChildren() == null) || (getChildren().size() == 0)) {
                try {
                    List<Organisation> childOrganisations = Organisation.findChildren(connection, null, organisation.getOrganisationId());
                    // Sorted by raw name, not by Organisation.ORDER_BY_NAME as in loadTree.
                    childOrganisations.sort(Comparator.comparing(Organisation::getOrganisationName));
                    childrenLoaded = childOrganisations.size() > 0;
                    LinkedHashMap<String, OrganisationNode> childOrganisationsById = new LinkedHashMap<>();
                    childOrganisationsById.put(organisation.getOrganisationId(), this);
                    // Application names are merged into the shared map, so the next loadTree
                    // reuses them.
                    applicationsByOrganisation.putAll(OrganisationTrees.getAppNames(connection, childOrganisations));
                    for (Organisation childOrganisation : childOrganisations) {
                        OrganisationNode childOrganisationNode = new OrganisationNode(childOrganisation, connection, applicationsByOrganisation.get(childOrganisation));
                        childOrganisationsById.put(childOrganisation.getOrganisationId(), childOrganisationNode);
                        nodesById.put(childOrganisation.getOrganisationId(), childOrganisationNode);
                        // Recorded so that a reload with the same search text shows these children
                        // again; the list is sorted after the loop.
                        extraOrganisationIds.add(childOrganisation.getOrganisationId());
                    }
                    extraOrganisationIds.sort(String::compareTo);

                    attachNodes(childOrganisationsById, null);
                } catch (SQLException e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        }

        public Organisation getOrganisation() {
            return organisation;
        }

        /**
         * Without checkboxes a node is never checked, and setEnabled and setChecked do nothing.
         */
        public boolean isChecked() {
            if (checkable) {
                return checkBox.isSelected();
            } else {
                return false;
            }
        }

        public void setEnabled(boolean enabled) {
            if (checkable) {
                checkBox.setEnabled(enabled);
            }
        }

        public void setChecked(boolean isChecked) {
            if (checkable) {
                checkBox.setSelected4(isChecked);
            }
        }
    }

    public void addExtraOrganisationId(String organisationId) {
        // Used only by the next loadTree, and only if the search text has not changed by then;
        // otherwise the list is reset first.
        extraOrganisationIds.add(organisationId);
    }

    public void removeExtraOrganisationId(String organisationId) {
        extraOrganisationIds.remove(organisationId);
    }

    public void setAllEnabled(boolean enabled) {
        // Covers every node in the map, including nodes that were never attached to the tree.
        for (OrganisationNode node : nodesById.values()) {
            node.setEnabled(enabled);
        }
    }

    public void resetCurrentOrganisation() {
        currentOrganisationId = UserAdminDatabase2.getActiveOrganisationId();
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
