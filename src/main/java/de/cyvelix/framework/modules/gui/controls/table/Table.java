/*
 * Keeps a table's content either as an ordered list of TableRow objects or, in tree-table mode, as
 * a list of root GuiTreeTableNode objects, and mirrors every change to two outputs: a Swing
 * TableComponent built lazily by getSwingComponent, and browser markup written once by
 * renderHtmlContent and then patched through the BrowserCommandBuffer from getHtmlWriter. Paging
 * fields (pageStartIndex, pageEndIndex, pageSize) and the fixed column count decide which rows and
 * cells reach the browser and into which content table they go. Sorting swaps rows for a sorted
 * list while addedRows keeps the insertion order, and selection is held as TableRow objects and
 * turned into indices for each view. Browser patches only run once contentRendered is set, because
 * isHtmlMode requires it.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.html.HtmlListRenderer;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sort.SortOptions;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;
import java.util.Properties;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.utils.TableClipboard;
import java.util.Arrays;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import java.awt.Color;
import de.cyvelix.framework.modules.gui.controls.table.swing.AutoResizeTable;
import de.cyvelix.util.misc.counter.Counter;
import java.util.Iterator;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import java.util.Collections;

/**
 * Container für eine Tabelle. Die eigentlichen Inhalte der Tabelle werden durch {@link TableRow}-Objekte abgebildet.
 * <p>
 * Table control whose content is either a flat list of rows or, in tree-table mode, a list of root
 * nodes. Changes are mirrored to the Swing component (guiTable) and, in HTML mode, to the browser
 * through the HTML writer's command buffer.
 * <p>
 * HTML table control with three layouts: tree mode renders every node, BUTTONS mode renders one
 * page with browse buttons, and the remaining split modes render every row. With fixed columns the
 * markup is split into a fixed table and a scrollable table, each with its own header.
 */
public class Table extends AbstractGuiControl implements Table2, TableControl {

     /**
      * Shared by every Table in the process. It is only read by resetScroll, where true makes a
      * page change keep the horizontal scroll position: x is passed as Integer.MIN_VALUE, which
      * setScrollOffset treats as "leave unchanged".
      */
     protected static boolean enhancedMode = false;

     /**
      * Static setter, so it changes the page-change scroll behaviour of all tables at once,
      * including ones already shown.
      */
     public static void setEnhancedMode(boolean enhancedMode) {
        Table.enhancedMode = enhancedMode;
    }

    /**
     * One row move found by computeRowMoves: start is the row's index before the move and end is
     * its target index. Callers hand both, in that order, to genericMoveNode. As a non-static
     * inner class each instance also keeps a reference to its table.
     */
    public class CellPosition {
        private int start;
        private int end;

        public CellPosition(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    };

    // Default-Wert für den SelectionMode
    private static final TableSelectionMode DEFAULT_SELECTION_MODE = TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION;
    // Default-Wert für den HtmlTablePageSplitMode
    private static final HtmlTablePageSplitMode DEFAULT_PAGE_SPLIT_MODE = HtmlTablePageSplitMode.BUTTONS;
    /**
     * Shared zero-length array, used as the starting value of openedRowIndexes so isRowOpened can
     * scan it without a null check.
     */
    private static final int[] emptyIntArray = new int[0];
    // Das Datenmodell für die Kopfzeile einer Tabelle.
    private SortedTableModel headerRow;
    // Liste mit Rows, die dargestellt werden sollen.
    private List<TableRow> rows;
    // Anzeigen der Headerzeile?
    private boolean showHeader = true; // Besitzt die Tabelle eine Kopfzeile?
    /**
     * Only honoured by getSpreadColumnIndex while it lies inside the current column range;
     * setGrowColumn stores any value unchecked.
     */
    private int growColumn = -1; // Spalte, die bei autoResize die freie Breite aufnimmt (-1 = letzte Spalte)
    /**
     * Read through isSortable. When false, reloadRows returns without sorting, createHeaderDiv
     * adds no hidden column-width inputs, and getCellId and updateSortIcon address header cells
     * one nesting level shallower.
     */
    private boolean sortable = true;
    /**
     * BUTTONS renders one page at a time with a browse bar, SCROLLING renders with a top and a
     * bottom buffer div sized by computeSectionHeights, and any other mode renders every row. The
     * constructor, setPageSplitMode and setPageSize force NO_SPLIT whenever pageSize is negative.
     */
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    // Anzahl der darzustellenden Rows pro Page
    private int pageSize = 100;
    // Index der ersten angezeigten Zeile auf einer Page
    private int pageStartIndex = 0; // Index der ersten sichtbaren Zeile bei paged Tabellenmodus
    /**
     * Inclusive absolute index of the last row on the current page. -1 means "not computed yet";
     * renderHtmlContent and getLastVisibleRow then compute it from pageStartIndex through
     * getPageEndIndex.
     */
    private int pageEndIndex = -1;
    /**
     * Only stored by setResizable and returned by getSorted.
     */
    private boolean resizable = true;
    /**
     * Returned by getAscending; readXmlExtras, writeXmlExtras and writeDesignerExtras persist it
     * under the name sortCaseInsensitive.
     */
    private boolean rowHoverEnabled = true;
    /**
     * Returned by getSortable and persisted as sortByPopupMenu. It is separate from
     * fixedColumnCount, which is what decides whether the split fixed-column markup is built.
     */
    private boolean fixedColumns = false;
    private int sortColumn = -1;
    /**
     * Direction of the column sort, true meaning ascending. reloadRows writes it after each sort,
     * isAscending reports it, and selectRow reads it to step a column from ascending to descending
     * to unsorted.
     */
    private boolean scrollable = true;

    /**
     * Index of the column the rows are currently sorted by, -1 when unsorted. sortRows and
     * refreshRows only reorder while it is -1, and isSorted, getSortedColumn and getSortColumn all
     * read it.
     */
    private int currentRowIndex = -1;
    /**
     * Column indexes passed to sortRows. refreshRows reorders the rows by them through
     * rowPager.reorderRows when the array is non-empty and no single-column sort is active.
     */
    private int[] fixedColumnIndexes = new int[0];
    /**
     * Index array stored by setColumnOrder and searched by isRowOpened. Entries in it stop the
     * column popup from being opened via the tableColumnSortedEvent path and stop openCellEditor
     * from adding sort buttons.
     */
    private int[] openedRowIndexes = emptyIntArray;

    /**
     * Sorter bound to this table. reloadRows asks it for a sorted list (sortRows) and refreshRows
     * for a reordered list (reorderRows); neither changes rows itself.
     */
    private TableSorter<TableRow> rowPager;
    /**
     * Sort value providers keyed by column index, exposed to the sorter through
     * getSortValueProviders and filled by setCellDecoration and putCellDecorations.
     */
    private Map<Integer, SortValueProvider> cellDecorations = new HashMap<Integer, SortValueProvider>();
    /**
     * The control for popups, e.g. editor panel
     */
    private GuiWindow editorWindow;

    /**
     * When true, every addRow ends with refreshRows, so a table with sort columns from sortRows
     * reorders after each insert. Setting it false lets a caller add many rows and reorder once
     * afterwards.
     */
    private boolean autoUpdate = true;
    /**
     * List of rows in their original order before sorting.<br>
     * The currently shown order is in <code>rows</code>.
     *
     * @see #rows
     */
    private List<TableRow> addedRows;
    /**
     * Only stored by setSorter and returned by getSorter.
     */
    private RowSorter model;
    /**
     * Current sort order for <code>rows</code>.
     */
    private SortOptions rowSorter;
    /**
     * Factory returned by getFilterFactory. setValueAt and setControlAt use it to build filter
     * editors, convert editor controls to values and look up column names for the filter-changed
     * event.
     */
    private CellFactory layoutManager;
    /**
     * Column indexes switched on through setColumnSorted. isRowSelected(column) tests this set,
     * putCellControl gives these columns a FilteredTextCell header, setValueAt only acts on them,
     * and hasClearFilterButton is true while it is non-empty.
     */
    private Set<Integer> selectedRows2 = new HashSet<Integer>();
    /**
     * Header text per column, captured through TableClipboard.asText when a column is switched on
     * in setColumnSorted; putCellControl rebuilds the header cell from it.
     */
    private Map<Integer, String> columnTitles = new HashMap<Integer, String>();
    /**
     * Filter values keyed by column index, written and removed by setValueAt. getFilterValues
     * exposes a read-only view and hasAnyFilter is true while it holds an entry.
     */
    private Map<Integer, Object> cellOverrides = new HashMap<Integer, Object>();

    /**
     * Gibt an, ob die Tabelle im Baummodus dargestellt wird.
     */
    private boolean treeTableMode = false;
    // Automatische Anpassung der Spaltenbreite
    private boolean autoResize = true; // true, wenn die Tabelle als TreeTable aufgebaut wurde

    /**
     * Cleared at the start of renderHtmlContent and when the table loses its parent, and set at
     * the end of renderHtmlContent. isHtmlMode and acceptsChild depend on it, so incremental
     * browser commands are only sent while the markup they address exists.
     */
    private boolean contentRendered;
    // Zugriff auf den Swing-Table
    private TableComponent guiTable;

    /**
     * Zeile, zu der beim nächsten Rendern gescrollt wird.
     *
     * @see #cachedColumn
     */
    private int cachedRow = -1;

    /**
     * Spalte, zu der beim nächsten Rendern gescrollt wird.
     *
     * @see #cachedRow
     */
    private int cachedColumn = -1;
    // Offsets
    private ControlPosition scrollOffset = new ControlPosition(0, 0);
    /**
     * A missing key means the column has not been measured. computeColumnWidth skips columns that
     * already have an entry while a header exists, and getColumnWidths stops at the first missing
     * index. putRowIndexMapping writes into this map as well.
     */
    private Hashtable<Integer, Integer> columnWidths; // Hashtable<columnIndex, columnWidth in Pixel>

    /**
     * Liste von selektierten Zeilen.
     */
    private List<TableRow> selectedRows = new ArrayList<TableRow>();

    /**
     * While it is non-null, selectRows returns before changing anything.
     */
    private AbstractGuiControl inlineEditorInputControl;
    // Aktueller Selection-Mode
    private TableSelectionMode selectionMode = DEFAULT_SELECTION_MODE;
    /**
     * Column that toggleColumnFilter gives 100% width; -1 makes getLastRowIndex fall back to the
     * last column.
     */
    private int anchorRow = -1; // last known anchor row
    /**
     * Number of leading columns rendered in the separate fixed table. Only setSortColumn changes
     * it, and getFixedColumnCount reports 0 in tree mode whatever it holds.
     */
    private int fixedColumnCount = 0;
    /**
     * Columns marked through setRowMarked. The mouse-press listener from setInPlaceEditorFactory
     * only opens an in-place editor in a column for which isRowMarked is true.
     */
    private Set<Integer> hiddenColumns = new HashSet<Integer>();
    /**
     * Supplies the in-place editor control and writes edited values back through setCell and
     * setCellWithStyle.
     */
    private TableCellSetter inPlaceEditorFactory;
    /**
     * Mouse-press listener installed by setInPlaceEditorFactory; kept so a later call can remove
     * it before installing a new one.
     */
    private BaseEventListener mousePressedListener;
    /**
     * Key-release listener registered on both the table and the editor control while an edit is
     * open: key code 10 commits and 27 cancels. finishEditing removes it from both.
     */
    private BaseEventListener columnListeners;
    /**
     * The cell the editor replaced. Cancelling puts it back, committing passes it to
     * setCellWithStyle, and getCellValue returns its value for the edited cell while the edit is
     * open.
     */
    private TableCell editedValue;
    /**
     * Position of the edited cell, with x as column and y as row. It is non-null while an edit is
     * open and stays set when a commit fails validation.
     */
    private ControlPosition cursorSize;
    /**
     * Control shown in the edited cell. While it is set, applySelection ignores clicks and
     * beginCellEdit does not open the column popup.
     */
    private AbstractGuiControl editorControl;
    /**
     * Told the row index before beginCellEdit opens the column popup or switches the sort.
     */
    private RowIndexListener editListener;

    /**
     * Enthält die Wurzelknoten im Baummodus.
     */
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<GuiTreeTableNode>();
    /**
     * Tree-mode selection, kept apart from selectedRows; setSelectedNode, deselectNode and
     * selectRowInternal maintain it.
     */
    private GuiTreeTableNode selectedNode;
    /**
     * In tree mode, maps each displayed row index to its node in depth-first order over expanded
     * nodes. null means stale; getRowCount, getNodeAt and indexOfNode rebuild it through
     * buildNodeMap, and expansion, collapse and root changes reset it.
     */
    private Map<Integer, GuiTreeTableNode> columnMap;
    // Index der zuletzt selektierten Row
    private int lastSelectedIndex;

    /**
     * A "rowsPerPage" attribute of the current session overrides the default page size of 100.
     * Without a session or that attribute the default stays. A negative value switches to
     * NO_SPLIT, while 0 keeps BUTTONS paging, which adjustPageStart handles separately.
     */
    public Table() {
        super("table");
        rowPager = new TableSorter<TableRow>(this);
        rows = new ArrayListEx<TableRow>();
        columnWidths = new Hashtable<Integer, Integer>();

        // Try to determine default page size
        Integer rowsPerPage = null;
        Session2 session = Session2.getCurrent();
        if (session != null) {
            rowsPerPage = (Integer)session.getAttribute("rowsPerPage");
        }
        if (rowsPerPage != null) {
            pageSize = rowsPerPage.intValue();
        }

        if (pageSize < 0) {
            pageSplitMode = HtmlTablePageSplitMode.NO_SPLIT;
        }
    }

    /**
     * Same set-up as the default constructor, then names the control.
     */
    public Table(String name) {
        this();
        setName(name);
    }

    /**
     * Registers the CSS classes that the markup from renderHtmlContent, createHeaderDiv and
     * createBrowseButtons refers to. Colours and images are read from DesignColor and DesignImage
     * when this runs.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // Table: Rahmen
        cssCreator.addStyle(new CssStyle(".guitable")
                .addProperty("position", "relative")
                .addProperty("border-collapse", "collapse")
                .addProperty("border", "1px solid " + DesignColor.tableContentLines)
                .addColorProperty("color", DesignColor.tableContentForeground)
                .addProperty("background-color", "transparent")
                .addProperty("overflow", "hidden"));

        cssCreator.addStyle(new CssStyle(".guitable_content_table")
                .addProperty("border", "1px solid " + DesignColor.tableContentLines)
                .addProperty("border-collapse", "collapse"));

        // Table: Zeilen
        cssCreator.addStyle(new CssStyle(".guitable_row"));

        // Alternating row backgrounds come from nth-child rules, so they follow each row's DOM
        // position; the selected-row class below uses !important so it wins over both.
        cssCreator.addStyle(new CssStyle(".guitable_row:nth-child(odd)")
                .addColorProperty("background-color", DesignColor.tableContentBackground));
        cssCreator.addStyle(new CssStyle(".guitable_row:nth-child(even)")
                .addColorProperty("background-color", DesignColor.tableContentBackgroundAlternating));

        // renderHtmlContent, updateSelectionView and setSelectedNode toggle this class to show
        // selection.
        cssCreator.addStyle(new CssStyle(".guitable_row_selected")
                .addProperty("white-space", "pre")
                .addProperty("border", "1px solid " + DesignColor.tableRowSelectionBackground)
                .addProperty("background-color", DesignColor.tableRowSelectionBackground + " !important")
                .addProperty("color", DesignColor.tableRowSelectionForeground + " !important"));

        // Table: Header
        cssCreator.addStyle(new CssStyle(".guitable_headertable")
                .addProperty("border-collapse", "collapse"));
        cssCreator.addStyle(new CssStyle(".guitable_header")
                .addProperty("border", "1px solid " + DesignColor.tableHeaderLines)
                .addProperty("border-collapse", "collapse")
                .addProperty("font-weight", "normal")
                .addColorProperty("background-color", DesignColor.tableHeaderGradient1)
                .addImageProperty("background-image", DesignImage.tableHeaderBackground)
                .addProperty("background-repeat", "repeat-x")
                .addColorProperty("color", DesignColor.tableHeaderForeground)
                .setSingleLineEllipsis());

        cssCreator.addStyle(new CssStyle(".guitable_header_sorticon_div")
                .addColorProperty("background-color", DesignColor.tableHeaderGradient1)
                .addImageProperty("background-image", DesignImage.tableHeaderBackground)
                .addProperty("background-repeat", "repeat-x")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("right", "0")
                .addProperty("bottom", "1px")
                .addProperty("padding-left", "3px")
                .addProperty("padding-right", "3px")
                .addProperty("vertical-align", "middle"));
        // The sort icon is only pushed down by 50% when the page does not use the HTML5 doctype.
        CssStyle style = new CssStyle(".guitable_header_sorticon")
                .addProperty("text-align", "center")
                .addProperty("position", "relative");
        if (!Doctype.isHtml5()) {
            style.addProperty("top", "50%");
        }
        cssCreator.addStyle(style);

        // Table: wrapper für den Inhalt
        cssCreator.addStyle(new CssStyle(".guitable_fixed_content_div")
                .addProperty("overflow-x", "hidden")
                .addProperty("overflow-y", "auto")
                .addProperty("scrollbar-width", "none")
                .addProperty("-ms-overflow-style", "none")
                .addProperty("width", "100%"));
        // With the rule above, hides the fixed content div's own scrollbar in all browser engines;
        // the visible vertical bar with fixed columns is the separate _verticalScrollBarDiv built
        // in renderHtmlContent.
        cssCreator.addStyle(new CssStyle(".guitable_fixed_content_div::-webkit-scrollbar")
                .addProperty("display", "none"));

        cssCreator.addStyle(new CssStyle(".guitable_content")
                .addProperty("border", "1px solid " + DesignColor.tableContentLines)
                .addProperty("border-collapse", "collapse")
                .addProperty("font-weight", "normal")
                .setSingleLineEllipsis());

        cssCreator.addStyle(new CssStyle(".guitable_scrollable_content_div")
                .addProperty("background-color", "transparent")
                .addProperty("overflow", "auto")
                .addProperty("position", "absolute"));

        // Used instead of guitable_scrollable_content_div when fixed columns exist: relative
        // positioning inside its table cell and a hidden scrollbar, since the horizontal and
        // vertical bars are separate divs there.
        cssCreator.addStyle(new CssStyle(".guitable_scrollable_content_div_with_fixed_columns")
                .addProperty("background-color", "transparent")
                .addProperty("overflow", "auto")
                .addProperty("position", "relative")
                .addProperty("scrollbar-width", "none")
                .addProperty("-ms-overflow-style", "none"));
        cssCreator.addStyle(new CssStyle(".guitable_scrollable_content_div_with_fixed_columns::-webkit-scrollbar")
                .addProperty("display", "none"));

        // Six-pixel grab strips at the left and right edge of a header cell with a column-resize
        // cursor; the right strip is moved back 5px so it stays inside the cell.
        cssCreator.addStyle(new CssStyle(".guitable_resizeheaderleft")
                .addProperty("position", "absolute")
                .addProperty("height", "100%")
                .addProperty("width", "6px")
                .addProperty("left", "0")
                .addProperty("top", "0")
                .addProperty("cursor", "col-resize")
                .addProperty("overflow", "visible"));
        cssCreator.addStyle(new CssStyle(".guitable_resizeheaderright")
                .addProperty("position", "absolute")
                .addProperty("height", "100%")
                .addProperty("width", "6px")
                .addProperty("margin-left", "-5px")
                .addProperty("left", "100%")
                .addProperty("top", "0")
                .addProperty("cursor", "col-resize")
                .addProperty("overflow", "visible"));
    }

    // Bestimmt die Voreinstellung für die Größe der Seiten
    public static int getDefaultRowsPerPage() {
        // Fixed value, the same as the field default; it does not read the session attribute the
        // constructor consults.
        return 100;
    }

    /**
     * Wraps the given control in a transparent grid-bag panel and gives it a 16 by 16 pixel
     * minimum size.
     */
    public static GuiPanel createPlaceholderTable(AbstractGuiControl control) {
        GuiPanel panel = new GuiPanel();
        panel.setBackgroundColor(DesignColor.transparent.resolveColor());

        panel.setLayout(new LayoutGridBag());
        control.setMinimumHeight(16);
        control.setMinimumWidth(16);
        control.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0, "w", "n", 1, 2, 2, 0));
        panel.addChild2(control);
        return panel;
    }

    /**
     * Nothing happens when the parent does not change. In browser output the old parent's
     * onresizeClientSide attribute is removed first, so a scroll pane the table has left stops
     * calling the resize helper for it.
     */
    @Override
    protected void setParent(AbstractGuiControl parent) {
        if (parent == getParent()) {
            return;
        }

        if (J2eeOutput.isJ2eeActive()) {
            if (getParent() != null) {
                BrowserCommandBuffer out = getParent().getHtmlWriter();
                if (out != null) {
                    out.removeDomAttribute(getParent().getUniqueId(), "onresizeClientSide");
                }
            }
        }

        // Must run before the block below, which reads the new parent through getParent.
        super.setParent(parent);
        if (parent != null) {
            // Only a scroll pane parent gets the resize hook, and only when the content
            // auto-resizes or has fixed columns, the cases in which dwHelperTableContentResized
            // has work to do.
            if (parent.isType("scrollpane")) {
                if (J2eeOutput.isJ2eeActive() && (getContentResizable() || hasFixedColumns())) {
                    BrowserCommandBuffer out = getParent().getHtmlWriter();
                    if (out != null) {
                        String js = "dwHelperTableContentResized(\"" + uniqueId + "\", " + getContentResizable() + ", " + hasFixedColumns() + ");";
                        out.setDomAttribute(getParent().getUniqueId(), "onresizeClientSide", js);
                    }
                }

                if (guiTable != null && getContentResizable()) {
                    guiTable.revalidate();
                }
            }
        } else {
            // Losing the parent drops the markup, so contentRendered is cleared and later changes
            // stop sending browser commands until the next full render.
            contentRendered = false;
        }
    }

    /**
     * Built once and cached in swingComponent. Tree mode builds from rootNodes, flat mode from
     * rows; guiTable keeps the TableComponent for later updates while the returned container is
     * whatever buildComponent produces. Listeners are bound before the build.
     */
    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            if (treeTableMode) {
                guiTable = createColumnTableView(headerRow, rootNodes);
            } else {
                guiTable = createTableView(headerRow, rows);
            }
            applyToContainer(guiTable);
            SwingEventBinder.addKeyAndMouseListeners(this, guiTable);
            SwingEventBinder.addComponentListeners(this, guiTable);
            SwingEventBinder.addClickListener(this, guiTable);

            swingComponent = guiTable.buildComponent();
        }
        return swingComponent;
    }

    /**
     * Adds the given rows in list order; a null list gives an empty table.
     */
    public TableComponent createTableView(SortedTableModel header, List<TableRow> list) {
        TableComponent guiTable = applyCursorStyle(header);
        if (list != null) {
            for (TableRow row : list) {
                guiTable.addRow(row);
            }
        }
        return guiTable;
    }

    /**
     * Returns an anonymous TableComponent whose preferred size is clamped to this control's
     * minimum and maximum sizes, -1 meaning unset. Example: natural 300x50 with minimumHeight 80
     * and maximumWidth 200 gives 200x80. With a background image set, normal layout is skipped and
     * painting goes through paintBackground.
     */
    private TableComponent applyCursorStyle(SortedTableModel header) {
        return new TableComponent(this, header) {

            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                int width = d.width;
                int height = d.height;
                if (Table.this.minimumWidth != -1 && width < Table.this.minimumWidth) {
                    width = Table.this.minimumWidth;
                }
                if (Table.this.minimumHeight != -1 && height < Table.this.minimumHeight) {
                    height = Table.this.minimumHeight;
                }
                if (Table.this.maximumWidth != -1 && width > Table.this.maximumWidth) {
                    width = Table.this.maximumWidth;
                }
                if (Table.this.maximumHeight != -1 && height > Table.this.maximumHeight) {
                    height = Table.this.maximumHeight;
                }
                d = new Dimension(width, height);
                return d;
            }

            @Override
            public void layout() {
                if (Table.this.backgroundImage == null) {
                    super.layout();
                }
            }

            @Override
            public void paint(Graphics g) {
                if (Table.this.backgroundImage != null) {
                    Table.this.paintBackground(this, g);
                } else {
                    super.paint(g);
                }
            }
        };
    }

    // View for tree table mode; the first column is widened to make room for the tree lines
    public TableComponent createColumnTableView(SortedTableModel header, List<GuiTreeTableNode> rootNodes) {
        TableComponent table = applyCursorStyle(header);
        if (rootNodes == null || rootNodes.size() == 0) {
            return table;
        }
        // addTreeRows returns the depth each root needs and the widest one is kept. Example with
        // assumed 16px line and 9px plus images: base width 100 and depth 3 give 100 + 48 + 9 =
        // 157.
        int maxPathLength = 0;
        for (GuiTreeTableNode node : rootNodes) {
            maxPathLength = Math.max(maxPathLength, table.addTreeRows(node));
        }
        // set width of column, that contains the tree
        int width = table.getColumnWidth(0) + DesignImage.TreeLineImage.getImage().getWidth() * maxPathLength +
                DesignImage.TreePlusImage.getImage().getWidth();
        table.setColumnWidth(0, width);
        return table;
    }

    /**
     * The Swing table, or null until getSwingComponent has run.
     */
    public TableComponent getTableView() {
        return guiTable;
    }

    /**
     * Does nothing until getSwingComponent has built the component.
     */
    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners((Component) guiTable, listeners);
            SwingEventBinder.attachPropertyListeners(guiTable, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners((Component) guiTable, listeners);
            SwingEventBinder.detachPropertyListeners(guiTable, listeners);
        }
    }
    /**
     * Rendert die Tabelle als HTML in den übergebenen Container.
     *
     * @param container   The html-element to add the html content to
     * @param pageScripts The {@link de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts} needed by the control
     * @param window      The invoking {@link GuiWindow}
     */
    @Override
    public void renderHtmlContent(Element2 container, PageScripts pageScripts, boolean onlyContent, boolean changedContent,
                                  boolean renderTag, GuiWindow window) {
        // Cleared first so the browser updates that refreshLayout would send through isHtmlMode
        // are skipped while the markup is being rebuilt; it is set again near the end.
        contentRendered = false;
        // Fills columnWidths, which getTotalWidth and getFixedWidth read below.
        refreshLayout();
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(pageScripts);

        boolean fixedWidth = hasFixedWidth();
        boolean hasFixedColumns = hasFixedColumns();
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell fixedDivOuterCell = null;
        Div fixedPanelInner = null;
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table fixedDivOuter = null;
        Element2 th2;
        Element2 fixedPanelOuter;
        // With fixed columns the outer element is a one-row fixed-layout table: its first cell
        // (_enclosingFixedTable) holds the fixed header and fixed content, its second
        // (_enclosingScrollableTable) the scrollable header and content. Without fixed columns a
        // single div is both outer element and content holder.
        if (hasFixedColumns) {
            th2 = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table(0, 0);
            th2.setStyle("table-layout", "fixed");
            th2.setStyle("width", "100%");
            th2.setStyle("height", "100%");

            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow tr = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow();
            th2.addChild(tr);

            fixedDivOuterCell = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell();
            fixedDivOuterCell.setAttribute("id", uniqueId + "_enclosingFixedTable");
            tr.addChild(fixedDivOuterCell);
            fixedPanelInner = new Div();
            fixedPanelInner.setAttribute("id", uniqueId + "_fixedContentDiv");
            fixedPanelInner.setAttribute("class", "guitable_fixed_content_div");
            // The fixed content div reports its scrolling as tableScrolledEvent and calls the
            // client helper to keep the two halves aligned.
            addEventHandler(
                    fixedPanelInner,
                    "tableScrolledEvent",
                    "onscroll",
                    uniqueId,
                    getEventHandlerId(),
                    new Properties(),
                    "dwAjaxTableScrolled",
                    "onscroll",
                    "dwHelperTableContentScrolled('" + uniqueId + "', true, true);");

            fixedDivOuter = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table();
            fixedDivOuter.setAttribute("id", uniqueId + "_fixedContentTable");
            fixedDivOuter.setAttribute("class", "guitable_content_table");
            fixedPanelInner.addChild(fixedDivOuter);

            fixedPanelOuter = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell();
            fixedPanelOuter.setAttribute("id", uniqueId + "_enclosingScrollableTable");
            fixedPanelOuter.setStyle("width", "100%");
            tr.addChild(fixedPanelOuter);
        } else {
            fixedPanelOuter = new Div();
            th2 = fixedPanelOuter;
        }
        th2.setAttribute("class", "guitable");
        th2.setIntStyle("z-index", 1);
        th2.setAttribute("tabindex", "0");

        // Two hidden inputs with known ids inside the outer element, one for a clicked column and
        // one for a clicked row.
        Input clickedColumn = new Input(uniqueId + "_clickedColumn", "", "hidden");
        clickedColumn.setAttribute("id", uniqueId + "_clickedColumn");
        Input clickedRow = new Input(uniqueId + "_clickedRow", "", "hidden");
        clickedRow.setAttribute("id", uniqueId + "_clickedRow");
        th2.addChild(clickedColumn);
        th2.addChild(clickedRow);

        Div div = new Div();
        div.setAttribute("id", uniqueId + "_contentDiv");
        if (hasFixedColumns) {
            div.setAttribute("class", "guitable_scrollable_content_div_with_fixed_columns");
        } else {
            div.setAttribute("class", "guitable_scrollable_content_div");
        }

        Div div2 = new Div();
        div2.setAttribute("id", uniqueId + "_emptyContentTableDiv");
        div2.setStyle("height", "1px");

        // Without header or fixed columns the content starts at the top and the spacer div is
        // hidden. With a header only, content starts below it: header height 20 gives top 21px.
        // With fixed columns top is 0, since headers sit in their own cells. The spacer gets the
        // total column width and is shown with fixed columns or when the table is empty.
        if ((!fixedWidth) && (!hasFixedColumns)) {
            div.setStyle("top", "0px");
            div2.setStyle("width", "0px");
            div2.setStyle("display", "none");
        } else {
            div.setStyle("top", ((hasFixedColumns ? 0 : this.headerRow.getHeight() + 1) + "px"));
            div2.setStyle("width", getTotalWidth() + "px");
            div2.setStyle("display", ((hasFixedColumns) || (getRowCount() == 0)) ? "block" : "none");
        }
        div.setStyle("left", "0");
        div.setStyle("right", "0");
        // The 24px bottom leaves room for the browse bar, which createBrowseButtons makes 24px
        // high; with fixed columns the bar is its own table row instead, so the content keeps
        // bottom 0.
        if ((!treeTableMode) && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) && (!hasFixedColumns)) {
            div.setStyle("bottom", "24px");
        } else {
            div.setStyle("bottom", "0px");
        }
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table th3 = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table();
        // Blocks text selection on mouse drag whenever rows can be selected, in both content
        // tables.
        if (this.selectionMode != TableSelectionMode.SELECTION_MODE_NONE) {
            if (hasFixedColumns) {
                fixedDivOuter.addPropertyRaw("onselectstart", "return false;");
            }
            th3.addPropertyRaw("onselectstart", "return false;");
        }
        if (getContentResizable()) {
            th3.setStyle("min-width", "100%");
        }
        th3.setAttribute("id", uniqueId + "_contentTable");
        th3.setAttribute("class", "guitable_content_table");
        // In SCROLLING mode the divs above and below the rendered table take the height of the
        // rows outside the window. Example: 300 rows of 20px with the window at 100..199 give
        // 2000px above and 2000px below.
        if (pageSplitMode == HtmlTablePageSplitMode.SCROLLING) {
            // Startseite im Scrollmodus - Puffer oben und unten einfügen
            int[] sectionHeights = computeSectionHeights();

            // obere Puffer einfügen
            Div bufferDiv = new Div();
            bufferDiv.setAttribute("id", uniqueId + "_contentTable_topDiv");
            bufferDiv.setStyle("height", sectionHeights[0] + "px");
            div.addChild(bufferDiv);

            // visiblen Bereich einfügen
            div.addChild(th3);

            // unteren Puffer einfügen
            bufferDiv = new Div();
            bufferDiv.setAttribute("id", uniqueId + "_contentTable_bottomDiv");
            bufferDiv.setStyle("height", sectionHeights[2] + "px");
            div.addChild(bufferDiv);
        } else {
            div.addChild(th3);
        }

            // Mit fixierten Spalten bekommt die horizontale Scrollleiste eine leere Fläche mit der Gesamtbreite
            // der Tabelle, über die gescrollt werden kann.
            if (hasFixedColumns) {
                // With fixed columns the spacer moves into a 17px high horizontal scroll row
                // spanning both cells; its onscroll calls the helper that scrolls the content
                // sideways.
                de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow even = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow();

                th2.addChild(even);
                de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell h4 = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell();

                h4.setStyle("background-color", DesignColor.generalBackground.getHexColor());
                h4.setAttribute("colspan", "2");
                even.addChild(h4);

                Div content = new Div();
                content.setAttribute("id", uniqueId + "_horizontalScrollBarDiv");
                content.setStyle("overflow-y", "hidden");
                content.setStyle("overflow-x", "auto");
                content.setStyle("height", "17px");
                content.addChild(div2);
                content.addPropertyRaw("onscroll", "dwHelperTableScrollHorizontalWithFixedColumns('" + uniqueId + "')");
                h4.addChild(content);
            } else {
                div.addChild(div2);
            }

        // addRow and setItems change the row list while holding this monitor, so the lists are
        // read under the same lock here.
        synchronized (this) {
            if (treeTableMode) {
                // im Baummodus wird jeder Eintrag gerendert
                for (GuiTreeTableNode node : rootNodes) {
                    node.renderNodeInto(this.uniqueId, th3, pageScripts, window);
                }
            } else if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // A pending scroll target set by scrollToCell before the first render moves the
                // page so it contains that row; the row index is then made page-relative.
                if (pageEndIndex == -1) {
                    pageEndIndex = getPageEndIndex(pageStartIndex);
                }
                if (cachedRow > -1) {
                    adjustPageStart(cachedRow);
                    cachedRow = toPageRelativeIndex(cachedRow);
                }
                // The fixed table receives only the fixed cells of each page row and the content
                // table the rest; createContentRows picks the column range.
                if (hasFixedColumns) {
                    List<Element2> browseElements = createContentRows(pageScripts, true);
                    for (Element2 browseElement : browseElements) {
                        fixedDivOuter.addChild(browseElement);
                    }
                }
                List<Element2> browseElements = createContentRows(pageScripts, false);
                for (Element2 browseElement : browseElements) {
                    th3.addChild(browseElement);
                }
                th2.addChild(createBrowseButtons());
                // displayedRowCount holds the first visible row index, so the event is only fired
                // for pages after the first and carries the first and last absolute indices of the
                // page.
                int displayedRowCount = getFirstVisibleRow();
                if (displayedRowCount > 0) {
                    fireEvent(EventFactory.createTableDisplayedRowsChangedEvent(this, getUniqueId(), displayedRowCount, getLastVisibleRow()));
                }
            } else {
                // Non-paged modes append every row, split between the fixed and the content table
                // by appendRows.
                for (TableRow row : rows) {
                    row.appendRows(this, pageScripts, fixedDivOuter, th3, false, window);
                }
            }
        }

        Div th4 = null;
        // Separate 17px wide vertical scroll bar for the fixed-column layout: its inner div is 1px
        // wide and as tall as the content, so the bar's range matches the rows, and scrolling it
        // calls the vertical sync helper.
        if (hasFixedColumns) {
            Div th5 = new Div();
            th5.setAttribute("id", uniqueId + "_verticalScrollBarContentDiv");
            th5.setStyle("width", "1px");
            th5.setStyle("height", getContentSize().getHeight() + "px");
            th5.setStyle("display", "block");

            th4 = new Div();
            th4.setAttribute("id", uniqueId + "_verticalScrollBarDiv");
            th4.setStyle("position", "absolute");
            th4.setStyle("right", "0px");
            th4.setStyle("overflow-y", "auto");
            th4.setStyle("overflow-x", "hidden");
            th4.setStyle("width", "17px");
            th4.addChild(th5);

            addEventHandler(
                    th4,
                    "tableScrolledEvent",
                    "onscroll",
                    uniqueId,
                    getEventHandlerId(),
                    new Properties(),
                    "dwAjaxTableScrolled",
                    "onscroll",
                    "dwHelperTableScrollVerticalWithFixedColumns('" + uniqueId + "')");
        }
        // Scrolling the main content div posts tableScrolledEvent, which addStaticScripts stores
        // as scrollOffset, and calls the client helper with the fixed-column flag.
        addEventHandler(
                div,
                "tableScrolledEvent",
                "onscroll",
                uniqueId,
                getEventHandlerId(),
                new Properties(),
                "dwAjaxTableScrolled",
                "onscroll",
                "dwHelperTableContentScrolled('" + uniqueId + "', " + hasFixedColumns + ", false);");

        Div th6 = null;
        // Header divs exist only while hasFixedWidth is true; the fixed header goes above the
        // fixed content, and the fixed cell gets the width from getFixedWidth.
        if (hasFixedColumns) {
            if (fixedWidth) {
                th6 = createHeaderDiv(pageScripts, window, true);
                fixedDivOuterCell.addChild(th6);
            }
            fixedDivOuterCell.addChild(fixedPanelInner);
            fixedDivOuterCell.setStyle("width", getFixedWidth() + "px");
        }
        Div th7 = null;
        if (fixedWidth) {
            Div th8 = createHeaderDiv(pageScripts, window, false);
            th7 = th8;
            fixedPanelOuter.addChild(th7);
        }
        fixedPanelOuter.addChild(div);
        if (hasFixedColumns) {
            fixedPanelOuter.addChild(th4); // nur mit fixierten Spalten
        }
        // A full render with its own tag never counts as a content-only or changed-content update.
        if (renderTag) {
            onlyContent = false;
            changedContent = false;
            // If rows are selected and no scroll target is pending, the view scrolls to
            // the selected row at column 0. The row index is made page-relative because the rendered
            // table only holds the current page.
            if ((getSelectedRowIndices().length > 0) && (cachedColumn == -1)) {
                cachedRow = getSelectedRowIndex();
                cachedRow = toPageRelativeIndex(cachedRow);
                cachedColumn = 0;
            }
            // A pending column target is scrolled to by an init script after 500 ms; with a
            // header, a missing row becomes row 0. Both targets are cleared once scheduled so
            // later renders do not repeat the scroll. Without a header and without a row target
            // nothing is scheduled and the targets stay.
            if (cachedColumn != -1) {
                if ((cachedRow == -1) && (hasFixedWidth())) {
                    cachedRow = 0;
                }
                if (cachedRow > -1) {
                    pageScripts.addInitCode("setTimeout(function() { dwDomScrollToNode(\"" + uniqueId + "_contentDiv"
                            + "\", \"" + uniqueId + "_contentTable"  + "\", \"" + cachedRow + "\", " + toScrollableIndex(cachedColumn) + "); }, 500);");
                    cachedRow = -1;
                    cachedColumn = -1;
                }
            } else {
                // With no scroll target the remembered offset goes back to 0,0, matching the
                // freshly rendered content.
                scrollOffset.setLocation(0, 0);
            }
            // The container itself never scrolls; the inner content divs do.
            container.setStyle("overflow", "hidden");
            // With a parent, the content div's scrolling is also reported to that parent as
            // scrollpaneScrolledEvent.
            if (parent != null) {
                addDirectEventHandler(
                        div,
                        "scrollpaneScrolledEvent",
                        "onscroll",
                        parent.getUniqueId(),
                        getEventHandlerId(),
                        new Properties(),
                        "dwAjaxScrollpaneScrolled",
                        "onscroll",
                        "dwFrameworkPreventDefaultBehaviour(event);");
            }
        }

        // The outer element takes the control attributes and the content table th3 is passed as
        // the inner element.
        renderHtmlAttributes(th2, th3, pageScripts, onlyContent, changedContent, true, renderTag, hasFixedSize(), window,
                "javax.swing.JTable");
        if (hasFixedColumns) {
            addEventHandlers(th2, fixedDivOuter, pageScripts);
        }
        // When AppSettings.qfTestEnabled is set, each part of the table gets a component name
        // derived from this control's name so test tooling can address it.
        if (AppSettings.qfTestEnabled) {
            String name = this.getComponentName();
            th2.setCompName(name);

            if (hasFixedColumns) {
                if (th6 != null) {
                    th6.setCompName(name + "_fixed_header_div");
                    th6.getChild(0).setCompName(name + "_fixed_header_table");
                }
                fixedPanelInner.setCompName(name + "_fixed_content_div");
                fixedDivOuter.setCompName(name + "_fixed_content_table");
            }
            if (th7 != null) {
                th7.setCompName(name + "_header_div");
                th7.getChild(0).setCompName(name + "_header_table");
            }
            div.setCompName(name + "_content_div");
            th3.setCompName(name + "_content_table");
        }
        container.addChild(th2);
        // Added once per page however many tables render.
        pageScripts.addInitCodeIfAbsent("dwTableColumnResizeInitDragAndDrop();");

        if (hasFixedColumns) {
            pageScripts.addInitCodeIfAbsent("dwHelperTableContentResized('" + uniqueId + "', "
                    + getContentResizable() + ", " + hasFixedColumns + ");");
        }
        contentRendered = true;

        // Page-load counterpart of what setParent sends: the parent scroll pane gets an
        // onresizeClientSide attribute that calls the resize helper for this table.
        if ((renderTag) && (getParent() != null && (getContentResizable() || hasFixedColumns))) {
            String initMethod = "'dwHelperTableContentResized(\"" + uniqueId + "\", " + getContentResizable() + ", " +
                                hasFixedColumns + ");'";
            pageScripts.addInitCodeIfAbsent("{ var parentOf" + uniqueId + " = $(\'"
                                            + getParent().getUniqueId() + "\'); if (parentOf" + uniqueId
                                            + ") { dwDomSetDomAttribute(parentOf" + uniqueId
                                            + ", \'onresizeClientSide\', " + initMethod + "); } }");
        }
    }

    /**
     * Columns below the fixed count live in the fixed header table. Example with 2 fixed columns:
     * column 1 maps to _fixedHeaderTable and column 2 to _headerTable.
     */
    protected String getHeaderTableId(int columnIndex) {
        if (columnIndex >= getFixedColumnCount()) {
            return uniqueId + "_headerTable";
        } else {
            return uniqueId + "_fixedHeaderTable";
        }
    }

    /**
     * Same split as getHeaderTableId, for the content tables.
     */
    protected String getContentTableId(int columnIndex) {
        if (columnIndex >= getFixedColumnCount()) {
            return uniqueId + "_contentTable";
        } else {
            return uniqueId + "_fixedContentTable";
        }
    }

    /**
     * Position of a column inside the table it is rendered in. Example with 2 fixed columns:
     * column 5 gives 3, column 1 stays 1.
     */
    protected int toScrollableIndex(int columnIndex) {
        int fixedCount = getFixedColumnCount();
        if (columnIndex >= fixedCount) {
            return columnIndex - fixedCount;
        }
        return columnIndex;
    }

    /**
     * Blendet den leeren Platz unter dem letzten Eintrag ein bzw. aus.
     */
    private void updateEmptyContentDisplay(boolean display) {
        boolean hasFixedColumns = hasFixedColumns();
        // Showing is only carried out when the table is empty and isEditable holds, or when fixed
        // columns exist; the width is refreshed first. Hiding happens only when not asked to
        // display and no fixed columns exist.
        if ((display) || (hasFixedColumns)) {
            if (((getRowCount() == 0) && (isEditable())) || (hasFixedColumns)) {
                if (isHtmlMode()) {
                    updateEmptyContentWidth();
                    getHtmlWriter().setStyle(uniqueId + "_emptyContentTableDiv", "display", "block");
                }
            }
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().setStyle(uniqueId + "_emptyContentTableDiv", "display", "none");
            }
        }
    }

    /**
     * Keeps the spacer as wide as all columns under the same conditions in which
     * updateEmptyContentDisplay shows it.
     */
    private void updateEmptyContentWidth() {
        boolean hasFixedColumns = hasFixedColumns();
        if (((getRowCount() == 0) && (isEditable())) || (hasFixedColumns)) {
            if (isHtmlMode()) {
                getHtmlWriter().setStyle(uniqueId + "_emptyContentTableDiv", "width", getTotalWidth() + "px");
            }
        }
    }

    // liefert ein int-Array mit den Höhen (in Pixel) für folgende Bereiche der Tabelle:
    // - ungenutzter Pfuffer oben
    // - genutzter visible Bereich der Tabelle
    // - ungenutzter Puffer unten
    //
    // verändert die Inhalte von pageStartIndex und pageEndIndex dabei nicht!!
    private int[] computeSectionHeights() {
        int[] result = new int[] { 0, 0, 0 };
        // Example: ten rows of 20px, pageStartIndex 3 and pageEndIndex 6 give {60, 80, 60}. With
        // pageEndIndex -1 every row from pageStartIndex on lands in the bottom buffer.
        for (int i = 0; i < rows.size(); i++) {
            TableRow row = rows.get(i);
            if (i < pageStartIndex) {
                result[0] += row.getHeight();
            } else if (i > pageEndIndex) {
                result[2] += row.getHeight();
            } else {
                result[1] += row.getHeight();
            }
        }
        return result;
    }

    /**
     * Builds the 24px browse bar with first, previous, next and last buttons around the "x - y of
     * z" text. With fixed columns it sits in a table row, so it is positioned relative instead of
     * absolute.
     */
    private Element2 createBrowseButtons() {
        boolean hasFixedColumns = hasFixedColumns();
        Div div = new Div();
        div.setStyle("position", hasFixedColumns ? "relative" : "absolute");
        div.setStyle("bottom", "0");
        div.setStyle("width", "100%");
        div.setStyle("height", "24px");
        div.setStyle("background-color", DesignColor.generalBackground.getHexColor());

        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        // When BrowserInfo reports isIE7, the bar gets a CSS expression for its left edge and each
        // button is wrapped in a Span.
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.setStyle("left", "expression(this.parentElement.scrollLeft + 'px');");
        }

        Input button = new Input("firstButton", translate2("!!tableBrowseButtonFirst"), "button");
        button.setAttribute("id", uniqueId + "_firstButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button.setCompName(this.getComponentName() + "_firstButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button));
        } else {
            div.addChild(button);
        }

        Input button2 = new Input("previousButton", translate2("!!tableBrowseButtonPrevious"), "button");
        button2.setAttribute("id", uniqueId + "_previousButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button2.setCompName(this.getComponentName() + "_previousButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button2));
        } else {
            div.addChild(button2);
        }

        Span span = new Span();
        span.setAttribute("id", uniqueId + "_pageSplitText");
        span.addText(buildPageSplitText());
        div.addChild(span);

        Input button3 = new Input("nextButton", translate2("!!tableBrowseButtonNext"), "button");
        button3.setAttribute("id", uniqueId + "_nextButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button3.setCompName(this.getComponentName() + "_nextButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button3));
        } else {
            div.addChild(button3);
        }

        Input button4 = new Input("lastButton", translate2("!!tableBrowseButtonLast"), "button");
        button4.setAttribute("id", uniqueId + "_lastButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button4.setCompName(this.getComponentName() + "_lastButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button4));
        } else {
            div.addChild(button4);
        }

        // First and previous are disabled on the first page.
        if (pageStartIndex == 0) {
            button.setAttribute("class", "guibutton_disabled");
            button2.setAttribute("class", "guibutton_disabled");
            button.setAttribute("disabled", "disabled");
            button2.setAttribute("disabled", "disabled");
        } else {
            button.setAttribute("class", "guibutton_enabled");
            button2.setAttribute("class", "guibutton_enabled");
        }

        // Next and last are disabled when the page ends at the last row. Example: 250 rows, page
        // size 100 and start 200 give end 249, the last index. An empty table has end -1, which
        // equals rows.size() - 1 and disables them too.
        if (pageEndIndex == (rows.size() - 1)) {
            button3.setAttribute("class", "guibutton_disabled");
            button4.setAttribute("class", "guibutton_disabled");
            button3.setAttribute("disabled", "disabled");
            button4.setAttribute("disabled", "disabled");
        } else {
            button3.setAttribute("class", "guibutton_enabled");
            button4.setAttribute("class", "guibutton_enabled");
        }

        addButtonClickScript(button, "firstButton");
        addButtonClickScript(button2, "previousButton");
        addButtonClickScript(button3, "nextButton");
        addButtonClickScript(button4, "lastButton");

        // Mit fixierten Spalten liegen die Buttons in einer eigenen Tabellenzeile über beide Spalten
        Element2 currentRow;
        // With fixed columns the outer element is a table, so the bar goes into a row whose single
        // cell spans both columns.
        if (hasFixedColumns) {
            currentRow = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow();
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell ieBugTD = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell();
            ieBugTD.setAttribute("colspan", "2");
            ieBugTD.addChild(div);
            currentRow.addChild(ieBugTD);
        } else {
            currentRow = div;
        }
        // Both layouts use the id _browseButtons, which setTreeTableMode and setPageSplitMode
        // remove by.
        currentRow.setAttribute("id", uniqueId + "_browseButtons");
        return currentRow;
    }

    /**
     * true enables next and last, false disables them; callers pass whether rows follow the
     * current page.
     */
    private void updateBrowseButtons(boolean finished) {
        BrowserCommandBuffer commandBuffer = getHtmlWriter();
        if (finished) {
            commandBuffer.setClass(uniqueId + "_nextButton", "guibutton_enabled");
            commandBuffer.setClass(uniqueId + "_lastButton", "guibutton_enabled");
            commandBuffer.removeDomAttribute(uniqueId + "_nextButton", "disabled");
            commandBuffer.removeDomAttribute(uniqueId + "_lastButton", "disabled");
        } else {
            commandBuffer.setClass(uniqueId + "_nextButton", "guibutton_disabled");
            commandBuffer.setClass(uniqueId + "_lastButton", "guibutton_disabled");
            commandBuffer.setDomAttribute(uniqueId + "_nextButton", "disabled", "disabled");
            commandBuffer.setDomAttribute(uniqueId + "_lastButton", "disabled", "disabled");
        }
    } // aktuell ausgewählter Knoten

    /**
     * Returns quietly when no writer exists.
     */
    private void updateFirstPrevButtons(boolean enabled) {
        BrowserCommandBuffer htmlWriter = getHtmlWriter();
        if (htmlWriter == null) {
            return;
        }
        if (enabled) {
            htmlWriter.setClass(uniqueId + "_firstButton", "guibutton_enabled");
            htmlWriter.setClass(uniqueId + "_previousButton", "guibutton_enabled");
            htmlWriter.removeDomAttribute(uniqueId + "_firstButton", "disabled");
            htmlWriter.removeDomAttribute(uniqueId + "_previousButton", "disabled");
        } else {
            htmlWriter.setClass(uniqueId + "_firstButton", "guibutton_disabled");
            htmlWriter.setClass(uniqueId + "_previousButton", "guibutton_disabled");
            htmlWriter.setDomAttribute(uniqueId + "_firstButton", "disabled", "disabled");
            htmlWriter.setDomAttribute(uniqueId + "_previousButton", "disabled", "disabled");
        }
    }

    private void renderContent() {
        // Any open in-place edit is committed before rows are rewritten.
        clearSortState(true);
        if (isHtmlMode()) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            boolean fixedColumns = hasFixedColumns();
            // Tree mode returns here, so no rows-changed event is fired for it.
            if (treeTableMode) {
                return;
            }
            // BUTTONS: the current page's rows replace the rows in both content tables, init
            // scripts are queued, and button states and page text are refreshed.
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // paged Tabelle mit Buttons
                PageScripts initScripts = new PageScripts();
                if (fixedColumns) {
                    List<Element2> fixedCellElements = createContentRows(initScripts, true);
                    htmlWriter.removeTableContentRows(uniqueId + "_fixedContentTable", false);
                    for (Element2 curFixedCellElement : fixedCellElements) {
                        htmlWriter.addTableRow(uniqueId + "_fixedContentTable", curFixedCellElement);
                    }
                }
                List<Element2> cellElements = createContentRows(initScripts, false);
                htmlWriter.removeTableContentRows(uniqueId + "_contentTable", false);
                for (Element2 curCellElement : cellElements) {
                    htmlWriter.addTableRow(uniqueId + "_contentTable", curCellElement);
                }
                if (fixedColumns) {
                    initScripts.addInitCode("dwHelperTableContentResized('" + uniqueId + "', " + isAutoResize() + ", true);");
                }
                htmlWriter.queueUpdate(initScripts);
                // Vor- und Zurückbutton (de)aktivieren
                updateFirstPrevButtons(pageStartIndex != 0);
                updateBrowseButtons(pageEndIndex != rows.size() - 1);
                updatePageSplitText();
            } else if (pageSplitMode == HtmlTablePageSplitMode.SCROLLING) {
                // paged Tabelle mit Infinite-Scrolling
                int[] sectionHeights = computeSectionHeights();
                htmlWriter.setStyle(uniqueId + "_contentTable_topDiv", "height", sectionHeights[0] + "px");
                htmlWriter.setStyle(uniqueId + "_contentTable_bottomDiv", "height", sectionHeights[2] + "px");
                if ((parent != null) && parent.getType().equals("scrollpane")) {
                    ScrollPane scrollPane = (ScrollPane)parent;
                    scrollPane.setVerticalScrollPosition(sectionHeights[0]);
                }
            } else {
                // komplette Tabelle ohne Seitenteilung
                PageScripts initScript = new PageScripts();
                int fixedColumnCount = getFixedColumnCount();
                for (TableRow curRow : rows) {
                    if (fixedColumns) {
                        // Zeilen rendern, die nur die fixierten Spalten enthalten
                        htmlWriter.addTableRow(uniqueId + "_fixedContentTable",
                                curRow.createRowsHtml(this, initScript, false, getOwnerWindow(), true, 0, fixedColumnCount - 1));
                    }
                    // Zeilen rendern, die nur die nicht-fixierten Spalten enthalten
                    htmlWriter.addTableRow(uniqueId + "_contentTable",
                            curRow.createRowsHtml(this, initScript, false, getOwnerWindow(), true,
                                    fixedColumnCount, curRow.getChildren().size() - 1));
                }
                if (fixedColumns) {
                    initScript.addInitCode("dwHelperTableContentResized('" + uniqueId + "', " + isAutoResize() + ", true);");
                }
                htmlWriter.queueUpdate(initScript);
            }
        }
        // Fired in every mode except tree mode, including when no markup exists.
        fireEvent2(EventFactory.createTableDisplayedRowsChangedEvent(this, getUniqueId(), getFirstVisibleRow(), getLastVisibleRow()));
    }

    /**
     * BUTTONS returns the current page slice, otherwise a copy of all rows; an empty table gives
     * an empty list because its page end is -1.
     */
    private List<TableRow> getVisibleRows() {
        int minRow = pageSplitMode == HtmlTablePageSplitMode.BUTTONS ? pageSize : getRowCount();
        List<TableRow> ret = new ArrayList<TableRow>(minRow);
        synchronized (this) {
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // paged Tabelle mit Buttons
                int endPageIndex = getPageEndIndex(pageStartIndex);
                for (int i = pageStartIndex; i <= endPageIndex; i++) {
                    ret.add(getRow(i));
                }
            } else {
                // komplette Tabelle ohne Seitenteilung
                ret = new ArrayList<TableRow>(rows);
            }
        }
        return ret;
    }

    /**
     * Inclusive end of the page starting at the given index. Example: start 200, size 100, 250
     * rows give 249; an empty table gives -1; page size 0 gives start - 1.
     */
    private int getPageEndIndex(int pageStartIndex) {
        return Math.min(pageStartIndex + pageSize, rows.size()) - 1;
    }

    /**
     * Example with 250 rows and size 100: start 100 moves to 200 with end 249; from start 200, 300
     * would pass the end, so lastPage is used instead. All four page methods do nothing outside
     * browser output or BUTTONS mode.
     */
    private void nextPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        if (pageStartIndex + pageSize >= rows.size()) {
            lastPage();
            resetScroll();
        } else {
            pageStartIndex += pageSize;
            pageEndIndex = getPageEndIndex(pageStartIndex);
            if (isHtmlMode()) {
                renderContent();
            }
            resetScroll();
        }
    }

    private void previousPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        // Never goes below 0, so from start 30 with size 100 the page becomes 0..99.
        pageStartIndex = Math.max(pageStartIndex - pageSize, 0);
        pageEndIndex = getPageEndIndex(pageStartIndex);
        if (isHtmlMode()) {
            renderContent();
        }
        resetScroll();
    }

    private void firstPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        pageStartIndex = 0;
        pageEndIndex = getPageEndIndex(pageStartIndex);
        if (isHtmlMode()) {
            renderContent();
        }
        resetScroll();
    }

    /**
     * Uses adjustPageStart on the last row index, so the last page keeps the alignment of the
     * current page start.
     */
    private void lastPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        adjustPageStart(rows.size() - 1);
        if (isHtmlMode()) {
            renderContent();
        }
        resetScroll();
    }

    /**
     * Vertical scroll always goes back to 0; horizontal goes to 0 unless enhancedMode asks to keep
     * it.
     */
    private void resetScroll() {
        int x = 0;
        if (enhancedMode) {
            x = Integer.MIN_VALUE;
        }
        setScrollOffset(new ControlPosition(x, 0));
    }

    /**
     * In browser output this returns a copy of the offset last reported by tableScrolledEvent or
     * set here; otherwise it reads a ScrollPane parent, and with neither it returns 0,0. The copy
     * keeps callers from changing the stored offset.
     */
    public ControlPosition getScrollOffset() {
        ControlPosition curOffset = new ControlPosition(0, 0);
        if (getHtmlWriter() != null) {
            curOffset.setLocation(scrollOffset.getX(), scrollOffset.getY());
        } else {
            AbstractGuiControl scrollPaneParent = this.parent;
            if ((scrollPaneParent != null) &&
                    (scrollPaneParent instanceof ScrollPane)) {
                ScrollPane scrollPane = (ScrollPane)scrollPaneParent;
                int xScrollOffset = scrollPane.getHorizontalScrollPosition();
                int yScrollOffset = scrollPane.getVerticalScrollPosition();
                curOffset.setLocation(xScrollOffset, yScrollOffset);
            }
        }
        return curOffset;
    }

    /**
     * Vertical scroll position of the table content in pixels (see {@link #getScrollOffset()}).
     */
    public int getScrollPosition() {
        return getScrollOffset().getY();
    }

    /**
     * True while the table content is scrolled to its top.
     */
    public boolean isScrollToTop() {
        return getScrollPosition() <= 0;
    }

    /**
     * Restores a vertical scroll position taken with {@link #getScrollPosition()}; a table that was at its top
     * goes back to the top, whatever the rows now hold. The horizontal position is left unchanged.
     *
     * @param position    the vertical position in pixels
     * @param scrollToTop whether the table was at its top
     */
    public void setScrollPosition(int position, boolean scrollToTop) {
        setScrollOffset(new ControlPosition(Integer.MIN_VALUE, scrollToTop ? 0 : position));
    }

    /**
     * Integer.MIN_VALUE on an axis means "leave unchanged"; both unchanged means nothing happens.
     * Other values are clamped to at least 0, so (-5, MIN_VALUE) sets x to 0 and leaves y.
     */
    public void setScrollOffset(ControlPosition newOffset) {
        if (newOffset == null) {
            return;
        }
        boolean xScrollOffsetIsValid = newOffset.getX() > Integer.MIN_VALUE;
        boolean yScrollOffsetIsValid = newOffset.getY() > Integer.MIN_VALUE;
        if (!xScrollOffsetIsValid && !yScrollOffsetIsValid) {
            return;
        }
        int x = Math.max(0, newOffset.getX());
        int y = Math.max(0, newOffset.getY());
        if (xScrollOffsetIsValid) {
            this.scrollOffset.setX(x);
        }
        if (yScrollOffsetIsValid) {
            this.scrollOffset.setY(y);
        }
        if (SwingOutputHandler.isSwingActive()) {
            AbstractGuiControl scrollPaneParent = this.parent;
            if ((scrollPaneParent != null) &&
                    (scrollPaneParent instanceof ScrollPane)) {
                ScrollPane scrollPane = (ScrollPane)scrollPaneParent;
                if (xScrollOffsetIsValid && yScrollOffsetIsValid) {
                    // This ScrollPane call takes the vertical value first.
                    scrollPane.setScrollPosition(y, x);
                } else if (xScrollOffsetIsValid) {
                    scrollPane.setHorizontalScrollPosition(x);
                } else {
                    scrollPane.setVerticalScrollPosition(y);
                }
            }
        }
        BrowserCommandBuffer htmlWriter = getHtmlWriter();
        if (htmlWriter != null) {
            // der Viewport sieht anders aus, wenn feste Spalten vorhanden sind
            String contentDivIdForSroll;
            String contentDivIdForVerticalScrolled;
            if (hasFixedColumns()) {
                contentDivIdForSroll = uniqueId + "_horizontalScrollBarDiv";
                contentDivIdForVerticalScrolled = uniqueId + "_verticalScrollBarDiv";
            } else {
                contentDivIdForSroll = uniqueId + "_contentDiv";
                contentDivIdForVerticalScrolled = contentDivIdForSroll;
            }
            String xCode = "";
            if (xScrollOffsetIsValid) {
                xCode = "$('" + contentDivIdForSroll + "').scrollLeft = " + x + ";";
            }
            String yCode = "";
            if (yScrollOffsetIsValid) {
                yCode = "$('" + contentDivIdForVerticalScrolled + "').scrollTop = " + y + ";";
            }
            // Wrapped in try/catch so a missing element does not stop the rest of the command
            // batch.
            htmlWriter.executeJavascript("try { " + xCode + yCode + " } catch (exception) {}");
        }
    }

    /**
     * Negative values are ignored; the vertical position stays unchanged.
     */
    public void setScrollX(int x) {
        if (x < 0) {
            return;
        }
        setScrollOffset(new ControlPosition(x, Integer.MIN_VALUE));
    }

    /**
     * Only BUTTONS paging in browser output limits visibility; there -1 stands for the header,
     * which counts as shown only while hasFixedWidth holds.
     */
    private boolean isIndexInPage(int index) {
        if (J2eeOutput.isJ2eeActive() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            if (index == -1) {
                // die -1 steht bei uns für "headerRow"
                return hasFixedWidth();
            } else {
                return (index >= pageStartIndex) && (index <= getPageEndIndex(pageStartIndex));
            }
        } else {
            return true;
        }
    }

    /**
     * The translated template gets 1-based start, end and total. Example with the untranslated
     * template: start 100, size 100 and 250 rows give " 101 - 200 von 250 "; an empty table gives
     * zeros.
     */
    private String buildPageSplitText() {
        String startText = " " + translate2("!!{0} - {1} von {2}") + " ";
        String startTextWithSeite;
        String start;
        String end;
        String count;
        if (rows.size() == 0) {
            start = "0";
            end = "0";
            count = "0";
        } else {
            start = pageStartIndex + 1 + "";
            end = (getPageEndIndex(pageStartIndex) + 1) + "";
            count = rows.size() + "";
        }
        startTextWithSeite = startText.replace("{0}", start);
        return startTextWithSeite.replace("{1}", end).replace("{2}", count);
    }

    private void updatePageSplitText() {
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            htmlWriter.setDomText(uniqueId + "_pageSplitText",
                    buildPageSplitText());
        }
    }

    /**
     * The onclick posts the button constant as the control name, which fireEvent2 turns into
     * nextPage, previousPage, firstPage or lastPage.
     */
    private void addButtonClickScript(Input button, String buttonConst) {
        String nextUrl = StringUtil.propertiesToString(new Properties(), "=", "@DWSUB@");
        button.addPropertyRaw(
                "onclick",
                "dwAjaxButtonOnClick(event, '" + uniqueId + "', '" + buttonConst + "', '" + nextUrl + "', " + true + ");");
        button.addScriptAttribute("onclick", "dwFrameworkPreventDefaultBehaviour(event);");
    }

    /**
     * Keeps the page grid offset pageStartIndex % pageSize and picks the page containing
     * scrollIndex. Example with size 100 and start 30: index 250 gives start 230; index 220 has 20
     * < 30, so start is 130 and the page 130..229 contains it; index 10 gives -70, clamped to 0.
     */
    private void adjustPageStart(int scrollIndex) {
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            // die aktuelle Seite berechenen
            if (pageSize == 0) {
                pageStartIndex = 0;
            } else {
                int remainder = pageStartIndex % pageSize;
                int lastPage = scrollIndex / pageSize;
                if ((scrollIndex % pageSize) < remainder) {
                    pageStartIndex = (lastPage - 1) * pageSize + remainder;
                } else {
                    pageStartIndex = lastPage * pageSize + remainder;
                }
            }
            if (pageStartIndex < 0) {
                pageStartIndex = 0;
            }
            pageEndIndex = getPageEndIndex(pageStartIndex);
        }
    }

    /**
     * Returns null outside browser output or BUTTONS mode; callers only call it in BUTTONS mode.
     * The fixed column count is capped at the column count. Asking for the fixed table with no
     * fixed columns gives full-width rows, so callers only do that when fixed columns exist.
     */
    private List<Element2> createContentRows(PageScripts initScript, boolean forFixedTable) {
        if ((J2eeOutput.isJ2eeActive()) &&
                (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            List<TableRow> rowsToMeasure = getVisibleRows();
            List<Element2> ret = new ArrayList<Element2>();
            GuiWindow windowControl = getOwnerWindow();
            int fixedColumnCount = getFixedColumnCount();
            fixedColumnCount = Math.min(fixedColumnCount, getColumnCount());
            int startCellIndex;
            int endCellIndex;
            if (forFixedTable && (fixedColumnCount > 0)) {
                // wir bauen eine Zeile für die Div mit festen Spalten
                startCellIndex = 0;
                endCellIndex = fixedColumnCount - 1;
            } else {
                // wir bauen eine Zeile für die Div ohne feste Spalten
                startCellIndex = fixedColumnCount;
                endCellIndex = getColumnCount() - 1;
            }
            // When every column is fixed, the scrollable table gets no rows at all.
            if (startCellIndex < getColumnCount()) {
                for (TableRow curRow : rowsToMeasure) {
                    ret.add(curRow.createRowsHtml(this, initScript, false, windowControl, false, startCellIndex, endCellIndex));
                }
            }
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Tree mode asks the node, BUTTONS mode checks the row's index against the page, and every
     * other mode counts all rows as visible.
     */
    public boolean isRowVisible(TableRow row) {
        if (treeTableMode) {
            GuiTreeTableNode node = findTreeNode(row);
            return node.isVisible();
        } else if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            int rowIndex = rows.indexOf(row);
            return isIndexInPage(rowIndex);
        } else {
            return true;
        }
    }

    /**
     * Rechnet einen absoluten Zeilenindex in den Index relativ zur aktuellen Seite um.
     *
     * @param rowIndex Absoluter Zeilenindex
     * @return Im Seitenmodus mit Buttons der relative Zeilenindex für die aktuelle Seite ({@link Integer#MIN_VALUE},
     * wenn die Zeile hinter der aktuellen Seite liegt). Sonst wird der eingehende {@code rowIndex} wieder ausgegeben.
     */
    int toPageRelativeIndex(final int rowIndex) {
        // Example with start 200 and size 100: 250 gives 50, 320 gives Integer.MIN_VALUE, 150
        // gives -50. The check uses isPaged, which reports tree mode, and does not test for
        // browser output; negative input comes back unchanged.
        if ((!isPaged()) && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) && (rowIndex >= 0)) {
            int ret = rowIndex - pageStartIndex;
            if (ret >= pageSize) {
                return Integer.MIN_VALUE;
            } else {
                return ret;
            }
        } else {
            return rowIndex;
        }
    }

    /**
     * The first page row in browser BUTTONS mode, else 0.
     */
    @Override
    public int getFirstVisibleRow() {
        if (J2eeOutput.isJ2eeActive() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            return pageStartIndex;
        } else {
            return 0;
        }
    }

    /**
     * Computes the page end lazily. Outside paging it is the last row index, -1 for an empty
     * table.
     */
    @Override
    public int getLastVisibleRow() {
        if (J2eeOutput.isJ2eeActive() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            if (pageEndIndex == -1) {
                pageEndIndex = getPageEndIndex(pageStartIndex);
            }
            return pageEndIndex;
        } else {
            return getRowCount() - 1;
        }
    }

    /**
     * A removed scroll pane child loses the overflow style the table set on it.
     */
    @Override
    protected void onChildRemovedHtml(AbstractGuiControl curChild, BrowserCommandBuffer htmlWriter) {
        if (curChild.isType("scrollpane")) {
            htmlWriter.removeStyle(curChild.getUniqueId(), "overflow");
        }
    }

    /**
     * Ids follow the "<uid>_headerDiv"/"_fixedHeaderDiv" and "_headerTable"/"_fixedHeaderTable"
     * pattern that renderTable and getHeaderTableId use. The header row fills the fixed table or
     * the scrollable one depending on the flag.
     */
    private Div createHeaderDiv(PageScripts initScript, GuiWindow windowControl, boolean fixedColumns) {
        String divNamePostfix = fixedColumns ? "fixedHeader" : "header";
        Div divHeader = new Div();
        divHeader.setAttribute("id", uniqueId + "_" + divNamePostfix + "Div");
        divHeader.setStyle("height", (headerRow.getHeight() + 1) + "px");
        divHeader.setStyle("overflow", "hidden");
        divHeader.setThemeColorStyle("background-color", DesignColor.tableHeaderEmptyBackground);
        divHeader.setStyle("margin-left", "0px");
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table table = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table();
        if (isAutoResize()) {
            table.setStyle("min-width", "100%");
        }
        table.setAttribute("id", uniqueId + "_" + divNamePostfix + "Table");
        table.setAttribute("class", "guitable_headertable");
        table.setStyle("height", (headerRow.getHeight() + 1) + "px");
        divHeader.addChild(table);

        headerRow.appendRows(this, initScript, fixedColumns ? table : null, fixedColumns ? null : table, true, windowControl);
        // jetzt bauen wir noch die Inputs für die Spaltenbreiten ein
        if (hasFixedWidth() && sortable) {
            int fixedColumnCount = getFixedColumnCount();
            fixedColumnCount = Math.min(fixedColumnCount, getColumnCount());
            int startCellIndex;
            int endCellIndex;
            if (fixedColumns && (fixedColumnCount > 0)) {
                startCellIndex = 0;
                endCellIndex = fixedColumnCount - 1;
            } else {
                startCellIndex = fixedColumnCount;
                endCellIndex = getColumnCount() - 1;
            }
            if (startCellIndex < getColumnCount()) {
                for (int curColIndex = startCellIndex; curColIndex <= endCellIndex; curColIndex++) {
                    String curInputId = uniqueId + "_columnWidth_" + curColIndex;
                    Input input = new Input(curInputId, columnWidths.get(curColIndex) + "", "hidden");
                    input.setAttribute("id", curInputId);
                    divHeader.addChild(input);
                }
            }
        }
        return divHeader;
    }

    /**
     * Hilfsfunktion zur Bestimmung der Grösse der Tabelle wenn sie angezeigt wird
     */
    @Override
    protected void measureHtml() {
        // Width is the largest of header width, content width and browse bar (four 25px buttons
        // plus text). Example: header 400x20, content 380x200, bar text 120, ten page rows: width
        // 400, height 20+200+24+4+10 = 258, the last term adding 1px per row.
        int xHeader = 0;
        int yHeader = 0;
        int xPageSplit = 0;
        int yPageSplit = 0;
        GuiSize contentSize = getContentSize();
        if (hasFixedWidth()) {
            xHeader = headerRow.getWidth();
            yHeader = headerRow.getHeight();
        }
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            xPageSplit = 4 * 25 + HTMLUtils.getTextDimension(getFont(), buildPageSplitText()).getWidth();
            yPageSplit = 24;
        }
        int xNeeded = Math.max(Math.max(xHeader, contentSize.getWidth()), xPageSplit);
        int yNeeded = yHeader + contentSize.getHeight() + yPageSplit + (2 + (hasFixedWidth() ? 2 : 1));
        int rowsCount = pageSplitMode == HtmlTablePageSplitMode.BUTTONS ? pageEndIndex - pageStartIndex + 1 : rows.size();
        contentSize.setSize(xNeeded, yNeeded + rowsCount);
    }

    /**
     * Height covers only visible rows; width covers every column. renderHtmlContent uses the
     * height for the fixed-column vertical scroll bar.
     */
    public GuiSize getContentSize() {
        int width = 0;
        int height = 0;
        for (TableRow curRow : getVisibleRows()) {
            height += curRow.getHeight();
        }
        for (int curColIndex = 0; curColIndex < getColumnCount(); curColIndex++) {
            width += getColumnWidth(curColIndex);
        }
        return new GuiSize(width, height);
    }

    @Override
    public void addStaticScripts(String eventName, List<String> parameter) {
        String eventSourceId = parameter.get(1);
        if (eventName.equals("tableColumnResizedEvent")) {
            // dynamische Anpassung der Breite von Tabellenspalten
            String eventData = parameter.get(3);
            int changedColumnIndex = -1;
            int newDimension = -1;
            for (String curParam : StringUtil.splitString(eventData, "@DWSUB@")) {
                String[] paramValue = StringUtil.splitString(curParam, "=");
                String key = paramValue[0];
                if (key.equals("index")) {
                    changedColumnIndex = Integer.parseInt(paramValue[1]);
                } else if (key.equals("newWidth")) {
                    newDimension = Integer.parseInt(paramValue[1]);
                }
            }
            // The reported width goes into the width map and the header, then the fixed table and
            // spacer widths follow.
            columnWidths.put(changedColumnIndex, newDimension);
            if (headerRow != null) {
                headerRow.setColumnWidth(changedColumnIndex, newDimension);
            }
            if (changedColumnIndex < getFixedColumnCount()) {
                updateFixedTableWidth();
            }
            updateEmptyContentWidth();
        } else if (eventName.equals("tableColumnSortedEvent")) {
            String eventData = parameter.get(3);
            String[] splitData = StringUtil.splitString(eventData, "@DWSUB@");
            ControlPosition controlPosition = null;
            for (String curSplit : splitData) {
                String[] valuePair = StringUtil.splitString(curSplit, "=");
                String key = valuePair[0];
                if (key.equals("__POINT_controlPosition")) {
                    String posSeparator = ":";
                    String[] point = StringUtil.splitString(valuePair[1], posSeparator);
                    // The click position arrives as "x:y" with decimal values, truncated to int.
                    int x = (int)Double.parseDouble(point[0]);
                    int y = (int)Double.parseDouble(point[1]);
                    controlPosition = new ControlPosition(x, y);
                    break;
                }
            }
            // Parameter 4 is the index given to beginCellEdit, unless it is listed in
            // openedRowIndexes.
            int rowIndex = Integer.parseInt(parameter.get(4));
            if (!isRowOpened(rowIndex)) {
                beginCellEdit(rowIndex, controlPosition);
            }
        } else if (eventName.equals("tableScrolledEvent")) {
            // Merken, wie stark die Tabelle im Browser gescrollt wurde
            String eventData = parameter.get(3);
            int x = scrollOffset.getX();
            int y = scrollOffset.getY();
            for (String curParam : StringUtil.splitString(eventData, "@DWSUB@")) {
                String[] paramValue = StringUtil.splitString(curParam, "=");
                String key = paramValue[0];
                if (key.equals("__INT_xScrollOffset")) {
                    // An unparsable value keeps the previous offset on that axis.
                    x = StringUtil.parseIntOrDefault(paramValue[1], x);
                } else if (key.equals("__INT_yScrollOffset")) {
                    y = StringUtil.parseIntOrDefault(paramValue[1], y);
                }
            }
            scrollOffset.setLocation(x, y);
        } else if (eventName.equals("tableSelectionEvent")) {
            String eventData = parameter.get(3);
            String eventData2 = parameter.get(4);
            String eventData3 = parameter.get(5);
            String[] rowIndexPair = StringUtil.splitString(eventData, "=");
            int rowIndex = Integer.parseInt(rowIndexPair[1]);
            boolean newValue = Boolean.valueOf(eventData2);
            boolean multiple = Boolean.valueOf(eventData3);
            // Events are off during the update so the browser's own selection does not come back
            // as a second selection event.
            deactivateEvents();
            applySelection(rowIndex, newValue, multiple);
            activateEvents();
        } else if (eventName.equals("mouseClickedEvent")) {
            String eventData = parameter.get(3);
            boolean strgKeyPressed = false;
            boolean shiftKeyPressed = false;
            for (String curParam : StringUtil.splitString(eventData, "@DWSUB@")) {
                String[] paramValue = StringUtil.splitString(curParam, "=");
                String key = paramValue[0];
                if (key.equals("strgKeyPressed")) {
                    strgKeyPressed = Boolean.valueOf(paramValue[1]);
                } else if (key.equals("shiftKeyPressed")) {
                    shiftKeyPressed = Boolean.valueOf(paramValue[1]);
                }
            }
            // A click on a cell control selects that control's row; a control in no row gives
            // Integer.MIN_VALUE, which applySelection ignores.
            TableRow tableRow = findRowOfControl(eventSourceId);
            int rowIndex = getRowIndex(tableRow);
            applySelection(rowIndex, strgKeyPressed, shiftKeyPressed);
        }
        // The suffix HtmlListRenderer.inputKey is stripped so the id of an input element maps back
        // to its control.
        AbstractGuiControl curChild = findById(StringUtil.removeTrailingString(eventSourceId, HtmlListRenderer.inputKey), true);
        if ((curChild != null) && (curChild != this)) {
            curChild.addStaticScripts(eventName, parameter);
        }
    }

    /**
     * No event mapping is provided for this control.
     */
    @Override
    public Hashtable getEventMapping(String eventType, String paramName, String paramValue) {
        return null;
    }

    @Override
    public void refreshControl() {
    }

    /**
     * Akzeptiert ein Kind nur, wenn der Inhalt der Tabelle gerendert wurde und das Kind (bzw. einer seiner Vorfahren)
     * zur Kopfzeile oder zu einer momentan dargestellten {@link TableRow} gehört.
     *
     * @param child Kindobjekt
     * @return {@code true}, wenn das Kind akzeptiert wird
     */
    @Override
    protected boolean acceptsChild(AbstractGuiControl child) {
        TableRow tableRow = null;
        // Walks up from the child until some ancestor carries table info, so controls nested
        // inside a cell control are found too.
        while ((tableRow == null) && (child != null)) {
            tableRow = child.getTableInfo();
            child = child.getParent();
        }
        if (tableRow == null) {
            return false;
        }
        return contentRendered && ((tableRow instanceof SortedTableModel) || isRowVisible(tableRow));
    }

    /**
     * Direkte Auswahl der Tabellenzeile(n), die in <i>rows</i> enthalten sind.
     *
     * @param rows Zeilen, die ausgewählt werden sollen
     */
    public void selectRows(int[] rows) {
        closePopup(true);
        if (inlineEditorInputControl != null) {
            return;
        }
        // Only the selectedRows list changes: no browser or Swing update and no event. Tree mode
        // selects the node at the first index, an empty array selects nothing, and out-of-range
        // indices are dropped.
        selectedRows.clear();
        if (treeTableMode) {
            if (rows.length > 0) {
                selectedNode = getNodeAt(rows[0]);
            }
        } else {
            for (int curIndex : rows) {
                if ((curIndex >= 0) && (curIndex < this.rows.size())) {
                    selectedRows.add(this.rows.get(curIndex));
                }
            }
        }
    }

    /**
     * Forwards click flags to applySelection.
     */
    @Override
    public void setSelection(int rowIndex, boolean ctrlDown, boolean shiftDown, boolean multiSelection) {
        applySelection(rowIndex, ctrlDown, shiftDown);
    }

    /**
     * Selektieren einer Zeile. Zusätzlich kann mit ctrlDown Abgefragt werden das die Zeile schon selektiert ist,
     * um einen unselect auszuführen. Der shiftDown Parameter behandelt Mehrfachauswahl von einem bis zum anderen angeklickten Element
     *
     * @param index
     * @param ctrlDown - wurde Ctrl-Key gedrückt
     * @param shiftDown - wurde Shift-Key gedrückt
     */
    private void applySelection(int index, boolean ctrlDown, boolean shiftDown) {

        // A negative index (-1 for the header, Integer.MIN_VALUE when getRowIndex finds no row),
        // indices beyond the row list and mode NONE are ignored without any change.
        if (index >= 0 && index < rows.size() && selectionMode != TableSelectionMode.SELECTION_MODE_NONE) {

            // Wenn ein Editor-Control gesetzt ist, wird das Auswählen einer Zeile ignoriert.
            if (editorControl != null) {
                // Clicks are ignored while an in-place editor is open.
                return;
            }

            // Single modes: ctrl on an already selected row deselects it, except in EXACT single
            // mode; otherwise the row becomes the only selection.
            if (selectionMode.isSingleSelection()) {
                if (ctrlDown) {
                    if (selectedRows.contains(rows.get(index))) { // Ist die Row bereits selektiert?
                        if (selectionMode != TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION) {
                            // Exact-SingleSection darf keine Selektion aufheben
                            deselectRowAt(index);
                        }
                        // else ignoriere CtrlKey
                    } else {
                        setRowSelected(index, false);
                    }
                } else { // Normale Row-Selektion
                    setRowSelected(index, false);
                }
            } else if (selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION) {

                // Interval mode: shift adds the range between the anchor and the click to the
                // selection. Example: anchor 3 and click 6 select 4, 5 and 6; anchor 6 and click 3
                // select 3 to 6. Ctrl adds a row next to the anchor, any other row replaces the
                // selection.
                int lastIndex = lastSelectedIndex;
                if (shiftDown) { // Selektiert alle Einträge von der zuletzt ausgewählten Row bis zur aktuellen Row
                    if (lastIndex < index) {
                        for (int i = lastIndex + 1; i <= index; i++) {
                            selectRowAt(i);

                        }
                    } else {
                        for (int i = index; i <= lastIndex; i++) {
                            selectRowAt(i);
                        }
                    }
                } else if (ctrlDown) { // selektiert aktuelle Row und verwendet diese als zuletzt ausgewählte Row
                    if ((index + 1) == lastIndex || (index - 1) == lastIndex) {
                        // selektieren des Item unter oder über lastIndex
                        selectRowAt(index);
                    } else {
                        setRowSelected(index, false);
                    }
                } else { // Normale Row-Selektion
                    setRowSelected(index, false);
                }
                // The clicked row becomes the anchor in every interval branch.
                lastSelectedIndex = index;

            } else if (selectionMode == TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) {
                // Arbitrary mode with shift toggles the rows between anchor and click. The offset
                // decides whether the clicked row is flipped: anchor 2 and an unselected row 5
                // toggle 3, 4 and 5; a selected row 5 toggles 2, 3 and 4 and stays selected. Each
                // toggle is silent and one event follows.
                if (shiftDown) {
                    int lastIndex = lastSelectedIndex;

                    if (lastIndex < index) {
                        // toggelt alle Einträge von der zuletzt ausgewählten Row bis zur aktuellen Row
                        int offset = selectedRows.contains(rows.get(index)) ? 0 : 1; // Startindex soll so gewählt sein, sodass der Eintrag der ausgewählten Zeile nicht verändert wird
                        int last = -1;
                        for (int r = lastIndex + offset; r < index + offset; r++) {
                            if (!(r >= 0 && r < rows.size())) {
                                continue;
                            }

                            TableRow row = rows.get(r);
                            if (selectedRows.contains(row)) {
                                deselectRowAtIndex(r, false);
                                last = r;
                            } else {
                                if (r > (lastIndex + offset)) {
                                    if (r == (last + 1)) {
                                        deselectRowAtIndex(lastIndex, false);
                                        selectRowAtIndex(last, false);
                                    }
                                }
                                selectRowAtIndex(r, false);
                            }
                        }
                    } else {
                        int offset = selectedRows.contains(rows.get(index)) ? 1 : 0; // Startindex soll so gewählt sein, sodass der Eintrag der ausgewählten Zeile nicht verändert wird
                        int last = -1;
                        for (int r = index + offset; r < lastIndex + offset; r++) {
                            if (!(r < rows.size())) {
                                continue;
                            }

                            TableRow row = rows.get(r);
                            if (selectedRows.contains(row)) {
                                if (r > (index + offset)) {
                                    if (r == (last + 1)) {
                                        deselectRowAtIndex(lastIndex, false);
                                    } else {
                                        deselectRowAtIndex(r, false);
                                    }
                                } else {
                                    deselectRowAtIndex(r, false);
                                }
                            } else {
                                selectRowAtIndex(r, false);
                                last = r;
                            }
                        }
                    }

                    fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));

                } else if (ctrlDown) { // selektiert aktuelle Row und verwendet diese als zuletzt ausgewählte Row. Wenn selektiert wird deselektiert.
                    // Ctrl toggles just the clicked row.
                    TableRow row = rows.get(index);
                    if (selectedRows.contains(row)) {
                        deselectRowObject(row);
                    } else {
                        selectRowObject(row);
                    }
                } else { // Normale Row-Selektion
                    setRowSelected(index, false);
                }
                lastSelectedIndex = index;
            }


        }
    }

    /**
     * Revalidates the children of the header and of every row after the base tooltip refresh.
     */
    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        synchronized (this) {
            if (headerRow != null) {
                headerRow.validateChildren();
            }
            for (TableRow row : rows) {
                row.validateChildren();
            }
        }
    }

    /**
     * When a measure is pending, widths are snapshot, recomputed and every new or changed width is
     * pushed to the browser cells. If anything changed and a header is shown, the resize and
     * scroll helpers realign the layout.
     */
    @Override
    public void layoutTree() {
        super.layoutTree();
        if (needsMeasure) {
            boolean measured = false;
            // Vorherige Zustände gleich mitkopieren und mit den Werten nach dem refresh vergleichen
            Hashtable tempColumnWidth = (Hashtable)columnWidths.clone();
            refreshLayout();
            for (int i = 0; i < getColumnCount(); i++) {
                Integer oldWidth = (Integer)tempColumnWidth.get(i);
                Integer newWidth = columnWidths.get(i);
                if (newWidth != null) {
                    if (oldWidth != null) {
                        if (oldWidth.intValue() != newWidth.intValue()) {
                            setColumnWidth(i, newWidth);
                            measured = true;
                        }
                    } else {
                        setColumnWidth(i, newWidth);
                        measured = true;
                    }

                }
            }
            if (measured && hasFixedWidth()) {
                boolean fixed = hasFixedColumns();
                getHtmlWriter().executeJavascript("dwHelperTableContentResized('" + uniqueId
                                                  + "', " + getContentResizable()
                                                  + ", " + fixed
                                                  + "); dwHelperTableContentScrolled('" + uniqueId
                                                  + "', " + fixed
                                                  + ", false)");
            }
        }
    }

    /**
     * Setzt die Breite der Zellen einer bestimmten Spalte.
     *
     * @param column Die Spalte.
     * @param width  Die neue Breite der Spalte.
     */
    public void setColumnWidth(int column, int width) {
        BrowserCommandBuffer writer = getHtmlWriter();
        // A table not shown yet (e.g. the related info of a hidden view, refreshed after a note is saved) has no
        // writer; its form sets the widths again when it is laid out while shown.
        if (writer == null) {
            return;
        }
        int cellWidth = width;

        // Tree rows are addressed by row, column and their "|0" child in the content table. Flat
        // mode covers the page rows in BUTTONS mode and every row otherwise, each in the table its
        // column belongs to. Only the browser changes; columnWidths is not written here.
        if (treeTableMode) {
            int rowCount = getRowCount();
            for (int r = 0; r < rowCount; r++) {
                String id = BrowserCommandBuffer.joinIndices(r, column) + "|0";
                writer.genericSetNodeStyle(uniqueId + "_contentTable", id, "width", width + "px");
            }
        } else {
            int size = rows.size();
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                size = pageEndIndex - pageStartIndex + 1;
            }

            for (int r = 0; r < size; r++) {
                // The width goes on both the cell node and its "|0" child. Otherwise the inner
                // content could keep its old width. The rows are the content table's children, as
                // for the tree table above and the row class and event commands.
                String id = BrowserCommandBuffer.joinIndices(r, toScrollableIndex(column), 0);
                String idWithSuffix = id + "|0";
                String tableId = getContentTableId(column);
                writer.genericSetNodeStyle(tableId, id, "width", cellWidth + "px");
                writer.genericSetNodeStyle(tableId, idWithSuffix, "width", width + "px");
            }

        }
    }

    /**
     * Sortable headers nest one level deeper and the flag picks which child of that level is
     * addressed.
     */
    private String getCellId(int column, boolean header) {
        if (isSortable()) {
            if (header) {
                return BrowserCommandBuffer.joinIndices(0, column, 0, 0);
            } else {
                return BrowserCommandBuffer.joinIndices(0, column, 0, 1);
            }
        } else {
            return BrowserCommandBuffer.joinIndices(0, column, 0);
        }
    }

    /**
     * Splits a cell path on "|"; with fixed columns the first four parts are skipped. Part 0 equal
     * to 0 selects the header, any other value a content row; parts 3 and 4 give row and column. A
     * control in that cell is returned, anything else falls back to the base lookup.
     */
    @Override
    public AbstractGuiControl findNamedChild(String name) {
        // Liefert das Control aus der Zelle, die durch die Id beschrieben wird

        String[] ids = StringUtil.splitString(name, "|");
        int skipColumnOffset = hasFixedColumns() ? 4 : 0;

        if (ids.length >= 5 + skipColumnOffset) {
            int headerOrContent = Integer.parseInt(ids[0 + skipColumnOffset]);
            int row = Integer.parseInt(ids[3 + skipColumnOffset]);
            int column = Integer.parseInt(ids[4 + skipColumnOffset]);
            Object value = (headerOrContent == 0 ? headerRow : getRow(row)).getValueAt(column);
            if (value instanceof AbstractGuiControl) {
                return (AbstractGuiControl)value;
            }
        }

        return super.findNamedChild(name);
    }

    /**
     * Tree mode first searches the displayed nodes, then, like flat mode, every row and finally
     * the header; null if no cell owns the id.
     */
    private TableRow findRowOfControl(String id) {
        if (treeTableMode) {
            if (columnMap == null) {
                buildNodeMap();
            }
            for (GuiTreeTableNode node : columnMap.values()) {
                GuiTreeTableNode childNode = node.findNodeById(id);
                if (childNode != null) {
                    return childNode.getNodeModel();
                }

            }
        }
        for (TableRow row : rows) {
            for (TableCell cell : row.getChildren()) {
                if (cell.getValue() instanceof AbstractGuiControl) {
                    if (((AbstractGuiControl)cell.getValue()).findById(id, true) != null) {
                        return row;
                    }
                }
            }
        }
        if (headerRow != null) {
            for (TableCell cell : headerRow.getChildren()) {
                if (cell.getValue() instanceof AbstractGuiControl) {
                    if (((AbstractGuiControl)cell.getValue()).findById(id, true) != null) {
                        return headerRow;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Ermittelt die Zell-Position eines Events.
     * Ist im Event ein actualActivatingControl gesetzt, dann wird hiermit die Zellenposition ermittelt.
     * Ansonsten wird versucht über einen Vergleich der Koordinate der Mausklick-Position zu den Koordinaten
     * des Tabellen-Components die Zelle zu ermitteln.
     */
    protected int[] getEventCellPosition(ControlEvent event) {
        AbstractGuiControl activatingControl = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        if (activatingControl == null) { // Um Null-Pointer-Exceptions zu vermeiden
            return new int[]{ -1, -1 };
        }
        int[] cellPos;
        // An explicit cellPosition attribute stores the column as x and the row as y, so it is
        // swapped into {row, column}.
        if (event.hasAttribute("cellPosition")) {
            ControlPosition cellPosition = (ControlPosition)event.getAttribute("cellPosition");
            cellPos = new int[]{ cellPosition.getY(), cellPosition.getX() };
        } else {
            cellPos = getCellPosition(activatingControl);
        }

        // Without a cell, the position is computed from the mouse point minus the control position
        // plus the scroll offset; in Swing a duplicate click from the table itself is returned as
        // {-1, -1}.
        if (cellPos[0] == -1 && cellPos[1] == -1) {
            if (SwingOutputHandler.isSwingActive()) {
                if (event.getType().equals("mouseClickedEvent")) { // Dupliziertes Event in Swing ...
                    if (activatingControl.getUniqueId().equals(getUniqueId())) {
                        // Die Zelle hat sich schon selbsttätig gemeldet
                        return cellPos;
                    }
                }
            }
            // Position muss selbstständig errechnet werden
            ControlPosition mousePoint = (ControlPosition)event.getAttribute("mousePoint");
            ControlPosition controlPosition = (ControlPosition)event.getAttribute("controlPosition");
            ControlPosition realPos = new ControlPosition(mousePoint.getX() - controlPosition.getX() + scrollOffset.getX(),
                                                          mousePoint.getY() - controlPosition.getY() + scrollOffset.getY());

            int currentY = 0;
            int row = -1;
            int minY = 0;
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                minY = pageStartIndex;
            }
            int maxY = (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) ? getPageEndIndex(pageStartIndex) : getRowCount() - 1;
            // Each row counts its height plus 1px, after the header when shown. Example: header
            // 20, rows 18, click at y 50: header ends at 21, row 0 at 40, row 1 at 59, so row 1. A
            // click below all rows gives the last row, an empty table -1.
            if (hasFixedWidth()) {
                currentY += getHeader().getHeight() + 1;
            }
            for (int i = minY; i <= maxY; i++) {
                currentY += getRow(i).getHeight() + 1;
                row = i;
                if (currentY > realPos.getY()) {
                    break;
                }
            }
            int currentX = 0;
            int col;
            // First column whose running width exceeds x; a click right of all columns gives the
            // column count.
            for (col = 0; col < getColumnCount(); col++) {
                currentX += getColumnWidth(col);
                if (currentX > realPos.getX()) {
                    break;
                }
            }
            return new int[]{ row, col };
        }
        return cellPos;
    }

    @Override
    public void fireEvent2(ControlEvent event) {
        // Tree collapse and expand fire the node's expand events, reset columnMap and refresh the
        // Swing rows; a tree selection event selects its node.
        if (treeTableMode) {
            if (event.getType().equals("treeTableCollapseEvent")) {
                ((TreeNode)event.getAttribute("affectedNode")).fireExpandEvents(false, true);
                columnMap = null; // Aktualisieren
                if (this.swingComponent != null) {
                    this.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            Table.this.guiTable.onRowsChanged();
                        }
                    });
                }
            }
            if (event.getType().equals("treeTableExpansionEvent")) {
                ((TreeNode)event.getAttribute("affectedNode")).fireExpandEvents(true, true);
                columnMap = null; // Aktualisieren
                if (this.swingComponent != null) {
                    this.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            Table.this.guiTable.onRowsChanged();
                        }
                    });
                }
            }
            if (event.getType().equals("treeTableSelectionEvent")) {
                setSelectedNode((GuiTreeTableNode)event.getAttribute("affectedNodes"));
            }

        }

        int[] cellPos = null;

        // Eigentliche Prüfung auf Verwertbarkeit steht in getEventCellPosition()
        if (event.getType().equals("mouseRightClickedEvent")) {
            cellPos = getEventCellPosition(event);
            // A right click on a header cell stops here.
            if (cellPos[0] == -1 && cellPos[1] > -1) {
                return;
            }
        }

        // Right clicks, and plain clicks in Swing, close the popup, commit any edit and then
        // select.
        if (event.getType().equals("mouseRightClickedEvent") || (SwingOutputHandler.isSwingActive() && event.getType()
                .equals("mouseClickedEvent"))) {
            closePopup(true);
            clearSortState(true);
            if (selectionMode.isSingleSelection()) {
                if (cellPos == null) {
                    cellPos = getEventCellPosition(event);
                }
                applySelection(cellPos[0], event.getBooleanAttribute("strgKeyPressed"),
                               event.getBooleanAttribute("shiftKeyPressed"));
            } else if (selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION
                       || selectionMode == TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) {
                if (cellPos == null) {
                    cellPos = getEventCellPosition(event);
                }

                TableRow row = getRow(cellPos[0]);
                // Im MultiSelectionMode nur bei Row-Klick ausführen
                if (row != null) {
                    // In a multi-selection mode, a right click on a row contained in getSelectedRows
                    // only re-fires the selection event and keeps the current selection. Plain
                    // clicks go through applySelection.
                    if (!event.getType().equals("mouseClickedEvent") && getSelectedRows().contains(row)) {
                        fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
                    } else {
                        applySelection(cellPos[0], event.getBooleanAttribute("strgKeyPressed"),
                                       event.getBooleanAttribute("shiftKeyPressed"));
                    }
                }
            }
        }
        // The browse buttons send action events named after their button constants.
        if (event.getType().equals("actionPerformedEvent")) {
            // ActionEvents werden von den Buttons des Pagings geschickt.
            String name = event.getControlName();
            if (name.equals("nextButton")) {
                nextPage();
                return;
            } else if (name.equals("previousButton")) {
                previousPage();
                return;
            } else if (name.equals("firstButton")) {
                firstPage();
                return;
            } else if (name.equals("lastButton")) {
                lastPage();
                return;
            }
        }
        String name = StringUtil.removeTrailingString(event.getControlName(), HtmlListRenderer.inputKey);
        // Events for the table itself go to the base class; anything else goes to the first header
        // or cell control with the event's id, with that control set on the event.
        if (name.equals(uniqueId)) { // Es ist ein Event für die externe Table also kein Bubbling notwendig
            super.fireEvent2(event);
            return;
        }
        if (headerRow != null) {
            for (TableCell cell : headerRow.getChildren()) {
                if (cell.getValue() instanceof AbstractGuiControl) {
                    AbstractGuiControl control = ((AbstractGuiControl)cell.getValue()).findById(name, false);
                    if (control != null) {
                        control.fireEvent2(event);
                        return; // Nur einer wird zugleich bearbeitet
                    }
                }
            }
        }
        AbstractGuiControl result = null;
        if (treeTableMode) {
            for (GuiTreeTableNode node : rootNodes) {
                result = node.findControl(name, true);
                if (result != null) {
                    break;
                }
            }
        } else {
            synchronized (this) {
                for (TableRow row : rows) {
                    // TODO optimieren -> RowIndex ermitteln
                    for (TableCell cell : row.getChildren()) {
                        if (cell.getValue() instanceof AbstractGuiControl) {
                            result = ((AbstractGuiControl)cell.getValue()).findById(name, false);
                            if (result != null) {
                                break;
                            }
                        }
                    }
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        if (result != null) {
            result.fireEvent2(event.withControl(result));
        }

    }


    /**
     * Ignores null, unselectable and already selected nodes. In the browser the selected class
     * moves from the old node's row to the new one; in Swing the node's display row is selected.
     */
    public void setSelectedNode(GuiTreeTableNode node) {
        if ((node != null) && node.getModel().isRowSelectable() && (node != selectedNode)) {
            GuiTreeTableNode oldValue = selectedNode;
            selectedNode = node;

            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                if (oldValue != null) {
                    writer.genericRemoveClass(uniqueId + "_contentTable",
                                              "" + oldValue.getRowIndex(),
                                              "guitable_row_selected");
                }
                if (selectedNode != null) {
                    writer.genericAddClass(uniqueId + "_contentTable",
                                           "" + selectedNode.getRowIndex(),
                                           "guitable_row_selected");
                }
            }
            if (this.swingComponent != null) {
                guiTable.selectRow(indexOfNode(node));
            }
        }
    }

    public GuiTreeTableNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * Only clears when the node is the selected one, yet the event fires whenever
     * firePropertyChange is true.
     */
    public void deselectNode(GuiTreeTableNode node, boolean firePropertyChange) {
        if ((node != null) && (node == selectedNode)) {
            selectedNode = null;
            if (node.getModel().isRowSelectable()) {
                if (isHtmlMode()) {
                    BrowserCommandBuffer writer = getHtmlWriter();
                    if (node != null) {
                        writer.genericRemoveClass(uniqueId + "_contentTable",
                                                  "" + node.getRowIndex(),
                                                  "guitable_row_selected");
                    }
                }
                if (this.swingComponent != null) {
                    guiTable.removeRowSelection(indexOfNode(node));
                }
            }
        }
        if (firePropertyChange) {
            fireEvent2(EventFactory.createTreeTableSelectionEvent(eventHandler, uniqueId, (TreeNode)null));
        }
    }

    /** Zusätzliche Properties lesen */
    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element element) {
        // Attribute names map to setters as they stand: showHeader to setTableEnabled,
        // sortCaseInsensitive to setRowHoverEnabled, sortByPopupMenu to setFixedColumns,
        // autoResize to setContentResizable. Event scripts are kept raw in ControlPropertyStore.
        // writeXmlExtras must use the same names.
        if (element.hasAttribute("showHeader")) {
            setTableEnabled(xmlLoader.getBooleanAttribute(element, "showHeader"));
        }
        if (element.hasAttribute("selectionMode")) {
            setSelectionMode(TableSelectionMode.valueOf(xmlLoader.getAttributeText(element, "selectionMode")));
        }
        if (element.hasAttribute("htmlPageSplitMode")) {
            setPageSplitMode(HtmlTablePageSplitMode.valueOf(xmlLoader.getAttributeText(element, "htmlPageSplitMode")));
        }
        if (element.hasAttribute("htmlPageSplitNumberOfEntries")) {
            setPageSize(xmlLoader.getIntAttribute(element, "htmlPageSplitNumberOfEntries"));
        }
        if (element.hasAttribute("sortEnabled")) {
            setSortEnabled(xmlLoader.getBooleanAttribute(element, "sortEnabled"));
        }
        if (element.hasAttribute("sortCaseInsensitive")) {
            setRowHoverEnabled(xmlLoader.getBooleanAttribute(element, "sortCaseInsensitive"));
        }
        if (element.hasAttribute("sortByPopupMenu")) {
            setFixedColumns(xmlLoader.getBooleanAttribute(element, "sortByPopupMenu"));
        }
        if (element.hasAttribute("treeTable")) {
            setTreeTableMode(xmlLoader.getBooleanAttribute(element, "treeTable"));
        }
        if (element.hasAttribute("autoResize")) {
            setContentResizable(xmlLoader.getBooleanAttribute(element, "autoResize"));
        }
        if (element.hasAttribute("tableSelectionEvent")) {
            ControlPropertyStore.put(this, "tableSelectionEvent", xmlLoader.getRawAttribute(element, "tableSelectionEvent"));
        }
        if (element.hasAttribute("tableRowCountChangedEvent")) {
            ControlPropertyStore.put(this, "tableRowCountChangedEvent", xmlLoader.getRawAttribute(element, "tableRowCountChangedEvent"));
        }
    }

    /** Zusätzliche Properties schreiben */
    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document owningDocument, Element element) {
        // Only values that differ from the given defaults are written; those defaults must match
        // the field initialisers, for example 100 rows per page.
        xmlWriter.setAttributeIfChanged(element, "showHeader", showHeader, true);
        xmlWriter.setEnumAttribute(element, "selectionMode", selectionMode, DEFAULT_SELECTION_MODE);
        xmlWriter.setEnumAttribute(element, "htmlPageSplitMode", pageSplitMode, DEFAULT_PAGE_SPLIT_MODE);
        xmlWriter.setAttributeIfChanged(element, "htmlPageSplitNumberOfEntries", pageSize, 100);
        xmlWriter.setAttributeIfChanged(element, "sortEnabled", sortable, true);
        xmlWriter.setAttributeIfChanged(element, "sortCaseInsensitive", rowHoverEnabled, true);
        xmlWriter.setAttributeIfChanged(element, "sortByPopupMenu", fixedColumns, false);
        xmlWriter.setAttributeIfChanged(element, "treeTable", treeTableMode, false);
        xmlWriter.setAttributeIfChanged(element, "autoResize", autoResize, true);
        xmlWriter.addAttribute(element, "tableSelectionEvent", ControlPropertyStore.get(this, "tableSelectionEvent"), "");
        xmlWriter.addAttribute(element, "tableRowCountChangedEvent", ControlPropertyStore.get(this, "tableRowCountChangedEvent"), "");
    }

    /** Eigene Codegenerierung */
    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Emits setter calls for designer-generated code, with the same defaults as the XML
        // writer.
        codeWriter.appendBooleanProperty(this, "setShowHeader", showHeader, true);
        codeWriter.appendEnumProperty(this, "setSelectionMode", selectionMode, DEFAULT_SELECTION_MODE);
        codeWriter.appendEnumProperty(this, "setHtmlTablePageSplitMode", pageSplitMode, DEFAULT_PAGE_SPLIT_MODE);
        codeWriter.appendIntProperty(this, "setPageSplitNumberOfEntriesPerPage", pageSize, 100);
        codeWriter.appendBooleanProperty(this, "setSortEnabled", sortable, true);
        codeWriter.appendBooleanProperty(this, "setSortCaseInsensitive", rowHoverEnabled, true);
        codeWriter.appendBooleanProperty(this, "setSortByPopupMenu", fixedColumns, false);
        codeWriter.appendBooleanProperty(this, "setTreeTable", treeTableMode, false);
        codeWriter.appendBooleanProperty(this, "setAutoResize", autoResize, true);
        codeWriter.appendEventListener(this, "tableSelectionEvent", ControlPropertyStore.get(this, "tableSelectionEvent"));
        codeWriter.appendEventListener(this, "tableRowCountChangedEvent", ControlPropertyStore.get(this, "tableRowCountChangedEvent"));
    }

    /**
     * Measures every column still missing a width, then updates the fixed table and spacer widths
     * in the browser.
     */
    private void refreshLayout() {
        for (int col = 0; col < getColumnCount(); col++) {
            computeColumnWidth(col);
        }
        updateFixedTableWidth();
        updateEmptyContentWidth();
    }

    private void updateFixedTableWidth() {
        if (hasFixedColumns()) {
            if (isHtmlMode()) {
                BrowserCommandBuffer buffer = getHtmlWriter();
                buffer.setStyle(uniqueId + "_enclosingFixedTable", "width", getFixedWidth() + "px");
            }
        }
    }

    /**
     * With a header, a known width is kept. With a shown header, a width option above -1 is used
     * as is; otherwise header text or control width plus 7, plus 3 and the sort icon. Content
     * cells then raise it. Example: header 60 gives 67, with a 10px icon 80; a 90px cell gives 97;
     * a maximum of 90 clamps to 90.
     */
    private void computeColumnWidth(int columnIndex) {
        int columnWidth = 0;
        // Mit Header wird eine bereits berechnete Breite nicht neu ermittelt
        if ((headerRow != null) && (columnWidths.get(columnIndex) != null)) {
            return;
        }
        boolean widthIsFixed = false;
        if (hasFixedWidth()) {
            columnWidth = getHeader().getColumnWidthOption(columnIndex);
            if (columnWidth > -1) {  // Breite wurde für diese Spalte einfach vorbelegt
                widthIsFixed = true;
            }
            if (!widthIsFixed) { //Spaltenbreite nicht explizit in Option mitgegeben, also reine Kalkulation
                Object titleContent = headerRow.getValueAt(columnIndex);
                int width;
                if (titleContent instanceof AbstractGuiControl) {
                    width = ((AbstractGuiControl)titleContent).getLayoutWidth() + 7;
                }
                else {
                    width = HTMLUtils.getTextDimension(this.font, titleContent.toString()).getWidth() + 7;
                }
                // Zusätzlicher Platz für Up-Pfeil + Abstand links
                width += 3 + DesignImage.TableSortUp.resolveIcon().getWidth();
                columnWidth = width;
            }
        }
        // Nur nach Berechnung der Breite aus Inhalten suchen, wenn dies nötig ist
        if (!widthIsFixed) {
            synchronized (this) {
                if (treeTableMode) {
                    for (GuiTreeTableNode rootNode : rootNodes) {
                        int width = rootNode.getColumnWidth(columnIndex);
                        columnWidth = Math.max(columnWidth, width);
                    }
                }
                else {
                    for (TableRow row : rows) {
                        Object value = row.getValueAt(columnIndex);
                        if (value != null) {
                            if (value instanceof AbstractGuiControl) {
                                int width = ((AbstractGuiControl)value).getLayoutWidth() + 7;
                                columnWidth = Math.max(columnWidth, width);
                            }
                            else {
                                int width = HTMLUtils.getTextDimension(this.font, value.toString()).getWidth() + 7;
                                columnWidth = Math.max(columnWidth, width);
                            }
                        }
                    }
                }
            }
        }
        IntRange options = new IntRange();
        if (headerRow != null) {
            options = headerRow.getColumnOptions(columnIndex);
        }
        int newWidth = options.clamp(columnWidth);
        // In browser output the new width is announced through tableColumnResizedEvent, but only
        // once a header exists.
        columnWidths.put(columnIndex, newWidth);
        if (headerRow != null) {  // Nur Event senden, wenn bereits ein Header vorhanden ist
            if (J2eeOutput.isJ2eeActive()) {
                fireEvent2(EventFactory.createTableColumnResizedEvent(this, uniqueId, columnIndex, newWidth));
            }
        }
    }

    /**
     * When the enabled state changes, every control inside a row cell follows it.
     */
    @Override
    public boolean updateEnabled(boolean enabled) {
        if (super.updateEnabled(enabled)) {
            for (TableRow row : rows) {
                for (TableCell tableCell : row.getChildren()) {
                    if (tableCell.getValue() instanceof AbstractGuiControl) {
                        ((AbstractGuiControl)tableCell.getValue()).updateEnabled(enabled);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a new mutable list on each call.
        List<String> result = new ArrayList<String>(Arrays.asList(new String[]{ "tableSelectionEvent" }));
        return result;
    }

    public SortedTableModel getHeader() {
        return headerRow;
    }

    /**
     * Stellt die Kopfzeile neu dar, z.B. nachdem von außen sortiert wurde: in Swing wird der Tabellenkopf neu
     * gezeichnet, im Browser wird die angezeigte Kopfzeile entfernt und neu aufgebaut (siehe {@link #renderTable}).
     */
    public void updateHeader() {
        // Swing repaints the header on the event thread; the browser removes the header divs and
        // builds them again through renderTable.
        if (headerRow == null) {
            return;
        }
        if (guiTable != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.getHeader().repaint();
                }
            });
        }
        if (isHtmlMode()) {
            renderTable(hasFixedWidth());
        }
    }

    /**
     * Rejects anything but a SortedTableModel. Setting a header empties the table first
     * (updatePages in tree mode, updateView otherwise), clears filter columns and drops all
     * widths, so rows must be added after it. hadFixedWidth is read before the swap so renderTable
     * removes the old header divs.
     */
    @Override
    public void setHeader(ParentNode header) {
        if (!(header instanceof SortedTableModel)) {
            throw new RuntimeException("The header for GuiTable must be instance of GuiTableHeader. Given class was: " + header.getClass().getName());
        }
        invalidateMeasure();

        if (treeTableMode) {
            updatePages();
        }
        else {
            updateView();
            selectedRows2.clear();
        }
        columnWidths.clear();
        final boolean hadFixedWidth = hasFixedWidth();
        headerRow = (SortedTableModel)header;
        headerRow.attachTable(this);
        headerRow.applyTranslation(translator);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.setColumns(headerRow);
                    updateHtmlTable();
                }
            });
        }
        if (isHtmlMode()) {
            refreshLayout();
            renderTable(hadFixedWidth);
        }
        if (J2eeOutput.isJ2eeActive()) {
            updateRowWidths(headerRow, true);
        }
    }

    /**
     * Reports the header-shown flag.
     */
    @DesignerProperty
    @Override
    public boolean isEditable() {
        return showHeader;
    }

    /**
     * Swing header visibility always follows; the browser only rebuilds when the flag changes.
     * Hiding passes true so renderTable removes the existing header divs, showing passes false and
     * lets hasFixedWidth insert new ones.
     */
    public void setTableEnabled(boolean tableEnabled) {
        invalidateMeasure();
        boolean recreate = showHeader != tableEnabled;
        showHeader = tableEnabled;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    updateHtmlTable();
                }
            });
        }
        if (recreate && isHtmlMode()) {
            renderTable(recreate && !tableEnabled);
        }
    }

    /**
     * True when the header is shown and set; most header-dependent code in this class tests this.
     */
    public boolean hasFixedWidth() {
        return showHeader && (headerRow != null);
    }

    @DesignerProperty
    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * The in-place editor listener only opens editors in columns marked here.
     */
    public boolean isRowMarked(int column) {
        return hiddenColumns.contains(column);
    }

    public void setRowMarked(int column, boolean marked) {
        if (marked) {
            hiddenColumns.add(column);
        }
        else {
            hiddenColumns.remove(column);
        }
    }

    /**
     * Tests membership in selectedRows2 by column index.
     */
    public boolean isRowSelected(int column) {
        return selectedRows2.contains(column);
    }

    /**
     * Switching on needs a header; a call that changes nothing returns at once. Any filter value
     * of the column is dropped, the header cell is rebuilt, and in browser output column widths
     * follow unless the column has an explicit width option.
     */
    @Override
    public void setColumnSorted(int column, boolean sorted) {
        sorted &= (headerRow != null);
        if (sorted == isRowSelected(column)) {
            return;
        }
        cellOverrides.remove(column);
        if (sorted) {
            selectedRows2.add(column);
            final String text = TableClipboard.asText(headerRow.getValueAt(column));
            if (text != null) {
                columnTitles.put(column, text);
            }
        }
        else {
            selectedRows2.remove(column);
        }
        putCellControl(column, (AbstractGuiControl)null);
        if (headerRow != null) {
            if (headerRow.getColumnWidthOption(column) <= -1) {
                if (J2eeOutput.isJ2eeActive()) {
                    updateRowWidths(headerRow, true);
                }
            }
        }
    }

    /**
     * Needs a header and a title captured by setColumnSorted. Switched-on columns get a
     * FilteredTextCell holding the control and whether a filter value exists; others a plain
     * GuiLabel. Both sort by the title without HTML tags, and fixed-column tables rerun the resize
     * helper.
     */
    public void putCellControl(int column, AbstractGuiControl control) {
        if (headerRow != null) {
            String text = columnTitles.get(column);
            if (text != null) {
                if (isRowSelected(column)) {
                    boolean withFilter = getFilterValue(column) != null;
                    FilteredTextCell label = new FilteredTextCell(text, 2, withFilter, control);
                    headerRow.setCell(column, new TableCell(label, () -> HTMLUtils.stripHtmlTags(text).trim()));
                }
                else {
                    headerRow.setCell(column, new TableCell(new GuiLabel(text), () -> HTMLUtils.stripHtmlTags(text).trim()));
                }
                if (hasFixedColumns() && isHtmlMode()) {
                    getHtmlWriter().executeJavascript("dwHelperTableContentResized('" + uniqueId + "', " + getContentResizable() + ", true);");
                }
            }
        }
    }

    public TableCellSetter getInPlaceEditorFactory() {
        return inPlaceEditorFactory;
    }

    /**
     * Any running edit is committed and the old listener removed before the new one is installed.
     */
    public void setInPlaceEditorFactory(TableCellSetter inPlaceEditorFactory) {
        clearSortState(true);
        this.inPlaceEditorFactory = inPlaceEditorFactory;
        if (this.mousePressedListener != null) {
            removeEventListener(this.mousePressedListener);
            this.mousePressedListener = null;
        }
        if (inPlaceEditorFactory != null) {
            this.mousePressedListener = new BaseEventListener("mousePressedEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    // Only a plain left click on a cell control starts an edit; a click in a
                    // column not marked editable commits the running edit instead.
                    if ((c1.getIntAttribute("mouseButton") == 1) && !c1.getBooleanAttribute("shiftKeyPressed") && !c1.getBooleanAttribute("strgKeyPressed")) {
                        AbstractGuiControl ugc = (AbstractGuiControl)c1.getAttribute("actualActivatingControl");
                        if (ugc == null) {
                            return;
                        }
                        int[] selectedCell = getCellPosition(ugc);
                        int column = selectedCell[1];
                        if ((column < 0) || !isRowMarked(column)) {  // Wurde eine editierbare Spalte geklickt?
                            if (column >= 0) {
                                clearSortState(true);
                            }
                            return;
                        }
                        int row = selectedCell[0];
                        if ((row < 0) || (row >= getRowCount())) {  // Klick auf eine vorhandene Zeile?
                            return;
                        }
                        // Clicking the cell already being edited does nothing; clicking another
                        // cell commits the current edit first and stays put when validation
                        // rejects it.
                        if (cursorSize != null) {
                            if ((cursorSize.getX() == column) && (cursorSize.getY() == row)) {
                                return;
                            }
                            if (!clearSortState(true)) {
                                return;
                            }
                        }
                        // The row is selected, with its event, before the editor is created.
                        setRowSelected(row, false);
                        cursorSize = new ControlPosition(selectedCell[1], selectedCell[0]);
                        final TableRow tableRow = getRow(row);
                        if (tableRow == null) {
                            return;
                        }
                        int columnWidth = getColumnWidth(column);
                        editorControl = inPlaceEditorFactory.createCell(column, row,
                                tableRow.getValueAt(column), columnWidth);
                        if (editorControl != null) {
                            columnListeners = new BaseEventListener("keyReleasedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                    if (c.getIntAttribute("keyCode") == 10) {
                                        finishEditing(true, false);
                                    }
                                    else if (c.getIntAttribute("keyCode") == 27) {
                                        finishEditing(false, false);
                                    }
                                }
                            };
                            addEventListener(columnListeners);
                            // Empty mouse and key listeners are registered on the editor control.
                            editorControl.addEventListener(new BaseEventListener("mousePressedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseRightClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(columnListeners);
                            editorControl.addEventListener(new BaseEventListener("keyPressedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("keyTypedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            // The original cell is kept for cancel or commit, and the cell shows
                            // the editor with its text as sort value.
                            editedValue = tableRow.getCellAt(column);
                            tableRow.setCell(column, (TableCell)new RowData(editorControl, () -> editorControl.getText()));
                            editorControl.setBackgroundColor(DesignColor.defaultColor.resolveColor());
                            editorControl.fireOpenedEvent();
                        }
                    }
                }
            };
            addEventListener(mousePressedListener);
        }
    }

    /**
     * Used before structural changes so an open edit is committed (true) or discarded (false)
     * before rows move.
     */
    public boolean clearSortState(final boolean acceptEdition) {
        return finishEditing(acceptEdition, true);
    }

    /**
     * Returns false only when validation rejects the input; the editor then stays and cursorSize
     * is kept. An unchanged value with restoreSortMode cancels. A valid commit writes through
     * setCellWithStyle with the original cell; cancelling restores the original cell. With
     * cursorSize set but no editor, only the position is cleared.
     */
    public boolean finishEditing(final boolean acceptEdition, final boolean restoreSortMode) {
        boolean retry = true;
        if (cursorSize != null) {
            if (editorControl != null) {
                if (SwingOutputHandler.isSwingActive()) {
                    getTableView().cancelEditing();
                }
                if (acceptEdition) {
                    if (this.inPlaceEditorFactory instanceof GuiTableInPlaceEditorFactoryWithValidationInterface) {
                        GuiTableInPlaceEditorFactoryWithValidationInterface validator = (GuiTableInPlaceEditorFactoryWithValidationInterface)this.inPlaceEditorFactory;
                        GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult accept = validator.applyValidation(validator.validate(editorControl), editorControl);
                        if (accept.isUnmodified() && restoreSortMode) {
                            return clearSortState(false);
                        }
                        retry = accept.isValid();
                    }
                    if (retry) {
                        if (columnListeners != null) {
                            removeEventListener(columnListeners);
                            editorControl.removeEventListener(columnListeners);
                            columnListeners = null;
                        }
                        this.inPlaceEditorFactory.setCellWithStyle(cursorSize.getX(), cursorSize.getY(), editorControl, editedValue);
                        editedValue = null;
                        editorControl = null;
                    }
                }
                else {
                    if (columnListeners != null) {
                        removeEventListener(columnListeners);
                        editorControl.removeEventListener(columnListeners);
                        columnListeners = null;
                    }
                    this.inPlaceEditorFactory.setCell(cursorSize.getX(), cursorSize.getY(), editorControl);
                    TableRow row = getRow(cursorSize.getY());
                    if (row != null) {
                        row.setCell(cursorSize.getX(), editedValue);
                    }
                    editedValue = null;
                    editorControl = null;
                }
            }
            if (!acceptEdition || retry) {
                cursorSize = null; // Bei Abbruch oder erfolgreicher Übernahme der Eingabe ist die Bearbeitung beendet
            }
        }
        return retry;
    }

    /**
     * Widths only grow here. For columns without a header or without a positive width option, the
     * cell's control width plus 7 or text width plus 7 is compared with the current width; the
     * header row adds the sort icon. Example: current 80 and cell text 95 give 102, clamped and
     * set.
     */
    void updateRowWidths(final TableRow row, boolean fireEvents) {
        boolean hadFixedWidth = hasFixedWidth();
        for (int col = 0; col < row.getChildren().size(); col++) {
            IntRange options = new IntRange();
            if (headerRow != null) {
                options = headerRow.getColumnOptions(col);
            }
            Object value = row.getValueAt(col);
            int columnWidth = getColumnWidth(col);
            int newWidth = columnWidth;
            if (!hadFixedWidth || (getHeader().getColumnWidthOption(col) <= 0)) {
                boolean isHeader = false;
                boolean widthFixed = false;
                if (row instanceof SortedTableModel) {
                    isHeader = true;
                    newWidth = ((SortedTableModel)row).getColumnWidthOption(col);
                    if (newWidth > -1) {
                        widthFixed = true;
                    }
                }
                if (!widthFixed) {
                    int width;
                    if (value instanceof AbstractGuiControl) {
                        width = ((AbstractGuiControl)value).getLayoutWidth() + 7;
                    }
                    else {
                        width = (value == null) ? 0 : HTMLUtils.getTextDimension(this.font, value.toString()).getWidth() + 7;
                    }
                    if (isHeader) { // Für die Tabellenüberschrift wird zusätzlich Platz für Up-Pfeil + Abstand links benötigt
                        int sortImageMargin = 3;
                        int sortImageWidth = DesignImage.TableSortUp.resolveIcon().getWidth();
                        width += sortImageMargin + sortImageWidth;
                    }
                    newWidth = Math.max(newWidth, width);
                }
                if (columnWidth != newWidth) {
                    newWidth = options.clamp(newWidth);
                    setColumnWidthInternal(col, newWidth, fireEvents);
                }
            }
        }
    }

    /**
     * Every column width is measured again after a tree root is added.
     */
    void addTreeNode(GuiTreeTableNode guiTreeTableNode) {
        columnWidths.clear();
        refreshLayout();
    }

    /**
     * withFixedWidth true means old header divs exist and are removed first. If a header is shown
     * now, new divs are inserted at position 0 of their cells, or of the outer element when there
     * are no fixed columns, and the content top offset and scroll alignment are restored.
     */
    protected void renderTable(boolean withFixedWidth) {
        BrowserCommandBuffer h = getHtmlWriter();
        if (h == null) {
            return;
        }
        boolean hasFixedColumns = hasFixedColumns();
        if (withFixedWidth) {
            if (hasFixedColumns) {
                h.removeNode(uniqueId + "_fixedHeaderDiv");
                h.setStyle(uniqueId + "_fixedContentDiv", "top", "0px");
            }
            h.removeNode(uniqueId + "_headerDiv");
            h.setStyle(uniqueId + "_contentDiv", "top", "0px");
        }
        if (hasFixedWidth()) {
            GuiWindow window = getOwnerWindow();
            PageScripts pageScripts = new PageScripts();
            if (hasFixedColumns) {
                Div div = createHeaderDiv(pageScripts, window, true);
                h.insertNode(uniqueId + "_enclosingFixedTable", 0, div);
                h.setStyle(uniqueId + "_fixedContentDiv", "top", "0px");
            }
            Div div = createHeaderDiv(pageScripts, window, false);
            h.insertNode(uniqueId + (hasFixedColumns ? "_enclosingScrollableTable" : ""), 0, div);
            h.setStyle(uniqueId + "_contentDiv", "top", (hasFixedColumns ? 0 : headerRow.getHeight() + 1) + "px");
            h.executeJavascript("dwHelperTableContentScrolled('" + uniqueId + "', " + hasFixedColumns + ", false);");
        }
        if (withFixedWidth || hasFixedWidth()) {
            h.executeJavascript("dwHelperTableContentResized('" + uniqueId + "', " + getContentResizable() + ", " + hasFixedColumns + ");");
        }
    }

    /**
     * Updates the Swing header visibility on the event thread; nothing happens without a Swing
     * component.
     */
    private void updateHtmlTable() {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.updateHeaderVisibility();
                }
            });
        }
    }

    /**
     * Appends every item through addRow while holding the render lock and this table's monitor;
     * existing rows stay.
     */
    @Override
    public void setItems(List items) {
        final List<TableRow> items2 = items;
        runSafely(false, new Runnable() {
            @Override
            public void run() {
                synchronized (getRenderLock()) {
                    synchronized (Table.this) {
                        for (TableRow element : items2) {
                            addRow(element);
                        }
                    }
                }
            }
        });
    }

    /**
     * Diese Methode fügt eine neue Zeile in Tabelle ein.
     *
     *
     * @param row Diese neue Zeile, welche es in Tabelle hinzufügen sollte.
     */
    public void addRow(final TableRow row) {
        // An open edit is committed first; tree mode refuses flat rows.
        clearSortState(true);
        if (treeTableMode) {
            throw new UnsupportedOperationException("Method addRow not supported for GuiTable in TreeTable mode. Add nodes to the GuiTreeTableNode structure.");
        }
        final boolean htmlMode = isHtmlMode();
        final BrowserCommandBuffer h = getHtmlWriter();
        runSafely(false, new Runnable() {
            @Override
            public void run() {
                synchronized (getRenderLock()) {
                    synchronized (Table.this) {
                        invalidateMeasure();
                        row.applyTranslation(translator);
                        row.attachTable(Table.this);
                        // The row also goes into addedRows while a sort is active, so resetSorting
                        // restores it in insertion order.
                        rows.add(row);
                        List<TableRow> temp = addedRows;
                        if (temp != null) {
                            temp.add(row);
                        }
                        if (SwingOutputHandler.isSwingActive()) {
                            row.ensureLoaded(true);
                            if (swingComponent != null) {
                                guiTable.addRow(row);
                            }
                        }
                        boolean hasLoader = row.getLoader() != null;
                        if (htmlMode) {
                            boolean renderIntegral = false;
                            // BUTTONS: while the page is not full the row is rendered and the page
                            // end grows; example: size 100 and page 0..49 render the new row and
                            // end becomes 50. When the full page ended at the former last row,
                            // next and last become enabled.
                            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                                boolean atPageEnd = (pageEndIndex - pageStartIndex) < (pageSize - 1);
                                boolean atTotalEnd = pageEndIndex == rows.size() - 2;
                                if (atPageEnd) { // neue Zeile passt noch auf die aktuelle Seite und wird gerendert
                                    renderIntegral = true;
                                    pageEndIndex = getPageEndIndex(pageStartIndex);
                                }
                                else if (atTotalEnd) { // neue Seite entsteht, nur das Blättern ermöglichen
                                    updateBrowseButtons(true);
                                }
                                updatePageSplitText();
                            }
                            else {
                                renderIntegral = true;
                            }
                            boolean fixColumns = hasFixedColumns();
                            if (renderIntegral) {
                                renderRow(row, h);
                            }
                            // The first row of a table without fixed columns hides the empty
                            // spacer.
                            if (getRowCount() == 1 && !fixColumns) {
                                updateEmptyContentDisplay(false);
                            }
                        }
                        // Rows with a loader are left out of width growth here.
                        if (J2eeOutput.isJ2eeActive() && !hasLoader) {
                            updateRowWidths(row, true);
                        }
                        if (autoUpdate) {
                            refreshRows();
                        }
                    }
                }
            }
        });
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * Reorders at once only while no column sort is active.
     */
    @Override
    public void sortRows(int[] columnIndexes) {
        fixedColumnIndexes = columnIndexes;
        if (currentRowIndex == -1) {
            refreshRows();
        }
    }

    /**
     * Diese Methode sortiert die Tabellenzeilen nach den gesetzten Sortierspalten neu und verschiebt die
     * betroffenen Zeilen auch in der Ausgabe.
     *
     * @return true, wenn neu sortiert wurde. false, sonst
     */
    public boolean refreshRows() {
        // Acts only with sort columns set and no column sort active. computeRowMoves runs against
        // the old order before rows is replaced; addedRows is left as it is. The selection is
        // cleared and re-applied silently. Returns true when reordered.
        if (fixedColumnIndexes.length > 0 && currentRowIndex == -1) {
            List<TableRow> newRows = rowPager.reorderRows(fixedColumnIndexes);
            List<CellPosition> positions = new ArrayList<CellPosition>();
            Map<TableRow, Integer> oldPositions = new HashMap<TableRow, Integer>();
            Map<TableRow, Integer> newPositions = new HashMap<TableRow, Integer>();
            computeRowMoves(newRows, positions, oldPositions, newPositions);
            rows = newRows;
            List<TableRow> selectedRows = new ArrayListEx<TableRow>(this.selectedRows);
            this.selectedRows.clear();
            if (this.guiTable != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        guiTable.clearRows();
                        for (TableRow row : rows) {
                            guiTable.addRow(row);
                        }
                    }
                });
            }
            // BUTTONS returns to the first page and rebuilds the header; other browser modes move
            // nodes and rebind each moved row's onclick to its new index.
            if (J2eeOutput.isJ2eeActive() && pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                firstPage();
                renderTable(hasFixedWidth());
            }
            else if (isHtmlMode()) {
                boolean hasFixedColumns = hasFixedColumns();
                for (CellPosition position : positions) {
                    if (hasFixedColumns) {
                        getHtmlWriter().genericMoveNode(uniqueId + "_fixedContentTable", "", position.getStart(), position.getEnd());
                    }
                    getHtmlWriter().genericMoveNode(uniqueId + "_contentTable", "", position.getStart(), position.getEnd());
                }
                for (TableRow row : rows) {
                    int oldIndex = oldPositions.get(row);
                    int newIndex = newPositions.get(row);
                    if (oldIndex == newIndex) {
                        continue;
                    }
                    String onclickAttribute = "dwAjaxTableRowSelection(event, '" + getUniqueId() + "', '" + getUniqueId() + "', 'index=" + newIndex + "',true);";
                    String rowIndex = BrowserCommandBuffer.joinIndices(newIndex);
                    if (hasFixedColumns) {
                        getHtmlWriter().genericRemoveEventType(uniqueId + "_fixedContentTable", rowIndex, "onclick");
                        getHtmlWriter().genericAddEvent(uniqueId + "_fixedContentTable", rowIndex, "onclick", onclickAttribute);
                    }
                    getHtmlWriter().genericRemoveEventType(uniqueId + "_contentTable", rowIndex, "onclick");
                    getHtmlWriter().genericAddEvent(uniqueId + "_contentTable", rowIndex, "onclick", onclickAttribute);
                }
            }
            for (TableRow selectedRow : selectedRows) {
                selectItem(selectedRow, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Restores the unsorted row order, removes the sort indicator and shrinks the column by the sort icon width.
     */
    private void resetSorting() {
        // Only acts while a column is sorted. currentRowIndex is cleared first, and the old index is
        // kept for the icon and width update.
        if (currentRowIndex != -1) {
            // The sorted column is cleared first; the old index is kept for the icon and width
            // update.
            int column = currentRowIndex;
            currentRowIndex = -1;
            // Insertion order only comes back when reloadRows captured it; otherwise the rows keep
            // their order.
            List<TableRow> unsortedRows = this.addedRows;
            if (unsortedRows != null) {
                rows = unsortedRows;
                this.addedRows = null;
                onRowsChanged();
            }
            if (isHtmlMode()) {
                int size = rows.size();
                if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                    size = pageEndIndex - pageStartIndex + 1;
                }
                updateSortIcon(false, column, false, size);
            }
            // Counterpart of the icon-width widening in reloadRows.
            if (guiTable != null) {
                int width = DesignImage.TableSortUp.getImage().getWidth();
                guiTable.setColumnWidth(column, guiTable.getColumnWidth(column) - width);
                guiTable.getHeader().repaint();
            }
        }
    }

    /**
     * Zeigt die Zeilen nach einem Austausch der Zeilenliste in ihrer neuen Reihenfolge an: die Swing-Tabelle wird neu
     * befüllt, im Browser wird der Tabelleninhalt neu geschrieben.
     */
    private void onRowsChanged() {
        // Swing is refilled from rows on the event thread; the browser rewrites its content
        // through updatePageSplit.
        if (guiTable != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearRows();
                    for (TableRow row : rows) {
                        guiTable.addRow(row);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            updatePageSplit();
        }
    }

    /**
     * Drops pending scroll targets and the stored offset.
     */
    private void resetCache() {
        cachedColumn = -1;
        cachedRow = -1;
        scrollOffset.setLocation(0, 0);
    }

    /**
     * Reports the resizable field.
     */
    @DesignerProperty
    public boolean getSorted() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * Reports the rowHoverEnabled field.
     */
    @DesignerProperty
    public boolean getAscending() {
        return rowHoverEnabled;
    }

    public void setRowHoverEnabled(boolean rowHoverEnabled) {
        this.rowHoverEnabled = rowHoverEnabled;
    }

    /**
     * Reports the fixedColumns field.
     */
    @DesignerProperty
    public boolean getSortable() {
        return fixedColumns;
    }

    public void setFixedColumns(boolean fixedColumns) {
        this.fixedColumns = fixedColumns;
    }

    /**
     * Returns the tree-mode flag; toPageRelativeIndex, getRowIndex, beginCellEdit, scrollToCell
     * and setSortColumn use it as the tree-mode test.
     */
    @Override
    @DesignerProperty
    public boolean isPaged() {
        return treeTableMode;
    }

    /**
     * The flag is only stored at the end. Turning tree mode on drops fixed columns, clears the
     * flat rows through updateView, which throws in tree mode and so must run first, and removes
     * the browse bar. Turning it off drops the roots and restores the browse bar.
     */
    public void setTreeTableMode(boolean treeTableMode) {
        if (this.treeTableMode == treeTableMode) {
            return;
        }
        if (treeTableMode) {
            if (hasFixedColumns()) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, "Fixed columns in GuiTable are not supported for tree tables");
                setSortColumn(0);
            }
            updateView();
            if (isHtmlMode() && pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // tree tables are not paged
                getHtmlWriter().removeNode(uniqueId + "_browseButtons");
                getHtmlWriter().setStyle(uniqueId + "_contentDiv", "", "bottom", "0px");
            }
        } else {
            removeTreeRoots();
            if (isHtmlMode()) {
                getHtmlWriter().removeTableContentRows(uniqueId + "_contentTable", false);
                if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                    pageEndIndex = getPageEndIndex(pageStartIndex);
                    getHtmlWriter().addNode(uniqueId, createBrowseButtons());
                }
                renderContent();
            }
        }
        this.treeTableMode = treeTableMode;
    }

    @DesignerProperty
    public boolean isAutoResize() {
        return autoResize;
    }

    /**
     * A scroll pane parent's onresizeClientSide handler is removed when neither auto-resize nor
     * fixed columns need it, and set otherwise.
     */
    public void setAutoResize(boolean autoResize) {
        if (autoResize == this.autoResize) {
            return;
        }
        this.autoResize = autoResize;
        if (J2eeOutput.isActive() && getParent() != null && getParent().isType("scrollpane")) {
            BrowserCommandBuffer buffer = getParent().getHtmlWriter();
            if (buffer != null) {
                if (!isAutoResize() && !hasFixedColumns()) {
                    buffer.removeEventType(getParent().getUniqueId(), "onresizeClientSide");
                } else {
                    String script = "dwHelperTableContentResized(\"" + uniqueId + "\", " + isAutoResize() + ", " + hasFixedColumns() + ");";
                    buffer.setEvent(getParent().getUniqueId(), "onresizeClientSide", script, false);
                }
            }
        }
    }

    @Override
    public RowSorter getSorter() {
        return model;
    }

    @Override
    public void setSorter(RowSorter model) {
        this.model = model;
    }

    public void removeRow(final int index) {
        // Any open edit is discarded first; out-of-range indices are ignored.
        clearSortState(false); // unsortierte Grundstellung wieder herstellen

        if (treeTableMode) {
            throw new UnsupportedOperationException("Method removeRow not supported for GuiTable in TreeTable mode. Use GuiTreeTableNode.removeChild instead.");
        }
        if (index <= -1 || index >= rows.size()) {
            return;
        }

        // The row is deselected, with its event, before it leaves the list.
        deselectRowAt(index);

        TableRow item = rows.remove(index);
        if (item != null && addedRows != null) {
            addedRows.remove(item);
        }
        if (guiTable != null) {
            guiTable.removeRow(index);
        }
        // remove the row from the html document
        if (isHtmlMode()) {
            boolean hasFixedColumns = hasFixedColumns();
            BrowserCommandBuffer buffer = getHtmlWriter();
            int start = -1;
            int end = -1; // inclusiv
            // lastPage records whether the page reached past the end after removal.
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                boolean lastPage = pageEndIndex == rows.size();
                if (index <= pageEndIndex) {
                    // die entfernte Zeile liegt in der aktuellen Seite
                    if (index >= pageStartIndex) {
                        // TableRows start with index 0
                        start = index - pageStartIndex;
                        end = getPageEndIndex(pageStartIndex) - pageStartIndex;
                        if (hasFixedColumns) {
                            buffer.removeTableRow(uniqueId + "_fixedContentTable", start);
                        }
                        buffer.removeTableRow(uniqueId + "_contentTable", start);
                        // eine neue Zeile am Ende nachziehen, wenn es gibt
                        if (pageEndIndex < rows.size()) {
                            pageEndIndex--;
                            try {
                                renderRow(rows.get(pageEndIndex + 1), buffer);
                            } finally {
                                pageEndIndex++;
                            }
                        }
                    } else {
                        // nur die Seitenangabe ist nun veraltet
                        pageStartIndex--;
                        if (pageStartIndex == 0) {
                            // wir sind bei der ersten Seite angelangt
                            // die Buttons zum Anfang zu springen m√ºssen nun deaktiviert werden
                            updateFirstPrevButtons(false);
                        }
                    }
                }
                pageEndIndex = getPageEndIndex(pageStartIndex);
                if (!lastPage && pageEndIndex == rows.size() - 1) {
                    // wir sind bei der letzten Seite angelangt
                    // die Buttons zum Ende zu springen m√ºssen nun deaktiviert werden
                    updateBrowseButtons(false);
                } else if (lastPage && pageStartIndex >= rows.size()) {
                    // die letzte Zeile der letzten Seite wurde gel√∂scht
                    // wir wollen auf der letzten Seite bleiben
                    // deshalb muss pageStartIndex um eine Seite nach vorne geschoben werden
                    pageStartIndex = Math.max(0, pageStartIndex - pageSize);
                    pageEndIndex = getPageEndIndex(pageStartIndex);
                    renderContent();
                    resetScroll();
                }
                updatePageSplitText();
            } else {
                // Non-paged: the row is removed at its index and all rows after it need new
                // handlers.
                start = index;
                end = rows.size() - 1;
                if (hasFixedColumns) {
                    buffer.removeTableRow(uniqueId + "_fixedContentTable", index);
                }
                buffer.removeTableRow(uniqueId + "_contentTable", index);
            }
            if (start >= 0) {
                // die gecachte Breite ist nun ung√ºltig
                invalidateMeasure();

                // der Index hat sich verschoben, den Index der Eventhandler neu setzen
                for (int i = start; i <= end; i++) {
                    String clientSideFunction = "dwAjaxTableRowSelection(event, '" + getUniqueId() + "', '" + getUniqueId() + "', 'index=" + i + "',true);";
                    String rowHtmlPath = BrowserCommandBuffer.joinIndices(i);
                    if (hasFixedColumns) {
                        buffer.genericRemoveEventType(uniqueId + "_fixedContentTable", rowHtmlPath, "onclick");
                        buffer.genericAddEvent(uniqueId + "_fixedContentTable", rowHtmlPath, "onclick", clientSideFunction);
                    }
                    buffer.genericRemoveEventType(uniqueId + "_contentTable", rowHtmlPath, "onclick");
                    buffer.genericAddEvent(uniqueId + "_contentTable", rowHtmlPath, "onclick", clientSideFunction);
                }
            }

            updateEmptyContentDisplay(true);
        }

        // R√ºckmeldung mit Ende des Entfernens
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    /**
     * Only appends at the end of both content tables, split at the fixed column count; callers use
     * it for rows that belong at the end.
     */
    protected void renderRow(TableRow row, BrowserCommandBuffer buffer) {
        PageScripts scripts = new PageScripts();
        GuiWindow window = getOwnerWindow();
        int fixedColumns = getFixedColumnCount();
        if (hasFixedColumns()) {
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow fixedTrRow =
                    row.createRowsHtml(this, scripts, false, window,
                                       true, 0, fixedColumns - 1);
            buffer.addTableRow(uniqueId + "_fixedContentTable", fixedTrRow);
        }
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow tmpRow =
                row.createRowsHtml(this, scripts, false, window,
                                   true, fixedColumns, row.getChildren().size() - 1);
        buffer.addTableRow(uniqueId + "_contentTable", tmpRow);
    }


    public void removeRowItem(TableRow row) {
        if (treeTableMode) {
            throw new UnsupportedOperationException("Method removeRow not supported for GuiTable in TreeTable mode. Use GuiTreeTableNode.removeChild instead.");
        }
        // A row not in the table gives -1, which removeRow ignores.
        removeRow(rows.indexOf(row));
    }

    /**
     * Entfernt alle Daten bis auf den Spaltenkopf.
     * Alle Selektionen werden aufgehoben.
     */
    @Override
    public void updateView() {
        // Any edit is discarded and the anchor reset before the tree-mode check. Rows, addedRows,
        // selection (with its event), scroll cache and page all reset; in the browser both content
        // tables are emptied, all browse buttons disabled and the spacer shown. resetSorting then
        // clears the sorted column and icon.
        clearSortState(false);  // unsortierte Grundstellung wieder herstellen
        lastSelectedIndex = -1;
        if (treeTableMode) {
            throw new UnsupportedOperationException("Method removeRows not supported for GuiTable in TreeTable mode. Remove or replace root node instead.");
        }
        invalidateMeasure(); // cached width ist invalid

        clearSelection();

        rows.clear();
        addedRows = null;
        resetCache();

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearRows();
                }
            });
        }

        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            pageStartIndex = 0;
            pageEndIndex = -1;
        }

        if (isHtmlMode()) {
            if (hasFixedColumns()) {
                getHtmlWriter().removeTableContentRows(uniqueId + "_fixedContentTable", false);
            }
            getHtmlWriter().removeTableContentRows(uniqueId + "_contentTable", false);
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                updateBrowseButtons(false);
                updateFirstPrevButtons(false);
                updatePageSplitText();
            }
            updateEmptyContentDisplay(true);
        }
        resetSorting();

        // R√ºckmeldung √ºber geleerte Tabelle
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    /**
     * Header, tree nodes and rows get the new translator.
     */
    @Override
    public void applyTranslator(Translator translator) {
        super.applyTranslator(translator);
        if (headerRow != null) {
            headerRow.applyTranslation(translator);
        }
        synchronized (this) {
            if (treeTableMode) {
                for (GuiTreeTableNode node : rootNodes) {
                    node.applyTranslation(translator);
                }
            }
            for (TableRow row : rows) {
                row.applyTranslation(translator);
            }
        }
    }

    public Object getCellValue(int row, int column) {
        // -1 reads the header; other negative rows give null.
        if (row == -1) {
            if (headerRow != null) {
                return headerRow.getValueAt(column);
            }
            return null;
        }
        if (row < 0) {
            return null;
        }
        // While a cell is being edited, its original value is returned instead of the editor.
        if (cursorSize != null) {
            if ((editedValue != null) && (cursorSize.getX() == column) && (cursorSize.getY() == row)) {
                return editedValue.getValue();
            }
        }
        if (treeTableMode) {
            GuiTreeTableNode node = getNodeAt(row);
            // In tree mode column 0 holds the node label, so column 2 reads column 1 of the node
            // model.
            if (column == 0) {
                return node.getLabel();
            } else {
                return node.getNodeModel().getValueAt(column - 1);
            }
        } else {
            if ((rows != null) && (rows.size() > row)) {
                return rows.get(row).getValueAt(column);
            }
        }
        return null;
    }

    /**
     * Rows are removed through removeRow, never as children.
     */
    @Override
    public void removeChild2(AbstractGuiControl uiControl) {
        throw new UnsupportedOperationException("GuiTable.removeChild(AbstractGuiControl child) not supported. Please use 'removeRow' to remove rows from GuiTable");
    }

    /**
     * Refuses every child and logs why; rows go through addRow.
     */
    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> constraints) {
        Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR,
                                "GuiTable.addChild(AbstractGuiControl child) not supported. Please use 'addRow' to add new rows to GuiTable.");
        return false;
    }


    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("table")) {
            Table copyTable = ((Table)copy);
            if (headerRow != null) {
                // setHeader on the copy empties it first, so the header comes before the rows. The
                // tree flag is set directly so addTreeRoot does not switch modes, and the
                // remaining settings are copied field by field without their setters.
                copyTable.setHeader(headerRow.copyTable());
            }
            copyTable.treeTableMode = treeTableMode;
            if (treeTableMode) {
                synchronized (this) {
                    for (GuiTreeTableNode node : rootNodes) {
                        GuiTreeTableNode copiedNode = node.copyNode(null);
                        copyTable.addTreeRoot(copiedNode);
                        if (node.equals(selectedNode)) {
                            copyTable.setSelectedNode(copiedNode);
                        }
                    }
                }
            } else {
                synchronized (this) {
                    for (TableRow row : rows) {
                        copyTable.addRow(row.copy());
                    }
                }
            }
            copyTable.showHeader = showHeader;
            copyTable.treeTableMode = treeTableMode;
            copyTable.autoResize = autoResize;
            copyTable.selectionMode = selectionMode;
            copyTable.fixedColumns = fixedColumns;
            copyTable.pageSplitMode = pageSplitMode;
            copyTable.fixedColumnCount = fixedColumnCount;
            copyEventListener(copyTable, "tableSelectionEvent");
        }
    }

    /**
     * Returns {row, column}; header controls give row -1 and a control not found gives {-1, -1}.
     * In tree mode each root search continues from the position after the third entry its
     * predecessor returned.
     */
    @Override
    public int[] getCellPosition(AbstractGuiControl comp) {
        if (headerRow != null) {
            int column = headerRow.indexOf(comp);
            if (column != -1) {
                return new int[] { -1, column };
            }
        }
        if (treeTableMode) {
            int offset = 0;
            for (GuiTreeTableNode node : rootNodes) {
                int[] position = node.findPosition(comp, offset);
                if (position[1] != -1) {
                    return position;
                }
                offset = position[2] + 1;
            }
        } else {
            for (int i = 0; i < rows.size(); i++) {
                int col = rows.get(i).indexOf(comp);
                if (col != -1) {
                    return new int[] { i, col };
                }
            }
        }

        return new int[] { -1, -1 };
    }

    /**
     * Own children first; header, tree nodes and rows are only searched when nested search is
     * requested.
     */
    @Override
    public AbstractGuiControl findById(String id, boolean searchNestedContainers) {
        AbstractGuiControl child = super.findById(id, searchNestedContainers);
        if (child != null) {
            return child;
        }
        if (searchNestedContainers) {
            if (headerRow != null) {
                child = headerRow.findComponent(id, searchNestedContainers);
                if (child != null) {
                    return child;
                }
            }
            synchronized (this) {
                if (treeTableMode) {
                    for (GuiTreeTableNode node : rootNodes) {
                        child = node.findControl(id, searchNestedContainers);
                        if (child != null) {
                            return child;
                        }
                    }
                } else {
                    for (TableRow row : rows) {
                        child = row.findComponent(id, searchNestedContainers);
                        if (child != null) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * A new empty row, not attached to this table.
     */
    public TableRow createRow() {
        return new TableRow();
    }


    @Override
    public AbstractGuiControl getControl() {
        return this;
    }


    /**
     * Collects context menus from the header and from every row or tree node.
     */
    @Override
    public void collectContextMenus(Set<ContextMenu> menuList) {
        super.collectContextMenus(menuList);
        if(headerRow != null) {
            headerRow.collectComponents(menuList);
        }
        synchronized (this) {
            if (treeTableMode) {
                for (GuiTreeTableNode node : rootNodes) {
                    node.collectControls(menuList);
                }
            } else {
                for (TableRow row : rows) {
                    row.collectComponents(menuList);
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        // Tree mode counts only rows shown, that is nodes whose parents are all expanded.
        if (treeTableMode) {
            // The node map is built lazily here, as in getNodeAt.
            if (columnMap == null) {
                buildNodeMap();
            }
            return columnMap.size();
        } else {
            return rows.size();
        }
    }

    /**
     * Negative indices give null; flat mode also gives null past the end.
     */
    public TableRow getRow(int row) {
        if (row < 0) {
            return null;
        }
        if (treeTableMode) {
            return getNodeAt(row).getNodeModel();
        } else {
            if (row < rows.size()) {
                return rows.get(row);
            }
            return null;
        }
    }

    @Override
    public List<TableRow> getItems() {
        // The live list, not a copy.
        return rows;
    }

    /**
     * Tree mode builds a new list from the displayed nodes on each call; flat mode returns the
     * live list.
     */
    public List<TableRow> getRows() {
        if (treeTableMode) {
            List<TableRow> rowsAsList = new ArrayList<>();
            for (int i = 0; i < getRowCount(); i++) {
                rowsAsList.add(getRow(i));
            }
            return rowsAsList;
        } else {
            return rows;
        }
    }

    /**
     * Indices not smaller than the number of stored widths, and unmeasured columns, read as 0.
     */
    @Override
    public int getColumnWidth(int column) {
        if ((column < 0) || (column >= columnWidths.size())) {
            return 0;
        }
        Integer result = columnWidths.get(column);
        if (result == null) {
            return 0;
        } else {
            return result.intValue();
        }
    }

    /**
     * Collects widths from column 0 upward and stops at the first gap: {0:50, 1:80, 3:40} gives
     * [50, 80].
     */
    public int[] getColumnWidths() {
        List<Integer> result = new ArrayList<>(columnWidths.size());
        for (int i = 0; i < 999999999; i++) {
            Integer value = columnWidths.get(i);
            if (value == null) {
                return Utils.toIntArray(result);
            }
            result.add(value);
        }
        return Utils.toIntArray(result);
    }

    /**
     * Entries beyond the column count are ignored; each width goes through setColumnWidth2.
     */
    public void setColumnWidths(int[] newWidths) {
        int max = Math.min(getColumnCount(), newWidths.length);
        for (int i = 0; i < max; i++) {
            setColumnWidth2(i, newWidths[i]);
        }
    }

    /**
     * Positive widths plus 1px per column, plus 2 with fixed columns. Example: widths 100, 0 and
     * 50 give 153, or 155 with fixed columns.
     */
    public int getTotalWidth() {
        int result = 0;
        for (Integer width : columnWidths.values()) {
            if (width > 0) {
                result += width;
            }
            result++;
        }
        return result + (hasFixedColumns() ? 2 : 0);
    }

    /**
     * Fixed columns with a known width add it plus 1px, then 1 more. Example: 80 and 60 give 143.
     */
    public int getFixedWidth() {
        if (hasFixedColumns()) {
            int result = 0;
            Integer value;
            for (int i = 0; i < getFixedColumnCount(); i++) {
                value = columnWidths.get(i);
                if (value != null) {
                    if (value > 0) {
                        result += value;
                    }
                    result++;
                }
            }
            return result + 1;
        } else {
            return 0;
        }
    }

    /**
     * The header size while a header is shown, else the size of the first row, 0 for an empty
     * table.
     */
    @Override
    public int getColumnCount() {
        if (hasFixedWidth()) {
            return headerRow.size();
        } else if (rows.size() == 0) {
            return 0;
        }
        return rows.get(0).size();
    }

    /**
     * Index der letzten Kopfzelle. Im Baummodus hat der Kopf eine Zelle mehr als die Inhaltszeilen
     * (Zelle 0 liegt im Baumknoten), Aufrufer für Inhaltszeilen ziehen dann eins ab.
     *
     * @return Index der letzten Spalte im Kopf oder -1 ohne Kopfzellen
     */
    public int getLastColumnIndex() {
        return (headerRow != null) ? headerRow.size() - 1 : -1;
    }

    /**
     * Spalte, die bei {@link #isAutoResize()} die freie bzw. fehlende Breite aufnimmt: wie im HTML
     * die letzte Spalte.
     *
     * @return Index der letzten Spalte oder -1 ohne Spalten
     */
    public int getSpreadColumnIndex() {
        // Out-of-range grow columns fall back to the last column, -1 when there are none.
        if ((growColumn >= 0) && (growColumn < getColumnCount())) {
            return growColumn;
        }
        return getColumnCount() - 1;
    }

    /**
     * Legt die Spalte fest, die bei {@link #isAutoResize()} die freie bzw. fehlende Breite aufnimmt; ein Index
     * außerhalb der Spalten lässt es bei der letzten Spalte.
     *
     * @param column Index der Spalte
     */
    public void setGrowColumn(int column) {
        this.growColumn = column;
    }

    /**
     * A row with the default colour alternates by index, even rows taking tableContentBackground,
     * which matches the CSS nth-child(odd) rule for the first DOM row. The comparison is by
     * reference to the resolved default colour. Tree rows do not alternate.
     */
    public Color getRowBackgroundColor(int row) {
        Color result = null;
        if (row == -1) {
            result = headerRow.getBackgroundColor();
        } else if (row >= 0) {
            if (treeTableMode) {
                GuiTreeTableNode node = getNodeAt(row);
                if (node == null) {
                    return null;
                }
                if (node.getNodeModel() == null) {
                    return null;
                }
                result = node.getNodeModel().getBackgroundColor();
            } else {
                if (row >= rows.size()) {
                    return null;
                }
                result = rows.get(row).getBackgroundColor();
                if (result == DesignColor.defaultColor.resolveColor()) {
                    if (row % 2 == 0) {
                        return DesignColor.tableContentBackground.resolveColor();
                    } else {
                        return DesignColor.tableContentBackgroundAlternating.resolveColor();
                    }
                }
            }
        }
        return result;
    }

    /**
     * A default header colour becomes the design header colour under a custom look and feel, black
     * otherwise; default content rows use tableContentForeground.
     */
    @DesignerProperty
    public Color getRowForegroundColor(int row) {
        Color result = null;
        if (row == -1) {
            result = headerRow.getForegroundColor();
            if (result == DesignColor.defaultColor.resolveColor()) {
                if (LookAndFeelSetup.isCustomLookAndFeel()) {
                    return DesignColor.tableHeaderForeground.resolveColor();
                } else {
                    return DesignColor.black.resolveColor();
                }
            }
        } else if (row >= 0) {
            if (treeTableMode) {
                GuiTreeTableNode node = getNodeAt(row);
                if (node == null) {
                    return null;
                }
                if (node.getNodeModel() == null) {
                    return null;
                }
                result = node.getNodeModel().getForegroundColor();
            } else {
                if (row >= rows.size()) {
                    return null;
                }
                result = rows.get(row).getForegroundColor();
                if (result == DesignColor.defaultColor.resolveColor()) {
                    return DesignColor.tableContentForeground.resolveColor();
                }
            }
        }
        return result;
    }

    /**
     * Only resizes the Swing row; does nothing without a Swing component.
     */
    public void refreshRow(final TableRow row) {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.updateRowSizes(getRowIndex(row));
                }
            });
        }
    }

    /**
     * Searches each root's subtree for the node holding the given row model.
     */
    public GuiTreeTableNode findTreeNode(TableRow row) {
        for (GuiTreeTableNode node : rootNodes) {
            GuiTreeTableNode result = node.findNodeByModel(row);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Writes the node label into Swing column 0, turning a control label into its Swing component.
     */
    public void updateNodeValue(GuiTreeTableNode node) {
        int index = indexOfTreeNode(node);
        Object value = node.getLabel();
        if (value instanceof AbstractGuiControl) {
            value = ((AbstractGuiControl)value).getSwingComponent();
        }
        if (index > -1) {
            guiTable.setValueAt(value, index, 0);
        }
    }

    /**
     * Swing resizes the cell, shifted by one column in tree mode because column 0 holds the tree.
     * In the browser a control in the cell is laid out again, in BUTTONS mode only if its row is
     * on the page.
     */
    public void updateCell(final TableRow row, final int column) {
        invalidateMeasure(); // die gecachte Breite der Tabelle ist nun ung√ºltig
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (treeTableMode) {
                        GuiTreeTableNode node = findTreeNode(row);
                        int rowIndex = indexOfTreeNode(node);
                        if (rowIndex > -1) {
                            guiTable.updateCellSize(rowIndex, column + 1);
                        }
                    } else {
                        guiTable.updateCellSize(getRowIndex(row), column);
                    }
                }
            });
        }

        if(isHtmlMode()){
            if(pageSplitMode == HtmlTablePageSplitMode.BUTTONS){
                if(isIndexInPage(getRowIndex(row))){
                    Object value = row.getValueAt(column);
                    if(value instanceof AbstractGuiControl) {
                        ((AbstractGuiControl)value).layoutTree();
                    }
                }
            } else {
                Object value = row.getValueAt(column);
                if(value instanceof AbstractGuiControl) {
                    ((AbstractGuiControl)value).layoutTree();
                }
            }
        }
    }

    /**
     * null gives Integer.MIN_VALUE, the header -1, a tree row its display index, a flat row its
     * list index. Integer.MIN_VALUE marks "not found" so it is not mistaken for the header.
     */
    public int getRowIndex(TableRow row) {
        if (row == null) {
            return Integer.MIN_VALUE;
        } else if (row.equals(headerRow)) {
            return -1;
        } else if (isPaged()) {
            GuiTreeTableNode node = findTreeNode(row);
            if (node != null) {
                return indexOfNode(node);
            } else {
                return Integer.MIN_VALUE;
            }
        } else {
            int index = rows.indexOf(row);
            if (index >= 0) {
                return index;
            } else {
                return Integer.MIN_VALUE;
            }
        }
    }

    /**
     * The counter counts nodes passed in the search, so the node's position is the count minus
     * one.
     */
    int indexOfTreeNode(GuiTreeTableNode node) {
        Counter countHelper = new Counter(0);
        for (GuiTreeTableNode rootNode : rootNodes) {
            if (rootNode.containsNode(node, countHelper)) {
                return countHelper.getCount() - 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same count, through containsNodeExpanded.
     */
    int indexOfTreeNodeDeep(GuiTreeTableNode node) {
        Counter countHelper = new Counter(0);
        boolean found = false;
        for (GuiTreeTableNode rootNode : rootNodes) {
            if (rootNode.containsNodeExpanded(node, countHelper)) {
                found = true;
                break;
            }
        }
        if (found) {
            return countHelper.getCount() - 1;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Builds the map on demand; an index with no node gives null.
     */
    public GuiTreeTableNode getNodeAt(int index) {
        if (columnMap == null) {
            buildNodeMap();
        }

        return columnMap.get(index);
    }

    /**
     * Linear scan over the map; Integer.MIN_VALUE when absent.
     */
    public int indexOfNode(GuiTreeTableNode node) {
        if (columnMap == null) {
            buildNodeMap();
        }

        for (int key : columnMap.keySet()) {
            if (node.equals(columnMap.get(key))) {
                return key;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Example: root A expanded with children B (collapsed) and C, then root D: A 0, B 1, C 2, D 3.
     */
    private void buildNodeMap() {
        columnMap = new HashMap<>();
        int mapIndex = 0;
        for (GuiTreeTableNode node : rootNodes) {
            mapIndex += registerNode(node, mapIndex);
        }
    }

    /**
     * Returns how many indices the node and its expanded subtree used.
     */
    private int registerNode(GuiTreeTableNode node, int mapIndex) {
        columnMap.put(mapIndex, node);
        int nodesMapped = 1;
        if (node.isExpanded()) {
            for (int childIndex = 0; childIndex < node.getChildCount(); childIndex++) {
                nodesMapped += registerNode((GuiTreeTableNode)node.getChild(childIndex), mapIndex + nodesMapped);
            }
        }

        return nodesMapped;
    }

    public void clearNodeMap() {
        this.columnMap = null;
    }

    /**
     * Updates the visible rows' cells too.
     */
    public void setColumnWidth2(final int column, int width) {
        setColumnWidthInternal(column, width, true);
    }

    public void setColumnWidthInternal(final int column, int width, boolean updateElements) {
        // Negative widths become 0; the last fixed column gets 1px more in CSS, so width 80 on
        // column 2 with 3 fixed columns becomes 81px.
        int _width = Math.max(0, width);
        // Für die letzte fixierte Spalte wird im HTML ein Pixel mehr gesetzt
        int cssWidth = _width;
        if ((hasFixedColumns() && (column == (getFixedColumnCount() - 1)))) {
            cssWidth += 1;
        }
        Integer oldWidth = columnWidths.get(column);
        // Without Swing, an unchanged stored width against the CSS width skips everything; with
        // Swing both stored and Swing widths must match.
        if (swingComponent == null) {
            if ((oldWidth != null) && (oldWidth == cssWidth)) {
                return;
            }
        } else {
            Integer guiWidth = guiTable.getColumnWidth(column);
            if ((oldWidth != null) && (oldWidth == _width) && (guiWidth != null) && (guiWidth == _width)) {
                return;
            }
        }

        columnWidths.put(column, _width);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.setColumnWidth(column, _width);
                }
            });
        }
        if (isHtmlMode()) {
            int uiColumn = toScrollableIndex(column);
            if (hasFixedWidth()) {
                String uiCellId = getCellId(uiColumn, column == 0);
                getHtmlWriter().genericSetNodeStyle(getHeaderTableId(column), uiCellId, "width", cssWidth + "px");
            }
            // Only loaded rows on the current page get their cell width set.
            if (updateElements) {
                // Wenn updateElements = true ist, werden die Elemente geupdatet
                int pageRows = getLastVisibleRow() - getFirstVisibleRow() + 1;
                String contentTableId = getContentTableId(column);
                for (int row = 0; row < pageRows; row++) {
                    TableRow tableRow = getRow(getFirstVisibleRow() + row);
                    if ((tableRow != null) && tableRow.isLoaded()) {
                        String uiCellId = BrowserCommandBuffer.joinIndices(row, uiColumn, 0);
                        getHtmlWriter().genericSetNodeStyle(contentTableId, uiCellId, "width", (cssWidth) + "px");
                    }
                }
            }
        }
        // Other widths are measured again and the control's size is marked stale.
        refreshLayout();
        invalidateMeasure();
    }

    @Override
    public boolean isHtmlMode() {
        // The base HTML check alone is not enough; the markup must have been rendered.
        return contentRendered && super.isHtmlMode();
    }

    @Override
    public void revalidate() {
        // Swing rows only grow to their tallest cell, never shrink, before the resizing column is
        // filled.
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < rows.size(); i++) {
                        TableRow row = rows.get(i);
                        int maxCellHeight = Math.max(row.getMaxCellHeight(), guiTable.getRowHeight());
                        if (maxCellHeight > guiTable.getRowHeightAt(i)) {
                            guiTable.setRowHeight(i, maxCellHeight);
                        }
                    }
                    ((AutoResizeTable)guiTable.table).fillResizingColumn();
                }
            });
        }
        super.revalidate();
    }

    /**
     * Sets the position of the table scroll pane to the specified cell.
     */
    @Override
    public void scrollToCell(final int row, final int column) {
        // Out-of-range cells are ignored.
        if ((row < 0) || (column < 0) || (row >= getRowCount()) || (column >= getColumnCount())) {
            return;
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.scrollRectToVisible(guiTable.getCellRect(row, column, true));
                }
            });
        }
        if (J2eeOutput.isJ2eeActive()) {
            if (isHtmlMode()) {
                // In BUTTONS mode the page moves to contain the row, re-rendering only if it
                // changed, and the row becomes page-relative. The browser scroll is only sent
                // inside a scroll pane.
                int realRow = row;
                if (!isPaged() && pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                    int tempStartIndex = pageStartIndex;
                    adjustPageStart(realRow);
                    realRow -= pageStartIndex;
                    if (pageStartIndex != tempStartIndex) {
                        renderContent();
                    }
                }
                if (findScrollPane(this) != null) {
                    String idSuffix = String.valueOf(realRow);
                    getHtmlWriter().genericScrollToNode(uniqueId + "_contentDiv",
                                                        uniqueId + "_contentTable",
                                                        idSuffix,
                                                        toScrollableIndex(column));
                }
            } else {
                // Before rendering, the target is kept for renderHtmlContent to scroll to.
                cachedRow = row;
                cachedColumn = column;
            }
        }
    }

    @Override
    @DesignerProperty
    public HtmlTablePageSplitMode getPageSplitMode() {
        return pageSplitMode;
    }

    /**
     * Sets HtmlTablePageSplitMode for the table.
     * <p>
     * If the page size is negative, HtmlTablePageSplitMode.NO_SPLIT is used.
     *
     * @param splitMode
     */
    @Override
    public void setPageSplitMode(HtmlTablePageSplitMode splitMode) {
        // A SCROLLING request drops fixed columns and logs. When the mode changes on rendered
        // markup, the browse bar is added or removed, the content bottom adjusted, and rows
        // rebuilt through updatePageSplit.
        if (pageSize < 0) {
            splitMode = HtmlTablePageSplitMode.NO_SPLIT;
        }
        boolean modeChanged = this.pageSplitMode != splitMode;
        this.pageSplitMode = splitMode;
        if ((splitMode == HtmlTablePageSplitMode.SCROLLING) && hasFixedColumns()) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported for HtmlTablePageSplitMode SCROLLING");
            setSortColumn(0);
        }
        if (modeChanged && isHtmlMode()) {
            boolean fixedColumns = hasFixedColumns();
            BrowserCommandBuffer writer = getHtmlWriter();
            if (this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // BROWSE_BUTTONS
                // PageEndIndex berechnen
                pageEndIndex = getPageEndIndex(pageStartIndex);
                writer.addNode(uniqueId, createBrowseButtons());
                if (!fixedColumns) {
                    writer.setStyle(uniqueId + "_contentDiv", "bottom", "24px");
                }
            } else {
                // NO_SPLIT, SCROLLING
                writer.removeNode(uniqueId + "_browseButtons");
                if (!fixedColumns) {
                    writer.setStyle(uniqueId + "_contentDiv", "bottom", "0px");
                }
            }
            updatePageSplit();
        }
    }

    /**
     * Empties both content tables and renders them again for the current mode.
     */
    private void updatePageSplit() {
        invalidateMeasure();
        if (isHtmlMode()) {
            boolean fixedColumns = hasFixedColumns();
            BrowserCommandBuffer writer = getHtmlWriter();
            if (fixedColumns) {
                writer.removeTableContentRows(uniqueId + "_fixedContentTable", false);
            }
            writer.removeTableContentRows(uniqueId + "_contentTable", false);
            renderContent();
        }
    }

    @DesignerProperty
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Sets page size for tables in HTML mode if HtmlTablePageSplitMode is set to BUTTONS
     * <p>
     * A negative page size sets the HtmlTablePageSplitMode to NO_SPLIT.
     *
     * @param pageSize
     */
    @Override
    public void setPageSize(int pageSize) {
        // A negative size switches to NO_SPLIT and keeps the old size. The page start is not
        // realigned: size 100 to 50 with start 100 gives page 100..149.
        if (pageSize < 0) {
            pageSplitMode = HtmlTablePageSplitMode.NO_SPLIT;
            return;
        }
        boolean changed = this.pageSize != pageSize;
        this.pageSize = pageSize;
        if (isHtmlMode() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) && changed) {
            // PageEndIndex neu berechnen
            pageEndIndex = getPageEndIndex(pageStartIndex);
            renderContent();
        }
    }

    /**
     * Returns the index of an arbitrary row selected
     *
     * @return index of an arbitrary row selected or -1, if not any
     */
    @Override
    public int getSelectedRowIndex() {
        // Index of the first row in selection order, not the smallest index.
        if (selectedRows.isEmpty()) {
            return -1;
        }
        return getRowIndex(selectedRows.get(0));
    }

    /**
     * Returns all selected rows
     *
     * @return All selected rows indices
     */
    @Override
    public int[] getSelectedRowIndices() {
        // Ordered by row position, not by selection order, and stops once all are found.
        List<TableRow> selection = getSelectedRows();
        int[] result = new int[selection.size()];

        int count = 0;
        List<TableRow> rowsArrayList = new ArrayList<TableRow>(rows);
        for (int index = 0; index < rowsArrayList.size(); index++) {
            TableRow item = rowsArrayList.get(index);
            if (selection.contains(item)) {
                result[count++] = index;
                if (count == selection.size()) {
                    // Wenn alle gefüllt sind, kann abgebrochen werden
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public List<TableRow> getSelectedRows() {
        // A copy; changes to it do not change the selection.
        return new ArrayList<TableRow>(selectedRows);
    }


    public TableRow getFirstSelectedRow() {
        if (selectedRows.size() == 0) {
            return null;
        }
        return selectedRows.get(0);
    }

    /**
     * Returns null; getLastItem forwards to it.
     */
    public TableRow getLeadRow() {
        return null;
    }

    /**
     * Selects the row with the given index
     *
     * @param index Index to select
     * @param scrollToRow If set to true the table scroll pane is set to the row's position
     * @public
     */
    @Override
    public void setRowSelected(int index, boolean scrollToRow) {
        // Always fires a selection event.
        selectRowInternal(index, scrollToRow, true);
    }

    /**
     * An edit is only committed when the selection changes. Tree mode selects the node at the
     * index. An index past the end becomes Integer.MIN_VALUE, which clears the selection and is
     * ignored by scrollToCell.
     */
    public void selectRowInternal(int rowIndex, boolean scrollToRow, boolean fireEvent) {
        closePopup(true);
        if (getSelectedRowIndex() != rowIndex) {
            clearSortState(true);
        }
        if (treeTableMode) {
            setSelectedNode(getNodeAt(rowIndex));
            return;
        } else {
            if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
                return;
            }
            int[] oldSelection = getSelectedRowIndices();
            selectedRows.clear();
            if (rowIndex >= rows.size()) {
                rowIndex = Integer.MIN_VALUE;
            }
            if (rowIndex >= 0) {
                selectedRows.add(rows.get(rowIndex));
            }
            if (swingComponent != null) {
                final int finalRowIndex = rowIndex;
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        guiTable.selectRow(finalRowIndex);
                    }
                });
            }
            updateSelectionView((rowIndex >= 0) ? new int[]{ rowIndex } : null, oldSelection);
            if (scrollToRow) {
                scrollToCell(rowIndex, 0);
            }
            if (fireEvent) {
                fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
            }
        }
    }

    /**
     * Mit dieser Funktion kann eine bestimmte Zeile ausgewählt werden, ist diese nicht vorhanden wird die letzte Zeile ausgewählt.
     * Ist die Tabelle leer oder die übergebene Zeile kleiner 0, wird die Auswahl komplett gelöscht.
     * Andernfalls wird das Scrolling auf die ausgewählte Zeile gesetzt.
     *
     * @param row
     * @public
     */
    public void selectRowOrLast(int row) {
        // An index beyond the rows selects the last row through clearSort: with 10 rows, 15
        // selects row 9.
        if (row < 0) {
            clearSelection();
        }
        int rowCount = getRowCount();
        if (rowCount == 0) {
            return;
        }
        if (row < rowCount) {
            setRowSelected(row, true);
        } else {
            clearSort();
        }
    }

    /**
     * Invalidates all current selections and sets the last row selected
     *
     * @public
     */
    @Override
    public void clearSort() {
        // Selects the last row with scrolling, or clears an empty table's selection.
        int rowCount = getRowCount();
        if (rowCount > 0) {
            setRowSelected(rowCount - 1, true);
        } else {
            clearSelection();
        }
    }

    /**
     * Selects all rows
     *
     * @public
     */
    @Override
    public void refresh() {
        // Selects every row with an event and without scrolling.
        int[] selection = new int[getRowCount()];
        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++) {
            selection[i] = i;
        }
        setSelectedRows(selection, true, false);
    }

    /**
     * Selects the rows with the given indices
     *
     * @param indices Indices to select
     * @param fireEvent if set to true a table selection event is fired
     * @param scrollToFirstSelectedRow If set to true the table scroll pane is set to the position of the first element in the selection
     * @public
     */
    @Override
    public void setSelectedRows(int[] indices, boolean fireEvent, boolean scrollToFirstSelectedRow) {
        // Replaces the current selection.
        selectIndicesWithFocus(indices, fireEvent, scrollToFirstSelectedRow, false);
    }

    public void selectIndicesWithFocus(int[] indices, boolean fireEvent, boolean scrollToFirstSelectedRow, boolean normaliseIndices) {
        selectIndicesFull(indices, fireEvent, scrollToFirstSelectedRow, normaliseIndices, true);
    }

    /**
     * withFocus false adds to the current selection instead of replacing it. An unchanged
     * selection sends no event.
     */
    public void selectIndicesFull(int[] indicesIn, boolean fireEvent, boolean scrollToFirstSelectedRow, boolean normaliseIndices, boolean withFocus) {
        closePopup(true);
        if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
            return;
        }

        int[] oldSelection = getSelectedRowIndices();
        int[] reducedRows = normalizeSelection(indicesIn, normaliseIndices);
        if (!isSameSelection(reducedRows)) {
            clearSortState(true);
            if (withFocus) {
                selectedRows.clear();
            }
            for (int index : reducedRows) {
                if ((index >= 0) && (index < rows.size())) {
                    selectedRows.add(rows.get(index));
                }
            }
            if (swingComponent != null) {
                runOnEventDispatchThread(false, () -> {
                    guiTable.cancelEditing();
                    guiTable.selectRows(reducedRows);
                });
            }
            updateSelectionView(reducedRows, oldSelection);
            if ((reducedRows.length > 0) && scrollToFirstSelectedRow) {
                scrollToCell(reducedRows[0], 0);
            }
            if (fireEvent) {
                fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
            }
        }
    }

    /**
     * In BUTTONS mode, old rows on the page go back to the plain class. If the smallest new index
     * is on the page, new rows there get the selected class; otherwise the page moves to it and is
     * rendered again. The class attribute is replaced, not appended to.
     */
    protected void updateSelectionView(int[] selectedRows, int[] oldSelection) {
        if (isHtmlMode()) {
            boolean fixedColumns = hasFixedColumns();
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                for (int oldRow : oldSelection) {
                    if (isIndexInPage(oldRow)) {
                        int indexInPage = toPageRelativeIndex(oldRow);
                        if (fixedColumns) {
                            getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable",
                                    BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row");
                        }
                        getHtmlWriter().genericSetClass(uniqueId + "_contentTable",
                                BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row");
                    }
                }
                if ((selectedRows != null) && (selectedRows.length > 0)) {
                    int firstSelectedRow = Integer.MAX_VALUE;
                    for (int row : selectedRows) {
                        firstSelectedRow = Math.min(firstSelectedRow, row);
                    }
                    if (firstSelectedRow >= 0) {
                        if (isIndexInPage(firstSelectedRow)) {
                            for (int newRow : selectedRows) {
                                if (isIndexInPage(newRow)) {
                                    int indexInPage = toPageRelativeIndex(newRow);
                                    if (fixedColumns) {
                                        getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable",
                                                BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row guitable_row_selected");
                                    }
                                    getHtmlWriter().genericSetClass(uniqueId + "_contentTable",
                                            BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row guitable_row_selected");
                                }
                            }
                        } else {
                            adjustPageStart(firstSelectedRow);
                            renderContent();
                        }
                    }
                }
            } else {
                for (int oldRow : oldSelection) {
                    if (fixedColumns) {
                        getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable", BrowserCommandBuffer.joinIndices(oldRow), "guitable_row");
                    }
                    getHtmlWriter().genericSetClass(uniqueId + "_contentTable", BrowserCommandBuffer.joinIndices(oldRow), "guitable_row");
                }
                if (selectedRows != null) {
                    for (int newRow : selectedRows) {
                        if (fixedColumns) {
                            getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable", BrowserCommandBuffer.joinIndices(newRow), "guitable_row guitable_row_selected");
                        }
                        getHtmlWriter().genericSetClass(uniqueId + "_contentTable", BrowserCommandBuffer.joinIndices(newRow), "guitable_row guitable_row_selected");
                    }
                }
            }
        }
        // lastSelectedIndex bleibt nur erhalten, wenn er in der neuen Auswahl enthalten ist
        boolean lastSelectedInNewSelection = false;
        // The anchor stays while it is still selected, else becomes the first new index, or -1
        // when nothing is selected.
        if ((lastSelectedIndex >= 0) && (selectedRows != null) && (selectedRows.length != 0)) {
            for (int newRow : selectedRows) {
                if (lastSelectedIndex == newRow) {
                    lastSelectedInNewSelection = true;
                    break;
                }
            }
        }
        if (!lastSelectedInNewSelection) {
            if ((selectedRows != null) && (selectedRows.length != 0)) {
                lastSelectedIndex = selectedRows[0];
            } else {
                lastSelectedIndex = -1;
            }
        }
    }

    /**
     * Selects the row with the given index
     *
     * @param index Index to select
     * @public
     */
    /**
     * Selektiert alle Zeilen der Tabelle und löst das Selektionsereignis aus.
     */
    public void selectAllRows() {
        int[] indices = new int[getRowCount()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        setSelectedRows(indices, true, false);
    }

    public void selectRowAt(int index) {
        selectRowAtIndex(index, true);
    }

    /**
     * Selects the row with the given index
     *
     * @param index Index to select
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void selectRowAtIndex(int index, boolean fireEvent) {
        // Out-of-range indices are ignored.
        if ((index >= 0) && (index < rows.size())) {
            selectItem(rows.get(index), fireEvent);
        }
    }

    /**
     * Selects the given element
     *
     * @param itemToSelect {@link TableRow} to select
     * @public
     */
    public void selectRowObject(TableRow itemToSelect) {
        selectItem(itemToSelect, true);
    }

    /**
     * Selects the given element
     *
     * @param itemToSelect {@link TableRow} to select
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void selectItem(final TableRow itemToSelect, boolean fireEvent) {
        // Single modes replace the selection; interval mode replaces it unless a neighbour is
        // selected. Example: 3 and 4 selected, selecting 5 gives 3, 4, 5; selecting 8 gives only
        // 8. Only the given row's browser class is set.
        if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
            return;
        }
        int[] oldSelection = new int[0];
        if (selectionMode.isSingleSelection()) {
            oldSelection = getSelectedRowIndices();
            selectedRows.clear();
        }
        if ((selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION) && !isAdjacentSelected(itemToSelect)) {
            oldSelection = getSelectedRowIndices();
            selectedRows.clear();
        }
        if (!selectedRows.contains(itemToSelect)) {
            selectedRows.add(itemToSelect);
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.addRowSelection(rows.indexOf(itemToSelect));
                }
            });
        }
        int index = rows.indexOf(itemToSelect);
        updateSelectionView((index >= 0) ? new int[]{ index } : null, oldSelection);
        if (fireEvent) {
            fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Deselects the row with the given index
     *
     * @param index Index to deselect
     * @public
     */
    public void deselectRowAt(int index) {
        deselectRowAtIndex(index, true);
    }

    /**
     * Deselects the row with the given index
     *
     * @param index Index to deselect
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void deselectRowAtIndex(int index, boolean fireEvent) {
        deselectItem(rows.get(index), fireEvent);
    }

    /**
     * Deselects the given element
     *
     * @param itemToDeselect {@link TableRow} to deselect
     */
    public void deselectRowObject(TableRow itemToDeselect) {
        deselectItem(itemToDeselect, true);
    }

    /**
     * Deselects the given element
     *
     * @param itemToDeselect {@link TableRow} to deselect
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void deselectItem(final TableRow itemToDeselect, boolean fireEvent) {
        // Interval mode removes the row and every selected row after it: 3 to 6 selected,
        // deselecting 5 leaves 3 and 4, deselecting 3 leaves 4 to 6. EXACT single mode removes
        // nothing; other modes remove just the row.
        List<TableRow> toDeselect = new ArrayList<TableRow>();

        if (selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION) {
            int[] rowsToDeselect = new int[selectedRows.size()];
            int totalCount = 0;
            int positionOfElement = Integer.MIN_VALUE;
            for (TableRow selectedRow : rows) {
                if (selectedRows.contains(selectedRow)) {
                    rowsToDeselect[totalCount] = rows.indexOf(selectedRow);
                    if (selectedRow.equals(itemToDeselect)) {
                        positionOfElement = totalCount;
                    }
                    totalCount++;
                }
            }
            if (positionOfElement == 0) {
                toDeselect.add(itemToDeselect);
            } else if (positionOfElement > 0) {
                for (int i = positionOfElement; i < rowsToDeselect.length; i++) {
                    toDeselect.add(rows.get(rowsToDeselect[i]));
                }
            }
        } else if (selectionMode != TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION) {
            toDeselect.add(itemToDeselect);
        }

        for (TableRow itemToRemove : toDeselect) {
            selectedRows.remove(itemToRemove);
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    for (TableRow item : toDeselect) {
                        guiTable.removeRowSelection(rows.indexOf(item));
                    }
                }
            });
        }
        if (isHtmlMode()) {
            for (TableRow item : toDeselect) {
                int index = rows.indexOf(item);
                if (index >= 0) {
                    updateSelectionView(null, new int[] { index });
                }
            }
        }
        if (fireEvent) {
            fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Deselects the the complete selection
     *
     * @public
     */
    @Override
    public void clearSelection() {
        // An empty selection sends no event.
        if (selectedRows.size() == 0) {
            return;
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearSelection();
                }
            });
        }
        // The view has to be updated before the list is cleared, because getSelectedRowIndices reads
        // selectedRows.
        if (isHtmlMode()) {
            updateSelectionView(null, getSelectedRowIndices());
        }
        selectedRows.clear();
        fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
    }

    @Override
    @DesignerProperty
    public TableSelectionMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Sets the selection mode of the table
     *
     * @param selectionMode
     */
    @Override
    public void setSelectionMode(TableSelectionMode selectionMode) {
        // Swing follows the new mode; existing selected rows are not trimmed.
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            if (swingComponent != null) {
                guiTable.setSelectionMode(selectionMode);
            }
        }
    }

    /**
     * Compares as a multiset: rows A and B with current {A, B} and indices [1, 0] count as the
     * same. An index past the end counts as different.
     */
    private boolean isSameSelection(int[] newSelection) {
        List<TableRow> selectedRowsTmp = new ArrayList<TableRow>(selectedRows);
        for (int index : newSelection) {
            if (index >= rows.size()) {
                return false;
            }
            if (!selectedRowsTmp.remove(rows.get(index))) {
                return false;
            }
        }

        return selectedRowsTmp.isEmpty();
    }

    /**
     * Interval mode grows a block from the first index over adjacent ones: [5, 3, 4, 9] gives [3,
     * 4, 5] and drops 9. Single modes keep the first index; arbitrary keeps all.
     */
    private int[] normalizeSelection(int[] indices, boolean normalize) {
        if (normalize) {
            List<Integer> tmpIndices = new ArrayListEx<>(indices.length);
            for (int index : indices) {
                if (index < rows.size()) {
                    tmpIndices.add(index);
                }
            }
            indices = new int[tmpIndices.size()];
            int count = 0;
            for (int value : tmpIndices) {
                indices[count] = value;
                count++;
            }
        }
        if (indices.length == 0) {
            return indices;
        }

        if (selectionMode == TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) {
            return indices;
        }
        if (selectionMode.isSingleSelection()) {
            return new int[]{ indices[0] };
        }
        List<Integer> selectionRange = new ArrayList<Integer>();
        for (int row : indices) {
            selectionRange.add(row);
        }
        int minSelection = selectionRange.get(0);
        int maxSelection = selectionRange.get(0);
        selectionRange.remove(0);

        boolean searchStartRow = true;
        // Intervall so lange um angrenzende Indizes erweitern, bis keiner mehr hinzukommt
        while (searchStartRow) {
            searchStartRow = false;
            Iterator<Integer> selectedIt = selectionRange.iterator();
            while (selectedIt.hasNext() ) {
                Integer selectedRow = selectedIt.next();
                if (selectedRow == (minSelection - 1)) {
                    minSelection = selectedRow;
                    selectedIt.remove();
                    searchStartRow = true;
                } else if (selectedRow == (maxSelection + 1)) {
                    maxSelection = selectedRow;
                    selectedIt.remove();
                    searchStartRow = true;
                }
            }
        }

        int[] newSelection = new int[maxSelection - minSelection + 1];
        for (int i = 0; i < (maxSelection - minSelection + 1); i++) {
            newSelection[i] = minSelection + i;
        }

        return newSelection;
    }

    /**
     * True when the row directly above or below is selected.
     */
    private boolean isAdjacentSelected(TableRow itemToSelect) {
        // Diese Funktion testet, ob die direkte Nachbarschaft des Objektes selektiert ist
        int index = rows.indexOf(itemToSelect);

        // Ermittele direkte Nachbarn von index
        // Ist einer auswählt -> true; sonst false
        if (index > 0) {
            if (selectedRows.contains(rows.get(index - 1))) {
                return true;
            }
        }
        if (index < (rows.size() - 1)) {
            if (selectedRows.contains(rows.get(index + 1))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Startet das Editieren der gewünschten Zeile.
     * Ist die Zeile bereits geöffnet, wird nichts gemacht.
     *
     * @param rowToEdit - Index der gewünschten Zeile
     * @param position
     * @public
     */
    public void selectRowWithHandler(int rowToEdit, ControlPosition position){
        // Same path as the tableColumnSortedEvent branch of addStaticScripts.
        if (!isRowOpened(rowToEdit)) {
            beginCellEdit(rowToEdit, position);
        }
    }

    /**
     * getter für den aktuellen FilterFactory
     *
     * @return layoutManager
     * @public
     */
    @Override
    public CellFactory getFilterFactory() {
        // Returns the factory used for filter editors.
        return layoutManager;
    }

    /**
     * Setzt die FilterFactory der Tabelle.
     *
     * @param _filterFactory
     * @public
     */
    @Override
    public void setFilterFactory(CellFactory _filterFactory) {
        // Damit kein Popup bestehen bleibt
        closePopup(true);
        layoutManager = _filterFactory;
    }

    public int indexOfRow(TableRow row) {
        return rows.indexOf(row);
    }

    /**
     * The popup location is the scroll offset.
     */
    @Override
    public ControlPosition getPopupLocation() {
        return getScrollOffset();
    }

    @Override
    public void setPopupLocation(ControlPosition p) {
        if (p != null) {
            setScrollOffset(p);
        }
    }

    public void setEditListener(RowIndexListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Aktiviert eine Zeile zum Bearbeiten
     *
     * @param row      Zeilen-Index
     * @param location Position für Editor-Panel
     */
    protected void beginCellEdit(final int row, final ControlPosition location) {
        // Ignored while an in-place editor is open. With a click position and either a sorted
        // table with getSortable true or a switched-on column, the column popup opens; otherwise,
        // outside tree mode, the column's sort steps on. The listener hears of both.
        if (cursorSize != null && editorControl != null) {
            return;
        }
        if (location != null && (isSorted() && getSortable() || isRowSelected(row))) {
            if (editListener != null) {
                editListener.onRowChanged(row);
            }
            openCellEditor(row, location);
        } else if (!isPaged()) {
            if (editListener != null) {
                editListener.onRowChanged(row);
            }
            selectRow(row);
        }
    }

    /**
     * Öffnet das Bearbeiten-Panel für eine Spalte
     *
     * @param columnIdx Spalten-Index
     * @param location  Position
     */
    protected void openCellEditor(final int columnIdx, final ControlPosition location) {
        // Needs a header and a non-negative column. Sort buttons appear when the table is sorted
        // and the column is not opened; the filter part when a filter factory exists and the
        // column is switched on.
        closePopup(true);
        if (columnIdx < 0 || headerRow == null) {
            return;
        }

        final boolean isSorted = getFilterFactory() != null && isRowSelected(columnIdx);

        TableColumnSortAndFilterPopup pnl = new TableColumnSortAndFilterPopup(this);

        if (isSorted() && !isRowOpened(columnIdx)) {
            pnl.addSortButtons(columnIdx);
        }
        if (isSorted) {
            pnl.populateColumn(columnIdx);
        }
        editorWindow = pnl;
        pnl.showAt(location);
    }

    /**
     * false cancels the popup before hiding it; the field is only cleared if it still refers to
     * the closed window.
     */
    @Override
    public void closePopup(boolean doSetEdit) {
        final GuiWindow wnd = editorWindow;
        if (wnd == null) {
            return;
        }
        if (wnd.isVisible()) {
            if (!doSetEdit) {
                wnd.setModalResult(ModalResult.CANCEL);
            }
            wnd.setVisible(false);
        }
        if (wnd == editorWindow) {
            editorWindow = null;
        }
    }

    /**
     * Setzt neue Werte für eine Zelle
     *
     * @param rowIndex     Spalten-Index
     * @param control      Die neue Komponente
     * @param updatePage   Seite neu rendern?
     * @param fireListener Event feuern?
     */
    @Override
    public void setControlAt(final int rowIndex, final AbstractGuiControl control, boolean updatePage, boolean fireListener) {
        // Turns the control into a value through the filter factory; without a factory nothing
        // happens.
        if (getFilterFactory() != null) {
            setValueAt(rowIndex, getFilterFactory().getComponentValue(rowIndex, control), updatePage, fireListener);
        }
    }

    @Override
    public void setValueAt(final int logicalRowIndex, final Object value, boolean updatePage, final boolean fireListener) {
        // Only switched-on columns take filter values. Clearing a column without a value only asks
        // for an empty editor. Otherwise the selection is cleared, the editor and header cell
        // rebuilt, and an event names the old long name and the column name, null on clearing.
        if (isRowSelected(logicalRowIndex)) {
            String columnName = null;
            String oldValue = null;
            if (getFilterFactory() != null) {
                oldValue = getFilterFactory().getLongColumnName(logicalRowIndex);
                columnName = getFilterFactory().getColumnName(logicalRowIndex);
            }
            if (value != null) {
                // Neuer Wert
                cellOverrides.put(logicalRowIndex, value);
            } else {
                // Wert löschen
                if (getFilterValue(logicalRowIndex) == null) {
                    if (getFilterFactory() != null) {
                        getFilterFactory().createEditableComponent(logicalRowIndex, null, false);
                    }
                    return;
                }
                cellOverrides.remove(logicalRowIndex);
                columnName = null;
            }

            // Komponente neu erzeugen und darstellen
            if (getFilterFactory() != null) {
                clearSelection();
                final AbstractGuiControl comp = getFilterFactory().createEditableComponent(logicalRowIndex, value, updatePage);
                putCellControl(logicalRowIndex, comp);
                if (fireListener && oldValue != null) {
                    fireEvent2(EventFactory.createTableColumnFilterChangedEvent(this, getUniqueId(), logicalRowIndex, oldValue, columnName));
                }
            }
        }
    }


    /**
     * Read-only view that follows later changes.
     */
    @Override
    public Map<Integer, Object> getFilterValues() {
        return Collections.unmodifiableMap(cellOverrides);
    }

    @Override
    public Object getFilterValue(final int itemIndex) {
        return cellOverrides.get(itemIndex);
    }

    @Override
    public String getColumnTitle(int column) {
        return columnTitles.get(column);
    }

    @Override
    public boolean hasAnyFilter() {
        return !cellOverrides.isEmpty();
    }

    @Override
    public void clearFilterValue(int column) {
        closePopup(false);
        setValueAt(column, null, true, true);
    }

    /**
     * Header height plus 5.
     */
    @Override
    public int getPopupYOffset() {
        return headerRow.getHeight() + 5;
    }

    @Override
    public void clearAllFilters() {
        closePopup(false);
        // Keys are copied first because setValueAt removes entries; only the last clear updates
        // the page.
        Integer[] keys = cellOverrides.keySet().toArray(new Integer[cellOverrides.size()]);
        for (int i = 0; i < keys.length; i++) {
            setValueAt(keys[i], null, i == keys.length - 1, true);
        }
    }

    /**
     * Schließt das Pop-Up-Menü und schaltet die Sortierung für eine Spalte weiter
     * @param logicalRowIndex Zeilen-Index
     */
    protected void selectRow(int logicalRowIndex) {
        // Unsorted or another column: ascending; same column ascending: descending; same column
        // descending: unsorted. Negative indices only close the popup.
        closePopup(true);
        clearSortState(true);
        if (logicalRowIndex >= 0) {
            if (this.currentRowIndex == logicalRowIndex) {
                if (this.scrollable) {
                    // Column toggle from asc -> desc, show desc
                    sortByColumn(logicalRowIndex, false);
                } else {
                    // Column toggle from desc -> none
                    clearSortSettings();
                }
            } else {
                // Column toggle from none -> asc
                sortByColumn(logicalRowIndex, true);
            }
        }
    }

    @Override
    public void sortByColumn(int columnIndex, boolean asc) {
        reloadRows(columnIndex, asc, false);
    }

    /**
     * Sortiert alle Zeilen und rendert sie neu
     *
     * @param columnIndex Spalten-Index
     * @param asc         Aufsteigend soriert?
     * @param keepPage    Aktuelle Seite beibehalten?
     */
    public void reloadRows(final int columnIndex, final boolean asc, final boolean keepPage) {
        // Does nothing on unsortable tables. A column out of range becomes -1. A null sort result
        // leaves state as it is and only fires the event.
        if (!isSortable()) {
            return;
        }
        final int column = columnIndex < -1 || columnIndex >= getColumnCount() ? -1 : columnIndex;

        clearSortState(true);

        final int previousRow = this.currentRowIndex;
        List<TableRow> sorted = rowPager.sortRows(column, asc);
        if (sorted == null) {
            // No sorted result: only notify the listeners
            fireEvent2(EventFactory.createTableColumnSortedEvent(Table.this, getUniqueId()));
            return;
        }
        List<CellPosition> indexMapping = new ArrayList<>();
        Map<TableRow, Integer> oldIndexLookup = new HashMap<>();
        Map<TableRow, Integer> newIndexLookup = new HashMap<>();
        // Moves are computed against the old order before rows is replaced.
        computeRowMoves(sorted, indexMapping, oldIndexLookup, newIndexLookup);

        // Insertion order is captured only on the first sort, so later sorts do not overwrite it.
        if (addedRows == null) {
            // Die ursprüngliche Reihenfolge merken,
            // damit das Wiederherstellen funktioniert.
            addedRows = rows;
        }
        rows = sorted;

        final List<TableRow> previousSelection = new ArrayListEx<>(selectedRows);
        selectedRows.clear();
        final int newRow = column;

        if (guiTable != null) {
            // Swing - sorting
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // Remove the existing rows from the displayed data
                    guiTable.clearRows();

                    // Add the ordered rows back to the displayed data
                    for (TableRow item : rows) {
                        guiTable.addRow(item);
                    }

                    if (previousRow != -1 && previousRow != newRow) {
                        int iconWidth = DesignImage.TableSortUp.getImage().getWidth();
                        guiTable.setColumnWidth(previousRow, guiTable.getColumnWidth(previousRow) - iconWidth);
                    }

                    if (newRow != -1 && previousRow != newRow) {
                        int iconWidth = DesignImage.TableSortUp.getImage().getWidth();
                        guiTable.setColumnWidth(newRow, guiTable.getColumnWidth(newRow) + iconWidth);
                    }

                    guiTable.getHeader().repaint();
                }
            });

        }

        // BUTTONS shows the current or the first page again and rebuilds the header; other
        // rendered modes move rows and rebind onclick indices.
        if (J2eeOutput.isJ2eeActive() && this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            if (keepPage) {
                renderContent();
            } else {
                firstPage();
            }
            renderTable(hasFixedWidth());
        } else if (isHtmlMode()) {
            // J2EE - sorting
            boolean hasSecondTable = hasFixedColumns();
            for (CellPosition cell : indexMapping) {
                // Move contentTable rows
                if (hasSecondTable) {
                    getHtmlWriter().genericMoveNode(uniqueId + "_fixedContentTable", "", cell.getStart(), cell.getEnd());
                }
                getHtmlWriter().genericMoveNode(uniqueId + "_contentTable", "", cell.getStart(), cell.getEnd());
            }

            // All Table Rows must be updated with their new Indices, independently of moves
            for (TableRow row : rows) {
                final int oldIndex = oldIndexLookup.get(row);
                int newIndex = newIndexLookup.get(row);

                if (oldIndex != newIndex) {
                    // New onClick for moved rows
                    String onClick = "dwAjaxTableRowSelection(event, '" + getUniqueId() + "', '" + getUniqueId() + "', 'index=" + newIndex + "',true);";
                    String id = BrowserCommandBuffer.joinIndices(newIndex);
                    if (hasSecondTable) {
                        getHtmlWriter().genericRemoveEventType(uniqueId + "_fixedContentTable", id, "onclick");
                        getHtmlWriter().genericAddEvent(uniqueId + "_fixedContentTable", id, "onclick", onClick);
                    }

                    getHtmlWriter().genericRemoveEventType(uniqueId + "_contentTable", id, "onclick");
                    getHtmlWriter().genericAddEvent(uniqueId + "_contentTable", id, "onclick", onClick);
                }
            }
        }

        if (isHtmlMode()) {
            // Remove previous icon
            int rowCount = rows.size();
            if (this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                rowCount = pageEndIndex - pageStartIndex + 1;
            }

            // Example: column 2 ascending then descending only swaps the icon source; column 2
            // then 4 removes the old icon and creates one in 4; -1 removes it.
            if (column == -1) {
                // Remove the last SortIcon
                if (previousRow != -1) {
                    updateSortIcon(false, previousRow, false, rowCount);
                }
            } else if (previousRow == column) {
                // Toggle between ASC/DESC for the same column just by changing the image src attribute
                ImageResource2 headerImage = asc ? DesignImage.TableSortUp.getImage() : DesignImage.TableSortDown.getImage();
                getHtmlWriter().setDomAttribute(uniqueId + "_sorticon", "src", headerImage.getSource());
            } else {
                // Remove previous icon, create new one for other column
                if (previousRow != -1) {
                    updateSortIcon(false, previousRow, false, rowCount);
                }
                updateSortIcon(true, column, asc, rowCount);
            }
        }

        // currentRowIndex stores the sorted column and scrollable stores the direction (true =
        // ascending). getSortedColumn and isAscending read these fields back.
        this.currentRowIndex = column;
        this.scrollable = asc;

        for (TableRow item : previousSelection) {
            selectItem(item, false);
        }

        fireEvent2(EventFactory.createTableColumnSortedEvent(this, getUniqueId()));
    }

    /**
     * For each target position i, a row found further back is moved forward to i, recording (old,
     * i), and rows i to old-1 shift back one. Replaying these moves in order yields the sorted
     * order. Example: [A, B, C] sorted to [C, A, B] gives one move (2, 0). sorted must be a
     * permutation of rows.
     */
    private void computeRowMoves(List<TableRow> sorted, List<CellPosition> indexMapping, Map<TableRow, Integer> oldLookup, Map<TableRow, Integer> newLookup) {
        Map<Integer, TableRow> oldRowIndices = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            TableRow item = rows.get(i);
            oldLookup.put(item, i);
            newLookup.put(item, i);
            oldRowIndices.put(i, item);
        }

        int i = 0;
        while (i < sorted.size()) {
            TableRow item = sorted.get(i);
            int oldIx = newLookup.get(item);

            // Only move ahead, never back! For each row:
            // - Mark new target position
            assert oldIx >= i;
            if (oldIx != i) {
                indexMapping.add(new CellPosition(oldIx, i));

                // - Move those ahead from one step ahead of the "move" one step back
                for (int j = oldIx - 1; j >= i; j--) {
                    TableRow temp = oldRowIndices.get(j);
                    oldRowIndices.put(j + 1, temp);
                    newLookup.put(temp, j + 1);
                }

                oldRowIndices.put(i, item);
                newLookup.put(item, i);
            }
            i++;
        }
    }

    /**
     * Only one icon exists, since removal goes by the fixed id _sorticon_div.
     */
    protected void updateSortIcon(boolean set, int indexToChange, boolean asc, int contentRows) {
        final BrowserCommandBuffer writer = getHtmlWriter();
        if (writer == null) {
            return;
        }
        int realIndex = toScrollableIndex(indexToChange);
        final String index;
        if (this.sortable) {
            index = BrowserCommandBuffer.joinIndices(0, realIndex, 0, indexToChange == 0 ? 0 : 1);
        } else {
            index = BrowserCommandBuffer.joinIndices(0, realIndex, 0);
        }
        if (set) {
            final Element2 sortComp = TableRow.createSortIcon(getOwnerWindow(), this, asc);
            writer.genericAddNode(getHeaderTableId(indexToChange), index, sortComp);
        } else {
            // Remove the SortIcon by its DIV-ID
            writer.removeNode(uniqueId + "_sorticon_div");
        }
    }

    @Override
    public Map<Integer, SortValueProvider> getSortValueProviders() {
        return cellDecorations;
    }

    public void setCellDecoration(int column, SortValueProvider decorator) {
        cellDecorations.put(column, decorator);
    }

    public void putCellDecorations(Map<Integer, SortValueProvider> decorators) {
        cellDecorations.putAll(decorators);
    }

    @Override
    public SortOptions getComparator() {
        return rowSorter;
    }

    public void setRowSorter(SortOptions sorter) {
        this.rowSorter = sorter;
    }

    /**
     * Anchor column or the last column.
     */
    public int getLastRowIndex() {
        if (anchorRow > -1) {
            return anchorRow;
        }
        return getColumnCount() - 1;
    }

    /**
     * Sets the column that takes 100% width: negative means the last column, too large is clamped.
     * Nothing is sent when the argument equals the old column, the markup is absent or there were
     * no columns. Example: 2 fixed columns, old 5, new 1 clear cell 3 in _contentTable and widen
     * cell 1 in _fixedContentTable.
     */
    @Override
    public void toggleColumnFilter(int lastRowIndex) {
        final int oldIndex = getLastRowIndex();
        if (lastRowIndex < 0) {
            anchorRow = -1;
        } else if (lastRowIndex < getColumnCount()) {
            anchorRow = lastRowIndex;
        } else {
            anchorRow = getColumnCount() - 1;
        }

        if (lastRowIndex == oldIndex) {
            return;
        }

        if (!isHtmlMode()) {
            return;
        }
        if (oldIndex == -1) {
            return;
        }

        final int oldRowIndex = toScrollableIndex(oldIndex);
        final int lastRowAt = getLastRowIndex();
        final int newRowIndex = toScrollableIndex(lastRowAt);

        final BrowserCommandBuffer writer = getHtmlWriter();

        // Remove width of the previous column in the header
        if (hasFixedWidth()) {
            String removeIndex = BrowserCommandBuffer.joinIndices(0, oldRowIndex);
            String oldReftext = getHeaderTableId(oldIndex);
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "width");
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "min-width");
            // Set header column 'big'
            String newReftext = getHeaderTableId(lastRowAt);
            String setIndex = BrowserCommandBuffer.joinIndices(0, newRowIndex);
            writer.genericSetNodeStyle(newReftext, setIndex, "width", "100%");
            writer.genericSetNodeStyle(newReftext, setIndex, "min-width", "100%");
        }

        // Remove width of the previous column in the content rows
        final int startRow = getFirstVisibleRow();
        final int endRow = getLastVisibleRow();

        for (int i = startRow; i <= endRow; i++) {
            int mappedIx = toPageRelativeIndex(i);
            String removeIndex = BrowserCommandBuffer.joinIndices(mappedIx, oldRowIndex);
            String oldReftext = getContentTableId(oldIndex);
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "width");
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "min-width");

            writer.genericRemoveNodeStyle(oldReftext, removeIndex + "|0", "min-width");

            // Set content column 'big'
            String newReftext = getContentTableId(lastRowAt);
            String setIndex = BrowserCommandBuffer.joinIndices(mappedIx, newRowIndex);
            writer.genericSetNodeStyle(newReftext, setIndex, "width", "100%");
            writer.genericSetNodeStyle(newReftext, setIndex, "min-width", "100%");

            writer.genericSetNodeStyle(newReftext, setIndex + "|0", "min-width", "100%");
        }
    }

    @Override
    public int getSortedColumn() {
        return this.currentRowIndex;
    }

    @Override
    public void clearSortSettings() {
        if (isSorted()) {
            resetSorting();
        }
    }


    /**
     * Fügt einen Root-Knoten hinzu und schaltet bei Bedarf in den Tree-Table-Modus.
     *
     * @param treeNode GuiTreeTableNode
     */
    public void addTreeRoot(final GuiTreeTableNode treeNode) {
        // Switches to tree mode first, which clears flat rows. Rendered rows go in at the root's
        // row index in reverse, so they end in order; the previous last root is redrawn because
        // isLastRootNode no longer holds for it. Swing column 0 gets at least 50 plus depth times
        // line width.
        if (!treeTableMode) {
            setTreeTableMode(true);
        }
        GuiTree.initDefaults();

        rootNodes.add(treeNode);
        treeNode.setTable(this);

        addTreeNode(treeNode);
        if (isHtmlMode()) {
            final PageScripts jsElements = new PageScripts();
            final List<Element2> renderedRoot = treeNode.renderNode(uniqueId, jsElements, getOwnerWindow());
            int insertionIndex = treeNode.getRowIndex();
            for (int i = renderedRoot.size() - 1; i >= 0; i--) {
                final Element2 comp = renderedRoot.get(i);
                getHtmlWriter().genericInsertNode(uniqueId + "_contentTable", "", insertionIndex, comp);
            }

            // Update the previous root node
            if (rootNodes.size() > 1) {
                rootNodes.get(rootNodes.size() - 2).updateNodeHtml();
            }
        }

        if (guiTable != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    int nodeDepth = guiTable.addTreeRows(treeNode);
                    // Fuer den Tree muss noch Platz zum Ausklappen bleiben.
                    int minimalWidth = 50 + nodeDepth * DesignImage.TreeLineImage.getImage().getWidth();
                    guiTable.setColumnWidth(0, Math.max(guiTable.getColumnWidth(0), minimalWidth));
                }
            });
        }
        columnMap = null;
    }

    /**
     * Entfernt einen Root-Knoten aus diesem GuiTable.
     */
    /**
     * Entfernt beim Wechsel zurück in den Tabellenmodus alle Baum-Wurzeln: die Knoten verlieren ihren Tabellenverweis,
     * Auswahl und Zeilenzuordnung werden verworfen und die Swing-Tabelle geleert. Die HTML-Zeilen entfernt der
     * Aufrufer.
     */
    private void removeTreeRoots() {
        for (GuiTreeTableNode rootNode : new ArrayList<>(rootNodes)) {
            rootNode.setTable(null);
        }
        rootNodes.clear();
        selectedNode = null;
        columnMap = null;
        if (guiTable != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearRows();
                }
            });
        }
    }

    /**
     * The assert only checks with assertions enabled; the node is detached even if it was not a
     * root.
     */
    public void removeTreeRoot(final GuiTreeTableNode rootNode) {
        assert treeTableMode;

        if (rootNodes.remove(rootNode)) {
            if (isHtmlMode()) {
                rootNode.removeRows();
            }

            if (guiTable != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        guiTable.removeTreeRows(rootNode);
                    }
                });
            }
        }

        rootNode.setTable(null);
        columnMap = null;
    }


    @Override
    public void updatePages() {
        // Anchor, node and widths are reset before the mode check, so they reset even when it
        // throws.
        this.lastSelectedIndex = -1;
        this.selectedNode = null;
        this.columnWidths.clear();

        if (!treeTableMode) {
            throw new UnsupportedOperationException("Method treeTableRemoveRootNodes not supported for GuiTable in Table mode. Use removeRows instead.");
        }
        invalidateMeasure();
        clearSelection();
        rootNodes.clear();
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearRows();
                }
            });
        }
        if (this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            pageStartIndex = 0;
            pageEndIndex = -1;
        }
        // removeAllRows finds no roots here, since they were just cleared.
        clearRows();

        columnMap = null;
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    /**
     * Matches by label text.
     */
    public GuiTreeTableNode findNodeByKey(String key) {
        for (GuiTreeTableNode root : rootNodes) {
            TreeNode node = root.findByLabelText(key);
            if (node != null) {
                return (GuiTreeTableNode)node;
            }
        }
        return null;
    }

    /**
     * Matches by node id.
     */
    public GuiTreeTableNode findNodeByText(String nodeID) {
        for (GuiTreeTableNode node : rootNodes) {
            GuiTreeTableNode result = node.findNodeById(nodeID);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public List<GuiTreeTableNode> getRootNodes() {
        return rootNodes;
    }

    int indexOfRootNode(GuiTreeTableNode node) {
        return rootNodes.indexOf(node);
    }

    public void putRowIndexMapping(int key, int value) {
        // Writes into the column width map.
        columnWidths.put(key, value);
    }

    public boolean isLastRootNode(GuiTreeTableNode node) {
        return rootNodes.indexOf(node) == rootNodes.size() - 1;
    }

    public boolean isFirstRootNode(GuiTreeTableNode node) {
        return rootNodes.indexOf(node) == 0;
    }

    /**
     * Measures loaded rows only; width is clamped by the header options, height is not.
     */
    public GuiSize calculateColumnSize(int col) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getRowCount(); i++) {
            TableRow row = getRow(i);
            if (row.isLoaded()) {
                Object value = row.getValueAt(col);
                if (value != null) {
                    Dimension size;
                    if (SwingOutputHandler.isSwingActive()) {
                        size = row.measure(value);
                    } else {
                        if (value instanceof AbstractGuiControl) {
                            AbstractGuiControl ctrl = (AbstractGuiControl)value;
                            size = new Dimension(ctrl.getLayoutWidth(), ctrl.getLayoutHeight());
                        } else {
                            GuiSize dim = HTMLUtils.getTextDimension(getFont(), value.toString());
                            size = new Dimension(dim.getWidth(), dim.getHeight());
                        }
                    }
                    maxWidth = Math.max(maxWidth, (int)size.getWidth());
                    maxHeight = Math.max(maxHeight, (int)size.getHeight());
                }
            }
        }
        IntRange rangeX = new IntRange();
        if (getHeader() != null) {
            rangeX = getHeader().getColumnOptions(col);
        }
        int rangeMaxWidth = rangeX.clamp(maxWidth);
        return new GuiSize(rangeMaxWidth, maxHeight);
    }

    public int[] getOpenedRowIndexes() {
        return openedRowIndexes;
    }

    @Override
    public void setColumnOrder(int[] oldIndices) {
        // Stores the array as given.
        this.openedRowIndexes = oldIndices;
    }

    public boolean isRowOpened(int rowIndex) {
        return Utils.containsInt(getOpenedRowIndexes(), rowIndex);
    }


    @Override
    public boolean hasClearFilterButton() {
        return !selectedRows2.isEmpty();
    }

    public boolean hasFixedColumns() {
        return getFixedColumnCount() > 0;
    }

    public int getFixedColumnCount() {
        if (treeTableMode) {
            return 0;
        }
        return fixedColumnCount;
    }

    /**
     * Sets the fixed column count. Positive counts are refused in Swing, tree mode and SCROLLING;
     * 0 is always taken and negatives become 0. Rendered browser tables are removed and added
     * again so the split markup is rebuilt.
     */
    @Override
    public void setSortColumn(final int value) {
        if (fixedColumnCount == value) {
            return;
        }

        final boolean hasSecondTable = value > 0;
        if (hasSecondTable) {
            if (SwingOutputHandler.isSwingActive()) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported in Swing");
                return;
            }
            if (isPaged()) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported for tree tables");
                return;
            }
            if (this.getPageSplitMode() == HtmlTablePageSplitMode.SCROLLING) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported for HtmlTablePageSplitMode SCROLLING");
                return;
            }
        }

        AbstractGuiControl comp = null;
        if (J2eeOutput.isJ2eeActive() && this.contentRendered) {
            // Remove from the parent and add again afterwards, so the table is rendered anew
            comp = getParent();
            removeFromParent();
        }

        this.fixedColumnCount = Math.max(0, value);

        if (comp != null) {
            comp.addChild2(this);
        }
    }

    public void refreshTable() {
        clearNodeMap();
    }

    /**
     * Refreshes filters when any changed column is switched on, and sorts again in the same
     * direction when the sorted column changed.
     */
    public void refreshAfterChange(List<Integer> colIDs) {
        boolean needFilterRefresh = false;
        boolean needTableRefresh = false;
        for (final Integer colID : colIDs) {
            final int sortedRowIndex = colID;

            if (!needFilterRefresh) {
                if (isRowSelected(sortedRowIndex)) {
                    needFilterRefresh = true;
                }
            }
            if (!needTableRefresh) {
                if (getSortedColumn() == sortedRowIndex) {
                    needTableRefresh = true;
                }
            }
            // Each colID is compared as an absolute column index with filter rows
            // and the sorted column. The loop stops once both refreshes are known to be needed.
            if (needFilterRefresh && needTableRefresh) {
                break;
            }
        }

        if (needFilterRefresh) {
            getFilterFactory().refresh();
        }

        if (needTableRefresh) {
            sortByColumn(getSortedColumn(), isAscending());
        }
    }

    /**
     * Adapters cast TableRow2 to TableRow, throwing ClassCastException for other types.
     */
    public int indexOfRow(TableRow2 row) {
        return indexOfRow((TableRow)row);
    }

    public void removeRow(TableRow2 row) {
        removeRowItem((TableRow)row);
    }

    public void selectRowObject(TableRow2 row) {
        selectRowObject((TableRow)row);
    }

    @Override
    public TableRow2 getCurrentItem() {
        // A new empty row on each call.
        return createRow();
    }

    public void addRow(TableRow2 row) {
        addRow((TableRow)row);
    }

    @Override
    public TableRow2 getItem(int row) {
        return getRow(row);
    }

    @Override
    public TableRow2 getLastItem() {
        return getLeadRow();
    }

    @Override
    public TableRow2 getFirstItem() {
        return getFirstSelectedRow();
    }


    /**
     * @see #getFirstSelectedRow
     */
    public TableRow getSelectedRow() {
        return getFirstSelectedRow();
    }

    /**
     * @see #getHeader
     */
    public SortedTableModel getSortedModel() {
        return getHeader();
    }

    /**
     * @see #getHeader
     */
    public SortedTableModel getTableModel() {
        return getHeader();
    }

    /**
     * @see #setPageSplitMode
     */
    public void setSplitMode(HtmlTablePageSplitMode splitMode) {
        setPageSplitMode(splitMode);
    }

    /**
     * @see #setSortable
     */
    public void setSortEnabled(boolean sortable) {
        setSortable(sortable);
    }

    /**
     * @see #getRow
     */
    public TableRow getRowAt(int row) {
        return getRow(row);
    }

    /**
     * Entfernt alle Zeilen der Tabelle; im Baummodus alle Wurzelknoten.
     */
    public void removeAllRows() {
        if (treeTableMode) {
            for (GuiTreeTableNode rootNode : new ArrayList<GuiTreeTableNode>(rootNodes)) {
                removeTreeRoot(rootNode);
            }
            return;
        }
        // Removed from the end, so the indices still to be visited stay valid.
        for (int i = rows.size() - 1; i >= 0; i--) {
            // Each removal fires its own events.
            removeRow(i);
        }
    }

    /**
     * @see #removeAllRows()
     */
    public void removeRows() {
        removeAllRows();
    }

    /**
     * @see #removeAllRows()
     */
    public void clearRows() {
        removeAllRows();
    }

    /**
     * Liefert die Swing-Tabelle (nur im Swing-Modus vorhanden, sonst null).
     */
    public TableComponent getSwingTable() {
        return guiTable;
    }

    /**
     * Ob sich der Inhalt an die Größe der Tabelle anpasst (XML-Attribut "autoResize").
     */
    public boolean getContentResizable() {
        return autoResize;
    }

    /**
     * @see #setAutoResize(boolean)
     */
    public void setContentResizable(boolean contentResizable) {
        setAutoResize(contentResizable);
    }

    /**
     * Index der sortierten Spalte oder -1, wenn nicht sortiert ist.
     */
    public int getSortColumn() {
        return currentRowIndex;
    }

    /**
     * Ob die Zeile im Browser gerade dargestellt ist: der Inhalt wurde gerendert und die Zeile liegt,
     * im seitenweisen Modus (BUTTONS), auf der aktuellen Seite.
     */
    public boolean isRendered(TableRow row) {
        // Also false for rows not in the table.
        if (!contentRendered) {
            return false;
        }
        int index = getRowIndex(row);
        if (index < 0) {
            return false;
        }
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            return (index >= pageStartIndex) && (index <= getPageEndIndex(pageStartIndex));
        }
        return true;
    }

    /**
     * @see #setRowSelected
     */
    public void setSelectedRow(int index, boolean scrollToRow) {
        setRowSelected(index, scrollToRow);
    }

    /**
     * Erste Zeile oder null, wenn die Tabelle leer ist.
     */
    @Override
    public TableRow getFirstRow() {
        return (getRowCount() > 0) ? getRow(0) : null;
    }

    /**
     * Ob die Tabelle nach einer Spalte sortiert ist.
     */
    @Override
    public boolean isSorted() {
        return currentRowIndex != -1;
    }

    /**
     * Sortierrichtung der sortierten Spalte (true = aufsteigend), siehe {@link #sortByColumn(int, boolean)}.
     */
    @Override
    public boolean isAscending() {
        return scrollable;
    }

    @Override
    public int indexOf(TableRow2 row) {
        return indexOfRow((TableRow)row);
    }

    @Override
    public void addItem(TableRow2 item) {
        addRow((TableRow)item);
    }

    /**
     * Ohne Angabe einer Position wird die Zeile am Ende eingefügt.
     */
    @Override
    public void insertItem(TableRow2 row) {
        // Appends at the end.
        addRow((TableRow)row);
    }

    @Override
    public void removeItem(TableRow2 row) {
        removeRowItem((TableRow)row);
    }
}
