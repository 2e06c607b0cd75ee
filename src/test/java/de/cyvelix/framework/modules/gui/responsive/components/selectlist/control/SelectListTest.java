/*
 * Checks that a SelectList listener attached after the items were added is still told when an item
 * is selected by index.
 */
package de.cyvelix.framework.modules.gui.responsive.components.selectlist.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.ListItem;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.SelectionListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectListTest {

    @Test
    void listenerSetAfterTheItemsHearsTheSelection() {
        SelectList<String> list = new SelectList<>();
        // Both items exist before the listener is set, so the listener has to reach items created
        // earlier.
        list.add2("a", "A");
        list.add2("b", "B");
        List<Object> selected = new ArrayList<>();
        list.setSelectionListener(new SelectionListener() {
            public void onDeselect(ListItem item) {
            }

            public void onSelect(ListItem item) {
                selected.add(item.getValue());
            }

            public void onChange() {
            }
        });

        // Index 1 is the second item, whose value is "b", so exactly one onSelect with "b" is
        // expected.
        list.setSelectedIndex(1);

        assertEquals(List.of("b"), selected);
    }
}
