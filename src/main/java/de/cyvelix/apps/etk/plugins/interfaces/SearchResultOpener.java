package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook deciding whether a search with exactly one result opens that result directly.
 */
public interface SearchResultOpener {

    /**
     * Returns false if the only result of a search must not be opened directly; the user then opens it from the
     * result list.
     *
     * @return
     */
    boolean isSingleResultOpened();
}
