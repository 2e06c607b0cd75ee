package de.cyvelix.framework.modules.gui.app;

import java.util.EnumSet;

/**
 * Kennzeichnet das Gerät, für welches dieses Design gedacht ist. Beschreibt das (logische) Zielgerät, nicht die tatsächliche Bildschirmgrösse!
 */
public enum DWDisplayVariant {
    /**
     * Darstellung für Desktop
     */
    DESKTOP,
    /**
     * Darstellung für ein Tablet
     * Verwendet hier ein Tablet im Querformat
     */
    TABLET_HORIZONTAL,
    /**
     * Darstellung für ein Tablet
     * Verwendet hier ein Tablet im Hochformat
     */
    TABLET_VERTICAL,
    /**
     * Darstellung für ein Mobiltelefon
     * Verwendet hier ein Mobiltelefon im Hochformat
     */
    MOBILE_VERTICAL,
    /**
     * Darstellung für ein Mobiltelefon
     * Verwendet hier ein Mobiltelefon im Querformat
     */
    MOBILE_HORIZONTAL;

    /**
     * Löst DisplayVariant basierend auf übergebener Menge auf.
     * <p>Die DisplayVariants sind hierachisch angeordnet<br>
     * Desktop <- Tablet <- Mobile<br>
     * Sollte die übergebene DisplayVariant nicht in der übergebenen Menge enthalten sein wird eine passende DisplayVariant gesucht.
     * Ziel ist es immer eine ähnliche Darstellung zu ermöglichen.</p>
     *
     * @param dv          Gewünschte DisplayVariant
     * @param displayInfo Unterstützte DisplayVariants der geöffneten Ressource.
     * @return            Unterstützte oder ersetzte DisplayVariant basierend auf den Anfragen
     */
    public static DWDisplayVariant resolveSupported(DWDisplayVariant dv, EnumSet<DWDisplayVariant> displayInfo) {
        // A supported variant is returned unchanged. Otherwise the fallback chain is walked.
        if (!displayInfo.contains(dv)) {
            return findSupportedFallback(dv, displayInfo);
        }

        return dv;
    }

    /**
     * Follows getFallback until a variant in displayInfo is reached, e.g. MOBILE_HORIZONTAL →
     * MOBILE_VERTICAL → TABLET_VERTICAL → DESKTOP. DESKTOP falls back to itself, so if displayInfo
     * contains neither DESKTOP nor an earlier link of the chain, DESKTOP is returned as the chain's end.
     */
    private static DWDisplayVariant findSupportedFallback(DWDisplayVariant dv, EnumSet<DWDisplayVariant> displayInfo) {
        DWDisplayVariant fallback = null;
        DWDisplayVariant loop = dv;
        while (fallback == null) {
            loop = getFallback(loop);
            if (displayInfo.contains(loop) || loop == DESKTOP) {
                fallback = loop;
            }
        }

        return fallback;
    }

    private static DWDisplayVariant getFallback(DWDisplayVariant dvEnum) {
        DWDisplayVariant fallback;
        switch (dvEnum) {
            // Any value without its own case is treated like DESKTOP.
            default:
            case DESKTOP:
                // Desktop hat keinen weiteren Ersatz
                fallback = DESKTOP;
                break;
            // TABLET_HORIZONTAL is on no mobile chain, so it is only reached when it is requested
            // directly.
            case TABLET_HORIZONTAL:
                // Querformat wird ersetzt mit Desktop
                fallback = DESKTOP;
                break;
            case TABLET_VERTICAL:
                // Hochformat wird ersetzt mit Desktop
                fallback = DESKTOP;
                break;
            case MOBILE_HORIZONTAL:
                // Querformat wird ersetzt mit Hochformat
                fallback = MOBILE_VERTICAL;
                break;
            case MOBILE_VERTICAL:
                // Hochformat wird ersetzt mit Hochformat (Tablet)
                fallback = TABLET_VERTICAL;
                break;
        }

        return fallback;
    }
}
