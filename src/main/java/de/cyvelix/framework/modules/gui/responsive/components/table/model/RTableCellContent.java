package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.apps.etk.plugins.interfaces.TextProvider;

/**
 * Pairs a cell control with the provider of its text; both are stored as passed and may be null.
 */
public class RTableCellContent {

    private AbstractGuiControl component;
    private TextProvider labelText;

    public RTableCellContent(AbstractGuiControl component, TextProvider labelText) {
        this.component = component;
        this.labelText = labelText;
    }

    public AbstractGuiControl getComponent() {
        return component;
    }

    public TextProvider getLabelText() {
        return labelText;
    }
}
