/*
 * Kinds of object a usage lookup can start from: assembly, part, image or substitution.
 */
package de.cyvelix.apps.etk.base.project.mechanic.usage;

public enum MechanicUsageType {
    ASSEMBLY, PART, IMAGE, SUBSTITUTION

}
