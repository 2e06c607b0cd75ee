/*
 * Fills a checkbox-mode combobox with three entries, checks the first and the third, removes the
 * middle one, and expects the checked texts to be the first entry and the former third.
 */
package de.cyvelix.framework.modules.gui.controls;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A multi-select combobox keeps its checked entries when an entry above them is removed (the checked indices were not
 * moved down, so they named other entries or ran past the end).
 */
class ComboBoxCheckboxRemoveTest {

    @Test
    void removingAnEntryKeepsTheCheckedEntriesBehindIt() {
        GuiComboBox<String> box = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
        box.addItems(Arrays.asList("Post", "Spedition", "Abholung"));
        box.setSelectedIndices(new int[]{ 0, 2 });

        // After the removal the former index 2 becomes index 1, so the checked indices have to
        // change from {0, 2} to {0, 1}.
        box.removeItemAt(1);

        assertArrayEquals(new String[]{ "Post", "Abholung" }, box.getSelectedTexts());
    }
}
