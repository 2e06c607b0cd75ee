package de.cyvelix.framework.modules.config.db;

import de.cyvelix.util.sql.SqlNameUtils;

/**
 * Prüft Feldnamen auf Felder, die das System selbst bereitstellt und die nicht in der Datenbank stehen.
 * Solche virtuellen Felder werden in eckige Klammern gesetzt, z.B. "[ANZAHL]".
 */
public class SystemFieldChecker {

    /**
     * Only static helpers; no instances.
     */
    private SystemFieldChecker() {
    }

    /**
     * Ist {@code fieldName} ein virtuelles Feld ("[...]")?
     */
    public static boolean isVirtualField(String fieldName) {
        return SqlNameUtils.isVirtual(fieldName);
    }

    /**
     * Systemfelder werden nicht aus der Datenbank geladen, sondern als virtuelle Felder berechnet.
     */
    public static boolean isSystemField(String fieldName) {
        // At present, system fields and virtual fields are the same set, since both checks
        // delegate to SqlNameUtils.isVirtual.
        return isVirtualField(fieldName);
    }
}
