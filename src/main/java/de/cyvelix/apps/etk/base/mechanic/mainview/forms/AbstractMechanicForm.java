/*
 * Combines a parts list view and a drawing view into one mechanic view, and routes navigation,
 * selection and printing between them. Both views are created in the constructor against the
 * MechanicMainView connector. Project events arrive in onEvent and become assembly selection or
 * showAssemblyEntry calls. showAssemblyEntry applies a navigation path through the subclass's
 * navigation model, then selects a row and picks a drawing index. prepareUpdate and updateView
 * read the main view's change flags to decide when to drop cached breadcrumb items, refresh the
 * detail area and choose a layout through the abstract show methods. Clicks from the drawing come
 * back through createHotspotHandler and end in parts list selection or a forward navigation event.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.mechanic.assemblyimage.SubAssemblyImageProvider;
import de.cyvelix.apps.etk.base.mechanic.view.StringListHolder;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingCallbacks;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyPartListForm;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.context.GraphicsHolder;
import de.cyvelix.apps.etk.base.print.gui.EtkMechanicPrintMode;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.events.AssemblyEvent;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.PartSelectionEvent;
import de.cyvelix.apps.etk.base.project.events.PoolEntryAssemblyEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.events.StructureEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.VisibleRectSupport;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.util.StringUtil;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the layout (the show methods, applyDisplayState, setZoom), the detail area
 * (showEntryDetails, showAssemblyDetails) and the navigation model from getPartListModel; the code
 * here decides when each hook runs.
 */
public abstract class AbstractMechanicForm extends NavigationFormBase implements HistoryListener, Serializable {
    /**
     * Layout choices a subclass can keep in informationDisplayMode.
     */
    public enum InformationDisplayMode {
        IMAGE_AND_PARTLIST,
        IMAGE_ONLY,
        PARTLIST_ONLY,
        NONE
    }

    protected AssemblyPartListForm partListView;
    protected AssemblyImageForm imageView;
    protected MechanicToolbarHelper toolbarHelper;

    /**
     * Lazily built breadcrumb buttons for the current drawing path; null means "rebuild on the
     * next getActionItems call", and prepareUpdate resets it whenever the path or language may
     * have changed.
     */
    protected List<ActionItem> actionItems = null;

    /**
     * Starts as null; any value is assigned by a subclass.
     */
    protected InformationDisplayMode informationDisplayMode = null;

    public AbstractMechanicForm(FormConnector dataconnector, BaseForm parent) {
        super(dataconnector, parent);
        // Only on non-desktop layouts is VIEWER/MultiSelectionAlwaysOn read (default false); when
        // it is true, the main view's text is switched on.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            boolean multiSel = getConfig3().getBoolean("VIEWER/MultiSelectionAlwaysOn", false);
            if (multiSel) {
                getMainView().setTextVisible(true);
            }
        }
        // The list view is created before the image view. It is called from the constructor, so an
        // override runs before subclass field initialisers.
        partListView = createListView();
        imageView = getViewer().createMechanicView(getMainView(), this);
        // printCallback setzen
        imageView.setPrintCallback(() -> handlePrint());
        //relatedInfo Callback setzen
        imageView.setRelInfoCallback(new RelatedInfoHost() {
            @Override
            public void refreshView() {
                RelatedInfoMainController relatedInfoMainController = getPartListModel().createRelatedInfo(null, getMainView());
                partListView.setRelatedInfoController(relatedInfoMainController);
            }

            @Override
            public RelatedInfoFormHost getRelatedInfoForm() {
                return AbstractMechanicForm.this.getRelatedInfo();
            }
        });
        // Created last, after the main view has both child views.
        toolbarHelper = new MechanicToolbarHelper(getMainView());
    }

    public abstract void applyDisplayState(boolean update);

    protected abstract void showPartListWithoutImage();

    protected abstract void showImageFullScreen();

    protected abstract void showImageAndPartList();

    protected abstract void showPartListOnly();

    public abstract void setZoom(double factor);

    protected abstract void showEntryDetails(EtkDataPartListEntry entry, PartId partId, AssemblyId rootAssembly, PartsListEntries drawing, boolean findMostRecent);

    protected abstract void showAssemblyDetails(AssemblyId assemblyId, AssemblyId rootAssemblyId, PartId partId, AssemblyId rootAssembly, PartsListEntries drawing);

    /**
     * Reads the Style attribute of VIEWER/HeaderLines/HeaderLine plus index (default "0"); for
     * example, index "2" reads HeaderLine2. Any number other than 0, 1 or 2 leaves the label
     * untouched. Text that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public static void applyHeaderStyle(EtkAppConfig config, String index, GuiLabel label) {
        int headingStyle = Integer.parseInt(config.getTranslatedText("VIEWER/HeaderLines/HeaderLine" + index, "Style", "0"));
        switch (headingStyle) {
            // Grey: no border, 17 pixels high, and the heading gradient on the parent, which is
            // only applied when the parent reports type "panel".
            case 0: // grau
                label.setBorderWidth(0);
                label.setMinimumHeight(17);
                label.setForegroundColor(ViewerStarter.imagePartlistHeadingForeground.resolveColor());
                if (label.getParent().isType("panel")) {
                    ((GuiPanel)label.getParent()).setGradientColors(ViewerStarter.imagePartlistHeadingBackgroundGradient1.resolveColor(),
                                                                    ViewerStarter.imagePartlistHeadingBackgroundGradient2.resolveColor());
                }
                break;
            // Same as style 0, plus a 1 pixel border in the text field border colour.
            case 1: // gerahmt/grau
                label.setBorderWidth(1);
                label.setMinimumHeight(17);
                label.setBorderColor(DesignColor.textFieldBorder.resolveColor());
                label.setForegroundColor(ViewerStarter.imagePartlistHeadingForeground.resolveColor());
                if (label.getParent().isType("panel")) {
                    ((GuiPanel)label.getParent()).setGradientColors(ViewerStarter.imagePartlistHeadingBackgroundGradient1.resolveColor(),
                                                                    ViewerStarter.imagePartlistHeadingBackgroundGradient2.resolveColor());
                }
                break;
            // Table header look: a 2 pixel border in the first header gradient colour, 20 pixels
            // high, with header colours for the text and the parent gradient.
            case 2: // masterform tabellenheader
                label.setBorderWidth(2);
                label.setMinimumHeight(20);
                label.setForegroundColor(DesignColor.tableHeaderForeground.resolveColor());
                label.setBorderColor((DesignColor.tableHeaderGradient1.resolveColor()));
                if (label.getParent().isType("panel")) {
                    ((GuiPanel)label.getParent()).setGradientColors(DesignColor.tableHeaderGradient1.resolveColor(),
                                                                    DesignColor.tableHeaderGradient2.resolveColor());
                }
                break;
            default:
                // no style
                break;
        }
    }

    /**
     * Navigation model owned by the subclass; showAssemblyEntry, selectEntry, history and dispose
     * all go through it.
     */
    @Deprecated
    public abstract BaseNavigation getPartListModel();

    /**
     * Uses super.getConnector because getConnector below is overridden to call this method. The
     * connector given to the constructor must implement MechanicMainView, or the cast throws
     * ClassCastException.
     */
    public MechanicMainView getMainView() {
        return (MechanicMainView)super.getConnector();
    }

    /**
     * The default asks the viewer for a list view bound to the main view; subclasses may replace
     * it.
     */
    protected AssemblyPartListForm createListView() {
        return getViewer().createMechanicListView(getMainView(), this);
    }

    public AssemblyImageForm getImageView() {
        return imageView;
    }

    public AssemblyPartListForm getListView() {
        return partListView;
    }

    @Override
    public void prepareUpdate(BaseForm previousForm, boolean forceUpdate) {
        // The three checks are independent, and more than one may run in the same call.
        super.prepareUpdate(previousForm, forceUpdate);
        // Actionbuttons löschen
        if (forceUpdate || getMainView().isRootAssemblyChanged() || getMainView().isCurrentAssemblyChanged() || getMainView().isCurrentAssemblyPathChanged() || getMainView().isLanguageChanged()) {
            clearActionItems();
        }

        // Pairs with onMechanicMainViewClosed in updateView, which fires when the assembly path
        // changed.
        if (getMainView().isCurrentAssemblyChanged()) {
            EtkPluginApi.onMechanicMainViewOpened(getMainView());
        }

        // Selection and data changes refresh the detail area as an initial update, with no related
        // info event.
        if (forceUpdate || getMainView().isCurrentAssemblyChanged() || getMainView().isLanguageChanged() || getMainView().isImageIndexChanged() ||
            getMainView().isSelectedPartListEntryChanged() || getMainView().isPartListEntriesModified()) {
            // relatedInfo updaten
            updateForSelection(null, true);
        }
    }

    @Override
    public void dispose() {
        // Child views are released first, then the navigation model, then the base form.
        if (imageView != null) {
            imageView.dispose();
        }
        if (partListView != null) {
            partListView.dispose();
        }
        if (getPartListModel() != null) {
            getPartListModel().dispose();
        }
        super.dispose();
    }

    private void clearActionItems() {
        actionItems = null;
    }

    @Override
    public List<ActionItem> getActionItems() {
        // Built from the drawing path at the time of the first call after a reset.
        if (actionItems == null) {
            actionItems = createActionItems(getMainView().getDrawing());
        }
        return actionItems;
    }

    @Override
    public List getRibbonItems() {
        // Returns the drawing path entries themselves as an untyped list.
        return getMainView().getDrawing();
    }

    /**
     * Builds one button per entry of the drawing path except the last, because the last is the
     * list currently shown. For the path [A, B, C], it creates buttons for A and B. B's button
     * fires a navigation event with path [A, B], B's owner assembly and B's KLfdnr. An empty or
     * one-entry path yields an empty list.
     */
    private List<ActionItem> createActionItems(PartsListEntries entries) {
        List<ActionItem> actionItems = new ArrayList<>();
        // Heading texts are looked up by the same index as the path, so this list needs at least
        // size minus one elements.
        final List headingPaths = entries.getHeadingPaths(getProject());
        for (int i = 0; i < entries.size() - 1; i++) {
            // Copied into finals so that each callback keeps the values of its own iteration.
            final int index = i;
            final PartListEntryId refEntry = entries.get(i);
            final PartsListEntries pathToRoot = new PartsListEntries();
            // Prefix of the path up to and including entry i, which is the route the button
            // restores.
            for (int j = 0; j <= i; j++) {
                pathToRoot.add(entries.get(j));
            }
            ActionItem newActionItem = new ActionItem(refEntry.getKVari(), new ActionItemCallback() {
                @Override
                public void execute(ActionContext actionButton, ControlEvent event) {
                    EventConstants constants = new EventConstants(pathToRoot, refEntry.getOwnerAssemblyId(), refEntry.getKLfdnr(), false, false,
                                                                  AbstractMechanicForm.this);
                    getProject().fireEvent(constants);
                }

                @Override
                public String getText() {
                    return (String)headingPaths.get(index);
                }
            });
            actionItems.add(newActionItem);
        }
        return actionItems;
    }

    public void refreshListView() {
        // Only marks a pending selection on the list view; no navigation happens here.
        partListView.markPendingSelection();
    }

    /**
     * Records a parts navigation for the current user with the assembly id and the path text;
     * updateView calls it on an assembly change or a forced update.
     */
    protected void trackPartsView() {
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_NAVIGATE_EVENT,
                JavaviewerTrackingEvent.VALUE_AREA.Parts,
                getMainView().getAssembly().getAsId(),
                getMainView().getPathText());
    }

    /**
     * Returns true only when the user cancels the mode dialog; otherwise it prints and returns
     * false.
     */
    public boolean handlePrint() {
        boolean result = true;
        EtkMechanicPrintMode.PrintMode mode = EtkMechanicPrintMode.choosePrintMode(getMainView());
        if (mode != EtkMechanicPrintMode.PrintMode.CANCELLED) {
            printWithMode(mode);
            result = false;
        }
        return result;
    }

    public void printWithMode(EtkMechanicPrintMode.PrintMode mode) {
        final List<PartListEntryId> partListEntries;
        final GraphicsHolder graphicsHolder;
        // Only this mode restricts printing to the currently selected entries and supplies the
        // drawing with its overlay. The overlay is fetched from the image view when printing asks
        // for it.
        if (mode == EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST_MARKED) {
            partListEntries = new ArrayList<>();
            for (EtkDataPartListEntry entry : getMainView().getPartListEntries()) {
                partListEntries.add(entry.getAsId());
            }
            graphicsHolder = new GraphicsHolder() {
                @Override
                public ImageResource2 getGraphics() {
                    return imageView.getImageOverlay();
                }
            };
        } else {
            partListEntries = null;
            graphicsHolder = null;
        }
        // Druck mit optionalem Bild Ausschnitt
        if (mode == EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_SECTION) {
            setSectionCallback(new VisibleRectSupport.RectCallback() {
                @Override
                public void onResult(Rectangle section) {
                    printConfigSimpleTypes.PrintRect relBounds = null;
                    if (section != null) {
                        int imageWidth = getImageWidth();
                        int imageHeight = getImageHeight();
                        // The size getters return -1 without an image, so relBounds stays null and
                        // no section is passed.
                        if (imageWidth > 0 && imageHeight > 0) {
                            double l = section.getX() * 100.0 / imageWidth;
                            double t = section.getY() * 100.0 / imageHeight;
                            double r = (section.getX() + section.getWidth()) * 100.0 / imageWidth;
                            double b = (section.getY() + section.getHeight()) * 100.0 / imageHeight;
                            relBounds = new printConfigSimpleTypes.PrintRect(l, t, r, b);
                        }
                    }

                    // Same flag triple as CURRENT_IMAGE in the branch below, plus the section
                    // bounds.
                    getMainView().printList(false, true, false, relBounds, partListEntries, graphicsHolder, mode.getPrintText());
                }
            });
        } else {
            // Druck ohne Bildausschnitt (nur Bild, nur Liste, beides oder beides aber nur markierte Seiten)
            getMainView().printList(mode == EtkMechanicPrintMode.PrintMode.ALL_IMAGES_AND_PARTLIST,
                                    mode != EtkMechanicPrintMode.PrintMode.CURRENT_PARTLIST,
                                    mode != EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE,
                                    null,
                                    partListEntries,
                                    graphicsHolder,
                                    mode.getPrintText());
        }
    }

    public void setSectionCallback(VisibleRectSupport.RectCallback callback) {
        // Without an image, the callback is not handed to the image view.
        if (getMainView().getAssembly().hasImage()) {
            imageView.setSectionCallback(callback);
        }
    }

    public int getImageWidth() {
        // Returns -1 when the assembly has no image, so callers must check for a positive value,
        // as printWithMode does.
        if (getMainView().getAssembly().hasImage()) {
            return imageView.getImageWidth();
        }
        return -1;
    }

    public int getImageHeight() {
        if (getMainView().getAssembly().hasImage()) {
            return imageView.getImageHeight();
        }
        return -1;
    }

    public double getImageZoom() {
        // Returns -1 as the no-image marker, like the size getters.
        if (getMainView().getAssembly().hasImage()) {
            return imageView.getZoom();
        }
        return -1;
    }

    public boolean selectAssembly(AssemblyId assemblyId, boolean autoExpand) {
        return getMainView().selectAssembly(assemblyId, autoExpand);
    }

    public boolean selectByEvent(AssemblyEvent event) {
        return getMainView().selectByEvent(event);
    }

    public boolean hasPartEntry(PartId part) {
        // True when the main view finds any assembly containing the part.
        if (getMainView().findAssemblyForPart(part) != null) {
            return true;
        }
        return false;
    }

    public boolean hasPoolEntry(PoolEntryId poolEntryId, AssemblyId assemblyId) {
        PartListEntryId result = getMainView().findPartListEntry(poolEntryId, assemblyId);
        if (result != null) {
            return true;
        }
        return false;
    }

    public void openEDocu(PartId partId) {
        AssemblyId assemblyId = getMainView().findAssemblyForPart(partId);
        if (assemblyId != null) {
            // The part is located in the assembly's list by material number and version, and that
            // position is then selected.
            String position = EtkEDocuHelper.getEntryKLfdnr(getProject(), assemblyId, partId.getMatNr(), partId.getMVer());
            // Navigates with an empty path, no assembly test, no image index and position checking
            // on; if no assembly holds the part, nothing happens.
            showAssemblyEntry(new PartsListEntries(), assemblyId, position, false, false, -1, false, true, false);
        }
    }

    public void openPoolEntry(PoolEntryId poolEntryId, AssemblyId assemblyId) {
        PartListEntryId result = getMainView().findPartListEntry(poolEntryId, assemblyId);
        if (result != null) {
            int imageIndex = -1;
            // A non-empty entry number is used as the image index, so "3" opens drawing 3. Text
            // that is not a number makes parseInt throw NumberFormatException.
            if (!StringUtil.isEmpty(new String[]{ result.getKLfdnr() })) {
                imageIndex = Integer.parseInt(result.getKLfdnr());
            }
            // An empty position string is passed, so no row is selected; only the owner assembly
            // and the image index are applied.
            showAssemblyEntry(new PartsListEntries(), result.getOwnerAssemblyId(), "", false, false, imageIndex, false, true, false);
        }
    }

    public boolean selectEntry(PartsListEntries navPath, String kLfdNr, boolean restoreSelection) {
        // The row is selected even when applying the path fails; the result reflects only the
        // navigation model.
        boolean result = getPartListModel().selectNavPath(navPath);
        partListView.selectEntryByLfdnr(kLfdNr, restoreSelection);
        return result;
    }

    public boolean showAssemblyEntry(PartsListEntries navPath, AssemblyId assemblyId, String kLfdNr, boolean restoreSelection, boolean testAssembly, int imageIndex, boolean preview, boolean checkLfdNr, boolean markAssemblyForceReload) {
        // Multi-select stays on only while the navigation is applied, and every path below sets it
        // back to false before returning.
        getMainView().setMultiSelect((preview) || (imageIndex > -1));
        // The entry is looked up in the target assembly before navigating and may be null when
        // kLfdNr matches nothing.
        EtkDataPartListEntry refEntry = EtkDataObjectFactory.getAssembly(getProject(), assemblyId).getPartListEntryFromKLfdNr(kLfdNr);

        // With testAssembly set and an entry that is itself an assembly, the code navigates into
        // that sub-assembly instead of selecting the row.
        if ((testAssembly) && (StringUtil.isNotEmpty(new String[]{ kLfdNr }) && (refEntry != null) && refEntry.isAssembly())) {
            if (getPartListModel().applyNavPath(navPath, refEntry.getDestinationAssemblyId(), kLfdNr, checkLfdNr, markAssemblyForceReload)) {
                getMainView().setMultiSelect(false);
                if (preview) {
                    imageView.setPreviewMode(true, true);
                } else if (imageIndex > -1) {
                    imageView.setImageIndex(imageIndex);
                }
                return true;
            } else {
                getMainView().setMultiSelect(false);
                return false;
            }
        }
        // Otherwise, it navigates to assemblyId itself and then selects the row by kLfdNr.
        if (getPartListModel().applyNavPath(navPath, assemblyId, "", checkLfdNr, markAssemblyForceReload)) {
            getMainView().setMultiSelect(false);
            partListView.selectEntryByLfdnr(kLfdNr, restoreSelection);
            if (preview) {
                imageView.setPreviewMode(true, true);
            } else if (imageIndex > -1) {
                imageView.setImageIndex(imageIndex);
            } else if (refEntry != null) {
                EtkHotspotLinkHelper hotspotLinkHelper = new EtkHotspotLinkHelper(getProject(), getMainView().getAssembly());
                List<Integer> imageIndices = hotspotLinkHelper.getImageIndices(refEntry, getMainView().isFitToWidth());
                if (!imageIndices.isEmpty()) {
                    // When an entry appears on several drawings, preview mode is used if hotspots
                    // are shown. Otherwise the first index wins; for example, drawings [2, 5] with
                    // hotspots off show drawing 2.
                    if (imageIndices.size() > 1) {
                        if (getMainView().isShowHotspots()) {
                            imageView.setPreviewMode(true, false);
                        } else {
                            imageView.setImageIndex(imageIndices.get(0));
                        }
                    } else {
                        imageView.setImageIndex(imageIndices.get(0));
                    }
                }
            }
            return true;
        }
        getMainView().setMultiSelect(false);
        return false;
    }

    @Override
    public void captureState(HistoryEntry state) {
        // The history entry is a chain: the model writes into the entry, the list view into its
        // child and the image view into the grandchild. The grandchild is written only when the
        // assembly has an image.
        getPartListModel().captureState(state);
        HistoryEntry stm = state.getChild();
        partListView.captureState(stm);
        if (getMainView().getAssembly().hasImage()) {
            stm = stm.getChild();
            imageView.captureState(stm);
        }
    }

    @Override
    public void restoreState(HistoryEntry state) {
        // Mirrors captureState, but decides on the image part from whether a grandchild exists,
        // not from the current assembly.
        getPartListModel().restoreState(state);
        HistoryEntry stm = state.getChild();
        partListView.restoreState(stm);
        stm = stm.getChild();
        if (stm != null) { // Achtung, das Bild muss nicht vorhanden sein!
            imageView.restoreState(stm);
        }
    }

    protected boolean hasImage() {
        // An assembly without its own drawing still counts as having one when notes are shown and
        // the sub-assembly image provider reports at least one image.
        boolean bHasImage = getMainView().getAssembly().hasImage();
        if (!bHasImage && getMainView().isShowNotes()) {
            SubAssemblyImageProvider imageProvider = new SubAssemblyImageProvider(getMainView());
            return imageProvider.getImageCount() > 0;
        } else {
            return bHasImage;
        }
    }

    protected void updateView() {
        // Table permission comes from the restriction registry for the assembly's getEbeneName
        // value and decides between the two list-only layouts as well as full screen.
        boolean bAllowTable = RestrictionRegistry.getInstance().allowsTable(getMainView().getAssembly().getEbeneName());

        if (!hasImage()) { //Keine Bild
            if (bAllowTable) { //Tabelle ist erlaubt
                showPartListWithoutImage();
            } else {
                showPartListOnly();
            }
        } else {
            // es ist ein Bild vorhanden
            boolean hideListIfMoreThanOneImage = getConfig3().getBoolean("VIEWER/HideListIfMoreThenOneImage", false);
            // Full screen is used when tables are forbidden, or when the multi-image option
            // applies in thumbnail mode with notes hidden.
            if (!bAllowTable //Tabelle nicht erlaubt
                || (hideListIfMoreThanOneImage //HideListIfMoreThenOneImage
                    && getMainView().isThumbnailMode() //Bildverweise anzeigen
                    && !getMainView().isShowNotes() //keine Notizen
                   )) { //Bild muss in Vollbildanzeige angezeigt werden.
                showImageFullScreen();
            } else {
                showImageAndPartList();
                // Only the combined layout refreshes the drawing toolbar state here.
                imageView.updateToolbarState();
            }

        }
    }

    // BaseForm deactivate ###############################################################################################################
    @Override
    public void updateView(BaseForm nextForm, boolean forceUpdate) {
        // The layout is rebuilt only when needsViewUpdate reports a relevant flag; the plugin
        // close notification and tracking are checked independently.
        if (needsViewUpdate(forceUpdate)) {
            updateView();
        }

        if (getMainView().isCurrentAssemblyPathChanged()) {
            EtkPluginApi.onMechanicMainViewClosed(getMainView());
        }

        if (getMainView().isCurrentAssemblyChanged() || forceUpdate) {
            trackPartsView();
        }
    }

    /**
     * Selection and entry data flags are not included here; prepareUpdate handles those through
     * updateForSelection.
     */
    protected boolean needsViewUpdate(boolean forceUpdate) {
        return forceUpdate ||
               getMainView().isFilterChanged() ||
               getMainView().isRootAssemblyChanged() ||
               getMainView().isCurrentAssemblyChanged() ||
               getMainView().isCurrentAssemblyPathChanged() || getMainView().isImageIndexChanged() ||
               getMainView().isThumbnailImageIndexChanged() || getMainView().isImageIs3DChanged() ||
               getMainView().isFormChanged() ||
               getMainView().isLanguageChanged() ||
               getMainView().isThumbnailActiveChanged() || getMainView().isImagesNextLevelActiveChanged();
    }

    @Override
    public void onRelatedInfoChanged(RelatedInfoChanged event) {
        // Related info events are never initial updates.
        updateForSelection(event, false);
    }

    /**
     * With no selection, the detail area shows the assembly. With exactly one selected entry, it
     * shows that entry, unless the event comes from the assembly tree, in which case it shows the
     * assembly. With two or more selected entries, nothing is updated.
     */
    private void updateForSelection(final RelatedInfoChanged event, boolean isInitial) {
        //keine Einträge selektiert
        if (getMainView().getPartListEntries().isEmpty()) {
            updateForEntry(null, isInitial);
        }
        // ein Eintrag ist selektiert
        else if (getMainView().getPartListEntries().size() == 1) {
            // der Eintrag passt nicht zum Baum -> null setzten
            if ((event != null) && (event.getChangeType() == RelatedInfoChanged.ChangeType.ASSEMBLY_TREE_SELECTION)) {
                updateForEntry(null, isInitial);
            } else {
                // passt alles
                if (getMainView().getPartListEntries().size() == 1) { // Sind Eintraege ausgewaehlt und nur 1 Eintrag?
                    updateForEntry(getMainView().getPartListEntries().get(0), isInitial);
                }
            }
        }
    }

    /**
     * Ermittelt die Daten, die in den Detail-Bereich angezeigt werden sollen aus dem übergebenen {@link EtkDataPartListEntry}-Objekt.
     */
    protected void updateForEntry(EtkDataPartListEntry entry, boolean isInitial) {
        EtkDataAssembly assembly = getMainView().getAssembly();
        AssemblyId rootAssemblyId = getMainView().getRootAssemblyId();
        AssemblyId entryAssemblyId = assembly.getAsId();
        EtkDataPartListEntry relevantEntry = null;
        AssemblyId refAssemblyId = null;
        PartsListEntries drawing = new PartsListEntries(getMainView().getDrawing());
        PartId partId;
        // A selected entry supplies both the details and its own part id.
        if (entry != null) {
            // es ist ein Eintrag unter der Hauptstückliste ausgewählt
            relevantEntry = entry;
            partId = relevantEntry.getPart().getAsId();
        } else {
            // Below the root, with a path of at least two entries, the second-to-last path entry
            // is the one that led into the current assembly. For the path [e1, e2], e1 is shown
            // with the current assembly's part id.
            if (!entryAssemblyId.equals(rootAssemblyId) && (drawing.size() >= 2)) {
                // 2. von hinten, denn letzter = Hauptstückliste
                PartListEntryId entryId = drawing.get(drawing.size() - 2);
                if (entryId != null) {
                    relevantEntry = EtkDataObjectFactory.getPartListEntry(getProject(), entryId);
                    entryAssemblyId = entryId.getOwnerAssemblyId();
                }
                // The owner of the last path entry becomes the reference assembly; it is used only
                // if the lookup above yields no entry.
                refAssemblyId = drawing.getLastEntry().getOwnerAssemblyId();
                partId = assembly.getPart().getAsId();
            } else {
                // At the root, or with a shorter path, the current assembly is both the entry and
                // the reference assembly.
                refAssemblyId = entryAssemblyId;
                partId = assembly.getPart().getAsId();
            }
        }
        if (relevantEntry != null) {
            // isInitial is passed on as findMostRecent.
            showEntryDetails(relevantEntry, partId, rootAssemblyId, drawing, isInitial);
        } else {
            showAssemblyDetails(entryAssemblyId, refAssemblyId, partId, rootAssemblyId, drawing);
        }
    }

    protected DrawingCallbacks createHotspotHandler() {
        // Answers all of the drawing's hotspot questions from the list view's entries, so a
        // hotspot with no matching entry is invisible, resolves to "" and cannot be edited.
        return new DrawingCallbacks() {
            @Override
            public boolean isVisible(ViewerLinkSpec spec) {
                EtkDataPartListEntry entry = partListView.getFirstEntryForHotspot(spec);
                return entry != null;
            }

            @Override
            public String resolveText(ViewerLinkSpec spec, String tableAndField, String fallbackValue) {
                EtkDataPartListEntry entry = partListView.getFirstEntryForHotspot(spec);
                // The lookup key is tableAndField and fallbackValue joined by a dot, resolved for
                // the entry in the project's database language.
                String kVari = tableAndField + "." + fallbackValue;
                if (entry != null) {
                    EtkHotspotLinkHelper hotspotLinkHelper = new EtkHotspotLinkHelper(getProject(), getMainView().getAssembly());
                    return hotspotLinkHelper.getHotspot3DFieldValue(entry, kVari, getProject().getDatabaseLanguage());
                }
                return "";
            }

            @Override
            public List<EtkDataPartListEntry> getPartListEntries(ViewerLinkSpec spec) {
                return partListView.getEntriesForHotspot(spec);
            }

            @Override
            public boolean isEditable(ViewerLinkSpec spec) {
                EtkDataPartListEntry entry = partListView.getFirstEntryForHotspot(spec);
                // Editable only when the first matching entry is itself an assembly.
                return (entry != null) && entry.isAssembly();
            }

            @Override
            public void reset() {

            }

            @Override
            public boolean selectLinks(List<GuiViewerLink> links, int x, boolean isShiftClick, int y) {
                // Multi-link clicks: a plugin may consume a link and add its own specs, null links
                // are skipped, and the others are copied before any change.
                List<ViewerLinkSpec> specs = new ArrayList<>();
                for (GuiViewerLink link : links) {
                    if (EtkPluginApi.handleViewerLinkClick(getMainView(), link, specs, false)) {
                        continue;
                    }
                    if (link == null) {
                        continue;
                    }
                    final GuiViewerLink myLink = new GuiViewerLink();
                    myLink.copyFrom(link);
                    // Pseudo hotspot links carry their key in the extra info, so the key is
                    // rewritten on the copy, and the original link is not modified.
                    if (myLink.getExtInfo().startsWith("HOTSPOT:")) {
                        myLink.setKey(link.getKeyOrKeyFromExtInfo()); //Pseudo-Hotspot-Link normalisieren
                    }
                    specs.add(new ViewerLinkSpec(myLink, isShiftClick, x));
                }
                return handleImageClick(specs);
            }

            @Override
            public boolean selectLink(GuiViewerLink link, int x, boolean isShiftClick, int y) {
                if (link != null) {
                    List<ViewerLinkSpec> specs = new ArrayList<>();
                    // A plugin can handle a special link and fill specs itself; otherwise the link
                    // is wrapped as it is, without copying.
                    if (EtkPluginApi.handleViewerLinkClick(getMainView(), link, specs, true)) {
                        // SpezialLink bereits verarbeitet
                    } else {
                        specs.add(new ViewerLinkSpec(link, isShiftClick, x));
                    }
                    return handleImageSelection(specs);
                }
                return false;
            }

            @Override
            public String linkTarget(GuiViewerLink link, String snapshotFileName) {
                return null;
            }

            @Override
            public void setZoom(double zoomFactor) {
                AbstractMechanicForm.this.setZoom(zoomFactor);
            }

            @Override
            public void setScrollEnabled(boolean reordered, boolean collapsed) {
            }
        };
    }

    /**
     * Bildverweis oder Vorwärtsnavigation
     */
    private boolean handleImageClick(List<ViewerLinkSpec> specs) {
        // An empty click clears the list selection only when labels are shown. Every path of this
        // method returns false.
        if (specs.isEmpty()) {
            if (getMainView().isShowLabels()) {
                partListView.clearSelectionInternal();
            }

            return false;
        }
        // Only the first spec decides whether this is a forward navigation; the rest of the list
        // is then ignored.
        if (!specs.get(0).isNormalLink()) {
            // Vorwärtsnavigation
            if (getConfig3().getBoolean("VIEWER/MitBGNavigationSingleClick", false)) {
                return handleSingleNavigation(specs.get(0));
            } else {
                // Referenz Tooltip des Bildes anzeigen
                partListView.clearSelectionInternal();
                imageView.setListFilter(new StringListHolder(specs.get(0).getKVari()));
                return false;
            }
        }
        return selectHotspots(specs);
    }

    /**
     * Unlike handleImageClick, this adds to the list selection and navigates forward without
     * checking the single-click config. It returns false in every case.
     */
    private boolean handleImageSelection(List<ViewerLinkSpec> specs) {
        if (specs.size() > 0) {
            // Vorwärtsnavigation
            if (!specs.get(0).isNormalLink()) {
                return handleSingleNavigation(specs.get(0));
            }
            return addHotspots(specs);
        } else {
            return false;
        }
    }

    /**
     * private event handling methods ###########################################################################################################
     */
    private boolean handleSingleNavigation(ViewerLinkSpec spec) {
        // Invalid specs, or specs without a valid id, are ignored without notice.
        if (spec.isValid() && spec.hasValidId()) {
            openAssembly(spec.getAssemblyId());
        }
        return false; // keine Selektion
    }

    private boolean selectHotspots(List<ViewerLinkSpec> specs) {
        partListView.selectHotspots(specs);
        return false; // keine zusätzliche Selektion
    }

    private boolean addHotspots(List<ViewerLinkSpec> specs) {
        partListView.onHotspotsClicked(specs);
        return false; // keine zusätzliche Selektion
    }

    private void openAssembly(AssemblyId assemblyId) {
        // Empty path and position; onEvent below turns such an event into a showAssemblyEntry call
        // when it reaches this form.
        EventConstants constants = new EventConstants(new PartsListEntries(), assemblyId, "", false, false, AbstractMechanicForm.this);
        getProject().fireEvent(constants);
    }

    /**
     * Navigation: ein {@link AssemblyValidityEvent} ist gültig, wenn die Baugruppe im Katalog liegt; ein
     * {@link EventConstants} zeigt seine Baugruppe über {@link #showAssemblyEntry} an (Pfad, KLfdnr = pathText), ein
     * {@link StructureEvent} die erste Baugruppe (K-Knoten) unter seinem Strukturknoten.
     */
    @Override
    protected void onEvent(EtkEvent evt) {
        // Only the first matching branch runs, so order matters for event types that share a
        // supertype. Each check event is marked with the lookup's result.
        if (evt instanceof AssemblyValidityEvent) {
            AssemblyValidityEvent event = (AssemblyValidityEvent)evt;
            event.markValid(selectAssembly(event.getAssemblyId(), event.isForceLoad()));
        } else if (evt instanceof AssemblyEvent) {
            ((AssemblyEvent)evt).markValid(selectByEvent((AssemblyEvent)evt));
        } else if (evt instanceof PartSelectionEvent) {
            ((PartSelectionEvent)evt).markValid(hasPartEntry(((PartSelectionEvent)evt).getPartId()));
        } else if (evt instanceof PoolEntryAssemblyEvent) {
            PoolEntryAssemblyEvent event = (PoolEntryAssemblyEvent)evt;
            event.markValid(hasPoolEntry(event.getPoolEntryId(), event.getAssemblyId()));
        } else if (evt instanceof EventConstants) {
            EventConstants event = (EventConstants)evt;
            // Navigation events are shown without the assembly test or preview, and with position
            // checking on.
            event.setNavigationPossible(showAssemblyEntry(event.getPathEntries(), event.getAssemblyId(), event.getPathText(), event.isKeepSelection(),
                                                          false, event.getImageIndex(), false, true, event.isForceLoad()));
        } else if ((evt instanceof StructureEvent) && (((StructureEvent)evt).getStructureId() != null)) {
            // Opens the first structure entry of type "K", using its S_KVARI and S_KVER, and stops
            // there; without such an entry, nothing happens.
            for (DBDataObjectAttributes attributes : EtkStructureHelper.loadStructureEntries(getProject(), ((StructureEvent)evt).getStructureId())) {
                if (attributes.getFieldValue("S_TYP").equals("K")) {
                    openAssembly(new AssemblyId(attributes.getFieldValue("S_KVARI"), attributes.getFieldValue("S_KVER")));
                    return;
                }
            }
        }
    }

    @Override
    public FormConnector getConnector() {
        // Narrows the connector type to MechanicMainView.
        return getMainView();
    }
}
