/*
 * Reads all rows of one table in key-ordered blocks, so that a large table is not selected in one
 * go. open finds the columns present in the database, the primary key columns and their start
 * values, and then opens a cursor limited to one block. nextRecord hands out rows, and when a
 * block is used up, refillBlock reopens the cursor at the key of the last row. Without primary key
 * fields open fails, and if the block cursor cannot be opened, one plain cursor reads the whole
 * table.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import java.util.ArrayList;
import java.util.List;

public class BlockReader {

    private DatabaseManager database;
    private int defaultBlockSize = 20000;                // Standard Anzahl an Datensätzen, die pro SQL Select eingelesen werden
    protected int blockSize = defaultBlockSize;
    protected String tableName;
    protected long startTime;
    private List<String> keyColumns = new ArrayList<String>();
    private List<String> keyValues = new ArrayList<String>();
    private List<String> validColumns = new ArrayList<String>();
    private boolean blockMode;
    protected long recordCount;
    protected int recordsInBlock;
    private DBResultSet cursor;                                                                         // Cursor auf den gerade die Datensätze gelesen werden

    public int getDefaultBlockSize() {
        return defaultBlockSize;
    }

    public BlockReader() {
    }

    public boolean open(AbstractDatabaseConfig config, String tableName) {
        close();
        this.database = config.getDatabase();
        this.tableName = tableName;
        recordCount = 0;
        recordsInBlock = 0;
        startTime = System.currentTimeMillis();
        keyValues.clear();
        boolean valid = database.tableExists(tableName);
        if (valid) {
            DBDatabaseDescription description = config.getConfig().getDatabaseDescription();
            // Die Blockgröße verringert sich mit der Anzahl der großen Felder (z.B. CLOB) der Tabelle
            int clobCount = description.countLargeFields(tableName);
            // Integer division: a table with two large fields gets 20000 / 3 = 6666 rows per
            // block.
            blockSize = (getDefaultBlockSize() / (clobCount + 1));
            DbAttributeTable table = description.findTable(tableName);

            // Feldliste mit den Feldnamen anlegen, die in der Datenbank vorhanden sind
            List<String> list = table.getFieldNames(true);
            validColumns = new ArrayList<String>();
            for (String field : list) {
                if (database.getFieldDefinition(tableName, field) != null) {
                    validColumns.add(field);
                }
            }

            // Schlüsselfelder als Parameter für die Cursorselects
            keyColumns = new ArrayList<String>(table.getPrimaryKeyFields());
            // A table without primary key fields cannot be read block by block, so open then
            // returns false and opens no cursor.
            valid = (keyColumns.size() > 0);
            if (valid) {
                blockMode = database.isTableComplete(tableName);
                database.removeInvalidFields(tableName, keyColumns);
                // Startwerte für die Schlüsselfelder: kleinster Integer-Wert bzw. Leerstring
                for (String oneKey : keyColumns) {
                    if (table.getFieldByName(oneKey).getType() == EtkFieldType.feInteger) {
                        keyValues.add(Integer.toString(Integer.MIN_VALUE));
                    } else {
                        keyValues.add("");
                    }
                }
                // Cursor auf Tabelle erzeugen
                if (blockMode) {
                    try {
                        // At most blockSize + 2 rows are fetched. This covers the blockSize rows
                        // nextRecord takes before it refills, plus the repeated first row of each
                        // later block.
                        cursor = database.openCursorFromLists(tableName, keyColumns, keyValues, null, keyColumns, getBlockSize() + 2);
                    } catch (RuntimeException e) {
                        // Fallback: gesamte Tabelle ohne Blockmodus lesen
                        cursor = database.openTableCursor(tableName);
                        blockMode = false;
                    }
                } else {
                    cursor = database.openTableCursor(tableName);
                }
            }
        }
        return valid;
    }

    /**
     * Wie {@link #nextRecord()}.
     */
    public EtkRecord next() {
        return nextRecord();
    }

    protected int getBlockSize() {
        return blockSize;
    }

    public EtkRecord nextRecord() {
        EtkRecord result = null;
        // Returns null once the cursor is exhausted, after close, or when open failed.
        if ((cursor != null) && cursor.next()) {
            recordCount++;
            recordsInBlock++;
            // With a blockSize of 20000, rows 1 to 19999 come straight from the cursor. The
            // 20000th row is returned by refillBlock, which also replaces the cursor.
            if ((recordsInBlock >= getBlockSize()) && blockMode) {
                result = refillBlock();
            } else {
                result = readRecord();
            }
        }
        return result;
    }

    protected EtkRecord refillBlock() {
        EtkRecord result = cursor.getRecord(validColumns);
        cursor.close();
        keyValues = result.getFieldValueList(keyColumns);
        cursor = database.openCursorFromLists(tableName, keyColumns, keyValues, new ArrayList<>(), keyColumns, getBlockSize() + 2);
        // Der erste Datensatz des neuen Blocks muss dem zuletzt gelesenen Datensatz entsprechen
        if (cursor.next() && !readRecord().isEquivalentTo(result, new String[0], true, true)) {
            throw new RuntimeException("Blockreader wrong record exception");
        }
        recordsInBlock = 0;
        return result;
    }

    protected EtkRecord readRecord() {
        return cursor.getRecord(validColumns);
    }

    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

}
