/*
 * Shows the parts that belong to one schematic entry in two tables: regular parts with icons,
 * number, description and quantity, and a second table for rows that are only display text.
 * setEntry rebuilds the tables, fills them from the entry's docu data, enriched from the docu part
 * master, and from plugin-supplied rows, and then hands the result to addConnector, which puts
 * either the tables or an empty-state label into the host panel. Each row's icon panel carries a
 * PartRowTag, and a click on an icon image is dispatched by the Icon enum attached to the image to
 * part info, ordering, related docu, a plugin hook or a parts-list event.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.PartSchemaEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.docu.RelatedInfoDocuModel;
import de.cyvelix.apps.etk.base.relatedinfo.docu.forms.RelatedInfoDocuForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.TableCellType;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.util.math.Decimal;

/**
 * Each setEntry call rebuilds the tables, so no rows carry over from the previous entry.
 */
public class EDocuDetailPartsPanel extends EDocuPositionLoader implements EtkDbConst {

    /**
     * Icons, die in der Detailansicht angezeigt werden sollen
     */
    public enum Icon {

        /**
         * Icon für "Detailinfos anzeigen"
         */
        INFO("I", DefaultImages.RELATED_INFO),
        /**
         * Icon für "Bestellen"
         */
        ORDER("O", DefaultImages.SHOP_BASKET),
        /**
         * Icon für "Verknüpfte Doku öffnen"
         */
        DOCU("D", DefaultImages.DOKU),

        /**
         * Icon für "Custom Verknüpfung zu anderen Plugins"
         */
        PLUGINLINK("G", DefaultImages.LINK_11),

        /**
         * Icon für Verknüpfung zu Stückliste
         */
        PARTLISTLINK("S", DefaultImages.LINK_11);

        private String key;
        private DefaultImages imageSource;

        Icon(String key, DefaultImages imageSource) {
            this.key = key;
            this.imageSource = imageSource;
        }

        /**
         * Liefert den Eindeutigen Schlüssel für das Icon
         */
        public String getKey() {
            return key;
        }

        public ImageResource2 getImageResource() {
            return imageSource.getImage();
        }
    }

    /**
     * Wird als AttachedObject an die Icon-Panel gehängt, um beim Verarbeiten der Icon-Events einen einfachen Zugriff auf
     * weitere Daten der Aktiven Partposition zu haben
     */
    private class PartRowTag {

        /**
         * Die Attributes des Parts
         */
        DBDataObjectAttributes attributes;

        /**
         * Die Menge des Parts
         */
        Decimal quantity;

    }

    /**
     * Shown in the host panel instead of the tables when neither table received a row.
     */
    protected GuiLabel emptyLabel;

    /**
     * Stored by addConnector and reused by setEntry, so addConnector has to be called once before
     * the first setEntry.
     */
    protected AbstractGuiControl hostPanel;

    /**
     * Kept after setEntry so that an ORDER click can put the entry's type and id into the fired
     * event.
     */
    protected ItemKey currentEntry;

    public EDocuDetailPartsPanel(SchematicState host) {
        super(host);
        buildLayout();
    }

    /**
     * Creates a new partsPanel and both tables each time it runs; anything that held the old
     * tables keeps the old instances.
     */
    private void buildLayout() {
        partsPanel = new GuiPanel(new LayoutGridBag());

        // Tabelle für die suggerierten Artikel
        mainPartsTable = new Table();
        // The main table's header has an empty first column for the icon panel, followed by part
        // number, description and quantity, matching the four cells each main row adds.
        mainPartsTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        SortedTableModel headerModel = new SortedTableModel();
        headerModel.addText("");
        headerModel.addControl(new GuiLabel("!!Teilenummer"));
        headerModel.addControl(new GuiLabel("!!Bezeichnung"));
        headerModel.addControl(new GuiLabel("!!Menge"));
        mainPartsTable.setHeader(headerModel);

        // Platzhalter für "keine Artikel" falls keine Positionen zur Tabelle hinzugefügt werden
        emptyLabel = new GuiLabel("!!Keine Artikel...") {
            @Override
            public void refreshTooltip() {
                super.refreshTooltip();
                headerModel.validateChildren(); // Übersetzung anstossen
            }
        };
        emptyLabel.setBorderWidth(15);

        // Mausklick für die Tabelle definieren, um Icons zu verarbeiten
        mainPartsTable.addEventListener(new BaseEventListener("mousePressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                AbstractGuiControl activatingControl = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
                if ((activatingControl != null) && activatingControl.isType("image")) {
                    onIconClicked((GuiImage)activatingControl);
                }
            }
        });

        // Tabelle für alle anderen Artikel
        otherPartsTable = new Table();
        otherPartsTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        SortedTableModel otherHeaderModel = new SortedTableModel();
        otherHeaderModel.addControl(new GuiLabel("!!Weitere Artikel"));
        otherPartsTable.setHeader(otherHeaderModel);


        // Die beiden Tabellen und ein zusätzliches Füll-Label zum Panel hinzufügen
        partsPanel.addWithGridSpec(mainPartsTable,
                                   0, 0, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, 0, 0);
        partsPanel.addWithGridSpec(otherPartsTable,
                                   0, 1, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, 0, 0);
        // The filler label is the only child with vertical weight 1.0, so it takes up the spare
        // height and keeps both tables at the top.
        partsPanel.addWithGridSpec(new GuiLabel(),
                                   0, 10, 1, 1, 1.0, 1.0, "nw", "n", 0, 0, 0, 0);
    }

    /**
     * Füllt die Tabellen mit den Artikeln des übergebenen Eintrags und zeigt sie im Host-Panel an.
     */
    public void setEntry(ItemKey currentEntry) {
        // Calls buildLayout first so both tables start empty; an invalid entry therefore leads to
        // the empty label being shown.
        buildLayout();
        this.currentEntry = currentEntry;
        if (this.currentEntry.isValid()) {
            EDocuSchematicId schematicId = host.getSchematic().getSchematicId();
            for (DBDataObjectAttributes attributes : getEDocuData(schematicId, this.currentEntry)) {
                TableRow row = new TableRow();
                // Checken, ob es ein Stücklisteneintrag ist, dann Stücklisteneintrag behandeln
                boolean isPartsListEntry= attributes.fieldExists("StkLst");
                boolean isReplacedDescPart = false;
                if (isPartsListEntry) {
                    row.addComponent(createIconPanel(attributes, Icon.PARTLISTLINK), TableCellType.CONTROL);
                    row.addText(attributes.getField("Teilenummer").getAsString());
                    row.addText(attributes.getField("Bezeichnung").getAsString());
                    row.addText(attributes.getField("Menge").getAsString());
                } else {
                    // Anreichern der Daten aus der Teileliste
                    String partNumber = attributes.getField("EP_PARTNO").getAsString();
                    String partVersion = attributes.getField("EP_PARTVER").getAsString();
                    // The docu part is looked up by the schematic's schema and version plus the
                    // row's part number and version; when no part attributes come back, the row
                    // stays without cells and still goes to the main table.
                    EDocuPartId partId = new EDocuPartId(schematicId.getSchema(), schematicId.getVer(), partNumber, partVersion);
                    DBDataObjectAttributes partsAttributes = EtkDataObjectFactory.getDocuPart(getProject(), partId).getPart();
                    if (partsAttributes != null) {
                        String desc = host.getSchematic().translate(partsAttributes.getField("EP_DESCRIPTION").getAsString());
                        // Checken, ob ein Eintrag kein Artikel ist, sondern nur anzeigetext. Dieser erscheint dann in einer
                        // separaten Tabelle.
                        isReplacedDescPart = partsAttributes.fieldExists("EP_REPLACEDDESCRIPTION")
                                             && partsAttributes.getField("EP_REPLACEDDESCRIPTION").getAsBoolean();
                        // Replaced-description parts show only their translated description and
                        // are routed to the second table below.
                        if (isReplacedDescPart) {
                            row.addText(desc);
                        } else {
                            String partNo = partsAttributes.getField("EP_VISIBLEPARTNO").getAsString();
                            Decimal quantity = new Decimal(attributes.getField("EP_QUANT").getAsDouble());
                            // The icon panel is built from the docu part's attributes, so the icon
                            // actions read EP_PARTNO, EP_ORDERNO and the link fields from the part
                            // master. The row's quantity is stored on its tag separately.
                            AbstractGuiControl defaultIconPanel = createIconPanel(partsAttributes, null);
                            ((PartRowTag)(defaultIconPanel.getAttachedObject())).quantity = quantity;
                            row.addComponent(defaultIconPanel, TableCellType.CONTROL);
                            row.addControl(new GuiLabel(partNo));
                            row.addText(desc);
                            row.addText(quantity.toString());
                        }
                    }
                }
                // isReplacedDescPart is true only in the enriched branch, so parts-list rows
                // always land in the main table.
                if (isReplacedDescPart) {
                    otherPartsTable.addRow(row);
                } else {
                    mainPartsTable.addRow(row);
                }
            }

            // Plugin-supplied rows come after the docu rows and always go to the main table with a
            // PLUGINLINK icon.
            for (DBDataObjectAttributes linkedPart : EtkPluginApi.getSchematicData(this.currentEntry, schematicId)) {
                TableRow row = new TableRow();
                AbstractGuiControl linkedIconPanel = createIconPanel(linkedPart, Icon.PLUGINLINK);
                row.addComponent(linkedIconPanel, TableCellType.CONTROL);
                row.addText(linkedPart.getField("Teilenummer").getAsString());
                row.addText(linkedPart.getField("Bezeichnung").getAsString());
                row.addText(linkedPart.getField("Menge").getAsString());
                mainPartsTable.addRow(row);
            }
        }
        // Re-attaches the rebuilt panel to the host panel from the previous addConnector call.
        addConnector(hostPanel);
    }

    /**
     * iconCount is the grid column, so icons sit side by side from left to right in the order they
     * are added.
     */
    private void addIcon(Icon icon, int iconCount, GuiPanel iconPanel) {
        GuiImage iconImage = new GuiImage(icon.getImageResource());
        iconImage.setAttachedObject(icon);
        iconImage.setCursor2(DWCursor.Hand);
        iconImage.setConstraints(new GridBagConstraintsData(iconCount, 0, 1, 1, 0.0, 100.0, "w", "h", 0, 0, 0, 0));
        iconPanel.addChild2(iconImage);
        if (J2eeOutput.isMobileView()) {
            // Icon mittig auf 32 Pixel Breite auffüllen
            int imageWidth = iconImage.getImage().getWidth();
            // Pads the image evenly up to a width of 32 pixels: a 16-pixel icon gets 8 pixels on
            // each side, and a 15-pixel icon also gets 8 on each side because of the integer
            // division, giving 31 pixels.
            int margin = (32 - imageWidth) / 2;
            iconImage.setPaddingLeft(margin);
            iconImage.setPaddingRight(margin);
        }
    }

    /**
     * Generiert ein Panel für den sklist Artikel. Entweder mit Bestellen-, Dokuverknüpfung,
     * Infosymbol, oder mit Linksymbol für Stückliste bzw. ein benutzerdefiniertes Icon des Plugins
     */
    protected AbstractGuiControl createIconPanel(DBDataObjectAttributes part, Icon iconType) {
        GuiPanel iconPanel = new GuiPanel();
        PartRowTag tag = new PartRowTag();
        tag.attributes = part;
        iconPanel.setAttachedObject(tag);
        iconPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        iconPanel.setLayout(new LayoutGridBag(false));

        // With an explicit icon type only that single icon is added at column 0; otherwise INFO is
        // always added, followed by ORDER and DOCU when they apply. The post-increment keeps the
        // columns gap-free, for example INFO at 0 and DOCU at 1 when ORDER is skipped.
        if (iconType != null) {
            int iconCount = 0;
            addIcon(iconType, iconCount++, iconPanel);
        } else {
            int iconCount = 0;
            addIcon(Icon.INFO, iconCount++, iconPanel); // Detailinfos anzeigen
            boolean canOrder = canShowOrderable(part);
            // ORDER requires both a non-empty order number and approval from canShowOrderable.
            if (!part.getField("EP_ORDERNO").getAsString().isEmpty() && canOrder) {
                addIcon(Icon.ORDER, iconCount++, iconPanel); // nur wenn eine Bestellnummer existiert
            }
            if (EtkEDocuHelper.hasDocuForPart(getProject(), part)) {
                addIcon(Icon.DOCU, iconCount++, iconPanel); // nur wenn ein Doku-Eintrag im Teilestamm besteht
            }
        }

        return iconPanel;
    }

    protected void onIconClicked(GuiImage imageControl) {
        // Reads the tag from the image's parent panel, where createIconPanel attached it.
        if (imageControl.getParent().isType("panel")) {
            // Aktuelle Partnumber und Version
            // Aktuelle Mengenangabe
            PartRowTag tag = (PartRowTag)imageControl.getParent().getAttachedObject();
            DBDataObjectAttributes partAttributes = tag.attributes;

            // INFO appears only on default icon panels, whose attributes come from the part master
            // and include EP_PARTNO and EP_PARTVER.
            if (Icon.INFO.equals(imageControl.getAttachedObject())) {
                String currentPartNumber = partAttributes.getField("EP_PARTNO").getAsString();
                String currentPartVersion = partAttributes.getField("EP_PARTVER").getAsString();
                showPartInfo(currentPartNumber, currentPartVersion);
            } else if (Icon.ORDER.equals(imageControl.getAttachedObject())) {
                Decimal currentQuantity = tag.quantity;
                String partNumber = partAttributes.getField("EP_PARTNO").getAsString();
                String partVersion = partAttributes.getField("EP_PARTVER").getAsString();
                EDocuSchematicId schematicId = host.getSchematic().getSchematicId();
                // The order event carries the schematic's schema and version, the current entry's
                // type and id, the part number and version, and the quantity from the row's tag.
                getProject().fireEvent(new PartSchemaEvent(schematicId.getSchema(),
                                                          schematicId.getVer(), currentEntry.getType(), currentEntry.getId(),
                                                          partNumber, partVersion, currentQuantity, host.getSchematic()));
            } else if (Icon.DOCU.equals(imageControl.getAttachedObject())) {
                // DOCU opens the docu of the linked part given by EP_LINKPARTNO and
                // EP_LINKPARTNOVER, not of the row's own part number.
                String linkPartNumber = partAttributes.getField("EP_LINKPARTNO").getAsString();
                String linkPartVersion = partAttributes.getField("EP_LINKPARTNOVER").getAsString();
                showRelatedDocu(new PartId(linkPartNumber, linkPartVersion));
            } else if (Icon.PLUGINLINK.equals(imageControl.getAttachedObject())) {
                // Benutzerdefinierter Link des Plugins
                EtkPluginApi.onSchematicAttributes(partAttributes);
            } else if (Icon.PARTLISTLINK.equals(imageControl.getAttachedObject())) {
                // Icon für einen Stücklisteneintrag
                String kVar = partAttributes.getField("K_VARI").getAsString();
                // The assembly id is built from K_VARI and K_VER, and K_LFDNR identifies the entry
                // within it; the event also carries the host's current form.
                String kVer = partAttributes.getField("K_VER").getAsString();
                String kLfdnr = partAttributes.getField("K_LFDNR").getAsString();
                PartsListEntries partsListEntries = new PartsListEntries();
                AssemblyId assemblyId = new AssemblyId(kVar, kVer);
                getProject().fireEvent(new EventConstants(partsListEntries,
                                                          assemblyId, kLfdnr, false, false, host.getCurrentForm()));
            }

        }
    }


    /**
     * Zeigt einen externen Dialog mit den verknüpften Dokumenten für den übergebenen Artikel.
     */
    protected void showRelatedDocu(PartId partId) {
        RelatedInfoMainController mainController = new RelatedInfoMainController(host);
        // The model is given an empty assembly id and only the part id, so the docu lookup is
        // driven by the part alone.
        mainController.getModel().setAssemblyEntryWithData(new AssemblyId("", ""), null, partId, null, new PartsListEntries());
        boolean hasMultipleChoice = RelatedInfoDocuForm.openForm(mainController, null);
        // When openForm reports false, a RelatedInfoDocuForm with a fresh model is shown in its
        // own window; the controller is disposed in both cases.
        if (!hasMultipleChoice) {
            RelatedInfoDocuModel model = new RelatedInfoDocuModel();
            RelatedInfoDocuForm form = new RelatedInfoDocuForm(mainController, null, model);
            form.showWindow();
        }
        mainController.dispose();
    }

    private void showPartInfo(String currentPartNumber, String currentPartVersion) {
        ArticleDetailsForm form = new ArticleDetailsForm(host, null);
        // The part must be loaded before updateLayout so that the layout is built from its data.
        form.loadPart(currentPartNumber, currentPartVersion);
        form.updateLayout();
    }


    //<editor-fold defaultstate="collapsed" desc="Main Panel">
    protected GuiPanel partsPanel;
    protected Table mainPartsTable;
    protected Table otherPartsTable;

    /**
     * Adds the table in the scrollpane.
     */
    public void addConnector(final AbstractGuiControl hostPanel) {
        this.hostPanel = hostPanel;
        hostPanel.removeAllChildren();
        // Each table is visible only when it has rows, so an empty second table takes no space.
        boolean hasStandardParts = mainPartsTable.getRowCount() > 0;
        boolean hasOtherParts = otherPartsTable.getRowCount() > 0;

        mainPartsTable.setVisible(hasStandardParts);
        otherPartsTable.setVisible(hasOtherParts);

        int partsTableWidth = Math.max(mainPartsTable.getLayoutWidth(), otherPartsTable.getLayoutWidth());
        // The panel's minimum width is the wider table plus 8 pixels; for example, tables 420 and
        // 300 wide give 428.
        partsPanel.setMinimumWidth(partsTableWidth + 8);
        if (!hasStandardParts && !hasOtherParts) {
            hostPanel.addChild2(emptyLabel);
        } else {
            hostPanel.addChild2(partsPanel);
        }
    }
    //</editor-fold>


}
