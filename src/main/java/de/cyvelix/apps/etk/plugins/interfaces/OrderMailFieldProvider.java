package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook naming the field of the order record that holds the e-mail address of the buyer.
 */
public interface OrderMailFieldProvider {

    /**
     * Name of the field of the order record whose value is taken over as e-mail address of the buyer address.
     *
     * @return the field name; null or empty if this plugin names none
     */
    String getBuyerMailFieldName();
}
