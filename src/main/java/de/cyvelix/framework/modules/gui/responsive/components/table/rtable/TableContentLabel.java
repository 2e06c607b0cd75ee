package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.FilteredTextCell;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

/**
 * Komponente für das Anzeigen eines Labels und einem opt. Filter-Text darunter.
 */
public class TableContentLabel extends FilteredTextCell {

    /**
     * Oberes Label enthält den Inhalt, unteres Label (optional) enthält den Filter.
     *
     * @param text        Text für das Content-Label
     * @param fontSize    Schriftgröße für das Content-Label
     * @param fontBold    Schriftschnitt für das Content-Label
     * @param control     Control, das an die Oberklasse übergeben wird
     */
    public TableContentLabel(String text, int fontSize, boolean fontBold, AbstractGuiControl control) {
        super(text, fontSize, fontBold, control);
    }

    @Override
    protected int getIconGap(boolean filterActive) {
        return 0;
    }

    @Override
    protected int getTextGap(boolean filterActive) {
        return 0;
    }

    @Override
    protected void styleTextLabel() {
        textLabel.assignThemeStyles(ThemeKey.tableResponsiveHeaderCell);
    }

    @Override
    protected void styleFilterLabel() {
        // Nur stylen, wenn ein Filter-Label vorhanden ist
        if (filterLabel instanceof GuiLabel) {
            filterLabel.assignThemeStyles(ThemeKey.tableResponsiveHeaderCellFilterValue);
            setMinimumHeight(getLayoutHeight() + AppContext.getInstance().getGridUnit() + 2);
        }
    }

    @Override
    protected void initLayout(boolean fontBold, int fontSize) {
        super.initLayout(fontBold, fontSize);
        // The theme is applied after the base layout, so it overrides font settings made there.
        ThemeManager.getCurrentTheme().applyStyles(this);
    }

    public AbstractGuiControl getContentLabel() {
        return textLabel;
    }
}
