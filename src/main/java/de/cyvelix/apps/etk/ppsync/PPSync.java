package de.cyvelix.apps.etk.ppsync;

/** Enthält globale Enums und Funktionen für PPSync */
public class PPSync {
    /** Enum für den Sync-Modus. */
    public enum MODE {
        CLIENT_SYNC,
        SERVER_SYNC
    }

    public enum CLIENTMODE {
        PPSYNC,
        RETRO,
        DIRECT;
    }

    /**
     * Starts as PPSYNC; syncMode has no default and stays null until assigned.
     */
    private static CLIENTMODE clientMode = CLIENTMODE.PPSYNC;
    private static MODE syncMode;

    /**
     * Liefert den aktuellen Client-Modus
     *
     * @return {@link CLIENTMODE}
     */
    public static CLIENTMODE getClientMode() {
        return clientMode;
    }

    /**
     * Liefert den aktuellen Sync-Modus
     *
     * @return {@link MODE}
     */
    public static MODE getSyncMode() {
        return syncMode;
    }
}
