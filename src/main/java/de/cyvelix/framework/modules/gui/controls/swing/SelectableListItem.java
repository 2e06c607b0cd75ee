/*
 * Holds a list entry's text and a changeable selected flag; toString yields the text.
 */
package de.cyvelix.framework.modules.gui.controls.swing;

public class SelectableListItem {

    private String label;
    private boolean selected = false;

    public SelectableListItem(String label) {
        this(label, false);
    }

    public SelectableListItem(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // An empty label is returned as one space, so text shown through toString is never empty;
        // the label must not be null here.
        if (label.equals("")) {
            return " ";
        }
        return label;
    }
}
