package de.cyvelix.apps.etk.base.db.query;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.Arrays;

/**
 * Abfrage der Schaltplan-Verknüpfungen einer Baugruppe: die Stücklisteneinträge (KATALOG) der Baugruppe, deren
 * Unterbaugruppe (K_SACH, K_SVER) über EMECHLINK (EM_KVARI, EM_KVER) mit einem Schaltplan verknüpft ist. Gelesen werden
 * K_LFDNR, EM_SCHEMA und EM_SCHEMAVER; die Baugruppe wird als Parameter gebunden.
 */
public class SchematicsQuery {

    private static final String PARTLIST_TABLE = "KATALOG";
    private static final String MECH_LINK_TABLE = "EMECHLINK";

    private final EtkProject project;
    /**
     * The where clause has two placeholders. setParameters must run exactly once before
     * executeQuery, because a second call appends two more values and nothing clears them.
     */
    private final ParameterList parameters = new ParameterList();

    public SchematicsQuery(EtkProject project) {
        this.project = project;
    }

    /**
     * Setzt die Baugruppe, deren Einträge gesucht werden
     */
    public void setParameters(String kVari, String kVer) {
        parameters.addString(kVari);
        parameters.addString(kVer);
    }

    /**
     * Führt die Abfrage aus; die Spalten sind K_LFDNR, EM_SCHEMA und EM_SCHEMAVER in dieser Reihenfolge
     */
    public DBResultSet executeQuery() {
        // A new statement is built on each call, so executeQuery can be repeated with the same
        // bound values.
        DbStatement statement = project.getDatabase2().getDatabaseForTableName(PARTLIST_TABLE).createStatement();
        statement.select(new SelectTerm2(Arrays.asList(SqlNameUtils.getFullFieldName(PARTLIST_TABLE, "K_LFDNR"),
                                                       SqlNameUtils.getFullFieldName(MECH_LINK_TABLE, "EM_SCHEMA"),
                                                       SqlNameUtils.getFullFieldName(MECH_LINK_TABLE, "EM_SCHEMAVER"))))
                .from(new TableNamesTerm(new String[]{ PARTLIST_TABLE }));
        // The inner join drops entries whose subassembly has no EMECHLINK row. An entry linked to
        // several schematics yields one row per link, with the same K_LFDNR.
        statement.join(new InnerJoinTerm(MECH_LINK_TABLE,
                                         new SqlCompareTerm(SqlNameUtils.getFullFieldName(MECH_LINK_TABLE, "EM_KVARI"), "=",
                                                            new SelectTerm2(SqlNameUtils.getFullFieldName(PARTLIST_TABLE, "K_SACH")))
                                                 .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(MECH_LINK_TABLE, "EM_KVER"), "=",
                                                                         new SelectTerm2(SqlNameUtils.getFullFieldName(PARTLIST_TABLE, "K_SVER"))))));
        // The bound values are K_VARI first, then K_VER, in the order setParameters added them.
        statement.where(new SqlCompareTerm(SqlNameUtils.getFullFieldName(PARTLIST_TABLE, "K_VARI"), "=", SqlCompareTerm.PARAMETER)
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(PARTLIST_TABLE, "K_VER"), "=", SqlCompareTerm.PARAMETER)));
        return statement.executeQuery(parameters);
    }
}
