/*
 * Puts a given Table into a scroll pane as the window's main content and forwards its double-click
 * and tree-table selection events to handlers. Unlike SelectableTableConfig it takes the Table
 * directly, listens for the tree-table selection event and adds no filter or hint panels.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.awt.Color;

/**
 * Basisklasse für Konfigurationsfenster mit einer Tabelle in einer ScrollPane
 */
public abstract class TableConfigBase extends ConfigWindowBase {

    private final Table table;

    public TableConfigBase(ConfigurationWindow parent, ConfigBase config, UserAdminDatabase2 userDatabase,
                           String guiConfigKey,
                           String title, String titleAdditionalInfo, Table table, String helpText) {
        super(parent, config, userDatabase, guiConfigKey, title, titleAdditionalInfo, helpText);

        this.table = table;
        table.setBorder2(2, Color.RED);
        table.setBackgroundColor(DesignColor.transparent.resolveColor());

        table.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // Its boolean result is ignored here; returning true matters only to direct
                // callers.
                onTableDoubleClicked(event);
            }
        });
        // Listens for the tree-table selection event; a plain tableSelectionEvent is not handled
        // here.
        table.addEventListener(new BaseEventListener("treeTableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTableSelectionChanged(event);
            }
        });

        // ScrollPane um die Table
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.addChild2(table);
        addContent(scrollPane);
    }

    protected void onTableSelectionChanged(ControlEvent event) {
        // The default only re-checks the connection state; AddEditDeleteTreeConfig overrides it to
        // restore the tree state and update its buttons.
        updateVisibility();
    }

    protected Table getTable() {
        return table;
    }

    protected abstract boolean onTableDoubleClicked(ControlEvent event);
}
