package de.cyvelix.apps.etk.base.db.query;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * Gemeinsame Abfrage der Kapitel (KAPITEL) unterhalb eines Knotens zusammen mit den zugeordneten Dokumenten
 * (DOKU, per Left Join über K_DSPRACH, K_NR und K_NRVER). Die Werte des Knotens werden als Parameter gebunden.
 */
public class SQLStatement {

    private static final String CHAPTER_TABLE = "KAPITEL";
    private static final String DOCU_TABLE = "DOKU";

    private final EtkProject project;
    private DbStatement statement;
    private final ParameterList parameters = new ParameterList();

    public SQLStatement(EtkProject project) {
        this.project = project;
    }

    /**
     * Baut die Abfrage für die Kapitel unterhalb des Knotens auf
     *
     * @return alle gelesenen Felder beider Tabellen
     */
    public PartlistFieldList buildFieldList(ChapterByVNodeId chapterKey) {
        PartlistFieldList fieldList = new PartlistFieldList();
        List<String> columns = new ArrayList<>();
        for (String tableName : new String[]{ CHAPTER_TABLE, DOCU_TABLE }) {
            for (String fieldName : project.getProjectConfig().getDbConfig().getFieldNames(tableName)) {
                fieldList.addField(new SingleFieldColumn(tableName, fieldName, false, false));
                columns.add(SqlNameUtils.getFullFieldName(tableName, fieldName));
            }
        }

        statement = project.getDatabase2().getDatabaseForTableName(CHAPTER_TABLE).createStatement();
        statement.select(new SelectTerm2(columns))
                .from(new TableNamesTerm(new String[]{ CHAPTER_TABLE }));
        statement.join(new LeftJoinTerm(DOCU_TABLE,
                                        new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_SPRACH"), "=",
                                                           new SelectTerm2(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_DSPRACH")))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_NR"), "=",
                                                                        new SelectTerm2(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_NR"))))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_VER"), "=",
                                                                        new SelectTerm2(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_NRVER"))))));
        statement.where(new SqlCompareTerm(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_SPRACH"), "=", SqlCompareTerm.PARAMETER)
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_KNOTEN"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_KNVER"), "=", SqlCompareTerm.PARAMETER)));
        parameters.addString(chapterKey.getLanguage());
        parameters.addString(chapterKey.getNr());
        parameters.addString(chapterKey.getVer());
        return fieldList;
    }

    /**
     * Führt die mit {@link #buildFieldList} aufgebaute Abfrage aus
     */
    public DBResultSet execute() {
        return statement.executeQuery(parameters);
    }
}
