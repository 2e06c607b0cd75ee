/*
 * Base class for per-control add rules. Each subclass names the control class it handles and
 * answers validateParent and validateChild with an AddValidState. Subclasses that may replace an
 * existing child or need an id override getReplaceTarget, getChildId and requiresChildId. The
 * defaults here report no target, no id and no id needed.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

public abstract class AddChecker {
    /**
     * Set through setName; SplitPaneChecker prompts for a child id only while this is null.
     */
    protected String name;
    /**
     * Passed to SplitPaneChecker's id prompt as the value for the new component's id field.
     */
    protected String componentId;


    /**
     * @return Die Controlklasse für die dieser Checker zuständig ist
     */
    public abstract Class<? extends AbstractGuiControl> getControlClass();

    public abstract AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child);

    public abstract AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child);

    public AbstractGuiControl getReplaceTarget() {
        return null;
    }

    public String getChildId() {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * @return true, wenn für das Hinzufügen des Children eine Id benötigt wird
     */
    public boolean requiresChildId() {
        return false;
    }
}
