package de.cyvelix.framework.modules.binding.rest.json.basketupdate.impl;

/**
 * Stand einer Warenkorbposition beim letzten Basket-Update. Wird an der Position gemerkt, damit nur Positionen
 * mit geänderter Menge erneut übertragen werden. Die Menge ist anfangs leer, so dass die erste Prüfung eine
 * Änderung erkennt.
 */
public class BasketUpdateState {

    private String quantity = "";

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        // Null is stored as "", so getQuantity never returns null, and a null quantity counts as
        // unchanged from the initial state.
        this.quantity = (quantity != null) ? quantity : "";
    }
}
