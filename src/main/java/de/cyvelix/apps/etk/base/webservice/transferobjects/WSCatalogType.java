/*
 * Lists the catalog types a catalog reference may name; WSCatalogId keeps the chosen constant's
 * name as a string.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSCatalogType implements RESTfulTransferObjectInterface {
    mechanic, chapter, schematics, documentation, hydraulics, electrics, pneumatics, plans
}
