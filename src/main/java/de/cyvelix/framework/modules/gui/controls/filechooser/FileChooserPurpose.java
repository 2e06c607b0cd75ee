package de.cyvelix.framework.modules.gui.controls.filechooser;

/**
 * Zweck des Parameters für das Dateiauswahlfenster.
 */
public enum FileChooserPurpose {

    /**
     * Dateiauswahlfenster wird zum Öffnen einer oder mehrerer Dateien verwendet.
     */
    OPEN {
        @Override
        public String getCaption() {
            return "!!Öffnen";
        }
    },

    /**
     * Dateiauswahlfenster wird zum Speichern von Daten verwendet.
     */
    SAVE {
        @Override
        public String getCaption() {
            return "!!Speichern";
        }
    },

    /**
     * Dateiauswahlfenster wird für alle sonstigen Zwecke verwendet, in denen Datei ausgewählt wird.
     */
    MISC {
        @Override
        public String getCaption() {
            return "!!Speichern";
        }
    };

    /**
     * Returns the caption text for the chooser; MISC returns the same caption as SAVE.
     */
    public abstract String getCaption();

    /**
     * Beschriftung des Bestätigungs-Buttons (siehe {@link #getCaption()}).
     */
    public String getButtonText() {
        return getCaption();
    }

}
