package de.cyvelix.framework.modules.gui.controls.table;

/**
 * Loader, der die Zellen einer Zeile über {@link #render(TableRow2)} erzeugt.
 * <p>
 * Die Zeile ruft beim Laden {@link #load(TableRow)} auf, das an {@link #render(TableRow2)} weitergibt; so kann ein
 * Renderer die Zellen z.B. aus dem User-Objekt der Zeile aufbauen.
 */
public interface RowRenderer extends Loader {

    /**
     * Fügt der (zuvor geleerten) Zeile ihre Zellen hinzu.
     *
     * @param tableRow die zu füllende Zeile
     */
    void render(TableRow2 tableRow);

    /**
     * @return Art der Zeilen, die dieser Renderer erzeugt (frei durch den Aufrufer vergeben)
     */
    int getType();

    @Override
    default void load(TableRow row) {
        // Hands the row to render unchanged. This compiles only because every TableRow is a
        // TableRow2.
        render(row);
    }
}
