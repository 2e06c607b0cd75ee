/*
 * Abstract base form for the documentation chapter tree that keeps the shared selection path in
 * DocuFormState valid and hands it to the concrete tree. A selection path is a list of ChapterKeys
 * that begins with the default document. During a refresh, setFirstState repairs the path with
 * buildSelectionPath, and setSecondState reloads or reselects the tree and then passes the path to
 * applyPath. Visibility checks (matches, isDocumentVisible, isPathVisible) read a lazily built
 * DocuBrowseList that is tied to the default document and dropped by clearDocuFilter. History
 * capture and restore store the path in a ChapterPositionItem, and subclasses supply node
 * creation, selection and path application.
 */
package de.cyvelix.apps.etk.base.docu.chaptertree;

import de.cyvelix.apps.etk.base.docu.chapter.dialog.ChapterSelectionListener;
import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.docu.ChapterCollection;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuBrowseList;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Root-Form of the Navigation Tree in DocumentationTree Ansicht
 */
public abstract class ChapterTreeForm extends BaseForm implements ChapterEntryFilter, HistoryListener {
    /**
     * Listeners called by notifyChapterSelected, in the order they were added.
     */
    List<ChapterSelectionListener> chapterListeners = new ArrayList<>();
    // Cache for filtering with chapter and docu info
    DocuBrowseList docuFilter = null;

    /**
     * Empty unless the TreeIcon config is active; otherwise it holds the normalized form of the
     * configured enum name, which loadTreeIcon also sets as the pending help.
     */
    private String treeIconEnum;
    /**
     * Looked up in the database config using the enum name before normalization, and set as the
     * pending title.
     */
    private String treeIconText;
    /**
     * Used by applyStamp to decide which nodes to expand after an update.
     */
    private UpdateManagerHelper updateModel;

    /**
     * Creates a new instance
     */
    public ChapterTreeForm(final DocuFormState formState, final BaseForm parent) {
        super(formState, parent);
        // Reuses the viewer's update model when a viewer form exists, so node stamps are checked
        // against the same update state; without a viewer the form builds its own helper for the
        // project.
        if (getFormState().getViewerForm() != null) {
            this.updateModel = getFormState().getViewerForm().getUpdateModel();
        } else {
            this.updateModel = new UpdateManagerHelper(getProject());
        }
    }

    public abstract ChapterNode getRootNode();

    public abstract EtkDataChapterEntry getSelectedEntry();

    /**
     * Called by buildChildNodes for every child chapter row.
     */
    protected abstract ChapterNode createNode(final EtkDataChapterEntry entry);

    /**
     * Used by buildChildNodes to insert a marker node when it detects recursion.
     */
    protected abstract ChapterNode createMessageNode(final String message);

    public abstract boolean isFilterEnabled();

    protected abstract void selectChapter(final EtkDataChapterEntry entry);

    /**
     * setSecondState calls this when only the related info changed and no full reselection is
     * needed.
     */
    protected abstract void reloadTree();

    public abstract void handleEvent(final BaseEventListener event);

    /**
     * Gibt den Pfad zum aktuellen Knoten zurück
     */
    public abstract List<ChapterKey> getPath();

    /**
     * Setzt den Pfad.
     *
     * @param path            Der Pfad als Liste von ChapterKey Objekten
     * @param ignoreEmptyPath Leere Pfade ignorieren?
     */
    public abstract void applyPath(final List<ChapterKey> path, final boolean ignoreEmptyPath);

    @Override
    public void restoreState(final HistoryEntry historyItem) {
        // Invalid entries are ignored; the child is cast to ChapterPositionItem, which is the type
        // captureState stores.
        if (historyItem.isValid()) {
            getFormState().setSelectionPath(((ChapterPositionItem)historyItem).getChapterPositions());
            getFormState().refreshViews(this, false);
        }
    }

    @Override
    public void captureState(final HistoryEntry historyItem) {
        // Copies the current selection path; an empty path leaves the item invalid, so
        // restoreState will skip it later.
        ChapterPositionItem item = new ChapterPositionItem();
        item.setChapterPositions(getFormState().getSelectionPath());
        // Nur ein nicht leerer Pfad ergibt einen gültigen Eintrag
        if (!item.getChapterPositions().isEmpty()) {
            item.setValid(true);
        }
        historyItem.setChild(item);
    }

    @Override
    public void onChildChanged(final BaseForm child) {
        // Drops the filter cache because a changed child can change what is visible, then rebuilds
        // the path without a fixed target.
        clearDocuFilter();
        // Wenn der Path nicht mehr valide ist, korrigieren
        List<ChapterKey> validPath = buildSelectionPath(getFormState().getSelectionPath(), null);
        // The path is corrected only when the rebuilt one differs, and the user is warned only if
        // the current form is an AbstractDocuForm.
        if ((validPath != null) && !Utils.equalsNullSafe(validPath, getFormState().getSelectionPath())) {
            if (getFormState().getCurrentForm() instanceof AbstractDocuForm) {
                MessageDialogs.showMessage(Translator.translate("!!Aktivierter Filter für angezeigte Dokumentation nicht gültig!"));
            }
            getFormState().setSelectionPath(validPath);
        }
    }

    @Override
    public void setFirstState(final BaseForm source, final boolean force) {
        // Repairs the path only when forced or when the entry, the path or the language changed;
        // the current document is the position the rebuilt path must reach.
        if (force || getFormState().isCurrentEntryChanged() || getFormState().isSelectionPathChanged() || getFormState().isLanguageChanged()) {
            List<ChapterKey> validPath = buildSelectionPath(getFormState().getSelectionPath(), getFormState().getCurrentDocument());
            if ((validPath != null) && !validPath.isEmpty() && !Utils.equalsNullSafe(getFormState().getSelectionPath(), validPath)) {
                getFormState().setSelectionPath(validPath);
            }
        }
    }

    @Override
    public void setSecondState(final BaseForm source, final boolean force) {
        // Full reload when forced, when the language changed, or when the filter or data changed
        // and the matching allowEmptyChapter flag is off. Example: filter changed with
        // allowEmptyChapterFirst true and no other flag set gives false.
        boolean loadTree = force || ((getFormState().isFilterChanged() && !AbstractDocuForm.allowEmptyChapterFirst)
                                     || (getFormState().isDataChanged() && !AbstractDocuForm.allowEmptyChapterSecond)
                                     || getFormState().isLanguageChanged()); // NOCHECKSTYLE:OFF
        if (loadTree) { // Filter haben sich geändert oder Daten sind neu oder Sprache
            refreshSelection();
        } else if (getFormState().isRelatedInfoChanged()) {
            // With only the related info changed, the tree is reloaded but the selection is left
            // as it is.
            reloadTree();
        }

        if (loadTree || getFormState().isCurrentEntryChanged() || getFormState().isSelectionPathChanged()) {
            boolean saveTab = true;
            // Pfad nicht anwenden, wenn die Doku-Ansicht aktiv, aber nicht im rechten Split sichtbar ist
            if (parent instanceof AbstractDocuForm) {
                ViewerMainForm mainForm = getFormState().getViewerForm();
                if (mainForm != null) {
                    boolean isCurrentView = mainForm.isCurrentView(ToolbarCommand.docuButton.getAlias());
                    boolean isRightSplitVisible = mainForm.isRightSplitVisible(ToolbarCommand.docuButton.getAlias());
                    if (isCurrentView && !isRightSplitVisible) {
                        saveTab = false;
                    }
                }
            }
            if (saveTab) {
                // ignoreEmptyPath is true, so an empty path does not clear the tree's selection in
                // implementations that honour the flag.
                applyPath(getFormState().getSelectionPath(), true);
            }
        }
    }

    protected boolean containsPath(final List<ChapterKey> path) {
        // Compares element by element with the path the tree currently shows.
        return Utils.equalLists(path, getPath());
    }

    public boolean hasChildren() {
        // False when nothing is selected or the selected entry is a leaf.
        EtkDataChapterEntry entry = getSelectedEntry();
        if (entry != null) {
            return !entry.isLeaf();
        }
        return false;
    }

    protected List<ChapterNode> buildChildNodes(final ChapterNode node) {
        List<ChapterNode> result = new ArrayList<>();
        EtkDataChapterEntry entry = node.getEntry();
        // One chapter row from the database for each child of this node's entry, each turned into
        // a tree node.
        for (DBDataObjectAttributes chapterAttrs : DocumentHelper.findChapterByNode(getProject(), entry)) {
            ChapterNode actNode = createNode(DocumentHelper.createChapterEntry(chapterAttrs, getProject()));
            // Sets the expanded state from the update stamp before the recursion and filter
            // checks.
            applyStamp(actNode);
            // Bei Rekursion wird ein Meldungsknoten erzeugt
            List<EtkDataChapterEntry> entries = getPathEntries(node);
            if (DocumentHelper.containsChapterEntry(actNode.getEntry(), entries)) {
                result.add(createMessageNode("!!Rekursion entdeckt"));
                break;
            }
            // With HideEmptyDocuNodes on, children the docu filter rejects are dropped; documents
            // always pass matches.
            if (getConfig3().getBoolean("DATABASE/Doku/HideEmptyDocuNodes", false)) {
                // Nur Kategorien mit Inhalt anzeigen
                if (matches(actNode.getEntry())) {
                    result.add(actNode);
                }
            } else {
                result.add(actNode);
            }
        }
        return result;
    }

    protected void applyStamp(final ChapterNode actNode) {
        // Acts only while an update is pending; nodes without a document keep their state, and
        // others are expanded or collapsed by whether their T_STAMP counts as updated.
        if (updateModel.isUpdateNeeded()) {
            EtkDataDocument doc = actNode.getEntry().getDocument();
            if (doc != null) {
                DBDataObjectAttribute attrib = doc.getAttribute("T_STAMP");
                actNode.setExpanded(updateModel.isUpdateAttribute(attrib));
            }
        }
    }

    /**
     * Liste der Pfad-Elemente für den Node bestimmen
     */
    public List<EtkDataChapterEntry> getPathEntries(final ChapterNode node) {
        // Walks parent links and inserts each entry at the front, so the list runs from root to
        // node. Example: root R, then A, then node B gives [R, A, B].
        List<EtkDataChapterEntry> path = new LinkedList<>();
        ChapterNode actNode = node;
        while (actNode != null) {
            path.add(0, actNode.getEntry());
            actNode = actNode.getParent();
        }
        return path;
    }

    /**
     * Bezeichnung des Baum-Icons
     */
    public String getTreeIconText() {
        return treeIconText;
    }

    /**
     * Enum-Name des Baum-Icons
     */
    public String getTreeIconEnum() {
        return treeIconEnum;
    }

    public void addChapterSelectionListener(final ChapterSelectionListener listener) {
        chapterListeners.add(listener);
    }

    protected void notifyChapterSelected(final EtkDataChapterEntry chapter) {
        for (ChapterSelectionListener listener : chapterListeners) {
            listener.chapterSelected(chapter);
        }
    }

    /**
     * Laden der TreeView-Iconbezeichnung
     */
    protected void loadTreeIcon() {
        treeIconEnum = "";
        // The enum name is read only when the TreeIcon Active attribute is true; otherwise both
        // icon values become empty strings.
        if (getConfig3().getBooleanAttribute("DATABASE/Doku/TreeIcon", "Active", false)) { treeIconEnum = getConfig3().getString("DATABASE/Doku/TreeIcon/ChapterEnum", ""); }
        if (!treeIconEnum.isEmpty()) {
            // The text lookup uses the raw name before it is normalized for the help key.
            this.treeIconText = getDb().getConfigItemValue(treeIconEnum);
            treeIconEnum = SqlNameUtils.normalizeName(treeIconEnum);
        } else {
            this.treeIconText = "";
        }
        // Both values are queued on the form state as the pending title and help.
        getFormState().setPendingTitle(treeIconText);
        getFormState().setPendingHelp(treeIconEnum);
    }

    /**
     * Internen Cache löschen
     */
    public void clearDocuFilter() {
        docuFilter = null;
    }

    /**
     * Auswahl des Baums neu setzen
     */
    public void refreshSelection() {
        // The cache is cleared first so that later filter checks rebuild it for the current
        // default document, before the default document's chapter is selected.
        clearDocuFilter(); // Cache wegwerfen
        loadTreeIcon();
        DocuFormState formState = getFormState();
        ChapterKey key = formState.getDefaultDocument();
        selectChapter(key.getChapterEntry(getProject()));
    }

    public DocuFormState getFormState() {
        // Assumes the connector is a DocuFormState; any other connector causes a
        // ClassCastException.
        return (DocuFormState)super.getConnector();
    }

    public String getChapterTitle() {
        String title = "";
        // Empty when there is no current document; the chapter text when its entry resolves;
        // otherwise the translated whole-documentation label in the viewer language.
        if (getFormState().getCurrentDocument() != null) {
            EtkDataChapterEntry entry = getFormState().getCurrentDocument().getChapterEntry(getProject());
            if (entry != null) {
                title = entry.getText();
            } else {
                title = getTranslator().translateWith("!!Gesamte Dokumentation", getConfig3().getViewerLanguage());
            }
        }
        return title;
    }

    @Override
    public boolean matches(EtkDataChapterEntry entry) {
        // Documents always pass; only chapter positions are checked against the cached filter.
        if (entry.getChapterOrDocuPosition().isDocument()) {
            return true;
        }
        ensureDocuFilter();
        return docuFilter.containsEntry(entry);
    }

    /**
     * Überprüft, ob ein bestimmtes Dokument sichtbar ist.
     *
     * @param document Die DocumentId des Dokuments, das geprüft werden soll
     * @return <code>true</code>, sobald das Dokument sichtbar ist, sonst <code>false</code>
     */
    public boolean isDocumentVisible(final DocumentId document) {
        // Builds the cache or reuses it for the current default document before the lookup.
        ensureDocuFilter();
        return docuFilter.containsDocument(document);
    }

    /**
     * Überprüft, ob ein bestimmtes Kapitel sichtbar ist.
     */
    public boolean isPathVisible(final ChapterKey key) {
        ensureDocuFilter();
        ChapterKey testKey = key;
        // For keys that are not VNode keys and resolve to a non-leaf entry, the lookup uses that
        // entry's VNode key; leaves and unresolved keys are tested as given.
        if (!key.getType().equals(ChapterByVNodeId.TYPE)) {
            EtkDataChapterEntry dataChapterEntry = key.getChapterEntry(getProject());
            if ((dataChapterEntry != null) && !dataChapterEntry.isLeaf()) {
                testKey = new ChapterKey(dataChapterEntry.getChapterByVNodeId());
            }
        }
        return docuFilter.containsChapter(testKey);
    }

    protected void ensureDocuFilter() {
        ChapterKey defaultDocKey = getFormState().getDefaultDocument();
        // The cache is valid only for the default document it was built for, so a changed default
        // document rebuilds it.
        if ((docuFilter != null) && !docuFilter.getRootKey().equals(defaultDocKey)) {
            docuFilter = null;
        }
        if (docuFilter == null) {
            docuFilter = new DocuBrowseList(getProject(), defaultDocKey, true);
        }
    }

    /**
     * Pfad restaurieren
     *
     * @param path       Pfad
     * @param targetNode Zielknoten
     * @param requestId  Request-ID
     */
    public boolean selectMatchingPath(final List<ChapterKey> path, final ChapterKey targetNode, final String requestId) {
        ChapterKey defaultDocKey = getFormState().getDefaultDocument();

        // When a path is given and the docu settings are disabled or in mode 1, selection happens
        // only if some key in the path matches the default document; a null path or another mode
        // selects without that check.
        if ((path != null) && (!getProject().getDocuSettings().isEnabled() || (getProject().getDocuSettings().getMode() == 1))) {
            // Nur auswählen, wenn das Standarddokument im Pfad vorkommt
            boolean found = false;
            for (int i = 0; i < path.size(); ++i) {
                if (path.get(i).matches(defaultDocKey, getProject())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                return selectPath(targetNode, requestId, false);
            }
            return false;
        }
        return selectPath(targetNode, requestId, false);
    }

    /**
     * Markiere einen Weg zum durch <code>targetNode</code> gegebenen Knoten.
     *
     * @param targetNode Der Knoten, zu dem der Weg führen soll
     * @param requestId  ID für den Request, wenn zugeordnet.
     * @param validOnly  Wenn <code>true</code>, wird nur geprüft und nichts ausgewählt.
     * @return Erfolg
     */
    public boolean selectPath(final ChapterKey targetNode, final String requestId, final boolean validOnly) {
        // Builds the path from the current selection toward the target; null means the target
        // cannot be reached from it.
        List<ChapterKey> path = buildPathToEntry(targetNode, getFormState().getSelectionPath());
        if ((path != null) && !validOnly) {
            // Clears the path before setting the new one, then records the request as the current
            // page and refreshes the views; validOnly skips all of this and only reports whether a
            // path exists.
            getFormState().setSelectionPath(null);
            getFormState().setSelectionPath(path);
            getFormState().setCurrentPage(requestId);
            getFormState().refreshViews(this, false);
        }

        return path != null;
    }

    /**
     * Filtert <code>paths</code> nach Knoten, die zum Weg nach <code>targetNode</code> gehören, und ergänzt den Pfad
     * bis zu <code>targetNode</code>.
     *
     * @param targetNode Der Knoten, zu dem der Weg führen soll
     * @param paths      Der bisherige Pfad
     * @return der Pfad oder <code>null</code>, wenn keiner der Knoten passt
     */
    private List<ChapterKey> buildPathToEntry(final ChapterKey targetNode, List<ChapterKey> paths) {
        ChapterKey defaultDocKey = getFormState().getDefaultDocument();
        // The language of the default document decides which chapter set is collected for the
        // target.
        String currentLanguage = defaultDocKey.getLanguage();
        ChapterCollection requestedNodes;

        // Alle Knoten, die wir übergehen dürfen/ müssen.
        if (targetNode.isDocument()) {
            requestedNodes = DocumentHelper.buildDocumentChapters(getProject(), (DocumentId)targetNode.getChapterId(), true, true, currentLanguage);
        } else if (targetNode.isChapterByVNode()) {
            requestedNodes = DocumentHelper.buildChaptersByVNode(getProject(), (ChapterByVNodeId)targetNode.getChapterId(), true, true, currentLanguage);
        } else {
            requestedNodes = DocumentHelper.buildChaptersByNode(getProject(), (ChapterByNodeId)targetNode.getChapterId(), true, true, currentLanguage);
        }

        ArrayList<ChapterKey> bestPath = new ArrayList<>();
        boolean seenDefaultDocu = false;
        // Keys before the default document are skipped, and after it only keys lying on the way to
        // the target are kept. Example: [X, D, A, Q] with D as default, A requested and Q not
        // gives [D, A] if D is requested, otherwise [A].
        for (ChapterKey key : paths) {
            if (!seenDefaultDocu) {
                if (key.equals(defaultDocKey)) {
                    seenDefaultDocu = true;
                } else {
                    // Alles vor dem Standarddokument überspringen
                    continue;
                }
            }
            if (requestedNodes.contains(key)) {
                bestPath.add(key);
            }
        }

        // No usable key means there is no anchor to extend from, so null is returned.
        if (bestPath.size() == 0) {
            return null;
        }

        // Pfad vom letzten Element aus bis zu <code>targetNode</code> ergänzen
        outer:
        while (!bestPath.get(bestPath.size() - 1).matches(targetNode, getProject())) {
            // Extends from the last kept key: a child that matches the target ends the walk;
            // otherwise the first requested child is added and the walk continues. Example: [D, A]
            // where B under A is requested and T under B is the target gives [D, A, B, T].
            List<ChapterKey> children = DocumentHelper.listChapterKeys(getProject(), bestPath.get(bestPath.size() - 1));
            // Ist eines der Kinder das Ziel?
            for (ChapterKey chapKey : children) {
                if (chapKey.matches(targetNode, getProject())) {
                    bestPath.add(chapKey);
                    break outer;
                }
            }
            // Sonst das erste Kind aus requestedNodes als nächsten Vorfahren von targetNode wählen.
            boolean visitedChild = false;
            for (ChapterKey chapKey : children) {
                if (requestedNodes.contains(chapKey)) {
                    visitedChild = true;
                    bestPath.add(chapKey);
                    break;
                }
            }
            // A dead end is logged and the partial path is returned, so the result may not end at
            // the target.
            if (!visitedChild) {
                Logger2.init();
                Logger2.log(LogCategory.DOCU, LogType.ERROR,
                             "getBestPathToEntry in ChapterTreeForm cannot find a valid path" + "\n  at " + Thread.currentThread().getStackTrace()[1]);
                break;
            }
        }
        return bestPath;
    }

    /**
     * Erzeugt einen gültigen Pfad (ChapterKeys) aus dem übergebenen Pfad. Bezüglich des Dokumentenbaums, fixiere den
     * Knoten <code>newPosition</code>.
     */
    private List<ChapterKey> buildSelectionPath(final List<ChapterKey> chapterPositions, final ChapterKey newPosition) {
        // Every result starts with the default document, so it is never empty.
        List<ChapterKey> builtPath = new ArrayList<>();
        builtPath.add(getFormState().getDefaultDocument());

        // Start-Element existiert/ sichtbar?
        boolean hasPosition = newPosition != null;
        if (hasPosition) {
            // A target position counts only if the filter shows it.
            hasPosition = isPathVisible(newPosition);
        }

        // Pfad ist ok?
        boolean validPath = (chapterPositions != null) && (chapterPositions.size() > 0);
        if (validPath) {
            // The input is accepted only if it starts with the default document and each key is a
            // child of the one before it. Copying stops early at the key that matches the target.
            validPath = getFormState().getDefaultDocument().equals(chapterPositions.get(0)); // root muss passen
            if (validPath) {
                for (int i = 1; i < chapterPositions.size(); i++) {
                    ChapterKey chapter1 = chapterPositions.get(i - 1);
                    ChapterKey chapter2 = chapterPositions.get(i);
                    if (DocumentHelper.containsChapterKey(getProject(), chapter1, chapter2)) {
                        // Gefunden, Pfad um Kindposition verlängern
                        if (!hasPosition || !chapter2.matches(newPosition, getProject())) {
                            builtPath.add(chapter2);
                        } else {
                            // Ziel erreicht, Pfad fertig
                            builtPath.add(chapter2);
                            break;
                        }
                    } else {
                        // Not found, Pfad ungültig
                        validPath = false;
                        break;
                    }
                }
            }
        }

        // Checks equality rather than matches, so a last key that only matches the target still
        // goes through buildPathToEntry.
        if (hasPosition && validPath && newPosition.equals(builtPath.get(builtPath.size() - 1))) {
            // Erfolgreich, Pfad enthält bereits Ziel
            return builtPath;
        } else if (!hasPosition && validPath) {
            // Erfolgreich, Pfad valide und keine neue Position
            return builtPath;
        } else if (hasPosition) {
            // Extends the copied prefix toward the target; if that fails, the prefix alone is
            // returned after logging.
            List<ChapterKey> ret = buildPathToEntry(newPosition, builtPath);
            if (ret != null) {
                return ret;
            } else {
                Logger2.init();
                Logger2.log(LogCategory.DOCU, LogType.ERROR,
                             "getBestPathToEntry in ChapterTreeForm cannot find a valid path" + "\n  at " + Thread.currentThread().getStackTrace()[1]);
                return builtPath;
            }
        } else {
            // Pfad ungültig, versuchen den Pfad zum letzten Element neu aufzubauen
            if (chapterPositions != null && !chapterPositions.isEmpty()) {
                // Rebuilding toward the last requested element is accepted only if it yields
                // exactly the original list; otherwise the copied prefix is the result.
                ChapterKey lastElement = chapterPositions.get(chapterPositions.size() - 1);
                boolean isOnSubtree = isPathVisible(lastElement);
                if (isOnSubtree) {
                    List<ChapterKey> ret = buildPathToEntry(lastElement, builtPath);
                    if ((ret != null) && Utils.equalLists(ret, chapterPositions)) {
                        return ret;
                    }
                }
            }
            return builtPath;
        }
    }

    /**
     * Zeigt die Related Info für das Kapitel <code>entry</code> an
     */
    public void addRelatedInfo(EtkDataChapterEntry entry) {
        RelatedInfoMainController rc = getRelatedInfo();
        DocumentId documentId = entry.getDocumentId();
        IdWithType key;
        // A non-empty K_LFDNR selects the node-based id; otherwise the VNode id is used.
        if (!entry.getFieldValue("K_LFDNR").isEmpty()) {
            key = entry.getChapterByNodeId();
        } else {
            key = entry.getChapterByVNodeId();
        }
        // Fills the related-info model with the chapter key, the document and the K_TEXT value,
        // plus the note path configured for the documentation location, then hands the controller
        // to the form state.
        rc.getModel().setDocumentation(new ChapterKey(key), documentId, entry.getFieldValue("K_TEXT"));
        String path = NoteHelper.getRelatedInfoPath(getConfig3(), EtkRelatedInfoLocation.DOCUMENTATION);
        rc.getModel().setNote(path);
        getFormState().forwardRelatedInfo(rc);
    }

    @Override
    public FormConnector getConnector() {
        // Returns the same connector as the base class, typed as DocuFormState.
        return getFormState();
    }

}
