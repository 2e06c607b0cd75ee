/*
 * Transfer object delivered as raw bytes with its own content type.
 */
package de.cyvelix.framework.modules.webservice.restful;

public interface RESTfulTransferBinaryInterface extends RESTfulTransferObjectInterface {

    byte[] getBytes();

    String getContentType();
}
