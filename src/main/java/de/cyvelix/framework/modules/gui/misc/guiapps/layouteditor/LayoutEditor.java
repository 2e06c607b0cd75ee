/*
 * Abstract panel for editing a child control's layout constraints. It keeps the layout, the parent
 * control and an optional source control whose current values a subclass can show, and each
 * subclass reports the entered bounds together with any input errors.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;

import java.util.List;

public abstract class LayoutEditor extends GuiPanel {

    protected Layout layoutConstraints;
    protected AbstractGuiControl parentComponent;
    /**
     * Null when the two-argument constructor is used.
     */
    protected AbstractGuiControl sourceComponent;

    public LayoutEditor(Layout constraints, AbstractGuiControl parentComponent) {
        this.layoutConstraints = constraints;
        this.parentComponent = parentComponent;
    }

    public LayoutEditor(Layout constraints, AbstractGuiControl parentComponent, AbstractGuiControl sourceComponent) {
        this(constraints, parentComponent);
        this.sourceComponent = sourceComponent;
    }

    /**
     * Builds the constraints from the entered values.
     */
    public abstract Constraints getBounds();

    public abstract List<String> getValidationErrors();
}
