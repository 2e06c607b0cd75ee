package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.RowData;

import java.util.EnumSet;
import java.util.List;

/**
 * Hook for extra assembly columns in the part list and for per-entry enabling and printability.
 */
public interface AssemblyListFormInterface {

    /**
     * Where extra columns go relative to the standard ones; NONE means none are added.
     */
    enum AssemblyColPosition {
        BEFORE, BEHIND, LAST, NONE
    }


    /**
     * Gibt an, ob das Anzeigen eines Feldes erlaubt ist
     *
     * @param fieldName
     * @return
     */
    boolean isFieldAllowed(String fieldName);

    /**
     * Sagt aus, ob die übergebene Assembly gedruckt werden kann. Standardmäßig <code>false</code>.
     *
     * @param assembly
     * @return
     */
    default boolean isAssemblyPrintable(EtkDataAssembly assembly) {
        return false;
    }

    /**
     * Gibt an, ob die Stücklistenform für das übergebene Produkt aktiv ist.
     *
     * @param product
     * @return
     */
    boolean isProductSupported(String product);

    /**
     * Gibt an, ob die Stücklistenform für die übergebene Assembly aktiv ist.
     *
     * @param assembly
     * @return
     */
    boolean isAssemblySupported(EtkDataAssembly assembly);

    /**
     * firstRun tells the implementation whether this is the first check.
     */
    boolean isAssemblyListRefreshNeeded(boolean firstRun);

    /**
     * Liefert die Positionen, an denen zusätzliche Spalten platziert werden sollen.
     *
     * @return
     */
    EnumSet<AssemblyColPosition> getColumnPositions();

    /**
     * Liefert die Spaltenüberschriften für die übergebene Position
     *
     * @param position
     * @return
     */
    List<GuiLabel> getAssemblyColumnLabels(AssemblyColPosition position, boolean showRev);

    /**
     * Liefert die Zellinhalte für die übergebene Position und den Stücklisteneintrag
     *
     * @param position
     * @param partListEntry
     * @return
     */
    List<RowData> getAssemblyColumnPanels(AssemblyColPosition position, EtkDataPartListEntry partListEntry, PartsListEntries navPath, boolean showRevisions);

    /**
     * Standardmäßig <code>false</code>; kann von Implementierungen überschrieben werden.
     *
     * @param partListEntry
     * @param currentPanel
     * @return
     */
    default boolean isAssemblyListEntryEnabled(EtkDataPartListEntry partListEntry, GuiPanel currentPanel) {
        return false;
    }

    /**
     * Methode um die Spalten für die übergebene Assembly modifizieren zu können. Standardmäßig wird die Liste unverändert zurückgegeben.
     *
     * @param partListInfo       Spalten
     * @param assemblyCalledFrom Assembly
     * @return
     */
    default List<SingleFieldColumn> filterPartListColumns(List<SingleFieldColumn> partListInfo, EtkDataAssembly assemblyCalledFrom) {
        // The same list instance is returned. Implementations may change it in place or return a
        // new list.
        return partListInfo;
    }


}
