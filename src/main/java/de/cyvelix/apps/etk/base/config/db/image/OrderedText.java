package de.cyvelix.apps.etk.base.config.db.image;

/**
 * Container für "Key" und "Position"
 */
public class OrderedText {

    private String key;
    private int position;

    /**
     * Standard Konstruktor
     */
    public OrderedText() {
        key = "";
        // A position of -1 marks an unset entry and sorts before every real position.
        position = -1;
    }

    /**
     * Konstruktor übergibt "Key" und "Position"
     */
    public OrderedText(String key, int position) {
        super();
        this.key = key;
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public int getPosition() {
        return position;
    }

}
