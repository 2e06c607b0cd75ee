package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.util.List;

/**
 * Order entries are addressed by index, with size giving their count. Column options and
 * selectable choices are requested per Source.
 */
public interface OrderEntriesInterface<ID> {

    OrderEntryRef getEntry(int index);

    int size();

    List<OrderEntryOption> getOptions(Source source);

    List<OrderEntryValue<ID>> getChoices(Source source);

    /* -------- interior classes -------- */

    /**
     * Ein Eintrag für die Auswahl der Spalten, die angezeigt werden sollen
     */
    class OrderEntryOption {
        private final String label;
        private final String value;
        private final String hint;
        private final boolean editable;
        private final int minWidth;
        private final int maxWidth;


        /**
         *
         * @param label Der anzuzeigende Text für die Spalte
         * @param value Ein "ID" für die Spalte, über die die Spalte angesprochen werden kann
         * @param hint Ein optionaler TootTip, der für die Spalte angezeigt wird
         */
        public OrderEntryOption(String label, String value, String hint) {
            // Delegates with editable false and -1 for both widths.
            this(label, value, hint, false, -1, -1);
        }

        /**
         * @param label    Der anzuzeigende Test für die Spalte
         * @param value    Ein "ID" für die Spalte, über die die Spalte angesprochen werden kann
         * @param hint     Ein optionaler TootTip, der für die Spalte angezeigt wird
         * @param editable Gibt an, ob die Spalte editierbar sein soll
         * @param minWidth Die minimale Spaltenbreite
         * @param maxWidth Die maximale Spaltenbreite
         */
        public OrderEntryOption(String label, String value, String hint, boolean editable, int minWidth, int maxWidth) {
            // No check keeps minWidth below maxWidth. Values are stored as given.
            this.label = label;
            this.value = value;
            this.hint = hint;
            this.editable = editable;
            this.minWidth = minWidth;
            this.maxWidth = maxWidth;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isEditable() {
            return editable;
        }

        public int getMinWidth() {
            return minWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

    }

    /**
     * Ein auswählbarer Eintrag mit Bezeichnung, Bild und zugehörigen Daten
     */
    class OrderEntryValue<T> {
        private final String label;
        private final DesignColor image;
        private final boolean selected;
        private final T data;

        /**
         * All fields are final, so a value cannot change after construction.
         */
        public OrderEntryValue(String label, DesignColor image, boolean selected, T data) {
            this.label = label;
            this.image = image;
            this.selected = selected;
            this.data = data;
        }

        public String getLabel() {
            return label;
        }

        public DesignColor getImage() {
            return image;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Selects whether options and choices are requested for the positions or the summary.
     */
    enum Source {
        POSITIONS,
        SUMMARY
    }
}
