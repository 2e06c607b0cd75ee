/*
 * Renders the current search results as a bordered table for printing, with a title header and a
 * page-counter footer. Columns come from the host's part list: only visible fields are used, and
 * each of them contributes a header cell and a width. Each result supplies one cell element per
 * visible field. The header row and every data row pass through the same visibility filter, so the
 * cells line up with the columns.
 */
package de.cyvelix.apps.etk.base.misc.print.search;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.framework.modules.gui.misc.print.DocumentRenderer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import de.cyvelix.util.documents.simple.SpacedBlock;
import de.cyvelix.util.documents.simple.Document;
import de.cyvelix.util.documents.simple.SimpleDocument;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.EmptyElement;
import de.cyvelix.util.documents.simple.HorizontalAlignment;
import de.cyvelix.util.documents.simple.Table;
import de.cyvelix.util.documents.simple.TableCell;
import de.cyvelix.util.documents.simple.TableRow;
import de.cyvelix.util.documents.simple.TextElement;
import de.cyvelix.util.documents.simple.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;

/**
 * Teil-Dokument mit dem Ergebnis einer Suche
 */
public class SearchResultPage extends DocumentRenderer {

    private SearchHost searchResult;

    public SearchResultPage(String headlineHeuerText, SearchHost searchResult) {
        super(headlineHeuerText);
        this.searchResult = searchResult;
        setTitle(Translator.translate("!!Suchergebnis"));
    }

    @Override
    protected boolean fillDocument(SimpleDocument docToStream) {

        // Kopf auf jeder Seite
        Table headTable = new Table(false, 0.0f);
        // The header table holds the title plus an empty row for spacing, and it is registered as
        // the page header rather than as body content.
        headTable.addRow(TableRow.createWithElement(new TextElement(getTitle(), headingBoldStyle)));
        headTable.addRow(TableRow.createWithElement(new EmptyElement()));
        docToStream.addHeader(headTable);
        docToStream.addFooter(new SpacedBlock(new TextElement("%%CURRENT_PAGE%%/%%PAGE_COUNT%%"), HorizontalAlignment.RIGHT));

        // Header-Zeile
        Table resultTable = new Table(true, 1.0f);
        // The table is added to the document before it has rows; all rows are then appended to
        // this same object.
        docToStream.add(resultTable);
        TableRow headerRow = new TableRow();
        resultTable.addRow(headerRow);
        List<Float> columnFactors = new ArrayList<>();
        SectionInfoList partList = searchResult.getPartList();
        for (EtkSectionInfo sectionInfo : partList.getFields()) {
            if (!sectionInfo.isVisible()) {
                continue;
            }
            // spaltenbreite zum späteren Setzen anpassen
            TextElement headerCell = new TextElement(sectionInfo.getText().getText(Translator.getCurrentLanguage()), boldStyle);
            TableCell tableCell = new TableCell(HorizontalAlignment.LEFT, VerticalAlignment.TOP);
            tableCell.addElement(headerCell);
            headerRow.addCell(tableCell);
            // Widths are collected only for visible fields, so the width array has exactly as many
            // entries as the header row has cells.
            columnFactors.add((float)sectionInfo.getWidth());
        }
        resultTable.setColumnWidths(Utils.toFloatArray(columnFactors));

        // Ergebniszeilen
        List<SearchResultBase> resultListCopy = new ArrayList<>(searchResult.getResults());
        for (SearchResultBase resultEntry : resultListCopy) {
            TableRow tnRow = new TableRow();
            resultTable.addRow(tnRow);
            for (EtkSectionInfo sectionInfo : partList.getFields()) {
                // This check must match the one in the header loop; otherwise a row would have a
                // different number of cells than the header.
                if (!sectionInfo.isVisible()) {
                    continue;
                }
                // Each result decides how its value for this field is rendered.
                DocumentElement cellElement = resultEntry.getDisplayDocument(sectionInfo);
                TableCell tcell = new TableCell(HorizontalAlignment.LEFT, VerticalAlignment.TOP);
                tcell.addElement(cellElement);
                tnRow.addCell(tcell);
            }
        }
        return true;
    }


}
