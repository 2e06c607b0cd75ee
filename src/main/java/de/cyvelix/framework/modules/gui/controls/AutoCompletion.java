package de.cyvelix.framework.modules.gui.controls;

import java.util.List;

/**
 * Datenquelle für die automatische Vervollständigung von Eingaben
 */
public interface AutoCompletion {

    /**
     * Sucht die zum Muster passenden Werte; die Treffer werden an den {@link Listener} gegeben.
     *
     * @param pattern das Suchmuster (die aktuelle Eingabe)
     */
    public void search(String pattern);

    /**
     * Fügt einen Wert zur Liste der bisherigen Benutzereingaben hinzu
     *
     * @param value der Wert, der hinzugefügt werden soll
     * @param save  true, wenn die Werte gleich gespeichert werden sollen
     */
    public void addValue(String value, boolean save);

    /**
     * Setzt den Listener, der die Treffer einer Suche bekommt
     *
     * @param listener der Listener
     */
    public void setListener(Listener listener);

    /**
     * Interface, um die Treffer einer Suche zu bekommen
     */
    public interface Listener {

        /**
         * Die Suche ist beendet, jetzt werden die Treffer mitgeteilt
         *
         * @param results die gefundenen Werte
         */
        public void onResults(List<String> results);
    }
}
