package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects.PrintStaticDrawingObject;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintIntProperty;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties.TPrintGraphicSourceTyp;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.DataFieldProperty;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.MultiValueProperty;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.ValueTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObjectCell;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintPage;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintSection;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBase;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.PrintConfig;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;

/**
 * Verschiedene Klassen für Steuerungsabschnitte im Katalogdruck
 */

public class printCatalogPrintTypes {

    public static class ChapterListRow extends printDataObjectBase.PrintDataRow {

        protected PrintTableObjectCell cell;
        protected int         chapterIndex;  // Kapitelindex, für den das Verzeichnis erzeugt wird
        protected ValueTypes valueType;  // welche Typen müssen die Zellen haben ?
        // Position of the template cell on its page when the row was recorded; the copy has no
        // layout of its own.
        protected de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect bounds = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect();

        // Konstruktor
        public ChapterListRow(int rowIndex1) {
            super(rowIndex1);
            cell = null;
            chapterIndex = 0;
            valueType = new ValueTypes();
        }

        // anderer Konstruktor
        public ChapterListRow(final PrintTableObjectCell cell, int rowIndex1, final ValueTypes dataValueType, int chapterIndex) {
            super(rowIndex1);
            // The row works on its own copy of the cell, so filling function results and values
            // here never changes the template cell of the table.
            this.cell = (PrintTableObjectCell) cell.cloneWithParent((PasTreeNode) null);  // 'copy()' erzeugt eine Kopie der Tabellenzelle
            // If the copy is not a PrintTableObjectCell, it is disposed and cell stays null;
            // collectData then fails on the first access to cell.
            if (!(this.cell instanceof PrintTableObjectCell)) {
                this.cell.dispose();
                this.cell = null;
            }
            this.chapterIndex = chapterIndex;
            this.valueType = dataValueType;
            this.bounds = cell.getBounds();
        }

        /**
         * Daten für eine Druckzeile aller Tabellenzellen ermitteln
         */
        @Override
        public void collectData(PrintContainerObject context, PasTreeNode aContext) {
            int col;
            int cnt;
            Object state = null;

            cell.setParentOverride(context);
            // The owner must be set and the data object prepared before the loop, because the loop
            // casts cell.getDataObject() to CatalogPrinter.
            cell.getDataObjectBase().prepare(aContext);

            // Funktion ausführen (für Infos Seite im Druck)
            for (col = 0; col < cell.textProperty.getFieldCount(); col++) {

                PrintDataField dataField = cell.textProperty.getField(col);

                switch (dataField.getValueType()) {
                    // Only function fields are filled here, with page, end page or chapter text
                    // for chapterIndex; any other value name leaves the function result unchanged.
                    case DVT_FUNCTION: // die Werte wurden noch nicht geholt; das holen wir erst hier
                    {
                        CatalogPrinter printer = (CatalogPrinter) cell.getDataObjectBase();

                        if (dataField.getValue().equals("Page")) { // Funktion
                            dataField.getDataValue().setText(printer.getPageValue(chapterIndex));
                        } else if (dataField.getValue().equals("AllPages")) { // Funktion
                            dataField.getDataValue().setText(printer.getAllPagesValue(chapterIndex));
                        } else if (dataField.getValue().equals("Chapters")) { // Funktion
                            dataField.getDataValue().setText(printer.getChapterText(chapterIndex));
                        }
                    }
                    break;

                    default:
                        break;
                }

            }

            // alle Zellen-Sprachen in ihr Zielformat zurückführen (ohne Ersetzung im Inhaltsverzeichnis)
            cell.value = cell.textProperty.formatText(null, cell.getProject().getDatabaseLanguage());
            // The row is printed on the page it was recorded on, now that the numbers are known.
            cell.getDataObjectBase().startAtPage(pageNumber, cell.getPasSettings());
            cell.printText(cell.getText6(), bounds, false, false);
        }

    } // public static class ChapterListRow extends printDataObjectBase.PrintDataRow


    /**
     * Funktionszeile im Kataloginhaltsverzeichnis drucken
     *
     *  Es wird eine Tabellenzelle kopiert
     */
    public static class PageFunctionRow extends printDataObjectBase.PrintDataRow {

        protected PrintTableObjectCell cell;
        protected int sectionIndex;         // (Stamm-)Abschnitt, für den die Funktionen ermittelt werden
        protected ValueTypes valueType; // welche Typen müssen die Zellen haben ?
        // Position of the template cell on its page when the row was recorded; the copy has no
        // layout of its own.
        protected de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect bounds = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect();

        // Konstruktor
        public PageFunctionRow(int rowIndex) {
            super(rowIndex);
            this.cell = null;
            this.sectionIndex = 0;
            this.valueType = new ValueTypes();
        }

        // anderer Konstruktor
        public PageFunctionRow(PrintTableObjectCell cell, int rowIndex, ValueTypes dataValueType, int sectionIndex) {
            super(rowIndex);
            // Same copy rule as in ChapterListRow: a cell that is not a PrintTableObjectCell is
            // disposed, and the field becomes null.
            this.cell = (PrintTableObjectCell) cell.cloneWithParent((PasTreeNode) null);
            if (!(this.cell instanceof PrintTableObjectCell)) {
                this.cell.dispose();
                this.cell = null;
            }
            this.sectionIndex = sectionIndex;
            this.valueType = dataValueType;
            this.bounds = cell.getBounds();
        }

        /**
         * Daten für eine Druckzeile aller Tabellenzellen ermitteln
         */
        @Override
        public void collectData(PrintContainerObject context, PasTreeNode aContext) {
            cell.setParentOverride(context);
            cell.getDataObjectBase().prepare(aContext);

            // alle Datenfelder der Zelle sammeln
            ArrayList<Object> valueList = new ArrayList<>();
            // All fields are passed to the printer, not only function fields; fetchFunctionValues
            // fills them for sectionIndex.
            for (int col = 0; col < cell.textProperty.getFieldCount(); col++) {
                valueList.add(cell.textProperty.getField(col));
            }
            // Funktionswerte für den Abschnitt ermitteln
            ((CatalogPrinter) cell.getDataObjectBase()).fillFunctionValues(valueList, sectionIndex);

            // alle Zellen-Datensprachen in ihr Zielformat zurückführen (ohne Ersetzung im Inhaltsverzeichnis)
            cell.value = cell.textProperty.formatText(null, cell.getProject().getDatabaseLanguage());
            // The row is printed on the page it was recorded on, now that the numbers are known.
            cell.getDataObjectBase().startAtPage(pageNumber, cell.getPasSettings());
            cell.printText(cell.getText6(), bounds, false, false);
        }

    } //  public static class PageFunctionRow extends printDataObjectBase.PrintDataRow


    /**
     * Steuerungsabschnitt für den Katalogdruck (Stichwortverzeichnis)
     */
    public static class PrintDataControlSection extends PrintSection {

        public PrintBoolProperty rewindToggle;      // Binärer Property für Stichwortverzeichnis neu drucken
        public PrintDataFieldList sortField;
        public MultiValueProperty groupingField;
        public PrintBoolProperty reReadToggle;      // Binärer Property für Stichwortverzeichnis neu einlesen

        // Konstruktor
        public PrintDataControlSection(PrintContainerObject context) {
            super(context);

            // Property names such as "StichWortRewind" are the keys of the stored print
            // configuration; renaming them breaks configurations that were already saved.
            this.rewindToggle = new PrintBoolProperty("StichWortRewind", "!!Stichwortverzeichnis erneut drucken", this);
            this.reReadToggle = new PrintBoolProperty("StichWortReReadAllItems", "!!Daten für das Stichwortverzeichnis komplett neu ermitteln", this);

            sortField = new PrintDataFieldList("StichWortSort", "!!Sortierung des Stichwortverzeichnisses", this);
            // Sorting and grouping can only use fields of the tables KATALOG, MAT and PREISE.
            sortField.getTables().add("KATALOG");
            sortField.getTables().add("MAT");
            sortField.getTables().add("PREISE");
            sortField.setFlagged(true);
            groupingField = new MultiValueProperty("StichWortGrouping", "!!Gruppierung des Stichwortverzeichnisses", this);
            groupingField.fieldList.getTables().add("KATALOG");
            groupingField.fieldList.getTables().add("MAT");
            groupingField.fieldList.getTables().add("PREISE");
            fontProp.isNew = false;
            pOffsetProp.isNew = false;
            pageCounterProp.isNew = false;
            mainIndexDataProp.isNew = false;
            filterProp.isNew = false;

        }


        @Override
        public boolean acceptsProperty(String aContext, PrintContainerObject container) {
            // This section can never be inserted into any container.
            return false;
        }

        @Override
        public boolean checkChildrenPrinted() {
            // Re-reading runs before the rewind, so a rewind that is set at the same time starts
            // on the freshly collected entries.
            if (reReadToggle.getBoolValue()) {
                getCatalog().collectIndexEntries(); // Stichworteinträge neu sammeln
            }
            if (rewindToggle.getBoolValue()) {
                getCatalog().resetIndexGroup();

                // Assumes a PrintConfig is found as the owner; a null result here throws when the
                // sort field is set.
                PrintConfig pc = (PrintConfig) findAncestorOfType(PrintConfig.class);

                pc.stichWortSort.copyFrom(sortField);
                pc.stichWortGrouping.copyFrom(groupingField);

            }
            return true;
        }

        /**
         * Erzeuge einen Titel für den Abschnitt
         */
        @Override
        public String getTypeName() {
            final String text = "!!Steuerungsabschnitt";
            return Translator.translate(text) + " " + nameProp.getValue();
        }

        public CatalogPrinter getCatalog() {
            Object summary = getDataObjectBase();
            return (CatalogPrinter) summary;
        }

    } // public static class PrintDataControlSection extends PrintSection


    /**
     * Abschnitt zur Konfiguration der Seitennummern
     */
    public static class PrintPageNumberConfigSection extends PrintSection {

        public PrintPageNumberConfigSection(PrintContainerObject context) {
            super(context);
            fontProp.isNew = false;
            pOffsetProp.isNew = false;
            filterProp.isNew = false;
            mainIndexDataProp.isNew = false;

        }

        @Override
        public boolean acceptsProperty(String aContext, PrintContainerObject container ) {
            return false;
        }

        @Override
        public String getTypeName() {
            final String text = "!!Steuerungsabschnitt Seitennummerierung";
            return Translator.translate(text);
        }
    } // public static class PrintPageNumberConfigSection extends PrintSection


    /**
     * Druckabschnitt, welcher *languagecount* Mal wiederholt wird (für mehrsprachige Texte).
     */
    public static class PrintMultiLanguageSection extends PrintSection {

        public PrintIntProperty languageCount;

        public PrintMultiLanguageSection(PrintContainerObject context) {
            super(context);
            languageCount = new PrintIntProperty("multilangcount", "!!Anzahl Sprachen", this);

            fontProp.isNew = false;
            pOffsetProp.isNew = false;
            pageCounterProp.isNew = false;
            filterProp.isNew = false;
            mainIndexDataProp.isNew = false;
        }

        @Override
        public String getTypeName() {
            final String text = "!!Steuerungsabschnitt Sprachwiederholungen";
            return Translator.translate(text);
        }

        @Override
        public boolean checkChildrenPrinted() {

            boolean result = false;
            String realText = "";

            // With no values, nothing is printed and false is returned; languageCount is not read
            // at all.
            if (getDataObjectBase().getAvailableNames().size() > 0) {
                realText = getDataObjectBase().getAvailableNames().get(0);
                try {
                    // Prints the section once per language, putting value i into slot 0. Example:
                    // languageCount 3 with values [de, en] prints de, then en, and skips index 2
                    // because there are too few values.
                    for (int i = 0; i < languageCount.getIntValue(); i++) {
                        if (i < getDataObjectBase().getAvailableNames().size()) { // Achtung: nicht genug Sprachen in der Datenbank
                            if (i > 0) { // ersten Wert durch den Wert der Sprache austauschen
                                getDataObjectBase().getAvailableNames().set(0, getDataObjectBase().getAvailableNames().get(i));
                            }
                            result = super.checkChildrenPrinted();
                        }
                    }
                } finally {// Originaltext wieder herstellen
                    // The finally block restores slot 0 even if super.checkChildrenPrinted() throws, so later
                    // sections see the original text.
                    getDataObjectBase().getAvailableNames().set(0, realText);
                }

            }
            // Only the result of the last execute call is returned; earlier results are
            // overwritten.
            return result;
        }
    } // public static class PrintMultiLanguageSection extends PrintSection


    /**
     * Datenfeld für PDFs
     */
    public static class PdfPropertyField extends DataFieldProperty {
        public PdfPropertyField(String atName, String atDescr, PrintContainerObject aOwner) {
            super(atName, atDescr, aOwner);
        }
    } // public static class PdfPropertyField extends DataFieldProperty


    /**
     * Abschnitt in dem eine PDF-Datei eingebunden werden kann
     */
    public static class PrintEmbeddedPDFSection extends PrintSection {

        public DataFieldProperty pdfField;

        public PrintEmbeddedPDFSection(PrintContainerObject context) {
            super(context);
            pdfField = new PdfPropertyField("PDF", "!!PDF", this);
            pdfField.getTables().add("KATALOG");
            pdfField.getTables().add("MAT");

            pOffsetProp.isNew = false;
            fontProp.isNew = false;
            pageCounterProp.isNew = false;
        }

        @Override
        public String getTypeName() {
            String result = "";
            // Without a title, the plain display name is used; otherwise the title is filled into
            // %1.
            if (nameProp.getValue().equals("")) {
                result = Translator.translate("!!Steuerungsabschnitt eingebettetes PDF");
            } else {
                result = Translator.translate("!!Steuerungsabschnitt eingebettetes PDF (%1)",
                                              nameProp.getValue());
            }
            return result;
        }

        @Override
        public boolean checkChildrenPrinted() {

            PrintPage p = null;
            PrintStaticDrawingObject sDraw = null;
            // eigene Seite erzeugen
            p = new PrintPage(this);
            p.nameProp.setValue(Translator.translate("!!PDF"));

            sDraw = new PrintStaticDrawingObject(p);
            sDraw.posProp.getPosition().x = 0;
            sDraw.posProp.getPosition().y = 0;
            // The drawing fills the whole page, from position 0,0 to the page width and height.
            sDraw.posProp.getPosition().width = p.getPageWidth(); // 100%
            sDraw.posProp.getPosition().height = p.getPageHeight(); // 100%
            sDraw.fileNameProperty.setSourceType(TPrintGraphicSourceTyp.PGS_FILE);
            sDraw.fileNameProperty.setUserLanguage(0);
            ArrayList<Object> fields = new ArrayList<Object>();
            for (int i = 0; i < pdfField.getFieldCount(); i++) {
                fields.add(pdfField.getField(i));
            }
            getDataObjectBase().processItems(fields);
            sDraw.fileNameProperty.setFileName(pdfField.formatText(null, getProject().getDatabaseLanguage()));


            return super.checkChildrenPrinted();
        }

    } // public static class PrintEmbeddedPDFSection extends PrintSection

}
