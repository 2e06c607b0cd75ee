/*
 * Provides a text input as a ButtonItem that carries no action item, identified by an alias.
 * createControl builds the field with an optional placeholder, theme styles, a fixed width and, if
 * requested, a filter that removes every non-digit. getText then reads from the field that
 * createControl last created.
 */
package de.cyvelix.apps.etk.plugins.interfaces.buttons;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class TextFieldItem implements ButtonItem {
    private final boolean visible;
    private int layoutIndex = -1;
    private final Set<ThemeKey> themes = new HashSet<>();
    private boolean digitsOnly = false;

    private String alias;
    private String initialText;

    /**
     * Holds null until createControl runs, and each later call replaces it, so getText always
     * reads from the most recently created field.
     */
    GuiTextField textField;

    public TextFieldItem(String alias, String initialText, boolean visibility, boolean digitsOnly) {
        this.alias = alias;
        this.visible = visibility;
        this.digitsOnly = digitsOnly;
        this.initialText = initialText;
    }

    @Override
    public AbstractGuiControl createControl() {
        textField = new GuiTextField();
        // Sets the placeholder only when StringUtil.allNonEmpty accepts initialText. The initial
        // text is shown as a hint and is never written as the field's value.
        if (StringUtil.allNonEmpty(initialText)) {
            textField.setPlaceHolderText(initialText);
        }
        if (!themes.isEmpty()) {
            textField.setThemeStyles(themes);
        }
        // Uses the same value for the minimum and maximum width, so the field has a fixed width.
        // The value stays -1 unless setLayoutIndex is called first.
        textField.setMinimumWidth(layoutIndex);
        textField.setMaximumWidth(layoutIndex);
        // When a change event fires, every non-digit is removed and the cleaned text is written
        // back. For example, "12a-3" becomes "123".
        if (digitsOnly) {
            textField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    textField.setText(textField.getText().replaceAll("\\D", ""));
                }
            });
        }
        return textField;
    }

    /**
     * Must be called before createControl, because the value is read only when the control is
     * built.
     */
    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    /**
     * Clears the existing themes before adding the new ones, so the last call decides which themes
     * apply.
     */
    public void setThemes(ThemeKey... themeKeys) {
        Set<ThemeKey> themeKeysSet = ThemeKey.setOf(themeKeys);
        themes.clear();
        themes.addAll(themeKeysSet);
    }

    @Override
    public ActionItem getActionItem() {
        // Always returns null, since this item runs no action. Callers can use this to tell it
        // apart from an ActionButtonItem.
        return null;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Throws a NullPointerException if createControl has not been called yet, because textField is
     * still null.
     */
    public String getText() {
        return textField.getText();
    }

    @Override
    public String getAlias() {
        return alias;
    }
}
