/*
 * Records a language string at construction and always reports that assembly loading is needed.
 */
package de.cyvelix.apps.etk.base.project.events;

public class ChapterSelectedEvent extends EtkEvent {

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    private String language;

    public ChapterSelectedEvent(String language) {
        this.language = language;
    }

}
