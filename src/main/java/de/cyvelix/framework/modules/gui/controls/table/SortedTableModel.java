package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.TextValueExtractor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link TableRow} mit Erweiterung um Spaltenbreite
 */
public class SortedTableModel extends de.cyvelix.framework.modules.gui.controls.table.TableRow implements ParentNode, Serializable {

    /**
     * Holds one entry per child cell, in the same order. Every add path appends here before
     * calling super.addCell, and copyTable and getColumnWidthOption index it with the child index,
     * so the two lists must stay the same length.
     */
    protected List<IntRange> columnOptions = new ArrayList<>();

    /**
     * Fügt der Zeile am Ende eine Spalte mit dem übergebenen Inhalt hinzu
     *
     * @param guiControl
     * @param columnWidth Die breite der Spalte in px (geschätzt). Bei -1 wird die optimale Breite der Spalte vom System bestimmt.
     */
    public void addColumn(final TableCell guiControl, int columnWidth) {
        // A width of -1 maps to options without a width, which makes getColumnWidthOption report
        // -1 again.
        addColumnWithOptions(guiControl, columnWidth == -1 ? new IntRange() : new IntRange(columnWidth));
    }

    /**
     * Fügt der Zeile am Ende eine Textspalte mit dem übergebenen Text hinzu
     *
     * @param text        Der Inhalt der Cell, ein Text
     * @param columnWidth Die breite der Spalte in px (geschätzt). Bei -1 wird die optimale Breite der Spalte vom System bestimmt.
     */
    public void addTextColumn(final String text, int columnWidth) {
        addColumn(new TableCell(text, () -> text), columnWidth);
    }

    /**
     * Fügt der Zeile am Ende eine Textspalte mit einem Label mit dem übergebenen Text hinzu
     * Bei clientseitigem Sortieren wird der darzustellende (der im Label enthaltene) Text sortiert
     *
     * @param label
     * @param columnWidth
     */
    public void addLabelColumn(final GuiLabel label, int columnWidth) {
        addColumn(new TableCell(label, () -> label.buildHtml(false)), columnWidth);
    }

    /**
     * Fügt eine Zelle mit den gegebenen Spaltenoptionen hinzu
     *
     * @param guiControl
     * @param opt
     */
    private void addColumnWithOptions(final TableCell guiControl, IntRange opt) {
        // With hidden borders, label cells are set to bold before they are stored; other content
        // is left unchanged.
        if (hasHiddenBorders() && guiControl.getContent() instanceof GuiLabel) {
            ((GuiLabel)guiControl.getContent()).setFontStyle(DWFontStyle.BOLD);
        }
        // Options are appended before the cell, so the new option's index matches the index the
        // cell receives in children.
        columnOptions.add(opt);
        super.addCell(guiControl);
    }

    /**
     * Fügt der Zeile am Ende eine {@link AbstractGuiControl} hinzu
     *
     * @param guiControl
     * @param extractor  Ein {@link TextValueExtractor}, welcher aus dem GUI Control den Text dafür extrahiert
     * @param opt        Die Optionen für die Spalte
     */
    public void addComponent(AbstractGuiControl guiControl, TextValueExtractor extractor, IntRange opt) {
        addColumnWithOptions(new TableCell(guiControl, extractor), opt);
    }

    @Override
    public void addCell(TableCell guiControl) {
        // Overridden so that cells added through the plain TableRow path still get default options
        // and the parallel list keeps its length.
        columnOptions.add(new IntRange());
        super.addCell(guiControl);
    }

    /**
     * Liefert die eingestellte Breite der Spalte
     *
     * @param columnIndex
     * @return Die Spaltenbreite oder -1 wen nicht angegeben
     */
    public int getColumnWidthOption(int columnIndex) {
        IntRange opt = columnOptions.get(columnIndex);
        if (opt.isSingleValue()) {
            return opt.getMin();
        } else {
            return -1;
        }
    }

    @Override
    public int getWidth() {
        int overallWidth = super.getWidth();
        if (J2eeOutput.isJ2eeActive()) {
            // Each column gets room for the sort icon plus a 3 px gap. With a 10 px icon and 4
            // columns, this adds 52 px to the width.
            int twidth = DesignImage.TableSortUp.resolveIcon().getWidth() + 3;
            overallWidth += (twidth * children.size());
        }
        return overallWidth;
    }

    public IntRange getColumnOptions(int columnIndex) {
        return columnOptions.get(columnIndex);
    }

    /**
     * Erzeugt eine deep copy dieser Tabelle.
     * Dabei werden die Inhalte {@link Utils#deepCopy(Object)} kopiert. Falls bei Blattobjekten nicht möglich, wird stattdessen
     * die mit {@link Object#toString()} erzeugte Repräsentation als Textfeld eingefügt.
     *
     * @return
     */
    public SortedTableModel copyTable() {
        SortedTableModel table = new SortedTableModel();
        for (int i = 0; i < children.size(); i++) {
            de.cyvelix.framework.modules.gui.controls.table.TableCell cell = children.get(i);
            if (cell.getContent() instanceof AbstractGuiControl) {
                // Controls are copied with their own copy method, and the extractor instance is
                // reused. The source column's options are also reused rather than copied.
                table.addColumnWithOptions(new TableCell(((AbstractGuiControl)cell.getContent()).copy(), cell.getTextValueExtractor()), columnOptions.get(i));
            } else {
                try {
                    Object copy = Utils.deepCopy(cell.getContent());
                    table.addColumnWithOptions(new TableCell(copy, cell.getTextValueExtractor()), columnOptions.get(i));
                } catch (Exception e) {
                    // Kopieren nicht möglich
                    String value = cell.getContent().toString();
                    table.addColumnWithOptions(new TableCell(value, () -> value), columnOptions.get(i));
                }
            }
        }
        return table;
    }

    /**
     * Setzt die Spaltenbreite neu
     *
     * @param columnIndex
     * @param width
     */
    public void setColumnWidth(int columnIndex, int width) {
        // This uses the same -1 convention as addColumn, so setting -1 clears an explicit width.
        IntRange opt = (width == -1) ? new IntRange() : new IntRange(width);
        columnOptions.set(columnIndex, opt);
    }

    /**
     * Liefert die Spaltenüberschrift der Spalte
     *
     * @param c
     * @return die Spaltenüberschrift, oder null wenn keine angegeben ist.
     */
    public String getColumnTitle(int c) {
        // Erste Priorität haben Spaltenüberschriften, welche an der jeweiligen Spalte explizit gesetzt sind.
        // Ansonsten wird geschaut ob für die komplette Tabelle eine Spaltenüberschrift gesetzt ist
        if ((c >= 0) && (c < children.size())) {
            // A tooltip on the cell's control is used as the title. A plain String value is
            // returned unchanged and is not translated.
            Object menuObj = getValueAt(c);
            if (menuObj instanceof AbstractGuiControl) {
                AbstractGuiControl ac = (AbstractGuiControl)menuObj;
                if (ac.getTooltip() != null) {
                    return Translator.translate(ac.getTooltip().getText());
                }
            } else if (menuObj instanceof String) {
                return (String)menuObj;
            }
        }
        // This is the fallback when the index is out of range or the cell gives no title: the
        // row's own tooltip, translated.
        if (getTooltip() != null) { // ToDo: doppelt?
            return Translator.translate(getTooltip().getText());
        }
        return null;
    }

    @Override
    public void setCell(int index, RowData record, boolean fitColumns) {
        super.setCell(index, record, fitColumns);
        if (J2eeOutput.isJ2eeActive() && (getTable() != null)) {
            // bei J2EE Sortierpfeile updaten
            getTable().setSortColumn(getTable().getSortColumn());
        }
    }

    @Override
    public boolean isLoaded() {
        // All content is held in memory, so there is nothing to load on demand.
        return true;
    }

    @Override
    public void ensureLoaded(boolean infiniteScrollingPossible) {
        // null op
    }

    @Override
    protected void prepareLabel(AbstractGuiControl control) {
        // Touch-Emulation abschalten; bei nicht zusammengesetzten Controls rekursiv auch für alle Kinder
        control.setTouchEmulation(false);
        super.prepareLabel(control);
        // Only non-composite controls recurse into their children; composite controls get the
        // settings on themselves only.
        if (!control.isComposite()) {
            for (AbstractGuiControl child : control.getChildren()) {
                prepareLabel(child);
            }
        }
    }

    /**
     * Liefert den Index der ersten Spalte, deren (übersetzte) Überschrift dem übergebenen Text entspricht.
     *
     * @param headerText Spaltenüberschrift (unübersetzt)
     * @return Spaltenindex oder -1, wenn es keine solche Spalte gibt
     */
    public int getColumnIndex(String headerText) {
        String translated = Translator.translate(headerText);
        for (int c = 0; c < getCellCount(); c++) {
            if (translated.equals(getCellText(c, false))) {
                return c;
            }
        }
        return -1;
    }

    @Override
    public String getCellText(int columnIndex, boolean replaceNLwithSpace) {
        return Translator.translate(super.getCellText(columnIndex, replaceNLwithSpace));
    }

    @Override
    public de.cyvelix.framework.modules.gui.controls.table.TableRow copy() {
        // The row copy is the full table copy, so the result keeps its column options and stays a
        // SortedTableModel.
        return copyTable();
    }


    /**
     * Fügt eine Textspalte hinzu, deren Breite vom System bestimmt wird.
     */
    public void addColumnHeader(String text) {
        addTextColumn(text, -1);
    }

    /**
     * Fügt eine Spalte mit dem Control, dem Lieferanten ihres Texts und den Spaltenoptionen hinzu.
     */
    @Override
    public void renderCell(AbstractGuiControl cell, Icons cellData, IntRange tableRow) {
        addColumnWithOptions(new TableCell(cell, cellData), tableRow);
    }
}
