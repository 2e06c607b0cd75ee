package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Renderer für Listen und ComboBoxen mit Checkboxen: jeder Eintrag wird als Checkbox dargestellt,
 * die angehakt ist, wenn der Eintrag ausgewählt ist. In einer ComboBox zeigt die Anzeige (Index -1)
 * alle ausgewählten Werte, getrennt durch den Werte-Separator; rechts davon liegt das Sortier-Icon.
 */
public class SwingCheckboxListCellRenderer implements ListCellRenderer<Object> {

    /**
     * Sortierrichtung für {@link #sort(SORT)}
     */
    public enum SORT {
        ASCENDING,
        DESCENDING
    }

    /**
     * Shared renderer for plain lists; it holds no combo box, so it keeps no per-list state apart
     * from the reused components.
     */
    private static final SwingCheckboxListCellRenderer listInstance = new SwingCheckboxListCellRenderer(null);

    private final GuiComboBox<?> comboBox;
    /**
     * One checkbox and one label are reused for every cell. Each call resets every property it
     * uses, so nothing carries over between rows.
     */
    private final JCheckBox checkBox = new JCheckBox();
    private final JLabel displayLabel = new JLabel();
    private String valueSeparator = ", ";
    /**
     * Stays 0x0 until setDisplaySize is called, which keeps isOverSortIcon false.
     */
    private GuiSize displaySize = new GuiSize(0, 0);

    private SwingCheckboxListCellRenderer(GuiComboBox<?> comboBox) {
        this.comboBox = comboBox;
        checkBox.setOpaque(true);
        // The label is transparent so the combo box background shows through. The checkbox paints
        // its own row background.
        displayLabel.setOpaque(false);
    }

    /**
     * Renderer für JLists (ohne ComboBox)
     */
    public static SwingCheckboxListCellRenderer getInstance() {
        // The same instance serves all lists. Without a combo box, index -1 gets no special
        // handling and sort does nothing.
        return listInstance;
    }

    /**
     * Erzeugt einen Renderer für die übergebene ComboBox im Checkbox-Modus
     */
    public static SwingCheckboxListCellRenderer create(GuiComboBox<?> comboBox) {
        return new SwingCheckboxListCellRenderer(comboBox);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Index -1 is the display area of the closed combo box, not a list row.
        if ((index == -1) && (comboBox != null)) {
            // Anzeige der ComboBox: alle ausgewählten Werte
            StringBuilder text = new StringBuilder();
            for (Object selected : comboBox.getSelectedValues()) {
                // The separator goes only between values, e.g. "A, B, C". No selection gives an
                // empty text.
                if (text.length() > 0) {
                    text.append(valueSeparator);
                }
                text.append(selected);
            }
            displayLabel.setText(text.toString());
            displayLabel.setFont(list.getFont());
            displayLabel.setForeground(list.getForeground());
            return displayLabel;
        }
        boolean checked;
        // An item carrying its own flag takes precedence over both the combo selection and the
        // list selection.
        if (value instanceof SelectableListItem) {
            checked = ((SelectableListItem)value).isSelected();
        } else if (comboBox != null) {
            checked = comboBox.getSelectedValues().contains(value);
        } else {
            // Plain lists tick exactly the rows the JList has selected.
            checked = isSelected;
        }
        // String.valueOf shows "null" for a null entry instead of failing.
        checkBox.setText(String.valueOf(value));
        checkBox.setSelected(checked);
        checkBox.setFont(list.getFont());
        checkBox.setEnabled(list.isEnabled());
        checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        checkBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return checkBox;
    }

    /**
     * Prüft, ob der Punkt (relativ zur ComboBox) auf dem Sortier-Icon am rechten Rand der Anzeige liegt.
     */
    public boolean isOverSortIcon(Point point) {
        if ((comboBox == null) || (displaySize.getWidth() <= 0)) {
            return false;
        }
        ImageResource2 sortImage = DesignImage.ComboBoxSort.getImage();
        // The icon sits flush with the right edge. With a 200 px wide display and a 16 px icon, x
        // from 184 to 200 counts.
        int iconLeft = displaySize.getWidth() - sortImage.getWidth();
        return (point.x >= iconLeft) && (point.x <= displaySize.getWidth()) && (point.y >= 0) && (point.y <= displaySize.getHeight());
    }

    /**
     * Sortiert die Einträge der ComboBox nach ihrem Text; die Auswahl bleibt dabei erhalten.
     */
    public void sort(SORT order) {
        if ((comboBox == null) || !(comboBox.getSwingComponent() instanceof JComboBox)) {
            return;
        }
        JComboBox<?> swingCombo = (JComboBox<?>)comboBox.getSwingComponent();
        ListModel<?> model = swingCombo.getModel();
        if (!(model instanceof DefaultComboBoxModel)) {
            return;
        }
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<Object> comboModel = (DefaultComboBoxModel<Object>)model;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < comboModel.getSize(); i++) {
            items.add(comboModel.getElementAt(i));
        }
        // Compares the lower-cased text, so "b" sorts between "A" and "C".
        Comparator<Object> byText = Comparator.comparing(o -> String.valueOf(o).toLowerCase());
        items.sort((order == SORT.DESCENDING) ? byText.reversed() : byText);
        // The selection is saved before clearing, because removeAllElements resets it.
        Object selectedItem = comboModel.getSelectedItem();
        comboModel.removeAllElements();
        for (Object item : items) {
            comboModel.addElement(item);
        }
        comboModel.setSelectedItem(selectedItem);
    }

    public void setValueSeparator(String valueSeparator) {
        // null becomes the empty string, and the values are then joined without a separator.
        this.valueSeparator = (valueSeparator != null) ? valueSeparator : "";
    }

    /**
     * Größe der Anzeige der ComboBox; bestimmt die Lage des Sortier-Icons.
     */
    public void setDisplaySize(GuiSize displaySize) {
        // Stored by reference, so later changes to the passed GuiSize also move the icon area.
        this.displaySize = displaySize;
    }
}
