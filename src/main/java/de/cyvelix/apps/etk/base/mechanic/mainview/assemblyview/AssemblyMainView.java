/*
 * Holds the state of an assembly viewer: the root assembly, the entry path down to the current
 * assembly, the current assembly, the image index, the selection and a set of display toggles.
 * Most setters store a value and call markChanged on a named ChangeFlag only when the value
 * differs, and the matching is...Changed query reads that flag. Data and filter changes clear
 * assemblyInitialized so the next preUpdate reloads the current assembly once. A filter change can
 * also fall back to a shallower assembly. The class also prints the parts list, checks event paths
 * against the part lists, and looks up entries and assemblies through image rows, substitution
 * rows and AssemblyValidityEvent.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.context.GraphicsHolder;
import de.cyvelix.apps.etk.base.print.gui.PrintJobWrapper;
import de.cyvelix.apps.etk.base.print.gui.PrintService;
import de.cyvelix.apps.etk.base.print.partslist.PartsListPrinter;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.AssemblyEvent;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.ProjectViewSettings;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImageList;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.base.search.model.SubstitutionRowLoader;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form connector that backs MechanicMainView; callers change state through the setters and learn
 * what changed through the ChangeFlag queries.
 */
public class AssemblyMainView extends AbstractFormConnector implements MechanicMainView {

    /**
     * Root of the path, returned by getRootAssemblyId; it starts as AssemblyId.getRootId() and is
     * also the fallback when no path assembly survives a filter.
     */
    private AssemblyId assemblyId = AssemblyId.getRootId();
    /**
     * Current assembly; it starts as the factory default, so getAssembly is non-null unless a
     * caller passes null to setAssembly.
     */
    private EtkDataAssembly assembly = EtkDataObjectFactory.getDefaultAssembly();
    /**
     * Path of entry ids from the root down; the owner assembly of its last entry decides which
     * assembly setRootChapter loads. getDrawing returns this object itself.
     */
    private PartsListEntries partListEntryIds = new PartsListEntries();
    private String assemblyText = "";
    private List<EtkDataPartListEntry> selectedPartListEntries = new ArrayList<>();
    private List<EtkDataPartListEntry> otherPartListEntries = new ArrayList<>();
    /**
     * Stored unclamped; getImageIndex limits it to the current image count.
     */
    private int imageIndex = 0;
    private int thumbnailImageIndex = -1;
    private double zoom = 1.0d;
    private boolean thumbnailMode = false;
    private boolean nextLevelImages = false;
    private boolean showAllParts = false;
    private boolean showFilteredParts = false;
    private boolean hotspotVisible = true;
    private boolean overlayVisible = true;
    private boolean show3D = false;
    private int rotationAngle = 0;
    /**
     * Read and written through isShowGrid/setShowGrid, with no change flag.
     */
    private boolean multiselectEnabled = false;
    /**
     * Read and written through isShowBorder/setShowBorder, with no change flag.
     */
    private boolean showHiddenParts = false;
    /**
     * Read through isShowLabels and written by setTextVisible, which marks
     * responsiveMultiselection.
     */
    private boolean responsiveSelectionAllowed = false;
    /**
     * Set by setHasHotspots and returned by isImageIndexAvailable; no flag is marked.
     */
    private boolean imageHasHotspots = false;

    /**
     * Viewer settings that isShowText, isShowCoordinates, isShowPageNumbers, setShowTitles and
     * setShowCoordinates delegate to; assigned once in the constructor.
     */
    private ProjectViewSettings viewConfig;
    /**
     * Guard so preUpdate reloads the assembly only once after a data or filter change; cleared by
     * onDataChanged and onFilterChanged, set again in preUpdate.
     */
    private boolean assemblyInitialized = false;
    /**
     * Returned by isEditable and set by setMultiSelect.
     */
    private boolean unfiltered = false;
    /**
     * Set by setSelectable and returned by isMultiSelect.
     */
    private boolean extendedFilter = false;
    /**
     * Set by setShowPageNumbers and returned by isShowHeader; viewConfig is not involved.
     */
    private boolean keepSelection = false;
    private String imageHeading = "";
    private boolean splitHorizontal = false;

    /**
     * Each ChangeFlag is built with this connector and a name; setters call markChanged and the
     * is...Changed method of the same name reads isChanged.
     */
    protected ChangeFlag overlayVisibilityFixed = new ChangeFlag(this, "OverlayVisibilityFixed");
    protected ChangeFlag hotspotVisibility = new ChangeFlag(this, "HotspotVisibility");
    protected ChangeFlag selectedPartListEntry = new ChangeFlag(this, "SelectedPartListEntry");
    protected ChangeFlag rootAssembly = new ChangeFlag(this, "RootAssembly");
    protected ChangeFlag imageIndexProperty = new ChangeFlag(this, "ImageIndex");
    protected ChangeFlag thumbnailImageIndexProperty = new ChangeFlag(this, "ThumbnailImageIndex");
    protected ChangeFlag currentAssembly = new ChangeFlag(this, "CurrentAssembly");
    protected ChangeFlag currentAssemblyId = new ChangeFlag(this, "CurrentAssemblyId");
    protected ChangeFlag currentAssemblyText = new ChangeFlag(this, "CurrentAssemblyText");
    protected ChangeFlag thumbnailActive = new ChangeFlag(this, "ThumbnailActive");
    protected ChangeFlag imagesNextLevelActive = new ChangeFlag(this, "ImagesNextLevelActive");
    protected ChangeFlag rotation = new ChangeFlag(this, "Rotation");
    protected ChangeFlag imageIs3D = new ChangeFlag(this, "ImageIs3D");
    protected ChangeFlag responsiveMultiselection = new ChangeFlag(this, "ResponsiveMultiselection");
    protected ChangeFlag showOnlyPartsOnPage = new ChangeFlag(this, "ShowOnlyPartsOnPage");
    protected ChangeFlag currentAssemblyPath = new ChangeFlag(this, "CurrentAssemblyPath");
    protected ChangeFlag tableOptions = new ChangeFlag(this, "TableOptions");
    protected ChangeFlag partListEntriesModified = new ChangeFlag(this, "PartListEntriesModified");

    /**
     * Konstruktor
     *
     * @param baseConnector
     */
    public AssemblyMainView(FormConnector baseConnector) {
        super(baseConnector);
        // The settings object is fetched once here, so getProject() must already work after
        // super(baseConnector).
        viewConfig = getProject().getNavigation().getViewerSettings();
    }

    @Override
    public void onDataChanged(BaseForm baseForm) {
        // Cleared before super so that the preUpdate which follows the data change reloads the
        // assembly.
        assemblyInitialized = false;
        super.onDataChanged(baseForm);
    }

    @Override
    protected void onFilterChanged(BaseForm form) {
        // The flag is cleared and the path checked before super, so any form reacting to the
        // filter change already sees the fallback assembly chosen by resetAssemblyFilter.
        assemblyInitialized = false;
        resetAssemblyFilter();
        super.onFilterChanged(form);
    }

    // Implementierung
    @Override
    public EtkDataAssembly getAssembly() {
        return assembly;
    }

    @Override
    public void setAssembly(EtkDataAssembly assembly) {
        // Nothing happens, including no flag, when old and new assembly are equal.
        if (!Utils.equalsNullSafe(this.assembly, assembly)) {
            // currentAssemblyId is marked only when both objects exist and their ids differ; a
            // switch to or from null marks only currentAssembly.
            if ((this.assembly != null) && (assembly != null)) {
                // Baugruppenrevisionen sind verschieden
                if (!Utils.equalsNullSafe(this.assembly.getAsId(), assembly.getAsId())) {
                    currentAssemblyId.markChanged();
                }
            }
            // Any assembly change drops the selection by swapping in a new empty list;
            // selectedPartListEntry is not marked here.
            selectedPartListEntries = new ArrayList<>();
            this.assembly = assembly;
            currentAssembly.markChanged();
        }
    }

    @Override
    public List<EtkDataPartListEntry> getPartListEntries2() {
        // Unfiltered part list at the level that the config finds for the assembly's level name;
        // getPartList2 returns the filtered list for the same level.
        return getAssembly().getPartListUnfiltered(getConfig().getPartList().findLevel(getAssembly().getEbeneName())).getAsList();
    }

    @Override
    public List<EtkDataPartListEntry> getPartList2() {
        return getAssembly().getPartList(getConfig().getPartList().findLevel(getAssembly().getEbeneName()));
    }

    /**
     * Index des aktuell angezeigten Bildes setzen
     *
     * @param imageIndex
     */
    @Override
    public void setImageIndex(int imageIndex) {
        // Any int is accepted; an index beyond the images is handled later in getImageIndex.
        if (this.imageIndex != imageIndex) {
            this.imageIndex = imageIndex;
            imageIndexProperty.markChanged();
        }
    }

    @Override
    public void setThumbnailImageIndex(int i) {
        if (this.thumbnailImageIndex != i) {
            this.thumbnailImageIndex = i;
            thumbnailImageIndexProperty.markChanged();
        }
    }

    @Override
    public void setScale(double v) {
        // Scale is stored without marking any flag.
        this.zoom = v;
    }

    @Override
    public void setThumbnailMode(boolean b) {
        if (this.thumbnailMode != b) {
            this.thumbnailMode = b;
            thumbnailActive.markChanged();
        }
    }

    @Override
    public void setShowNotes(boolean b) {
        // The nextLevelImages field behind isShowNotes; changes mark imagesNextLevelActive.
        if (this.nextLevelImages != b) {
            this.nextLevelImages = b;
            imagesNextLevelActive.markChanged();
        }
    }

    @Override
    public void setCompact(boolean b) {
        // showAllParts and showFilteredParts, set by setCompact and setBordered, share the single
        // tableOptions flag, so isTableOptionsChanged cannot tell which one moved.
        if (this.showAllParts != b) {
            this.showAllParts = b;
            tableOptions.markChanged();
        }
    }

    @Override
    public void setBordered(boolean b) {
        if (this.showFilteredParts != b) {
            this.showFilteredParts = b;
            tableOptions.markChanged();
        }
    }

    @Override
    public void setShowHotspots(boolean b) {
        // hotspotVisible is what isShowCallouts returns; this setter marks hotspotVisibility.
        if (this.hotspotVisible != b) {
            this.hotspotVisible = b;
            hotspotVisibility.markChanged();
        }
    }

    @Override
    public boolean isHotspotModeChanged() {
        return hotspotVisibility.isChanged();
    }

    @Override
    public boolean isLayoutChanged() {
        // Reports the flag that setShowCallouts marks when overlayVisible changes.
        return overlayVisibilityFixed.isChanged();
    }

    @Override
    public boolean isImageIndexAvailable() {
        return imageHasHotspots;
    }

    @Override
    public void setHasHotspots(boolean hasHotspots) {
        this.imageHasHotspots = hasHotspots;
    }

    @Override
    public boolean isShowCallouts() {
        return hotspotVisible;
    }

    @Override
    public void setShowCallouts(boolean b) {
        // Writes overlayVisible, which isShowDimensions returns, and marks overlayVisibilityFixed,
        // which isLayoutChanged reads.
        if (this.overlayVisible != b) {
            this.overlayVisible = b;
            overlayVisibilityFixed.markChanged();
        }
    }

    @Override
    public boolean isShowDimensions() {
        return overlayVisible;
    }

    /**
     * Anzahl der Bilder für die aktuelle Baugruppe
     *
     * @return
     */
    @Override
    public int getImageCount() {
        // Image count and images come from the current assembly, so both fail if setAssembly was
        // given null.
        return getAssembly().getImageCount();
    }

    /**
     * Bild mit Index i holen
     *
     * @param i
     * @return
     */
    @Override
    public EtkDataImage getImage(int i) {
        return getAssembly().getImage(i);
    }

    // Implementierung
    @Override
    public List<EtkDataPartListEntry> getPartListEntries() {
        // Returns the stored list object, so a caller that edits it changes the selection without
        // any flag being marked.
        return selectedPartListEntries;
    }

    /**
     * Selektierte ETKDataPartListEntries im aktuellen Bild setzen
     *
     * @param selectedEntries
     */
    @Override
    public void setSelectedEntries(List<EtkDataPartListEntry> selectedEntries) {
        // The caller's list is kept by reference; the flag is marked only when it differs from the
        // current selection.
        if (!Utils.equalsNullSafe(this.selectedPartListEntries, selectedEntries)) {
            this.selectedPartListEntries = selectedEntries;
            selectedPartListEntry.markChanged();
        }
    }

    // Implementierung
    @Override
    public List<EtkDataPartListEntry> getAvailableEntries() {
        return otherPartListEntries;
    }

    @Override
    public void setAvailableEntries(List<EtkDataPartListEntry> availableEntries) {
        // Stored by reference with no change flag.
        this.otherPartListEntries = availableEntries;
    }

    @Override
    public int getImageIndex() {
        // Example: a stored index of 3 with 2 images gives 1; with 0 images it gives -1, so
        // callers must handle a negative index.
        return Math.min(imageIndex, getImageCount() - 1); // Für nicht vorhandene aktuelle Bildindizes!
    }

    @Override
    public int getThumbnailImageIndex() {
        return thumbnailImageIndex;
    }

    @Override
    public double getScale() {
        return zoom;
    }

    @Override
    public boolean isFitToWidth() {
        // Returns show3D; setFitToWidth writes it and marks imageIs3D.
        return show3D;
    }

    @Override
    public void setFitToWidth(boolean b) {
        if (this.show3D != b) {
            this.show3D = b;
            imageIs3D.markChanged();
        }
    }

    @Override
    public void setRotationAngle(int i) {
        // Any int is stored; no range check.
        if (this.rotationAngle != i) {
            this.rotationAngle = i;
            rotation.markChanged();
        }
    }

    @Override
    public int getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public boolean isShowGrid() {
        return multiselectEnabled;
    }

    @Override
    public void setShowGrid(boolean b) {
        multiselectEnabled = b;
    }

    @Override
    public boolean isShowBorder() {
        return showHiddenParts;
    }

    @Override
    public void setShowBorder(boolean b) {
        showHiddenParts = b;
    }

    @Override
    public boolean isShowLabels() {
        return responsiveSelectionAllowed;
    }

    @Override
    public void setTextVisible(boolean b) {
        // Backs isShowLabels; changes mark responsiveMultiselection.
        if (this.responsiveSelectionAllowed != b) {
            this.responsiveSelectionAllowed = b;
            responsiveMultiselection.markChanged();
        }
    }

    @Override
    public boolean isThumbnailMode() {
        return thumbnailMode;
    }

    @Override
    public boolean isShowNotes() {
        return nextLevelImages;
    }

    @Override
    public boolean isShowHotspots() {
        // Derived from the two fields behind isThumbnailMode and isShowNotes. It does not read
        // hotspotVisible, which isShowCallouts returns.
        return isThumbnailMode() || isShowNotes();
    }

    @Override
    public PartsListEntries getDrawing() {
        return partListEntryIds;
    }

    @Override
    public void setRootChapter(PartsListEntries rootChapter) {
        // An unchanged path causes no flag and no reload.
        if (!Utils.equalsNullSafe(this.partListEntryIds, rootChapter)) {
            if (rootChapter != null) {
                this.partListEntryIds = rootChapter;
            } else {
                this.partListEntryIds.clear();
                this.partListEntryIds.add(new PartListEntryId(getRootAssemblyId()));
            }
            // Marked for any changed path, even one that loads no new assembly.
            currentAssemblyPath.markChanged();
            // An empty non-null path has no last entry, so the assembly is left as it is.
            if (this.partListEntryIds.size() > 0) {
                AssemblyId assId = this.partListEntryIds.getLastEntry().getOwnerAssemblyId();
                // Example: a path whose last entry belongs to B loads B unless the current
                // assembly already has id B; the null check comes first so getAsId is not called
                // on null.
                if ((getAssembly() == null) || !getAssembly().getAsId().equals(assId)) {
                    //Assembly aktualisieren, wenn der Pfad geändert wurde
                    setAssembly(EtkDataObjectFactory.getAssembly(getProject(), assId));
                }
            }
        }
    }

    /**
     * Baugruppe, ab der die Pfadangabe startet (die aktuelle Baugruppe muss immer unter dieser Baugruppe sein)
     *
     * @return
     */
    @Override
    public AssemblyId getRootAssemblyId() {
        return assemblyId;
    }

    @Override
    public void setRootAssemblyId(AssemblyId rootAssembly) {
        if (!Utils.equalsNullSafe(this.assemblyId, rootAssembly)) {
            // Only the id is stored; the path and the current assembly are not checked against the
            // new root.
            this.assemblyId = rootAssembly;
            this.rootAssembly.markChanged();
        }
    }

    /**
     * Pfadangabe bis zur aktuellen Baugruppe
     *
     * @return
     */
    @Override
    public String getPathText() {
        return assemblyText;
    }

    @Override
    public void setPathText(String pathText) {
        // Stored text is shown as-is; getFavorite also saves it.
        if (!Utils.equalsNullSafe(this.assemblyText, pathText)) {
            this.assemblyText = pathText;
            currentAssemblyText.markChanged();
        }
    }

    @Override
    protected void preUpdate(BaseForm baseForm, boolean hasChanged) {
        // Runs only after a filter or data change and only once, because the flag is set before
        // the reload. The assembly is fetched again by its current id so that it reflects the new
        // data or filter.
        if ((isFilterChanged() || isDataChanged()) && !assemblyInitialized) {
            assemblyInitialized = true;
            AssemblyId asId = assembly.getAsId();
            setAssembly(EtkDataObjectFactory.getAssembly(getProject(), asId));
            setRootAssemblyId(assemblyId);
        }
        // The reload happens before super so the forms updated there see the fresh assembly.
        super.preUpdate(baseForm, hasChanged);
    }

    @Override
    public void printList(final boolean isAll, final boolean isMarked, final boolean isExternal, printConfigSimpleTypes.PrintRect bounds,
                          final List<PartListEntryId> ids, final GraphicsHolder holder, final String title) {
        final boolean allParts;
        boolean useNextLevel;
        boolean useImages;
        int printImageIndex;
        // Print mode, for example: isAll prints every part with images from image 0. isMarked,
        // with or without isExternal, prints with images and next level from the shown image.
        // Otherwise there are no images; if the viewer shows text, next level is on and the shown
        // image index is used, else index 0.
        if (isAll) {
            allParts = true;
            useNextLevel = false;
            useImages = true;
            printImageIndex = 0;
        } else {
            if (isMarked && isExternal) {
                allParts = false;
                useNextLevel = true;
                useImages = true;
                printImageIndex = getImageIndex();
            } else if (isMarked) {
                allParts = false;
                useNextLevel = true;
                useImages = true;
                printImageIndex = getImageIndex();
            } else {
                allParts = false;
                useNextLevel = false;
                useImages = false;
                if (isShowText()) {
                    useNextLevel = true;
                    printImageIndex = getImageIndex();
                } else {
                    printImageIndex = 0;
                }
            }
        }
        final printConfigSimpleTypes.PrintRect boundsToUse;
        // Bounds are used only when isShowHotspots is false, that is when neither thumbnailMode
        // nor nextLevelImages is set; otherwise null is passed.
        if (!isShowHotspots()) {
            boundsToUse = bounds;
        } else {
            boundsToUse = null;
        }
        final PartsListPrinter partsListPrinter = new PartsListPrinter();
        // Copies into final locals so the anonymous print job can read them.
        final boolean finalUseImages = useImages;
        final boolean finalUseNextLevel = useNextLevel;
        final int finalPrintImageIndex = printImageIndex;
        // PrintService calls renderBytes later. isShowText, getAssembly and getDrawing are read at
        // render time, not when printList is called.
        PrintService.print(title, title, null, true, getWindow(), new PrintJobWrapper(partsListPrinter) {

            @Override
            public byte[] renderBytes(DWFile file, ProgressListener2 progressListener2) {
                boolean showText = isShowText();
                // Text is turned off for a print without images while isShowHotspots is true.
                // Example: a plain list print in thumbnail mode has showText false even if the
                // viewer shows text.
                if (!finalUseImages && isShowHotspots()) {
                    showText = false;
                }
                partsListPrinter.printPartsList(file, getAssembly().getAsId(), getDrawing(), getProject().getViewerLanguage(),
                                                getProject().getDatabaseLanguage(), isAll, isExternal, finalUseImages, allParts,
                                                finalUseNextLevel, finalPrintImageIndex, showText,
                                                boundsToUse, ids, holder, getProject(), false); // no page data beside the PDF, as the parts list web service prints
                // Output goes into the given file; no byte array is returned.
                return null;
            }
        }
                      );
    }

    @Override
    public void markPartListEntriesModified() {
        // The only place in this class that marks partListEntriesModified.
        partListEntriesModified.markChanged();
    }

    @Override
    public boolean isSelectedPartListEntryChanged() {
        return selectedPartListEntry.isChanged();
    }

    @Override
    public boolean isRootAssemblyChanged() {
        return rootAssembly.isChanged();
    }

    @Override
    public boolean isCurrentAssemblyChanged() {
        return currentAssembly.isChanged();
    }

    @Override
    public boolean isCurrentAssemblyTextChanged() {
        return currentAssemblyText.isChanged();
    }

    /**
     * Hat sich die Baugruppenrevision geändert?
     *
     * @return
     */

    @Override
    public boolean isCurrentAssemblyIdChanged() {
        return currentAssemblyId.isChanged();
    }

    @Override
    public boolean isCurrentAssemblyPathChanged() {
        return currentAssemblyPath.isChanged();
    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public boolean isThumbnailActiveChanged() {
        return thumbnailActive.isChanged();
    }

    @Override
    public boolean isImagesNextLevelActiveChanged() {
        return imagesNextLevelActive.isChanged();
    }

    @Override
    public boolean isRotationChanged() {
        return rotation.isChanged();
    }

    @Override
    public boolean isImageIs3DChanged() {
        return imageIs3D.isChanged();
    }

    @Override
    public boolean isImageIndexChanged() {
        return imageIndexProperty.isChanged();
    }

    @Override
    public boolean isThumbnailImageIndexChanged() {
        return thumbnailImageIndexProperty.isChanged();
    }

    @Override
    public boolean isResponsiveMultiselectionChanged() {
        return responsiveMultiselection.isChanged();
    }

    @Override
    public boolean isShowOnlyPartsOnPageChanged() {
        return showOnlyPartsOnPage.isChanged();
    }

    @Override
    public boolean isPrinting() {
        return false;
    }

    @Override
    public boolean isTableOptionsChanged() {
        return tableOptions.isChanged();
    }

    @Override
    public boolean isPartListEntriesModified() {
        return partListEntriesModified.isChanged();
    }

    @Override
    public boolean isEditable() {
        // Returns the unfiltered field, which only setMultiSelect writes.
        return unfiltered;
    }

    @Override
    public void setMultiSelect(boolean b) {
        unfiltered = b;
    }

    private void resetAssemblyFilter() {
        // Caches are cleared first so the membership checks below use the newly active filter.
        ModuleSearchCache.clearAllCaches();
        // When every path owner still fits under the root, the current assembly is kept and no
        // dialog shows.
        if (!getDrawing().allOwnersMatch(getProject(), getRootAssemblyId())) {
            // Baugruppe des gespeicherten Pfades jetzt wegefiltert
            // => letzte nicht wegefilterte Baugruppe verwenden
            BaseForm form = getCurrentForm();
            // The notice is shown only while a form is current; showModal blocks until the user
            // confirms.
            if (form != null) {
                MessageDialogs messageDialogs = new MessageDialogs(Translator.translate("!!Aktivierter Filter für angezeigte Baugruppe nicht gültig!"),
                                                                   null, null, MessageDialogIcon.INFORMATION.getIcon(),
                                                                   new MessageDialogButtons[]{MessageDialogButtons.OK}, false);
                messageDialogs.showModal(form.getComponent().getOwnerWindow());
            }

            AssemblyId newAssemblyId = null;
            PartsListEntries entries = getDrawing();
            ModuleSearchCache cache = ModuleSearchCache.getCached(getProject(), getRootAssemblyId(), false);
            try {
                // Walks the path from the deepest entry upward and keeps the first owner the cache
                // still reports as used. Example: with owners R, A, B where B is filtered out but
                // A is not, A becomes current. The path itself is not changed.
                for (int i = entries.size() - 1; i >= 0; i--) {
                    if (cache.isUsedBy(entries.get(i).getOwnerAssemblyId(), true)) {
                        newAssemblyId = entries.get(i).getOwnerAssemblyId();
                        break;
                    }
                }
                // If no owner survives, the root assembly is loaded.
                if (newAssemblyId == null) {
                    newAssemblyId = getRootAssemblyId();
                }
                setAssembly(EtkDataObjectFactory.getAssembly(getProject(), newAssemblyId));
            } finally {
                // The cache is handed back even if loading the assembly throws.
                ModuleSearchCache.putInCache(cache);
            }
        }
    }

    @Override
    public boolean selectByEvent(AssemblyEvent event) {
        AssemblyId assemblyId = event.getAssemblyId();
        PartsListEntries entries = event.getMechanic();
        // Checking starts at the event's assembly, or at the root when the event gives none.
        assemblyId = (assemblyId == null) ? getRootAssemblyId() : assemblyId;
        for (int i = 0; i < entries.size(); i++) {
            PartListEntryId entryId = entries.get(i);

            AssemblyId owner = entryId.getOwnerAssemblyId();
            // Every entry must belong to the assembly reached so far; the first mismatch rejects
            // the event.
            if (!owner.equals(assemblyId)) {
                return false;
            }

            // An entry with an empty number ends the check with success.
            if (entryId.getKLfdnr().isEmpty()) {
                return true;
            }

            if (i + 1 < entries.size()) {
                // The entry is looked up in the last hidden single sub-assembly of the owner, or
                // the owner itself; its destination must be the next entry's owner.
                EtkDataAssembly owningAssembly = EtkDataObjectFactory.getAssembly(this.getProject(), assemblyId);
                EtkDataAssembly assembly = owningAssembly.getLastHiddenSingleSubAssemblyOrThis(null);
                EtkDataPartListEntry entry = assembly.getPartListEntryFromKLfdNr(entryId.getKLfdnr());
                assemblyId = null;
                if (entry != null) {
                    assemblyId = entry.getDestinationAssemblyId();
                    if (!assemblyId.equals(entries.get(i + 1).getOwnerAssemblyId())) {
                        assemblyId = null;
                    }
                }
                if (assemblyId == null) {
                    // Otherwise the unfiltered part list is scanned for any entry that leads to
                    // the next owner. The path entry is replaced in place with that entry's
                    // number, keeping the old variant and version, and the event is marked
                    // completed.
                    boolean matches = false;
                    for (EtkDataPartListEntry candidate : assembly.getPartListUnfiltered(getConfig().getPartList().findLevel(assembly.getEbeneName()))) {
                        PartListEntryId nextId = entries.get(i + 1);
                        AssemblyId candidateAssemblyId = candidate.getDestinationAssemblyId();
                        if (candidateAssemblyId.equals(nextId.getOwnerAssemblyId())) {
                            entries.set(i, new PartListEntryId(entryId.getKVari(),
                                                               entryId.getKVer(), candidate.getAsId().getKLfdnr()));
                            assemblyId = candidateAssemblyId;
                            matches = true;
                            break;
                        }
                    }
                    if (matches) {
                        event.setCompleted(true);
                    } else {
                        return false;
                    }
                }
            }
        }
        // A path walked to the end without an empty number yields false, even when entries were
        // repaired and the event was marked completed.
        return false;
    }

    /**
     * Looks for the image row of an assembly that matches a pool entry; the search runs only if
     * listeners confirm the assembly through the validity event.
     */
    public PartListEntryId findPartListEntryId(PoolEntryId id, AssemblyId assemblyId) {
        AssemblyValidityEvent event = new AssemblyValidityEvent(assemblyId, this.getCurrentForm());
        getProject().fireEvent(event);
        if (event.isValid()) {
            EtkDataImageList list = EtkDataObjectFactory.getImageList();
            DBDataObjectAttributesList attributesList = list.getImageAttributesList(getProject(), assemblyId);
            for (int i = 0; i < attributesList.size(); i++) {
                DBDataObjectAttributes attributes = attributesList.get(i);
                String peImages = attributes.getField("I_IMAGES").getAsString();
                String peVer = attributes.getField("I_PVER").getAsString();
                // A row matches when both its image and version fields equal the pool entry's. The
                // result uses the assembly's variant and version and the zero-based row position
                // as number; for example the third matching row gives "2".
                if (ArrayUtil.stringArraysEqual(new String[]{id.getPEImages(), id.getPEVer()},
                                                new String[]{peImages, peVer})) {
                    return new PartListEntryId(assemblyId.getKVari(), assemblyId.getKVer(), Integer.toString(i));
                }
            }
        }
        return null;
    }

    @Override
    public PartListEntryId findPartListEntry(PoolEntryId e, AssemblyId assemblyId) {
        EtkDataImageList list = EtkDataObjectFactory.getImageList();
        // Without an assembly, every image row for the pool entry names a candidate assembly
        // through I_TIFFNAME and I_VER; the first candidate that yields an entry wins, in the
        // order the list returns them.
        if (assemblyId == null) {
            DBDataObjectAttributesList allAttributeList = list.getAllImageAttributesList(getProject(), e);
            for (DBDataObjectAttributes attributes : allAttributeList) {
                String iTiffname = attributes.getField("I_TIFFNAME").getAsString();
                String iVer = attributes.getField("I_VER").getAsString();
                PartListEntryId result = findPartListEntryId(e, new AssemblyId(iTiffname, iVer));
                if (result != null) {
                    return result;
                }
            }
        } else {
            return findPartListEntryId(e, assemblyId);
        }
        return null;
    }

    @Override
    public boolean selectAssembly(AssemblyId assemblyId, boolean force) {
        // force wird hier nicht ausgewertet
        ModuleSearchCache cache = ModuleSearchCache.getCached(getProject(), getRootAssemblyId(), false);
        try {
            return cache.isUsedBy(assemblyId, true);
        } finally {
            ModuleSearchCache.putInCache(cache);
        }
    }

    @Override
    public AssemblyId findAssemblyForPart(PartId partId) {
        // Loads the substitution rows for the part's material number and version and returns the
        // first assembly from K_VARI/K_VER that listeners confirm as valid, or null.
        SubstitutionRowLoader rowLoader = new SubstitutionRowLoader(getProject());
        DBDataObjectAttributesList assemblies =
                rowLoader.loadByMaterial(getProject(), null, partId.getMatNr(), partId.getMVer());
        for (DBDataObjectAttributes attributes : assemblies) {
            String vari = attributes.getField("K_VARI").getAsString();
            String ver = attributes.getField("K_VER").getAsString();
            AssemblyId candidateId = new AssemblyId(vari, ver);
            AssemblyValidityEvent event = new AssemblyValidityEvent(candidateId, this.getCurrentForm());
            getProject().fireEvent(event);
            if (event.isValid()) {
                return candidateId;
            }
        }
        return null;
    }

    @Override
    public EtkFavorite getFavorite() {
        // The favorite holds the root, the current path and the path text.
        return EtkFavorite.create(getProject(), getRootAssemblyId(), getDrawing(), getPathText());
    }

    @Override
    public void setSelectable(boolean selectable) {
        extendedFilter = selectable;
    }

    @Override
    public boolean isMultiSelect() {
        return extendedFilter;
    }

    @Override
    public boolean isShowText() {
        // Read through from the shared viewer settings, so other users of those settings see the
        // same value.
        return viewConfig.isShowText();
    }

    @Override
    public void setShowTitles(boolean bValue) {
        viewConfig.setShowTitles(bValue);
    }

    @Override
    public boolean isShowCoordinates() {
        return viewConfig.isShowCoordinates();
    }

    @Override
    public void setShowCoordinates(boolean bValue) {
        viewConfig.setShowCoordinates(bValue);
    }

    @Override
    public boolean isShowPageNumbers() {
        return viewConfig.isShowPageNumbers();
    }

    @Override
    public void setShowPageNumbers(boolean bValue) {
        // Writes keepSelection, which isShowHeader returns; isShowPageNumbers reads viewConfig
        // instead.
        keepSelection = bValue;
    }

    @Override
    public boolean isShowHeader() {
        return keepSelection;
    }

    @Override
    public void setImageHeading(String imageHeading) {
        // Stored only; no flag is marked.
        this.imageHeading = imageHeading;
    }

    @Override
    public void setSplitHorizontal(boolean splitHorizontal) {
        // Stored only; no flag is marked.
        this.splitHorizontal = splitHorizontal;
    }
}
