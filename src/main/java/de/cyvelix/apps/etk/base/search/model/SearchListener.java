package de.cyvelix.apps.etk.base.search.model;

/**
 * Every callback has an empty default, so implementors override only the events they need.
 */
public interface SearchListener {

    default void onStep(String text, int step, int pos) {
    }

    default void onRowAdded(SearchResultBase rowData) {
    }

    /**
     * Prüft, ob der Treffer übernommen werden soll; standardmäßig wird jeder Treffer akzeptiert.
     *
     * @param item zu akzeptierendes Element
     */
    default boolean shouldAccept(SearchResultBase item) {
        return true;
    }

    default void onFinished() {
    }

    default void onSearchStarted(AbstractSearch search) {

    }

    default void onSearchFinished(AbstractSearch search) {

    }

    default void onError(RuntimeException exception) {
    }

    default void onCancelled() {
    }

    default void onPause() {

    }

    default void onResume() {

    }
}
