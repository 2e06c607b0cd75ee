package de.cyvelix.framework.modules.gui.controls.table;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A checkbox in a table cell takes its change from the browser, which names the checkbox's input element
 * (uniqueId + "_input"); the table looked for a control of that id, found none, and the organisation checkboxes of the
 * user administration never reached the server.
 */
class TableCheckBoxCellTest {

    @Test
    void aCheckBoxInACellGetsItsChange() {
        Table table = new Table();
        CheckBox checkBox = new CheckBox();
        AtomicBoolean changed = new AtomicBoolean();
        checkBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                changed.set(true);
            }
        });
        TableRow row = new TableRow();
        row.addControl(checkBox);
        table.addRow(row);
        // The browser reports the change under the input element's id, not under the checkbox's
        // own unique id.
        String elementId = checkBox.getUniqueId() + "_input";

        // The final "true" is the state the checkbox must end up in, as asserted below.
        table.addStaticScripts("onChangeEvent", Arrays.asList(table.getUniqueId(), elementId, "onChangeEvent", "", "true"));
        // The change arrives at the table and must reach both the checkbox's state and its own
        // listener.
        table.fireEvent2(EventFactory.createOnChangeEvent(table, elementId));

        assertTrue(checkBox.isSelected());
        assertTrue(changed.get());
    }
}
