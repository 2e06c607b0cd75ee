/*
 * Shows an editable table with a side bar of add and remove buttons. Columns come from the header
 * list. New rows come either from a RowFactory or, on the deprecated path, from copies of a list
 * of template controls, one per column. Both constructors must call writeDesignerExtras before
 * initColumns, because it builds the content panel that everything else reaches through. The
 * content appears inside this panel only once initLayout has run. Callers reach rows through
 * getTable, getCell and getCellsOfRow.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.CellDefaults;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for panels which display rows in a table, with buttons to add and remove rows
 */
public class RowTablePanel extends GuiPanel {

    /**
     * Created by writeDesignerExtras. Every method that touches the table or the buttons
     * dereferences it.
     */
    protected TableContent content;
    /**
     * Column header texts; initColumns creates one header label for each entry.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * Template controls for the deprecated path, one per column. Rows get copies made through
     * appendCell, so the templates themselves are not placed in the table.
     */
    private List<? extends AbstractGuiControl> cells = new ArrayList<>();
    /**
     * When set, the add button uses it instead of copying templates. It stays null after the
     * deprecated constructor unless setRowFactory is called.
     */
    private RowFactory rowFactory;


    @Deprecated
    public RowTablePanel(List<String> header, List<? extends AbstractGuiControl> cells) {
        super();
        // Headers and templates are taken only as a matched pair. On a size mismatch both stay
        // empty, which gives a table with no columns whose add button yields rows without cells.
        if (header.size() == cells.size()) {
            this.cells = cells;
            this.keys = header;
        }
        // Order matters: writeDesignerExtras creates the content that initColumns then configures.
        this.writeDesignerExtras((Translator) null);
        initColumns();
    }

    public RowTablePanel(List<String> header, RowFactory rowFactory) {
        super();
        this.keys = header;
        this.rowFactory = rowFactory;
        this.writeDesignerExtras((Translator) null);
        initColumns();
    }

    public void setRowFactory(RowFactory rowFactory) {
        // Affects later add clicks and copies; rows already in the table stay as they are.
        this.rowFactory = rowFactory;
    }

    @Override
    public void setTooltip(String tooltip) {
        // Forwarded to the inner table instead of being stored on this panel.
        content.table.setTooltip(tooltip);
    }

    private void initColumns() {
        // Builds a fresh header model from keys; an empty keys list gives a header without
        // columns. The method also sets the hand cursor on both buttons.
        SortedTableModel model = new SortedTableModel();
        for (String s : keys) {
            model.addColumn(new GuiLabel(s));
        }
        this.content.addButton.setCursor2(DWCursor.Hand);
        this.content.removeButton.setCursor2(DWCursor.Hand);
        this.content.table.setHeader(model);
    }

    @Override
    public AbstractGuiControl createCopy(boolean b) {
        // The copy gets its own header list and copied templates but shares the same rowFactory
        // instance. It is laid out first and then filled with a copy of each current row, in
        // order.
        List<String> dKeys = new ArrayList<>(keys);
        List<AbstractGuiControl> dCells = new ArrayList<>();
        for (AbstractGuiControl control : cells) {
            dCells.add(control.copy());
        }
        RowTablePanel creator;
        if (rowFactory != null) {
            creator = new RowTablePanel(dKeys, rowFactory);
        } else {
            creator = new RowTablePanel(dKeys, dCells);
        }
        // Properties are copied and onCopyCreated runs before initLayout adds the content panel to
        // the copy.
        copyPropertiesTo(creator);
        onCopyCreated(creator);
        creator.initLayout();

        for (int i = 0; i < this.getTable().getRowCount(); i++) {
            TableRow row = this.getTable().getRow(i);
            creator.getTable().addRow(row.copy());
        }

        return creator;
    }

    /**
     * Sets the visibility of the buttonpanel
     *
     * @param visible whether the add and remove buttons are shown
     */
    public void setButtonsVisible(boolean visible) {
        // Hides or shows the whole east button bar, so both buttons change together.
        content.buttonPanel.setVisible(visible);
    }

    /**
     * Adds a row with a copy of each element in cells
     */
    @Deprecated
    public void addEmptyRow() {
        TableRow row = new TableRow();
        // Each template is copied through appendCell with default cell settings. With no templates
        // the row has no cells.
        for (AbstractGuiControl control : cells) {
            appendCell(row, control);
        }
        addRow(row);
    }

    private void appendCell(TableRow row, AbstractGuiControl control) {
        row.addComponent(control.copy(), CellDefaults.DEFAULT);
    }

    /**
     * Appends multiple cell objects to the table. All are put into one row, if size equals the number of defined cells.
     * A cell whose type differs from the defined cell is replaced by a copy of the defined cell
     *
     * @param list the list of cell objects
     */
    @Deprecated
    public void addRows(List<AbstractGuiControl> list) {
        // Example: templates [text field, check box] with a list [text field, label] give a row
        // holding a copy of the given text field and a copy of the template check box. A list of
        // the wrong length adds nothing.
        if (list.size() == cells.size()) {
            TableRow row = new TableRow();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType().equals(cells.get(i).getType())) {
                    appendCell(row, list.get(i));
                } else {
                    appendCell(row, cells.get(i));
                }
            }
            addRow(row);
        }
    }


    @Deprecated
    public void addCells(AbstractGuiControl... cells) {
        // A null array adds nothing. An empty array adds a row only when there are no templates.
        if (cells != null) {
            addRows(Arrays.asList(cells));
        }
    }

    /**
     * Sets a whole row
     *
     * @param row the row to be set
     */
    public void addRow(TableRow row) {
        // Appends the row as given, without checking its cell count against the columns.
        content.table.addRow(row);
    }

    /**
     * @return a copy of controls that defines the columns of the table
     */
    public List<AbstractGuiControl> getCells() {
        List<AbstractGuiControl> newCells = new ArrayList<>();
        for (AbstractGuiControl control : cells) {
            newCells.add(control.copy());
        }
        return newCells;
    }

    /**
     * Removes the currently selected row (or last row if not one is selected)
     *
     * @param event the triggering event (unused)
     */
    @SuppressWarnings("UnusedParameters")
    private void removeSelectedRow(ControlEvent event) {
        // Example: with 3 rows and none selected, index 2 (the last row) is removed. With no rows
        // nothing happens.
        int size = getTable().getRowCount();
        if (size > 0) {
            TableRow toDelete = getTable().getSelectedRow();
            if (toDelete != null) {
                getTable().removeRow(toDelete);
            } else {
                getTable().removeRow(size - 1);
            }
        }
    }

    @SuppressWarnings({ "unused", "UnusedParameters" })
    private void onAddClicked(ControlEvent event) {
        // A factory takes priority; without one, the row is built from the template controls.
        if (rowFactory != null) {
            addRow(rowFactory.createRow());
        } else {
            addEmptyRow();
        }
    }

    /**
     * @return the Table where the rows are added
     */
    public Table getTable() {
        return content.table;
    }

    /**
     * Get the cells of the nth row in the table
     *
     * @param n The index of the row whose cells are returned
     * @return List with the GuiControls of the nth row
     */
    public List<AbstractGuiControl> getCellsOfRow(int n) {
        // The raw child list is cast to TableCell. Controls that are not AbstractGuiControl, null
        // included, are left out, so the result can be shorter than the column count.
        List list = getTable().getRow(n).getChildren();
        List<AbstractGuiControl> out = new ArrayList<>();
        if (!list.isEmpty()) {
            for (TableCell cell : (List<TableCell>)list) {
                if (cell.getControl() instanceof AbstractGuiControl) {
                    out.add(cell.getControl());
                }
            }
        }
        return out;
    }

    /**
     * get a cell that is in row n and cell m
     *
     * @param n row
     * @param m cell
     * @return the controls at positions [n][m]
     */
    public AbstractGuiControl getCell(int n, int m) {
        // Both indices are range-checked, and any out-of-range pair returns null. Example: with 2
        // rows, getCell(2, 0) returns null.
        if (n >= 0 && n < getTable().getRowCount()) {
            TableRow row = getTable().getRow(n);
            if (m >= 0 && m < row.getChildren().size()) {
                return row.getChildren().get(m).getControl();
            }
        }
        return null;
    }

    /**
     * Removes all rows from the table
     */
    public void clearRows() {
        content.table.removeAllRows();
    }

    /**
     * Initializes the internal layout with borders for the panel
     */
    public GuiPanel initLayout() {
        // Runs only while this panel has no children, so a second call adds nothing. It returns
        // this for chaining.
        if (this.getChildren().isEmpty()) {
            LayoutBorder layout = new LayoutBorder();
            this.setLayout(layout);
            content.setConstraints(new BorderConstraints("center"));
            addChild2(content);
        }
        return this;
    }

    protected void writeDesignerExtras(Translator translator) {
        // Replaces any previous content. The constructors rely on this running before initColumns.
        this.content = new TableContent(translator);
        this.content.setDesignResolution(96);
    }

    private class TableContent extends GuiPanel {

        /**
         * Holds the add and remove buttons and is placed on the east side of the content.
         */
        private GuiPanel buttonPanel;

        private GuiButton addButton;

        private GuiButton removeButton;

        private Table table;

        @SuppressWarnings("WeakerAccess")
        private TableContent(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            this.setLayout(new LayoutBorder());
            this.buttonPanel = new GuiPanel();
            this.buttonPanel.setName("panelButtons");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            LayoutGridBag layout = new LayoutGridBag();
            this.buttonPanel.setLayout(layout);
            this.addButton = new GuiButton();
            this.addButton.setName("buttonAdd");
            this.addButton.setDesignResolution(96);
            this.addButton.applyTranslator(translator);
            this.addButton.setScaleForResolution(true);
            this.addButton.setMinimumWidth(30);
            this.addButton.setMinimumHeight(10);
            this.addButton.setMaximumWidth(30);
            this.addButton.setBackgroundColor(new NamedColor("clBtnFace"));
            this.addButton.setBorderWidth(2);
            this.addButton.setMnemonicEnabled(true);
            // Clicks go to the outer panel, so the choice between factory and templates is made at
            // click time.
            this.addButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddClicked(event);
                }
            });
            this.addButton.setIcon3(new ImageResource("imgDesignAdd"));
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n", "n", 0, 4, 4, 4);
            this.addButton.setConstraints(gridBagConstraintsData);
            this.buttonPanel.addChild2(this.addButton);
            this.removeButton = new GuiButton();
            this.removeButton.setName("buttonRemove");
            this.removeButton.setDesignResolution(96);
            this.removeButton.applyTranslator(translator);
            this.removeButton.setScaleForResolution(true);
            this.removeButton.setMinimumWidth(30);
            this.removeButton.setMinimumHeight(10);
            this.removeButton.setMaximumWidth(30);
            this.removeButton.setBackgroundColor(new NamedColor("clBtnFace"));
            this.removeButton.setBorderWidth(2);
            this.removeButton.setMnemonicEnabled(true);
            // Removes the selected row, or the last row when nothing is selected.
            this.removeButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    removeSelectedRow(event);
                }
            });
            this.removeButton.setIcon3(new ImageResource("imgDesignResponsiveDelete"));
            gridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 100.0, "n", "n", 4, 4, 4, 4);
            this.removeButton.setConstraints(gridBagConstraintsData);
            this.buttonPanel.addChild2(this.removeButton);
            BorderConstraints borderConstraints = new BorderConstraints();
            // The button bar goes to the east position; the table that follows is added with
            // default border constraints.
            borderConstraints.setPosition("east");
            this.buttonPanel.setConstraints(borderConstraints);
            this.addChild2(this.buttonPanel);
            this.table = new Table();
            this.table.setName("mainTable");
            this.table.setDesignResolution(96);
            this.table.applyTranslator(translator);
            this.table.setScaleForResolution(true);
            this.table.setMinimumWidth(10);
            this.table.setMinimumHeight(10);
            // The table is kept as a single page with sorting turned off. The index-based lookups
            // in getCell, getCellsOfRow and removeSelectedRow work on the row positions this table
            // holds.
            this.table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            this.table.setSortEnabled(false);
            borderConstraints = new BorderConstraints();
            this.table.setConstraints(borderConstraints);
            this.addChild2(this.table);
        }
    }
}
