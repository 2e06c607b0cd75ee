package de.cyvelix.apps.etk.base.project.events;

/**
 * Ereignis für die Änderung der Sprache.
 */
public class LanguageChangedEvent extends EtkEvent {

    private String language;

    /**
     * Uses the EtkEvent default constructor, so the sender is null and updateState is true.
     */
    public LanguageChangedEvent(String language) {
        this.language = language;
    }

}
