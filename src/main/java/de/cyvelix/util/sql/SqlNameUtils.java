package de.cyvelix.util.sql;

import de.cyvelix.util.StringUtil;

/**
 * Builds and splits dot-separated SQL names; a trailing ".V" marks a versioned name.
 */
public class SqlNameUtils {

    /**
     * Liefert <code>tableOrAliasName</code> + "." + <code>columnName</code>.
     */
    public static String join(final String tableOrAliasName, final String columnName) {
        return tableOrAliasName + "." + columnName;
    }

    /**
     * Liefert <code>tableOrAliasName</code> + "." + <code>columnName</code> (plus optional ".V")
     */
    public static String qualifyVersioned(final String tableOrAliasName, final String columnName, final boolean isVersioned) {
        if (isVersioned) {
            return join(tableOrAliasName, columnName) + ".V";
        }
        return join(tableOrAliasName, columnName);
    }

    /**
     * Hängt bei <code>isVersioned=true</code> den Suffix ".V" an und gibt den übergebenen String bei <code>isVersioned=false</code>
     * unverändert zurück.
     */
    public static String appendVersion(final String str, final boolean isVersioned) {
        if (isVersioned) {
            return str + ".V";
        }
        return str;
    }

    /**
     * Liefert den ersten Teil bis zum ersten "."-Zeichen. Endet der String mit ".V", so wird diese Endung ignoriert.
     *
     * @return Erster Teil oder ""
     */
    public static String getFirstPart(final String name) {
        String workName = name;
        if (hasVersionSuffix(name)) {
            // Drops the two characters of ".V"; for example, "T.COL.V" gives "T".
            workName = StringUtil.removeLastChar(StringUtil.removeLastChar(name));
        }
        // A name without a dot has no first part: "COL" gives "".
        int pos = workName.indexOf(".");
        if (pos >= 0) {
            return workName.substring(0, pos);
        }
        return "";
    }

    /**
     * Liefert den Rest ab dem ersten "."-Zeichen. Endet der String mit ".V", so wird diese Endung ignoriert.
     */
    public static String getRemainder(final String name) {
        String workName = name;
        if (hasVersionSuffix(name)) {
            workName = StringUtil.removeLastChar(StringUtil.removeLastChar(name));
        }
        // Example: "T.A.B" gives "A.B"; a name without a dot comes back whole.
        int pos = workName.indexOf(".");
        if (pos >= 0) {
            return workName.substring(pos + 1, workName.length());
        }
        return workName;
    }

    /**
     * Liefert den ersten Teil (in Großschreibung) bis zum ersten "."-Zeichen. Endet der String mit ".V", so wird diese Endung
     * ignoriert.
     */
    public static String getFirstPartUpper(final String name) {
        // The suffix is checked on the original name and cut from the uppercased copy; "t.col.V"
        // gives "T".
        String workName = name.toUpperCase();
        if (hasVersionSuffix(name)) {
            workName = StringUtil.removeLastChar(StringUtil.removeLastChar(workName));
        }
        int pos = workName.indexOf(".");
        if (pos >= 0) {
            return workName.substring(0, pos);
        }
        return "";
    }

    /**
     * Liefert den Rest ab dem ersten "."-Zeichen in Großbuchstaben. Endet der String mit ".V", so wird diese Endung ignoriert.
     *
     * @param name              Name
     * @return Der Rest nach dem ersten '.' in Großbuchstaben und ohne '.V'-Zusatz. Ansonsten der String selbst in Großbuchstaben.
     */
    public static String getRemainderUpper(final String name) {
        String workerName = name.toUpperCase();
        if (hasVersionSuffix(name)) {
            // Removes the two characters of ".V", in the same way as the other getters.
            workerName = workerName.substring(0, workerName.length() - 2);
        }
        int pos = workerName.indexOf(".");
        if (pos >= 0) {
            return workerName.substring(pos + 1, workerName.length());
        }
        return workerName;
    }

    /**
     * Bestandteile eines durch "." getrennten SQL-Namens.
     */
    public static class SqlColumnRef {

        public String table = "";
        public String schema = "";
        public String catalog = "";
    }

    /**
     * Zerlegt den Namen an den "."-Zeichen und schreibt die ersten drei Bestandteile in das SqlColumnRef.
     */
    public static SqlColumnRef parse(final String name) {
        SqlColumnRef result = new SqlColumnRef();
        // split drops trailing empty parts, and parts after the third are ignored. The first part
        // goes to table: "A.B.C.D" gives table A, schema B, catalog C. An empty name gives table
        // "".
        String[] parts = name.split("\\.");
        if (parts.length >= 1) result.table = parts[0];
        if (parts.length >= 2) result.schema = parts[1];
        if (parts.length >= 3) result.catalog = parts[2];
        return result;
    }

    /**
     * @return <code>true</code> wenn <code>name</code> mit ".V" endet. <code>false</code> sonst.
     */
    public static boolean hasVersionSuffix(final String name) {
        return StringUtil.endsWith(name, ".V", false);
    }

    /**
     * A virtual name is wrapped in square brackets, as in "[X]".
     */
    public static boolean isVirtual(final String name) {
        return StringUtil.startsWith(name, "[", false) && StringUtil.endsWith(name, "]", false);
    }

    /**
     * Brackets are removed only when both are present; "[X" is returned unchanged.
     */
    public static String stripBrackets(final String name) {
        if (isVirtual(name)) {
            String result = name;
            result = StringUtil.removeLeadingChar(result, '[');
            result = StringUtil.removeTrailingChar(result, ']');
            return result;
        }
        return name;
    }

    /**
     * partToFind must already be uppercase, since the first part is uppercased and compared
     * case-sensitively.
     */
    public static boolean hasFirstPart(final String name, final String partToFind) {
        return getFirstPartUpper(name).equals(partToFind);
    }

    /**
     * Liefert den vollständigen Feldnamen <code>tableName</code> + "." + <code>fieldName</code> (siehe {@link #join}).
     */
    public static String getFullFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * Liefert den Tabellennamen (erster Teil, in Großbuchstaben) eines vollständigen Feldnamens.
     */
    public static String getTableName(final String fullFieldName) {
        return getFirstPartUpper(fullFieldName);
    }

    /**
     * Liefert den Feldnamen (Rest nach dem ersten ".", in Großbuchstaben) eines vollständigen Feldnamens.
     */
    public static String getFieldName(final String fullFieldName) {
        return getRemainderUpper(fullFieldName);
    }

    /**
     * Liefert den Spaltennamen "tabelleOderAlias.spalte"; ohne Tabelle nur die Spalte.
     */
    public static String buildColumnName(final String tableOrAliasName, final String columnName) {
        if (StringUtil.allEmpty(tableOrAliasName)) {
            return columnName;
        }
        return join(tableOrAliasName, columnName);
    }

    /**
     * @return <code>true</code>, wenn der vollständige Feldname zur Tabelle gehört (ohne Beachtung der Groß-/Kleinschreibung)
     */
    public static boolean isFieldOfTable(final String fullFieldName, final String tableName) {
        return getFirstPartUpper(fullFieldName).equalsIgnoreCase(tableName);
    }

    // Further names for the full field name "table.field", as callers use them (see join).

    /**
     * @see #join(String, String)
     */
    public static String getTableAndFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String getQualifiedName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String makeTableAndFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String makeFullFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String buildFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String buildTableFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String makeFullName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String getSqlName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String qualify(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String getColumnKey(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String combineFieldNames(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String combineNames(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String createTableAndFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String getQualifiedFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String makeTableFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String qualifiedFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String qualifiedName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * @see #join(String, String)
     */
    public static String makeFieldName(final String tableName, final String fieldName) {
        return join(tableName, fieldName);
    }

    /**
     * Tabellenname (erster Teil) eines vollständigen Feldnamens (siehe {@link #getFirstPart(String)})
     */
    public static String extractTableName(final String fullFieldName) {
        return getFirstPart(fullFieldName);
    }

    /**
     * Tabellenname (erster Teil) eines vollständigen Feldnamens (siehe {@link #getFirstPart(String)})
     */
    public static String getTableFromFullFieldName(final String fullFieldName) {
        return getFirstPart(fullFieldName);
    }

    /**
     * Tabellenname (erster Teil) eines vollständigen Feldnamens (siehe {@link #getFirstPart(String)})
     */
    public static String getOriginTable(final String fullFieldName) {
        return getFirstPart(fullFieldName);
    }

    /**
     * Feldname (Rest nach dem ersten ".") eines vollständigen Feldnamens (siehe {@link #getRemainder(String)})
     */
    public static String extractFieldName(final String fullFieldName) {
        return getRemainder(fullFieldName);
    }

    /**
     * Feldname (Rest nach dem ersten ".") eines vollständigen Feldnamens (siehe {@link #getRemainder(String)})
     */
    public static String getFieldFromFullFieldName(final String fullFieldName) {
        return getRemainder(fullFieldName);
    }

    /**
     * Feldname (Rest nach dem ersten ".") eines vollständigen Feldnamens (siehe {@link #getRemainder(String)})
     */
    public static String getOriginField(final String fullFieldName) {
        return getRemainder(fullFieldName);
    }

    /**
     * Feldname (Rest nach dem ersten ".") eines vollständigen Feldnamens (siehe {@link #getRemainder(String)})
     */
    public static String removeQualifier(final String fullFieldName) {
        return getRemainder(fullFieldName);
    }

    /**
     * @see #isVirtual(String)
     */
    public static boolean isVirtualField(final String name) {
        return isVirtual(name);
    }

    /**
     * @see #parse(String)
     */
    public static SqlColumnRef parseColumnRef(final String name) {
        return parse(name);
    }

    /**
     * @see #appendVersion(String, boolean)
     */
    public static String makeFieldKey(final String name, final boolean isUsageField) {
        return appendVersion(name, isUsageField);
    }

    /**
     * @see #appendVersion(String, boolean)
     */
    public static String buildFieldKey(final String name, final boolean isUsageField) {
        return appendVersion(name, isUsageField);
    }

    /**
     * @see #appendVersion(String, boolean)
     */
    public static String getFullNameForUsage(final String name, final boolean isUsageField) {
        return appendVersion(name, isUsageField);
    }

    /**
     * @see #appendVersion(String, boolean)
     */
    public static String makeFieldName(final String name, final boolean isUsageField) {
        return appendVersion(name, isUsageField);
    }

    /**
     * @see #qualifyVersioned(String, String, boolean)
     */
    public static String buildQualifiedName(final String tableOrAliasName, final String columnName, final boolean isUsageField) {
        return qualifyVersioned(tableOrAliasName, columnName, isUsageField);
    }

    /**
     * A usage field ends with ".V" (see {@link #hasVersionSuffix(String)}).
     */
    public static boolean isUsageField(final String name) {
        return hasVersionSuffix(name);
    }

    /**
     * @see #stripBrackets(String)
     */
    public static String normalizeName(final String name) {
        return stripBrackets(name);
    }
}
