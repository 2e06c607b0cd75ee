package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.filter.FilterSettings;

/**
 * Kapselt zwei Filter.
 */

public interface FilterHolder {

    /**
     * Liefert den ersten Filter eines Paares zurück
     * @return
     */
    FilterSettings getFirstFilter();

    /**
     * Setzt einen Filter in einem Filterpaar
     * @param filter
     */
    void setFilter(FilterSettings filter);

    /**
     * Liefert den zweiten Filter eines Paares zurück
     * @return
     */
    FilterSettings getSecondFilter();
}
