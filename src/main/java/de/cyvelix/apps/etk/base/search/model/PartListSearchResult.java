/*
 * Wraps one part list entry as a row of the search result list: the row's sections are filled
 * lazily by load(), which runs once and then sets a flag, and most getters go through
 * getLoadedPartListEntry() so that this happens first. Identity is the entry's PartListEntryId,
 * which drives equals, hashCode and isIncludedIn. The detail panel and the click actions of its
 * icons build a RelatedInfoMainController through the viewer's main connector and pass it the
 * loaded entry. prepare() fires a navigation event for the entry's assembly and brings the
 * catalogue view forward when navigation is possible.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.substitution.ChainLinkQuery;
import de.cyvelix.apps.etk.base.relatedinfo.docu.forms.RelatedInfoDocuForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.search.forms.ResponsiveSearchForm;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.math.Decimal;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Suchergebnis für einen Stücklisteneintrag
 */
public class PartListSearchResult extends SearchResultBase {

    /**
     * Passed in by the constructor and handed unchanged to the navigation event in prepare().
     */
    private PartsListEntries mechanic;
    /**
     * Must be set through setPartListEntry before any other method that reads it; only refresh()
     * checks it for null.
     */
    private EtkDataPartListEntry partListEntry;
    /**
     * Carried into the EventConstants built in prepare().
     */
    private boolean selectedFlag;
    /**
     * Set by load() once the sections are filled, so later calls to load() return at once.
     */
    private boolean loaded;
    /**
     * Becomes the event's force-load setting in prepare().
     */
    private boolean markedFlag;


    public PartListSearchResult(EtkProject project, List<String> allColumns,
                                List<SingleFieldColumn> columns, boolean developerMode,
                                final PartsListEntries mechanic) {
        super(project, allColumns, columns, developerMode);
        this.mechanic = mechanic;
    }

    public void setPartListEntry(EtkDataPartListEntry partListEntry) {
        this.partListEntry = partListEntry;
        // A null entry fails here; field-load logging is turned off on each entry this result
        // wraps.
        this.partListEntry.setLogLoadFieldIfNeeded(false);
    }

    public boolean getSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    /**
     * Referenz auf den verwendeten Mechanic
     */
    public PartsListEntries getMechanic() {
        return mechanic;
    }

    /**
     * Ermittelt das Icon des Teils bzw. das Icon der Ebene aus den Ebenen-Einstellungen.
     *
     * @param returnEbeneIcon Wenn true wird das Icon der Ebene der besitzenden Baugruppe ermittelt
     * @return Fallback: das Baugruppen-Icon des Projekts
     */
    private ImageResource2 resolveIconImage(EtkProject project, boolean returnEbeneIcon) {
        // A plain part asked for its own icon gets the project's part icon; everything else
        // resolves a level icon.
        if (!partListEntry.isAssembly() && !returnEbeneIcon) {
            return project.getPartIcon();
        } else {
            // An assembly entry uses its destination assembly, but returnEbeneIcon switches to the
            // owner assembly; e.g. a plain part with returnEbeneIcon true gets its owning
            // assembly's level icon.
            AssemblyId assemblyId = partListEntry.getDestinationAssemblyId();
            if (returnEbeneIcon) {
                assemblyId = partListEntry.getOwnerAssemblyId();
            }
            String ebene = EtkDataObjectFactory.getAssembly(project, assemblyId).getEbeneName();
            // The level's text is treated as an image file path; an empty path, or one that is not
            // an existing file, falls back to the assembly icon below.
            String imPath = project.getProjectConfig().getPartList().findLevel(ebene).getText();
            if (!imPath.isEmpty()) {
                DWFile imFile = DWFile.get(imPath);
                if (imFile.isFile()) {
                    return ImageResource2.fromFile(imFile);
                }
            }
            // ansonsten Fallback: das Baugruppen-Icon
            return project.getAssemblyIcon();
        }
    }


    public AssemblyId getAssemblyId() {
        // The owner assembly comes from the entry's id, not from a loaded assembly object.
        return getPartListEntryId().getOwnerAssemblyId();
    }

    public PartListEntryId getPartListEntryId() {
        return partListEntry.getAsId();
    }

    public EtkDataPartListEntry getLoadedPartListEntry() {
        // Fills the sections before the entry is handed out, so callers see a row that is ready to
        // display.
        load();
        return partListEntry;
    }

    @Override
    public boolean isOrderable() {
        EtkDataPartListEntry entry = getLoadedPartListEntry();
        // Guards against a null entry before checking orderability.
        return (entry != null) && entry.canOrderEntry();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PartListSearchResult) {
            PartListSearchResult that = (PartListSearchResult)o;
            // Two results are equal when their entry ids are equal, even if they wrap different
            // entry objects.
            return this.getPartListEntryId().equals(that.getPartListEntryId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id's KVari, KVer and KLfdnr, the same id parts equals compares through
        // getPartListEntryId(), so Set lookups in isIncludedIn work by id.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(getPartListEntryId().getKVari());
        builder.append(getPartListEntryId().getKVer());
        builder.append(getPartListEntryId().getKLfdnr());
        return builder.toHashCode();
    }

    @Override
    public boolean isDetailAvailable() {
        load();
        // A detail is offered only for entries that can be ordered; load() runs first so the row
        // is filled.
        return partListEntry.canOrderEntry();
    }

    @Override
    public EtkRelatedInfoLocation getRelatedInfoLocation() {
        return EtkRelatedInfoLocation.PARTLIST;
    }

    @Override
    public EtkRecord getRecord() {
        // Entries without attributes are read from the database by their own id before the record
        // is built; repeated getLoadedPartListEntry() calls are cheap because load() returns early
        // after the first.
        if (getLoadedPartListEntry().getAttributes() == null) {
            getLoadedPartListEntry().loadFromDB(getLoadedPartListEntry().getAsId());
        }
        return getLoadedPartListEntry().getAttributes().getAsRecord(false);
    }

    @Override
    public GuiPanel createDetailControl(BaseForm form, AbstractGuiControl control) {
        final AbstractFormConnector mainConnector = ViewerStarter.getInstance().getMainConnector();
        // Without a main connector no controller can be built and the method returns null.
        if (mainConnector != null) {
            RelatedInfoMainController controller = createRelatedInfoController(form, mainConnector);
            GuiPanel panel = new GuiPanel(new LayoutGridBag());
            panel.setBackgroundColor(DesignColor.transparent);

            if (control != null) {
                // Each item goes into the next column, whose index is the current child count, in
                // row 0; e.g. control, substitution label and docu label land in columns 0, 1 and
                // 2 and the filler in column 3.
                panel.addWithGridSpec(control, panel.getChildren().size(), 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, AppContext.getInstance().getGridUnit());
            }

            GuiLabel substLabel = createSubstLabel(form, controller);
            if (substLabel != null) {
                panel.addWithGridSpec(substLabel, panel.getChildren().size(), 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, AppContext.getInstance().getGridUnit());
            }
            GuiLabel docuLabel = createDocuLabel(form, controller);
            if (docuLabel != null) {
                panel.addWithGridSpec(docuLabel, panel.getChildren().size(), 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, AppContext.getInstance().getGridUnit());
            }
            // The panel is returned only if at least one icon label was added; a passed control
            // alone yields null.
            if ((substLabel != null)
                || (docuLabel != null)) {
                // The filler label has horizontal weight 1.0 and takes up the spare width, keeping
                // the icons packed to the left.
                panel.addWithGridSpec(new GuiLabel(), panel.getChildren().size(), 0, 1, 1, 1.0, 0.0, "w", "n", 0, 0, 0, 0);
                return panel;
            }
        }
        return null;
    }

    private GuiLabel createDocuLabel(final BaseForm form, final RelatedInfoMainController controller) {
        // The finder is keyed by owner assembly, part id and destination assembly of the loaded
        // entry.
        DocuLinkFinder docuLinkFinder = new DocuLinkFinder(getProject(), getLoadedPartListEntry().getOwnerAssemblyId(),
                                                           getLoadedPartListEntry().getPart().getAsId(),
                                                           getLoadedPartListEntry().getDestinationAssemblyId());
        if (hasDocuLink(controller, docuLinkFinder)) {
            // Links are filled only after a docu link is known to exist, and supply the label's
            // tooltip text.
            docuLinkFinder.fillLinks();
            return createIconLabel(form, DefaultImages.DOKU.getImage(), "VIEWER/MitDokuLink", docuLinkFinder.getTitleText());
        }
        return null;
    }

    private GuiLabel createSubstLabel(final BaseForm form, final RelatedInfoMainController controller) {
        if (isSubstAvailable(controller)) {
            // "/Subst" is the related-info target opened when this label is clicked.
            return createIconLabel(form, DefaultImages.SUBSTITUTION.getImage(), "/Subst", "!!Substitution");
        }
        return null;
    }

    private GuiLabel createIconLabel(final BaseForm form, ImageResource2 infoIcon, final String target, String tooltip) {
        // The label shows the icon through an HTML img tag pointing at the image's URL.
        GuiLabel label = new GuiLabel(String.format("<html><img src=\"%s\"></html>", infoIcon.getUrl()));
        label.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The action is built at click time, so the main connector is looked up when the
                // user clicks, not when the label is made.
                Runnable relatedInfoAction = createRelatedInfoAction(form, target);
                if (relatedInfoAction != null) {
                    relatedInfoAction.run();
                }
            }
        });
        label.setCursor2(DWCursor.Hand);
        label.setTooltip(tooltip);
        return label;
    }

    private boolean hasDocuLink(RelatedInfoMainController controller, DocuLinkFinder docuLinkFinder) {
        // Needs both the licence and a visible docu target before the more costly link lookup
        // runs.
        return isRelatedInfoAvailable(controller, "PDF-Plus", "VIEWER/MitDokuLink")
                && hasDocuData(docuLinkFinder);
    }

    private boolean isSubstAvailable(RelatedInfoMainController controller) {
        // Substitution is shown only with the licence, a visible target, and substitution chains
        // for the entry or its part.
        return isRelatedInfoAvailable(controller, "History", "/Subst")
                && ChainLinkQuery.hasChainsForEntryOrPart(getProject(), getLoadedPartListEntry().getAsId(), getLoadedPartListEntry().getPart().getAsId());
    }

    private boolean hasDocuData(DocuLinkFinder docuLinkFinder) {
        return docuLinkFinder.hasLinks(docuLinkFinder.getLinkParameters());
    }

    private boolean isRelatedInfoAvailable(RelatedInfoMainController controller, final String licence, String target) {
        // The visibility check in the PARTLIST location runs only when the licence check passes.
        return getProject().isLicensed(licence)
                && getProject().getRelatedInfoModel().isVisible(controller, EtkRelatedInfoLocation.PARTLIST, target, RelatedInfoDisplayMode.DEFAULT);
    }

    @Override
    public void load() {
        if (loaded) {
            return;
        }
        ImageResource2 warenkorbImage;
        // Orderable entries get the normal basket image, others the grey one.
        if (partListEntry.canOrderEntry()) {
            warenkorbImage = DefaultImages.SHOP_BASKET.getImage();
        } else {
            warenkorbImage = DefaultImages.SHOP_BASKET_GRAY.getImage();
        }

        // The returned values are read by section index in the default branch, so the list needs
        // at least one slot per section; icon sections skip their slot.
        List<String> sourceFields = partListEntry.getDatenZuBauteil(project.getDatabaseLanguage(), resultRows.getSectionInfos());
        for (int i = 0; i < resultRows.getSectionInfos().size(); i++) {
            SearchFieldEntry searchFieldEntry = resultRows.getSection(i);
            // Icon sections get an image and no value; every other section gets the text at its
            // own index.
            switch (searchFieldEntry.getSectionInfo().getIconType()) {
                case sitBasketIcon:
                    searchFieldEntry.setImage(warenkorbImage);
                    break;
                case sitMatIcon:
                    searchFieldEntry.setImage(resolveIconImage(project, false));
                    break;
                case sitModuleIcon:
                    searchFieldEntry.setImage(resolveIconImage(project, true));
                    break;
                case sitRelatedInfoIcon:
                    searchFieldEntry.setImage(DefaultImages.RELATED_INFO.getImage());
                    break;
                default:
                    searchFieldEntry.setValue(sourceFields.get(i));
                    break;
            }
        }
        loaded = true;
    }

    @Override
    public ImageResource2 getTypeIcon() {
        // Same rule as the material icon column: part icon for plain parts, destination level icon
        // for assemblies.
        return resolveIconImage(project, false);
    }

    @Override
    boolean isVisibleFor(SearchFieldEntry searchFieldEntry) {
        boolean visible = false;

        // The basket shows only for orderable entries, the related-info icon always, any other
        // icon type never.
        SearchResultIconType iconType = getIconType(searchFieldEntry);
        if (iconType.equals(SearchResultIconType.BASKET) && partListEntry.canOrderEntry()) {
            visible = true;
        } else if (iconType.equals(SearchResultIconType.RELATED_INFO)) {
            visible = true;
        }

        return visible;
    }

    /**
     * Liefert true nur für das Warenkorb-Icon eines nicht bestellbaren Eintrags; im Konfigurationsmodus immer false.
     */
    @Override
    boolean isEnabledFor(SearchFieldEntry searchFieldEntry) {
        if (AppContext.getInstance().isAdmin()) {
            return false;
        }

        SearchResultIconType iconType = getIconType(searchFieldEntry);
        // The basket icon counts as enabled exactly when the entry cannot be ordered.
        return iconType.equals(SearchResultIconType.BASKET) && !partListEntry.canOrderEntry();
    }

    @Override
    Runnable getIconAction(SearchResultIconType iconType, BaseForm form) {
        Runnable iconAction = null;
        // Icon types other than BASKET and RELATED_INFO get no action and null is returned.
        switch (iconType) {
            case BASKET:
                iconAction = createBasketAction();
                break;
            case RELATED_INFO:
                iconAction = createRelatedInfoAction(form, EtkPluginApi.getRelatedInfoRootPath());
                break;
        }
        return iconAction;
    }

    private Runnable createBasketAction() {
        return () -> {
            // Fills the row before reading the entry, then fires an order event with the entry's
            // three id parts, the part's material number and version, catalogue origin, an empty
            // PartsListEntries and a Decimal of -1.
            load();
            project.fireEvent(new OrderPositionEvent(partListEntry.getAsId().getKVari(), partListEntry.getAsId().getKVer(),
                                                     partListEntry.getAsId().getKLfdnr(), partListEntry.getPart().getAsId().getMatNr(),
                                                     partListEntry.getPart().getAsId().getMVer(),
                                                     OrderOrigin.CATALOG, new PartsListEntries(), new Decimal(-1)));
        };
    }

    private Runnable createRelatedInfoAction(BaseForm form, String target) {
        return () -> {
            // Resolved at run time; if there is no main connector the action does nothing.
            final AbstractFormConnector connector = ViewerStarter.getInstance().getMainConnector();
            if (connector != null) {
                RelatedInfoMainController controller = createRelatedInfoController(form, connector);
                ViewerMainForm viewerForm = connector.getViewerForm();
                attachSelectedEntries(connector, controller);
                // For the docu target the docu form is tried first; when it opens, the controller
                // is disposed and the main related-info view is skipped.
                if (target.equals("VIEWER/MitDokuLink")) {
                    if (RelatedInfoDocuForm.openForm(controller, form)) {
                        controller.dispose();
                        return;
                    }
                }
                // Otherwise the target is stored as the model's note before the viewer shows the
                // related info.
                controller.getModel().setNote(target);
                if (viewerForm != null) {
                    viewerForm.showRelatedInfo(controller);
                }
                // The controller is disposed after showing, whether or not a viewer form existed.
                controller.dispose();
            }
        };
    }

    private RelatedInfoMainController createRelatedInfoController(BaseForm form, AbstractFormConnector connector) {
        RelatedInfoMainController controller = new RelatedInfoMainController(connector);
        controller.getModel().setOwner(form);
        // The project's root node assembly is passed to the model together with the loaded entry.
        AssemblyId hmMsmRootAssemblyId = getProject().getRootNodes().getAssemblyId();
        controller.getModel().setPartListEntryData(getLoadedPartListEntry(), hmMsmRootAssemblyId);
        return controller;
    }

    private void attachSelectedEntries(AbstractFormConnector connector, RelatedInfoMainController controller) {
        // Only a responsive search form supplies the result list; each of its part list results is
        // loaded and its entry passed on, so the related-info view gets all of them, not just this
        // one.
        if (connector.getCurrentForm() instanceof ResponsiveSearchForm) {
            List<EtkDataPartListEntry> parts =
                    ((ResponsiveSearchForm)connector.getCurrentForm()).getResults().stream()
                                                                      .filter(searchResultBase -> searchResultBase instanceof PartListSearchResult)
                                                                      .map(searchResultBase -> ((PartListSearchResult)searchResultBase).getLoadedPartListEntry())
                                                                      .collect(Collectors.toList());
            controller.getModel().setPartListEntries(parts);
        }
    }

    @Override
    public boolean isIncludedIn(Set<SearchResultBase> selectedResults) {
        // Lookup uses equals and hashCode, so membership is decided by entry id.
        return selectedResults.contains(this);
    }

    @Override
    public void refresh() {
        if (partListEntry != null) {
            // Dropping the attributes makes getRecord() read them again from the database if the
            // entry then reports none.
            partListEntry.unloadAttributes();
        }
    }

    @Override
    public DefaultResultFields getDefaultResultFields() {
        return DefaultResultFields.ResultMechanic;
    }

    public boolean getMarkedFlag() {
        return this.markedFlag;
    }

    public void setMarkedFlag(boolean markedFlag) {
        this.markedFlag = markedFlag;
    }

    @Override
    public void prepare(BaseForm baseForm) {
        // The event carries the mechanic, owning assembly, the entry's KLfdnr, a fixed true and
        // the selection flag.
        EventConstants event = new EventConstants(getMechanic(), getAssemblyId(),
                                                  getPartListEntryId().getKLfdnr(), true, getSelectedFlag(), baseForm);
        event.setForceLoad(getMarkedFlag());
        ViewerStarter.getInstance().getProject().fireEvent(event);
        // The catalogue view that now shows the assembly comes to the front (as openSearchView does for the search).
        ViewerMainForm viewerForm = ViewerStarter.getInstance().getMainConnector().getViewerForm();
        // The view is switched only when the event reports that navigation is possible and a
        // viewer form exists.
        if (event.isNavigationPossible() && (viewerForm != null)) {
            viewerForm.showForm(AbstractMechanicForm.class);
        }
    }
}
