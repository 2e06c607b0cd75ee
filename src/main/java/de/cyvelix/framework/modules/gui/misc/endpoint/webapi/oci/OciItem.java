/*
 * Pairs a product id with a quantity, both as strings, handing them to WebApiParameter and keeping
 * them in its own fields.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.oci;

import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data.WebApiParameter;

public class OciItem extends WebApiParameter {

    private final String productId;
    private final String quantity;

    public OciItem(String productId, String quantity) {
        super(productId, quantity);
        this.productId = productId;
        this.quantity = quantity;
    }
}
