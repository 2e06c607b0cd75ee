/*
 * Holds an index and a label, the element type that ViewerLinkConverter produces; both are set
 * once in the constructor and have no setters.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

public class ViewerLinkItem {

    private int index;
    private String label;


    public ViewerLinkItem(int index, String label) {
        this.index = index;
        this.label = label;
    }


    public int getIndex() {
        return index;
    }


    public String getLabel() {
        return label;
    }

}
