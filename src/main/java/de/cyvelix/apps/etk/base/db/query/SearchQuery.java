package de.cyvelix.apps.etk.base.db.query;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Suchabfrage auf genau einer Tabelle; alle Werte werden als Parameter gebunden.
 */
public class SearchQuery extends SearchQueryBuilder {

    private final String tableName;

    public SearchQuery(EtkProject project, String tableName) {
        super(project, tableName);
        this.tableName = tableName;
    }

    /**
     * Sucht die Zeilen eines Teils (EP_PARTNO, EP_PARTVER), die in einem der angegebenen Schemata (EP_SCHEMA,
     * EP_SCHEMAVER) liegen.
     *
     * @param partId     Teil
     * @param schemata   Schemata, von denen mindestens eines passen muss; nicht leer
     * @param fieldNames zu lesende Felder
     */
    public void addConditions(PartId partId, Set<EDocuSchematicId> schemata, String[] fieldNames) {
        String[] selectFields = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            selectFields[i] = fieldNames[i].toLowerCase();
        }
        query.setSelectFields(selectFields);
        query.from(tableName.toLowerCase());

        // Die Parameter werden in derselben Reihenfolge angehängt, in der die Bedingungen im SQL stehen
        query.addCondition(new SqlCompareTerm("ep_partno", "=", SqlCompareTerm.PARAMETER));
        addCondition("ep_partno", partId.getMatNr(), CaseMode.NOTHING);
        query.addCondition(new SqlCompareTerm("ep_partver", "=", SqlCompareTerm.PARAMETER));
        addCondition("ep_partver", partId.getMVer(), CaseMode.NOTHING);

        List<ConditionList> schemaConditions = new ArrayList<>();
        for (EDocuSchematicId schematicId : schemata) {
            List<SqlCompareTerm> schemaTerms = new ArrayList<>();
            schemaTerms.add(new SqlCompareTerm("ep_schema", "=", SqlCompareTerm.PARAMETER));
            schemaTerms.add(new SqlCompareTerm("ep_schemaver", "=", SqlCompareTerm.PARAMETER));
            schemaConditions.add(new ConditionList(schemaTerms, false));
            addCondition("ep_schema", schematicId.getSchema(), CaseMode.NOTHING);
            addCondition("ep_schemaver", schematicId.getVer(), CaseMode.NOTHING);
        }
        query.addCondition(new ConditionList(true, schemaConditions));
    }
}
