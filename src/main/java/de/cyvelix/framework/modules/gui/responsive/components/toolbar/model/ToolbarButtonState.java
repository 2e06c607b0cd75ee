/*
 * Holds the display state of one toolbar button: text, hidden, scrolled and highlighted flags and
 * a color map. Enabled, visible, active and disabled status are read straight from the wrapped
 * ActionItem. setIconOnly, updateText and applyScrolled refresh the linked ToolbarButton when a
 * change applies, once setToolbarButton has linked one; setHidden, setHighlighted and setColors
 * only store the value.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toolbar.model;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.ToolbarButton;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.EnumMap;

/**
 * Das Model zum Toolbarbutton
 */
public class ToolbarButtonState {

    private String text;
    private ActionItem actionItem;
    private boolean hidden;
    /**
     * Set only by the three-argument constructor, otherwise false.
     */
    private boolean hasMoreMenu;
    private boolean scrolled;
    private boolean showText;
    private boolean highlighted = false;
    /**
     * setColors replaces it with the caller's map instead of copying it.
     */
    private EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> colors = new EnumMap<>(ResponsiveMainHeader.HeaderButtonActionColors.class);

    /**
     * Package-visible back reference; while null, refreshes are skipped.
     */
    ToolbarButton toolbarButton;


    public ToolbarButtonState(boolean showText, ActionItem actionItem) {
        // Text is set at construction: with showText false it stays empty, and updateText never
        // replaces it; only setIconOnly switches it.
        this.text = showText ? actionItem.getText() : "";
        this.showText = showText;
        this.actionItem = actionItem;
    }

    public ToolbarButtonState(boolean showText, ActionItem actionItem, boolean hasMoreMenu) {
        this(showText, actionItem);
        this.hasMoreMenu = hasMoreMenu;
    }

    public ImageSet getImages() {
        return actionItem.getImages();
    }

    public String getDisplayText() {
        // The stored text is passed through removeMnemonicMarkers for display; the field itself is
        // left unchanged.
        return FrameworkUtils.removeMnemonicMarkers(text);
    }

    public boolean isActive() {
        return actionItem.getAction().isActive();
    }

    public boolean isEnabled() {
        return actionItem.isEnabled();
    }

    public boolean isDisabledByUser() {
        return actionItem.getAction().isDisabled();
    }

    public boolean isVisible() {
        return actionItem.isVisible();
    }

    /**
     * Übernimmt den Text vom ActionItem, falls er sich geändert hat und Text angezeigt wird.
     */
    public void updateText() {
        String newText = actionItem.getText();
        // The button refreshes only on an actual change of text.
        if (!text.equals(newText) && showText) {
            text = newText;
            if (getToolbarButton() != null) {
                getToolbarButton().refresh();
            }
        }
    }

    /**
     * Ein Button nur mit Symbol zeigt keinen Text.
     */
    public void setIconOnly(boolean iconOnly) {
        this.showText = !iconOnly;
        // Switching icon-only off re-reads the item's current text.
        this.text = iconOnly ? "" : actionItem.getText();
        if (getToolbarButton() != null) {
            getToolbarButton().refresh();
        }
    }

    public boolean isHasMoreMenu() {
        return hasMoreMenu;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getAlias() {
        return actionItem.getAlias();
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isScrolled() {
        return scrolled;
    }

    public void setScrolled(boolean scrolled) {
        // The value is stored and the button refreshed only when it actually changes.
        applyScrolled(scrolled);
    }

    public void applyScrolled(boolean scrolled) {
        if (this.scrolled != scrolled) {
            this.scrolled = scrolled;
            if (getToolbarButton() != null) {
                getToolbarButton().refresh();
            }
        }
    }

    public ToolbarButton getToolbarButton() {
        return toolbarButton;
    }

    public void setToolbarButton(ToolbarButton toolbarButton) {
        this.toolbarButton = toolbarButton;
    }

    public EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> getColors() {
        return colors;
    }

    public void setColors(EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> colors) {
        this.colors = colors;
    }
}
