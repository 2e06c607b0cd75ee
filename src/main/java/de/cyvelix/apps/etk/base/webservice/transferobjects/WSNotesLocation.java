/*
 * Lists the three location values PARTSLIST, DOCUMENTATION and IMAGE as a serializable enum.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSNotesLocation implements RESTfulTransferObjectInterface {
    PARTSLIST,
    DOCUMENTATION,
    IMAGE;
}
