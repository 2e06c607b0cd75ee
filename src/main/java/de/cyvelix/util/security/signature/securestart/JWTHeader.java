package de.cyvelix.util.security.signature.securestart;

/**
 * Header eines JWT ("alg" und "typ"); die Namen der Eigenschaften entsprechen den JSON-Feldern.
 */
public class JWTHeader {

    /**
     * Null until set; JWT.resolveAlgorithm rejects a header without "alg".
     */
    private String alg;
    /**
     * Defaults to "JWT".
     */
    private String typ = "JWT";

    /**
     * @return das Signaturverfahren, z.B. "RS256" oder "HS256"
     */
    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }
}
