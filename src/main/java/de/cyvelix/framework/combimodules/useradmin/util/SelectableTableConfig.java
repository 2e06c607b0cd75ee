/*
 * Wraps a TableHost's table in a scroll pane as the window's main content, adds the host's SQL
 * filter, full-text and hint panels above it and routes the table's double-click and selection
 * events to overridable handlers. Subclasses supply onTableDoubleClicked and may replace
 * onTableSelectionChanged, whose default only re-evaluates visibility.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

/**
 * Basisklasse für Konfigurationsfenster mit der Tabelle eines {@link TableHost} in einer ScrollPane
 */
public abstract class SelectableTableConfig extends ConfigWindowBase {

    private TableHost tableContainer;
    /**
     * The scroll pane around the table, kept for subclasses.
     */
    protected AbstractGuiControl contentPanel;

    public SelectableTableConfig(ConfigurationWindow parent, ConfigBase config, UserAdminDatabase2 userDatabase,
                                 String guiConfigKey,
                                 String title, String titleAdditionalInfo, TableHost tableContainer, String helpText) {
        // titleAdditionalInfo arrives as the base class's designerTag, so it must not be null.
        super(parent, config, userDatabase, guiConfigKey, title, titleAdditionalInfo, helpText);
        this.tableContainer = tableContainer;

        tableContainer.asTable().setBackgroundColor(DesignColor.transparent.resolveColor());
        tableContainer.asTable().addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The handler's boolean result is not used by this listener.
                onTableDoubleClicked(event);
            }
        });
        tableContainer.asTable().setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
        tableContainer.asTable().addEventListener(new BaseEventListener("tableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTableSelectionChanged(event);
            }
        });

        // The second arguments are grid rows 150, 200 and 300, ordering filter, full-text and hint
        // panels between the buttons and the table; hosts may return null for panels they lack.
        addContentWithHeight(tableContainer.getSqlFilterPanel(), 150);
        addContentWithHeight(tableContainer.getFullTextPanel(), 200);
        addContentWithHeight(tableContainer.getHintPanel(), 300);

        // ScrollPane um die Table
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.addChild2(tableContainer.asTable());
        addContent(scrollPane);
        contentPanel = scrollPane;
    }

    protected void onTableSelectionChanged(ControlEvent event) {
        // The default only shows or hides the window by connection state; subclasses override it
        // to update their buttons.
        updateVisibility();
    }

    protected Table getTable() {
        return tableContainer.asTable();
    }

    protected abstract boolean onTableDoubleClicked(ControlEvent event);
}
