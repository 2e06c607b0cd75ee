/*
 * KatFields report modes, selected from codes 0 to 3 by UpdateManagerConfig.
 */
package de.cyvelix.apps.etk.base.updatemanager;

public enum UpdateManagerEnumReportKat {
    ALL,
    NEW_ASSEMBLIES,
    ALL_ASSEMBLIES,
    ONLY_PARTS
}
