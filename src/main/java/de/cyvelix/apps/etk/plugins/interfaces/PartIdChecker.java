package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;

/**
 * Filter that decides per part id whether a part is included.
 */
public interface PartIdChecker {

    /**
     * Checks if the part id should be included by the implemented class.
     *
     * @param partId The {@link PartId} to check.
     * @return {@code true} if the part id should be included and {@code false} if not.
     */
    boolean isPartIncluded(PartId partId);

}
