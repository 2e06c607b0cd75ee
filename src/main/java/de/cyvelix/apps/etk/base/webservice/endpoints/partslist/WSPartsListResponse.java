/*
 * Parts list response type that adds nothing to WSPartsList.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslist;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsList;

public class WSPartsListResponse extends WSPartsList {

}
