/*
 * Serializable list of enum data types built from raw values, one WSEnumDataType per value.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.Collection;

public class WSSetOfEnumDataType extends ArrayList<WSEnumDataType> implements RESTfulTransferObjectInterface {

    public WSSetOfEnumDataType() {
    }

    /**
     * Null or empty values give an empty list; otherwise items follow the collection's iteration
     * order, duplicates included, each built with the same table name, maximum length, endpoint,
     * icon folder and project.
     */
    public WSSetOfEnumDataType(String tableName, Collection<String> values, int maxLength, ResourceEndpoint endpoint,
                               DWFile iconFolder, EtkProject project) {
        if ((values != null) && !values.isEmpty()) {
            for (String value : values) {
                WSEnumDataType item = new WSEnumDataType(tableName, value, maxLength, endpoint, iconFolder, project);
                add(item);
            }
        }
    }


}
