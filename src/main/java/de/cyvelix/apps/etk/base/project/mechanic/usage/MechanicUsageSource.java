/*
 * Contract for an object whose usages can be listed: it reports its usage kind, its id, a
 * translated display text and an icon. It returns MechanicUsagePosition entries, and the two flags
 * choose whether parts usage and image usage are included.
 */
package de.cyvelix.apps.etk.base.project.mechanic.usage;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.List;

public interface MechanicUsageSource {

    MechanicUsageType getUsageType();

    IdWithType getAsId();

    /**
     * Übersetzter Anzeigetext der Verwendung
     */
    String getUsageDisplayText();

    /**
     * Icon der Verwendung
     */
    ImageResource2 getUsageIcon();

    List<MechanicUsagePosition> getMechanicUsage(boolean withPartsUsage, boolean withImageUsage) throws WrappedException;
}
