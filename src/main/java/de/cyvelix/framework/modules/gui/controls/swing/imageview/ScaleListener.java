package de.cyvelix.framework.modules.gui.controls.swing.imageview;

/**
 * Receives the new scaling factor whenever the scaling changes.
 */
public interface ScaleListener {

    /**
     * Diese Methode wird bei Änderungen der Skalierung aufgerufen
     * @param factor Der Skalierungsfaktor
     */
    void onScaleChanged(double factor);

}
