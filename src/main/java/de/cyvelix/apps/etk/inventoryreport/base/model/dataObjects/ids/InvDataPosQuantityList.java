/*
 * Typed list of InvDataPosQuantity objects, adding nothing to the generic DBDataObjectList it
 * extends.
 */
package de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects.ids;

import de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects.InvDataPosQuantity;
import de.cyvelix.framework.modules.db.DBDataObjectList;

public class InvDataPosQuantityList extends DBDataObjectList<InvDataPosQuantity> {
}
