/*
 * Choices for what a PDF export contains: parts list, images or both.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSCreatePDFMode implements RESTfulTransferObjectInterface {
    partsListOnly, imagesOnly, partsListAndImages;
}
