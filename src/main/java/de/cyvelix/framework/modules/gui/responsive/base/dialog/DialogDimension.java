package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.app.AppContext;

import java.util.EnumSet;

/**
 * Die Dimensionen und die Einheiten dazu (Breite und Höhe eines Dialogs. Möglich ist die Dimension in Pixel oder in Prozent zur verfügbaren Breite/Höhe.
 * Wenn die absolute Pixelzahl übergeben wird, dann wird diese nur dann für die Breite oder Höhe verwendet, wenn der entsprechende Bildschirmbereich
 * die Größe unterstützt.
 */
public class DialogDimension {

    /**
     * Einheiten für die Dialoggröße.
     */
    public enum DimensionUnit {
        /**
         * Absolute Angabe in Pixeln.
         */
        PIXELS,
        /**
         * Prozentualer Anteil an der verfügbaren Größe.
         */
        PERCENTAGE,
        /**
         * Absolute Angabe in Pixeln, zu der die übergebene zusätzliche Größe addiert wird.
         */
        CONTENT_PIXELS;

        /**
         * Liefert true, wenn die Einheit für eine absolute Darstellung zu verwenden ist.
         */
        public static boolean isAbsolute(DimensionUnit unit) {
            // A null unit is not absolute and falls through to the percentage branch.
            return EnumSet.of(PIXELS, CONTENT_PIXELS).contains(unit);
        }
    }

    private DialogSize widthSize;
    private DialogSize heightSize;

    public DialogDimension(DialogSize widthSize, DialogSize heightSize) {
        this.widthSize = widthSize;
        this.heightSize = heightSize;
    }

    /**
     * Liefert die Breite der {@link ResponsiveDialog}.
     */
    public int getWidth(int available, int extra) {
        return resolveSize(available, extra, widthSize);
    }

    /**
     * Liefert die Höhe der {@link ResponsiveDialog}.
     */
    public int getHeight(int available, int extra) {
        return resolveSize(available, extra, heightSize);
    }

    private int resolveSize(int available,
                            int extra,
                            DialogSize size) {
        if (DimensionUnit.isAbsolute(size.getUnit())) {
            int maxSize = size.getValue();
            if (size.getUnit() == DimensionUnit.CONTENT_PIXELS) {
                maxSize += extra;
            }
            // Absolute sizes are capped by the available space minus two grid units, with a floor
            // of 50. Example: with a grid unit of 8 and a value of 600, available 1000 gives
            // min(984, 600) = 600, and available 300 gives min(284, 600) = 284.
            return Math.min(Math.max(50, available - AppContext.getInstance().getGridUnit() * 2), maxSize);
        }
        // Value is a percentage of available, truncated. For example, 33 of 999 gives 329.
        return (int)(available * (size.getValue() / 100.0));
    }
}
