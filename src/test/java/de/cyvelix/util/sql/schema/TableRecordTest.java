/*
 * Checks that TableRecord compares its timestamp column with the declared names regardless of
 * case, and returns column names in lower case.
 */
package de.cyvelix.util.sql.schema;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * Schema records of the user administration and other tables: with timestamps enabled, initialize appends T_STAMP only
 * when the record does not declare it already.
 */
class TableRecordTest {

    @Test
    void aTimestampColumnDeclaredInUpperCaseIsNotAppendedAgain() {
        // timestampEnabled is a static flag shared by every record, so it is reset in finally to
        // leave other tests unaffected.
        TableRecord.timestampEnabled = true;
        try {
            TableRecord record = new TableRecord.DefaultRecord("parts", new Class[]{ String.class, String.class }, new int[]{ 20, 8 },
                                                               new String[]{ "P_ID", "T_STAMP" }, new String[]{ "P_ID" }, null, null);
            // There is exactly one t_stamp, in lower case like p_id.
            assertArrayEquals(new String[]{ "p_id", "t_stamp" }, record.getColumnNames());
        } finally {
            TableRecord.timestampEnabled = false;
        }
    }
}
