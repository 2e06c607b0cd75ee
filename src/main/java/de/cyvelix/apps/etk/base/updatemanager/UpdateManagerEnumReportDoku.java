/*
 * Documentation report modes, selected from codes 0 to 2 by UpdateManagerConfig.
 */
package de.cyvelix.apps.etk.base.updatemanager;

public enum UpdateManagerEnumReportDoku {
    ALL,
    NEW_CHAPTER,
    ONLY_DOKUMENTS
}
