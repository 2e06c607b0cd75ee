/*
 * Attaches a copy context menu to a Table. The menu has one Copy entry with sub-entries for cell,
 * row, column and all, and each sub-entry forwards to TableClipboard. The menu and its items are
 * built inside an inner GuiWindow whose constructor assigns them to this object's fields, so
 * initContextMenu must run before registerMenuListeners. Cell and column copies find their
 * position from the control that opened the menu, while row copy uses the table's selection.
 * Subclasses can override the protected handlers or initContextMenu; other callers obtain
 * instances through create.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.TableClipboard;

/**
 * Kontext-Menü für ein Table-Objekt.
 */
public class TableContextMenu {

    /**
     * The table the handlers copy from. It is assigned after the listeners are registered, which
     * works because the listeners read it only when an item fires.
     */
    protected Table table;
    private ContextMenu contextMenu;
    private MenuItem copyMenuItem;
    private MenuItem copyCellMenuItem;
    private MenuItem copyRowMenuItem;
    private MenuItem copyColumnMenuItem;
    private MenuItem copyAllMenuItem;
    /**
     * The invisible window that builds the menu and holds it.
     */
    protected TableContextMenuWindow contextMenuWindow;

    protected TableContextMenu(GuiWindow container, Table table) {
        // Creates the menu and its items. Swapping this with registerMenuListeners would leave the
        // item fields null when listeners are added.
        initContextMenu(table.getTranslator());
        registerMenuListeners();
        this.table = table;
        // Replaces the parent set inside the menu window, so the menu's parent becomes the calling
        // container.
        contextMenu.setParentControl(container);
        // The table receives the menu built by the window.
        table.setContextMenu(contextMenu);
    }

    private void registerMenuListeners() {
        // Every item listener is created with EventListenerOptions.createOptions(false, false) and
        // only forwards the event to the matching overridable handler.
        copyCellMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {

            @Override
            public void handleEvent(ControlEvent event) {
                onCopyCell(event);
            }
        });

        copyRowMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {

            @Override
            public void handleEvent(ControlEvent event) {
                onCopyRow(event);
            }
        });

        copyColumnMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {

            @Override
            public void handleEvent(ControlEvent event) {
                onCopyColumn(event);
            }
        });

        copyAllMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {

            @Override
            public void handleEvent(ControlEvent event) {
                onCopyAll(event);
            }
        });
    }


    public static TableContextMenu create(GuiWindow container, Table table) {
        return new TableContextMenu(container, table);
    }

    protected void onCopyCell(ControlEvent event) {
        // The control that opened the menu is located in the table. getCellPosition yields {row,
        // column}, while TableClipboard.copyCell takes the column before the row.
        AbstractGuiControl myTable = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        int[] cellPos = table.getCellPosition(myTable);
        int columnNr = cellPos[1];
        int rowNr = cellPos[0];

        TableClipboard.copyCell(table, columnNr, rowNr);
    }

    protected void onCopyRow(ControlEvent event) {
        // Copies all selected rows in one call; for example, selection {2, 5} copies rows 2 and 5.
        int[] selectedRows = table.getSelectedRowIndices();
        if (selectedRows.length == 0) {
            // ohne Selektion wird -1 als Zeilenindex übergeben
            TableClipboard.copyRows(table, new int[]{ -1 });
        } else {
            TableClipboard.copyRows(table, selectedRows);
        }
    }

    protected void onCopyColumn(ControlEvent event) {
        AbstractGuiControl myTable = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        int[] cellPos = table.getCellPosition(myTable);
        // Only the column of the activating cell is used; the row element is ignored.
        int columnNr = cellPos[1];

        TableClipboard.copyColumn(table, columnNr);
    }

    protected void onCopyAll(ControlEvent event) {
        // Copies the whole table regardless of selection or the clicked cell.
        TableClipboard.copyWholeTable(table);
    }

    protected void initContextMenu(Translator translator) {
        contextMenuWindow = new TableContextMenuWindow(translator);
        // Every control in this window declares a design resolution of 96 and has resolution
        // scaling switched on.
        contextMenuWindow.setDesignResolution(96);
    }

    /**
     * Builds the menu tree in its constructor. The menu holds one Copy item, which holds the four
     * copy entries in the order cell, row, column, all.
     */
    private class TableContextMenuWindow extends GuiWindow {

        private TableContextMenuWindow(Translator translator) {
            // contextMenuTable
            contextMenu = new ContextMenu();
            contextMenu.setName("contextMenuTable");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);

            contextMenu.setScaleForResolution(true);
            contextMenu.setMinimumWidth(10);
            contextMenu.setMinimumHeight(10);
            {
                // menuitemCopy
                copyMenuItem = new MenuItem();
                copyMenuItem.setName("menuitemCopy");
                copyMenuItem.setDesignResolution(96);
                copyMenuItem.applyTranslator(translator);

                copyMenuItem.setScaleForResolution(true);
                copyMenuItem.setMnemonicEnabled(true);
                copyMenuItem.setText("!!Kopieren");
                copyMenuItem.setIcon3(new ImageResource("imgDesignToClipboard"));
                {
                    // menuItemCopyCell
                    copyCellMenuItem = new MenuItem();
                    copyCellMenuItem.setName("menuItemCopyCell");
                    copyCellMenuItem.setDesignResolution(96);
                    copyCellMenuItem.applyTranslator(translator);

                    copyCellMenuItem.setScaleForResolution(true);
                    copyCellMenuItem.setMnemonicEnabled(true);
                    copyCellMenuItem.setText("!!Zelle");

                    // Sub-entries are added to the Copy item rather than to the menu, so they nest
                    // under it.
                    copyMenuItem.addChild2(copyCellMenuItem);
                }
                {
                    // menuItemCopyRow
                    copyRowMenuItem = new MenuItem();
                    copyRowMenuItem.setName("menuItemCopyRow");
                    copyRowMenuItem.setDesignResolution(96);
                    copyRowMenuItem.applyTranslator(translator);

                    copyRowMenuItem.setScaleForResolution(true);
                    copyRowMenuItem.setMnemonicEnabled(true);
                    copyRowMenuItem.setText("!!Zeile");

                    copyMenuItem.addChild2(copyRowMenuItem);
                }
                {
                    // menuItemCopyCol
                    copyColumnMenuItem = new MenuItem();
                    copyColumnMenuItem.setName("menuItemCopyCol");
                    copyColumnMenuItem.setDesignResolution(96);
                    copyColumnMenuItem.applyTranslator(translator);

                    copyColumnMenuItem.setScaleForResolution(true);
                    copyColumnMenuItem.setMnemonicEnabled(true);
                    copyColumnMenuItem.setText("!!Spalte");

                    copyMenuItem.addChild2(copyColumnMenuItem);
                }
                {
                    // menuItemCopyAll
                    copyAllMenuItem = new MenuItem();
                    copyAllMenuItem.setName("menuItemCopyAll");
                    copyAllMenuItem.setDesignResolution(96);
                    copyAllMenuItem.applyTranslator(translator);
                    copyAllMenuItem.setScaleForResolution(true);
                    copyAllMenuItem.setMnemonicEnabled(true);
                    copyAllMenuItem.setText("!!Alles");

                    copyMenuItem.addChild2(copyAllMenuItem);
                }

                contextMenu.addChild2(copyMenuItem);
            }
            contextMenu.setMenuName("contextMenuTable");
            contextMenu.setParentControl(this);
            // contextMenu above is the window's own (inherited) field; the table menu keeps the same menu
            TableContextMenu.this.contextMenu = contextMenu;


            applyTranslator(translator);
            setScaleForResolution(true);
            // The window is kept invisible; it serves only as the holder of the menu.
            setVisible(false);
            setWidth(1024);
            setHeight(768);
            setLayout(new LayoutBorder());
        }

    }

}
