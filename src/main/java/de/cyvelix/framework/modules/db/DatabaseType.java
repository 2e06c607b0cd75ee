package de.cyvelix.framework.modules.db;

/** Liste mit unterstützten Server Typen */
public enum DatabaseType {
    /**
     * Codes run from 0 to 5 in declaration order. Only ORACLE and POSTGRES report schema support.
     */
    UNKNOWN("Unknown", 0, false),
    MSSQL("ADOMSSQL", 1, false),
    MYSQL("MySQLNative", 2, false),
    ORACLE("OracleNative", 3, true),
    H2("H2Database", 4, false),
    POSTGRES("PostgreSQL", 5, true);

    String dbName;
    int code;
    boolean schemaSupported;

    DatabaseType(String dbName, int code, boolean schemaSupported) {
        this.dbName = dbName;
        this.code = code;
        this.schemaSupported = schemaSupported;
    }

    public String getDbName() {
        return dbName;
    }

    public int getCode() {
        return code;
    }

    public boolean isSchemaSupported() {
        return schemaSupported;
    }

    /**
     * Unterstützt die Datenbank Funktionsindizes (z.B. Index über upper(feld) für case-insensitive Indizes)?
     * Das trifft auf Oracle und PostgreSQL zu.
     */
    public boolean supportsFunctionIndex() {
        return (this == ORACLE) || (this == POSTGRES);
    }

    /** Liefert den Enum für den DBNamen. Als Default H2. */
    public static DatabaseType fromDbName(String dbName) {
        // The match is exact and case-sensitive. Unknown or null names fall back to H2, not
        // UNKNOWN.
        for (DatabaseType dt : DatabaseType.values()) {
            if (dt.getDbName().equals(dbName)) {
                return dt;
            }
        }
        return H2;
    }
}
