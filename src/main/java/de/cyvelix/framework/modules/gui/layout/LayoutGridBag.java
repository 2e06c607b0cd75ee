/*
 * Lays out child controls on a grid from their grid-bag constraints, for two outputs: a Swing
 * container run by a grid-bag layout manager, and absolutely positioned HTML divs for a browser.
 * For HTML, resetAndLayout clears the per-row and per-column maps, and calculateGridSizes fills
 * them from each child's size, insets, spans, weights and fill limits, then moves spare size into
 * the one weighted row and column. createHtml and buildCellHtml turn these maps into pixel offsets
 * for one div per child. writeGridStyles and writeLayoutStyles send the same offsets as style
 * commands for incremental updates. All sizing maps are shared instance fields, so every method
 * that reads them runs the layout first, and getPreferredSize and the centering margin helpers
 * overwrite them again. In non-centered Swing mode a zero-sized spacer panel sits past the last
 * cell and takes the leftover space.
 */
package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.exceptions.LayoutException;
import de.cyvelix.framework.modules.gui.exceptions.LayoutRuntimeException;
import de.cyvelix.framework.modules.gui.layout2.PreferredGridBagLayout;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayoutGridBag extends Layout {

    /**
     * When true, HTML output centers the grid box inside the padded container, except along an
     * axis stretched by a weight column or row. When false, the box sits at the top left, and
     * Swing gets a spacer cell that absorbs leftover space.
     */
    private boolean centered = true; // if true, then the layout is centered
    /**
     * Summed column widths and row heights of the last layout pass, each rounded up to an even
     * number; getPreferredSize reports them.
     */
    private int totalWidth = 0, totalHeight = 0;
    /**
     * Grid index of the single row or column that receives spare space, or -1 when there is none;
     * every layout pass recomputes them and the offset helpers read them.
     */
    private int weightRow = -1, weightColumn = -1;
    /**
     * Largest weight seen per row or column. Controls weighted across several cells in that
     * direction are left out; these maps are used to pick the weight row and column.
     */
    private Map<Integer, Double> rowWeights =  new HashMap<>();
    private Map<Integer, Double> columnWeights = new HashMap<>();
    /**
     * Full size of each row and column: the largest cell share placed in it. distributeWeightSpace
     * later shrinks rows and columns other than the weight row or column to their minimum.
     */
    private Map<Integer, Integer> rowHeights =  new HashMap<>();
    private Map<Integer, Integer> columnWidths = new HashMap<>();
    /**
     * Minimum size per row and column, built only from cells of controls that are not weighted
     * spans in that direction; distributeWeightSpace shrinks rows and columns to these values.
     */
    private Map<Integer, Integer> rowMinHeights =  new HashMap<>();
    private Map<Integer, Integer> columnMinWidths = new HashMap<>();
    /**
     * Upper limits per start column and start row, taken from filling controls' maximum sizes plus
     * insets; a value of zero or less means no limit.
     */
    private Map<Integer, Integer> colFixedWidths = new HashMap<>();
    private Map<Integer, Integer> rowFixedHeights =  new HashMap<>();
    /**
     * Set by markDirty when a child is removed or re-rendered; detachChild resets it after
     * deciding whether to rewrite the grid styles.
     */
    boolean layoutDirty = false;

    /**
     * One zero-sized transparent Swing panel shared by every call on this layout instance, created
     * lazily and re-added to the parent container after each change.
     */
    private JPanel spacerPanel;

    /**
     * Orders children row by row: by grid y, then grid x, then unique id, so a child's cell index
     * among its siblings follows grid position. A child without grid-bag constraints is compared
     * only by unique id.
     */
    private static final Comparator<AbstractGuiControl> childOrder = new Comparator() {
        public int compareControls(AbstractGuiControl comp1, AbstractGuiControl comp2) {
            Constraints constraints1 = comp1.getConstraints();
            Constraints constraints2 = comp2.getConstraints();
            // Mixed constraint types cannot be compared by position, so the unique id gives a
            // consistent order instead.
            if ((constraints1 == null) || (constraints2 == null) || !((constraints1 instanceof GridBagConstraintsData)) || !((constraints2 instanceof GridBagConstraintsData))) {
                return comp1.getUniqueId().compareTo(comp2.getUniqueId());
            } else {
                GridBagConstraintsData gb1 = (GridBagConstraintsData)constraints1;
                GridBagConstraintsData gb2 = (GridBagConstraintsData)constraints2;
                if (gb1.getGridY() == gb2.getGridY()) {
                    if (gb1.getGridX() == gb2.getGridX()) {
                        return comp1.getUniqueId().compareTo(comp2.getUniqueId());
                    } else {
                        return (gb1.getGridX() > gb2.getGridX() ? 1 : -1);
                    }
                } else {
                    return (gb1.getGridY() > gb2.getGridY() ? 1 : -1);
                }
            }
        }

        // The raw Comparator receives Objects, so they are cast here; an element that is not an
        // AbstractGuiControl would raise a ClassCastException.
        @Override
        public int compare(Object comp1, Object comp2) {
            return compareControls((AbstractGuiControl)comp1, (AbstractGuiControl)comp2);
        }
    };

    /**
     * Passes the layout type key to the base class; calculateGridSizes only measures children
     * whose constraints report "gridbag" as their type.
     */
    public LayoutGridBag() {
        super("gridbag");
    }


    /**
     * Copies only the centered flag; the next layout pass rebuilds all grid state.
     */
    public LayoutGridBag(LayoutGridBag m) {
        this();
        this.centered = m.centered;
    }

    public LayoutGridBag(boolean centered) {
        this();
        this.centered = centered;
    }

    /**
     * Path of the grid box element below the control's own node, as handed to the browser command
     * writer; a titled panel has its box at a deeper path. Per-cell paths append "|" and the child
     * index, and the aligned inner element of a cell appends a further "|0".
     */
    private String getPositionKey(AbstractGuiControl control) {
        if ((control instanceof GuiPanel) && ((GuiPanel)control).hasTitle()) {
            return "0|1|0|0";
        } else {
            return "0|0";
        }
    }

    /**
     * Swing rendering leaves the actual placement to PreferredGridBagLayout; the maps of this
     * class serve only the HTML output.
     */
    @Override
    public void attachTo(AbstractGuiControl control, Container swingInComponent) {
        swingInComponent.setLayout(new PreferredGridBagLayout());
    }

    /**
     * Acts only in non-centered mode and puts the spacer one column and one row past the furthest
     * cell end. Example: children ending at x+width 3 and y+height 2 place it at grid (4, 3). The
     * spacer gets a weight of 100 only in a direction where no child has positive weight, so in
     * that direction Swing hands the extra space to the spacer and the grid stays at the top left.
     */
    private void addSpacer(AbstractGuiControl control, Container parent) {
        if (!centered) {
            boolean[] spans = getSpanFlags(control.getChildren());
            GridBagConstraints spacerConstraints = new GridBagConstraints();
            if (!spans[0]) {
                spacerConstraints.weightx = 100.0;
            }
            if (!spans[1]) {
                spacerConstraints.weighty = 100.0;
            }
            int maxx=0, maxy=0;
            // Spacer am unteren, rechten Rand mit einbauen
            for (AbstractGuiControl child : control.getChildren()) {
                // Every child is cast to GridBagConstraintsData here, so a child with another
                // constraint type would fail with a ClassCastException.
                GridBagConstraintsData cons = (GridBagConstraintsData)child.getEffectiveConstraints();
                int gx = cons.getGridX() + cons.getGridWidth();
                int gy = cons.getGridY() + cons.getGridHeight();
                maxx = Math.max(maxx, gx);
                maxy = Math.max(maxy, gy);
            }
            spacerConstraints.gridx = maxx + 1;
            spacerConstraints.gridy = maxy + 1;

            // Created once and then reused; its minimum, maximum and preferred size of 0x0 keep it
            // from taking up any space of its own.
            if (spacerPanel == null) {
                spacerPanel = new JPanel();
                spacerPanel.setOpaque(false);
                Dimension spacerDimension = new Dimension(0, 0);
                spacerPanel.setMinimumSize(spacerDimension);
                spacerPanel.setMaximumSize(spacerDimension);
                spacerPanel.setPreferredSize(spacerDimension);
            }
            parent.add(spacerPanel, spacerConstraints);
        }
    }


    /**
     * Moves the spacer behind the newly added child. It is removed from the parent first, so
     * addSpacer can place it again at the new extent of the grid.
     */
    @Override
    public void onChildAdded(AbstractGuiControl addedChildControl) {
        if (addedChildControl != null) {
            Container parentPanel = addedChildControl.getParent().getSwingComponent();

            if ((spacerPanel != null) && (spacerPanel.getParent() != null)) {
                parentPanel.remove(spacerPanel);
            }

            addSpacer(addedChildControl.getParent(), parentPanel);
        }
    }

    /**
     * Inside the GUI designer application (viewer name equal to the designer name), bad
     * constraints are only logged, so editing can go on. Elsewhere a missing value raises
     * LayoutException and a wrong type raises LayoutRuntimeException.
     */
    @Override
    public void checkConstraints(Constraints constraints) {
        boolean isGuiDesigner = AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName); // im Gui-Designer keine exception, nur loggen
        if (constraints == null) {
            if (!isGuiDesigner) {
                throw new LayoutException("No constraints information for control");
            } else {
                Logger2.getInstance().log(LogCategory.layout, LogType.ERROR, "No constraints information for control");
            }
        }
        // Null also fails this instanceof test, so a missing value that was only logged above is
        // reported again here.
        if (!(constraints instanceof GridBagConstraintsData)) {
            if (!isGuiDesigner) {
                throw new LayoutRuntimeException("LayoutGridbag: Constraints must be ConstraintsGridBag");
            } else {
                Logger2.getInstance().log(LogCategory.layout, LogType.ERROR, "LayoutGridbag: Constraints must be ConstraintsGridBag");
            }
        }
    }

    /**
     * Pushes a child's changed grid-bag settings to Swing. The anchor and fill letters are
     * converted to GridBagConstraints codes, the parent's children are laid out again, and the
     * constraints are applied to the child's Swing component through GeometryUtils.
     */
    @Override
    public void applyProperties(AbstractGuiControl control, Map<String, Object> changedPropertyMap) {
        if (control != null) {
            checkConstraints(control.getEffectiveConstraints());
        }
        if (!(control.getEffectiveConstraints() instanceof GridBagConstraintsData)) {
            return;
        }
        GridBagConstraintsData data = (GridBagConstraintsData)control.getEffectiveConstraints();
        int fill = getFillCode(data.getFill());
        int anchor = getLayoutCode(data.getAnchor());
        // neue Werte aus Constraints ziehen und weiterreichen
        if (control.getParent() != null) {
            // Recomputes the HTML grid maps over all siblings, so sizes and the weight row and
            // column match the new constraints.
            resetAndLayout(getChildControls(control.getParent()));
            Container parentPanel = control.getParent().getSwingComponent();

            // The spacer leaves the container before the new constraints are applied; addSpacer
            // then adds it back past the updated grid extent.
            if ((spacerPanel != null) && (spacerPanel.getParent()!= null)) {
                parentPanel.remove(spacerPanel);
            }
            GeometryUtils.applyGridBagConstraints(parentPanel, control.getSwingComponent(),
                                                  data.getGridX(), data.getGridY(),
                                                  data.getGridWidth(), data.getGridHeight(),
                                                  data.getWeightX(), data.getWeightY(),
                                                  anchor, fill,
                                                  data.getInsetsTop(),
                                                  data.getInsetsLeft(),
                                                  data.getInsetsBottom(),
                                                  data.getInsetsRight());

            addSpacer(control.getParent(), parentPanel);

        }

    }

    /**
     * Registers the CSS classes used by createHtml and buildCellHtml: the outer box, the
     * positioned grid box, each cell container and its padded inner div. All are absolutely
     * positioned with a transparent background; the outer box hides overflow and centers text,
     * while the padded div aligns text left.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        cssCreator.addStyle(new CssStyle(".guilayoutgridbag")
                                    .addProperty("position", "absolute")
                                    .addProperty("text-align", "center")
                                    .addProperty("overflow", "hidden")
                                    .addProperty("background-color", "transparent"));

        cssCreator.addStyle(new CssStyle(".guilayoutgridbag_centered")
                                    .addProperty("position", "absolute")
                                    .addProperty("background-color", "transparent"));

        cssCreator.addStyle(new CssStyle(".guilayoutgridbag_container")
                                    .addProperty("position", "absolute")
                                    .addProperty("background-color", "transparent"));

        cssCreator.addStyle(new CssStyle(".guilayoutgridbag_container_padded")
                                    .addProperty("text-align", "left")
                                    .addProperty("position", "absolute")
                                    .addProperty("background-color", "transparent"));

        // Print-media rules override the hidden overflow with visible and !important, so content
        // beyond the boxes is not cut off on paper.
        cssCreator.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutgridbag")
                                    .addProperty("overflow", "visible !important"));


        cssCreator.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutgridbag_centered")
                                    .addProperty("overflow", "visible !important"));

        cssCreator.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutgridbag_container_padded")
                                    .addProperty("overflow", "visible !important"));
    }

    /**
     * Returns a new sorted list and leaves the control's own child list untouched. The position in
     * this list is the cell index used in browser paths and in insert, replace and remove
     * commands.
     */
    @Override
    public List<AbstractGuiControl> getChildControls(AbstractGuiControl control) {
        // Kind-Controls sortieren. Bei verschiedenen GridBag-Controls erfolgt erst ein Sortierung nach der y-Position
        // dann nach der x-Position.
        ArrayList<AbstractGuiControl> children = new ArrayList(control.getChildren());
        Collections.sort(children, childOrder);
        return children;
    }

    /**
     * Runs a full layout pass over the sorted children and returns the even-rounded totals.
     * Example: two controls side by side, 100 and 51 pixels wide, in one 30-pixel row give a width
     * of 151, raised to 152, so the size is 152 x 30.
     */
    @Override
    public GuiSize getPreferredSize(AbstractGuiControl control) {
        resetAndLayout(getChildControls(control));
        return new GuiSize(totalWidth, totalHeight);
    }

    /**
     * Clears every per-pass map and marker before measuring, because calculateGridSizes only
     * raises values with max and adds to the totals. Without the reset, sizes from earlier passes
     * or from removed children would remain.
     */
    private void resetAndLayout(List<AbstractGuiControl> children) {
        totalWidth = 0;
        totalHeight = 0;

        weightRow = -1;
        weightColumn = -1;

        rowWeights.clear();
        columnWeights.clear();
        rowMinHeights.clear();
        rowHeights.clear();
        columnMinWidths.clear() ;
        columnWidths.clear() ;
        colFixedWidths.clear() ;
        rowFixedHeights.clear() ;


        calculateGridSizes(children);

    }

    /**
     * Measures each grid-bag child into per-cell shares and records weights. It then picks the
     * weight row and column, moves spare space into them and sums the totals. Throws
     * LayoutRuntimeException when more than one row or column carries weight, or when a weighted
     * span misses the chosen one.
     */
    private void calculateGridSizes(List<AbstractGuiControl> children) {
        List<GridBagConstraintsData> weightXControls = new ArrayList<>();
        List<GridBagConstraintsData> weightYControls = new ArrayList<>();
        for (AbstractGuiControl component : children) {
            Constraints constraints = component.getEffectiveConstraints();
            // Children with another constraint type are skipped entirely and add no size.
            if ((constraints != null) && constraints.getType().equals("gridbag")) {
                GridBagConstraintsData c = (GridBagConstraintsData)constraints;
                int x = c.getGridX();
                int y = c.getGridY();
                int width = c.getGridWidth();
                int height = c.getGridHeight();
                double wx = c.getWeightX();
                double wy = c.getWeightY();
                // Space the control needs, including its insets. A hidden control still takes part
                // in weights and fixed limits but contributes zero size.
                int gridWidth = (component.isVisible()) ? (component.getLayoutWidth() + c.getInsetsLeft() + c.getInsetsRight()) : 0;
                int gridHeight = (component.isVisible()) ? (component.getLayoutHeight() + c.getInsetsTop() + c.getInsetsBottom()) : 0;

                int wh = 0;
                int hh = 0;

                // Registered before the cell loop, so this control's own maximum size already
                // clamps its cells.
                updateFixedSizes(component, x, y);

                 // wh grows once per column and hh once per row within each column; for spans
                 // wider or taller than one cell the remainder is taken from that running total.
                 for (int i = 0; i < width; i++) {
                    hh = 0;
                    for (int j = 0; j < height; j++) {
                        // Each cell gets an equal integer share, and the last column or row of the
                        // span takes what the earlier shares left. Example: width 2 and gridWidth
                        // 101 give 50 for column x and 101 - 50 = 51 for column x+1, so nothing is
                        // lost to rounding.
                        int colWidth = gridWidth / width;
                        int rowHeight = gridHeight / height;
                        if (i == (width - 1)) {
                            colWidth = gridWidth - wh;
                        }
                        // Clamping comes after the remainder is chosen, so a limited last column
                        // can end up with less than the remainder; the limit is looked up for the
                        // actual column x+i.
                        colWidth = clampWidth(colWidth, x + i);
                        if (j == (height - 1)) {
                            rowHeight = (gridHeight - hh);
                        }
                        rowHeight = clampHeight(rowHeight, y + j);
                        recordCellSize(x + i, y + j, colWidth, rowHeight, wx, wy, width, height);
                        // The same column share is recorded once per row of the span, so it is
                        // added to wh only on the first row.
                        if (j == 0) {
                            wh += colWidth;
                        }
                        hh += rowHeight;
                    }
                }
                // Zell-Gewichte merken
                if ((wx > 0) && (width > 1)) {
                    // A weighted control spanning several columns is kept aside instead of adding
                    // to columnWeights. It is later used either to derive the weight column
                    // through findWeightColumn or to check that it covers the chosen one; rows are
                    // handled the same way below.
                    weightXControls.add(c);
                } else {
                    setColumnWeight(x, wx);
                }
                if ((wy > 0) && (height > 1)) {
                    weightYControls.add(c);
                } else {
                    setRowWeight(y, wy);
                }
                refreshChild(component);
            }
        }
        // Y-weight-Zeile ermitteln (muss unique sein)
        boolean weightCanUpdate = true;
        // Only one row may have a positive weight. Example: weights of 0.5 on rows 1 and 3 raise
        // "Weight only supported for one row", while a weight on row 1 alone makes it the weight
        // row. Map order only decides which row is seen first, not whether the exception is
        // thrown.
        Iterator<Integer> it = rowWeights.keySet().iterator();
        while (it.hasNext()) {
            int row = it.next();
            Double rowWeight = rowWeights.get(row);
            if ((rowWeight != null) && (rowWeight > 0)) {
                if (weightCanUpdate) {
                    weightRow = row;
                    weightCanUpdate = false;
                } else {
                    throw new LayoutRuntimeException("Unsupported configuration. Weight only supported for one row.");
                }

            }
        }
        // StartEndY-Werte auf richtigkeit prüfen
        if (weightRow > -1) {
            Iterator<GridBagConstraintsData> itCons = weightYControls.iterator();
            while (itCons.hasNext()) {
                GridBagConstraintsData c = itCons.next();
                if ((weightRow >= c.getGridY()) && (weightRow <= (c.getGridY() + c.getGridHeight()- 1))) {
                    continue;
                }
                throw new LayoutRuntimeException("Unsupported configuration. Weight only supported for one row.");
            }
        } else {
            // Without a single-row weight, the row comes from the spans of the weighted controls;
            // it stays -1 when there are none or when they share no row.
            weightRow = findWeightRow(weightYControls);
        }
        // X-weight-Spalte ermitteln
        weightCanUpdate = true;
        it = columnWeights.keySet().iterator();
        while (it.hasNext()) {
            int column = it.next();
            Double columnWeight = columnWeights.get(column);
            if ((columnWeight != null) && (columnWeight > 0)) {
                if (weightCanUpdate) {
                    weightColumn = column;
                    weightCanUpdate = false;
                } else {
                    throw new LayoutRuntimeException("Unsupported configuration. Weight only supported for one column.");
                }
            }
        }
        // Start-, End-Spalte auf richtigkeit prüfen
        if (weightColumn > -1) {
            // Same check for columns: every weighted control spanning several columns must include
            // the chosen weight column.
            Iterator<GridBagConstraintsData> itCons = weightXControls.iterator();
            while (itCons.hasNext()) {
                GridBagConstraintsData c = itCons.next();
                if ((weightColumn >= c.getGridX()) && (weightColumn <= (c.getGridX() + c.getGridWidth() - 1))) {
                    continue;
                }
                throw new LayoutRuntimeException("Unsupported configuration. Weight only supported for one column.");
            }
        } else {
            weightColumn = findWeightColumn(weightXControls);
        }

        /* Zeilen- und Spaltengewicht ausrechnen */
        distributeWeightSpace();
        /* Hoehe/Breite des gesamten Panels ermitteln */
        int maxRow = 0, maxCol = 0;
        // distributeWeightSpace has run by now; it only moves size between rows and between
        // columns, so these sums are unchanged by it. maxRow and maxCol are the highest indices
        // present, and they take the rounding pixel when there is no weight row or column.
        Iterator<Map.Entry<Integer, Integer>> itEntry = rowHeights.entrySet().iterator();
        while (itEntry.hasNext()) {
            Map.Entry<Integer, Integer> entry = itEntry.next();
            maxRow = Math.max(entry.getKey(), maxRow);
            totalHeight += entry.getValue();
        }
        itEntry = columnWidths.entrySet().iterator();
        while (itEntry.hasNext()) {
            Map.Entry<Integer, Integer> entry = itEntry.next();
            maxCol = Math.max(entry.getKey(), maxCol);
            totalWidth += entry.getValue();
        }

        // An odd total gets one extra pixel on the weight row, or else on the last row, so halving
        // it for the centering margins gives a whole number. Example: heights 40 and 61 sum to
        // 101; with no weight row the last row becomes 62 and the total 102.
        if (totalHeight % 2 != 0) {
            int buffer = 1;
            int row = weightRow == -1 ? maxRow : weightRow;
            Integer value = rowHeights.get(row);
            if (value != null) {
                rowHeights.put(row,  value + buffer);
                totalHeight += buffer;
            }
        }

         // Same rounding for the width, using the weight column or else the highest column index.
         if (totalWidth % 2 != 0) {
            int buffer = 1;
            int column = weightColumn == -1 ? maxCol : weightColumn;
            Integer value = columnWidths.get(column);
            if (value != null) {
                columnWidths.put(column,  value + buffer);
                totalWidth += buffer;
            }
        }
    }

    /**
     * Only filling controls set limits: fill "b" or "h" for the column, and "b" or "v" for the
     * row. The limit is the largest maximum size plus insets among such controls starting there. A
     * maximum of zero or less adds no insets and leaves the limit at zero or -1, which clampWidth
     * and clampHeight treat as no limit.
     */
    private void updateFixedSizes(AbstractGuiControl control, int x, int y) {
        GridBagConstraintsData c = (GridBagConstraintsData)control.getEffectiveConstraints();
        if (c.getFill().equals("b") || c.getFill().equals("h")) {
            Integer colSize = colFixedWidths.get(x);
            if (colSize == null) {
                colSize = -1;
            }
            int maxWidth = control.getMaximumWidth();
            if (maxWidth > 0) maxWidth += (c.getInsetsLeft() + c.getInsetsRight());
            colSize = Math.max(colSize, maxWidth);
            colFixedWidths.put(x, colSize);
        }

        if (c.getFill().equals("b") || c.getFill().equals("v")) {
            Integer rowSize = rowFixedHeights.get(y);
            if (rowSize == null) {
                rowSize = -1;
            }
            int maxHeight = control.getMaximumHeight();
            if (maxHeight > 0) maxHeight += (c.getInsetsTop() + c.getInsetsBottom());
            rowSize = Math.max(rowSize, maxHeight);
            rowFixedHeights.put(y, rowSize);
        }
    }

    /**
     * Returns the width capped by the column's limit when that limit is positive; for example, 300
     * with a limit of 250 gives 250. Without a limit the width comes back unchanged. The limits
     * used are those gathered so far in child order.
     */
    private int clampWidth(int width, int x) {
        Integer colSize = colFixedWidths.get(x);
        if (colSize == null) {
            colSize = -1;
        }
        if (colSize > 0) {
            return Math.min(width, colSize);
        }
        return width;
    }

    /**
     * Row counterpart of clampWidth: caps the height by a positive row limit, or returns it
     * unchanged.
     */
    private int clampHeight(int height, int y) {
        Integer rowSize = rowFixedHeights.get(y);
        if (rowSize == null) {
            rowSize = -1;
        }
        if (rowSize > 0) {
            return Math.min(height, rowSize);
        }
        return height;
    }

    /**
     * For each row other than the weight row, the part of its height above its minimum is cut off
     * and added to the weight row; columns are handled the same way. Example: row 0 = 40 (min 20),
     * row 1 = 30 (weight row) and row 2 = 50 (min 50) become 20, 50 and 50. Height that came from
     * weighted spans thus ends up in the weight row, which stretches in the browser.
     */
    private void distributeWeightSpace() {
        if (weightRow > -1) {
            int rest = 0;
            Iterator<Map.Entry<Integer, Integer>> it = rowHeights.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Integer> entry = it.next();
                int row = entry.getKey();
                Integer minHeight = rowMinHeights.get(row);
                if (minHeight == null) {
                    minHeight = 0;
                }
                if (row != weightRow) {
                    if (entry.getValue() > minHeight) {
                        rest += (entry.getValue() - minHeight);
                        rowHeights.put(row, minHeight);
                    }
                }
            }
            // A weight row with no recorded cell still receives the collected space as a new
            // entry.
            Integer weightHeight = rowHeights.get(weightRow);
            if (weightHeight == null) {
                weightHeight = 0;
            }
            rowHeights.put(weightRow,  weightHeight + rest);
        }
        if (weightColumn > -1) {
            int rest = 0;
            Iterator<Map.Entry<Integer, Integer>> it = columnWidths.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Integer> entry = it.next();
                int column = entry.getKey();
                Integer minWidth = columnMinWidths.get(column);
                if (minWidth == null) {
                    minWidth = 0;
                }
                if (column != weightColumn) {
                    if (entry.getValue() > minWidth) {
                        rest += (entry.getValue() - minWidth);
                        columnWidths.put(column, minWidth);
                    }
                }
            }
            Integer weightWidth = columnWidths.get(weightColumn);
            if (weightWidth == null) {
                weightWidth = 0;
            }
            columnWidths.put(weightColumn,  weightWidth + rest);
        }
    }

    /**
     * Liefert die letzte Spalte, die von allen Controls der Liste belegt wird, sonst -1.
     */
    private int findWeightColumn(List<GridBagConstraintsData> weightXControls) {
        // Example: spans over columns 1-3 and 2-4 keep 2 and 3 and return 3. Spans 0-1 and 3-4
        // share nothing and give -1, and so does an empty list.
        List<Integer> indices = new ArrayList<>();
        boolean isFirst = true;
        Iterator<GridBagConstraintsData> it = weightXControls.iterator();
        while (it.hasNext()) {
            GridBagConstraintsData c = it.next();

            if (isFirst) {
                indices = getColumnIndices(c);
                isFirst = false;
            } else {
                List<Integer> currentIndices = getColumnIndices(c);
                List<Integer> toDelete = new ArrayList<>();

                for (Integer index : indices) {
                    if (!currentIndices.contains(index)) toDelete.add(index);
                }
                indices.removeAll(toDelete);
            }
            // Stops early once the intersection is empty, because no later control can restore it.
            if (indices.isEmpty()) return -1;

        }
        if (indices.isEmpty()) return -1;
        return indices.get(indices.size() - 1);
    }


    /**
     * Liefert die letzte Zeile, die von allen Controls der Liste belegt wird, sonst -1.
     */
    private int findWeightRow(List<GridBagConstraintsData> weightYControls) {
        // Example: row spans 0-2 and 1-1 keep only row 1 and return it.
        List<Integer> indices = new ArrayList<>();
        boolean isFirst = true;
        Iterator<GridBagConstraintsData> it = weightYControls.iterator();
        while (it.hasNext()) {
            GridBagConstraintsData c = it.next();

            if (isFirst) {
                indices = getRowIndices(c);
                isFirst = false;
            } else {
                List<Integer> currentIndices = getRowIndices(c);
                List<Integer> toDelete = new ArrayList<>();

                for (Integer index : indices) {
                    if (!currentIndices.contains(index)) toDelete.add(index);
                }
                indices.removeAll(toDelete);
            }
            if (indices.isEmpty()) return -1;

        }
        if (indices.isEmpty()) return -1;
        return indices.get(indices.size() - 1);
    }

    /**
     * The list runs up to gridX+width-1, so after intersecting, its last element is the largest
     * shared column, which findWeightColumn returns.
     */
    private List<Integer> getColumnIndices(GridBagConstraintsData c) {
        List<Integer> indices = new ArrayList<Integer>();
        indices.add(c.getGridX());
        for (int i = 0; i < c.getGridWidth(); i++) {
            indices.add(c.getGridX() + i);
        }
        return indices;
    }

    /**
     * The list runs up to gridY+height-1, so findWeightRow's last element is the lowest shared
     * row.
     */
    private List<Integer> getRowIndices(GridBagConstraintsData c) {
        List<Integer> indices = new ArrayList<Integer>();
        indices.add(c.getGridY());
        for (int i = 0; i < c.getGridHeight(); i++) {
            indices.add(c.getGridY() + i);
        }
        return indices;
    }

    /**
     * Methode um abzuspeichern wie Hoch und Breit die Spalten und Zeilen benoetigten
     */
    private void recordCellSize(int x, int y, int currentWidth, int currentHeight, double wx, double wy, int width, int height) {
        // ermittelt, ob die aktuellen Größen größer sind, als die zuvor innerhalb dieser Reihe/Spalte ermittelten
        Integer cbHeight = rowHeights.get(y);
        if (cbHeight == null) {
            cbHeight = 0;
        }
        Integer cbWidth = columnWidths.get(x);
        if (cbWidth == null) {
            cbWidth = 0;
        }
        // Full row and column sizes only ever grow within a pass; a row taller elsewhere keeps its
        // larger value.
        cbHeight = Math.max(currentHeight, cbHeight);
        cbWidth = Math.max(currentWidth, cbWidth);
        rowHeights.put(y, cbHeight);
        columnWidths.put(x, cbWidth);

        // Minimum sizes start at 0 for rows and columns not seen yet.
        Integer rh = rowMinHeights.get(y);
        if (rh == null) {
            rh = 0;
        }
        Integer cw = columnMinWidths.get(x);
        if (cw == null) {
            cw = 0;
        }
        // A control weighted across several rows does not raise the row minimum, so
        // distributeWeightSpace can hand its surplus to the weight row; single-cell or unweighted
        // controls always raise it. Columns follow the same rule.
        boolean isRowHeightAbsoluteMin = !((wy > 0) && (height > 1));
        boolean isColWidthAbsoluteMin = !((wx > 0) && (width > 1));

        if (isRowHeightAbsoluteMin) {
            rh = Math.max(currentHeight, rh);
        }
        if (isColWidthAbsoluteMin) {
            cw = Math.max(currentWidth, cw);
        }

        rowMinHeights.put(y, rh);
        columnMinWidths.put(x, cw);

    }

    /**
     * Merkt das größte Gewicht der Zeile
     */
    private void setRowWeight(int y, double weight) {
        // Weights combine by maximum: 0.2 and 0.7 in one row leave 0.7. A zero weight still
        // creates an entry of 0, which the weight-row search ignores.
        Double rowWeight = rowWeights.get(y);
        if (rowWeight == null) {
            rowWeight = 0.D;
        }
        rowWeight = Math.max(weight, rowWeight);
        rowWeights.put(y, rowWeight);
    }

    /**
     * Merkt das größte Gewicht der Spalte
     */
    private void setColumnWeight(int x, double weight) {
        // Same maximum rule per column; an entry of 0 does not count as a weight column.
        Double columnWeight = columnWeights.get(x);
        if (columnWeight == null) {
            columnWeight = 0.D;
        }
        columnWeight = Math.max(weight, columnWeight);
        columnWeights.put(x, columnWeight);
    }

    /**
     * Sets the offsets of the element at path "0" below the control to its four paddings, matching
     * the outer box that createHtml builds.
     */
    @Override
    public void addScript(AbstractGuiControl control, BrowserCommandBuffer writer) {
        writer.setStyle(control.getUniqueId(), "0", "top", control.getPaddingTop() + "px");
        writer.setStyle(control.getUniqueId(), "0", "left", control.getPaddingLeft() + "px");
        writer.setStyle(control.getUniqueId(), "0", "right", control.getPaddingRight() + "px");
        writer.setStyle(control.getUniqueId(), "0", "bottom", control.getPaddingBottom() + "px");
    }

    /**
     * Builds the outer box inset by the paddings, an inner grid box sized from the layout, and one
     * cell div per child in sorted order.
     */
    @Override
    public Element2 createHtml(AbstractGuiControl control, PageScripts pageScripts) {
        resetAndLayout(control.getChildren());
        Element2 container = new Div().setAttribute("class", "guilayoutgridbag"); //Css-Style
        container.setStyle("top", control.getPaddingTop() + "px");
        container.setStyle("left", control.getPaddingLeft() + "px");
        container.setStyle("right", control.getPaddingRight() + "px");
        container.setStyle("bottom", control.getPaddingBottom() + "px");
        // Div, in das die Controls gesetzt werden
        Element2 childContainer = new Div().setAttribute("class", "guilayoutgridbag_centered");
        container.addChild(childContainer);

        // getPreferredSize runs the layout again on the sorted children and overwrites the maps
        // built just above; the weight row and column read below come from this second pass.
        GuiSize dim = getPreferredSize(control);
        // Centered: without a weight column the box starts at 50% and moves left by half its
        // width, so a width of 300 gives margin-left -150px; with a weight column it spans from
        // the left edge. The vertical axis works the same way with top, margin-top and height.
        if (centered) {
            childContainer.setStyle("right", "0");
            childContainer.setStyle("bottom", "0");

            if (weightColumn > -1) {
                childContainer.setStyle("left", "0px");
            } else {
                String marginLeft = getCenteredMarginLeft(control);
                childContainer.setStyle("left", "50%").setStyle("margin-left", marginLeft).setStyle("width", dim.getWidth() + "px");
            }
            if (weightRow > -1) {
                childContainer.setStyle("height", "100%").setStyle("top", "0px").setStyle("margin-top", "0");
            } else {
                String marginTop = getCenteredMarginTop(control);
                childContainer.setStyle("top", "50%");
                childContainer.setStyle("margin-top", marginTop);
                childContainer.setStyle("height", dim.getHeight() + "px");
            }
        } else {
            // Not centered: the box is pinned to the top left with a fixed width and height. Along
            // an axis with a weight column or row it is stretched to the far edge instead.
            childContainer.setStyle("left", "0");

            if (weightColumn > -1) {
                childContainer.setStyle("right", "0");
            } else {
                childContainer.setStyle("width", dim.getWidth() + "px");
            }

            childContainer.setStyle("top", "0");
            if (weightRow > -1) {
                childContainer.setStyle("bottom", "0");
            } else {
                childContainer.setStyle("height", dim.getHeight() + "px");
            }
        }
        applyCellStyles(control, pageScripts, true, true);
        // When the first child has another constraint type, the box is returned without any cells.
        if (control.getChildren().size() > 0 && !control.getChildren().get(0).getEffectiveConstraints().getType().equals("gridbag")) {
            return container;
        }
        List<AbstractGuiControl> children = getChildControls(control);
        for (AbstractGuiControl component : children) {
            childContainer.addChild(buildCellHtml(component, pageScripts));
        }
        return container;
    }

    /**
     * Sends the new child's cell to the browser as an insert at its sorted position.
     */
    @Override
    public void onChildAdded(AbstractGuiControl control, BrowserCommandBuffer browserCommandBuffer) {
        writeLayoutStyles(control, browserCommandBuffer, true);
    }

    /**
     * Only a known position is removed. The layout is marked dirty, so the next detachChild
     * rewrites the offsets of the remaining cells, whose indices and positions may have changed.
     */
    @Override
    public void onChildRemoved(AbstractGuiControl parent, AbstractGuiControl child, int pos, BrowserCommandBuffer writer) {
        if (pos > -1) {
            markDirty(parent);
            writer.genericRemoveNode(parent.getUniqueId(), getPositionKey(parent), pos);
        }
    }

    /**
     * Replaces the child's cell in the browser with a newly built one at its sorted position.
     */
    @Override
    public void onChildUpdated(AbstractGuiControl control, BrowserCommandBuffer writer) {
        writeLayoutStyles(control, writer, false);
    }

    /**
     * Lays out the parent's children again, builds the cell HTML for the control and inserts or
     * replaces it at its index among the sorted siblings. Scripts collected while rendering are
     * queued after the node command. The parent is marked dirty, so the other cells are
     * repositioned on the next detachChild.
     */
    private void writeLayoutStyles(AbstractGuiControl control, BrowserCommandBuffer browserCommandBuffer, boolean add) {
        if (control != null) {
            checkConstraints(control.getEffectiveConstraints());
        }

        AbstractGuiControl parent = control.getParent();
        markDirty(parent);
        resetAndLayout(control.getParent().getChildren());

        String uid = control.getParent().getUniqueId();
        PageScripts pageScripts = new PageScripts();
        Element2 element = buildCellHtml(control, pageScripts);
        // The index is taken from the sorted list, so it matches the order createHtml used for the
        // cells.
        int pos = indexOfChild(getChildControls(control.getParent()), control);
        if (add) {
            browserCommandBuffer.genericInsertNode(uid, getPositionKey(parent), pos, element);
        } else {
            browserCommandBuffer.genericReplaceNode(uid, getPositionKey(parent), pos, element);
        }
        browserCommandBuffer.queueUpdate(pageScripts);
    }


    /**
     * Distance from the grid top to the given row: the sum of the heights of rows 0 to row-1, with
     * missing rows counting 0. Example: heights 20, 30 and 50 give "50px" for row 2.
     */
    private String getTopOffset(int row) {
        int size = 0;
        for (int lrow = 0; lrow < row; lrow++) {
            Integer rowHeight = rowHeights.get(lrow);
            if (rowHeight != null) {
                size += rowHeight;
            }
        }
        return size + "px";
    }


    /**
     * Besides the local flag, invalidates the control's positioning, so needsRelayout sees the
     * change even through that flag.
     */
    private void markDirty(AbstractGuiControl control) {
        layoutDirty = true;
        control.invalidatePositioning();
    }

    private boolean isDirty() {
        return layoutDirty;
    }

    private void applyCellStyles(AbstractGuiControl control, PageScripts ps, boolean increaseLeftPadding, boolean increaseRightPadding) {
    }


    /**
     * Distance from the grid bottom to the cell: the sum of all rows at or after y+height.
     * Example: rows of 20, 30 and 50 with a cell at y 0 and height 2 give "50px".
     */
    private String getBottomOffset(GridBagConstraintsData c) {
        int y = c.getGridY();
        int height = c.getGridHeight();
        int size = 0;
        for (Map.Entry<Integer, Integer> rowHeightEntry : rowHeights.entrySet()) {
            if (rowHeightEntry.getKey() >= (y + height)) {
                size += rowHeightEntry.getValue();
            }
        }
        return size + "px";
    }

    /**
     * Summe der Höhen der belegten Zeilen ermitteln
     */
    private int getCellWidthSum(GridBagConstraintsData c) {
        // Sums the heights of the rows y to y+gridHeight-1 that the cell covers. Example: rows of
        // 20, 30 and 50 with y 1 and gridHeight 2 give 80. getWidthPx writes the result as the
        // cell height.
        int y = c.getGridY();
        int size = 0;
        for (int row = 0; row < c.getGridHeight(); row++) {
            Integer height = rowHeights.get(y + row);
            if (height != null) {
                size += height;
            }
        }
        return size;
    }

    /**
     * Sums the widths of the columns x to x+gridWidth-1 that the cell covers; getHeightPx returns
     * it as the cell width.
     */
    private int getCellHeightSum(GridBagConstraintsData c) {
        int x = c.getGridX();
        int size = 0;
        for (int col = 0; col < c.getGridWidth(); col++) {
            Integer width = columnWidths.get(x + col);
            if (width != null) {
                size += width;
            }
        }
        return size;
    }

    private String getWidthPx(GridBagConstraintsData c) {
        int size = getCellWidthSum(c);
        return size + "px";
    }

    /**
     * Left edge of the given column, as the sum of the widths of all earlier columns; missing
     * columns count 0.
     */
    private String getLeftOffset(int column) {
        int size = 0;
        for (int col = 0; col < column; col++) {
            Integer width = columnWidths.get(col);
            if (width != null) {
                size += width;
            }
        }
        return size + "px";
    }

    /**
     * Sum of the widths of all columns starting at or after the cell's end x+width, giving its
     * distance from the right edge.
     */
    private String getRightOffset(GridBagConstraintsData c) {
        int x = c.getGridX();
        int width = c.getGridWidth();
        int size = 0;
        for (Map.Entry<Integer, Integer> columnWidthEntry : columnWidths.entrySet()) {
            if (columnWidthEntry.getKey() >= (x + width)) {
                size += columnWidthEntry.getValue();
            }
        }
        return size + "px";
    }



    private String getHeightPx(GridBagConstraintsData c) {
        int size = getCellHeightSum(c);
        return size + "px";
    }

    /**
     * Cells are anchored from the top when there is no weight row or they start at or above it.
     * Cells ending at or below it are anchored from the bottom, so the weight row takes the stretch.
     */
    private boolean isAboveWeightRow(GridBagConstraintsData c) {
        return weightRow == -1 || (weightRow > -1 && c.getGridY() <= weightRow);
    }

    /**
     * True when a weight row exists and the cell's last row is at or below it; such cells get a
     * bottom offset.
     */
    private boolean isBelowWeightRow(GridBagConstraintsData c) {
        return (weightRow > -1 && c.getGridY() + c.getGridHeight() - 1 >= weightRow);
    }

    /**
     * True when the weight row is not inside the cell's span, so the cell gets a fixed height.
     * With no weight row (-1) this holds for any cell at gridY 0 or more. A cell over rows 1 to 3
     * with weight row 2 gets top and bottom but no height, so it stretches with the box.
     */
    private boolean isOutsideWeightRow(GridBagConstraintsData c) {
        return (weightRow < c.getGridY() || weightRow > c.getGridY() + c.getGridHeight()  - 1 );
    }

    /**
     * True with no weight column, or when the cell starts at or before it; such cells get a left
     * offset.
     */
    private boolean isLeftOfWeightColumn(GridBagConstraintsData c) {
        return weightColumn == -1 || (weightColumn > -1 && c.getGridX() <= weightColumn);
    }

    /**
     * True when a weight column exists and gridX + gridWidth is at least the weight column; such
     * cells get a right offset.
     */
    private boolean isRightOfWeightColumn(GridBagConstraintsData c) {
        return (weightColumn > -1 && c.getGridX() + c.getGridWidth()  >= weightColumn);
    }

    /**
     * Column counterpart of isOutsideWeightRow: the cell gets a fixed width only when its span
     * leaves out the weight column.
     */
    private boolean isOutsideWeightColumn(GridBagConstraintsData c) {
        return (weightColumn < c.getGridX() || weightColumn > c.getGridX() + c.getGridWidth() - 1);
    }


    private void applyTopOffset(Element2 cell, GridBagConstraintsData c) {
        if (isAboveWeightRow(c)) {
            cell.setStyle("top", getTopOffset(c.getGridY()));
        }
    }

    private void applyBottomOffset(Element2 cell, GridBagConstraintsData c) {
        if (isBelowWeightRow(c)) {
            cell.setStyle("bottom", getBottomOffset(c));
        }
    }

    private void applyHeightOffset(Element2 cell, GridBagConstraintsData c) {
        if (isOutsideWeightRow(c)) {
            cell.setStyle("height", getWidthPx(c));
        }
    }

    private void applyLeftOffset(Element2 cell, GridBagConstraintsData c) {
        if (isLeftOfWeightColumn(c)) {
            cell.setStyle("left", getLeftOffset(c.getGridX()));
        }
    }

    private void applyRightOffset(Element2 cell, GridBagConstraintsData c) {
        if (isRightOfWeightColumn(c)) {
            cell.setStyle("right", getRightOffset(c));
        }
    }

    private void applyWidthOffset(Element2 cell, GridBagConstraintsData c) {
        if (isOutsideWeightColumn(c)) {
            cell.setStyle("width", getHeightPx(c));
        }
    }

    /**
     * Sets top, bottom, height, left, right and width on a new cell by the weight row and column
     * rules. A style whose condition fails is simply not written, because the element is new.
     */
    private void applyCellOffsets(Element2 cell, AbstractGuiControl ownControl) {
        GridBagConstraintsData c = (GridBagConstraintsData)ownControl.getEffectiveConstraints();
        applyTopOffset(cell, c);
        applyBottomOffset(cell, c);
        applyHeightOffset(cell, c);
        applyLeftOffset(cell, c);
        applyRightOffset(cell, c);
        applyWidthOffset(cell, c);
    }

    /**
     * Positions the padded inner div within its cell. Along a filling axis it stretches from 0 to
     * 0, with the insets as margins. Otherwise it gets the control's layout size and is pinned to
     * the start, centered or pinned to the end, as getAlignmentParts decides; hidden controls get
     * size 0.
     */
    private void applyCellAlignment(Element2 cell, AbstractGuiControl ownControl) {
        GridBagConstraintsData c = (GridBagConstraintsData)ownControl.getEffectiveConstraints();
        Element2 firstChild = cell.getChildSkippingDummies(0, true);
        if (c.getFill().equals("b") || c.getFill().equals("v")) {
            cell.setStyle("top", "0");
            cell.setStyle("bottom", "0");
            cell.setStyle("margin-top", c.getInsetsTop() + "px");
            int marginBottom = c.getInsetsBottom();
            // When HTMLUtils reports the first rendered child as skipped for height, the control's
            // vertical spacing is added to the bottom margin here and taken off the height in the
            // non-fill branch.
            if (HTMLUtils.isSkippedElement(firstChild, "height")) {
                marginBottom += ownControl.getVerticalSpacing();
            }
            cell.setStyle("margin-bottom", marginBottom + "px");
        } else {
            String[] parts = getAlignmentParts(c);
            String jvertAlign = parts[0];
            int layoutHeight = ownControl.getLayoutHeight();
            int height = HTMLUtils.isSkippedElement(firstChild, "height") ? (layoutHeight - ownControl.getVerticalSpacing()) : layoutHeight;
            if (!ownControl.isVisible()) {
                layoutHeight = 0;
                height = 0;
            }

            if (jvertAlign.equals("top")) {
                cell.setStyle("height", height + "px");
                cell.setStyle("top", "0");
            } else if (jvertAlign.equals("middle")) {
                cell.setStyle("height", height + "px");
                // Example: a layout height of 41 with no insets gives mw 41, top "49.999%" and
                // margin-top -20px; a height of 40 gives "50%" and -20px.
                int mw = (layoutHeight - c.getInsetsTop() + c.getInsetsBottom());
                cell.setStyle("top", getCenterPercent(mw));
                cell.setStyle("margin-top", -(mw / 2) + "px");
            } else if (jvertAlign.equals("bottom")) {
                cell.setStyle("height", layoutHeight + "px");
                cell.setStyle("bottom", "0");
            }
        }
        if (c.getFill().equals("b") || c.getFill().equals("h")) {
            // Wenn Fill Both oder HORIZONTAL gesetzt ist, muss die maximale Breite auf 100% gesetzt werden
            cell.setStyle("left", "0");
            cell.setStyle("right", "0");
            cell.setStyle("margin-left", c.getInsetsLeft() + "px");
            int marginRight = c.getInsetsRight();
            if(HTMLUtils.isSkippedElement(firstChild, "width")) {
                marginRight += ownControl.getHorizontalSpacing();
            }
            cell.setStyle("margin-right", marginRight + "px");

        } else {
            String jhorAlign = getAlignmentParts(c)[1];
            int layoutWidth = ownControl.getLayoutWidth();
            int width = (HTMLUtils.isSkippedElement(firstChild, "width")) ? (layoutWidth - ownControl.getHorizontalSpacing()) : layoutWidth;
            if (!ownControl.isVisible()) {
                layoutWidth = 0;
                width = 0;
            }

            if (jhorAlign.equals("left")) {
                cell.setStyle("width", width + "px");
                cell.setStyle("left", "0");
            } else if (jhorAlign.equals("center")) {
                cell.setStyle("width", width + "px");
                int mw = (layoutWidth - c.getInsetsLeft() + c.getInsetsRight());
                cell.setStyle("left", getCenterPercent(mw));
                cell.setStyle("margin-left", -(mw / 2) + "px");
            } else if (jhorAlign.equals("right")) {
                cell.setStyle("width", layoutWidth + "px");
                cell.setStyle("right", "0");
            }
        }
    }

    /**
     * Sends the grid box styles and every cell's styles as commands to the control's browser
     * writer; nothing happens without a writer. The two flags tell whether any child has
     * horizontal or vertical weight, and stretching styles are written only then.
     */
    private void writeGridStyles(AbstractGuiControl control, boolean horWgtSpaceDefined, boolean vertWgtSpaceDefined) {
        BrowserCommandBuffer writer = control.getHtmlWriter();
        if (writer == null) {
            return;
        }
        String uid = control.getUniqueId();
        String posKey = getPositionKey(control);
        // No weight column: a fixed width, and the box is either centered through 50% minus half
        // the preferred width, or pinned left with the right offset removed.
        if (weightColumn == -1) {
            writer.setStyle(uid, posKey, "width", totalWidth  + "px");
            if (centered) {
                writer.setStyle(uid, posKey, "margin-left", getCenteredMarginLeft(control));
                writer.setStyle(uid, posKey, "left", "50%");
                writer.setStyle(uid, posKey, "right", "0");
            } else {
                if (horWgtSpaceDefined) {
                    writer.removeStyle(uid, posKey, "margin-left");
                }
                writer.removeStyle(uid, posKey, "right");
                writer.setStyle(uid, posKey, "left", "0");
            }
        } else if (horWgtSpaceDefined) {
            // With a weight column, the box stretches from left 0 to right 0, clearing the width
            // and left margin left over from an earlier fixed layout.
            writer.setStyle(uid, posKey, "left", "0");
            writer.setStyle(uid, posKey, "right", "0");
            writer.removeStyle(uid, posKey, "margin-left");
            writer.removeStyle(uid, posKey, "width");
        }
        if (weightRow == -1) {
            writer.setStyle(uid, posKey, "height", totalHeight + "px");
            if (centered) {
                writer.setStyle(uid, posKey, "margin-top", getCenteredMarginTop(control));
                writer.setStyle(uid, posKey, "top", "50%");
                writer.setStyle(uid, posKey, "bottom", "0");
            } else {
                if (vertWgtSpaceDefined) {
                    writer.removeStyle(uid, posKey, "margin-top");
                }
                writer.removeStyle(uid, posKey, "bottom");
                writer.setStyle(uid, posKey, "top", "0");
            }
        } else if (vertWgtSpaceDefined) {
            writer.setStyle(uid, posKey, "top", "0");
            writer.setStyle(uid, posKey, "bottom", "0");
            writer.removeStyle(uid, posKey, "margin-top");
            writer.removeStyle(uid, posKey, "height");
        }
        PageScripts pageScripts = new PageScripts();
        applyCellStyles(control, pageScripts, true, true);
        List<AbstractGuiControl> children = getChildControls(control);
        // For each child, each of the six offsets is either set or removed, because the browser
        // still holds the styles of the previous layout; removing unused ones keeps a stale top or
        // height from overriding the new anchoring.
        for (AbstractGuiControl child : children) {
            GridBagConstraintsData c = (GridBagConstraintsData)child.getEffectiveConstraints();
            // The index in the sorted list addresses the cell as posKey|index, matching the order
            // in which the cells were built.
            int childIndex = indexOfChild(children, child);

            // Offsets für Zellen
            writeTopOffset(writer, control, c, childIndex);
            writeBottomOffset(writer, control, c, childIndex);
            writeHeightOffset(writer, control, c, childIndex);

            writeLeftOffset(writer, control, c, childIndex);
            writeRightOffset(writer, control, c, childIndex);
            writeWidthOffset(writer, control, c, childIndex);

            // Ausrichtung des Kind-Elements innerhalb des Zellen-Elements
            writeChildAlignment(writer, control, child, childIndex);
        }
        writer.queueUpdate(pageScripts);
    }

    /**
     * These six writers mirror the apply*Offset helpers with the same conditions, but send
     * commands and remove the style when the condition fails.
     */
    private void writeTopOffset(BrowserCommandBuffer writer, AbstractGuiControl control, GridBagConstraintsData c, int childIndex) {
        if (isAboveWeightRow(c)) {
            writer.setStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "top", getTopOffset(c.getGridY()));
        } else {
            writer.removeStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "top");
        }
    }

    private void writeBottomOffset(BrowserCommandBuffer writer, AbstractGuiControl control, GridBagConstraintsData c, int childIndex) {
        if (isBelowWeightRow(c)) {
            writer.setStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "bottom", getBottomOffset(c));
        } else {
            writer.removeStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "bottom");
        }
    }

    private void writeHeightOffset(BrowserCommandBuffer writer, AbstractGuiControl control, GridBagConstraintsData c, int childIndex) {
        if (isOutsideWeightRow(c)) {
            writer.setStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "height", getWidthPx(c));
        } else {
            writer.removeStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "height");
        }
    }

    private void writeLeftOffset(BrowserCommandBuffer writer, AbstractGuiControl control, GridBagConstraintsData c, int childIndex) {
        if (isLeftOfWeightColumn(c)) {
            writer.setStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "left", getLeftOffset(c.getGridX()));
        } else {
            writer.removeStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "left");
        }
    }

    private void writeRightOffset(BrowserCommandBuffer writer, AbstractGuiControl control, GridBagConstraintsData c, int childIndex) {
        if (isRightOfWeightColumn(c)) {
            writer.setStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "right", getRightOffset(c));
        } else {
            writer.removeStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "right");
        }
    }

    private void writeWidthOffset(BrowserCommandBuffer writer, AbstractGuiControl control, GridBagConstraintsData c, int childIndex) {
        if (isOutsideWeightColumn(c)) {
            writer.setStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "width", getHeightPx(c));
        } else {
            writer.removeStyle(control.getUniqueId(), getPositionKey(control) + "|" + childIndex, "width");
        }
    }


    /**
     * Same positioning as applyCellAlignment, sent as commands to the inner element of the cell.
     * Each branch also removes the opposite anchor or the size, so styles from an earlier
     * alignment or fill do not remain.
     */
    private void writeChildAlignment(BrowserCommandBuffer writer, AbstractGuiControl control, AbstractGuiControl child, int childIndex) {
        Element2 himself = null;
        GridBagConstraintsData c = (GridBagConstraintsData)child.getEffectiveConstraints();
        String[] parts = getAlignmentParts(c);
        String elementId = control.getUniqueId();
        // Path of the padded inner div: the first child of the cell at the child's sorted index.
        String posKey = getPositionKey(control) + "|" + childIndex + "|0";

        boolean doVerticalFill = c.getFill().equals("v") || c.getFill().equals("b");
        if (doVerticalFill) {
            writer.setStyle(elementId, posKey, "top", "0");
            writer.setStyle(elementId, posKey, "bottom", "0");
            writer.setStyle(elementId, posKey, "margin-top", c.getInsetsTop() + "px");
            int marginBottom = c.getInsetsBottom();
            if(HTMLUtils.isSkippedElement(himself, "height")) {
                marginBottom += child.getVerticalSpacing();
            }
            writer.setStyle(elementId, posKey, "margin-bottom", marginBottom + "px");
            writer.removeStyle(elementId, posKey, "height");
        } else {
            int layoutHeight = child.getLayoutHeight();
            int height = HTMLUtils.isSkippedElement(himself,"height") ? (layoutHeight - child.getVerticalSpacing()) : layoutHeight;
            if (!child.isVisible()) {
                height = 0;
                layoutHeight = 0;
            }
            String jvertAlign = parts[0];
            if (jvertAlign.equals("top")) {
                writer.setStyle(elementId, posKey, "height", height + "px");
                writer.setStyle(elementId, posKey, "top", "0");
                writer.setStyle(elementId, posKey, "margin-top", c.getInsetsTop() + "px");
                writer.removeStyle(elementId, posKey, "bottom");
            } else if (jvertAlign.equals("middle")) {
                writer.setStyle(elementId, posKey, "height", height + "px");
                int mw = (layoutHeight - c.getInsetsTop() + c.getInsetsBottom());
                writer.setStyle(elementId, posKey, "top", getCenterPercent(mw));
                writer.setStyle(elementId, posKey, "margin-top", -(mw / 2) + "px");
                writer.removeStyle(elementId, posKey, "bottom");
            } else if (jvertAlign.equals("bottom")) {
                writer.setStyle(elementId, posKey, "height", layoutHeight + "px");
                writer.setStyle(elementId, posKey, "bottom", "0");
                writer.setStyle(elementId, posKey, "margin-top", c.getInsetsTop() + "px");
                writer.removeStyle(elementId, posKey, "top");
            }
        }
        boolean doHorizontalFill = c.getFill().equals("h") || c.getFill().equals("b");
        if (doHorizontalFill) {
            writer.setStyle(elementId, posKey, "left", "0");
            writer.setStyle(elementId, posKey, "right", "0");
            writer.setStyle(elementId, posKey, "margin-left", c.getInsetsLeft() + "px");
            int marginRight = c.getInsetsRight();
            if(HTMLUtils.isSkippedElement(himself, "width")) {
                marginRight += child.getHorizontalSpacing();
            }
            writer.setStyle(elementId, posKey, "margin-right", marginRight + "px");
            writer.removeStyle(elementId, posKey, "width");
        } else {
            int layoutWidth = child.getLayoutWidth();
            int width = HTMLUtils.isSkippedElement(himself,"width") ? (layoutWidth - child.getHorizontalSpacing()) : layoutWidth;
            if (!child.isVisible()) {
                layoutWidth = 0;
                width = 0;
            }
            String jhorAlign = parts[1];
            if (jhorAlign.equals("left")) {
                writer.setStyle(elementId, posKey, "width", width + "px");
                writer.setStyle(elementId, posKey, "left", "0");
                writer.setStyle(elementId, posKey, "margin-left", c.getInsetsLeft() + "px");
                writer.removeStyle(elementId, posKey, "right");
            } else if (jhorAlign.equals("center")) {
                writer.setStyle(elementId, posKey, "width", width + "px");
                int mw = (layoutWidth - c.getInsetsLeft() + c.getInsetsRight());
                writer.setStyle(elementId, posKey, "left", getCenterPercent(mw));
                writer.setStyle(elementId, posKey, "margin-left", -(mw / 2) + "px");
                writer.removeStyle(elementId, posKey, "right");
            } else if (jhorAlign.equals("right")) {
                writer.setStyle(elementId, posKey, "width", layoutWidth + "px");
                writer.setStyle(elementId, posKey, "right", "0");
                writer.setStyle(elementId, posKey, "margin-left", c.getInsetsLeft() + "px");
                writer.removeStyle(elementId, posKey, "left");
            }
        }
    }

    /**
     * Returns -1 when the child is not in the list.
     */
    private int indexOfChild(List<AbstractGuiControl> allchildren, AbstractGuiControl child) {
        return allchildren.indexOf(child);
    }

    /**
     * Half the preferred width, negated, for use with left 50%; for example, 152 gives "-76px". It
     * runs the layout again through getPreferredSize and overwrites all maps.
     */
    private String getCenteredMarginLeft(AbstractGuiControl control) {
        return -(getPreferredSize(control).getWidth() / 2) + "px";
    }

    /**
     * Vertical counterpart: half the preferred height, negated, also running a new layout pass.
     */
    private String getCenteredMarginTop(AbstractGuiControl control) {
        return -(getPreferredSize(control).getHeight() / 2) + "px";
    }

    /**
     * Builds one cell: an outer container div placed by applyCellOffsets, and an inner padded div
     * that holds the control's own HTML and is aligned by applyCellAlignment. Sizes come from the
     * maps of the last layout pass, so a pass has to run before this is called.
     */
    private Element2 buildCellHtml(AbstractGuiControl ownControl, PageScripts pageScripts) {
        GridBagConstraintsData c = (GridBagConstraintsData)ownControl.getEffectiveConstraints();
        String[] parts = getAlignmentParts(c);
        String jHorAlign = parts[1];
        String jVertAlign = parts[0];

        Element2 cell = new Div().setAttribute("class", "guilayoutgridbag_container")
                .setStyle("text-align", jHorAlign).setStyle("vertical-align", jVertAlign).setStyle("background-color", "transparent");
        Element2 childCell = new Div().setAttribute("class", "guilayoutgridbag_container_padded");
        cell.addChild(childCell);

        applyCellOffsets(cell, ownControl);

        // Insets become margins of the inner div only when at least one is positive; otherwise no
        // margin styles are written.
        if (c.getInsetsTop() > 0 || c.getInsetsLeft() > 0 || c.getInsetsBottom() > 0 || c.getInsetsRight() > 0) {
            childCell.setStyle("margin-top", c.getInsetsTop() + "px");
            childCell.setStyle("margin-bottom", c.getInsetsBottom() + "px");
            childCell.setStyle("margin-left", c.getInsetsLeft() + "px");
            childCell.setStyle("margin-right", c.getInsetsRight() + "px");
        }
        // The control renders into the inner div; that output has to exist before the centering
        // step below checks the child count.
        ownControl.renderHtmlContent(childCell, pageScripts, true, true, false, ownControl.getOwnerWindow());

        // Bei Anker "c" ein einzelnes enthaltenes Element zentrieren
        if (c.getAnchor().equals("c") && childCell.getChildCount() == 1) {
            // The width of 100% is set only when BrowserInfo has an instance, reports a modern
            // browser, and the control has a positive maximum width.
            Element2 child = childCell.getChild(0);
            child.setStyle("margin", "auto");

            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null) {
                if (browserInfo.isModernBrowser2() && ownControl.getMaximumWidth() > 0) {
                    child.setStyle("width", "100%");
                }
            }
        }

        // Runs last, so its alignment styles override margins set above on the same div.
        applyCellAlignment(childCell, ownControl);
        return cell;
    }

    /**
     * A missing or empty centered attribute (DOM getAttribute returns an empty string for an
     * absent attribute) or the value "true" means centered; any other value turns centering off.
     */
    @Override
    public void loadXml(GuiXmlLoader loader, AbstractGuiControl control, Element element) {
        String centeredStr = element.getAttribute("centered");
        setCentered(centeredStr.equals("") || centeredStr.equals("true"));
    }

    /**
     * Writes a layout element named "layout_" plus the layout type, carrying the centered flag
     * with true passed as the default, and appends it to parent.
     */
    @Override
    public Element saveXml(ControlXmlWriter xmlBase, Document doc, Element parent) {
        Element layoutElem = doc.createElement("layout_" + type);
        xmlBase.setAttributeIfChanged(layoutElem, "centered", centered, true);
        parent.appendChild(layoutElem);
        return layoutElem;
    }

    /**
     * Emits source code that creates a LayoutGridBag for controlName and sets its centered flag,
     * with true as the default.
     */
    @Override
    public void writeXmlAttributes(GuiCodeWriter codeWriter, AbstractGuiControl control, String controlName) {
        codeWriter.appendLayoutCreation("LayoutGridBag", controlName, "");
        codeWriter.appendNamedBooleanProperty(null, controlName, "setCentered", centered, true);
    }


    /**
     * Same as the copy constructor: a new layout with only the centered flag carried over.
     */
    public LayoutGridBag copyLayout() {
        return new LayoutGridBag(this);
    }

    /**
     * Rewrites the browser grid styles when a child was removed or re-rendered, the control needs
     * positioning, or a child needs measuring. The dirty flag is cleared in every case.
     */
    @Override
    public void detachChild(AbstractGuiControl control) {
        if (needsRelayout(control)) {
            List<AbstractGuiControl> children = getChildControls(control);
            resetAndLayout(children);
            boolean[] weights = getSpanFlags(children);
            writeGridStyles(control, weights[0], weights[1]);
        }
        layoutDirty = false;
    }

    /**
     * Checks the cheap flags first and scans the children only when those are clear.
     */
    private boolean needsRelayout(AbstractGuiControl control) {
        if (isDirty() || control.isNeedsPositioning()) {
            return true;
        }
        List<AbstractGuiControl> children = getChildControls(control);
        for (AbstractGuiControl child : children) {
            if (child.isMeasureNeeded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 is true when any child has a positive weightX, index 1 when any has a positive
     * weightY; the scan stops once both are found. Every child must carry GridBagConstraintsData.
     */
    private boolean[] getSpanFlags(List<AbstractGuiControl> children) {
        boolean horizontalSet = false, verticalSet = false;
        for (AbstractGuiControl child : children) {
            GridBagConstraintsData c = (GridBagConstraintsData)child.getEffectiveConstraints();
            if (c.getWeightX() > 0) {
                horizontalSet = true;
            }
            if (c.getWeightY() > 0) {
                verticalSet = true;
            }
            if (horizontalSet && verticalSet) {
                break;
            }
        }
        return new boolean[]{horizontalSet, verticalSet};
    }

    /**
     * pos können folgenden Werte annehmen: "n" = 11, "ne" = 12, "e" = 13, "se" = 14, "s" = 15, "sw" = 16, "w" = 17, "nw" = 18, alle anderen "center" = 10
     */
    private int getLayoutCode(String pos) {
        int layoutCode;
        if (pos.equals("n")) {
            layoutCode = GridBagConstraints.NORTH;
        } else if (pos.equals("ne")) {
            layoutCode = GridBagConstraints.NORTHEAST;
        } else if (pos.equals("e")) {
            layoutCode = GridBagConstraints.EAST;
        } else if (pos.equals("se")) {
            layoutCode = GridBagConstraints.SOUTHEAST;
        } else if (pos.equals("s")) {
            layoutCode = GridBagConstraints.SOUTH;
        } else if (pos.equals("sw")) {
            layoutCode = GridBagConstraints.SOUTHWEST;
        } else if (pos.equals("w")) {
            layoutCode = GridBagConstraints.WEST;
        } else if (pos.equals("nw")) {
            layoutCode = GridBagConstraints.NORTHWEST;
        } else { // von "c" bleiben
            layoutCode = GridBagConstraints.CENTER;
        }
        return layoutCode;
    }

    /**
     * Liefert die vertikale (Index 0) und horizontale (Index 1) Ausrichtung aus Anker und Fill.
     */
    private String[] getAlignmentParts(GridBagConstraintsData c) {
        // The anchor sets both parts, and the fill then overrides them. Example: anchor "se" gives
        // bottom and right; with fill "h" this becomes bottom and left, and with fill "b" it
        // becomes middle and left.
        String jAlignment[];
        if (c == null) {
            Logger2.getInstance().logError("A component doesn't have a layout");
        }
        String anchor = c.getAnchor();
        jAlignment = new String[2];
        if (anchor.equals("n")) {
            // jAlign:[vert = top, hor = center]
            jAlignment[0] = "top";
            jAlignment[1] = "center";
        } else if (anchor.equals("ne")) {
            // jAlign:[vert = top, hor = right]
            jAlignment[0] = "top";
            jAlignment[1] = "right";
        } else if (anchor.equals("e")) {
            // jAlign:[vert = middle, hor = right]
            jAlignment[0] = "middle";
            jAlignment[1] = "right";
        } else if (anchor.equals("se")) {
            // jAlign:[vert = bottom, hor = right]
            jAlignment[0] = "bottom";
            jAlignment[1] = "right";
        } else if (anchor.equals("s")) {
            // jAlign:[vert = bottom, hor = center]
            jAlignment[0] = "bottom";
            jAlignment[1] = "center";
        } else if (anchor.equals("sw")) {
            // jAlign:[vert = bottom, hor = left]
            jAlignment[0] = "bottom";
            jAlignment[1] = "left";
        } else if (anchor.equals("w")) {
            // jAlign:[vert = middle, hor = left]
            jAlignment[0] = "middle";
            jAlignment[1] = "left";
        } else if (anchor.equals("nw")) {
            // jAlign:[vert = top, hor = left]
            jAlignment[0] = "top";
            jAlignment[1] = "left";
        } else { // von "c" bleiben
            // jAlign:[vert = middle, hor = center]
            jAlignment[0] = "middle";
            jAlignment[1] = "center";
        }
        String fill = c.getFill();
        if (fill.equals("v")) {
            // jAlign:[vert = middle, hor = (von anchor)]
            jAlignment[0] = "middle";
        } else if (fill.equals("h")) {
            // jAlign:[vert = (v. anchor), hor = left]
            jAlignment[1] = "left";
        } else if (fill.equals("b")) {
            // jAlign:[vert = middle, hor = left]
            jAlignment[0] = "middle";
            jAlignment[1] = "left";
        }
        return jAlignment;
    }

    /**
     * fill können folgenden Werte annehmen: "b"  => 1 "h"  => 2 "v"  => 3 else => 0
     */
    private int getFillCode(String fill) {
        int layoutCode;
        if (fill.equals("b")) {
            // both horizontal and vertical direction
            layoutCode = GridBagConstraints.BOTH;
        } else if (fill.equals("h")) {
            // Fill  the component horizontally:
            layoutCode = GridBagConstraints.HORIZONTAL;
        } else if (fill.equals("v")) {
            // Fill the component vertically:
            layoutCode = GridBagConstraints.VERTICAL;
        } else {
            // Do not resize the component:
            layoutCode = GridBagConstraints.NONE;
        }
        return layoutCode;
    }

    /**
     * Marks which control occupies each grid cell, then looks for an occupant in the cells that
     * cons would cover, ignoring cells held by asc itself. Returns a message naming an occupied
     * cell and asc's class, or null when there is none.
     */
    public static String checkPositionConflict(List<AbstractGuiControl> allChildren, GridBagConstraintsData cons, AbstractGuiControl asc) {
        int maxGridWidth = 0;
        int maxGridHeight = 0;
        for (AbstractGuiControl tmp_aguic: allChildren) {
            GridBagConstraintsData c = (GridBagConstraintsData)tmp_aguic.getEffectiveConstraints();
            int gw = c.getGridX() + c.getGridWidth();
            int gh = c.getGridY() + c.getGridHeight();
            maxGridWidth = Math.max(maxGridWidth, gw);
            maxGridHeight = Math.max(maxGridHeight, gh);
        }

        // The array is sized by the furthest extents, so every child's cells fit; where children
        // overlap, the later child is recorded.
        String[][] globalPosMap = new String[maxGridWidth][maxGridHeight];
        for (AbstractGuiControl tmp_aguic: allChildren) {
            GridBagConstraintsData c = (GridBagConstraintsData)tmp_aguic.getEffectiveConstraints();
            for (int i = c.getGridX(); i < c.getGridX() + c.getGridWidth(); i++) {
                for (int j = c.getGridY(); j < c.getGridY() + c.getGridHeight(); j++) {
                    globalPosMap[i][j] = tmp_aguic.getUniqueId();
                }
            }
        }
        int x = cons.getGridX();
        int y = cons.getGridY();
        int gridWidth = cons.getGridWidth();
        int gridHeight = cons.getGridHeight();
        String conflictMsg = null;
        int maxX = maxGridWidth;
        int maxY = maxGridHeight;
        // The checked area is cut off at the grid edge. A position starting past the edge cannot
        // overlap and gives null; for example, children ending at x 3 and cons at x 5.
        if ((x + gridWidth) < maxGridWidth)
            maxX = x + gridWidth;
        if ((y + gridHeight) < maxGridHeight)
            maxY = y + gridHeight;
        if (x < maxGridWidth && y < maxGridHeight) {
            for (int i = x; i < maxX; i++) {
                for (int j = y; j < maxY; j++) {
                    // Skipping asc's own cells lets a control move onto an area it already covers.
                    if ((globalPosMap[i][j] != null) && ((asc == null) || !globalPosMap[i][j].equals(asc.getUniqueId()))) {
                        conflictMsg = "Position for Component already set! Position X: " + i + " Position Y: " + j +
                                      " Component: " + (asc == null ? "null" : asc.getClass().getSimpleName());
                        break;
                    }
                }
            }
        }
        return conflictMsg;
    }

    /**
     * Mittelt das Layout
     */
    public void setCentered(boolean centered) {
        // Takes effect in the next createHtml, writeGridStyles or addSpacer call; nothing is
        // re-rendered here.
        this.centered = centered;
    }

    /**
     * Liefert, ob das Layout gemittelt wird
     */
    public boolean isCentered() {
        return centered;
    }

    @Override
    public Layout copy() {
        return copyLayout();
    }

    /**
     * Even offsets give "50%" and odd ones "49.999%"; the callers pair it with a margin of minus
     * half the offset for middle and center alignment.
     */
    protected String getCenterPercent(int offset) {
        if ((offset % 2) == 0) {
            return "50%";
        } else {
            return "49.999%";
        }
    }
}
