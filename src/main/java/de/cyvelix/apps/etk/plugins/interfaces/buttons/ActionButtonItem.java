/*
 * Wraps an ActionItem as a ButtonItem that can be shown or hidden and that builds its button
 * control when asked. Visibility is fixed at construction, while theme styles can be replaced
 * before createControl reads them.
 */
package de.cyvelix.apps.etk.plugins.interfaces.buttons;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.HashSet;
import java.util.Set;

public class ActionButtonItem implements ButtonItem {
    private final ActionItem actionItem;
    private final boolean visible;
    private int layoutIndex = -1;
    /**
     * Holds the theme keys applied by createControl. An empty set means no theme styles are set on
     * the button.
     */
    private final Set<ThemeKey> themes = new HashSet<>();

    public ActionButtonItem(ActionItem actionItem, boolean visible) {
        this.actionItem = actionItem;
        this.visible = visible;
    }

    /**
     * Replaces the current themes instead of adding to them. It must be called before
     * createControl, because it does not affect buttons already built.
     */
    public void setThemes(ThemeKey... themeKeys) {
        Set<ThemeKey> themeKeysSet = ThemeKey.setOf(themeKeys);
        themes.clear();
        themes.addAll(themeKeysSet);
    }

    @Override
    public ActionItem getActionItem() {
        return actionItem;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Creates a new ActionButton on every call and applies layoutIndex as both the minimum and
     * maximum width, which pins the button to a single width value.
     */
    @Override
    public AbstractGuiControl createControl() {
        ActionButton actionButton = new ActionButton(actionItem);
        if (!themes.isEmpty()) {
            actionButton.setThemeStyles(themes);
        }
        actionButton.setMinimumWidth(layoutIndex);
        actionButton.setMaximumWidth(layoutIndex);
        return actionButton;
    }

    @Override
    public String getAlias() {
        return actionItem.getAlias();
    }
}
