/*
 * Supplies fixed pixel metrics for the legacy layout mode. Most getters return constants, but the
 * grid multiples are derived from getGridUnit and getFieldWidth from getFieldMaxWidth, so changing
 * either of those two values also changes what depends on it. Display-variant detection and the
 * default window size come unchanged from LayoutSettings.
 */
package de.cyvelix.framework.modules.gui.app.layout;

import de.cyvelix.framework.modules.gui.app.DWLayoutMode;

public class LegacyLayoutSettings extends LayoutSettings {

    @Override
    public DWLayoutMode getLayoutMode() {
        // Because of this value, the inherited isLegacyLayout returns true for this class.
        return DWLayoutMode.LEGACY;
    }

    @Override
    public int getRowHeight() {
        return 32;
    }

    @Override
    public int getButtonHeight() {
        return 24;
    }

    @Override
    public int getIconSize() {
        return 24;
    }

    @Override
    public int getSmallIconSize() {
        return 21;
    }

    @Override
    public int getLabelHeight() {
        return 21;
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
        return 15;
    }

    @Override
    public int getSpacing() {
        return 11;
    }


    /**
     * Liefert das 'große' Padding.
     *
     * @return 'großes' Padding.
     */
    @Override
    public int getLargePadding() {
        return 16;
    }

    /**
     * Liefert das 'kleine' Padding.
     *
     * @return 'kleines' Padding.
     */
    @Override
    public int getSmallPadding() {
        return 13;
    }

    @Override
    public int getBorderWidth() {
        return 10;
    }

    @Override
    public int getSeparatorSize() {
        return 9;
    }

    @Override
    public int getGridUnit() {
        // Base for the four grid multiples below; with 4 they come out as 2, 6, 8 and 12.
        return 4;
    }

    @Override
    public int getHalfGridUnit() {
        // Integer division, so an odd grid unit would be rounded down; here 4 / 2 = 2.
        return getGridUnit() / 2;
    }

    @Override
    public int getThreeHalvesGridUnit() {
        // Multiplying before dividing loses less to integer division: a unit of 5 would give 15 /
        // 2 = 7, not 3 * 2 = 6.
        return (3 * getGridUnit()) / 2;
    }

    @Override
    public int getDoubleGridUnit() {
        return 2 * getGridUnit();
    }

    @Override
    public int getTripleGridUnit() {
        return 3 * getGridUnit();
    }

    @Override
    public int getSeparatorStyle() {
        return 0;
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
        return "";
    }

    /**
     * Entspricht der maximalen Feldbreite.
     *
     * @return Breite von Eingabefeldern
     */
    @Override
    public int getFieldWidth() {
        return getFieldMaxWidth();
    }

    /**
     * Also returned by getFieldWidth, so both widths change together.
     */
    @Override
    public int getFieldMaxWidth() {
        return 350;
    }

    /**
     * Breakpoint des responsiven Layouts für Labels und Editorfelder
     *
     * @return Breakpoint-Breite
     */
    @Override
    public int getBreakpointWidth() {
        // The legacy breakpoint of 800 is wider than the responsive one of 500.
        return 800;
    }

    @Override
    public int getLineHeight() {
        // Equals getRowHeight (32) but is a separate constant, so changing one does not change the
        // other.
        return 32;
    }
}
