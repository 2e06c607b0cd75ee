package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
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
import de.cyvelix.util.list.ArrayListEx;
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

public class Table extends AbstractGuiControl implements Table2 {

     /**
      * Static, so the setting is shared by every Table in the JVM, not held per instance.
      */
     protected static boolean enhancedMode = false;

     public static void setEnhancedMode(boolean enhancedMode) {
        Table.enhancedMode = enhancedMode;
    }

    /**
     * Non-static inner class, so every instance keeps a reference to its enclosing Table.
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

    private static final TableSelectionMode DEFAULT_SELECTION_MODE = TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION;
    private static final HtmlTablePageSplitMode DEFAULT_PAGE_SPLIT_MODE = HtmlTablePageSplitMode.BUTTONS;
    /**
     * One shared empty array is used as the start value of openedRowIndexes, so no new array is
     * needed per table.
     */
    private static final int[] emptyIntArray = new int[0];

    private SortedTableModel headerRow;
    private List<TableRow> rows;

    private boolean showHeader = true; // Besitzt die Tabelle eine Kopfzeile?
    private boolean sortable = true; // Bestimmt, ob die Tabelle sortierbar sein soll oder nicht
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    private int pageSize = 100;//Größe der Seiten
    private int pageStartIndex = 0;
    /**
     * -1 marks that no page end has been computed yet.
     */
    private int pageEndIndex = -1;
    private boolean resizable = true;
    private boolean rowHoverEnabled = true;
    private boolean fixedColumns = false;
    private boolean scrollable = true;

    private int currentRowIndex = -1;
    private int[] fixedColumnIndexes = new int[0];
    private int[] openedRowIndexes = emptyIntArray;

    private TableSorter<TableRow> rowPager;
    private Map<Integer, SortValueProvider> cellDecorations = new HashMap<Integer, SortValueProvider>();
    private GuiWindow editorWindow;

    private boolean autoUpdate = true;

    private List<TableRow> addedRows;
    private RowSorter model;
    private SortOptions rowSorter;
    private CellFactory layoutManager;
    private Set<Integer> selectedRows2 = new HashSet<Integer>();
    private Map<Integer, String> columnTitles = new HashMap<Integer, String>();
    private Map<Integer, Object> cellOverrides = new HashMap<Integer, Object>();
    private boolean treeTableMode = false;
    private boolean autoResize = true;
    private boolean contentRendered;
    private TableComponent guiTable;

    private int cachedRow = -1;
    private int cachedColumn = -1;
    private ControlPosition scrollOffset = new ControlPosition(0, 0);
    private Hashtable<Integer, Integer> columnWidths;
    private List<TableRow> selectedRows = new ArrayList<TableRow>();
    private TableSelectionMode selectionMode = DEFAULT_SELECTION_MODE;
    /**
     * -1 means no anchor row is set.
     */
    private int anchorRow = -1; // last known anchor row
    private int fixedColumnCount = 0;
    private Set<Integer> hiddenColumns = new HashSet<Integer>();
    private TableCellSetter inPlaceEditorFactory;
    private BaseEventListener mousePressedListener;
    private BaseEventListener columnListeners;
    private TableCell editedValue;
    private ControlPosition cursorSize;
    private AbstractGuiControl editorControl;
    private RowIndexListener editListener;

    //For Tree Table Mode
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<GuiTreeTableNode>();
    private GuiTreeTableNode selectedNode;
    private Map<Integer, GuiTreeTableNode> columnMap;
    private int lastSelectedIndex;

    public Table() {
        super("table");
        rowPager = new TableSorter<TableRow>(this);
        rows = new ArrayListEx<TableRow>();
        columnWidths = new Hashtable<Integer, Integer>();

        // Try to determine default page size
        Integer rowsPerPage = null;
        Session2 session = Session2.getCurrent();
        if (session != null) {
            // The session value overrides the default of 100 and must be an Integer; any other
            // type throws ClassCastException here.
            rowsPerPage = (Integer)session.getAttribute("rowsPerPage");
        }
        if (rowsPerPage != null) {
            pageSize = rowsPerPage.intValue();
        }

        // Any negative size turns page splitting off. Zero does not and keeps the BUTTONS mode.
        if (pageSize < 0) {
            pageSplitMode = HtmlTablePageSplitMode.NO_SPLIT;
        }
    }

    public Table(String name) {
        this();
        setName(name);
    }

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

        // Rows are striped by their position among siblings, not by row index, so hidden or
        // removed rows shift the colours.
        cssCreator.addStyle(new CssStyle(".guitable_row:nth-child(odd)")
                .addColorProperty("background-color", DesignColor.tableContentBackground));
        cssCreator.addStyle(new CssStyle(".guitable_row:nth-child(even)")
                .addColorProperty("background-color", DesignColor.tableContentBackgroundAlternating));

        // !important lets the selection colours override the odd/even striping.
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
        CssStyle style = new CssStyle(".guitable_header_sorticon")
                .addProperty("text-align", "center")
                .addProperty("position", "relative");
        // The 50% top offset is added only when the doctype is not HTML5.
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

        cssCreator.addStyle(new CssStyle(".guitable_scrollable_content_div_with_fixed_columns")
                .addProperty("background-color", "transparent")
                .addProperty("overflow", "auto")
                .addProperty("position", "relative")
                .addProperty("scrollbar-width", "none")
                .addProperty("-ms-overflow-style", "none"));
        cssCreator.addStyle(new CssStyle(".guitable_scrollable_content_div_with_fixed_columns::-webkit-scrollbar")
                .addProperty("display", "none"));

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
        // Same value as the pageSize field initializer. Both need to change together to stay in
        // sync.
        return 100;
    }

    public static GuiPanel createPlaceholderTable(AbstractGuiControl control) {
        GuiPanel panel = new GuiPanel();
        panel.setBackgroundColor(DesignColor.transparent.resolveColor());

        panel.setLayout(new LayoutGridBag());
        // The 16-pixel minimum keeps the placeholder control visible even when it has no content.
        control.setMinimumHeight(16);
        control.setMinimumWidth(16);
        control.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0, "w", "n", 1, 2, 2, 0));
        panel.addChild2(control);
        return panel;
    }

    @Override
    protected void setParent(AbstractGuiControl parent) {
        // Re-setting the same parent returns early, so the client-side resize hook is not removed
        // and re-added for nothing.
        if (parent == getParent()) {
            return;
        }

        // Hooks for the old parent must go before super.setParent, because afterwards getParent()
        // returns the new parent and the old one's resize attribute could no longer be reached.
        if (J2eeOutput.isJ2eeActive()) {
            if (getParent() != null) {
                BrowserCommandBuffer out = getParent().getHtmlWriter();
                if (out != null) {
                    out.removeDomAttribute(getParent().getUniqueId(), "onresizeClientSide");
                }
            }
        }

        super.setParent(parent);
        if (parent != null) {
            if (parent.isType("scrollpane")) {
                // Only a scrollpane parent gets the resize hook, and only in J2EE output with
                // resizable content or fixed columns; other parents get no onresizeClientSide
                // attribute.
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
            // Detaching resets contentRendered, so the content counts as not yet rendered when the
            // table is attached again.
            contentRendered = false;
        }
    }

    @Override
    public Container getSwingComponent() {
        // The view is built once and cached. treeTableMode and the rows are read only on this
        // first call, so later changes do not rebuild it.
        if (swingComponent == null) {
            if (treeTableMode) {
                guiTable = createColumnTableView(headerRow, rootNodes);
            } else {
                guiTable = createTableView(headerRow, rows);
            }
            // Styling and listeners are applied to guiTable before buildComponent, so the built
            // component already carries them.
            applyToContainer(guiTable);
            SwingEventBinder.addKeyAndMouseListeners(this, guiTable);
            SwingEventBinder.addComponentListeners(this, guiTable);
            SwingEventBinder.addClickListener(this, guiTable);

            swingComponent = guiTable.buildComponent();
        }
        return swingComponent;
    }

    public TableComponent createTableView(SortedTableModel header, List<TableRow> list) {
        TableComponent guiTable = applyCursorStyle(header);
        // A null list yields a table with the header and no rows.
        if (list != null) {
            for (TableRow row : list) {
                guiTable.addRow(row);
            }
        }
        return guiTable;
    }

    private TableComponent applyCursorStyle(SortedTableModel header) {
        return new TableComponent(this, header) {

            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                int width = d.width;
                int height = d.height;
                // A bound of -1 means no limit. Minimums are applied before maximums, so a maximum
                // below the minimum wins: preferred width 50, minimum 80, maximum 60 gives 60.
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
                // With a background image the normal layout is skipped and paint draws only the
                // background.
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
        // A null or empty root list gives a table with only the header, and column 0 keeps its
        // width.
        if (rootNodes == null || rootNodes.size() == 0) {
            return table;
        }
        int maxPathLength = 0;
        for (GuiTreeTableNode node : rootNodes) {
            // The widest tree path over all roots sets the extra width of the tree column.
            maxPathLength = Math.max(maxPathLength, table.addTreeRows(node));
        }
        // set width of column, that contains the tree
        int width = table.getColumnWidth(0) + DesignImage.TreeLineImage.getImage().getWidth() * maxPathLength +
                DesignImage.TreePlusImage.getImage().getWidth();
        table.setColumnWidth(0, width);
        return table;
    }

    public TableComponent getTableView() {
        return guiTable;
    }

    @Override
    protected void onListenersRemoved(List<EventListener> removed) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners((Component) guiTable, removed);
            SwingEventBinder.attachPropertyListeners(guiTable, removed);
        }
    }

    @Override
    protected void onListenersAdded(List<EventListener> added) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners((Component) guiTable, added);
            SwingEventBinder.detachPropertyListeners(guiTable, added);
        }
    }

}
