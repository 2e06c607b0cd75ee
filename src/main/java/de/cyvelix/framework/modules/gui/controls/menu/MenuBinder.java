/*
 * Connects a ContextMenu on a Table2 with four menu items whose actions copy parts of the table
 * through TableClipboard, using a MenuSelectionSource for the selected rows and the reversed flag.
 * bindItems must run before bindOpenEvent, because bindOpenEvent hands the item fields to
 * CopyMenuVisibility at the moment it is called. The open listener relies on the activeControl
 * attribute that ContextMenu.show2 puts on each openEvent.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.utils.TableClipboard;

import java.util.List;

public class MenuBinder {


    private ContextMenu menu;
    private MenuSelectionSource selectionSource;
    private Table2<?> table;
    MenuItem moveItem;
    MenuItem removeItem;
    MenuItem selectItem;
    MenuItem clearItem;

    public MenuBinder(ContextMenu menu, Table2<?> table, MenuSelectionSource selectionSource) {
        this.menu = menu;
        this.table = table;
        this.selectionSource = selectionSource;
    }

    /**
     * Listeners read this field when they run, so a new table applies to the next event without
     * rebinding.
     */
    public void setTable(Table2<?> table) {
        this.table = table;
    }

    /**
     * Übernimmt die vier Menüeinträge und registriert deren Menü-Events.
     */
    public void bindItems(MenuItem moveItem, MenuItem removeItem, MenuItem selectItem, MenuItem clearItem) {
        this.moveItem = moveItem;
        this.removeItem = removeItem;
        this.selectItem = selectItem;
        this.clearItem = clearItem;
        registerItemEvents(moveItem, removeItem, selectItem, clearItem);
    }

    /**
     * Registriert am Menü einen Listener für das Öffnen, der die Sichtbarkeit der Einträge aktualisiert.
     */
    public void bindOpenEvent() {
        final CopyMenuVisibility visibility = new CopyMenuVisibility(moveItem, removeItem, selectItem, clearItem);
        BaseEventListener openListener = new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // beforeOpen runs on every opening, even when the event carries no activeControl
                // attribute.
                selectionSource.beforeOpen();
                if (event.hasAttribute("activeControl")) {
                    AbstractGuiControl clickedOn = (AbstractGuiControl) event.getAttribute("activeControl");
                    // The clicked control's cell position and the current row selection are handed
                    // to CopyMenuVisibility together with the reversed flag.
                    int[] selection = table.getCellPosition(clickedOn);
                    List<Integer> rows = selectionSource.getSelectedRows();
                    visibility.updateVisibility(selectionSource.isReversed(), selection, rows);
                }
            }



        };
        menu.addEventListener(openListener);
    }

    private void registerItemEvents(MenuItem moveItem, MenuItem removeItem, MenuItem selectItem, MenuItem clearItem) {
        moveItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onMove(event);
            }
        });
        selectItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onSelect(event);
            }
        });
        removeItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onRemove(event);
            }
        });
        clearItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onClear(event);
            }
        });
    }

    private void onMove(ControlEvent event) {
        AbstractGuiControl keepSelected = (AbstractGuiControl) event.getAttribute("actualActivatingControl");
        int[] selection = table.getCellPosition(keepSelected);
        // A position of {3, 2} copies cell (2, 3) normally and (0, 3) when reversed; the first
        // argument is the position's second element, or 0.
        if (selectionSource.isReversed()) {
            TableClipboard.copyCell(table, 0, selection[0]);
        } else {
            TableClipboard.copyCell(table, selection[1], selection[0]);
        }
    }

    private void onSelect(ControlEvent event) {
        List<Integer> rows = selectionSource.getSelectedRows();
        int[] complete = table.getAllRows();
        // All rows except the selected ones are handed over, with the negated reversed flag as the
        // last argument.
        TableClipboard.copyRowsExcluding(table, complete, rows, !selectionSource.isReversed());
    }

    private void onRemove(ControlEvent event) {
        AbstractGuiControl keepSelected = (AbstractGuiControl) event.getAttribute("actualActivatingControl");
        int[] selection = table.getCellPosition(keepSelected);
        // The second element of the cell position is used as the column.
        TableClipboard.copyColumn(table, selection[1]);
    }

    private void onClear(ControlEvent event) {
        List<Integer> rows = selectionSource.getSelectedRows();
        // Works like onSelect, but on the whole table without an explicit list of all rows.
        TableClipboard.copyTableExcluding(table, rows, !selectionSource.isReversed());
    }

}
