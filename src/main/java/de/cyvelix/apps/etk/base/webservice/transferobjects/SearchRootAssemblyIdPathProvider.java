package de.cyvelix.apps.etk.base.webservice.transferobjects;

import java.util.List;

/**
 * Interface, welches definiert, dass ein Objekt einen Pfad von WSAssemblyIds bereitstellen kann.
 */
public interface SearchRootAssemblyIdPathProvider {

    /**
     * Liefert den Pfad als Liste von WSAssemblyIds.
     *
     * @return Liste von WSAssemblyIds
     */
    List<WSAssemblyId> getSearchRootAssemblyIdPath();
}
