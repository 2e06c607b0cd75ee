/*
 * Lays out and prints text objects whose content comes from database fields, plus a character-grid
 * variant that draws one character per cell. Fields that are plain data are formatted and printed
 * while the page is built. Image fields are handed on for processing and printed once printing
 * starts. Page-number fields ("Page", "AllPages") are wrapped in a print job holding a copy of the
 * object, so they can be filled in once the page is finished and the page count is known. The
 * job's execute sets those values, then calls printText on the copy, which resolves to the grid
 * drawing when the copy is a form object.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ListHelper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasCanvas;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.gui.misc.translation.DataObjects;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only holds the nested static classes; it has no fields or methods of its own.
 */
public class printConfigDataObjects {
    /**
     * Text object whose content is built from the data fields in dataField; it decides per field
     * whether the field can be resolved now, only at print start (image fields), or only after the
     * page exists (page functions).
     */
    public static class PrintDataTextObject extends printConfigObjects.PrintTextObject {
        /**
         * Holds the configured data fields; every query below iterates its fields by index from 0
         * to getFieldCount() - 1.
         */
        public printConfigPropertiesDataField.DataFieldProperty dataField;

        public PrintDataTextObject(PasTreeNode iPOCOwner) {
            super(iPOCOwner);
            dataField = null; //nil
            // The property is created with three table names (KATALOG, MAT, PREISE) registered on
            // it, and the object is set to keep its aspect ratio.
            dataField = new printConfigPropertiesDataField.DataFieldProperty("Text", "!!Text", this);
            dataField.getTables().add("KATALOG");
            dataField.getTables().add("MAT");
            dataField.getTables().add("PREISE");
            posProp.getPosition().keepAspect = true;
        }

        /**
         * Scans every field and returns true if any field of type DVT_FUNCTION has the exact value
         * "Page" or "AllPages"; with no fields the loop does not run and the result is false.
         */
        public boolean hasPageFunction() {

            boolean Result;
            int i = 0;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = null;
            int j = 0;

            Result = false;
            {
                int stop = dataField.getFieldCount() - 1;
                j = 0;
                while (j <= stop) {
                    field = dataField.getField(j);
                    if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                        if ((field.getValue().equals("Page")) || (field.getValue().equals("AllPages"))) {
                            Result = true;
                        }
                    }
                    j = j + 1;
                }
            }

            return Result;

        }

        /**
         * True as soon as at least one field passes isImageField; the loop still visits the
         * remaining fields, and an empty field list gives false.
         */
        public boolean hasImageField() {

            boolean Result;
            int i = 0;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = null;

            Result = false;
            {
                int stop = dataField.getFieldCount() - 1;
                i = 0;
                while (i <= stop) {
                    if (isImageField(dataField.getField(i))) {
                        Result = true;
                    }
                    i = i + 1;
                }
            }


            return Result;
        }

        /**
         * During rendering only the non-image fields (argument false) are handed to processItems;
         * the image fields wait for onPrintStart, which passes true. The result of hasOutputOnPage
         * is not used here.
         */
        @Override
        public void renderChildren() {

            //die der Imagedatenbank zugeordneten Felder können nur im Image ausgeführt werden
            applyFieldsByImageState(false);
            hasOutputOnPage();

        }

        /**
         * Label made of the translated type word followed by the object's configured name.
         */
        @Override
        public String getTypeName() {
            String result_ = "";

            result_ = DataObjects.Translate("!!Textfeld") + " " + nameProp.getValue();

            return result_;
        }

        /**
         * Delegates to layoutText with an empty string, so the text comes from getText6 unless
         * page or image fields force an empty text.
         */
        @Override
        public boolean checkChildrenPrinted() {

            boolean Result;
            int dummy0 = 0;
            Result = layoutText("");
            return Result;
        }

        /**
         * Works on the object's bounds in parent coordinates between syncBoundsToParent and
         * loadBoundsFromParent, optionally fits the height to the text, picks the text, and prints
         * it; nothing happens when hasOutputOnPage is false.
         */
        public boolean layoutText(String iText) {

            boolean Result;
            double maxHeight = 0;
            double newHeight = 0;
            double charHeight = 0;
            double widthFactor = 0;
            int lenToPrint = 0;
            PasCanvas cCanvas = null;
            String txt = "";
            Object fontObject = null;
            String resolvedText = "";

            Result = true;
            if (hasOutputOnPage()) {
                // Must run before the height calculation and printText, which both read bounds;
                // loadBoundsFromParent after printing closes the pair.
                syncBoundsToParent();

                // The new height is the text height capped by maxHeight, but never below spacing:
                // text height 30, maxHeight 20, spacing 5 gives 20; text height 2 gives 5; if
                // spacing exceeds maxHeight, spacing wins.
                if (posProp.getPosition().hidden) {
                    //dynamische Höhenanpassung des Objektes
                    maxHeight = posProp.getPosition().maxWidth;
                    if (Checks.isNotNull(getParentContainer())) {
                        //die Höhe ist auf den noch verfügbaren Platz begrenzt
                        maxHeight = Math.min(maxHeight, getParentContainer().calcOffset(bounds));
                    }
                    //strecken oder stauchen des Objektes
                    newHeight = Math.max(Math.min(getTextHeight(), maxHeight), posProp.getPosition().spacing);

                    //neue Höhe speichern
                    bounds.height = newHeight;

                }

                // An empty text is still passed to printText below, so frame and background are
                // drawn now while the content is filled in later by onPrintStart or by the page
                // job.
                if ((hasPageFunction()) || (hasImageField())) {
                    //Seiten- und Bildfelder werden erst nach Abschluss der Seite aufgelöst
                    txt = "";
                    Result = true;
                } else {
                    // An empty argument selects the normal formatted text of all fields.
                    if (iText.equals("")) {
                        txt = getText6();
                    } else {
                        // A comma-separated argument is split into tokens, each resolved
                        // separately; the non-empty results are kept in order of first appearance.
                        ArrayList<String> value = new ArrayList<String>();
                        ArrayList<String> strings = new ArrayList<String>();
                        List<String> tokenStr = StringUtil.splitTokens(iText, ",", true);
                        for (int i = 0; i < tokenStr.size(); i++) {
                            // A fixed format string (language index 0) resolves the token as a
                            // plain field. Any other index passes isMatNr as true.
                            if (dataField.getUserLanguage() == 0) {
                                resolvedText = resolveValue(tokenStr.get(i), false);
                            } else {
                                resolvedText = resolveValue(tokenStr.get(i), true);
                            }
                            // Tokens resolving to an empty string add nothing, so "A,B,A" where A
                            // gives "x" and B gives "" yields just "x".
                            if (!resolvedText.equals("")) {
                                //Bild nur einmal darstellen, auch wenn Feld mehrfach vorkommt
                                if (ListHelper.indexOf(strings, resolvedText) == -1) {
                                    strings.add(resolvedText);
                                }
                            }
                        }
                        // Lines are separated by CR LF; with no non-empty results the text is
                        // empty.
                        txt = StringUtil.join(strings, "\r\n");
                    }
                }
                // Prints into the synchronized bounds before they are written back.
                printText(txt, getBounds(), true, false);
                loadBoundsFromParent();

            }
            // Result is set to true at the start and only ever set to true again, so this method
            // always returns true.
            return Result;
        }

        /**
         * Formats all fields together with a null first argument and the project's database
         * language.
         */
        @Override
        public String getText6() {
            String result_ = "";

            result_ = dataField.formatText(null, getProject().getDatabaseLanguage());

            return result_;
        }

        /**
         * The values of all data fields are formatted in this language, e.g. the language of the
         * document record they were read from.
         */
        public void setLanguage(String language) {

            for (int i = 0; i < dataField.getFieldCount(); i++) {
                dataField.getField(i).setLanguage(language);
            }
        }

        /**
         * Compares the token with each field's value and keeps the data text of the last match, so
         * with two fields of the same value the later field wins; a match yields the data text
         * even when that text is empty.
         */
        public String resolveValue(String iFieldname, boolean isMatNr) {
            String result_ = "";

            // A material number stands for itself. Any other token that names one of the data
            // fields gives that field's value, filled in for the current record; a token that
            // names none is shown as it is.
            result_ = iFieldname;
            if (!isMatNr) {
                for (int i = 0; i < dataField.getFieldCount(); i++) {
                    if (dataField.getField(i).getValue().equals(iFieldname)) {
                        result_ = dataField.getField(i).getDataValue().getText();
                    }
                }
            }

            return result_;
        }

        /**
         * Builds a job holding the current page index and this object's bounds and queues it
         * through addPageNumberItem; the form subclass overrides this to queue its own job type.
         */
        public void registerPrintTask() {

            TextPrintJob textPrintJob = null;

            //die Ausgabe der Formatfelder findet zum Abschluß der Seite statt, also
            //wenn die Erzeugung der Seite abgeschlossen ist
            textPrintJob = new TextPrintJob(this, getDataObjectBase().getCurrentPage(), getBounds());
            getDataObjectBase().addPageNumberItem(textPrintJob);

        }

        /**
         * Runs before the superclass start; image fields are processed first so their values exist
         * when getText6 formats them.
         */
        @Override
        public void onPrintStart() {

            String txt = "";

            if (hasOutputOnPage()) {
                //das Bild wurde zur Erzeugung der Seite ausgegeben, jetzt muß der
                //Text (Bildnamen) angezeigt werden
                applyFieldsByImageState(true);
                // The two checks are independent: an object with both page and image fields both
                // queues a job and prints immediately.
                if (hasPageFunction()) {
                    registerPrintTask();
                }
                if (hasImageField()) {
                    txt = getText6();
                    printText(txt, getBounds(), true, false);
                }
            }
            // The superclass handler runs last, after this object's own output.
            super.onPrintStart();

        }

        /**
         * Collects fields whose isImageField result equals the flag: true selects image fields,
         * false selects all others.
         */
        protected void applyFieldsByImageState(boolean visible) {

            int i = 0;
            Object _toArray = null;
            ArrayList<de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField> fields = new ArrayList<de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField>();

            for (i = 0; i <= dataField.getFieldCount() - 1; i++) {
                if (isImageField(dataField.getField(i)) == visible) {
                    fields.add(dataField.getField(i));
                }
            }
            //wenn Felder vorhanden sind, dann müssen sie zum Weiterverarbeiten gespeichert werden
            if (fields.size() > 0) {
                // A new list is passed, so processItems receives the matching fields as plain
                // objects; it is not called at all when nothing matched.
                getDataObjectBase().processItems(new ArrayList<Object>(fields));
            }

        }

        /**
         * Only fields of type DVT_DATABASE can qualify; a field counts as an image field if its
         * table part is exactly "IMAGES", or if a plugin declares it as a print field and it is
         * licensed.
         */
        protected boolean isImageField(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field) {

            boolean Result;
            ValueHolder<String> tableName = new ValueHolder<String>("");
            ValueHolder<String> fieldName = new ValueHolder<String>("");
            ValueHolder<String> pluginTableName = new ValueHolder<String>("");
            ValueHolder<String> pluginFieldName = new ValueHolder<String>("");
            int i = 0;

            Result = false;
            if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) {
                // Splits the field value into table and field name written into the two holders.
                PasSqlNames.setSqlNames(tableName, fieldName, field.getValue());
                if (tableName.value.equals("IMAGES")) {
                    Result = true;
                }
                //oder es kann ein Plugin das Feld nutzen
                if (Checks.isNotNull(getDataObjectBase()) && Checks.isNotNull(getDataObjectBase().getPluginContext())) {
                    // The plugin route needs both the data object base and its plugin context, and
                    // stripBrackets must return true; either route alone sets the result.
                    if (printDataObjectBase.stripBrackets(pluginTableName, pluginFieldName, field.getValue())) {
                        //wenn ein Plugin das Feld nutzt, dann sollte das Feld auch
                        // als Feld zum Drucken bekannt sein
                        if (getDataObjectBase().getPluginContext().isPluginPrintField(pluginTableName.value, pluginFieldName.value)) {
                            //und die Nutzung dieses Feldes sollte lizensiert sein
                            // wenn es nicht so ist wird das Druckfeld ignoriert
                            if (getDataObjectBase().getPluginContext().isFeatureLicensed((String) (pluginTableName.value), (String) (pluginFieldName.value))) {
                                Result = true;
                            }
                        }
                    }
                }
            }

            return Result;

        }
    }


    /**
     * Data text field printed as a row of equal cells, one character per cell, using the grid
     * settings in formularOptions.
     */
    public static class PrintDataTextFormularObject extends PrintDataTextObject {
        /**
         * Supplies the cell count, cell width and height, and per-cell line sets used by printText
         * and drawBorders.
         */
        public printConfigPropertiesDataField.FieldGridProperty formularOptions;

        public PrintDataTextFormularObject(PasTreeNode iPOCOwner) {
            super(iPOCOwner);
            formularOptions = null; //nil
            formularOptions = new printConfigPropertiesDataField.FieldGridProperty("FormularFieldOptions", "!!Feldformatierung", this);
            //Textoptionen, die für Formularfelder nicht gelten, ausblenden
            wordWrapProperty.isNew = false;
            placementProperty.isNew = false;
            optionProperty.isNew = false;
            fillCharProperty.isNew = false;
        }

        @Override
        public String getTypeName() {
            String result_ = "";

            result_ = DataObjects.Translate("!!Formularfeld") + " " + nameProp.getValue();

            return result_;
        }

        /**
         * Draws the background frame on the first call, then, unless lastTime is set, lays out the
         * grid of cells inside the field area and prints the text's characters into them one per
         * cell.
         */
        @Override
        public void printText(String Text, printConfigSimpleTypes.PrintRect bounds, boolean firstTime, boolean lastTime) {

            String sText = "";
            printConfigSimpleTypes.PrintRect cellBounds = new printConfigSimpleTypes.PrintRect();
            String UpdateSpecText = "";
            int i = 0;
            PasGraphics.Alignment hAlign = PasGraphics.Alignment.LEFT;
            PasGraphics.Alignment vAlign = PasGraphics.Alignment.LEFT;
            printConfigSimpleTypes.PrintRect subBounds = new printConfigSimpleTypes.PrintRect();
            printConfigSimpleTypes.PrintOffset fixPos = new printConfigSimpleTypes.PrintOffset();
            double TextLen = 0;
            String sAlignment = "";

            sText = Text;
            getPasSettings().resetFormat();

            if (firstTime) {
                //Hintergrund des Feldes zeichnen
                PrintFrameDrawer.drawFrame(getFrameProperty(), bounds, getPasSettings(), !getBackColorProperty().color.enabledFlag,
                        getBackColorProperty().color.colorValue);
            }
            // subBounds refers to the same rectangle object as bounds, so the offset adjustments
            // below also apply to the caller's rectangle.
            subBounds = bounds;

            // With lastTime true only the frame from the firstTime branch can appear; no cells or
            // text are drawn.
            if (!lastTime) {
                getPasSettings().setFontName(fontProperty.getFont().getName());
                getPasSettings().setFontSize(fontProperty.getFont().getSize());
                getPasSettings().setTextColor(fontProperty.getFont().getColor());

                getPasSettings().setBold(fontProperty.getFont().getStyles().contains(PasGraphics.FontStyle.BOLD));
                getPasSettings().setUnderline(fontProperty.getFont().getStyles().contains(PasGraphics.FontStyle.UNDERLINE));
                getPasSettings().setStrikeOut(fontProperty.getFont().getStyles().contains(PasGraphics.FontStyle.STRIKEOUT));
                getPasSettings().setItalic(fontProperty.getFont().getStyles().contains(PasGraphics.FontStyle.ITALIC));
                getPasSettings().setLineStyle(1);

                getPasSettings().setTextColor(fontProperty.getFont().getColor());

                // Both start at LEFT so alignment values not covered by the switches keep the grid
                // at the left/top; offsets shrink the area inward, e.g. x=2, y=1, width=3,
                // height=4 turn left 10/right 100 into 12/97.
                hAlign = PasGraphics.Alignment.LEFT;
                vAlign = PasGraphics.Alignment.LEFT;

                if (alignProp.hasOffsets()) {
                    //Clipping des Feldbereichs
                    subBounds.left += PasMath.round(alignProp.getOffsets().x);
                    subBounds.top += PasMath.round(alignProp.getOffsets().y);
                    subBounds.right -= PasMath.round(alignProp.getOffsets().width);
                    subBounds.bottom -= PasMath.round(alignProp.getOffsets().height);
                }

                //positionierung innerhalb des Feldbereichs
                switch (alignProp.getHorizontalAlignment()) {
                    case ALIGN_HLEFT:
                        hAlign = PasGraphics.Alignment.LEFT;
                        break;
                    case ALIGN_HRIGHT:
                        hAlign = PasGraphics.Alignment.RIGHT;
                        break;
                    case ALIGN_HCENTER:
                        hAlign = PasGraphics.Alignment.CENTER;
                        break;
                    default:
                        break;
                }

                // Vertical alignment reuses the horizontal enum: LEFT stands for top, RIGHT for
                // bottom, CENTER for middle.
                switch (alignProp.getVerticalAlignment()) {
                    case ALIGN_VTOP:
                        vAlign = PasGraphics.Alignment.LEFT;
                        break;
                    case ALIGN_VBOTTOM:
                        vAlign = PasGraphics.Alignment.RIGHT;
                        break;
                    case ALIGN_VCENTER:
                        vAlign = PasGraphics.Alignment.CENTER;
                        break;
                    default:
                        break;
                }
                // These settings codes (0, 1, 2 for left, right, center) go to the shared
                // settings; each cell's drawText below still passes CENTER for both directions.
                getPasSettings().setBackgroundMode(0);
                switch (alignProp.getHorizontalAlignment()) {
                    case ALIGN_HLEFT:
                        getPasSettings().setHorizontalAlign(0);
                        break;
                    case ALIGN_HRIGHT:
                        getPasSettings().setHorizontalAlign(1);
                        break;
                    case ALIGN_HCENTER:
                        getPasSettings().setHorizontalAlign(2);
                        break;
                    default:
                        break;
                }
                //Images laden
                loadImagesFor(sText);

                //Bereich für das Feld ausrechnen
                TextLen = formularOptions.getFormularFieldCount() * formularOptions.getWidth();

                // Example: 5 cells of width 10 give TextLen 50; in an area 100 wide, RIGHT gives
                // offsetX 50 and CENTER gives 25; a grid wider than the area gives a negative
                // offset.
                fixPos.offsetX = 0;
                fixPos.offsetY = 0;
                switch (hAlign) {
                    case LEFT:
                        fixPos.offsetX = 0;
                        break;
                    case RIGHT:
                        fixPos.offsetX = (subBounds.right - subBounds.left) - TextLen;
                        break;
                    case CENTER:
                        fixPos.offsetX = ((subBounds.right - subBounds.left) - TextLen) / 2;
                        break;
                    default:
                        break;
                }

                // Same logic with the cell height: area height 30 and cell height 10 give 20 for
                // bottom and 10 for center.
                switch (vAlign) {
                    case LEFT:
                        fixPos.offsetY = 0;
                        break;
                    case RIGHT:
                        fixPos.offsetY = (subBounds.bottom - subBounds.top) - formularOptions.getHeight();
                        break;
                    case CENTER:
                        fixPos.offsetY = ((subBounds.bottom - subBounds.top) - formularOptions.getHeight()) / 2;
                        break;
                    default:
                        break;
                }
                // Cell i starts at i times the cell width past the aligned origin: width 10,
                // offsetX 25, left 12 puts cell 2 at 57 to 67.
                for (i = 0; i < formularOptions.getFormularFieldCount(); i++) {
                    cellBounds.left = (i * formularOptions.getWidth()) + fixPos.offsetX + subBounds.left;
                    cellBounds.right = cellBounds.left + formularOptions.getWidth();
                    cellBounds.top = fixPos.offsetY + subBounds.top;
                    cellBounds.bottom = cellBounds.top + formularOptions.getHeight();
                    String dataText = "";

                    //Zeichen teilen
                    //nur Teilen wenn die Zeichenkette entsprechend ist
                    if (sText.length() >= (i + 1)) {
                        // Takes the single character at index i; text shorter than the grid leaves
                        // the remaining cells empty, and characters beyond the cell count are not
                        // drawn.
                        dataText = sText.substring(i + 1 - 1, (i + 1));
                    }
                    //Linien zeichnen
                    //zuerst werden die Linien gezeichnet, damit diese vom Zeichen
                    //überdeckt werden und nicht umgekehrt

                    drawBorders(new PasCanvas(getPasSettings()), cellBounds, formularOptions.getFormularField(i), subBounds, (i == 0), (i == formularOptions.getFormularFieldCount() - 1));

                    //Text zeichnen
                    getPasSettings().drawText(PasMath.round(cellBounds.left), PasMath.round(cellBounds.top), PasMath.round(cellBounds.right), PasMath.round(cellBounds.bottom), dataText, PasGraphics.Alignment.CENTER, PasGraphics.Alignment.CENTER, false, 1.0);
                }
                // Leaves the background mode as it was set before the loop.
                getPasSettings().setBackgroundMode(0);
            }

        }

        /**
         * Same deferral as the base class, but queues a FormularPrintJob instead.
         */
        @Override
        public void registerPrintTask() {

            FormularPrintJob formularPrintJob = null;

            //die Ausgabe der Formatfelder findet zum Abschluß der Seite statt, also
            //wenn die Erzeugung der Seite abgeschlossen ist
            formularPrintJob = new FormularPrintJob(this, getDataObjectBase().getCurrentPage(), getBounds());
            getDataObjectBase().addPageNumberItem(formularPrintJob);

        }

        /**
         * Draws the non-zero sides of one cell. Outer edges are drawn inward: the first cell's
         * left line uses LEFT, the last cell's right line RIGHT, and between cells the shared
         * edges are centered on the boundary.
         */
        protected void drawBorders(PasCanvas ca, printConfigSimpleTypes.PrintRect fieldBounds, printConfigPropertiesDataField.FormularFieldLineSet formularLines, printConfigSimpleTypes.PrintRect fieldSize, boolean addLeftLine, boolean addRightLine) {

            PasGraphics.Alignment alignment = PasGraphics.Alignment.LEFT;
            PasGraphics.Alignment alignment1 = PasGraphics.Alignment.LEFT;


            // Sides with size 0 are skipped entirely.
            if (formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_LEFT.ordinal()].size > 0) {
                alignment1 = PasGraphics.Alignment.CENTER;
                if (addLeftLine) {
                    alignment1 = PasGraphics.Alignment.LEFT;
                }

                //von aussen gesehen ist eine center justierte Linie
                //nach aussen um die halbe Linienbreite versetzt
                drawBorderLine(ca, fieldBounds.left, fieldBounds.top, fieldBounds.left, fieldBounds.bottom, fieldSize, formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_LEFT.ordinal()].size, alignment1);
            }
            // RIGHT keeps the last cell's right edge inside the field; inner right edges straddle
            // the boundary like inner left edges.
            if (formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_RIGHT.ordinal()].size > 0) {
                alignment1 = PasGraphics.Alignment.CENTER;
                if (addRightLine) {
                    alignment1 = PasGraphics.Alignment.RIGHT;
                }
                drawBorderLine(ca, fieldBounds.right, fieldBounds.top, fieldBounds.right, fieldBounds.bottom, fieldSize, formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_RIGHT.ordinal()].size, alignment1);
            }
            // Top lines always grow downward from the top edge (LEFT), so they stay inside the
            // cell.
            if (formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_TOP.ordinal()].size > 0) {
                drawBorderLine(ca, fieldBounds.left, fieldBounds.top, fieldBounds.right, fieldBounds.top, fieldSize, formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_TOP.ordinal()].size, PasGraphics.Alignment.LEFT);
            }
            // Bottom lines always grow upward from the bottom edge (RIGHT).
            if (formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_BOTTOM.ordinal()].size > 0) {
                drawBorderLine(ca, fieldBounds.left, fieldBounds.bottom, fieldBounds.right, fieldBounds.bottom, fieldSize, formularLines.lines[printConfigPropertiesDataField.TFormularFieldElementLineType.FFE_BOTTOM.ordinal()].size, PasGraphics.Alignment.RIGHT);
            }


        }

        /**
         * Fills the line rectangle and frames a margin rectangle widened by the line width, each
         * clipped to fieldSize, then resets the canvas brush and pen.
         */
        protected void drawBorderLine(PasCanvas ca, double x1, double y1, double x2, double y2, printConfigSimpleTypes.PrintRect fieldSize, int lineWidth, PasGraphics.Alignment iAlignment) {

            double orgx_ = 0;
            double orgy_ = 0;
            double correction_ = 0;

            Geometry.Rect marginRect = new Geometry.Rect();
            Geometry.Rect clippingToDraw = new Geometry.Rect();
            Geometry.Rect drawRect = new Geometry.Rect();
            Geometry.Rect lineRect;
            int i = 0;
            int orgwidth = 0;
            int lineWidthAfter = 0;
            int lineWidthBefore = 0;

            ca.setBrushStyle(0);
            ca.setPenColor(PasGraphics.toColorValue(0));
            ca.setPenStyle(0);

            //Koordinaten tauschen, damit immer von links oben nach rechts unten gezeichnet wird
            if (x1 > x2) {
                orgx_ = x1;
                x1 = x2;
                x2 = orgx_;
            }
            if (y1 > y2) {
                orgy_ = y1;
                y1 = y2;
                y2 = orgy_;
            }

            //mindestens 1 Pixel Linienbreite
            orgwidth = Math.max(1, lineWidth);

            //imagiere der Stift hat einen Durchmesser und wird optimalerweise mit der
            //entsprechenden Hälfte innerhalb des Begrenzungsrechtecks geführt, ist der
            //Stift groß genug wird der Kreis in das Rechteck hereingequetscht
            //Faktor 1 orientiert sich zur linken oberen Ecke des Rechtecks
            //Faktor 2 orientiert sich zur unteren Rechten Ecke des Rechtecks

            if (iAlignment == PasGraphics.Alignment.CENTER) {
                //außerhalb des Bereichs gehen
                //bei ungerader Linienstärke liegt das zusätzliche Pixel nach unten bzw. rechts
                lineWidthBefore = orgwidth / 2;
                // Example: width 3 gives 1 before and 2 after, so a horizontal line at y 10 spans
                // 9 to 12; width 4 gives 2 and 2.
                lineWidthAfter = (orgwidth / 2) + orgwidth % 2;

                //nur obere und untere Linien
                if (x1 != x2) {
                    // x1 differing from x2 means a horizontal line, widened vertically; a vertical
                    // line is widened horizontally.
                    marginRect = makeRect(x1, y1 - lineWidthBefore, x2, y2 + lineWidthAfter);
                }
                //nur linke und rechte Linien
                else {
                    marginRect = makeRect(x1 - lineWidthBefore, y1, x2 + lineWidthAfter, y2);
                }
            } else if (iAlignment == PasGraphics.Alignment.LEFT) {
                // LEFT grows the line toward bottom/right: width 3 at y 10 spans 10 to 13.
                if (x1 != x2) {
                    marginRect = makeRect(x1, y1, x2, y2 + (orgwidth));
                }
                //nur linke und rechte Linien
                else {
                    marginRect = makeRect(x1, y1, x2 + (orgwidth), y2);
                }
            } else {
                // RIGHT, and any alignment other than CENTER or LEFT, grows toward top/left: width
                // 3 at y 10 spans 7 to 10.
                if (x1 != x2) {
                    marginRect = makeRect(x1, y1 - (orgwidth), x2, y2);
                }
                //nur linke und rechte Linien
                else {
                    marginRect = makeRect(x1 - (orgwidth), y1, x2, y2);
                }
            }
            //Rechteck für die Linie, das innerhalb des Clippingrechtecks verwendet wird
            lineRect = makeRect(x1, y1, x2, y2);

            // The field area is rounded to whole units to serve as the clipping rectangle.
            drawRect.setLeft(PasMath.round(fieldSize.left));
            drawRect.setRight(PasMath.round(fieldSize.right));
            drawRect.setTop(PasMath.round(fieldSize.top));
            drawRect.setBottom(PasMath.round(fieldSize.bottom));

            //nur der im Feldbereich liegende Teil wird gezeichnet
            ca.setBrushStyle(1);
            ca.setBrushColor(0);
            // intersectInto writes the clipped result back into lineRect; nothing is filled when
            // it returns false.
            if (Geometry.intersectInto(lineRect, lineRect, drawRect)) {
                ca.fillRect(lineRect.getLeft(), lineRect.getTop(),
                        lineRect.getRight(), lineRect.getBottom());
            }
            // The widened rectangle is clipped the same way, then drawn as an outline.
            if (Geometry.intersectInto(marginRect, marginRect, drawRect)) {
                ca.frameRect(marginRect.getLeft(), marginRect.getTop(),
                        marginRect.getRight(), marginRect.getBottom());
            }
            // Restores brush and pen to fixed values after drawing.
            ca.setBrushStyle(0);
            ca.setBrushColor(16777215);
            ca.setPenStyle(1);
            ca.setPenColor(16777215);

        }

        /**
         * Rounds each coordinate with PasMath.round, so fractional positions snap to whole units.
         */
        protected Geometry.Rect makeRect(double Left, double Top, double Right, double Bottom) {
            Geometry.Rect mRect_ = new Geometry.Rect();
            mRect_.setLeft(PasMath.round(Left));
            mRect_.setRight(PasMath.round(Right));
            mRect_.setTop(PasMath.round(Top));
            mRect_.setBottom(PasMath.round(Bottom));


            return mRect_;
        }
    }



    /**
     * Deferred job that prints a data text object after its page is complete, when page numbers
     * and the total page count can be filled in.
     */
    protected static class TextPrintJob extends printDataObjectBase.PrintJob {
        protected PrintDataTextObject textObject;
        protected printConfigSimpleTypes.PrintRect bounds;

        /**
         * Page-only form leaves textObject null; execute and finalize dereference it.
         */
        public TextPrintJob(int iPageIndex) {
            super(iPageIndex);
            textObject = null; //nil
            bounds = new printConfigSimpleTypes.PrintRect();
        }

        public TextPrintJob(PrintDataTextObject printObject, int iPageIndex, printConfigSimpleTypes.PrintRect iBounds) {
            super(iPageIndex);
            textObject = null; //nil
            bounds = new printConfigSimpleTypes.PrintRect();
            // The job keeps the object returned by cloneWithParent with a null parent rather than
            // the live object; execute sets the parent later.
            textObject = (PrintDataTextObject) (printObject.cloneWithParent((PasTreeNode) null));
            if (!(textObject instanceof PrintDataTextObject)) {
                textObject.dispose();
                textObject = null; //nil
            }
            // The caller's rectangle is kept by reference, not copied.
            bounds = iBounds;
        }

        /**
         * Disposes the held object when the job is finalized.
         */
        @Override
        protected void finalize() throws Throwable {
            textObject.dispose();
            super.finalize();
        }

        /**
         * Binds the copy to the given component and page, writes the page-number texts into the
         * function fields, then prints the freshly formatted text into the stored bounds.
         */
        @Override
        public void execute(PasTreeNode iComponent, PasCanvas iCanvas) {

            int i = 0;


            // startAtPage runs before the loop so the page texts are computed for this job's page
            // index.
            textObject.setParentOverride(iComponent);
            textObject.getDataObjectBase().startAtPage(getPageIndex(), iCanvas.getPrinter());
            //in diesem Zeitraum muß die Anzahl der druckenden Seiten bekannt sein
            for (i = 0; i <= textObject.dataField.getFieldCount() - 1; i++) {
                // Only DVT_FUNCTION fields change: "AllPages" gets the total-pages text and "Page"
                // gets the page-number text; other fields keep their values.
                if (textObject.dataField.getField(i).getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                    if (textObject.dataField.getField(i).getValue().equals("AllPages")) {
                        textObject.dataField.getField(i).getDataValue().setText(textObject.getDataObjectBase().getTotalPagesText(getPageIndex()));
                    }
                }
                if (textObject.dataField.getField(i).getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                    if (textObject.dataField.getField(i).getValue().equals("Page")) {
                        textObject.dataField.getField(i).getDataValue().setText(textObject.getDataObjectBase().getPageNumberText(getPageIndex()));
                    }
                }
            }
            // getText6 must run after the values above are set; printText dispatches to the form
            // override when the copy is a form object.
            textObject.printText(textObject.getText6(), bounds, true, false);

        }
    }


    /**
     * Adds nothing to TextPrintJob; the grid output comes from printText on the held object, not
     * from this class.
     */
    protected static class FormularPrintJob extends TextPrintJob {
        public FormularPrintJob(int iPageIndex) {
            super(iPageIndex);
        }

        public FormularPrintJob(PrintDataTextObject printObject, int iPageIndex, printConfigSimpleTypes.PrintRect iBounds) {
            super(printObject, iPageIndex, iBounds);
        }
    }


}
