/*
 * Prints the PDF documents linked to the parts of a catalog parts list as full-page drawings, one
 * document for each call of checkChildrenPrinted. For the catalog's current tertiary entry,
 * resolveDocumentPath gathers link records for every available language, merges them without
 * duplicates, drops those the configured boolean filter rejects, caches them under the owner
 * assembly and hands out the first record, copying its file into the output directory.
 * skipToValidRecord and isAtEnd probe in preview mode to pass over entries without printable
 * links. The catalog's tertiary index, together with lastLinkIndex and linkRecords, is the cursor
 * that all these methods share.
 */
package de.cyvelix.apps.etk.base.print.partslist;

import de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer;
import de.cyvelix.apps.etk.base.print.base.PrintValueTypes.OperatorValue;
import de.cyvelix.apps.etk.base.print.base.PrintValueTypes.ValueItemList;
import de.cyvelix.apps.etk.base.print.base.info.DataObjectInfo;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.MathUtils;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunction;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanOperator;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holder for the PDF documentation-link page object and its list of accepted document types.
 */
public class printConfigStkLstPDFDokuLinkObjects {

    /**
     * Page object whose position is the catalog's tertiary index plus the remaining links of that
     * entry; it has no child objects of its own and draws each PDF through a temporary static
     * drawing object.
     */
    public static class PrintStkPDFDocuLinkObject extends printConfigTypes.PrintPageObject {
        /**
         * Sequence of data fields and logical operators that applyFilter turns into a boolean
         * expression for each link record.
         */
        public ValueItemList docuFilter;
        /**
         * Tertiary index the current linkRecords were loaded for; -1 means no list is loaded, and
         * a differing index makes resolveDocumentPath reload.
         */
        protected int lastLinkIndex;
        /**
         * Links of the current entry that are not yet printed; null once they are used up, which
         * advanceRecord takes as the sign to move to the next entry.
         */
        protected EtkRecordList linkRecords;
        /**
         * Copy of the link record that resolveDocumentPath handed out last.
         */
        protected EtkRecord processedRecord;
        protected EtkRecord tempRecord;

        @Override
        public String getTypeName() {
            String result = "";
            // The translated label is followed by a space and the configured name of this object.
            result = Translator.translate("!!Dokumentation am Teil (PDF)") + " " + nameProp.getValue();
            return result;
        }


        public void nextPage() {
            // Page settings are refreshed only once a page has been started (current page 0 or
            // higher) and only if there are settings elements.
            if ((getDataObjectBase().getCurrentPage() >= 0) && getPasSettings().hasElements()) {
                getPasSettings().refresh();
            }
            getDataObjectBase().setNewPage(true);
            // Each call moves the page counter by exactly one, so callers needing several pages
            // call it repeatedly.
            getDataObjectBase().setCurrentPage(getDataObjectBase().getCurrentPage() + 1);
        }


        @Override
        public boolean checkChildrenPrinted() {
            // The result stays false only when the page has no output; every other path returns
            // true, even if nothing was drawn.
            boolean result = false; // Default -> Es wurde nicht gedruckt

            ValueHolder<String> docuFilename = new ValueHolder<>("");
            ValueHolder<String> resolvedLinkObjectID = new ValueHolder<>("");
            int pgNo = 0;
            int pgNoEnd = 0;


            if (hasOutputOnPage() == false) {
                return result;
            }

            if (!isAtEnd()) {
                // Bounds are taken from the parent before drawing and restored from it afterwards,
                // so drawing a PDF does not leave its page geometry behind.
                syncBoundsToParent();
                while (!isAtEnd()) {
                    // nicht erlaubte Objekte überspringen

                    skipToValidRecord();

                    // A non-preview call takes the first link of the current entry out of
                    // linkRecords and, for DOKU-keyed links, copies the file to the output
                    // directory.
                    resolveDocumentPath(docuFilename, false);
                    // An empty path means no link was handed out, for example because the parts
                    // loop has ended; the cursor moves on and the loop tries again.
                    if (docuFilename.value.equals("")) {
                        advanceRecord();
                        continue;
                    }
                    // Seite drucken
                    printStaticText(docuFilename.value);
                    // Advancing before the page count is read lets the next call start at the
                    // following link or entry.
                    advanceRecord();

                    // Seitenanzahl des PDFs ermitteln und mehrseitige PDFs beachten
                    int pageCount = PrintFrameDrawer.countPdfPages(docuFilename.value);
                    // The first PDF page is the current one, so a 3-page PDF calls nextPage twice
                    // and moves the counter from n to n+2.
                    for (int i = 1; i < pageCount; i++) {
                        nextPage();
                    }

                    // Only one document is printed per call; the caller asks again while
                    // isPageBreakAfter reports more links.
                    break;
                }
                loadBoundsFromParent();
            }
            result = true;
            return result;
        }

        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> arPrintDataState, ValueHolder<Boolean> abHasData, ValueHolder<Boolean> abStayOnSamePage) {
            super.propagateState(arPrintDataState, abHasData, abStayOnSamePage);

            // At the first tertiary entry the output stays on the current page instead of starting
            // a new one.
            if (getCatalog().isTertiaryStart()) {
                abStayOnSamePage.value = true;
            }

            // Remaining links mark the state as having data while abHasData is reported false.
            if (!isAtEnd()) {
                arPrintDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA;
                abHasData.value = false;
            } else {
                // Initialisierung der Properties-Objekte
                if (arPrintDataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED) {
                    // Only an undefined state is changed to no data; a state already set by the
                    // superclass is kept.
                    arPrintDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
                }
            }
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

            // A page break follows as long as another printable link remains.
            result = !isAtEnd();
            return result;
        }

        public PrintStkPDFDocuLinkObject(PasTreeNode aOwner) {
            super(aOwner);
            docuFilter = new ValueItemList("DokuFilter", "!!Filter Dokumentenlinks", this);
            // -1 marks that no link list is loaded, which also allows the assembly-wide links to
            // be collected for entry 0.
            lastLinkIndex = -1;
            processedRecord = new EtkRecord();
            tempRecord = new EtkRecord();
        }


        /**
         * Probes without moving the cursor: skipToValidRecord may step the tertiary index forward,
         * so the saved index is restored before returning.
         */
        protected boolean isAtEnd() {
            boolean result = false;
            int savedIndex = getCatalog().getTertiaryIndex();
            skipToValidRecord();
            // End is reached when no tertiary entry from here on has a link that passes the
            // filter.
            result = getCatalog().isTertiaryEnd();
            getCatalog().setTertiaryIndex(savedIndex);
            return result;
        }

        /**
         * The tertiary index moves only when linkRecords is null, that is when the last link of
         * the entry was consumed; otherwise the next link of the same entry is still pending.
         */
        protected void advanceRecord() {
            // seite(n) verarbeitet? Dann zum naechsten Eintrag, linkRecords wird dort neu initialisiert
            if (!Checks.isNotNull(linkRecords)) {
                getCatalog().incrementTertiaryIndex();
            }
            skipToValidRecord();
        }

        /**
         * Returns true when the current entry has at least one link; with previewMode true the
         * list is only loaded and nothing is consumed, so the same link is returned again by the
         * next real call.
         */
        protected boolean resolveDocumentPath(ValueHolder<String> docuPath, boolean previewMode) {
            boolean result = false;
            String DokuLanguage = "";
            String DokuNumber = "";
            String DokuVersion = "";
            String ownerKVari = "";
            String ownerKVer = "";
            boolean DoLoadMechanicLinks = false;

            EtkDataDocument dokument = null;
            DocumentId docuId = null;
            String fileNameInRep = "";

            // The path stays empty unless a link is actually consumed.
            docuPath.value = "";

            // if Parts-Loop not at End
            if (!getCatalog().isPartsEnd()) {
                int currentTertiaryIndex = getCatalog().getTertiaryIndex();
                // Moving to another tertiary entry discards the links loaded for the previous one.
                if (currentTertiaryIndex != lastLinkIndex) {
                    linkRecords = null;
                }
                // not initialized
                if (!Checks.isNotNull(linkRecords)) {
                    // Links attached to the whole assembly are gathered only for entry 0 and only
                    // when no list was loaded before, so they are printed once, ahead of the first
                    // entry's part links.
                    DoLoadMechanicLinks = (currentTertiaryIndex == 0) && (lastLinkIndex == -1);

                    linkRecords = new EtkRecordList();

                    Set<String> slLangs = new LinkedHashSet<>();
                    // The index is stored before loading, so later calls at the same entry reuse
                    // this list until it is empty.
                    lastLinkIndex = currentTertiaryIndex;

                    de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.PartEntry eEntry = getCatalog().getTertiaryEntry();

                    if (Checks.isNotNull(eEntry)) {
                        // Liste der Sprachen fuer die Dokulinks erstellen
                        for (String dummy : getDataObjectBase().getAvailableNames()) {
                            if (!slLangs.contains(dummy)) {
                                slLangs.add(dummy);
                            }
                        }

                        // Referenzbaugruppenvariante/-version aus dem Eintrag laden
                        ownerKVari = eEntry.getEntry().getAsId().getKVari();
                        ownerKVer = eEntry.getEntry().getAsId().getKVer();

                        // Link an der ganzen Baugruppe einsammeln
                        if (DoLoadMechanicLinks) {
                            for (String language : slLangs) {
                                collectLinks(linkRecords, eEntry.getEntry().getOwnerAssemblyId(), null, null, language);
                            }
                        }
                        // Link am Teil einsammeln
                        for (String language : slLangs) {
                            collectLinks(linkRecords,
                                         eEntry.getEntry().getOwnerAssemblyId(),
                                         eEntry.getEntry().getPart().getAsId(), eEntry.getEntry()
                                                 .getDestinationAssemblyId(), language);
                        }
                    }
                    // The filter runs on the whole merged list, so the count checked below only
                    // includes links that passed it.
                    applyFilter();
                    if (linkRecords.getCount() > 0) {
                        // The list is cached under the owner assembly built from the entry's
                        // variant and version; entries with no remaining links add nothing to the
                        // cache.
                        getCatalog().getDocuLinkCache().put(new AssemblyId(ownerKVari, ownerKVer), linkRecords);
                    }
                }

                // Record an dieser Position (!) vorhanden?
                if (linkRecords.getCount() > 0) {
                    result = true;
                    if (!previewMode) {
                        EtkRecord rec = linkRecords.get(0);

                        // A record that carries D_FILE already names its file and is removed
                        // from the list at once. Only DOKU-keyed records are copied to the temp
                        // directory.
                        if (rec.fieldExists("D_FILE")) {
                            docuPath.value = rec.getField("D_FILE").getAsString();
                            processedRecord.assign(rec);
                            linkRecords.delete(0);
                        } else {
                            // The DOKU key is read from language, number and version, and the
                            // stored file name is resolved through the document record.
                            DokuLanguage = rec.getField("D_DSPRACH").getAsString();
                            DokuNumber = rec.getField("D_NR").getAsString();
                            DokuVersion = rec.getField("D_VER").getAsString();

                            dokument = new EtkDataDocument();
                            docuId = new DocumentId(DokuLanguage, DokuNumber, DokuVersion);
                            dokument.init(getProject());
                            dokument.setId(docuId, DBActionOrigin.FROM_DB);
                            fileNameInRep = dokument.getDocumentFileName();
                            // The target path is a temporary name in the output directory built
                            // from the repository file name, and it is returned even when the copy
                            // below fails.
                            docuPath.value = PasFiles.createTempPathIn(DWFile.extractFileName(fileNameInRep), getDataObjectBase().getOutputDir());

                            if (DWFile.get(fileNameInRep).exists()) {
                                PasFiles.copyImage(fileNameInRep, docuPath.value);
                                // When decryption is on, the copied file is read whole, decrypted
                                // and written back in place.
                                if (getProject().isDecryptionEnabled()) {
                                    DWFile file = DWFile.get(docuPath.value);
                                    byte[] fileBytes = file.readByteArray();
                                    file.writeBytes(getProject().decrypt(fileBytes));
                                }
                            } else {
                                // A missing repository file is only logged; the path is still
                                // handed out.
                                getPasSettings().logMessage(String.format(Translator.translate(
                                        "!!Datei %s kann nicht kopiert werden"),
                                                                                  fileNameInRep));
                            }
                            // verarbeiteten Record merken und aus der Liste entfernen
                            processedRecord.assign(rec);
                            linkRecords.delete(0);
                        }
                    }
                }

                // Once the list is empty the cursor is reset, so the next advanceRecord moves on
                // to the next entry and a return to this index reloads.
                if (linkRecords.getCount() == 0) {
                    lastLinkIndex = -1;
                    linkRecords = null;
                }
            }
            return result;
        }


        private void collectLinks(EtkRecordList recordList,
                                         AssemblyId onwerAssemblyId, PartId part, AssemblyId destAssemblyId, String langCode) {
            // Loads the link records for the given owner assembly, part, destination assembly and
            // language, then merges them into recordList.
            EtkRecordList tempRecords = PartsListHelper.loadPartsListRecords(getProject(), onwerAssemblyId, part, destAssemblyId, langCode);
            mergeRecords(tempRecords, recordList);
        }

        protected void skipToValidRecord() {
            ValueHolder<String> docuFilename = new ValueHolder<>("");
            // Steps forward over tertiary entries whose filtered link list is empty; it stops at
            // the first entry with a link, or at the end of the tertiary entries.
            while (!getCatalog().isTertiaryEnd() && !resolveDocumentPath(docuFilename, true)) {
                getCatalog().incrementTertiaryIndex();
            }
        }

        /**
         * Appends copies of the source records to DestRecords, skipping any whose key is already
         * there, so the order of first appearance is kept.
         */
        protected void mergeRecords(EtkRecordList SourceRecords, EtkRecordList DestRecords) {
            List<String> keyFields = new ArrayList<>();

            // nur Dokumente der unterstuetzten Typen behalten
            PartsListHelper.filterRecordsByLanguage(getProject(), SourceRecords, supportedTypes);

            // Language, number and version form the key; two links to the same document version
            // count as one.
            keyFields.add("D_DSPRACH");
            keyFields.add("D_NR");
            keyFields.add("D_VER");
            // SourceRecord durchlaufen, vorhandene Records nicht übernehmen
            for (EtkRecord SourceRec : SourceRecords) {
                // A record is added only if no destination record has equal key fields, which also
                // removes duplicates within one source list.
                int index = DestRecords.indexOfFields(keyFields, SourceRec);
                if (index == -1) {
                    EtkRecord NewRec = new EtkRecord();
                    NewRec.assign(SourceRec);
                    DestRecords.add(NewRec);
                }
            }
        }

        protected de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalog() {
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            // The data object base must be a CatalogPrinter; any other type makes this cast throw
            // a ClassCastException.
            result = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter) getDataObjectBase();
            return result;
        }

        /**
         * Draws the given file at the page origin on a fixed 800 by 1000 area without scaling and
         * with the aspect ratio kept.
         */
        protected void printStaticText(String FileName)
        {
            DataObjectInfo oldDataObjectInfo = new DataObjectInfo();
            GuiSize pageSize = null;
            printConfigObjects.PrintStaticDrawingObject drawingObject = new printConfigObjects.PrintStaticDrawingObject(null);
            try {
                // The drawing object is created without an owner and only refers to this object as
                // parent, so it can be disposed on its own afterwards.
                drawingObject.setParentOverride((PasTreeNode) this);
                drawingObject.fileNameProperty.setFileName(FileName);
                drawingObject.scaleProperty.setBoolValue(false);
                drawingObject.posProp.getPosition().keepAspect = true;
                // A white background covers the area behind the drawing.
                drawingObject.backColorProperty.color.colorValue = 16777215; // weiss

                pageSize = new GuiSize(800, 1000);
                drawingObject.posProp.getPosition().x = 0;
                drawingObject.posProp.getPosition().y = 0;

                drawingObject.posProp.getPosition().hidden = false;
                drawingObject.posProp.getPosition().width = pageSize.getWidth();
                drawingObject.posProp.getPosition().height = pageSize.getHeight();
                drawingObject.posProp.getPosition().maxWidth = pageSize.getHeight();
                oldDataObjectInfo.index = 0;
                // The data object info gets index 0 and a ratio built from 100000 and the page
                // width and height.
                oldDataObjectInfo.ratio = MathUtils.mulDiv(100000, pageSize.getWidth(), pageSize.getHeight());
                drawingObject.setDataObjectInfo(oldDataObjectInfo);

                drawingObject.renderChildren();
                drawingObject.checkChildrenPrinted();
            } finally {
                // The drawing object is disposed even when rendering throws.
                drawingObject.dispose();
            }
        }

        /**
         * Removes every link for which the filter expression evaluates to false; links whose
         * expression cannot be evaluated are kept.
         */
        protected void applyFilter() {
            // A fresh BooleanFunction is built for each record, and the record adds its fields
            // and operators to it.
            BooleanFunction booleanFunction = new BooleanFunction();
            EtkRecord docuRecord = null;
            int tmpCount = linkRecords.getCount() - 1;

            // Walking from the last index down lets delete(i) remove a record without shifting the
            // ones still to be checked.
            for (int i = tmpCount; i >= 0; i--) {
                EtkRecord link = linkRecords.get(i);
                booleanFunction = new BooleanFunction();
                for (int ii = 0; ii < docuFilter.getItemCount(); ii++) {
                    // Each filter item starts with an empty value and no DOKU record, so a column
                    // of an unlisted table adds an empty field.
                    docuRecord = null;
                    String value = "";
                    Object obj = docuFilter.getItem(ii);
                    if (obj instanceof de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) {
                        // Wert ist ein Feld
                        de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)obj;

                        if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) {
                            // Wert ist eine Datenbankspalte
                            String databaseField = field.getValue();
                            String tableName = SQLUtils.getTableName(databaseField);
                            String fieldName = SQLUtils.getFieldName(databaseField);
                            //Tabelle ist DOKULINK - Daten aus dem Datensatz nehmen
                            if (tableName.equals("DOKULINK")) {
                                // A DOKULINK column missing from the link record leaves the value
                                // empty.
                                if (link.fieldExists(fieldName)) {
                                    value = link.getField(fieldName).getAsString();
                                }
                            } else if (tableName.equals("DOKU")) {
                                //Tabelle ist DOKU - Daten aus der DOKU lesen...
                                if (!Checks.isNotNull(docuRecord)) {
                                    // The DOKU record is looked up by the link's language, number
                                    // and version.
                                    docuRecord = getCatalog().getProject().getDatabase2().getFirstRecord("DOKU", new String[]{ "D_SPRACH", "D_NR", "D_VER" },
                                                                                new String[] { link.getField("D_DSPRACH").getAsString(),
                                                                                               link.getField("D_NR").getAsString(),
                                                                                               link.getField("D_VER").getAsString() });
                                }
                                EtkRecordField foundField = docuRecord.findField(fieldName, false);
                                if (Checks.isNotNull(foundField)) {
                                    value = foundField.getAsString();
                                } else {
                                    // If the DOKU record has no such column, the column name
                                    // itself becomes the field value.
                                    value = databaseField;
                                }
                            } 
                        } else {
                            //Dann wird einfach der Inhalt genommen und das war es.
                            if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FEST_TEXT) {
                                value = field.getValue();
                            } else {
                                // Values that are neither columns nor fixed text come from the
                                // field's data value text.
                                value = field.getDataValue().getText();
                            }
                        }
                        booleanFunction.addField(value);
                    } else if (obj instanceof OperatorValue) {
                        // Wert ist ein logischer Operator
                        booleanFunction.addOperator(BooleanOperator.fromKeyword(((OperatorValue)obj).value));
                    }
                }
                // Berechnen
                try {
                    if (!booleanFunction.evaluate()) {
                        // Only a clear false removes the record; a BooleanFunctionException leaves
                        // it in the list.
                        linkRecords.delete(i);
                    }
                } catch (BooleanFunctionException ex) {
                }
            }
        }
    }


    /**
     * File types kept by mergeRecords; only PDF documents reach printing.
     */
    private static final String[] supportedTypes = new String[] { "PDF" };

}
