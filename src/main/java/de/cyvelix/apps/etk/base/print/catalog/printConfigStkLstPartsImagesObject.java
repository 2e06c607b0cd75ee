/*
 * Prints catalog part records as a grid of images, each with a text cell below it, across as many
 * pages as needed. The part cursor lives in the catalog object: fillBuffer moves it forward past
 * records without pictures, advance steps to the next record and refills, and isAtEnd looks ahead
 * the same way but restores the saved index. checkChildrenPrinted runs once per page. It turns
 * each record's images into temporary PNG files queued in imageFiles, and printImageFiles drains
 * that queue cell by cell. Images still queued when a page fills are printed first on the next
 * call, and the queue goes back to null once it is empty.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer;
import de.cyvelix.apps.etk.base.print.base.printConfigDataObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.DataFieldProperty;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintDataState;
import de.cyvelix.apps.etk.base.print.base.printConfigStkLstGridObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.util.delphi.document.TextLayout;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung einer STKLST_PARTSIMAGES-Seite
 */
public class printConfigStkLstPartsImagesObject {

    /**
     * Implementierung des PRTOBJ_STKLST_PARTSIMAGES-Objektes
     */
    public static class PrintPartsImagesObject extends printConfigStkLstGridObjects.PrintGridObject {
        /**
         * angebundenes Datenfeld für Einzelteilgrafiken
         */
        public DataFieldProperty pictureField = null;

        /**
         * temporärer Speicher zum Merken, welche Bilder gedruckt werden müssen
         */
        protected ArrayList<String> imageFiles = null;

        /**
         * Konstruktor
         *
         * @param owner
         */
        public PrintPartsImagesObject(PasTreeNode owner) {
            super(owner);
            // The picture field and the inherited image text field both resolve against the
            // KATALOG, MAT and PREISE tables, so part data from any of these can feed the images
            // and their captions.
            pictureField = new DataFieldProperty("PictureText", "!!Einzelteilgrafik: Daten", this);
            pictureField.getTables().add("KATALOG");
            pictureField.getTables().add("MAT");
            pictureField.getTables().add("PREISE");
            textText.getTables().add("KATALOG");
            textText.getTables().add("MAT");
            textText.getTables().add("PREISE");
        }

        /**
         * Prüft, ob das Ende der Gruppe schon erreicht wurde, d.h. keine Daten mehr vorhanden sind
         *
         * @return true, wenn keine Daten mehr vorhanden sind
         */
        protected boolean isAtEnd() {
            int vSavePartIndex = 0;
            boolean result = false;

            // fillBuffer moves the shared part index forward, so the index is saved here and
            // restored afterwards. The result is a lookahead that is true only when no record from
            // the current one onward yields an image.
            vSavePartIndex = getCatalogObject().getPartIndex();
            // Damit wir wirklich das Ende ermitteln, Buffer auf alle Fälle neu befüllen
            fillBuffer();
            result = getCatalogObject().isPartsEnd();
            getCatalogObject().setPartIndex(vSavePartIndex);
            return result;
        }

        /**
         * Springt zum nächsten Datensatz und befüllt den Buffer neu
         */
        protected void advance() {
            // Because fillBuffer follows the increment, the index ends on the next record that has
            // at least one image, or past the last part.
            getCatalogObject().incrementPartIndex();
            fillBuffer();
        }

        /**
         * Überspringt Datensätze ohne Grafiken, bis ein Datensatz mit mindestens einer Grafik gefunden oder das Ende erreicht wurde.
         */
        protected void fillBuffer() {
            printConfigTypes.PrintItemList vImages = null;

            // The list is not cleared between iterations, but it only gets entries from the record
            // being tested, since the loop stops as soon as one appears. When columns are zero or
            // negative, getNextImages adds nothing, so the index runs to the parts end and the
            // object reports no data.
            vImages = new printConfigTypes.PrintItemList();
            while (!getCatalogObject().isPartsEnd()) {
                getNextImages(vImages, true);
                if (vImages.size() > 0) {
                    break;
                }
                getCatalogObject().incrementPartIndex();
            }
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate("!!Einzelteilgrafiken") + " " + nameProp.getValue();
            return result;
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result;
            if (hasOutputOnPage()) {
                result = true;
                // With zero or negative columns nothing is drawn and true is still returned.
                if (numOfColumns.getIntValue() > 0) {
                    syncBoundsToParent();
                    int vColumnCount = numOfColumns.getIntValue();
                    PrintRect vBounds = getBounds();
                    PrintFrameDrawer.drawFrame(frame.getFrame(), vBounds, getPasSettings(), true, 0);
                    PrintRect vImagesArea = PrintFrameDrawer.adjustFrameRect(vBounds, frame, alignProp);
                    // Example: a 180-wide image area with 3 columns gives 60 per column; a
                    // 200-high area with picture height 40 and text height 10 gives rows of 50 and
                    // 4 rows, with any fraction of a row dropped by the int cast.
                    double vColumnWidth = (vImagesArea.right - vImagesArea.left) / (1.0 * numOfColumns.getIntValue());
                    double vRowHeight = pictureHeight.getFirstDimension() + textHeight.getFirstDimension();
                    int vRowCount = (int) ((vImagesArea.bottom - vImagesArea.top) / vRowHeight);
                    // Grid cursors start at the top-left cell on every page and are shared by
                    // reference with printImageFiles and advanceCursor.
                    ValueHolder<Integer> vColumn = new ValueHolder<Integer>(Integer.valueOf(0));
                    ValueHolder<Integer> vRow = new ValueHolder<Integer>(Integer.valueOf(0));
                    // A null queue marks the first page of this object. A non-null queue holds
                    // images left over from the previous page, which must be printed before any
                    // new record is read.
                    if (!Checks.isNotNull(imageFiles)) {
                        imageFiles = new ArrayList<String>();
                    } else {
                        // noch nicht gedruckte Bilder der vorherigen Seite zuerst ausgeben
                        if (!printImageFiles(vImagesArea, vColumn, vRow, vColumnWidth, vRowHeight, vColumnCount, vRowCount)) {
                            // The leftovers filled this page too, so the rest stay queued for the
                            // following page.
                            return result;
                        }
                        // All of the carried-over record's images are out, so the cursor moves
                        // past that record before the loop reads new ones.
                        advance();
                    }
                    while (!isAtEnd()) {
                        // Positions the index on a record that has images before they are read.
                        fillBuffer();
                        printConfigTypes.PrintItemList vImages = new printConfigTypes.PrintItemList();
                        getNextImages(vImages, false);
                        for (int i = 0; i < vImages.size(); i++) {
                            // Each image is written to its own temp PNG in the output directory so
                            // the drawing object can load it by file name; an empty name means no
                            // file was created and that image is skipped.
                            String vFileName = PasFiles.createTempPathIn("png", getDataObjectBase().getOutputDir());
                            if (!vFileName.equals("")) {
                                vImages.getItemAt(i).saveToFile(vFileName);
                                imageFiles.add(vFileName);
                            }
                        }
                        // A false result means the page is full; the current record is advanced
                        // only if all its images were printed, otherwise its unprinted images
                        // remain in imageFiles for the next page.
                        if (!printImageFiles(vImagesArea, vColumn, vRow, vColumnWidth, vRowHeight, vColumnCount, vRowCount)) {
                            if (imageFiles.size() == 0) {
                                advance();
                            }
                            break;
                        }
                        advance();
                    }
                    // Resetting an empty queue to null makes the next call behave as a first page
                    // rather than a resume.
                    if (imageFiles.size() == 0) {
                        imageFiles = null;
                    }
                    // Undoes the bounds sync done at the start of this block.
                    loadBoundsFromParent();
                    return result;
                }
            } else {
                result = false;
            }
            return result;
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public void propagateState(ValueHolder<TPrintDataState> DataState, ValueHolder<Boolean> CrossPage, ValueHolder<Boolean> SoftPageBreak) {
            super.propagateState(DataState, CrossPage, SoftPageBreak);
            // A pending new page in the catalog object turns into a soft page break request.
            if (getCatalogObject().needsNewPage()) {
                SoftPageBreak.value = true;
            }
            // While records with images lie ahead, data is pending and the object does not cross
            // pages. Otherwise NO_DATA is set only if super left the state undefined, so a state
            // it chose is kept.
            if (!isAtEnd()) {
                DataState.value = TPrintDataState.PDS_HAS_DATA;
                CrossPage.value = false;
            } else {
                if (DataState.value == TPrintDataState.PDS_NOT_DEFINED) {
                    DataState.value = TPrintDataState.PDS_NO_DATA;
                }
            }
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public void initChildren() {
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public void calcChildren() {
        }

        /**
         * @return true, solange noch Daten vorhanden sind
         */
        @Override
        public boolean isPageBreakAfter() {
            boolean result = false;

            // Asks for a break after each page while isAtEnd's lookahead still finds records with
            // images.
            result = !isAtEnd();

            return result;
        }

        /**
         * liefert die Bilder des aktuellen Datensatzes zurück
         *
         * @param images
         * @param addToList
         */
        protected void getNextImages(printConfigTypes.PrintItemList images, boolean addToList) {
            ValueHolder<String> vCurrentTable = null;
            ValueHolder<String> vCurrentField = null;
            ArrayList vImgFields = null;
            Bitmap vBitmap = null;
            ImagePair vPic = null;

            vCurrentTable = new ValueHolder<String>("");
            vCurrentField = new ValueHolder<String>("");
            // Nothing is appended at the parts end, when columns are not positive, or unless the
            // picture field is bound to exactly one field. Images are appended to the caller's
            // list, which is not cleared here.
            if (!getCatalogObject().isPartsEnd() && (numOfColumns.getIntValue() > 0)) {

                if (pictureField.getFieldCount() == 1) {
                    vImgFields = new ArrayList();
                    vImgFields.add(pictureField.getField(0));
                    // Loads the field's value for the current part so its text can be read just
                    // below.
                    getCatalogObject().applyFieldValues(getCatalogObject().getCurrentPart(), null, null, null, vImgFields, false);
                    PasSqlNames.setSqlNames(vCurrentTable, vCurrentField, pictureField.getField(0).getValue());
                    // The field text filled above may hold several marked picture references, each
                    // looked up separately.
                    List<String> sdaDataList = TextLayout.extractMarked(pictureField.getField(0).getDataValue().getText());
                    for (int i = 0; i < sdaDataList.size(); i++) {
                        vPic = getCatalogObject().getVisObject().parseDataType(sdaDataList.get(i));
                        // References the visualisation object cannot parse give null and are
                        // skipped, so a record can yield fewer images than it has references.
                        if (vPic != null) {
                            vBitmap = new Bitmap();
                            vBitmap.setImage(vPic.getImage());
                            images.add(vBitmap);
                        }
                    }
                }
            }
        }

        /**
         * Druckt ein Bild auf eine Seite
         *
         * @param aFilePath
         * @param bounds
         */
        protected void drawImage(String aFilePath, PrintRect bounds) {
            printConfigObjects.PrintStaticDrawingObject vSDObjAS = null;

            // A throwaway drawing object serves each image. It is parented to this object, copies
            // the picture styling, and is placed at the given cell without scaling but keeping
            // aspect. It is then printed and disposed in the finally block even if printing fails.
            vSDObjAS = new printConfigObjects.PrintStaticDrawingObject(null);
            try {
                vSDObjAS.setParent((PasTreeNode)this);
                vSDObjAS.fileNameProperty.setFileName(aFilePath);
                vSDObjAS.scaleProperty.setBoolValue(false);
                vSDObjAS.posProp.getPosition().keepAspect = true;
                vSDObjAS.frameProperty.copyFrom(pictureFrame);
                vSDObjAS.backColorProperty.copyFrom(pictureBackColor);
                vSDObjAS.alignProp.copyFrom(pictureAlign);
                vSDObjAS.posProp.getPosition().x = bounds.left;
                vSDObjAS.posProp.getPosition().y = bounds.top;
                vSDObjAS.posProp.getPosition().hidden = false;
                vSDObjAS.posProp.getPosition().width = bounds.right - bounds.left;
                vSDObjAS.posProp.getPosition().height = bounds.bottom - bounds.top;
                vSDObjAS.renderChildren();
                vSDObjAS.checkChildrenPrinted();
            } finally {
                vSDObjAS.dispose();
            }
        }

        /**
         * Druckt einen Text auf eine Seite
         *
         * @param bounds
         */
        protected void drawText(PrintRect bounds) {
            printConfigDataObjects.PrintDataTextObject vTxtDO = null;
            ArrayList vFieldList = null;
            List<String> vSANumbers = null;

            vTxtDO = new printConfigDataObjects.PrintDataTextObject(null);
            vTxtDO.setParent((PasTreeNode)this);
            vTxtDO.fontProperty.copyFrom(textFont);
            vTxtDO.frameProperty.copyFrom(textFrame);
            vTxtDO.alignProp.copyFrom(textAlign);
            vTxtDO.optionProperty.copyFrom(textOption);
            vTxtDO.backColorProperty.copyFrom(textBackColor);
            vTxtDO.wordWrapProperty.copyFrom(textWordWrap);
            vTxtDO.placementProperty.copyFrom(textPlacement);
            vTxtDO.dataField.copyFrom(textText);
            vTxtDO.alignProp.copyFrom(textAlign);
            vTxtDO.posProp.getPosition().x = bounds.left;
            vTxtDO.posProp.getPosition().y = bounds.top;
            vTxtDO.posProp.getPosition().hidden = false;
            vTxtDO.posProp.getPosition().width = bounds.right - bounds.left;
            vTxtDO.posProp.getPosition().height = bounds.bottom - bounds.top;
            vFieldList = new ArrayList();
            for (int i = 0; i < vTxtDO.dataField.getFieldCount(); i++) {
                vFieldList.add(vTxtDO.dataField.getField(i));
            }
            if (vFieldList.size() > 0) {
                // The text object's data fields are filled from the current part, so the caption
                // comes from whichever record the part index points to when the cell is drawn.
                getCatalogObject().applyFieldValues(getCatalogObject().getCurrentPart(), null, null, null, vFieldList, false);
            }
            // SA numbers are deduplicated in first-seen order, so a list A, B, A is passed on as
            // A,B.
            vSANumbers = new ArrayList<String>();
            for (int i = 0; i < getCatalogObject().getSaNumbers().size(); i++) {
                String s = getCatalogObject().getSaNumbers().get(i);
                if (!vSANumbers.contains(s)) {
                    vSANumbers.add(s);
                }
            }
            vTxtDO.layoutText(StringUtil.join(vSANumbers, ","));
            vTxtDO.checkChildrenPrinted();
            // Page and image fields are left out by layoutText; they are printed through the
            // deferred path (image texts now, page numbers once the page count is known).
            if (vTxtDO.hasPageFunction() || vTxtDO.hasImageField()) {
                vTxtDO.onPrintStart();
            }
            vTxtDO.dispose();
        }

        /**
         * druckt die Bilder der imageFiles-Liste samt Text auf die Seite (und löscht dabei die Bilder aus der Liste)
         *
         * @param imagesArea
         * @param i_Spalte
         * @param i_Zeile
         * @param i_SpaltenBreite
         * @param i_ZeilenHoehe
         * @param i_AnzZu_Druckende_Spalten
         * @param i_AnzZu_Druckende_Zeilen
         * @return false, wenn auf der Seite kein Platz mehr ist
         */
        protected boolean printImageFiles(PrintRect imagesArea, ValueHolder<Integer> i_Spalte, ValueHolder<Integer> i_Zeile, double i_SpaltenBreite,
                double i_ZeilenHoehe, int i_AnzZu_Druckende_Spalten, int i_AnzZu_Druckende_Zeilen) {
            boolean result = false;
            String vPicFileName = "";
            double vLeft = 0.0;
            double vTop = 0.0;
            PrintRect vNewBounds = null;
            PrintRect vNewTextBounds = null;

            result = true;
            while (imageFiles.size() > 0) {
                // Images are taken first in, first out and removed before drawing, so a queue
                // entry is never printed twice, even when the page fills right after it.
                vPicFileName = imageFiles.get(0);
                imageFiles.remove(0);
                // The cell origin comes from the grid cursors: column 2 with a column width of 60
                // and an area left edge of 10 gives a left of 130. The picture takes the top
                // pictureHeight of the cell and the text the rest of the row height.
                vLeft = imagesArea.left + i_Spalte.value.intValue() * i_SpaltenBreite;
                vTop = imagesArea.top + i_Zeile.value.intValue() * i_ZeilenHoehe;
                vNewBounds = printConfigSimpleTypes.createRect(vLeft, vTop, vLeft + i_SpaltenBreite, vTop + pictureHeight.getFirstDimension());
                drawImage(vPicFileName, vNewBounds);
                vNewTextBounds = printConfigSimpleTypes.createRect(vLeft, vTop + pictureHeight.getFirstDimension(), vLeft + i_SpaltenBreite,
                        vTop + i_ZeilenHoehe);
                drawText(vNewTextBounds);
                // advanceCursor moves to the next cell; a false result stops draining and leaves
                // the remaining files queued for the next page. An empty queue returns true
                // without drawing anything.
                result = advanceCursor(i_Spalte, i_Zeile, i_AnzZu_Druckende_Spalten, i_AnzZu_Druckende_Zeilen);
                if (!result) {
                    break;
                }
            }
            return result;
        }
    }
}
