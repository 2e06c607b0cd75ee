/*
 * Lists the three start modes MAN, AUTO and FORCED.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

public enum UpdateManagerStartMode {
    MAN, AUTO, FORCED
}
