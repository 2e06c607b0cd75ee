package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Abstrakte Basisklasse für SQL-Konstrukte wie Bedingungen, Joins, Tabellennamen und viele mehr.
 */
public abstract class AbstractSQLTerm {

    /**
     * Optionen die an das Anhängen des SQL-Codes mit {@link AbstractSQLTerm#collectConditions} übergeben werden können.
     */
    public enum AppendOptions {
        ALL_CONDITIONS,       // alle Bedingungen anhängen
        ONLY_PARAM_CONDITIONS // nur parametrisierbare Bedingungen anhängen
    }

    /**
     * Hängt den SQL-Code an den {@code StringBuilder} an.
     * @param dbType Datenbanktyp
     * @param owner Datenbank-Besitzer
     * @param sql zu füllender Puffer
     * @param options zusätzliche Optionen
     */
    public abstract void appendSql(int dbType, String owner, StringBuilder sql, Properties options) throws SQLException;

    /**
     * Hängt alle in diesem Term enthaltenen Bedingungen an die übergebene Collection an.
     * Normalerweise (für die meisten Terme) enthalten Terme keine Bedingungen und es muss daher hier auch
     * nichts gemacht werden. Nur wenn Teilterme Bedingungen haben (bspw. Where-Klausen) dann müssen hier
     * die Bedingungen mitgegeben werden.
     * @param conditions zu füllende Collection
     * @param options steuert die zurückzugebenen Bedingungen
     */
    public void collectConditions(List<LinkedTerm> conditions, AppendOptions options) {
    }

    /**
     * Names starting with a single quote are treated as literals and keep their case; everything
     * else, including quoted identifiers with double quotes, is lowercased.
     */
    protected String toLowerUnquoted(String name) {
        if ((name != null) && !name.startsWith("'")) {
            name = name.toLowerCase();
        }
        return name;
    }

    /**
     * Returns null for null input and the name unchanged when condition is false.
     */
    protected String toLowerIf(String name, boolean condition) {
        String result = name;
        if (result != null) {
            if (condition) {
                result = result.toLowerCase();
            }
        } else {
            result = null;
        }
        return result;
    }

}
