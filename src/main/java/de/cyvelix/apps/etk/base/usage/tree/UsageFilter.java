/*
 * Decides for each AssemblyId whether MechanicUsageCalculator.calculateFiltered keeps that usage
 * position.
 */
package de.cyvelix.apps.etk.base.usage.tree;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

public interface UsageFilter {
    boolean accept(AssemblyId assemblyId);
}
