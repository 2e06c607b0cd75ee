package de.cyvelix.framework.modules.gui.controls.viewer.settings;

/**
 * Kleine Mengenmarke, die ein Viewer an einem Hotspot-Link zeichnet (z.B. die Stückzahl des verlinkten
 * Stücklisteneintrags). Menge und Link-Schlüssel werden nur im Konstruktor gesetzt.
 */
public class LinkBadge {

    private int quantity;
    private String key;


    public LinkBadge(int quantity, String key) {
        this.quantity = quantity;
        this.key = key;
    }


    /**
     * Die an der Marke angezeigte Menge.
     */
    public int getQuantity() {
        return quantity;
    }


    /**
     * Schlüssel des Links, zu dem die Marke gehört.
     */
    public String getKey() {
        return key;
    }

    /**
     * Der Text der Marke: die Menge.
     */
    public String getText() {
        // The plain number, without grouping or a unit: 1200 gives "1200" and -3 gives "-3".
        return String.valueOf(quantity);
    }

}
