/*
 * Shows a details dialog for one article. A header panel holds the part number, description and
 * order number; below it sit a table of further properties and a table of references into the
 * parts catalogue. The constructor builds the hidden DetailsWindow and prepares the reference
 * table. updateView and the overridden loadPositions and showPositions then fill the header and
 * both tables. updateLayout must run after that, because it sizes the dialog and splits the center
 * from the row counts, and only then shows the window. When a table stays empty, its scroll pane
 * is removed and a hidden fallback label is moved into the center in its place.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Formular um zu einem Artikel Details anzuzeigen.
 */
public class ArticleDetailsForm extends AbstractEDocuPartForm {

    /**
     * The one dialog instance, set by createWindow; every other method reaches its controls
     * through this field, so it has to be assigned before any of them runs.
     */
    protected DetailsWindow window;

    /**
     * The order matters: createWindow must run first, since the OK-button line and initTable both
     * dereference window. The OK button is enabled explicitly, and its action leads to close
     * through onCloseEvent.
     */
    public ArticleDetailsForm(FormConnector formConnector, BaseForm parentForm) {
        super(formConnector, parentForm);
        createWindow(null);
        window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setEnabled(true);
        initTable();
    }

    /**
     * Gives the reference table its two column headers and registers a double-click listener. The
     * listener passes whatever row is selected at the moment of the click to openSelectedRow.
     * showPositions stores each row's EDocuPosition as that row's user object.
     */
    private void initTable() {
        SortedTableModel tableModel = new SortedTableModel();
        tableModel.addColumnHeader(Translator.translate("!!Anlage"));
        tableModel.addColumnHeader(Translator.translate("!!Baugruppe"));
        window.tableMechanic.setHeader(tableModel);
        window.tableMechanic.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openSelectedRow(window.tableMechanic.getSelectedRow());
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Sizes and splits the dialog from the current row counts of both tables, so it has to be
     * called after they are filled. It is also where the window, created hidden, first becomes
     * visible.
     */
    public void updateLayout() {
        // Dialog an den Inhalt anpassen
        int baseHeightForDialog = 500;
        // The screen height minus 50 is the cap, so a long result list never makes the dialog
        // taller than that.
        int maxHeightForDialog = (int)FrameworkUtils.getScreenSize().getHeight() - 50;
        int rowCount = window.tableProps.getRowCount() + window.tableMechanic.getRowCount();
        // Each row of either table adds 20 to a base of 500. For example, 3 property rows and 5
        // reference rows give 500 + 8 * 20 = 660, unless the screen cap is lower.
        int newHeight = Math.min(baseHeightForDialog + rowCount * 20, maxHeightForDialog);
        window.setHeight(newHeight);

        // Gewichtung der Panels in der Mitte einstellen
        float topRatio;
        // With no rows at all, the ratio below would be 0 / 0.0F, which is NaN in float
        // arithmetic, so an even split of 0.5 is used instead.
        if (rowCount == 0) {
            topRatio = 0.5F;
        } else {
            // The share of reference rows, clamped to 0.3..0.7 so that neither table shrinks to
            // nothing. 5 of 8 rows gives 0.625 unchanged; 1 of 10 gives 0.1, raised to 0.3; 9 of
            // 10 gives 0.9, lowered to 0.7.
            topRatio = Math.min(0.7F, Math.max(0.3F, window.tableMechanic.getRowCount() / (float)rowCount));
        }
        // The reference share goes into the second slot and the remainder into the first, matching
        // the order in which the property panel and then the reference panel were added to
        // panelCenter. For 5 of 8 rows the weights are {0.375, 0.625}.
        float[] weights = new float[]{ 1.0F - topRatio, topRatio };
        window.panelCenter.setWeights(weights);

        window.setVisible(true);
    }

    /**
     * Hides the window before the superclass close runs. Both the window's closing event and the
     * OK button reach this method through onCloseEvent.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Shared target of the closing listener and the OK listener; the event argument is not used.
     */
    private void onCloseEvent(ControlEvent event) {
        close();
    }

    /**
     * Diese Methode stellt die Verweise in einer Tabelle dar.
     */
    @Override
    protected void loadPositions(EDocuPartId ePartId) {
        // The row count is checked only after the superclass load has run, so any rows added
        // during it count. For an empty table, the scroll pane is taken out of its parent. The
        // hidden "no references" label then moves from the south slot to the center, fills the
        // freed space and is shown.
        super.loadPositions(ePartId);
        if (window.tableMechanic.getRowCount() == 0) {
            window.scrollpaneMechanic.removeFromParent();
            window.labelNotFoundMechanic.setConstraints(new BorderConstraints("center"));
            window.labelNotFoundMechanic.setVisible(true);
        }
    }

    @Override
    protected void showPositions(List<EtkEDocuHelper.EDocuPosition> rows) {
        // Appends one row per position without clearing the table first, so rows that are already
        // there stay. An empty list adds nothing and leaves the table for loadPositions to judge.
        for (final EtkEDocuHelper.EDocuPosition ePartPosition : rows) {
            TableRow tableRow = new TableRow();
            // The first column shows the material text, in the project's database language, for
            // the part built from mechanicKVari and mechanicKVer.
            String mechanicAn = getProject().getDbObjectsLayer().getMaterialText(getProject().getDatabaseLanguage(), new PartId(ePartPosition.mechanicKVari, ePartPosition.mechanicKVer));
            // Escaping keeps characters such as < or & in the material text from being taken as
            // markup by the table.
            tableRow.addText(StringUtil.escapeHtmlAll(mechanicAn));

            // The second column uses the material text of the part built from kVari and ver, shown
            // in a label beside a link icon.
            String originalText = getProject().getDbObjectsLayer().getMaterialText(getProject().getDatabaseLanguage(), new PartId(ePartPosition.kVari, ePartPosition.ver));
            GuiPanel panel = createAssemblyPanel(ePartPosition, originalText);
            // The supplier gives the component cell a plain-text value, the unescaped
            // originalText, next to the panel itself.
            tableRow.addComponent(panel, () -> originalText);
            // Keeps the position on the row; this row object is what the double-click listener
            // hands to openSelectedRow.
            tableRow.setUserObject(ePartPosition);

            window.tableMechanic.addRow(tableRow);
        }
    }

    /**
     * Lays out the name and a link icon side by side on a transparent background, so the cell
     * keeps the table's own colors. The label sits in grid column 0 with no horizontal weight, and
     * the icon sits in column 1 with weight 1.0. All spare width therefore goes to the icon's
     * cell, and with west anchoring the icon stays directly after the text. The trailing space
     * added to the name keeps the two apart.
     */
    private GuiPanel createAssemblyPanel(final EtkEDocuHelper.EDocuPosition ePartPosition, String name) {
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutGridBag());
        panel.setBackgroundColor(DesignColor.transparent.resolveColor());
        GuiLabel label = new GuiLabel(name + " ");
        label.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0));
        panel.addChild2(label);
        GuiImage image = new GuiImage(DefaultImages.LINK_11.getImage());
        image.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 1.0, 0, "w", "n", 0, 0, 0, 0));
        // Pressing the icon calls navigateToPosition with the position captured for this row,
        // independent of the table's current selection.
        image.addEventListener(new BaseEventListener("mousePressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                navigateToPosition(ePartPosition);
            }
        });
        image.setCursor2(DWCursor.Hand);
        panel.addChild2(image);
        return panel;
    }

    @Override
    public void updateView() {
        // Sets a fresh two-column header model on the properties table on each call.
        SortedTableModel tableModelProps = new SortedTableModel();
        tableModelProps.addColumnHeader(Translator.translate("!!Wert"));
        tableModelProps.addColumnHeader(Translator.translate("!!Inhalt"));
        window.tableProps.setHeader(tableModelProps);

        // These replace the underscore placeholders set in DetailsWindow with visiblePartNo,
        // description and orderNo.
        window.labelPartNo2.setText(visiblePartNo);
        window.labelDescr2.setText(description);
        window.labelOrderNo2.setText(orderNo);
        if (!partDetails.isEmpty()) {
            // Adds one row per entry of partDetails, in the map's iteration order, with the key in
            // the first column and the value in the second.
            for (Map.Entry<String, String> entry : partDetails.entrySet()) {
                TableRow tableRow = new TableRow();
                tableRow.addText(entry.getKey());
                tableRow.addText(entry.getValue());
                window.tableProps.addRow(tableRow);
            }
        } else {
            // When there are no details, the scroll pane is swapped for the "no values" label only
            // if the table has no rows yet. A table that already holds rows from an earlier call
            // is left as it is.
            if (window.tableProps.getRowCount() == 0) {
                window.scrollpaneProps.removeFromParent();
                window.labelNotFoundProps.setConstraints(new BorderConstraints("center"));
                window.labelNotFoundProps.setVisible(true);
            }
        }
    }

    /**
     * Legt die {@link #window} an.
     */
    protected void createWindow(Translator guiTranslator) {
        // Each call replaces window with a new DetailsWindow. The constructor calls it once with a
        // null translator, which is then handed to every control's applyTranslator.
        window = new DetailsWindow(guiTranslator);
        window.setDesignResolution(96);
    }

    /**
     * Fenster mit Detaillierten Informationen zu einem Artikel.
     */
    private class DetailsWindow extends GuiWindow {

        private GuiPanel panelTop;
        private GuiLabel labelPartNo1;
        private GuiLabel labelPartNo2;
        private GuiLabel labelDescr1;
        private GuiLabel labelDescr2;
        private GuiLabel labelOrderNo1;
        private GuiLabel labelOrderNo2;
        private GuiLabel labelFiller;
        private EqualDimensionPanel panelCenter;
        private GuiPanel panelBorderProps;
        private GuiPanel panelProps;
        private GuiPanel panelBackgroundProps;
        private ScrollPane scrollpaneProps;
        private Table tableProps;
        private GuiLabel labelNotFoundProps;
        private GuiPanel panelBorderMechanic;
        private GuiPanel panelMechanic;
        private GuiPanel panelBackgroundMechanic;
        private ScrollPane scrollpaneMechanic;
        private Table tableMechanic;
        private GuiLabel labelNotFoundMechanic;
        private GuiButtonPanel buttonPanel;

        /**
         * Builds the whole control tree on a border layout: panelTop in the north, panelCenter in
         * the center and buttonPanel in the south. Each control gets guiTranslator, design
         * resolution 96 and resolution scaling. Texts starting with "!!" are the same kind of keys
         * that the outer form passes to Translator.translate.
         */
        private DetailsWindow(Translator guiTranslator) {
            super();
            applyTranslator(guiTranslator);

            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            // Starts hidden; updateLayout makes it visible once its height and center weights are
            // set.
            setVisible(false);
            // EventListener
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Closing from the window frame takes the same path as the OK button, so the
                    // form is closed in both cases.
                    onCloseEvent(event);
                }
            });
            // Objekte von GuiWindow
            setWidth(500);
            // These are only starting values; updateLayout later replaces the height with one
            // derived from the row counts.
            setHeight(530);
            setTitle("!!Details zu Artikel");
            LayoutBorder layoutbdrContentPane = new LayoutBorder();
            setLayout(layoutbdrContentPane);

            // Gridbagpanel Oben
            panelTop = new GuiPanel();
            panelTop.setName("panelTop");
            panelTop.setDesignResolution(96);
            panelTop.applyTranslator(guiTranslator);

            panelTop.setScaleForResolution(true);
            panelTop.setMinimumWidth(10);
            panelTop.setMinimumHeight(10);
            // Objekte von GuiPanel
            LayoutGridBag layoutgrdGrid = new LayoutGridBag();
            panelTop.setLayout(layoutgrdGrid);

            // Artikelnummer-Label
            labelPartNo1 = new GuiLabel();
            labelPartNo1.setName("labelPartNo1");
            labelPartNo1.setDesignResolution(96);
            labelPartNo1.applyTranslator(guiTranslator);

            labelPartNo1.setScaleForResolution(true);
            labelPartNo1.setMinimumWidth(10);
            labelPartNo1.setMinimumHeight(10);
            // Objekte von labelPartNo
            labelPartNo1.setText("!!Artikelnummer:");
            // Constraints von labelPartNo
            GridBagConstraintsData gridbagLabelPartNo1Constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "w", "n", 12, 16, 0, 0);
            // Captions go in grid column 0 and values in column 1, one grid row per field (0, 1,
            // 2). Later fields reuse the same pattern with smaller spacing values than this first
            // row.
            labelPartNo1.setConstraints(gridbagLabelPartNo1Constraints);
            panelTop.addChild2(labelPartNo1);

            // Artikelnummer-Artikelnummer
            labelPartNo2 = new GuiLabel();
            labelPartNo2.setName("labelPartNo2");
            labelPartNo2.setDesignResolution(96);
            labelPartNo2.applyTranslator(guiTranslator);

            labelPartNo2.setScaleForResolution(true);
            labelPartNo2.setMinimumWidth(10);
            labelPartNo2.setMinimumHeight(10);
            // Objekte von labelPartNo
            labelPartNo2.setText("___________");
            // Constraints von labelPartNo
            GridBagConstraintsData gridbagLabelPartNo2Constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "w", "n", 12, 8, 0, 0);
            // The underscore text is only a placeholder until updateView sets the part number; the
            // two labels below follow the same pattern.
            labelPartNo2.setConstraints(gridbagLabelPartNo2Constraints);
            panelTop.addChild2(labelPartNo2);

            // Bezeichnung-Label
            labelDescr1 = new GuiLabel();
            labelDescr1.setName("labelDescr1");
            labelDescr1.setDesignResolution(96);
            labelDescr1.applyTranslator(guiTranslator);

            labelDescr1.setScaleForResolution(true);
            labelDescr1.setMinimumWidth(10);
            labelDescr1.setMinimumHeight(10);
            // Objekte von labelDescr
            labelDescr1.setText("!!Bezeichnung:");
            // Constraints von labelDescr
            GridBagConstraintsData gridbagLabelDescr1Constraints = new GridBagConstraintsData(0, 1, 1, 1, 0, 0, "w", "n", 6, 16, 0, 0);
            labelDescr1.setConstraints(gridbagLabelDescr1Constraints);
            panelTop.addChild2(labelDescr1);

            // Bezeichnung-Bezeichnung
            labelDescr2 = new GuiLabel();
            labelDescr2.setName("labelDescr2");
            labelDescr2.setDesignResolution(96);
            labelDescr2.applyTranslator(guiTranslator);

            labelDescr2.setScaleForResolution(true);
            labelDescr2.setMinimumWidth(10);
            labelDescr2.setMinimumHeight(10);
            // Objekte von labelDescr
            labelDescr2.setText("___________");
            // Constraints von labelDescr
            GridBagConstraintsData gridbagLabelDescr2Constraints = new GridBagConstraintsData(1, 1, 1, 1, 0, 0, "w", "n", 6, 8, 0, 0);
            labelDescr2.setConstraints(gridbagLabelDescr2Constraints);
            panelTop.addChild2(labelDescr2);

            // Bestellnummer-Label
            labelOrderNo1 = new GuiLabel();
            labelOrderNo1.setName("labelOrderNo1");
            labelOrderNo1.setDesignResolution(96);
            labelOrderNo1.applyTranslator(guiTranslator);

            labelOrderNo1.setScaleForResolution(true);
            labelOrderNo1.setMinimumWidth(10);
            labelOrderNo1.setMinimumHeight(10);
            // Objekte von labelOrderNo
            labelOrderNo1.setText("!!Bestellnummer:");
            // Constraints von labelOrderNo
            GridBagConstraintsData gridbagLabelOrderNo1Constraints = new GridBagConstraintsData(0, 2, 1, 1, 0, 0, "w", "n", 6, 16, 0, 0);
            labelOrderNo1.setConstraints(gridbagLabelOrderNo1Constraints);
            panelTop.addChild2(labelOrderNo1);

            // Bestellnummer-Bestellnummer
            labelOrderNo2 = new GuiLabel();
            labelOrderNo2.setName("labelOrderNo2");
            labelOrderNo2.setDesignResolution(96);
            labelOrderNo2.applyTranslator(guiTranslator);

            labelOrderNo2.setScaleForResolution(true);
            labelOrderNo2.setMinimumWidth(10);
            labelOrderNo2.setMinimumHeight(10);
            // Objekte von labelOrderNo
            labelOrderNo2.setText("___________");
            // Constraints von labelOrderNo
            GridBagConstraintsData gridbagLabelOrderNo2Constraints = new GridBagConstraintsData(1, 2, 1, 1, 0, 0, "w", "n", 6, 8, 0, 0);
            labelOrderNo2.setConstraints(gridbagLabelOrderNo2Constraints);
            panelTop.addChild2(labelOrderNo2);

            // Platzhalter
            labelFiller = new GuiLabel();
            labelFiller.setName("labelFiller");
            labelFiller.setDesignResolution(96);
            labelFiller.applyTranslator(guiTranslator);

            labelFiller.setScaleForResolution(true);
            labelFiller.setMinimumWidth(10);
            labelFiller.setMinimumHeight(10);
            // Constraints von labelFiller
            GridBagConstraintsData gridbagLabelFillerConstraints = new GridBagConstraintsData(3, 3, 1, 1, 100, 0, "nw", "h", 0, 0, 0, 0);
            // The empty filler sits at column 3, row 3, outside the caption and value grid. With
            // weight 100 and horizontal fill it absorbs all spare width, so the captions and
            // values stay packed at the left.
            labelFiller.setConstraints(gridbagLabelFillerConstraints);
            panelTop.addChild2(labelFiller);

            // Constraints von panelTop
            BorderConstraints borderbdrPanelTopConstraints = new BorderConstraints();
            borderbdrPanelTopConstraints.setPosition("north");
            panelTop.setConstraints(borderbdrPanelTopConstraints);
            addChild2(panelTop);

            // Panel in der Mitte
            panelCenter = new EqualDimensionPanel();
            panelCenter.setName("panelCenter");
            panelCenter.setDesignResolution(96);
            panelCenter.applyTranslator(guiTranslator);

            panelCenter.setScaleForResolution(true);
            panelCenter.setMinimumWidth(10);
            panelCenter.setMinimumHeight(10);
            // Objekte von panelCenter
            LayoutAbsolute layoutabsLayout = new LayoutAbsolute();
            // panelCenter holds the properties panel and then the reference panel under an
            // absolute layout. How the space is shared between them comes from the weights that
            // updateLayout passes to setWeights.
            panelCenter.setLayout(layoutabsLayout);

            // Border um das Panel für die Eigenschaften
            panelBorderProps = new GuiPanel();
            panelBorderProps.setName("panelBorderProps");
            panelBorderProps.setDesignResolution(96);
            panelBorderProps.applyTranslator(guiTranslator);

            panelBorderProps.setScaleForResolution(true);
            panelBorderProps.setMinimumWidth(0);
            panelBorderProps.setMinimumHeight(0);
            // Minimum 0 and maximum Integer.MAX_VALUE let panelCenter give this panel any size in
            // either direction; panelBorderMechanic uses the same limits.
            panelBorderProps.setMaximumWidth(Integer.MAX_VALUE);
            panelBorderProps.setMaximumHeight(Integer.MAX_VALUE);
            // Objekte von panelBorderProps
            LayoutGridBag layoutgridLayout = new LayoutGridBag();
            panelBorderProps.setLayout(layoutgridLayout);

            // Panel für die Eigenschaften
            panelProps = new GuiPanel();
            panelProps.setName("panelProps");
            panelProps.setDesignResolution(96);
            panelProps.applyTranslator(guiTranslator);

            panelProps.setScaleForResolution(true);
            panelProps.setMinimumWidth(0);
            panelProps.setMinimumHeight(0);
            panelProps.setMaximumWidth(Integer.MAX_VALUE);
            panelProps.setMaximumHeight(Integer.MAX_VALUE);
            // Objekte von panelProps
            panelProps.setTitle("!!Sonstige Eigenschaften");
            LayoutGridBag layoutgrdGrid1 = new LayoutGridBag();
            panelProps.setLayout(layoutgrdGrid1);

            panelBackgroundProps = new GuiPanel();
            panelBackgroundProps.setName("panelBackgroundProps");
            panelBackgroundProps.setDesignResolution(96);
            panelBackgroundProps.applyTranslator(guiTranslator);
            panelBackgroundProps.setScaleForResolution(true);
            panelBackgroundProps.setMinimumWidth(10);
            panelBackgroundProps.setMinimumHeight(10);
            // The named design color gives the area behind the table the table's content
            // background. Space below a short table, and the area behind the fallback label,
            // therefore match the table.
            panelBackgroundProps.setBackgroundColor(new NamedColor("clDesignTableContentBackground"));
            LayoutBorder layoutbdrlayout2 = new LayoutBorder();
            panelBackgroundProps.setLayout(layoutbdrlayout2);
            // ScrollPane für Tabelle zu Props
            scrollpaneProps = new ScrollPane();
            scrollpaneProps.setName("scrollpaneProps");
            scrollpaneProps.setDesignResolution(96);
            scrollpaneProps.applyTranslator(guiTranslator);
            scrollpaneProps.setScaleForResolution(true);
            scrollpaneProps.setMinimumWidth(10);
            scrollpaneProps.setMinimumHeight(20);
            // Tabelle zu Props
            tableProps = new Table();
            tableProps.setName("tableProps");
            tableProps.setDesignResolution(96);
            tableProps.applyTranslator(guiTranslator);
            tableProps.setScaleForResolution(true);
            tableProps.setMinimumWidth(10);
            tableProps.setMinimumHeight(20);
            tableProps.setSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Constraints von tableProps
            BorderConstraints borderbdrTablePropsConstraints = new BorderConstraints();
            tableProps.setConstraints(borderbdrTablePropsConstraints);
            scrollpaneProps.addChild2(tableProps);
            // Constraints von scrollpaneProps
            BorderConstraints borderbdrScrollpanePropsConstraints = new BorderConstraints();
            scrollpaneProps.setConstraints(borderbdrScrollpanePropsConstraints);
            panelBackgroundProps.addChild2(scrollpaneProps);
            // Fallback for an empty properties table: it starts hidden in the south slot, and
            // updateView moves it to the center and shows it when partDetails is empty.
            labelNotFoundProps = new GuiLabel();
            labelNotFoundProps.setName("labelNotFoundProps");
            labelNotFoundProps.setDesignResolution(96);
            labelNotFoundProps.applyTranslator(guiTranslator);
            labelNotFoundProps.setScaleForResolution(true);
            labelNotFoundProps.setMinimumWidth(10);
            labelNotFoundProps.setMinimumHeight(20);
            labelNotFoundProps.setVisible(false);
            labelNotFoundProps.setPaddingTop(15);
            labelNotFoundProps.setPaddingLeft(10);
            labelNotFoundProps.setText("!!Keine Werte...");
            // Constraints von labelNotFoundProps
            BorderConstraints borderbdrLabelNotFoundPropsConstraints = new BorderConstraints();
            borderbdrLabelNotFoundPropsConstraints.setPosition("south");
            labelNotFoundProps.setConstraints(borderbdrLabelNotFoundPropsConstraints);
            panelBackgroundProps.addChild2(labelNotFoundProps);
            // Constraints von panelBackgroundProps
            GridBagConstraintsData gridbagPanelBackgroundPropsConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100, 100, "c", "b", 0, 6, 6, 6);
            // Full weights in both directions let the background panel take all the space inside
            // panelProps.
            panelBackgroundProps.setConstraints(gridbagPanelBackgroundPropsConstraints);
            panelProps.addChild2(panelBackgroundProps);

            // Constraints von panelProps
            GridBagConstraintsData gridbagPanelPropsConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100, 100, "c", "b", 0, 6, 0, 6);
            panelProps.setConstraints(gridbagPanelPropsConstraints);
            panelBorderProps.addChild2(panelProps);
            // Constraints von panelBorderProps
            AbsoluteConstraints absabsPanelPropsConstraints = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1);
            // Both bordered panels get identical absolute constraints; only the weights set in
            // updateLayout make their shares differ.
            panelBorderProps.setConstraints(absabsPanelPropsConstraints);

            // Constraints und Children von panelCenter
            panelCenter.addChild2(panelBorderProps);

            // Border um das Panel für den Teilekatalog
            panelBorderMechanic = new GuiPanel();
            panelBorderMechanic.setName("panelBorderMechanic");
            panelBorderMechanic.setDesignResolution(96);
            panelBorderMechanic.applyTranslator(guiTranslator);

            panelBorderMechanic.setScaleForResolution(true);
            panelBorderMechanic.setMinimumWidth(0);
            panelBorderMechanic.setMinimumHeight(0);
            panelBorderMechanic.setMaximumWidth(Integer.MAX_VALUE);
            panelBorderMechanic.setMaximumHeight(Integer.MAX_VALUE);
            // Objekte von panelBorderMechanic
            LayoutGridBag layoutgridLayout1 = new LayoutGridBag();
            panelBorderMechanic.setLayout(layoutgridLayout1);

            // Panel für den Teilekatalog
            panelMechanic = new GuiPanel();
            panelMechanic.setName("panelMechanic");
            panelMechanic.setDesignResolution(96);
            panelMechanic.applyTranslator(guiTranslator);

            panelMechanic.setScaleForResolution(true);
            panelMechanic.setMinimumWidth(0);
            panelMechanic.setMinimumHeight(0);
            panelMechanic.setMaximumWidth(Integer.MAX_VALUE);
            panelMechanic.setMaximumHeight(Integer.MAX_VALUE);
            // Objekte von panelMechanic
            panelMechanic.setTitle("!!Verweis in Teilekatalog");
            LayoutGridBag layoutgrdGrid2 = new LayoutGridBag();
            panelMechanic.setLayout(layoutgrdGrid2);

            panelBackgroundMechanic = new GuiPanel();
            panelBackgroundMechanic.setName("panelBackgroundMechanic");
            panelBackgroundMechanic.setDesignResolution(96);
            panelBackgroundMechanic.applyTranslator(guiTranslator);
            panelBackgroundMechanic.setScaleForResolution(true);
            panelBackgroundMechanic.setMinimumWidth(10);
            panelBackgroundMechanic.setMinimumHeight(10);
            panelBackgroundMechanic.setBackgroundColor(new NamedColor("clDesignTableContentBackground"));
            LayoutBorder layoutbdrlayout3 = new LayoutBorder();
            panelBackgroundMechanic.setLayout(layoutbdrlayout3);
            // ScrollPane in der Mitte für die Tabelle in Teilekatalog
            scrollpaneMechanic = new ScrollPane();
            scrollpaneMechanic.setName("scrollpaneMechanic");
            scrollpaneMechanic.setDesignResolution(96);
            scrollpaneMechanic.applyTranslator(guiTranslator);
            scrollpaneMechanic.setScaleForResolution(true);
            scrollpaneMechanic.setMinimumWidth(10);
            scrollpaneMechanic.setMinimumHeight(20);
            // Tabelle in Teilekatalog
            tableMechanic = new Table();
            tableMechanic.setName("tableMechanic");
            tableMechanic.setDesignResolution(96);
            tableMechanic.applyTranslator(guiTranslator);
            tableMechanic.setScaleForResolution(true);
            tableMechanic.setMinimumWidth(10);
            tableMechanic.setMinimumHeight(20);
            tableMechanic.setSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Constraints von tableMechanic
            BorderConstraints borderbdrTableMechanicConstraints = new BorderConstraints();
            tableMechanic.setConstraints(borderbdrTableMechanicConstraints);
            scrollpaneMechanic.addChild2(tableMechanic);
            // Constraints von scrollpaneMechanic
            BorderConstraints borderbdrScrollpaneMechanicConstraints = new BorderConstraints();
            scrollpaneMechanic.setConstraints(borderbdrScrollpaneMechanicConstraints);
            panelBackgroundMechanic.addChild2(scrollpaneMechanic);
            // Fallback for an empty reference table, built like the properties label;
            // loadPositions moves it to the center and shows it when no row was added.
            labelNotFoundMechanic = new GuiLabel();
            labelNotFoundMechanic.setName("labelNotFoundMechanic");
            labelNotFoundMechanic.setDesignResolution(96);
            labelNotFoundMechanic.applyTranslator(guiTranslator);
            labelNotFoundMechanic.setScaleForResolution(true);
            labelNotFoundMechanic.setMinimumWidth(10);
            labelNotFoundMechanic.setMinimumHeight(20);
            labelNotFoundMechanic.setVisible(false);
            labelNotFoundMechanic.setPaddingTop(15);
            labelNotFoundMechanic.setPaddingLeft(10);
            labelNotFoundMechanic.setText("!!Keine Verweise...");
            // Constraints von labelNotFoundMechanic
            BorderConstraints borderbdrLabelNotFoundMechanicConstraints = new BorderConstraints();
            borderbdrLabelNotFoundMechanicConstraints.setPosition("south");
            labelNotFoundMechanic.setConstraints(borderbdrLabelNotFoundMechanicConstraints);
            panelBackgroundMechanic.addChild2(labelNotFoundMechanic);
            // Constraints von panelBackgroundMechanic
            GridBagConstraintsData gridbagPanelBackgroundMechanicConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100, 100, "c", "b", 0, 6, 6, 6);
            panelBackgroundMechanic.setConstraints(gridbagPanelBackgroundMechanicConstraints);
            panelMechanic.addChild2(panelBackgroundMechanic);

            // Constraints von panelMechanic
            GridBagConstraintsData gridbagPanelMechanicConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100, 100, "c", "b", 6, 6, 2, 6);
            // Same grid placement as panelProps; only the spacing values differ.
            panelMechanic.setConstraints(gridbagPanelMechanicConstraints);
            panelBorderMechanic.addChild2(panelMechanic);
            // Constraints von panelBorderMechanic
            AbsoluteConstraints absabsPanelBorderMechanicConstraints = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1);
            panelBorderMechanic.setConstraints(absabsPanelBorderMechanicConstraints);

            // Constraints und Children von panelCenter
            panelCenter.addChild2(panelBorderMechanic);

            // Constraints von panelCenter
            BorderConstraints borderbdrPanelCenterConstraints = new BorderConstraints();
            panelCenter.setConstraints(borderbdrPanelCenterConstraints);
            addChild2(panelCenter);

            // Buttonpanel Unten
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(guiTranslator);

            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // Objekte von buttonPanel
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.INFO);
            // EventListener
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCloseEvent(event);
                }
            });
            // Constraints von GuiButtonPanel
            BorderConstraints borderbdrGuiButtonPanelConstraints = new BorderConstraints();
            borderbdrGuiButtonPanelConstraints.setPosition("south");
            // The button panel sits in the south slot, below panelCenter.
            buttonPanel.setConstraints(borderbdrGuiButtonPanelConstraints);
            addChild2(buttonPanel);
        }
    }
}
