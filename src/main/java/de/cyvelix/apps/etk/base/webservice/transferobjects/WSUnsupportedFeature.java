/*
 * Serializable names of features that can be reported as not supported.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSUnsupportedFeature implements RESTfulTransferObjectInterface {
    allowedAttributes,
    searchDocuments,
    userAdministration
}
