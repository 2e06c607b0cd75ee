/*
 * Reads the child elements of one fields element into a UniqueStringMap that maps qualified column
 * names to text values. A child without a name attribute is skipped. The table and field names are
 * translated through DbSchemaConfig aliases, and the assembly-data flag is folded into the key by
 * SqlNameUtils.qualifyVersioned. The importer later splits these keys apart again.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order;

import de.cyvelix.apps.etk.base.config.db.DbSchemaConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLAttSchemaOrder;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLTagSchemaOrder;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.XmlDocumentReader;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

import org.jdom2.Element;

public class OrderFieldReader extends XmlDocumentReader {

    private EtkProject etkProject;

    public OrderFieldReader(EtkProject etkProject, String headerElementName) {
        super(headerElementName);
        this.etkProject = etkProject;
    }

    /**
     * Fields Tag lesen und in <code>UniqueStringMap</code> liefern
     */
    public UniqueStringMap readFields(Element fieldsElement) {
        UniqueStringMap result = new UniqueStringMap();
        //Falls Tabelle nicht angegeben, wird 'BEST_H' angenommen
        List children = fieldsElement.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element field = (Element)children.get(i);
            String attTable = XMLAttSchemaOrder.ATT_TABLE.toString();
            String attName = XMLAttSchemaOrder.ATT_NAME.toString();
            // A child without a name attribute has no column to map to, so it is dropped without
            // any message.
            if (!hasAttribute(field, attName)) {
                continue;
            }
            String tableName = (hasAttribute(field, attTable)) ? field.getAttributeValue(attTable) : "BEST_H";
            String fieldName = field.getAttributeValue(attName);

            DbSchemaConfig.create();
            String mappedTableName = DbSchemaConfig.getTableAlias(tableName);
            // The field alias is looked up with the raw table name from the document, not with the
            // mapped table alias.
            String mappedFieldName = DbSchemaConfig.getFieldAlias(tableName, fieldName);

            // Each named field needs a value child element, because JDOM's getChild returns null
            // when that child is absent.
            String value = field.getChild(XMLTagSchemaOrder.TAG_VALUE.toString()).getValue();
            boolean isAssemblyData = false;
            if (hasAttribute(field, XMLAttSchemaOrder.ATT_ISASSEMBLYDATA.toString())) {
                // The flag is set only when the attribute text is "true" in any letter case. A
                // missing attribute or any other text leaves it false.
                isAssemblyData = field.getAttributeValue(XMLAttSchemaOrder.ATT_ISASSEMBLYDATA.toString()).equalsIgnoreCase("true");
            }
            result.putUnique(SqlNameUtils.qualifyVersioned(mappedTableName, mappedFieldName, isAssemblyData), value);
        }
        return result;
    }
}
