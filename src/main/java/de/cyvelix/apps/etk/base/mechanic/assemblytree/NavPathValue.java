package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

/**
 * Implementierung des History-Eintrages für den Navigationspfad
 */
class NavPathValue extends HistoryEntry {
    /**
     * Holds a copy of the path, which setNavPath makes, so later changes to the navigation path do
     * not alter history entries.
     */
    PartsListEntries navPath;

    /**
     * Abfrage, ob zwei Werte gleich sind.
     * Dazu werden die Einträge der beiden Navigationspfade verglichen.
     *
     * @param o Das andere Value.
     * @return <code>true</code>: Die Werte sind gleich. <code>false</code>: Die Werte sind ungleich.
     */
    @Override
    public boolean isEquivalent(HistoryEntry o) {
        if (!super.isEquivalent(o)) {
            return false;
        }
        PartsListEntries pathOther = ((NavPathValue)o).navPath;
        // Paths are equal only when they have the same length and equal entries at every position.
        if (navPath.size() != pathOther.size()) {
            return false;
        }
        int pos, max = navPath.size();
        for (pos = 0; pos < max; ++pos) {
            if (!navPath.get(pos).equals(pathOther.get(pos))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Liefert den aktuellen Navigationspfad
     *
     * @return Der Navigationspfad.
     */
    public PartsListEntries getNavPath() {
        return this.navPath;
    }

    public void setNavPath(PartsListEntries path) {
        navPath = path.copy();
    }

    @Override
    protected String getAsString() {
        return "navpath:" + navPath.formatEntries(true, true);
    }
}
