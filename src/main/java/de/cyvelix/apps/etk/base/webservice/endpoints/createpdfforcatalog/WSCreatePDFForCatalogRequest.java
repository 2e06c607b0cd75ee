/*
 * Catalog PDF request: a parts list request with no fields of its own.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforcatalog;

import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListRequest;

public class WSCreatePDFForCatalogRequest extends WSPartsListRequest {

}
