/*
 * Lists the two application types, PP and ED, exchanged as a webservice transfer object.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Anwendungsart für den Webservice
 */
public enum WSAppType implements RESTfulTransferObjectInterface {
    PP,
    ED
}
