/*
 * Builds one parameterized query per call: either the chapters under a node together with their
 * documents, or the document links of an assembly or material together with the linked documents.
 * Each buildFieldList overload collects every configured field of its two tables and creates the
 * statement on the database that holds the main table. It then adds a left join to DOKU and a
 * where clause of placeholders, and appends the search values to the shared parameter list in
 * placeholder order. execute runs the statement of the latest build with that list, so a build
 * must come first.
 */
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
 * (DOKU, per Left Join über K_DSPRACH, K_NR und K_NRVER), oder der Dokumentenverlinkungen (DOKULINK) einer Baugruppe
 * bzw. eines Materials zusammen mit den verlinkten Dokumenten (DOKU, per Left Join über D_DSPRACH, D_NR und D_VER).
 * Die Suchwerte werden als Parameter gebunden.
 */
public class SQLStatement {

    private static final String CHAPTER_TABLE = "KAPITEL";
    private static final String DOCU_TABLE = "DOKU";
    private static final String DOCU_LINK_TABLE = "DOKULINK";

    private final EtkProject project;
    /**
     * Set only by buildFieldList; calling execute before any build dereferences null and throws a
     * NullPointerException.
     */
    private DbStatement statement;
    /**
     * Values are bound by position to the PARAMETER placeholders of the where clause. The list
     * only grows: each build appends its values after those of earlier builds on the same
     * instance.
     */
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
        // KAPITEL fields come first, then DOKU fields, and the field list and column list are
        // filled in the same order. Position i of the returned list therefore matches column i of
        // the select. For example, with 20 KAPITEL fields, the first DOKU field is column 21.
        for (String tableName : new String[]{ CHAPTER_TABLE, DOCU_TABLE }) {
            for (String fieldName : project.getProjectConfig().getDbConfig().getFieldNames(tableName)) {
                fieldList.addField(new SingleFieldColumn(tableName, fieldName, false, false));
                columns.add(SqlNameUtils.getFullFieldName(tableName, fieldName));
            }
        }

        // The database is chosen by the main table KAPITEL, which is also the only table in the
        // from clause.
        statement = project.getDatabase2().getDatabaseForTableName(CHAPTER_TABLE).createStatement();
        statement.select(new SelectTerm2(columns))
                .from(new TableNamesTerm(new String[]{ CHAPTER_TABLE }));
        // The left join keeps chapters without a matching document, and their DOKU columns come
        // back empty. The document language is taken from K_DSPRACH, not from K_SPRACH, which the
        // where clause filters.
        statement.join(new LeftJoinTerm(DOCU_TABLE,
                                        new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_SPRACH"), "=",
                                                           new SelectTerm2(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_DSPRACH")))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_NR"), "=",
                                                                        new SelectTerm2(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_NR"))))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_VER"), "=",
                                                                        new SelectTerm2(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_NRVER"))))));
        // Three placeholders in the order language, node number and node version; the addString
        // calls below must follow exactly this order.
        statement.where(new SqlCompareTerm(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_SPRACH"), "=", SqlCompareTerm.PARAMETER)
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_KNOTEN"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(CHAPTER_TABLE, "K_KNVER"), "=", SqlCompareTerm.PARAMETER)));
        // Changing the order of these calls binds values to the wrong columns without any error,
        // because binding is positional.
        parameters.addString(chapterKey.getLanguage());
        parameters.addString(chapterKey.getNr());
        parameters.addString(chapterKey.getVer());
        return fieldList;
    }

    /**
     * Baut die Abfrage für die Dokumentenverlinkungen der Baugruppe bzw. des Materials in der Sprache {@code language}
     * am Dokuknoten {@code nodeNr}/{@code nodeVer} auf
     *
     * @return alle gelesenen Felder beider Tabellen
     */
    public PartlistFieldList buildFieldList(String assemblyNr, String assemblyVer, String materialNr, String materialVer,
                                            String language, String nodeNr, String nodeVer) {
        PartlistFieldList fieldList = new PartlistFieldList();
        List<String> columns = new ArrayList<>();
        // DOKULINK fields come first, then DOKU fields, so the returned list lines up with the
        // selected columns as in the chapter query.
        for (String tableName : new String[]{ DOCU_LINK_TABLE, DOCU_TABLE }) {
            for (String fieldName : project.getProjectConfig().getDbConfig().getFieldNames(tableName)) {
                fieldList.addField(new SingleFieldColumn(tableName, fieldName, false, false));
                columns.add(SqlNameUtils.getFullFieldName(tableName, fieldName));
            }
        }

        statement = project.getDatabase2().getDatabaseForTableName(DOCU_LINK_TABLE).createStatement();
        statement.select(new SelectTerm2(columns))
                .from(new TableNamesTerm(new String[]{ DOCU_LINK_TABLE }));
        // The join uses the link's D_DSPRACH as the document language, while its own D_SPRACH is
        // the search language of the where clause.
        statement.join(new LeftJoinTerm(DOCU_TABLE,
                                        new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_SPRACH"), "=",
                                                           new SelectTerm2(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_DSPRACH")))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_NR"), "=",
                                                                        new SelectTerm2(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_NR"))))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_TABLE, "D_VER"), "=",
                                                                        new SelectTerm2(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_VER"))))));
        // Seven placeholders: assembly number and version, material number and version, language,
        // node number and node version. The values appended below follow the same sequence.
        statement.where(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_KVARI"), "=", SqlCompareTerm.PARAMETER)
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_KVER"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_MATNR"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_MVER"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_SPRACH"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_KNOTEN"), "=", SqlCompareTerm.PARAMETER))
                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(DOCU_LINK_TABLE, "D_KNVER"), "=", SqlCompareTerm.PARAMETER)));
        // These seven values must stay in the order of the comparisons above.
        parameters.addString(assemblyNr);
        parameters.addString(assemblyVer);
        parameters.addString(materialNr);
        parameters.addString(materialVer);
        parameters.addString(language);
        parameters.addString(nodeNr);
        parameters.addString(nodeVer);
        return fieldList;
    }

    /**
     * Führt die mit {@link #buildFieldList} aufgebaute Abfrage aus
     */
    public DBResultSet execute() {
        // Binds every value collected so far in the parameter list, in order.
        return statement.executeQuery(parameters);
    }
}
