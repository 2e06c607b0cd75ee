package de.cyvelix.framework.modules.gui.doublelist;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Komponente für doppelte, nebeneinander ausgerichtete Listenansicht mit Funktion, um Elem. von einer Liste in eine andere
 * zu verschieben
 *
 * @param <T> Type der zu selektierenden Items
 */
public abstract class DoubleListSelection<T> implements Serializable {

    private String listTitle;
    private Collection<T> allItems;
    private Collection<T> availableItems;
    private Collection<T> selectedItems;

    private boolean useComboBox;
    private GuiComboBox<T> comboBox;

    private int availableWidth = -1;
    private int selectedWidth = -1;
    private EventListeners eventListeners = new EventListeners();
    protected ContentPanel panel;

    /**
     * Konstruktor mit allen Parametern des Controls
     *
     * @param possibleItems             Liste aller Elem.
     * @param preselectedItems          Liste der vorselektierten Elem.
     * @param listTitle                 Name der Liste (kann null / leer sein)
     * @param itemsLabelText            Überschrift der Selection
     * @param availableWidth            Breite der linken Liste
     * @param availableMinHeight        Minimale Hoehe der linken Liste
     * @param selectedWidth             Breite der rechten Liste
     * @param selectedMinHeight         Minimale Hoehe der rechten Liste
     * @param useComboBoxMaxItemCount   Solange die Liste weniger als diese Anzahl an Items enthält, wird eine komfortable ComboBox verwendet. Ansonsten erfolgt die Auswahl mit den Listen
     */
    public DoubleListSelection(Collection<T> possibleItems, Collection<T> preselectedItems, String listTitle, String itemsLabelText, int availableWidth, int availableMinHeight, int selectedWidth,
                               int selectedMinHeight, int useComboBoxMaxItemCount) {
        // The panel must exist before setItemsRefresh and the size setters below use it; the lists
        // are only filled later by init.
        createPanel(null);
        this.availableWidth = availableWidth;
        this.selectedWidth = selectedWidth;
        setItemsRefresh(possibleItems, preselectedItems, false);

        if (listTitle != null && !listTitle.isEmpty()) {
            this.listTitle = Translator.translate(listTitle);
        }

        if (itemsLabelText != null && !itemsLabelText.isEmpty()) {
            panel.itemsLabel.setText(Translator.translate(itemsLabelText));
        } else {
            panel.itemsLabel.setVisible(false);
        }

        // A negative count, the default of the shorter constructors, never enables the combo box;
        // with count 10 it is used for up to 9 items.
        this.useComboBox = useComboBoxMaxItemCount > allItems.size();

        if (availableWidth >= 0) {
            panel.availableScrollPane.setMinimumWidth(availableWidth);
        }
        if (availableMinHeight >= 0) {
            panel.availableScrollPane.setMinimumHeight(availableMinHeight);
        }
        if (selectedWidth >= 0) {
            panel.selectedScrollPane.setMinimumWidth(selectedWidth);
        }
        if (selectedMinHeight >= 0) {
            panel.selectedScrollPane.setMinimumHeight(selectedMinHeight);
        }
        // Runs after the sizes are set, because the combo box width is derived from the scroll
        // pane minimum widths.
        init();
    }

    public DoubleListSelection(Collection<T> possibleItems, Collection<T> preselectedItems, String listTitle, String itemsLabelText, int availableWidth, int availableMinHeight, int selectedWidth,
                               int selectedMinHeight) {
        this(possibleItems, preselectedItems, listTitle, itemsLabelText, availableWidth, availableMinHeight, selectedWidth, selectedMinHeight, -1);
    }

    /**
     * Konstruktor ohne Größenangaben der Listen
     *
     * @param possibleItems             Liste aller Elem.
     * @param preselectedItems          Liste der vorselektierten Elem.
     * @param listTitle                 Name der Liste (kann null / leer sein)
     * @param itemsLabelText            Überschrift der Selection
     * @param useComboBoxMaxItemCount   Solange die Liste weniger als diese Anzahl an Items enthält, wird eine komfortable ComboBox verwendet. Ansonsten erfolgt die Auswahl mit den Listen
     */
    public DoubleListSelection(Collection<T> possibleItems, Collection<T> preselectedItems, String listTitle, String itemsLabelText, int useComboBoxMaxItemCount) {
        this(possibleItems, preselectedItems, listTitle, itemsLabelText, -1, -1, -1, -1, useComboBoxMaxItemCount);
    }

    public DoubleListSelection(Collection<T> possibleItems, Collection<T> preselectedItems, String listTitle, String itemsLabelText) {
        this(possibleItems, preselectedItems, listTitle, itemsLabelText, -1);
    }

    /**
     * Builds either the combo box or the two tables with move buttons; useComboBox is fixed after
     * the constructor, so only one variant ever exists.
     */
    protected void init() {
        if (useComboBox) {
            // The combo box takes the place of the table panel in mainPanel.
            panel.listPanel.removeFromParent();

            comboBox = new GuiComboBox<T>(GuiComboBoxMode.Mode.CHECKBOX);
            comboBox.setName(listTitle + "_GuiDoubleListSelectionPanel_ComboBox");
            // Uses the wider of the two list widths; only if both are zero or below does the combo
            // box fall back to 300.
            int comboWidth = Math.max(panel.availableScrollPane.getMinimumWidth(), panel.selectedScrollPane.getMinimumWidth());
            if (comboWidth <= 0) {
                comboWidth = 300;
            }
            comboBox.setMinimumWidth(comboWidth);

            refreshLists();
            comboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The combo box reports the whole checked set, so the old and new selection
                    // are compared item by item over allItems.
                    List<T> selectedItemsFromEvent = comboBox.getSelectedValues();
                    for (T item : allItems) {
                        boolean isAlreadySelected = selectedItems.contains(item);
                        boolean isNowSelected = selectedItemsFromEvent.contains(item);
                        if (isAlreadySelected == isNowSelected) {
                            continue;
                        }

                        if (isNowSelected) {
                            if (!isFixedForAdd(item)) {
                                selectedItems.add(item);
                                availableItems.remove(item);
                                refreshLists();
                            } else {
                                // A fixed item cannot be checked, so it is taken out of the
                                // reported set and the set is written back to the combo box to
                                // undo the tick.
                                selectedItemsFromEvent.remove(item);
                                comboBox.setSelectedValues((T[])selectedItemsFromEvent.toArray());
                            }
                        } else {
                            if (isAlreadySelected) {
                                if (!isFixedForRemove(item)) {
                                    selectedItems.remove(item);
                                    availableItems.add(item);
                                    refreshLists();
                                } else {
                                    // A fixed item cannot be unchecked, so it is put back into the
                                    // reported set and the set is written back to the combo box.
                                    selectedItemsFromEvent.add(item);
                                    comboBox.setSelectedValues((T[])selectedItemsFromEvent.toArray());
                                }
                            }
                        }
                    }
                    // The event is passed on to the panel's listeners and then to the change
                    // listeners of this control.
                    panel.fireEvent2(event); // Event kaskadieren
                    fireChangeEvent(event);
                }
            });
            // The combo box takes over the layout constraints of the panel it replaces, so it
            // keeps the same position.
            comboBox.setConstraints(panel.listPanel.getEffectiveConstraints());         // Layout von listPanel an comboBox weiterreichen, um zu einem äquivalenten Ersatz zu machen
            panel.mainPanel.addChild2(comboBox);
        } else {
            panel.addButton.setIcon(DesignImage.MoveToRightListEnabled.resolveIcon());
            panel.addButton.setDisabledIcon(DesignImage.MoveToRightListDisabled.resolveIcon());
            panel.removeButton.setIcon(DesignImage.MoveToLeftListEnabled.resolveIcon());
            panel.removeButton.setDisabledIcon(DesignImage.MoveToLeftListDisabled.resolveIcon());

            // Spaltenüberschrift(en) in die Tabelle einfügen
            SortedTableModel avHeader = createAvailableHeader();
            panel.availableList.setHeader(avHeader);
            if (J2eeOutput.isJ2eeActive()) {
                // In J2EE output the pane is kept at least as tall as the table header plus 40, so
                // the header stays visible.
                panel.availableScrollPane.setMinimumHeight(Math.max(panel.availableScrollPane.getMinimumHeight(), panel.availableList.getLayoutHeight() + 40));
            }
            SortedTableModel selIste = createSelectedHeader();
            panel.selectedList.setHeader(selIste);
            if (J2eeOutput.isJ2eeActive()) {
                panel.selectedScrollPane.setMinimumHeight(Math.max(panel.selectedScrollPane.getMinimumHeight(), panel.selectedList.getLayoutHeight() + 40));
            }

            refreshLists();
            panel.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Each list gets half of the width left after the button column; for example a
                    // width of 600 with a 31 wide button gives (600 - 31 - 18) / 2 = 275.
                    int halfWidth = (event.getIntAttribute("newWidth") - panel.addButton.getLayoutWidth() - 18) / 2;

                    panel.availableScrollPane.setMinimumWidth(halfWidth);
                    panel.selectedScrollPane.setMinimumWidth(halfWidth);
                }
            });
        }
    }

    /**
     * Rebuilds the shown lists from availableItems and selectedItems; the item collections are the
     * source of truth and the UI follows them.
     */
    protected void refreshLists() {
        if (useComboBox) {
            // Events are off while the combo box is refilled, so the rebuild does not fire its own
            // onChangeEvent handler.
            comboBox.deactivateEvents();
            comboBox.clearItems();
            for (T item : allItems) {
                final boolean selected = selectedItems.contains(item);
                comboBox.addValueItem(item, new ListItem(item, selected).toString());
            }
            comboBox.setSelectedValues((T[])selectedItems.toArray());
            comboBox.activateEvents();
        } else {
            // A negative scroll position is clamped to 0 before it is restored after the rows are
            // rebuilt.
            int availableScrollPos = Math.max(0, panel.availableList.getScrollPosition());
            boolean isAvailableScrollPosAtTop = panel.availableList.isScrollToTop();
            int selectedScrollPos = Math.max(0, panel.selectedList.getScrollPosition());
            boolean isSelectedScrollPosAtTop = panel.selectedList.isScrollToTop();

            panel.availableList.clearRows();
            for (T item : availableItems) {
                panel.availableList.addRow(new ListItem(item, false));
            }
            panel.selectedList.clearRows();
            for (T item : selectedItems) {
                panel.selectedList.addRow(new ListItem(item, true));
            }

            panel.availableList.setScrollPosition(availableScrollPos, isAvailableScrollPosAtTop);
            panel.selectedList.setScrollPosition(selectedScrollPos, isSelectedScrollPosAtTop);
        }
    }

    /**
     * Setzen/Ersetzen aller Elem.
     *
     * @param possibleItems        Neue Liste aller Elem.
     * @param preselectedItems     Liste der vorselektierten Elem.
     * @param refresh              Ui-Tabelle aktualisieren?
     * @param preselectedIsRelevant sollen nach dem setzen nur die zugelassenen Items in selectedItems sein? (wichtig, da die selectedItems manchmal nach dem Vorselektieren noch von den nicht mehr erlaubten
     *                             Items korrigiert werden muessen)
     */
    public void setItems(Collection<T> possibleItems, Collection<T> preselectedItems, boolean refresh, boolean preselectedIsRelevant) {
        // Null arguments count as empty collections.
        if (possibleItems == null) {
            possibleItems = new ArrayList<T>(0);
        }
        if (preselectedItems == null) {
            preselectedItems = new ArrayList<T>(0);
        }
        // possibleItems is kept by reference, so changes by the caller show up in getAllItems.
        this.allItems = possibleItems;
        availableItems = new ArrayList<T>();
        availableItems.addAll(allItems);
        availableItems.removeAll(preselectedItems);

        // When true, the selection keeps only items that are also in allItems, in the order of
        // allItems; when false it is the preselection as given, with items that may not be in
        // allItems.
        if (preselectedIsRelevant) {
            selectedItems = new ArrayList<T>(allItems);
            selectedItems.removeAll(availableItems);
        } else {
            selectedItems = new ArrayList<T>(preselectedItems);
        }

        if (refresh) {
            refreshLists();
        }
    }

    public void setItemsRefresh(Collection<T> possibleItems, Collection<T> preselectedItems, boolean refresh) {
        setItems(possibleItems, preselectedItems, refresh, true);
    }

    public void resetItems(Collection<T> possibleItems, Collection<T> preselectedItems) {
        setItemsRefresh(possibleItems, preselectedItems, true);
    }

    /**
     * Erzeugt den Tabellenkopf für die linke Tabelle.
     *
     * @return Der Tabellenkopf
     */
    protected SortedTableModel createAvailableHeader() {
        SortedTableModel ret = new SortedTableModel();
        // Without a title the header reads only "available"; an empty title is never stored, so it
        // also gives this form.
        String avHeader = listTitle != null ? Translator.translate("!!Verfügbare %1", listTitle) : Translator.translate("!!Verfügbar");
        ret.addText(avHeader);
        return ret;
    }

    /**
     * Erzeugt den Tabellenkopf für die rechte Tabelle.
     *
     * @return Der Tabellenkopf
     */
    protected SortedTableModel createSelectedHeader() {
        SortedTableModel ret = new SortedTableModel();
        String selHeader = listTitle != null ? Translator.translate("!!Ausgewählte %1", listTitle) : Translator.translate("!!Ausgewählt");
        ret.addText(selHeader);
        return ret;
    }

    /**
     * The panel holds either the combo box or the two tables, depending on the item count given to
     * the constructor.
     */
    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Gibt die linke (nicht ausgewaehlte Elementen) Tabelle zurueck oder null, wenn eine ComboBox verwendet wird
     */
    public Table getAvailableList() {
        return !useComboBox ? panel.availableList : null;
    }

    /**
     * Gibt die rechte (ausgewaehlte Elementen) Tabelle zurueck oder null, wenn eine ComboBox verwendet wird
     */
    public Table getSelectedList() {
        return !useComboBox ? panel.selectedList : null;
    }

    /**
     * Gibt die ComboBox zurueck oder null, wenn statt ihr die Tabellen verwendet werden
     */
    public GuiComboBox<T> getComboBox() {
        // Null when the tables are used, because the combo box is only created in init for the
        // combo box variant.
        return comboBox;
    }

    /**
     * Liste mit allen Elem.
     */
    public Collection<T> getAllItems() {
        // These getters return the live collections, not copies; changing them leaves the UI
        // unchanged until refreshLists.
        return allItems;
    }

    /**
     * Liste aller verf. Items
     */
    public Collection<T> getAvailableItems() {
        return availableItems;
    }

    /**
     * Liste aller selektierten Items
     */
    public Collection<T> getSelectedItems() {
        return selectedItems;
    }

    public GuiPanel getSelectButtonPanel() {
        return panel.buttonPanel;
    }

    /**
     * Die markierten Elemente werden von der passiven zur aktiven Liste verschoben
     */
    protected void moveToSelected(ControlEvent ev) {
        // The scroll position of the target list is saved, because adding rows can move it.
        int selectedScrollPos = Math.max(0, panel.selectedList.getScrollPosition());
        boolean isSelectedScrollPosAtTop = panel.selectedList.isScrollToTop();
        // Subclasses can veto rows by setting them to -1; such entries are skipped in the loop
        // below.
        int[] selectedIndices = filterAvailableIndices(panel.availableList.getSelectedRowIndices());
        List<Integer> selectedListIndices = new ArrayListEx<Integer>();
        for (int i = 0; i < selectedIndices.length; i++) {
            if (selectedIndices[i] < 0) {
                continue;
            }
            ListItem selectedItem = (ListItem) panel.availableList.getRow(selectedIndices[i]);
            T item = selectedItem.getItem();
            if (!isFixedForAdd(item)) {
                panel.selectedList.addRow(new ListItem(item, true));
                selectedItems.add(item);
                availableItems.remove(item);
                // Remembers the index of each new row, so the moved items can be selected in the
                // target list afterwards.
                selectedListIndices.add(panel.selectedList.getRowCount() - 1);
            } else {
                // A fixed item stays in the source list; -1 keeps its row from being removed
                // below.
                selectedIndices[i] = -1;
            }
        }

        // Reverse iterieren, damit sich die Indizes nicht verschieben
        for (int i = (selectedIndices.length - 1); i >= 0; i--) {
            if (selectedIndices[i] < 0) {
                continue;
            }
            // Rows are removed from the highest index down, because each removal shifts the rows
            // after it up by one.
            panel.availableList.removeRow(selectedIndices[i]);
        }
        panel.availableList.clearSelection();

        panel.selectedList.setScrollPosition(selectedScrollPos, isSelectedScrollPosAtTop);
        // The moved items end up selected in the right list, so they can be moved back at once.
        panel.selectedList.setSelectedRows(Utils.toIntArray(selectedListIndices), true, true);
    }

    /**
     * Gibt an, ob das Item nicht in die Liste der ausgewaehlten Elemente verschoben werden darf
     *
     * @param item Betroffenes Item
     * @return true, wenn das Item nicht verschoben werden darf, sonst false (default)
     */
    protected boolean isFixedForAdd(T item) {
        return false;
    }

    /**
     * Filtert die uebergebenen Elemente (Indexe) von der Liste der verfuegbaren Elementen fuer die Verschiebung nach
     * Aktiv heraus. Filtern heisst hierbei, auf -1 setzen.
     *
     * @param availableIndices Liste von Indexen der Elemente, die aktuell in der Liste der Verfuegbaren Elemente ausgewaehlt
     *                         wurden
     * @return Liste von Indexen, deren Elemente verschoben werden duerfen. Int-Werte koennen auf -1 gesetzt sein, um anzuzeigen
     * dass dieses Element nicht verschoben werden darf.
     */
    protected int[] filterAvailableIndices(int[] availableIndices) {
        return availableIndices;
    }

    /**
     * Filtert die uebergebenen Elemente (Indexe) von der Liste der ausgewaehlten Elemente fuer die Verschiebung nach
     * Verfuegbar heraus. Filtern heisst hierbei, auf -1 setzen.
     *
     * @param selectedIndices Liste von Indexen der Elemente, die aktuell in der Liste der ausgewaehlten Elemente markiert
     *                        wurden
     * @return Liste von Indexen, deren Elemente verschoben werden duerfen. Int-Werte koennen auf -1 gesetzt sein, um anzuzeigen
     * dass dieses Element nicht verschoben werden darf.
     */
    protected int[] filterSelectedIndices(int[] selectedIndices) {
        return selectedIndices;
    }

    /**
     * Die markierten Elemente werden von der aktiven zur passiven Liste verschoben
     */
    protected void moveToAvailable(ControlEvent ev) {
        int availableScrollPos = Math.max(0, panel.availableList.getScrollPosition());
        boolean isAvailableScrollPosAtTop = panel.availableList.isScrollToTop();
        // As in moveToSelected, entries set to -1 by the filter are skipped in the loop below.
        int[] selectedIndices = filterSelectedIndices(panel.selectedList.getSelectedRowIndices());
        for (int i = 0; i < selectedIndices.length; i++) {
            if (selectedIndices[i] < 0) {
                continue;
            }
            ListItem selectedItem = (ListItem) panel.selectedList.getRow(selectedIndices[i]);
            T item = selectedItem.getItem();
            if (!isFixedForRemove(item)) {
                panel.availableList.addRow(new ListItem(item, false));
                availableItems.add(item);
                selectedItems.remove(item);
            } else {
                selectedIndices[i] = -1;
            }
        }

        // Reverse iterieren, damit sich die Indizes nicht verschieben
        for (int i = (selectedIndices.length - 1); i >= 0; i--) {
            if (selectedIndices[i] < 0) {
                continue;
            }
            panel.selectedList.removeRow(selectedIndices[i]);
        }
        panel.selectedList.clearSelection();

        // Unlike moveToSelected, the moved items are not selected in the target list.
        panel.availableList.setScrollPosition(availableScrollPos, isAvailableScrollPosAtTop);
    }

    /**
     * Gibt an, ob das Item nicht in die Liste der verfuegbaren Elemente zurueckverschoben werden darf
     *
     * @param item Betroffenes Item
     * @return true, wenn das Item nicht verschoben werden darf, sonst false (default)
     */
    protected boolean isFixedForRemove(T item) {
        return false;
    }

    protected void onAvailableSelectionChanged(ControlEvent ev) {
        // The move button is only enabled while at least one row is marked in its source list.
        panel.addButton.setEnabled(panel.availableList.getSelectedRowIndices().length > 0);
    }

    protected void onSelectedSelectionChanged(ControlEvent ev) {
        panel.removeButton.setEnabled(panel.selectedList.getSelectedRowIndices().length > 0);
    }

    protected void onAvailableDoubleClick(ControlEvent ev) {
        moveToSelected(ev);
    }

    protected void onSelectedDoubleClick(ControlEvent ev) {
        moveToAvailable(ev);
    }

    /**
     * Template-Methode, die Subklassen implementieren muessen. Hierbei werden die Spalten und Eigenschaften des konkreten
     * Items festgelegt.
     *
     * @param item     Betroffenes Item
     * @param listItem Zugehörige Darstellung in der Ui
     */
    protected abstract void configureItem(T item, ListItem listItem);

    /**
     * Wird statt {@link #configureItem(T, ListItem)} verwendet, um
     * selektierte-Items zu konfigurieren.<br>
     * <br>
     * Standard: ruft {@link #configureItem(T, ListItem)} auf<br>
     * <br>
     * Optional überschreibbar.
     *
     * @param item     Betroffenes Item
     * @param listItem Zugehörige Darstellung in der Ui
     */
    protected void configureSelectedItem(T item, ListItem listItem) {
        configureItem(item, listItem);
    }

    /**
     * Darstellung eines Items in der Ui
     */
    public class ListItem extends TableRow {

        private T item;

        /**
         * The constructor calls a subclass method, so configureItem runs before any code that
         * follows it here.
         */
        public ListItem(T item, boolean isSelected) {
            this.item = item;
            if (isSelected) {
                configureSelectedItem(item, this);
            } else {
                configureItem(item, this);
            }
        }

        public T getItem() {
            return item;
        }

        @Override
        public String toString() {
            // Joins the translated String cells with "|"; cells of other types are skipped, and a
            // row without String cells gives an empty text.
            StringBuffer ret = new StringBuffer();
            for (TableCell cell : getChildren()) {
                if (cell.getValue() instanceof String) {
                    if (ret.length() > 0) {
                        ret.append("|");
                    }
                    ret.append(Translator.translate((String) cell.getValue()));
                }
            }
            return ret.toString();
        }
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners while the event is being
     * delivered.
     */
    private void fireChangeEvent(ControlEvent event) {
        for (BaseEventListener l : eventListeners.copyListeners("onChangeEvent")) {
            l.handleEvent(event);
        }
    }

    /**
     * The listener is filed under its own type, but only listeners of type "onChangeEvent" are
     * ever called by this control.
     */
    public void addChangeListener(BaseEventListener l) {
        eventListeners.addListener(l);
    }

    /**
     * Called from the constructor before any field is set, so an override must not depend on
     * subclass fields.
     */
    protected void createPanel(Translator translator) {
        panel = new ContentPanel(translator);
        panel.setDesignResolution(96);
    }

    private class ContentPanel extends GuiPanel {

        private GuiPanel mainPanel;
        private GuiLabel itemsLabel;
        private GuiPanel listPanel;
        private ScrollPane availableScrollPane;
        private Table availableList;
        private GuiPanel buttonPanel;
        private GuiButton addButton;
        private GuiButton removeButton;
        private ScrollPane selectedScrollPane;
        private Table selectedList;

        private ContentPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutBorder layoutBorder1 = new LayoutBorder();
            layoutBorder1.setHorizontalGap(5);
            setLayout(layoutBorder1);
            {
                mainPanel = new GuiPanel();
                mainPanel.setName("doubleListSelectionPanel");
                mainPanel.setDesignResolution(96);
                mainPanel.applyTranslator(translator);
                mainPanel.setScaleForResolution(true);
                mainPanel.setMinimumWidth(0);
                mainPanel.setMinimumHeight(0);
                LayoutBorder layoutBorderMain = new LayoutBorder();
                layoutBorderMain.setVerticalGap(4);
                mainPanel.setLayout(layoutBorderMain);
                {
                    itemsLabel = new GuiLabel();
                    itemsLabel.setName("itemsLabel");
                    itemsLabel.setDesignResolution(96);
                    itemsLabel.applyTranslator(translator);
                    itemsLabel.setScaleForResolution(true);
                    itemsLabel.setText("!!Auswahl:");
                    BorderConstraints borderConstraints1 = new BorderConstraints();
                    borderConstraints1.setPosition("north");
                    itemsLabel.setConstraints(borderConstraints1);
                    mainPanel.addChild2(itemsLabel);
                }
                {
                    listPanel = new GuiPanel();
                    listPanel.setName("doubleListPanel");
                    listPanel.setDesignResolution(96);
                    listPanel.applyTranslator(translator);
                    listPanel.setScaleForResolution(true);
                    LayoutGridBag layoutGridBag1 = new LayoutGridBag();
                    listPanel.setLayout(layoutGridBag1);
                    {
                        availableScrollPane = new ScrollPane();
                        availableScrollPane.setName("availableItemsListScrollPane");
                        availableScrollPane.setDesignResolution(96);
                        availableScrollPane.applyTranslator(translator);
                        availableScrollPane.setScaleForResolution(true);
                        availableScrollPane.setMinimumWidth(250);
                        availableScrollPane.setMinimumHeight(250);
                        {
                            availableList = new Table();
                            availableList.setName("availableItemsList");
                            availableList.setDesignResolution(96);
                            availableList.applyTranslator(translator);
                            availableList.setScaleForResolution(true);
                            availableList.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onAvailableDoubleClick(event);
                                }
                            });
                            availableList.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
                            availableList.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                            availableList.addEventListener(new BaseEventListener("tableSelectionEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onAvailableSelectionChanged(event);
                                }
                            });
                            BorderConstraints borderConstraints2 = new BorderConstraints();
                            availableList.setConstraints(borderConstraints2);
                            availableScrollPane.addChild2(availableList);
                        }
                        // The lists are in columns 0 and 2 with the buttons in column 1; only the
                        // lists get vertical weight, so the button column keeps its size.
                        GridBagConstraintsData gridBagConstraints1 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 100.0, "e", "b", 0, 0, 0, 4);
                        availableScrollPane.setConstraints(gridBagConstraints1);
                        listPanel.addChild2(availableScrollPane);
                    }
                    {
                        buttonPanel = new GuiPanel();
                        buttonPanel.setName("selectItemsButtonPanel");
                        buttonPanel.setDesignResolution(96);
                        buttonPanel.applyTranslator(translator);
                        buttonPanel.setScaleForResolution(true);
                        LayoutBorder layoutBorder2 = new LayoutBorder();
                        layoutBorder2.setHorizontalGap(8);
                        layoutBorder2.setVerticalGap(4);
                        buttonPanel.setLayout(layoutBorder2);
                        {
                            addButton = new GuiButton();
                            addButton.setName("addItemButton");
                            addButton.setDesignResolution(96);
                            addButton.applyTranslator(translator);
                            addButton.setScaleForResolution(true);
                            addButton.setMaximumWidth(31);
                            addButton.setMaximumHeight(31);
                            addButton.setEnabled(false);
                            addButton.setIcon(new ImageResource("imgDesignMoveToRightListEnabled"));
                            addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    moveToSelected(event);
                                }
                            });
                            BorderConstraints borderConstraints1 = new BorderConstraints();
                            borderConstraints1.setPosition("north");
                            addButton.setConstraints(borderConstraints1);
                            buttonPanel.addChild2(addButton);
                        }
                        {
                            removeButton = new GuiButton();
                            removeButton.setName("removeItemButton");
                            removeButton.setDesignResolution(96);
                            removeButton.applyTranslator(translator);
                            removeButton.setScaleForResolution(true);
                            removeButton.setMaximumWidth(31);
                            removeButton.setMaximumHeight(31);
                            removeButton.setEnabled(false);
                            removeButton.setIcon(new ImageResource("imgDesignMoveToLeftListEnabled"));
                            removeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    moveToAvailable(event);
                                }
                            });
                            BorderConstraints borderConstraints2 = new BorderConstraints();
                            borderConstraints2.setPosition("south");
                            removeButton.setConstraints(borderConstraints2);
                            buttonPanel.addChild2(removeButton);
                        }
                        GridBagConstraintsData gridBagConstraints2 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 4);
                        buttonPanel.setConstraints(gridBagConstraints2);
                        listPanel.addChild2(buttonPanel);
                    }
                    {
                        selectedScrollPane = new ScrollPane();
                        selectedScrollPane.setName("selectedItemsListScrollPane");
                        selectedScrollPane.setDesignResolution(96);
                        selectedScrollPane.applyTranslator(translator);
                        selectedScrollPane.setScaleForResolution(true);
                        selectedScrollPane.setMinimumWidth(250);
                        selectedScrollPane.setMinimumHeight(250);
                        {
                            selectedList = new Table();
                            selectedList.setName("selectedItemsList");
                            selectedList.setDesignResolution(96);
                            selectedList.applyTranslator(translator);
                            selectedList.setScaleForResolution(true);
                            selectedList.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onSelectedDoubleClick(event);
                                }
                            });
                            selectedList.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
                            selectedList.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                            selectedList.addEventListener(new BaseEventListener("tableSelectionEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onSelectedSelectionChanged(event);
                                }
                            });
                            BorderConstraints borderConstraints3 = new BorderConstraints();
                            selectedList.setConstraints(borderConstraints3);
                            selectedScrollPane.addChild2(selectedList);
                        }
                        GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 100.0, "e", "b", 0, 4, 0, 0);
                        selectedScrollPane.setConstraints(gridBagConstraints3);
                        listPanel.addChild2(selectedScrollPane);
                    }
                    BorderConstraints borderConstraints2 = new BorderConstraints();
                    listPanel.setConstraints(borderConstraints2);
                    mainPanel.addChild2(listPanel);
                }
                BorderConstraints borderConstraints3 = new BorderConstraints();
                mainPanel.setConstraints(borderConstraints3);
                addChild2(mainPanel);
            }
        }

    }

}
