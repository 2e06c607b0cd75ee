package de.cyvelix.util.security.signature.securestart;

/**
 * Die Claims, die jedes ausgestellte Token enthaelt: Aussteller ("iss"), Ausstellungszeitpunkt
 * ("iat") und Ablaufzeitpunkt ("exp"), die Zeitpunkte in Sekunden seit 1970.
 */
public interface JWTMinimumClaimsInterface {

    String getIss();

    void setIss(String iss);

    /**
     * Seconds, not milliseconds. JWT.authenticate compares these values with validAt in seconds.
     */
    long getIat();

    void setIat(long iat);

    long getExp();

    void setExp(long exp);
}
