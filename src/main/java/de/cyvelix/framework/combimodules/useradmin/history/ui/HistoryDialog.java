/*
 * Shows a selected user's change history as a filterable table inside a config panel that is tied
 * to the show-history admin right. When a user is chosen, a history service is opened on the
 * user-admin database and a three-row layout of filter, caption and table is built. The filter is
 * then filled with every action the registry describes, all of them checked, and the table is
 * loaded. Each later change of the checked actions reloads every entry from the database and keeps
 * only the matching ones, and each row's button opens a detail window for its entry.
 */
package de.cyvelix.framework.combimodules.useradmin.history.ui;

import de.cyvelix.framework.combimodules.useradmin.config.AbstractConfigPanel;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryEntry;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryService;
import de.cyvelix.framework.combimodules.useradmin.actions.ActionRegistry;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.CellAlignment;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.schema.SchemaException;

import java.util.List;
import java.util.Map;

/**
 * Config panel showing the change history of the selected user.
 */
public class HistoryDialog extends AbstractConfigPanel {

    private String userId;
    private HistoryService service;
    private Table table;
    private GuiComboBox<String> eventTypeFilter;

    public HistoryDialog(List<String> loginNamesList) {
        super("!!Änderungshistorie", loginNamesList, AdminRight.SHOW_USER_CHANGE_HISTORY);
    }

    @Override
    protected void populateControl(String fullLine, String name) {
        this.userId = fullLine;
        createService();
        buildLayout();
        initFilter();
        refresh();
    }

    private void createService() {
        try {
            // Opens the service with a null session; if the schema lookup throws, the exception is
            // only logged and the service field stays unset.
            service = new HistoryService(UserAdminDatabase2.getInstance().getConnection(false), null);
        }
        catch (SchemaException e) {
            Logger2.getInstance().logException(e);
        }
    }

    private void buildLayout() {
        // The panel uses grid-bag placement with the filter in row 0, the caption in row 1 and the
        // table in row 2.
        control = new GuiPanel(new LayoutGridBag());
        addFilterRow();
        addHeaderLabel();
        addTable();
    }

    private void addHeaderLabel() {
        control.addWithGridSpec(new GuiLabel("!!Ereignisse:"), 0, 1, 1, 1, 0.0, 0.0,
                "nw", "h", 4, 4, 4, 4);
    }

    private void addFilterRow() {
        GuiPanel filterPanel = new GuiPanel(new LayoutBorder());
        GuiLabel label = new GuiLabel("!!Nach Ereignis-Typ filtern:");
        label.setMinimumWidth(AppContext.getInstance().getLabelWidth());
        filterPanel.addWest(label);
        eventTypeFilter = new GuiComboBox<>();
        eventTypeFilter.setMode(GuiComboBoxMode.Mode.CHECKBOX);
        filterPanel.addCenter(eventTypeFilter);
        control.addWithGridSpec(filterPanel, 0, 0, 1, 1, 0.0, 0.0,
                "nw", "h", 4, 4, 4, 4);
    }

    private void addTable() {
        table = new Table();
        SortedTableModel model = createTableColumns();
        table.setHeader(model);
        // Only the table gets weights of 1.0, so it alone takes any extra width and height of the
        // panel.
        control.addWithGridSpec(table, 0, 2, 1, 1, 1.0, 1.0,
                "nw", "b", 4, 4, 4, 4);
    }

    private SortedTableModel createTableColumns() {
        SortedTableModel model = new SortedTableModel();
        // The unnamed first column holds the per-row details button added in addEntryRow, whose
        // cell order must match these headers.
        model.addColumnHeader("");
        model.addColumnHeader(Translator.translate("!!Zeit"));
        model.addColumnHeader(Translator.translate("!!Aktion"));
        model.addColumnHeader(Translator.translate("!!Editierender Benutzer"));
        model.addColumnHeader(Translator.translate("!!Alter Wert"));
        model.addColumnHeader(Translator.translate("!!Neuer Wert"));
        return model;
    }

    private void refresh() {
        reloadEntries();
    }

    private void initFilter() {
        Map<String, String> descriptions = ActionRegistry.getInstance().getDescriptions();
        // Each registry key becomes the stored value of a check-box item, with its translated
        // description as the visible text.
        for (String abKey : descriptions.keySet()) {
            eventTypeFilter.addValueItem(abKey, Translator.translate(descriptions.get(abKey)));
        }
        setFilterItems();
        // The listener is attached only after the initial selection is set, so any change event it
        // fires after that reloads the table from the database.
        eventTypeFilter.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                reloadEntries();
            }
        });
    }

    private void setFilterItems() {
        // Selects every registered action, so the combo box starts with all actions
        // checked.
        eventTypeFilter.setSelectedValues(eventTypeFilter.getValues().toArray(new String[eventTypeFilter.getValues().size()]));
    }

    private void reloadEntries() {
        // Clears the table first, so each reload rebuilds it instead of adding duplicate rows.
        table.removeRows();
        service.loadEntries(userId).forEach((entry) -> {
            // Only entries whose action key is among the checked values get a row; unchecking
            // every action leaves the table empty.
            if (eventTypeFilter.getSelectedValues().contains(entry.getAction())) {
                addEntryRow(entry);
            }
        });
    }

    private void addEntryRow(HistoryEntry entry) {
        TableRow row = new TableRow();
        // The entry is kept as the row's user object, so it stays reachable from the row.
        row.setUserObject(entry);
        GuiPanel detailsButton = createDetailsButton(entry);
        row.addComponent(detailsButton, CellAlignment.DEFAULT);
        row.addText(entry.getFormattedTimestamp());
        // The action column shows the translated registry description of the key rather than the
        // raw action key.
        row.addText(Translator.translate(ActionRegistry.getInstance().getDescriptions().get(entry.getAction())));
        row.addText(entry.getUserName().getValue());
        row.addText(entry.getOldValue().getValue());
        row.addText(entry.getNewValue().getValue());
        table.addRow(row);
    }

    private GuiPanel createDetailsButton(HistoryEntry entry) {
        GuiPanel buttonPanel = new GuiPanel(new LayoutFlow());
        buttonPanel.setBackgroundColor(DesignColor.transparent);
        GuiButton button = new GuiButton("", true);
        button.setIcon(DesignImage.List.resolveIcon());
        // Each button captures its own entry, so a click opens the details of exactly that row.
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                showDetails(entry);
            }
        });
        buttonPanel.addFillComponent(button);
        return buttonPanel;
    }

    private void showDetails(HistoryEntry entry) {
        new HistoryEntryDetailDialog(entry).show();
    }
}
