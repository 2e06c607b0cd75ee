package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Spezielle Klasse zum Verwalten der markierten Zeilen einer Tabelle
 */
public class HighlightManager {

    private Table table;
    private Color highlightColor;
    /**
     * Maps a row index to its highlight state. Every entry stored here is marked, because entries
     * are removed in the same step that unmarks them.
     */
    private Map<Integer, RowHighlight> rowHighlights;
    /**
     * Set only in the constructor, so highlightRows always takes the clear-all path.
     */
    private boolean singleSelection;

    /**
     * Hilfsklasse zum Verwalten einer markierten Zeile
     */
    private class RowHighlight {

        /**
         * Holds the row's background from before marking so that unmark can restore it. mark and
         * unmark do nothing when the row is already in that state, so repeated calls are harmless.
         */
        private boolean marked;
        private TableRow row;
        private Color originalColor;

        public RowHighlight(TableRow row) {
            this.row = row;
            marked = false;
            // Captured once, when the entry is created. Any colour set on the row while it is
            // marked is overwritten by unmark.
            originalColor = this.row.getBackgroundColor();
        }

        public void unmark() {
            if (marked) {
                row.setBackgroundColor(originalColor);
                marked = false;
            }
        }

        public void mark(Color highlightColor) {
            if (!marked) {
                marked = true;
                row.setBackgroundColor(highlightColor);
            }
        }

        public boolean isMarked() {
            return marked;
        }

    }

    /**
     * Konstruktor
     *
     * @param table
     */
    public HighlightManager(Table table) {
        highlightColor = DesignColor.buttonDisabledBackgroundGradient1.resolveColor();
        singleSelection = true;
        this.table = table;
        rowHighlights = new HashMap<>();
    }

    /**
     * Liefert die zu verwaltende {@link Table}
     *
     * @return
     */
    public Table getTable() {
        return table;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Hat der Manager aktuell Highlights gespeichert oder nicht
     *
     * @return
     */
    public boolean hasHighlights() {
        return !rowHighlights.isEmpty();
    }

    /**
     * Aufräumen der internen Datenstrukturen
     */
    public void clear() {
        // Only drops the entries. Rows that are still coloured stay coloured, and
        // clearAllHighlights can no longer restore them.
        rowHighlights.clear();
    }

    /**
     * Alle aktiven Highlights zurücksetzen
     */
    public void clearAllHighlights() {
        if (!rowHighlights.isEmpty()) {
            // Colours are restored between deactivateEvents and activateEvents. The map is emptied
            // only after every row has been unmarked.
            getTable().deactivateEvents();
            for (Map.Entry<Integer, RowHighlight> entry : rowHighlights.entrySet()) {
                RowHighlight rH = entry.getValue();
                rH.unmark();
            }
            getTable().activateEvents();
            clear();
        }
    }

    /**
     * Irgendeine Zeile markieren. Hierbei wird bereits eine evtl. vorhandene Markierung wieder aufgehoben.
     *
     * @param row
     */
    public void highlightRow(int row, boolean scrollTo) {
        // Clears the old highlights, then passes the single index as a one-element list.
        clearAllHighlights();
        List<Integer> rows = new ArrayListEx<>();
        rows.add(row);
        highlightRows(rows, scrollTo);
    }

    /**
     * Liste von Zeilen markieren. Hierbei werden nicht mehr vorhandene Markierungen zurückgesetzt.
     *
     * @param rows
     */
    public void highlightRows(List<Integer> rows, boolean scrollTo) {
        // Events stay off during all colour changes and are turned on again before scrolling.
        getTable().deactivateEvents();
        if (!singleSelection) {
            List<Integer> toRemove = new ArrayListEx<>();
            if (!rowHighlights.isEmpty()) {
                for (Map.Entry<Integer, RowHighlight> entry : rowHighlights.entrySet()) {
                    RowHighlight rH = entry.getValue();
                    if (rH.isMarked()) {
                        if (rows.contains(entry.getKey())) {
                            continue;
                        } else {
                            rH.unmark();
                            // Keys are collected and removed after the loop, because removing from
                            // the HashMap while iterating its entrySet throws
                            // ConcurrentModificationException.
                            toRemove.add(entry.getKey());
                        }
                    } else {
                        if (rows.contains(entry.getKey())) {
                            rH.mark(highlightColor);
                        }
                    }
                }
            }
            for (Integer i : toRemove) {
                rowHighlights.remove(i);
            }
        } else {
            clearAllHighlights();
        }
        for (int row : rows) {
            // An index with no TableRow (getRow returns null) is skipped silently. A duplicate
            // index finds the entry made for its first occurrence, and mark is then a no-op.
            RowHighlight rH = rowHighlights.get(row);
            if (rH == null) {
                TableRow r = getTable().getRow(row);
                if (r != null) {
                    rH = new RowHighlight(r);
                    rowHighlights.put(row, rH);
                }
            }
            if (rH != null) {
                rH.mark(highlightColor);
            }
        }
        getTable().activateEvents();
        if (!rowHighlights.isEmpty() && scrollTo) {
            // HashMap does not tie iteration order to insertion order or row order, so the row
            // scrolled to is whichever key the map yields first.
            Iterator<Integer> iter = rowHighlights.keySet().iterator();
            if (iter.hasNext()) {
                Integer rowIndex = iter.next();  //Nur die erste Markierung in die Sicht holen
                getTable().scrollToCell(rowIndex, 0);
            }
        }
    }

    /**
     * Markiert eine Zeile (wie {@link #highlightRow(int, boolean)}, ohne dorthin zu scrollen) oder hebt
     * ihre Markierung auf.
     *
     * @param row
     * @param isHighlight
     */
    public void setHighlight(int row, boolean isHighlight) {
        if (isHighlight) {
            highlightRow(row, false);
        } else {
            unmarkRow(row);
        }
    }

    /**
     * Markiert die übergebenen Zeilen (wie {@link #highlightRows(List, boolean)}, ohne dorthin zu
     * scrollen) oder hebt ihre Markierungen auf.
     *
     * @param rows
     * @param isHighlight
     */
    public void setHighlights(List<Integer> rows, boolean isHighlight) {
        if (isHighlight) {
            highlightRows(rows, false);
        } else {
            getTable().deactivateEvents();
            for (int row : rows) {
                unmarkRow(row);
            }
            getTable().activateEvents();
        }
    }

    /**
     * Stellt die ursprüngliche Farbe der Zeile wieder her und entfernt ihren Eintrag
     */
    private void unmarkRow(int row) {
        RowHighlight rH = rowHighlights.remove(row);
        if (rH != null) {
            rH.unmark();
        }
    }

    /**
     * Liste aller aktuell markierten Zeilen
     *
     * @return
     */
    public int[] getMarkedRows() {
        // The array is sized by the map. Because every stored entry is marked, all slots get
        // filled.
        int[] result = new int[rowHighlights.size()];
        int counter = 0;
        for (Map.Entry<Integer, RowHighlight> entry : rowHighlights.entrySet()) {
            RowHighlight rH = entry.getValue();
            if (rH.isMarked()) {
                result[counter] = entry.getKey();
                counter++;
            }
        }
        return result;
    }

    /**
     * Liste aller aktuell markierten Zeilen
     *
     * @return
     */
    public List<Integer> getMarkedRowList() {
        List<Integer> result = new ArrayListEx<>();
        for (int row : getMarkedRows()) {
            result.add(row);
        }
        return result;
    }

}
