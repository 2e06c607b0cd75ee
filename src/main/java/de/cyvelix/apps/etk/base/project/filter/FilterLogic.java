/*
 * Two filter logic modes; EtkFilterTyp defaults to NORMAL and reads its mode from config.
 */
package de.cyvelix.apps.etk.base.project.filter;

public enum FilterLogic {
    NORMAL, NEGATIVE
}
