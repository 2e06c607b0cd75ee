/*
 * Shows details of one article in a modal dialog: a scrolling grid of title/value label pairs
 * (part number, description, order number, then each entry of partDetails) and a table of
 * positions where the article is referenced. showPositions fills the table and updateView fills
 * the grid. updateView drops the tab strip when the table has no rows, so the table must be filled
 * first if both tabs are to stay. Double-clicking a table row or pressing a row's link icon
 * navigates through the inherited helpers and closes the dialog with OK, which showDialog returns.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper.EDocuPosition;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.CellStyle;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;

import java.util.List;
import java.util.Map;

/**
 * Dialog mit allg. Informationen zum ausgewählten Artikel
 */
public class ArticleDetailsDialog extends AbstractEDocuPartForm implements ResponsiveDialogContent {

    /**
     * Root of the dialog content; both getContentControl and getComponent return it.
     */
    private GuiPanel dialogPanel;
    /**
     * Scroll container of the info grid; it is shown either as the first tab or, when there are no
     * references, directly in the centre of dialogPanel.
     */
    private ScrollPane generalInfoPanel;
    private GuiPanel infoGrid;
    /**
     * Filled only by showPositions; its row count decides in updateView whether the tabs are kept.
     */
    private RTable referenceTable;
    private TabbedView tabs;


    public ArticleDetailsDialog(FormConnector formConnector, BaseForm callerForm) {
        super(formConnector, callerForm);
        initComponents();
    }

    private void initComponents() {
        dialogPanel = new GuiPanel(new LayoutBorder());

        tabs = new TabbedView();

        generalInfoPanel = new ScrollPane(true, true);
        infoGrid = new GuiPanel(new LayoutGridBag());
        infoGrid.setPaddingSides(AppContext.getInstance().getLargePadding(), 0, 0, AppContext.getInstance().getLargePadding());
        generalInfoPanel.addChild2(infoGrid);
        tabs.addTabAtEnd(Translator.translate("!!Allgemeine Infos"), null, generalInfoPanel);

        referenceTable = new RTable<>();
        tabs.addTabAtEnd(Translator.translate("!!Verweis in Teilekatalog"), null, referenceTable);

        // Makes the general info tab the one shown first.
        tabs.selectTab(0);

        dialogPanel.addCenter(tabs);

        // A double click opens the first selected row through the inherited openSelectedRow and
        // then closes the owner window with OK, so the caller of showDialog gets OK after the
        // navigation.
        referenceTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openSelectedRow(referenceTable.getFirstSelected());
                dialogPanel.getOwnerWindow().setModalResult(ModalResult.OK);
            }
        });
    }

    @Override
    public void onShow(ResponsiveDialog rd) {
        // Top, left and right content padding are zeroed so the content sits flush against those
        // dialog edges; the bottom padding is left as it is.
        rd.setContentPaddingTop(0);
        rd.setContentPaddingLeft(0);
        rd.setContentPaddingRight(0);
    }

    @Override
    public void updateView() {
        // Without references, the tab view is removed and the general info scroll pane goes
        // directly into the centre, so no tab strip is shown for a single tab. The check reads the
        // table's rows at this moment, so showPositions has to run before this method.
        if (referenceTable.getRowCount() == 0) {
            tabs.removeFromParent();
            dialogPanel.addCenter(generalInfoPanel);
        }

        // The fixed part rows occupy rows 0 to 5, and addPartLabels returns 5, the last row used.
        int lastRow = addPartLabels(0);

        // Each detail takes two rows, title then value, so lastRow is increased before each add.
        // For example, with two details, rows 6 to 9 are used and lastRow ends at 9. Only the
        // value labels get the large padding in the third inset slot, which spaces one pair from
        // the next.
        for (Map.Entry<String, String> eDocuDetail : partDetails.entrySet()) {
            lastRow++;
            GuiLabel titleLabel = new GuiLabel(eDocuDetail.getKey());
            titleLabel.addThemeStyles(ThemeKey.editControlDescription);
            infoGrid.addWithGridSpec(titleLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, 0, 0);
            lastRow++;
            GuiLabel valueLabel = new GuiLabel(eDocuDetail.getValue());
            infoGrid.addWithGridSpec(valueLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, AppContext.getInstance().getLargePadding(), 0);
        }

        // The empty label goes on the next row (10 in the example). It is the only cell with
        // weighty 1.0, so it takes all spare height and the filled rows stay at the top instead of
        // being spread out.
        lastRow++;
        GuiLabel dummy = new GuiLabel(); // Add empty Label so that every element is on the top
        infoGrid.addWithGridSpec(dummy, 0, lastRow, 1, 1, 1.0, 1.0, "nw", "b", 0, 0, AppContext.getInstance().getLargePadding(), 0);
    }

    /**
     * Adds the three fixed title/value pairs starting at the given row and returns the index of
     * the last value label's row; with 0 passed in it returns 5. Only the first title gets padding
     * in the first inset slot, which puts space above the grid's first row.
     */
    private int addPartLabels(int lastRow) {
        GuiLabel partNumberTitleLabel = new GuiLabel("!!Artikelnummer:");
        partNumberTitleLabel.addThemeStyles(ThemeKey.editControlDescription);
        infoGrid.addWithGridSpec(partNumberTitleLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", AppContext.getInstance().getLargePadding(), 0, 0, 0);
        lastRow++;
        GuiLabel partNumberValueLabel = new GuiLabel(visiblePartNo);
        infoGrid.addWithGridSpec(partNumberValueLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, AppContext.getInstance().getLargePadding(), 0);

        lastRow++;
        GuiLabel descriptionTitleLabel = new GuiLabel("!!Bezeichnung:");
        descriptionTitleLabel.addThemeStyles(ThemeKey.editControlDescription);
        infoGrid.addWithGridSpec(descriptionTitleLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, 0, 0);
        lastRow++;
        GuiLabel descriptionValueLabel = new GuiLabel(description);
        infoGrid.addWithGridSpec(descriptionValueLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, AppContext.getInstance().getLargePadding(), 0);

        lastRow++;
        GuiLabel orderNumberTitleLabel = new GuiLabel("!!Bestellnummer:");
        orderNumberTitleLabel.addThemeStyles(ThemeKey.editControlDescription);
        infoGrid.addWithGridSpec(orderNumberTitleLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, 0, 0);
        lastRow++;
        GuiLabel orderNumberValueLabel = new GuiLabel(orderNo);
        infoGrid.addWithGridSpec(orderNumberValueLabel, 0, lastRow, 1, 1, 1.0, 0.0, "nw", "b", 0, 0, AppContext.getInstance().getLargePadding(), 0);
        return lastRow;
    }

    @Override
    protected void showPositions(List<EDocuPosition> newPositions) {
        for (EDocuPosition position : newPositions) {
            TableRowModel rowItem = new TableRowModel();
            rowItem.setRowData(position);
            rowItem.addCell(createSourceIcon(position), CellStyle.ICON);
            // Both ends of the reference are shown as material texts in the viewer language: the
            // start comes from the mechanic variant and version, the end from the position's own
            // variant and version.
            String startAssembly = getProject().getDbObjectsLayer().getMaterialText(getProject().getViewerLanguage(), new PartId(position.mechanicKVari, position.mechanicKVer));
            String endAssembly = getProject().getDbObjectsLayer().getMaterialText(getProject().getViewerLanguage(), new PartId(position.kVari, position.ver));
            // Besides the panel control, the supplier gives a plain text form of the cell, e.g.
            // "Motor > Pump".
            rowItem.setControl(createReferenceLink(startAssembly, endAssembly), () -> startAssembly + " > " + endAssembly);
            // Rows are only appended; earlier rows are not removed here.
            referenceTable.addItem(rowItem);
        }
    }

    /**
     * Builds a one-row panel of start label, arrow image and end label. Only the end label has
     * weightx 1.0, so it takes the spare width and the three parts stay packed to the left.
     */
    private GuiPanel createReferenceLink(String startAssembly, String endAssembly) {
        GuiImage arrowImage = new GuiImage(DesignImage.responsiveArrowBreadCrumbRight.resolveIcon());
        GuiPanel linkPanel = new GuiPanel(new LayoutGridBag());
        linkPanel.setBackgroundColor(DesignColor.transparent);
        linkPanel.setCursor2(DWCursor.Hand);
        GuiLabel startLabel = new GuiLabel(startAssembly);
        startLabel.setCursor2(DWCursor.Hand);
        linkPanel.addWithGridSpec(startLabel, 0, 0, 1, 1, 0.0, 0.0, "w", "h", 3, 0, 0, 0);
        linkPanel.addWithGridSpec(arrowImage, 1, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
        GuiLabel endLabel = new GuiLabel(endAssembly);
        endLabel.setCursor2(DWCursor.Hand);
        linkPanel.addWithGridSpec(endLabel, 2, 0, 1, 1, 1.0, 0, "w", "h", 3, 0, 0, 0);
        return linkPanel;
    }

    /**
     * The press handler captures this row's position, navigates to it through navigateToPosition
     * and closes the dialog with OK, whatever row is selected in the table.
     */
    private GuiPanel createSourceIcon(EDocuPosition position) {
        GuiPanel iconPanel = new GuiPanel(new LayoutGridBag());
        GuiImage icon = new GuiImage(DefaultImages.LINK_11.resolveIcon());
        icon.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1, 0, "c", "n", 0, 0, 0, 0));
        icon.addEventListener(new BaseEventListener("mousePressedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                navigateToPosition(position);
                dialogPanel.getOwnerWindow().setModalResult(ModalResult.OK);
            }
        });
        icon.setCursor2(DWCursor.Hand);
        iconPanel.setCursor2(DWCursor.Hand);
        iconPanel.addChild2(icon);
        return iconPanel;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow ownerWindow) {
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return dialogPanel;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Details zu Artikel");
    }

    @Override
    public DialogDimension getDimension() {
        // A fixed size of 500 and 600 pixels, whatever the content.
        return new DialogDimension(new DimensionValue(500, DialogDimension.DimensionUnit.PIXELS),
                                   new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS));
    }

    @Override
    public AbstractGuiControl getComponent() {
        return dialogPanel;
    }

    /**
     * Blocks until the dialog closes and returns the result it closed with; the handlers in this
     * class set OK.
     */
    public ModalResult showDialog() {
        return new ResponsiveDialog(this).showModal();
    }

}
