package de.cyvelix.framework.modules.gui.controls;

import java.util.List;

/**
 * View für Suggestions
 */
public interface SuggestionView {

    /**
     * Anzeigen/Verbergen einer Nachricht
     *
     * @param message die Nachricht
     */
    public void showMessage(String message);

    /**
     * Anzeigen/Verbergen eines bestimmten Suggestion-Eintrags
     *
     * @param suggestion der Eintrag, welcher angezeigt oder verborgen werden soll
     * @param visible    true, wenn der Eintrag angezeigt werden soll
     */
    public void setItemVisible(String suggestion, boolean visible);

    /**
     * Interface, um Eingabe-Change Events für Suggestions zu bekommen
     */
    public interface SuggestionListener {

        /**
         * Suggestion Eingabe hat sich geändert, jetzt werden die aktiv angezeigten Suggestions mitgeteilt
         *
         * @param activeSuggestions die jetzt angezeigten Suggestions
         */
        public void onSuggestionsChanged(List<String> activeSuggestions);
    }

    /**
     * Interface für die Suggestion Eingabe-Änderungen hinzufügen
     *
     * @param suggestionListener der Eingabe-Change Listener
     */
    public void addSuggestionListener(SuggestionListener suggestionListener);
}
