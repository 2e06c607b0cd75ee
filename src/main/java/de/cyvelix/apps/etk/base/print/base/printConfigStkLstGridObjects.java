/*
 * Defines a grid page object that lays out cells, each with a picture part and a text part, in
 * columns. Its constructor creates the full set of print properties for the grid frame, column
 * count, picture cell and text cell, each with a key, a label and this object as owner.
 * getCatalogObject returns the base data object as a catalog printer. advanceCursor steps a column
 * and row position through the grid in the chosen running direction and reports when it has left
 * the grid.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.utils.ValueHolder;

public class printConfigStkLstGridObjects {
    public static class PrintGridObject extends printConfigTypes.PrintPageObject {
        /**
         * Every property field starts null and is assigned in the constructor, so each one is set
         * on any constructed instance.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFrameProperty frame = null;

        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintIntProperty numOfColumns = null; // Anzahl der Spalten im Layout

        // Artikel-Galerie:
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintGalleryDirectionProperty direction = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAlignmentProperty pictureAlign = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDimensionProperty pictureHeight = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFrameProperty pictureFrame = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintColorProperty pictureBackColor = null;

        // Artikel-Galerie - Textfeld:
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFontProperty textFont = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDimensionProperty textPlacement = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDimensionProperty textHeight = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintRotationProperty textOption = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDecimalProperty textFillChar = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty textWordWrap = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAlignmentProperty textAlign = null;
        public printConfigPropertiesDataField.DataFieldProperty textText = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFrameProperty textFrame = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintColorProperty textBackColor = null;

        /**
         * Passes the tree node to the superclass first, then creates each property with a key, a
         * label and this object as owner. The defaults set here are three columns, picture height
         * 400, text height 200 and word wrap on, each applied to both the second and the first
         * value. All other properties keep whatever their own constructors give.
         */
        public PrintGridObject(PasTreeNode dataObjectBase) {
            super(dataObjectBase);
            direction = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintGalleryDirectionProperty("Direction", "!!Laufrichtung", this);
            frame = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFrameProperty("Frame", "!!Rahmen", this);
            numOfColumns = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintIntProperty("NumOfColumns", "!!Anzahl Spalten", this);
            numOfColumns.setSecondIntValue(3);
            numOfColumns.setIntValue(3);
            // Artikel-Galerie:
            pictureAlign = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAlignmentProperty("PictureAlign", "!!Einzelteilgrafik: Ausrichtung", this);
            pictureHeight = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDimensionProperty("PictureHeight", "!!Einzelteilgrafik: Höhe", this);
            pictureHeight.setSecondDimension(400);
            pictureHeight.setFirstDimension(400);
            pictureFrame = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFrameProperty("PictureFrame", "!!Einzelteilgrafik: Rahmen", this);
            pictureBackColor = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintColorProperty("PictureBackColor", "!!Einzelteilgrafik: Hintergrundfarbe", this);
            // Artikel-Galerie - Textfeld:
            textFont = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFontProperty("TextFont", "!!Textfeld: Schriftart", this);
            textPlacement = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDimensionProperty("TextPlacement", "!!Textfeld: Laufweite", this);
            textHeight = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDimensionProperty("TextHeight", "!!Textfeld: Höhe", this);
            textHeight.setSecondDimension(200);
            textHeight.setFirstDimension(200);
            textOption = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintRotationProperty("TextOption", "!!Textfeld: Drehung", this);
            textFillChar = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDecimalProperty("TextFillChar", "!!Textfeld: Füllzeichen", this);
            textWordWrap = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty("TextWordWrap", "!!Textfeld: automatischer Zeilenumbruch", this);
            textWordWrap.setBoolValue(true);
            textWordWrap.setSecondBoolValue(true);
            textAlign = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAlignmentProperty("TextAlign", "!!Textfeld: Ausrichtung", this);
            textFrame = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintFrameProperty("TextFrame", "!!Textfeld: Rahmen", this);
            textBackColor = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintColorProperty("TextBackColor", "!!Textfeld: Hintergrundfarbe", this);
            textText = new printConfigPropertiesDataField.DataFieldProperty("TextText", "!!Textfeld: Daten", this);
        }


        /**
         * Casts the superclass's data object: a null data object returns null, and an object that
         * is not a CatalogPrinter makes the cast throw ClassCastException.
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogObject() {
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            return (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter) getDataObjectBase();
        }

        // In der Funktion wird der Laufrichtung entsprechend Spalte oder Zeile um eins weiter geschaltet.
        // Falls das Ende erreicht wurde, wird wieder am Anfang begonnen.
        // Ergebnis ist False, wenn die Grenzen rechts oder unten überschritten wurden.
        protected boolean advanceCursor(ValueHolder<Integer> col, ValueHolder<Integer> row, int numCols, int numRows) {
            boolean result = false;
            int ix = 0;
            result = true;
            // Row-major step: the column wraps to 0 when it reaches numCols and the row grows by
            // one. The end is reached once the row is no longer below numRows.
            if (direction.getGalleryDirection() == printConfigProperties.TPrintGalleryDirectionTyp.PGD_LEFT_TO_RIGHT) {
                col.value++;
                if (col.value.intValue() >= numCols) {
                    col.value = 0;
                    row.value++;
                }
                if (row.value.intValue() >= numRows) {
                    result = false;
                }
            } else {
                // Column-major step, used for every direction other than PGD_LEFT_TO_RIGHT: the
                // row wraps to 0 at numRows and the column grows. For example, with 2 rows, col 0
                // row 1 becomes col 1 row 0.
                row.value++;
                if (row.value.intValue() >= numRows) {
                    row.value = 0;
                    col.value++;
                }
                if (col.value.intValue() >= numCols) {
                    result = false;
                }
            }
            return result;
        }

    }
}
