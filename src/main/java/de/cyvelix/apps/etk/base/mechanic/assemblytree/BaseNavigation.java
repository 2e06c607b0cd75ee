/*
 * Abstract navigation form that tracks the node currently shown in an assembly tree and keeps the
 * NavigationHost's assembly, navigation path and path text in line with it. Subclasses supply the
 * tree itself: node lookup, path selection and heading display. This class builds paths through
 * ModuleHierarchyNet, selects them via setSelectedNavPath, and answers up and down navigation
 * queries from the current node's place in the tree. A navigation path is a PartsListEntries whose
 * last entry's owner assembly is the assembly to show. updateCurrentNode expands hidden single
 * sub-assemblies into that path and into hiddenAssemblyIds, which the plausibility checks in
 * setFirstState and setSecondState also consult.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.NavigationPairEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ModuleHierarchyNet;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoPlaceholder;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavigation extends BaseForm implements HistoryListener {

    /**
     * Text des aktuellen Knotens, der auch als Pfadtext an den Host übergeben wird
     */
    protected String pathText = "";

    /**
     * IDs der ausgeblendeten Einzel-Unterbaugruppen unterhalb des aktuellen Knotens
     */
    protected List<AssemblyId> hiddenAssemblyIds = new ArrayList<>();

    /**
     * Last node handed to updateCurrentNode. It is compared there by reference, so passing the
     * same node object again leaves the host and hiddenAssemblyIds untouched.
     */
    protected NavNode currentNode = null;


    /**
     * Allgemeiner Konstruktor
     *
     * @param host   der `NavigationHost`, in dem diese Navigation eingebettet ist
     * @param parent das aufrufende `BaseForm`-Objekt
     */
    public BaseNavigation(NavigationHost host, BaseForm parent) {
        // getNavigationHost casts the inherited connector to NavigationHost, so this class relies
        // on that connector being a NavigationHost.
        super(host, parent);
    }

    public abstract void handleEvent(BaseEventListener event);

    public abstract PartsListEntries getSelectedNavPath();

    /**
     * Every caller in this class passes true as the second argument.
     */
    public abstract void setSelectedNavPath(PartsListEntries path, boolean alwaysAkceptChangeCurrentNode);

    protected abstract void showAssemblyHeading(AssemblyId rootAssemblyId, String heading, ImageResource2 image);

    protected abstract NavNode getCurrentNode();

    /**
     * canNavigateUp calls this with false, and getChildNavPath passes its longJump flag; a null
     * result means there is no node in that direction.
     */
    protected abstract NavNode resolveNode(Object startWith, boolean alsoInsidePath);

    /**
     * canNavigateDown and getParentNavPath call this; a null result means there is no node in that
     * direction.
     */
    protected abstract NavNode findNode(Object knotenVonDemStarten);

    /**
     * buildChildNodes calls this for each sub-assembly entry that does not close a cycle.
     */
    public abstract NavNode createNode(AssemblyId newAssemblyId);

    /**
     * buildChildNodes calls this in place of a normal node when an assembly already appears among
     * the start node's ancestors.
     */
    public abstract NavNode createErrorNode(String text);

    /**
     * Returns false when there is no root id or host assembly, or when the current node already
     * shows the root assembly. Otherwise a long jump is always possible, and a short one only when
     * resolveNode finds a node.
     */
    public boolean canNavigateUp(boolean longJump) {
        if ((getRootAssemblyId() == null) || (getDataAssembly() == null)) {
            return false;
        }

        NavNode node = getCurrentNode();
        if (getRootAssemblyId().equals(node.getAssemblyId())) {
            return false;
        }
        if (longJump) {
            return true;
        } else {
            return resolveNode(node, false) != null;
        }
    }

    /**
     * Returns false when there is no root id or host assembly, as canNavigateUp does.
     */
    public boolean canNavigateDown(boolean longJump) {
        if ((getRootAssemblyId() == null) || (getDataAssembly() == null)) {
            return false;
        }

        NavNode node = getCurrentNode();
        // A long jump is possible when any node on the way from the current node up to the top is
        // not the last child of its parent. Example: if the current node is the last of two
        // children, and its parent is child index 1 of three, then 1 != 2 and the result is true.
        // Without such a sibling, the result depends only on whether the current node has
        // children.
        if (longJump) {
            NavNode nod = node;
            while (nod.getParent() != null) {
                NavNode parent = nod.getParent();
                if (parent.indexOfChild(nod) != (parent.getChildCount() - 1)) { // Knoten hat rechten Nachbarn
                    return true;
                }
                nod = parent;
            }
            return node.getChildCount() > 0; // unter sich hat er Kinder
        } else {
            return findNode(node) != null;
        }
    }

    /**
     * Returns null when there is no root or host assembly, and also when no target is found in
     * either mode.
     */
    public PartsListEntries getParentNavPath(boolean longJump) {
        if ((getRootAssemblyId() == null) || (getDataAssembly() == null)) {
            return null;
        }

        NavNode node = getCurrentNode();
        // A long jump prefers the path of the node returned by getRootNode. Without one, it walks
        // up through the parents, stopping at the node that shows the root assembly, and returns
        // the path of the first node for which findNode finds a target.
        if (longJump) {
            NavNode root = node.getRootNode();
            if (root != null) {
                return root.getNavPath();
            } else {
                AssemblyId rootId = getRootAssemblyId();
                NavNode nod = node;
                while (nod != null) {
                    if (nod.getAssemblyId().equals(rootId)) {
                        break;
                    }
                    NavNode ret = findNode(nod);
                    if (ret != null) {
                        return ret.getNavPath();
                    }
                    nod = nod.getParent();
                }
            }
        } else {
            NavNode ret = findNode(node);
            if (ret != null) {
                return ret.getNavPath();
            }
        }
        return null;
    }

    public PartsListEntries getChildNavPath(boolean longJump) {
        if ((getRootAssemblyId() == null) || (getDataAssembly() == null)) {
            return null;
        }

        // The target comes from resolveNode in both modes; longJump is passed on as its second
        // argument.
        NavNode nod = getCurrentNode();
        NavNode ret = resolveNode(nod, longJump);
        // A long jump descends from the resolved node through first children down to a leaf and
        // returns that leaf's path. When nothing is resolved, it falls back to the parent's path.
        if (longJump) {
            if (ret != null) {
                NavNode node = ret;
                while (node.hasChildren()) {
                    node = node.getFirstChild();
                }
                return node.getNavPath();
            } else if (nod.getParent() != null) {
                return nod.getParent().getNavPath();
            }
        } else {
            if (ret != null) {
                return ret.getNavPath();
            }
        }
        return null;
    }


    @Override
    public void captureState(HistoryEntry forValue) {
        NavPathValue value = new NavPathValue();
        value.setNavPath(getSelectedNavPath());
        // The entry is marked valid only for a non-empty path whose current node has no
        // sub-assemblies. restoreState skips invalid entries, so history replays only such
        // positions.
        if (!value.getNavPath().isEmpty() && !getCurrentNode().hasSubAssemblies()) {
            value.setValid(true);
        }
        forValue.setChild(value);
    }

    @Override
    public void restoreState(HistoryEntry value) {
        // Expects the NavPathValue created by captureState and reselects its path with the same
        // forced flag used elsewhere in this class.
        if (!value.isValid()) {
            return;
        }
        setSelectedNavPath(((NavPathValue)value).getNavPath(), true);
    }

    public RelatedInfoMainController createRelatedInfo(RelatedInfoPlaceholder infoPlaceholder, FormConnector connector) {
        NavNode node = getCurrentNode();
        if (node == null) {
            return null;
        } else {
            RelatedInfoMainController relatedInfoMainController = new RelatedInfoMainController(connector);
            relatedInfoMainController.setSelection(infoPlaceholder);

            // The part id starts as the node assembly's part, but the host's current assembly wins
            // whenever the host has one.
            PartId partId = node.getAssembly().getPart().getAsId();
            if (getNavigationHost().getAssembly() != null) {
                partId = getNavigationHost().getAssembly().getPart().getAsId();
            }

            // A node without a part-list entry is registered as an assembly entry. A root node
            // uses its own assembly as both owner and destination, replacing the ids that were set
            // when the node was built.
            if (node.getPartListEntryId() == null) {
                AssemblyId ownerAssemblyId = node.getOwnerAssemblyId();
                AssemblyId destinationAssemblyId = node.getDestinationAssemblyId();

                if (node.isRootNode()) {
                    destinationAssemblyId = node.getAssemblyId();
                    ownerAssemblyId = node.getAssemblyId();
                }

                relatedInfoMainController.getModel().setAssemblyEntry(ownerAssemblyId, destinationAssemblyId, partId,
                        getNavigationHost().getRootAssemblyId());
            } else {
                relatedInfoMainController.getModel().setPartListEntry(
                        node.getPartListEntryId(), node.getDestinationAssemblyId(), partId,
                        getNavigationHost().getRootAssemblyId());
            }
            return relatedInfoMainController;
        }
    }

    /**
     * Hat der aktuelle Knoten Kinder?
     */
    public boolean hasNodes() {
        // A missing current node counts as having no children.
        NavNode node = getCurrentNode();
        if (node != null) {
            return node.getChildCount() > 0;
        } else {
            return false;
        }
    }

    public EtkDataAssembly getDataAssembly() {
        return getNavigationHost().getAssembly();
    }

    public NavigationHost getNavigationHost() {
        return (NavigationHost)super.getConnector();
    }

    public String getPathText() {
        return pathText;
    }

    public AssemblyId getRootAssemblyId() {
        return getNavigationHost().getRootAssemblyId();
    }

    public void refreshHeading() {
        // The heading always describes the root assembly, taking level 0 of the host's current
        // path.
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), getRootAssemblyId());

        // Kapitelname ermitteln
        String kapitelName = assembly.getHeadingForAssemblyTree(0, getNavigationHost().getDrawing());

        // Evtl. das für die Ebene konfigurierte Titelbild laden
        ImageResource2 titelBild = null;
        // An image is loaded only when the text configured for the assembly's level names an
        // existing file; otherwise the heading is shown with a null image.
        String filePath = getProject().getProjectConfig().getPartList().findLevel(assembly.getEbeneName()).getText();

        if ((filePath != null) && !filePath.isEmpty()) {
            DWFile titelBildFile = DWFile.fromPath(filePath);
            if (titelBildFile.isFile()) {
                titelBild = ImageResource2.fromFile(titelBildFile);
            }
        }

        showAssemblyHeading(assembly.getAsId(), kapitelName, titelBild);
    }

    @Override
    public void setSecondState(BaseForm activeForm, boolean isFormReselect) {
        // A reselect or a change of filter, root, data or database language counts as a data
        // change. It clears all module search caches and redraws the heading before the path is
        // checked.
        boolean filterChanged = getNavigationHost().isFilterChanged();
        boolean dataMustBeChanged = isFormReselect || filterChanged || getNavigationHost().isRootAssemblyChanged()
                || getNavigationHost().isDataChanged() || getNavigationHost().isDatabaseLanguageChanged();
        if (dataMustBeChanged) {
            ModuleSearchCache.clearAllCaches();
            refreshHeading();
        }

        if (dataMustBeChanged || getNavigationHost().isCurrentAssemblyChanged() || getNavigationHost().isCurrentAssemblyPathChanged()) {
            // Bestimme einen relevanten Navigationspfad
            PartsListEntries chapter = getNavigationHost().getDrawing();

            // Nur anzeigen, wenn der Navigationspfad plausibel ist
            boolean validPath = !chapter.isEmpty();
            // The host's path is accepted when every owner matches from the root, or when its last
            // owner is one of the hidden sub-assemblies recorded below the current node. Such
            // paths run past the node shown in the tree.
            if (validPath) {
                validPath = getNavigationHost().getDrawing().allOwnersMatch(getProject(), getRootAssemblyId())
                        || hiddenAssemblyIds.contains(chapter.getLastEntry().getOwnerAssemblyId());
            }
            if (validPath) {
                // For an implausible path, navigateTo jumps to the assembly that owns the path's
                // last entry, trying first to reach it from the current selection.
                setSelectedNavPath(chapter, true);
            } else if (getNavigationHost().getDrawing() != null) {
                // Pfad nicht plausibel: zur Baugruppe des letzten Eintrags navigieren
                if (getNavigationHost().getDrawing().getLastEntry() != null) {
                    PartListEntryId entry = getNavigationHost().getDrawing().getLastEntry();
                    AssemblyId aId = entry.getOwnerAssemblyId();
                    navigateTo(aId);
                }
            }
        }
    }

    /**
     * Returns null for an empty selection.
     */
    public PartListEntryId getSelectedEntryId() {
        PartsListEntries chapter = getSelectedNavPath();
        if (!chapter.isEmpty()) {
            return chapter.getLastEntry();
        } else {
            return null;
        }
    }

    public boolean selectNavPath(PartsListEntries chapter) {

        // The selection runs inside the current session, and the result is read back afterwards,
        // because the subclass may settle on a path other than the one requested.
        Session2.getCurrent().runInSession(() -> setSelectedNavPath(chapter, true));
        PartsListEntries current = getSelectedNavPath();
        if (current.matches(chapter)) {
            return true;
        }

        // Außerdem den Pfad ohne die Schritte hinter ausgeblendeten Einzel-Unterbaugruppen vergleichen
        PartsListEntries chapterCleansedOrg = new PartsListEntries(chapter);
        // The loop runs from the end so that removing index idx never shifts an index not yet
        // visited. Index 0 is never removed. Example: for [A, B, C], where B's owner hides a
        // single sub-assembly, idx 2 tests chapter[1] and removes C, giving [A, B].
        for (int idx = chapter.size() - 1; idx >= 1; --idx) {
            EtkDataAssembly lastStepAssembly = EtkDataObjectFactory.getAssembly(getProject(), chapter.get(idx - 1).getOwnerAssemblyId());
            if (lastStepAssembly.getHiddenSingleSubAssembly(null) != null) {
                chapterCleansedOrg.remove(idx);
            }
        }
        if (current.matches(chapterCleansedOrg)) {
            return true;
        }
        return false;
    }

    public boolean navigateTo(AssemblyId etkAssemblyId) {
        // Succeeds only when a path is found and selecting it matches by selectNavPath's rules.
        PartsListEntries chapter = buildNavPath(etkAssemblyId, false);
        if (chapter != null) {
            if (selectNavPath(chapter)) {
                return true;
            }
        }
        return false;
    }

    protected PartsListEntries buildNavPath(AssemblyId etkAssemblyId, boolean fromBeginning) {
        // A null id yields an empty path rather than null. When no route is found at all, the
        // method returns null.
        if (etkAssemblyId == null) {
            return new PartsListEntries();
        }
        // The pseudo transaction is stopped in the finally block, even when a route search throws.
        startPseudoTransactionForActiveChangeSet(true);
        try {
            PartsListEntries chapterNew = null;
            PartsListEntries chapterActual = getSelectedNavPath();
            if (!fromBeginning) {
                // zu dieser Baugruppe navigieren, möglichst von hier aus
                if (chapterActual.size() > 0) {
                    AssemblyId lastAssemblyID = chapterActual.getLastEntry().getOwnerAssemblyId();
                    PartsListEntries path = ModuleHierarchyNet.findPath(getProject(), lastAssemblyID,
                                                                        etkAssemblyId, true,
                                                                        ModuleHierarchyNet.SearchNetType.sntMuch);
                    // wenn möglich, den aktuellen Pfad als Referenz für den Weg nehmen.
                    if (path != null) {
                        // Copies the current selection and replaces its last entry with the found
                        // route, followed by an entry for the target assembly.
                        chapterNew = new PartsListEntries(chapterActual);
                        path.add(new PartListEntryId(etkAssemblyId));
                        chapterNew.remove(chapterNew.size() - 1);
                        chapterNew.addAll(path);
                    }
                }
            }
            // sonst von der Wurzel aus versuchen
            if (chapterNew == null) {
                // Fallback, and the only attempt when fromBeginning is true: the route from the
                // root followed by an entry for the target.
                PartsListEntries thePath = ModuleHierarchyNet.findPath(getProject(), getRootAssemblyId(),
                                                                       etkAssemblyId, true,
                                                                       ModuleHierarchyNet.SearchNetType.sntMuch);
                if (thePath != null) {
                    thePath.add(new PartListEntryId(etkAssemblyId));
                    chapterNew = thePath;
                }
            }
            if (chapterNew != null) {
                return chapterNew;
            }
            return null;
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }


    /**
     * Versucht, den übergebenen Navigationspfad bis zur Baugruppe <code>currentContextAsId</code> auf dieser Form
     * auszuwählen.
     *
     * @param currentContextAsId        die Baugruppe, die am Ende angezeigt werden soll
     * @param navigateDirectlyOnFailure bei Misserfolg direkt zur Baugruppe navigieren
     * @return <code>true</code>, wenn danach die Baugruppe <code>currentContextAsId</code> angezeigt wird
     */
    public boolean applyNavPath(PartsListEntries iChapterOrg, AssemblyId currentContextAsId, String nestedLevelRest,
                                boolean navigateDirectlyOnFailure, boolean includeFilterOfRootComponent) {
        // Paired with the stop call in the finally block, so every return path and any exception
        // end the pseudo transaction.
        startPseudoTransactionForActiveChangeSet(true);
        try {
            PartsListEntries chapterNew = null;
            PartsListEntries thePath;

            PartsListEntries chapterActual = getSelectedNavPath();
            // Path reuse is possible only when something is already selected; the loop below can
            // only clear this flag.
            boolean findKat = chapterActual.size() > 0;

            // beinhaltet der Pfad die Wurzel-Baugruppe?
            PartsListEntries chapterOrg = new PartsListEntries(iChapterOrg);
            // A path that does not start with the root entry is prefixed with the route from the
            // root to its first owner. Without such a route the path is kept as given.
            if (!chapterOrg.isEmpty() && !PartsListEntries.entriesEqual(new PartListEntryId(getRootAssemblyId()), chapterOrg.get(0))) {
                AssemblyId assemblyIdObj = chapterOrg.get(0).getOwnerAssemblyId();
                // Pfad von Wurzelbaugruppe zum Start des übergebenen Pfades suchen.
                thePath = ModuleHierarchyNet.findPath(getProject(), getRootAssemblyId(), assemblyIdObj, true,
                                                      ModuleHierarchyNet.SearchNetType.sntMuch, includeFilterOfRootComponent);
                // Wenn möglich, bisherigen Pfad dran hängen
                if (thePath != null) {
                    thePath.addAll(chapterOrg);
                    chapterOrg = thePath;
                }
            }

            // Prüfe, ob der bisherige Navigationspfad mit dem neuen beginnt...
            for (int iIdx = 0; iIdx < chapterOrg.size(); iIdx++) {
                if (iIdx >= chapterActual.size()) {
                    findKat = false;
                    break;
                }
                if (!(PartsListEntries.entriesEqual(chapterActual.get(iIdx), chapterOrg.get(iIdx)))) {
                    findKat = false;
                    break;
                }
            }

            // und dann: Navigationspfad optimieren
            // Navigationspfad bis aktueller Position im Navigationspfad wiederverwenden
            if (findKat) { // nur wenn es von dieser Position aus stimmt
                // The current selection is reused by extending it from its last owner to the
                // target, just as buildNavPath does.
                AssemblyId assemblyIdActual = chapterActual.getLastEntry().getOwnerAssemblyId();
                PartsListEntries subPath = ModuleHierarchyNet.findPath(getProject(),
                                                                       assemblyIdActual,
                                                                       currentContextAsId, true,
                                                                       ModuleHierarchyNet.SearchNetType.sntMuch,
                                                                       includeFilterOfRootComponent);
                // wenn möglich, den aktuellen Pfad als Referenz für den Weg nehmen.
                if (subPath != null) {
                    chapterNew = new PartsListEntries(chapterActual);
                    subPath.add(new PartListEntryId(currentContextAsId));
                    chapterNew.remove(chapterNew.size() - 1);
                    chapterNew.addAll(subPath);
                }
            }

            // Wenn Navigationspfad noch nicht im übergebenen Navigationspfad gefunden...
            if (chapterNew == null) {
                // ...dann soll versucht werden, den von der Wurzel initiierten Navigationspfad bis zur ausgewählten
                // Baugruppe zu finden
                chapterNew = new PartsListEntries(chapterOrg);
                // Leerer Pfad: mit der Wurzel-Baugruppe beginnen
                if (chapterNew.size() == 0) {
                    // An empty given path starts at the root entry, so the route search below
                    // starts from the root assembly.
                    chapterNew.add(new PartListEntryId(getRootAssemblyId()));
                }
                // wenn nicht bereits die gesuchte Baugruppe am Ende des Pfades steht, dann noch weiter nachbauen
                AssemblyId currentPathAssemblyAsId = chapterNew.getLastEntry().getOwnerAssemblyId();
                // Extended only when the path does not already end at the target. If no route
                // exists, chapterNew becomes null, so nothing is selected and only the direct
                // fallback remains.
                if (!currentPathAssemblyAsId.equals(currentContextAsId)) {
                    thePath = ModuleHierarchyNet.findPath(getProject(), currentPathAssemblyAsId,
                                                          currentContextAsId, true, ModuleHierarchyNet.SearchNetType.sntMuch, includeFilterOfRootComponent);
                    if (thePath != null) {
                        thePath.add(new PartListEntryId(currentContextAsId));
                        chapterNew.remove(chapterNew.size() - 1);
                        chapterNew.addAll(thePath);
                    } else {
                        chapterNew = null;
                    }
                }
            }

            if (chapterNew != null) {
                if (!chapterNew.isEmpty()) {
                    // The last entry gets an empty KLfdNr. When the path has at least two entries
                    // and StringUtil.isEmpty reports nestedLevelRest as not empty, the entry
                    // before the last takes nestedLevelRest as its KLfdNr.
                    chapterNew.get(chapterNew.size() - 1).setKLfdNr("");
                    if ((chapterNew.size() >= 2) && !StringUtil.isEmpty(new String[]{ nestedLevelRest })) {
                        chapterNew.get(chapterNew.size() - 2).setKLfdNr(nestedLevelRest);
                    }
                }
                if (selectNavPath(chapterNew)) {
                    // Returns here even when the host ends up at another assembly, so a selection
                    // that matches but ends elsewhere yields false without trying the direct
                    // fallback.
                    return getNavigationHost().getAssembly().getAsId().equals(currentContextAsId);
                }
            }

            // Nicht erfolgreich -> dann gegebene Baugruppe direkt anspringen
            if (navigateDirectlyOnFailure) {
                // The direct jump also counts as success only when the host then shows the target
                // assembly.
                if (navigateTo(currentContextAsId)) {
                    return getNavigationHost().getAssembly().getAsId().equals(currentContextAsId);
                }
            }
            return false;
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    /**
     * Shows the related information for the current node.
     * @param projectName the project name
     * @param relatedInfoPlaceholder The info placeholder
     */
    public void showRelatedInfo(String projectName, RelatedInfoPlaceholder relatedInfoPlaceholder) {
        // Nothing is shown when there is no current node. The controller is disposed as soon as
        // forwardRelatedInfo returns.
        RelatedInfoMainController controller = createRelatedInfo(relatedInfoPlaceholder, getNavigationHost());
        if (controller == null) {
            return;
        }
        controller.getModel().setNote(projectName);
        getNavigationHost().forwardRelatedInfo(controller);
        controller.dispose();
    }

    protected void updateCurrentNode(NavNode curNode, PartsListEntries newNavPath) {
        if (currentNode == curNode) {
            return;
        }

        currentNode = curNode;

        EtkDataAssembly prevAssembly = getNavigationHost().getAssembly();
        EtkDataAssembly newAssembly;
        // Reuses the host's assembly object when it already has the node's id, instead of loading
        // it again.
        if (prevAssembly.getAsId().equals(curNode.getAssemblyId())) {
            newAssembly = prevAssembly;
        } else {
            newAssembly = EtkDataObjectFactory.getAssembly(getProject(), curNode.getAssemblyId());
        }

        // hidden subAssemblies
        EtkDataPartListEntry currentSubAssembly = newAssembly.getHiddenSingleSubAssembly(null);

        // Liste zurücksetzen
        hiddenAssemblyIds.clear();
        // Follows the chain of hidden single sub-assemblies, recording each destination and
        // appending an entry for it to the caller's newNavPath. Example: if A hides B and B hides
        // C, hiddenAssemblyIds becomes [B, C], the path gains B and C, and C is the assembly
        // shown.
        while (currentSubAssembly != null) {
            AssemblyId aId = currentSubAssembly.getDestinationAssemblyId();
            hiddenAssemblyIds.add(aId);

            // in die ausgeblendete Unterbaugruppe wechseln
            newAssembly = EtkDataObjectFactory.getAssembly(getProject(), aId);
            newNavPath.add(new PartListEntryId(aId));
            currentSubAssembly = newAssembly.getHiddenSingleSubAssembly(null);
        }

        boolean changed = false;

        // The event is created before the host is updated, so it is built from the new path and
        // the host's drawing as it was before the change.
        if (!prevAssembly.getAsId().equals(newAssembly.getAsId()) || !getNavigationHost().getDrawing().equals(newNavPath)) {
            NavigationPairEvent event = new NavigationPairEvent(newNavPath, getNavigationHost().getDrawing());
            getNavigationHost().setAssembly(newAssembly);
            getNavigationHost().setRootChapter(newNavPath); // setzt Assembly ebenfalls
            changed = true;

            getProject().fireEvent(event);
        }

        // The path text is pushed only when the node title differs. The views are refreshed once
        // if either the assembly or path, or the text, changed.
        if (!getNavigationHost().getPathText().equals(curNode.getTitle())) {
            pathText = curNode.getTitle();
            getNavigationHost().setPathText(pathText);
            changed = true;
        }

        if (changed) {
            getNavigationHost().refreshViews(this, false);
        }
    }

    public List<NavNode> buildChildNodes(NavNode startNode, EtkDataAssembly currentAssembly) {
        List<NavNode> retVal = new ArrayListEx<>();
        // Children are read from the last hidden single sub-assembly of currentAssembly, or from
        // the assembly itself, so hidden levels never appear as nodes.
        final EtkDataAssembly baseAssembly = currentAssembly.getLastHiddenSingleSubAssemblyOrThis(null);
        List<EtkDataPartListEntry> subAssemblies = baseAssembly.getSubAssemblyEntries(true);
        for (EtkDataPartListEntry subAssembly : subAssemblies) {
            AssemblyId aId = subAssembly.getDestinationAssemblyId();

            // An entry whose destination already appears on startNode's ancestor chain becomes an
            // error node. This prevents endless recursion through cyclic assembly structures.
            if (!containsAssembly(startNode, aId)) {
                NavNode node = createNode(aId);

                // The part-list entry id is attached only when it carries a non-empty KLfdnr.
                if (!subAssembly.getAsId().getKLfdnr().isEmpty()) {
                    node.addEntryId(subAssembly.getAsId());
                }
                node.setOwnerAssemblyId(subAssembly.getOwnerAssemblyId());
                node.setDestinationAssemblyId(subAssembly.getDestinationAssemblyId());
                retVal.add(node);
            } else {
                retVal.add(createErrorNode(Translator.translate("!!Rekursion entdeckt!")));
            }
        }
        return retVal;
    }

    private boolean containsAssembly(NavNode node, AssemblyId startId) {
        // The check includes the node itself as well as every ancestor reached through getParent.
        NavNode iterNode = node;
        while (iterNode != null) {
            if (iterNode.getAssemblyId().equals(startId)) {
                return true;
            }
            iterNode = iterNode.getParent();
        }
        return false;
    }

    @Override
    public void setFirstState(BaseForm activeForm, boolean isFormReselect) {
        // Runs on a reselect or on a change of the current assembly or path, using the same
        // plausibility test as setSecondState.
        if (isFormReselect || getNavigationHost().isCurrentAssemblyChanged() || getNavigationHost().isCurrentAssemblyPathChanged()) {
            // Bestimme einen relevanten Navigationspfad
            PartsListEntries chapter = getNavigationHost().getDrawing();

            // Prüfen, ob der Navigationspfad plausibel ist
            boolean validPath = !chapter.isEmpty();
            if (validPath) {
                validPath = chapter.allOwnersMatch(getProject(), getRootAssemblyId())
                        || hiddenAssemblyIds.contains(chapter.getLastEntry().getOwnerAssemblyId());
            }
            if (!validPath
                    && (getNavigationHost().getDrawing() != null)) {
                // An implausible path is rebuilt from the root to the owner of its last entry. The
                // current selection is ignored, and the result is written directly into the host.
                if (getNavigationHost().getDrawing().getLastEntry() != null) {
                    // Pfad von der Wurzel zur Baugruppe des letzten Eintrags neu aufbauen
                    PartsListEntries container = buildNavPath(getNavigationHost().getDrawing().getLastEntry().getOwnerAssemblyId(),
                                                              true);
                    if (container != null) {
                        // When the rebuilt path ends at the selected entry and hidden
                        // sub-assemblies are recorded, an entry for each of them is appended in
                        // the recorded order.
                        if (!container.isEmpty()
                            && Utils.equalsNullSafe(container.getLastEntry(), getSelectedEntryId())
                            && !hiddenAssemblyIds.isEmpty()) {
                            for (AssemblyId aId : hiddenAssemblyIds) {
                                container.add(new PartListEntryId(aId));
                            }
                        }
                        getNavigationHost().setRootChapter(container);
                    } else {
                        // sonst den Pfad zur aktuellen Baugruppe verwenden
                        container = buildNavPath(getNavigationHost().getAssembly().getAsId(), true);
                        getNavigationHost().setRootChapter(container);
                    }
                }
            }
        }
    }


    protected void createCopyMenuItem(MenuItem mi) {
        mi.setText("!!Kopieren");
        mi.setIcon(DefaultImages.ToClipboard.resolveIcon());
        mi.setName("menuItemCopy");
        mi.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                // The path text is read when the menu item fires, so it copies the text current at
                // click time rather than at creation.
                FrameworkUtils.copyToClipboard(BaseNavigation.this.pathText);
            }
        });
    }

    protected void addContextMenuItems(ContextMenu contextMenu) {
        // Plugin menu items are added inside a pseudo transaction, which is stopped even if a
        // plugin throws.
        startPseudoTransactionForActiveChangeSet(true);
        try {
            EtkPluginApi.addNavigationHostMenuItems(contextMenu, getNavigationHost());
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    @Override
    public FormConnector getConnector() {
        return getNavigationHost();
    }
}
