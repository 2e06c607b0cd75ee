/*
 * Builds checkbox combo boxes that let the user assign the import's mapping keys to numbered file
 * columns, then reads that assignment back. The constructor takes the required keys from the
 * import and turns its saved key-to-column mapping into per-column key lists. createComboBox uses
 * those lists to preset a column's box and remembers the box by column. getMapping later walks the
 * remembered boxes to rebuild a key-to-column map, so a column only shows up there after
 * createComboBox has been called for it.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ColumnMapping {

    private Map<Integer, GuiComboBox<String>> comboBoxes = new HashMap<>();
    private Map<Integer, List<String>> indexToItems;
    private AbstractImport group;
    private Set<String> selectedKeys;

    public ColumnMapping(AbstractImport group) {
        // Holds the import's required columns, copied into a set. Its only use is to add the star
        // marker to item labels.
        this.selectedKeys = new HashSet<>(group.getRequiredColumns());
        this.group = group;
        this.indexToItems = buildIndexLists();
    }

    public GuiComboBox<String> createComboBox(int col) {
        GuiComboBox<String> comboBox = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
        Map<String, String> availableMappings = group.getAvailableMappings();
        for (String key : availableMappings.keySet()) {
            // Required columns are marked with a star
            String star = selectedKeys.contains(key) ? " *" : "";
            comboBox.addValueItem(key, Translator.translate2(availableMappings.get(key)) + star);
        }
        List<String> selectedItems = indexToItems.get(col);
        // A column with no saved keys gets no preset items.
        if (selectedItems != null && selectedItems.size() > 0) {
            comboBox.addItems(selectedItems.toArray(new String[0]));
        }
        comboBoxes.put(col, comboBox);
        return comboBox;
    }

    public Map<String, Integer> getMapping() {
        Map<String, Integer> mapping = new HashMap<>();
        // If the same key is checked in several boxes, the later put overwrites the earlier one.
        // HashMap iteration order decides which column wins.
        for (Integer index : comboBoxes.keySet()) {
            for (String key : comboBoxes.get(index).getSelectedValues()) {
                mapping.put(key, index);
            }
        }
        return mapping;
    }

    /**
     * Turns the saved mapping around from key to column into column to keys. For example, {name=0,
     * email=2, login=2} becomes {0=[name], 2=[email, login]}.
     */
    private Map<Integer, List<String>> buildIndexLists() {
        Map<Integer, List<String>> indexLists = new HashMap<>();
        Map<String, Integer> mapping = group.getSetting().getMapping();
        for (String key : mapping.keySet()) {
            Integer index = mapping.get(key);
            // Keys mapped to a null column are skipped, so they start unchecked in every box.
            if (index != null) {
                indexLists.computeIfAbsent(index, integer -> new LinkedList<>()).add(key);
            }
        }
        return indexLists;
    }
}
