/*
 * Prints the documents linked to parts list entries as a grid of cells, each cell holding a
 * picture with a text block above or below it. The grid object walks the catalog's entries.
 * loadDocument gathers the documentation link records of the current entry into a per-entry cache,
 * seekNextDocument skips entries that have none, and each consuming call copies one document file
 * into the output directory and keeps its link record for the text block. checkChildrenPrinted
 * lays out one page of cells, while isEndOfData, propagateState and isPageBreakAfter report
 * whether documents remain. The entry index, the cached records and the current link record are
 * shared, so the results depend on the order of these calls.
 */
package de.cyvelix.apps.etk.base.print.partslist;

import de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer;
import de.cyvelix.apps.etk.base.print.base.printConfigDataObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigStkLstGridObjects;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class printConfigStkLstDokuLinkObjects {

    /**
     * Upper-case file extensions handed to the language filter in mergeRecords when documentation
     * records are collected.
     */
    private static final String[] IMAGE_EXTENSIONS = { "JPG", "JPEG", "PNG", "BMP", "TIF", "TIFF", "GIF" };

    public static class PrintStkDocuLinkObject extends printConfigStkLstGridObjects.PrintGridObject {

        /**
         * When true, each cell puts the text block on top and the picture below it; otherwise the
         * picture comes first.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty textBeforePicture;
        /**
         * Catalog entry index whose records sit in dokuRecords; -1 means no entry is cached.
         * Together with an entry index of 0, it also marks the first load, which adds
         * assembly-level documents.
         */
        protected int lastRecordIndex;
        /**
         * Documents of the current entry that are still to be printed; null when none are cached.
         * Each consuming loadDocument call removes the first one.
         */
        protected EtkRecordList dokuRecords;
        /**
         * Link record of the document consumed last. drawTextObject reads its DOKULINK, DOKU and
         * MAT values from it.
         */
        protected EtkRecord dokuLinkRecord;
        /**
         * Cached DOKU row for the current link record, refetched only when its language, number or
         * version differ.
         */
        protected EtkRecord dokuRecord;

        public PrintStkDocuLinkObject(PasTreeNode owner) {
            super(owner);
            textBeforePicture = null;
            lastRecordIndex = 0;
            dokuRecords = null;
            // Overrides the 0 set above, so a new object starts with no cached entry.
            lastRecordIndex = -1;
            dokuLinkRecord = new EtkRecord();
            dokuRecord = new EtkRecord();
            textBeforePicture = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty("TextBeforePicture", "!!Textfeld vor Dokumentation am Teil", this);
            // Registers the three tables that drawTextObject can resolve fields from.
            textText.getTables().add("MAT");
            textText.getTables().add("DOKU");
            textText.getTables().add("DOKULINK");

        }

        /**
         * Looks ahead without moving the catalog position. seekNextDocument may advance past
         * entries without documents, and reaching the end means nothing is left to print; the
         * saved index is then restored. The cached dokuRecords built during the look-ahead stay as
         * they are.
         */
        protected boolean isEndOfData() {
            int index = 0;
            int lastIndex = 0;
            lastIndex = getCatalogObject().getEntryIndex();
            seekNextDocument();
            boolean result = getCatalogObject().isEntriesEnd();
            getCatalogObject().setEntryIndex(lastIndex);
            return result;
        }

        protected void advanceData() {
            // A null cache means the current entry's documents are used up, so only then does the
            // cursor move to the next entry; otherwise the remaining documents of the same entry
            // come next.
            if (!Checks.isNotNull(dokuRecords)) {
                getCatalogObject().advanceEntry();
            }
            seekNextDocument();
        }

        /**
         * Returns true while the current entry still has documents. With copyDocToTemp true, the
         * call only builds or keeps the cache and reports whether documents remain. With it false,
         * it consumes the first document: it copies the file and returns the copy's path in
         * documentFileName. When no documents are left, it clears the cache so the next entry
         * starts fresh.
         */
        protected boolean loadDocument(final ValueHolder<String> documentFileName, boolean copyDocToTemp) {
            int index = 0;
            boolean result = false;
            String listId = "";
            String kvari = "";
            String kver = "";
            String quality = "";
            String disabled = "";
            int disabledIndex = 0;
            String language = "";
            String docNr = "";
            String docVer = "";
            // Callers test for an empty name, so every early return leaves it empty.
            documentFileName.value = "";
            if (getCatalogObject().isEmpty()) {
                return result;}
            if (numOfColumns.getIntValue() <= 0) {
                return result;}
            index = getCatalogObject().getEntryIndex();

            // A different entry invalidates the cache; for the same entry the remaining records
            // are reused, so repeated consuming calls walk through its documents one by one.
            if (index != lastRecordIndex) {
                dokuRecords = null;}
            if (!Checks.isNotNull(dokuRecords)) {

                // Evaluated before lastRecordIndex is overwritten below, so it is only true for
                // entry 0 right after a reset.
                boolean isFirstCallForCurrentItem = (index == 0) && (lastRecordIndex == -1);

                dokuRecords = new EtkRecordList();
                Set<String> allLanguages = new LinkedHashSet<>();

                lastRecordIndex = index;

                de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.PartEntry partEntry = getCatalogObject().getCurrentEntry();
                if (Checks.isNotNull(partEntry)) {
                    // LinkedHashSet drops repeated names while keeping their order.
                    for (String apLanguage : getDataObjectBase().getAvailableNames()) {
                        if (!allLanguages.contains(apLanguage)) {
                            allLanguages.add(apLanguage);
                        }
                    }
                    listId = partEntry.getEntry().getAsId().getKVari();
                    kver = partEntry.getEntry().getAsId().getKVer();

                    // Assembly-level documents (no part and no destination) are added once, ahead
                    // of the first entry's own documents. For example, with languages DE and EN,
                    // the first call runs collectDocuRecords four times: twice for the assembly
                    // and twice for the part.
                    if (isFirstCallForCurrentItem) {
                        for (String apLanguage : allLanguages) {
                            collectDocuRecords(dokuRecords, partEntry.getEntry().getOwnerAssemblyId(), null, null, apLanguage);
                        }
                    }

                    for (String apLanguage : allLanguages) {
                        collectDocuRecords(dokuRecords, partEntry.getEntry().getOwnerAssemblyId(), partEntry.getEntry().getPart().getAsId(), partEntry.getEntry().getDestinationAssemblyId(), apLanguage);
                    }
                }
                if (dokuRecords.getCount() > 0) {
                    // The documentation filter is applied for the assembly built from the entry's
                    // KVari and KVer.
                    getCatalogObject().getDocuFilter().filter(new AssemblyId(listId, kver), dokuRecords);
                }
            }
            if (dokuRecords.getCount() > 0) {
                result = true;
                if (!copyDocToTemp) {

                    // The first record is the next document in merge order; its D_DSPRACH, D_NR
                    // and D_VER identify the DOKU entry whose file is printed.
                    EtkRecord dr = dokuRecords.get(0);
                    language = dr.getField("D_DSPRACH").getAsString();
                    docNr = dr.getField("D_NR").getAsString();
                    docVer = dr.getField("D_VER").getAsString();
                    EtkDataDocument doc = new EtkDataDocument();
                    DocumentId dId = new DocumentId(language, docNr, docVer);
                    doc.init(getProject());
                    doc.setId(dId, DBActionOrigin.FROM_DB);
                    documentFileName.value = doc.getDocumentFileName();
                    String fileName = documentFileName.value;

                    // The copy gets the source's file name inside the output directory, so the
                    // picture object renders from there.
                    documentFileName.value = PasFiles.createTempPathIn(DWFile.extractFileName(fileName), getDataObjectBase().getOutputDir());

                    DWFile file = DWFile.get(fileName);

                    if (file.exists()) {

                        PasFiles.copyImage(fileName, documentFileName.value);
                        // Decryption rewrites the copied file in place, so the source file is left
                        // untouched.
                        if (getProject().isDecryptionEnabled()) {
                            DWFile destFile = DWFile.get(documentFileName.value);
                            byte[] fileData = destFile.readByteArray();
                            destFile.writeBytes(getProject().decrypt(fileData));
                        }
                    } else {
                        getPasSettings().logMessage(String.format(Translator.translate("!!Datei %s kann nicht kopiert werden"), fileName));
                    }
                    // Kept for drawTextObject before the record is removed from the cache.
                    dokuLinkRecord.copyFrom(dr);
                    dokuRecords.delete(0);
                }
            }
            // This also resets after the last document is consumed, which makes advanceData move
            // on to the next entry.
            if (dokuRecords.getCount() == 0) {
                lastRecordIndex = -1;
                dokuRecords = null;
            }
            return result;
        }

        /**
         * Advances entries until one has at least one document or the catalog ends. It passes
         * true, so no document is consumed and the dummy name is ignored.
         */
        protected void seekNextDocument() {
            ValueHolder<String> dummy = new ValueHolder<>("");
            while (!getCatalogObject().isEntriesEnd() && !loadDocument(dummy, true)) {
                getCatalogObject().advanceEntry();
            }
        }

        /**
         * Draws one picture by configuring a temporary static drawing object with the grid's
         * picture frame, background and alignment. The picture is stretched to the cell (scaled,
         * aspect not kept). The object is disposed even if rendering throws.
         */
        protected void drawStaticObject(final String textline, final de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect textBounds) {
            String tempStr = null;
            printConfigObjects.PrintStaticDrawingObject obj = new printConfigObjects.PrintStaticDrawingObject(null);
            try {
                obj.setParentOverride(this);
                obj.fileNameProperty.setFileName(textline);
                obj.posProp.getPosition().keepAspect = false;
                obj.scaleProperty.setBoolValue(true);
                obj.frameProperty.copyFrom(pictureFrame);
                obj.backColorProperty.copyFrom(pictureBackColor);
                obj.alignProp.copyFrom(pictureAlign);
                obj.posProp.getPosition().x = textBounds.left;
                obj.posProp.getPosition().y = textBounds.top;
                obj.posProp.getPosition().hidden = false;
                obj.posProp.getPosition().width = (textBounds.right - textBounds.left);
                obj.posProp.getPosition().height = (textBounds.bottom - textBounds.top);
                obj.renderChildren();
                obj.checkChildrenPrinted();
            } finally {
                obj.dispose();
            }
        }

        /**
         * Fills a temporary data text object with the grid's text settings and resolves each
         * configured field from the current link record. Text is printed only when the object
         * yields non-empty text. The language passed to setLanguage comes from the last field
         * processed, and a trailing MAT field leaves it empty.
         */
        protected void drawTextObject(final de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect textBounds) {
            int index = 0;
            ValueHolder<String> tableName = new ValueHolder<>("");
            ValueHolder<String> fieldName = new ValueHolder<>("");
            String language = "";
            String fieldValue = "";
            String docNr = "";
            String docVer = "";
            String languageValue = "";
            String tempStr = "";
            EtkDataPart part = null;
            printConfigDataObjects.PrintDataTextObject obj = new printConfigDataObjects.PrintDataTextObject(null);
            try {
                obj.setParentOverride(this);
                obj.fontProperty.copyFrom(textFont);
                obj.frameProperty.copyFrom(textFrame);
                obj.alignProp.copyFrom(textAlign);
                obj.wordWrapProperty.copyFrom(textWordWrap);
                obj.placementProperty.copyFrom(textPlacement);
                obj.optionProperty.copyFrom(textOption);
                obj.fillCharProperty.copyFrom(textFillChar);
                obj.dataField.copyFrom(textText);
                obj.alignProp.copyFrom(textAlign);
                obj.posProp.getPosition().x = textBounds.left;
                obj.posProp.getPosition().y = textBounds.top;
                obj.posProp.getPosition().hidden = false;
                obj.posProp.getPosition().width = (textBounds.right - textBounds.left);
                obj.posProp.getPosition().height = (textBounds.bottom - textBounds.top);
                for (index = 0; index < obj.dataField.getFieldCount(); index++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = obj.dataField.getField(index);
                    PasSqlNames.setSqlNames(tableName, fieldName, field.getValue());
                    language = "";
                    // Fields of the link record itself; a field missing from the record leaves its
                    // text unset, but the link's language is still taken.
                    if (tableName.value.equals("DOKULINK")) {
                        if (dokuLinkRecord.fieldExists(fieldName.value)) {
                            field.getDataValue().setTexts(dokuLinkRecord.getField(fieldName.value).getAsString(), field.getValue());
                        }
                        language = dokuLinkRecord.getField("D_SPRACH").getAsString();
                    } else if (tableName.value.equals("DOKU")) {
                        language = dokuLinkRecord.getField("D_SPRACH").getAsString();
                        docNr = dokuLinkRecord.getField("D_NR").getAsString();
                        docVer = dokuLinkRecord.getField("D_VER").getAsString();
                        String docLanguage = dokuLinkRecord.getField("D_DSPRACH").getAsString();
                        // The link's D_DSPRACH is compared with the DOKU row's D_SPRACH, so an
                        // empty cache or a different document triggers one database read, and
                        // consecutive fields of the same document reuse the row.
                        if (dokuRecord.getFieldCount() == 0 || !Arrays.equals(new String[] { docLanguage, docNr, docVer }, new String[] { dokuRecord.getField("D_SPRACH").getAsString(), dokuRecord.getField("D_NR").getAsString(), dokuRecord.getField("D_VER").getAsString() })) {
                            dokuRecord = getCatalogObject().getProject().getDatabase2().getFirstRecord("DOKU", new String[] { "D_SPRACH", "D_NR", "D_VER" }, new String[] { docLanguage, docNr, docVer });
                        }
                        if (dokuRecord.fieldExists(fieldName.value)) {
                            field.getDataValue().setTexts(dokuRecord.getField(fieldName.value).getAsString(), field.getValue());
                        }
                    } else if (tableName.value.equals("MAT")) {
                        // The material number and version stored in the link record identify the
                        // part whose attributes are printed.
                        docNr = dokuLinkRecord.getField("D_MATNR").getAsString();
                        docVer = dokuLinkRecord.getField("D_MVER").getAsString();
                        part = EtkDataObjectFactory.getPart(getProject(), new PartId(docNr, docVer));
                        if (part.existsInDB() && part.attributeExists(fieldName.value)) {
                            // Multi-language part fields are read in the language derived from the
                            // field's user language; other fields are read without a language.
                            if (getProject().getConfig().getDBDescription().getFieldDescription("MAT", fieldName.value).isMultiLanguage()) {
                                languageValue = getCatalogObject().translateText(Long.toString(field.getUserLanguage()));
                                tempStr = part.getFieldValue(fieldName.value, languageValue, true);
                                field.getDataValue().setTexts(tempStr, field.getValue());
                            } else {
                                fieldValue = part.getFieldValue(fieldName.value);
                                field.getDataValue().setTexts(fieldValue, field.getValue());
                            }
                        }
                    }
                }
                obj.setLanguage(language);
                // Skipping empty text avoids printing an empty frame when no field resolved.
                if (!obj.getText6().equals("")) {
                    obj.checkChildrenPrinted();
                }
            } finally {
                obj.dispose();
            }
        }

        /**
         * Loads the documentation records for one assembly, part and destination in one language
         * and adds the ones not yet present.
         */
        private void collectDocuRecords(EtkRecordList docuRecords, AssemblyId assemblyId, PartId partId, AssemblyId destId, String language) {
            EtkRecordList partListRecords = PartsListHelper.loadPartsListRecords(getProject(), assemblyId, partId, destId, language);
            mergeRecords(partListRecords, docuRecords);
        }

        /**
         * Appends copies of the loaded records whose key is not yet in docuRecords. The key is
         * D_DSPRACH, D_NR, D_VER plus every DOKULINK database field used by the text block. For
         * example, one document linked in DE and EN with identical printed link fields is kept
         * once, while differing link texts keep both records.
         */
        protected void mergeRecords(EtkRecordList partListRecords, EtkRecordList docuRecords) {
            int currentIndex = 0;
            EtkRecord destRecord = null;
            ValueHolder<String> tableName = new ValueHolder<>("");
            ValueHolder<String> fieldName = new ValueHolder<>("");

            PartsListHelper.filterRecordsByLanguage(getProject(), partListRecords, IMAGE_EXTENSIONS);

            List<String> keyFields = new ArrayList<String>();
            keyFields.add("D_DSPRACH");
            keyFields.add("D_NR");
            keyFields.add("D_VER");

            for (int fieldIndex = 0; fieldIndex < textText.getFieldCount(); fieldIndex++) {
                de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = textText.getField(fieldIndex);
                if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) {
                    PasSqlNames.setSqlNames(tableName, fieldName, field.getValue());
                    // Only DOKULINK fields change the printed text per record, so only they are
                    // added to the key.
                    if (tableName.value.equals("DOKULINK")) {
                        keyFields.add(fieldName.value);
                    }
                }
            }
            for (EtkRecord partRecord : partListRecords) {
                if (docuRecords.indexOfFields(keyFields, partRecord) == -1) {
                    destRecord = new EtkRecord();
                    destRecord.copyFrom(partRecord);
                    docuRecords.add(destRecord);
                }
            }
        }

        @Override
        public boolean checkChildrenPrinted() {
            int colCount = 0;
            int rowCount = 0;
            ValueHolder<Integer> row = new ValueHolder<>(0);
            ValueHolder<Integer> col = new ValueHolder<>(0);
            double gridWidth = 0.0;
            double gridHeight = 0.0;
            double colWidth = 0.0;
            double rowHeight = 0.0;
            ValueHolder<String> docFileName = new ValueHolder<>("");
            int index = 0;
            boolean result = false;
            result = false;
            // Returns true whenever the page has output, even if no cell was drawn.
            if (hasOutputOnPage()) {

                if (!isEndOfData()) {
                    if (numOfColumns.getIntValue() > 0) {
                        syncBoundsToParent();

                        colCount = numOfColumns.getIntValue();

                        de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect gridBounds = getClampedBounds();

                        PrintFrameDrawer.drawFrame(frame.getFrame(), gridBounds, getPasSettings(), true, 0);

                        de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect gridRect = PrintFrameDrawer.adjustFrameRect(gridBounds, frame, alignProp);

                        gridWidth = gridRect.right - gridRect.left;
                        colWidth = gridWidth / (1.0 * numOfColumns.getIntValue());

                        gridHeight = (pictureHeight.getFirstDimension() + textHeight.getFirstDimension());
                        rowCount = (int)((gridRect.bottom - gridRect.top) / gridHeight);

                        col.value = 0;

                        row.value = 0;
                        while (!isEndOfData()) {
                            // Skips entries without documents before the consuming load; an empty
                            // name still advances so the loop cannot stall.
                            seekNextDocument();
                            loadDocument(docFileName, false);
                            if (!docFileName.value.equals("")) {
                                double xMinPos = gridRect.left + col.value * colWidth;
                                double yMinPos = gridRect.top + row.value * gridHeight;
                                if (!textBeforePicture.getBoolValue()) {
                                    de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect pictureRect = printConfigSimpleTypes.createRect(xMinPos, yMinPos, xMinPos + colWidth, yMinPos + pictureHeight.getFirstDimension());
                                    drawStaticObject(docFileName.value, pictureRect);
                                    de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect textRect = printConfigSimpleTypes.createRect(xMinPos, yMinPos + pictureHeight.getFirstDimension(), xMinPos + colWidth, yMinPos + gridHeight);
                                    drawTextObject(textRect);
                                } else {
                                    de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect textRect = printConfigSimpleTypes.createRect(xMinPos, yMinPos, xMinPos + colWidth, yMinPos + textHeight.getFirstDimension());
                                    drawTextObject(textRect);
                                    de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect pictureRect = printConfigSimpleTypes.createRect(xMinPos, yMinPos + textHeight.getFirstDimension(), xMinPos + colWidth, yMinPos + gridHeight);
                                    drawStaticObject(docFileName.value, pictureRect);
                                }
                                // advanceData runs before advanceCursor so the next page resumes
                                // at the following document; a false result from advanceCursor
                                // ends the page.
                                advanceData();
                                if (!advanceCursor(col, row, colCount, rowCount)) {
                                    break;
                                }
                            } else {
                                advanceData();
                            }
                        }
                        // Pairs with syncBoundsToParent above, so the bounds are restored after
                        // drawing.
                        loadBoundsFromParent();
                    }
                }
                result = true;
            }
            return result;
        }

        @Override
        public void propagateState(final ValueHolder<printConfigSimpleTypes.TPrintDataState> dataState, final ValueHolder<Boolean> newFormulaOnPage, final ValueHolder<Boolean> forceNewPage) {
            super.propagateState(dataState, newFormulaOnPage, forceNewPage);
            // The catalog's page request is passed on through forceNewPage in addition to whatever
            // the base class set.
            if (getCatalogObject().needsNewPage()) {
                forceNewPage.value = true;}
            if (!isEndOfData()) {
                dataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA;
                newFormulaOnPage.value = false;
            } else if (dataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED) {
                dataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public String getTypeName() {
            String result = "";

            result = Translator.translate("!!Dokumentation am Teil") + " " + nameProp.getValue();
            return result;
        }

        @Override
        public void initChildren() {
        }

        @Override
        public void calcChildren() {
        }

        @Override
        public boolean isPageBreakAfter() {
            boolean result = false;
            result = false;
            int index = 0;

            // A break follows as long as documents remain, so printing continues on the next page.
            result = !isEndOfData();
            return result;
        }

    }
}
