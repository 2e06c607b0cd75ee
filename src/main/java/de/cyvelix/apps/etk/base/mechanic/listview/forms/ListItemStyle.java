/*
 * Carries the display settings of one list item: its text, icon type, font style, tooltip and
 * cursor. Each is read and set on its own, with no further effect.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.misc.FontStyle;

public class ListItemStyle {

    private PartsListIconOrder.PartsListIconType iconType;
    private String text = "";
    private FontStyle fontStyle = FontStyle.DEFAULT;
    private String tooltip;
    /**
     * Font style and cursor start with defaults, and text is replaced by the constructor argument.
     * Icon type and tooltip stay null until they are set.
     */
    private DWCursor cursor = DWCursor.Unspecific;

    public ListItemStyle(String text) {
        this.text = text;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public PartsListIconOrder.PartsListIconType getIconType() {
        return iconType;
    }

    public void setIconType(PartsListIconOrder.PartsListIconType iconType) {
        this.iconType = iconType;
    }

    public DWCursor getCursor() {
        return cursor;
    }

    public void setCursor(DWCursor cursor) {
        // A null cursor falls back to Unspecific, so the cursor is never null. Setting the current
        // value again returns early without any change.
        if (cursor == null) {
            cursor = DWCursor.Unspecific;
        }
        if (this.cursor == cursor) {
            return;
        }
        this.cursor = cursor;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
