package de.cyvelix.framework.modules.gui.app.layout;

import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.utils.FrameworkUtils;

/**
 * Abstrakte Basisklasse für Layout-Einstellungen.
 */
abstract public class LayoutSettings {

    public DWDisplayVariant getDisplayVariant() {
        // The result is recomputed from the current window size on every call, so it changes when
        // the window is resized.
        return detectDisplayVariant(FrameworkUtils.getWindowSize());
    }

    /**
     * Bestimmt den Displaytyp zur übergebenen Fenstergröße.
     * @param windowSize Fenstergröße
     * @return Displayvariante
     */
    public DWDisplayVariant detectDisplayVariant(GuiSize windowSize) {
        // A square window (height equal to width) counts as portrait and takes the else branch.
        boolean isLandscape = (windowSize.getHeight() < windowSize.getWidth());
        // This check comes first, so any width above 1400 is DESKTOP whatever the height; for
        // example 1401x2000 gives DESKTOP.
        if (windowSize.getWidth() > 1400) {
            return DWDisplayVariant.DESKTOP;  //wenn breiter als 1400px ist es wohl nur noch Desktop
        } else {
            // Mobile breakpoints
            if (windowSize.getWidth() < 450) {
                // Widths below 450 give MOBILE_VERTICAL even in landscape, so a 440x300 window is
                // never MOBILE_HORIZONTAL.
                return DWDisplayVariant.MOBILE_VERTICAL; // leider nur noch vertikal-Variante
            }
            if (isLandscape) {
                // In landscape, a height above 1100 also counts as DESKTOP even though the width
                // is 1400 or less.
                if (1100 < windowSize.getHeight()) {
                    return DWDisplayVariant.DESKTOP;
                } else {
                    // TABLET_HORIZONTAL needs both a height above 500 and a width of at least 800;
                    // for example 1024x768 gives a tablet, while 1024x500 gives MOBILE_HORIZONTAL.
                    if ((500 < windowSize.getHeight()) && (800 <= windowSize.getWidth())) {
                        return DWDisplayVariant.TABLET_HORIZONTAL;
                    } else {
                        return DWDisplayVariant.MOBILE_HORIZONTAL;
                    }
                }
            } else {
                // In portrait, the width is at most 1400 here, so only widths from 1101 to 1400
                // reach DESKTOP.
                if (1100 < windowSize.getWidth()) {
                    return DWDisplayVariant.DESKTOP;
                } else {
                    // These are the landscape thresholds with width and height swapped; for
                    // example 768x1024 gives TABLET_VERTICAL.
                    if ((500 < windowSize.getWidth()) && (800 <= windowSize.getHeight())) {
                        return DWDisplayVariant.TABLET_VERTICAL;
                    } else {
                        return DWDisplayVariant.MOBILE_VERTICAL;
                    }
                }
            }
        }
    }

    public boolean isDesktop() {
        return getDisplayVariant() == DWDisplayVariant.DESKTOP;
    }

    public boolean isMobile() {
        // getDisplayVariant is called up to twice here, and each call reads the window size again.
        return (getDisplayVariant() == DWDisplayVariant.MOBILE_VERTICAL) || (getDisplayVariant() == DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    public boolean isWideLayout() {
        // This counts DESKTOP and TABLET_HORIZONTAL as wide; TABLET_VERTICAL is not wide.
        return isDesktop() || (getDisplayVariant() == DWDisplayVariant.TABLET_HORIZONTAL);
    }

    /**
     * Liefert den aktuellen LayoutModus (LEGACY, RESPONSIVE).
     *
     * @return Für die aktuelle Anwendung gesetzter Layoutmodus.
     */
    public abstract DWLayoutMode getLayoutMode();

    public boolean isLegacyLayout() {
        return getLayoutMode() == DWLayoutMode.LEGACY;
    }

    /**
     * Liefert die Höhe von Tabellenzeilen, Listeneinträgen, usw.
     *
     * @return Zeilenhöhe
     */
    public abstract int getRowHeight();

    /**
     * Liefert die Standardhöhe von Buttons.
     *
     * @return Standardhöhe von Buttons
     */
    public abstract int getButtonHeight();

    /**
     * Liefert die Standardgröße von Icons.
     *
     * @return die Standardgröße von Icons.
     */
    public abstract int getIconSize();

    /**
     * Liefert die Standardgröße von kleinen Icons.
     *
     * @return die Standardgröße von kleinen Icons.
     */
    public abstract int getSmallIconSize();

    /**
     * Liefert die Höhe von Labels.
     *
     * @return Höhe von Labels
     */
    public abstract int getLabelHeight();

    /**
     * Liefert die minimale Breite von großen Panels.
     *
     * @return minimale Breite von großen Panels.
     */
    public abstract int getMinPanelWidth();

    /**
     * Liefert die maximale Breite von großen Panels.
     *
     * @return maximale Breite von großen Panels.
     */
    public abstract int getMaxPanelWidth();

     /**
     * @return Titelhöhe von Fenstern, Dialogen, Panels.
     */
     public abstract int getTitleHeight();

    /**
     * Liefert den Standard-Abstand zwischen Controles.
     *
     * @return Standard-Abstand zwischen Controles
     */
    public abstract int getSpacing();

    /**
     * Liefert das 'große' Padding.
     *
     * @return 'großes' Padding.
     */
    public abstract int getLargePadding();

    /**
     * Liefert das 'kleine' Padding.
     *
     * @return 'kleines' Padding.
     */
    public abstract int getSmallPadding();

    /**
     * Liefert die Standardgröße von Rändern.
     *
     * @return die Standardgröße von Rändern
     */
    public abstract int getBorderWidth();

    /**
     * Liefert die Standardgröße von Separatoren.
     *
     * @return die Standardgröße von Separatoren
     */
    public abstract int getSeparatorSize();


    /**
     * Liefert die Breite des Gridsystems.
     *
     * @return die Breite des Gridsystems
     */
    public abstract int getGridUnit();

    /**
     * The derived grid units below are meant to be multiples of getGridUnit(); the implementations
     * shown compute them from it.
     */
    public abstract int getHalfGridUnit();
    public abstract int getThreeHalvesGridUnit();
    public abstract int getDoubleGridUnit();
    public abstract int getTripleGridUnit();

    /**
     * Liefert den Anzeigemodus für Separatoren.
     *
     * @return den Anzeigemodus für Separatoren
     */
    public abstract int getSeparatorStyle();

    /**
     * Liefert für Listen die Defaultaktion beim Einfachklick.
     * @return Defaultaktion beim Einfachklick in Listen
     */
    public abstract int getDefaultSelection();

    public abstract int getDialogWidth();
    public abstract int getDialogMinWidth();
    public abstract int getDialogMaxWidth();
    public abstract int getDialogPadding();

    public abstract String getSeparatorText();


    /**
     * Liefert die Breite von Eingabefeldern.
     * @return Breite von Eingabefeldern
     */
    public abstract int getFieldWidth();
    /**
     * Liefert die maximale Breite von Eingabefeldern.
     * @return maximale Breite von Eingabefeldern
     */
    public abstract int getFieldMaxWidth();

    /**
     * Breakpoint des responsiven Layouts für Labels und Editorfelder
     * @return Breakpoint-Breite
     */
    public abstract int getBreakpointWidth();


    public abstract int getLineHeight();

    /**
     * Liefert die Breite des Aufklapp-Buttons von Auswahlfeldern (Comboboxen): so breit wie ein Standard-Icon.
     *
     * @return Breite des Aufklapp-Buttons
     */
    public int getDropDownWidth() {
        return getIconSize();
    }



    /**
     * Liefert die Standard-Fensterhöhe.
     *
     * @return Standard-Fensterhöhe.
     */
    public int getDefaultHeight() {
        return 600;
    }

    /**
     * Liefert die Standard-Fenstergröße.
     *
     * @return Standard-Fenstergröße.
     */
    public GuiSize getDefaultSize() {
        // The height here matches getDefaultHeight(); change both together.
        return new GuiSize(900, 600);
    }

}
