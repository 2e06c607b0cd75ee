/*
 * Holds database constants. Its nested enum lists a fixed set of table names, each with a
 * comma-separated column list, an optional index column list and a persistence flag. Lookups go by
 * exact table name through findByTableName, and contains and isPersistent both build on that
 * lookup.
 */
package de.cyvelix.apps.etk.base.config.db;

public interface EtkDbConst {

    enum OldSystemTables {
        SUCHIND("SUCHIND", "K_VARI,K_VER,K_LFDNR", true),
        INFO("INFO", "I_VARI,I_VER,I_LFDNR", true),
        ZUSATZ("ZUSATZ", "Z_VARI,Z_VER", true),
        /**
         * The constant name differs from the stored table name "BAUGRUPPEN". Lookups compare the
         * stored name, so findByTableName("BAUGRUPPE") returns null.
         */
        BAUGRUPPE("BAUGRUPPEN", "B_VARI_TOP,B_VER_TOP,B_VARI,B_VER,B_SESSION", false),
        /**
         * HISTORY is the only constant that passes an explicit index, here the first two of its
         * four columns. Every other constant gets the empty string through the three-argument
         * constructor.
         */
        HISTORY("HISTORY", "H_MATNR_A,H_MVER_A,H_MATNR_N,H_MVER_N", "H_MATNR_A,H_MVER_A", true),
        VOLLTEXT("VOLLTEXT", "V_KEY", true),
        S_CHAIN("S_CHAIN", "SC_VARI,SC_VER,SC_MATNR,SC_MVER,SC_ST_SOURCE,SC_ST_SOURCE_VER,SC_BACKFLAG,SC_ST_DEST,SC_ST_DEST_VER", false),
        S_SET("S_SET", "ST_ST_NR,ST_VER,ST_LFDNR", false),
        S_ITEMS("S_ITEMS", "SI_ST_NR,SI_ST_VER,SI_LFDNR,SI_MATNR,SI_MVER,SI_ST_LFDNR,SI_MLFDNR", false),
        WEBPOOL("WEBPOOL", "WP_IMAGES,WP_VER,WP_SPRACH,WP_USAGE,WP_TYPE", true);


        private final String tableName;
        private final String columnNames;
        private final String index;
        private final boolean persistent;


        OldSystemTables(String tableName, String columnNames, boolean persistent) {
            this(tableName, columnNames, "", persistent);
        }

        OldSystemTables(String tableName, String columnNames, String index, boolean persistent) {
            this.tableName = tableName;
            this.columnNames = columnNames;
            this.index = index;
            this.persistent = persistent;
        }

        /**
         * Scans all constants linearly with String.equals. A null argument yields null rather than
         * an exception, and a name that differs only in case does not match.
         */
        public static OldSystemTables findByTableName(String tableName) {
            for (OldSystemTables table : values()) {
                if (table.tableName.equals(tableName)) {
                    return table;
                }
            }
            return null;
        }

        public static boolean contains(String compTableName) {
            return findByTableName(compTableName) != null;
        }


        /**
         * False means either a listed table that is not persistent or a name that is not listed at
         * all.
         */
        public static boolean isPersistent(String tableNameToCheck) {
            OldSystemTables table = findByTableName(tableNameToCheck);
            if (table != null) {
                return table.persistent;
            }
            return false;
        }

        public String getColumnNames() {
            return columnNames;
        }

        public String getIndex() {
            return index;
        }

        public String getTableName() {
            return tableName;
        }
    }

}
