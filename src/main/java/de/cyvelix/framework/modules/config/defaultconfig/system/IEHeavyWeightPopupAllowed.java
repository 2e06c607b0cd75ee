/*
 * Lists when popups may be shown as heavyweight. Each value carries a name used in the
 * configuration and a display text. fromName maps a stored name back to its value.
 * isHeavyWeightPopupAllowed reads the system settings again on every call, and for STANDARD it
 * decides by whether the current browser reports the legacy feature.
 */
package de.cyvelix.framework.modules.config.defaultconfig.system;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

/**
 * Hinterlegt, wann Popups als Heavyweight-Popups angezeigt werden dürfen.
 */
public enum IEHeavyWeightPopupAllowed {
    /**
     * Immer als <i>Heavyweight</i> anzeigen.
     */
    ALWAYS("always", "!!Immer"),
    /**
     * Als <i>Heavyweight</i> anzeigen, wenn der Browser <b>nicht</b> im Legacy-Modus läuft.
     */
    STANDARD("standard", "!!Nur in der Standardansicht"),
    /**
     * Als <i>Lightweight</i> anzeigen
     */
    NEVER("never", "!!Nie");


    private String name;
    private String description;


    IEHeavyWeightPopupAllowed(String name, String description) {
        this.name = name;
        this.description = description;
    }


    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }


    /**
     * Matching is exact and case-sensitive, and unknown or null names fall back to NEVER.
     */
    public static IEHeavyWeightPopupAllowed fromName(String name) {
        for (IEHeavyWeightPopupAllowed type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return NEVER;
    }


    public static boolean isHeavyWeightPopupAllowed() {
        SystemSettings systemSettings = new SystemSettings();
        // Without a configuration, heavyweight popups are refused.
        if (AbstractApplication.getCurrentApplication().getConfiguration() == null) {
            return false;
        }
        // Reads the system settings again on every call instead of using the SecurityConfig
        // snapshot.
        systemSettings.read(AbstractApplication.getCurrentApplication().getConfiguration(), "dwsettings/system");
        final IEHeavyWeightPopupAllowed heavyWeightPopupAllowed = systemSettings.getHeavyWeightPopupAllowed();
        if (heavyWeightPopupAllowed == ALWAYS) {
            return true;
        } else if (heavyWeightPopupAllowed == NEVER) {
            return false;
        } else if (heavyWeightPopupAllowed == STANDARD) {
            BrowserInfo browserInfo = BrowserInfo.currentInstance();
            // Missing browser info counts as non-legacy, so in that case STANDARD allows
            // heavyweight popups.
            return ((browserInfo == null) || !browserInfo.hasFeature("legacy"));
        }
        // Reached only when the setting is null.
        return false;
    }
}
