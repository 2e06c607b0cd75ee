package de.cyvelix.framework.utils;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sort.NormalizedCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class T2DStringArray {

    /**
     * Each row holds exactly columnCount strings; setColumnCount and setRowCount keep this so that
     * getCell can index directly.
     */
    protected class Row extends ArrayList<String> {
    }


    /**
     * leerer Tabelle
     */
    public T2DStringArray() {
        super();
        setColumnCount(0);
        setRowCount(0);
    }


    /**
     * Rows are mutable and handed out by reference through getRowList.
     */
    protected ArrayList<Row> rows = new ArrayList<Row>();
    protected int columnCount = 0;

    /**
     * Leert Tabelle
     */
    public void clear() {
        setRowCount(0);
    }

    /**
     * The row count is set before the column count so that the new rows are padded to the source
     * width by setColumnCount. Null clears the table but keeps its column count.
     */
    public void copyFrom(T2DStringArray sourceArray) {
        if (sourceArray != null) {
            setRowCount(sourceArray.getRowCount());
            setColumnCount(sourceArray.getColumnCount());

            for (int r = 0; r <= getRowCount() - 1; r++) {
                for (int c = 0; c <= getColumnCount() - 1; c++) {
                    setCell(c, r, sourceArray.getCell(c, r));
                }
            }
        } else {
            clear();
        }
    }

    /**
     * Zeile löschen
     *
     * @param rowIdx Index der zu löschenden Zeile
     */
    public void delete(final int rowIdx) {
        if ((rowIdx >= 0) &&
                (rowIdx < getRowCount())) {
            // Rows are shifted up one by one and then the last row is dropped, e.g. deleting row 1
            // of 4 copies 2→1 and 3→2, leaving 3 rows. An out-of-range index is ignored silently.
            for (int r = rowIdx; r <= getRowCount() - 2; r++) {
                for (int c = 0; c <= getColumnCount() - 1; c++) {
                    //mit Nachfolgerzeile füllen
                    setCell(c, r, getCell(c, r + 1));
                }
            }
            //Rest weg
            setRowCount(getRowCount() - 1);
        }
    }

    /**
     * Liefert komplette Zeile als String
     */
    public String joinRow(final int rowIdx, final String resultIfEmptyRow) {
        if ((rowIdx >= 0) &&
                (rowIdx < getRowCount())) {
            return StringUtil.join(getRow(rowIdx), resultIfEmptyRow);
        } else {
            throw new RuntimeException("Indexfehler Row: Wert " +
                    Long.toString(rowIdx) +
                    " liegt nicht zwischen 0 und " +
                    Long.toString(getRowCount() - 1));
        }
    }


    /**
     * Returns a copy, unlike getRowList, so changes to the result do not affect the table.
     */
    public List<String> getRow(final int rowIdx) {
        List<String> result;
        if ((rowIdx >= 0) &&
                (rowIdx < getRowCount())) {
            result = new ArrayList<String>();

            for (int i = 0; i <= getColumnCount() - 1; i++) {
                result.add(getCell(i, rowIdx));
            }
        } else {
            throw new RuntimeException("Indexfehler Row: Wert " +
                    Long.toString(rowIdx) +
                    " liegt nicht zwischen 0 und " +
                    Long.toString(getRowCount() - 1));
        }

        return result;
    }

    /**
     * Schreibt ganze Spalte (Eintrag für Eintrag)
     */
    public void setColumn(final int colIdx, final List<String> list) {
        // The table only widens, never narrows. The row count is then forced to list.size(), which
        // can truncate or extend every other column.
        setColumnCount(Math.max(colIdx + 1,
                getColumnCount()));

        setRowCount(list.size());
        for (int i = 0; i <= list.size() - 1; i++) {
            setCell(colIdx, i, list.get(i));
        }
    }

    /**
     * Sortieren der Zeilen anhand einer Spaltenliste.
     *
     * @param cols nach diesen Spalten sortieren, in angegebener Reihenfolge
     */
    public void sort(final int[] cols) {
        sortWithMode(cols,
                false);
    }

    /**
     * Sortieren der Zeilen anhand einer Spaltenliste.
     *
     * @param cols       nach diesen Spalten sortieren, in angegebener Reihenfolge
     * @param automatic die Spaltenwerte ggf. automatisch den richtigen SortTypes
     *                   zuordnen (z.B. numerische Werte)
     */
    public void sortWithMode(final int[] cols, final boolean automatic) {
        // Parametrierung
        SortType type = SortType.NORMAL;
        if (automatic) {
            type = SortType.AUTOMATIC;
        }
        SortType[] types = new SortType[cols.length];
        Arrays.fill(types, type);
        sortByTypes(cols, types);
    }

    /**
     * Sortieren der Zeilen anhand einer Spaltenliste.
     *
     * @param cols  nach diesen Spalten sortieren, in angegebener Reihenfolge
     * @param types die jeweiligen Modi zur Spalte
     */
    public void sortByTypes(final int[] cols, final SortType[] types) {
        // Umkehrungen nicht verwenden
        boolean[] reversed = new boolean[1];
        reversed[0] = false;
        sortByTypesAndFlags(cols, types, reversed);
    }

    /**
     * Sortieren der Zeilen anhand einer Spaltenliste.
     *
     * @param cols nach diesen Spalten sortieren, in angegebener Reihenfolge
     * @param types die jeweiligen Modi zur Spalte
     * @param reversed Flags, die aussagen, ob die Spalten umgekehrt sortiert werden sollen
     *                 (Achtung: Die Indices beginnen bei 0)
     */
    public void sortByTypesAndFlags(final int[] cols, final SortType[] types, final boolean[] reversed) {
        RowComparator sorter = new RowComparator(rows, cols, reversed, types);
        sorter.sort();
    }

    public void addRow(final String[] values) {
        // The row width is the wider of the values and the current column count; shorter rows are
        // padded with "".
        addRowList(ArrayUtil.toArrayList(values));
    }

    public void addRowList(final List<String> list) {
        // Widening happens before the row is added so the new row is created at full width.
        if (list.size() >= getColumnCount()) {
            setColumnCount(list.size());
        }

        setRowCount(getRowCount() + 1);
        for (int i = 0; i <= list.size() - 1; i++) {
            setCell(i,
                    getRowCount() - 1,
                    list.get(i));
        }


    }

    /**
     * Fügt eine ganze Tabelle als zeilen an
     */
    public void appendRows(T2DStringArray arrayToAdd) {
        // Self-append would change the source counts while they are read, so it is rejected.
        if (arrayToAdd == this) {
            // Schutz, Anfügen auf eigene Tabelle unzulässig
            throw new IllegalArgumentException("Parameter arrayToAdd for adding rows is identical to this");
        } else {
            int sourceCols = getColumnCount();
            int arrayToAddCols = arrayToAdd.getColumnCount();
            int sourceRows = getRowCount();
            int arrayToAddRows = arrayToAdd.getRowCount();

            // When arrayToAdd is narrower, the extra columns in the appended rows stay "".
            setColumnCount(Math.max(sourceCols, arrayToAddCols));
            setRowCount(sourceRows + arrayToAddRows);

            for (int r = 0; r < arrayToAddRows; r++) {
                for (int c = 0; c < arrayToAddCols; c++) {
                    setCell(c, sourceRows + r, arrayToAdd.getCell(c, r));
                }
            }
        }
    }


    public int indexOf(final String[] value) {
        return indexOfRow(ArrayUtil.toArrayList(value));
    }

    protected int indexOfRow(final List<String> row) {
        for (int i = 0, len = getRowCount(); i < len; i++) {
            // Compares with List.equals, so the row must match in length and every value,
            // including the padding.
            if (getRowList(i).equals(row)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Liefert Datenliste der angegebenen Zeile als Referenz auf eine intere List
     *
     * @param rowNum der numerische index der Zeile, Index beginnt bei null (d.h. erste Zeile == 0
     * @return die Liste der geforderten Daten als Referenz
     */
    public List<String> getRowList(final int rowNum) {
        return rows.get(rowNum);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(final int count) {
        if (count != this.columnCount) {
            this.columnCount = count;
            //tabelle neu aufbauen
            for (int r = 0; r < getRowCount(); r++) {
                List<String> row = getRowList(r);
                // Trims or pads every row to the new width; added cells are "".
                while (row.size() > count) {
                    row.remove(row.size() - 1);
                }
                while (row.size() < count) {
                    row.add("");
                }
            }
        }
    }

    public void setRowCount(final int count) {
        // Zero or negative clears all rows; the column count is kept.
        if (count <= 0) {
            rows.clear();
        } else {
            while (getRowCount() < count) {
                Row row = new Row();
                rows.add(row);
                // New rows are filled to the current width to keep the rows rectangular.
                for (int i = 0; i < getColumnCount(); i++) {
                    row.add("");
                }
            }
            //überzählige rauskicken
            while (getRowCount() > count) {
                rows.remove(rows.size() - 1);
            }
        }
    }

    public String getCell(final int colNum, final int rowNum) {
        String result;
        if ((colNum >= 0) &&
                (colNum < getColumnCount())) {
            if ((rowNum >= 0) &&
                    (rowNum < getRowCount())) {
                result = getRowList(rowNum).get(colNum);
            } else {
                throw new RuntimeException("T2DStringArray, Indexfehler Row: Wert " +
                        Long.toString(rowNum) +
                        " liegt nicht zwischen 0 und " +
                        Long.toString(getRowCount() - 1));
            }
        } else {
            throw new RuntimeException("T2DStringArray, Indexfehler Col: Wert " +
                    Long.toString(colNum) +
                    " liegt nicht zwischen 0 und " +
                    Long.toString(getColumnCount() - 1));
        }

        return result;
    }


    public void setCell(final int colNum, final int rowNum, final String value) {
        if ((colNum >= 0) &&
                (colNum < getColumnCount())) {
            if ((rowNum >= 0) &&
                    (rowNum < getRowCount())) {
                getRowList(rowNum).set(colNum, value);
            } else {
                throw new RuntimeException("T2DStringArray, Indexfehler Row: Wert " +
                        Long.toString(rowNum) +
                        " liegt nicht zwischen 0 und " +
                        Long.toString(getRowCount() - 1));
            }
        } else {
            throw new RuntimeException("T2DStringArray, Indexfehler Col: Wert " +
                    Long.toString(colNum) +
                    " liegt nicht zwischen 0 und " +
                    Long.toString(getColumnCount() - 1));
        }
    }

    /**
     * Teilt alle Zellen jeder Zeile auf genau die Anzahl der Zeilen auf,
     * die in der am meisten aufgeteilten Zelle dieser Zeile benötigt werden. Dabei wird
     * an der Stelle des bisher nicht geteilten Zelleninhaltes kein
     * weiterer Text eingetragen.
     * Beispiel:
     * Die Einträge "A,B,C,D" in der ersten Zelle sowie "X,Y" in der zweiten Zelle
     * werden bei splitString "," geteilt in:
     * A   X
     * B   Y
     * C
     * D
     *
     * @param splitString Teiltextstring, an dem aufgeteilt wird
     */
    public void splitCells(String splitString) {
        //Puffer für die neue Tabelle
        T2DStringArray puffer = new T2DStringArray();
        // Per-row buffer whose height grows to the largest split count; shorter columns keep "" in
        // the extra rows.
        T2DStringArray pufferZeile = new T2DStringArray();

        for (int olddatarow = 0; olddatarow < getRowCount(); olddatarow++) {
            pufferZeile.clear();
            pufferZeile.setColumnCount(getColumnCount());

            /*
             * Alle Inhalte verteilen
             * und Puffer vergrößern
             */
            for (int col = 0; col < getColumnCount(); col++) {
                // The split uses getCell, so an empty cell still takes part; how many entries it
                // yields depends on splitSimple.
                List<String> tempList = StringUtil.splitSimple(getCell(col, olddatarow), splitString);
                if (tempList.size() > pufferZeile.getRowCount())
                    pufferZeile.setRowCount(tempList.size());

                for (int i = 0; i < tempList.size(); i++) {
                    pufferZeile.setCell(col, i, tempList.get(i));
                }
            }
            puffer.appendRows(pufferZeile);
        }
        // Results are collected in puffer first because the table cannot append to itself.
        clear();
        appendRows(puffer);
    }

    /**
     * Bringt alle Zellen einer Spalte auf die Länge des längsten Eintrags dieser Spalte
     */
    public void padCells() {
        List<Integer> lengths = new ArrayList<Integer>();
        for (int c = 0; c < getColumnCount(); c++) {
            // -1 stays only when there are no rows, and then the fitting loop does not run.
            int maxLen = -1;
            for (int r = 0; r < getRowCount(); r++) {
                maxLen = Math.max(getCell(c, r).length(), maxLen);
            }
            lengths.add(maxLen);
        }

        for (int c = 0; c < getColumnCount(); c++) {
            for (int r = 0; r < getRowCount(); r++) {
                // Every cell is brought to its column's maximum length, e.g. "ab" and "abcd"
                // become length 4.
                setCell(c, r, StringUtil.fitToLength(getCell(c, r), lengths.get(c)));
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Hilfsklasse für die Sortierfunktionalität
    ////////////////////////////////////////////////////////////////////////////////////////////

    private class RowComparator {
        private ArrayList<Row> rows;
        private int count;
        private List<Integer> columns;
        private List<Boolean> reversed;
        private List<SortType> sortTypes;

        private NormalizedCache sorter;

        /**
         * @param rows  die Zeilen, die sortiert werden sollen
         * @param cols  die Indices der Spalten, anhand derer sortiert werden soll
         * @param reversed Markierung, ob Sortierung bei der jeweiligen Spalte umgekehrt
         *              werden soll. (Index beginnt bei 0)
         * @param sortTypes die Sortiermodi der jeweiligen Spalte
         */
        public RowComparator(ArrayList<Row> rows, int[] cols, boolean[] reversed,
                             SortType[] sortTypes) {
            this.rows = rows;

            this.count = cols.length;

            // The lists are built with the length of cols; missing reversed flags default to false
            // and missing sort types to NORMAL.
            this.columns = new ArrayListEx<>(count);
            for (int i : cols) {
                this.columns.add(i);
            }

            this.reversed = new ArrayListEx<>(count);
            for (int i = 0; i < count; i++) {
                if (i < reversed.length) {
                    this.reversed.add(reversed[i]);
                } else {
                    this.reversed.add(false);
                }
            }

            this.sortTypes = new ArrayListEx<>(count);
            for (int i = 0; i < count; i++) {
                if (i < sortTypes.length) {
                    this.sortTypes.add(sortTypes[i]);
                } else {
                    this.sortTypes.add(SortType.NORMAL);
                }
            }

            // The cache lives only as long as this comparator, so repeated normalizations during
            // one sort are reused.
            sorter = new NormalizedCache();
        }

        /**
         * Sortiert die Elemente
         */
        public void sort() {
            // Sorts the table's own row list in place; Collections.sort keeps the order of equal
            // rows.
            Collections.sort(rows, new Comparator() {

                @Override
                public int compare(Object a, Object b) {
                    return compareRows((Row) a, (Row) b);
                }
            });
        }

        /**
         * Vergleicht eine Zeile mit einer anderen, d.h. vergleicht nacheinander alle Daten
         * von einem Paar Spalten der beiden zu vergleichenden Zeilen. Die Liste "columns"
         * gibt dabei die Reihenfolge der zu vergleichenden Spalten an. Beispiel: Sollen die
         * Spalten 4, 6 und 1 verglichen werden, so wird die Liste "columns" den Inhalt 4, 6, 1 haben.
         * Der erste Vergleich von row1 mit row2 vergleicht dann also row1[4] mit row2[4].
         * Hinweis: Der Rückgabewert 0 gibt an, daß diese Komponenten NICHT unterschiedlich ist
         *
         * @param row1 Die erste Zeile, deren Daten verglichen werden sollen
         * @param row2 die zweite Zeile, deren Daten verglichen werden sollen
         * @return Das Ergebnis ist negativ, wenn row1 &lt; row2, so wie java halt die verglichenen Strings comparet
         *         Durch eine Festlegung auf alphabetischen Vergleich von Strings wäre row1 also kleiner, also "vor" row2 (Sortieren aufsteigend)
         *         Das Vergleichsergebnis kann durch einen Eintrag in der Liste reversed geändert werden.
         */
        private int compareRows(Row row1, Row row2) {
            int result = 0;

            for (int i = 0; i < count; i++) {
                //Die Spaltennr bei i
                int colNo = columns.get(i);
                // Column indices outside the table are skipped, not treated as an error.
                if ((colNo > -1)
                        && (colNo < getColumnCount())
                ) {
                    // dann Werte vergleichen
                    result = compareValues(row1.get(colNo),
                            row2.get(colNo),
                            sortTypes.get(i));

                    // Falls ungleich,
                    // dann zurückgeben, evtl. umkehren
                    // sonst nächste Spalte vergleichen
                    if (result != 0) {
                        if (reversed.get(i)) {
                            result = -result;
                        }
                        break;
                    }
                }
            }
            return result;
        }

        private int compareValues(String val1, String val2, SortType type) {
            int result = 0;
            switch (type) {
                case BINARY:
                    result = compareBinary(val1, val2);
                    break;
                case PICTURE:
                case ENUM:
                case BOOLEAN:
                case AUTOMATIC:
                    // These sort types compare normalized values with case-sensitive
                    // String.compareTo.
                    result = compareBinary(sorter.normalizeCached(val1, true),
                            sorter.normalizeCached(val2, true));
                    break;
                case ZAHL:
                    result = compareNumeric(val1, val2);
                    break;
                case NORMAL:
                    result = compareNormal(val1, val2);
                    break;
                // A type without a case compares equal, so the next sort column decides.
                default:
                    // Nichts
            }
            return result;
        }

        private int compareBinary(String val1, String val2) {
            return val1.compareTo(val2);
        }

        private int compareNormal(String val1, String val2) {
            return (val1.toUpperCase()).compareTo(val2.toUpperCase());
        }

        private int compareNumeric(String val1, String val2) {
            int result = 0;
            try {
                Decimal zahl1 = new Decimal(val1);
                Decimal zahl2 = new Decimal(val2);

                if (!zahl1.equals(zahl2)) {
                    if (zahl1.isGreaterThan(zahl2)) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                }
            } catch (Exception ignore) {
                // Nicht numerische Werte stehen vor den Zahlen und werden untereinander als Text verglichen
                boolean num1 = isNumeric(val1);
                boolean num2 = isNumeric(val2);
                if (num1 != num2) {
                    result = num1 ? 1 : -1;
                } else {
                    result = compareNormal(val1, val2);
                }
            }
            return result;
        }

        private boolean isNumeric(String val) {
            try {
                new Decimal(val);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    } // end of class RowComparator _________________________________________________
}
