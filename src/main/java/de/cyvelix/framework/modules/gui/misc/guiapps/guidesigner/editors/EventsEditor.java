package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

/**
 * The events tab of the designer: lists the events the selected control offers
 * (AbstractGuiControl.getEventNames) and marks those that already have a listener.
 */
public class EventsEditor {

    private GuiDesigner designer;
    private Table eventsTable;

    public EventsEditor(GuiDesigner designer, Table eventsTable) {
        this.designer = designer;
        this.eventsTable = eventsTable;
    }

    /**
     * Shows the events of the control; the previous rows are removed first.
     */
    public void assignControl(AbstractGuiControl control) {
        clearRows();
        for (String eventName : control.getEventNames()) {
            TableRow row = new TableRow();
            row.addLabel(new GuiLabel(eventName));
            // The second column stays empty for events without a listener. The marker text goes
            // through the translator, so the wording shown depends on the designer's translation.
            row.addLabel(new GuiLabel(control.hasEventListener(eventName) ? designer.getTranslator().translate("!!belegt") : ""));
            eventsTable.addRow(row);
        }
        // The table is refreshed once, after all rows are added. clearRows already refreshed the
        // emptied table, so a control without events shows an empty table.
        eventsTable.updateView();
    }

    /**
     * Kein Control mehr gewählt: Tabelle leeren
     */
    public void clearRows() {
        eventsTable.removeAllRows();
        eventsTable.updateView();
    }
}
