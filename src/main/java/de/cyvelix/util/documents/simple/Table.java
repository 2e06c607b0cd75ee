package de.cyvelix.util.documents.simple;

/**
 * Eine Tabelle aus Zeilen, siehe {@link TableElement}
 */
public class Table extends TableElement {

    public Table(boolean headerRow, float borderWidth) {
        super(headerRow, borderWidth);
    }

    public void addRow(TableRow row) {
        addChild(row);
    }
}
