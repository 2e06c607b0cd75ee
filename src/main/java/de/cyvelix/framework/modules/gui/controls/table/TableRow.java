/*
 * Keeps one table row, an ordered list of cells, in step with two outputs. For Swing, a
 * TableListener is notified on the event dispatch thread. For HTML, createRowsHtml and
 * createCellHtml build element trees, and changed cells or colors are pushed to the browser
 * through the table's BrowserCommandBuffer. A row may start empty with a Loader: load runs it on
 * first access through getCellAt or ensureLoaded, pads the row to the sorted model's cell count
 * and wires controls to the table. Every cell change marks the cached size dirty, and getWidth or
 * getHeight recompute it lazily with the measuring path of the active output.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.swing.HighlightBorder;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableListener;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * A row of a table whose cells (TableCell) hold either a GuiControl or plain content rendered as
 * text; the row itself may be filled lazily by a Loader.
 */
public class TableRow implements TableRow2, Serializable {

    /**
     * Cells in column order. When the owning table is paged, setCell treats index 0 as the tree
     * node's label and index i as children[i - 1]; every other method indexes this list directly.
     */
    protected List<TableCell> children;
    /**
     * Handed to each control added or set afterwards; it is null until applyTranslation runs, so
     * controls added earlier receive null here.
     */
    private Translator translator;
    /**
     * Null until attachTable. addCell, setCell and the color setters skip all table work while it
     * is null, but text measuring, getMaxCellHeight, getSelectionScript and refreshCell require it
     * to be set.
     */
    private Table table;
    private TableListener tableListener;
    /**
     * Resolved once when the class loads; output code applies the row's own colors only when they
     * differ from these defaults.
     */
    protected final static Color defaultBackgroundColor = DesignColor.defaultColor.resolveColor();
    protected final static Color defaultForegroundColor = DesignColor.defaultColor.resolveColor();
    /**
     * Rows start at the defaults, so output code can tell an uncolored row from a colored one.
     */
    protected Color backgroundColor = defaultBackgroundColor;
    protected Color foregroundColor = defaultForegroundColor;
    /**
     * Starts true so the first getWidth or getHeight computes the size; markSizeDirty sets it on
     * every cell change and ensureSize clears it.
     */
    private boolean sizeDirty = true;
    /**
     * Cached result of the last size computation, read by getWidth and getHeight.
     */
    private GuiSize preferredSize = new GuiSize(0, 0);
    /**
     * Extra pixels added to the top padding of cell content. Only computeHtmlSize sets it, to half
     * the height gained by the 32-pixel compact minimum: content 24 high becomes 32, so the offset
     * is 4.
     */
    private int headerOffset = 0;
    /**
     * Rendered into the row's ontooltip attribute by createRowsHtml when not null.
     */
    private AbstractGuiControl tooltip;
    /**
     * Pending row filler; load sets it to null after a successful run, so each loader fills the
     * row at most once.
     */
    private Loader loader;
    /**
     * Set only while load runs, so calls that reach load again from inside the loader return at
     * once.
     */
    private boolean loading;
    /**
     * Becomes true at the end of a successful load; until then getCellAt and ensureLoaded keep
     * trying to load.
     */
    private boolean loaded;
    /**
     * Top padding in pixels for cell content; computeHtmlSize also adds padding - 2 to the row
     * height, so the default of 2 adds nothing.
     */
    private int padding = 2;
    private Object userObject;
    /**
     * When true, createCellHtml hides the left and right border of every HTML cell.
     */
    private boolean hiddenBorders;

    /**
     * Without a loader the row is filled by addCell calls; loaded still stays false until load
     * runs, which then only pads cells and sets the flag.
     */
    public TableRow() {
        this(null);
    }

    public TableRow(Loader loader) {
        children = new ArrayListEx<>();
        setLoader(loader);
        hiddenBorders = AppContext.getInstance().isNotDesktopLayout();
    }

    /**
     * Resets loaded so the next load runs this loader, which first clears all existing cells;
     * passing null just makes the next load pad the row again.
     */
    public void setLoader(Loader loader) {
        this.loader = loader;
        loaded = false;
    }

    /**
     * Returns the Swing view of a column: a control's Swing component, or the content's toString
     * for anything else. getValueAt goes through getCellAt, so this may trigger loading. A row
     * color is pushed onto a component only when it is not the default constant object, compared
     * by identity.
     */
    public Object getComponent(int column) {
        Object displayObject = toDisplayObject(getValueAt(column));
        if (displayObject instanceof Container) {
            Container c = (Container)displayObject;
            if (backgroundColor != defaultBackgroundColor) {
                c.setBackground(backgroundColor);
            }
            if (foregroundColor != defaultForegroundColor) {
                c.setForeground(foregroundColor);
            }
        }
        return displayObject;
    }

    /**
     * Splits one row across the two HTML tables of a table with fixed columns. With 2 fixed
     * columns and 5 cells, headerTable gets cells 0 to 1 and contentTable gets cells 2 to 4. With
     * no fixed columns headerTable gets nothing, and contentTable gets all cells.
     */
    void appendRows(Table newTable, PageScripts ps, de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table headerTable,
                    de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table contentTable, boolean fixed, GuiWindow window) {
        // The fixed columns go into headerTable, the other columns into contentTable
        int numColumns = 0;
        if (newTable != null) {
            numColumns = newTable.getFixedColumnCount();
        }
        if (headerTable != null) {
            if (numColumns > 0) {
                headerTable.addChild(createRowsHtml(newTable, ps, fixed, window, true, 0, numColumns - 1));
            }
        }
        if (contentTable != null) {
            // An end cell of -1 makes createRowsHtml render through the last cell.
            contentTable.addChild(createRowsHtml(newTable, ps, fixed, window, true, numColumns, -1));
        }
    }

    /**
     * Stores the translator for controls added later and pushes it to the controls already
     * present; text cells are left alone.
     */
    void applyTranslation(Translator translator) {
        this.translator = translator;
        if (children != null) {
            for (TableCell child : children) {
                if (child.getContent() instanceof AbstractGuiControl) {
                    ((AbstractGuiControl)child.getContent()).setTranslator(translator);
                }
            }
        }
    }

    public List<TableCell> getChildren() {
        return children;
    }

    /**
     * Refreshes the tooltip of each control cell; plain text cells have nothing to refresh.
     */
    public void validateChildren() {
        for (TableCell child : children) {
            if (child.getContent() instanceof AbstractGuiControl) {
                ((AbstractGuiControl)child.getContent()).refreshTooltip();
            }
        }
    }

    @Override
    public int size() {
        return children.size();
    }

    /**
     * The lambda returns the same string as the content, so the cell's text info matches what is
     * displayed.
     */
    public final void addText(String text) {
        addCell(new TableCell(text, () -> {
            return text;
        }));
    }

    /**
     * Appends the control as a new last column through addCell, with the given value as its text
     * info.
     */
    public final void addComponent(AbstractGuiControl comp, Icons text) {
        addCell(new TableCell(comp, text));
    }

    /**
     * Controls already in the row are wired to the table's events and back to this row; controls
     * added later get this in addCell/setCell.
     */
    void attachTable(Table table) {
        this.table = table;
        // Only control contents get the handler and back-reference; text cells need no wiring.
        for (TableCell child : children) {
            if (child.getContent() instanceof AbstractGuiControl) {
                ((AbstractGuiControl)child.getContent()).setEventHandler(table);
                ((AbstractGuiControl)child.getContent()).setTableInfo(this);
            }
        }
    }

    /**
     * Recomputes only when dirty. Swing measures each component's preferred size, while J2EE
     * estimates from layout sizes and text extents. If neither output is active, the cached size
     * stays unchanged, but the dirty flag is still cleared.
     */
    private void ensureSize() {
        if (isSizeDirty()) {
            if (SwingOutputHandler.isSwingActive()) {
                // Die Swing-Variante kann direkt die benötigte Größe berechnen
                computeHorizontalSize();
            } else if (J2eeOutput.isJ2eeActive()) {
                computeHtmlSize();
            }
            sizeDirty = false;
        }
    }

    /**
     * Lays cells side by side: width is the sum of the cell widths and height is the tallest cell.
     * For example, cells of 40×20 and 60×24 give 100×24.
     */
    private void computeHorizontalSize() {
        int width = 0;
        int height = 0;
        for (TableCell child : children) {
            Dimension measure = measure(child.getContent());
            width += measure.width;
            height = Math.max(height, measure.height);
        }
        preferredSize.setSize(width, height);
    }

    /**
     * Each cell adds 7 pixels to the width (3 left, 3 right and 1 between cells, as setCell notes)
     * and 4 pixels to its height. Example: a 50×20 control and text measuring 30×16 give width 57
     * + 37 = 94 and height max(24, 20) = 24; with padding 2 the row stays 24 high.
     */
    private void computeHtmlSize() {
        int width = 0;
        int height = 0;
        int maxContentHeight = 0;
        for (TableCell child : children) {
            Object content = child.getContent();
            if (content instanceof AbstractGuiControl) {
                AbstractGuiControl ctrl = (AbstractGuiControl)content;
                width += ctrl.getLayoutWidth() + 7;
                maxContentHeight = Math.max(maxContentHeight, ctrl.getLayoutHeight() + 4);
            } else {
                // Text cells are measured with the table's font, so the table must be attached and
                // the content must not be null.
                GuiSize textExtend = HTMLUtils.getTextDimension(table.getFont(), content.toString());
                width += textExtend.getWidth() + 7;
                maxContentHeight = Math.max(maxContentHeight, textExtend.getHeight() + 4);
            }
        }
        height = maxContentHeight;
        // A padding of 5 adds 3 pixels to the height; zero or negative padding adds none.
        height += padding > 0 ? padding - 2 : 0;
        // Only compact mobile rows are raised to 32 pixels and get a new headerOffset; outside
        // this branch headerOffset keeps whatever value it had before.
        if (J2eeOutput.isMobileView() && AppContext.getInstance().isCompact()) {
            int old = height;
            height = Math.max(height, 32); // 32 Pixel ist die Mindesthöhe einer Kompakt-Table-Zeile
            headerOffset = (height - old) / 2;
        }
        preferredSize.setSize(width, height);
    }

    /**
     * Also invalidates the table's measurement, so column sizes depending on this row are
     * recomputed too.
     */
    private void markSizeDirty() {
        this.sizeDirty = true;
        if (table != null) {
            table.invalidateMeasure();
        }
    }

    private boolean isSizeDirty() {
        return this.sizeDirty;
    }

    /**
     * Loads the row first, so loader-filled rows render their cells. startCell and endCell are
     * inclusive column bounds, and -1 for endCell means the last cell. After the range check both
     * bounds are clamped to the last cell, so an end past the last column renders up to the last
     * one.
     */
    de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow createRowsHtml(Table newTable, PageScripts ps, boolean fixed,
                                                                                              GuiWindow window, boolean fullRow,
                                                                                              int startCell, int endCell) {
        ensureLoaded(fullRow);
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow tableRow = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow();
        String cssClasses = "guitable_row";
        // Membership in the table's selection decides the selected style at render time; a later
        // selection change does not restyle already rendered HTML.
        if (newTable.getSelectedRows().contains(this)) {
            cssClasses += " guitable_row_selected";
        }
        tableRow.setAttribute("class", cssClasses);
        if (getTooltip() != null) {
            // The tooltip control is rendered to HTML and passed to the script with 8 extra pixels
            // on each dimension, e.g. a 100×40 tooltip is announced as 108×48.
            tableRow.setAttribute("ontooltip", "dwTooltip_updateTooltip('"
                                               + getTooltip().renderToHtml(new PageScripts(), false, false)
                                               + "', " + (getTooltip().getLayoutWidth() + 8) + ", "
                                               + (getTooltip().getLayoutHeight() + 8) + ");");
        }
        // Colors are written only when they differ from the defaults, so uncolored rows inherit
        // the table's CSS.
        if (!backgroundColor.equals(defaultBackgroundColor)) {
            tableRow.setColorStyle("background-color", backgroundColor);
        }
        if (!foregroundColor.equals(defaultForegroundColor)) {
            tableRow.setColorStyle("color", foregroundColor);
        }
        if (endCell == -1) {
            endCell = children.size() - 1;
        }
        if (!children.isEmpty() && startCell >= 0 && endCell >= 0 && startCell <= endCell) {
            startCell = Math.min(startCell, children.size() - 1);
            endCell = Math.min(endCell, children.size() - 1);
            for (int i = startCell; i <= endCell; i++) {
                tableRow.addChild(createCellHtml(newTable, children.get(i).getContent(), ps, fixed, window, i));
            }
        }
        // Cells of the fixed header part get no click handler; all other rows select themselves
        // when clicked.
        if (!fixed) {
            tableRow.addScriptAttribute("onclick", getSelectionScript());
        }
        return tableRow;
    }

    /**
     * Builds the onclick script that posts the row's current index to the table. The index is
     * looked up when the script is built, so it carries the position the row had at render time. A
     * single synchronous tableSelectionEvent listener is enough to make the request synchronous,
     * which is why the loop stops at the first one.
     */
    public String getSelectionScript() {
        String eventScript;
        int rowIndex = table.getRowIndex(this);
        String paramString = "index=" + rowIndex;
        eventScript = "dwAjaxTableRowSelection(event, '" + table.getUniqueId() + "', '" + table.getUniqueId() + "', '" + paramString + "', true);";
        for (BaseEventListener listener : table.getEventDispatcher().copyListeners("tableSelectionEvent")) {
            if (!listener.isAsynchronous()) {
                // Wenn es auch einen synchronen Listener gibt, muss die Xhr-Ausführung synchron sein!
                eventScript = "dwFwAsync(event,false);" + eventScript;
                break;
            }
        }
        return eventScript;
    }

    /**
     * Builds a td holding a fixed-height div with the content. fixed selects header styling, and
     * for sorted tables it also adds the column-resize handles, the sort icon and sort-on-click.
     * The div height comes from getHeight, so rendering a cell may recompute the row size.
     */
    private de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 createCellHtml(Table newTable, Object content, PageScripts ps,
                                                                                                      boolean fixed, GuiWindow window,
                                                                                                      int column) {
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 tableCell = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell();
        if (fixed) {
            tableCell.setAttribute("class", "guitable_header");
        } else {
            tableCell.setAttribute("class", "guitable_content");
        }
        if (hiddenBorders) {
            tableCell.setStyle("border-left", "hidden");
            tableCell.setStyle("border-right", "hidden");
        }

        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div cellDiv = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div();
        cellDiv.setStyle("position", "relative");
        cellDiv.setIntStyle("z-index", 1);
        cellDiv.setStyle("height", getHeight() + "px");
        int width = newTable.getColumnWidth(column);
        int lastColumn = newTable.getLastColumnIndex();
        // In paged tables content cells treat the column before the table's last index as the last
        // one, so the stretching below moves one column left for them; header cells keep the
        // table's index.
        if (!fixed && newTable.isPaged()) {
            lastColumn--;
        }

        // The last column's td stretches to the full remaining width, while the inner div keeps
        // the computed pixel width as its width and only gets a 100% minimum.
        if (newTable.isAutoResize() && column == lastColumn) {
            tableCell.setStyle("width", "100%");
            tableCell.setStyle("min-width", "100%");
            cellDiv.setStyle("min-width", "100%");
            cellDiv.setStyle("width", width + "px");
        } else {
            cellDiv.setStyle("width", width + "px");
        }

        if (fixed && newTable.getSorted()) {
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div allDiv = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div();
            allDiv.setStyle("position", "relative");
            allDiv.setIntStyle("z-index", 1);
            allDiv.setStyle("width", "100%");
            allDiv.setStyle("height", "100%");

            // resizeIndex is the column's position among scrollable columns. The left handle drags
            // the previous column, the right handle drags this one; for column 3 with resizeIndex
            // 2, the left handle sends 1 and 2 and the right handle sends 2 and 3.
            int resizeIndex = newTable.toScrollableIndex(column);
            boolean lastColumnResize = column < newTable.getColumnCount();

            // The first scrollable column has no previous column to resize, so it gets no left
            // handle.
            if (resizeIndex > 0) {
                de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div resize = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div();
                resize.setAttribute("class", "guitable_resizeheaderleft");
                // Placed above the window's highest z-index so the handles stay on top of the cell
                // content.
                resize.setIntStyle("z-index", window.getMaxZIndex() + 10);
                resize.addPropertyRaw("onmousedown", "dwTableColumnResizeDragStartEvent(event, '" + newTable.getUniqueId() + "', '" + newTable.getUniqueId()
                                                     + "', " + (resizeIndex - 1) + ", " + (column - 1) + ", " + lastColumnResize + ");");
                allDiv.addChild(resize);
            }
            allDiv.addChild(cellDiv);
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div resize2 = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div();
            resize2.setAttribute("class", "guitable_resizeheaderright");
            resize2.setIntStyle("z-index", window.getMaxZIndex() + 10);
            resize2.addPropertyRaw("onmousedown", "dwTableColumnResizeDragStartEvent(event, '" + newTable.getUniqueId() + "', '" + newTable.getUniqueId()
                                                  + "', " + resizeIndex + ", " + column + ", " + lastColumnResize + ");");
            allDiv.addChild(resize2);
            tableCell.addChild(allDiv);
        } else {
            tableCell.addChild(cellDiv);
        }
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div realCellDiv;
        String targetIdSort;
        // A control renders straight into cellDiv and becomes the sort event's target. Text gets
        // an inner full-size div, and the sort event then targets the table.
        if (content instanceof AbstractGuiControl) {
            realCellDiv = cellDiv;
            AbstractGuiControl ctrl = (AbstractGuiControl)content;
            ctrl.renderHtmlContent(realCellDiv, ps, true, true, false, window);
            targetIdSort = ctrl.getUniqueId();
        } else {
            realCellDiv = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div();
            realCellDiv.setStyle("height", "100%");
            realCellDiv.setStyle("width", "100%");
            cellDiv.addChild(realCellDiv);
            realCellDiv.addText(content.toString());
            targetIdSort = newTable.getUniqueId();
        }

        // Only the header cell of the current sort column shows the direction icon.
        if (fixed && newTable.getSortColumn() == column) {
            cellDiv.addChild(createSortIcon(window, newTable, newTable.isAscending()));
        }

        // Clicking a header cell asks the server to sort by this column.
        if (fixed) {
            cellDiv.addPropertyRaw("onclick", "dwAjaxTableSort(event, '" + newTable.getUniqueId() + "', '" + targetIdSort + "', '" + column
                                              + "', '', " + true + ");");
        }

        if (content instanceof AbstractGuiControl) {
            tableCell.setAttribute("align", "left");
            // Padding goes onto the first non-dummy element the control rendered; a control that
            // rendered nothing gets no padding.
            if (realCellDiv.getChildCount() > 0) {
                de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 child = realCellDiv.getChildSkippingDummies(0, true);
                child.setStyle("padding-left", "3px");
                child.setStyle("padding-right", "3px");
                // The integer sum is formed before "px" is appended, since Java evaluates + from
                // left to right: padding 2 and offset 4 give "6px".
                child.setStyle("padding-top", padding + headerOffset + "px");
                // In compact mobile headers, non-label controls are also moved down by 2 pixels
                // less than their top padding, e.g. padding 2 and offset 4 give top 4px.
                if (fixed && J2eeOutput.isMobileView() && AppContext.getInstance().isCompact()
                    && !(content instanceof GuiLabel)) {
                    child.setStyle("top", padding + headerOffset - 2 + "px");
                }
            }
        } else {
            realCellDiv.setStyle("padding-left", "3px");
            realCellDiv.setStyle("padding-right", "3px");
            realCellDiv.setStyle("padding-top", padding + headerOffset + "px");
        }
        return tableCell;
    }

    /**
     * An up arrow marks ascending, a down arrow descending. The image is lifted by half its height
     * with integer division, so 16 pixels give -8px and 15 give -7px. Ids are derived from the
     * table id, giving one sort icon id per table.
     */
    static de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 createSortIcon(GuiWindow ownerWindow, Table tab, boolean ascending) {
        ImageResource2 sortImg;
        if (ascending) {
            // aufsteigend: Pfeil nach oben
            sortImg = DesignImage.TableSortUp.resolveIcon();
        } else {
            // absteigend: Pfeil nach unten
            sortImg = DesignImage.TableSortDown.resolveIcon();
        }
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 div = (new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div())
                .setAttribute("id", tab.getUniqueId() + "_sorticon_div")
                .setAttribute("class", "guitable_header_sorticon_div")
                .setIntStyle("z-index", ownerWindow.getMaxZIndex() + 10);
        div.addChild(new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2(sortImg.getResourceName())
                             .setAttribute("id", tab.getUniqueId() + "_sorticon")
                             .setAttribute("class", "guitable_header_sorticon")
                             .setStyle("margin-top", -sortImg.getHeight() / 2 + "px"));
        return div;
    }

    /**
     * Builds a new row from the cells present now, without loading first. Control cells get the
     * control's copy() with the same text info, String cells are re-added as text, and other
     * content becomes its toString, with null staying null. The copy has no loader, table, colors,
     * tooltip, name or user object.
     */
    public TableRow copy() {
        TableRow row = new TableRow();
        for (TableCell tc : children) {
            if (tc.getContent() instanceof AbstractGuiControl) {
                row.addComponent(((AbstractGuiControl)tc.getContent()).copy(), tc.getTextInfo());
            } else {
                try {
                    if (tc.getContent() instanceof String) {
                        row.addText((String)tc.getContent());
                    } else if (tc.getContent() instanceof AbstractGuiControl) {
                        row.addComponent((AbstractGuiControl)Utils.deepCopy(tc.getContent()), null);
                    } else {
                        row.addText((tc.getContent() != null) ? tc.getContent().toString() : null);
                    }
                } catch (Exception e) {
                    // If converting the content throws, the cell falls back to its plain toString.
                    row.addText(tc.getContent().toString());
                }
            }
        }
        return row;
    }

    /**
     * Replaces a cell and fits the column width afterwards.
     */
    public void setCell(int index, RowData tableCell) {
        setCell(index, tableCell, true);
    }

    public void setCell(int index, RowData tableCell, boolean fitColumns) {
        // The RowData must be a TableCell; any other implementation fails this cast.
        setCell(index, (TableCell)tableCell, fitColumns);
    }

    public void setCell(int index, TableCell tableCell) {
        setCell(index, tableCell, true);
    }

    /**
     * Replaces one cell and pushes the change to every output; indices past the end are ignored.
     * In a paged table one extra index is accepted, because index 0 then addresses the tree node's
     * label: with 3 cells a paged table accepts 0 to 3, an unpaged one 0 to 2. The whole update
     * runs under the row's lock, the same one addCell and load use.
     */
    public void setCell(int index, TableCell tableCell, boolean fitColumns) {
        synchronized (this) {
            boolean hasHeader = table != null && table.isPaged();
            if (index >= (hasHeader ? children.size() + 1 : children.size())) {
                return;
            }
            int originalWidth = -1;
            boolean newWidthBigger = false;
            if (fitColumns && table != null) {
                originalWidth = table.getColumnWidth(index);
                // The current width is kept only when it exceeds the computed column size plus 7.
                // Width 120 against a computed 80 (87 with margins) is kept; width 60 resets
                // originalWidth to -1, so the width is re-measured later.
                newWidthBigger = Math.abs(originalWidth) > (table.calculateColumnSize(index).getWidth() + 7); // 3 Links, 3 rechts + 1 Abstand zwischen Zellen
                if (!newWidthBigger) {
                    // neues Element wird wahrscheinlich nicht so breit -> Spaltenbreite nicht anfassen!
                    originalWidth = -1;
                }
            }
            // Marked dirty before the swap, so the table's measurement is invalidated even if the
            // replaced content renders later.
            markSizeDirty();
            // Without an attached table, the control keeps its own background and event handler.
            if (table != null) {
                if (tableCell.getContent() instanceof AbstractGuiControl) {
                    ((AbstractGuiControl)tableCell.getContent()).setEventHandler(table);
                    // Hintergrund transparent, genauso wie in addCell()
                    ((AbstractGuiControl)tableCell.getContent()).setBackgroundColor(DesignColor.transparent.resolveColor());
                }
            }
            TableCell oldCell = null;
            if (hasHeader) {
                if (index == 0) {
                    // Index 0 of a paged row sets the tree node's label: controls are used
                    // directly, and anything else is wrapped in a new GuiLabel from its string. If
                    // no node is found, nothing is replaced and oldCell stays null.
                    GuiTreeTableNode node = table.findTreeNode(this);
                    if (node != null) {
                        AbstractGuiControl ctrl;
                        if (tableCell.getContent() instanceof AbstractGuiControl) {
                            // Ein GuiControl muss dem Header/Node als Component hinzugefügt werden
                            ctrl = (AbstractGuiControl)tableCell.getContent();
                        } else {
                            // Alles andere wird in ein GuiLabel verpackt
                            String value;
                            if (tableCell.getContent() instanceof String) {
                                value = (String)tableCell.getContent();
                            } else {
                                value = tableCell.getContent().toString();
                            }
                            ctrl = new GuiLabel(value);
                        }
                        node.setLabel(ctrl);
                    }
                } else {
                    oldCell = children.set(index - 1, tableCell);
                }
            } else {
                oldCell = children.set(index, tableCell);
            }
            // The replaced control drops its back-reference to this row, so lookups from it no
            // longer reach the row.
            if (oldCell != null) {
                if (oldCell.getContent() instanceof AbstractGuiControl) {
                    ((AbstractGuiControl)oldCell.getContent()).setTableInfo(null);
                }
            }
            // The new control gets the row's translator, label clipping and a back-reference, just
            // as in addCell.
            if (tableCell.getContent() instanceof AbstractGuiControl) {
                AbstractGuiControl control = (AbstractGuiControl)tableCell.getContent();
                control.setTranslator(translator);
                prepareLabel(control);
                control.setTableInfo(this);
            }
            if (table != null) {
                int rowIndex = table.getRowIndex(this);
                // A row index of -1 means the row is the table's header row.
                final boolean isHeader = rowIndex == -1;
                BrowserCommandBuffer browserJs = table.getHtmlWriter();
                // Browser updates are sent only in HTML mode with a command buffer, and only for
                // the header row or a row currently rendered on the page.
                if (table.isHtmlMode() && browserJs != null && rowIndex >= -1 && (isHeader || table.isRendered(this))) {
                    PageScripts ps = new PageScripts();
                    String elementId, parentId;
                    if (isHeader) {
                        elementId = table.getHeaderTableId(index);
                        parentId = BrowserCommandBuffer.joinIndices(0);
                    } else {
                        elementId = table.getContentTableId(index);
                        int part = table.toPageRelativeIndex(rowIndex);
                        parentId = BrowserCommandBuffer.joinIndices(part);
                    }
                    // A paged row re-renders its whole tree node and takes the td at this index,
                    // so index 0 there is the label cell. Other rows build the single cell and
                    // place it at the column's scrollable position.
                    if (hasHeader) {
                        browserJs.genericReplaceNode(elementId, parentId, index,
                                                     table.findTreeNode(this).renderNode(table.getUniqueId(),
                                                                                                                                                                                                                                                            new PageScripts(),
                                                                                                                                                                                                                                                            table.findOwnerWindow()).get(0).getChildrenByName("td")
                                                             .get(index));
                    } else {
                        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 tc = createCellHtml(table, tableCell.getContent(), ps, isHeader,
                                                                                                                       table.getOwnerWindow(), index);
                        browserJs.genericReplaceNode(elementId, parentId, table.toScrollableIndex(index), tc);
                    }
                    // After the browser update the table is re-measured; if the old width was not
                    // kept, the new width is the freshly computed column size plus 7.
                    if (fitColumns) {
                        table.measureHtml();
                        if (!newWidthBigger) {
                            // Breite aus der neu gemessenen Zelle übernehmen
                            originalWidth = table.calculateColumnSize(index).getWidth() + 7; // 3 Links, 3 rechts + 1 Abstand zwischen Zellen
                        }
                    }
                }
                // The header row reports the column index as an inserted row. Content rows compute
                // their display object now and hand it to the listener later on the event dispatch
                // thread, after applying a non-default row background.
                if (tableListener != null) {
                    if (isHeader) {
                        table.runOnEventDispatchThread(false, new Runnable() {
                            @Override
                            public void run() {
                                tableListener.onRowInserted(index);
                            }
                        });

                    } else {
                        final Object value = toDisplayObject(tableCell.getContent());
                        table.runOnEventDispatchThread(false, new Runnable() {
                            @Override
                            public void run() {
                                tableListener.beginUpdate();
                                if (value instanceof Container) {
                                    Container c = (Container)value;
                                    if (!backgroundColor.equals(defaultBackgroundColor)) {
                                        c.setBackground(backgroundColor);
                                    }
                                }
                                tableListener.onCellUpdated(value, rowIndex, index);
                            }
                        });
                    }
                }
                // A column width set in the sorted model (above -1) overrides the measured one. A
                // positive width is applied to the column; otherwise the row is only refreshed.
                // With no model option and originalWidth left at -1, refreshCell runs.
                if (fitColumns) {
                    int newColWidth = originalWidth;
                    boolean hasOwnColWidth = (table.getSortedModel() != null)
                                             && table.getSortedModel().getColumnWidthOption(index) > -1;
                    if (hasOwnColWidth) {
                        newColWidth = table.getSortedModel().getColumnWidthOption(index);
                    }
                    if (newColWidth > 0) {
                        table.setColumnWidth(index, newColWidth);
                    } else {
                        refreshCell(index);
                    }
                }
            }
        }
    }

    /**
     * Delegates to the table to redraw the row that holds this cell.
     */
    public void refreshCell(int index) {
        table.refreshRow(this);
    }

    /**
     * Controls map to their Swing component, everything else to its string; non-control content
     * must not be null.
     */
    protected Object toDisplayObject(Object obj) {
        if (obj instanceof AbstractGuiControl) {
            return ((AbstractGuiControl)obj).getSwingComponent();
        } else {
            return obj.toString();
        }
    }

    /**
     * Labels get overflow hidden, so their text is cut at the cell edge instead of spilling past
     * it.
     */
    protected void prepareLabel(AbstractGuiControl b) {
        if (b instanceof GuiLabel) {
            ((GuiLabel)b).setOverflowHidden(true);
        }
    }

    /**
     * Reads children directly without loading, and an index outside the row throws from List.get.
     */
    public Dimension getCellSize(int index) {
        return measure(children.get(index).getContent());
    }

    /**
     * Measures the Swing preferred size of a control, or the text extent of any other content in
     * the table's font. It works on a copy, so the adjustment below never writes into the object
     * returned by getPreferredSize.
     */
    public Dimension measure(Object content) {
        if (content instanceof AbstractGuiControl) {
            Container ctr = ((AbstractGuiControl)content).getSwingComponent();
            Dimension preferredSize = new Dimension(ctr.getPreferredSize());
            if (ctr instanceof JComponent) {
                Border b = ((JComponent)ctr).getBorder();
                if (b instanceof CompoundBorder) {
                    CompoundBorder cb = (CompoundBorder)b;
                    // For example, a preferred size of 100×30 is reported as 94×27.
                    if (cb.getOutsideBorder() instanceof HighlightBorder) {
                        // Den Rand der HighlightBorder nicht mitzählen
                        preferredSize.setSize(preferredSize.getWidth() - 6, preferredSize.getHeight() - 3);
                    }
                }
            }
            return preferredSize;
        }
        GuiSize textExtend = HTMLUtils.getTextDimension(table.getFont(), content.toString());
        return new Dimension(textExtend.getWidth(), textExtend.getHeight());
    }

    /**
     * Appends a cell as the new last column and mirrors it into HTML and Swing like setCell, but
     * with add operations. While a loader is pending, controls are not given the table as event
     * handler here; attachTable inside load does that once the loader has filled the row.
     */
    public void addCell(final TableCell tableCell) {
        synchronized (this) {
            markSizeDirty();
            if (table != null) {
                if (tableCell.getContent() instanceof AbstractGuiControl) {
                    if (loader == null) {
                        ((AbstractGuiControl)tableCell.getContent()).setEventHandler(table);
                    } else {
                        if (loaded) {
                            ((AbstractGuiControl)tableCell.getContent()).setEventHandler(table);
                        }
                    }
                    // Hintergrund transparent, genauso wie in setCell()
                    ((AbstractGuiControl)tableCell.getContent()).setBackgroundColor(DesignColor.transparent.resolveColor());
                }
            }
            // Captured before adding, so it is the column index of the new cell.
            int index = children.size();
            children.add(tableCell);
            if (tableCell.getContent() instanceof AbstractGuiControl) {
                AbstractGuiControl control = (AbstractGuiControl)tableCell.getContent();
                control.setTranslator(translator);
                control.setTableInfo(this);
                prepareLabel(control);
            }
            if (table != null) {
                int rowIndex = table.getRowIndex(this);
                final boolean isHeader = rowIndex == -1;
                BrowserCommandBuffer buffer = table.getHtmlWriter();
                // Unlike setCell, nothing is sent to the browser before the row is loaded, since
                // load() redraws the whole row.
                if (isLoaded() && table.isHtmlMode() && buffer != null && (isHeader || table.isRendered(this))) {
                    PageScripts ps = new PageScripts();
                    String elementId, parentId;
                    if (isHeader) {
                        elementId = table.getHeaderTableId(index);
                        parentId = BrowserCommandBuffer.joinIndices(0);
                    } else {
                        elementId = table.getContentTableId(index);
                        int part = table.toPageRelativeIndex(rowIndex);
                        parentId = BrowserCommandBuffer.joinIndices(part);
                    }
                    de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 tc = createCellHtml(table, tableCell.getContent(), ps, isHeader, table.getOwnerWindow(), index);
                    buffer.genericAddNode(elementId, parentId, tc);
                }
                // The header row reports itself to the listener as an appended row; content rows
                // send a cell update for the new column.
                if (tableListener != null) {
                    if (isHeader) {
                        table.runOnEventDispatchThread(false, new Runnable() {
                            @Override
                            public void run() {
                                tableListener.onRowAppended((SortedTableModel)TableRow.this);
                            }
                        });

                    } else {
                        final Object displayObject = toDisplayObject(tableCell.getContent());
                        table.runOnEventDispatchThread(false, new Runnable() {
                            @Override
                            public void run() {
                                if (displayObject instanceof Container) {
                                    Container c = (Container)displayObject;
                                    if (!backgroundColor.equals(defaultBackgroundColor)) {
                                        c.setBackground(backgroundColor);
                                    }
                                }
                                // The column is the index this cell was added at.
                                tableListener.onCellUpdated(displayObject, rowIndex, index);
                            }
                        });
                    }
                }
            }
        }
    }

    public void addComponent(AbstractGuiControl comp, Icons text, int finalColumnIndex) {
        addCell(new TableCell(comp, text));
    }

    /**
     * Replaces the cell at index through setCell with column fitting rather than shifting later
     * cells; an index past the end is ignored.
     */
    public void insertText(int index, final String text) {
        setCell(index, new TableCell(text, () -> {
            return text;
        }));
    }

    /**
     * Goes through getCellAt, so this call may load the row first.
     */
    public Object getValueAt(int index) {
        // getCellAt never returns null here; an out-of-range index yields the shared empty cell.
        TableCell cell = getCellAt(index);
        if (cell != null) {
            return cell.getContent();
        }
        return null;
    }

    /**
     * An equal color returns early, so repeating a call neither refreshes nor sends anything.
     * Swing is updated through refreshRow. In HTML mode the style goes to the fixed-column table
     * (if any) and to the scrollable table. The header row uses the header table ids at part 0,
     * while content rows are skipped unless rendered. The CSS value comes from
     * table.getRowBackgroundColor(index), not directly from the argument.
     */
    @Override
    public void setBackgroundColor(Color backgroundColor) {
        if (this.backgroundColor != null) {
            if (this.backgroundColor.equals(backgroundColor)) {
                return;
            }
        }
        this.backgroundColor = backgroundColor;
        if (table != null) {
            table.refreshRow(this);
            BrowserCommandBuffer buffer = table.getHtmlWriter();
            if (table.isHtmlMode() && buffer != null) {
                String tableId, contentInnerTableId, parentElementId;
                int index = table.getRowIndex(this);
                if (index == -1) {
                    tableId = table.getUniqueId() + "_fixedHeaderTable";
                    contentInnerTableId = table.getUniqueId() + "_headerTable";
                    parentElementId = BrowserCommandBuffer.joinIndices(0);
                } else {
                    if (!table.isRendered(this)) {
                        return;
                    }
                    tableId = table.getUniqueId() + "_fixedContentTable";
                    contentInnerTableId = table.getUniqueId() + "_contentTable";
                    int part = table.toPageRelativeIndex(index);
                    parentElementId = BrowserCommandBuffer.joinIndices(part);
                }
                if (table.hasFixedColumns()) {
                    buffer.setStyle(tableId, parentElementId, "background-color", FrameworkUtils.colorToCss(table.getRowBackgroundColor(index)));
                }
                buffer.setStyle(contentInnerTableId, parentElementId, "background-color", FrameworkUtils.colorToCss(table.getRowBackgroundColor(index)));
            }
        }
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Works like setBackgroundColor, with one difference: when the color is the very default
     * design color object, the browser receives the table's content foreground color instead.
     */
    public void setForegroundColor(Color foregroundColor) {
        if (this.foregroundColor != null) {
            if (this.foregroundColor.equals(foregroundColor)) {
                return;
            }
        }
        this.foregroundColor = foregroundColor;
        if (table != null) {
            table.refreshRow(this);
            BrowserCommandBuffer buffer = table.getHtmlWriter();
            if (table.isHtmlMode() && buffer != null) {
                String tableId, contentInnerTableId, parentElementId;
                int index = table.getRowIndex(this);
                if (index == -1) {
                    tableId = table.getUniqueId() + "_fixedHeaderTable";
                    contentInnerTableId = table.getUniqueId() + "_headerTable";
                    parentElementId = BrowserCommandBuffer.joinIndices(0);
                } else {
                    if (!table.isRendered(this)) {
                        return;
                    }
                    int part = table.toPageRelativeIndex(index);
                    tableId = table.getUniqueId() + "_fixedContentTable";
                    contentInnerTableId = table.getUniqueId() + "_contentTable";
                    parentElementId = BrowserCommandBuffer.joinIndices(part);
                }
                if (table.hasFixedColumns()) {
                    buffer.setStyle(tableId, parentElementId, "color", FrameworkUtils.colorToCss(foregroundColor == DesignColor.defaultColor.resolveColor()
                                                                                                 ? DesignColor.tableContentForeground.resolveColor()
                                                                                                 : foregroundColor));
                }
                buffer.setStyle(contentInnerTableId, parentElementId, "color", FrameworkUtils.colorToCss(foregroundColor == DesignColor.defaultColor.resolveColor()
                                                                                                         ? DesignColor.tableContentForeground.resolveColor()
                                                                                                         : foregroundColor));
            }
        }
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Climbs to the topmost parent first, so a control nested inside a cell's control still finds
     * that cell's column. It compares by identity over the cells present, without loading, and
     * returns -1 for null or no match.
     */
    public int indexOf(AbstractGuiControl control) {
        if (control == null) {
            return -1;
        }
        while (control.getParent() != null) {
            control = control.getParent();
        }
        int currIndex = 0;
        for (TableCell tableCell : children) {
            if (control == tableCell.getContent()) {
                return currIndex;
            }
            currIndex++;
        }
        return -1;
    }

    @Override
    public String getCellText(int columnIndex, boolean translated) {
        TableCell tableCell = getCellAt(columnIndex);
        if (tableCell != null && tableCell.getTextInfo() != null) {
            String cellText = tableCell.getTextInfo().getText();
            if (cellText != null) {
                if (translated) {
                    cellText = StringUtil.newlinesToSpaces(cellText);
                }
                return cellText;
            }
        }
        return CellTextExtractor.getCellText(this, columnIndex, translated);

    }

    /**
     * Like indexOf, but compares through isSameObject, so a different control object with the same
     * unique id also matches, and non-control values compare with equals.
     */
    public int indexOfObject(Object obj) {
        if (obj instanceof AbstractGuiControl) {
            // Falls obj ein Control ist, muss erst das oberste Control gefunden werden
            AbstractGuiControl control = (AbstractGuiControl)obj;
            while (control.getParent() != null) {
                control = control.getParent();
            }
            obj = control;
        }

        int currIndex = 0;
        for (TableCell tableCell : children) {
            if (isSameObject(tableCell.getContent(), obj)) {
                return currIndex;
            }
            currIndex++;
        }
        return -1;
    }

    /**
     * Identity first, then unique ids when both are controls; a control never equals a
     * non-control. Otherwise equals decides, so obj1 must not be null unless obj2 is that same
     * null.
     */
    public boolean isSameObject(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        } else if (obj1 instanceof AbstractGuiControl) {
            if (obj2 instanceof AbstractGuiControl) {
                // Vergleich über die uniqueId
                return ((AbstractGuiControl)obj1).getUniqueId().equals(((AbstractGuiControl)obj2).getUniqueId());
            } else {
                return false;
            }
        } else if (obj2 instanceof AbstractGuiControl) {
            return false;
        }
        return obj1.equals(obj2);
    }

    /**
     * Searches control cells in column order and returns the first control whose tree contains the
     * id, or null.
     */
    AbstractGuiControl findComponent(String idToFind, boolean comingFromEventName) {
        for (TableCell tableCell : children) {
            if (tableCell.getContent() instanceof AbstractGuiControl) {
                AbstractGuiControl foundControl = ((AbstractGuiControl)tableCell.getContent()).findById(idToFind, comingFromEventName);
                if (foundControl != null) {
                    return foundControl;
                }
            }
        }
        return null;
    }

    /**
     * Adds the context menus of every control cell to the given set, where duplicates collapse.
     */
    void collectComponents(Set<ContextMenu> targetContent) {
        for (TableCell tableCell : children) {
            if (tableCell.getContent() instanceof AbstractGuiControl) {
                ((AbstractGuiControl)tableCell.getContent()).collectContextMenus(targetContent);
            }
        }
    }

    /**
     * Recomputes the cached size first if a cell changed since the last call.
     */
    public int getWidth() {
        ensureSize();
        return preferredSize.getWidth();
    }

    public int getHeight() {
        ensureSize();
        return preferredSize.getHeight();
    }

    public void setTableListener(TableListener l) {
        this.tableListener = l;
    }

    /**
     * Unlike computeHtmlSize, this adds no margins or padding and uses no cache: each call
     * measures every cell again.
     */
    public int getMaxCellHeight() {
        int res = 0;
        for (TableCell child : children) {
            if (child.getContent() instanceof AbstractGuiControl) {
                res = Math.max(res, ((AbstractGuiControl)child.getContent()).getLayoutHeight());
            } else {
                res = Math.max(res, HTMLUtils.getTextDimension(table.getFont(), child.getContent().toString()).getHeight());
            }
        }
        return res;
    }

    public Table getTable() {
        return table;
    }

    @Override
    public TableCell getCellAt(int column) {
        load(false, false);
        if (children != null && column >= 0 && column < children.size()) {
            return children.get(column);
        }
        return RowData.EMPTY_CELL;
    }

    public AbstractGuiControl getTooltip() {
        return tooltip;
    }

    public void setTooltip(AbstractGuiControl tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Loader getLoader() {
        return loader;
    }

    /**
     * Loading through here also lets the table update row widths when a loader runs.
     */
    public void ensureLoaded(boolean beforeInitialRendering) {
        load(beforeInitialRendering, true);
    }

    /**
     * The check before the lock lets loaded rows return without locking; inside the lock, loading
     * turns away calls made from the loader itself. A loader that throws leaves loader set and
     * loaded false, so the next call clears the cells and runs it again.
     */
    public void load(boolean beforeInitialRendering, boolean tableUpdate) {
        if (loaded) {
            return;
        }
        synchronized (this) {
            // Re-entrant calls during loading (e.g. getCellAt from inside the loader or addCell)
            // return without loading again.
            if (loading) {
                return;
            }
            if (loaded) {
                return;
            }
            loading = true;
            try {
                boolean isAlreadyLoaded = false;
                if (loader != null) {
                    // Marks that a loader ran in this call, which is the only case where the
                    // table's row widths are updated below.
                    isAlreadyLoaded = true;
                    children.clear();
                    markSizeDirty();
                    loader.load(this);
                    applyTranslation(translator);
                    attachTable(table);
                    loader = null;
                }
                // Pads the row with single-space labels up to the model's cell count, one less for
                // paged tables. For example, a model with 5 cells in a paged table means 4 cells,
                // so a row holding 2 gets 2 labels. The labels go through addCell, so they are
                // wired and sized like any other cell.
                if (table != null && table.getSortedModel() != null) {
                    // Mit leeren Zellen bis zur Zellenanzahl des Modells auffüllen
                    int websiteDefinedRowNumber = table.getSortedModel().getCellCount();
                    if (table.isPaged()) {
                        websiteDefinedRowNumber--;
                    }
                    while (children.size() < websiteDefinedRowNumber) {
                        GuiLabel label = new GuiLabel(" ");
                        label.setKeyEventsEnabled(false);
                        label.setEventHandler(table);
                        addCell(new TableCell(label, () -> {
                            return label.buildHtml(false);
                        }));
                    }
                }
                // Row widths are updated only after a loader ran, in an unpaged table, with J2EE
                // output active and when the caller asked for a table update.
                if (tableUpdate && isAlreadyLoaded && table != null && !table.isPaged()) {
                    if (J2eeOutput.isJ2eeActive()) {
                        table.updateRowWidths(this, !beforeInitialRendering);
                    }
                }
            } finally {
                // Cleared even when the loader throws, so a later call can try again.
                loading = false;
            }
            loaded = true;
        }
    }

    /**
     * Returns a new list of the cell contents present now, without loading; an empty list if
     * children is null.
     */
    public List<Object> getChildValues() {
        if (children != null) {
            return getChildren().stream().map(s -> s.getContent()).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public int getCellCount() {
        return children.size();
    }

    @Override
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    @Override
    public Object getUserObject() {
        return userObject;
    }

    public void afterUpdate(Runnable runnable) {
        // NOOP
    }

    public boolean hasHiddenBorders() {
        return hiddenBorders;
    }

    public Table2 getTableContext() {
        return getTable();
    }

    /**
     * Fügt eine Zelle mit einem Label hinzu; sortiert und gesucht wird nach dem Text des Labels.
     */
    public void addCell(final GuiLabel label) {
        // The lambda renders the label without script parts, and that text is the cell's text
        // info.
        addCell(new TableCell(label, () -> label.buildHtml(false)));
    }

    /**
     * Fügt eine Textzelle hinzu (siehe {@link #addText(String)}).
     */
    public void addCell(String text) {
        addText(text);
    }

    /**
     * @see #addCell(GuiLabel)
     */
    public void addColumn(GuiLabel label) {
        addCell(label);
    }

    /**
     * @see #addCell(GuiLabel)
     */
    public void add(GuiLabel label) {
        addCell(label);
    }

    /**
     * @see #addCell(GuiLabel)
     */
    public void addLabel(GuiLabel label) {
        addCell(label);
    }

    /**
     * Liefert den Inhalt der Zelle (siehe {@link #getValueAt(int)}).
     */
    public Object getValue(int index) {
        return getValueAt(index);
    }

    /*
     * TableRow2: die Zeile bietet dieselben Operationen unter den Namen oben an.
     */

    @Override
    public void setRowData(Object tag) {
        setUserObject(tag);
    }

    @Override
    public Object getRowData() {
        return getUserObject();
    }

    @Override
    public void runLater(Runnable create) {
        afterUpdate(create);
    }

    /**
     * Name der Zeile, z.B. für Testwerkzeuge
     */
    private String rowName;

    @Override
    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    public String getRowName() {
        return rowName;
    }

    @Override
    public void setControl(AbstractGuiControl control, Icons format) {
        // Appends the control as a new last column; it does not replace an existing cell.
        addComponent(control, format);
    }

    @Override
    public void setControlAt(AbstractGuiControl cell, Icons cellData, int tableColumn) {
        // Appends through the three-argument addComponent.
        addComponent(cell, cellData, tableColumn);
    }

    @Override
    public void setCellAtWithFlag(int columnNr, RowData cellData, boolean updateView) {
        // updateView becomes setCell's fitColumns flag.
        setCell(columnNr, cellData, updateView);
    }

    @Override
    public void setTextColor(Color color) {
        setForegroundColor(color);
    }

    /**
     * Ob die Zeile ausgewählt werden kann
     */
    private boolean rowSelectable = true;

    @Override
    public boolean isRowSelectable() {
        return rowSelectable;
    }

    @Override
    public void setSelectable(boolean rowSelectable) {
        this.rowSelectable = rowSelectable;
    }

    /**
     * Die Zeile trägt sich selbst in den Container ein.
     */
    @Override
    public void addRowStyle(ItemContainer style) {
        // Registers this row itself as the container's item.
        style.addItem(this);
    }

    @Override
    public int indexOfControl(AbstractGuiControl cell) {
        return indexOf(cell);
    }

    @Override
    public Table2 getTableModel() {
        return getTableContext();
    }

    @Override
    public void setTextAt(int col, String text) {
        // Replaces the text at col through insertText; an index past the end is ignored.
        insertText(col, text);
    }

    /**
     * Fügt eine Zelle mit dem Control hinzu; sie hat keinen eigenen Sortiertext.
     */
    @Override
    public void addControl(AbstractGuiControl abstractGuiControl) {
        // Appends the control with Icons.DEFAULT as its text info.
        addComponent(abstractGuiControl, Icons.DEFAULT);
    }
}
