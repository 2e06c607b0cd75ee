package de.cyvelix.apps.etk.base.importexport.dataobject.enums;

/**
 * Aufzählung für die Bestandteile von Pool-Dateinamen
 */
public enum PoolFileNameComponent {
    /**
     * The constants carry no string value, so only their names identify them.
     */
    WITH_P_IMAGES,
    WITH_P_VER,
    WITH_P_SPRACH,
    WITH_P_USAGE
}
