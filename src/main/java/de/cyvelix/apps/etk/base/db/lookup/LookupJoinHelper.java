package de.cyvelix.apps.etk.base.db.lookup;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.JoinTerm;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

/**
 * Verknüpft eine Abfrage mit der Texttabelle SPRACHE: zu einem mehrsprachigen Feld, das die Textnummer hält, wird der
 * Text in einer Sprache unter einem eigenen Alias dazugelesen (Spalten S_BENENN bzw. S_BENENN_LANG des Alias).
 * Ein Text ist über S_FELD (Tabelle.Feld), S_TEXTNR und S_SPRACH bestimmt. Feldname und Sprache stehen als Vergleichswerte
 * in der Join-Bedingung und werden wie die übrigen Vergleichswerte der Abfrage bei der Ausführung gebunden.
 */
public class LookupJoinHelper {

    private static final String TEXT_TABLE = "SPRACHE";

    /**
     * Verknüpft die Texte des Feldes {@code fieldName} der Tabelle {@code tableName}, die in der Abfrage unter
     * {@code sourceAlias} steht (Tabellenname oder Alias), in der Sprache {@code language} unter dem Alias
     * {@code textAlias}. Mit {@code leftOuter} bleiben Zeilen ohne Text erhalten, sonst fallen sie weg. Es wird nur die
     * angegebene Sprache verknüpft; Rückfallsprachen des Projekts werden hier nicht gesucht.
     */
    public static void addJoinColumn(EtkProject project, DbStatement query, String tableName, String fieldName, String sourceAlias,
                                     String textAlias, String language, boolean leftOuter) {
        // The text key uses the real table name, but the joined column uses sourceAlias. Texts are
        // therefore found even when the query reads the table under an alias.
        addTextJoin(query, SqlNameUtils.getFullFieldName(tableName, fieldName), SqlNameUtils.getFullFieldName(sourceAlias, fieldName),
                    textAlias, language, leftOuter);
    }

    /**
     * Verknüpft die Texte der Spalte {@code fieldName} der Tabelle {@code tableName} in der Sprache {@code language} unter
     * dem Alias {@code textAlias}; in der Texttabelle sind sie unter dem Feld {@code textFieldName} der Tabelle abgelegt.
     * Zeilen ohne Text bleiben erhalten.
     */
    public static void addJoinColumn(DbStatement query, String tableName, String fieldName, String textAlias, String textFieldName,
                                     String language) {
        // The key uses textFieldName while the text number comes from fieldName, so a column can
        // take its texts from another field's entries.
        addTextJoin(query, SqlNameUtils.getFullFieldName(tableName, textFieldName), SqlNameUtils.getFullFieldName(tableName, fieldName),
                    textAlias, language, true);
    }

    private static void addTextJoin(DbStatement query, String textFieldKey, String sourceColumn, String textAlias, String language,
                                    boolean leftOuter) {
        // Only S_TEXTNR is compared with a column of the query. The field key and the language are
        // plain values that are bound at execution.
        LinkedTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName(textAlias, "S_TEXTNR"), "=", new SelectTerm2(sourceColumn))
                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(textAlias, "S_FELD"), "=", textFieldKey))
                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName(textAlias, "S_SPRACH"), "=", language));
        // The alias lets SPRACHE be joined several times in one query, for example once per field
        // or language. Each call therefore needs its own textAlias, or the column names clash.
        String joinTable = TEXT_TABLE + " as " + textAlias;
        JoinTerm join;
        // With the left join, rows without a text keep their place and read null in the alias
        // columns. With the inner join, such rows drop out of the result.
        if (leftOuter) {
            join = new LeftJoinTerm(joinTable, condition);
        } else {
            join = new InnerJoinTerm(joinTable, condition);
        }
        query.addJoin(join);
    }
}
