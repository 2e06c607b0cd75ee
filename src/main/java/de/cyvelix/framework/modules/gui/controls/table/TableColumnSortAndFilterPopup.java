/*
 * Builds a modal, non-resizable popup for one table column that offers sort buttons and a filter
 * editor, and writes the edited filter back to the table when the window closes. Callers add the
 * sort rows with addSortButtons, then the filter section with populateColumn, and open the window
 * with showAt. populateColumn adds a leading separator only when sort buttons already exist, and
 * its rows start at GridBag row 100, so they sit below the sort rows 0 to 2. Every action goes
 * through the shared Table2: buttons close the popup and sort, clear the sort or clear filters,
 * and a closed listener decides whether the edited filter is applied. Whether the app is in a
 * non-desktop layout is read once at construction. That setting switches margins, texts and the
 * placement of the clear-filter button.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ItemCollection;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Dimension;

/**
 * Sortier- und Filterpopup einer Tabelle.
 */
public class TableColumnSortAndFilterPopup extends GuiWindow {

    /**
     * The table this popup reads its state from and sends every sort and filter action to.
     */
    private Table2 tableModel;
    /**
     * Captured once per popup. It decides insets, icon gaps and texts, and whether the
     * clear-filter button gets its own row or sits beside the filter control.
     */
    private boolean compactMode = AppContext.getInstance().isNotDesktopLayout();

    public TableColumnSortAndFilterPopup(Table2 tableModel) {
        this.tableModel = tableModel;
        init();
    }

    /**
     * Initialisierung des Fensters.
     */
    private void init() {
        setName("tableColumnSortAndFilterPopup");
        setModal(true);
        setResizable(false);
        setLayout(new LayoutGridBag(false));
    }

    /**
     * Hinzufügen aller Sortier-Buttons.
     *
     * @param column Die Spaltennummer.
     */
    public void addSortButtons(int column) {
        // The sort rows occupy GridBag rows 0 to 2: ascending, then descending, then clear sort.
        int y = 0;
        addSortButton(column, y, "!!Aufsteigend sortieren", "sortAscending", DesignImage.SortAscending, true);
        y++;
        addSortButton(column, y, "!!Absteigend sortieren", "sortDescending", DesignImage.SortDescending, false);
        y++;
        addClearSortButton(y);
    }

    private void addSeparator(int row) {
        GuiSeparator separator = new GuiSeparator(DWOrientation.HORIZONTAL);
        // Only a separator at row 0 gets a top inset of 8. The separators populateColumn adds at
        // row 100 and above get none.
        separator.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 100.0, 0.0, "w", "h", row == 0 ? 8 : 0, 8, 8, 8));
        addChild2(separator);
    }

    /**
     * Hinzufügen eines Sortier-Buttons.
     *
     * @param column         Die Spaltennummer.
     * @param y              Die y-Position im Layout.
     * @param text           Der Beschriftungstext.
     * @param sortName       Technischer Name des Sortierbuttons.
     * @param sortIcon       Das Sortier-Icon.
     * @param sortAscending  Ob aufsteigend sortiert wird.
     */
    private void addSortButton(int column, int y, String text, String sortName, DesignImage sortIcon, boolean sortAscending) {
        GuiButton button = new GuiButton(text, true);
        button.setName(sortName);
        button.setIcon3(sortIcon.resolveIcon());
        if (compactMode) {
            button.setIconTextGap3(12);
        }
        // Highlights the button that matches the current sort. For example, ascending is marked
        // only when this column is the sorted one and the table reports ascending order.
        if (tableModel.getSortedColumn() == column && sortAscending == tableModel.isAscending()) {
            button.setForegroundColor(DesignColor.buttonLinkEnabledForegroundHover.resolveColor());
        }
        button.setConstraints(new GridBagConstraintsData(0, y, 1, 1, 100.0, 0.0, "w", "h", getLeftMargin(y), getRightMargin(), 8, 8));
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                // Closes the popup as accepted first, then sorts this column in the button's
                // direction.
                tableModel.closePopup(true);
                tableModel.sortByColumn(column, sortAscending);
            }
        });
        addChild2(button);
    }

    private int getLeftMargin(final int y) {
        // Row 0, the ascending sort button, keeps a left inset of 8. Every later row uses 14 in
        // compact mode and 0 otherwise, so the filter label at row 104 gets 0 on desktop.
        if (y == 0) {
            return 8;
        }
        return compactMode ? 14 : 0;
    }

    private int getRightMargin() {
        // The right inset is wider in compact mode: 14 instead of 8.
        return compactMode ? 14 : 8;
    }

    /**
     * Hinzufügen des "Sortierung aufheben"-Buttons.
     *
     * @param y Die y-Position im Layout.
     */
    private void addClearSortButton(int y) {
        GuiButton button = new GuiButton("!!Sortierung aufheben", true);
        button.setName("clearSort");
        button.setIcon3(DesignImage.ClearSort.resolveIcon());
        if (compactMode) {
            button.setIconTextGap3(12);
        }
        // A sorted column of -1 means nothing is sorted, so the button stays disabled.
        button.setEnabled(tableModel.getSortedColumn() != -1);
        button.setConstraints(new GridBagConstraintsData(0, y, 1, 1, 100.0, 0.0, "w", "h", getLeftMargin(y), getRightMargin(),
                                                         compactMode ? 14 : 8, 8));
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                tableModel.closePopup(true);
                tableModel.clearSortSettings();
                // After clearing, the popup itself fires a column-sorted event that carries the
                // table control and its unique id.
                fireEvent2(EventFactory.createTableColumnSortedEvent(tableModel.getControl(), tableModel.getControl().getUniqueId()));
            }
        });
        addChild2(button);
    }

    public void populateColumn(final int column) {
        // y-Positionen für GridBag-Layout
        int y = 100;

        // A non-empty child list means addSortButtons ran before, so a separator divides the sort
        // rows from the filter section.
        if (!getChildren().isEmpty()) {
            addSeparator(y);
            y++;
        }

        // Desktop trace with sort buttons and hasClearFilterButton: separator 100, clear filter
        // 101, clear all 102, separator 103, label 104, filter control 105.
        if (!compactMode) {
            // "Filter löschen"-Button hinzufügen, wenn nicht in compactMode
            addClearFilterButton(null, column, tableModel.getFilterValue(column), y);
            y++;

            if (tableModel.hasClearFilterButton()) {
                // "Alle Filter löschen"-Button, wenn nicht in compactMode und hasClearFilterButton
                addClearAllFiltersButton(y);
                y++;

            }

            addSeparator(y);
            y++;
        }

        addFilterLabel(column, y);
        y++;

        // Filter-Control hinzufügen
        Object filterValue = tableModel.getFilterValue(column);
        AbstractGuiControl filterControl = addFilterControl(column, filterValue, y);
        // In compact mode the clear-filter button goes into column 1 of the filter control's row,
        // and clear all, if present, takes the next row. Trace: separator 100, label 101, control
        // and clear button 102, clear all 103.
        if (compactMode) {
            // Im compactMode: "Filter löschen"-Button neben dem Filter-Control anbringen
            addClearFilterButton(filterControl, column, filterValue, y);
            if (tableModel.hasClearFilterButton()) {
                // "Alle Filter löschen"-Button, wenn in compactMode und hasClearFilterButton
                y++;
                addClearAllFiltersButton(y);
            }
        }
        y++;

        // The opened event is fired last, after the control has been added and all of its
        // listeners are in place.
        addClosedListener(column, filterControl);

        filterControl.fireOpenedEvent();
    }


    /**
     * Hinzufügen des Filter-Controls.
     *
     * @param column           Spaltennummer
     * @param currentValue     Der aktuelle Filterwert.
     * @param y                y-Koordinate im GridBag-Layout
     */
    private AbstractGuiControl addFilterControl(final int column, final Object currentValue, final int y) {
        // The table's filter factory builds the editor for this column, seeded with the current
        // filter value.
        AbstractGuiControl filterControl = tableModel.getFilterFactory().createCellComponent(column, currentValue);
        filterControl.setName("filterControl");
        filterControl.setConstraints(new GridBagConstraintsData(0, y, 1, 1, 100.0, 0.0, "w", "h", 8, getRightMargin(), 8, getRightMargin()));

        filterControl.addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int keyCode = event.getIntAttribute("keyCode");
                // Enter closes with accepted set to true and Escape with it set to false. Every
                // other key is ignored.
                if (keyCode == 10) { // Enter
                    tableModel.closePopup(true);
                } else if (keyCode == 27) { // Escape
                    tableModel.closePopup(false);
                }
            }
        });

        addChild2(filterControl);
        return filterControl;
    }

    /**
     * Hinzufügen des Beschriftungs-Labels für den Filter.
     *
     * @param column Die Spaltennummer.
     * @param y      Die y-Position im Layout.
     */
    private void addFilterLabel(int column, int y) {
        GuiLabel filterLabel = new GuiLabel();
        filterLabel.setIcon2(DesignImage.Filter.resolveIcon());

        String labelTitle = "!!Filter:";
        String title = tableModel.getColumnTitle(column);
        if (title != null) {
            // HTML tags are stripped and newlines become spaces before trimming, so a multi-line
            // HTML header turns into one plain line. The cleaned title is translated and inserted
            // into the label template. A null title keeps the generic filter label.
            String columnTitle = StringUtil.newlinesToSpaces(HTMLUtils.stripHtmlTags(title)).trim();
            labelTitle = Translator.translate(compactMode ? "!!'%1' filtern:" : "!!Filter für '%1':",
                                              Translator.translate(columnTitle));
        }
        filterLabel.setText(labelTitle);
        filterLabel.setConstraints(new GridBagConstraintsData(0, y, 1, 1, 100.0, 0.0, "w", "h",
                                                              getLeftMargin(y), getRightMargin(), 4, 8));
        addChild2(filterLabel);
    }

    /**
     * Hinzufügen des "Alle Filter löschen"-Buttons.
     *
     * @param y Die y-Position im Layout.
     */
    private void addClearAllFiltersButton(int y) {
        String text = compactMode ? "!!Filter in allen Spalten löschen" : "!!Alle Filter löschen";
        GuiButton button = new GuiButton(text, true);
        button.setName("clearAllFilterValues");
        button.setIcon3((compactMode ? DesignImage.BoolFalse : DesignImage.ClearAllFilters).resolveIcon());
        // Enabled only while the table reports at least one active filter. Unlike the sort
        // buttons, this button does not close the popup.
        button.setEnabled(tableModel.hasAnyFilter());
        button.setConstraints(new GridBagConstraintsData(0, y, 1, 1, 100.0, 0.0, "w", "h",
                                                         getLeftMargin(y), getRightMargin(), compactMode ? 14 : 8, 8));
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                tableModel.clearAllFilters();
            }
        });
        addChild2(button);
    }

    /**
     * Buttons zum Löschen eines Filters hinzufügen. Entweder in einer eigenen Zeile oder
     * rechts neben dem FilterControl.
     *
     * @param filterControl Das Filter-Control
     * @param column        Die Spaltennummer.
     * @param currentValue  Der aktuelle Filterwert.
     * @param y             Die y-Position im FilterControl-Layout.
     */
    private void addClearFilterButton(final AbstractGuiControl filterControl, final int column, final Object currentValue, final int y) {
        // Compact mode shows an icon-only button; desktop mode shows text.
        final GuiButton clearButton = new GuiButton(compactMode ? "" : "!!Filter löschen", true);
        clearButton.setName("clearFilterValue");
        clearButton.setIcon3(DesignImage.BoolFalse.resolveIcon());
        // On desktop the button is enabled only when a filter value exists. In compact mode it
        // starts enabled, and the change listener below sets the real state at once.
        clearButton.setEnabled(compactMode || currentValue != null);
        String vAlign = compactMode ? "n" : "h";
        // Compact mode places the button in column 1 beside the filter control, north-aligned and
        // with zero weight. Desktop gives it its own row in column 0.
        int x = compactMode ? 1 : 0;
        int right = compactMode ? 0 : 8;
        clearButton.setConstraints(new GridBagConstraintsData(x, y, 1, 1, 0.0, 0.0, "w", vAlign,
                                                              getLeftMargin(y), right, 16, 8));
        clearButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                // Clears only this column's filter, and the popup stays open.
                tableModel.clearFilterValue(column);
            }
        });

        // Only the compact path passes a filter control, so only there does the button's state
        // follow the editor's content.
        if (filterControl != null) {
            BaseEventListener changeListener = new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    boolean enabled;
                    // For item collections a selected index above -1 counts as a value. For any
                    // other control, non-empty text does.
                    if (event.getControl() instanceof ItemCollection) {
                        ItemCollection collection = (ItemCollection)event.getControl();
                        enabled = collection.getSelectedIndex() > -1;
                    } else {
                        enabled = StringUtil.allNonEmpty(new String[]{ filterControl.getText() });
                    }
                    clearButton.setEnabled(enabled);
                }
            };
            filterControl.addEventListener(changeListener);
            // Button-Zustand initial setzen
            changeListener.handleEvent(new ControlEvent(filterControl, "", ""));
        }

        addChild2(clearButton);
    }


    /**
     * Hinzufügen des Event-Listeners, der auswertet, ob die Filter-Werte übernommen werden sollen
     * oder nicht.
     *
     * @param column        Die Spaltennummer.
     * @param filterControl Das Filter-Control.
     */
    private void addClosedListener(int column, AbstractGuiControl filterControl) {
        addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                // Any modal result other than CANCEL writes the filter control into the column,
                // with makeVisible and updateView set. On CANCEL, a column that already had a
                // filter is left untouched, so its old filter stays.
                if (getModalResult() != ModalResult.CANCEL) {
                    tableModel.setControlAt(column, filterControl, true, true);
                } else if (tableModel.getFilterValue(column) == null) {
                    // Nichts für die Spalte übernehmen, wenn zuvor kein Filter vorhanden war
                    tableModel.setValueAt(column, null, false, false);
                }
            }
        });
    }

    /**
     * Der Position den Popup-Y-Offset der Tabelle hinzufügen.
     */
    private ControlPosition offsetPosition(ControlPosition position) {
        // Only the y coordinate is shifted; x is kept as given.
        return new ControlPosition(position.getX(), position.getY() + tableModel.getPopupYOffset());
    }


    /**
     * Anzeigen des Sortier- und Filter-Popups.
     *
     * @param position Die Position, an der das Fenster angezeigt werden soll
     */
    public void showAt(ControlPosition position) {
        // Layout must run first, because the size used for clamping comes from the layout width
        // and height, each plus 8.
        layoutTree();

        position = offsetPosition(position);

        int width = getLayoutWidth() + 8;
        int height = getLayoutHeight() + 8;
        // Clamps the window into the screen found at the offset position. Example: screen width
        // 1920, window width 300 and x 1800 give x = min(1800, 1620) = 1620. A window wider than
        // the screen makes the minimum negative, and max then pins it to 0.
        Dimension screenSize = FrameworkUtils.getScreenSize(position.getX(), position.getY(), true);

        int pX = position.getX();
        pX = Math.max(0, Math.min(pX, (int)(screenSize.getWidth() - width)));
        int pY = position.getY();
        pY = Math.max(0, Math.min(pY, (int)(screenSize.getHeight() - height)));

        setLocation(pX, pY);
        setVisible(true);
    }
}
