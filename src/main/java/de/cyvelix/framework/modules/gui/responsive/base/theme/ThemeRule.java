/*
 * An abstract rule that pairs a ThemeRequirement with an apply step; subclasses implement apply to
 * change a control, and getRequirement returns the stored requirement.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

public abstract class ThemeRule {

    private ThemeRequirement requirement;

    public ThemeRule(ThemeRequirement requirement) {
        this.requirement = requirement;
    }

    public ThemeRequirement getRequirement() {
        return requirement;
    }

    public abstract void apply(AbstractGuiControl control);
}
