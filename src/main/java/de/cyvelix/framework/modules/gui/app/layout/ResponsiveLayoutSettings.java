/*
 * Supplies the pixel metrics for the responsive layout mode, many of them larger than the legacy
 * ones, such as row height 45 instead of 32 and grid unit 8 instead of 4. Most getters return
 * constants. The grid multiples follow getGridUnit, getFieldWidth follows getFieldMaxWidth and
 * getLineHeight follows getIconSize, so changing one of those sources also changes what depends on
 * it.
 */
package de.cyvelix.framework.modules.gui.app.layout;

import de.cyvelix.framework.modules.gui.app.DWLayoutMode;

/**
 * Implementierung von LayoutSettings für den responsiven Modus.
 */
public class ResponsiveLayoutSettings extends LayoutSettings {

    @Override
    public DWLayoutMode getLayoutMode() {
        // Because of this value, the inherited isLegacyLayout returns false for this class.
        return DWLayoutMode.RESPONSIVE;
    }

    @Override
    public int getRowHeight() {
        return 45;
    }

    @Override
    public int getButtonHeight() {
        return 48;
    }

    @Override
    public int getIconSize() {
        // Also drives getLineHeight here and the inherited getDropDownWidth, so all three are 36.
        return 36;
    }

    @Override
    public int getSmallIconSize() {
        return 40;
    }

    @Override
    public int getLabelHeight() {
        return 40;
    }
    @Override
    public int getMinPanelWidth() {
        return 250;
    }
    @Override
    public int getMaxPanelWidth() {
        return 350;
    }

    /**
     * @return Titelhöhe von Fenstern, Dialogen, Panels.
     */
    @Override
    public int getTitleHeight() {
        return 28;
    }

    @Override
    public int getSpacing() {
        return 14;
    }

    /**
     * Liefert das 'große' Padding.
     *
     * @return 'großes' Padding.
     */
    @Override
    public int getLargePadding() {

        return 22;
    }

    /**
     * Liefert das 'kleine' Padding.
     *
     * @return 'kleines' Padding.
     */
    @Override
    public int getSmallPadding() {

        return 16;
    }

    @Override
    public int getBorderWidth() {
        return 10;
    }

    @Override
    public int getSeparatorSize() {
        return 13;
    }

    @Override
    public int getGridUnit() {
        // With 8 every multiple is exact: half 4, three halves 12, double 16, triple 24.
        return 8;
    }

    @Override
    public int getHalfGridUnit() {
        return getGridUnit()/2;
    }

    @Override
    public int getThreeHalvesGridUnit() {
        return (3*getGridUnit())/2;
    }

    @Override
    public int getDoubleGridUnit() {
        return 2*getGridUnit();
    }

    @Override
    public int getTripleGridUnit() {
        return 3*getGridUnit();
    }

    @Override
    public int getSeparatorStyle() {
        // Differs from the legacy separator style of 0.
        return 2;
    }


    @Override
    public int getDefaultSelection() {
        return 1;
    }

    @Override
    public int getDialogWidth() {

        return 180;
    }
    @Override
    public int getDialogMinWidth() {

        return 140;
    }
    @Override
    public int getDialogMaxWidth() {

        return 220;
    }

    @Override
    public int getDialogPadding() {
        return 8;
    }

    @Override
    public String getSeparatorText() {
        // U+2015, the horizontal bar character, is used as separator text in this mode.
        return "\u2015";
    }

    @Override
    public int getFieldMaxWidth() {

        return 350;
    }

    @Override
    public int getFieldWidth() {
        // Returns the maximum width, so both widths are 350 and change together.
        return getFieldMaxWidth();
    }



    @Override
    public int getBreakpointWidth() {
        // Narrower than the legacy breakpoint of 800.
        return 500;
    }

    @Override
    public int getLineHeight() {
        return getIconSize();
    }


}
