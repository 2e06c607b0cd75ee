/*
 * Base for the window that shows the related-info blocks of one reference object (a part, an
 * assembly, documentation text or an image) and swaps the block forms shown in it. applyModel and
 * setModel store the context in the host and set the title. loadGroup rebuilds entryMap from the
 * group for the context's location, applying plugin visibility and ordering. selectEntryByName and
 * selectRelatedInfo then pick one block and make its form the active one. currentName carries the
 * selected block's name across reloads, and activeForm is the form that must confirm before
 * another form replaces it or the window closes. Closing, applying and stepping between part-list
 * entries all pass through confirmClose.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListEntrySource;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoGroup;
import de.cyvelix.apps.etk.base.search.forms.ResponsiveSearchForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.PartListTextFormatter2;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.PerformanceLog;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractRelatedInfoMainForm extends BaseForm {

    /**
     * One Entry per block shown; the LinkedHashMap keeps the group's order until sortEntries
     * reorders it by plugin index.
     */
    protected Map<RelatedInfo, Entry> entryMap = new LinkedHashMap<>();
    /**
     * Name of the selected block; it is matched by suffix in selectEntryByName and
     * findEntryByName, but by exact equality in the set*State methods.
     */
    protected String currentName;
    /**
     * The shown form; it is asked to confirm before it is replaced or before the window closes,
     * and confirmClose sets it to null once closing goes ahead.
     */
    protected RelatedInfoBaseForm activeForm;

    // Leistungsmessungen für Infofenster oder die Edit-Dialoge der Info-Bausteine
    public static LogCategory performanceLogger = null;

    public static String dirtyMarker = " *";

    /**
     * Stores the size in static fields, so it applies to every instance of every subclass; both
     * start at 0.
     */
    public static void setDialogSize(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
    }

    protected static int dialogWidth = 0;
    protected static int dialogHeight = 0;

    public AbstractRelatedInfoMainForm(RelatedInfoDetailHost infoConnector,
                                       BaseForm parentForm) {
        super(infoConnector, parentForm);
    }

    /**
     * Uses super.getConnector because getConnector is overridden below to call this method, and
     * calling the override here would recurse.
     */
    public RelatedInfoDetailHost getFormContext() {
        return (RelatedInfoDetailHost)super.getConnector();
    }

    protected abstract void setTitle(String title);

    protected abstract void setHeaderText(String title);

    public abstract ModalResult getDialogResult();

    protected abstract void setModalResult(ModalResult modalResult);

    public abstract ModalResult getModalResult();


    /**
     * The block name is written into the context first so that setModel reads it back as
     * currentName; then plugins are notified and the blocks for the context's location are
     * reloaded.
     */
    protected void applyModel(RelatedInfoContext infoContext) {
        infoContext.setNote(currentName);
        setModel(infoContext);
        EtkPluginApi.onRelatedInfoModelChanged(getFormContext());
        refreshActivePart();
    }

    @Override
    public void close() {
        tryClose();
    }

    /**
     * Returns whether the window closed; super.close runs only after confirmClose has passed, and
     * the performance log is ended on both paths.
     */
    public boolean tryClose() {
        PerformanceLog performanceLog = createPerformanceLog(PERFORMANCE_LOGGER_MODE.CLOSING, null);
        boolean closed = confirmClose(true);

        if (closed) {
            super.close();
        }
        endPerformanceLog(performanceLog);
        return closed;
    }

    /**
     * Closing is refused, with result NONE and false, if the active form declines or a plugin
     * vetoes. Otherwise the active form is released, changes are saved when apply is true, the
     * host's isEditing is called, and plugins are told the result that was set before it is
     * replaced by IGNORE. Callers therefore set the modal result before calling.
     */
    protected boolean confirmClose(boolean apply) {
        // Wollen wir wirklich schließen
        if (activeForm != null) {
            if (!activeForm.confirmClose()) {
                setModalResult(ModalResult.NONE);
                return false;
            }
        }

        // Plugins nach dem Schließen erkundigen
        if (EtkPluginApi.onRelatedInfoDialogClose(getFormContext(), getModalResult())) {
            setModalResult(ModalResult.NONE);
            return false;
        }

        // wichtige Referenz lösen
        activeForm = null;

        // Geänderte Daten übernehmen
        if (apply) {
            saveChanges();
        }
        getFormContext().isEditing();

        // Captured before the result is set to IGNORE, so plugins see the result the caller chose,
        // for example OK from onApply or CANCEL from switchToPartListEntry.
        ModalResult dialogResult = getModalResult();

        setModalResult(ModalResult.IGNORE);

        // Plugins über das Schließen informieren
        EtkPluginApi.afterRelatedInfoDialogClose(getFormContext(), dialogResult);

        return true;
    }

    /**
     * Änderungen an den aktuellen View übernehmen.
     */
    protected abstract void saveChanges();

    public abstract AbstractGuiControl getParentView();

    public abstract boolean isShowingHidden();

    protected abstract void notifyVisibilityChanged(String groupName, boolean visible);

    protected abstract RelatedInfoDisplayMode getDisplayMode();

    protected abstract void refreshFromName(String value);

    protected abstract void showEntry(Entry entry);

    /**
     * Liefert den Anzeigenamen des Bezugsobjekts (Teil oder Baugruppe).
     */
    public static String getDisplayName(EtkProject project, RelatedInfoContext model) {
        // A valid part id is used first. Otherwise an assembly id is turned into a part id with
        // the same KVari and KVer, so the assembly's material text is used. With neither id, the
        // empty string is returned.
        String newName = "";

        // selektiere Bezugspart neu
        PartId partId = model.getAsPartId();
        if ((partId != null) && partId.isValidId()) {
            newName = project.getDbObjectsLayer().getMaterialText(project.getDatabaseLanguage(), partId);

        } else if (model.getAsAssemblyId() != null) {
            // Bezugspart als Baugruppe wird verwendet
            AssemblyId assemblyId = model.getAsAssemblyId();
            partId = new PartId(assemblyId.getKVari(), assemblyId.getKVer());
            newName = project.getDbObjectsLayer().getMaterialText(project.getDatabaseLanguage(), partId);
        }
        return newName;
    }

    /**
     * Übernimmt das Model und setzt den Titel der View.
     */
    public final void setModel(RelatedInfoContext opt) {
        // Registers this form as the context's owner before the context is handed to the host.
        opt.setOwner(this);

        // Bezeichner für den Infoblock aus dem PartSelection Objekt
        currentName = opt.getNote();

        // Bezugsobjekt übernehmen
        getFormContext().setModel(opt);

        // Vorstellung der View
        String displayName = "";

        // A location other than the four cases listed keeps the empty display name, which gives an
        // empty title.
        switch (opt.getLocation()) {
            case ETKLINK:
            case PARTLIST:
                // selektiere Bezugspart neu
                displayName = getDisplayName(getProject(), opt);

                break;

            case DOCUMENTATION:
                displayName = opt.text;
                break;

            case IMAGE:
                displayName = opt.imageFile;
                if (!opt.imageName.equals("")) {
                    displayName = opt + " / " + opt.imageName;
                }
                break;
        }

        // Header Text
        displayName = StringUtil.newlinesToSpaces(displayName);
        setTitle(displayName);
    }

    public String getCurrentName() {
        return currentName;
    }

    protected final void refreshActivePart() {
        // Reloads the group that the project's related-info model holds for the location of the
        // current context.
        loadGroup(getProject().getRelatedInfoModel().getGroup(getFormContext().getModel().getLocation()));
    }


    /**
     * Lädt die übergebene Gruppe in die View.
     */
    public void loadGroup(RelatedInfoGroup data) {
        // The whole reload runs in one pseudo transaction, and the finally block ends it even if
        // loading throws.
        startPseudoTransactionForActiveChangeSet(true);
        try {
            // Löschen der Vorgängerliste
            clear();

            // With a null group the map stays empty, but refreshFromName, the navigation buttons
            // and selectEntryByName still run.
            if (data != null) {

                // Laden der sichtbaren Blöcke
                for (RelatedInfo relatedInfo : data) {
                    // A block is added only when plugins allow it for this display mode and its
                    // state is not HIDE, unless hidden blocks are being shown. Its Entry starts
                    // with no form, visible false and sort order -1.
                    if (EtkPluginApi.isRelatedInfoVisible(getDisplayMode(), getFormContext(), relatedInfo)
                        && (relatedInfo.getDisplayState(getFormContext()) != RelatedInfoDisplayState.HIDE || isShowingHidden())) {
                        Entry entry = new Entry();
                        entryMap.put(relatedInfo, entry);
                    }
                }
                sortEntries();
            }

            // Anzeigen des neusten aktiven Blocks
            refreshFromName(currentName);

            // Previous and next are enabled only when a neighbouring entry exists in the context's
            // part-list entries.
            setPreviousEnabled(getPreviousPartListEntry() != null);
            setNextEnabled(getNextPartListEntry() != null);

            // Selecting by name after the reload keeps the block shown before, when the new group
            // has a block whose name ends with currentName.
            selectEntryByName(currentName);
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    /**
     * Copies each block's plugin index into its Entry. The map is rebuilt in index order only if
     * at least one index differs from -1. The sort is stable, so ties keep the group order and
     * unindexed blocks (-1) come first; for example, indices 2, -1, 0 give the order -1, 0, 2.
     */
    private void sortEntries() {
        boolean hasOrder = false;
        for (Map.Entry<RelatedInfo, Entry> entry : entryMap.entrySet()) {
            int sortOrder = EtkPluginApi.getRelatedInfoIndex(entry.getKey());
            entry.getValue().sortOrder = sortOrder;
            hasOrder |= sortOrder != -1;
        }
        if (hasOrder) {
            entryMap = entryMap.entrySet()
                    .stream()
                    .sorted(Comparator.comparingInt(key -> (key.getValue().sortOrder)))
                    .collect(Collectors.toMap(Map.Entry::getKey,
                                              Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        }
    }

    /**
     * Selects the first block in map order whose name ends with the given name and stops there. If
     * none matches, the first ENABLED block seen becomes currentName and is selected; if there is
     * none, nothing changes. When hidden blocks are shown and a plugin supplies a non-empty
     * provider name, that name replaces the requested one.
     */
    protected final void selectEntryByName(String name) {
        startPseudoTransactionForActiveChangeSet(true);
        try {
            RelatedInfo firstAvailableEntry = null;

            // Ist die Gruppe existent... kann die Auswahl geladen werden.
            String nameExt = EtkPluginApi.getRelatedInfoProviderName();
            if (!nameExt.isEmpty() && isShowingHidden()) {
                name = nameExt;
            }

            for (Map.Entry<RelatedInfo, Entry> entry : entryMap.entrySet()) {
                RelatedInfo relatedInfo = entry.getKey();

                if (firstAvailableEntry == null
                    && relatedInfo.getDisplayState(getFormContext()).equals(RelatedInfoDisplayState.ENABLED)) {
                    firstAvailableEntry = relatedInfo;
                }
                // An empty name never matches, so that case always falls through to the first
                // ENABLED block. A suffix match lets a short name select a longer one, for example
                // "Notes" matches "group/Notes".
                if (relatedInfo.getName().endsWith(name) && !name.isEmpty()) {
                    selectRelatedInfo(relatedInfo);
                    // If we found an entry to select we don't have to look into the other entries
                    return;
                }
            }

            if (firstAvailableEntry != null) {
                currentName = firstAvailableEntry.getName();

                selectRelatedInfo(firstAvailableEntry);
            }
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    /**
     * Einen Block in den View holen...
     */
    protected final void selectRelatedInfo(RelatedInfo relatedInfo) {
        // ENABLED blocks, or any block while hidden ones are shown, take the normal path. Other
        // blocks go to openSubForm, and only when their Entry holds data.
        boolean enabled = relatedInfo.getDisplayState(getFormContext()).equals(RelatedInfoDisplayState.ENABLED) ? true : false;

        Entry entry = entryMap.get(relatedInfo);


        if ((enabled) || isShowingHidden()) {
            // Haben wir ein Eintrag der gesetzt werden kann?
            if (entry != null) {
                // Modus für eigene Form oder für den Detail-Abschnitt der ActiveForm?

                // Eine aktive Form darf nicht ersetzt werden.
                RelatedInfoBaseForm baseForm = entry.form;

                // Reselecting the active form does nothing. If the active form refuses to close,
                // the selection is dropped and the old form stays.
                if (activeForm != null) {
                    if (activeForm == baseForm) {
                        return;
                    }
                    if (!activeForm.confirmClose()) {
                        return;
                    }
                }

                startPseudoTransactionForActiveChangeSet(true);
                try {
                    currentName = relatedInfo.getName();
                    boolean isDetailForm = false;

                    // Forms are created lazily; kept-open blocks reuse theirs, others get a new one
                    // on each selection. A matching detail form from the host is reused instead of
                    // building a new one and skips the view refresh.
                    if ((baseForm == null) || !relatedInfo.isKeptOpen()) {
                        RelatedInfoBaseForm currentForm = getFormContext().getDetailForm();
                        if ((currentForm != null) && relatedInfo.isAvailable(currentForm)) {
                            baseForm = currentForm;
                            isDetailForm = true;
                        } else {
                            baseForm = relatedInfo.getForm(getFormContext(), this);
                        }
                        // The new form's updating flag follows isShowingHidden. The form is stored
                        // in the Entry so that clear can close it later and a kept-open block
                        // reuses it next time.
                        baseForm.setUpdating(isShowingHidden());
                        entry.form = baseForm;
                    }
                    // Setze die gefundene oder neu erzeugte Form ein
                    if (baseForm != null) {
                        // The title is reset to the default each time a block is shown, then
                        // passed to the header.
                        relatedInfo.setTitle(relatedInfo.getDefaultTitle());
                        setHeaderText(relatedInfo.getTitle());
                        // Order: the form becomes activeForm, is initialised, is registered with
                        // the host, and only then are the host's views refreshed and the entry
                        // shown.
                        activeForm = baseForm;
                        baseForm.init();
                        getFormContext().setRelatedInfoForm(baseForm);
                        if (!isDetailForm) {
                            getFormContext().refreshViews(this, false);
                        }
                        // Setze das ausgewählte icon für die Form
                        showEntry(entry);
                    }
                } finally {
                    stopPseudoTransactionForActiveChangeSet();
                }
            }
        } else {
            if (entry.data != null) {
                openSubForm(relatedInfo, entry);
            }
        }
    }

    /**
     * Shows a RelatedInfoEmptyForm for a block that is not enabled. Unlike selectRelatedInfo, it
     * neither sets activeForm, calls init nor refreshes the host's views, so this form is not
     * asked to confirm before the next switch.
     */
    private void openSubForm(RelatedInfo relatedInfo, Entry entry) {
        RelatedInfoEmptyForm subForm = new RelatedInfoEmptyForm(getFormContext(), getParent(), relatedInfo);
        subForm.setUpdating(isShowingHidden());
        entry.form = subForm;

        // Vorstellung der View anpassen
        relatedInfo.setTitle(relatedInfo.getDefaultTitle());
        setHeaderText(relatedInfo.getTitle());
        currentName = relatedInfo.getName();

        // Setze das ausgewählte icon für die Form
        getFormContext().setRelatedInfoForm(subForm);

        showEntry(entry);
    }

    /**
     * Schließt die Form jedes Infoblocks und entfernt alle Infoblöcke.
     */
    public void clear() {
        // Forms are closed before the map is emptied, because afterwards nothing here still refers
        // to them.
        for (Entry s : entryMap.values()) {
            if (s.form != null) {
                s.form.close();
            }
        }
        entryMap.clear();
    }

    protected String translateText(String text) {
        // Plugins
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListTextFormatter2.class)) {
            String pluginText = ((PartListTextFormatter2)plugin).formatText(getProject(), getFormContext().getModel().getPartListEntry(getProject()), text);
            if (pluginText != null) {
                text = pluginText;
            }
        }

        return text;
    }

    public boolean isEntryVisible(String name) {
        // False when name is empty, when no block name ends with name, or when the block has no
        // Entry.
        RelatedInfo entry = findEntryByName(name);
        if (entry != null) {
            Entry s = entryMap.get(entry);
            if (s != null) {
                return s.visible;
            }
        }
        return false;
    }

    public void setEntryVisible(String name, boolean visible) {
        // Does nothing unless the flag actually changes. Then the Entry, its form's selection and
        // the subclass are updated. An unknown name is ignored, since findEntryByName then finds
        // nothing.
        if (visible != isEntryVisible(name)) {
            RelatedInfo entry = findEntryByName(name);
            if (entry != null) {
                Entry s = entryMap.get(entry);
                if (s != null) {
                    s.visible = visible;
                    RelatedInfoBaseForm form = s.form;
                    if (form != null) {
                        form.setSelected(visible);
                    }
                    notifyVisibilityChanged(name, visible);
                }
            }
        }
    }

    protected RelatedInfo findEntryByObject(Object object) {
        for (Map.Entry<RelatedInfo, AbstractRelatedInfoMainForm.Entry> entry : entryMap.entrySet()) {
            // Compares by identity, not by equals, so only the very object stored in Entry.data
            // matches.
            if (entry.getValue().data == object) {
                return entry.getKey();
            }
        }
        return null;
    }

    protected RelatedInfo findEntryByName(String name) {
        // Returns the first block in map order whose name ends with name; an empty name returns
        // null.
        if (!name.isEmpty()) {
            for (Map.Entry<RelatedInfo, AbstractRelatedInfoMainForm.Entry> entry : entryMap.entrySet()) {
                if (entry.getKey().getName().endsWith(name)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public void setFirstState(BaseForm form, boolean asNew) {
        // The three update phases go to the form of the block whose name equals currentName
        // exactly: prepareUpdate here, then updateView in the second phase and updateContent in
        // the third. The phase is skipped when currentName is empty or the block has no form.
        if (!getCurrentName().isEmpty()) {
            for (Map.Entry<RelatedInfo, AbstractRelatedInfoMainForm.Entry> entry : entryMap.entrySet()) {
                if (entry.getKey().getName().equals(getCurrentName())) {
                    if (entry.getValue().form != null) {
                        entry.getValue().form.prepareUpdate(form, asNew);
                    }
                }
            }
        }
    }

    @Override
    public void setSecondState(BaseForm form, boolean asNew) {
        // Second phase; blocks are matched as in setFirstState.
        if (!getCurrentName().isEmpty()) {
            for (Map.Entry<RelatedInfo, AbstractRelatedInfoMainForm.Entry> entry : entryMap.entrySet()) {
                if (entry.getKey().getName().equals(getCurrentName())) {
                    if (entry.getValue().form != null) {
                        entry.getValue().form.updateView(form, asNew);
                    }
                }
            }
        }
    }

    @Override
    public void setThirdState(BaseForm form, boolean asNew) {
        // Third phase; blocks are matched as in setFirstState.
        if (!getCurrentName().isEmpty()) {
            for (Map.Entry<RelatedInfo, AbstractRelatedInfoMainForm.Entry> entry : entryMap.entrySet()) {
                if (entry.getKey().getName().equals(getCurrentName())) {
                    if (entry.getValue().form != null) {
                        entry.getValue().form.updateContent(form, asNew);
                    }
                }
            }
        }
    }

    /**
     * Per-block state: form is created on selection, visible is changed through setEntryVisible,
     * data is compared only by identity and gates openSubForm, and sortOrder stays -1 until a
     * plugin index is read.
     */
    class Entry {

        public RelatedInfoBaseForm form;
        public boolean visible = false;
        public Object data;
        public int sortOrder = -1;
    }

    protected void onApply(ControlEvent event) {
        // Runs only with loaded data. The result is set to OK so plugins see an apply, and
        // confirmClose runs without saving. On success the result is reset to NONE and the same
        // context is applied again, which reloads the blocks while the window stays open.
        if (getFormContext().isDataLoaded()) {
            PerformanceLog performanceLog = createPerformanceLog(PERFORMANCE_LOGGER_MODE.APPLYING, null);

            setModalResult(ModalResult.OK);
            if (confirmClose(false)) {
                setModalResult(ModalResult.NONE);
                applyModel(getFormContext().getModel());
            }

            endPerformanceLog(performanceLog);
        }
    }

    protected void onOk(ControlEvent event) {
        // Without loaded data the window still closes, but with NONE instead of OK.
        if (getFormContext().isDataLoaded()) {
            closeWithResult(ModalResult.OK);
        } else {
            closeWithResult(ModalResult.NONE);
        }
    }

    protected void onCancel(ControlEvent event) {
        // Without loaded data the window still closes, but with NONE instead of CANCEL.
        if (getFormContext().isDataLoaded()) {
            closeWithResult(ModalResult.CANCEL);
        } else {
            closeWithResult(ModalResult.NONE);
        }
    }

    protected void onPreviousEntry(ControlEvent event) {
        switchToPartListEntry(getPreviousPartListEntry());
    }

    protected void onNextEntry(ControlEvent event) {
        switchToPartListEntry(getNextPartListEntry());
    }

    public void switchToPartListEntry(EtkDataPartListEntry entry) {
        // A null entry does nothing. The active form and plugins must allow closing first, and
        // they see CANCEL as the result. Then the parent's selection moves to the entry, the
        // context is pointed at the new part while keeping its target assembly and extra data, and
        // the blocks are reloaded. The performance log is ended on both return paths.
        if (entry != null) {
            PerformanceLog performanceLog = createPerformanceLog(PERFORMANCE_LOGGER_MODE.SWITCHING_PART_LIST_ENTRY, null);

            setModalResult(ModalResult.CANCEL);
            if (!confirmClose(false)) {
                endPerformanceLog(performanceLog);
                return;
            }

            // A PartListEntrySource parent gets the single entry as its selection and refreshes. A
            // search form parent is instead given the entry's index in the context's list, which
            // is -1 if the entry is absent.
            if (getFormContext().getParentConnector() instanceof PartListEntrySource) {
                // Je nach Parent muss der active Entry anders gesetzt werden;)
                List<EtkDataPartListEntry> entries = new ArrayList<>();
                entries.add(entry);
                ((PartListEntrySource)getFormContext().getParentConnector()).setSelectedEntries(entries);
                getFormContext().getParentConnector().refreshViews(this, false);
            } else if (getFormContext().getParentConnector() instanceof AbstractFormConnector
                       && (getFormContext().getParentConnector().getCurrentForm() instanceof ResponsiveSearchForm)) {
                int index = getFormContext().getModel().getPartListEntries().indexOf(entry);
                ((ResponsiveSearchForm)getFormContext().getParentConnector().getCurrentForm()).selectIndex(index);
            }

            RelatedInfoContext newContext = getFormContext().getModel();
            newContext.setPartListEntryData(entry, entry.getPart().getAsId(), newContext.getTargetAssemblyId(), newContext.getExtraData());

            applyModel(newContext);
            endPerformanceLog(performanceLog);
        }
    }

    protected boolean hasPartList() {
        // True only for a valid part-list entry whose list is non-null and not empty.
        if (getFormContext().getModel().isValidPartListEntry()) {
            List<EtkDataPartListEntry> entries = getFormContext().getModel().getPartListEntries();
            return entries != null && !entries.isEmpty();
        }
        return false;
    }

    public EtkDataPartListEntry getPreviousPartListEntry() {
        if (hasPartList()) {
            List<EtkDataPartListEntry> entries = getFormContext().getModel().getPartListEntries();
            int pos = entries.indexOf(getFormContext().getModel().getPartListEntry(getProject()));

            // Position 0, or -1 when the current entry is not in the list, gives null. For
            // example, with the current entry at position 1 of three, entry 0 is returned.
            if (pos > 0) {
                return entries.get(pos - 1);
            }
        }
        return null;
    }

    public EtkDataPartListEntry getNextPartListEntry() {
        if (hasPartList()) {
            List<EtkDataPartListEntry> entries = getFormContext().getModel().getPartListEntries();
            int pos = entries.indexOf(getFormContext().getModel().getPartListEntry(getProject()));

            // The last position, or -1, gives null. For example, with three entries and the
            // current one at position 1, entry 2 is returned.
            if ((pos >= 0) && (pos < entries.size() - 1)) {
                return entries.get(pos + 1);
            }
        }
        return null;
    }


    // Aktionen, deren Leistung vermessen werden kann
    public enum PERFORMANCE_LOGGER_MODE {OPENING, SWITCHING_RELATED_INFO, SWITCHING_PART_LIST_ENTRY, CLOSING, APPLYING}

    ;

    /**
     * Erstellt ein neues PerformanceLog Objekt, wenn der PerformanceLogger auf != null gesetzt wurde.
     */
    protected PerformanceLog createPerformanceLog(PERFORMANCE_LOGGER_MODE mode, String newRelatedInfoName) {
        // Returns null when no logger is set. The message names the action, says "edit" or "info"
        // depending on whether data is loaded, and quotes the part of the block name after the
        // last '/'. The change set GUID is appended when an edit change set is active.
        if (performanceLogger != null) {
            String dataLoaded = getFormContext().isDataLoaded() ? "edit" : "info";

            String message;
            switch (mode) {

                case OPENING:
                    message = "Opening related " + dataLoaded + " \"" + StringUtil.substringAfterLastChar(getCurrentName(), '/') + "\"";
                    break;

                case SWITCHING_RELATED_INFO:
                    message = "Switching from related " + dataLoaded +
                              " \"" + StringUtil.substringAfterLastChar(getCurrentName(), '/')
                              + "\" to \"" + StringUtil.substringAfterLastChar(newRelatedInfoName, '/') + "\"";
                    break;

                case SWITCHING_PART_LIST_ENTRY:
                    message = "Switching partListEntry for related " + dataLoaded + " \"" + StringUtil.substringAfterLastChar(getCurrentName(), '/') + "\"";
                    break;

                case CLOSING:
                    message = "Closing related " + dataLoaded + " \"" + StringUtil.substringAfterLastChar(getCurrentName(), '/') + "\"";
                    break;

                case APPLYING:
                    message = "Applying related " + dataLoaded + " \"" + StringUtil.substringAfterLastChar(getCurrentName(), '/') + "\"";
                    break;

                default:
                    // Nicht behandelte Fälle, können auch nicht mit einem PerformanceLog belegt werden
                    return null;
            }
            if (getFormContext().getProject().isRevisionChangeSetActiveForEdit()) {
                message += " with active edit changeset " + getFormContext().getProject().getRevisionsHelper().getActiveChangeSet().getChangeSetId().getGUID();
            }
            return new PerformanceLog(performanceLogger, LogType.DEBUG, message);
        }
        return null;
    }

    protected void endPerformanceLog(PerformanceLog performanceLog) {
        // Accepts null, so callers can pass on whatever createPerformanceLog returned.
        if (performanceLog != null) {
            performanceLog.stop();
        }
    }

    protected abstract void setPreviousEnabled(boolean previousPartListEntry);

    protected abstract void setNextEnabled(boolean previousPartListEntry);

    protected void closeWithResult(ModalResult result) {
        // The result is set before close, so confirmClose and the plugins see it.
        setModalResult(result);
        close();
    }

    @Override
    public FormConnector getConnector() {
        // Returns the host itself as the connector; getFormContext reads super.getConnector so
        // that it does not call back into this override.
        return getFormContext();
    }
}
