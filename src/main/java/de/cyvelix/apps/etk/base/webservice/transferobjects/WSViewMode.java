/*
 * Serializable device view modes for the client layout.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSViewMode implements RESTfulTransferObjectInterface {

    desktop, tablet, mobile;

}
