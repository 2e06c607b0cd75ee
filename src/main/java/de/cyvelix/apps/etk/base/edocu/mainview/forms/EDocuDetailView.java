/*
 * Shows the details of one selected schematic item: a header with a selection button, and a tab
 * view whose Articles, Properties and Pins tabs are filled from the item's eDocu data. A selection
 * from the dialog, or a click on a location, connection or pin node, becomes calls on the optional
 * link handler. navigateTo resolves the item's top parent, clears the tabs when that parent
 * changes, and then lets updatePath compute the item path. updatePath stores the trimmed path and
 * sets the selected id, which refreshes Articles and Properties for the top item; it also rebuilds
 * the pin nodes from the children of the path's last entry and expands the node for the target.
 * The fields selectedId, currentId, navigationPath and selectedItem carry this state between
 * calls, and attachTo places the root panel into a container.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.edocu.bmktree.BmkSelectionDialog;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.PartSchemaEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.docu.RelatedInfoDocuModel;
import de.cyvelix.apps.etk.base.relatedinfo.docu.forms.RelatedInfoDocuDialog;
import de.cyvelix.apps.etk.base.relatedinfo.docu.forms.RelatedInfoDocuForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryManager;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.DynamicText;
import de.cyvelix.framework.modules.gui.misc.TextItem;
import de.cyvelix.framework.modules.gui.misc.StringSupplier;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHelper;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ActionItemBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.math.Decimal;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * eDocu - Detailansicht mit Tabellen und Verzweigungsmöglichkeit
 */
public class EDocuDetailView extends EDocuPositionLoader {

    /**
     * Grid-bag root holding the header at row 0 and the tab view at row 2; attachTo inserts it
     * into a host control.
     */
    protected GuiPanel rootPanel;
    private TabbedView tabView;
    protected EDocuSchematicId schematicId;
    /**
     * Top parent key of the last item passed to navigateTo; navigateTo compares against it to
     * decide whether the tabs must be cleared, and setSelectable(false) resets it to an empty key.
     */
    protected ItemKey currentId;
    protected GuiButtonTextField selectButton;
    private RTable articlesTable;
    private GuiLabel furtherArticlesLabel;
    private RTable furtherArticlesTable;
    private GuiPanel propertiesPanel;
    private RTable propertiesTable;
    private GuiPanel locationsPanel;
    private GuiPanel connectionsPanel;
    private GuiPanel itemsPanel;
    /**
     * Pin node that is currently expanded; selectItem and deselectItem keep at most one node in
     * this state.
     */
    private ItemControl selectedItem;
    protected BaseForm parentForm;
    /**
     * Key whose articles and properties are shown; setSelectedId skips the refresh when the new
     * key matches it, so it must always be replaced together with a refresh.
     */
    protected ItemKey selectedId = new ItemKey("", "");
    /**
     * Trimmed item path from the last updatePath that changed it. It is handed to the selection
     * dialog as the starting point and compared in isSamePath; clear and setPath replace the list
     * object instead of modifying it.
     */
    protected List<ItemKey> navigationPath = new ArrayList<>();
    /**
     * May be null; every navigation call below checks it, so without a handler clicks only change
     * the state of this view.
     */
    protected EDocuLinkHandler linkHandler;

    /**
     * DockingPanel für einen Knoten im Pins-Tab; beim Anzeigen wird der Knoten ausgewählt
     */
    class ItemControl extends DockingPanel {

        /**
         * Item row of this node; its EI_ITEMTYPE and EI_ITEMID values are used both for opening
         * the diagram link and for matching in highlightItem.
         */
        private DBDataObjectAttributes attributes;

        /**
         * The caption is used for both text parameters of the docking panel; the content panel
         * starts empty, and addTreeItems later adds the location and connection panels as center
         * children.
         */
        ItemControl(DBDataObjectAttributes attributes, String text) {
            super(new GuiPanel(), text, text);
            this.attributes = attributes;
            setDockPos(DWBorderPosition.NORTH);
            setBgColor(DesignColor.transparent.resolveColor());
            setBorderColor(DesignColor.transparent);
            removeThemeStyles(ThemeKey.dockingPanel);
            setEdgeWidth(4);
            setBorderSides(0, 0, 0, 1);
            setArrowStart(false);
            setFill(true);
            // Starts collapsed by going through the override below, so the caption gets the plain
            // style and default foreground from the beginning.
            setShowing2(false);

            // Pin icon shown unscaled and centered as the extra component next to the caption.
            GuiImage image = new GuiImage(DesignImage.responsiveEDocuPin.resolveIcon());
            image.setMode(GuiImage.Mode.UNSCALED_CENTERED);
            setExtraComponent(image);
        }

        /**
         * Liefert das Item, welches diesem Knoten zugeordnet ist
         */
        DBDataObjectAttributes getAttributes() {
            return attributes;
        }

        /**
         * Besides the base behaviour, expanding a node makes it the selected item of the outer
         * view (which opens its diagram link) and highlights the caption in the theme's primary
         * colour; collapsing restores plain style.
         */
        @Override
        public void setShowing2(boolean showing2) {
            super.setShowing2(showing2);
            // Reads the inherited flag after the super call, so it reflects the state just
            // applied.
            if (showing) {
                selectItem(this);
                setFontStyle(DWFontStyle.SEMI_BOLD);
                setFgColor(ThemeManager.getCurrentTheme().getPrimaryColor());
            } else {

                setFontStyle(DWFontStyle.PLAIN);
                setFgColor(DesignColor.dockingPanelForeground.resolveColor());
            }
        }
    }


    /**
     * Returns early for the node that is already selected, so repeated expansion does not reopen
     * the same diagram link. The previous node is collapsed first; its setShowing2(false) takes
     * the plain-style branch and does not re-enter this method. The link opened is keyed by the
     * node's item type and id.
     */
    private void selectItem(ItemControl selectedItem) {
        if (this.selectedItem == selectedItem) {
            return;
        }
        deselectItem();
        this.selectedItem = selectedItem;
        if (linkHandler != null) {
            DBDataObjectAttributes attributes = selectedItem.getAttributes();
            String type = attributes.getFieldValue("EI_ITEMTYPE");
            String id = attributes.getFieldValue("EI_ITEMID");
            ItemKey key = new ItemKey(type, id);
            linkHandler.openDiagramLink(key);
        }
    }

    /**
     * Erzeugt ein Objekt vom Typ {@link EDocuDetailView}.
     */
    public EDocuDetailView(SchematicState state) {
        // Row 1 of the root grid stays empty; the header sits at row 0 and the tab view at row 2.
        super(state);
        schematicId = new EDocuSchematicId("", "");
        rootPanel = new GuiPanel(new LayoutGridBag());
        // Header mit Auswahl des Knotens
        GuiPanel headerPanel = createSelectionPanel();
        headerPanel.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0,
                "nw", "h", 0, 0, 0, 0));
        rootPanel.addChild2(headerPanel);

        // Hauptteil mit Tabs
        initViews();
        // The tab view stays hidden until onSelectClicked receives a selection from the dialog.
        tabView.setVisible(false);
        tabView.setConstraints(new GridBagConstraintsData(0, 2, 1, 1, 1.0, 1.0,
                "nw", "b", 0, 0, 0, 0));
        rootPanel.addChild2(tabView);
    }

    public void setLinkHandler(EDocuLinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    /**
     * Builds a column of three rows: a dashed separator with a large bottom gap, a caption label
     * and the selection button, whose button action leads to onSelectClicked.
     */
    private GuiPanel createSelectionPanel() {
        GuiPanel headerPanel = new GuiPanel(new LayoutGridBag());
        // Small padding on the first two sides only; the last two sides stay at zero.
        headerPanel.setPaddingSides(AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSmallPadding(), 0, 0);

        // Abstandshalter
        GuiSeparator separator = new GuiSeparator(DWOrientation.HORIZONTAL);
        separator.setStyle(GuiSeparator.Style.J2EE_DASHED);
        separator.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0,
                "nw", "h",
                0, 0, 2 * AppContext.getInstance().getLargePadding(), 0));
        headerPanel.addChild2(separator);

        //Label als Überschrift über dem Button
        GuiLabel detailLabel = new GuiLabel("!!Betriebsmittel");
        detailLabel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 1.0, 0.0,
                "nw", "h",
                0, 0, AppContext.getInstance().getLargePadding(), 0));
        headerPanel.addChild2(detailLabel);

        //Der Button, mit dem man den Knoten auswählen kann
        selectButton = new GuiButtonTextField();
        selectButton.setText(Translator.translate("!!Bitte wählen Sie..."));
        // The listener reacts to the button action event of the text field and forwards it
        // unchanged.
        selectButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent c1) {
                onSelectClicked(c1);
            }
        });
        selectButton.setConstraints(new GridBagConstraintsData(0, 2, 1, 1, 1.0, 0.0,
                "nw", "h",
                0, 0, 0, 0));
        headerPanel.addChild2(selectButton);
        return headerPanel;
    }

    /**
     * Erzeugt die Ansicht
     */
    private void initViews() {
        // Grundlayout
        createTabView();

        // Artikel-Tab der Tabs hinzufügen
        createArticlesTab();

        // Eigenschaften-Tab der Tabs hinzufügen
        createPropertiesTab();

        // PinsTab
        createPinsTab();

        // Ersten Tab auswählen
        tabView.selectTab(0);
        // The tabs were added with the indices 0 (Articles), 1 (Properties) and 2 (Pins); the
        // theme is applied once after all three exist so every tab's controls receive it.
        ThemeManager.getInstance().applyTheme(tabView);
    }

    /**
     * Erzeugt das Tab-Objekt für die verschiedenen Tabs
     */
    private void createTabView() {
        // The constructor replaces these constraints with row 2 and fill in both directions before
        // adding the tab view to the root panel.
        tabView = new TabbedView();
        tabView.setPaddingSides(AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSmallPadding(), 0, 0);
        tabView.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0, "nw",
                "h", 0, 0, 0, 0));
    }

    /**
     * Erzeugt den Pins Tab
     */
    private void createPinsTab() {
        // Knoten der Baumstruktur
        itemsPanel = new GuiPanel(new LayoutGridBag());
        itemsPanel.setBorder2(10, Color.green);

        // Only vertical scrolling is enabled, so long node captions are truncated by the text
        // ellipsizer in addTreeItems instead of widening the tab.
        ScrollPane scrollPaneTab3 = new ScrollPane(itemsPanel);
        scrollPaneTab3.setHorizontalScrollEnabledAndSync(false, true);

        tabView.addTab("!!Pins", null, scrollPaneTab3, 2);
    }

    /**
     * Erzeugt den Eigenschaften Tab
     */
    private void createPropertiesTab() {
        // Holds the properties table at row 0; showLocations and showConnections append their
        // panels, whose own constraints place them at rows 2 and 3.
        propertiesPanel = new GuiPanel(new LayoutGridBag(false));
        propertiesTable = new RTable<>();
        propertiesTable.assignThemeStyles(ThemeKey.responsiveTable);
        // Both table scrollbars are off so that the surrounding ScrollPane scrolls the table
        // together with the location and connection panels.
        propertiesTable.getRootScroll().setHorizontalScrollEnabled(false);
        propertiesTable.getRootScroll().setVerticalScrollEnabled(false);
        propertiesTable.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0,
                "nw", "h", 0, 0, 0, 0));
        propertiesPanel.addChild2(propertiesTable);

        ScrollPane scrollPaneTab2 = new ScrollPane(propertiesPanel);
        scrollPaneTab2.setHorizontalScrollEnabledAndSync(false, true);

        tabView.addTab("!!Eigenschaften", null, scrollPaneTab2, 1);
    }

    /**
     * Erzeugt den Artikel Tab
     */
    private void createArticlesTab() {
        // Panel with three rows: the articles table, the "further articles" label and the
        // further-articles table, which showArticles hides when that table has no rows.
        GuiPanel artikelPanel = new GuiPanel(new LayoutGridBag(false));
        artikelPanel.assignThemeStyles(ThemeKey.responsiveTable);
        articlesTable = new RTable<>();
        ResponsiveTableBuilder.configureFirstColumnGrow(articlesTable);
        articlesTable.assignThemeStyles(ThemeKey.responsiveTable);
        articlesTable.getRootScroll().setHorizontalScrollEnabled(false);
        articlesTable.getRootScroll().setVerticalScrollEnabled(false);

        // Unlike the further-articles table below, this table gets no horizontal weight.
        articlesTable.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                "nw", "h", 0, 0, 0, 0));
        artikelPanel.addChild2(articlesTable);

        furtherArticlesLabel = new GuiLabel("!!Weitere Artikel");
        furtherArticlesLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
        furtherArticlesLabel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 1.0, 0.0,
                "nw", "b",
                AppContext.getInstance().getSmallPadding(), 0, 0, 0));
        artikelPanel.addChild2(furtherArticlesLabel);

        furtherArticlesTable = new RTable<>();
        ResponsiveTableBuilder.configureFirstColumnGrow(furtherArticlesTable);
        furtherArticlesTable.assignThemeStyles(ThemeKey.responsiveTable);
        furtherArticlesTable.getRootScroll().setHorizontalScrollEnabled(false);
        furtherArticlesTable.getRootScroll().setVerticalScrollEnabled(false);

        furtherArticlesTable.setConstraints(new GridBagConstraintsData(0, 2, 1, 1, 1.0, 0.0,
                "nw", "h", 0, 0, 0, 0));
        artikelPanel.addChild2(furtherArticlesTable);

        ScrollPane scrollPaneTab1 = new ScrollPane(artikelPanel);
        scrollPaneTab1.setHorizontalScrollEnabledAndSync(false, true);

        // Registered as tab index 0, which initViews selects first.
        tabView.addTab("!!Artikel", null, scrollPaneTab1, 0);
    }

    /**
     * Returns early when the root panel is already the sole child, so repeated calls do not remove
     * and re-add it; otherwise every existing child of the control is removed before the root
     * panel is added in the center position.
     */
    public void attachTo(AbstractGuiControl control) {
        if ((control.getChildren().size() == 1) && (control.getChildren().get(0) == rootPanel)) {
            return;
        }
        control.removeAllChildren();
        rootPanel.setConstraints(new BorderConstraints("center"));
        control.addChild2(rootPanel);
    }

    public void setParentForm(BaseForm form) {
        parentForm = form;
    }

    /**
     * The dialog starts at the current navigation path; a null result leaves everything unchanged,
     * while a selection is applied as a link and makes the tab view visible. History recording is
     * off while the dialog and the resulting link calls run.
     */
    private void onSelectClicked(ControlEvent c1) {
        HistoryManager.setEnabled(false);
        BmkSelectionDialog.SelectionResult selection = new BmkSelectionDialog(parentForm).showSelection(navigationPath);
        if (selection != null) {
            applyLink(selection);
            tabView.setVisible(true);
        }
        HistoryManager.setEnabled(true);

        // Runs whether or not a selection was made.
        EDocuSchematicForm.refreshActionItems();
    }

    /**
     * Handles two independent cases that can both apply to one node. An item id opens a link built
     * from the item's type and id with empty first two parts (groups with both flags true, other
     * items with both false) followed by the diagram link. A link id opens a link built from its
     * sheet and hotspot with empty item fields, then the part link.
     */
    protected void applyLink(EDocuNode node) {
        if (linkHandler != null) {
            if (node.hasItemId()) {
                EDocuLinkId linkId = new EDocuLinkId("", "", node.getItemId().getType(), node.getItemId().getId());
                if (node.isGroup()) {
                    linkHandler.openLink(linkId, node.isGroup(), true);
                } else {
                    linkHandler.openLink(linkId, false, false);
                }
                linkHandler.openDiagramLink(node.getItemId());
            }
            if (node.hasLinkId()) {
                EDocuLinkId linkId = new EDocuLinkId(node.getLinkId().getSheet(), node.getLinkId().getHotspotId(), "", "");
                linkHandler.openLink(linkId, node.isGroup(), true);
                linkHandler.openPartLink(node.getLinkId());
            }
        }
    }

    /**
     * A null key is replaced by an empty key before refresh, so the field is never null
     * afterwards.
     */
    public void setSelectedId(ItemKey id) {
        if (selectedId.matches(id)) {
            return;
        }
        selectedId = id;
        if (selectedId == null) {
            selectedId = new ItemKey();
        }
        refresh(selectedId);
    }

    /**
     * Resets the button caption, selected key and path and empties the tab contents; currentId and
     * the tab view's visibility are left unchanged.
     */
    public void clear() {
        selectButton.setText("");
        selectedId = new ItemKey("", "");
        navigationPath = new ArrayList<>();
        reset();
    }

    /**
     * The location and connection panels are detached from the properties panel, but the fields
     * still hold them until showLocations and showConnections replace them. The properties table
     * is not cleared here; showProperties clears it itself.
     */
    private void reset() {
        // Inhalte löschen
        articlesTable.clearItems(true);
        furtherArticlesTable.clearItems(true);
        propertiesPanel.removeChild2(locationsPanel);
        propertiesPanel.removeChild2(connectionsPanel);
        itemsPanel.removeAllChildren();
    }

    /**
     * Even for an invalid key the placeholder logic below runs, so the articles table then shows
     * the "no articles" row and the further-articles section is hidden.
     */
    public void showArticles(ItemKey itemKey) {
        // Teile anzeigen
        if (itemKey.isValid()) {
            EDocuSchematicId schematic = host.getSchematic().getSchematicId();
            DBDataObjectAttributesList partsData = getEDocuData(schematic, itemKey);

            addArticleRows(itemKey, schematic, partsData);
            // Despite its name, this method appends its plugin rows to the articles table; the
            // further-articles table only receives the rows that addArticleRows routes there.
            addFurtherArticleRows(itemKey, schematic);
        }

        // Platzhalter
        if (articlesTable.getRowCount() == 0) {
            // The placeholder row is only added when neither the schematic data nor the plugin
            // data produced a row.
            articlesTable.addItem(createTextRow("!!Keine Artikel..."));
        } else {
            // With rows present, the last row is marked selected.
            articlesTable.setRowSelected(articlesTable.getRowCount() - 1, true);
        }
        // Label and table are shown or hidden together, depending only on whether the
        // further-articles table received any row.
        boolean hasAdditionalParts = furtherArticlesTable.getRowCount() > 0;
        furtherArticlesLabel.setVisible(hasAdditionalParts);
        furtherArticlesTable.setVisible(hasAdditionalParts);
        furtherArticlesTable.setRowSelected(furtherArticlesTable.getRowCount() - 1, true);
    }

    /**
     * Fügt die Zeilen für die Artikel des Knotens hinzu
     */
    private void addArticleRows(ItemKey itemKey, EDocuSchematicId schematic, DBDataObjectAttributesList partsData) {
        // Each data row produces one table row whose last cell is the action menu. Rows carrying
        // the StkLst field are shown as generic part cells with a jump-to-assembly button; other
        // rows are resolved to a documentation part. When no part is found the row is still added,
        // holding only the empty menu cell.
        for (DBDataObjectAttributes attributes : partsData) {
            GuiPanel menu = new GuiPanel(new LayoutGridBag());
            ResponsiveTableBuilder.applyPanelBorder(menu, true);
            List<RowData> columns = new ArrayList<>();
            TableRowModel row = new TableRowModel();
            // 0 sends the row to the articles table, 1 to the further-articles table.
            int tableToAddRow = 0;
            if (attributes.fieldExists("StkLst")) {
                columns = createPartCells(attributes);
                addAssemblyButton(attributes, menu);
            } else {
                DBDataObjectAttributes part = findPart(schematic, attributes);
                if (part != null) {
                    String text = host.getSchematic().translate(part.getField("EP_DESCRIPTION").getAsString());
                    // A part flagged with EP_REPLACEDDESCRIPTION shows only its translated
                    // description and gets no buttons; the row goes to the further-articles table.
                    if (part.fieldExists("EP_REPLACEDDESCRIPTION") && part.getField("EP_REPLACEDDESCRIPTION").getAsBoolean()) {
                        // Nur die Benennung anzeigen; die Zeile kommt in die Tabelle "Weitere Artikel"
                        tableToAddRow = 1;

                        StringSupplier str = () -> text;
                        columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), false));
                    } else {
                        String visiblePartNo = part.getField("EP_VISIBLEPARTNO").getAsString();
                        // The quantity comes from the EP_QUANT field of the schematic row, not
                        // from the part record.
                        Decimal quantity = new Decimal(attributes.getField("EP_QUANT").getAsDouble());

                        StringSupplier str = () -> visiblePartNo;

                        // Artikelnummer in fett
                        columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), true));

                        str = () -> text;
                        columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), false));

                        // The quantity text is passed as the %1 argument of the translated "Menge"
                        // template each time the supplier is asked for its text.
                        str = () -> Translator.translate("!!Menge: %1", quantity.toString());
                        columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), false));

                        addInfoButton(part, menu);

                        addOrderButton(itemKey, quantity, part, menu);

                        // The link button is only offered when the helper reports documentation
                        // for this part.
                        if (EtkEDocuHelper.hasDocuForPart(getProject(), part)) {
                            addLinkButton(part, menu);
                        }
                    }
                }
            }
            // Columns first, menu cell last, so the menu is always the final cell of the row.
            columns.forEach(row::addCell);
            row.addCell(new RowData(menu, StringSupplier.STYLE_DEFAULT));
            // The theme is applied after all buttons have been added to the menu so each button
            // gets it.
            ThemeManager.getInstance().applyTheme(menu);
            if (tableToAddRow != 0) {
                furtherArticlesTable.addItem(row);
            } else {
                articlesTable.addItem(row);
            }
        }
    }

    /**
     * Fügt die Infos für die restlichen Artikel hinzu, welche über die Plugin-Schnittstelle geliefert werden
     */
    private void addFurtherArticleRows(ItemKey itemKey, EDocuSchematicId schematic) {
        DBDataObjectAttributesList partsData;
        // Rows delivered by the plugin interface for the current item and schematic.
        partsData = EtkPluginApi.getSchematicData(itemKey, schematic);

        for (int i = 0; i < partsData.size(); i++) {
            TableRowModel row = new TableRowModel();
            DBDataObjectAttributes attributes = partsData.get(i);
            List<RowData> columns = createPartCells(attributes);
            // The part lookup can yield null; it is passed on unchanged and only reaches the
            // plugin when the button is clicked.
            DBDataObjectAttributes part = findPart(schematic, attributes);

            GuiPanel menu = new GuiPanel(new LayoutGridBag());

            // The loop index is used as the button position, so the first plugin row uses position
            // 0, the second 1, and so on.
            addPluginButton(part, menu, i);

            columns.forEach(row::addCell);
            row.addCell(new RowData(menu, StringSupplier.STYLE_DEFAULT));
            articlesTable.addItem(row);
        }
    }

    /**
     * Builds the part id from the schematic's schema and version plus the row's EP_PARTNO and
     * EP_PARTVER; the result can be null, which addArticleRows treats as no part.
     */
    private DBDataObjectAttributes findPart(EDocuSchematicId schematic,
                                            DBDataObjectAttributes attributes) {
        String partNo = attributes.getField("EP_PARTNO").getAsString();
        String partVer = attributes.getField("EP_PARTVER").getAsString();

        EDocuPartId partId = new EDocuPartId(schematic.getSchema(), schematic.getVer(), partNo, partVer);
        return EtkDataObjectFactory.getDocuPart(getProject(), partId).getPart();
    }

    /**
     * Reads the generic fields Teilenummer, Bezeichnung and Menge. Part number and description are
     * read by the suppliers when the text is requested, while the quantity is read once here; a
     * row with an empty Menge value gets two cells instead of three.
     */
    private List<RowData> createPartCells(DBDataObjectAttributes attributes) {
        List<RowData> columns = new ArrayList<>();

        // Teilenummer in fett
        StringSupplier str = () -> attributes.getField("Teilenummer").getAsString();
        columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), true));

        str = () -> attributes.getField("Bezeichnung").getAsString();
        columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), false));

        String quantity = attributes.getField("Menge").getAsString();
        if (!quantity.equals("")) {
            str = () -> Translator.translate("!!Menge: %1", quantity);
            columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), false));
        }

        return columns;
    }

    /**
     * The basket button needs both a non-empty EP_ORDERNO and a positive canShowOrderable check.
     * On click it fires a PartSchemaEvent using the schematic current at that moment, the item
     * key, the part's number and version, and the quantity captured when the row was built.
     */
    private void addOrderButton(ItemKey itemKey, Decimal quantity, DBDataObjectAttributes attributes, GuiPanel menu) {
        boolean visible = canShowOrderable(attributes);
        if (!attributes.getField("EP_ORDERNO").getAsString().isEmpty() && visible) {

            Runnable action = () -> {
                String partNo = attributes.getField("EP_PARTNO").getAsString();
                String partVer = attributes.getField("EP_PARTVER").getAsString();
                EDocuSchematicId schematic = host.getSchematic().getSchematicId();
                getProject().fireEvent(new PartSchemaEvent(schematic.getSchema(), schematic.getVer(), itemKey.getType(),
                                                      itemKey.getId(), partNo, partVer, quantity, host.getSchematic()));
            };

            ResponsiveTableBuilder.addActionItem(menu, new ActionItemBuilder().withImages(new ImageSet(DefaultImages.SHOP_BASKET))
                                             .withTooltip(formatLabel("!!In den Warenkorb legen"))
                                             .withClickAction(action)
                                             .withEnabled(true)
                                             .withPosition(1)
                                             .build());
        }
    }

    /**
     * The linked part number and version are read when the row is built, not on click; the button
     * sits at position 2 after the basket button.
     */
    private void addLinkButton(DBDataObjectAttributes attributes, GuiPanel menu) {
        String partNo = attributes.getField("EP_LINKPARTNO").getAsString();
        String partVer = attributes.getField("EP_LINKPARTNOVER").getAsString();

        // Öffnet die Dokumentation zum verlinkten Teil
        Runnable action = () -> showPartInfo(new PartId(partNo, partVer));
        ResponsiveTableBuilder.addActionItem(menu, new ActionItemBuilder()
                .withImages(new ImageSet(DefaultImages.LINK_11))
                .withTooltip(formatLabel("!!Verlinkung zur Dokumentation"))
                .withClickAction(action).withEnabled(true).withPosition(2).build()).setName("eDocuLinkBtn");
    }

    /**
     * Sets up a controller for the part with an empty assembly id and an empty entries list. When
     * openForm reports false, a documentation form for the same controller is shown in a modal
     * dialog. The controller is disposed after either path.
     */
    protected void showPartInfo(PartId partId) {
        RelatedInfoMainController controller = new RelatedInfoMainController(host);
        controller.getModel().setAssemblyEntryWithData(new AssemblyId("", ""), null, partId, null, new PartsListEntries());

        if (!RelatedInfoDocuForm.openForm(controller, null)) {
            // Ansonsten als modalen Dialog anzeigen
            RelatedInfoDocuModel relatedInfoDocuModel = new RelatedInfoDocuModel();
            RelatedInfoDocuForm documentationInfo = new RelatedInfoDocuForm(controller, null, relatedInfoDocuModel);
            RelatedInfoDocuDialog dialog = new RelatedInfoDocuDialog(documentationInfo);
            new ResponsiveDialog(dialog).showModal();
        }

        controller.dispose();
    }

    /**
     * Number, version and K_LFDNR are read on click; the event carries the assembly built from
     * K_VARI and K_VER, an empty entries list and the host's current form. Position 0 never
     * clashes with the info button, because only rows with StkLst get this button and only the
     * other rows get the info button.
     */
    private void addAssemblyButton(DBDataObjectAttributes partAttributes, GuiPanel menu) {
        Runnable action = () -> {
            String thisPartNumber = partAttributes.getField("K_VARI").getAsString();
            String thisPartVersion = partAttributes.getField("K_VER").getAsString();
            String lfdnr = partAttributes.getField("K_LFDNR").getAsString();
            PartsListEntries partsListEntries = new PartsListEntries();
            AssemblyId assemblyId = new AssemblyId(thisPartNumber, thisPartVersion);
            getProject().fireEvent(new EventConstants(partsListEntries, assemblyId, lfdnr, false, false, host.getCurrentForm()));
        };
        ResponsiveTableBuilder.addActionItem(menu, new ActionItemBuilder().withImages(new ImageSet(DefaultImages.JUMP_TO_MODULE))
                                         .withTooltip(formatLabel("!!Sprung in die Baugruppe"))
                                         .withClickAction(action)
                                         .withEnabled(true)
                                         .withPosition(0)
                                         .build());
    }

    /**
     * Opens the details dialog for the part's EP_PARTNO and EP_PARTVER when clicked.
     */
    private void addInfoButton(DBDataObjectAttributes part, GuiPanel menu) {
        Runnable action = () -> openPartDetails(part.getField("EP_PARTNO").getAsString(), part.getField("EP_PARTVER").getAsString());
        ResponsiveTableBuilder.addActionItem(menu, new ActionItemBuilder().withImages(new ImageSet(DefaultImages.RELATED_INFO))
                                         .withTooltip(formatLabel("!!Zusatzinformationen"))
                                         .withClickAction(action)
                                         .withEnabled(true)
                                         .withPosition(0)
                                         .build());
    }

    /**
     * On click, the row's part attributes, possibly null, are passed to the plugin interface.
     */
    private void addPluginButton(DBDataObjectAttributes partAttributes, GuiPanel panel, int position) {
        Runnable action = () -> EtkPluginApi.onSchematicAttributes(partAttributes);
        ResponsiveTableBuilder.addActionItem(panel, new ActionItemBuilder().withImages(new ImageSet(EDocuDetailPartsPanel.Icon.PLUGINLINK.getImageResource()))
                .withTooltip(formatLabel("!!Plugin Aufruf"))
                .withClickAction(action).withEnabled(true)
                .withPosition(position).build());
    }

    private void openPartDetails(String partNo, String partVer) {
        ArticleDetailsDialog form = new ArticleDetailsDialog(host, null);
        form.loadPart(partNo, partVer);
        form.showDialog();
    }

    /**
     * Empty input is returned unchanged. Otherwise the text is translated, passed through the
     * database configuration's data type for the current language, and wrapped in an HTML span
     * coloured with the tooltip foreground colour; for example, "!!Zusatzinformationen" becomes
     * its localized text inside that span.
     */
    public String formatLabel(String s) {
        if (!StringUtil.allEmpty(new String[]{ s })) {
            String localizedString = Translator.translate(s);
            String currentLanguage = Translator.getInstance().getLanguage();
            localizedString = getProject().getDbConfig().getDataTypeFor("",
                                                                               "",
                                                                               localizedString,
                                                                               currentLanguage,
                                                                               false).getText();
            s = String.format("<html><span style=\"color:%s\">%s</span></html>", DesignColor.tooltipForeground.getHexColor(), localizedString);
        }
        return s;
    }

    private void showProperties(ItemKey key) {
        // Cleared here rather than in reset, so every call starts from an empty table.
        propertiesTable.clearItems(true);

        // Eigenschaften des Knotens anzeigen
        if (key.isValid()) {
            EDocuSchematicId schematic = host.getSchematic().getSchematicId();
            EDocuItemDataId itemDataId = new EDocuItemDataId(schematic.getSchema(), schematic.getVer(), key.getType(), key.getId());
            DBDataObjectAttributesList itemDataList = EtkDataObjectFactory.getItemData(host.getProject(), itemDataId)
                    .getItemData();
            if (!itemDataList.isEmpty()) {
                // Sortierung
                itemDataList.sortByFields(new String[]{ "ED_SORT" }, SortType.AUTOMATIC);

                for (DBDataObjectAttributes dataItem : itemDataList) {
                    TableRowModel row = new TableRowModel();
                    List<RowData> columns = new ArrayList<>();

                    String key1 = host.getSchematic().translate(dataItem.getField("ED_KEY").getAsString());
                    StringSupplier str = () -> key1;
                    // Bezeichnung des Eigenschaften Schlüssels in fett
                    columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), true));

                    String value = host.getSchematic().translate(dataItem.getField("ED_VALUE").getAsString());
                    str = () -> value;
                    columns.add(ResponsiveTableBuilder.createLabelCell(new TextItem(new DynamicText(str)), false));
                    columns.forEach(row::addCell);
                    propertiesTable.addItem(row);
                }
            }
            // Locations and connections are rebuilt for every valid key, even when it has no
            // property rows.
            showLocations(key);
            showConnections(key);
        }

        // Platzhalter
        if (propertiesTable.getRowCount() == 0) {
            propertiesTable.addItem(createTextRow("!!Keine Werte..."));
        }
    }

    private TableRowModel createTextRow(String text) {
        TableRowModel row = new TableRowModel();
        GuiLabel emptyLabel = new GuiLabel(text);
        emptyLabel.setPaddingLeft(AppContext.getInstance().getLargePadding());
        row.addLabelCell(emptyLabel);
        return row;
    }

    /**
     * The previous panel is removed from its parent first; when the key has no locations the field
     * becomes null and nothing is added.
     */
    private void showLocations(ItemKey key) {
        if (locationsPanel != null) {
            locationsPanel.removeFromParent();
        }
        locationsPanel = createLocationsPanel(key);
        if (locationsPanel != null) {
            locationsPanel.setPaddingTop(AppContext.getInstance().getSmallPadding());
            locationsPanel.setPaddingLeft(AppContext.getInstance().getSmallPadding());
            propertiesPanel.addChild2(locationsPanel);
        }
    }

    /**
     * Same pattern as showLocations; the panel's own constraints place it at row 3, below the
     * locations.
     */
    private void showConnections(ItemKey key) {
        if (connectionsPanel != null) {
            connectionsPanel.removeFromParent();
        }
        connectionsPanel = createConnectionsPanel(key);
        if (connectionsPanel != null) {
            connectionsPanel.setPaddingTop(AppContext.getInstance().getSmallPadding());
            connectionsPanel.setPaddingLeft(AppContext.getInstance().getSmallPadding());
            propertiesPanel.addChild2(connectionsPanel);
        }
    }

    /**
     * Lädt die Kindelemente des übergebenen Keys.
     */
    private DBDataObjectAttributesList loadRootItems(ItemKey containerKey) {
        // Loads the child rows of the container item, sorts them by EI_SORT, and for each child
        // with a valid type and id loads the full item record. Children whose record cannot be
        // loaded are dropped, so the result can be shorter than the child list.
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        EDocuSchematicId schematic = host.getSchematic().getSchematicId();
        EDocuItemId itemId = new EDocuItemId(schematic.getSchema(), schematic.getVer(), containerKey.getType(),
                                             containerKey.getId());

        // Kindelemente des Wurzelknotens
        DBDataObjectAttributesList filteredItems = EtkDataObjectFactory.getItem(getProject(), itemId)
                .getRootItems();

        // Sortierung
        filteredItems.sortByFields(new String[]{ "EI_SORT" }, SortType.AUTOMATIC);

        // Each child row only supplies the key; the full item record is loaded separately below.
        for (DBDataObjectAttributes filteredItem : filteredItems) {
            ItemKey rootItemKey = new ItemKey();
            rootItemKey.setType(filteredItem.getField("EI_ITEMTYPE").getAsString());
            rootItemKey.setId(filteredItem.getField("EI_ITEMID").getAsString());
            if (rootItemKey.isValid()) {
                EDocuItemId rootItemId = new EDocuItemId(schematic.getSchema(), schematic.getVer(),
                                                         rootItemKey.getType(), rootItemKey.getId());
                DBDataObjectAttributes item1 = EtkDataObjectFactory.getItem(getProject(), rootItemId).getItem();
                if (item1 != null) {
                    result.add(item1);
                }
            }
        }

        return result;
    }

    /**
     * Erzeugt die Baumstruktur.
     */
    private void addTreeItems(DBDataObjectAttributesList filteredItems) {
        // Index of the last entry; for three items it is 2, so items 0 and 1 get vertical weight 0
        // and item 2 gets 1, which pushes all nodes to the top. An empty list gives -1 and the
        // loop does not run.
        final int rowCount = filteredItems.size() - 1;
        for (int i = 0; i <= rowCount; i++) {
            DBDataObjectAttributes filteredItem = filteredItems.get(i);

            // Bezeichnung
            String nodeCaption = filteredItem.getField("EI_NODECAPTION").getAsString();
            nodeCaption = host.getSchematic().translate(nodeCaption);
            ItemKey rootItemKey = new ItemKey(filteredItem.getFieldValue("EI_ITEMTYPE"),
                                              filteredItem.getFieldValue("EI_ITEMID"));
            // Typen-Label zur Bezeichnung hinzufügen
            String addTypeLabelText = EtkEDocuHelper.getItemText(getProject(), host.getSchematic(), rootItemKey, true);
            if (!addTypeLabelText.isEmpty()) {
                // The type label is appended in parentheses after three HTML non-breaking spaces.
                nodeCaption = nodeCaption + "&nbsp;&nbsp;&nbsp;(" + addTypeLabelText + ")";
            }

            // Eintrag für Wurzelknoten
            DockingPanel newItem = new ItemControl(filteredItem, nodeCaption);
            newItem.setLayout(new LayoutGridBag());
            // The truncation width is the panel's maximum width minus this fixed amount, evaluated
            // each time the caption is ellipsized.
            int padding = 72;
            newItem.setTextEllipsizer((s, font) -> HTMLUtils.truncateText(Translator.translate(s), itemsPanel.getMaximumWidth() - padding, font));
            // The row index is the current child count, so nodes are stacked in the order of the
            // list.
            itemsPanel.addWithGridSpec(newItem, 0, itemsPanel.getChildren().size(), 1, 1, 1.0, i == rowCount ? 1.0 : 0.0,
                           "nw", "h",
                           0, 0, 0, 0);

            // Darstellungsorte und Verbindungen als Inhalt des Knotens
            GuiPanel linkDisplayPanel = createLocationsPanel(rootItemKey);
            if (linkDisplayPanel != null) {
                newItem.addCenterChild(linkDisplayPanel);
            }
            GuiPanel pinsPanel = createConnectionsPanel(rootItemKey);
            if (pinsPanel != null) {
                newItem.addCenterChild(pinsPanel);
            }

            // Falls für den Kindknoten keine Verlinkungen vorhanden sind, wird für diesen keine Pfeilsymbolik angezeigt
            if ((linkDisplayPanel == null) && (pinsPanel == null)) {
                // A node without locations and connections has nothing to expand, so its arrow is
                // hidden.
                newItem.hideArrow();
            }
        }
    }

    /**
     * Fügt die "Darstellungsorte"-Liste hinzu
     *
     * @param key
     * @param panel Panel, dem die Liste hinzugefügt wird
     * @return true, wenn Einträge hinzugefügt wurden
     */
    protected boolean addLinks(ItemKey key, GuiPanel panel) {
        // Location entries start with the item's own hotspot when the helper can fill it, followed
        // by one entry per link in EL_LFDNR order. When the item has no links, not even the start
        // hotspot is listed. The entries are placed at row 1 below the caption label, and the
        // return value tells whether any were added.
        GuiPanel linksPanel = createLinkContainer();

        // Verlinkungen zum Schaltplan (Darstellungsorte)
        EDocuSchematicId schematic = host.getSchematic().getSchematicId();
        EDocuLinkId linkId = new EDocuLinkId(schematic.getSchema(), schematic.getVer(), key.getType(), key.getId());
        DBDataObjectAttributesList linkList = EtkDataObjectFactory.getLink(host.getProject(), linkId).getLinks();
        if (!linkList.isEmpty()) {
            // Sortierung
            linkList.sortByFields(new String[]{ "EL_LFDNR" }, SortType.AUTOMATIC);
            SheetHotspot startHotspot = new SheetHotspot();
            if (EtkEDocuHelper.fillHotspotFromItem(host.getProject(), schematic, key, startHotspot)) {
                // Location entries get an empty item key, so they navigate through their sheet and
                // hotspot.
                addLinkEntry(linksPanel, startHotspot, startHotspot.getSheet(), new ItemKey());
            }
            // Link
            for (DBDataObjectAttributes linkItem : linkList) {
                String sheet = linkItem.getField("EL_DESTSHEET").getAsString();
                addLinkEntry(linksPanel, new SheetHotspot(sheet, linkItem.getFieldValue("EL_DESTID")), sheet, new ItemKey());
            }
        }
        if (linksPanel.getChildren().size() > 0) {
            panel.addWithGridSpec(linksPanel, 0, 1, 1, 1, 1.0, 0.0, "w", "h",
                      AppContext.getInstance().getLargePadding(), 0, AppContext.getInstance().getLargePadding(), 4);
            return true;
        }
        return false;
    }

    /**
     * Transparent grid-bag panel shared by location and connection lists.
     */
    private GuiPanel createLinkContainer() {
        GuiPanel linksPanel = new GuiPanel(new LayoutGridBag(false));
        linksPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        return linksPanel;
    }

    /**
     * Appends at the next free row; the visible text is the sheet's name and the icon is the
     * placement image.
     */
    private void addLinkEntry(GuiPanel panel, SheetHotspot startHotspot, String sheet, ItemKey itemKey) {
        panel.addWithGridSpec(createLinkItem(startHotspot, host.getSchematic().getSheetName(sheet), itemKey, DesignImage.responsiveEDocuPlacement,
                                 false), 0, panel.getChildren().size(), 1, 1, 1.0, 0.0,
                  "c", "h", 0, 0, 0, 0);
    }

    /**
     * Connection entries have an empty hotspot and navigate by item key, so they allow an
     * all-empty item.
     */
    private void addConnectionEntry(GuiPanel panel, ItemKey itemKey, String text) {
        panel.addWithGridSpec(createLinkItem(new SheetHotspot(), text, itemKey, DesignImage.responsiveEDocuConnection, true), 0, panel.getChildren().size(), 1, 1,
                  1.0, 0.0, "c", "h", 0, 0, 0, 0);
    }

    /**
     * The panel is itself passed to applyLink on click, wrapped in the same history and
     * action-item handling as onSelectClicked.
     */
    private EDocuLinkPanel createLinkItem(SheetHotspot startHotspot, String link, ItemKey itemKey, DesignImage image, boolean allowAllEmptyItem) {
        EDocuLinkPanel newItem = new EDocuLinkPanel(itemKey, startHotspot, allowAllEmptyItem, host, image, link);
        newItem.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent c1) {
                HistoryManager.setEnabled(false);
                applyLink(newItem);
                HistoryManager.setEnabled(true);
                EDocuSchematicForm.refreshActionItems();
            }
        });

        return newItem;
    }

    /**
     * Erzeugt die Ansicht mit den Darstellungsorten
     *
     * @param key
     * @return das Panel oder null, wenn es keine Darstellungsorte gibt
     */
    private GuiPanel createLocationsPanel(ItemKey key) {
        GuiPanel linkDisplayPanel = new GuiPanel(new LayoutGridBag());
        linkDisplayPanel.setConstraints(new GridBagConstraintsData(0, 2, 1, 1, 1.0, 0.0,
                                                                   "w", "h",
                                                                   AppContext.getInstance().getLargePadding(), 2,
                                                                   AppContext.getInstance().getLargePadding(), 0));

        GuiLabel linkDisplayLabel = new GuiLabel("!!Darstellungsorte");
        linkDisplayLabel.assignThemeStyles(ThemeKey.schematicBmkDescriptionLabel);
        linkDisplayPanel.addWithGridSpec(linkDisplayLabel, 0, 0, 1, 1, 1.0, 0.0,
                             "w", "h", 0, 0, 0, 0);
        if (!addLinks(key, linkDisplayPanel)) {
            return null;
        }
        return linkDisplayPanel;
    }

    /**
     * Same structure as the locations panel, with row-3 constraints and the entries added at row 2
     * inside it.
     */
    private GuiPanel createConnectionsPanel(ItemKey key) {
        GuiPanel connectionsPanel = new GuiPanel(new LayoutGridBag());
        connectionsPanel.setConstraints(new GridBagConstraintsData(0, 3, 1, 1, 1.0, 0.0,
                                                                   "w", "h",
                                                                   AppContext.getInstance().getLargePadding(), 2,
                                                                   AppContext.getInstance().getLargePadding(), 0));
        GuiLabel connectionPanelHeader = new GuiLabel("!!Verbindungen");
        connectionPanelHeader.assignThemeStyles(ThemeKey.schematicBmkDescriptionLabel);
        connectionsPanel.addWithGridSpec(connectionPanelHeader, 0, 0, 1, 1, 1.0, 0.0,
                             "w", "h", 0, 0, 0, 0);
        if (!addConnections(key, connectionsPanel)) {
            return null;
        }
        return connectionsPanel;
    }


    /**
     * Each connection, in EC_LFDNR order, becomes an entry for its destination type and item,
     * labelled with the name the helper resolves for that key.
     */
    private boolean addConnections(ItemKey key, GuiPanel panel) {
        GuiPanel linksPanel = createLinkContainer();

        // Verbindungen des Knotens
        EDocuSchematicId schematic = host.getSchematic().getSchematicId();
        EDocuConnectionId connectionId = new EDocuConnectionId(schematic.getSchema(), schematic.getVer(), key.getType(), key.getId());
        DBDataObjectAttributesList connections = EtkDataObjectFactory.getConnection(host.getProject(), connectionId)
                .getConnections();

        if (!connections.isEmpty()) {
            // Sortierung
            connections.sortByFields(new String[]{ "EC_LFDNR" }, SortType.AUTOMATIC);
            // Link
            for (DBDataObjectAttributes connection : connections) {
                String itemType = connection.getField("EC_DESTTYPE").getAsString();
                String itemId = connection.getField("EC_DESTITEM").getAsString();
                ItemKey connectedItemKey = new ItemKey(itemType, itemId);
                addConnectionEntry(linksPanel, connectedItemKey, EtkEDocuHelper.getItemName(connectedItemKey, host.getSchematic(), host.getProject()));
            }
        }
        if (linksPanel.getChildren().size() > 0) {
            panel.addWithGridSpec(linksPanel, 0, 2, 1, 1, 1.0, 0.0, "w", "h",
                      AppContext.getInstance().getLargePadding(), 0, AppContext.getInstance().getLargePadding(), 4);
            return true;
        }
        return false;
    }

    /**
     * Disabling also clears currentId and refreshes with an empty key, leaving only the
     * placeholder rows; enabling only re-enables the button.
     */
    public void setSelectable(boolean isSelectable) {
        selectButton.setEnabled(isSelectable);
        if (!isSelectable) {
            currentId = new ItemKey();
            refresh(new ItemKey());
        }
    }

    /**
     * reset runs first so stale rows and panels disappear; the key is then mapped to its top item,
     * so both tabs show the top item's data rather than the passed key's.
     */
    protected void refresh(ItemKey itemKey) {
        reset();

        itemKey = EtkEDocuHelper.getTopItemKey(itemKey, host);
        showArticles(itemKey);
        showProperties(itemKey);
    }

    protected EDocuTextCache getEDocuHelper() {
        return host.getSchematic();
    }

    /**
     * Collapsing first lets the node drop its highlight; the field is cleared afterwards.
     */
    private void deselectItem() {
        if (selectedItem != null) {
            selectedItem.setShowing2(false);
            selectedItem = null;
        }
    }

    /**
     * The selected pin node is collapsed even when the method returns early below. Navigating to
     * the key that already ends the path does nothing else.
     */
    public void navigateTo(ItemKey itemKey) {
        deselectItem();

        ItemKey last = new ItemKey();
        if (!navigationPath.isEmpty()) {
            last = navigationPath.get(navigationPath.size() - 1);
        }
        if (last.getType().equals(itemKey.getType()) && last.getId().equals(itemKey.getId())) {
            return;
        }

        // Window updates stay suspended while the tabs and tree are rebuilt and are resumed in the
        // finally block even when an exception is thrown.
        GuiWindow.setUpdatesSuspended(true);
        try {
            ItemKey resolved = EtkEDocuHelper.findTopParentKey(getEDocuHelper().getSchematicId(), itemKey, host.getProject());
            // A different top parent clears the tabs and becomes currentId; an invalid key under
            // the same parent only clears the tabs.
            if (!resolved.matches(currentId)) {
                refresh(new ItemKey());
                currentId = resolved;
            } else if (!itemKey.isValid()) {
                refresh(new ItemKey());
            }

            updatePath(itemKey);

            ActionItemHelper.updateAll();
        } finally {
            GuiWindow.setUpdatesSuspended(false);
        }
    }

    /**
     * The local schematicId shadows the field. Example: a path [A, B, C] whose C is locked is
     * trimmed to [A, B]; B becomes the selected id, the stored path becomes [A, B], the pin tree
     * lists B's children, and if C is among them its node is expanded. Highlighting and theming
     * run even when the path is unchanged.
     */
    protected void updatePath(ItemKey itemKey) {
        EDocuSchematicId schematicId = host.getSchematic().getSchematicId();
        if (schematicId != null) {
            List<ItemKey> newPath = EtkEDocuHelper.getItemPath(host, schematicId, itemKey);
            if (!newPath.isEmpty()) {
                if (!isSamePath(newPath)) {
                    setSelectedId(getLastItem(newPath));
                    setPath(trimPath(newPath));
                }
            }

            highlightItem(itemKey);
            ThemeManager.getInstance().applyTheme(tabView);
        }
    }

    /**
     * The stored path is already trimmed, so the new path is trimmed the same way before
     * comparing.
     */
    private boolean isSamePath(List<ItemKey> newPath) {
        return EtkEDocuHelper.keysEqual(trimPath(newPath), navigationPath);
    }

    /**
     * Works on a copy and removes at most the final entry, and only when that entry is locked.
     */
    private List<ItemKey> trimPath(List<ItemKey> newPath) {
        List<ItemKey> copy = new ArrayList<>(newPath);
        if (copy.isEmpty()) {
            return copy;
        }
        if (copy.get(copy.size() - 1).isLocked()) {
            copy.remove(copy.size() - 1);
        }
        return copy;
    }

    /**
     * Last entry after trimming, or an empty key when nothing remains.
     */
    private ItemKey getLastItem(List<ItemKey> newPath) {
        List<ItemKey> copy = trimPath(newPath);
        if (copy.isEmpty()) {
            return new ItemKey();
        }
        return copy.get(copy.size() - 1);
    }

    /**
     * Returns early when the lists are equal according to the utility; otherwise stores the list,
     * clears all pin nodes, shows the last entry's text on the button, and builds one node per
     * child of that entry.
     */
    private void setPath(List<ItemKey> newPath) {
        if (Utils.equalsIgnoringIndexes(navigationPath, newPath, null)) {
            return;
        }
        navigationPath = newPath;

        // Lade den gesamten Baum
        itemsPanel.removeAllChildren();
        ItemKey last = getLastItem(newPath);
        selectButton.setText(EtkEDocuHelper.getItemText(host.getProject(), host.getSchematic(), last, false));
        DBDataObjectAttributesList filteredItems = loadRootItems(last);
        addTreeItems(filteredItems);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ItemKey> getNavigationPath() {
        return navigationPath;
    }

    /**
     * Every child is cast to ItemControl, which holds because addTreeItems adds nothing else. Only
     * the first node matching the key's type and id is handled; expanding it selects it, which
     * opens its diagram link, and the view scrolls to it when findAncestorScrollPane returns a
     * pane.
     */
    private void highlightItem(ItemKey itemKey) {
        for (AbstractGuiControl item : itemsPanel.getChildren()) {
            ItemControl control = (ItemControl)item;
            String eiItemId = control.getAttributes().getFieldValue("EI_ITEMID");
            String eiItemType = control.getAttributes().getFieldValue("EI_ITEMTYPE");
            if (itemKey.getType().equals(eiItemType) && itemKey.getId().equals(eiItemId)) {
                if (!control.isShowing()) {
                    control.setShowing2(true);
                    AbstractGuiControl scrollPane = itemsPanel.findAncestorScrollPane("scrollpane");
                    if (scrollPane != null) {
                        ((ScrollPane)scrollPane).scrollToComponent(control);
                    }
                }
                break;
            }
        }
    }

    public GuiPanel getTabView() {
        return tabView;
    }
}
