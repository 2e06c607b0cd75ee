package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.table.swing.AutoResizeTable;
import de.cyvelix.framework.modules.gui.controls.table.swing.HighlightBorder;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Implementierung eines TreeCellEditors und zugleich eines TableCellEditors und Renderers, so daß eine TableCell/TreeNode durch eine
 * hinterlegte Komponente dargestellt werden kann.
 */
public class ControlCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, TreeCellEditor, TreeCellRenderer {

    /**
     * The owning table or tree. Its type decides which Swing UI colour keys are used and whether
     * the table-only panels below exist.
     */
    private AbstractGuiControl control; // Root Control
    private Object editorValue; // im TreeCellEditor das UserObject der TreeNode, in der Tabelle der Zellwert
    /**
     * Set in isCellEditable before Swing asks for the editor component. It is read later in the
     * deferred runnable to choose between a click and a double-click event, and it is cleared only
     * after a double-click has been fired.
     */
    private boolean doubleClickPending; // Status, ob bei der CellEdit Auslösung ein doppelter Mausklick stattgefunden hat
    /**
     * Editing and rendering use separate panels and labels because a component can have only one
     * parent. While the editor sits in the table, other cells are still being rendered.
     */
    private JPanel leftSelected; // Panel der ersten Spalte beim Editieren, fasst die Icons und die Zellkomponente zusammen
    private JPanel leftPlain; // Panel der ersten Spalte beim Rendern, fasst die Icons und die Zellkomponente zusammen
    private JPanel iconsSelected; // Icons der Elternknoten beim Editieren
    private JPanel iconsPlain; // Icons der Elternknoten beim Rendern
    private JPanel wrapper; // Header-Zelle mit Hintergrundbild und ggf. Sortier-Icon
    private RichLabel selectedLabel; //Cell oder TreeNodeLabelControl- Label bei Editierung
    private RichLabel plainLabel; //Cell oder TreeNodeLabelControl- Label bei nicht-Editierung

    /**
     * Konstruktor für <code>ControlCellEditor</code>. Für Tabellen werden die Komponenten für Header, Zellen und
     * die Icon-Spalte erzeugt.
     *
     * @param control Referenz auf die Komponente für die die Komponente in der TableCell oder der TreeNode dargestellt wird
     */
    public ControlCellEditor(AbstractGuiControl control) {
        this.control = control;
        // Only tables get these reusable panels and labels. For any other control they stay null,
        // so createCellComponent and buildIconPanel must only be reached with a table control.
        if (control.isType("table")) {
            wrapper = new JPanel() {
                @Override
                public void paintComponent(Graphics g) {
                    // Tiles the header background over the whole panel instead of calling super,
                    // so the panel's own background colour is never painted.
                    DesignImage.tableHeaderBackground.resolveIcon().drawTiled(g, 0, 0, getWidth(), getHeight());
                }
            };
            wrapper.setOpaque(true);
            wrapper.setLayout(new BorderLayout());
            leftSelected = new JPanel();
            leftSelected.setLayout(new BorderLayout());
            leftPlain = new JPanel();
            leftPlain.setLayout(new BorderLayout());
            iconsSelected = new JPanel();
            iconsPlain = new JPanel();
            selectedLabel = new RichLabel();
            plainLabel = new RichLabel();
        }
    }

    /* TreeCellRenderer und TreeCellEditor Implementierungen */

    /**
     * Liefert die Komponente, mit der die TreeNode gezeichnet wird.
     *
     * @param tree     der <code>JTree</code>, für den gezeichnet wird
     * @param value    die zu zeichnende <code>DefaultMutableTreeNode</code>
     * @param selected ist die Node selektiert
     * @param expanded ist die Node aufgeklappt
     * @param leaf     ist die Node ein Blatt
     * @param row      Zeilenindex der Node
     * @param editing  ob die Node gerade editiert wird
     * @return Komponente, die die Node darstellt
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean editing) {
        return createTreeComponent(tree, false, value, row, selected);
    }

    /**
     * Merkt sich bei Mausereignissen, ob ein Doppelklick vorliegt.
     *
     * @param anEvent an event object
     * @return true if the receiver can edit the event
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Only mouse events change the pending flag. An edit started any other way keeps the value
        // left by the last mouse event.
        if (anEvent instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) anEvent;
            doubleClickPending = mouseEvent.getClickCount() >= 2;
        }
        // AbstractCellEditor accepts every event, so a single click already starts editing and can
        // be passed on to the embedded control.
        return super.isCellEditable(anEvent);
    }

    /**
     * Liefert die Komponente zum Editieren der TreeNode und merkt sich deren UserObject als Editorwert.
     *
     * @param tree     der <code>JTree</code>, für den gezeichnet wird
     * @param value    die zu editierende <code>DefaultMutableTreeNode</code>
     * @param selected ist die Node selektiert
     * @param expanded ist die Node aufgeklappt
     * @param leaf     ist die Node ein Blatt
     * @param row      Zeilenindex der Node
     * @return Komponente, die die Node darstellt
     */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        // The value must be a DefaultMutableTreeNode; any other node type fails the cast.
        this.editorValue = ((DefaultMutableTreeNode) value).getUserObject();
        return createTreeComponent(tree, true, value, row, true);
    }

    /* Implementierung für TreeCell */
    private Component createTreeComponent(JTree tree, boolean isEditing, Object value, int row, boolean selected) {
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        Component labelComponent = null;
        Component control = null;
        Color foreground = null;
        if (userObject instanceof de.cyvelix.framework.modules.gui.controls.tree.TreeNode) {
            de.cyvelix.framework.modules.gui.controls.tree.TreeNode treeNode = (de.cyvelix.framework.modules.gui.controls.tree.TreeNode)userObject;
            // labelComponent is what gets sized and returned. The local control is the part that
            // receives colours and the border.
            labelComponent = treeNode.getComponent().getSwingComponent();
            if (treeNode.getLabel() instanceof AbstractGuiControl) {
                // Wenn TreeNode Component im Tree eine Komponente, nicht Text (RichLabel), ist
                final AbstractGuiControl ctrl = treeNode.getLabel();
                control = ctrl.getSwingComponent();
                if (isEditing) {
                    // Klick bzw. Doppelklick nachträglich als Event an das Control weiterleiten
                    Rectangle bounds = tree.getRowBounds(row);
                    Point parentPos = SwingEventBinder.getScreenLocation(tree.getParent());
                    final Point pos = new Point(bounds.x + parentPos.x, bounds.y + parentPos.y);
                    // Deferred to a later pass of the event dispatch thread, after Swing has
                    // installed the editor component, so the control receives the click that
                    // started the edit.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SwingEventBinder.runWithSession(ctrl, false, new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is read when the runnable runs, not when it was
                                    // scheduled.
                                    if (doubleClickPending) {
                                        // In a tree the double-click is reported to the tree
                                        // control; otherwise it goes to the node's own control.
                                        if (ControlCellEditor.this.control.isType("tree")) {
                                            ControlCellEditor.this.control.fireEvent2(EventFactory.createMouseDoubleClickedEvent(ControlCellEditor.this.control, ControlCellEditor.this.control.getUniqueId(), ctrl));
                                        }
                                        else {
                                            ctrl.fireEvent2(EventFactory.createMouseDoubleClickedEvent(ctrl, ControlCellEditor.this.control.getUniqueId(), ctrl));
                                        }
                                        // Cleared so that a following edit without a new
                                        // double-click is treated as a single click.
                                        doubleClickPending = false;
                                    }
                                    else {
                                        ctrl.fireEvent2(EventFactory.createMouseClickedEvent(ctrl, ControlCellEditor.this.control.getUniqueId(), ctrl, false, false, new ControlPosition(pos)));
                                    }
                                }
                            });
                        }
                    });
                }
                // The colour comes from the control's settings, not from its Swing component.
                foreground = ctrl.getForegroundColor();
            }
            else {
                /* Label ist kein GuiControl, also ein enthaltenes RichLabel suchen */
                boolean colorFound = false;
                // Searches only the direct children and takes the first RichLabel. That label then
                // receives the colours instead of the whole node component.
                if ((labelComponent instanceof Container) && (((Container)labelComponent).getComponentCount() > 0)) {
                    Container container = (Container)labelComponent;
                    for (int i = 0; i < container.getComponentCount(); i++) {
                        Component guiControl = container.getComponent(i);
                        if (guiControl instanceof RichLabel) {
                            control = guiControl;
                            colorFound = true;
                            foreground = guiControl.getForeground();
                            break;
                        }
                    }
                }
                // Falls back to the node component's colour when no RichLabel child exists,
                // including when labelComponent is not a Container.
                if (!colorFound) {
                    foreground = labelComponent.getForeground();
                }
            }
        }
        else {
            // Nicht vom Typ TreeNode
            labelComponent = new RichLabel(value.toString()); // Text des Nodes übergeben, Label anlegen, wg. Größenberechnung zurückgeben
            foreground = labelComponent.getForeground();
        }
        if (control == null) {
            control = labelComponent; // Farben werden dann direkt auf die Node-Komponente gesetzt
        }
        /* Mindesthöhe der Node entspricht der Höhe des Plus-Icons */
        int height = DesignImage.TreePlusImage.resolveIcon().getHeight() + 1;
        // Keeps the current minimum width and only raises the height. For example, a 9-pixel plus
        // icon gives a minimum height of 10.
        labelComponent.setMinimumSize(new Dimension((int)labelComponent.getMinimumSize().getWidth(), height));
        // Trees pass a selection border colour, so applyBorder draws a line around selected nodes.
        // With a null row colour the background falls back to the UI default.
        applyColors(control, control, control, selected, isEditing, null, foreground, GeometryUtils.getUIColor("Tree.selectionBorderColor"));
        return labelComponent;

    }

    /* TableCellRenderer und TableCellEditor Implementierung */

    /**
     * Liefert die Komponente, mit der die Zelle gezeichnet wird.
     *
     * @param table      die <code>JTable</code>, für die gezeichnet wird
     * @param value      der Wert der Zelle; <code>null</code> ist erlaubt
     * @param isSelected true, wenn die Zelle selektiert dargestellt werden soll
     * @param hasFocus   ob die Zelle den Fokus hat
     * @param row        Zeilenindex der Zelle; beim Header -1
     * @param column     Spaltenindex der Zelle
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Row -1 is the header.
        return createCellComponent(value, isSelected, row, column, false);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The control is looked up from the Table by row and column. The value parameter is still
        // what is drawn and what getCellEditorValue returns.
        Object cellValue = ((Table)control).getCellValue(row, column);
        if (cellValue instanceof AbstractGuiControl) {
            final AbstractGuiControl ctrl = (AbstractGuiControl)cellValue;
            if (ctrl != null) {
                if (table instanceof AutoResizeTable) {
                    AutoResizeTable aTable = (AutoResizeTable)table;
                    MouseEvent lastMouseEvent = aTable.getLastMouseEvent();
                    // The table's tooltip is copied onto the control only when one exists at the
                    // last mouse position.
                    if ((lastMouseEvent != null) && (aTable.getToolTipText(lastMouseEvent) != null)) {
                        // Relies on createToolTip returning a GuiToolTip; any other type fails the
                        // cast.
                        GuiToolTip toolTip = (GuiToolTip)aTable.createToolTip();
                        ctrl.setHoverTooltip(toolTip.getControl());
                    }
                }
                // Top-left corner of the cell in screen coordinates, used as the click position.
                Rectangle rect = table.getCellRect(row, column, false);
                Point parentPos = SwingEventBinder.getScreenLocation(table.getParent());
                final Point pos = new Point(rect.x + parentPos.x, rect.y + parentPos.y);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        SwingEventBinder.runWithSession(ctrl, false, new Runnable() {
                            @Override
                            public void run() {
                                // The synthetic MOUSE_ENTERED updates the Swing component's hover
                                // state while the control's events are deactivated. The finally
                                // block reactivates them even if dispatching throws.
                                try {
                                    ctrl.deactivateEvents();
                                    MouseEvent mEvent = new MouseEvent(ctrl.getSwingComponent(), MouseEvent.MOUSE_ENTERED, new Date().getTime(), 0, pos.x, pos.y, 0, false);
                                    ctrl.getSwingComponent().dispatchEvent(mEvent);
                                }
                                finally {
                                    ctrl.activateEvents();
                                }
                                // Like the tree case, the flag is cleared only after a
                                // double-click.
                                if (doubleClickPending) {
                                    ctrl.fireEvent2(EventFactory.createMouseDoubleClickedEvent(ctrl, control.getUniqueId(), ctrl));
                                    doubleClickPending = false;
                                }
                                else {
                                    ctrl.fireEvent2(EventFactory.createMouseClickedEvent(ctrl, control.getUniqueId(), ctrl, false, false, new ControlPosition(pos)));
                                }
                            }
                        });
                    }
                });
            }
        }
        // With a NoDeselectionModel the edited cell is always highlighted.
        boolean noSelection = (table.getSelectionModel() instanceof TableComponent.NoDeselectionModel);
        boolean highlight = true;
        if (!noSelection && (table instanceof AutoResizeTable)) {
            AutoResizeTable aTable = (AutoResizeTable)table;
            // A Ctrl-click on a selected row shows the editor unselected, matching the
            // deselection; on an unselected row it is highlighted.
            if (aTable.isCtrlDown()) {
                highlight = !table.isRowSelected(row);
            }
        }
        Component c = createCellComponent(value, highlight, row, column, true);
        // The value is stored only after the component has been built.
        this.editorValue = value;
        return c;
    }

    /**
     * Darstellung einer Tabellenzelle.
     */
    private Component createCellComponent(Object value, boolean isSelected, int row, int column, boolean isEditing) {
        Component c;
        Color rowBackColor = ((Table)control).getRowBackgroundColor(row);
        Color rowForeColor = ((Table)control).getRowForegroundColor(row);
        // One shared label per mode, so each call overwrites the label used by the previous cell.
        // Every path that uses it must set its text.
        RichLabel richLabel = isEditing ? selectedLabel : plainLabel;
        richLabel.setOpaque(true);
        // Null shows an empty label, so text from the previous cell does not remain.
        if (value == null) {
            c = richLabel;
            richLabel.setText(""); // plainLabel von letzter Nutzung befreien.
        }
        else if (value instanceof Component) {
            c = (Component)value;
            // A read-only JTextArea counts as not editing, so it gets selection colours even
            // inside the editor.
            if (value instanceof JTextArea) {
                // Kann dynamisch die Editierbarkeit haben
                isEditing = ((JTextArea)value).isEditable();
            }
        }
        else {
            c = richLabel;
            richLabel.setText(value.toString());
        }

        Component result = c;
        boolean isHeader = (row == -1);
        if (isHeader) {
            // Transparent, so the tiled header background shows through.
            richLabel.setOpaque(false);
            Container iconContainer = null;
            // Only the sorted column gets an icon. Inverted sorting shows the up icon, otherwise
            // the down icon.
            if (((Table)control).getSortedColumn() == column) {
                ImageResource2 icon;
                if (((Table)control).isAscending()) {
                    icon = DesignImage.TableSortUp.resolveIcon();
                }
                else {
                    icon = DesignImage.TableSortDown.resolveIcon();
                }
                GuiImage guiImage = new GuiImage(icon);
                guiImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);
                iconContainer = guiImage.getSwingComponent();
            }
            // Header content starts without a border, so applyCellFocus wraps only null.
            if (c instanceof JComponent) {
                ((JComponent)c).setBorder(null);
            }
            // The single wrapper is cleared and refilled for every header cell, so all header
            // cells return the same panel instance.
            wrapper.removeAll();
            wrapper.add(c, BorderLayout.CENTER);
            if (iconContainer != null) {
                wrapper.add(iconContainer, BorderLayout.EAST);
            }
            final SortedTableModel tableModel = ((Table)control).getHeader();
            String displayString = tableModel.getColumnTitle(column);
            // The tooltip is always the column title, whatever component is displayed.
            wrapper.setToolTipText(displayString);
            result = wrapper;
        }
        else if (((Table)control).isPaged() && (column == 0)) {
            // Paged TreeTables need icons which are drawn as part of the first column
            result = buildIconPanel(c, row, isEditing);
        }

        // The header flag is passed as the focus flag, so only header cells get a HighlightBorder
        // with focus set.
        applyCellFocus(result, isHeader);
        // The control must also be a Table2 here.
        if (((Table2)control).getSelectionMode() == TableSelectionMode.SELECTION_MODE_NONE) {
            // Wenn Selektionmodus == NONE ist, dann muss wieder der normale Hintergrund gesetzt werden
            isSelected = false;
        }
        // A hidden component would leave the cell without a painted area. A new empty JLabel takes
        // its place and receives the colours.
        if (!result.isVisible()) {
            // JPanel ist nicht sichtbar, wir brauchen aber eine Komponente, die ein Rect bekommt
            result = new JLabel();
        }
        // The background goes to the outer result (wrapper or icon panel); foreground and border
        // go to the inner component. No border colour is passed, so table cells get no selection
        // line.
        applyColors(result, c, c, isSelected, isEditing, rowBackColor, rowForeColor, null);
        return result;
    }

    /**
     * Erzeugt die Darstellung für ein paged TreeTable. Für jeden Anzeigetlevel werden Spalten + das implizite Icon erzeugt.
     * Die Hierarchie der Panels sieht so aus:
     * <ul>
     * <li>Vom Typ JPanel ist immer: leftSelected, leftPlain, iconsSelected, iconsPlain</li>
     * <li>Dem leftSelected, leftPlain, werden iconsSelected oder iconsPlain als WEST zugeordnet. In CENTER kommt "component".</li>
     * <li>Den iconsSelected oder iconsPlain wird je nach Tiefe der entprechende Icon als JLabel zugeordnet.</li>
     * </ul>
     *
     * @param component Die eigentlich anzuzeigende Component
     * @param row       zu zeichnende Zeile
     * @param selected  <code>true</code>, falls die Zelle editiert wird, sonst <code>false</code>
     * @return das Panel mit Icons und Komponente
     */
    private Component buildIconPanel(Component component, int row, boolean selected) {
        JPanel left = selected ? leftSelected : leftPlain;
        JPanel icons = selected ? iconsSelected : iconsPlain;
        // Both panels are reused, so they are emptied on every call. Adding the component removes
        // it from any previous parent.
        left.removeAll();
        icons.removeAll();
        // Jetzt wird dargestellt
        JPanel result = left;
        result.add(icons, BorderLayout.WEST);
        result.add(component, BorderLayout.CENTER);

        // Without a node the panel holds only the empty icon panel and the component.
        GuiTreeTableNode node = ((Table)control).getNodeAt(row);
        if (node != null) {
            // Es gibt den Node für die Tabellenzeile
            int depth = node.getDepth();
            // One flag per ancestor level. The list must have at least depth entries, or get(i)
            // throws.
            List<Boolean> lastLevelLeaves = node.collectLeafFlags(new ArrayList<Boolean>());
            ImageResource2 currentImage = node.getIconSpec(false);
            ImageResource2 lineImage = DesignImage.TreeLineImage.resolveIcon();
            ImageResource2 spaceImage = DesignImage.TreeSpaceImage.resolveIcon();
            // For example, depth 2 gives 3 equal grid cells: two line-or-space icons and the
            // node's own icon. The cells are equal width, so the icon images must share one width.
            icons.setLayout(new GridLayout(1, depth + 1)); // klappt nur bei gleicher Breite der Icons
            icons.setOpaque(false);
            if (component instanceof JComponent) {
                ((JComponent)component).setOpaque(false);
            }
            for (int i = 0; i < depth; i++) {
                if (lastLevelLeaves.get(i)) {
                    icons.add(new JLabel(lineImage.getImageIcon()));
                }
                else {
                    icons.add(new JLabel(spaceImage.getImageIcon()));
                }
            }
            JLabel icon = new JLabel(currentImage.getImageIcon());
            // Top-aligned, so the toggle icon stays at the first line in taller rows.
            icon.setVerticalAlignment(JLabel.TOP);
            icons.add(icon);
            // True when the node shows a plus icon. ToggleListener then fires expand events on the
            // next press.
            boolean expanded = currentImage.equals(DesignImage.TreePlusImage.resolveIcon())
                    || currentImage.equals(DesignImage.TreePlusLastImage.resolveIcon())
                    || currentImage.equals(DesignImage.TreePlusNotLastImage.resolveIcon());

            // The label is new on every call, so listeners do not pile up on one label.
            ToggleListener listener = new ToggleListener(icon, node, expanded);
            icon.addMouseListener(listener);
        }
        return result;
    }

    /* Hilfsimplementierung für das Expand or Collapse eines TreeTable Node */
    private class ToggleListener extends MouseAdapter {

        /**
         * True means the next press expands; each press flips the flag through updateLabelIcon.
         */
        private boolean expanded;
        private JLabel label;
        private GuiTreeTableNode item;

        public ToggleListener(JLabel label, GuiTreeTableNode item, boolean expanded) {
            this.label = label;
            this.item = item;
            this.expanded = expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // The will-expand event is fired before the expansion event, and the icon is refreshed
            // only after both.
            if (expanded) {
                control.fireEvent2(EventFactory.createTreeTableWillExpandEvent(control, control.getUniqueId(), item));
                control.fireEvent2(EventFactory.createTreeTableExpansionEvent(control, control.getUniqueId(), item));
                updateLabelIcon(label, item, true, this);
            }
            else {
                control.fireEvent2(EventFactory.createTreeTableWillCollapseEvent(control, control.getUniqueId(), item));
                control.fireEvent2(EventFactory.createTreeTableCollapseEvent(control, control.getUniqueId(), item));
                updateLabelIcon(label, item, false, this);
            }
        }
    }

    /* Icon des Labels aktualisieren und den Zustand des Listeners umschalten */
    private void updateLabelIcon(JLabel label, GuiTreeTableNode item, boolean toggleExpanded, ToggleListener toggleListener) {
        // The icon is read again from the node after the events, so it shows whatever state the
        // event handlers left.
        label.setIcon(item.getIconSpec(false).getImageIcon());
        // After an expand the flag becomes false, so the next press collapses, and the reverse.
        toggleListener.setExpanded(!toggleExpanded);
    }

    /* Setzt Hintergrund, Vordergrund und Rahmen der Komponenten. */
    private void applyColors(Component normalComponent, Component colorComponent, Component borderComponent, boolean isSelected, boolean isEditing, Color rowColor, Color foreground, Color borderColor) {
        applyBackground(normalComponent, rowColor, isSelected, isEditing);
        applyForeground(colorComponent, foreground, isSelected, isEditing);
        applyBorder(borderComponent, borderColor, isSelected);
    }

    /**
     * Setzt die Rahmenfarbe, je nachdem ob Cell selektiert ist, oder nicht.
     *
     * @param component     Als GuiControl im TableCell enthaltene Komponente
     * @param borderColor   Rahmenfarbe. Wenn <code>null</code> übergeben wird, dann wir der Rahmen nicht gesetzt
     * @param isSelected    <code>true</code>, wenn Cell selektiert ist. Dann wird der Rahmen in <code>borderColor</code> gezeichnet,
     *                      sonst wird ein <code>EmptyBorder</code> gesetzt, um das alte Rendering zurückzusetzen.
     */
    private void applyBorder(Component component, Color borderColor, boolean isSelected) {
        // Only trees pass a border colour, so table cells never reach the code below.
        if (!(component instanceof JComponent)) {
            return;
        }
        if (borderColor == null) {
            return;
        }
        if (isSelected) {
            ((JComponent)component).setBorder(new LineBorder(borderColor, 1));
        }
        else {
            /*
             * Falls zuvor noch ein Rand gezeichet wurde, muss dieser noch weggeräumt werden.
             * Wir setzen deshalb wieder einen EmptyBorder mit Größe 1
             */
            ((JComponent)component).setBorder(new EmptyBorder(1, 1, 1, 1));
        }
    }

    /**
     * Setzt die Vordergrundfarbe für ein Cell, je nachdem ob es selektiert ist, sich im Editiermodus befindet oder nicht.
     *
     * @param component Cell, für das die Vordergrundfarbe gesetzt werden soll
     * @param fgColor   Farbe des Vordergrundes bei Nicht-Selektion. Wenn <code>null</code> oder die Standardfarbe, wird
     *                  <code>foreground</code> aus der Designkonfiguration gesetzt.
     * @param selected  Wenn <code>true</code>, wird die <code>selectionForeground</code>-Farbe für die Cell gesetzt, sonst die <code>fgColor</code>
     * @param isEditing Wenn <code>true</code> und die Komponente ein Eingabefeld, eine Combobox oder ein Button ist, wird bei
     *                  Selektion <code>foreground</code> statt <code>selectionForeground</code> verwendet.
     */
    private void applyForeground(Component component, Color fgColor, boolean selected, boolean isEditing) {
        /*
         * Bei editierbaren Komponenten (TextField, TextArea, ComboBox) und Buttons bleibt die normale Vordergrundfarbe erhalten.
         */
        if (selected) {
            // Editable fields and buttons keep the normal foreground while editing, so their text
            // stays readable on the normal background set in applyBackground.
            Color selectionColor;
            if (isEditing && ((component instanceof JTextArea) || (component instanceof JTextField) || (component instanceof JComboBox)
                              || (component instanceof JButton))) {
                selectionColor = GeometryUtils.getUIColor(getComponentKind() + ".foreground");
            }
            else {
                selectionColor = GeometryUtils.getUIColor(getComponentKind() + ".selectionForeground");
            }
            component.setForeground(selectionColor);
        }
        else {
            if (component instanceof JComponent) {
                // The default foreground colour counts as unset and is replaced by the UI colour.
                if ((fgColor != null) && !fgColor.equals(AbstractGuiControl.defaultForegroundColor)) {
                    component.setForeground(fgColor);
                }
                else {
                    component.setForeground(GeometryUtils.getUIColor(getComponentKind() + ".foreground"));
                }
            }
            else {
                // A non-JComponent always gets the UI colour, and fgColor is ignored.
                component.setForeground(GeometryUtils.getUIColor(getComponentKind() + ".foreground"));
            }
        }
    }

    private void applyBackground(Component component, Color bgColor, boolean isSelected, boolean isEditing) {
        if (isSelected) {
            // Any JButton reaching this check must be a GuiButton.StyledButton, or the cast fails.
            Color selectionColor;
            /*
             * Bei editierbaren Komponenten und Buttons im Button-Stil bleibt beim Editieren der normale Hintergrund erhalten.
             */
            if (isEditing && ((component instanceof JTextArea) || (component instanceof JTextField) || (component instanceof JComboBox)
                              || ((component instanceof JButton) && (((GuiButton.StyledButton)component).getButtonStyle() == GuiButton.ButtonStyle.BUTTON)))) {
                selectionColor = GeometryUtils.getUIColor(getComponentKind() + ".background");
            }
            else {
                selectionColor = GeometryUtils.getUIColor(getComponentKind() + ".selectionBackground");
            }
            component.setBackground(selectionColor);
        }
        else {
            if (component instanceof JComponent) {
                // A null or default background means the UI table or tree background.
                if ((bgColor == null) || bgColor.equals(AbstractGuiControl.defaultBackgroundColor)) {
                    // Table Cells
                    component.setBackground(GeometryUtils.getUIColor(getComponentKind() + ".background"));
                }
                else {
                    component.setBackground(bgColor);
                }
            }
            else {
                component.setBackground(GeometryUtils.getUIColor(getComponentKind() + ".background"));
            }
        }
        /*
         * Bei vollständig transparentem Hintergrund (Alpha=0) wird die Komponente nicht deckend gezeichnet.
         */
        if (component instanceof JComponent) {
            ((JComponent)component).setOpaque(component.getBackground().getAlpha() != 0);
        }
    }

    /**
     * @return value contained by the editor
     */
    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    private String getComponentKind() {
        // Gives UI keys such as "Table.selectionBackground". Every type other than "table" uses
        // the Tree keys.
        return control.getType().equals("table") ? "Table" : "Tree";
    }

    /**
     * Umgibt den Rahmen der Komponente mit einem <code>HighlightBorder</code>, sofern noch keiner vorhanden ist.
     *
     * @param component
     * @param hasFocus
     */
    public static void applyCellFocus(Component component, boolean hasFocus) {
        // Idempotent for reused components: a border already wrapped in a HighlightBorder is left
        // as is, so borders do not nest. The focus flag of that existing HighlightBorder is not
        // updated.
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent)component;
            Border border = jComponent.getBorder();
            if (border instanceof CompoundBorder) {
                CompoundBorder compoundBorder = (CompoundBorder)border;
                if (compoundBorder.getOutsideBorder() instanceof HighlightBorder) {
                    return;
                }
            }
            // The inner border may be null.
            jComponent.setBorder(new CompoundBorder(new HighlightBorder(hasFocus), border));
        }
    }

}
