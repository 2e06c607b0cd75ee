/*
 * Shows schematics below a root position, delegating drawing, sheet refresh and selection to
 * subclasses. The shared state lives in the SchematicState context: root position, selected entry,
 * position, sheet and title. selectPosition clears that state, rebuilds the helper tree of
 * schematic nodes, refreshes the view and picks an entry automatically only when exactly one node
 * carries a schematic. Link and hotspot work goes through the SchematicForm link controller, which
 * resolves hotspots, highlights and counts links and sets the zoom. showSchematic turns off
 * history recording while it applies a selection.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.edocu.MechanicLinkLoader;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation.NavigatorBase;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.misc.print.schematic.SchematicImagePage;
import de.cyvelix.apps.etk.base.print.gui.EDocuPrintMode;
import de.cyvelix.apps.etk.base.print.gui.PrintJobWrapper;
import de.cyvelix.apps.etk.base.print.gui.PrintService;
import de.cyvelix.apps.etk.base.print.gui.PrintSession;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheet;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryManager;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHelper;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Formular für die Anzeige von Schaltplänen
 */
public abstract class EDocuSchematicForm extends NavigationFormBase implements EDocuLinkHandler, HistoryListener, Serializable {

    /**
     * Created only after initControls and initModel have run in the constructor, so it is still
     * null inside those overrides.
     */
    protected SchematicForm linkController;
    protected NavigatorBase sheetModel;
    protected boolean firstShow = true;
    /**
     * Replaced as a whole by loadPartList with the entries the MechanicLinkLoader returns for a
     * schematic.
     */
    protected List<EtkDataPartListEntry> partListEntries = new ArrayList<EtkDataPartListEntry>();
    /**
     * Replaced on each reloadHelpers call; an empty list tells selectPosition that no tree has
     * been loaded yet for the current root.
     */
    protected List<EtkEDocuHelper.SchematicNode> helperList = new ArrayList<EtkEDocuHelper.SchematicNode>();

    /**
     * The order matters: controls and model exist before the link controller, which receives this
     * form and its context.
     */
    public EDocuSchematicForm(SchematicState editContext, BaseForm parentForm) {
        super(editContext, parentForm);
        initControls();
        initModel();
        linkController = new SchematicForm(getFormContext(), this);
    }

    protected abstract void initControls();

    protected abstract void loadSchematic(EDocuSchematicId schematicId);

    protected abstract void refreshSheet(boolean forceFromCache);

    protected abstract void applySelection(ItemKey itemKey, boolean isPartLink, String type, String id);

    protected abstract void initModel();

    protected abstract void setEnabledState(boolean enabled);

    protected abstract void updateForm(BaseForm currentForm);

    /**
     * Setzt den Titel des Formulars
     *
     * @param title
     */
    protected abstract void setTitle(String title);

    /**
     * Depends on sheetModel, so it may only be called after initModel has set it.
     */
    public boolean hasEntries() {
        return !sheetModel.getSelectedSheet().isEmpty();
    }

    /**
     * Selektiert eine bestimmte Position fuer die Anzeige des entsprechenden Schaltplanes
     *
     * @param position
     */
    public void selectPosition(EDocuPositionId position) {
        if (position != null) {
            // A repeated selection of the same root is skipped only when helpers are already
            // loaded; with an empty list the code falls through and loads them.
            if (position.equals(getFormContext().getRootPosition()) && !helperList.isEmpty()) {
                return;
            }
            // Copies the new position into the existing root position object instead of replacing
            // it in the context.
            getFormContext().getRootPosition().copyFrom(position);
        } else {
            // A null position resets the form to the root node.
            getFormContext().setRootPosition(EDocuPositionId.rootNode());
        }
        // Clears schematic, entry, position and sheet before reloading, so refreshView does not
        // show data of the previous selection.
        getFormContext().getSchematic().clear();
        getFormContext().setSchematicEntryId(new EDocuSchematicEntryId("", ""));
        getFormContext().setPosition(EDocuPositionId.EMPTY);
        getFormContext().setSheetId("");
        getFormContext().setSheetTitle("");
        // Helpers must be loaded before selectFirstEntry, which scans helperList.
        reloadHelpers();
        refreshView();
        selectFirstEntry();
    }

    /**
     * Hilfsinformationen zum Schaltplan laden
     * (nur verwendet in {@link #selectPosition(EDocuPositionId)} und {@link #refreshIfNeeded()})
     */
    protected void reloadHelpers() {
        this.helperList = EtkEDocuHelper.getSchematicTree(getProject(), getFormContext().getRootPosition());
        // The database is flushed right after building the schematic tree.
        getProject().getDatabase2().flush();
    }

    protected abstract void refreshView();

    // Wählt den einzigen Eintrag mit Schaltplan aus; bei mehreren Einträgen bleibt die Auswahl leer
    protected void selectFirstEntry() {
        EtkEDocuHelper.SchematicNode first = null;
        for (EtkEDocuHelper.SchematicNode help : helperList) {
            if (!help.schematicId.isEmpty()) {
                if (first != null) {
                    return;
                } else {
                    first = help;
                }
            }
        }
        if (first != null) {
            getFormContext().setSchematicEntryId(new EDocuSchematicEntryId(first.schematicEntryId.getEntry(), first.schematicEntryId.getVer()));
            getFormContext().setPosition(new EDocuPositionId(first.position));
            getFormContext().setSelectionPath(first.path);
            refreshView();
        }
    }

    /**
     * Öffnet einen Link im Schaltplan
     *
     * @param id
     * @param showCrossRef
     * @param showLink
     */
    @Override
    public void openLink(EDocuLinkId id, boolean showCrossRef, boolean showLink) {
        // Temporärer Puffer
        SheetHotspot data = new SheetHotspot();

        // A valid item key resolves the hotspot from the current schematic; otherwise the link's
        // schema is used as the sheet and its ver as the hotspot id.
        ItemKey link = new ItemKey(id.getItemType(), id.getItemId());
        if (link.isValid()) {
            EtkEDocuHelper.fillHotspotFromItem(getProject(), getFormContext().getSchematic().getSchematicId(), link, data);
        } else {
            data.setSheet(id.getSchema());
            data.setHotspotId(id.getVer());
        }

        boolean foundLinks = false;
        // countLinks also highlights the links; when cross references exist, the hotspot itself is
        // not shown.
        if (link.isValid() && showCrossRef && countLinks(link) > 0) {
            // Verwendungslinks vorhanden -> Hotspot nicht anzeigen
            foundLinks = true;
        }
        if (data.isValid() && !foundLinks) {
            showHotspot(data, showCrossRef, showLink, link);
        }
        // showCrossRef is passed on as the isPartLink flag of the selection.
        if (link.isValid()) {
            applySelection(link, showCrossRef, "", "");
        }

    }

    /**
     * Wählt die Seite des übergebenen Hotspots aus und zeigt ihn an, falls kein gültiger Link vorliegt
     *
     * @param data
     * @param isPartLink
     * @param showLink
     * @param link
     */
    protected void showHotspot(SheetHotspot data, boolean isPartLink, boolean showLink, ItemKey link) {
        // The sheet is always selected if possible, but the hotspot is shown only for links
        // without a valid item key.
        if (sheetModel.selectSheet(data.getSheet(), "", "", "")) {
            if (!link.isValid()) {
                showSchematic(data.getHotspotId(), isPartLink, showLink, true);
            }
        }
    }

    @Override
    public void onShow() {
        // Without a database connection the display is reset instead of reloaded.
        if (getDb().isConnected()) {
            selectPosition(getFormContext().getRootPosition());
        } else {
            clear();
        }
    }

    @Override
    public List getRibbonItems() {
        return getFormContext().getSelectionPath();
    }

    public void printSchematic(final EDocuPrintMode.PrintMode printMode) {
        // The job name uses the sheet title when printing the current page and the position
        // caption otherwise; the file name is always translated into English.
        PrintSession printSession = new PrintSession() {
            @Override
            public String getJobName() {
                String title;
                if (EDocuPrintMode.PrintMode.CURRENT_PAGE == printMode) {
                    title = getFormContext().getSheetTitle();
                } else {
                    title = getFormContext().getPosition().getCaption2(getProject());
                }
                return Translator.translate("!!Schaltplan - %1", title);
            }

            @Override
            public String getFileName() {
                return Translator.translateForLanguage("!!Schaltplan", Language.EN.getCode());
            }
        };
        final GuiWindow window = getComponent().findOwnerWindow();
        // The page is rendered from the current context and sheet model at the time the job runs.
        PrintService.print(printSession.getJobName(), printMode.getPrintText(), null, true, window,
                           new PrintJobWrapper(printSession) {
                               @Override
                               public byte[] renderBytes(DWFile targetFile, ProgressListener2 progressListener) {
                                   return new SchematicImagePage(AppSettings.catalogueAppName,
                                                                 getFormContext(),
                                                                 sheetModel, printMode).render(false, window);
                               }
                           });
    }

    @Override
    public void openDiagramLink(ItemKey itemKey) {
        // The returned count is dropped; the call is made for the highlighting it triggers.
        countLinks(itemKey);
    }

    @Override
    public void openPartLink(SheetHotspot spot) {
        linkController.highlightTarget(spot);
    }

    /**
     * Liefert die Anzahl der Links zum übergebenen Element
     *
     * @param itemKey
     * @return
     */
    protected int countLinks(ItemKey itemKey) {
        return linkController.highlightLinks(itemKey);
    }

    public void setSelection(String xFactor, String yFactor, String zoom) {
        linkController.setZoom(xFactor, yFactor, zoom);
    }

    /**
     * Setzt die Anzeige zurück
     */
    public void clear() {
        getFormContext().setRootPosition(EDocuPositionId.rootNode());
        getFormContext().getSelectionPath().clear();
        getFormContext().setSchematicEntryId(new EDocuSchematicEntryId("", ""));
        refreshView();
    }

    /**
     * Stücklisteneinträge zum Schaltplan laden
     *
     * @param schematicId
     */
    protected void loadPartList(EDocuSchematicId schematicId) {
        MechanicLinkLoader loader = new MechanicLinkLoader(getProject(), schematicId, this);
        partListEntries = loader.getEntries();
    }

    /**
     * Ermittelt den übersetzten Namen der aktuellen Seite
     *
     * @return
     */
    protected String getSheetName() {
        EDocuSchematicId schematicId = getFormContext().getSchematic().getSchematicId();
        // The sheet id combines the schematic's schema and ver with the sheet id held in the
        // context.
        EDocuSheetId sheetId = new EDocuSheetId(schematicId.getSchema(), schematicId.getVer(), getFormContext().getSheetId());
        EtkDataESheet sheet = EtkDataObjectFactory.getSheet(getProject(), sheetId);
        String sheetTitle = "";
        DBDataObjectAttributes sheetAttr = sheet.getSheets();
        // With no sheet attributes the title stays empty; otherwise ES_NAME is translated through
        // the schematic's text cache.
        if (sheetAttr != null) {
            String name = sheetAttr.getField("ES_NAME").getAsString();
            sheetTitle = getFormContext().getSchematic().translate(name);
        }
        return sheetTitle;
    }

    protected void updateTitle() {
        // The title is empty when no schematic is loaded or no sheet is selected; updateForm(this)
        // runs in every case.
        if (getFormContext().getSchematic().getSchematicId().isEmpty()) {
            setTitle("");
        } else if (sheetModel.getSelectedSheet().isEmpty()) {
            setTitle("");
        } else {
            setTitle(getFormContext().getSheetTitle());
        }
        updateForm(this);
    }

    public boolean checkSheet(String series, String page, String offsetX, String offsetY) {
        return sheetModel.selectSheet(series, page, offsetX, offsetY);
    }

    public List<EtkEDocuHelper.SchematicNode> getHelpers() {
        return helperList;
    }

    protected void trackView() {
        // Tracking happens only with a selected entry, keyed by schema, ver and sheet id, and
        // labelled with the sheet title from the text cache.
        if (!getFormContext().getSchematicEntryId().isEmpty()) {
            EDocuTextCache schematic = getFormContext().getSchematic();
            EDocuSchematicId schematicId = schematic.getSchematicId();
            String sheetId = getFormContext().getSheetId();
            Id key = Id.fromStringArray(schematicId.getSchema(), schematicId.getVer(), sheetId);
            TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_DRAW_EVENT, JavaviewerTrackingEvent.VALUE_AREA.EDocs, key, schematic.getSheetTitle(sheetId));
        }
    }

    @Override
    public void onFormChanged(BaseForm parentForm, BaseForm currentForm) {
        super.onFormChanged(parentForm, currentForm);
        updateForm(parentForm);
        // firstShow makes the first change to this form trigger onShow once; later changes only
        // update the form.
        if ((parentForm == this) && firstShow) {
            firstShow = false;
            onShow();
        }
    }

    /**
     * @param navigationForm
     * @param isFormCreated
     */
    @Override
    public void updateView(BaseForm navigationForm, boolean isFormCreated) {
        // Steps run in this order: onShow for a new form, then a helper reload on a language
        // change, then a sheet refresh from cache when the sheet id is dirty.
        if (isFormCreated) {
            onShow();
        }
        if (getFormContext().isLanguageChanged()) {
            refreshIfNeeded();
        }
        if (getFormContext().isSheetIdDirty()) {
            refreshSheet(true);
        }
    }

    @Override
    public void updateContent(BaseForm parent, boolean isCurrentForm) {
        super.updateContent(parent, isCurrentForm);
    }

    private void refreshIfNeeded() {
        // Nothing is reloaded while no project is loaded.
        if (getProject().isProjectLoaded()) {
            reloadHelpers();
            refreshView();
        }
    }

    /**
     * When the item resolves to a hotspot, its sheet is selected first, then shown and selected;
     * if the sheet cannot be selected nothing happens. An item without a hotspot is still
     * selected.
     */
    protected void showItemInView(ItemKey itemKey) {
        SheetHotspot spot = new SheetHotspot();
        EtkEDocuHelper.fillHotspotFromItem(getProject(), getFormContext().getSchematic().getSchematicId(), itemKey, spot);
        if (spot.isValid()) {
            if (checkSheet(spot.getSheet(), "", "", "")) {
                showSchematic(spot.getHotspotId(), false, false, true);
                applySelection(itemKey, false, "", "");
            }
        } else {
            applySelection(itemKey, false, "", "");
        }
    }

    /**
     * Zeigt den Hotspot im Schaltplan an, ohne dabei Verlaufseinträge aufzuzeichnen
     *
     * @param hotspotID
     * @param isImageLink
     * @param fromAnnotation
     * @param isAddAnnotation
     */
    public void showSchematic(String hotspotID, boolean isImageLink, boolean fromAnnotation, boolean isAddAnnotation) {
        // resolveHotspot returns either null, in which case nothing happens, or an array whose
        // first key is selected and whose second key supplies type and id.
        ItemKey[] s = linkController.resolveHotspot(hotspotID, isImageLink, fromAnnotation, isAddAnnotation);
        if (s != null) {
            // History recording is off during applySelection, so this jump adds no history entry.
            HistoryManager.setEnabled(false);
            applySelection(s[0], isImageLink, s[1].getType(), s[1].getId());
            HistoryManager.setEnabled(true);
            refreshActionItems();
        }
    }

    static void refreshActionItems() {
        ActionItemHelper.refreshAll();
    }

    public SchematicState getFormContext() {
        // The connector is expected to be a SchematicState; getConnector returns this same cast.
        return (SchematicState)super.getConnector();
    }

    public boolean containsEntry(EDocuSchematicId schematicId) {
        for (EtkEDocuHelper.SchematicNode entry : getHelpers()) {
            if (entry.schematicId.equals(schematicId)) {
                return true;
            }
        }
        return false;
    }

    public void showLinkOnSchematic(EDocuLinkId docLink) {
        for (EtkEDocuHelper.SchematicNode entry : getHelpers()) {
            // The node is matched by schema and ver of the link; every matching node is passed to
            // showLinkEntry.
            EDocuSchematicId schematicId = new EDocuSchematicId(docLink.getSchema(), docLink.getVer());
            if (entry.schematicId.equals(schematicId)) {
                showLinkEntry(docLink, entry);
            }
        }
    }

    /**
     * Matches nodes by exact schematic entry id rather than by schematic.
     */
    public void showLinkForEntry(EDocuLinkId docLink, EDocuSchematicEntryId entryId) {
        for (EtkEDocuHelper.SchematicNode entry : getHelpers()) {
            if (entry.schematicEntryId.equals(entryId)) {
                showLinkEntry(docLink, entry);
            }
        }
    }

    private void showLinkEntry(EDocuLinkId docLink, EtkEDocuHelper.SchematicNode entry) {
        // Switching entry, position and path, and refreshing, happen only when the node differs
        // from the current entry.
        if (!entry.schematicEntryId.equals(getFormContext().getSchematicEntryId())) {
            // nur wenn entry zum aktuellen verschieden ist!
            getFormContext().setSchematicEntryId(entry.schematicEntryId);
            getFormContext().setPosition(new EDocuPositionId(entry.position));
            getFormContext().setSelectionPath(entry.path);
            refreshView();
        }
        // The item is shown only when its id or type is non-empty.
        if (!StringUtil.allEmpty(new String[]{ docLink.getItemId(), docLink.getItemType() })) {
            showItemInView(new ItemKey(docLink.getItemType(), docLink.getItemId()));
        }
    }

    @Override
    public FormConnector getConnector() {
        return getFormContext();
    }
}
