package de.cyvelix.apps.etk.base.project.events;

/**
 * Event informiert über eine Änderung der Dokumentationssprache
 */
public class DocuLanguageChangedEvent extends EtkEvent {

    private String language;

    /**
     * Stores the new documentation language as given, without validation.
     */
    public DocuLanguageChangedEvent(String language) {
        this.language = language;
    }
}
