package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveUtils;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.awt.Color;
import java.util.EnumSet;

/**
 * Komponente, die die Designfarben auflöst und über Statuswechsel benachrichtigt wird. Sie ist zugleich der
 * {@link ActionContext} der Aktionen, die sie auslöst.
 */
public abstract class ResponsiveComponent extends GuiPanel implements StateChangeObserver, ActionContext {

    protected UsageType usageType = UsageType.DEFAULT;

    protected ResponsiveComponent() {
        registerOpenClosedListeners();
    }

    /**
     * Affects only colors resolved after this call.
     */
    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
    }

    /**
     * Liest eine Designfarbe anhand der übergebenen Stylevariable aus
     */
    /**
     * Kennzeichnet die Komponente als Teil der Kopfzeile; sie trägt dann den Theme-Stil {@link ThemeKey#header}, über den das
     * Theme sie anders darstellen kann als im Inhalt.
     */
    public void setHeaderMode(boolean headerMode) {
        if (headerMode) {
            addThemeStyles(ThemeKey.header);
        } else {
            removeThemeStyles(ThemeKey.header);
        }
    }

    protected Color resolveColor(Color styleColor, DesignColor designColor) {
        return ResponsiveUtils.getColor(styleColor, designColor, usageType);
    }

    protected Color resolveDefaultColor(DesignColor designColor) {
        // A null style color leaves the choice to the design color and the usage type alone.
        return resolveColor(null, designColor);
    }

    @Override
    public void onStateChanged(EnumSet<StateChange> stateChanges) {

    }

    @Override
    protected String getSwingClassName() {
        return getClassDisplayName();
    }
}
