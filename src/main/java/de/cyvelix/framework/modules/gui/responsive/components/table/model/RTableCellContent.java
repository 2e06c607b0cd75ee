/*
 * Holds a control together with the text info that describes it; both values are stored as passed
 * and only read back through the two getters.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.Icons;

public class RTableCellContent {

    private AbstractGuiControl component;
    private Icons labelText;

    public RTableCellContent(AbstractGuiControl component, Icons labelText) {
        this.component = component;
        this.labelText = labelText;
    }

    public AbstractGuiControl getComponent() {
        return component;
    }

    public Icons getLabelText() {
        return labelText;
    }
}
