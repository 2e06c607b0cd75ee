/*
 * Shows the EDocu links of a part or parts-list entry in two tables: one for links that carry an
 * item id and one for links to a whole schematic. Construction builds the panel first, then
 * creates either plain GuiTables in scroll panes or responsive RTables placed straight into the
 * panels, sets their headers and adds double-click handlers. updateView loads the links once.
 * setLinks sorts each link into one table and appends it to that table's link list in step with
 * the rows, then shows only the panels that have rows. Every way of opening a link ends in
 * openLink, which fires a SchematicLinkEvent. showSchematicDialog loads links into a new form and
 * opens the link directly when there is exactly one row.
 */
package de.cyvelix.apps.etk.base.relatedinfo.schematic;

import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SheetHotspot;
import de.cyvelix.apps.etk.base.edocu.relatedinfo.EDocuRelatedInfo;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.SchematicLinkEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.table.TableControl;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.TableCellOption;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ActionItemBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RelatedInfo-Seite: Liste der Schaltpläne und Schaltplanelemente zu Baugruppe/Bauteil
 */
public class SchematicLinksForm extends RelatedInfoBaseForm {

    /**
     * Each table keeps its own list of links in row order. openSelectedLink reads a row index
     * from a table and uses it as an index into that table's list.
     */
    private TableControl itemTable;
    private TableControl schematicTable;
    protected SchematicLinksPanel panel;
    /**
     * Replaced by each loadLinks or setLinks call with the full list passed in, including links
     * that got no row. Row lookups use the two per-table lists instead.
     */
    protected List<EDocuLinkId> linkIds = new ArrayList<>();
    private List<EDocuLinkId> itemLinkIds = new ArrayList<>();
    private List<EDocuLinkId> schematicLinkIds = new ArrayList<>();
    /**
     * Kept for the life of the form, so each schematic's texts are loaded once, no matter how many
     * links or setLinks calls refer to it.
     */
    private Map<EDocuSchematicId, EDocuTextCache> schematicCache = new HashMap<>();
    /**
     * Set after the first load in updateView, so later updates never reload the links.
     */
    private boolean initialized;

    public SchematicLinksForm(RelatedInfoFormHost formHost, BaseForm form, AbstractRelatedInfo ri) {
        super(formHost, form, ri);
        // The panel must exist before initLayout, because creating the tables adds their controls
        // to the panel's scroll panes or sub-panels.
        createPanel(null);
        initLayout();
    }

    private void initLayout() {
        // Tables are created first, because both init methods below call setHeader on them and the
        // double-click handlers attach to their controls.
        initTables();
        initSchematicTable();
        initItemTable();
        addDoubleClickHandlers();
    }

    private void addDoubleClickHandlers() {
        // Each table has its own listener, which opens the link of that table's selected row.
        BaseEventListener schematicDoubleClickListener = new BaseEventListener<ControlEvent>("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openSelectedRow(schematicTable, schematicLinkIds);
            }
        };
        BaseEventListener itemDoubleClickListener = new BaseEventListener<ControlEvent>("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openSelectedRow(itemTable, itemLinkIds);
            }
        };
        schematicTable.getControl().addEventListener(schematicDoubleClickListener);
        itemTable.getControl().addEventListener(itemDoubleClickListener);
    }

    /**
     * A selected index of -1 means no row is selected, and nothing happens. The list must hold one
     * link per table row, in row order, because the row index is used directly as a list index.
     */
    private void openSelectedRow(TableControl table, List<EDocuLinkId> tableLinkIds) {
        int selectedIndex = table.getSelectedRowIndex();
        if (selectedIndex > -1) {
            openLink(tableLinkIds.get(selectedIndex));
        }
    }

    /**
     * Called only in responsive layout, from updateVisibility. Only linksLabel gets the top
     * padding of one grid unit. This method never resets that padding, so once set it stays even
     * if a later call passes false.
     */
    private void updateLabelStyles(boolean bothHaveValues) {
        GuiLabel linksLabel = panel.linksLabel;
        GuiLabel schemaLabel = panel.schemaLabel;
        // Style anwenden
        linksLabel.assignThemeStyles(ThemeKey.schematicLinksDescriptionLabel);
        schemaLabel.assignThemeStyles(ThemeKey.schematicLinksDescriptionLabel);
        // Wenn beide Panels sichtbar sind muss den Label ein Padding-Top gegeben werden
        if (bothHaveValues) {
            linksLabel.setPaddingTop(AppContext.getInstance().getGridUnit());
        }
        // Label ggf. neu rendern
        ThemeManager.getInstance().refreshControl(linksLabel);
        ThemeManager.getInstance().refreshControl(schemaLabel);
    }

    /**
     * Initialisiert die Item-Tabelle (bei Responsive alternative)
     */
    private void initItemTable() {
        // The item table has five labelled columns. Responsive layout adds a sixth, unlabelled
        // column, which addItemRow fills with the navigation cell, so the header and row cell
        // counts match in both layouts.
        ParentNode model;
        if (isResponsiveLayout()) {
            model = new RTableModel();
        } else {
            model = new de.cyvelix.framework.modules.gui.controls.table.SortedTableModel();
        }
        model.setLabelCell(new GuiLabel(Translator.translate("!!Nummer")));
        model.setLabelCell(new GuiLabel(Translator.translate("!!Bezeichnung")));
        model.setLabelCell(new GuiLabel(Translator.translate("!!Seitennummer")));
        model.setLabelCell(new GuiLabel(Translator.translate("!!Seitentitel")));
        model.setLabelCell(new GuiLabel(Translator.translate("!!Schaltplan")));
        if (isResponsiveLayout()) {
            model.setLabelCell(new GuiLabel()); // Platz für Navigations-Icon
        }
        itemTable.setHeader(model);
        if (isResponsiveLayout()) {
            // The cast is valid because initTables created RTables under the same layout check.
            // With six header cells, this passes 5.
            ResponsiveTableBuilder.configureColumnVisibility((RTable)itemTable, model.getCellCount() - 1);
        }
    }

    private void initTables() {
        // Table creation, headers and row building each ask isResponsiveLayout again. Tables and
        // rows only match while it keeps returning the same value for this form.
        if (isResponsiveLayout()) {
            createResponsiveTables();
        } else {
            createPlainTables();
        }
    }

    /**
     * In desktop layout each table sits in the scroll pane the panel already created for it.
     */
    private void createPlainTables() {
        schematicTable = new GuiTable();
        itemTable = new GuiTable();
        panel.schemaScrollPane.addChild(schematicTable.getControl());
        panel.linksScrollPane.addChild(itemTable.getControl());
    }

    private void createResponsiveTables() {
        schematicTable = new RTable<>();
        itemTable = new RTable<>();
        // Both scroll panes are taken out of their panels, so each panel keeps only its label
        // before the table is added.
        panel.schemaScrollPane.removeFromParent();
        panel.linksScrollPane.removeFromParent();
        // Responsive Tabellen direkt in die Panels statt in die ScrollPanes einfügen
        panel.schemaPanel.addCenter(schematicTable.getControl());
        panel.linksPanel.addCenter(itemTable.getControl());
    }

    /**
     * Initialisiert die Schematic-Liste
     */
    private void initSchematicTable() {
        // A single column: addSchematicRow fills exactly one label cell per row.
        ParentNode model;
        if (isResponsiveLayout()) {
            model = new RTableModel();
        } else {
            model = new de.cyvelix.framework.modules.gui.controls.table.SortedTableModel();
        }
        model.setLabelCell(new GuiLabel(Translator.translate("!!Schaltplan")));
        schematicTable.setHeader(model);
    }

    protected boolean isResponsiveLayout() {
        // Any layout that is not the desktop layout counts as responsive.
        return !AppContext.getInstance().isDesktopLayout();
    }

    /**
     * Builds the extra last cell that item rows get in responsive layout.
     */
    private GuiPanel createLinkCell(EDocuLinkId id) {
        GuiPanel cellPanel = new GuiPanel();
        ResponsiveTableBuilder.applyPanelBorder(cellPanel, false);
        addLinkCellContent(cellPanel, id);
        return cellPanel;
    }

    /**
     * Fügt das Navigations-Icon in die Zelle, um den Link zu öffnen
     */
    private void addLinkCellContent(GuiPanel cellPanel, EDocuLinkId id) {
        // The lambda captures this row's id, so the icon opens its own link whatever row is
        // selected.
        Runnable openLink = () -> openLink(id);
        //Schaltplaneinträge im Navigate Format (NavigateToSchematic:{SchematicNumber}{EDOCU_Item})
        String itemId = id.getSchema() + id.getItemId();
        // The schema and item id are joined without a separator. For example, schema "S1" with
        // item id "X7" gives the tooltip "NavigateToSchematic:S1X7".
        String navigateToSchematicTooltip = "NavigateToSchematic" + ":" + itemId;
        ResponsiveTableBuilder.addActionItem(cellPanel, new ActionItemBuilder()
                .withImages(new ImageSet(DesignImage.responsiveTableGoLevelDown.resolveIcon()))
                .withClickAction(openLink)
                .withEnabled(true)
                .withPosition(1)
                .withTooltip(navigateToSchematicTooltip)
                .build());
    }

    @Override
    public void updateView(BaseForm callerForm, boolean sourceRelatedInfo) {
        // Loads only while the host shows this form, and only on the first such call. Context
        // changes after that are not picked up. The type argument -1 differs from the 2 that
        // showSchematicDialog passes.
        if (getHost().getRelatedInfoForm() == this) {
            if (!initialized) {
                RelatedInfoContext context = getHost().getModel();
                loadLinks(context.getExtraData(), context.getAsPartId(), context.getAsPartListEntryId(), -1);
                initialized = true;
            }
        }
    }

    /**
     * Called only by openFirstLink. The double-click handlers go through openSelectedRow instead.
     */
    private void openSelectedLink() {
        // The item table's selection takes precedence. The schematic table is used only when no
        // item row is selected. The chosen index goes into the link list of the chosen table.
        int selectedIndex = itemTable.getSelectedRowIndex();
        List<EDocuLinkId> selectedLinks = itemLinkIds;
        if (selectedIndex == -1) {
            selectedIndex = schematicTable.getSelectedRowIndex();
            selectedLinks = schematicLinkIds;
        }
        if (selectedIndex > -1) {
            openLink(selectedLinks.get(selectedIndex));
        }
    }

    /**
     * Reacts only to a GuiImage that carries an EDocuLinkId, as attached in addLinkIcon. Any other
     * sender is ignored.
     */
    private void onLinkImageClicked(ControlEvent event) {
        AbstractGuiControl sender = event.getControl();
        if (sender instanceof GuiImage) {
            Object object = sender.getAttachedObject();
            if (object instanceof EDocuLinkId) {
                openLink((EDocuLinkId)object);
            }
        }
    }

    /**
     * Nothing is fired when canLeave returns false. Otherwise the event carries the link and this
     * form as its source.
     */
    private void openLink(EDocuLinkId linkId) {
        if (!canLeave()) {
            return;
        }
        getProject().fireEvent(new SchematicLinkEvent(linkId, this));
    }

    /**
     * A link with a non-empty item id becomes an item row only when its item attributes exist and
     * are not empty. Such a link with no attributes gets no row at all, but stays in linkIds. A
     * link with an empty item id becomes a schematic row. The row lists are appended to and never
     * cleared here. For example, links A (item found), B (no item id) and C (item not found) give
     * item row 0 = A and schematic row 0 = B; C appears in neither table.
     */
    public void setLinks(List<EDocuLinkId> links, PartsListEntries partlistEntries) {
        this.linkIds = links;
        // Shared by both tables for this call only, so each schematic's title is computed once per
        // call.
        Map<EDocuSchematicId, String> schemaToPageTitle = new HashMap<>();
        for (EDocuLinkId link : links) {
            EDocuSchematicId schematic = new EDocuSchematicId(link.getSchema(), link.getVer());
            if (!link.getItemId().isEmpty()) {
                EDocuItemId item = new EDocuItemId(link.getSchema(), link.getVer(), link.getItemType(), link.getItemId());
                DBDataObjectAttributes itemAttributes = EtkDataObjectFactory.getItem(getProject(), item).getItem();
                if ((itemAttributes != null) && (!itemAttributes.isEmpty())) {
                    addItemRow(partlistEntries, link, schematic, itemAttributes, schemaToPageTitle);
                    itemLinkIds.add(link);
                }
            } else {
                addSchematicRow(partlistEntries, schematic, schemaToPageTitle);
                schematicLinkIds.add(link);
            }
        }
        // Runs after all rows exist, because panel visibility depends on the final row counts.
        updateVisibility();
    }

    /**
     * Anwenden der Sichtbarkeit
     */
    private void updateVisibility() {
        // A panel is hidden when its table has no rows. The label padding and the border are
        // applied only when both tables have rows, and only in responsive layout. For example, 2
        // item rows and 0 schematic rows show only the links panel, without a border.
        boolean showItems = itemTable.getRowCount()>0;
        boolean showSchematics = schematicTable.getRowCount()>0;
        boolean showBorder = showSchematics && showItems;
        panel.schemaPanel.setVisible(showSchematics);
        panel.linksPanel.setVisible(showItems);
        if (isResponsiveLayout()) {
            updateLabelStyles(showBorder);
            if (showBorder) {
                highlightLinksPanel();
            }
        }
    }

    /**
     * The only cell is the schematic title from lookupPageText, computed once per schematic for
     * this setLinks call.
     */
    private void addSchematicRow(PartsListEntries partlistEntries, EDocuSchematicId schematic, Map<EDocuSchematicId, String> schemaToPageTitle) {
        EDocuTextCache info = getSchematicInfo(schematic);
        TableRow2 row = schematicTable.getCurrentItem();
        row.setLabelCell(new GuiLabel(lookupPageText(partlistEntries, schemaToPageTitle, schematic, info)));
        schematicTable.addItem(row);
    }

    /**
     * Cells are added in header order: name cell, description, sheet name, sheet title, schematic
     * title, and the navigation cell in responsive layout. Name and description go through the
     * schematic's text cache before display.
     */
    private void addItemRow(PartsListEntries partlistEntries, EDocuLinkId link, EDocuSchematicId schematic, DBDataObjectAttributes itemAttributes, Map<EDocuSchematicId, String> schemaToPageTitle) {
        EDocuTextCache info = getSchematicInfo(schematic);
        TableRow2 row = itemTable.getCurrentItem();
        String nr = itemAttributes.getField("EI_NAME").getAsString();
        addItemNameCell(link, info.translate(nr), row);
        String bezeichnung = itemAttributes.getField("EI_DESCRIPTION").getAsString();
        row.setLabelCell(new GuiLabel(info.translate(bezeichnung)));
        // Sheet name and title stay empty when no hotspot is found for the item, but the row is
        // still added.
        String pageNr = "";
        String pageTitle = "";
        ItemKey docuItem = new ItemKey(link.getItemType(), link.getItemId());
        SheetHotspot sheetHotspot = new SheetHotspot();
        if (EtkEDocuHelper.fillHotspotFromItem(getProject(), schematic, docuItem, sheetHotspot)) {
            pageTitle = info.getSheetTitle(sheetHotspot.getSheet());
            pageNr = info.getSheetName(sheetHotspot.getSheet());
        }
        row.setLabelCell(new GuiLabel(pageNr));
        row.setLabelCell(new GuiLabel(pageTitle));
        row.setLabelCell(new GuiLabel(lookupPageText(partlistEntries, schemaToPageTitle, schematic, info)));
        if (isResponsiveLayout()) {
            // Neue Spalte für Link
            row.setControl(createLinkCell(link), TableCellOption.DEFAULT);
        }
        itemTable.addItem(row);
    }

    /**
     * Hebt den Rahmen des Link-Panels hervor
     */
    private void highlightLinksPanel() {
        // Reached only from updateVisibility when both tables have rows. Nothing here removes the
        // border again.
        panel.linksPanel.setBorderSides(0, 1, 0, 0);
        panel.linksPanel.setBorderColor2(DesignColor.ltGray);
    }

    /**
     * The label sits in grid column 0 with zero weight. The trailing space separates the text from
     * the link icon placed in column 1. In responsive layout the icon is left out, because the row
     * gets its own navigation column instead.
     */
    private void addItemNameCell(EDocuLinkId link, String nr, TableRow2 row) {
        GuiPanel cellPanel = new GuiPanel();
        cellPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        cellPanel.setLayout(new LayoutGridBag());
        GuiLabel label = new GuiLabel(nr + " ");
        GridBagConstraintsData constraints = new GridBagConstraintsData(0,0,1,1,0.0,0.0,"w","n",0,0,0,0);
        label.setConstraints(constraints);
        cellPanel.addChild(label);
        if (!isResponsiveLayout()) {
            addLinkIcon(link, cellPanel);
        }
        row.setControl(cellPanel, TableCellOption.DEFAULT);
    }

    private void addLinkIcon(EDocuLinkId link, GuiPanel cellPanel) {
            // Schaltplan öffnen Icon
            GuiImage linkImage = new GuiImage(DefaultImages.LINK_11.resolveIcon());
            // A horizontal weight of 1.0 gives this column all extra width. The "w" anchor keeps
            // the icon right after the label.
            GridBagConstraintsData linkConstraints = new GridBagConstraintsData(1,0,1,1,1.0,0.0,"w","n",0,0,0,0);
            linkImage.setConstraints(linkConstraints);
            linkImage.setCursor2(DWCursor.Hand);
            // The shared handler finds the link through this attached object, not through the
            // table selection. The listener reacts to a mouse press, not a double-click.
            linkImage.setAttachedObject(link);
            linkImage.addEventListener(new BaseEventListener<ControlEvent>("mousePressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onLinkImageClicked(event);
                }
            });
            cellPanel.addChild(linkImage);
    }

    /**
     * Caches the title per schematic in the map owned by the current setLinks call. For example,
     * three links to the same schematic call getSchematicTitle once. A null title is not cached,
     * so it is computed again on every lookup.
     */
    private String lookupPageText(PartsListEntries partlistEntries, Map<EDocuSchematicId, String> schemaToPageTitle, EDocuSchematicId schematic, EDocuTextCache info) {
        String pageText = schemaToPageTitle.get(schematic);
        if (pageText == null) {
            pageText = info.getSchematicTitle(partlistEntries);
            schemaToPageTitle.put(schematic, pageText);
        }
        return pageText;
    }

    /**
     * Loads an EDocuTextCache on the first request for a schematic and reuses it for all later
     * rows of that schematic.
     */
    private EDocuTextCache getSchematicInfo(EDocuSchematicId schematic) {
        EDocuTextCache info = schematicCache.get(schematic);
        if (info == null) {
            info = new EDocuTextCache();
            info.load(getProject(), schematic);
            schematicCache.put(schematic, info);
        }
        return info;
    }

    private void loadLinks(PartsListEntries entries, PartId partId, PartListEntryId id, int type) {
        // setLinks assigns the same list to linkIds again, then builds the rows.
        linkIds = EtkEDocuHelper.getLinks(getProject(), entries, partId, type, id);
        setLinks(linkIds, entries);
    }

    /**
     * Item rows are preferred, matching openSelectedLink, which reads the item table's selection
     * first.
     */
    public void openFirstLink() {
        if (itemTable.getRowCount() > 0) {
            itemTable.setRowSelected(0, false);
        } else {
            schematicTable.setRowSelected(0, false);
        }
        openSelectedLink();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    /**
     * Summe aller Tabellenzeilen
     */
    private int countRows() {
        return itemTable.getRowCount()+schematicTable.getRowCount();
    }

    public static boolean showSchematicDialog(RelatedInfoMainController controller, BaseForm owner, PartsListEntries entries,
                                              PartId asPartId, PartListEntryId lastMatNr) {
        EDocuRelatedInfo ri = new EDocuRelatedInfo();
        SchematicLinksForm form = new SchematicLinksForm(controller, owner, ri);
        form.loadLinks(entries, asPartId, lastMatNr, 2);

        if (form.countRows() == 1) {
            form.openFirstLink();
            return true;
        }
        return false;
    }

    protected void createPanel(Translator translator) {
        // Runs from the constructor before any table exists. The constructor passes a null
        // translator, which is handed on to every child control.
        panel = new SchematicLinksPanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * A border-layout panel: the button panel goes south, and an EqualDimensionPanel with absolute
     * layout holds the schematic panel and then the links panel. Each of those two panels has its
     * label at north and a scroll pane in its own border layout. The outer form reads these fields
     * directly to place tables, labels and borders.
     */
    private class SchematicLinksPanel extends GuiPanel {

        private final GuiButtonPanel buttonPanel;
        private final EqualDimensionPanel equalDimensionPanel;
        private final GuiPanel schemaPanel;
        private final GuiLabel schemaLabel;
        private final ScrollPane schemaScrollPane;
        private final GuiPanel linksPanel;
        private final GuiLabel linksLabel;
        private final ScrollPane linksScrollPane;

        private SchematicLinksPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);

            // layouts

            // Logical layouts manager
            LayoutBorder layoutBorderModule = new LayoutBorder();
            setLayout(layoutBorderModule);

            // AbsoluteConstraints
            AbsoluteConstraints absoluteConstraints = null;

            // Object buttonPanel initialization

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);

            // General attributes
            buttonPanel.setScaleForResolution(true);

            // UI attributes
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);

            // other attributes
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);

            BorderConstraints buttonPanelConstraints = new BorderConstraints();
            buttonPanelConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraints);

            //adding component to panel
            this.addChild(buttonPanel);

            equalDimensionPanel = new EqualDimensionPanel();
            equalDimensionPanel.setName("equaldimensionpanel");
            equalDimensionPanel.setDesignResolution(96);
            equalDimensionPanel.applyTranslator(translator);

            // General attributes
            equalDimensionPanel.setScaleForResolution(true);

            // UI attributes
            equalDimensionPanel.setMinimumWidth(10);
            equalDimensionPanel.setMinimumHeight(10);

            // layouts

            // Logical layouts manager
            LayoutAbsolute layoutAbsoluteModel = new LayoutAbsolute();
            equalDimensionPanel.setLayout(layoutAbsoluteModel);

            schemaPanel = new GuiPanel();
            schemaPanel.setName("panelModuleSchema");
            schemaPanel.setDesignResolution(96);
            schemaPanel.applyTranslator(translator);

            // General attributes
            schemaPanel.setScaleForResolution(true);

            // UI attributes
            schemaPanel.setMinimumWidth(0);
            schemaPanel.setMinimumHeight(0);
            schemaPanel.setMaximumWidth(Integer.MAX_VALUE);
            schemaPanel.setMaximumHeight(Integer.MAX_VALUE);

            // layouts

            // Logical layouts manager
            LayoutBorder layoutBorderContainer = new LayoutBorder();
            schemaPanel.setLayout(layoutBorderContainer);

            schemaLabel = new GuiLabel();
            schemaLabel.setName("labelModuleSchema");
            schemaLabel.setDesignResolution(96);
            schemaLabel.applyTranslator(translator);

            // General attributes
            schemaLabel.setScaleForResolution(true);

            // UI attributes
            schemaLabel.setMinimumWidth(10);
            schemaLabel.setMinimumHeight(10);

            // other attributes
            schemaLabel.setText("!!Schaltpläne zu Baugruppe");

            BorderConstraints schemaLabelConstraints = new BorderConstraints();
            schemaLabelConstraints.setPosition("north");
            schemaLabel.setConstraints(schemaLabelConstraints);

            //adding component to panel
            schemaPanel.addChild(schemaLabel);

            schemaScrollPane = new ScrollPane();
            schemaScrollPane.setName("scrollpaneModuleSchema");
            schemaScrollPane.setDesignResolution(96);
            schemaScrollPane.applyTranslator(translator);

            // General attributes
            schemaScrollPane.setScaleForResolution(true);

            // UI attributes
            schemaScrollPane.setMinimumWidth(10);
            schemaScrollPane.setMinimumHeight(10);

            // Constraints
            BorderConstraints schemaScrollPaneConstraints = new BorderConstraints();

            schemaScrollPane.setConstraints(schemaScrollPaneConstraints);

            //adding component to panel
            schemaPanel.addChild(schemaScrollPane);

            // Constraints
            absoluteConstraints = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1, false, false);

            schemaPanel.setConstraints(absoluteConstraints);

            //adding component to panel
            equalDimensionPanel.addChild(schemaPanel);

            linksPanel = new GuiPanel();
            linksPanel.setName("panelSchemaLinks");
            linksPanel.setDesignResolution(96);
            linksPanel.applyTranslator(translator);

            // General attributes
            linksPanel.setScaleForResolution(true);

            // UI attributes
            linksPanel.setMinimumWidth(0);
            linksPanel.setMinimumHeight(0);
            linksPanel.setMaximumWidth(Integer.MAX_VALUE);
            linksPanel.setMaximumHeight(Integer.MAX_VALUE);

            // layouts

            // Logical layouts manager
            LayoutBorder layoutBorderContainer2 = new LayoutBorder();
            linksPanel.setLayout(layoutBorderContainer2);

            linksLabel = new GuiLabel();
            linksLabel.setName("labelLinks");
            linksLabel.setDesignResolution(96);
            linksLabel.applyTranslator(translator);

            // General attributes
            linksLabel.setScaleForResolution(true);

            // UI attributes
            linksLabel.setMinimumWidth(10);
            linksLabel.setMinimumHeight(10);

            // other attributes
            linksLabel.setText("!!Schaltplanelemente zu Baugruppe/Bauteil");

            BorderConstraints linksLabelConstraints = new BorderConstraints();
            linksLabelConstraints.setPosition("north");
            linksLabel.setConstraints(linksLabelConstraints);

            //adding component to panel
            linksPanel.addChild(linksLabel);

            linksScrollPane = new ScrollPane();
            linksScrollPane.setName("scrollpaneSchemaLinks");
            linksScrollPane.setDesignResolution(96);
            linksScrollPane.applyTranslator(translator);

            // General attributes
            linksScrollPane.setScaleForResolution(true);

            // UI attributes
            linksScrollPane.setMinimumWidth(10);
            linksScrollPane.setMinimumHeight(10);

            // Constraints
            BorderConstraints linksScrollPaneConstraints = new BorderConstraints();

            linksScrollPane.setConstraints(linksScrollPaneConstraints);

            //adding component to panel
            linksPanel.addChild(linksScrollPane);

            // Constraints
            absoluteConstraints = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1, false, false);

            linksPanel.setConstraints(absoluteConstraints);

            //adding component to panel
            equalDimensionPanel.addChild(linksPanel);

            // Constraints
            BorderConstraints equalDimensionPanelConstraints = new BorderConstraints();

            equalDimensionPanel.setConstraints(equalDimensionPanelConstraints);

            //adding component to panel
            this.addChild(equalDimensionPanel);
        }
    }
}
