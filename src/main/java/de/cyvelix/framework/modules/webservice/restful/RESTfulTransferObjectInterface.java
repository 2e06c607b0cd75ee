/*
 * Marker type for objects that RestfulHttpClient.sendObject serializes with Genson.
 */
package de.cyvelix.framework.modules.webservice.restful;

public interface RESTfulTransferObjectInterface {
}
