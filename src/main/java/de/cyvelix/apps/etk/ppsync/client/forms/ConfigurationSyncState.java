/*
 * Enumerates the sync states of a configuration, each pairing a display colour with a label that
 * is run through the translator once, when the constants are created.
 */
package de.cyvelix.apps.etk.ppsync.client.forms;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.awt.Color;

/**
 * Enum für die Farbzuordnung bei den verschiedenen Sync-Konfigurationszuständen
 */
public enum ConfigurationSyncState {
    NONE(Color.BLACK, ""),
    RUNNING(Color.BLACK, "!!Running"),
    SUCCESS(new Color(0, 200, 0), "!!Erfolgreich"),
    ERROR(Color.RED, "!!Fehler aufgetreten"),
    CANCELED(new Color(255, 150, 10), "!!Abgebrochen");

    private Color color;
    private String text;

    /**
     * Konstruktor
     *
     * @param color
     * @param text
     */
    ConfigurationSyncState(Color color, String text) {
        this.color = color;
        // The translated text is stored here and not recomputed afterwards.
        this.text = Translator.translate(text);
    }

}
