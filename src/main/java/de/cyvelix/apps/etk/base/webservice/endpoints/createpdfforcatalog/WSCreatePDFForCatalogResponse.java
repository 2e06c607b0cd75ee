/*
 * Catalog PDF response: the parts list PDF response unchanged, carrying only the download id.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforcatalog;

import de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforpartslist.WSCreatePDFForPartsListResponse;

public class WSCreatePDFForCatalogResponse extends WSCreatePDFForPartsListResponse {

}
