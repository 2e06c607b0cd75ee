package de.cyvelix.apps.etk.base.viewermain.forms;

/**
 * Dieses Interface dient dazu um ein Click auf das Sprachbild des Headers
 * abzufangen
 *
 */
public interface LanguageImageListener {

    /**
     * Methode die aufgerufen wird wenn ein User auf das Bild klickt
     */
    void onLanguageImageClicked();
}
