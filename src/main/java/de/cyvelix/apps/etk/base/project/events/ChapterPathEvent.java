/*
 * Carries a chapter list, the current chapter position, a search text and a page string from a
 * sending form. Observers register it under EtkEvent rather than under its own class.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.List;

/**
 * Informiert über den Docu-Chapter-Path
 */
public class ChapterPathEvent extends EtkEvent {

    private ChapterKey chapterPosition;
    private List<ChapterKey> chapters;
    private String searchText;
    private String page;

    public ChapterPathEvent(List<ChapterKey> chapters, ChapterKey position, String searchText, BaseForm sender) {
        // Without a page argument the page becomes the empty string, not null, so getPage returns
        // "" for events built this way.
        this(chapters, position, "", searchText, sender);
    }

    public ChapterPathEvent(List<ChapterKey> chapters, ChapterKey position, String page, String searchText, BaseForm sender) {
        super(sender);
        this.chapterPosition = position;
        // The caller's list is kept by reference, not copied, so later changes to it show through
        // getChapters.
        this.chapters = chapters;
        this.page = page;
        this.searchText = searchText;
    }

    public String getPage() {
        return page;
    }

    public ChapterKey getChapterPosition() {
        return chapterPosition;
    }

    public List<ChapterKey> getChapters() {
        return chapters;
    }

    public String getSearchText() {
        return searchText;
    }

    /** Als {@link EtkEvent} gefeuert, damit die Formulare es über ihren Connector (onEvent) erhalten */
    @Override
    protected Class<? extends ObserverEvent> getClassForObserverRegistration() {
        return EtkEvent.class;
    }
}
