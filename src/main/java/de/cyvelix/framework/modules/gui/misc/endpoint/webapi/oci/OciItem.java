package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.oci;

/**
 * Immutable pair of product id and quantity, taken from one item of an OCI request.
 */
public class OciItem {

    private final String productId;
    private final String quantity;

    public OciItem(String productId, String quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }
}
