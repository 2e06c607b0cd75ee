/*
 * Interval unit for update checks, multiplied by the configured range.
 */
package de.cyvelix.apps.etk.base.updatemanager;

public enum UpdateManagerEnumDateSlice {
    DAILY,
    WEEKLY,
    MONTHLY
}
