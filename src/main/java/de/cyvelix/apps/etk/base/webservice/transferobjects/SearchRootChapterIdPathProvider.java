package de.cyvelix.apps.etk.base.webservice.transferobjects;

import java.util.List;

/**
 * Interface, welches definiert, dass ein Objekt einen Pfad von WSChapterIds bereitstellen kann.
 */
public interface SearchRootChapterIdPathProvider {

    /**
     * Liefert den Pfad als Liste von WSChapterIds.
     *
     * @return Liste von WSChapterIds
     */
    List<WSChapterId> getSearchRootChapterIdPath();
}
