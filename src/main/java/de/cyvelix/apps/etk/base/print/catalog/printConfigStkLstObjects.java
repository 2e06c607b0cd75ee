/*
 * Defines the print-assistant objects that lay out parts lists page by page: a sort-order setting,
 * a section that runs the pages for one parts-list level, an outer section that walks all
 * assemblies, a table object bound to parts-list entries and a drawing object that places one
 * image per page. All of them reach a shared CatalogPrinter by casting getDataObjectBase(), and
 * they move its assembly, entry, image and page state forward as they print. Control flows from
 * PrintStkLstSection.checkChildrenPrinted, once per assembly, into the matching
 * PrintStkLstTypSection. That section prints its pages in passes until the printer reports the
 * last page. The table and drawing objects answer the generic table and page callbacks by reading
 * and advancing the printer's entry and image indices.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintSettingBase;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties.TPrintStkPageType;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TDatabaseValueTyp;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintDataState;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPropertyStyle;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.CellSettings;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObjectCell;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObjectRows;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.TPrintRowType;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintPage;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintSection;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.RowRange;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasAssignable;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Objekte für Stücklisten (der Druckassistent)
 */
public class printConfigStkLstObjects {

    /**
     * Druckreihenfolge innerhalb der Stückliste
     */
    public enum TPrintStkSortTyp {SST_LINEAR,
        /**
         * Stored in the project configuration by ordinal, so SST_LINEAR is 0 and SST_REPEATING is
         * 1; reordering the constants changes how saved settings load.
         */
        SST_REPEATING
    }

    /**
     * Druckreihenfolge Property
     */
    public static class PrintStkSortProperty extends PrintSettingBase {

        /**
         * SST_LINEAR is the default when no configuration value is present, because
         * loadFromProjectProperty passes the current ordinal as the fallback.
         */
        protected TPrintStkSortTyp sortTyp = TPrintStkSortTyp.SST_LINEAR;

        public PrintStkSortProperty(String aName, String aCaption, PrintContainerObject aParent) {
            super(aName, aCaption, aParent);
            sortTyp = TPrintStkSortTyp.SST_LINEAR;
            // PRP_LIST style makes the setting appear as a choice from the enum values rather than
            // as free text.
            style = TPrintPropertyStyle.PRP_LIST;
        }

        @Override
        public void loadFromProjectProperty(EtkProject prj, String id) {
            // Reads the ordinal stored under id, using the current value's ordinal as the default;
            // a stored integer outside 0..1 makes the array access throw
            // ArrayIndexOutOfBoundsException.
            sortTyp = TPrintStkSortTyp.values()[prj.getConfig().getInteger(id, sortTyp.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase source) {
            // Settings of any other class are ignored, leaving the current sort order unchanged.
            if (source instanceof PrintStkSortProperty) {
                setSortTyp(((PrintStkSortProperty)source).getSortTyp());
            }
        }

        public TPrintStkSortTyp getSortTyp() {
            return sortTyp;
        }

        public void setSortTyp(TPrintStkSortTyp value) {
            sortTyp = value;
        }
    }

    /**
     * Container für Seiten - Alle Seiten, die auf eine bestimmte Stücklistentype angewendet werden
     */
    public static class PrintStkLstTypSection extends PrintSection {

        /**
         * Stücklistentyp
         */
        public printConfigProperties.PrintTextProperty typeProperty = null;

        /**
         * Druckreihenfolge
         */
        public PrintStkSortProperty printTyp = null;

        /**
         * Abgleich Zeichnung und Stückliste
         */
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.ImageIndexField useImageIndex = null;

        /**
         * Konstruktor
         *
         * @param aConfigParser
         */
        public PrintStkLstTypSection(PasTreeNode aConfigParser) {
            // Besides the inherited name, page counter and filter properties, this section owns
            // three settings: the level name it applies to, the print order and the
            // drawing-to-list matching; the inherited ones are flagged with isNew = false here.
            super(aConfigParser);
            // The value of this property is compared with the current level name in
            // PrintStkLstSection.findTypSection to pick the section for an assembly.
            typeProperty = new printConfigProperties.PrintTextProperty("EbenenTyp", "!!Stücklistentyp", this);
            nameProp.isNew = false;
            printTyp = new PrintStkSortProperty("PrintTyp", "!!Druckreihenfolge", this);
            useImageIndex = new de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.ImageIndexField("UseImageIndex", "!!" + "Abgleich Zeichnung und Stückliste", this);
            pageCounterProp.isNew = false;
            filterProp.isNew = false;
        }

        /**
         * Liefert die Beschreibung für das Section Objet
         *
         * @return
         */
        @Override
        public String getTypeName() {
            String result = "";
            // Example: with the level value "BG" the caption is the translated "Stücklistentyp"
            // followed by a space and "BG".
            result = Translator.translate("!!Stücklistentyp") + " " + typeProperty.getValue();
            return result;
        }

        /**
         * Prüft, ob ein Objekt der Klasse als Kind erlaubt ist
         *
         * @param classname
         * @param aParent
         * @return
         */
        @Override
        public boolean acceptsProperty(String classname, PrintContainerObject aParent) {
            // Only pages, page index sections and page number configuration sections may be
            // children; aParent is not consulted.
            return PrintDataCore.isRegisteredAs(PrintPage.class, classname) ||
                    PrintDataCore.isRegisteredAs(printConfigPageIndexObjects.PrintPageIndexSection.class, classname) ||
                    PrintDataCore.isRegisteredAs(printCatalogPrintTypes.PrintPageNumberConfigSection.class, classname);
        }

        /**
         * Prints all pages for the current assembly and returns true on success. It returns false
         * early when updateProgress reports true, and false when any exception was caught and
         * logged. An early return skips both the end pages and the remaining sections. Before the
         * pages run, it registers a page number range, clears child flags, optionally builds the
         * image link map and resets the part counter. It then runs the LINEAR or REPEATING loop
         * and finally prints any sections that are not yet printed.
         */
        @Override
        public boolean checkChildrenPrinted() {
            // mögliche Fehler beim Abarbeiten der Seiten erkennen
            boolean continueAll = true;
            // Shared by printSectionAt, collectSections and collectEndPages; a child section is
            // printed only if it is not already in this list, so each section runs at most once
            // per call.
            ArrayList<Object> printedSections = new ArrayList<Object>();
            try {
                // Anfangsposition setzen
                getDataObjectBase().addPageNumberRange(pageCounterProp.getNumberFormat(), pageCounterProp.isCountPages(), pageCounterProp.getPageOffset());
                // Flags für alle Abschnitte löschen
                for (int sectIndex = 0; sectIndex < getObjectCount(); sectIndex++) {
                    // Every child is reset before printing, so flags left over from the previous
                    // assembly do not suppress output.
                    getObject(sectIndex).finalizeChildren();
                }
                // When matching of drawings and parts list is enabled, the printer's link map is
                // built from a column chosen either by the level configuration or by explicit
                // settings.
                if (useImageIndex.getSettings().enabled) {
                    boolean isEtkType = false;
                    String columnName = "";
                    boolean searchExact = false;
                    // In automatic mode the level found by the current level name decides. If no
                    // such level exists, the defaults stay: isEtkType false, an empty column name
                    // and searchExact false.
                    if (useImageIndex.getSettings().imageIndexType == printDataObjectBaseStkListen.TUseImageIndexValueTyp.UII_AUTOMATIC) {
                        EtkEbenenDaten ed = getProject().getProjectConfig().getPartList().findLevelByName(getCatalogPrinter().getCurrentEbeneName());
                        if (ed != null) {
                            // A non-empty type name wins: its value becomes the column and
                            // isEtkType is true; otherwise the level's first field is used with
                            // isEtkType false. searchExact follows the level's visibility flag.
                            if (!ed.getTypeName().equals("")) {
                                isEtkType = true;
                                columnName = ed.getTypeName();
                            } else {
                                isEtkType = false;
                                columnName = ed.getField1();
                            }
                            searchExact = ed.isVisible();
                        }
                    } else {
                        // In manual mode isEtkType is true only for UII_IMAGE_INDEX, the column
                        // comes from the settings and matching is never exact.
                        isEtkType = useImageIndex.getSettings().imageIndexType == printDataObjectBaseStkListen.TUseImageIndexValueTyp.UII_IMAGE_INDEX;
                        columnName = useImageIndex.getSettings().fieldName;
                        searchExact = false;
                    }
                    getCatalogPrinter().buildLinkMap(true, 2, isEtkType, columnName, searchExact);
                }
                // reset part counter
                getCatalogPrinter().resetPartCounter();
                // alle Seiten der Druckreihenfolge nach abarbeiten für SST_LINEAR
                if (printTyp.getSortTyp() == TPrintStkSortTyp.SST_LINEAR) {
                    // Stays true during the first pass over the page list only; later passes run
                    // after beginPass.
                    boolean firstPass = true;
                    // Each iteration of this loop is one pass over all pages; the loop ends only
                    // when the printer reports isLastPage, so pages must move the printer forward
                    // for it to stop.
                    while (!getCatalogPrinter().isLastPage()) {
                        for (int pageIndex = 0; pageIndex < getPageCount(); pageIndex++) {
                            // check event
                            if (getDataObjectBase().updateProgress()) {
                                return false;
                            }
                            // Startseiten nur im ersten Durchlauf, Endseiten erst am Schluss
                            PrintPage pg = getPageAt(pageIndex);
                            // END pages are excluded in every pass, and START pages are excluded
                            // while firstPass is true; every other page is printed with its
                            // preceding sections via printSectionAt.
                            if (!(((firstPass) && (pg.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_START_PAGE)) || (pg.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_END_PAGE))) {
                                printSectionAt(pageIndex, printedSections);
                                // After printing page pageIndex, pages 0..pageIndex are scanned
                                // again and any that need a page break are printed once more. The
                                // same START and END exclusions apply during this scan.
                                for (int pageIndex2 = 0; pageIndex2 <= pageIndex; pageIndex2++) {
                                    PrintPage pg2 = getPageAt(pageIndex2);
                                    // Startseiten, Endseiten überspringen
                                    if (((firstPass) && (pg2.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_START_PAGE)) || (pg2.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_END_PAGE)) {
                                        continue;
                                    }
                                    if (pg2.needsPageBreak()) {
                                        if (getDataObjectBase().updateProgress()) {
                                            return false;
                                        }
                                        // A true result from printSectionAt sets pageIndex2 to -1,
                                        // and the loop increment turns it into 0, so the scan
                                        // restarts at the first page. Example: with pageIndex 2, a
                                        // true result at pageIndex2 1 makes the next checked page
                                        // 0.
                                        if (printSectionAt(pageIndex2, printedSections)) {
                                            // Seite abgebrochen  -> wieder bei der ersten Seite anfangen
                                            pageIndex2 = -1;
                                        }
                                    }
                                }
                            }
                        }
                        // Clearing the flag before beginPass means later passes use the
                        // non-first-pass page filter.
                        firstPass = false;
                        getCatalogPrinter().beginPass();
                    }

                    // End pages run only once, after all passes, together with the sections before
                    // them.
                    collectEndPages(printedSections);

                }
                // Ende LINEAR

                // Alle Seiten der Druckreihenfolge nach abarbeiten solange bis alle Bildindizes abgearbeitet wurden
                // Für SST_REPEATING
                if (printTyp.getSortTyp() == TPrintStkSortTyp.SST_REPEATING) {
                    // True only for the very first inner iteration of the whole REPEATING run; it
                    // is not reset between outer passes.
                    boolean isFirstPage = true;
                    while (!getCatalogPrinter().isLastPage()) {
                        // The inner loop repeats until this becomes true, which happens once both
                        // the last image page and the last parts-list page report nothing left.
                        boolean errorReported = false; // alle Bild- und Stücklistenseiten fertig
                        boolean skipDrawingSection = true; // erster Durchlauf
                        boolean decrementDrawingSectionIndex = false; // bei einem Durchlauf nach dem 1. wird der Bildindex zurückgesetzt
                        boolean doBeginEntryList = false; // bei einem Durchlauf nach dem 1. wird die Entry List neu begonnen
                        // Druckreihenfolgen abarbeiten
                        while (!errorReported) {
                            // From the second inner iteration on, the printer is rewound where the
                            // first iteration found a page kind already finished. The image index
                            // is reset if images were done, and the entry list restarts if entries
                            // were done. This lets the unfinished kind keep pairing with the
                            // finished one.
                            if (!skipDrawingSection) {
                                if (decrementDrawingSectionIndex) {
                                    getCatalogPrinter().resetImageIndex();
                                }
                                if (doBeginEntryList) {
                                    getCatalogPrinter().beginEntryList();
                                }
                            }
                            for (int pageIndex = 0; pageIndex < getPageCount(); pageIndex++) {
                                PrintPage pg = getPageAt(pageIndex);
                                // Startseiten nur im ersten Durchlauf, Endseiten erst am Schluss
                                if (!(((isFirstPage) && (pg.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_START_PAGE)) || (pg.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_END_PAGE))) {
                                    printSectionAt(pageIndex, printedSections);
                                    // Unlike LINEAR mode, the rescan never reprints image,
                                    // parts-list or combined pages; only other page kinds that
                                    // need a page break are reprinted, with the same restart on a
                                    // true result.
                                    for (int pageIndex2 = 0; pageIndex2 <= pageIndex; pageIndex2++) {
                                        if (getDataObjectBase().updateProgress()) {
                                            return false;
                                        }
                                        PrintPage pg2 = getPageAt(pageIndex2);
                                        // Bild- und Stücklistenseiten, Startseiten, Endseiten überspringen
                                        if (!EnumSet.of(TPrintStkPageType.SPT_IMAGE, TPrintStkPageType.SPT_STK_LIST, TPrintStkPageType.SPT_IMAGE_AND_STK_LIST)
                                                .contains(pg2.stkPageTypeProp.getStkPageType())) {
                                            if (((isFirstPage) && (pg2.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_START_PAGE)) || (pg2.stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_END_PAGE)) {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                        if (pg2.needsPageBreak()) {
                                            if (getDataObjectBase().updateProgress()) {
                                                return false;
                                            }
                                            if (printSectionAt(pageIndex2, printedSections)) {
                                                // Seite abgebrochen  -> wieder bei der ersten Seite anfangen
                                                pageIndex2 = -1;
                                            }
                                        }
                                    }
                                }

                                // After each page except the last, the image index is stepped back
                                // by one under specific conditions. This happens only in the first
                                // iteration, when images have run out, and when the next page is a
                                // combined image and parts-list page that still has entries. The
                                // combined page then runs with the image index no longer advanced
                                // past that step.
                                if ((pageIndex + 1) < getPageCount()) {
                                    if ((printTyp.sortTyp.equals(TPrintStkSortTyp.SST_REPEATING)) &&

                                            (getCatalogPrinter().isImageIndexEnd()) && (isFirstPage)
                                            && (getPageAt(pageIndex + 1).stkPageTypeProp.getStkPageType().equals(TPrintStkPageType.SPT_IMAGE_AND_STK_LIST))
                                            && (getPageAt(pageIndex + 1).hasMoreEntries())) {

                                        getCatalogPrinter().decrementImageIndex(); // korrigiere Bildindex
                                    }

                                }
                            }

                            // Abfrage, ob eine Seite fertig abgearbeitet wurde
                            boolean completedStkPage = true;
                            boolean completedImagePage = true;
                            for (int index = 0; index < getPageCount(); index++) {
                                PrintPage pg = getPageAt(index);
                                // suche letzte Seite mit Bild
                                if (EnumSet.of(TPrintStkPageType.SPT_IMAGE, TPrintStkPageType.SPT_IMAGE_AND_STK_LIST).contains(pg.stkPageTypeProp.getStkPageType())) {
                                    completedImagePage = pg.hasMoreImages() ? false : true;
                                }
                                // suche letzte Seite mit Stückliste
                                if (EnumSet.of(TPrintStkPageType.SPT_STK_LIST, TPrintStkPageType.SPT_IMAGE_AND_STK_LIST).contains(pg.stkPageTypeProp.getStkPageType())) {
                                    completedStkPage = pg.hasMoreEntries() ? false : true;
                                }
                            }
                            // abbrechen, wenn beide Seiten fertig sind
                            errorReported = (completedStkPage) && (completedImagePage);
                            // The rewind flags are decided only from the first inner iteration's
                            // result and keep those values for the rest of this outer pass.
                            if (skipDrawingSection) {
                                skipDrawingSection = false;
                                if (completedStkPage) {
                                    doBeginEntryList = true;
                                }
                                if (completedImagePage) {
                                    decrementDrawingSectionIndex = true;
                                }
                            }
                            isFirstPage = false;
                        }
                        // One outer pass ends when the inner loop finishes; beginPass prepares the
                        // printer before isLastPage is tested again.
                        getCatalogPrinter().beginPass();
                    }
                    collectEndPages(printedSections);
                }
                // Ende REPEATING

                // Alle restlichen Abschnitte abarbeiten
                collectSections(0, true, printedSections);
            } catch (Exception e) {
                // Any exception during page processing is logged in the print category and turns
                // the result to false; sections not yet printed are then left unprinted.
                Logger2.log(LogCategory.PRINT, LogType.ERROR, e);
                continueAll = false;
            }
            return continueAll;
        }

        /**
         * Druckobjet für die Ausgabe der Seite.
         *
         * @return
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            // The data object must be a CatalogPrinter; any other type makes this cast throw
            // ClassCastException.
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            result = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter)getDataObjectBase();
            return result;
        }

        /**
         * Alle benötigten Abschnitte der Seite drucken.
         *
         * @param pageIndex -Seitenindex
         * @param allSections -alle Abschnitte, nicht nur die vor der Seite
         * @param printedSections
         */
        protected void collectSections(int pageIndex, boolean allSections, ArrayList<Object> printedSections) {
            // noch nicht gedruckte Abschnitte vor der Seite drucken
            PrintPage page = null;
            // topIndex is an index into all children, while pageIndex counts only pages. Example:
            // children [SectionA, Page0, SectionB, Page1] with pageIndex 1 give topIndex 3, so
            // SectionA and SectionB are printed.
            int topIndex = 0;
            int sectionIndex = 0;
            topIndex = getObjectCount();
            // If the page is not found among the children, topIndex keeps the child count and
            // every section is considered, as with allSections true.
            if (!allSections) {
                page = getPageAt(pageIndex);
                for (int i = 0; i < getObjectCount(); i++) {
                    if (getChild(i) == page) {
                        topIndex = i;
                    }
                }
            }
            // Only PrintSection children are printed, in child order, and each is added to
            // printedSections right after it runs; the boolean returned by checkChildrenPrinted is
            // not used here.
            for (sectionIndex = 0; sectionIndex < topIndex; sectionIndex++) {
                if (getChild(sectionIndex) instanceof PrintSection) {
                    if (printedSections.indexOf(getChild(sectionIndex)) < 0) {
                        ((PrintSection) getChild(sectionIndex)).checkChildrenPrinted();
                        printedSections.add(getChild(sectionIndex));
                    }
                }
            }
        }

        /**
         * Druckt die Endseiten samt ihren Abschnitten.
         *
         * @param printedSections
         */
        protected void collectEndPages(ArrayList<Object> printedSections) {
            // Prints only END pages, each with the sections before it. After each one, earlier END
            // pages that need a page break are reprinted, restarting from index 0 when a print
            // returns true. When updateProgress reports true the method returns silently, and
            // callers cannot tell that it stopped early.
            int pageIndex = 0;
            int pageIndex2 = 0;
            PrintPage pg2 = null;
            for (pageIndex = 0; pageIndex < getPageCount(); pageIndex++) {
                if (getDataObjectBase().updateProgress()) {
                    return;
                }
                if (getPageAt(pageIndex).stkPageTypeProp.getStkPageType() == TPrintStkPageType.SPT_END_PAGE) {
                    printSectionAt(pageIndex, printedSections);
                    for (pageIndex2 = 0; pageIndex2 <= pageIndex; pageIndex2++) {
                        if (getDataObjectBase().updateProgress()) {
                            return;
                        }
                        pg2 = getPageAt(pageIndex2);
                        // nur Endseiten
                        if (pg2.stkPageTypeProp.getStkPageType() != TPrintStkPageType.SPT_END_PAGE) {
                            continue;
                        }
                        if (pg2.needsPageBreak()) {
                            if (getDataObjectBase().updateProgress()) {
                                return;
                            }
                            if (printSectionAt(pageIndex2, printedSections)) {
                                pageIndex2 = -1;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Druckt die benötigten Abschnitte der Seite sowie die Seite selbst
         *
         * @param pageIndex
         * @param printedSections
         * @return
         */
        protected boolean printSectionAt(int pageIndex, ArrayList<Object> printedSections) {
            // Sections that precede the page are printed before the page itself. The page's own
            // result is returned, and callers treat true as a signal to restart their rescan at
            // the first page.
            boolean result = false;
            // Abschnitte
            collectSections(pageIndex, false, printedSections);
            // Seite ausführen
            result = getPageAt(pageIndex).checkChildrenPrinted();
            return result;
        }
    }

    /**
     * Abschnitt für Stücklisten (der Druckassistent)
     */
    public static class PrintStkLstSection extends PrintSection {

        /**
         * Created with the same name and caption as the field in PrintStkLstTypSection; this
         * section only holds the setting and does not read it in its print loop.
         */
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.ImageIndexField useImageIndex = null;

        /**
         * mainIndexDataProp is flagged isNew = false, and the drawing-matching setting is added to
         * this section.
         */
        public PrintStkLstSection(PasTreeNode aConfigParser) {
            super(aConfigParser);
            mainIndexDataProp.isNew = false;
            useImageIndex = new de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.ImageIndexField("UseImageIndex", "!!" + "Abgleich Zeichnung und Stückliste", this);
        }

        /**
         * Prüft, ob ein Objekt der Klasse als Kind erlaubt ist
         *
         * @param classname
         * @param aParent
         * @return
         */
        @Override
        public boolean acceptsProperty(String classname, PrintContainerObject aParent) {
            // Only per-level sections may be children, so every child found by getTypSection is a
            // PrintStkLstTypSection.
            return PrintDataCore.isRegisteredAs(PrintStkLstTypSection.class, classname);
        }

        /**
         * Name des Abschnitts
         *
         * @return
         */
        @Override
        public String getTypeName() {
            // Example: a section named "A" gives the translated caption followed by " (A)"; an
            // empty name gives the caption alone.
            String result = "";
            result = Translator.translate("!!Abschnitt für Stücklisten");
            if (!nameProp.getValue().equals("")) {
                result = result + " (" + nameProp.getValue() + ")";
            }
            return result;
        }

        /**
         * Walks every assembly of the printer and runs the matching per-level section for it. It
         * returns false only when the filter condition fails, in which case nothing is printed and
         * no page numbers change. Otherwise it returns true, also when updateProgress stopped the
         * loop early. It records the first and last page numbers of the output.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean printSection = false;

            // Bedingung des Abschnitts prüfen
            collectFields(getDataObjectBase(), filterProp);
            // The filter fields are gathered from the data object first, because evaluateDefault
            // works on the collected values.
            if (!filterProp.evaluateDefault()) {
                return printSection;
            }
            // Anfangsposition setzen
            getDataObjectBase().addPageNumberRange(pageCounterProp.getNumberFormat(), pageCounterProp.isCountPages(), pageCounterProp.getPageOffset());
            // Flags für alle Abschnitte löschen
            for (int sectIndex = 0; sectIndex < getObjectCount(); sectIndex++) {
                // Child sections are reset once before the assembly loop rather than per assembly;
                // PrintStkLstTypSection resets its own children each time it runs.
                getObject(sectIndex).finalizeChildren();
            }
            // The section starts on the page after the current one, so the first page number is
            // current page plus one.
            firstPageNumber = getDataObjectBase().getCurrentPage() + 1;
            // Alle Baugruppen und enthaltene Stueckliste ausgeben
            while (!(getCatalogPrinter().isAssembliesEnd() || getCatalogPrinter().updateProgress())) {
                // Anfangsposition der Baugruppe setzen
                getCatalogPrinter().onPageMove(getCatalogPrinter().getAssemblyIndex(), getCatalogPrinter().getCurrentPage() + 1, false);
                // Abschnitte ausführen
                PrintStkLstTypSection plTypeSection;
                // Chooses the section whose level name equals the current level, falling back to
                // the first per-level section.
                plTypeSection = findTypSection(getCatalogPrinter().getCurrentEbeneName());
                // With no per-level sections the result is null and the assembly produces no
                // output, but the loop still advances to the next assembly.
                if (Checks.isNotNull(plTypeSection)) {
                    // The per-level section receives this section's sort index before printing.
                    plTypeSection.setSortIndex(getSortIndex());
                    plTypeSection.checkChildrenPrinted();
                }
                // nächste Baugruppe
                getCatalogPrinter().advanceAssembly();
            }
            // maximale Seitennummer der Stücklisten
            getCatalogPrinter().maxChapterPage = getCatalogPrinter().getCurrentPage();
            // The section's last page is the printer's current page after all assemblies; the same
            // value is stored as the printer's maxChapterPage just before.
            lastPageNumber = getDataObjectBase().getCurrentPage();
            return true;
        }

        /**
         * Finde den Abschnitt für einen Stücklistentyp, sonst den ersten Abschnitt
         *
         * @param ebenenName
         * @return
         */
        public PrintStkLstTypSection findTypSection(String ebenenName) {
            // The first section is taken as a fallback, and any later section whose value equals
            // ebenenName replaces it, so the last match wins. Example: values "A","B","B" with "B"
            // give the third section; with "X" they give the first. With no sections the result is
            // null.
            PrintStkLstTypSection result = null;
            for (int j = 0; j < getTypSectionCount(); j++) {
                if ((result == null) || (getTypSection(j).typeProperty.getValue().equals(ebenenName))) {
                    result = getTypSection(j);
                }
            }
            return result;
        }

        /**
         * Druckobjet für die Ausgabe der Seite.
         *
         * @return
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            result = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter)getDataObjectBase();
            return result;
        }

        /**
         * Anzahl der Abschnittsobjekte
         *
         * @return
         */
        public int getTypSectionCount() {
            int result = 0;
            // Counts only children of the per-level section class, ignoring pages or other
            // children.
            result = countOfType(PrintStkLstTypSection.class);
            return result;
        }

        /**
         * Abschnittsobjekt an der Position n
         *
         * @param index
         * @return
         */
        public PrintStkLstTypSection getTypSection(int index) {
            PrintStkLstTypSection result = null;
            // index counts only per-level sections, matching getTypSectionCount, not the position
            // among all children.
            result = (PrintStkLstTypSection)getNthOfType(index, PrintStkLstTypSection.class);
            return result;
        }
    }

    /**
     * Stücklistenobjekt für den Druckassistent
     */
    public static class PrintStkLstObject extends printConfigTableObject.PrintTableObject {

        /**
         * Unlike the sections in this file, the parts-list table marks its name property with
         * isNew = true.
         */
        public PrintStkLstObject(PasTreeNode aConfigParser) {
            super(aConfigParser);
            nameProp.isNew = true;
        }

        /**
         * Druckobjet für die Ausgabe der Seite.
         *
         * @return
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            result = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter)getDataObjectBase();
            return result;
        }

        /**
         * First drops columns flagged for removal, then, if any matrix columns exist, duplicates
         * columns while the current result table has more entries than countEmptyRows reports. The
         * loop ends only when moveEmptyRowDown raises the count returned by countEmptyRows.
         */
        public void trimEmptyRows() {
            removeMarkedColumns();
            // leere Zeilen nach unten verschieben, solange mehr Einträge als leere Zeilen vorhanden sind
            if (hasEmptyRows()) {
                while (getCatalogPrinter().getResultTable().getEntryCount() > countEmptyRows()) {
                    moveEmptyRowDown();
                }
            }
        }

        @Override
        public boolean hasData() {
            boolean result = false;
            result = getCatalogPrinter().isEntriesEnd();
            return result;
        }

        /**
         * The table counts as continued while the printer is inside an entry module, so a parts
         * list split across pages keeps going on the next page.
         */
        @Override
        public boolean isContinued() {
            boolean result = false;
            result = getCatalogPrinter().isInEntryModule();
            return result;
        }

        /**
         * These overrides map the generic table's row cursor onto the printer: the current row is
         * the entry index, the start row is the first counter, and advancing a row advances the
         * entry.
         */
        @Override
        public void advanceRow() {
            getCatalogPrinter().advanceEntry();
        }

        @Override
        public int getCurrentRow() {
            int result = 0;
            result = getCatalogPrinter().getEntryIndex();
            return result;
        }

        @Override
        public void setCurrentRow(int newIndex) {
            getCatalogPrinter().setEntryIndex(newIndex);
        }

        @Override
        public int getStartRow() {
            int result = 0;
            result = getCatalogPrinter().getFirstCounter();
            return result;
        }

        @Override
        public void setStartRow(int newCnt) {
            getCatalogPrinter().setFirstCounter(newCnt);
        }

        public boolean hasEmptyRows() {
            boolean result = false;
            // True when at least one column has its matrix flag set.
            result = countEmptyRows() > 0;
            return result;
        }

        /**
         * Counts columns, not rows: a column counts when its CellSettings.matrix flag is set.
         * Example: 5 columns with the flag on 2 give 2.
         */
        public int countEmptyRows() {
            int result = 0;
            CellSettings columnSettings = null;
            new CellSettings();
            result = 0;
            for (int i = 0; i < getColumnCount(); i++) {
                columnSettings = getCellSettings(i);
                if (columnSettings.matrix) {
                    result++;
                }
            }
            return result;
        }

        /**
         * Erste leere Zeile unter den Daten hinschieben
         */
        public void moveEmptyRowDown() {
            CellSettings columnSettings = null;
            new CellSettings();
            for (int i = 0; i < getColumnCount(); i++) {
                columnSettings = getCellSettings(i);
                if (!columnSettings.matrix) {
                    continue;
                }
                // Spalte einfügen und Inhalte kopieren
                insertColumn(i + 1);
                for (int j = 0; j < getHeaderRows().getRowCount(); j++) {
                    getHeaderRows().getCell(i + 1, j).copyFrom((PasAssignable) getHeaderRows().getCell(i, j));
                }
                for (int j = 0; j < getDataRows().getRowCount(); j++) {
                    getDataRows().getCell(i + 1, j).copyFrom((PasAssignable) getDataRows().getCell(i, j));
                }
                columnSettings = getCellSettings(i + 1);
                columnSettings.removeColumn = true;
                setCellSettings(i + 1, columnSettings);
                break;
            }
        }

        /**
         * Löscht die leeren Zeilen, rutscht nach
         */
        @Override
        public void renderChildren() {
            // Rendering this table object consists of the column trimming in trimEmptyRows.
            trimEmptyRows();
        }

        /**
         * Ermittelt den Datenstatus anhand der Stücklisteneinträge
         *
         * @param dataState
         * @param finish
         * @param hasTableData
         */
        @Override
        public void propagateState(ValueHolder<TPrintDataState> dataState, ValueHolder<Boolean> finish, ValueHolder<Boolean> hasTableData) {
            // The parent's state is computed first and then adjusted for entries. While entries
            // remain, the state becomes PDS_HAS_DATA and finish is cleared. Once entries are
            // exhausted, PDS_NO_DATA is set only if nothing else defined the state, so a
            // PDS_HAS_DATA from the parent or a sibling survives. hasTableData is only ever set to
            // true here.
            super.propagateState(dataState, finish, hasTableData);
            // Innerhalb eines Moduls gibt es Tabellendaten
            if (getCatalogPrinter().isInEntryModule()) {
                hasTableData.value = true;
            }
            if (!getCatalogPrinter().isEntriesEnd()) {
                dataState.value = TPrintDataState.PDS_HAS_DATA;
                finish.value = false;
            } else {
                if (dataState.value == TPrintDataState.PDS_NOT_DEFINED) {
                    dataState.value = TPrintDataState.PDS_NO_DATA;
                }
            }
        }

        /**
         * Removing the marked columns after the parent's reset undoes the duplicates added by
         * moveEmptyRowDown, so a page processed again starts from the configured columns.
         */
        @Override
        public void postProcessChildren() {
            // Daten zurücksetzen bei erneutem Abarbeiten der Seite
            super.postProcessChildren();
            // Leere Zeilen raus
            removeMarkedColumns();
        }

        /**
         * Bei Tabellenzeilen wird der Eintragsbereich erweitert
         *
         * @param rowType
         * @param rowHeight
         */
        @Override
        public void setRowIndex(TPrintRowType rowType, int rowHeight) {
            // Only table rows change the printer's entry range; header rows leave it alone. Each
            // printed table row widens the range by rowHeight.
            if (rowType == TPrintRowType.PTO_TABLE_ROW) {
                getCatalogPrinter().extendEntryRange(rowHeight);
            }
        }

        @Override
        public void resetRow(TPrintRowType rowType) {
            // Mirror of setRowIndex: a table-row reset merges the entry range, while headers are
            // ignored.
            if (rowType == TPrintRowType.PTO_TABLE_ROW) {
                getCatalogPrinter().mergeEntryRange();
            }
        }

        /**
         * Anzahl der Zeilen für den Zeilentyp; bei Tabellenzeilen aus den Eintragsbereichen ermittelt
         *
         * @param rowType
         * @return
         */
        @Override
        public int getPrintRowCount(TPrintRowType rowType) {
            // Non-table rows always count as one row. For table rows the printer computes the span
            // from every data field in all data cells, collected row by row and then column by
            // column, since getCell takes the column first.
            int result = 0;
            ArrayList funcDataFields = null;
            int i = 0, j = 0, i2 = 0;
            result = 1;
            if (rowType == TPrintRowType.PTO_TABLE_ROW) {
                // alle Datenfelder in der Liste sammeln
                funcDataFields = new ArrayList();
                for (i = 0; i < getDataRows().getRowCount(); i++) {
                    for (j = 0; j < getDataRows().getColumnCount(); j++) {
                        for (i2 = 0; i2 < getDataRows().getCell(j, i).textProperty.getFieldCount(); i2++) {
                            funcDataFields.add(getDataRows().getCell(j, i).textProperty.getField(i2));
                        }
                    }
                }
                result = getCatalogPrinter().getRowSpan(funcDataFields);
            }
            return result;
        }

        /**
         * Name des Objekts
         *
         * @return
         */
        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate("!!Stückliste");
            if (!nameProp.getValue().equals("")) {
                result = result + " (" + nameProp.getValue() + ")";
            }
            return result;
        }

        /**
         * Füllt die Zellen der sichtbaren Zeilen mit den Daten des aktuellen Eintrags
         *
         * @param rowType
         * @param rows
         */
        @Override
        protected void beforePrint(TPrintRowType rowType, PrintTableObjectRows rows) {
            // The row data comes from the assembly for header rows and from the current entry plus
            // its range for table rows, while data remains. Otherwise part and entryRange stay
            // null and the fields are filled without a row object.
            int i = 0, j = 0, i2 = 0;
            new CellSettings();
            EtkDataObjectWithPart part = null;
            RowRange entryRange = null;
            if ((rowType == TPrintRowType.PTO_HEADER) && (!getCatalogPrinter().isAssembliesEnd())) {
                part = getCatalogPrinter().getAssembly();
            }
            if ((rowType == TPrintRowType.PTO_TABLE_ROW) && (!getCatalogPrinter().isEntriesEnd())) {
                part = getCatalogPrinter().getCurrentEntry().getEntry();
                entryRange = getCatalogPrinter().getCurrentEntry().range;
            }
            // Ganze Liste bauen, damit die Funktionsberechnung funktioniert
            ArrayList funcDataFields = new ArrayList();
            // Fields of skipped rows are left out, so only visible rows take part in the function
            // calculation.
            for (i = 0; i < rows.getRowCount(); i++) {
                if (!rows.getRow(i).isSkipped()) {
                    for (j = 0; j < rows.getColumnCount(); j++) {
                        for (i2 = 0; i2 < rows.getCell(j, i).textProperty.getFieldCount(); i2++) {
                            funcDataFields.add(rows.getCell(j, i).textProperty.getField(i2));
                        }
                    }
                }
            }
            PartsListEntries entryList;
            // The parts list of the current assembly is rebuilt on every call and passed to
            // applyFieldValues along with the current image. The final argument is true here and
            // false in clearSkipped.
            entryList = getCatalogPrinter().buildPartsList(getCatalogPrinter().getAssembly(), false);
            getCatalogPrinter().applyFieldValues(part, getCatalogPrinter().getCurrentImage(), entryList, entryRange, funcDataFields, true);
            // Without a part the cells get a null id, so formatText runs without a part reference.
            PartId partId = Checks.isNotNull(part) ? part.getPart().getAsId() : null;
            for (i = 0; i < rows.getRowCount(); i++) {
                if (!rows.getRow(i).isSkipped()) {
                    for (j = 0; j < rows.getColumnCount(); j++) {
                        // daten übernehmen
                        PrintTableObjectCell cell = rows.getCell(j, i);
                        // The id is set on each cell before formatText, and the formatted text in
                        // the database language is stored as the cell value.
                        cell.textProperty.id = partId;
                        rows.getCell(j, i).value = cell.textProperty.formatText(null, getProject().getDatabaseLanguage());
                    }
                }
            }

            for (j = 0; j < getColumnCount(); j++) {
            }
        }

        /**
         * Registriert die Zellen mit Seitenfunktionen (Page, Chapters, AllPages)
         *
         * @param rowType
         * @param rows
         */
        @Override
        protected void afterPrint(TPrintRowType rowType,
                                             PrintTableObjectRows rows) {
            // After a row is printed, cells using the page functions Page, Chapters or AllPages
            // are registered with the data object. Each registration carries the page on which the
            // cell appeared. For table rows the current entry is also recorded in the printer's
            // index under the current assembly index.
            int i = 0, j = 0, i2 = 0;
            int imageIndex = 0;
            EtkDataObjectWithPart part = null;
            de.cyvelix.apps.etk.base.print.catalog.printCatalogPrintTypes.PageFunctionRow newFunctionRow = null;
            if ((rowType == TPrintRowType.PTO_HEADER) && (!getCatalogPrinter().isAssembliesEnd())) {
                part = getCatalogPrinter().getAssembly();
            }
            if ((rowType == TPrintRowType.PTO_TABLE_ROW) && (!getCatalogPrinter().isEntriesEnd())) {
                part = getCatalogPrinter().getCurrentEntry().getEntry();
                getCatalogPrinter().registerIndexEntry(part, getCatalogPrinter().getAssemblyIndex());
            }
            // Ganze Liste bauen, damit die Funktionsberechnung funktioniert
            ArrayList funcDataFields = new ArrayList();
            for (i = 0; i < rows.getRowCount(); i++) {
                if (!rows.getRow(i).isSkipped()) {
                    for (j = 0; j < rows.getColumnCount(); j++) {
                        for (i2 = 0; i2 < rows.getCell(j, i).textProperty.getFieldCount(); i2++) {
                            funcDataFields.add(rows.getCell(j, i).textProperty.getField(i2));
                        }
                    }
                }
            }
            PrintTableObjectCell tableValue;
            for (i = 0; i < rows.getRowCount(); i++) {
                if (!rows.getRow(i).isSkipped()) {
                    for (j = 0; j < rows.getColumnCount(); j++) {
                        tableValue = rows.getCell(j, i);
                        // The flag is cleared on every visible cell first, so only cells that
                        // match in this call keep it.
                        tableValue.hasPageFunction = false;
                        for (i2 = 0; i2 < rows.getCell(j, i).textProperty.getFieldCount(); i2++) {
                            PrintDataField dataField = rows.getCell(j, i).textProperty.getField(i2);
                            // Only function-valued fields count, and only when a part is known;
                            // with no assembly or entry left, no cell is registered.
                            if ((Checks.isNotNull(part)) && (dataField.getValueType() == TDatabaseValueTyp.DVT_FUNCTION)) {
                                if ((dataField.getValue().equals("Page")) || (dataField.getValue().equals("Chapters"))
                                        || (dataField.getValue().equals("AllPages"))) {
                                    tableValue.hasPageFunction = true;
                                    // Header rows use the current assembly index. Table rows
                                    // search for the assembly matching the entry's K_SACH and
                                    // K_SVER, starting one past the current assembly. Without both
                                    // attributes the index is -1.
                                    if ((part.attributeExists("K_SACH")) && (part.attributeExists("K_SVER"))) {
                                        if (rowType == TPrintRowType.PTO_HEADER) {
                                            imageIndex = getCatalogPrinter().getAssemblyIndex();
                                        } else {
                                            imageIndex = getCatalogPrinter()
                                                    .findAssemblyIndexFrom(part.getFieldValue("K_SACH"), part.getFieldValue("K_SVER"), getCatalogPrinter().getAssemblyIndex() + 1);
                                        }
                                    } else {
                                        imageIndex = -1;
                                    }
                                    // The registration holds the cell, the current page number,
                                    // the cell's value types and the assembly index found above.
                                    newFunctionRow = new de.cyvelix.apps.etk.base.print.catalog.printCatalogPrintTypes.PageFunctionRow(rows.getCell(j, i), getDataObjectBase().getCurrentPage(), rows.getCell(j, i).getValueTypes(), imageIndex);
                                    getDataObjectBase().addPageNumberItem(newFunctionRow);
                                    // At most one registration per cell, even if a cell holds
                                    // several page-function fields.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Berechnet die Funktionsfelder der Zeilenbedingungen und blendet Zeilen aus, deren Bedingung nicht erfüllt ist
         *
         * @param rowType
         * @param rows
         */
        @Override
        protected void clearSkipped(TPrintRowType rowType,
                                              PrintTableObjectRows rows) {
            // Decides which rows are visible for the current assembly or entry. It gathers the
            // filter fields of every row, including rows skipped before, and fills them through
            // applyFieldValues. Hirarchy functions are then replaced by a part count, and each
            // row's skipped flag is reset from its filter result.
            int i = 0, i2 = 0;
            String sachnummer = "", aenderung = "";
            PrintDataField dataField = null;

            EtkDataObjectWithPart part = null;
            RowRange entryRange = null;
            if ((rowType == TPrintRowType.PTO_HEADER) && (!getCatalogPrinter().isAssembliesEnd())) {
                part = getCatalogPrinter().getAssembly();
            }
            if ((rowType == TPrintRowType.PTO_TABLE_ROW) && (!getCatalogPrinter().isEntriesEnd())) {
                part = getCatalogPrinter().getCurrentEntry().getEntry();
                entryRange = getCatalogPrinter().getCurrentEntry().range;
            }
            // Ganze Liste bauen, damit die Funktionsberechnung funktioniert
            ArrayList funcDataFields = new ArrayList();
            // Every row contributes its filter fields, so rows hidden last time can become visible
            // again.
            for (i = 0; i < rows.getRowCount(); i++) {
                for (i2 = 0; i2 < rows.getRow(i).rowFilterProperty.getFieldCount(); i2++) {
                    funcDataFields.add(rows.getRow(i).rowFilterProperty.getField(i2));
                }
            }
            PartsListEntries entryList;
            entryList = getCatalogPrinter().buildPartsList(getCatalogPrinter().getAssembly(), false);
            getCatalogPrinter().applyFieldValues(part, getCatalogPrinter().getCurrentImage(), entryList, entryRange, funcDataFields, false);


            for (i = 0; i < rows.getRowCount(); i++) {
                for (i2 = 0; i2 < rows.getRow(i).rowFilterProperty.getFieldCount(); i2++) {
                    dataField = rows.getRow(i).rowFilterProperty.getField(i2);
                    if (dataField.getValueType() != TDatabaseValueTyp.DVT_FUNCTION) {
                        continue;
                    }
                    if (dataField.getValue().equals("Hirarchy")) {
                        sachnummer = part.getFieldValue("K_SACH");
                        aenderung = part.getFieldValue("K_SVER");
                        // The Hirarchy function receives the part count of the assembly matching
                        // the part's K_SACH and K_SVER, searched from index 0 and written as
                        // decimal text. This overrides what applyFieldValues set.
                        dataField.getDataValue().setText(Long.toString(getCatalogPrinter().getPartCount(getCatalogPrinter().findAssemblyIndexFrom(sachnummer, aenderung, 0), false)));
                    }
                }
            }
            // Zeilen ausblenden, deren Bedingung nicht erfüllt ist
            for (i = 0; i < rows.getRowCount(); i++) {
                // Every row's flag is recomputed, so a row whose filter now evaluates true is
                // shown again.
                rows.getRow(i).setSkipped(!rows.getRow(i).rowFilterProperty.evaluateDefault());
            }

        }
    }

    /**
     * Zeichnung für die Stücklisten mit dem Druckassistent
     */
    public static class PrintStkDrawingObject extends printConfigObjects.PrintDrawingObject {

        /**
         * lastStkPath and lastDrawingName cache the printer's current file and image file for
         * getDrawingPath. pageDone marks that this page already took an image. skipped records a
         * failed filter and suppresses the page break after the drawing.
         */
        protected String lastStkPath = "";
        protected String lastDrawingName = "";
        protected boolean pageDone = false;
        protected boolean skipped = false;

        /**
         * Pfad vom Dateinamen der Zeichnung
         *
         * @param fullDrawing -True, Pfad vom Dateinamen
         * @return
         */
        @Override
        public String getDrawingPath(boolean fullDrawing) {
            // true returns the image file name from getImageFile(true); false returns the
            // printer's current file name. Both are the values cached at the last
            // checkChildrenPrinted or renderChildren.
            String result = "";
            if (fullDrawing) {
                result = lastDrawingName;
            } else {
                result = lastStkPath;
            }
            return result;
        }

        /**
         * Name der Zeichnung
         *
         * @return
         */
        @Override
        public String getTypeName() {
            String result = "";
            // Example: a drawing named "Z1" gives the translated "Baugruppenzeichnung" followed by
            // a space and "Z1".
            result = Translator.translate("!!Baugruppenzeichnung") + " " + nameProp.getValue();
            return result;
        }

        /**
         * Zeichnung drucken und zum nächsten Bild weiterschalten;
         * ist der Druck nicht aktiv, wird die Bedingung geprüft
         *
         * @return
         */
        @Override
        public boolean checkChildrenPrinted() {
            // When the drawing has output on this page, the first call takes the current image,
            // advances the image index and marks pageDone; later calls for the same page only
            // print again. When images have run out, nothing new is taken, but the result is still
            // true. Without output, only the filter is evaluated, and a false filter sets skipped;
            // the result is then false.
            boolean result = false;
            if (hasOutputOnPage()) {
                if (pageDone) {
                    super.checkChildrenPrinted();
                } else {
                    if (!getCatalogPrinter().isImageIndexEnd()) {
                        lastStkPath = getCatalogPrinter().getCurrentFileName();
                        lastDrawingName = getCatalogPrinter().getImageFile(true);
                        getCatalogPrinter().incrementImageIndex();
                        pageDone = true;
                        super.checkChildrenPrinted();
                    }
                }
                result = true;
            } else {
                // Bedingung prüfen
                collectFields(getDataObjectBase(), filterProp);
                if (!filterProp.evaluateDefault()) {
                    skipped = true;
                }
            }
            return result;
        }

        @Override
        public void renderChildren() {
            // Clears pageDone so the next page takes a new image. If the drawing sits inside a
            // page and images remain, the cached names are refreshed and the page index is raised
            // to at least the measured drawing height.
            PrintPage page;
            super.renderChildren();
            pageDone = false;
            page = (PrintPage)findAncestorOfType(PrintPage.class);
            if (Checks.isNotNull(page)) {
                if (!getCatalogPrinter().isImageIndexEnd()) {
                    lastStkPath = getCatalogPrinter().getCurrentFileName();
                    lastDrawingName = getCatalogPrinter().getImageFile(true);
                    // Seitenhöhe mindestens auf die Höhe der Zeichnung setzen
                    page.setPageIndex(Math.max(measureText(lastStkPath), page.getPageIndex()));
                }
            }
        }

        /**
         * dataState -> HasData solange Bilder vorhanden sind, sonst NoData
         *
         * @param dataState
         * @param finish
         * @param hasTableData
         */
        @Override
        public void propagateState(ValueHolder<TPrintDataState> dataState, ValueHolder<Boolean> finish, ValueHolder<Boolean> hasTableData) {
            // The parent's state is computed first. hasTableData becomes true once the image index
            // has started. While images remain, the state is PDS_HAS_DATA and finish is cleared.
            // After the last image, PDS_NO_DATA is set only if the state is still PDS_NOT_DEFINED.
            super.propagateState(dataState, finish, hasTableData);
            // Hat der Index begonnen, kommen Tabellendaten
            if (getCatalogPrinter().isImageIndexStart()) {
                hasTableData.value = true;
            }
            if (!getCatalogPrinter().isImageIndexEnd()) {
                dataState.value = TPrintDataState.PDS_HAS_DATA;
                finish.value = false;
            } else {
                if (dataState.value == TPrintDataState.PDS_NOT_DEFINED) {
                    dataState.value = TPrintDataState.PDS_NO_DATA;
                }
            }
        }

        @Override
        public void postProcessChildren() {
            // Undoes the incrementImageIndex from checkChildrenPrinted when this page took an
            // image, so processing the page again uses the same image.
            if (pageDone) {
                getCatalogPrinter().decrementImageIndex();
            }
        }

        /**
         * The empty body means nothing runs for this object when printing starts.
         */
        @Override
        public void onPrintStart() {
        }

        @Override
        public boolean isPageBreakAfter() {
            // A page break follows the drawing only while images remain and the filter did not
            // fail.
            boolean result = false;
            result = !(getCatalogPrinter().isImageIndexEnd()) && (!skipped);
            return result;
        }

        /**
         * skipped starts false so the drawing breaks pages until a filter check fails.
         */
        public PrintStkDrawingObject(PasTreeNode aConfigParser) {
            super(aConfigParser);
            // Startwert
            skipped = false;
        }

        /**
         * Druckobjet für die Ausgabe der Seite.
         *
         * @return
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            // The data object must be a CatalogPrinter; otherwise this cast throws
            // ClassCastException.
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            result = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter)getDataObjectBase();
            return result;
        }
    }
}
