package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;

/**
 * Einzelne Zelle der Tabelle.
 */
public class RTableCell {

    private RowData cell;

    /**
     * Konstruktor.
     * @param cell               Control
     * @param accessibilityText  Text der Zelle
     */
    public RTableCell(final AbstractGuiControl cell, final Icons accessibilityText) {
        this(new RowData(cell, accessibilityText));
    }

    /**
     * Konstruktor.
     *
     * @param cell Control und Text der Zelle
     */
    public RTableCell(final RowData cell) {
        this.cell = cell;
    }

    /**
     * Liefert das Control und den Text der Zelle.
     *
     * @return Control + Text der Zelle
     */
    public RowData getCell() {
        return cell;
    }

    /**
     * Setzt das Control und den Text der Zelle.
     *
     * @param cell Control + Text der Zelle
     */
    public void setCell(final RowData cell) {
        this.cell = cell;
    }

    public AbstractGuiControl prepareControl(boolean header) {
        // Each call re-applies the current font size and CSS class, and header mode also assigns
        // and applies the header theme style, so the control is altered in place.
        cell.getControl().setFontSize(UiDefaults.getInstance().getSize());
        if (header) {
            cell.getControl().assignThemeStyles(ThemeKey.tableResponsiveHeaderCell);
            ThemeManager.getInstance().applyTheme(cell.getControl());
        }

        cell.getControl().registerQfTestClass("RTableCell");
        cell.getControl().addCssClass("r-table-cell");
        return cell.getControl();
    }

    public String getText5(final boolean withSpan) {
        // Returns an empty string, never null, when there is no cell, provider or text. With
        // withSpan the newlines are turned into spaces.
        if ((cell != null) && (cell.getTextInfo() != null)) {
            String text = cell.getTextInfo().getText();
            if (text != null) {
                if (withSpan) {
                    text = StringUtil.newlinesToSpaces(text);
                }
                return text;
            }
        }
        return "";
    }
}
