package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook for order dialogs. None of the methods has a default.
 */
public interface OrderDialogsInterface {

    /**
     * NONE is a mode of its own, separate from isDialogEnabled returning false.
     */
    enum OrderDialogMode {
        DEFAULT, CUSTOM, NONE
    }


    boolean isDialogEnabled();


    OrderDialogMode getDefaultDialogMode();

    /**
     * Ins Plugin override dieser Methode um alle Bestell-Vorgänge für ein Projekt einzuschränken.
     */
    boolean isOrderAllowed(int type, int numberOfParts);


    OrderDialogMode getDialogMode();
}
