package de.cyvelix.util.sql.terms;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SQLQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Diese Klasse repräsentiert eine Liste von Tabellennamen.<br>
 * Bei der Tabellenliste muss jeweils auch der Tabellenalias bei der Ermittlung
 * und bei der Ausgabe berücksichtigt werden.<br>
 * Intern wird die Tabellenliste in zwei Listen aufgespalten: Spalte 1 Tabellennamen, Spalte 2 Aliase.
 */
public class TableNamesTerm extends AbstractSQLTerm {

    /**
     * Real table names; a parallel aliases term holds the alias for the same index.
     */
    private final List<String> names = new ArrayList<>();
    private TableNamesTerm aliases = null;
    private boolean omitOwner = false;

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        for (int i = 0, size = names.size(); i < size; i++) {
            if (i > 0) builder.append(", " );
            // Only type 3 prefixes the owner, appended as is, so it must already contain its
            // separator.
            if (!omitOwner && dbType == 3) builder.append(owner);
            String name = names.get(i);
            builder.append(name);
            if (aliases != null && (i < aliases.names.size())) {
                String alias = aliases.names.get(i);
                if (alias != null && !alias.equals("")) {
                    // An alias equal to the name is not written; type 3 writes the alias without
                    // "as".
                    if (!alias.equals(name)) {
                        if (dbType == 3) {
                            builder.append(" ").append(alias);
                        } else {
                            builder.append(" as ").append(alias);
                        }
                    }
                }
            }
        }
    }

    public TableNamesTerm setAliases(TableNamesTerm aliases) {
        this.aliases = aliases;
        return this;
    }

    /**
     * Erstellt eine leere TableName-Liste.
     */
    public TableNamesTerm() {
    }

    /**
     * Erstellt eine TableName-Liste.
     * @param names String Array mit Tabellennamen
     */
    public TableNamesTerm(String... names) {
        this(false, true, names);
    }

    /**
     * The subquery is built at construction time; later changes to the query are not reflected.
     */
    public TableNamesTerm(SQLQuery query, String alias) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(query.buildSql()).append(") as ").append(alias);
        names.add(sb.toString());
        omitOwner = true;
    }

    /**
     * Erstellt eine TableName-Liste.
     * Enthält ein Name " as ", so wird er in Tabellenname und Alias aufgeteilt.
     * @param raw wird an die Alias-Liste weitergereicht
     * @param lowerCase bei true werden alle Namen in Kleinbuchstaben umgewandelt.
     * @param names String Array mit Tabellennamen
     */
    public TableNamesTerm(boolean raw, boolean lowerCase, String... names) {
        // One name with " as " switches the whole list into alias mode.
        boolean isAliasUsed = false;
        for (String name : names) {
            name = toLowerIf(name, lowerCase);
            if (name != null) {
                if (StringUtil.containsText(name, " as ", true)) {
                    isAliasUsed = true;
                    break;
                }
            }
        }

        if (isAliasUsed) {
            String[] aliases = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                name = toLowerIf(name, lowerCase);
                // Names without an alias use the name itself as alias, which appendSql then omits;
                // "T1 as a" gives name "t1" and alias "a" when lowercased.
                if (StringUtil.containsText(name, " as ", true)) {
                    String realName = StringUtil.substringBefore(name, " as ").trim();
                    String alias = StringUtil.substringAfterLast(name, " as ").trim();
                    this.names.add(realName);
                    aliases[i] = alias;
                } else {
                    // The name itself is added to names, keeping names and aliases in step for
                    // mixed lists.
                    this.names.add(name);
                    aliases[i] = name;
                }
            }
            // The alias term is built with the same flags; aliases contain no " as ", so no
            // recursion beyond one level.
            this.setAliases(new TableNamesTerm(raw, lowerCase, aliases));
        } else {
            for (String name : names) {
                name = toLowerIf(name, lowerCase);
                if (name != null && StringUtil.containsChar(name, ' ')) {
                    // Without an alias, a space in a name is rejected; null names pass through and
                    // render as "null".
                    throw new RuntimeException("Table name contains spaces: '" + name + "'");
                }
                this.names.add(name);
            }
        }
    }

    public TableNamesTerm(boolean raw, String... names) {
        this(raw, true, names);
    }

    public String getNameAt (int idx) {
        // Prefers a non-empty alias so conditions reference the alias rather than the table name.
        if (aliases != null && idx < aliases.names.size()) {
            String result = aliases.names.get(idx);
            if (result != null && !result.equals("")) return result;
        }
        return names.get(idx);
    }
}
